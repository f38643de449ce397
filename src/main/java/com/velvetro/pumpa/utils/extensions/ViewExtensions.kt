/*
 * View helpers for typed lookup, visibility switching and the soft keyboard.
 */
package com.velvetro.pumpa.utils.extensions

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

@Suppress("UNCHECKED_CAST")
fun <T> View.findById(id: Int): T {
    val view: View? = this.findViewById(id)
    // A missing id throws here, but a wrong type fails only where the erased result is used.
    return view!! as T
}

fun View.setVisibleOrInvisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

fun View.setVisibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.hideSoftKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

fun View.showSoftKeyboard() {
    // The view takes focus first, so the keyboard shows for this view.
    requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}
