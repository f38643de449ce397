package com.talsanix.client;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsanix.client.comm.BlockingRequest;
import com.talsanix.client.comm.CreateUserRequest;
import com.talsanix.client.comm.CreateUserResponse;
import com.talsanix.client.comm.DataResponseBase;
import com.talsanix.client.comm.Endpoints;
import com.talsanix.client.comm.EventsResponse;
import com.talsanix.client.comm.GeofenceRequest;
import com.talsanix.client.comm.GeofenceResponse;
import com.talsanix.client.comm.GsonObjectRequest;
import com.talsanix.client.comm.LoginResponse;
import com.talsanix.client.comm.NetworkRequestQueue;
import com.talsanix.client.comm.PlacesResponse;
import com.talsanix.client.comm.VenuesResponse;
import com.talsanix.client.entities.Event;
import com.talsanix.client.entities.MonitorType;
import com.talsanix.client.entities.Place;
import com.talsanix.client.entities.SDK_STATE;
import com.talsanix.client.entities.VenueInfo;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The SDK's service. It registers the device's user with the server (once), keeps it logged in,
 * sends the monitors' reports and the host's user data, and answers the host's queries.
 * PlacerSdk starts and binds it.
 */
public class PlacerService extends Service {
    private static final long DAY_MS = 1000 * 60 * 60 * 24;

    /** Set once the host asked the service to track; later starts resume tracking. */
    public static boolean startRequested = false;
    private static boolean enabled = false;
    private static Context appContext;

    PersistentData config;
    private MonitorReporter reporter;
    private PlacerReceiver monitorReceiver;
    private boolean creatingUser;
    private String udid;
    private final Handler handler = new Handler(Looper.getMainLooper());
    // while tracking, a beacon scan every TIMER_MONITOR_TRIGGER
    private final Runnable beaconScan = new Runnable() {
        @Override
        public void run() {
            if (PlacerConfiguration.getInstance().isBeacons()) {
                new BeaconScanner(reporter).start(handler);
            }
            handler.postDelayed(this, PlacerConstants.TIMER_MONITOR_TRIGGER);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        config = PersistentData.getInstance(this);
        NetworkUtils.loadConfiguration(this);
        if (!NetworkRequestQueue.isInitialized()) {
            NetworkRequestQueue.Init(this);
        }
        reporter = new MonitorReporter(this);
        udid = config.loadDeviceId();
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            config.putString("device_id", udid);
        }
        GsonObjectRequest.setUdid(udid);
        GsonObjectRequest.setAppkey(config.getString("app_key"));
        // the log client runs while the host has the SDK's logging on
        if (PlacerLogger.isOn()) {
            PlacerLogger.initOuralabs(appContext);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new PlacerServiceBinder(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (PlacerConstants.INTENT_ACTION_USER_INFO_CHANGED.equals(action)) {
            reporter.report(MonitorType.InfoUpdate, (Map<String, String>) intent.getSerializableExtra(PlacerConstants.EXTRA_KEY_USER_DATA));
        } else if (PlacerConstants.INTENT_ACTION_LOGIN.equals(action)) {
            login(true);
        } else if (PlacerConstants.LS_ACTION_INTERACTIVE_LOCATION_RECEIVED.equals(action)) {
            reportLocation(intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED));
        } else if (PlacerConstants.INTENT_ACTION_REFRESH_NOTIFICATION.equals(action)) {
            checkGeofences();
        } else {
            performStartup();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stopTracking();
        super.onDestroy();
    }

    // Creates the user on the first run, logs in on later ones; nothing while the SDK is disabled.
    private void performStartup() {
        if (creatingUser || isDisabled()) {
            return;
        }
        if (config.getString("private_key") != null) {
            login(false);
        } else if (!config.isUserHatchingDisabled()) {
            PlacerLogger.d("PlacerService: performStartup: create user");
            setCreatingUser(true);
            Map<String, String> deviceInfo = new HashMap<>();
            deviceInfo.put("manufacturer", Build.MANUFACTURER);
            deviceInfo.put("model", Build.MODEL);
            deviceInfo.put("os_version", Build.VERSION.RELEASE);
            deviceInfo.put("sdk_version", PlacerConstants.SDK_VERSION);
            CreateUserRequest request = new CreateUserRequest(udid, config.getString("app_key"), new JSONObject(deviceInfo), null);
            NetworkRequestQueue.add(new GsonObjectRequest<CreateUserRequest, CreateUserResponse>(Request.Method.POST, Endpoints.USER_CREATE, true, request,
                    CreateUserRequest.class, CreateUserResponse.class, new CreateUserListener(this), new CreateUserErrorListener(this)));
        }
        if (startRequested) {
            startTracking();
        }
    }

    void setCreatingUser(boolean creating) {
        creatingUser = creating;
    }

    // The new user's token is its first login.
    void onUserCreated(CreateUserResponse response) {
        setCreatingUser(false);
        config.putString("private_key", response.getPrivateKey());
        onLoginResponse(new LoginResponse(response.getAccessToken()), false);
    }

    /** Logs in with the device's private key; without forceRefresh a token under 23 hours old is kept. */
    void login(boolean forceRefresh) {
        String token = config.getString("access_token");
        if (!forceRefresh && token != null && System.currentTimeMillis() - config.getLong("login_time") < PlacerConstants.MAX_ACCESS_TOKEN_AGE) {
            GsonObjectRequest.setAccessToken(token);
            reporter.send();
            return;
        }
        Map<String, String> credentials = new HashMap<>();
        credentials.put("udid", udid);
        credentials.put("private_key", config.getString("private_key"));
        NetworkRequestQueue.add(new GsonObjectRequest<Map, LoginResponse>(Request.Method.POST, Endpoints.USER_LOGIN, true, credentials,
                Map.class, LoginResponse.class, new LoginListener(this, forceRefresh), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PlacerLogger.e(error);
            }
        }));
    }

    void onLoginResponse(LoginResponse response, boolean forceRefresh) {
        PlacerLogger.d("PlacerService: " + (forceRefresh ? "access token refreshed" : "logged in"));
        config.putString("access_token", response.getAccessToken());
        config.putLong("login_time", System.currentTimeMillis());
        GsonObjectRequest.setAccessToken(response.getAccessToken());
        reporter.send();
    }

    /** The server refused the access token: drop it and have the service log in anew. */
    public static void reregisterDevice(Context context) {
        GsonObjectRequest.setAccessToken(null);
        context.startService(new Intent(context, PlacerService.class).setAction(PlacerConstants.INTENT_ACTION_LOGIN));
    }

    public static void reportException(Exception e) {
        PlacerLogger.e(e);
    }

    private boolean isDisabled() {
        return config.getLong("sdk_disabled_until") > System.currentTimeMillis();
    }

    /** Stops the SDK's work for 24 hours: starts neither register, log in nor track until then. */
    void disableSdk() {
        config.putLong("sdk_disabled_until", System.currentTimeMillis() + DAY_MS);
        setEnabled(false);
        stopTracking();
    }

    void setActive(boolean active) {
        Placer.updateState(this, active ? SDK_STATE.ACTIVE : SDK_STATE.DEACTIVATED);
        if (!active) {
            stopSelf();
        }
    }

    static void setEnabled(boolean value) {
        enabled = value;
    }

    /** Reports the broadcasts of the enabled monitors until stopTracking. */
    void startTracking() {
        Set<String> actions = PlacerConfiguration.getInstance().getMonitorActions();
        if (!enabled || isDisabled() || monitorReceiver != null || actions == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        monitorReceiver = new PlacerReceiver(reporter);
        registerReceiver(monitorReceiver, filter);
        handler.post(beaconScan);
    }

    void stopTracking() {
        handler.removeCallbacks(beaconScan);
        if (monitorReceiver != null) {
            unregisterReceiver(monitorReceiver);
            monitorReceiver = null;
        }
    }

    // The queries wait for the server's answer, so hosts call them off the main thread; null when
    // the server could not be asked.
    List<Event> getEvents(String venueId, Date from, Date to, int count) {
        Map<String, String> params = range(from, to, count);
        if (venueId != null) {
            params.put("venue_id", venueId);
        }
        return query(this, Endpoints.EVENTS_GET, EventsResponse.class, params);
    }

    List<VenueInfo> getVenueInfos(String venueId) {
        return query(this, Endpoints.VENUES_GET, VenuesResponse.class, Collections.singletonMap("venue_id", venueId));
    }

    List<Place> getPlaces(Date from, Date to, int count) {
        return query(this, Endpoints.PLACES_GET, PlacesResponse.class, range(from, to, count));
    }

    /** Adds the place, or changes the one with its id; false when the server did not take it. */
    static boolean addPlace(Place place) {
        return query(appContext, Endpoints.PLACE_UPDATE, PlacesResponse.class, Collections.singletonMap("place", GsonFactory.createGson().toJson(place))) != null;
    }

    private static <E, R extends DataResponseBase<E>> List<E> query(Context context, String url, Class<R> type, Map<String, String> params) {
        R response = new BlockingRequest<R>().performRequest(context, url, type, params, null);
        return response != null ? response.getData() : null;
    }

    // times in seconds, as GeofenceRequest sends them; no end means until now
    private static Map<String, String> range(Date from, Date to, int count) {
        Map<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(from.getTime() / 1000));
        if (to != null) {
            params.put("to", String.valueOf(to.getTime() / 1000));
        }
        params.put("count", String.valueOf(count));
        return params;
    }

    /** Has the service check the geofences at the last known location. */
    static void refreshNotification(Context context) {
        context.startService(new Intent(context, PlacerService.class).setAction(PlacerConstants.INTENT_ACTION_REFRESH_NOTIFICATION));
    }

    // Each geofence the location lies in fires a trigger to the host app, which shows its notification.
    private void checkGeofences() {
        final Location location = lastLocation();
        if (location == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                GeofenceResponse response = new BlockingRequest<GeofenceResponse>().performRequest(PlacerService.this, new GeofenceRequest(location).getRequestUrl(), GeofenceResponse.class, null, null);
                for (int i = 0; response != null && i < response.getGeofenceHitCount(); i++) {
                    GeofenceResponse.GeofenceHit hit = response.getGeofenceHit(i);
                    PlacerLogger.d("PlacerService: geofence hit: " + hit.name);
                    sendBroadcast(new Intent(PlacerConstants.INTENT_ACTION_TRIGGER_FIRED).setPackage(getPackageName())
                            .putExtra(PlacerConstants.EXTRA_KEY_NOTIFICATION_ID, hit.id));
                }
            }
        }).start();
    }

    private Location lastLocation() {
        try {
            return ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        } catch (SecurityException e) {
            reportException(e);
            return null;
        }
    }

    // a fix of the interactive mode (PlacerSdk), reported by the location monitor
    private void reportLocation(Location location) {
        if (location == null) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("lat", location.getLatitude());
        data.put("lng", location.getLongitude());
        data.put("accuracy", location.getAccuracy());
        data.put("provider", location.getProvider());
        data.put("fix_time", location.getTime() / 1000);
        reporter.report(MonitorType.GeoData, data);
    }
}
