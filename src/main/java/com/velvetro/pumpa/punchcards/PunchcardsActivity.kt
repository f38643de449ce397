/*
 * Shows the user's punchcards in a swipeable pager and keeps them current by refreshing from the
 * repository on every resume. An intent that carries a `PunchcardStatus` jumps the pager to that
 * card, and may also show a notification dialog; if the repository has not finished loading, this
 * waits for `repo.load()` first. The QR button opens the barcode scanner only after both the
 * camera and storage permissions are granted. Both Rx subscriptions are kept in fields so they can
 * be cancelled in `onDestroy`.
 */
package com.velvetro.pumpa.punchcards

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.View
import com.velvetro.pumpa.R
import com.velvetro.pumpa.core.BaseActivity
import com.velvetro.pumpa.core.InMemoryStore
import com.velvetro.pumpa.core.NavigationController
import com.velvetro.pumpa.core.Repository
import com.velvetro.pumpa.core.SharedComponentObject
import com.velvetro.pumpa.core.model.Punchcard
import com.velvetro.pumpa.notifications.NotificationDialog
import com.velvetro.pumpa.notifications.PunchcardStatus
import com.velvetro.pumpa.utils.extensions.showToastLong
import javax.inject.Inject
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.punchcards.*
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class PunchcardsActivity : BaseActivity() {
    private val LOG: Logger = LoggerFactory.getLogger(javaClass)

    private var loadSubscription: Subscription? = null
    private var updatePunchcardsSubscription: Subscription? = null

    @set:Inject var repo: Repository by Delegates.notNull()
    @set:Inject var navigationController: NavigationController by Delegates.notNull()

    /**
     * The adapter owns a mutable copy of the repository list, which `update` replaces in place.
     */
    private var adapter: PunchcardsPagerAdapter by Delegates.notNull()

    /**
     * Holds the status from the last intent until `showDialogAndReload` has used it and cleared
     * it.
     */
    private var status: PunchcardStatus? = null

    /**
     * Request code passed to `requestPermissions`, then matched again in
     * `onRequestPermissionsResult`.
     */
    private var REQUEST_CAMERA_CODE: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LOG.debug("onCreate")

        SharedComponentObject.getComponent().inject(this)
        setContentView(R.layout.punchcards)

        val list = repo.punchcardsList.toMutableList()
        adapter = PunchcardsPagerAdapter(list, supportFragmentManager)

        viewPager.adapter = adapter
        // Keeps two pages on each side of the visible one alive while swiping.
        viewPager.offscreenPageLimit = 2

        handleIntent(intent)

        qrButton.setOnClickListener { askForPermissions() }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LOG.debug("onNewIntent")
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        headerTextView.visibility = View.VISIBLE
        update()
    }

    /**
     * Reloads the punchcards and puts the pager back on the same card by its template id, since
     * the card's position may change after a reload.
     */
    fun update() {
        LOG.debug("try update punchcards")

        // A refresh still running from an earlier resume is cancelled, so only this one is kept.
        updatePunchcardsSubscription?.unsubscribe()
        updatePunchcardsSubscription = repo.updatePunchcards()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                            // The id of the card shown before the refresh, read from the adapter's
                            // list before it is replaced; there is none while the pager is empty.
                            val id = adapter.punchcardsList.getOrNull(viewPager.currentItem)?.punchcardTemplateId
                            adapter.punchcardsList.clear()
                            adapter.punchcardsList.addAll(it)
                            adapter.notifyDataSetChanged()
                            viewPager.destroyDrawingCache()

                            if (id != null) setCurrentItemWithTemplateId(id)

                            LOG.debug("punchcards updated")
                        },
                        {
                            LOG.error("error during update punchcards", it)
                        })
    }

    companion object {
        /**
         * Intent extra key that carries the `PunchcardStatus`; it is readable everywhere but
         * assignable only here.
         */
        var RECREATE_PUNCHCARD_STATUS = "RECREATE_PUNCHCARD_STATUS"
            private set
    }

    private fun handleIntent(intent: Intent?) {
        LOG.debug("handleIntent")
        // A status is not kept between intents. A null intent leaves the old one in place, and an
        // intent without the extra replaces it with null.
        if (intent == null) return

        status = intent.getSerializableExtra(RECREATE_PUNCHCARD_STATUS) as PunchcardStatus?

        if (status == null) {
            LOG.debug("status is null, return")
            return
        } else if (repo.allDataLoaded) {
            LOG.debug("all data loaded")
            showDialogAndReload()
        } else {
            LOG.debug("wait for data")
            progressBar.visibility = View.VISIBLE
            // A load still waiting for an earlier intent's status is replaced by this one.
            loadSubscription?.unsubscribe()
            loadSubscription = repo.load()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                                   progressBar.visibility = View.GONE
                                   showDialogAndReload()
                               },
                               {
                                   // On a load error the spinner is hidden and the error logged and
                                   // shown; `status` keeps its value and no dialog is shown.
                                   progressBar.visibility = View.GONE
                                   LOG.error("error during load", it)
                                   showToastLong(this, "Check your internet connection")
                               })
        }
    }

    /**
     * The dialog is shown only when `InMemoryStore` asks for it, but the pager always moves to the
     * card named in the status.
     */
    private fun showDialogAndReload() {
        LOG.debug("showDialogAndReload")
        // A newer intent without a status cleared it while the load waited: nothing to show.
        if (status == null) return
        if (InMemoryStore.pushNotificationDialogShouldBeShown)
            NotificationDialog(this, status!!).show()

        setCurrentItemWithTemplateId(status?.punchcardTemplateId!!)
        status = null
    }

    private fun setCurrentItemWithTemplateId(id: Long) {
        var currentPunchcardAfterReload: Punchcard

        // `first` throws when no card has the template id, so the pager falls back to the first
        // card.
        try {
            currentPunchcardAfterReload = repo.punchcardsList.first { it.punchcardTemplateId == id }
        } catch (e: Exception) {
            currentPunchcardAfterReload = repo.punchcardsList[0]
        }

        val index = repo.punchcardsList.indexOf(currentPunchcardAfterReload)
        viewPager.setCurrentItem(index, true)
    }

    fun askForPermissions() {
        val cameraPermission = Manifest.permission.CAMERA
        val writePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE

        // The scanner opens at once only if both permissions are already held; otherwise the
        // system prompt is shown, and its answer arrives in `onRequestPermissionsResult`.
        if (ContextCompat.checkSelfPermission(this, cameraPermission) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, writePermission) == PackageManager.PERMISSION_GRANTED) {

            navigationController.showBarcodeScanner(this)
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(cameraPermission, writePermission),
                                              REQUEST_CAMERA_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        when (requestCode) {
            REQUEST_CAMERA_CODE -> {
                // The results follow the order of the request array, so index 0 is the camera
                // permission and index 1 is the storage permission.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    navigationController.showBarcodeScanner(this)
                } else {
                    showToastLong(this, "Grant these permissions to run barcode scanner")
                }
                return
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any load or refresh still running so their callbacks do not touch the views
        // after the activity is destroyed.
        loadSubscription?.unsubscribe()
        updatePunchcardsSubscription?.unsubscribe()
    }
}
