/*
 * Shows the account screen as a three-tab pager. It can also show a punchcard NotificationDialog
 * when an intent carries a PunchcardStatus extra. handleIntent stores the status in a field, and
 * showDialog consumes it, either right away or after repo.load() finishes on the main thread. The
 * load subscription is kept so that onDestroy can cancel it.
 */
package com.velvetro.pumpa.account

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.velvetro.pumpa.R
import com.velvetro.pumpa.core.BaseActivity
import com.velvetro.pumpa.core.HubActivity
import com.velvetro.pumpa.core.InMemoryStore
import com.velvetro.pumpa.core.Repository
import com.velvetro.pumpa.core.RepositoryCache
import com.velvetro.pumpa.core.SharedComponentObject
import com.velvetro.pumpa.notifications.NotificationDialog
import com.velvetro.pumpa.notifications.PunchcardStatus
import com.velvetro.pumpa.punchcards.PunchcardsActivity
import com.velvetro.pumpa.utils.MixpanelEvents
import com.velvetro.pumpa.utils.ThemeManager
import javax.inject.Inject
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.account.*
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class AccountActivity : BaseActivity(), HubActivity {

    /**
     * The notNull delegates throw IllegalStateException if read before inject in onCreate.
     */
    @set:Inject
    var themeManager: ThemeManager by Delegates.notNull()

    @set:Inject
    var repositoryCache: RepositoryCache by Delegates.notNull()

    @set:Inject
    var events: MixpanelEvents by Delegates.notNull()

    @set:Inject
    var repo: Repository by Delegates.notNull()

    /**
     * Set by handleIntent, read and then cleared by showDialog.
     */
    private var status: PunchcardStatus? = null
    private var sub: Subscription? = null

    private val LOG: Logger = LoggerFactory.getLogger(javaClass)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before the adapter and theming below, which read the injected fields.
        SharedComponentObject.getComponent().inject(this)

        setContentView(R.layout.account)

        val pagerAdapter = AccountPagerAdapter(supportFragmentManager, repositoryCache, events)
        viewPager.adapter = pagerAdapter
        // The adapter also listens to page changes, so it can update tabs and send screen events.
        viewPager.addOnPageChangeListener(pagerAdapter)

        themeManager.apply(toolbar)

        themeManager.apply(tabs)

        tabs.setViewPager(viewPager)

        // Defaults to the first tab, index 0, when the extra is absent. The !! throws only if
        // intent is null.
        val pageToOpen = intent?.getIntExtra(PAGE_TO_OPEN_INDEX, 0)
        viewPager.currentItem = pageToOpen!!

        handleIntent(intent)
    }

    /**
     * Lets an already running instance show a dialog for a status delivered in a new intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        LOG.debug("handleIntent")
        if (intent != null) {
            // With no status extra there is nothing to show, so the method returns early.
            status = intent.getSerializableExtra(PunchcardsActivity.RECREATE_PUNCHCARD_STATUS) as PunchcardStatus?
            if (status == null) {
                LOG.debug("status is null, return")
                return
            }

            // If data is already loaded, the dialog is shown at once. Otherwise a progress bar is
            // shown until load() emits. Results are observed on the main thread because the
            // callbacks touch views.
            if (repo.allDataLoaded) {
                LOG.debug("all data loaded")
                showDialog()
            } else {
                LOG.debug("wait for data")
                progressBar.visibility = View.VISIBLE
                // A load still waiting for an earlier intent's status is replaced by this one.
                sub?.unsubscribe()
                sub = repo.load()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            progressBar.visibility = View.GONE
                            showDialog()
                        }, {
                            // On a load error only the progress bar is hidden. No dialog is shown
                            // and status stays set.
                            progressBar.visibility = View.GONE
                        })

            }
        }
    }

    private fun showDialog() {
        LOG.debug("showDialog")
        // The dialog appears only when the InMemoryStore flag allows it. Status is cleared either
        // way, so the same status is handled only once.
        if (InMemoryStore.pushNotificationDialogShouldBeShown) {
            NotificationDialog(this@AccountActivity, status!!).show()
        }
        status = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending load so its callbacks do not touch views after destruction.
        sub?.unsubscribe()
    }

    companion object {

        /**
         * Its value is read as an int tab index through getIntExtra.
         */
        val PAGE_TO_OPEN_INDEX = "OPEN_SECOND_PAGE"
    }
}
