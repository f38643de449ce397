/*
 * Shows a full-screen camera barcode scanner, sends the first decoded text to the API service's
 * claim call, and reports the outcome to whoever started the activity. onCreate must inject the
 * service and build the scanner view before onResume starts the camera, and onPause stops the
 * camera again. On success the punchcard status goes into the result Intent and a dialog opens;
 * dismissing the dialog finishes the activity. An "error" status shows a toast and scans again,
 * while a failed request shows a toast and finishes.
 */
package com.velvetro.pumpa.scanner

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.google.zxing.Result
import com.velvetro.pumpa.core.SharedComponentObject
import com.velvetro.pumpa.core.network.ApiClientService
import com.velvetro.pumpa.notifications.NotificationDialog
import com.velvetro.pumpa.notifications.PunchcardStatus
import com.velvetro.pumpa.utils.extensions.showToastLong
import me.dm7.barcodescanner.zxing.ZXingScannerView
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import kotlin.properties.Delegates

class BarcodeScannerActivity : AppCompatActivity(), ZXingScannerView.ResultHandler {

    companion object {
        /**
         * Request code that callers can pass when starting this activity for a result.
         */
        val SCAN_RESULT_REQUEST_CODE = 111
    }

    private val LOG: Logger = LoggerFactory.getLogger(javaClass)

    @set:Inject
    var apiService: ApiClientService by Delegates.notNull()

    private var scannerView: ZXingScannerView by Delegates.notNull()
    private var claimSubscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        SharedComponentObject.getComponent().inject(this)

        scannerView = ZXingScannerView(this)
        setContentView(scannerView)
    }

    override fun onResume() {
        super.onResume()
        // The handler is set again on every resume before the camera starts, so decoded results
        // reach handleResult while the view is visible.
        scannerView.setResultHandler(this)
        scannerView.startCamera()
    }

    override fun onPause() {
        super.onPause()
        scannerView.stopCamera()
    }

    override fun handleResult(rawResult: Result) {
        LOG.debug("{} (format: {})", rawResult.text, rawResult.barcodeFormat.toString())
        val qrString = rawResult.text

        // Results are observed on the main thread because both branches touch the UI through
        // toasts, setResult and the dialog.
        claimSubscription = apiService.claimTransaction(qrString)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // An "error" status keeps the activity open with no result set and
                            // resumes the scanner, so the user can scan again.
                            if (it.status == "error") {
                                showToastLong(this, "Error: ${it.message}")
                                scannerView.resumeCameraPreview(this)
                            } else {
                                val data = Intent()
                                data.putExtra(PunchcardStatus.SERIALIZABLE_NAME, it.punchcardStatus)
                                setResult(Activity.RESULT_OK, data)

                                val notificationDialog = NotificationDialog(this, it.punchcardStatus)
                                notificationDialog.setOnDismissListener({ finish() })
                                notificationDialog.show()
                            }
                        }, {
                    showToastLong(this, it.message.toString())
                    finish()
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // A claim still running gets no callback on the destroyed activity.
        claimSubscription?.unsubscribe()
    }
}
