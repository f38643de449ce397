/*
 * Represents one entry of the transactions list: either a day header holding only a date or a row
 * holding only a transaction, as built by the two companion factories. Rows give a payment icon
 * and time of day, and headers give an uppercased long date, each formatted in the context's
 * locale.
 */
package com.velvetro.pumpa.account

import android.content.Context
import com.velvetro.pumpa.R
import com.velvetro.pumpa.core.model.Transaction
import java.text.SimpleDateFormat
import java.util.Date

class TransactionItem(val type: Type,
                      val transaction: Transaction?,
                      val headerDate: Date?) {

    /**
     * The ids are also the adapter's view-type numbers, so they must stay within 0 until its view
     * type count of 2.
     */
    enum class Type private constructor(val id: Int) {
        ROW(0),
        HEADER(1)
    }

    /**
     * Any transaction type other than CARD falls back to the cash icon. The `!!` means calling
     * this on a header item throws.
     */
    fun getResourceForPaymentMethod(): Int {
        var resource = R.mipmap.icn_cash
        when (transaction!!.transactionType) {
            "CARD" -> resource = R.mipmap.icn_creditcard
            "CASH" -> resource = R.mipmap.icn_cash
        }
        return resource

    }

    fun headerDateWithFormat(context: Context): String {
        val sdf = SimpleDateFormat("EEEE, d MMMM, yyyy", context.resources.configuration.locale)
        return sdf.format(headerDate).toUpperCase()
    }

    fun hourWithFormat(context: Context): String {
        val sdf = SimpleDateFormat("hh:mm a", context.resources.configuration.locale)
        return sdf.format(transaction!!.dateCreated)
    }

    companion object {


        fun createRowItem(transaction: Transaction): TransactionItem {
            return TransactionItem(Type.ROW, transaction, null)
        }

        fun createHeaderItem(headerDate: Date): TransactionItem {
            return TransactionItem(Type.HEADER, null, headerDate)
        }
    }
}
