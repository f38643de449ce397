/*
 * Reads a phone number, puts it into international form using the device's country, and asks the
 * server to send an SMS code to it. On a successful response the normalised number is stored on
 * the host activity and the next registration step follows. An error response shows the server's
 * message, and a failed request shows a generic network error; both of these hide the progress
 * bar. onCreateView injects the dependencies and sets root before onViewCreated and the step
 * callbacks use them. sub lets onDestroyView cancel a pending request.
 */
package com.velvetro.pumpa.signin

import android.os.Bundle
import android.support.v4.app.Fragment
import android.telephony.PhoneNumberFormattingTextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velvetro.pumpa.R
import com.velvetro.pumpa.core.NavigationController
import com.velvetro.pumpa.core.Repository
import com.velvetro.pumpa.core.SharedComponentObject
import com.velvetro.pumpa.core.network.ApiClientService
import com.velvetro.pumpa.utils.DeviceUtils
import com.velvetro.pumpa.utils.MixpanelEvents
import com.velvetro.pumpa.utils.extensions.getSignInWithSmsActivity
import com.velvetro.pumpa.utils.extensions.showSoftKeyboard
import com.velvetro.pumpa.utils.extensions.showToastLong
import javax.inject.Inject
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.phone_number_step.*
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class PhoneNumberStepFragment : Fragment(), RegistrationStep {

    @set:Inject var navigationController: NavigationController by Delegates.notNull()
    @set:Inject var apiService: ApiClientService by Delegates.notNull()
    @set:Inject var repo: Repository by Delegates.notNull()
    @set:Inject var events: MixpanelEvents by Delegates.notNull()

    private var root: View by Delegates.notNull()
    private var sub: Subscription? = null

    /**
     * Logger named after the runtime class of this instance.
     */
    val LOG: Logger = LoggerFactory.getLogger(javaClass)

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        SharedComponentObject.component.inject(this)
        root = inflater!!.inflate(R.layout.phone_number_step, container, false)
        root.setBackgroundColor(repo.config.primaryColorInt)
        return root
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // countryCode.code feeds the formatter below, and countryCode.number becomes the prefix
        // for numbers typed without one.
        val countryCode = DeviceUtils.getCountryCode(this.activity)

        label.text = label.context.getString(R.string.welcome_to, repo.config.name)

        // The formatter reformats the text as it is typed, following the conventions of the given
        // country.
        phoneNumberEditText.addTextChangedListener(PhoneNumberFormattingTextWatcher(countryCode.code))

        phoneNumberNextButton.setOnClickListener {
            getSignInWithSmsActivity().makeProgressBarVisible(root)

            var phoneNumber = phoneNumberEditText.text.toString()

            // Empty input sends no request and shows no message; the progress bar is simply hidden
            // again.
            if (phoneNumber.isEmpty()) {
                getSignInWithSmsActivity().makeProgressBarGone(root)
            } else {
                // bring the number into international "+<country><number>" form
                phoneNumber = phoneNumber.replace("\\s+".toRegex(), "")
                // Whitespace is stripped first, so "00 49 123" becomes "+49123". Any other number
                // without "+" gets the country number prefixed, so "0123" with number 49 becomes
                // "+490123", with its leading 0 kept.
                if (phoneNumber.startsWith("00")) {
                    phoneNumber = "+" + phoneNumber.substring(2)
                } else if (!phoneNumber.startsWith("+")) {
                    phoneNumber = "+" + countryCode.number + phoneNumber
                }

                LOG.debug("final phone number is $phoneNumber")

                // A response with error set is a rejection from the server, and the server's own
                // message is shown to the user.
                sub = apiService.requestSmsCode(phoneNumber).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe({ response ->
                            if (!response.error) {
                                // The normalised number is stored here, not the formatted text
                                // from the field.
                                getSignInWithSmsActivity().phoneNumber = phoneNumber
                                navigationController.nextRegistrationStep()
                            } else {
                                activity.showToastLong(response.message)
                                getSignInWithSmsActivity().makeProgressBarGone(root)
                            }
                        },
                                { error ->
                                    activity.showToastLong(activity.getString(R.string.network_error))
                                    // The throwable is logged alongside the generic toast so the
                                    // cause is not lost.
                                    LOG.error("requestSmsCode failed", error)
                                    getSignInWithSmsActivity().makeProgressBarGone(root)
                                })
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        sub?.unsubscribe()
    }

    /**
     * Hides the progress bar that a successful request leaves visible.
     */
    override fun stepWillBeActive() {
        getSignInWithSmsActivity().makeProgressBarGone(root)
    }

    /**
     * Runs once the step is showing: it focuses the number field with the keyboard and records the
     * screen-opened event.
     */
    override fun stepDidActive() {
        phoneNumberEditText.showSoftKeyboard()
        events.screenOpened(javaClass)
    }

}
