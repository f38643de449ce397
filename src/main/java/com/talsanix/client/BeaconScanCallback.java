/*
 * Receives raw BLE advertisements from the platform scan and drops any that arrive 60 seconds or
 * more after the scanner's recorded start time. It parses the remaining records into beacon
 * objects and forwards each one to the owning scanner. iBeacon frames and the Eddystone UID, URL
 * and TLM frames are each logged and turned into a client entity that holds the advertised values
 * plus the RSSI of this reception; other beacon types are ignored. The scanner supplies the start
 * time and receives every report, and getScanStartTime() is dereferenced on every callback, so it
 * has to return a non-null value.
 */
package com.talsanix.client;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.talsanix.client.entities.PLEddystoneTLM;
import com.talsanix.client.entities.PLEddystoneUID;
import com.talsanix.client.entities.PLEddystoneURL;
import com.talsanix.client.entities.PLiBeacon;
import com.talsanix.library.ble.beacon.Beacon;
import com.talsanix.library.ble.beacon.BeaconParser;
import com.talsanix.library.ble.beacon.EddystoneBeacon;
import com.talsanix.library.ble.beacon.EddystoneTlm;
import com.talsanix.library.ble.beacon.EddystoneUid;
import com.talsanix.library.ble.beacon.EddystoneUrl;
import com.talsanix.library.ble.beacon.IBeacon;

final class BeaconScanCallback implements BluetoothAdapter.LeScanCallback {
    private BeaconScanner scanner;

    BeaconScanCallback(BeaconScanner beaconScanner) {
        this.scanner = beaconScanner;
    }

    public final void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        BeaconParser parser;
        Beacon[] beacons;
        // Elapsed time since the scan start. For example, a start 5000 ms ago gives 5000, well
        // below the cut-off. A value of 60000 or more means a minute or more has passed since the
        // recorded start, so the record is logged and discarded.
        long time = System.currentTimeMillis() - this.scanner.getScanStartTime().getTime();
        if (time >= 60000) {
            PlacerLogger.e("BeaconScanner: onLeScan: timeDiff too big: " + time + " (millis). aborting");
            return;
        }
        parser = BeaconParser.getInstance();
        // A null scan record holds no beacons, so the loop below reports nothing.
        if (scanRecord == null) {
            beacons = new Beacon[0];
        } else {
            // Parses the whole record from offset 0. The result is an array, so one record may
            // yield zero, one or several beacons, and each is handled in turn.
            beacons = parser.parse(scanRecord, 0, scanRecord.length);
        }
        for (Beacon beacon : beacons) {
            if (beacon instanceof IBeacon) {
                IBeacon iBeacon = (IBeacon) beacon;
                PlacerLogger.i("BeaconScanner: onLeScan: [+] IBeacon : uuid=" + iBeacon.getProximityUuid() + ", major=" + iBeacon.getMajor() + ", minor=" + iBeacon.getMinor() + ", txpower=" + iBeacon.getMeasuredPower());
                // The proximity UUID is passed in its string form. The RSSI is the value measured
                // for this reception, not a field of the beacon.
                this.scanner.reportIBeacon(new PLiBeacon(iBeacon.getProximityUuid().toString(), iBeacon.getMajor(), iBeacon.getMinor(), iBeacon.getMeasuredPower(), rssi));
            } else if (beacon instanceof EddystoneBeacon) {
                if (beacon instanceof EddystoneUid) {
                    EddystoneUid uid = (EddystoneUid) beacon;
                    PlacerLogger.i("BeaconScanner: onLeScan: [+] EddystoneUID : namespace=" + uid.getNamespace() + ", id=" + uid.getId() + ", instanceid=" + uid.getInstanceId() + ", txpower=" + uid.getTxPower() + ", ServiceUUID=" + uid.getServiceUuid());
                    // Only the namespace and instance id go into the entity; the id that is logged
                    // above is not forwarded.
                    this.scanner.reportEddystoneUid(new PLEddystoneUID(uid.getNamespace(), uid.getInstanceId(), uid.getTxPower(), rssi));
                } else if (beacon instanceof EddystoneUrl) {
                    EddystoneUrl url = (EddystoneUrl) beacon;
                    PlacerLogger.i("BeaconScanner: onLeScan: [+] EddystoneURL : URL=" + url.getUrl().toString() + ", txpower=" + url.getTxPower() + ", ServiceUUID=" + url.getServiceUuid());
                    this.scanner.reportEddystoneUrl(new PLEddystoneURL(url.getUrl().toString(), url.getTxPower(), rssi));
                } else if (beacon instanceof EddystoneTlm) {
                    EddystoneTlm tlm = (EddystoneTlm) beacon;
                    PlacerLogger.i("BeaconScanner: onLeScan: [+] EddystoneTLM : adcount=" + tlm.getAdvertisementCount() + ", voltage=" + tlm.getBatteryVoltage() + ", temperature=" + tlm.getTemperature() + ", uptime=" + tlm.getUptime() + ", ServiceUUID=" + tlm.getServiceUuid());
                    // The entity built here has no identifier field, only telemetry values, tx
                    // power and RSSI.
                    this.scanner.reportEddystoneTlm(new PLEddystoneTLM(tlm.getAdvertisementCount(), tlm.getBatteryVoltage(), tlm.getTemperature(), tlm.getUptime(), tlm.getTxPower(), rssi));
                }
            }
        }
    }
}
