/*
 * Stand-in for Crashlytics (not served, and it reports to a remote service): its log goes to
 * Android's Log.
 */
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {

    public void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
