package com.talsanix.client;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's state kept across runs, in its own shared preferences.
 */
public class PersistentData {
    private static final String PREFS_NAME = "placer_data";
    private static final long DAY_MS = 1000 * 60 * 60 * 24;

    private final SharedPreferences prefs;

    private PersistentData(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, PlacerConstants.SHARED_PREF_OPEN_MODE);
    }

    public static PersistentData getInstance(Context context) {
        return new PersistentData(context);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getInstance(context).prefs.getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getInstance(context).prefs.edit().putInt(key, value).apply();
    }

    String getString(String key) {
        return prefs.getString(key, null);
    }

    void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /** The udid the SDK registered this device with; null before the first start. */
    public String loadDeviceId() {
        return getString("device_id");
    }

    public long getLastFlushLogsToServer() {
        return getLong("last_flush_logs");
    }

    public void setLastFlushLogsToServer(long time) {
        putLong("last_flush_logs", time);
    }

    /** The server refused new users for now: the service creates none for the next 24 hours. */
    public void disableUserHatching() {
        putLong("user_hatching_disabled_until", System.currentTimeMillis() + DAY_MS);
    }

    boolean isUserHatchingDisabled() {
        return getLong("user_hatching_disabled_until") > System.currentTimeMillis();
    }
}
