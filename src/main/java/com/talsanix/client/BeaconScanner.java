package com.talsanix.client;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;

import com.google.gson.Gson;
import com.talsanix.client.entities.MonitorType;
import com.talsanix.client.entities.PLEddystoneTLM;
import com.talsanix.client.entities.PLEddystoneUID;
import com.talsanix.client.entities.PLEddystoneURL;
import com.talsanix.client.entities.PLiBeacon;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One beacon scan: it runs for SCAN_DURATION_MS, BeaconScanCallback hands it the beacons found,
 * and at its end it reports them as one record of the beacons monitor.
 */
final class BeaconScanner {
    private static final long SCAN_DURATION_MS = 10000;

    private final Date scanStartTime = new Date();
    private final MonitorReporter reporter;
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final BeaconScanCallback callback = new BeaconScanCallback(this);
    private final List<PLiBeacon> iBeacons = new ArrayList<>();
    private final List<PLEddystoneUID> eddystoneUids = new ArrayList<>();
    private final List<PLEddystoneURL> eddystoneUrls = new ArrayList<>();
    private final List<PLEddystoneTLM> eddystoneTlms = new ArrayList<>();

    BeaconScanner(MonitorReporter reporter) {
        this.reporter = reporter;
    }

    Date getScanStartTime() {
        return scanStartTime;
    }

    /** Nothing happens while Bluetooth is off. */
    void start(Handler handler) {
        if (adapter == null || !adapter.isEnabled() || !adapter.startLeScan(callback)) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stop();
            }
        }, SCAN_DURATION_MS);
    }

    synchronized void reportIBeacon(PLiBeacon beacon) {
        iBeacons.add(beacon);
    }

    synchronized void reportEddystoneUid(PLEddystoneUID beacon) {
        eddystoneUids.add(beacon);
    }

    synchronized void reportEddystoneUrl(PLEddystoneURL beacon) {
        eddystoneUrls.add(beacon);
    }

    synchronized void reportEddystoneTlm(PLEddystoneTLM beacon) {
        eddystoneTlms.add(beacon);
    }

    private synchronized void stop() {
        adapter.stopLeScan(callback);
        if (iBeacons.isEmpty() && eddystoneUids.isEmpty() && eddystoneUrls.isEmpty() && eddystoneTlms.isEmpty()) {
            return;
        }
        Gson gson = GsonFactory.createGson();
        Map<String, Object> data = new HashMap<>();
        try {
            data.put(PlacerConstants.EXTRA_KEY_ARRAY_OF_IBEACONS, new JSONArray(gson.toJson(iBeacons)));
            data.put(PlacerConstants.EXTRA_KEY_ARRAY_OF_EDDYSTONE_UID_BEACONS, new JSONArray(gson.toJson(eddystoneUids)));
            data.put(PlacerConstants.EXTRA_KEY_ARRAY_OF_EDDYSTONE_URL_BEACONS, new JSONArray(gson.toJson(eddystoneUrls)));
            data.put(PlacerConstants.EXTRA_KEY_ARRAY_OF_EDDYSTONE_TLM_BEACONS, new JSONArray(gson.toJson(eddystoneTlms)));
        } catch (JSONException e) {
            PlacerService.reportException(e);
        }
        reporter.report(MonitorType.Beacons, data);
    }
}
