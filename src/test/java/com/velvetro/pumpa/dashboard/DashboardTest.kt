package com.velvetro.pumpa.dashboard

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.ImageView
import com.talsanix.client.Placer
import com.talsanix.client.PlacerConstants
import com.velvetro.pumpa.AppTest
import com.velvetro.pumpa.R
import com.velvetro.pumpa.account.AccountActivity
import com.velvetro.pumpa.core.SharedComponentObject
import com.velvetro.pumpa.menu.MenuActivity
import com.velvetro.pumpa.punchcards.PunchcardsActivity
import com.velvetro.pumpa.push.RegisterPushTokenTask
import kotlinx.android.synthetic.main.dashboard.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

class DashboardTest : AppTest() {

    private fun opens(dashboard: DashboardActivity, view: View): Intent {
        view.performClick()
        return shadowOf(dashboard).nextStartedActivity
    }

    private fun loaded(view: ImageView) = view.drawable?.javaClass?.simpleName == "PicassoDrawable"

    @Test
    fun signedInDashboardShowsTheCustomersDataAndItsButtonsOpenTheirScreens() {
        signIn()
        val photo = File(app.cacheDir, "photo.png")
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo)
        apiService.uploadProfilePicture(photo).toBlocking().single()
        userSession.wasTutorialShown = true
        bindPlacerService()
        val controller = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        val dashboard = controller.get()
        runClockUntil { dashboard.dashboardContent.visibility == View.VISIBLE && loaded(dashboard.smallLogoImageView) && loaded(dashboard.avatarImageView) }

        assertTrue(dashboard.repo.allDataLoaded)
        assertEquals(2, dashboard.viewPager.adapter!!.count)
        assertTrue(visibleTexts(dashboard).contains("Every tenth coffee is on us"))

        val services = generateSequence { shadowOf(app).nextStartedService }.toList()
        assertTrue(Placer.isActive(app))
        assertTrue(services.any { (it.getSerializableExtra(PlacerConstants.EXTRA_KEY_USER_DATA) as Map<*, *>?)?.get("user_id") == "${userSession.customer.id}" })
        assertTrue(services.any { it.component!!.className == RegisterPushTokenTask::class.java.name })

        assertEquals(0, opens(dashboard, dashboard.avatarImageView).getIntExtra(AccountActivity.PAGE_TO_OPEN_INDEX, -1))
        assertEquals(2, opens(dashboard, dashboard.accountHistoryButton).getIntExtra(AccountActivity.PAGE_TO_OPEN_INDEX, -1))
        assertEquals(MenuActivity::class.java.name, opens(dashboard, dashboard.smallLogoImageView).component!!.className)
        assertEquals(dashboard.getString(R.string.punchcards), dashboard.secondMenuButton.text)
        assertEquals(PunchcardsActivity::class.java.name, opens(dashboard, dashboard.secondMenuButton).component!!.className)

        // a business without punchcards: the button says profile and opens the account
        dashboard.repo.clear()
        dashboard.repo.allDataLoaded = true
        controller.pause().resume()
        assertEquals(dashboard.getString(R.string.profile), dashboard.secondMenuButton.text)
        assertEquals(AccountActivity::class.java.name, opens(dashboard, dashboard.secondMenuButton).component!!.className)
    }

    @Test
    fun offlineTheDashboardShowsTheCacheOrElseALoadErrorToast() {
        signIn()
        userSession.wasTutorialShown = true
        bindPlacerService()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val online = connectivity.activeNetworkInfo
        val network = shadowOf(connectivity)
        network.setActiveNetworkInfo(null)
        val controller = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        runUntil { ShadowToast.getTextOfLatestToast() == "Check your internet connection" }
        assertEquals(View.GONE, controller.get().dashboardContent.visibility)

        network.setActiveNetworkInfo(online)
        controller.pause().resume()
        runClockUntil { controller.get().dashboardContent.visibility == View.VISIBLE }

        // the next start of the app, offline: a new graph reads what the last load saved
        network.setActiveNetworkInfo(null)
        SharedComponentObject.create(app)
        val dashboard = launch(DashboardActivity::class.java)
        runClockUntil { dashboard.dashboardContent.visibility == View.VISIBLE }
        assertEquals(2, dashboard.viewPager.adapter!!.count)
        assertEquals(dashboard.getString(R.string.punchcards), dashboard.secondMenuButton.text)
    }
}
