/*
 * Loads one transaction by the id passed in the launching intent and renders it as a receipt.
 * onCreate injects the API service, repository and theme manager, shows the configured logo,
 * themes the toolbar and fetches the detail. On success, setupViews fills the header fields and
 * appends one row per item, then hideLoader swaps the progress bar for the content. A failed fetch
 * only shows a toast, so the loader stays visible.
 */
package com.velvetro.pumpa.account

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.velvetro.pumpa.R
import com.velvetro.pumpa.core.BaseActivity
import com.velvetro.pumpa.core.Repository
import com.velvetro.pumpa.core.SharedComponentObject
import com.velvetro.pumpa.core.model.TransactionDetail
import com.velvetro.pumpa.core.network.ApiClientService
import com.velvetro.pumpa.utils.ThemeManager
import com.velvetro.pumpa.utils.extensions.showToastLong
import com.squareup.picasso.Picasso
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.properties.Delegates
import rx.android.schedulers.AndroidSchedulers

class ReceiptActivity : BaseActivity() {

    /**
     * Assigned by the injection in onCreate. Delegates.notNull throws if any of these fields is
     * read before that.
     */
    @set:Inject
    var apiService: ApiClientService by Delegates.notNull()

    @set:Inject
    var repo: Repository by Delegates.notNull()

    @set:Inject
    var themeManager: ThemeManager by Delegates.notNull()

    companion object {
        // Intent extra key holding the transaction id as a Long. When the extra is absent, the id
        // read in onCreate defaults to -1.
        val TRANSACTION_ID_EXTRA = "TRANSACTION_ID_EXTRA"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must come before setContentView's neighbours below, because repo and
        // themeManager are read a few lines later.
        SharedComponentObject.getComponent().inject(this)
        setContentView(R.layout.receipt)

        val logoImageView = findViewById(R.id.receiptLogoImageView) as ImageView
        Picasso.with(this).load(repo.config.logoUrl).into(logoImageView)

        val transactionId = intent.getLongExtra(TRANSACTION_ID_EXTRA, -1L)

        themeManager.apply(findViewById(R.id.toolbar) as Toolbar)

        // The result is held back 800 ms and then delivered on the main thread, where the views
        // can be touched.
        apiService.getTransactionDetail(transactionId)
                .delay(800, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            setupViews(it)
                            hideLoader()
                        },
                        {
                            showToastLong(it.message ?: getString(R.string.network_error))
                        })
    }

    private fun setupViews(transactionDetail: TransactionDetail) {
        // A currency formatter with an empty symbol keeps the locale's grouping and decimal
        // separators but drops the symbol, because the transaction's own currencySign is prefixed
        // instead. With two fixed fraction digits, 1234.5 becomes 1,234.50 in an en-US locale.
        val format: DecimalFormat = NumberFormat.getCurrencyInstance() as DecimalFormat
        val decimalFormatSymbols = format.decimalFormatSymbols
        decimalFormatSymbols.currencySymbol = ""
        format.decimalFormatSymbols = decimalFormatSymbols
        format.maximumFractionDigits = 2
        format.minimumFractionDigits = 2

        // The branch supplies the address line. first throws if no branch in the repository list
        // has the transaction's branchId.
        repo.branchList.first { it.id == transactionDetail.branchId }.let { branch ->
            (findViewById(R.id.receiptDateTextView) as TextView).text = ReceiptDateFormat.format(transactionDetail.createdDate)
            (findViewById(R.id.receiptAddressTextView) as TextView).text = branch.address
            (findViewById(R.id.receiptLegalIdTextView) as TextView).text = transactionDetail.legalId
            (findViewById(R.id.receiptNumberTextView) as TextView).text = "#${transactionDetail.receiptNumber}"
            (findViewById(R.id.receiptTaxValueTextView) as TextView).text = transactionDetail.taxAmount.toString()
            (findViewById(R.id.receiptTotalPriceTextView) as TextView).text = "${transactionDetail.currencySign} ${format.format(transactionDetail.price)}"
            (findViewById(R.id.receiptPaidWithMethodTextView) as TextView).text = getString(R.string.paid_with, transactionDetail.transactionType.toLowerCase().capitalize())
            // The paid-with amount repeats the total price, using the same formatter and currency
            // sign.
            val paidWithValueTV = findViewById(R.id.receiptPaidWithValueTextView) as TextView
            paidWithValueTV.text = "${transactionDetail.currencySign} ${format.format(transactionDetail.price)}"
        }

        // Each item row is inflated without a parent and appended to the items layout in list
        // order. Its price uses the same formatter and the transaction-wide currency sign.
        transactionDetail.transactionItems.forEach { item ->
            val rootView = LayoutInflater.from(this).inflate(R.layout.receipt_item, null, false)

            val itemNameTextView = rootView.findViewById(R.id.receiptItemNameTextView) as TextView
            val itemPriceTextView = rootView.findViewById(R.id.receiptItemPriceTextView) as TextView

            // Shows the name followed by the quantity, so an item with productAmount 2 reads as
            // its name plus " x2".
            itemNameTextView.text = "${item.chargedName} x${item.productAmount}"
            itemPriceTextView.text = "${transactionDetail.currencySign} ${format.format(item.chargedPrice)}"

            findViewById<View>(R.id.receiptItemsLinearLayout).let { (it as LinearLayout).addView(rootView) }
        }
    }

    /**
     * Only called after setupViews, so the content is already filled when it becomes visible.
     */
    private fun hideLoader() {
        (findViewById(R.id.receiptContent) as LinearLayout).visibility = View.VISIBLE
        (findViewById(R.id.receiptProgressBar) as ProgressBar).visibility = View.GONE
    }
}
