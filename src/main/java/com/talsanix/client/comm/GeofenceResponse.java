package com.talsanix.client.comm;

import java.util.ArrayList;

public class GeofenceResponse {

    public InternalData data;

    /**
     * Returns null when there are no hits. An index outside the list still throws.
     */
    public GeofenceHit getGeofenceHit(int ind) {
        if (!isGeofenceHit()) {
            return null;
        } else {
            return data.rule.geofence_hits.get(ind);
        }
    }

    public int getGeofenceHitCount() {
        if (!isGeofenceHit()) {
            return 0;
        } else {
            return data.rule.geofence_hits.size();
        }
    }

    /**
     * Every level may be missing from the JSON, so each one is checked before the list size.
     */
    public boolean isGeofenceHit() {
        return data != null && data.rule != null && data.rule.geofence_hits != null && data.rule.geofence_hits.size() != 0;
    }

    /**
     * One geofence the checked location lies in.
     */
    public static class GeofenceHit {
        public String id;
        public String name;
        /** Metres from the checked location. */
        public double distance;
    }

    /**
     * The data object of a geofence check; Gson fills the fields by the server's JSON keys.
     */
    public static class InternalData {
        public Rule rule;

        public static class Rule {
            public ArrayList<GeofenceHit> geofence_hits;
        }
    }
}
