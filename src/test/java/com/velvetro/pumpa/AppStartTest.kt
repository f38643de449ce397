package com.velvetro.pumpa

import android.view.View
import com.velvetro.pumpa.dashboard.DashboardActivity
import com.velvetro.pumpa.signin.SignInActivity
import kotlinx.android.synthetic.main.sign_in.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The app's start: App, then the launcher activity, as README's start command runs it. */
class AppStartTest : AppTest() {

    @Test
    fun signedOutStartShowsTheSignInScreen() {
        bindPlacerService()
        val dashboard = launch(DashboardActivity::class.java)
        assertTrue(dashboard.isFinishing)

        val signIn = launchNext(dashboard) as SignInActivity
        runUntil { signIn.loaderLinearLayout.visibility == View.GONE }

        val texts = visibleTexts(signIn)
        println("First screen (${signIn.javaClass.simpleName}):\n  " + texts.joinToString("\n  "))
        assertEquals(View.VISIBLE, signIn.smsLoginButton.visibility)
        assertTrue(texts.contains(signIn.getString(R.string.sign_in_with_sms)))
    }
}
