/*
 * Mirrors connection changes of the location services client into static PlacerReceiver state:
 * each callback sets the disconnected flag, then calls the matching handler.
 */
package com.talsanix.client;

public class GmsConnectionListener {
    GmsConnectionListener() {
    }

    public void onGmsConnected() {
        PlacerLogger.d("PlacerGmsLocationHelper.IGmsConnectionChange mGmsListener: onGmsConnected");
        PlacerReceiver.gmsDisconnected = false;
        PlacerReceiver.handleGmsConnect(true);
    }

    public void onGmsDisconnected() {
        PlacerLogger.d("PlacerGmsLocationHelper.IGmsConnectionChange mGmsListener: onGmsDisconnected");
        PlacerReceiver.gmsDisconnected = true;
        PlacerReceiver.handleGmsDisconnect(false);
        // Stamped after handleGmsDisconnect returns, so during that call the field still holds the
        // previous value.
        PlacerReceiver.gmsDisconnectedTime = System.currentTimeMillis();
    }
}
