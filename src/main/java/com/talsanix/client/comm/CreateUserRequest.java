/*
 * Gson body for user creation: type and os_type are fixed defaults, and the org.json device info
 * is reparsed into a Gson JsonObject so it serializes as nested JSON, not as a string.
 */
package com.talsanix.client.comm;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

public class CreateUserRequest {
    String type = "device";
    String os_type = "Android";
    String   udid;
    String   app_key;
    JsonObject device_info;
    String   notifications_key;

    public CreateUserRequest(String uid, String appKey, JSONObject deviceInfo, final String nkey) {
        super();
        udid = uid;
        app_key = appKey;
        device_info =  (JsonObject) new JsonParser().parse(deviceInfo.toString());
        notifications_key = nkey;
    }
}
