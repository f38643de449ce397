package com.velvetro.pumpa.utils.extensions

import android.content.Context
import android.net.ConnectivityManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

fun Context.showToastLong(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}

@JvmName("showToastLongIn")
fun showToastLong(context: Context, message: String) = context.showToastLong(message)

/**
 * Rounds to the nearest whole pixel for the screen density of this context.
 */
fun Context.dpToPx(dp: Int): Int = Math.round(dp * resources.displayMetrics.density)

@JvmName("dpToPxIn")
fun dpToPx(context: Context, dp: Int): Int = context.dpToPx(dp)

fun Context.getDeviceWidthInPx(): Int = resources.displayMetrics.widthPixels

fun Context.getDeviceHeightInPx(): Int = resources.displayMetrics.heightPixels

@JvmName("getDeviceHeightInPxOf")
fun getDeviceHeightInPx(context: Context): Int = context.getDeviceHeightInPx()

fun Context.isDeviceOnline(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return connectivityManager.activeNetworkInfo?.isConnected ?: false
}

/**
 * Inflates the layout with the parent's layout params, without attaching it to the parent.
 */
fun Context.inflate(layout: Int, parent: ViewGroup): View =
        LayoutInflater.from(this).inflate(layout, parent, false)
