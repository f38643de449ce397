/*
 * Wraps an AltBeacon BeaconManager so that entering the one configured region starts ranging
 * there, and each non-empty ranging result is pushed to beaconsObservable as a timestamped
 * snapshot. onStartCommand must run before the start and stop methods, because it fills regions.
 * It also registers a Bluetooth adapter receiver: adapter on starts monitoring, and adapter off
 * stops both ranging and monitoring. onDestroy undoes that subscription and registration, and
 * setupNotifiers installs the callbacks that link monitoring to ranging.
 */
package com.velvetro.pumpa.core.beacons

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.IntentFilter
import android.os.RemoteException

import com.velvetro.pumpa.core.BusinessConfiguration
import com.velvetro.pumpa.core.receivers.BluetoothAdapterReceiver

import java.util.Date

import kotlin.properties.Delegates

import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.BleNotAvailableException
import org.altbeacon.beacon.Identifier
import org.altbeacon.beacon.MonitorNotifier
import org.altbeacon.beacon.RangeNotifier
import org.altbeacon.beacon.Region
import org.slf4j.LoggerFactory

import rx.Observable
import rx.Subscription
import rx.subjects.PublishSubject

class BeaconManagerHelper(private val context: Context,
                          private val beaconManager: BeaconManager,
                          private val businessConfiguration: BusinessConfiguration) {

    /**
     * Stays null until onStartCommand runs, so startMonitoring and stopRangingAndMonitoring throw
     * on the !! if called earlier.
     */
    private var regions: Array<Region>? = null

    /**
     * Subscribers get only snapshots emitted after they subscribe; earlier ones are not replayed.
     */
    private val beaconsSubject: PublishSubject<BeaconsSnapshot> = PublishSubject.create()
    val beaconsObservable: Observable<BeaconsSnapshot> = beaconsSubject

    /**
     * Reading this before onStartCommand assigns it throws IllegalStateException, so onDestroy is
     * only valid after onStartCommand.
     */
    private var bluetoothAdapterReceiver: BluetoothAdapterReceiver by Delegates.notNull()

    private var adapterChangeStateSubscription: Subscription by Delegates.notNull()

    fun onStartCommand() {
        regions = getRegions()
        bluetoothAdapterReceiver = BluetoothAdapterReceiver()
        adapterChangeStateSubscription = bluetoothAdapterReceiver.observable
                .subscribe({ state: Boolean -> if (state) startMonitoring() else stopRangingAndMonitoring() })

        val intentFilter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        context.registerReceiver(bluetoothAdapterReceiver, intentFilter)
    }

    /**
     * Builds a single region keyed on the configured UUID as its first identifier. The second and
     * third identifiers are null, so any value matches them.
     */
    private fun getRegions(): Array<Region> {
        val uuid = businessConfiguration.getValueForKey("beacon_uuid")
        val identifier = Identifier.parse(uuid)
        return arrayOf(Region("Region0", identifier, null, null))
    }

    fun onDestroy() {
        adapterChangeStateSubscription.unsubscribe()
        context.unregisterReceiver(bluetoothAdapterReceiver)
    }


    fun setupNotifiers() {

        beaconManager.setMonitorNotifier(object : MonitorNotifier {
            override fun didEnterRegion(region: Region) {
                LOG.debug("didEnterRegion for region={}", region.getUniqueId())
                // Starting ranging on entry is what makes didRangeBeaconsInRegion deliver beacons;
                // a RemoteException is only logged, and ranging then stays off.
                try {
                    beaconManager.startRangingBeaconsInRegion(region)
                } catch (e: RemoteException) {
                    LOG.debug("cannot start ranging", e)
                }
            }

            override fun didExitRegion(region: Region) {
                LOG.debug("didExitRegion")
            }

            override fun didDetermineStateForRegion(state: Int, region: Region) {}
        })

        beaconManager.setRangeNotifier(object : RangeNotifier {
            override fun didRangeBeaconsInRegion(beacons: Collection<Beacon>, region: Region) {
                // Empty ranging cycles are dropped, so every emitted snapshot holds at least one
                // beacon.
                if (beacons.size > 0)
                    beaconsSubject.onNext(BeaconsSnapshot(beacons, Date()))
            }
        })
    }


    fun startMonitoring() {
        try {
            for (region in regions!!) {
                beaconManager.startMonitoringBeaconsInRegion(region)
            }
            LOG.debug("monitoring stared")
        } catch (e: RemoteException) {
            LOG.error("App cannot start monitoring for all regions", e)
        }
    }

    fun stopRangingAndMonitoring() {
        // Ranging is stopped as well as monitoring because didEnterRegion may have started it. A
        // RemoteException skips any regions left in the loop.
        try {
            for (region in regions!!) {
                beaconManager.stopRangingBeaconsInRegion(region)
                beaconManager.stopMonitoringBeaconsInRegion(region)
            }
            LOG.debug("monitoring stopped")
        } catch (e: RemoteException) {
            LOG.error("App cannot stop monitoring for all regions", e)
        }
    }


    fun startMonitoringIfNeeded() {
        try {
            // When availability is false nothing starts here, and the adapter receiver can start
            // monitoring later. A missing-BLE exception is only logged.
            if (beaconManager.checkAvailability()) {
                startMonitoring()
            }
        } catch (e: BleNotAvailableException) {
            LOG.warn("App cannot start monitoring", e)
        }
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(BeaconManagerHelper::class.java.simpleName)
    }

}
