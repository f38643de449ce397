package com.talsanix.client;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsanix.client.comm.CreateUserRequest;
import com.talsanix.client.comm.CreateUserResponse;
import com.talsanix.client.comm.Endpoints;
import com.talsanix.client.comm.GsonObjectRequest;
import com.talsanix.client.comm.LoginResponse;
import com.talsanix.client.comm.NetworkRequestQueue;
import com.talsanix.client.entities.Event;
import com.talsanix.client.entities.MonitorType;
import com.talsanix.client.entities.Place;
import com.talsanix.client.entities.SDK_STATE;
import com.talsanix.client.entities.VenueInfo;

import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The SDK's service. It registers the device's user with the server (once), keeps it logged in,
 * and sends the monitors' reports and the host's user data. PlacerSdk starts and binds it.
 */
public class PlacerService extends Service {
    private static final long DAY_MS = 1000 * 60 * 60 * 24;
    private static final String PART_2 = "part 2 of the SDK (issue 10)";

    /** Set once the host asked the service to track; later starts resume tracking. */
    public static boolean startRequested = false;
    private static boolean enabled = false;

    PersistentData config;
    private MonitorReporter reporter;
    private PlacerReceiver monitorReceiver;
    private boolean creatingUser;
    private String udid;

    @Override
    public void onCreate() {
        super.onCreate();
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
        onLoginResponse(new LoginResponse(response.getAcessToken()), false);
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
    }

    void stopTracking() {
        if (monitorReceiver != null) {
            unregisterReceiver(monitorReceiver);
            monitorReceiver = null;
        }
    }

    List<Event> getEvents(String type, Date from, Date to, int count) {
        throw new UnsupportedOperationException(PART_2);
    }

    List<VenueInfo> getVenueInfos(String type) {
        throw new UnsupportedOperationException(PART_2);
    }

    List<Place> getPlaces(Date from, Date to, int count) {
        throw new UnsupportedOperationException(PART_2);
    }

    static boolean addPlace(Place place) {
        throw new UnsupportedOperationException(PART_2);
    }

    static void refreshNotification(Context context) {
        throw new UnsupportedOperationException(PART_2);
    }
}
