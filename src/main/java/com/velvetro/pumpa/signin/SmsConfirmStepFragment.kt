/*
 * Runs the SMS code step of sign-in: once four characters are typed, it signs in with the host's
 * phone number and moves the registration flow on. Dependencies are injected in onCreateView, so
 * they are set only after the view exists. A failed sign-in shows a toast and hides the progress
 * bar, and the field keeps listening for new input. The resend link requests a fresh code and
 * keeps its subscription in sub so that onDestroyView can cancel it.
 */
package com.velvetro.pumpa.signin

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velvetro.pumpa.R
import com.velvetro.pumpa.core.NavigationController
import com.velvetro.pumpa.core.Repository
import com.velvetro.pumpa.core.SharedComponentObject
import com.velvetro.pumpa.core.network.ApiClientService
import com.velvetro.pumpa.utils.MixpanelEvents
import com.velvetro.pumpa.utils.extensions.signInWithSmsActivity
import com.velvetro.pumpa.utils.extensions.showSoftKeyboard
import com.velvetro.pumpa.utils.extensions.showToastLong
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.sms_confirm_step.*
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.android.widget.WidgetObservable

class SmsConfirmStepFragment : Fragment(), RegistrationStep {

    @set:Inject
    var navigationController: NavigationController by Delegates.notNull()
    @set:Inject
    var apiService: ApiClientService by Delegates.notNull()
    @set:Inject
    var repo: Repository by Delegates.notNull()
    @set:Inject
    var events: MixpanelEvents by Delegates.notNull()

    /**
     * Set in onCreateView; reading it earlier throws IllegalStateException.
     */
    private var root: View by Delegates.notNull()

    val LOG: Logger = LoggerFactory.getLogger(javaClass)

    var sub: Subscription? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        SharedComponentObject.component.inject(this)
        root = inflater!!.inflate(R.layout.sms_confirm_step, container, false)
        root.setBackgroundColor(repo.config.primaryColorInt)
        return root
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        WidgetObservable.text(smsEditText)
                // only a complete 4-character code is sent
                .filter {
                    // For example, "123" is dropped and "1234" passes; a fifth character makes the
                    // length 5, so it is dropped too.
                    it.text().length == 4
                }
                .delay(400, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    signInWithSmsActivity.makeProgressBarVisible(root)
                    // Throws if the host activity has no phone number yet.
                    apiService.signInWithSmsCode(signInWithSmsActivity.phoneNumber!!, it.text().toString())
                            .observeOn(AndroidSchedulers.mainThread())
                            // a failed sign-in yields null, which is filtered out below
                            .onErrorReturn {
                                signInWithSmsActivity.makeProgressBarGone(root)
                                activity.showToastLong(activity.getString(R.string.wrong_sms))
                                // The null ends only this attempt's inner stream; the outer filter
                                // drops it, so typing a new code still triggers sign-in.
                                null
                            }
                }
                .filter { it != null }
                .delay(400, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // initialized being null or false leads to the next step; only true finishes
                    // registration.
                    if (it.initialized != null && it.initialized!!) {
                        navigationController.finishRegistration()
                    } else {
                        navigationController.nextRegistrationStep()
                    }
                }
        resendCodeTextView.setOnClickListener {
            signInWithSmsActivity.makeProgressBarVisible(root)
            sub = apiService.requestSmsCode(signInWithSmsActivity.phoneNumber!!)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        if (result.error) {
                            activity.showToastLong(result.message)
                        }
                        signInWithSmsActivity.makeProgressBarGone(root)
                    }, {e ->
                        activity.showToastLong(activity.getString(R.string.network_error))
                        LOG.error("requestSmsCode failed", e)
                        signInWithSmsActivity.makeProgressBarGone(root)
                    })

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        sub?.unsubscribe()
    }

    override fun stepWillBeActive() {
        // The empty text fails the length check, so resetting the field never sends a request.
        smsEditText.setText("")
        signInWithSmsActivity.makeProgressBarGone(root)
    }

    override fun stepDidActive() {
        smsEditText.showSoftKeyboard()
        events.screenOpened(javaClass)
    }
}
