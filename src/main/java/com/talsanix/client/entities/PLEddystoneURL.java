package com.talsanix.client.entities;

/**
 * An Eddystone-URL beacon seen in a scan, as the SDK reports it.
 */
public class PLEddystoneURL {
    public String url;
    public int tx_power;
    public int rssi;

    public PLEddystoneURL(String url, int txPower, int rssi) {
        this.url = url;
        this.tx_power = txPower;
        this.rssi = rssi;
    }
}
