package com.talsanix.library.ble.beacon;

/**
 * A beacon frame found in a Bluetooth LE advertisement by BeaconParser.
 */
public abstract class Beacon {
}
