/*
 * Collects the customer's name, sends it to the server and, when the server answers, copies the
 * returned name into the user session and the host activity before moving on to the next
 * registration step. onCreateView must run first: it injects the dependencies and sets root, and
 * the click handler and stepWillBeActive both rely on them. The click handler keeps the request's
 * subscription in sub so onDestroyView can cancel it. stepDidActive opens the keyboard and records
 * a screen-opened event.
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
import com.velvetro.pumpa.core.UserSession
import com.velvetro.pumpa.core.network.ApiClientService
import com.velvetro.pumpa.utils.MixpanelEvents
import com.velvetro.pumpa.utils.extensions.getSignInWithSmsActivity
import com.velvetro.pumpa.utils.extensions.showSoftKeyboard
import com.velvetro.pumpa.utils.extensions.showToastLong
import javax.inject.Inject
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.name_step.*
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class NameStepFragment : Fragment(), RegistrationStep {

    /**
     * Set by the inject call in onCreateView. Reading any of these notNull properties before that
     * call throws IllegalStateException.
     */
    @set:Inject var navigationController: NavigationController by Delegates.notNull()
    @set:Inject var apiClientService: ApiClientService by Delegates.notNull()
    @set:Inject var userSession: UserSession by Delegates.notNull()
    @set:Inject var repo: Repository by Delegates.notNull()
    @set:Inject var events: MixpanelEvents by Delegates.notNull()

    /**
     * Assigned in onCreateView and passed as the view to every progress-bar call.
     */
    private var root: View by Delegates.notNull()
    /**
     * Holds only the most recent request's subscription, and each tap replaces it.
     */
    private var sub: Subscription? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        SharedComponentObject.component.inject(this)
        root = inflater!!.inflate(R.layout.name_step, container, false)
        root.setBackgroundColor(repo.config.primaryColorInt)
        return root
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        nameNextButton.setOnClickListener {
            // On success the spinner stays on until stepWillBeActive hides it, so it also covers the
            // move to the next step; a failure hides it so the user can try again.
            getSignInWithSmsActivity().makeProgressBarVisible(root)
            // observeOn delivers both callbacks on the main thread, which the view, toast and
            // navigation calls below need.
            sub = apiClientService.updateCustomerName(nameEditText.text.toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ customer ->
                        userSession.customer.name = customer.name
                        // The name stored here comes from the server's reply, not from the text
                        // that was typed.
                        getSignInWithSmsActivity().name = customer.name
                        navigationController.nextRegistrationStep()
                    }, {
                        activity.showToastLong(activity.getString(R.string.network_error))
                        getSignInWithSmsActivity().makeProgressBarGone(root)
                    })
        }
    }

    override fun stepWillBeActive() {
        getSignInWithSmsActivity().makeProgressBarGone(root)
    }

    override fun stepDidActive() {
        nameEditText.showSoftKeyboard()
        events.screenOpened(javaClass)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unsubscribing stops any late callback from reaching root or activity after the view is
        // gone.
        sub?.unsubscribe()
    }
}
