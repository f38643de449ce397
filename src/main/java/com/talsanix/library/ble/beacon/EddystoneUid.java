package com.talsanix.library.ble.beacon;

/**
 * An Eddystone-UID frame: a 10-byte namespace and a 6-byte instance, both in hex.
 */
public class EddystoneUid extends EddystoneBeacon {
    private final String namespace;
    private final String instanceId;

    EddystoneUid(int txPower, String namespace, String instanceId) {
        super(txPower);
        this.namespace = namespace;
        this.instanceId = instanceId;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getInstanceId() {
        return instanceId;
    }

    /** The whole 16-byte beacon id: namespace then instance. */
    public String getId() {
        return namespace + instanceId;
    }
}
