package com.talsanix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;

import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.Callable;

import stubs.placer.LoggingServer;

@RunWith(RobolectricTestRunner.class)
public class PlacerLoggerTest {
    private LoggingServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = LoggingServer.start();
        PlacerConstants.LOGGING_SERVER_HOST = server.url();
        app = RuntimeEnvironment.getApplication();
        PlacerLogger.toggle(true);
    }

    @After
    public void tearDown() {
        PlacerLogger.toggle(false);
        server.settings().remove("log_level");
        server.settings().addProperty("upload_interval_wwan", 900);
    }

    private void waitUntil(Callable<Boolean> done) throws Exception {
        for (long end = System.nanoTime() + 60_000_000_000L; System.nanoTime() < end && !done.call(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private JsonObject uploadWith(String text) {
        for (JsonObject upload : server.uploads()) {
            if (upload.get("text").getAsString().contains(text)) {
                return upload;
            }
        }
        return null;
    }

    /** The service starts the log client while logging is on; returns the log file then begun. */
    private File startService() {
        Robolectric.buildService(PlacerService.class).create();
        return LogManager.currentLogFile;
    }

    @Test
    public void wifiConnectionUploadsTheRotatedLogFileAndDeletesIt() throws Exception {
        File logFile = startService();
        String marker = UUID.randomUUID().toString();
        PlacerLogger.d(marker);
        waitUntil(() -> logFile.length() > 0);
        app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) SupplicantState.COMPLETED));
        waitUntil(() -> uploadWith(marker) != null && !logFile.exists() && LogManager.getWorkingDir().list().length == 0);
        JsonObject upload = uploadWith(marker);
        assertTrue(upload.get("text").getAsString().matches("(?s).*log 0\\.0,0\\.0 \\d+ - \\S+ \\[PlacerSDK\\] DEBUG [-\\d :.]+" + marker + "\n.*"));
        assertEquals(Build.MODEL, upload.getAsJsonObject("device").get("model").getAsString());
        assertEquals(PersistentData.getInstance(app).loadDeviceId(), upload.getAsJsonObject("device").get("attr_1").getAsString());
    }

    @Test
    public void settingsFromTheServerAreKeptAndApplied() throws Exception {
        server.settings().addProperty("log_level", 3);
        server.settings().addProperty("upload_interval_wwan", 5);
        startService();
        File saved = new File(LogManager.getLogDir(), "settings.json");
        waitUntil(() -> {
            try {
                return new JSONObject(new String(Files.readAllBytes(saved.toPath()), "UTF-8")).optInt("log_level") == 3;
            } catch (IOException | JSONException notYetWhole) {
                return false;
            }
        });
        String dropped = UUID.randomUUID().toString(), kept = UUID.randomUUID().toString();
        PlacerLogger.d(dropped);
        PlacerLogger.w(kept);
        // the next upload comes on the server's interval
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitUntil(() -> uploadWith(kept) != null);
        assertFalse(uploadWith(kept).get("text").getAsString().contains(dropped));
    }

    @Test
    public void aRefusedUploadDropsTheFileAndAFailedOneKeepsIt() throws Exception {
        startService();
        // without a channel key the server answers 404: retrying would not help
        LogManager.init(app, "");
        File refused = LogManager.currentLogFile;
        PlacerLogger.d("refused");
        PlacerLogger.flushToServer(true);
        waitUntil(() -> LogManager.currentLogFile != refused && !refused.exists());
        assertNull(uploadWith("refused"));

        PlacerConstants.LOGGING_SERVER_HOST = "http://127.0.0.1:1";
        File failed = LogManager.currentLogFile;
        PlacerLogger.d("failed");
        PlacerLogger.flushToServer(true);
        waitUntil(() -> {
            synchronized (LogManager.lock) {
                return LogManager.currentLogFile != failed && LogManager.getWorkingDir().list().length == 0;
            }
        });
        assertTrue(failed.exists());
    }

    @Test
    public void sendLogMailsTheBufferWrittenToTheLogFile() throws Exception {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs(); // as on a device
        startService();
        PlacerLogger.d("mailed");
        PlacerLogger.sendLog(app, "Send", "Log", "dev@example.com");
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        File file = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("mailed"));
        assertEquals("", PlacerLogger.getUserLogData());
    }

    @Test
    public void tempLogsACharSequenceThatIsNotAString() {
        PlacerLogger.temp(new StringBuilder("built"));
        assertEquals("built", ShadowLog.getLogsForTag("TEMP").get(0).msg);
    }
}
