/*
 * Colours views from repo.config: buttons get a translucent background with a pressed tint, plain
 * views and tab strips get the primary colour, and the status bar is recoloured on Lollipop and
 * later. Only applyStatusBarColor checks repo.configLoaded; the other methods read repo.config
 * directly.
 */
package com.velvetro.pumpa.utils

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.astuetz.PagerSlidingTabStrip
import com.velvetro.pumpa.core.Repository
import com.velvetro.pumpa.utils.extensions.dpToPx

class ThemeManager(private val context: Context, private val repo: Repository) {

    /**
     * Each button gets the base colour and a touch listener; the tint defaults to the highlighted
     * alpha colour.
     */
    fun apply(buttons: Iterable<TextView>, tintColor: Int = repo.config.primaryAlphaHighlightedColorInt) {
        for (button in buttons) {
            button.setBackgroundColor(repo.config.primaryAlphaColorInt)
            applyOnTouchTint(button, tintColor)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Clearing the state list animator removes the platform's elevation animation on
                // press.
                button.stateListAnimator = null
            }
        }
    }


    fun apply(view: View) {
        view.setBackgroundColor(repo.config.primaryColorInt)
    }

    fun apply(tabs: PagerSlidingTabStrip) {
        val context = tabs.context
        tabs.shouldExpand = true
        tabs.setAllCaps(false)
        // Zero is a fully transparent colour, which hides the underline and dividers, while -0x1
        // is 0xFFFFFFFF, opaque white.
        tabs.underlineColor = 0
        tabs.dividerColor = 0
        tabs.indicatorColor = -0x1
        tabs.setBackgroundColor(repo.config.primaryColorInt)
        tabs.setTextColor(-0x1)
        // Text size 11 and indicator height 7 are given in dp and converted to pixels for this
        // context.
        tabs.setTextSize(context.dpToPx(11))
        tabs.setTypeface(Typeface.createFromAsset(context.assets, "fonts/GothamRoundedBook.ttf"), Typeface.NORMAL)
        tabs.setIndicatorHeight(context.dpToPx(7))
    }

    fun applyStatusBarColor(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (repo.configLoaded) {
                val window = activity.window
                // The status bar colour takes effect only when the window draws the system bar
                // backgrounds and the status bar is not translucent.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = repo.config.primaryColorInt
            }
        }
    }

    // Tints the view while pressed and restores the colour on release, on cancel or when the touch leaves its bounds
    private fun applyOnTouchTint(view: View, tintColor: Int) {
        view.setOnTouchListener(object : View.OnTouchListener {
            // Holds the view's bounds in parent coordinates, captured on each ACTION_DOWN.
            var rect = Rect(-1, -1, -1, -1)

            override fun onTouch(view: View, event: MotionEvent): Boolean {
                val action = event.action
                if (action == MotionEvent.ACTION_DOWN) {
                    rect = Rect(view.left, view.top, view.right, view.bottom)
                    view.setBackgroundColor(tintColor)
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    view.setBackgroundColor(repo.config.primaryAlphaColorInt)
                } else if (action == MotionEvent.ACTION_MOVE && !rect.contains(view.left + event.x.toInt(), view.top + event.y.toInt())) {
                    view.setBackgroundColor(repo.config.primaryAlphaColorInt)
                }

                // Returning false leaves the event unconsumed, so click handling still receives
                // it.
                return false
            }
        })
    }
}
