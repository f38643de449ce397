package com.talsanix.library.ble.beacon;

/**
 * An Eddystone frame, carried as service data of the Eddystone service UUID 0xFEAA.
 */
public abstract class EddystoneBeacon extends Beacon {
    public static final int SERVICE_UUID = 0xFEAA;

    private final int txPower;

    EddystoneBeacon(int txPower) {
        this.txPower = txPower;
    }

    /** The power at 0 m (dBm); 0 for a TLM frame, which carries none. */
    public int getTxPower() {
        return txPower;
    }

    public int getServiceUuid() {
        return SERVICE_UUID;
    }
}
