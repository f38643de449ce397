/*
 * Stand-in for the Facebook SDK (a sign-in service, not to be reached from here): the stand-in
 * needs no set-up, so initialising does nothing.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
    }
}
