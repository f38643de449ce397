/*
 * Runs a GET through the shared Volley queue and blocks the calling thread until a typed result or
 * a failure comes back. performRequest makes at most three attempts. Each attempt builds a
 * GsonObjectRequest whose listener and error listener are the same RequestFuture, adds it to
 * NetworkRequestQueue and waits on future.get(). Failures are turned into text for the optional
 * MessageListener. Error codes 1002 and 1004 re-register the device before the next attempt. After
 * three failed attempts, or after an interrupt, the result is null.
 */
package com.talsanix.client.comm;

import android.content.Context;

import com.talsanix.client.GsonFactory;
import com.talsanix.client.MessageListener;
import com.talsanix.client.PlacerLogger;
import com.talsanix.client.PlacerService;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;

import java.util.Map;
import java.util.concurrent.ExecutionException;

public class BlockingRequest<T> {

    public BlockingRequest() {
    }

    /**
     * Does nothing without a listener; anything the listener throws is reported and swallowed, so
     * a report never breaks out of the retry loop.
     */
    private void sendReport(final MessageListener ml, final String message) {
        if (ml != null) {
            try {
                ml.onMessage(message);
            } catch (final Exception er) {
                // well we tried
                PlacerService.reportException(er);
            }
        }
    }

    public T performRequest(final Context ctx, final String url, final Class<T> responseclass, final Map<String, String> params, final MessageListener ml) {
        // Without this, NetworkRequestQueue.add would drop the request and future.get(), which has
        // no timeout, would never return.
        if (!NetworkRequestQueue.isInitialized()) {
            NetworkRequestQueue.Init(ctx.getApplicationContext());
        }
        // cancel any pending "get data" request
        NetworkRequestQueue.cancelTag(GsonObjectRequest.COMM_TAG.UI_GET_DATA);

        // Every failed attempt ends in continue, so two failures followed by a success return the
        // data on the third pass, and three failures fall through to null.
        for (int retry = 0; retry < 3; retry++) {
            T data = null;
            try {
                if (!GsonObjectRequest.isServerCommunicationAvailable()) {
                    Thread.sleep(2000); // no access token yet, wait before sending
                }
                final RequestFuture<T> future = RequestFuture.newFuture();
                // Because both listeners are the future, get() either returns the parsed T or
                // throws ExecutionException wrapping the Volley error.
                final GsonObjectRequest<Void, T> req = new GsonObjectRequest<Void, T>(Request.Method.GET, GsonObjectRequest.constructURL(url, params), true, null, void.class, responseclass, future,
                        future);
                NetworkRequestQueue.add(req);
                data = future.get();
            } catch (final InterruptedException e) {
                // interrupted: give up and return null
            } catch (final ExecutionException e) {
                // Unwrap the underlying VolleyError to see what went wrong in this request.
                data = null;
                final VolleyError cause = (VolleyError) e.getCause();
                if (cause != null && cause.networkResponse != null) {
                    ServerError err = null;

                    // try catch to be able to report problems with corrupted server data
                    try {
                        final String errJSONStr = new String(cause.networkResponse.data);
                        err = GsonFactory.createGson().fromJson(errJSONStr, ServerError.class);
                    } catch (final Exception ee) {
                    }
                    // An error body that does not parse as ServerError is passed to the listener
                    // raw, and the request is tried again.
                    if (err == null) {
                        if (cause.networkResponse != null) {
                            sendReport(ml, "Unable to parse:" + new String(cause.networkResponse.data));
                        } else {
                            sendReport(ml, "Unable to parse:");
                        }
                        continue;
                    }
                    // For these two codes the device is re-registered and the loop waits 2 seconds
                    // before retrying; an interrupt during that wait is ignored.
                    if (err.getErrorCode() == 1002 || err.getErrorCode() == 1004) {
                        PlacerLogger.e("calling login after USER_NOT_LOGGED_IN error");
                        try {
                            PlacerService.reregisterDevice(ctx);
                            Thread.sleep(2000);
                        } catch (final InterruptedException ee) {
                        }
                        continue;
                    } else {
                        PlacerLogger.e(cause.networkResponse.toString());
                    }
                    sendReport(ml, cause.networkResponse.toString());
                } else if (cause != null) {
                    sendReport(ml, cause.getMessage());
                }
                continue;
            }
            return data;
        }

        return null;
    }

}
