package com.talsanix.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.talsanix.client.comm.GsonObjectRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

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
        for (int i = 0; i < 1000 && !done.call(); i++) {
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
                && server.user(data().loadDeviceId()).accessToken.equals(data().getString("access_token")));
        return server.user(data().loadDeviceId());
    }

    @Test
    public void activateCreatesTheUserThenLogsIn() throws Exception {
        PlacerServer.User user = activateAndWaitForLogin();
        assertEquals("pumpa-android", user.appKey);
        assertEquals(user.privateKey, data().getString("private_key"));
        assertTrue(Placer.isActive(app));
        assertTrue(GsonObjectRequest.isServerCommuncationAvailable());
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
        runUntil(() -> user.logins == 1 && user.accessToken.equals(data().getString("access_token")));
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
}
