package com.velvetro.pumpa.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.support.v4.view.ViewPager
import com.google.android.gms.iid.InstanceID
import com.velvetro.pumpa.AppTest
import com.velvetro.pumpa.R
import com.velvetro.pumpa.account.AccountActivity
import com.velvetro.pumpa.core.BusinessConfiguration
import com.velvetro.pumpa.dashboard.DashboardActivity
import com.velvetro.pumpa.notifications.NotificationDialog
import com.velvetro.pumpa.notifications.PunchcardStatus
import com.velvetro.pumpa.punchcards.PunchcardsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class PushTest : AppTest() {

    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /** GCM hands a message to the service that takes its intent. */
    private fun push(alert: String, extra: String) {
        runService<PushNotificationListener>(Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.packageName)
                .putExtra("from", "123456789012").putExtra("data", """{"alert":"$alert","extra":$extra}"""))
    }

    /** The screens a tap on the notification opens, with their page and status extras. */
    private fun tapTargets(notification: Notification) = shadowOf(notification.contentIntent).savedIntents.map {
        listOf(it.component!!.className, it.getIntExtra(AccountActivity.PAGE_TO_OPEN_INDEX, -1),
                (it.getSerializableExtra(PunchcardsActivity.RECREATE_PUNCHCARD_STATUS) as PunchcardStatus?)?.type())
    }

    private fun takeStartedService(type: Class<*>) =
            generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == type.name }

    @Test
    fun pushShowsTheDialogInTheForegroundAndANotificationThatOpensItsScreen() {
        val punches = """{"punchcardTemplateId":1,"punchesAwarded":2,"rewardsAwarded":0,"rewardsRedeemed":0,"rewardName":""}"""
        push("signed out", punches)
        assertTrue(notifications.allNotifications.isEmpty())

        signIn()
        val controller = Robolectric.buildActivity(PunchcardsActivity::class.java).setup()
        val punchcards = controller.get()
        runUntil { punchcards.repo.punchcardsList.isNotEmpty() }
        val shown = punchcards.repo.punchcardsList
        push("You got 2 punches", punches)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is NotificationDialog && dialog.isShowing)
        assertSame(punchcards, (dialog.context as ContextWrapper).baseContext)
        runUntil { punchcards.repo.punchcardsList !== shown }
        val notification = notifications.allNotifications.single()
        assertEquals("You got 2 punches", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(listOf(listOf(DashboardActivity::class.java.name, -1, null),
                listOf(PunchcardsActivity::class.java.name, -1, PunchcardStatus.Type.PUNCHES_AWARDED)), tapTargets(notification))

        // In the background only the notification tells of it.
        controller.pause().stop()
        push("A free coffee", """{"punchcardTemplateId":1,"punchesAwarded":0,"rewardsAwarded":1,"rewardsRedeemed":0,"rewardName":"Free coffee"}""")
        assertSame(dialog, ShadowDialog.getLatestDialog())
        val reward = notifications.allNotifications.single()
        assertEquals("A free coffee", reward.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(listOf(listOf(DashboardActivity::class.java.name, -1, null),
                listOf(AccountActivity::class.java.name, 1, PunchcardStatus.Type.REWARD_AWARDED)), tapTargets(reward))
    }

    @Test
    fun theNotificationOpensTheCardOfTheNewestMessage() {
        signIn()
        // the customer has seen the punchcards, then left the app
        val seen = Robolectric.buildActivity(PunchcardsActivity::class.java).setup()
        runUntil { seen.get().repo.punchcardsList.isNotEmpty() }
        seen.pause().stop()
        for (template in 1..2) push("1 punch", """{"punchcardTemplateId":$template,"punchesAwarded":1,"rewardsAwarded":0,"rewardsRedeemed":0,"rewardName":""}""")
        notifications.allNotifications.single().contentIntent.send()
        val tap = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component!!.className == PunchcardsActivity::class.java.name }
        val opened = launch(PunchcardsActivity::class.java, tap)
        runUntil { ShadowDialog.getLatestDialog() is NotificationDialog }
        val pager = opened.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(2L, opened.repo.punchcardsList[pager.currentItem].punchcardTemplateId)
    }

    @Test
    fun dashboardRegistersThePushTokenAndATokenRefreshRegistersTheNewOne() {
        signIn()
        bindPlacerService()
        launch(DashboardActivity::class.java)
        runService<RegisterPushTokenTask>(takeStartedService(RegisterPushTokenTask::class.java))
        val flag = app.getSharedPreferences(RegisterPushTokenTask.SHARED_PREF_NAME, 0)
        runUntil { flag.getBoolean("TOKEN_SAVED", false) }
        val project = BusinessConfiguration(app).getValueForKey("google_project_number")
        val token = InstanceID.getInstance(app).getToken(project, "GCM", null)
        fun registered() = backend.devices(userSession.token).values.single().get("deviceToken").asString
        assertEquals(token, registered())

        runService<MyInstanceIDListenerService>(Intent("com.google.android.gms.iid.InstanceID").setPackage(app.packageName))
        val refresh = takeStartedService(RegisterPushTokenTask::class.java)
        runService<RegisterPushTokenTask>(refresh)
        runUntil { registered() != token && flag.getBoolean("TOKEN_SAVED", false) }
        assertEquals(InstanceID.getInstance(app).getToken(project, "GCM", null), registered())
    }
}
