package com.velvetro.pumpa.menu

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.location.Location
import android.location.LocationManager
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.velvetro.pumpa.AppTest
import com.velvetro.pumpa.R
import com.velvetro.pumpa.core.model.Config
import com.velvetro.pumpa.dashboard.DashboardActivity
import com.velvetro.pumpa.tutorial.TutorialActivity
import kotlinx.android.synthetic.main.dashboard.*
import kotlinx.android.synthetic.main.menu.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class MenuTest : AppTest() {

    private fun Any.field(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

    /** A signed-in customer taps the dashboard's small logo once its data is in. */
    private fun openMenu(): MenuActivity {
        signIn()
        userSession.wasTutorialShown = true
        bindPlacerService()
        val dashboard = launch(DashboardActivity::class.java)
        runUntil { dashboard.repo.allDataLoaded }
        dashboard.smallLogoImageView.performClick()
        return launchNext(dashboard) as MenuActivity
    }

    private fun clickAndTakeIntent(view: View): Intent {
        view.performClick()
        return shadowOf(app).nextStartedActivity
    }

    private fun installApp(packageName: String) {
        val packages = shadowOf(app.packageManager)
        packages.installPackage(PackageInfo().apply { this.packageName = packageName })
        val launcher = ComponentName(packageName, "$packageName.Main")
        packages.addActivityIfNotPresent(launcher)
        packages.addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    @Test
    fun menuLeadsToTheMapCallFeedbackTutorialAndSocialPages() {
        val menu = openMenu()
        val config = menu.repository.config
        assertEquals(Color.parseColor("#2E4A62"), (menu.findViewById<View>(android.R.id.content).background as ColorDrawable).color)
        runClockUntil { menu.logoBigImageView.drawable != null }

        assertEquals(MapActivity::class.java.name, clickAndTakeIntent(menu.locationsTextView).component!!.className)
        assertEquals(TutorialActivity::class.java.name, clickAndTakeIntent(menu.tutorialTextView).component!!.className)
        val call = clickAndTakeIntent(menu.callTextView)
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertEquals("tel:+15555550100", call.data.toString())
        val mail = clickAndTakeIntent(menu.feedbackTextView)
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto" to "hello@harbourcoffee.example", mail.data!!.scheme to mail.data!!.schemeSpecificPart)
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("Hello Harbour Coffee team,\n\n", mail.getStringExtra(Intent.EXTRA_TEXT))

        // Without the apps, the web pages; with them, the apps.
        assertEquals("https://www.facebook.com/harbourcoffee", clickAndTakeIntent(menu.menuFacebookTextView).data.toString())
        assertEquals("https://instagram.com/harbourcoffee", clickAndTakeIntent(menu.menuInstagramTextView).data.toString())
        installApp("com.facebook.katana")
        installApp("com.instagram.android")
        val facebook = clickAndTakeIntent(menu.menuFacebookTextView)
        assertEquals("fb://page/harbourcoffee" to "com.facebook.katana", facebook.data.toString() to facebook.`package`)
        val instagram = clickAndTakeIntent(menu.menuInstagramTextView)
        assertEquals("http://instagram.com/_u/harbourcoffee" to "com.instagram.android", instagram.data.toString() to instagram.`package`)

        // No app can send the mail: a toast says so.
        shadowOf(app).checkActivities(true)
        menu.feedbackTextView.performClick()
        assertEquals(menu.getString(R.string.cannot_sent_email), ShadowToast.getTextOfLatestToast())

        // A business with no phone number and no email has no call and feedback rows.
        for (name in listOf("phoneNumber", "email")) Config::class.java.getDeclaredField(name).apply { isAccessible = true }.set(config, "")
        val plain = launch(MenuActivity::class.java)
        assertEquals(View.GONE, plain.callTextView.visibility)
        assertEquals(View.GONE, plain.feedbackTextView.visibility)
    }

    @Test
    fun mapShowsABranchPinEachAndFramesTheNearestBranch() {
        val menu = openMenu()
        fun openMap(): GoogleMap {
            menu.locationsTextView.performClick()
            val map = launchNext(menu) as MapActivity
            var googleMap: GoogleMap? = null
            (map.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { googleMap = it }
            return googleMap!!
        }
        fun LatLng.pair() = latitude to longitude

        // Without a device location: the first branch at zoom 13.
        val map = openMap()
        @Suppress("UNCHECKED_CAST")
        val markers = map.field("markers") as List<Marker>
        assertEquals(listOf("Harbour Front" to "1 Quay Street", "Old Town" to "12 Market Square"), markers.map { it.title to it.snippet })
        val pin = (markers[0].field("icon") as BitmapDescriptor).field("bitmap") as Bitmap
        val icon = ContextCompat.getDrawable(app, R.mipmap.icn_pin)!!
        assertEquals(icon.intrinsicWidth to icon.intrinsicHeight, pin.width to pin.height)
        val window = (map.field("infoWindowAdapter") as GoogleMap.InfoWindowAdapter).getInfoWindow(markers[1])
        assertEquals("Old Town", window.findViewById<TextView>(R.id.text).text.toString())
        assertEquals("12 Market Square", window.findViewById<TextView>(R.id.subtitle).text.toString())
        assertEquals(Color.parseColor("#2E4A62"), (window.findViewById<View>(R.id.radius).background as GradientDrawable).color!!.defaultColor)
        val camera = map.field("camera")!!
        assertEquals((52.52 to 13.405) to 13f, (camera.field("target") as LatLng).pair() to camera.field("zoom"))

        // With one: the device and the nearest branch (Old Town).
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.51; longitude = 13.37 })
        val bounds = openMap().field("camera")!!.field("bounds")!!
        assertEquals((52.51 to 13.37) to (52.5163 to 13.3777), (bounds.field("southwest") as LatLng).pair() to (bounds.field("northeast") as LatLng).pair())
    }
}
