package com.talsanix.client.comm;

import com.talsanix.client.entities.Event;

/**
 * The server's answer to a events query: the envelope with a list of Event.
 */
public class EventsResponse extends DataResponseBase<Event> {
}
