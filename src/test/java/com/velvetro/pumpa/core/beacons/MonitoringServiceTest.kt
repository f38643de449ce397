package com.velvetro.pumpa.core.beacons

import android.app.Notification
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.velvetro.pumpa.AppTest
import com.velvetro.pumpa.core.BusinessConfiguration
import com.velvetro.pumpa.core.receivers.BluetoothAdapterReceiver
import com.velvetro.pumpa.dashboard.DashboardActivity
import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconIntentProcessor
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.service.BeaconService
import org.altbeacon.beacon.simulator.StaticBeaconSimulator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class MonitoringServiceTest : AppTest() {

    private val notificationManager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notifications get() = shadowOf(notificationManager)

    /**
     * Plays the system for AltBeacon while waiting (the app samples beacons every 15 s): scan
     * cycles run on the main looper's clock, and the library's callbacks reach the app's notifiers.
     */
    private fun runBeacons(seconds: Int, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
            generateSequence { shadowOf(app).nextStartedService }
                    .filter { it.component?.className == BeaconIntentProcessor::class.java.name }
                    .forEach { runService<BeaconIntentProcessor>(it) }
            Thread.sleep(50)
        }
        assertTrue("timed out", done())
    }

    private fun bluetooth(on: Boolean) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on)
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, if (on) BluetoothAdapter.STATE_ON else BluetoothAdapter.STATE_OFF))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun noMoreBeacons() = BeaconManager.setBeaconSimulator(null)

    @Test
    fun beaconsOfTheBusinessPostLocationsAndWelcomeTheCustomerOnce() {
        signIn(name = "Ada")
        // The device: Bluetooth LE on, a debug build (AltBeacon simulates beacons only there).
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        BeaconManager.setDistanceModelUpdateUrl(null) // no web fetch of distance models
        val simulator = StaticBeaconSimulator().apply { beacons = emptyList() }
        BeaconManager.setBeaconSimulator(simulator)
        val beaconService = Robolectric.buildService(BeaconService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BeaconService::class.java), beaconService.onBind(null))

        val service = runService<MonitoringService>(shadowOf(app).nextStartedService)
        service.repo.load().toBlocking().single()
        val manager = BeaconManager.getInstanceForApplication(app)
        val uuid = BusinessConfiguration(app).getValueForKey("beacon_uuid")
        runBeacons(5) { manager.monitoredRegions.isNotEmpty() }
        assertEquals(listOf(uuid), manager.monitoredRegions.map { it.id1.toString() })
        assertTrue(manager.rangedRegions.isEmpty())

        // A beacon of the Old Town branch (minor 2) comes in range; the device knows no position yet.
        simulator.beacons = listOf(Beacon.Builder().setId1(uuid).setId2("7").setId3("2").setRssi(-60).setTxPower(-59).build())
        val locations = { backend.locations(userSession.token) }
        runBeacons(35) { locations().isNotEmpty() && notifications.allNotifications.isNotEmpty() }
        assertEquals(listOf(uuid), manager.rangedRegions.map { it.id1.toString() })
        val location = locations().single()
        assertEquals(listOf(uuid, 7, 2, 52.5163, 13.3777), listOf(location["uuid"].asString, location["major"].asInt,
                location["minor"].asInt, location["latitude"].asDouble, location["longitude"].asDouble))
        val welcome = notifications.allNotifications.single()
        assertEquals("Welcome to Old Town, Ada! Scan your receipt to collect your punches.",
                welcome.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(DashboardActivity::class.java.name, shadowOf(welcome.contentIntent).savedIntent.component!!.className)

        // Bluetooth off stops ranging and monitoring; on starts them again.
        bluetooth(false)
        assertTrue(manager.monitoredRegions.isEmpty() && manager.rangedRegions.isEmpty())
        bluetooth(true)
        runBeacons(5) { manager.rangedRegions.isNotEmpty() }

        // The next sample, now with a device position: a location with it, and no second welcome.
        notificationManager.cancelAll()
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.5; longitude = 13.4 })
        runBeacons(35) { locations().size == 2 }
        assertEquals(52.5 to 13.4, locations()[1]["latitude"].asDouble to locations()[1]["longitude"].asDouble)
        assertTrue(notifications.allNotifications.isEmpty())
        service.onDestroy()
    }

    @Test
    fun aRepeatedStartKeepsOneBluetoothReceiverAndDestroyReleasesIt() {
        val service = Robolectric.buildService(MonitoringService::class.java, shadowOf(app).nextStartedService)
                .create().startCommand(0, 1).startCommand(0, 2)
        val receivers = { shadowOf(app).registeredReceivers.count { it.broadcastReceiver is BluetoothAdapterReceiver } }
        assertEquals(1, receivers())
        service.destroy()
        assertEquals(0, receivers())
    }
}
