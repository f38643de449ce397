/*
 * Handles a failed monitor report for a MonitorReporter: it counts the failure, logs it, empties
 * the reporter's monitor store and releases its in-progress flag. When the server sent a body, the
 * body is parsed as a ServerError. Codes 1002 and 1004 trigger device re-registration through
 * PlacerService; any other code, an unparseable body or a missing response is passed to the
 * reporter's logError.
 */
package com.talsanix.client;

import com.talsanix.client.comm.ServerError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ResponseErrorHandler implements Response.ErrorListener {

    private MonitorReporter owner;

    ResponseErrorHandler(MonitorReporter owner) {
        this.owner = owner;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        owner.failCounter++;
        PlacerLogger.e(error);
        owner.monitorStore.clear();

        if (error.networkResponse != null) { // server returned a response
            ServerError serverError = null;
            try {
                serverError = GsonFactory.createGson().fromJson(new String(error.networkResponse.data), ServerError.class);
            } catch (Exception e) {
                PlacerService.reportException(e);
            }
            if (serverError == null) {
                String msg = "Unable to parse:" + new String(error.networkResponse.data);
                owner.logError(msg);
            } else {
                int code = serverError.getErrorCode();
                if (code == 1002 || code == 1004) {
                    PlacerService.reregisterDevice(owner.context);
                } else {
                    String msg = NetworkUtils.describe("monitorError 1:", error);
                    owner.logError(msg);
                    PlacerLogger.e(NetworkUtils.describe("monitorError:", error));
                }
            }
        } else {
            String msg = NetworkUtils.describe("monitorError 2:", error);
            owner.logError(msg);
            PlacerLogger.e(NetworkUtils.describe("monitorError:", error));
        }
        // Reset at the end of every path that completes normally, so the reporter can start a new
        // report only after this error is handled.
        owner.reportInProgress = false;
    }
}
