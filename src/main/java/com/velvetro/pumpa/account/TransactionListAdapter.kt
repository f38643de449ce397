/*
 * Fills a ListView with transactions grouped by day. The companion flattens a transaction list
 * into header and row items. getView then inflates one of two layouts per item type and binds it
 * through a view holder kept in the view's tag. reloadAll refills the same items list and notifies
 * the list, so one adapter instance stays attached. getItemViewType and getViewTypeCount make the
 * list recycle a view only into a position of the same type, which the tag cast in getView relies
 * on.
 */
package com.velvetro.pumpa.account

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.velvetro.pumpa.R
import com.velvetro.pumpa.core.model.Transaction
import java.text.DecimalFormat
import java.text.NumberFormat
import org.joda.time.DateTime

class TransactionListAdapter private constructor(context: Context, private var items: MutableList<TransactionItem>) : ArrayAdapter<TransactionItem>(context, R.layout.transaction_item, items) {


    interface ViewHolder {
        fun updateWith(item: TransactionItem)
        fun findViewsIn(view: View)

    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val item = items[position]
        var view: View
        var holder: ViewHolder


        if (convertView == null) {
            if (item.type == TransactionItem.Type.ROW) {
                view = LayoutInflater.from(context).inflate(R.layout.transaction_item, parent, false)
                holder = RowViewHolder()
                holder.findViewsIn(view)
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.transaction_item_header, parent, false)
                holder = HeaderViewHolder()
                holder.findViewsIn(view)
            }
            // Storing the holder lets recycled passes skip the findViewById lookups.
            view.tag = holder

        } else {
            view = convertView
            // The cast is sound because a recycled view only comes back for a position whose
            // getItemViewType matches the one it was created for, so a row view never receives a
            // header item.
            holder = convertView.tag as ViewHolder
        }

        holder.updateWith(item)

        return view
    }

    fun reloadAll(transactions: List<Transaction>) {
        items.clear()
        // The flattening is rebuilt from scratch, so headers are regenerated for the new list
        // rather than kept from the old one.
        items.addAll(TransactionListAdapter.transactionsToTransactionItems(transactions))
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type.id
    }

    override fun getViewTypeCount(): Int {
        // Must equal the number of Type values, since the list sizes its recycling pools from this
        // count and indexes them by the type id.
        return 2
    }

    private inner class RowViewHolder : ViewHolder {
        var priceTextView: TextView? = null
        var productsTextView: TextView? = null
        var hourTextView: TextView? = null
        var paymentMethodImageView: ImageView? = null

        override fun updateWith(item: TransactionItem) {
            if (item.transaction != null) {
                // A currency formatter with its symbol blanked keeps locale grouping and forces
                // two decimals. For example, 1234.5 gives "1,234.50" under a US locale, and the
                // transaction's own currency sign is prefixed with a space instead.
                val formatter = NumberFormat.getCurrencyInstance() as DecimalFormat

                val symbols = formatter.decimalFormatSymbols
                symbols.currencySymbol = ""
                formatter.decimalFormatSymbols = symbols

                formatter.maximumFractionDigits = 2
                formatter.minimumFractionDigits = 2

                val priceFormatted = formatter.format(item.transaction.price)

                priceTextView!!.text = item.transaction.currencySign + " " + priceFormatted
                // Products are pipe-separated, so "Coffee|Tea" shows as "Coffee, Tea".
                val productsNormalized = item.transaction.products.replace("|", ", ")
                productsTextView!!.text = productsNormalized
                hourTextView!!.text = item.hourWithFormat(context)
                paymentMethodImageView!!.setImageResource(item.getResourceForPaymentMethod())
            }
        }

        override fun findViewsIn(view: View) {
            priceTextView = view.findViewById(R.id.priceTextView) as TextView
            productsTextView = view.findViewById(R.id.productsTextView) as TextView
            hourTextView = view.findViewById(R.id.hourTextView) as TextView
            paymentMethodImageView = view.findViewById(R.id.paymentMethodImageView) as ImageView

        }
    }

    private inner class HeaderViewHolder : ViewHolder {

        var dateTextView: TextView? = null

        override fun updateWith(item: TransactionItem) {
            if (item.headerDate != null) {
                dateTextView!!.text = item.headerDateWithFormat(context)
            }
        }

        override fun findViewsIn(view: View) {
            dateTextView = view.findViewById(R.id.dateTextView) as TextView
        }
    }

    companion object {

        /**
         * The constructor is private, so this is the only way to build the adapter, and it always
         * hands it an already flattened list.
         */
        fun newInstance(context: Context, items: List<Transaction>): TransactionListAdapter {
            val transactionItems = TransactionListAdapter.transactionsToTransactionItems(items)
            return TransactionListAdapter(context, transactionItems)
        }

        // Inserts a header item before the first transaction of each day.
        private fun transactionsToTransactionItems(items: List<Transaction>): ArrayList<TransactionItem> {
            val result = ArrayList<TransactionItem>()

            // dayOfYear is never 0, so the first transaction always gets a header.
            var currentDay = 0

            for (it in items) {
                val dayOfYear = DateTime(it.dateCreated).dayOfYear
                // A header starts only when the day differs from the previous transaction's day.
                // The input must therefore be ordered by date for each day to get a single header.
                // For example, days 5, 5, 6 yield header, row, row, header, row.
                if (dayOfYear != currentDay) {
                    result.add(TransactionItem.createHeaderItem(it.dateCreated))
                    currentDay = dayOfYear
                }
                result.add(TransactionItem.createRowItem(it))
            }

            return result
        }
    }


}
