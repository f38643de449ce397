/*
 * Turns vertical drags on a card view into a dismiss gesture. GestureDetector scroll callbacks
 * move the card with the finger and fade it. A drag above a threshold near mid-screen sends the
 * card up off-screen, fades the whole root out and opens the barcode scanner. A release below that
 * threshold animates the card back down to just under its measured resting place. The caller must
 * report the release through onUp, because OnGestureListener has no up callback. The touch offset,
 * the bottom anchor and the isAnimated flag are shared between the scroll path, the animations and
 * onUp, and they keep a drag from starting while an animation runs.
 */
package com.velvetro.pumpa.punchcards

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import android.animation.ObjectAnimator

import com.velvetro.pumpa.R
import com.velvetro.pumpa.core.NavigationController
import com.velvetro.pumpa.core.SharedComponentObject
import com.velvetro.pumpa.utils.extensions.dpToPx
import com.velvetro.pumpa.utils.extensions.getDeviceHeightInPx

import javax.inject.Inject

import kotlin.math.abs
import kotlin.properties.Delegates

import org.slf4j.LoggerFactory

class PunchcardGesturesImpl(val root: View, val punchcardFragment: PunchcardFragment) : GestureDetector.OnGestureListener {
    private val LOG = LoggerFactory.getLogger(this.javaClass)
    private val punchcardView: View = root.findViewById(R.id.punchCardView)
    private val swipeUpView: View = root.findViewById(com.velvetro.pumpa.R.id.punchcardSwipeUpLinearLayout)
    private val context = swipeUpView.context
    private val deviceHeight = getDeviceHeightInPx(context)

    /**
     * Touch events passed to this detector arrive in the listener overrides of this class; only
     * onScroll does real work.
     */
    val detector = GestureDetector(context, this)

    internal val mainLooperHandler = Handler(Looper.getMainLooper())
    internal var isAnimated = false
    private var relativeY = 0
    private var distanceToMiddle = 0
    /**
     * This sentinel is replaced on the first vertical scroll, when the view has been laid out. It
     * is never reset, so later drags keep measuring against that first bottom.
     */
    private var bottomAnchor = Integer.MIN_VALUE // not measured yet
    private var touchSize = 0F

    @set:Inject
    var navigationController: NavigationController by Delegates.notNull()

    init {
        SharedComponentObject.getComponent().inject(this)
    }

    override fun onShowPress(e: MotionEvent?) {
    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        return true
    }

    /**
     * Returning true from onDown makes the detector treat the gesture as consumed, so the later
     * move events that drive onScroll keep arriving.
     */
    override fun onDown(e: MotionEvent): Boolean {
        return true
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        return true
    }

    override fun onScroll(e: MotionEvent, event: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        // horizontal scrolls and scrolls during a running animation are ignored
        if (abs(distanceX) > abs(distanceY) || isAnimated) return true
        var rawY = event.rawY.toInt()
        // These values are captured only once, on the first qualifying scroll, and are reused for
        // every later drag.
        if (bottomAnchor == Integer.MIN_VALUE) {
            touchSize = event.size
            distanceToMiddle = punchcardView.height / 2
            bottomAnchor = punchcardView.bottom

            LOG.debug("bottomAnchor=${bottomAnchor}")
        }

        // touch offset inside the view at the start of the drag
        if (relativeY == 0) {
            relativeY = event.y.toInt()
            LOG.debug("relativeY=$relativeY, pressure=${event.pressure}")
        }

        // Worked example: with a device height of 2000 and a card height of 600, distanceToMiddle
        // is 300. The finger must then reach raw y 850 or above the middle (1000 - 150) to launch
        // the dismiss animation.
        if (rawY <= deviceHeight / 2 - distanceToMiddle / 2) {
            animateUp(rawY)
        } else {
            // Pending messages on the fragment's handler are dropped and the swipe-up hint is
            // hidden once the user drags manually.
            punchcardFragment.handler.removeCallbacksAndMessages(null)
            swipeUpView.visibility = View.GONE
            updateViewPositionAndAlpha(rawY)
        }

        return true
    }

    private fun animateUp(y: Int) {
        // The animated value is a finger position and not a view coordinate.
        // updateViewPositionAndAlpha turns it into top and bottom, so ending at minus the card
        // height carries the card past the top edge.
        val anim = ValueAnimator.ofInt(y, 0 - punchcardView.height)
        anim.duration = 400L
        anim.interpolator = AccelerateInterpolator()
        anim.addUpdateListener(
                object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator?) {
                        // Each frame is applied through the main-looper handler, so view bounds
                        // change only on the UI thread.
                        mainLooperHandler.post(object : Runnable {
                            override fun run() {
                                val value = (animation?.animatedValue) as Int
                                updateViewPositionAndAlpha(value)
                            }
                        })
                    }
                })

        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                isAnimated = true
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            // isAnimated is left true here, so after dismissal any further scrolls and onUp calls
            // are ignored.
            override fun onAnimationEnd(animation: Animator) {
                hidePunchcardHeader()
                punchcardView.visibility = View.GONE

                val fastAlpha = ObjectAnimator.ofFloat(root, "alpha", 1F, 0F)
                fastAlpha.duration = 400L

                fastAlpha.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // once the screen is left the fragment has no activity, and no scanner opens
                        val activity = punchcardFragment.activity ?: return
                        navigationController.showBarcodeScanner(activity)
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }

                })
                fastAlpha.start()
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        })
        anim.start()
    }

    internal fun hidePunchcardHeader() {
        // the header view lives in the grandparent layout of root; once the screen is left, root
        // has no parent and there is no header to hide
        (root.parent?.parent as RelativeLayout?)
                ?.findViewById<View>(R.id.headerTextView)?.visibility = View.GONE
    }

    private fun animateDown(y: Int) {
        // The start is clamped to the card's current top (bottom minus height), so the return
        // never begins below where the card now sits.
        val y = Math.min(y, punchcardView.bottom - punchcardView.height)
        // The target is the finger position that puts the card about 20dp from its original
        // bottom, once the offset applied in updateViewPositionAndAlpha is taken into account.
        val anim = ValueAnimator.ofInt(y, bottomAnchor - punchcardView.height + dpToPx(context, 20))
        anim.duration = 400L
        anim.interpolator = DecelerateInterpolator()
        anim.addUpdateListener(
                object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator?) {
                        mainLooperHandler.post(object : Runnable {
                            override fun run() {
                                val value = (animation?.animatedValue) as Int
                                updateViewPositionAndAlpha(value)
                            }
                        })
                    }
                })
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                isAnimated = true
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Clearing the flag lets the next drag move the card again.
                isAnimated = false
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }
        })
        anim.start()
    }

    internal fun updateViewPositionAndAlpha(value: Int) {
        val vHeight = punchcardView.height
        // Worked example: with a height of 600, relativeY 100 and value 900, vy is 1355, giving
        // top 755 and bottom 1355. The card's top is always value minus relativeY minus 45.
        val vy = value + (vHeight - relativeY) - 45 // fixed 45px offset below the touch point
        punchcardView.top = vy - vHeight
        punchcardView.bottom = vy
        punchcardView.alpha = vy.toFloat() / bottomAnchor.toFloat() // fades out as the view moves up from its bottom anchor
    }

    /**
     * This must be called by the owner on ACTION_UP, because the detector never reports the
     * release itself.
     */
    fun onUp(event: MotionEvent) : Boolean {
        // user raised their finger before the view was sent up
        if (relativeY != 0 && !isAnimated) {
            animateDown(event.rawY.toInt())
            relativeY = 0 // flush state, begin anew
        }
        return true
    }

    override fun onLongPress(e: MotionEvent?) {
    }
}
