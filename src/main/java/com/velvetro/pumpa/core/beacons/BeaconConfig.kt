/*
 * Sets up the AltBeacon parser that matches beacons with 0215 at bytes 2-3, three identifiers and
 * a power byte, and picks how long a ranging result stays valid.
 */
package com.velvetro.pumpa.core.beacons

import com.velvetro.pumpa.core.NavigationController

import org.altbeacon.beacon.BeaconParser

object BeaconConfig {

    var ESTIMOTE_PARSER: BeaconParser = BeaconParser()
            .setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24")
    private var BEACON_RANGE_LIFETIME_BACKGROUND_IN_SECONDS = 120
    private var MILLIS = 1000
    private var BEACON_RANGE_LIFETIME_FOREGROUND_IN_SECONDS = 10

    /**
     * Background gives 120 * 1000 = 120000 ms; foreground gives 10 * 1000 = 10000 ms.
     */
    fun getBeaconRangeLifetimeInMillis(controller: NavigationController): Int =
            if (controller.isAppInBackground()) BEACON_RANGE_LIFETIME_BACKGROUND_IN_SECONDS * MILLIS else BEACON_RANGE_LIFETIME_FOREGROUND_IN_SECONDS * MILLIS
}
