/*
 * Builds a grid of stamp images for one punchcard: the stamp total (`targetCount`) sets how many
 * stamps go in each row and how big they are, and the screen width sets the gap between them.
 * `fillWithStamps` must be called before the row properties are read, since it is the only place
 * that assigns them and `Delegates.notNull` throws when they are read unset. Each slot is drawn as
 * a filled star, an empty star or, for the last slot, a present icon, depending on `count`.
 */
package com.velvetro.pumpa.punchcards

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.velvetro.pumpa.R
import com.velvetro.pumpa.utils.extensions.dpToPx
import kotlin.properties.Delegates

class PunchcardStampsViewController(private val stampsContainer: View, private val count: Int, private var targetCount: Int) {

    var firstRow: LinearLayout by Delegates.notNull()
    var secondRow: LinearLayout by Delegates.notNull()
    var thirdRow: LinearLayout by Delegates.notNull()

    // Stamps per row depend on the total number of stamps on the card
    private val numberOfStampsInRow by lazy {
        if (targetCount in 11..12) 6
        else if (targetCount in 16..18) 6
        else if (targetCount in 19..21) 7
        else 5
    }

    /**
     * Stamp size in dp; the seven-per-row layout shrinks stamps so they still fit the width.
     */
    private val stampSize by lazy {
        if (numberOfStampsInRow == 7) 35 else 40
    }

    // Spreads the space left beside the stamps evenly between them, in dp
    private val margin by lazy {
        val displayMetrics = stampsContainer.context.resources.displayMetrics
        val widthDp = displayMetrics.widthPixels / displayMetrics.density
        val parentMargin = (widthDp - 2 * 30.0) - stampSize * numberOfStampsInRow
        (parentMargin / (numberOfStampsInRow + 1)).toInt()
    }

    fun fillWithStamps() {
        firstRow = stampsContainer.findViewById(R.id.stampsFirstRow) as LinearLayout
        secondRow = stampsContainer.findViewById(R.id.stampsSecondRow) as LinearLayout
        thirdRow = stampsContainer.findViewById(R.id.stampsThirdRow) as LinearLayout

        // Slots 1..n go to the first row, n+1..2n to the second, and all the rest to the third;
        // with 7 per row and 21 stamps that is exactly 7 each.
        for (i in 1..targetCount) {
            if (i <= numberOfStampsInRow) {
                addStamp(i, firstRow)
            } else if (i > numberOfStampsInRow && (i <= numberOfStampsInRow * 2)) {
                addStamp(i, secondRow)
            } else {
                addStamp(i, thirdRow)
            }
        }
    }

    private fun addStamp(index: Int, container: LinearLayout) {
        val context = container.context
        val imageView = ImageView(context)
        val marginInPx = dpToPx(context, margin)
        val sizeInPx = dpToPx(context, stampSize)

        container.addView(imageView)

        val layoutParams = LinearLayout.LayoutParams(sizeInPx, sizeInPx)
        // Only the left margin is set, so each stamp carries the gap before it and the gap after
        // the last stamp is whatever width remains.
        layoutParams.setMargins(marginInPx, 0, 0, 0)

        imageView.layoutParams = layoutParams

        // Example: count 3 and targetCount 10 give filled stars for 1–3, empty stars for 4–9 and
        // the present icon for slot 10.
        if (count >= index) {
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icn_star_active))
        } else {
            if (index < targetCount)
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icn_star_inactive))
            else
                imageView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icn_present_inactive))
        }
    }
}
