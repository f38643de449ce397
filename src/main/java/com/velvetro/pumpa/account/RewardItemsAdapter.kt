/*
 * Adapts the view model's rewardsSorted list to RewardItemViewHolder rows. Each row is bound by
 * its index in that list, and the item count follows the list's size.
 */
package com.velvetro.pumpa.account

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.velvetro.pumpa.R
import com.velvetro.pumpa.utils.extensions.inflate

class RewardItemsAdapter(var rewards: RewardsViewModel) : RecyclerView.Adapter<RewardItemViewHolder>() {

    override fun onBindViewHolder(holder: RewardItemViewHolder?, position: Int) {
        // The position is passed on so the holder can decide whether this row plays the highlight
        // animation.
        holder!!.update(rewards.rewardsSorted[position], position)
    }

    override fun getItemCount(): Int = rewards.rewardsSorted.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RewardItemViewHolder? {
        val view = parent.context.inflate(R.layout.reward_item, parent)

        // The RecyclerView binds the new holder to its own position right after.
        return RewardItemViewHolder(view)
    }

}
