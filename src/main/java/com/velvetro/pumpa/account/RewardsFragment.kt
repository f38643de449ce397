/*
 * Shows the user's rewards in a list and refreshes them through Repository when the view is
 * created and on each swipe-to-refresh. Each refresh result stops the refresh spinner, redraws the
 * list through RewardItemsAdapter (which reads from RewardsViewModel) and emits the reward count
 * on a subject that other code reads through shouldUpdateCountOfRewards. Dependencies are injected
 * in onViewCreated, so repo and rewardsViewModel cannot be read before that. The one pending
 * refresh is held in sub and cancelled when a new refresh starts or the view is destroyed.
 */
package com.velvetro.pumpa.account

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velvetro.pumpa.R
import com.velvetro.pumpa.core.DividerItemDecoration
import com.velvetro.pumpa.core.Repository
import com.velvetro.pumpa.core.SharedComponentObject
import com.velvetro.pumpa.core.model.Reward
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.rewards.*
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.subjects.PublishSubject

class RewardsFragment : Fragment() {

    @set:Inject
    var rewardsViewModel: RewardsViewModel by Delegates.notNull()

    @set:Inject
    var repo: Repository by Delegates.notNull()

    private var root: View by Delegates.notNull()

    private var adapter: RewardItemsAdapter by Delegates.notNull()

    /**
     * A PublishSubject keeps no value, so an observer only receives counts emitted after it
     * subscribes.
     */
    private val subject: PublishSubject<Int> = PublishSubject.create()

    private var sub: Subscription? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.rewards, container, false)
        return root
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {

        // Injection must come first, because updateRewards reads repo and the adapter needs
        // rewardsViewModel.
        SharedComponentObject.component.inject(this)
        val context = view!!.context

        // This runs before adapter is assigned. That works only because the result is delayed
        // three seconds and handled on the main thread, after this method has returned.
        updateRewards()

        rewardsList.layoutManager = LinearLayoutManager(context)

        val decor = DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
        rewardsList.addItemDecoration(decor)
        adapter = RewardItemsAdapter(rewardsViewModel)
        rewardsList.emptyView = root.findViewById(android.R.id.empty)
        rewardsList.adapter = adapter

        rewardsSwipe.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                updateRewards()
            }
        })

        rewardsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Pull-to-refresh is only enabled while the list is scrolled to the top
                var topRowVerticalPosition = 0
                if (rewardsList != null && rewardsList.childCount !=0) {
                    // The first child's top is 0 when the list sits at its start and negative once
                    // it is scrolled. For example, a top of -40 disables the swipe gesture, and an
                    // empty list keeps the default of 0, which enables it.
                    topRowVerticalPosition = rewardsList.getChildAt(0).top
                }
                rewardsSwipe.setEnabled(topRowVerticalPosition >=0)
                if (topRowVerticalPosition == 1) {
                    rewardsSwipe.setEnabled(false)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        adapter.notifyDataSetChanged()
    }

    fun shouldUpdateCountOfRewards(): Observable<Int> {
        return subject
    }

    private fun updateRewards() {
        // A refresh still waiting is dropped, so only the latest one runs and onDestroyView can
        // cancel it. The result is delivered on the main thread because it drives views.
        sub?.unsubscribe()
        // The three-second delay applies to every refresh, including the one started from
        // onViewCreated.
        sub = repo.updateRewards().delay(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Action1<List<Reward>> {
            override fun call(rewards: List<Reward>) {
                rewardsSwipe.setRefreshing(false)
                adapter.notifyDataSetChanged()
                // Emits the size of the whole list returned by the repository, not the active
                // count computed by RewardsViewModel.
                subject.onNext(rewards.size)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels a refresh still in flight, so its callback never touches views that no longer
        // exist.
        sub?.unsubscribe()
    }

}
