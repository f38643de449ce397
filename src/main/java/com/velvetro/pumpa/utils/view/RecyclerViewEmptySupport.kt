package com.velvetro.pumpa.utils.view

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View

class RecyclerViewEmptySupport : RecyclerView {

    var emptyView: View? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun setAdapter(adapter: Adapter<*>?) {
        // The observer leaves the adapter it watched before, so it watches one adapter, once.
        this.adapter?.unregisterAdapterDataObserver(emptyObserver)
        super.setAdapter(adapter)

        adapter?.registerAdapterDataObserver(emptyObserver)
        // Run once immediately so visibility is correct before the first data change.
        emptyObserver.onChanged()
    }

    // Shows the empty view instead of the list while the adapter has no items
    private val emptyObserver = object : RecyclerView.AdapterDataObserver() {
        // Item range inserts and removals change the count too, so they check it as onChanged does.
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = onChanged()

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = onChanged()

        override fun onChanged() {
            val adapter = adapter
            // Does nothing until both an adapter and an empty view are set, so set emptyView
            // before the adapter, or the initial check is lost.
            if (adapter != null && emptyView != null) {
                if (adapter.itemCount == 0) {
                    emptyView?.visibility = View.VISIBLE
                    this@RecyclerViewEmptySupport.visibility = View.GONE
                } else {
                    emptyView?.visibility = View.GONE
                    this@RecyclerViewEmptySupport.visibility = View.VISIBLE
                }
            }

        }
    }
}
