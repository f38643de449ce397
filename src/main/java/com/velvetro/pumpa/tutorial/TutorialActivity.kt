/*
 * Shows a four-page swipeable tutorial. Each page is a TutorialPage with an image, a text and a
 * finish-button flag; the list goes to TutorialPagerAdapter, which builds one fragment per page. A
 * CirclePageIndicator follows the pager's current position.
 */
package com.velvetro.pumpa.tutorial

import android.os.Bundle
import android.support.v4.view.ViewPager

import com.velvetro.pumpa.R
import com.velvetro.pumpa.core.BaseActivity
import com.velvetro.pumpa.core.SharedComponentObject
import com.velvetro.pumpa.utils.ThemeManager
import com.viewpagerindicator.CirclePageIndicator

import javax.inject.Inject

import kotlin.properties.Delegates

class TutorialActivity : BaseActivity() {
    @set:Inject var themeManager: ThemeManager by Delegates.notNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection fills the notNull-delegated themeManager before super.onCreate; reading it
        // before this call would throw IllegalStateException.
        SharedComponentObject.getComponent().inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tutorial)

        val tutorialPage1 = TutorialPage(R.mipmap.intro1, getString(R.string.intro1), false)
        val tutorialPage2 = TutorialPage(R.mipmap.intro2, getString(R.string.intro2), false)
        val tutorialPage3 = TutorialPage(R.mipmap.intro3, getString(R.string.intro3), false)
        // Only the last page sets the flag, so the finish button appears only there.
        val tutorialPage4 = TutorialPage(R.mipmap.intro4, getString(R.string.intro4), true)
        val viewPager = findViewById(R.id.viewPager) as ViewPager
        viewPager.adapter = TutorialPagerAdapter(listOf(tutorialPage1, tutorialPage2, tutorialPage3, tutorialPage4), supportFragmentManager)
        val indicator = findViewById(R.id.indicator) as CirclePageIndicator
        // Bound after the adapter is set so the indicator can read the page count.
        indicator.setViewPager(viewPager)
    }
}
