/*
 * Requests logging settings from the server when connected, sending each device-info field and a
 * fixed version as query parameters; SettingsResponseHandler handles the reply. Whether or not a
 * request went out, it reposts itself after the settings' expiration interval unless logging is
 * stopped.
 */
package com.talsanix.client;

import android.net.Uri;

import java.util.Iterator;

import org.json.JSONObject;

final class SettingsFetchTask implements Runnable {
    SettingsFetchTask() {
    }

    public final void run() {
        if (LogManager.isConnected()) {
            long startTime = System.currentTimeMillis();
            Uri.Builder path = new Uri.Builder().path("2/sdk/logging/settings");
            JSONObject deviceInfo = LogManager.getDeviceInfo();
            Iterator<String> keys = deviceInfo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each value is sent in its toString form, and appendQueryParameter encodes it for
                // the URL.
                path.appendQueryParameter(key, deviceInfo.opt(key).toString());
            }
            path.appendQueryParameter("version", "2.7.1");
            // A null body is passed for this request.
            LogManager.sendRequest(path.build().toString(), null, new SettingsResponseHandler(this, startTime));
        } else {
            LogManager.logMessage(3, "PlacerLoggerOura", "Could not update settings. Not connected to the internet.");
        }
        if (!LogManager.isStopped()) {
            LogManager.handler.postDelayed(LogManager.settingsFetchTask, LogManager.toMillis(LogManager.settings.optDouble("expiration")));
        }
    }
}
