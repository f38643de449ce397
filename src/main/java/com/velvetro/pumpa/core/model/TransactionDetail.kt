/*
 * Holds one transaction's full receipt data: branch, tax split, rounding, discount, currency and
 * line items. Each item carries its own charged price and discount.
 */
package com.velvetro.pumpa.core.model

import org.joda.time.DateTime
import java.util.Date

class TransactionDetail {
    val id: Long = -1
    val branchId: Long = -1
    val created: Long = 0
    val transactionType: String = ""
    val receiptNumber: String = ""
    val priceBeforeTax: Double = 0.0
    val taxAmount: Double = 0.0
    val price: Double = 0.0
    val amountBeforeRounding: Double = 0.0
    /**
     * Defaults to -1.0, unlike the items' 0.0 default.
     */
    val discount: Double = -1.0
    val discountType: String = ""
    val currency: String = ""
    val currencySign: String = ""
    val legalId: String = ""
    val transactionItems: List<TransactionItem> = listOf()

    /**
     * Reads created as epoch milliseconds through a joda DateTime. The default 0 gives the epoch.
     */
    val createdDate: Date
        get() = DateTime(created).toDate()

    class TransactionItem {
        val id: Long = -1
        val productAmount: Int = 0
        val chargedPrice: Double = 0.0
        val priceBeforeDiscount: Double = 0.0
        val chargedName: String = ""
        val discount: Double = 0.0
        val discountType: String = ""
    }
}
