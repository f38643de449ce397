package com.talsanix.client;

import com.talsanix.client.entities.PLEddystoneTLM;
import com.talsanix.client.entities.PLEddystoneUID;
import com.talsanix.client.entities.PLEddystoneURL;
import com.talsanix.client.entities.PLiBeacon;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One beacon scan: when it started and the beacons BeaconScanCallback found in it. Running the
 * scan and reporting its beacons are part 2 of the SDK (issue 10).
 */
final class BeaconScanner {
    private final Date scanStartTime = new Date();
    final List<PLiBeacon> iBeacons = new ArrayList<>();
    final List<PLEddystoneUID> eddystoneUids = new ArrayList<>();
    final List<PLEddystoneURL> eddystoneUrls = new ArrayList<>();
    final List<PLEddystoneTLM> eddystoneTlms = new ArrayList<>();

    Date getScanStartTime() {
        return scanStartTime;
    }

    void reportIBeacon(PLiBeacon beacon) {
        iBeacons.add(beacon);
    }

    void reportEddystoneUid(PLEddystoneUID beacon) {
        eddystoneUids.add(beacon);
    }

    void reportEddystoneUrl(PLEddystoneURL beacon) {
        eddystoneUrls.add(beacon);
    }

    void reportEddystoneTlm(PLEddystoneTLM beacon) {
        eddystoneTlms.add(beacon);
    }
}
