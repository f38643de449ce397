package com.talsanix.client;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.volley.VolleyError;

/**
 * The host app's details for the request headers, its SDK configuration, and error texts.
 */
public class NetworkUtils {
    private static Context appContext;

    /** Keeps the host app's context for appName and appVersion, and returns its configuration. */
    public static PlacerConfiguration loadConfiguration(Context context) {
        appContext = context.getApplicationContext();
        return PlacerConfiguration.getInstance();
    }

    public static String appName() {
        return String.valueOf(appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()));
    }

    public static String appVersion() {
        try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String describe(String prefix, VolleyError error) {
        if (error.networkResponse != null) {
            return prefix + " status=" + error.networkResponse.statusCode + " data=" + new String(error.networkResponse.data);
        }
        return prefix + " " + error;
    }
}
