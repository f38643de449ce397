/*
 * Collects card details from a form, sends them to the server, and on success stores a card
 * summary in the user session and closes. onCreate injects dependencies, sets the layout, themes
 * the toolbar and wires the form, in that order. Submitting the form first checks validity, and
 * only a valid form reaches addCreditCardOnServer, which builds the request from the form fields
 * and subscribes to the API call. The success path keeps only the last four digits and the
 * detected card type, never the full number or CVV. The error path logs and shows a toast, and the
 * activity stays open for another try.
 */
package com.velvetro.pumpa.account

import android.os.Bundle
import android.support.v7.widget.Toolbar
import com.velvetro.pumpa.R
import com.velvetro.pumpa.core.BaseActivity
import com.velvetro.pumpa.core.SharedComponentObject
import com.velvetro.pumpa.core.UserSession
import com.velvetro.pumpa.core.model.CreditCard
import com.velvetro.pumpa.core.network.AddCreditCardRequest
import com.velvetro.pumpa.core.network.ApiClientService
import com.velvetro.pumpa.utils.MixpanelEvents
import com.velvetro.pumpa.utils.ThemeManager
import com.velvetro.pumpa.utils.extensions.showToastLong
import com.braintreepayments.cardform.OnCardFormSubmitListener
import com.braintreepayments.cardform.utils.CardType
import com.braintreepayments.cardform.view.CardForm
import javax.inject.Inject
import kotlin.properties.Delegates
import org.slf4j.LoggerFactory
import rx.android.schedulers.AndroidSchedulers

class AddCreditCardActivity : BaseActivity() {

    companion object {
        private val LOG = LoggerFactory.getLogger(AddCreditCardActivity::class.java.simpleName)
    }

    /**
     * These setters are filled by the inject call in onCreate. Reading any of them before that
     * throws IllegalStateException from Delegates.notNull.
     */
    @set:Inject var themeManager: ThemeManager by Delegates.notNull()
    @set:Inject var apiService: ApiClientService by Delegates.notNull()
    @set:Inject var events: MixpanelEvents by Delegates.notNull()
    @set:Inject var userSession: UserSession by Delegates.notNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SharedComponentObject.component.inject(this)

        setContentView(R.layout.add_credit_card)
        themeManager.apply(findViewById<Toolbar>(R.id.toolbar))
        initializeCreditCardForm()
    }

    private fun initializeCreditCardForm() {
        findViewById<CardForm>(R.id.credit_card_form).setRequiredFields(this, true, true, true, false, getString(R.string.save))
        findViewById<CardForm>(R.id.credit_card_form).setOnCardFormSubmitListener(object : OnCardFormSubmitListener {
            override fun onCardFormSubmit() {
                when {
                    findViewById<CardForm>(R.id.credit_card_form).isValid -> addCreditCardOnServer()
                    else -> showToastLong(this@AddCreditCardActivity, getString(R.string.invalid_data_format))
                }
            }
        })
    }

    private fun addCreditCardOnServer() {
        // Spaces are removed so the value sent and the type detection both see digits only, for
        // example "4111 1111 1111 1111" becomes "4111111111111111".
        val cardNumber = findViewById<CardForm>(R.id.credit_card_form).cardNumber.replace(" ", "")
        val cvv = findViewById<CardForm>(R.id.credit_card_form).cvv
        val expirationMonth = findViewById<CardForm>(R.id.credit_card_form).expirationMonth
        val expirationYear = findViewById<CardForm>(R.id.credit_card_form).expirationYear
        // The name of the detected CardType enum constant is both sent to the server and stored
        // locally as the provider name.
        val cardProviderName = CardType.forCardNumber(cardNumber).name

        val addCreditCardRequest = AddCreditCardRequest(cardNumber, cvv, expirationMonth, expirationYear, cardProviderName)
        apiService.addCreditCard(addCreditCardRequest).observeOn(AndroidSchedulers.mainThread()).subscribe({ response ->
            val last4Digits = cardNumber.substring(cardNumber.length - 4)
            // The local copy gets id 0. EditCreditCardActivity later reads this session value and
            // requires it to be non-null.
            userSession.customer.creditCard = CreditCard(0, last4Digits, cardProviderName)
            LOG.debug("Credit card has been added.")
            finish()
        }, { error ->
            LOG.debug("Could not add credit card.")
            showToastLong(this, getString(R.string.failed_to_add_credit_card))
        })
    }
}
