package com.velvetro.pumpa.core.beacons

import android.app.Service
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.os.IBinder
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.velvetro.pumpa.core.BusinessConfiguration
import com.velvetro.pumpa.core.Repository
import com.velvetro.pumpa.core.SharedComponentObject
import com.velvetro.pumpa.core.UserSession
import com.velvetro.pumpa.core.network.ApiClientService
import com.velvetro.pumpa.notifications.NotificationFactory
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.properties.Delegates
import org.altbeacon.beacon.BeaconConsumer
import org.altbeacon.beacon.BeaconManager
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import rx.Subscription
import rx.functions.Action1

class MonitoringService : Service(), BeaconConsumer, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    @set:Inject
    var apiClientService: ApiClientService by Delegates.notNull()
    @set:Inject
    var userSession: UserSession by Delegates.notNull()
    @set:Inject
    var repo: Repository by Delegates.notNull()
    @set:Inject
    var factory: NotificationFactory by Delegates.notNull()
    @set:Inject
    var businessConfiguration: BusinessConfiguration by Delegates.notNull()

    private val LOG: Logger = LoggerFactory.getLogger(this.javaClass)
    private lateinit var beaconManagerHelper: BeaconManagerHelper
    private var beaconsSubscription: Subscription? = null
    private var welcomeNotificationShownTime: Long = 0
    private var googleApiClient: GoogleApiClient by Delegates.notNull()
    private var ONE_MINUTE_IN_MILLIS = 60000
    private var ONE_HOUR_IN_MILLIS = ONE_MINUTE_IN_MILLIS * 60
    private var WELCOME_NOTIFICATION_INTERVAL = ONE_HOUR_IN_MILLIS * 10

    override fun onCreate() {
        googleApiClient = GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build()
        googleApiClient.connect()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LOG.debug("onStartCommand")
        // Injection runs here rather than in onCreate, so the injected properties throw if read
        // before the first start command.
        SharedComponentObject.getComponent().inject(this)
        // The manager is a per-application instance: the parser, the binding and the helper are
        // set up on the service's first start command only, so a repeated one adds, binds and
        // registers nothing again.
        if (!::beaconManagerHelper.isInitialized) {
            val instanceForApplication = BeaconManager.getInstanceForApplication(this)
            instanceForApplication.beaconParsers.add(BeaconConfig.ESTIMOTE_PARSER)
            instanceForApplication.bind(this)
            beaconManagerHelper = BeaconManagerHelper(this, instanceForApplication, businessConfiguration)
            beaconManagerHelper.onStartCommand()
        }
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // then runs again with a null intent.
        return START_STICKY
    }

    override fun onBeaconServiceConnect() {
        LOG.debug("onBeaconServiceConnect")
        beaconManagerHelper.setupNotifiers()
        beaconManagerHelper.startMonitoringIfNeeded()
        // sample emits at most the latest snapshot per 15-second window, so location updates and
        // welcome checks run no more than once every 15 seconds however often beacons are ranged.
        beaconsSubscription = beaconManagerHelper.beaconsObservable.sample(15L, TimeUnit.SECONDS).subscribe(object : Action1<BeaconsSnapshot> {

            override fun call(snapshot: BeaconsSnapshot) {
                LOG.debug("received BeaconSnapshot(size=" + snapshot.beacons.size + ") from {}", snapshot.date)
                if (userSession.isLoggedIn()) {
                    updateLocationIfNeeded(snapshot)
                    showWelcomeNotificationIfNeeded(snapshot)
                }
            }

        })
    }

    private fun updateLocationIfNeeded(snapshot: BeaconsSnapshot) {
        // Both checks require a logged-in customer; the caller only reaches them after isLoggedIn,
        // and a null customer throws here.
        if (userSession.customer.beaconAutoIdentify == true) {
            apiClientService.updateLocation(snapshot, getLastDeviceLocation())
        }
    }

    private fun showWelcomeNotificationIfNeeded(snapshot: BeaconsSnapshot) {
        if (userSession.customer.storeNotifications == true) {
            if (welcomeNotificationIntervalPassed()) {
                for (branch in repo.branchList) {
                    for (beacon in snapshot.beacons) {
                        // Branches are matched by the beacon's third identifier (minor) converted
                        // to Int; the major value is only logged. The first matching branch and
                        // beacon pair shows the one notification of the interval and ends the pass.
                        if (branch.id == beacon.getId3().toInt().toLong()) {
                            LOG.debug("will show welcome notification for beacon(major=" + beacon.getId2() + ", minor=" + beacon.getId3() + ")")
                            factory.showWelcomeNotification(repo, branch)
                            welcomeNotificationShownTime = System.currentTimeMillis()
                            return
                        }
                    }
                }
            }
        }
    }

    override fun onConnected(p0: Bundle?) {
        LOG.debug("GoogleApiClient onConnected")
    }

    override fun onConnectionSuspended(p0: Int) {
        LOG.debug("GoogleApiClient onConnectionSuspended")
    }

    override fun onConnectionFailed(p0: ConnectionResult) {
        LOG.debug("GoogleApiClient onConnectionFailed")
    }

    private fun getLastDeviceLocation(): Location? {
        // getLastLocation can return null when no fix is known or the client is not connected yet;
        // the location is then sent without a device position.
        val location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient)
        LOG.debug("last device location is " + location)
        return location
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        // The subscription exists only after onBeaconServiceConnect; before that there is none to
        // end.
        beaconsSubscription?.unsubscribe()
        beaconManagerHelper.onDestroy()
        googleApiClient.disconnect()
        super.onDestroy()
    }

    /**
     * The gap enforced is WELCOME_NOTIFICATION_INTERVAL: 60000 * 60 * 10 =
     * 36,000,000 ms, ten hours. With the initial time 0, the first check always passes.
     */
    private fun welcomeNotificationIntervalPassed(): Boolean {
        return welcomeNotificationShownTime + WELCOME_NOTIFICATION_INTERVAL <= System.currentTimeMillis()
    }
}
