package com.talsanix.client.entities;

/**
 * An Eddystone-UID beacon seen in a scan, as the SDK reports it.
 */
public class PLEddystoneUID {
    public String namespace;
    public String instance_id;
    public int tx_power;
    public int rssi;

    public PLEddystoneUID(String namespace, String instanceId, int txPower, int rssi) {
        this.namespace = namespace;
        this.instance_id = instanceId;
        this.tx_power = txPower;
        this.rssi = rssi;
    }
}
