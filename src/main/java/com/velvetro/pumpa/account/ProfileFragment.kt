/*
 * Shows the signed-in customer's profile: name, birth date, picture, a credit card button and four
 * switches, all read from the injected UserSession. Dependencies are injected in onCreateView, so
 * they can be used from onViewCreated onward. Each switch sends its new value to ApiClientService
 * when the device is online, and stores it in the session customer only after the request
 * succeeds. Offline or failed requests go through error, which flips the switch back. onResume
 * refreshes the text, the credit card button and the picture each time the screen returns, such as
 * after an edit screen closes.
 */
package com.velvetro.pumpa.account

import android.app.AlertDialog
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import com.velvetro.pumpa.R
import com.velvetro.pumpa.core.NavigationController
import com.velvetro.pumpa.core.SharedComponentObject
import com.velvetro.pumpa.core.UserSession
import com.velvetro.pumpa.core.network.ApiClientService
import com.velvetro.pumpa.utils.extensions.isDeviceOnline
import com.velvetro.pumpa.utils.extensions.showToastLong
import com.squareup.picasso.Picasso
import rx.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.profile.*

import javax.inject.Inject

import kotlin.properties.Delegates

class ProfileFragment : Fragment() {

    /**
     * Delegates.notNull throws if any of these is read before the inject call in onCreateView has
     * set it.
     */
    @set:Inject var navigationController: NavigationController by Delegates.notNull()
    @set:Inject var userSession: UserSession by Delegates.notNull()
    @set:Inject var apiService: ApiClientService by Delegates.notNull()

    // Set while a switch is reverted after a failed update, so the revert does not trigger another update
    private var revertingSwitch = false

    override fun onCreateView(
            inflater: LayoutInflater?, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Injection runs before inflation, so every view callback below can use the injected
        // fields.
        SharedComponentObject.component.inject(this@ProfileFragment)
        return inflater!!.inflate(R.layout.profile, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {

        val ctx = view!!.context

        logoutButton.setOnClickListener {

            AlertDialog.Builder(ctx)
                    .setTitle(ctx.getString(R.string.logout_alert_title))
                    .setPositiveButton(ctx.getString(R.string.yes)) { _, _ ->
                        navigationController.logout(activity as AccountActivity)
                    }
                    .setNegativeButton(ctx.getString(R.string.no)) { _, _ ->
                    }
                    .create()
                    .show()
        }

        profilePictureImageView.setOnClickListener {
            navigationController.showProfilePictureScreen(this.activity)
        }

        editProfileButton.setOnClickListener {
            navigationController.showEditProfileScreen(this.activity)
        }

        // Initial states are set before any listener is attached, so loading them sends no update.
        // Each !! throws if that flag is null in the session.
        emailSwitch.isChecked = userSession.customer.emailNotifications!!

        messagesSwitch.isChecked = userSession.customer.pushNotifications!!

        nearStoreSwitch.isChecked = userSession.customer.storeNotifications!!

        autoIdentifySwitch.isChecked = userSession.customer.beaconAutoIdentify!!

        // compoundButton is the toggled switch and b is its new checked state. Being offline and a
        // failed request both end in the same revert.
        emailSwitch.setOnCheckedChangeListener { compoundButton, b ->
            if (revertingSwitch) return@setOnCheckedChangeListener
            if (ctx.isDeviceOnline()) {
                apiService.updateCustomerEmailNotifications(b).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    {
                        // The session changes only after the server accepts the value, so it keeps
                        // the last confirmed setting.
                        userSession.customer.emailNotifications = b

                    }, {
                        // observeOn moves this callback to the main thread, where error may change
                        // the switch.
                        error(b, compoundButton)
                    })
            } else error(b, compoundButton)
        }

        messagesSwitch.setOnCheckedChangeListener { compoundButton, b ->
            if (revertingSwitch) return@setOnCheckedChangeListener
            if (ctx.isDeviceOnline()) {
                apiService.updateCustomerPushNotifications(b).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    {
                        userSession.customer.pushNotifications = b

                    }, {
                        error(b, compoundButton)
                    })
            } else error(b, compoundButton)
        }

        nearStoreSwitch.setOnCheckedChangeListener { compoundButton, b ->
            if (revertingSwitch) return@setOnCheckedChangeListener
            if (ctx.isDeviceOnline()) {
                apiService.updateCustomerStoreNotifications(b).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    {
                        userSession.customer.storeNotifications = b
                    }, {
                        error(b, compoundButton)
                    })
            } else error(b, compoundButton)
        }

        autoIdentifySwitch.setOnCheckedChangeListener { compoundButton, b ->
            if (revertingSwitch) return@setOnCheckedChangeListener
            if (ctx.isDeviceOnline()) {
                apiService.updateCustomerAutoIdentify(b).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        {
                            userSession.customer.beaconAutoIdentify = b
                        }, {
                    error(b, compoundButton)
                })
            } else error(b, compoundButton)
        }
    }

    /**
     * Setting isChecked in code fires the switch's listener again, and the flag makes that nested
     * call return at once. For example, the user turns email on (b = true) and the request fails,
     * so the switch is set back to false while the flag is true, no second request is sent, and
     * the flag is cleared.
     */
    internal fun error(b: Boolean, compoundButton: CompoundButton) {
        revertingSwitch = true
        compoundButton.isChecked = !b
        revertingSwitch = false
        // The same message is shown whether the device was offline or the server call failed.
        compoundButton.context.showToastLong("Error: The network connection was lost.")
    }

    override fun onResume() {
        super.onResume()

        val customer = userSession.customer

        if (customer.name.isNullOrEmpty()) {
            fullNameTextView.visibility = View.GONE
        } else {
            fullNameTextView.text = userSession.customer.name
            fullNameTextView.visibility = View.VISIBLE
        }

        // A null birth date hides the row, and any date is shown through BirthDateFormat.
        when (customer.getBirthDateDate()) {
            null -> birthDateTextView.visibility = View.GONE
            else -> {
                birthDateTextView.text = BirthDateFormat.format(customer.getBirthDateDate())
                birthDateTextView.visibility = View.VISIBLE
            }
        }

        // The click listener is replaced on each resume, so the button opens the add or edit
        // screen to match whether a card is stored now.
        when (customer.creditCard) {
            null -> {
                creditCardButton.text = getString(R.string.add_credit_card)
                creditCardButton.setOnClickListener {
                    navigationController.showAddCreditCardScreen(activity)
                }
            }
            else -> {
                creditCardButton.text = getString(R.string.edit_credit_card)
                creditCardButton.setOnClickListener {
                    navigationController.showEditCreditCardScreen(activity)
                }
            }
        }

        // The same user icon shows while the image loads and if it fails to load.
        Picasso.with(profilePictureImageView.context).load(userSession.customer.imageUrlResized)
                .placeholder(R.mipmap.icn_userprofile)
                .error(R.mipmap.icn_userprofile)
                .into(profilePictureImageView)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
