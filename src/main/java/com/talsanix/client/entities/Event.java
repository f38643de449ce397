package com.talsanix.client.entities;

import java.util.Date;

/**
 * An event the server recorded for the user; the SDK's queries return them.
 */
public class Event {
    /** "arrival" or "departure". */
    public String type;
    public String venue_id;
    public String place_id;
    public Date time;
}
