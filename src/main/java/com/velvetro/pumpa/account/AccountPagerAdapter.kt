/*
 * Supplies the account pager's three fragments: profile, rewards and transactions. It listens to
 * its own page changes to update the tab views and record a screen-opened event. Every tab shares
 * one TabsViewProvider built on a RewardsViewModel. The rewards fragment can ask that provider to
 * reload the rewards tab.
 */
package com.velvetro.pumpa.account

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import com.astuetz.PagerSlidingTabStrip
import com.velvetro.pumpa.core.RepositoryCache
import com.velvetro.pumpa.utils.MixpanelEvents

class AccountPagerAdapter(fm: FragmentManager,
                          repositoryCache: RepositoryCache,
                          val events: MixpanelEvents) : FragmentStatePagerAdapter(fm), PagerSlidingTabStrip.CustomTabsViewPagerAdapter, ViewPager.OnPageChangeListener {

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    /**
     * Positions 0 to 2 match the fragment order in getItem, so each selection logs the matching
     * screen.
     */
    override fun onPageSelected(position: Int) {
        tabsViewProvider.onTabSelected(position)
        when (position) {
            0 -> events.screenOpened(ProfileFragment::class.java)
            1 -> events.screenOpened(RewardsFragment::class.java)
            2 -> events.screenOpened(TransactionsFragment::class.java)
        }
    }


    /**
     * Created once per adapter. getViewProvider returns this same provider for every position.
     */
    private val rewardsViewModel = RewardsViewModel(repositoryCache)
    private val tabsViewProvider = TabsViewProvider(rewardsViewModel)


    override fun getCount(): Int = TABS_COUNT

    override fun getItem(position: Int): Fragment? {
        // Any position outside 0 to 2 throws. For example, position 3 gives "requested 3 index,
        // whereas only 3 fragments are supported".
        when (position) {
            0 -> return ProfileFragment()

            1 -> {
                val frag = RewardsFragment()
                // When the fragment signals a change in its reward count, the rewards tab is
                // reloaded, but only while the fragment is attached to an activity.
                frag.shouldUpdateCountOfRewards()
                        .subscribe {
                            frag.activity?.run {
                                tabsViewProvider.shouldReloadRewardsTab(this)
                            }
                        }
                return frag
            }

            2 -> return TransactionsFragment()

            else -> throw RuntimeException("requested $position index, " +
                    "whereas only ${count} fragments are supported")
        }
    }

    override fun getViewProvider(position: Int): TabsViewProvider = tabsViewProvider

    companion object {

        /**
         * Must equal the number of branches handled in getItem and onPageSelected.
         */
        private val TABS_COUNT = 3
    }
}
