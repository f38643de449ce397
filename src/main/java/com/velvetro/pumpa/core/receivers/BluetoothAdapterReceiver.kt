/*
 * Turns adapter state broadcasts into a Boolean stream: true when the adapter reaches on, false
 * when it reaches off. The stream is a PublishSubject, so subscribers see only states that arrive
 * after they subscribe.
 */
package com.velvetro.pumpa.core.receivers

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import rx.Observable
import rx.subjects.PublishSubject

class BluetoothAdapterReceiver : BroadcastReceiver() {

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(BluetoothAdapterReceiver::class.java.simpleName)
    }

    private val subject = PublishSubject.create<Boolean>()

    val observable: Observable<Boolean> = subject

    override fun onReceive(context: Context, intent: Intent) {
        // With a default of -1, a missing extra matches neither branch, so nothing is emitted.
        // Intermediate turning-on and turning-off states are ignored the same way.
        val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)
        if (state == BluetoothAdapter.STATE_ON) {
            LOG.debug("bluetooth adapter is turned on")
            subject.onNext(true)
        } else if (state == BluetoothAdapter.STATE_OFF) {
            LOG.debug("Bluetooth adapter is turned off")
            subject.onNext(false)
        }
    }
}
