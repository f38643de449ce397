package com.velvetro.pumpa.account

import android.content.Intent
import android.graphics.drawable.TransitionDrawable
import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.velvetro.pumpa.R
import com.velvetro.pumpa.core.InMemoryStore
import com.velvetro.pumpa.notifications.NotificationDialog
import com.velvetro.pumpa.notifications.PunchcardStatus
import com.velvetro.pumpa.punchcards.PunchcardsActivity
import com.velvetro.pumpa.utils.extensions.toDateString
import java.util.Date
import kotlinx.android.synthetic.main.account.*
import kotlinx.android.synthetic.main.account_tab.view.*
import kotlinx.android.synthetic.main.reward_item.view.*
import kotlinx.android.synthetic.main.rewards.*
import kotlinx.android.synthetic.main.transactions.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A tall screen, so that every row is laid out. */
@Config(qualifiers = "h1000dp")
class AccountActivityTest : AccountAppTest() {

    companion object {
        private val phoneWithRewards = "+49171" + (1000000..9999999).random()
        private var claimed = false
    }

    /**
     * Signs in a customer who claimed the stand-in's till transactions HC-2001..2005 (once per JVM:
     * a claim can't be repeated): two coffee rewards and a pastry one, the pastry and then the
     * older coffee redeemed, and five transactions over three days.
     */
    private fun signInWithRewards() {
        signIn(phoneWithRewards)
        if (claimed) return
        for (key in listOf("HC-2001-E5A1", "HC-2002-E5A2", "HC-2003-C7B3", "HC-2004-F2D4", "HC-2005-F1D5")) {
            apiService.claimTransaction(key).toBlocking().single()
            Thread.sleep(5)
        }
        claimed = true
    }

    /** What a pull on the list does: the layout's refresh listener runs. */
    private fun SwipeRefreshLayout.pull() {
        isRefreshing = true
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** The texts in a view, shown or not. */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Each tab as its name and what shows above it: the cup, or the count of active rewards. */
    private fun tabs(account: AccountActivity) = (account.tabs.getChildAt(0) as ViewGroup).let { row ->
        (0 until row.childCount).map { row.getChildAt(it) }.map {
            it.tabName.text.toString() + ":" + (if (it.tabIcon.isShown) "icon" else "") + (if (it.tabHeader.isShown) it.tabHeader.text else "")
        }
    }

    private fun rewardRows(rewards: RewardsFragment) = rewards.rewardsList.let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun opensOnTheAskedPageWithTheCupOrTheActiveRewardCount() {
        signIn()
        val dashboard = dashboard()
        dashboard.findViewById<Button>(R.id.accountHistoryButton).performClick()
        val account = launchNext(dashboard) as AccountActivity
        assertEquals(2, account.viewPager.currentItem)
        assertEquals(listOf("Profile:icon", "Rewards:icon", "Transactions:icon"), tabs(account))
        assertTrue(account.page<RewardsFragment>().view!!.findViewById<View>(android.R.id.empty).isShown)

        signInWithRewards()
        val withRewards = openAccount(1).get()
        assertEquals(1, withRewards.viewPager.currentItem)
        runUntil { tabs(withRewards)[1] == "Rewards:1" }
    }

    @Test
    fun rewardsActiveFirstThenRedeemedAndNewOnesHighlighted() {
        signInWithRewards()
        val account = openAccount(1).get()
        val rewards = account.page<RewardsFragment>()
        runUntil { rewardRows(rewards).size == 3 }
        val redeemed = "Redeemed on " + Date().toDateString(app)
        assertEquals(listOf("Free coffee: Redeem now", "Free coffee: $redeemed", "Free pastry: $redeemed"),
                rewardRows(rewards).map { it.name.text.toString() + ": " + it.redeemLabel.text })
        assertEquals(listOf(true, false, false), rewardRows(rewards).map { it.isEnabled })
        assertFalse(rewards.view!!.findViewById<View>(android.R.id.empty).isShown)

        // A scanned receipt brings a pastry reward; a pull shows it on top.
        val status = apiService.claimTransaction("HC-2006-C7B6").toBlocking().single().punchcardStatus
        rewards.rewardsSwipe.pull()
        runUntil { rewardRows(rewards).size == 4 && !rewards.rewardsSwipe.isRefreshing }
        assertEquals("Free pastry", rewardRows(rewards)[0].name.text)

        rewardRows(rewards)[0].performClick()
        val dialog = ShadowDialog.getLatestDialog() as NotificationDialog
        assertTrue(dialog.isShowing)
        assertEquals("Free pastry", dialog.findViewById<TextView>(R.id.titleTextView).text)
        dialog.dismiss()

        // The award's own dialog leads to the rewards page, the new reward highlighted.
        NotificationDialog(account, status).apply { show() }.findViewById<View>(R.id.videoDialogRoot).performClick()
        val highlighted = launchNext(account) as AccountActivity
        assertEquals(1, highlighted.viewPager.currentItem)
        val newRewards = highlighted.page<RewardsFragment>()
        runUntil { rewardRows(newRewards).size == 4 }
        assertEquals(listOf(true, false, false, false), rewardRows(newRewards).map { it.background is TransitionDrawable })
    }

    @Test
    fun transactionsByDayOpenTheirReceipt() {
        signInWithRewards()
        val account = openAccount(2).get()
        val transactions = account.page<TransactionsFragment>()
        val list = transactions.listView
        val rows = { (0 until list.adapter.count).map { texts(list.adapter.getView(it, null, list)) } }
        val headers = { rows().filter { it.size == 1 }.map { it[0] } }
        assertEquals(listOf("WEDNESDAY, 5 JUNE, 2024", "TUESDAY, 4 JUNE, 2024", "MONDAY, 3 JUNE, 2024"), headers())

        // A scanned receipt; a pull shows it on top.
        apiService.claimTransaction("HC-2007-B0E7").toBlocking().single()
        val count = list.adapter.count
        transactions.swipe.pull()
        runUntil { list.adapter.count == count + 1 && !transactions.swipe.isRefreshing }
        assertEquals(listOf("Coffee beans 250 g", "€ 8.90"), rows()[1].filter { !it.contains(":") })
        assertEquals(3, headers().size)

        // A date header opens nothing; a transaction opens its receipt.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        assertNull(shadowOf(account).nextStartedActivity)
        list.performItemClick(list.adapter.getView(list.adapter.count - 1, null, list), list.adapter.count - 1, 0)
        val receipt = launchNext(account) as ReceiptActivity
        runUntil { receipt.findViewById<View>(R.id.receiptContent).isShown }
        val texts = visibleTexts(receipt)
        assertTrue(texts[1], texts[1].startsWith("03/06/2024 "))
        assertEquals(listOf("1 Quay Street", "DE123456789", "#2001", "Espresso x10", "€ 25.00"), texts.subList(2, 7))
        assertTrue(texts.containsAll(listOf("1.64", "Paid with Card")))
        assertEquals(3, texts.count { it == "€ 25.00" })

        // Another customer's receipt: the backend's error shows.
        navigation.showTransactionDetailsScreen(account, 1001)
        launchNext(account)
        runUntil { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("404"))
    }

    /** A second status before the data came: its load takes the first one's place, so leaving the screen stops both. */
    @Test
    fun aSecondStatusWhileTheDataLoadsReplacesTheFirstLoad() {
        signIn()
        InMemoryStore.pushNotificationDialogShouldBeShown = true
        val withStatus = Intent(app, AccountActivity::class.java).putExtra(PunchcardsActivity.RECREATE_PUNCHCARD_STATUS, PunchcardStatus())
        withBackendHeld {
            val account = Robolectric.buildActivity(AccountActivity::class.java, withStatus).create()
            account.newIntent(withStatus)
            account.destroy()
        }
        Thread.sleep(2_000)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun leavingTheRewardsWhileTwoRefreshesWaitStopsBoth() {
        signIn()
        val account = openAccount(1)
        account.get().page<RewardsFragment>().rewardsSwipe.pull()
        assertEquals(emptyList<Throwable>(), crashes {
            account.pause().stop().destroy()
            Thread.sleep(5_000)
            shadowOf(Looper.getMainLooper()).idle()
        })
    }
}
