package com.talsanix.client.entities;

/**
 * An iBeacon seen in a scan, as the SDK reports it.
 */
public class PLiBeacon {
    public String uuid;
    public int major;
    public int minor;
    public int tx_power;
    public int rssi;

    public PLiBeacon(String uuid, int major, int minor, int txPower, int rssi) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.tx_power = txPower;
        this.rssi = rssi;
    }
}
