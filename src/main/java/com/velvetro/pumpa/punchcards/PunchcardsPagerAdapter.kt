/*
 * Backs a view pager with one page per punchcard in a mutable list. Each page is a new
 * PunchcardFragment that receives its Punchcard as a serialized argument bundle.
 */
package com.velvetro.pumpa.punchcards

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter

import com.velvetro.pumpa.core.model.Punchcard

class PunchcardsPagerAdapter(
        var punchcardsList: MutableList<Punchcard>,
        fm: FragmentManager
) : FragmentStatePagerAdapter(fm) {
    override fun getCount(): Int {
        return punchcardsList.size
    }

    // Always recreate pages so that list changes are picked up on notifyDataSetChanged()
    override fun getItemPosition(any: Any?): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun getItem(position: Int): Fragment? {
        val fragment = PunchcardFragment()

        // Indexes the list directly, so any position not below getCount throws
        // IndexOutOfBoundsException.
        val punchcard = punchcardsList[position]

        val bundle = Bundle()
        bundle.putSerializable(PunchcardFragment.PUNCHCARD, punchcard)
        fragment.setArguments(bundle)

        return fragment
    }

}
