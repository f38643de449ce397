/*
 * Fetches the GCM instance ID token in a background IntentService and sends it to the server until
 * an acceptance is recorded. A private SharedPreferences flag, TOKEN_SAVED, holds that state. A
 * refresh intent clears it, a successful registerDevice sets it, and any error clears it.
 * Preferences and editor are created in onStartCommand, before the intent reaches onHandleIntent.
 */
package com.velvetro.pumpa.push

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

import com.google.android.gms.iid.InstanceID
import com.velvetro.pumpa.core.BusinessConfiguration
import com.velvetro.pumpa.core.SharedComponentObject
import com.velvetro.pumpa.core.network.ApiClientService
import com.velvetro.pumpa.utils.extensions.LOG

import javax.inject.Inject

import kotlin.properties.Delegates

class RegisterPushTokenTask : IntentService("RegisterPushTokenTask") {
    companion object {
        /**
         * Intent extra key: true marks a token refresh and forces the server registration to run
         * again.
         */
        val TOKEN_REFRESH = "TOKEN_REFRESH"
        val SHARED_PREF_NAME = "RegisterPushTokenTask"
    }

    @set:Inject
    var apiService: ApiClientService by Delegates.notNull()
    @set:Inject
    var businessConfiguration: BusinessConfiguration by Delegates.notNull()

    private val TOKEN_SAVED = "TOKEN_SAVED"
    private var preferences: SharedPreferences by Delegates.notNull()
    private var editor: SharedPreferences.Editor by Delegates.notNull()

    init {
        SharedComponentObject.getComponent().inject(this)
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // These must be set before super queues the intent for onHandleIntent, because the notNull
        // delegates throw if read unset.
        preferences = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
        editor = preferences.edit()
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onHandleIntent(intent: Intent) {
        LOG().debug("start getting token...")

        try {
            val refresh = intent.getBooleanExtra(TOKEN_REFRESH, false)
            if (refresh) {
                LOG().debug("token was refreshed, will be saved on server again")
                setTokenSaved(false)
            }

            val instanceID = InstanceID.getInstance(this)
            val googleProjectNumber = businessConfiguration.getValueForKey("google_project_number")
            // The configured project number is the sender ID, with "GCM" as the scope. A failure
            // here falls into the catch, which clears the flag.
            val token = instanceID.getToken(googleProjectNumber,
                    "GCM", null);
            LOG().debug("token=" + token)


            if (!preferences.getBoolean(TOKEN_SAVED, false)) {
                // The flag becomes true only in the success callback, so after a failed
                // registration the next start tries again.
                apiService.registerDevice(this, token)
                        .subscribe(
                                { resp ->
                                    LOG().debug("token has been saved on server")
                                    setTokenSaved(true)
                                },
                                { err ->
                                    LOG().debug("token hasn't been saved on server", err)
                                    setTokenSaved(false)
                                }
                        )
            } else {
                LOG().debug("token already saved on server")
            }
        } catch (e: Exception) {
            LOG().warn("cannot get token", e)
            setTokenSaved(false)
        }
    }

    private fun setTokenSaved(saved: Boolean) {
        editor.putBoolean(TOKEN_SAVED, saved)
        editor.commit()
    }
}
