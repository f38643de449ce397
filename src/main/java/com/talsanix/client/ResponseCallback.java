/*
 * Callback for a LogManager request, receiving the status code, the parsed JSON body and any
 * exception.
 */
package com.talsanix.client;

import org.json.JSONObject;

interface ResponseCallback {
    void onResponse(int status, JSONObject response, Exception exception);
}
