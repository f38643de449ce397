/*
 * Holds one location and formats it into the geofence-check query string.
 */
package com.talsanix.client.comm;

import android.location.Location;

import java.util.TimeZone;

public class GeofenceRequest extends StringRequest {
	public Location mLoc;
	
    public GeofenceRequest(final Location loc) {
        super("");
        mLoc = loc;
    }
    /**
     * Time is sent in seconds, and the default zone's offset at the fix time in minutes; an offset
     * of 7200000 ms gives 120.
     */
    public String getRequestUrl() {
    	// construct the url
    	
    	return String.format("%1$s?lat=%2$s&long=%3$s&time=%4$s&accuracy=%5$s&timezone_minutes=%6$s",
    			  Endpoints.GEOFENCE_CHECK,
    			  mLoc.getLatitude(),
    			  mLoc.getLongitude(),
    			  mLoc.getTime()/1000,
    			  mLoc.getAccuracy(),
    			  TimeZone.getDefault().getOffset(mLoc.getTime())/60000
    			);
    }
}
