/*
 * Handles incoming GCM push messages. When a user is logged in, it parses the bundle's "data" JSON
 * string into a PushMessage. It then passes that message, the current activity and the background
 * state to NotificationFactory; otherwise it only logs. Dependencies come from the shared
 * component when the service is constructed.
 */
package com.velvetro.pumpa.push

import android.os.Bundle

import com.google.android.gms.gcm.GcmListenerService
import com.google.gson.Gson
import com.velvetro.pumpa.core.NavigationController
import com.velvetro.pumpa.core.SharedComponentObject
import com.velvetro.pumpa.core.UserSession
import com.velvetro.pumpa.notifications.NotificationFactory
import com.velvetro.pumpa.notifications.PunchcardStatus

import javax.inject.Inject

import kotlin.properties.Delegates

import org.slf4j.LoggerFactory

class PushNotificationListener : GcmListenerService() {
    private val LOG = LoggerFactory.getLogger(javaClass)

    /**
     * Gson fills alert and extra by matching JSON field names to these property names.
     */
    data class PushMessage(val alert: String, val extra: PunchcardStatus)

    @set:Inject
    var userSession: UserSession by Delegates.notNull()
    @set:Inject
    var navigationController: NavigationController by Delegates.notNull()
    @set:Inject
    var factory: NotificationFactory by Delegates.notNull()

    init {
        // Injection runs at construction, so the notNull properties are set before
        // onMessageReceived reads them; reading one unset would throw IllegalStateException.
        SharedComponentObject.getComponent().inject(this)
    }

    override fun onMessageReceived(from: String, data: Bundle) {
        if (userSession.isLoggedIn()) {
            val jsonData = data.getString("data")
            val pushMessage = Gson().fromJson(jsonData, PushMessage::class.java)
            LOG.debug(pushMessage.toString())

            val currentActivity = navigationController.getCurrentActivity()
            val appInBackground = navigationController.isAppInBackground()
            factory.showPushNotification(currentActivity, appInBackground, pushMessage)
        } else {
            LOG.debug("received push, but user is not logged in")
        }
    }
}
