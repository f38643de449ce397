package com.talsanix.client;

import android.os.Build;

import com.talsanix.client.entities.MonitorType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Singleton holding which monitors are enabled
 */
public class PlacerConfiguration {
	private static PlacerConfiguration instance = null; 
	private boolean pushConsumedFlag = false;
	private boolean wifiMonitorRequested = false;
	private boolean locationMonitorRequested = false;
	private boolean appMonitorRequested = false;
	
	/**
	 * Indexed by MonitorType ordinal; the constructor fills one entry for every enum value before
	 * any set or get.
	 */
	private List<Boolean> monitorStates = new ArrayList<Boolean>(MonitorType.values().length);
	
	private Set<String> monitorsWithoutRTPermissions = new HashSet<String>();

	private Set<PlacerEventListener> listeners = new HashSet<>();

	/**
	 * Private Constructor
	 */
	private PlacerConfiguration(){
		// init the list of monitor states. false means monitor defaults to disabled
		while (monitorStates.size() < MonitorType.values().length) {
			monitorStates.add(false);
		}
		// AppUsageTrail is enabled by default only on API 19 and below, and Beacons only on API 18
		// and above.
		if (Build.VERSION.SDK_INT <= 19) {
			monitorStates.set(MonitorType.AppUsageTrail.ordinal(), true);
		}
		monitorStates.set(MonitorType.InstalledApps.ordinal(), true);
		monitorStates.set(MonitorType.InfoUpdate.ordinal(), true);
		monitorStates.set(MonitorType.GeoData.ordinal(), true);
		monitorStates.set(MonitorType.LocationProviderStatus.ordinal(), true);
		monitorStates.set(MonitorType.WifiData.ordinal(), true);
		if (Build.VERSION.SDK_INT >= 18) {
			monitorStates.set(MonitorType.Beacons.ordinal(), true);
		}
	}
	
	/**
	 * Lazy creation without synchronization, so two threads calling this at once could each build
	 * an instance.
	 */
	public static PlacerConfiguration getInstance(){
		if (instance == null)
			instance = new PlacerConfiguration();
		return instance;
	}
	
	public final void setMonitorEnabled(MonitorType monitorType, boolean value) {
		// Both location monitors are switched together, so GeoData and LocationProviderStatus
		// never differ after a call through here.
		if (monitorType.getName().equals(MonitorType.GeoData.getName())||monitorType.getName().equals(MonitorType.LocationProviderStatus.getName())) {
			setLocationMonitors(value);
		}else {
			monitorStates.set(monitorType.ordinal(), value);
		}
	}


    /**
     * The contains check is redundant with HashSet semantics; adding the same listener twice keeps
     * one entry.
     */
    public final void addListener(PlacerEventListener listener){
        if (!listeners.contains(listener))
            listeners.add(listener);
    }


	/**
	 * These methods synchronize on the instance, but the live set is returned to callers, so
	 * iterating it outside the lock can race with add or remove.
	 */
	public final synchronized void addMonitorWithoutRTPermission(String monitorName) {
		monitorsWithoutRTPermissions.add(monitorName);
	}
	
	public final void setAppInfo(boolean value) {
        monitorStates.set(MonitorType.AppInfo.ordinal(), value);
	}
	
	public final Set<MonitorType> getEnabledMonitors() {
		Set<MonitorType> ret = new HashSet<MonitorType>();
		for (int i = 0; i < monitorStates.size(); i++) {
			// Unboxing each entry; every slot is filled by the constructor, so none is null.
			if (monitorStates.get(i) == true) {
				ret.add(MonitorType.values()[i]);
			}
		}
		return ret;
	}
	
	public final synchronized void removeMonitorWithoutRTPermission(String monitorName) {
		monitorsWithoutRTPermissions.remove(monitorName);
	}
	
	public final void setLocationMonitors(boolean value) {
		monitorStates.set(MonitorType.GeoData.ordinal(), value);
		monitorStates.set(MonitorType.LocationProviderStatus.ordinal(), value);
	}
	
	public final Set<String> getMonitorActions() {
		Set<String> results = new HashSet<String>();
		for (int i = 0; i < MonitorType.values().length; i++) {
			if (monitorStates.get(i) == true && MonitorType.values()[i].getActions() != null) {
				for (String action: MonitorType.values()[i].getActions()) {
					if (results.contains(action) == false) {
						results.add(action);
					}
				}
			}
		}
		// Returns null rather than an empty set when no enabled monitor has actions, so callers
		// must check for null.
		return results.size() > 0 ? results : null;
	}

	public final void setWifiData(boolean value) {
        monitorStates.set(MonitorType.WifiData.ordinal(), value);
	}

	public final void setAppUsage(boolean value) {
			monitorStates.set(MonitorType.AppUsage.ordinal(), value);
	}

	
	public final boolean isGeoData() {
		return monitorStates.get(MonitorType.GeoData.ordinal());
	}
	public final void setAppUsageTrail(boolean value) {
			monitorStates.set(MonitorType.AppUsageTrail.ordinal(), value);
	}
	public final boolean isWifiData() {
		return monitorStates.get(MonitorType.WifiData.ordinal());
	}
	public final void setUserPresent(boolean value) {
		monitorStates.set(MonitorType.UserPresent.ordinal(), value);
	}

	public final boolean isAppUsage() {
		return monitorStates.get(MonitorType.AppUsage.ordinal());
	}
	public final void setBluetooth(boolean value) {
		monitorStates.set(MonitorType.Bluetooth.ordinal(), value);
	}

	public final boolean isAppUsageTrail() {
		return monitorStates.get(MonitorType.AppUsageTrail.ordinal());
	}
	// the parameter is ignored; the monitor is always disabled
	public final void setBeacons(boolean value) {
		// Beacons are turned off whatever the argument, though the constructor enables them on API
		// 18 and above.
		monitorStates.set(MonitorType.Beacons.ordinal(), false);
	}

	public final boolean isUserPresent() {
		return monitorStates.get(MonitorType.UserPresent.ordinal());
	}
	public final void setPower(boolean value) {
		monitorStates.set(MonitorType.Power.ordinal(), value);
	}

	public final boolean isBluetooth() {
		return monitorStates.get(MonitorType.Bluetooth.ordinal());
	}
	public final void setTimezone(boolean value) {
		monitorStates.set(MonitorType.Timezone.ordinal(), value);
	}

	public final boolean isBeacons() {
		return monitorStates.get(MonitorType.Beacons.ordinal());
	}
	public final void setHeadset(boolean value) {
		monitorStates.set(MonitorType.Headset.ordinal(), value);
	}

	public final boolean isPower() {
		return monitorStates.get(MonitorType.Power.ordinal());
	}
	// the parameter is ignored; the monitor is always disabled
	public final void setInstalledApps(boolean value) {
        // InstalledApps is enabled by default, but through this setter it can only be turned off.
        monitorStates.set(MonitorType.InstalledApps.ordinal(), false);
	}

	public final boolean isTimezone() {
		return monitorStates.get(MonitorType.Timezone.ordinal());
	}
	public final void setDocking(boolean value) {
		monitorStates.set(MonitorType.Docking.ordinal(), value);
	}

	public final boolean isHeadset() {
		return monitorStates.get(MonitorType.Headset.ordinal());
	}
	public final void setMediaFiles(boolean value) {
		monitorStates.set(MonitorType.MediaFiles.ordinal(), value);
	}

	public final boolean isInstalledApps() {
		return monitorStates.get(MonitorType.InstalledApps.ordinal());
	}
	public final void setPhoneState(boolean value) {
		monitorStates.set(MonitorType.PhoneState.ordinal(), value);
	}

	public final boolean isPhoneState() {
		return monitorStates.get(MonitorType.PhoneState.ordinal());
	}
	
	public final void setScreenState(boolean value) {
		monitorStates.set(MonitorType.ScreenState.ordinal(), value);
	}
	public final boolean isPushConsumed() {
		return pushConsumedFlag;
	}
	public final void markPushConsumed(boolean value) {
		// The argument is ignored: the flag and both push monitors are set to true, and this class
		// never clears them.
		pushConsumedFlag = true;
		monitorStates.set(MonitorType.PushConsumed.ordinal(), true);
		monitorStates.set(MonitorType.PushRecived.ordinal(), true);
	}

	public final boolean isWifiMonitorRequested() {
		return wifiMonitorRequested;
	}

	public final synchronized Set<String> getMonitorsWithoutRTPermissions() {
		PlacerLogger.d("PlacerConfiguration: getMonitorsWithoutRTPermissions: " + monitorsWithoutRTPermissions.size());
		return monitorsWithoutRTPermissions;
	}
	
	/**
	 * The argument is ignored; only the requested flag is recorded. The same holds for the
	 * location and app requests below.
	 */
	public final void requestWifiMonitor(boolean goToSettings) {
		wifiMonitorRequested = true;
	}
	
	public final void requestLocationMonitor(boolean suppressShowingUi) {
		locationMonitorRequested = true;
	}
	
	public final boolean isLocationMonitorRequested() {
		return locationMonitorRequested;
	}

	public final void requestAppMonitor(boolean suppressShowingUi) {
		appMonitorRequested = true;
	}
	
	public final boolean isAppMonitorRequested() {
		return appMonitorRequested;
	}
}
