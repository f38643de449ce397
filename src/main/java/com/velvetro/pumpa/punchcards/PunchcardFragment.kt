/*
 * Shows one punchcard as a fragment. onCreateView injects dependencies, reads the Punchcard from
 * the arguments and inflates the layout with the configured primary color as background.
 * onViewCreated then uses that punchcard to fill in the name, the stamp counter, the stamps and
 * the downloaded image, and routes touches on the card to a gesture handler. A successful barcode
 * scan result is shown as a NotificationDialog for the returned PunchcardStatus.
 */
package com.velvetro.pumpa.punchcards

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.velvetro.pumpa.R
import com.velvetro.pumpa.core.NavigationController
import com.velvetro.pumpa.core.Repository
import com.velvetro.pumpa.core.SharedComponentObject
import com.velvetro.pumpa.core.model.Punchcard
import com.velvetro.pumpa.notifications.NotificationDialog
import com.velvetro.pumpa.notifications.PunchcardStatus
import com.velvetro.pumpa.scanner.BarcodeScannerActivity
import com.squareup.picasso.Picasso

import javax.inject.Inject

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.punchcard.*

import org.slf4j.LoggerFactory

class PunchcardFragment : Fragment() {

    private val LOG = LoggerFactory.getLogger(javaClass)

    @set:Inject var navigationController: NavigationController by Delegates.notNull()
    @set:Inject var repo: Repository by Delegates.notNull()

    var handler: Handler by Delegates.notNull()
    private var root: View by Delegates.notNull()
    /**
     * Delegates.notNull makes any read before onCreateView assigns it throw IllegalStateException.
     */
    private var punchcard: Punchcard by Delegates.notNull()

    companion object {
        val PUNCHCARD = "punchcard"
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        SharedComponentObject.getComponent().inject(this)

        // The arguments must hold a serialized Punchcard under PUNCHCARD; if they are missing, the
        // !! throws.
        punchcard = arguments!!.getSerializable(PUNCHCARD) as Punchcard

        root = inflater!!.inflate(R.layout.punchcard, container, false)
        root.setBackgroundColor(repo.config.primaryColorInt)

        // A new Handler is made for each created view, and onDestroyView drops whatever was posted
        // to it.
        handler = Handler()

        return root
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {

        val stampsContainer = view!!.findViewById(R.id.stampsContainer) as View

        val stampsCount = punchcard.stampsCount
        val stampsTargetCount = punchcard.stampsTargetCount
        val stampsString = view.context.getString(R.string.stamps)
        val punchcardsStampsViewController = PunchcardStampsViewController(stampsContainer, stampsCount, stampsTargetCount)

        // For example, 3 stamps out of a target of 10 shows the stamps label, a line break, then
        // "3/10".
        punchcardCounterTextView.text =
                stampsString + "\n" + "$stampsCount/$stampsTargetCount"
        punchcardNameTextView.text = punchcard.name

        val imageUrl = punchcard.imageUrlResized(context)

        // Download the image
        Picasso.with(view.context)
                .load(imageUrl)
                .fit()
                .into(punchcardImageView)

        punchcardsStampsViewController.fillWithStamps()

        val gestures = PunchcardGesturesImpl(view, this)
        // ACTION_UP reaches gestures.onUp before the detector sees the event; the detector's
        // return value decides whether the touch is consumed.
        punchCardView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) gestures.onUp(event)
            gestures.detector.onTouchEvent(event)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LOG.debug("onActivityResult requestCode=$requestCode, resultCode=$resultCode")
        // Other request codes, cancelled scans and results without data are ignored.
        if (requestCode == BarcodeScannerActivity.SCAN_RESULT_REQUEST_CODE
                && resultCode == Activity.RESULT_OK
                && data != null) {

            val punchcardStatus = data.getSerializableExtra(PunchcardStatus.SERIALIZABLE_NAME) as PunchcardStatus
            NotificationDialog(activity, punchcardStatus).show()
        }
    }

    override fun onResume() {
        super.onResume()

        // Show the whole card
        punchCardView
                .visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        // Passing null removes every pending callback and message, so nothing posted runs after
        // the view is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

}
