/*
 * Shows the account's transactions in a pull-to-refresh list. After injection it fills the adapter
 * from the repository's transactionsList, then asks the repository for fresh data on start and on
 * each swipe, reloading the adapter on the main thread. Tapping a row opens its details screen
 * through the navigation controller. A scroll listener enables the swipe gesture only while the
 * first visible child is not scrolled above the list's top. At most one update subscription is
 * held at a time, and it is cancelled when the view is destroyed.
 */
package com.velvetro.pumpa.account

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import com.velvetro.pumpa.R
import com.velvetro.pumpa.core.NavigationController
import com.velvetro.pumpa.core.Repository
import com.velvetro.pumpa.core.SharedComponentObject
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.transactions.*
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import javax.inject.Inject

class TransactionsFragment : Fragment() {

    private val LOG: Logger = LoggerFactory.getLogger(this.javaClass)

    @set:Inject
    var repo: Repository by Delegates.notNull()
    private var root: View by Delegates.notNull()
    @set:Inject
    var navigationController: NavigationController by Delegates.notNull()
    private var sub: Subscription? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection must happen here, before onViewCreated reads repo, because the notNull
        // delegates throw if read before being set.
        SharedComponentObject.component.inject(this)

        root = inflater!!.inflate(R.layout.transactions, container, false)

        return root
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        val adapter = TransactionListAdapter.newInstance(view!!.context, repo.transactionsList)
        listView.emptyView = root.findViewById(android.R.id.empty)
        listView.adapter = adapter
        updateTransactions(adapter)

        swipe.setOnRefreshListener {
            updateTransactions(adapter)
        }


        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Header positions also receive clicks; they have no transaction and open nothing.
                val item = adapter.getItem(position) as TransactionItem
                val transaction = item.transaction ?: return
                navigationController.showTransactionDetailsScreen(this@TransactionsFragment.activity,
                        transaction.id)
            }
        }

        listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {}

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                val top: Int
                top = if (listView != null && listView.childCount != 0)
                    listView.getChildAt(0).top
                else
                    0
                // A negative top means the first child is partly scrolled off, so a pull would
                // fight the list scroll. Zero or positive allows refreshing.
                swipe.isEnabled = top >= 0
                if (top == 1) {
                    swipe.isEnabled = false
                }
            }
        })
    }


    private fun updateTransactions(adapter: TransactionListAdapter) {
        LOG.debug("start updateTransactions...")
        // Cancelling the previous request keeps overlapping refreshes from both reloading the
        // adapter.
        sub?.unsubscribe()
        // The one-second delay postpones the adapter reload and the spinner stop after the
        // repository emits.
        sub = repo.updateTransactions()
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    LOG.debug("end updateTransactions.")
                    adapter.reloadAll(it)
                    // Stops the spinner started by a swipe, and also clears it after the initial
                    // load.
                    swipe.isRefreshing = false
                }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops a pending result from touching listView or swipe after the view is
        // gone.
        if (sub != null) {
            sub!!.unsubscribe()
        }
    }
}
