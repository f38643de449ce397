package com.velvetro.pumpa.punchcards

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.velvetro.pumpa.AppTest
import com.velvetro.pumpa.R
import com.velvetro.pumpa.account.AccountActivity
import com.velvetro.pumpa.core.AppModule
import com.velvetro.pumpa.core.InMemoryStore
import com.velvetro.pumpa.core.SharedComponentObject
import com.velvetro.pumpa.core.model.Punchcard
import com.velvetro.pumpa.notifications.NotificationDialog
import com.velvetro.pumpa.notifications.PunchcardStatus
import com.velvetro.pumpa.push.PushNotificationListener
import com.velvetro.pumpa.scanner.BarcodeScannerActivity
import java.time.Duration
import kotlinx.android.synthetic.main.punchcard.view.*
import kotlinx.android.synthetic.main.punchcards.*
import me.dm7.barcodescanner.zxing.ZXingScannerView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import stubs.backend.Backend

class PunchcardsTest : AppTest() {

    companion object {
        const val COFFEE = "Coffee card"
        const val PASTRY = "Pastry card"
        private lateinit var shared: Backend

        /** A till transaction can be claimed once: these claims go to a backend of their own. */
        @BeforeClass @JvmStatic
        fun startOwnBackend() {
            shared = backend
            backend = Backend.start()
            System.setProperty("pumpa.endpoint", backend.url())
        }

        @AfterClass @JvmStatic
        fun restoreSharedBackend() {
            backend.stop()
            backend = shared
            System.setProperty("pumpa.endpoint", backend.url())
        }
    }

    private fun page(punchcards: PunchcardsActivity, name: String): View? =
            punchcards.supportFragmentManager.fragments.filterIsInstance<PunchcardFragment>()
                    .firstOrNull { it.view != null && (it.arguments!!.getSerializable(PunchcardFragment.PUNCHCARD) as Punchcard).name == name }?.view

    private fun LinearLayout.stamps() = (0 until childCount).map {
        when (shadowOf((getChildAt(it) as ImageView).drawable).createdFromResId) {
            R.mipmap.icn_star_active -> '*'
            R.mipmap.icn_star_inactive -> 'o'
            R.mipmap.icn_present_inactive -> 'P'
            else -> '?'
        }
    }.joinToString("")

    private fun View.card() = listOf(punchcardNameTextView.text, punchcardCounterTextView.text,
            stampsFirstRow.stamps(), stampsSecondRow.stamps(), stampsThirdRow.stamps()).joinToString("|")

    @Test
    fun punchcardsShowEachCardsStampsAndAreRefreshedOnResume() {
        signIn()
        val controller = Robolectric.buildActivity(PunchcardsActivity::class.java).setup()
        val punchcards = controller.get()
        runClockUntil { page(punchcards, PASTRY) != null }
        assertEquals("$COFFEE|Stamps\n0/10|ooooo|ooooP|", page(punchcards, COFFEE)!!.card())
        assertEquals("$PASTRY|Stamps\n0/5|ooooP||", page(punchcards, PASTRY)!!.card())

        apiService.claimTransaction("HC-1005-5A90").toBlocking().single()
        controller.pause().resume()
        runClockUntil { page(punchcards, PASTRY)?.card() == "$PASTRY|Stamps\n2/5|**ooP||" }
    }

    @Test
    fun aRefreshThatBringsTheCardsInAnotherOrderStaysOnTheShownCard() {
        signIn()
        // the app starts again over a cache that holds the cards in another order than the backend
        AppModule(app).providesDataStore().savePunchcards(apiService.getPunchcards().toBlocking().single().reversed())
        SharedComponentObject.create(app)
        val punchcards = launch(PunchcardsActivity::class.java)
        val adapter = punchcards.viewPager.adapter as PunchcardsPagerAdapter
        runUntil { adapter.punchcardsList.map { it.name } == listOf(COFFEE, PASTRY) }
        assertEquals(1, punchcards.viewPager.currentItem)
    }

    /** A decoded code reaches the scanner as the library hands it over: its view drops the handler, stops the preview, then calls the handler it held. */
    private fun scan(scanner: BarcodeScannerActivity, code: String) {
        val view = scanner.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ZXingScannerView
        val handOver = Class.forName("me.dm7.barcodescanner.zxing.ZXingScannerView\$1").declaredConstructors.single().apply { isAccessible = true }
        (handOver.newInstance(view, Result(code, null, null, BarcodeFormat.QR_CODE)) as Runnable).run()
    }

    @Test
    fun scanningReceiptsAddsTheirStampsAndAFullCardBecomesAReward() {
        val videos = listOf(R.raw.punchgained, R.raw.reward).map { DataSource.toDataSource(app, Uri.parse("android.resource://${app.packageName}/$it")) }
        videos.forEach { ShadowMediaPlayer.addMediaInfo(it, ShadowMediaPlayer.MediaInfo(1000, 0)) }
        val players = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
        signIn()
        val punchcards = launch(PunchcardsActivity::class.java)
        runClockUntil { page(punchcards, COFFEE) != null }

        // the QR button asks for the camera, then opens the scanner
        punchcards.qrButton.performClick()
        val asked = shadowOf(punchcards).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.CAMERA))
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        punchcards.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_GRANTED })
        var scanner = launchNext(punchcards) as BarcodeScannerActivity

        scan(scanner, "HC-0000-0000")
        runUntil { ShadowToast.getTextOfLatestToast() == "Error: Unknown code HC-0000-0000" }
        assertFalse(scanner.isFinishing)

        scan(scanner, "HC-1001-7F3A")
        runClockUntil { players.lastOrNull()?.state == ShadowMediaPlayer.State.STARTED }
        var dialog = ShadowDialog.getLatestDialog()
        assertEquals(videos[0], players.last().dataSource)
        assertEquals(app.getString(R.string.punch_gained), dialog.findViewById<TextView>(R.id.titleTextView).text)
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).resultCode)
        dialog.findViewById<View>(R.id.videoDialogRoot).performClick()
        runUntil { scanner.isFinishing }
        // its tap goes to the punchcards, on the punched card, with the new stamps
        val punched = launchNext(scanner) as PunchcardsActivity
        runClockUntil { page(punched, COFFEE)?.card() == "$COFFEE|Stamps\n2/10|**ooo|ooooP|" }
        assertSame(dialog, ShadowDialog.getLatestDialog())

        // dragging the card up opens the scanner too
        val card = page(punched, COFFEE)!!.punchCardView
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50f, 300f, 0))
        card.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 50f, 0f, 0))
        runClockUntil { shadowOf(punched).peekNextStartedActivity() != null }
        scanner = launchNext(punched) as BarcodeScannerActivity

        scan(scanner, "HC-1002-B41C")
        runClockUntil { players.size == 2 && players.last().state == ShadowMediaPlayer.State.STARTED }
        dialog = ShadowDialog.getLatestDialog()
        assertEquals(videos[1], players.last().dataSource)
        assertEquals("Free coffee", dialog.findViewById<TextView>(R.id.titleTextView).text)
        dialog.findViewById<View>(R.id.videoDialogRoot).performClick()
        assertEquals(1, shadowOf(scanner).nextStartedActivity.getIntExtra(AccountActivity.PAGE_TO_OPEN_INDEX, -1))
        assertEquals(1, InMemoryStore.rewardsReceivedHighlightCount)
        assertEquals(listOf("Free coffee"), apiService.getRewards().toBlocking().single().map { it.name })
        assertEquals(1, apiService.getPunchcards().toBlocking().single()[0].stampsCount)
    }

    @Test
    fun leavingTheScreenWhileTheDraggedCardFliesUpOpensNoScanner() {
        signIn()
        val controller = Robolectric.buildActivity(PunchcardsActivity::class.java).setup()
        val punchcards = controller.get()
        runClockUntil { page(punchcards, COFFEE) != null }
        val card = page(punchcards, COFFEE)!!.punchCardView
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50f, 300f, 0))
        card.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 50f, 0f, 0))
        // the fly-up and the fade end after the screen is gone
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNull(shadowOf(punchcards).peekNextStartedActivity())
    }

    /** While the data loads, a second status takes the first one's load, and an intent without one leaves nothing to show. */
    @Test
    fun aNewIntentWhileTheDataLoadsReplacesTheWaitingStatus() {
        signIn()
        InMemoryStore.pushNotificationDialogShouldBeShown = true
        val withStatus = Intent(app, PunchcardsActivity::class.java).putExtra(PunchcardsActivity.RECREATE_PUNCHCARD_STATUS, PunchcardStatus())
        withBackendHeld {
            val left = Robolectric.buildActivity(PunchcardsActivity::class.java, withStatus).create()
            left.newIntent(withStatus)
            left.destroy()
            Robolectric.buildActivity(PunchcardsActivity::class.java, withStatus).create().newIntent(Intent(app, PunchcardsActivity::class.java))
        }
        Thread.sleep(2_000)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aTappedPunchNotificationRecreatesPunchcardsOnItsCardWithTheDialog() {
        signIn()
        runClockUntil { page(launch(PunchcardsActivity::class.java), PASTRY) != null }
        // a push in the background: a system notification and the in-memory flag for the dialog
        val module = AppModule(app)
        val push = Gson().fromJson("""{"alert": "2 stamps", "extra": {"punchcardTemplateId": 2, "punchesAwarded": 2, "rewardsAwarded": 0}}""",
                PushNotificationListener.PushMessage::class.java)
        module.providesNotificationsFactory(module.providesNotificationActionsService(navigation)).showPushNotification(null, true, push)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()

        val punchcards = launch(PunchcardsActivity::class.java, shadowOf(notification.contentIntent).savedIntents.last())
        // nothing loaded all data before: this screen does, then shows the dialog and moves to the card
        runClockUntil { punchcards.repo.allDataLoaded && punchcards.progressBar.visibility == View.GONE }
        assertTrue(ShadowDialog.getLatestDialog() is NotificationDialog)
        assertEquals(1, punchcards.viewPager.currentItem)
    }

    @Test
    fun stampsFillUpToThreeRowsOfSevenForTheLargestCards() {
        val card = LayoutInflater.from(app).inflate(R.layout.punchcard, null)
        PunchcardStampsViewController(card.stampsContainer, 8, 21).fillWithStamps()
        assertEquals("*******|*oooooo|ooooooP", listOf(card.stampsFirstRow, card.stampsSecondRow, card.stampsThirdRow).joinToString("|") { it.stamps() })
    }
}
