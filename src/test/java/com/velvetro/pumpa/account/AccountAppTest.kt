package com.velvetro.pumpa.account

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import com.velvetro.pumpa.AppTest
import com.velvetro.pumpa.R
import com.velvetro.pumpa.dashboard.DashboardActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** What the account screens' tests share. */
abstract class AccountAppTest : AppTest() {

    /** The dashboard, once it has loaded the repository and set itself up (and started the tutorial). */
    fun dashboard(): DashboardActivity {
        bindPlacerService()
        return launch(DashboardActivity::class.java).also {
            runUntil { it.findViewById<ViewPager>(R.id.viewPager).adapter != null }
            shadowOf(it).clearNextStartedActivities()
        }
    }

    /** Opens the account screen on the page from the dashboard; the controller lets a test pause and resume it. */
    fun openAccount(page: Int): ActivityController<AccountActivity> {
        navigation.showAccountScreen(dashboard(), page)
        return Robolectric.buildActivity(AccountActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    inline fun <reified T : Fragment> AccountActivity.page(): T =
            supportFragmentManager.fragments.filterIsInstance<T>().first()
}
