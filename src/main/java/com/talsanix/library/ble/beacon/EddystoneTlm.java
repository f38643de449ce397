package com.talsanix.library.ble.beacon;

/**
 * An unencrypted Eddystone-TLM frame: battery (mV), temperature (°C), advertisements sent and the
 * time since power-up in tenths of a second.
 */
public class EddystoneTlm extends EddystoneBeacon {
    private final int batteryVoltage;
    private final float temperature;
    private final long advertisementCount;
    private final long uptime;

    EddystoneTlm(int batteryVoltage, float temperature, long advertisementCount, long uptime) {
        super(0);
        this.batteryVoltage = batteryVoltage;
        this.temperature = temperature;
        this.advertisementCount = advertisementCount;
        this.uptime = uptime;
    }

    public int getBatteryVoltage() {
        return batteryVoltage;
    }

    public float getTemperature() {
        return temperature;
    }

    public long getAdvertisementCount() {
        return advertisementCount;
    }

    public long getUptime() {
        return uptime;
    }
}
