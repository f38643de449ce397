/*
 * Sends analytics to Mixpanel. identify links later events and the people profile to the signed-in
 * customer, and screenOpened records a screen view as an event named after the screen.
 */
package com.velvetro.pumpa.utils

import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.velvetro.pumpa.account.AddCreditCardActivity
import com.velvetro.pumpa.account.EditCreditCardActivity
import com.velvetro.pumpa.account.EditCustomerProfileActivity
import com.velvetro.pumpa.account.ProfileFragment
import com.velvetro.pumpa.account.ProfilePictureActivity
import com.velvetro.pumpa.account.ReceiptActivity
import com.velvetro.pumpa.account.RewardsFragment
import com.velvetro.pumpa.account.TransactionsFragment
import com.velvetro.pumpa.core.UserSession
import com.velvetro.pumpa.dashboard.DashboardActivity
import com.velvetro.pumpa.menu.MapActivity
import com.velvetro.pumpa.menu.MenuActivity
import com.velvetro.pumpa.punchcards.PunchcardsActivity
import com.velvetro.pumpa.scanner.BarcodeScannerActivity
import com.velvetro.pumpa.signin.NameStepFragment
import com.velvetro.pumpa.signin.PhoneNumberStepFragment
import com.velvetro.pumpa.signin.ProfilePictureStepFragment
import com.velvetro.pumpa.signin.SignInActivity
import com.velvetro.pumpa.signin.SmsConfirmStepFragment

import javax.inject.Singleton

@Singleton
class MixpanelEvents(private val mixpanelApi: MixpanelAPI) {
    /**
     * Lookup uses the exact class, so a subclass of a listed screen is not matched and falls back
     * to its simple name.
     */
    private val screenNames = mapOf(
            DashboardActivity::class.java to "Dashboard Opened",
            MenuActivity::class.java to "Menu Opened",
            PunchcardsActivity::class.java to "Punchcards Opened",
            ProfileFragment::class.java to "Profile Settings Opened",
            RewardsFragment::class.java to "Rewards Opened",
            TransactionsFragment::class.java to "Transactions Opened",
            ReceiptActivity::class.java to "Receipt Opened",
            MapActivity::class.java to "Locations Opened",
            SignInActivity::class.java to "Sign In Opened",

            BarcodeScannerActivity::class.java to "Barcode Scanner Opened",
            PhoneNumberStepFragment::class.java to "Registration Phone number Opened",
            NameStepFragment::class.java to "Registration Name Opened",
            SmsConfirmStepFragment::class.java to "SMS Code Opened",
            ProfilePictureActivity::class.java to "Edit Avatar Opened",

            ProfilePictureStepFragment::class.java to "Registration Take Avatar Opened",
            EditCustomerProfileActivity::class.java to "Edit Profile Opened",

            AddCreditCardActivity::class.java to "Add Credit Card Opened",
            EditCreditCardActivity::class.java to "Credit Cards Opened")

    /**
     * The customer id string becomes the distinct id for both events and the people profile, so
     * both record under the same user.
     */
    fun identify(userSession: UserSession) {
        val customer = userSession.customer
        val customerId = customer.id.toString()
        mixpanelApi.identify(customerId)
        mixpanelApi.people.identify(customerId)
        // The backslash keeps Kotlin from reading "$name" as a string template; the literal
        // "$name" and "$email" are Mixpanel's reserved profile properties.
        mixpanelApi.people.set("\$name", customer.name)
        mixpanelApi.people.set("\$email", customer.email)
    }

    fun screenOpened(obj: Class<out Any>) {
        // Listed classes use their mapped label, for example DashboardActivity gives "Dashboard
        // Opened"; any other class is tracked under its simple name.
        val screenName = if (screenNames.containsKey(obj)) screenNames[obj] else obj.simpleName
        mixpanelApi.track(screenName, null)
    }
}
