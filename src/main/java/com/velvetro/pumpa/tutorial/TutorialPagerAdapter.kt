/*
 * Feeds a ViewPager one TutorialPageFragment per TutorialPage, in list order, handing each page
 * over through fragment arguments.
 */
package com.velvetro.pumpa.tutorial

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

class TutorialPagerAdapter(
        private val tutorialPageList: List<TutorialPage>,
        fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    override fun getCount(): Int {
        return tutorialPageList.size
    }

    /**
     * Called with positions 0 until getCount(); each call builds a new fragment whose arguments
     * carry the page, so it can be rebuilt from saved state.
     */
    override fun getItem(position: Int): Fragment? {
        val fragment = TutorialPageFragment()
        val bundle = Bundle()
        val tutorialPage = tutorialPageList[position]
        bundle.putSerializable(TutorialPageFragment.TUTORIAL_PAGE, tutorialPage)
        fragment.arguments = bundle
        return fragment
    }

}
