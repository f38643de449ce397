package com.talsanix.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.talsanix.client.entities.Event;
import com.talsanix.client.entities.MonitorType;
import com.talsanix.client.entities.Place;
import com.talsanix.client.entities.SDK_STATE;
import com.talsanix.client.entities.VenueInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static facade over one process-wide PlacerSdk instance; most calls log an error and return null
 * or do nothing while no instance exists.
 */
public class Placer {
	/**
	 * Request code passed to requestPermissions, so the host activity can match the result
	 * callback to this request.
	 */
	public static int PLACER_REQUEST_RUNTIME_PERMISSIONS_CODE = 914537;
	private static PlacerSdk mAgent;

	public static void activate(Context context) {
		activateWithKey(context, null);
	}

	/**
	 * The configuration argument is not used; this behaves the same as activate(context).
	 */
	public static void activate(Context context, PlacerConfiguration config) {
        activateWithKey(context, null);
    }
	
	/**
	 * The persisted state is set to ACTIVE even on API levels below 9, where no agent is created.
	 * Repeated calls keep the first agent and ignore a later key.
	 */
	public static void activateWithKey(Context context, String apiKey) {
		updateState(context, SDK_STATE.ACTIVE);
		if (Build.VERSION.SDK_INT >= 9) {
			if (mAgent == null)
				mAgent = new PlacerSdk(context, apiKey);
		}
	}
	
	private static void checkAgent() {
		if (mAgent == null) {
			Log.e(PlacerConstants.LOG_TAG, "Placer isn't active !!!!!!!!!");
		}
	}

	/**
	 * The state is persisted before shutdown, so isActive reports false even while shutdown is
	 * still running.
	 */
	public static void deactivate(Context context) {
		updateState(context, SDK_STATE.DEACTIVATED);
		if (mAgent != null) {
			mAgent.shutdown();
			mAgent = null;
		}
	}

	/**
	 * Only the service is stopped; the agent stays in memory, so agent calls keep working while
	 * the state is PAUSED.
	 */
	public static void freeze(Context context) {
		updateState(context, SDK_STATE.PAUSED);
		context.stopService(new Intent(context, PlacerService.class));
	}
	
	public static List<VenueInfo> getAlternativeVenues(String venueId) {
		checkAgent();
		if (mAgent != null) {
			return mAgent.getVenues(venueId);
		} else {
			return null;
		}
	}

    /**
     * Returns the debug API, activating the SDK first if it isn't active yet.
     */
    public static IPlacerDebug getDebugApi(Context context){
        // A missing agent triggers activation, which also persists the ACTIVE state; below API 9
        // the result is still null.
        if (mAgent==null){
            PlacerLogger.e("Placer.getDebugApi() was called when agent was null");
            activate(context);
        }
        return (mAgent!=null)?mAgent:null;
    }
	
	public static List<Event> getEvents(Date startTime, Date endTime) {
		checkAgent();
		if (mAgent != null) {
			return mAgent.getEvents(null, startTime, endTime);
		} else {
			return null;
		}
	}

	public static List<Event> getEventsForPlace(String venueId,
			Date startTime, Date endTime) {
		checkAgent();
		if (mAgent != null) {
			return mAgent.getEvents(venueId, startTime, endTime);
		} else {
			return null;
		}
	}

	/**
	 * Returns an empty array below API 23 and never returns null. Each permission appears at most
	 * once, because duplicates collapse in the set.
	 */
	public static String[] getListOfMissingRuntimePermissions(Activity activity) {
		String[] ret = new String[0];
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			PlacerConfiguration conf = NetworkUtils.loadConfiguration(activity.getApplication());
			// The checks run before the disabled monitors are read, since they fill the set that
			// is read next.
			PlacerStartupChecker.checkMonitors(activity.getApplication(), conf);
			PlacerStartupChecker.checkPermissions(activity.getApplication(), conf);
			
			Set<String> list = new HashSet<String>();
			
			
			// add the permissions needed for the missing monitors
			Set<String> monitorWithoutPermission = conf.getMonitorsWithoutRTPermissions();
			// The size is read here, before the null test on the next line, so that test never
			// guards this call.
			PlacerLogger.d("getMissingPermissionsFromDisabledMonitors: MonitorsWithoutRTPermissions: " + monitorWithoutPermission.size());
			if (monitorWithoutPermission != null && !monitorWithoutPermission.isEmpty()) {
				for (String monitor: monitorWithoutPermission) {
					PlacerLogger.d("getMissingPermissionsFromDisabledMonitors: disabled monitor: " + monitor);
					MonitorType monitorType = MonitorType.parseName(monitor);
					String[] permissions = monitorType.getPermissions();
					if (permissions != null) {
						for (String permission: permissions) {
							PlacerLogger.d("getMissingPermissionsFromDisabledMonitors: missing permission: " + permission);
							list.add(permission);
						}
					}
				}
			}
			
			// Logging adds the storage permission to the request whenever it is on, even if no
			// monitor needs it.
			if (PlacerLogger.isOn()) {
				list.add("android.permission.WRITE_EXTERNAL_STORAGE");
			}
			List<String> finalList = new ArrayList<String>();
			Iterator<String> iter = list.iterator();
			while (iter.hasNext()) {
				String permission = iter.next();
				// Only permissions that are not granted are kept, so an empty result means nothing
				// is left to ask for.
				if (activity.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					PlacerLogger.d(PlacerConstants.LOG_TAG, "Placer.getListOfMissingRuntimePermissions: will ask for: " + permission);
					finalList.add(permission);
				}
			}
			
			ret = new String[finalList.size()];
			ret = finalList.toArray(ret);
		}
		PlacerLogger.d(PlacerConstants.LOG_TAG, "Placer.getListOfMissingRuntimePermissions: total missing: " + ret.length);
		return ret;
	}
	
	public static List<Place> getPlaces(Date startTime, Date endTime) {
		checkAgent();
		if (mAgent != null) {
			return mAgent.getPlaces(startTime, endTime);
		} else {
			return null;
		}
	}
	
	public static String getVersion() {
		return "PlacerSDK " + PlacerConstants.SDK_VERSION;
	}
	
	public static boolean isActive(Context context){
		// A state that was never stored reads as DEACTIVATED, so a fresh install is neither active
		// nor paused.
		return PersistentData.getInt(context, "sdk_state", SDK_STATE.DEACTIVATED.ordinal()) == SDK_STATE.ACTIVE.ordinal();
	}
	
	public static boolean isPaused(Context context){
		return PersistentData.getInt(context, "sdk_state", SDK_STATE.DEACTIVATED.ordinal()) == SDK_STATE.PAUSED.ordinal();
	}
	
	public static void notifyUserViewData() {
		checkAgent();
		if (mAgent != null) {
			mAgent.startPlacerService();
		}
	}
	
	public static void refreshNotification(Context context){
		PlacerService.refreshNotification(context);
	}
	
	/**
	 * With no agent this returns true, which looks the same to the caller as a successful report.
	 */
	public static boolean sendPlaceUpdate(Place place) {
		checkAgent();
		if (mAgent != null) {
			return mAgent.reportPlace(place);
		}
		else {
			return true;
		}
	}
	
	public static void sendUserInfo(Map<String, String> data) {
		// Unlike the other calls there is no agent check here, so calling it before activation
		// throws NullPointerException.
		mAgent.reportCustomData(data);
	}
	
	public static void setUserId(String id) {
		checkAgent();
		if (mAgent != null) {
			mAgent.setUserId(id);
		}
	}

	/**
	 * Nothing is requested when the list is empty; the result comes back through the activity with
	 * PLACER_REQUEST_RUNTIME_PERMISSIONS_CODE.
	 */
	public static void showRuntimePermissionsDialog(Activity activity) {
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			String[] missingPermissions = Placer.getListOfMissingRuntimePermissions(activity);
			if (missingPermissions.length > 0) {
				activity.requestPermissions(missingPermissions, PLACER_REQUEST_RUNTIME_PERMISSIONS_CODE);
			}
		}
	}
	
	public static void startInteractiveMode() {
		PlacerLogger.d("Placer.startInteractiveMode enter");
		checkAgent();
		if (mAgent != null) {
			mAgent.startInteractive();
		}
	}
	
	public static void stopInteractiveMode() {
		PlacerLogger.d("Placer.stopInteractiveMode enter");
		checkAgent();
		if (mAgent != null) {
			mAgent.stopInteractive();
		}
	}
	
	public static void updateState(Context context, SDK_STATE state) {
		// The ordinal is stored, so reordering SDK_STATE changes the meaning of values already
		// saved on a device.
		PersistentData.putInt(context, "sdk_state", state.ordinal());
	}

}
