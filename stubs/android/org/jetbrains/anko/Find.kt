/*
 * Stand-in for Anko (not served): find looks a view up by id in the type asked for, and throws
 * when there is none.
 */
package org.jetbrains.anko

import android.app.Activity
import android.app.Dialog
import android.view.View

inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T

inline fun <reified T : View> Dialog.find(id: Int): T = findViewById<View>(id) as T
