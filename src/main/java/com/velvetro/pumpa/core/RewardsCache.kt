/*
 * Exposes the cached reward list through a single getter.
 */
package com.velvetro.pumpa.core

import com.velvetro.pumpa.core.model.Reward

interface RewardsCache {
    fun getRewardList(): List<Reward>
}
