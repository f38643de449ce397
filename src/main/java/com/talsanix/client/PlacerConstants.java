package com.talsanix.client;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(11)
public class PlacerConstants {
	
	public static final String EXTRA_KEY_ARRAY_OF_IBEACONS = "array_ibeacons";
	public static final String EXTRA_KEY_ARRAY_OF_EDDYSTONE_UID_BEACONS = "array_eddystone_uid";
	public static final String EXTRA_KEY_ARRAY_OF_EDDYSTONE_URL_BEACONS = "array_eddystone_url";
	public static final String EXTRA_KEY_ARRAY_OF_EDDYSTONE_TLM_BEACONS = "array_eddystone_tlm";
	public static final String EXTRA_KEY_BEACONS_LOCATION = "beacons_location";
	
	public static final String PRODUCTION_SERVER_BASE_URL = "https://api.vendor.example";
	public static final String STAGING_SERVER_BASE_URL = "https://staging-api.vendor.example";
	public static final String TEMP_SERVER_BASE_URL = "http://192.168.1.102:8000";
	public static final String OLD_STAGING_SERVER_BASE_URL = "https://old-staging.vendor.example";
	
	/**
	 * Mutable, unlike the other server constants, so the target server can be switched at runtime.
	 */
	public static String ACTIVE_SERVER = PRODUCTION_SERVER_BASE_URL;
	
	public static final boolean USE_INEXACT_TIMERS = true;

	public static final boolean USE_NETWORK_LOCATION = true;
	public static final boolean PERSISTENT_STATIC_MODE = true;
	public static final boolean REQUEST_GPS_LOCATION_ON_ENTERING_STATIC = true;
	public static final boolean IS_PLACER_VERSION = true;

	
	/**
	 * Compared against the installed Google Play Services version; the developer messages below
	 * print this number.
	 */
	public static final int MIN_GMS_REQUIRED_VERSION = 8115000;

	public static final float IMMEDIATE_LOCATION_DISTANCE_INTERVAL = 0f;
	/**
	 * Requested location updates use a 0 meter distance and 20 ms time interval, so updates are as
	 * frequent as the provider allows.
	 */
	public static final long IMMEDIATE_LOCATION_TIME_INTERVAL = 20;
	
	/**
	 * 30 * 1000 = 30000 ms, which is 30 seconds.
	 */
	public static final long PASSIVE_PROVIDER_SKIP_THRESHOLD = 30 * 1000;
	
	public static final int GPS_INVOCATIONS_MEMORY_COUNT = 50;
	

	public static final float NETWORK_PROVIDER_DISTANCE_INTERVAL = 0f;
	public static final long NETWORK_PROVIDER_TIME_INTERVAL = 20;
	public static final String MESSAGE_FOR_DEVELOPER_MISSING_GMS = "Google Play Services (GMS) not available. Please add it to improve location tracking, and reduce battery drain. Please contact info@vendor.example for further details";
	public static final String MESSAGE_FOR_DEVELOPER_OUTDATED_GMS_VERSION = "Google Play Services (GMS) version is outdated. Please upgrade to version " + MIN_GMS_REQUIRED_VERSION + " or higher to improve location tracking, and reduce battery drain. Please contact info@vendor.example for further details";
	public static final String MESSAGE_FOR_DEVELOPER_GMS_MISSING = "Google Play Services (GMS) is missing. Please add it as a dependency for your app as it will improve location tracking, and reduce battery drain. Please contact info@vendor.example for further details";
	public static final float PASSIVE_PROVIDER_DISTANCE_INTERVAL = 10f;

	/**
	 * 1000 * 60 * 3 = 180000 ms.
	 */
	public static final long PASSIVE_PROVIDER_TIME_INTERVAL = 1000 * 60 * 3; // 3 minutes

	/**
	 * With the 3 minute window below, an inexact alarm may fire anywhere between 4 and 7 minutes
	 * after it is set.
	 */
	public static final long KITKAT_TIMERS_INTERVAL = 1000 * 60 * 4; //timer fire every 4 minutes
	
	public static final long KITKAT_TIMERS_INTERVAL_WINDOW_DURATION = 1000 * 60 * 3; //window duration set to 3 minutes
	
	/** A setting, like ACTIVE_SERVER; LogManager puts https before it unless it names its own scheme. */
	public static String LOGGING_SERVER_HOST = System.getProperty("placer.logging.host", "logging-api.vendor.example");

	/**
	 * 1000 * 60 * 60 * 23 = 82800000 ms, which still fits in int arithmetic before the widening to
	 * long.
	 */
	public static final long MAX_ACCESS_TOKEN_AGE = 1000 * 60 * 60 * 1 * 23; // 23 hours

	public static final String INTENT_ACTION_LOGIN = "com.talsanix.action.LOGIN";
	
	public static final long MAX_INTERVAL_BETWEEN_REPORTS_ON_USERVIEW_MSEC = 1000 * 60 * 10;
	
	/**
	 * 1000 * 60 * 60 * 6 = 21600000 ms, which is 6 hours; the user-view limit above is 600000 ms,
	 * which is 10 minutes.
	 */
	public static final long MAX_INTERVAL_BETWEEN_REPORTS_MSEC = 1000 * 60 * 60 * 6;
	

	public static final boolean READ_ACCOUNTS_IF_POSSIBLE = false;
	
	/**
	 * 900000 ms, which is 15 minutes; TIMER_MONITOR_TRIGGER and WRITE_LOG_FILE_EVERY_MS use the
	 * same value.
	 */
	public static final long MAX_INTERVAL_BETWEEN_LOCATION_REPORTS_MSEC = 1000 * 60 * 15;
	

	/******************************* start collectors ****************************************/

	public static final String MONITOR_NAME_LOCATION = "location";

	public static final String MONITOR_NAME_LOCATION_PROVIDER_STATUS = "location_provider_status";

	/**
	 * The spelling "recived" in the names is part of identifiers and must stay as is, though the
	 * stored value is spelled "received".
	 */
	public static final String MONITOR_NAME_PUSH_RECIVED = "push_received";

	public static final String MONITOR_NAME_PUSH_CONSUMED = "push_consumed";

	public static final String MONITOR_NAME_BLUETOOTH = "bluetooth";
	
	public static final String MONITOR_NAME_APP_INFO = "app_info";
	
	public static final String MONITOR_NAME_APP_USAGE = "app_usage";
	
	public static final String MONITOR_NAME_APP_USAGE_TRAIL = "app_usage_trail";
	
	public static final String MONITOR_NAME_USER_PRESENT = "user_present";
	
	public static final String MONITOR_NAME_INFO_UPDATE = "info_update";

	public static final String MONITOR_NAME_TIMEZONE = "timezone";
	
	public static final String MONITOR_NAME_WIFI = "wifi_info";
	
	public static final String MONITOR_NAME_INSTALLED_APPS = "android_installed_apps";
	
	public static final String MONITOR_NAME_BEACONS = "beacon_scan";
	
	public static final String MONITOR_NAME_SCREEN = "screen_state";

	public static final String MONITOR_NAME_MEDIA = "media";

	public static final String MONITOR_NAME_PHONE_USAGE = "phone_usage";
	
	public static final String MONITOR_NAME_POWER = "power_info";
	
	public static final String MONITOR_NAME_HEADSET = "headset";
	
	public static final String MONITOR_NAME_DOCK = "dock";


	/**
	 * Intent extra keys
	 */
	public static final String EXTRA_KEY_USER_DATA = "user_data_map";
	public static final String EXTRA_KEY_NOTIFICATION_ID = "notification_id";

	/**
	 * Intent actions
	 */
	public static final String INTENT_ACTION_USER_INFO_CHANGED = "com.talsanix.action.SEND_USER_UPDATE";

	public static final String INTENT_ACTION_LOGIN_AND_SEND_MONITORS = "com.talsanix.action.LOGIN_AND_SEND";

	/**
	 * Action strings are matched exactly by receivers, so a change here must also change every
	 * intent filter that uses them.
	 */
	public static final String INTENT_ACTION_PUSH_RECIVED = "com.talsanix.action.PUSH_RECIVED";

	public static final String INTENT_ACTION_PUSH_CONSUMED = "com.talsanix.action.PUSH_CONSUMED";
	public static final String INTENT_ACTION_REFRESH_NOTIFICATION = "com.talsanix.action.REFRESH_NOTIFICATION";
	public static final String LS_ACTION_INTERACTIVE_LOCATION_RECEIVED = "com.talsanix.lifestats.INTERACTIVE_LOCATION_RCVD";
	public static final String INTENT_ACTION_TRIGGER_FIRED = "com.talsanix.action.TRIGGER_FIRED";

	public static final long TIMER_MONITOR_TRIGGER = 1000 * 60 * 15;
	

	public static final boolean ALWAYS_REPORT_TO_SERVER = false;

	public static final String INTENT_ACTION_REQUEST_WIFI_MONITOR = "request_wifi_monitor";
	public static final long GPS_TIMEOUT = 1000 * 60 * 1;

    /**
     * MODE_MULTI_PROCESS lets the preferences be reloaded across processes on API 11 and above;
     * older versions fall back to private mode.
     */
    public static final int SHARED_PREF_OPEN_MODE = (Build.VERSION.SDK_INT >= 11)
            ? Context.MODE_MULTI_PROCESS
            : Context.MODE_PRIVATE;
	public static final long WRITE_LOG_FILE_EVERY_MS = 1000 * 60 * 15;
	public static final String LOG_TAG = "PlacerSDK";
	public static final String SDK_VERSION = "2.5.20";
	public static final String HTTP_HEADER_PLACER_UDID = "P-UDID";
	public static final String HTTP_HEADER_PLACER_APPKEY = "P-APPKEY";
	public static final String HTTP_HEADER_PLACER_HOSTING_APP_DETAILS = "P-APPINFO";
	/**
	 * Fine location is always required, whether or not any monitor is enabled.
	 */
	public static final String[] PLACER_REQUIRED_RUNTIME_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};
}
