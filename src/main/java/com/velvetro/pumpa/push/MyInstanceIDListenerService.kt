/*
 * On an instance ID token refresh, starts RegisterPushTokenTask with its refresh flag, so the new
 * token is registered again.
 */
package com.velvetro.pumpa.push

import android.content.Intent

import com.google.android.gms.iid.InstanceIDListenerService

class MyInstanceIDListenerService : InstanceIDListenerService() {
    override fun onTokenRefresh() {
        val intent = Intent(this, RegisterPushTokenTask::class.java)
        intent.putExtra(RegisterPushTokenTask.TOKEN_REFRESH, true)
        startService(intent)
    }
}
