package com.talsanix.client.entities;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.talsanix.client.PlacerConstants;

/**
 * The SDK's monitors: the name their reports carry, the broadcasts that feed them and the runtime
 * permissions they need.
 */
public enum MonitorType {
    GeoData(PlacerConstants.MONITOR_NAME_LOCATION, null, Manifest.permission.ACCESS_FINE_LOCATION),
    LocationProviderStatus(PlacerConstants.MONITOR_NAME_LOCATION_PROVIDER_STATUS, new String[]{LocationManager.PROVIDERS_CHANGED_ACTION}, Manifest.permission.ACCESS_FINE_LOCATION),
    PushRecived(PlacerConstants.MONITOR_NAME_PUSH_RECIVED, new String[]{PlacerConstants.INTENT_ACTION_PUSH_RECIVED}),
    PushConsumed(PlacerConstants.MONITOR_NAME_PUSH_CONSUMED, new String[]{PlacerConstants.INTENT_ACTION_PUSH_CONSUMED}),
    Bluetooth(PlacerConstants.MONITOR_NAME_BLUETOOTH, new String[]{BluetoothAdapter.ACTION_STATE_CHANGED}),
    AppInfo(PlacerConstants.MONITOR_NAME_APP_INFO, null),
    AppUsage(PlacerConstants.MONITOR_NAME_APP_USAGE, null),
    AppUsageTrail(PlacerConstants.MONITOR_NAME_APP_USAGE_TRAIL, null),
    UserPresent(PlacerConstants.MONITOR_NAME_USER_PRESENT, new String[]{Intent.ACTION_USER_PRESENT}),
    InfoUpdate(PlacerConstants.MONITOR_NAME_INFO_UPDATE, null),
    Timezone(PlacerConstants.MONITOR_NAME_TIMEZONE, new String[]{Intent.ACTION_TIMEZONE_CHANGED}),
    WifiData(PlacerConstants.MONITOR_NAME_WIFI, new String[]{WifiManager.SCAN_RESULTS_AVAILABLE_ACTION}, Manifest.permission.ACCESS_COARSE_LOCATION),
    InstalledApps(PlacerConstants.MONITOR_NAME_INSTALLED_APPS, null),
    Beacons(PlacerConstants.MONITOR_NAME_BEACONS, null, Manifest.permission.ACCESS_COARSE_LOCATION),
    ScreenState(PlacerConstants.MONITOR_NAME_SCREEN, new String[]{Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF}),
    MediaFiles(PlacerConstants.MONITOR_NAME_MEDIA, null, Manifest.permission.READ_EXTERNAL_STORAGE),
    PhoneState(PlacerConstants.MONITOR_NAME_PHONE_USAGE, new String[]{TelephonyManager.ACTION_PHONE_STATE_CHANGED}, Manifest.permission.READ_PHONE_STATE),
    Power(PlacerConstants.MONITOR_NAME_POWER, new String[]{Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED}),
    Headset(PlacerConstants.MONITOR_NAME_HEADSET, new String[]{Intent.ACTION_HEADSET_PLUG}),
    Docking(PlacerConstants.MONITOR_NAME_DOCK, new String[]{Intent.ACTION_DOCK_EVENT});

    private final String name;
    private final String[] actions;
    private final String[] permissions;

    MonitorType(String name, String[] actions, String... permissions) {
        this.name = name;
        this.actions = actions;
        this.permissions = permissions;
    }

    public String getName() {
        return name;
    }

    /** Broadcast actions the monitor reports on; null for a monitor fed otherwise. */
    public String[] getActions() {
        return actions;
    }

    /** Runtime permissions the monitor cannot run without. */
    public String[] getPermissions() {
        return permissions;
    }

    /** The monitor whose name is given; null for an unknown name. */
    public static MonitorType parseName(String name) {
        for (MonitorType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return null;
    }
}
