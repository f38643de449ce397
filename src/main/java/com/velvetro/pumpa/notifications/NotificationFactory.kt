package com.velvetro.pumpa.notifications

import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.support.v4.app.NotificationCompat

import com.velvetro.pumpa.R
import com.velvetro.pumpa.core.InMemoryStore
import com.velvetro.pumpa.core.Repository
import com.velvetro.pumpa.core.model.Branch
import com.velvetro.pumpa.dashboard.DashboardActivity
import com.velvetro.pumpa.push.PushNotificationListener
import com.velvetro.pumpa.punchcards.PunchcardsActivity

/**
 * Posts Android system notifications for welcome and push messages, and shows an in-app dialog for
 * pushes while the app is in the foreground.
 */
class NotificationFactory (val context: Context, val notificationActions: NotificationActionsService) {

    /**
     * A fixed ID, so a new welcome notification replaces an earlier one that is still shown
     * instead of stacking.
     */
    private val WELCOME_NOTIFICATION_ID = 1
    /**
     * Never changed here, so every push notification reuses ID 0 and replaces the previous one.
     */
    private var PUSH_NOTIFICATION_ID = 0

    /**
     * Creates a notification (Android system notifications) with the configured welcome text for the given branch.
     * Tapping it opens the dashboard.
     *
     * @param repo Repository for accessing config of app
     * @param branch branch whose name is put into the text
     */
    fun showWelcomeNotification(repo: Repository, branch: Branch) {

        // Provide parameters to notification text
        val customer = repo.userSession.customer
        // Placeholders are matched case-sensitively and replaced everywhere they occur; a customer
        // without a name gets an empty string, not "null".
        val welcomeNotificationText = repo.config.welcomeNotification
            .replace("\$CUSTOMER_NAME\$", customer.name ?: "", false)
            .replace("\$BRANCH_NAME\$", branch.name, false)

        // Create an explicit intent for an Activity in your app
        val resultIntent = Intent(context, DashboardActivity::class.java)
        // CLEAR_TOP finishes activities above an existing dashboard, so tapping returns to it
        // rather than stacking another copy.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_ONE_SHOT lets the intent fire only once, and request code 0 is shared with every
        // other PendingIntent of this kind.
        val resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT)

        // Default notification sound
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val builder =  NotificationCompat.Builder(context)
            .setSmallIcon(R.mipmap.icn_launcher)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(welcomeNotificationText)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(resultPendingIntent)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // A later welcome notification replaces this one under the same ID.
        notificationManager.notify(WELCOME_NOTIFICATION_ID, builder.build())
    }


    /**
     * Creates notification that is shown if the app has received a push notification that should be shown to the user.
     * If the app is in the foreground, it also shows a dialog in the current activity
     *
     * @param pushMessage Push notification message received from the backend
     * @param currentActivity Activity that the user currently is
     * @param isAppInBackground Whether user is currently in foreground or background
     *
     * @see NotificationDialog
     */
    @SuppressLint("RestrictedApi")
    fun showPushNotification ( currentActivity: Activity?,
                                isAppInBackground: Boolean,
                                pushMessage: PushNotificationListener.PushMessage ) {

        // The dialog needs a visible activity; in the background only the system notification is
        // posted.
        if (!isAppInBackground && currentActivity != null) {
            // Dialogs and view updates must run on the main thread, and this method may be called
            // from a push listener thread.
            currentActivity.runOnUiThread {
                NotificationDialog(currentActivity, pushMessage.extra).show()

                // Refreshes the punchcards screen so the user sees the new state behind the
                // dialog.
                if (currentActivity is PunchcardsActivity) {
                    currentActivity.update()
                }
            }
        }

        // The system notification is posted even when the dialog is shown, so the message can
        // appear twice while in the foreground.
        val resultPendingIntent = notificationActions
            .getOnClickPushNotificationStackBuilder(pushMessage)
            .getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)

        // Default notification sound
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val builder = NotificationCompat.Builder(context)
            .setSmallIcon(R.mipmap.icn_launcher)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(pushMessage.alert)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(resultPendingIntent)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        notificationManager.notify(PUSH_NOTIFICATION_ID, builder.build())

        // Set after posting whether or not a dialog was already shown.
        InMemoryStore.pushNotificationDialogShouldBeShown = true
    }
}
