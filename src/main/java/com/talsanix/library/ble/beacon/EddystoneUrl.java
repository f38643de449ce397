package com.talsanix.library.ble.beacon;

/**
 * An Eddystone-URL frame, with its URL expanded.
 */
public class EddystoneUrl extends EddystoneBeacon {
    private final String url;

    EddystoneUrl(int txPower, String url) {
        super(txPower);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
