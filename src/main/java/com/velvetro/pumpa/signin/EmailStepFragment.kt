/*
 * Provides the sign-in step that collects an email address. On a button click it stores the typed
 * text on the hosting sign-in activity and asks the navigation controller for the next
 * registration step. Injection runs in onCreateView, so the controller is already set when
 * onViewCreated wires the click listener.
 */
package com.velvetro.pumpa.signin

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velvetro.pumpa.R
import com.velvetro.pumpa.core.NavigationController
import com.velvetro.pumpa.core.SharedComponentObject
import com.velvetro.pumpa.utils.extensions.getSignInWithSmsActivity
import kotlinx.android.synthetic.main.email_step.*
import javax.inject.Inject
import kotlin.properties.Delegates

class EmailStepFragment : Fragment() {

    @set:Inject
    var navigationController: NavigationController by Delegates.notNull()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        SharedComponentObject.getComponent().inject(this)
        return inflater!!.inflate(R.layout.email_step, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        emailNextButton.setOnClickListener {
            // The text is stored without validation, so an empty field is passed on as an empty
            // string.
            getSignInWithSmsActivity(this).email = emailEditText.text.toString()
            navigationController.nextRegistrationStep()
        }
    }
}
