/*
 * Binds one reward row. Active rewards are clickable, with solid colours and a full-colour icon.
 * Redeemed rewards are disabled, muted, greyscaled and labelled with their redemption date. The
 * adapter calls update with the row position, which also plays a background fade on rows below
 * InMemoryStore.rewardsReceivedHighlightCount and resets that shared count once the last
 * highlighted row is bound. Clicking a row opens a notification dialog named after the reward.
 */
package com.velvetro.pumpa.account

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.TransitionDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velvetro.pumpa.R
import com.velvetro.pumpa.core.InMemoryStore
import com.velvetro.pumpa.core.model.Reward
import com.velvetro.pumpa.notifications.NotificationDialog
import com.velvetro.pumpa.utils.extensions.findById
import com.velvetro.pumpa.utils.extensions.toDateString

class RewardItemViewHolder(val view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

    companion object {
        /**
         * One shared filter with saturation 0 renders any drawable in greyscale. It is built once
         * and used by every holder.
         */
        val grayScaleFilter = createGrayScaleFilter()

        private fun createGrayScaleFilter(): ColorMatrixColorFilter {
            val cm = ColorMatrix()
            cm.setSaturation(0f)
            return ColorMatrixColorFilter(cm)
        }
    }

    val context = view.getContext()
    val name = view.findById<TextView>(R.id.name)
    val redeemLabel = view.findById<TextView>(R.id.redeemLabel)
    val icon = view.findById<ImageView>(R.id.icon)
    val res = view.resources

    init {
        // update disables the view for redeemed rewards, so only active rows deliver clicks to
        // onClick.
        view.setOnClickListener(this)
    }

    fun update(reward: Reward, position: Int) {
        name.text = reward.name
        // mutate gives this row its own drawable state, so setting a colour filter does not tint
        // the same icon in other rows.
        val icon = ContextCompat.getDrawable(view.context, R.mipmap.icn_coffee).mutate()

        if (reward.isActive) {
            view.isEnabled = true
            redeemLabel.setText(R.string.redeem_now)

            val solidColor = ContextCompat.getColor(context, R.color.account_list_item_solid)
            name.setTextColor(solidColor)
            redeemLabel.setTextColor(solidColor)
            icon.setColorFilter(null)
        } else {
            view.isEnabled = false
            // Inactive rewards must have redeemedAtDate set; the !! throws otherwise.
            redeemLabel.text = res.getString(R.string.redeemed_on, reward.redeemedAtDate!!.toDateString(view.context))

            val mutedColor = ContextCompat.getColor(context, R.color.overlay_morning)
            name.setTextColor(mutedColor)
            redeemLabel.setTextColor(mutedColor)
            icon.setColorFilter(grayScaleFilter)
        }

        this.icon.setImageDrawable(icon)
        rewardsHighlightAnimation(position)
    }

    private fun rewardsHighlightAnimation(position: Int) {
        if (position < InMemoryStore.rewardsReceivedHighlightCount) {
            // Setting a new background can replace the padding with the drawable's own padding, so
            // the current padding is saved and reapplied afterwards.
            val pL = view.paddingStart
            val pT = view.paddingTop
            val pR = view.paddingEnd
            val pB = view.paddingBottom
            view.setBackgroundResource(R.drawable.reward_background_color_transition)
            view.setPaddingRelative(pL, pT, pR, pB)
            val drawable = view.background as TransitionDrawable
            // Fades from the transition drawable's first layer to its second over 2500 ms.
            drawable.startTransition(2500)

            // With a count of 3, rows 0–2 animate, and binding row 2 sets the count to 0 so later
            // rebinds skip the highlight. The reset only happens once row count−1 is bound.
            if (position == InMemoryStore.rewardsReceivedHighlightCount - 1) {
                InMemoryStore.rewardsReceivedHighlightCount = 0
            }
        }
    }

    override fun onClick(v: View) {
        // The dialog title comes from the displayed name, which update set from the reward.
        NotificationDialog.instanceForReward(context, name.text.toString()).show()
    }
}
