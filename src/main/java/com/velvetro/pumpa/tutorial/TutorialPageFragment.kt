/*
 * Renders one tutorial page from the TutorialPage stored in its arguments. onCreateView injects
 * dependencies, reads the page and inflates the layout tinted with the configured primary colour.
 * onViewCreated then fills the image and text and, for a page whose flag is set, wires the finish
 * button.
 */
package com.velvetro.pumpa.tutorial

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.velvetro.pumpa.R
import com.velvetro.pumpa.core.Repository
import com.velvetro.pumpa.core.SharedComponentObject

import javax.inject.Inject

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.tutorial_page.*

class TutorialPageFragment : Fragment() {
    @set:Inject var repo: Repository by Delegates.notNull()
    companion object {
        // Bundle key shared with TutorialPagerAdapter, which stores the page under it.
        val TUTORIAL_PAGE = "tutorialPage"
    }

    var tutorialPage: TutorialPage by Delegates.notNull()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        SharedComponentObject.getComponent().inject(this)
        // Throws if the fragment was created without arguments; TutorialPagerAdapter always sets
        // them.
        tutorialPage = arguments!!.getSerializable(TUTORIAL_PAGE) as TutorialPage
        val view = inflater!!.inflate(R.layout.tutorial_page, container, false)
        view.setBackgroundColor(repo.config.primaryColorInt)
        return view
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // The synthetic view references work here because onCreateView has already returned the
        // inflated layout.
        tutorialImageView.setImageResource(tutorialPage.imageRes)
        tutorialTextView.text = tutorialPage.text
        if (tutorialPage.finishButtonVisible){
            // Otherwise the button keeps the visibility set in the layout.
            tutorialFinishButton.visibility = View.VISIBLE
            tutorialFinishButton.setOnClickListener {
                // Finishing the host activity closes the whole tutorial.
                activity!!.finish()
            }
        }
    }

}
