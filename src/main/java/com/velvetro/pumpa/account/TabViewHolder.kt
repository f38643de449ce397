/*
 * Holds one tab's view and the three child views looked up when the view is assigned, so the child
 * properties throw if read before then.
 */
package com.velvetro.pumpa.account

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velvetro.pumpa.R
import com.velvetro.pumpa.utils.extensions.findById
import kotlin.properties.Delegates

class TabViewHolder {

    var view: View? = null
    set(value) {
        // Assigning null throws, so a view can be replaced but never cleared.
        field = value!!
        tabName = value.findById<TextView>(R.id.tabName)
        tabIcon = value.findById<ImageView>(R.id.tabIcon)
        tabHeader = value.findById<TextView>(R.id.tabHeader)
    }

    var tabName: TextView by Delegates.notNull()

    var tabIcon: ImageView by Delegates.notNull()

    var tabHeader: TextView by Delegates.notNull()

    fun select() {
        view?.alpha = 1f
    }

    fun deselect() {
        // Unselected tabs are dimmed to 70% opacity.
        view?.alpha = 0.7f
    }
}
