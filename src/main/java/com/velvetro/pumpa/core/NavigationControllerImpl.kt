/*
 * Routes the app between screens by starting Intents, and finishes the caller wherever the new
 * screen replaces it. It also acts as an activity lifecycle listener. From those callbacks it
 * tracks the resumed activity, holds the dashboard and sign-in activities so they can be closed
 * later, and counts resumed minus paused activities. The registration flow drives a ViewPager of
 * steps, and initRegistrationFlow must run before the other registration methods. The next,
 * previous and finish methods move a step counter, which changeRegistrationPage turns into a page
 * change or, once it reaches the step count, into opening the dashboard.
 */
package com.velvetro.pumpa.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import com.velvetro.pumpa.R
import com.velvetro.pumpa.account.AccountActivity
import com.velvetro.pumpa.account.AddCreditCardActivity
import com.velvetro.pumpa.account.EditCreditCardActivity
import com.velvetro.pumpa.account.EditCustomerProfileActivity
import com.velvetro.pumpa.account.ProfilePictureActivity
import com.velvetro.pumpa.account.ReceiptActivity
import com.velvetro.pumpa.dashboard.DashboardActivity
import com.velvetro.pumpa.menu.MapActivity
import com.velvetro.pumpa.menu.MenuActivity
import com.velvetro.pumpa.notifications.PunchcardStatus
import com.velvetro.pumpa.punchcards.PunchcardsActivity
import com.velvetro.pumpa.scanner.BarcodeScannerActivity
import com.velvetro.pumpa.signin.RegistrationStepsPagerAdapter
import com.velvetro.pumpa.signin.SignInActivity
import com.velvetro.pumpa.signin.SignInWithSmsActivity
import com.velvetro.pumpa.tutorial.TutorialActivity
import com.velvetro.pumpa.utils.MixpanelEvents
import com.velvetro.pumpa.utils.ThemeManager
import javax.inject.Singleton
import org.slf4j.LoggerFactory

/**
 * Because one instance serves every screen, the activity references and registration counter below
 * are shared state, not per-screen state.
 */
@Singleton
class NavigationControllerImpl(
        val userSession: UserSession,
        val themeManager: ThemeManager,
        val events: MixpanelEvents
) : NavigationController, Application.ActivityLifecycleCallbacks {

    private val LOG = LoggerFactory.getLogger(NavigationControllerImpl::class.java.simpleName)

    /**
     * Stays null until initRegistrationFlow runs, and the registration methods throw while it is
     * null.
     */
    private var viewPager: ViewPager? = null
    /**
     * Holds the index of the step to show, and a value equal to the adapter's page count means
     * registration is complete.
     */
    private var registrationStepCounter = 0
    /**
     * This field and signInActivity are set in onActivityCreated and cleared in
     * onActivityDestroyed, so each holds a live instance or null.
     */
    private var dashboardActivity: Activity? = null
    private var signInActivity: Activity? = null
    private var currentActivity: Activity? = null
    /**
     * Counts resumed minus paused activities, so with one activity on screen it is 1 and after
     * that activity pauses it is 0.
     */
    private var counter = 0

    /**
     * When logged out, the dashboard is finished after starting sign-in so that Back cannot return
     * to it. When logged in, the session is only identified to analytics.
     */
    override fun showLoginScreenIfNeeded(dashboardActivity: DashboardActivity) {
        if (!userSession.isLoggedIn()) {
            LOG.debug("user isn't logged in")
            showSignInScreen(dashboardActivity)
            dashboardActivity.finish()
        } else {
            events.identify(userSession)
            LOG.debug("user is logged in")
        }
    }

    override fun showMainScreen(activity: Activity) {
        activity.startActivity(Intent(activity, DashboardActivity::class.java))
        activity.finish()
    }

    private fun showSignInScreen(activity: Activity) {
        activity.startActivity(Intent(activity, SignInActivity::class.java))
        // The transition override has to follow startActivity to apply to that launch.
        activity.overridePendingTransition(R.anim.top_in, R.anim.top_out)
    }

    override fun logout(accountActivity: AccountActivity) {
        userSession.logout(accountActivity)
        showSignInScreen(accountActivity)
        accountActivity.finish()
        // The dashboard can still sit below the account screen, so it is finished too, leaving
        // sign-in as the only screen.
        dashboardActivity?.finish()
    }

    override fun showAccountScreen(context: Context, pageToOpenIndex: Int) {
        val intent = Intent(context, AccountActivity::class.java)
        intent.putExtra(AccountActivity.PAGE_TO_OPEN_INDEX, pageToOpenIndex)
        context.startActivity(intent)
    }

    override fun showPunchcardsScreen(context: Context, status: PunchcardStatus?) {
        val intent = Intent(context, PunchcardsActivity::class.java)
        // With a null status no extra is put, so the receiving activity finds no value under that
        // key.
        if (status != null) {
            intent.putExtra(PunchcardsActivity.RECREATE_PUNCHCARD_STATUS, status)
        }
        context.startActivity(intent)
    }

    override fun showMenuScreen(context: Context) {
        context.startActivity(Intent(context, MenuActivity::class.java))
    }

    override fun showMapScreen(context: Context) {
        context.startActivity(Intent(context, MapActivity::class.java))
    }

    override fun showLoginWithSmsScreen(signInActivity: SignInActivity) {
        signInActivity.startActivity(Intent(signInActivity, SignInWithSmsActivity::class.java))
    }

    override fun showBarcodeScanner(activity: Activity) {
        // The scan result comes back to this activity's onActivityResult under
        // SCAN_RESULT_REQUEST_CODE.
        activity.startActivityForResult(Intent(activity, BarcodeScannerActivity::class.java),
                BarcodeScannerActivity.SCAN_RESULT_REQUEST_CODE)
    }

    override fun showProfilePictureScreen(context: Context) {
        context.startActivity(Intent(context, ProfilePictureActivity::class.java))
    }

    override fun showTransactionDetailsScreen(context: Context, transactionId: Long) {
        val intent = Intent(context, ReceiptActivity::class.java)
        intent.putExtra(ReceiptActivity.TRANSACTION_ID_EXTRA, transactionId)
        context.startActivity(intent)
    }

    override fun showEditProfileScreen(context: Context) {
        context.startActivity(Intent(context, EditCustomerProfileActivity::class.java))
    }

    override fun showAddCreditCardScreen(context: Context) {
        context.startActivity(Intent(context, AddCreditCardActivity::class.java))
    }

    override fun showEditCreditCardScreen(context: Context) {
        context.startActivity(Intent(context, EditCreditCardActivity::class.java))
    }

    /**
     * Returns whether the tutorial was started, and the flag set afterwards makes later non-forced
     * calls return false.
     */
    override fun showTutorialScreen(context: Context, force: Boolean): Boolean {
        val shouldShow = force || !userSession.wasTutorialShown
        if (shouldShow) {
            context.startActivity(Intent(context, TutorialActivity::class.java))
            userSession.wasTutorialShown = true
        }
        return shouldShow
    }

    // Registration flow

    override fun initRegistrationFlow(signInWithSmsActivity: SignInWithSmsActivity) {
        // The activity's layout must contain viewPager with a RegistrationStepsPagerAdapter, or
        // these casts fail. The adapter is read once here and kept by the listener.
        viewPager = signInWithSmsActivity.findViewById(com.velvetro.pumpa.R.id.viewPager) as ViewPager
        val adapter = viewPager!!.adapter as RegistrationStepsPagerAdapter

        viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // do nothing
            }

            override fun onPageSelected(page: Int) {
                // This reads the pager's currentItem rather than the page argument, so the step
                // notified is the one the pager now reports; the counter follows it, also when a
                // recreated activity's pager restores its page.
                registrationStepCounter = viewPager!!.currentItem
                adapter.getItemAsRegistrationStep(viewPager!!.currentItem).stepWillBeActive()
            }

            override fun onPageScrollStateChanged(state: Int) {
                // stepDidActive fires only once a swipe or programmatic move has settled.
                if (state == ViewPager.SCROLL_STATE_IDLE) adapter.getItemAsRegistrationStep(viewPager!!.currentItem).stepDidActive()
            }
        })
        // Starts counting from the first step whatever page the pager shows at this point.
        registrationStepCounter = 0
    }

    /**
     * For example, with 3 pages and the counter at 2, the counter becomes 3, equals the count, and
     * the dashboard opens instead of a page change.
     */
    override fun nextRegistrationStep() {
        if (viewPager == null) {
            throw RuntimeException("viewPager is null. Call initRegistrationFlow to setup viewPager")
        }
        registrationStepCounter++
        changeRegistrationPage()
    }

    /**
     * Skips any remaining steps by setting the counter straight to the page count, which makes
     * changeRegistrationPage open the dashboard.
     */
    override fun finishRegistration() {
        registrationStepCounter = registrationStepCount()
        changeRegistrationPage()
    }

    /**
     * On the first page Back leaves the flow and resets the counter. Otherwise it moves back one
     * step.
     */
    override fun onBackRegistrationFlow(signInWithSmsActivity: SignInWithSmsActivity) {
        if (viewPager!!.currentItem == 0) {
            registrationStepCounter = 0
            signInWithSmsActivity.finish()
        } else previousRegistrationStep()
    }

    fun previousRegistrationStep() {
        if (viewPager == null) {
            throw RuntimeException("viewPager is null. Call initRegistrationFlow to setup viewPager")
        }
        registrationStepCounter--
        changeRegistrationPage()
    }

    /**
     * The sign-in activity is finished as well, so it does not stay underneath the dashboard after
     * registration.
     */
    private fun changeRegistrationPage() {
        if (registrationStepCounter == registrationStepCount()) {
            // Assumes the pager was inflated with an Activity as its context.
            val activity = viewPager?.context as Activity
            showMainScreen(activity)
            activity.finish()
            signInActivity?.finish()
        } else {
            // Setting currentItem makes the listener's callbacks tell the newly selected step it
            // is becoming active.
            viewPager?.currentItem = registrationStepCounter
        }
    }

    private fun registrationStepCount(): Int {
        return viewPager!!.adapter!!.count
    }

    /**
     * True when no activity is currently resumed.
     */
    override fun isAppInBackground() = counter == 0


    // lifecycle callbacks

    override fun onActivityResumed(activity: Activity) {
        LOG.debug("{} resumed", activity.javaClass.simpleName)
        currentActivity = activity
        // Raised on every resume and lowered on every pause, so the count tracks resumed
        // activities.
        counter++
        themeManager.applyStatusBarColor(activity)

        // HubActivity instances are left out of the screen-opened analytics.
        if(activity !is HubActivity){
            events.screenOpened(activity.javaClass)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        LOG.debug("{} paused", activity.javaClass.simpleName)

        counter--
        if (counter == 0) {
            // Once nothing is resumed, getCurrentActivity returns null rather than a paused
            // activity.
            currentActivity = null
        }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        LOG.debug("{} created", activity.javaClass.simpleName)

        // Only these two activity types are tracked, because logout and the end of registration
        // must be able to finish them.
        if (activity is DashboardActivity) {
            dashboardActivity = activity
        } else if (activity is SignInActivity) {
            signInActivity = activity
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        LOG.debug("{} destroyed", activity.javaClass.simpleName)

        if (activity is DashboardActivity) {
            dashboardActivity = null
        } else if (activity is SignInActivity) {
            signInActivity = null
        }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle?) {}

    /**
     * Returns the most recently resumed activity, or null when every activity has paused.
     */
    override fun getCurrentActivity(): Activity? = currentActivity
}
