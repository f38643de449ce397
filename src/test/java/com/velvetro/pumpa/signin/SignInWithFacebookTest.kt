package com.velvetro.pumpa.signin

import com.velvetro.pumpa.AppTest
import com.velvetro.pumpa.dashboard.DashboardActivity
import kotlinx.android.synthetic.main.sign_in.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class SignInWithFacebookTest : AppTest() {

    @Test
    fun facebookTokenSignsInOrTheFailureShows() {
        val signIn = launch(SignInActivity::class.java)
        runUntil { signIn.loginButton.isShown }

        // the backend can't be reached
        System.setProperty("pumpa.endpoint", "http://127.0.0.1:1")
        try {
            signIn.apiService = apiService
        } finally {
            System.setProperty("pumpa.endpoint", backend.url())
        }
        signIn.loginButton.performClick()
        runUntil { ShadowToast.getTextOfLatestToast()?.startsWith("validation failed") == true }
        assertTrue(!userSession.isLoggedIn() && !signIn.isFinishing)

        signIn.apiService = apiService
        signIn.loginButton.performClick()
        runUntil { signIn.isFinishing }
        assertEquals(DashboardActivity::class.java.name, shadowOf(signIn).nextStartedActivity.component!!.className)
        val session = app.getSharedPreferences("pumpa", 0)
        assertTrue(userSession.isLoggedIn() && session.getString("FACEBOOK_TOKEN", "") != "")
        assertEquals(userSession.token, session.getString("TOKEN", ""))
        assertEquals(userSession.customer.id, apiService.getCustomer().toBlocking().single().id)
    }
}
