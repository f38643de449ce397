/*
 * Keeps the signed-in state in memory and saves each change to UserSessionStore through observable
 * delegates. Construction restores the saved values. Logout resets them along with the Facebook
 * login, cached data and the stored push-token state.
 */
package com.velvetro.pumpa.core

import android.content.Context
import com.facebook.login.LoginManager
import com.velvetro.pumpa.core.model.Customer
import com.velvetro.pumpa.push.RegisterPushTokenTask
import kotlin.properties.Delegates

class UserSession(private val userSessionStore: UserSessionStore, val dataStore: LocalDataStore) {

    companion object {
        val UNAUTHORIZED_CUSTOMER = Customer()
        val INVALID_TOKEN = ""
    }

    // Every change to these properties is persisted through the store.
    var customer: Customer by Delegates.observable(UNAUTHORIZED_CUSTOMER) { _, _, newValue -> userSessionStore.saveCustomer(newValue) }
    var token: String by Delegates.observable(INVALID_TOKEN) { _, _, newValue -> userSessionStore.saveToken(newValue) }
    var facebookAccessToken: String by Delegates.observable(INVALID_TOKEN) { _, _, newValue -> userSessionStore.saveFacebookToken(newValue) }
    var wasTutorialShown: Boolean by Delegates.observable(false) { _, _, newValue -> userSessionStore.saveWasTutorialShown(newValue) }

    /**
     * This block must stay below the property declarations, because restore assigns through the
     * delegates, which exist only once their initializers have run. Each restored value is also
     * written straight back to the store.
     */
    init {
        userSessionStore.restoreUserSession(this)
    }

    /**
     * Login state depends only on whether the customer id is non-null; the token is not checked.
     */
    fun isLoggedIn(): Boolean {
        return customer.id != null
    }

    fun logout(context:Context) {
        logoutFacebook()
        // Each assignment in clearUserSession fires its observer, so the persisted session values
        // are reset as well.
        clearUserSession()
        clearDataCache()
        clearPushTokenTask(context)
    }

    private fun clearDataCache() {
        dataStore.clearAllButConfig()
    }

    private fun clearPushTokenTask(context:Context){
        val preferences = context.getSharedPreferences(RegisterPushTokenTask.SHARED_PREF_NAME, Context.MODE_PRIVATE)
        // commit writes synchronously, unlike the apply used by UserSessionStore.
        preferences.edit().clear().commit()
    }

    private fun clearUserSession() {
        customer = UNAUTHORIZED_CUSTOMER
        token = INVALID_TOKEN
        facebookAccessToken = INVALID_TOKEN
        wasTutorialShown = false
    }

    private fun logoutFacebook() {
        LoginManager.getInstance().logOut()
    }
}
