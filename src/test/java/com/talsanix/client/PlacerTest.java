package com.talsanix.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.talsanix.client.comm.GsonObjectRequest;
import com.talsanix.client.entities.Event;
import com.talsanix.client.entities.Place;
import com.talsanix.client.entities.SDK_STATE;
import com.talsanix.client.entities.VenueInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigInteger;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import stubs.placer.PlacerServer;

@RunWith(RobolectricTestRunner.class)
public class PlacerTest {
    private PlacerServer server;
    private Application app;
    private ServiceController<PlacerService> service;

    @Before
    public void setUp() throws Exception {
        server = PlacerServer.start();
        PlacerConstants.ACTIVE_SERVER = server.url();
        GsonObjectRequest.setAccessToken(null);
        app = RuntimeEnvironment.getApplication();
        // Robolectric runs no service itself: this one stands for the system's PlacerService.
        service = Robolectric.buildService(PlacerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlacerService.class), service.get().onBind(null));
    }

    @After
    public void tearDown() {
        Placer.deactivate(app);
        service.destroy();
    }

    /** Plays the system: delivers the SDK's service starts and main-thread work until done holds. */
    private void runUntil(Callable<Boolean> done) throws Exception {
        for (long end = System.nanoTime() + 60_000_000_000L; System.nanoTime() < end && !done.call(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                service.withIntent(intent).startCommand(0, 0);
            }
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private PersistentData data() {
        return PersistentData.getInstance(app);
    }

    private PlacerServer.User activateAndWaitForLogin() throws Exception {
        Placer.activate(app);
        runUntil(() -> data().loadDeviceId() != null && server.user(data().loadDeviceId()) != null
                && data().getString("access_token") != null
                && data().getString("access_token").equals(server.user(data().loadDeviceId()).accessToken));
        return server.user(data().loadDeviceId());
    }

    @Test
    public void activateCreatesTheUserThenLogsIn() throws Exception {
        PlacerServer.User user = activateAndWaitForLogin();
        assertEquals("pumpa-android", user.appKey);
        assertEquals(user.privateKey, data().getString("private_key"));
        assertTrue(Placer.isActive(app));
        assertTrue(GsonObjectRequest.isServerCommunicationAvailable());
    }

    @Test
    public void userIdAndUserInfoReachTheServer() throws Exception {
        String udid = activateAndWaitForLogin().udid;
        Placer.setUserId("42");
        // a report over 200 characters goes gzipped
        String name = "Pumpa " + new String(new char[200]).replace('\0', 'x');
        Map<String, String> info = new HashMap<>();
        info.put("business_id", "7");
        info.put("business_name", name);
        Placer.sendUserInfo(info);
        runUntil(() -> server.records(udid).size() == 2);
        List<JsonObject> records = server.records(udid);
        assertEquals("info_update", records.get(0).get("type").getAsString());
        assertEquals("42", records.get(0).getAsJsonObject("data").get("user_id").getAsString());
        JsonObject sent = records.get(1).getAsJsonObject("data");
        assertEquals("7", sent.get("business_id").getAsString());
        assertEquals(name, sent.get("business_name").getAsString());
    }

    @Test
    public void expiredTokenMakesTheSdkLogInAgain() throws Exception {
        PlacerServer.User user = activateAndWaitForLogin();
        String oldToken = user.accessToken;
        server.expireTokens();
        Placer.sendUserInfo(new HashMap<String, String>());
        // the server counts the login before it gives the new token
        runUntil(() -> user.logins == 1 && !oldToken.equals(user.accessToken) && user.accessToken.equals(data().getString("access_token")));
        assertTrue(!oldToken.equals(user.accessToken));
        Placer.setUserId("43");
        runUntil(() -> server.records(user.udid).size() == 1);
    }

    @Test
    public void permissionsDialogAsksForExactlyTheMissingOnes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Placer.showRuntimePermissionsDialog(activity);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(Placer.PLACER_REQUEST_RUNTIME_PERMISSIONS_CODE, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Placer.showRuntimePermissionsDialog(activity);
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void stateFollowsActivateFreezeAndDeactivate() {
        assertFalse(Placer.isActive(app) || Placer.isPaused(app));
        Placer.activate(app);
        assertTrue(Placer.isActive(app));
        assertEquals(SDK_STATE.ACTIVE.ordinal(), app.getSharedPreferences("placer_data", 0).getInt("sdk_state", -1));
        Placer.freeze(app);
        assertTrue(Placer.isPaused(app) && !Placer.isActive(app));
        assertEquals(PlacerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        while (shadowOf(app).getNextStartedService() != null) {
            // drop the starts so far
        }
        // the agent outlives a freeze: a user view starts the service again
        Placer.notifyUserViewData();
        assertEquals(PlacerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Placer.deactivate(app);
        assertFalse(Placer.isActive(app) || Placer.isPaused(app));
        assertEquals("PlacerSDK 2.5.20", Placer.getVersion());
    }

    /** Runs a query of the SDK off the main thread, as hosts must, while playing the system. */
    private <T> T call(Callable<T> query) throws Exception {
        FutureTask<T> task = new FutureTask<>(query);
        new Thread(task).start();
        runUntil(task::isDone);
        return task.get();
    }

    private static Place place(String venue, double lat, long start, Long end) {
        Place place = new Place();
        place.venue_id = venue;
        place.venue_name = "Venue " + venue;
        place.lat = lat;
        place.lng = 34.78;
        place.start_time = new Date(start * 1000);
        place.end_time = end == null ? null : new Date(end * 1000);
        return place;
    }

    @Test
    public void placeUpdatesAnswerTheQueries() throws Exception {
        activateAndWaitForLogin();
        String v = UUID.randomUUID().toString();
        Place visit = place(v + "a", 10.0, 1000, 2000L);
        assertTrue(call(() -> Placer.sendPlaceUpdate(visit)));
        assertTrue(call(() -> Placer.sendPlaceUpdate(place(v + "b", 10.001, 3000, null))));
        assertTrue(call(() -> Placer.sendPlaceUpdate(place(v + "c", 10.01, 5000, 6000L))));

        List<Place> places = call(() -> Placer.getPlaces(new Date(0), new Date(4000_000)));
        assertEquals(2, places.size());
        assertEquals(v + "b", places.get(0).venue_id);
        assertEquals(visit.start_time, places.get(1).start_time);
        assertEquals(visit.end_time, places.get(1).end_time);

        List<Event> events = call(() -> Placer.getEventsForPlace(v + "a", new Date(0), null));
        assertEquals(2, events.size());
        assertEquals("departure", events.get(1).type);
        assertEquals(visit.end_time, events.get(1).time);
        assertEquals(places.get(1).id, events.get(1).place_id);
        assertEquals(3, call(() -> Placer.getEvents(new Date(1500_000), new Date(5500_000))).size());

        List<VenueInfo> venues = call(() -> Placer.getAlternativeVenues(v + "a"));
        assertEquals(v + "b", venues.get(0).id);
        assertEquals(v + "c", venues.get(1).id);
    }

    @Test
    public void expiredTokenOnAQueryMakesTheSdkLogInAgain() throws Exception {
        PlacerServer.User user = activateAndWaitForLogin();
        server.expireTokens();
        assertEquals(0, call(() -> Placer.getPlaces(new Date(0), null)).size());
        assertEquals(1, user.logins);
    }

    @Test
    public void refreshNotificationFiresTheGeofencesAtTheLastLocation() throws Exception {
        activateAndWaitForLogin();
        String near = UUID.randomUUID().toString(), far = UUID.randomUUID().toString();
        assertTrue(call(() -> Placer.sendPlaceUpdate(place(near, 20.0, 1000, null))));
        assertTrue(call(() -> Placer.sendPlaceUpdate(place(far, 20.002, 1000, null))));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.PASSIVE_PROVIDER);
        here.setLatitude(20.0005);
        here.setLongitude(34.78);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, here);
        Placer.refreshNotification(app);
        runUntil(() -> triggers().contains(near));
        Thread.sleep(200);
        assertEquals(1, triggers().size());
    }

    private List<String> triggers() {
        List<String> ids = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (PlacerConstants.INTENT_ACTION_TRIGGER_FIRED.equals(intent.getAction())) {
                ids.add(intent.getStringExtra(PlacerConstants.EXTRA_KEY_NOTIFICATION_ID));
            }
        }
        return ids;
    }

    @Test
    public void interactiveModeReportsEachFix() throws Exception {
        String udid = activateAndWaitForLogin().udid;
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Placer.startInteractiveMode();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.08);
        fix.setLongitude(34.78);
        shadowOf(locations).simulateLocation(fix);
        runUntil(() -> server.records(udid).size() == 1);
        JsonObject record = server.records(udid).get(0);
        assertEquals("location", record.get("type").getAsString());
        assertEquals(32.08, record.getAsJsonObject("data").get("lat").getAsDouble(), 0);
        Placer.stopInteractiveMode();
        assertTrue(shadowOf(locations).getLocationUpdatePendingIntents().isEmpty());
    }

    private static byte[] hex(String text) {
        byte[] bytes = new BigInteger("01" + text, 16).toByteArray();
        return Arrays.copyOfRange(bytes, 1, bytes.length);
    }

    @Test
    public void beaconScanReportsTheParsedFrames() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        String udid = activateAndWaitForLogin().udid;
        runUntil(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        BluetoothAdapter.LeScanCallback callback = shadowOf(adapter).getSingleLeScanCallback();
        // flags, then an iBeacon: Apple's id, 0x02 0x15, UUID, major 1, minor 258, power -59
        callback.onLeScan(null, -60, hex("0201061AFF4C000215E2C56DB5DFFB48D2B060D0F5A71096E000010102C50000"));
        // another service's data, then Eddystone UID: power -18, namespace, instance
        callback.onLeScan(null, -61, hex("04160F18640303AAFE1716AAFE00EE00112233445566778899AABBCCDDEEFF0000"));
        // Eddystone URL: power -21, "https://www." "example" ".com/" "x"
        callback.onLeScan(null, -62, hex("0303AAFE0F16AAFE10EB016578616D706C650078"));
        // Eddystone TLM: 3000 mV, -2.5 degrees, 100 advertisements, 10000 uptime
        callback.onLeScan(null, -63, hex("0303AAFE1116AAFE20000BB8FD800000006400002710"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        runUntil(() -> server.records(udid).size() == 1);
        JsonObject data = server.records(udid).get(0).getAsJsonObject("data");
        assertEquals("{\"uuid\":\"e2c56db5-dffb-48d2-b060-d0f5a71096e0\",\"major\":1,\"minor\":258,\"tx_power\":-59,\"rssi\":-60}",
                data.getAsJsonArray("array_ibeacons").get(0).toString());
        assertEquals("{\"namespace\":\"00112233445566778899\",\"instance_id\":\"aabbccddeeff\",\"tx_power\":-18,\"rssi\":-61}",
                data.getAsJsonArray("array_eddystone_uid").get(0).toString());
        assertEquals("{\"url\":\"https://www.example.com/x\",\"tx_power\":-21,\"rssi\":-62}",
                data.getAsJsonArray("array_eddystone_url").get(0).toString());
        assertEquals("{\"advertisement_count\":100,\"battery_voltage\":3000,\"temperature\":-2.5,\"uptime\":10000,\"tx_power\":0,\"rssi\":-63}",
                data.getAsJsonArray("array_eddystone_tlm").get(0).toString());
    }
}
