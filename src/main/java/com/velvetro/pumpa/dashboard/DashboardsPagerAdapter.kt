/*
 * Feeds a pager one DashboardPageFragment per DashboardPage, in list order, and the list size sets
 * the page count.
 */
package com.velvetro.pumpa.dashboard

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.velvetro.pumpa.core.model.DashboardPage

class DashboardsPagerAdapter(private val dashboardPageList: List<DashboardPage>, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    override fun getCount(): Int {
        return dashboardPageList.size
    }

    /**
     * Each call builds a new fragment that carries its page as a serializable argument, so a
     * recreated fragment can restore it.
     */
    override fun getItem(position: Int): Fragment? {
        val fragment = DashboardPageFragment()
        val args = Bundle()
        val page = dashboardPageList[position]
        args.putSerializable(DashboardPageFragment.DASHBOARD_PAGE, page)
        fragment.arguments = args
        return fragment
    }
}
