package com.talsanix.client.comm;

import com.talsanix.client.PlacerConstants;

/**
 * Full URLs of the SDK's server calls, built on PlacerConstants.ACTIVE_SERVER when this class
 * loads.
 */
public class Endpoints {
    public static final String USER_CREATE = PlacerConstants.ACTIVE_SERVER + "/2/sdk/user/create";
    public static final String USER_LOGIN = PlacerConstants.ACTIVE_SERVER + "/2/sdk/user/login";
    public static final String MONITOR_REPORT = PlacerConstants.ACTIVE_SERVER + "/2/sdk/monitor";
    public static final String PLACES_GET = PlacerConstants.ACTIVE_SERVER + "/2/sdk/places";
    public static final String VENUES_GET = PLACES_GET + "/alternatives";
    public static final String PLACE_UPDATE = PlacerConstants.ACTIVE_SERVER + "/2/sdk/place/update";
    public static final String EVENTS_GET = PlacerConstants.ACTIVE_SERVER + "/2/sdk/events";
    public static final String GEOFENCE_CHECK = PlacerConstants.ACTIVE_SERVER + "/2/sdk/geofence";
}
