package com.talsanix.client.entities;

import java.util.Date;

/**
 * A place the user visited, as the server and the host app exchange it.
 */
public class Place {
    /** Given by the server; a place sent without one is new. */
    public String id;
    public String venue_id;
    public String venue_name;
    public double lat;
    public double lng;
    public Date start_time;
    /** Null while the user is still there. */
    public Date end_time;
}
