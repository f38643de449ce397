/*
 * Listens for Wi-Fi supplicant state broadcasts and, once the new state is COMPLETED, calls
 * PlacerLogger.flushToServer(true). Broadcasts with any other action are ignored.
 */
package com.talsanix.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;

final class WifiSupplicantReceiver extends BroadcastReceiver {
    WifiSupplicantReceiver() {
    }

    public final void onReceive(Context context, Intent intent) {
        if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            SupplicantState supplicantState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
            // Any state other than COMPLETED, including the intermediate steps of a connection,
            // only logs a warning and returns.
            if (supplicantState == null || supplicantState != SupplicantState.COMPLETED) {
                PlacerLogger.w("PlacerLogger.registerWifiConnectionChange: suplState is NULL or not COMPLETED");
                return;
            }
            PlacerLogger.d("PlacerLogger.registerWifiConnectionChange: [+] SupplicantState.COMPLETED");
            PlacerLogger.flushToServer(true);
        }
    }
}
