/*
 * Saves and reloads session fields in the private preferences file "pumpa", using one key per
 * field and storing the customer as Gson JSON. UserSession calls the save methods from its
 * property observers and calls restoreUserSession during construction.
 */
package com.velvetro.pumpa.core

import android.content.Context
import com.google.gson.Gson
import com.velvetro.pumpa.core.model.Customer
import javax.inject.Singleton
import org.slf4j.LoggerFactory

@Singleton
class UserSessionStore(context: Context) {

    private val TOKEN = "TOKEN"
    private val FACEBOOK_TOKEN = "FACEBOOK_TOKEN"
    private val CUSTOMER = "CUSTOMER"
    private val WAS_TUTORIAL_SHOWN = "WAS_TUTORIAL_SHOWN"

    private val LOG = LoggerFactory.getLogger(javaClass);

    private val sharedPreferences = context.getSharedPreferences("pumpa", Context.MODE_PRIVATE)

    fun saveToken(token: String) {
        val editor = sharedPreferences.edit()
        editor.putString(TOKEN, token)
        // apply queues the disk write in the background, so this returns before the value is on
        // disk.
        editor.apply()
        LOG.debug("userSession.token updated")
    }

    fun saveFacebookToken(facebookToken: String) {
        val editor = sharedPreferences.edit()
        editor.putString(FACEBOOK_TOKEN, facebookToken)
        editor.apply()
        LOG.debug("userSession.facebookToken updated")
    }

    fun saveCustomer(customer: Customer) {
        val editor = sharedPreferences.edit()
        // The whole customer object becomes a single JSON string under one key.
        val jsonCustomer: String = Gson().toJson(customer)
        editor.putString(CUSTOMER, jsonCustomer)
        editor.apply()
        LOG.debug("userSession.customer=" + customer)
    }

    fun saveWasTutorialShown(wasTutorialShown: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(WAS_TUTORIAL_SHOWN, wasTutorialShown)
        editor.apply()
        LOG.debug("userSession.wasTutorialShown=" + wasTutorialShown)
    }

    /**
     * Each assignment here fires the matching UserSession observer, so every restored value is
     * saved back to these same preferences.
     */
    fun restoreUserSession(userSession: UserSession) {
        userSession.token = sharedPreferences.getString(TOKEN, UserSession.INVALID_TOKEN)
        userSession.facebookAccessToken = sharedPreferences.getString(FACEBOOK_TOKEN, UserSession.INVALID_TOKEN)
        userSession.wasTutorialShown = sharedPreferences.getBoolean(WAS_TUTORIAL_SHOWN, false)
        // The "{}" default means no customer was stored; a customer saved as exactly "{}" is also
        // treated as unauthorized rather than parsed.
        val storedCustomer = sharedPreferences.getString(CUSTOMER, "{}")
        if (storedCustomer != "{}") {
            userSession.customer = Gson().fromJson(storedCustomer, Customer::class.java)
        } else {
            userSession.customer = UserSession.UNAUTHORIZED_CUSTOMER
        }
        // The placeholder form means the customer is only formatted into the message if debug
        // logging is enabled.
        LOG.debug("restore session for customer: {}", userSession.customer)
    }
}
