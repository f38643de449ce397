/*
 * Declares screen navigation grouped by flow: dashboard, sign in, registration and account.
 * Dashboard, sign-in and registration entry points take the specific activity that starts them,
 * while account screens only need a Context.
 */
package com.velvetro.pumpa.core

import android.app.Activity
import android.content.Context
import com.velvetro.pumpa.account.AccountActivity
import com.velvetro.pumpa.dashboard.DashboardActivity
import com.velvetro.pumpa.notifications.PunchcardStatus
import com.velvetro.pumpa.signin.SignInActivity
import com.velvetro.pumpa.signin.SignInWithSmsActivity

interface NavigationController {

    // Dashboard flow
    fun showLoginScreenIfNeeded(dashboardActivity: DashboardActivity)
    fun showMainScreen(activity: Activity)
    /**
     * The result is nullable, so callers must handle the case where no activity is returned.
     */
    fun getCurrentActivity(): Activity?

    // Sign in flow
    fun showLoginWithSmsScreen(signInActivity: SignInActivity)
    fun showBarcodeScanner(activity: Activity)

    // Registration flow
    fun initRegistrationFlow(signInWithSmsActivity: SignInWithSmsActivity)
    fun onBackRegistrationFlow(signInWithSmsActivity: SignInWithSmsActivity)
    /**
     * Unlike initRegistrationFlow and onBackRegistrationFlow, this and finishRegistration take no
     * activity argument.
     */
    fun nextRegistrationStep()
    fun finishRegistration()

    // Account flow
    fun showAccountScreen(context: Context, pageToOpenIndex: Int = 0)
    fun showMenuScreen(context: Context)
    fun showMapScreen(context: Context)
    /**
     * Status defaults to null, so callers may open this screen without passing a punchcard status.
     */
    fun showPunchcardsScreen(context: Context, status: PunchcardStatus? = null)
    fun showProfilePictureScreen(context: Context)
    fun showEditProfileScreen(context: Context)
    fun showEditCreditCardScreen(context: Context)
    fun showAddCreditCardScreen(context: Context)
    fun showTransactionDetailsScreen(context: Context, transactionId: Long)
    /**
     * Unlike the other show methods this one returns a Boolean; force is false when omitted.
     */
    fun showTutorialScreen(context: Context, force: Boolean = false): Boolean

    fun logout(accountActivity: AccountActivity)

    fun isAppInBackground(): Boolean
}
