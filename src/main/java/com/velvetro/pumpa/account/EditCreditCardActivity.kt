/*
 * Shows the session's saved card as its provider icon and last four digits, and lets the user
 * delete it after confirming. onCreate injects dependencies and then reads
 * userSession.customer.creditCard, which must be non-null or the !! throws. The delete button
 * opens a yes/no dialog, and only yes calls the server. Only a successful response clears the
 * session card and closes the screen. A failed call logs, shows a toast and leaves both the card
 * and the screen in place.
 */
package com.velvetro.pumpa.account

import android.app.AlertDialog
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.velvetro.pumpa.R
import com.velvetro.pumpa.core.BaseActivity
import com.velvetro.pumpa.core.SharedComponentObject
import com.velvetro.pumpa.core.UserSession
import com.velvetro.pumpa.core.network.ApiClientService
import com.velvetro.pumpa.utils.MixpanelEvents
import com.velvetro.pumpa.utils.ThemeManager
import com.velvetro.pumpa.utils.extensions.showToastLong
import javax.inject.Inject
import kotlin.properties.Delegates
import org.slf4j.LoggerFactory
import rx.android.schedulers.AndroidSchedulers

class EditCreditCardActivity : BaseActivity() {

    companion object {
        private val LOG = LoggerFactory.getLogger(EditCreditCardActivity::class.java.simpleName)
    }

    @set:Inject var themeManager: ThemeManager by Delegates.notNull()
    @set:Inject var events: MixpanelEvents by Delegates.notNull()
    @set:Inject var apiService: ApiClientService by Delegates.notNull()
    @set:Inject var userSession: UserSession by Delegates.notNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before themeManager and userSession are read, because the notNull
        // delegates throw until injection sets them.
        SharedComponentObject.component.inject(this)

        setContentView(R.layout.edit_credit_card)
        themeManager.apply(findViewById<Toolbar>(R.id.toolbar))

        val creditCard = userSession.customer.creditCard!!
        findViewById<ImageView>(R.id.cardImageView).setImageResource(creditCard.getProviderIconResource())
        findViewById<TextView>(R.id.last4DigitsTextView).text = creditCard.last4Digits

        addDeleteButtonOnClickListener()
    }

    private fun addDeleteButtonOnClickListener() {
        findViewById<Button>(R.id.deleteCreditCardButton).setOnClickListener {
            askIfDeleteTheCreditCard()
        }
    }

    private fun askIfDeleteTheCreditCard() {
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.delete_credit_card))
                .setMessage(getString(R.string.are_you_sure))

                .setPositiveButton(getString(R.string.yes), { dialog, whichButton -> deleteCreditCardOnServer() })
                .setNegativeButton(getString(R.string.no), { dialog, whichButton -> })
                .create()
                .show()
    }

    private fun deleteCreditCardOnServer() {
        apiService.deleteCreditCard().observeOn(AndroidSchedulers.mainThread()).subscribe({ response ->
            userSession.customer.creditCard = null
            LOG.debug("Deleted credit card.")
            finish()
        }, { error ->
            LOG.debug("Could not delete credit card.")
            showToastLong(this, getString(R.string.failed_to_add_credit_card))
        })
    }
}
