/*
 * Derives the rewards tab state and the list order from RewardsCache, reading the cache again on
 * every call so results follow its current contents.
 */
package com.velvetro.pumpa.account

import com.velvetro.pumpa.core.RewardsCache
import com.velvetro.pumpa.core.model.Reward
import javax.inject.Inject

class RewardsViewModel @Inject constructor(private val rewardsCache: RewardsCache) {

    /**
     * The cup is shown only when no reward is active.
     */
    fun isCupVisible() = getNumberOfActiveRewards() == 0

    fun isTabHeaderVisible() = !isCupVisible()

    fun getNumberOfActiveRewards() = rewardsCache.getRewardList().filter { it.isActive }.size

    /**
     * Active rewards come first, because true sorts above false. Active ones run newest created
     * first, then inactive ones by latest redeemedAt. For example, active created 5 and 9 plus
     * inactive redeemed 3 give 9, 5, 3.
     */
    val rewardsSorted: List<Reward> get() = rewardsCache.getRewardList()
            .groupBy { it.isActive }
            .toList()
            .sortedByDescending { it.first }
            .flatMap {
                if (it.first) it.second.sortedByDescending { it.created }
                else it.second.sortedByDescending { it.redeemedAt }
            }
}
