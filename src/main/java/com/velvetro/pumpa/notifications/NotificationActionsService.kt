/*
 * Maps a punchcard status type to the screen the user should land on, for two entry points:
 * tapping a system push notification and tapping the in-app notification dialog. The first entry
 * point returns a TaskStackBuilder with a back stack for the target activity. The second navigates
 * immediately through NavigationController. Both use the same mapping: punches go to the
 * punchcards screen, rewards to account page 1 and transactions to account page 2. An awarded
 * reward count is written to InMemoryStore on both paths.
 */
package com.velvetro.pumpa.notifications

import android.content.Context
import android.content.Intent
import android.support.v4.app.TaskStackBuilder
import com.velvetro.pumpa.account.AccountActivity
import com.velvetro.pumpa.core.InMemoryStore
import com.velvetro.pumpa.core.NavigationController
import com.velvetro.pumpa.notifications.PunchcardStatus.Type
import com.velvetro.pumpa.punchcards.PunchcardsActivity
import com.velvetro.pumpa.push.PushNotificationListener

class NotificationActionsService(
        private val context: Context,
        private val navigationController: NavigationController) {

    /**
     * Types outside the three branches leave the builder with no intents. The status extra is
     * attached as Serializable under the punchcards key, even on the account intents.
     */
    fun getOnClickPushNotificationStackBuilder(pushMessage: PushNotificationListener.PushMessage): TaskStackBuilder {
        val stackBuilder = TaskStackBuilder.create(context)
        val type = pushMessage.extra.type()

        if (type == Type.PUNCHES_AWARDED) {
            val intent = Intent(context, PunchcardsActivity::class.java)
            intent.putExtra(PunchcardsActivity.RECREATE_PUNCHCARD_STATUS, pushMessage.extra)
            // If the activity is already in the task, the activities above it are cleared, so
            // repeated notification taps do not pile up copies.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // addParentStack adds the parents declared in the manifest first, so Back from the
            // opened screen moves up that hierarchy.
            stackBuilder.addParentStack(PunchcardsActivity::class.java)
            stackBuilder.addNextIntent(intent)
        } else if (type == Type.REWARD_AWARDED || type == Type.REWARD_REDEEMED) {
            val intent = Intent(context, AccountActivity::class.java)
            intent.putExtra(AccountActivity.PAGE_TO_OPEN_INDEX, 1)
            intent.putExtra(PunchcardsActivity.RECREATE_PUNCHCARD_STATUS, pushMessage.extra)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            stackBuilder.addParentStack(AccountActivity::class.java)
            stackBuilder.addNextIntent(intent)
            // Only an award sets the highlight count. A redemption opens the same page without
            // changing it.
            if (type == Type.REWARD_AWARDED) {
                InMemoryStore.rewardsReceivedHighlightCount = pushMessage.extra.rewardsAwarded
            }
        } else if (type == Type.TRANSACTION_COMPLETED) {
            val intent = Intent(context, AccountActivity::class.java)
            intent.putExtra(AccountActivity.PAGE_TO_OPEN_INDEX, 2)
            intent.putExtra(PunchcardsActivity.RECREATE_PUNCHCARD_STATUS, pushMessage.extra)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            stackBuilder.addParentStack(AccountActivity::class.java)
            stackBuilder.addNextIntent(intent)
        }

        return stackBuilder
    }

    /**
     * The dialog flag is cleared before any branch runs, so it is reset even for a type with no
     * matching screen, such as REWARD_INFO.
     */
    fun callOnClickNotificationDialogAction(contextParam: Context, status: PunchcardStatus) {
        val type = status.type()
        InMemoryStore.pushNotificationDialogShouldBeShown = false
        if (type == Type.PUNCHES_AWARDED) {
            navigationController.showPunchcardsScreen(contextParam, status)
        } else if (type == Type.REWARD_AWARDED) {
            InMemoryStore.rewardsReceivedHighlightCount = status.rewardsAwarded
            navigationController.showAccountScreen(contextParam, 1)
        } else if (type == Type.REWARD_REDEEMED) {
            navigationController.showAccountScreen(contextParam, 1)
        } else if (type == Type.TRANSACTION_COMPLETED) {
            navigationController.showAccountScreen(contextParam, 2)
        }
    }

}
