/*
 * Shows the dashboard once repository data is ready: a page pager, themed buttons, the user's
 * avatar and the logo. onCreate injects dependencies, registers a logged-in user with Placer,
 * starts push registration, then sets the layout and click handlers. onResume builds the UI at
 * once if all data is loaded, or loads it first and builds the UI one second later. onPause
 * cancels that load. The selected page is kept across pauses in currentDashboardPage and across
 * recreation through the saved bundle, and setupUI reapplies it.
 */
package com.velvetro.pumpa.dashboard

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.support.v4.view.ViewPager

import com.talsanix.client.Placer
import com.velvetro.pumpa.R
import com.velvetro.pumpa.core.BaseActivity
import com.velvetro.pumpa.core.BusinessConfiguration
import com.velvetro.pumpa.core.NavigationController
import com.velvetro.pumpa.core.Repository
import com.velvetro.pumpa.core.SharedComponentObject
import com.velvetro.pumpa.core.UserSession
import com.velvetro.pumpa.core.network.ApiClientService
import com.velvetro.pumpa.push.RegisterPushTokenTask
import com.velvetro.pumpa.utils.ThemeManager
import com.velvetro.pumpa.utils.extensions.showToastLong
import com.squareup.picasso.Picasso
import com.viewpagerindicator.CirclePageIndicator

import de.hdodenhof.circleimageview.CircleImageView

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlin.properties.Delegates

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class DashboardActivity: BaseActivity() {

    /**
     * These fields are set by injection in onCreate. Delegates.notNull makes any read before that
     * throw IllegalStateException.
     */
    @set:Inject
    var navigationController: NavigationController by Delegates.notNull()

    @set:Inject
    var themeManager: ThemeManager by Delegates.notNull()

    @set:Inject
    var repo: Repository by Delegates.notNull()

    @set:Inject
    var apiService: ApiClientService by Delegates.notNull()

    @set:Inject
    var userSession: UserSession by Delegates.notNull()

    @set:Inject
    var businessConfiguration: BusinessConfiguration by Delegates.notNull()

    /**
     * Page that setupUI reselects after rebuilding the pager. It is written on pause and on
     * restore.
     */
    var currentDashboardPage = 0

    /**
     * Pending repository load, kept so onPause can cancel it. It stays null when data was already
     * loaded.
     */
    var sub: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before any injected field is read, because the Placer block below uses
        // userSession and the configuration.
        SharedComponentObject.getComponent().inject(this)

        // PLACER
        Placer.activate(applicationContext)
        if (userSession.isLoggedIn()) {
            // Prefixing with an empty string turns the customer id into a String.
            Placer.setUserId(""+userSession.customer.id)
            val business_id: String = businessConfiguration.getValueForKey("business_id")!!
            var userInfo = mutableMapOf <String, String> (
                    "business_id" to business_id,
                    "environment" to "Production"
            )
            val businessName = repo.config.name
            // business_name is sent only when the config name has non-whitespace text.
            if (businessName.isNotBlank()) {
                userInfo["business_name"] = businessName
            }
            Placer.sendUserInfo(userInfo)
            Placer.showRuntimePermissionsDialog(this)
            startService(Intent(this, RegisterPushTokenTask::class.java))
        }

        navigationController.showLoginScreenIfNeeded(this)
        setContentView(R.layout.dashboard)

        // Hookup basic click handlers
        findViewById<CircleImageView>(R.id.avatarImageView).setOnClickListener {
            navigationController.showAccountScreen(this)
        }
        findViewById<Button>(R.id.accountHistoryButton).setOnClickListener {
            // The 2 goes to showAccountScreen, while the avatar click uses the call's default.
            navigationController.showAccountScreen(this, 2)
        }
        findViewById<ImageView>(R.id.smallLogoImageView).setOnClickListener {
            navigationController.showMenuScreen(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // The loader background takes the primary color as soon as config is available, even while
        // other data is still loading.
        if (repo.configLoaded) {
            findViewById<RelativeLayout>(R.id.dashboardLoaderContent).setBackgroundColor(repo.config.primaryColorInt)
        }
        if (repo.allDataLoaded) {
            setupUI()
        } else {
            // On error, only a toast is shown and the loader stays visible. A later resume retries
            // because allDataLoaded is still false.
            sub = repo.load()
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    setupUI()
                }, {
                    showToastLong("Check your internet connection")
                })
        }
    }

    override fun onPause() {
        // The page is read before unsubscribing so the current page survives the pause.
        currentDashboardPage = findViewById<ViewPager>(R.id.viewPager).currentItem
        // This cancels a load still in flight so setupUI does not run on a paused activity.
        sub?.unsubscribe()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        // The page is saved under dashboardPage and read back in onRestoreInstanceState.
        outState?.putInt("dashboardPage", findViewById<ViewPager>(R.id.viewPager).currentItem)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Restore runs after onCreate and before onResume, so the next setupUI reselects this
        // page.
        currentDashboardPage = savedInstanceState.getInt("dashboardPage")
    }

    private fun setupUI() {
        // The Boolean result sets the reveal delay below.
        val wasShown = navigationController.showTutorialScreen(this)
        // Apply themes
        val themeableViews = listOf(
                findViewById<Button>(R.id.accountHistoryButton),
                findViewById<Button>(R.id.secondMenuButton)
        )
        themeManager.apply(themeableViews)
        // Dashboard Pager
        findViewById<ViewPager>(R.id.viewPager).adapter = DashboardsPagerAdapter(repo.config.dashboardPages, supportFragmentManager)
        findViewById<CirclePageIndicator>(R.id.indicator).setViewPager(findViewById<ViewPager>(R.id.viewPager))
        findViewById<ViewPager>(R.id.viewPager).currentItem = currentDashboardPage

        // User profile picture
        Picasso.with(this)
                .load(repo.userSession.customer.imageUrlResized)
                .placeholder(R.mipmap.icn_userprofile)
                .error(R.mipmap.icn_userprofile)
                .into(findViewById<CircleImageView>(R.id.avatarImageView))

        // Load logo
        Picasso.with(this)
                .load(repo.config.logoUrl)
                .into(findViewById<ImageView>(R.id.smallLogoImageView))

        // Show content on main thread
        val delay: Long = if (wasShown) { 1000 } else { 0 }
        // setupUI runs on the main thread both directly from onResume and through observeOn, so
        // this Handler posts the view swap to the UI thread. If the tutorial was shown, the swap
        // waits 1000 ms instead of 0.
        Handler().postDelayed({
            findViewById<RelativeLayout>(R.id.dashboardContent).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.dashboardLoaderContent).visibility = View.GONE
        }, delay)

        // Set separator color
        findViewById<View>(R.id.separatorView).setBackgroundColor(repo.config.primaryAlphaColorInt)

        // Set second menu button text
        val numberOfPunchcards = repo.punchcardsList.size

        // If 0 - set the text to profile, else, set the text to punchcards
        if (numberOfPunchcards == 0) {
            findViewById<Button>(R.id.secondMenuButton).text = resources.getString(R.string.profile)
        } else {
            findViewById<Button>(R.id.secondMenuButton).text = resources.getString(R.string.punchcards)
        }

        // The listener uses the count captured at setup, so its target matches the button text
        // until setupUI runs again.
        findViewById<Button>(R.id.secondMenuButton).setOnClickListener {
            // For example, an empty punchcards list shows profile and opens the account screen,
            // while three punchcards show punchcards and open that screen.
            if (numberOfPunchcards == 0) {
                navigationController.showAccountScreen(this)
            } else {
                navigationController.showPunchcardsScreen(this)
            }
        }
    }
}
