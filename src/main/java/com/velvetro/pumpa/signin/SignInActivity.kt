/*
 * Shows the sign-in screen: it clears the repository, styles and wires the Facebook login button,
 * and covers the screen with an invitation overlay picked for the current time. Facebook's result
 * returns through onActivityResult into callbackManager, which calls the registered callback; on
 * success the token is sent to apiService and the main screen opens. onResume loads the config if
 * it is not already loaded, then reveals the buttons and logo, and onPause cancels a pending load.
 * Injection in onCreate must come before any injected field is read.
 */
package com.velvetro.pumpa.signin

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.velvetro.pumpa.R
import com.velvetro.pumpa.core.BaseActivity
import com.velvetro.pumpa.core.NavigationController
import com.velvetro.pumpa.core.Repository
import com.velvetro.pumpa.core.SharedComponentObject
import com.velvetro.pumpa.core.network.ApiClientService
import com.velvetro.pumpa.utils.ThemeManager
import com.velvetro.pumpa.utils.extensions.LOG
import com.velvetro.pumpa.utils.extensions.dpToPx
import com.velvetro.pumpa.utils.extensions.showToastLong
import com.squareup.picasso.Picasso
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.sign_in.*
import org.joda.time.DateTime
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class SignInActivity : BaseActivity() {

    /**
     * Delegates.notNull throws when read before it is set, so every injected field must be
     * assigned by the inject call in onCreate before use.
     */
    @set:Inject var navigationController : NavigationController by Delegates.notNull()
    @set:Inject var apiService : ApiClientService by Delegates.notNull()
    @set:Inject var repo : Repository by Delegates.notNull()
    @set:Inject var themeManager: ThemeManager by Delegates.notNull()

    var callbackManager: CallbackManager by Delegates.notNull<CallbackManager>()
    var sub: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SharedComponentObject.getComponent().inject(this)

        repo.clear()

        setContentView(R.layout.sign_in)
        styleFacebookButton()

        callbackManager = CallbackManager.Factory.create()
        // Only the user_friends read permission is requested.
        loginButton.setReadPermissions("user_friends")
        loginButton.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult?) {
                LOG().debug("facebook onSuccess callback")
                // The token is exchanged with the backend, and both outcomes are handled on the
                // main thread because they touch the UI.
                apiService.signInWithFacebookToken(loginResult!!.accessToken.token)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                {
                                    navigationController.showMainScreen(this@SignInActivity)
                                },
                                {
                                    LOG().warn("facebook login failed", it)
                                    Toast.makeText(this@SignInActivity, "validation failed: ${it.message}", Toast.LENGTH_LONG).show()
                                })

            }

            override fun onCancel() {
                LOG().debug("onCancel")
            }

            override fun onError(error: FacebookException?) {
                LOG().error("onError", error)
            }
        })

        smsLoginButton.setOnClickListener { navigationController.showLoginWithSmsScreen(this) }

        // InvitationFactory.get returns four components in this order: overlay color, alpha, text
        // and image resource.
        val (overlayColor, overlayAlpha, invitationText, invitationImage) = InvitationFactory.get(this, DateTime())

        overlayView.setBackgroundColor(overlayColor)
        // The overlay stays over the content until hideLoaderAndShowButtons sets it to GONE.
        overlayView.alpha = overlayAlpha
        invitationTextView.text = invitationText
        invitationImageView.setImageResource(invitationImage)
    }

    override fun onResume() {
        super.onResume()
        if (repo.configLoaded) {
            hideLoaderAndShowButtons()
        } else {
            // The subscription is kept so onPause can cancel it. The one-second delay means the
            // buttons appear no sooner than a second after the config arrives. On error the loader
            // stays visible, because hideLoaderAndShowButtons is never called.
            sub = repo.loadConfigOnly()
                    .delay(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { hideLoaderAndShowButtons() },
                            {
                                showToastLong("Check your internet connection")
                                LOG().error(it.message, it)
                            }
                    )
        }
    }

    override fun onPause() {
        // Unsubscribing stops hideLoaderAndShowButtons from running on a paused screen, and the
        // next onResume retries the load if the config is still not loaded.
        sub?.unsubscribe()
        super.onPause()
    }

    private fun hideLoaderAndShowButtons() {

        // The theme is applied only to the SMS button; the Facebook button keeps its own styling.
        themeManager.apply(listOf(smsLoginButton))

        loaderLinearLayout.visibility = View.GONE
        loginButton.visibility = View.VISIBLE
        smsLoginButton.visibility = View.VISIBLE
        overlayView.visibility = View.GONE

        // repo.config can be read here because this runs only after configLoaded was true or the
        // load finished.
        Picasso.with(this@SignInActivity).load(repo.config.logoUrl).into(logoImageView)
    }

    private fun styleFacebookButton() {
        // Removes the Facebook icon, then sets 18dp of vertical padding and a fixed height of
        // 58dp.
        loginButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        val padding = dpToPx(18)
        loginButton.setPadding(0, padding, 0, padding)
        val params = loginButton.layoutParams
        params.height = dpToPx(58)
        loginButton.layoutParams = params
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This forwarding is what triggers the FacebookCallback registered in onCreate; without it
        // the login result is never delivered.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }
}
