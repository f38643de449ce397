package com.talsanix.client.comm;

/**
 * One geofence the checked location lies in.
 */
public class GeofenceResponse$GeofenceHit {
}
