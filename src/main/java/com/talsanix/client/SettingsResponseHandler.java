/*
 * Merges a successful settings response into LogManager.settings key by key, then saves and
 * applies the settings under the lock. Outside the lock it reschedules the fetch, calls
 * notifySettingsChanged and schedules an upload. A failure is logged with elapsed time, error and
 * status.
 */
package com.talsanix.client;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

final class SettingsResponseHandler implements ResponseCallback {
    private long startTime;

    SettingsResponseHandler(SettingsFetchTask settingsFetchTask, long startTime) {
        this.startTime = startTime;
    }

    @Override
    public final void onResponse(int status, JSONObject response, Exception exception) {
        double elapsedSeconds = (System.currentTimeMillis() - this.startTime) / 1000.0d;
        if (status == 200) {
            Iterator<String> keys = response.keys();
            // Keys that are absent from the response keep their old values, since entries are only
            // put and never removed.
            synchronized (LogManager.lock) {
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = response.opt(key);
                    try {
                        // A failed put is logged, and the remaining keys are still merged.
                        LogManager.settings.put(key, value);
                    } catch (JSONException e) {
                        LogManager.logError(4, "PlacerLoggerOura", "Could not set settings.", e);
                    }
                }
                LogManager.saveSettings();
                LogManager.applySettings();
            }
            LogManager.rescheduleSettingsFetch();
            LogManager.notifySettingsChanged();
            LogManager.scheduleUpload();
        } else {
            // The error text comes from the exception when there is one; otherwise it comes from
            // the response's error field.
            LogManager.logWithParams(4, "PlacerLoggerOura", "Could not retrieve settings.", new LogParams().putNumber("time", elapsedSeconds, 3).put("error", exception != null ? exception.getMessage() : response.optString("error")).put("status", status));
        }
    }
}
