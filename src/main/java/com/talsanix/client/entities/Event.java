package com.talsanix.client.entities;

/**
 * An event the server recorded for the user; the SDK's queries return them.
 */
public class Event {
}
