package com.talsanix.library.ble.beacon;

import java.util.UUID;

/**
 * An iBeacon frame: proximity UUID, major, minor and the power measured at one metre (dBm).
 */
public class IBeacon extends Beacon {
    private final UUID proximityUuid;
    private final int major;
    private final int minor;
    private final int measuredPower;

    IBeacon(UUID proximityUuid, int major, int minor, int measuredPower) {
        this.proximityUuid = proximityUuid;
        this.major = major;
        this.minor = minor;
        this.measuredPower = measuredPower;
    }

    public UUID getProximityUuid() {
        return proximityUuid;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getMeasuredPower() {
        return measuredPower;
    }
}
