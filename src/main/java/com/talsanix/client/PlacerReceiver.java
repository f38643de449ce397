package com.talsanix.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talsanix.client.entities.MonitorType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's receiver: from the manifest it takes the login alarm to the service; registered by
 * the service while it tracks, it turns the enabled monitors' broadcasts into reports.
 */
public class PlacerReceiver extends PlacerBaseReceiver {
    static boolean gmsDisconnected = false;
    static long gmsDisconnectedTime;

    private MonitorReporter reporter;

    public PlacerReceiver() {
    }

    PlacerReceiver(MonitorReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (PlacerConstants.INTENT_ACTION_LOGIN.equals(action)) {
            context.startService(new Intent(context, PlacerService.class).setAction(action));
        } else if (reporter != null) {
            for (MonitorType type : PlacerConfiguration.getInstance().getEnabledMonitors()) {
                if (type.getActions() != null && Arrays.asList(type.getActions()).contains(action)) {
                    Map<String, String> data = new HashMap<>();
                    data.put("action", action);
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        for (String key : extras.keySet()) {
                            data.put(key, String.valueOf(extras.get(key)));
                        }
                    }
                    reporter.report(type, data);
                }
            }
        }
    }

    // Play services is not in this build (GmsConnectionListener is never created); its connection
    // changes are only logged.
    static void handleGmsConnect(boolean connected) {
        PlacerLogger.d("PlacerReceiver: GMS connected=" + connected);
    }

    static void handleGmsDisconnect(boolean connected) {
        PlacerLogger.d("PlacerReceiver: GMS connected=" + connected);
    }
}
