/*
 * Hosts the SMS registration flow as ViewPager pages, while navigationController decides which
 * step is shown and what back does. The phone number, name and email are restored from the
 * saved-state bundle in onCreate. The two progress helpers add an overlay on a given root by
 * showing or hiding its progressBar child and fading its siblings to 0.1 alpha or back to full.
 */
package com.velvetro.pumpa.signin

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.velvetro.pumpa.R
import com.velvetro.pumpa.core.BaseActivity
import com.velvetro.pumpa.core.HubActivity
import com.velvetro.pumpa.core.NavigationController
import com.velvetro.pumpa.core.SharedComponentObject
import com.velvetro.pumpa.utils.ThemeManager
import javax.inject.Inject
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.registration.*

class SignInWithSmsActivity : BaseActivity(), HubActivity {
    @set:Inject var navigationController : NavigationController by Delegates.notNull()
    @set:Inject var themeManager: ThemeManager by Delegates.notNull()

    var phoneNumber : String? = null
    var name: String? = null
    var email: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SharedComponentObject.getComponent().inject(this)

        // On a fresh start savedInstanceState is null, so all three fields stay null.
        phoneNumber = savedInstanceState?.getString("phoneNumber")
        name = savedInstanceState?.getString("name")
        email = savedInstanceState?.getString("email")

        setContentView(R.layout.registration)

        themeManager.apply(findViewById<View>(android.R.id.content)!!)

        val adapter = RegistrationStepsPagerAdapter(supportFragmentManager)

        viewPager.adapter = adapter
        // A limit of count - 1 keeps every page alive. For example, with 4 steps the limit is 3,
        // so no step fragment is destroyed while paging.
        viewPager.offscreenPageLimit = adapter.count - 1

        navigationController.initRegistrationFlow(this)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        outState?.putString("phoneNumber", phoneNumber)
        outState?.putString("name", name)
        outState?.putString("email", email)
        super.onSaveInstanceState(outState)
    }

    // super is not called, so the default finish never happens here; navigationController handles
    // back entirely.
    override fun onBackPressed() {
        navigationController.onBackRegistrationFlow(this)
    }

    fun makeProgressBarVisible(root: View) {

        // root must be a ViewGroup, otherwise the cast throws ClassCastException.
        val viewGroup = root as ViewGroup

        val pbar = viewGroup.findViewById<View>(com.velvetro.pumpa.R.id.progressBar)
        pbar.visibility = View.VISIBLE
        val count = viewGroup.childCount
        // Only direct children are dimmed. With no children, 0..-1 is an empty range and the loop
        // does nothing.
        for (i in 0..count - 1) {
            val child = viewGroup.getChildAt(i)
            if (child.id != com.velvetro.pumpa.R.id.progressBar) {
                child.alpha = 0.1f
            }
        }
    }

    fun makeProgressBarGone(root: View) {

        val viewGroup = root as ViewGroup

        val pbar = viewGroup.findViewById<View>(com.velvetro.pumpa.R.id.progressBar)
        pbar.visibility = View.GONE
        val count = viewGroup.childCount
        for (i in 0..count - 1) {
            val child = viewGroup.getChildAt(i)
            if (child.id != com.velvetro.pumpa.R.id.progressBar) {
                // Restores the full opacity that makeProgressBarVisible lowered to 0.1.
                child.alpha = 1f
            }
        }
    }
}
