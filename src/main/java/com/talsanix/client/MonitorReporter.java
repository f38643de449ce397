package com.talsanix.client;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.JsonObject;
import com.talsanix.client.comm.Endpoints;
import com.talsanix.client.comm.GsonObjectRequest;
import com.talsanix.client.comm.NetworkRequestQueue;
import com.talsanix.client.entities.MonitorType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends the monitors' records to the server, one report at a time and only while the SDK holds an
 * access token; the records stay in monitorStore until their report is answered.
 */
final class MonitorReporter {
    final Context context;
    final List<JSONObject> monitorStore = new ArrayList<>();
    int failCounter;
    boolean reportInProgress;

    MonitorReporter(Context context) {
        this.context = context;
    }

    void report(MonitorType type, Map<String, ?> data) {
        try {
            monitorStore.add(new JSONObject().put("type", type.getName()).put("time", System.currentTimeMillis() / 1000).put("data", new JSONObject(data)));
        } catch (JSONException e) {
            PlacerService.reportException(e);
        }
        send();
    }

    void send() {
        if (reportInProgress || monitorStore.isEmpty() || !GsonObjectRequest.isServerCommunicationAvailable()) {
            return;
        }
        reportInProgress = true;
        final int count = monitorStore.size();
        JSONObject body = new JSONObject();
        try {
            body.put("monitors", new JSONArray(monitorStore));
        } catch (JSONException e) {
            PlacerService.reportException(e);
        }
        NetworkRequestQueue.add(new GsonObjectRequest<JSONObject, JsonObject>(Request.Method.POST, Endpoints.MONITOR_REPORT, false, body,
                JSONObject.class, JsonObject.class, new Response.Listener<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                failCounter = 0;
                monitorStore.subList(0, count).clear();
                reportInProgress = false;
                send();
            }
        }, new ResponseErrorHandler(this)));
    }

    void logError(String message) {
        PlacerLogger.e(message);
    }
}
