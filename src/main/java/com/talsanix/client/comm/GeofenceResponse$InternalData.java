package com.talsanix.client.comm;

import java.util.ArrayList;

/**
 * The data object of a geofence check; Gson fills the fields by the server's JSON keys.
 */
public class GeofenceResponse$InternalData {
    public Rule rule;

    public static class Rule {
        public ArrayList<GeofenceResponse.GeofenceHit> geofence_hits;
    }
}
