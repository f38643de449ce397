package com.talsanix.client;

import android.content.Context;
import android.content.pm.PackageManager;

import com.talsanix.client.entities.MonitorType;

import java.util.Set;

/**
 * Finds the monitors that lack a runtime permission and records them in the configuration.
 */
final class PlacerStartupChecker {

    /** Forgets the monitors the host turned off, so their permissions are no longer asked for. */
    static void checkMonitors(Context context, PlacerConfiguration conf) {
        Set<MonitorType> enabled = conf.getEnabledMonitors();
        for (MonitorType type : MonitorType.values()) {
            if (!enabled.contains(type)) {
                conf.removeMonitorWithoutRTPermission(type.getName());
            }
        }
    }

    /** Records each enabled monitor that misses one of its permissions; location counts always. */
    static void checkPermissions(Context context, PlacerConfiguration conf) {
        Set<MonitorType> monitors = conf.getEnabledMonitors();
        if (!isGranted(context, PlacerConstants.PLACER_REQUIRED_RUNTIME_PERMISSIONS)) {
            monitors.add(MonitorType.GeoData);
        }
        for (MonitorType type : monitors) {
            if (isGranted(context, type.getPermissions())) {
                conf.removeMonitorWithoutRTPermission(type.getName());
            } else {
                conf.addMonitorWithoutRTPermission(type.getName());
            }
        }
    }

    private static boolean isGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
