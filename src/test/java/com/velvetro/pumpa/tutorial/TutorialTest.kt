package com.velvetro.pumpa.tutorial

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import com.velvetro.pumpa.AppTest
import com.velvetro.pumpa.R
import com.velvetro.pumpa.dashboard.DashboardActivity
import com.velvetro.pumpa.menu.MenuActivity
import kotlinx.android.synthetic.main.tutorial.*
import kotlinx.android.synthetic.main.tutorial_page.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class TutorialTest : AppTest() {

    private fun startedTutorial(from: android.app.Activity): Intent? =
            generateSequence { shadowOf(from).nextStartedActivity }
                    .firstOrNull { it.component?.className == TutorialActivity::class.java.name }

    @Test
    fun tutorialShowsOnceAfterTheFirstDashboardLoadAndAgainFromTheMenu() {
        signIn()
        bindPlacerService()
        val dashboard = launch(DashboardActivity::class.java)
        runUntil { userSession.wasTutorialShown }
        val tutorial = launch(TutorialActivity::class.java, startedTutorial(dashboard)!!)

        // four pages on the business's primary colour, with the page indicator
        assertEquals(4, tutorial.viewPager.adapter!!.count)
        assertTrue(tutorial.indicator.isShown)
        tutorial.viewPager.currentItem = 3
        runUntil { tutorial.supportFragmentManager.fragments.size >= 2 }
        val primary = apiService.getConfig().toBlocking().single().primaryColorInt
        val pages = tutorial.supportFragmentManager.fragments.map { it.view!! }
        assertTrue(pages.all { (it.background as ColorDrawable).color == primary })
        val last = pages.single { it.tutorialFinishButton.visibility == View.VISIBLE }
        last.tutorialFinishButton.performClick()
        assertTrue(tutorial.isFinishing)

        // a later dashboard doesn't show it again; the menu does
        val again = launch(DashboardActivity::class.java)
        assertNull(startedTutorial(again))
        again.findViewById<View>(R.id.smallLogoImageView).performClick()
        val menu = launchNext(again) as MenuActivity
        menu.findViewById<View>(R.id.tutorialTextView).performClick()
        assertTrue(startedTutorial(menu) != null)
    }
}
