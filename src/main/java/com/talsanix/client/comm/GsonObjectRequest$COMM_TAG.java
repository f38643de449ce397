package com.talsanix.client.comm;

/**
 * Request tags, one per kind of traffic, so a kind can be cancelled at once.
 */
public enum GsonObjectRequest$COMM_TAG {
    CREATE,
    USER_MGMT,
    MONITOR,
    UI_GET_DATA,
    UI_SET_DATA
}
