package com.velvetro.pumpa.core

import android.content.Context

/**
 * The support library's divider between the items of a list, drawn with the theme's
 * listDivider.
 */
class DividerItemDecoration(context: Context, orientation: Int) :
        android.support.v7.widget.DividerItemDecoration(context, orientation)
