/*
 * Full-screen dialog with a transparent background that plays a bundled video and shows a title
 * matching a punchcard status, then passes a tap to NotificationActionsService for navigation. The
 * status type chooses both the raw video and the title layout. The punch, redeem and transaction
 * variants drop the subtitle and narrow the root view. Injection and view lookup happen in
 * onCreate, which Dialog runs during the first show(), so frameVideoView is set by the time show()
 * resumes playback.
 */
package com.velvetro.pumpa.notifications

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.velvetro.pumpa.R
import com.velvetro.pumpa.core.NavigationController
import com.velvetro.pumpa.core.SharedComponentObject
import com.velvetro.pumpa.notifications.PunchcardStatus.Type
import com.velvetro.pumpa.utils.extensions.dpToPx
import javax.inject.Inject
import kotlin.properties.Delegates
import mateuszklimek.framevideoview.FrameVideoView
import mateuszklimek.framevideoview.FrameVideoViewListener
import org.jetbrains.anko.find

class NotificationDialog(
        context: Context,
        private val status: PunchcardStatus,
        rewardName: String = ""
    ) : Dialog(context, R.style.FullScreenDialog) {

    @set:Inject var navigationController: NavigationController by Delegates.notNull()
    @set:Inject var notificationActions: NotificationActionsService by Delegates.notNull()

    private var frameVideoView: FrameVideoView by Delegates.notNull()
    /**
     * An empty constructor argument falls back to the name carried in the status. For example,
     * instanceForReward(ctx, "Free coffee") shows "Free coffee", while a dialog built from a
     * status alone shows status.rewardName.
     */
    private val rewardName: String = if (rewardName.length == 0) status.rewardName else rewardName

    companion object {

        /**
         * Pairs the given name with a newly constructed PunchcardStatus, so the title shows the
         * caller's name whenever that name is non-empty.
         */
        fun instanceForReward(context: Context, rewardName: String) =
                NotificationDialog(context, PunchcardStatus(), rewardName)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SharedComponentObject.getComponent().inject(this)
        window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        setContentView(R.layout.video_dialog)

        frameVideoView = find<FrameVideoView>(R.id.frameVideoView)

        val rawVideoId: Int

        // Any type not matched explicitly falls into the final branch and gets the transaction
        // video and title.
        val type = status.type()
        if (type == Type.PUNCHES_AWARDED) {
            rawVideoId = R.raw.punchgained
            hideSubtitle()
            find<TextView>(R.id.titleTextView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        } else if (type == Type.REWARD_AWARDED || type == Type.REWARD_INFO) {
            find<TextView>(R.id.titleTextView).text = rewardName
            rawVideoId = R.raw.reward
        } else if (type == Type.REWARD_REDEEMED) {
            hideSubtitle()
            find<TextView>(R.id.titleTextView).text = context.getString(R.string.reward_received)
            rawVideoId = R.raw.rewardreceived
        } else {
            hideSubtitle()
            find<TextView>(R.id.titleTextView).text = context.getString(R.string.transaction_completed)
            rawVideoId = R.raw.transactionconducted
        }

        // The video is addressed as an android.resource URI built from the package name and the
        // raw resource id, so the player reads it straight from the app's resources.
        frameVideoView.setup(
                Uri.parse("android.resource://${context.packageName}/$rawVideoId"),
                -1
        )

        frameVideoView.frameVideoViewListener = object : FrameVideoViewListener {
            override fun mediaPlayerPrepared(it: MediaPlayer) {
                // Looping is switched off once the player is prepared, so the clip plays a single
                // time.
                it.isLooping = false
            }
        }

        // Back or a tap outside closes the dialog without navigating. Only a tap on the root view
        // runs the status action before dismiss.
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        findViewById<View>(R.id.videoDialogRoot).setOnClickListener {
            notificationActions.callOnClickNotificationDialogAction(context, status)
            dismiss()
        }
    }

    /**
     * Sets the root width to 190dp, converted to pixels for the device density. The subtitle is
     * set to GONE so it takes no space.
     */
    private fun hideSubtitle() {
        val root = findViewById<View>(R.id.videoDialogRoot)
        val params = root.layoutParams
        params.width = dpToPx(context, 190)
        root.layoutParams = params
        findViewById<View>(R.id.subtitleTextView).visibility = View.GONE
    }

    /**
     * On first display, Dialog.show() runs onCreate, which assigns frameVideoView. Calling
     * onResume before super.show() would read the unset notNull delegate and throw.
     */
    override fun show() {
        super.show()
        frameVideoView.onResume()
    }

}
