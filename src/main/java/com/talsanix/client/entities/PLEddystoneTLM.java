package com.talsanix.client.entities;

/**
 * An Eddystone-TLM frame seen in a scan, as the SDK reports it.
 */
public class PLEddystoneTLM {
    public long advertisement_count;
    public int battery_voltage;
    public float temperature;
    public long uptime;
    public int tx_power;
    public int rssi;

    public PLEddystoneTLM(long advertisementCount, int batteryVoltage, float temperature, long uptime, int txPower, int rssi) {
        this.advertisement_count = advertisementCount;
        this.battery_voltage = batteryVoltage;
        this.temperature = temperature;
        this.uptime = uptime;
        this.tx_power = txPower;
        this.rssi = rssi;
    }
}
