/*
 * Shows every branch as a map pin tinted with the configured primary color and frames the branch
 * nearest the device. Control runs in a fixed chain: onCreate builds and connects a location
 * client, onConnected asks the map fragment for its map, and onMapReady reads the last known
 * location, adds markers and moves the camera. Marker info windows use a custom layout colored the
 * same way. The failure and suspension callbacks only log.
 */
package com.velvetro.pumpa.menu

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LightingColorFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.location.Location
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.velvetro.pumpa.R
import com.velvetro.pumpa.core.BaseActivity
import com.velvetro.pumpa.core.Repository
import com.velvetro.pumpa.core.SharedComponentObject
import com.velvetro.pumpa.core.model.Branch
import com.velvetro.pumpa.utils.ThemeManager
import javax.inject.Inject
import kotlin.properties.Delegates
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class MapActivity : BaseActivity(), OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    @set:Inject
    var repo: Repository by Delegates.notNull()
    @set:Inject
    var themeManager: ThemeManager by Delegates.notNull()

    /**
     * Assigned in onCreate; reading it earlier throws, since the notNull delegate holds no value
     * until then.
     */
    private var googleApiClient: GoogleApiClient by Delegates.notNull()
    private val LOG: Logger = LoggerFactory.getLogger(javaClass)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SharedComponentObject.getComponent().inject(this)
        googleApiClient = GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build()
        googleApiClient.connect()
        setContentView(R.layout.map)
        themeManager.apply(findViewById<View>(com.velvetro.pumpa.R.id.toolbar)!!)
    }

    override fun onDestroy() {
        // The client connected in onCreate is let go with the screen, so it calls back no more.
        googleApiClient.disconnect()
        super.onDestroy()
    }

    override fun onMapReady(map: GoogleMap) {
        setCustomInfoWindow(map)
        map.isMyLocationEnabled = true
        // This can be null when no fix is known; then no distances are computed and the camera
        // falls back to the first branch.
        val deviceLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient)

        val marker = ContextCompat.getDrawable(this, R.mipmap.icn_pin)
        marker.setColorFilter(repo.config.primaryColorInt, PorterDuff.Mode.MULTIPLY)

        val bitmap = (marker as BitmapDrawable).bitmap
        // A mutable ARGB_8888 copy is required because a Canvas can only draw into a mutable
        // bitmap.
        val mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val myCanvas = Canvas(mutableBitmap)
        // LightingColorFilter sets each channel to source times multiply over 255 plus add,
        // clamped to 255. Here multiply is the copy's top-left pixel and add is the primary color.
        // For example, a channel of 200 with multiply 128 and add 50 gives 200*128/255 ≈ 100, plus
        // 50, which is 150.
        val myColor = mutableBitmap.getPixel(0, 0)
        val filter = LightingColorFilter(myColor, repo.config.primaryColorInt)
        val pnt = Paint()
        pnt.colorFilter = filter
        // The copy is drawn onto itself through the filter, so every marker below shares this
        // recolored bitmap.
        myCanvas.drawBitmap(mutableBitmap, 0f, 0f, pnt)

        // MAX_VALUE marks that no distance was measured, since any real distance is smaller.
        var minDistance = Float.MAX_VALUE
        var nearestBranch: Branch? = null
        repo.branchList.forEach { branch ->
            map.addMarker(MarkerOptions()
                    .position(branch.latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(mutableBitmap))
                    .snippet(branch.address)
                    .title(branch.name))

            // The nearest-branch search runs only when there is a device location; a tie keeps the
            // earlier branch because the comparison is strict.
            if (deviceLocation != null) {
                val results = FloatArray(10)
                Location.distanceBetween(deviceLocation.latitude, deviceLocation.longitude, branch.latitude, branch.longitude, results)
                // the computed distance is written to the first slot
                val distance = results[0]
                if (distance < minDistance) {
                    minDistance = distance
                    nearestBranch = branch
                }
            }
        }

        // A value still at MAX_VALUE means there was no location, so the camera centers on the
        // first branch at zoom 13.
        if (minDistance == Float.MAX_VALUE) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(repo.branchList.first().latLng, 13f))
        } else {
            // The bounds cover the device and the nearest branch, and the 150-pixel padding keeps
            // both pins away from the edges.
            val bounds = LatLngBounds.Builder()
                    .include(LatLng(deviceLocation.latitude, deviceLocation.longitude))
                    .include(LatLng(nearestBranch!!.latitude, nearestBranch!!.longitude))
                    .build()

            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150))
        }
    }

    override fun onConnected(bundle: Bundle?) {
        LOG.debug("GoogleApiClient onConnected")
        // The map is requested only after the client connects, so getLastLocation in onMapReady
        // runs on a connected client.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    override fun onConnectionSuspended(cause: Int) {
        LOG.debug("GoogleApiClient onConnectionSuspended")
    }

    override fun onConnectionFailed(result: ConnectionResult) {
        LOG.debug("GoogleApiClient onConnectionFailed")
    }

    private fun setCustomInfoWindow(map: GoogleMap) {
        map.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
            // Maps calls this only when getInfoWindow returns null, which never happens here.
            override fun getInfoContents(marker: Marker): View? = null

            override fun getInfoWindow(marker: Marker): View? {
                // A new view is inflated for each marker; the map draws the returned view as a
                // static image.
                val v = LayoutInflater
                        .from(this@MapActivity)
                        .inflate(R.layout.map_info_window, null, false)

                val radiusBackground = getRadiusBackground()

                v.findViewById<View>(R.id.radius).background = radiusBackground

                val tv = v.findViewById(R.id.text) as TextView
                tv.text = marker.title

                (v.findViewById(R.id.subtitle) as TextView).text = marker.snippet

                (v.findViewById(R.id.triangle) as ImageView).setColorFilter(repo.config.primaryColorInt, PorterDuff.Mode.MULTIPLY)

                return v
            }

            // Corners rounded to 15 pixels and filled with the primary color form the background
            // of the window's radius view.
            private fun getRadiusBackground() = GradientDrawable().apply {
                setCornerRadius(15f)
                setColor(repo.config.primaryColorInt)
            }
        })
    }
}
