/*
 * Shows one dashboard page inside a pager. The page arrives serialized in the fragment arguments
 * under DASHBOARD_PAGE. onCreateView injects dependencies, restores the page and tints the root
 * with the primary color. onViewCreated then fills the image and description views, which exist
 * only once that root view has been returned.
 */
package com.velvetro.pumpa.dashboard

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velvetro.pumpa.R
import com.velvetro.pumpa.core.Repository
import com.velvetro.pumpa.core.SharedComponentObject
import com.velvetro.pumpa.core.model.DashboardPage
import com.squareup.picasso.Picasso
import javax.inject.Inject
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.dashboard_page.*

class DashboardPageFragment : Fragment() {
    companion object {
        val DASHBOARD_PAGE = "dashboardPage"
    }

    @set:Inject
    var repo: Repository by Delegates.notNull()
    var dashboardPage: DashboardPage by Delegates.notNull()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        SharedComponentObject.getComponent().inject(this)
        // The arguments must be set before the fragment is shown, as
        // DashboardsPagerAdapter.getItem does; if the arguments or the key are missing, this line
        // throws.
        dashboardPage = arguments.getSerializable(DASHBOARD_PAGE) as DashboardPage

        val rootView = inflater!!.inflate(R.layout.dashboard_page, container, false)
        rootView.setBackgroundColor(repo.config.primaryColorInt)
        return rootView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        val context = view!!.context
        val imageUrl = dashboardPage.imageUrlResized(context)
        // fit() waits until the image view is measured, then scales the image to its size.
        Picasso.with(context)
                .load(imageUrl)
                .fit()
                .into(dashboardImageView)

        dashboardDescriptionTextView.text = dashboardPage.text
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
