/*
 * Builds the views for a three-tab PagerSlidingTabStrip (profile, rewards, transactions), with one
 * TabViewHolder kept per position. createTabView inflates and fills the holder for a position.
 * onTabSelected and shouldReloadRewardsTab later update those stored holders, so they need the tab
 * strip to have created the tabs first. The rewards tab shows either its icon, when no reward is
 * active, or a header holding the active count from RewardsViewModel.
 */
package com.velvetro.pumpa.account

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.astuetz.PagerSlidingTabStrip
import com.velvetro.pumpa.R
import com.velvetro.pumpa.utils.extensions.setVisibleOrInvisible

class TabsViewProvider(rewardsViewModel: RewardsViewModel) : PagerSlidingTabStrip.TabViewProvider {

    private val rewards = rewardsViewModel

    private val profileTab = TabViewHolder()
    private val rewardsTab = TabViewHolder()
    private val transactionsTab = TabViewHolder()

    private val tabs = listOf(profileTab, rewardsTab, transactionsTab)

    override fun createTabView(position: Int, inflater: LayoutInflater, viewGroup: ViewGroup): View {
        val view = inflater.inflate(R.layout.account_tab, viewGroup, false)

        // Positions outside 0 to 2 throw here, since only three holders exist.
        val holder = tabs[position]
        holder.view = view

        var icon = R.mipmap.icn_userprofile
        var text = R.string.profile

        when (position) {

            0 -> {
                icon = R.mipmap.icn_userprofile
                text = R.string.profile
            }

            1 -> {
                icon = R.mipmap.icn_rewards_white
                text = R.string.rewards

                // Only the rewards tab switches between icon and header. The other tabs keep the
                // visibility set by the layout.
                holder.tabIcon.setVisibleOrInvisible(rewards.isCupVisible())
                holder.tabHeader.setVisibleOrInvisible(rewards.isTabHeaderVisible())
            }

            2 -> {
                icon = R.mipmap.icn_wallet_white
                text = R.string.transactions
            }
        }

        holder.tabIcon.setImageDrawable(ContextCompat.getDrawable(view.context, icon))
        holder.tabName.setText(text)
        // Every tab's header gets the active count text, even where the layout may not show it.
        holder.tabHeader.setText(rewards.getNumberOfActiveRewards().toString())

        return holder.view!!
    }

    fun onTabSelected(position: Int) {
        // Exactly one tab, the one at position, is shown at full opacity. An out-of-range position
        // dims all three.
        tabs.forEachIndexed { index, holder ->
            if (index == position) holder.select() else holder.deselect()
        }
    }

    /**
     * Repeats the position 1 setup from createTabView so the rewards tab reflects the cache after
     * it changes. It throws if that tab's view has not been created yet.
     */
    fun shouldReloadRewardsTab(context: Context) {
        val rewardsTab = tabs[1]
        rewardsTab.tabIcon.setVisibleOrInvisible(rewards.isCupVisible())
        rewardsTab.tabHeader.setVisibleOrInvisible(rewards.isTabHeaderVisible())
        rewardsTab.tabIcon.setImageDrawable(ContextCompat.getDrawable(context,
                R.mipmap.icn_rewards_white))
        rewardsTab.tabName.setText(R.string.rewards)
        rewardsTab.tabHeader.setText(rewards.getNumberOfActiveRewards().toString())
    }
}
