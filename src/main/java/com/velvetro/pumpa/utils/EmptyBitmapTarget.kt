/*
 * A Picasso Target whose three callbacks do nothing, so a loaded or failed bitmap is ignored.
 */
package com.velvetro.pumpa.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class EmptyBitmapTarget : Target {
    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {

    }

    override fun onBitmapFailed(errorDrawable: Drawable?) {

    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

    }
}
