package com.velvetro.pumpa.utils.view

import android.app.Application
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecyclerViewEmptySupportTest {

    /** Rows that tell of their changes one range at a time. */
    private class Rows(vararg rows: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val rows = rows.toMutableList()
        override fun getItemCount() = rows.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context)) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
    }

    @Test
    fun theEmptyViewShowsInsteadOfTheListWhileItsAdapterHasNoRows() {
        val context = RuntimeEnvironment.getApplication()
        val list = RecyclerViewEmptySupport(context).apply { emptyView = View(context) }
        val shown = { (if (list.visibility == View.VISIBLE) "list" else "") + (if (list.emptyView!!.visibility == View.VISIBLE) "empty" else "") }
        val adapter = Rows()
        list.adapter = adapter
        list.adapter = adapter
        assertEquals("empty", shown())

        adapter.rows += "coffee"
        adapter.notifyItemInserted(0)
        assertEquals("list", shown())
        adapter.rows.clear()
        adapter.notifyItemRemoved(0)
        assertEquals("empty", shown())

        // Only the adapter it has now counts.
        list.adapter = Rows("pastry")
        adapter.notifyDataSetChanged()
        assertEquals("list", shown())
    }
}
