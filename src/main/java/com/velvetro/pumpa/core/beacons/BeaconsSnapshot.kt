/*
 * Pairs one non-empty ranging result with the time it was received.
 */
package com.velvetro.pumpa.core.beacons

import java.util.Date

import org.altbeacon.beacon.Beacon

data class BeaconsSnapshot(val beacons: Collection<Beacon>, val date: Date)
