package com.velvetro.pumpa.account

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import com.velvetro.pumpa.AppTest
import com.velvetro.pumpa.R
import com.velvetro.pumpa.dashboard.DashboardActivity
import com.velvetro.pumpa.push.RegisterPushTokenTask
import com.velvetro.pumpa.signin.SignInActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class LogoutTest : AppTest() {

    private val session get() = app.getSharedPreferences("pumpa", 0)
    private val dataStore get() = app.getSharedPreferences("DataStore", 0)
    private val pushToken get() = app.getSharedPreferences(RegisterPushTokenTask.SHARED_PREF_NAME, 0)

    @Test
    fun loggingOutFromTheProfileClearsTheSessionAndOpensSignIn() {
        signIn()
        pushToken.edit().putBoolean("TOKEN_SAVED", true).commit()
        bindPlacerService()
        val dashboard = launch(DashboardActivity::class.java)
        runUntil { dataStore.contains("punchcards") }
        dashboard.findViewById<View>(R.id.avatarImageView).performClick()
        val account = launchNext(dashboard) as AccountActivity
        runUntil { account.findViewById<View>(R.id.logoutButton)?.performClick() == true }
        val confirm = ShadowAlertDialog.getLatestDialog() as AlertDialog
        assertEquals(account.getString(R.string.logout_alert_title), shadowOf(confirm).title)
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        runUntil { !userSession.isLoggedIn() }

        assertEquals("", session.getString("TOKEN", null))
        assertEquals(setOf("config"), dataStore.all.keys)
        assertTrue(pushToken.all.isEmpty())
        assertEquals(SignInActivity::class.java.name, shadowOf(account).nextStartedActivity.component!!.className)
        assertTrue(account.isFinishing && dashboard.isFinishing)
    }

    @Test
    fun unauthorizedAnswerLogsOut() {
        signIn()
        backend.expire(userSession.token)
        bindPlacerService()
        launch(DashboardActivity::class.java)
        runUntil { !userSession.isLoggedIn() }
        assertEquals("", session.getString("TOKEN", null))
    }
}
