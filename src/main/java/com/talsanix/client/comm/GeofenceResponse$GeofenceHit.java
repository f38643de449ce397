package com.talsanix.client.comm;

/**
 * One geofence the checked location lies in.
 */
public class GeofenceResponse$GeofenceHit {
    public String id;
    public String name;
    /** Metres from the checked location. */
    public double distance;
}
