/*
 * Holds the app's config, punchcards, branches, transactions and rewards in memory, filled from
 * LocalDataStore when constructed and then refreshed from ApiClientService. load fetches all six
 * remote sets together and saves them, loadConfigOnly fetches only the config, and each update
 * method refreshes one list. Every fetch first checks context.isDeviceOnline(); when offline it
 * answers from the in-memory copies, or fails if those are not usable. The customer is handed to
 * UserSession, while the configLoaded and allDataLoaded flags record what has been filled.
 */
package com.velvetro.pumpa.core

import android.content.Context
import com.velvetro.pumpa.core.model.Branch
import com.velvetro.pumpa.core.model.Config
import com.velvetro.pumpa.core.model.Punchcard
import com.velvetro.pumpa.core.model.Reward
import com.velvetro.pumpa.core.model.Transaction
import com.velvetro.pumpa.core.network.ApiClientService
import com.velvetro.pumpa.utils.extensions.isDeviceOnline
import javax.inject.Singleton
import kotlin.properties.Delegates
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import rx.Observable
import rx.subjects.ReplaySubject

/**
 * Implements RepositoryCache by exposing read-only getters over the private backing fields below.
 */
@Singleton class Repository(
        val context : Context,
        val userSession: UserSession,
        val service: ApiClientService,
        val localDataStore: LocalDataStore) : RepositoryCache {

    /**
     * Delegates.notNull throws IllegalStateException if a field is read before its first
     * assignment; the init block assigns all five, so the getters do not throw once construction
     * finishes.
     */
    private var _config: Config by Delegates.notNull()
    private var _punchcardsList: List<Punchcard> by Delegates.notNull()
    private var _transactionsList: List<Transaction> by Delegates.notNull()
    private var _branchList: List<Branch> by Delegates.notNull()
    private var _rewardList: List<Reward> by Delegates.notNull()
    override val config: Config get() = _config
    final override val punchcardsList: List<Punchcard> get() = _punchcardsList
    override val transactionsList: List<Transaction> get() = _transactionsList
    override val branchList: List<Branch> get() = _branchList
    override fun getRewardList(): List<Reward> = _rewardList

    /**
     * Set true only by a successful load and reset only by clear.
     */
    var allDataLoaded = false
    /**
     * True after a config arrives from the network or a stored config has a primary color; clear
     * does not reset it.
     */
    var configLoaded = false

    private val LOG: Logger = LoggerFactory.getLogger(javaClass)

    /**
     * Runs after the property initializers above, so LOG and the delegates exist when
     * tryInitFromLocalStorage uses them; moving this block above them would leave them unset.
     */
    init {
        tryInitFromLocalStorage()
    }

    fun loadConfigOnly(): Observable<Unit> {
        if (context.isDeviceOnline()) {
            // doOnNext stores and persists the config before map turns it into Unit, so a
            // subscriber receiving Unit already sees the new config.
            return service.getConfig().doOnNext {
                _config = it
                configLoaded = true
                localDataStore.saveConfig(config)
            }.map {
                Unit
            }
        } else {
            // Offline success depends on configLoaded, which comes from an earlier fetch or from a
            // stored config with a primary color.
            if (configLoaded) {
                return Observable.just(Unit)
            } else {
                return Observable.error(RuntimeException("Should have network connection to fetch config"))
            }
        }
    }

    /**
     * Online, zip waits for one item from each of the six calls and then assigns them all at once;
     * if any call errors, the zip errors and no field changes. Offline, the cache counts as enough
     * only when both branches and punchcards are non-empty, and transactions and rewards are not
     * checked.
     */
    fun load(): Observable<Unit> {
        // Start time for the debug log of how long the remote load took.
        val d = System.currentTimeMillis()
        if (context.isDeviceOnline()) {
            return Observable.zip(
                    service.getCustomer(),
                    service.getConfig(),
                    service.getPunchcards(),
                    service.getBranches(),
                    service.getTransactions(),
                    service.getRewards(),
                    { customer, config, punchcards, branches, transactions, rewards ->
                        LOG.debug("repository loaded from remote service ({} millis)", System.currentTimeMillis() - d)

                        userSession.customer = customer
                        _config = config
                        _punchcardsList = punchcards
                        _branchList = branches
                        _transactionsList = transactions
                        _rewardList = rewards
                        configLoaded = true
                        allDataLoaded = true
                        // saveAll reads back through the public getters, so it must run after
                        // every assignment above.
                        localDataStore.saveAll(this)
                        Unit
                    })
        } else {
            if (branchList.size > 0  && punchcardsList.size > 0) {
                LOG.debug("repository loaded from cache")
                return Observable.just(Unit)
            } else {
                return Observable.error(RuntimeException("Should have network connection to fetch data"))
            }
        }
    }

    /**
     * The request starts now rather than on subscribe. The subject always emits exactly one list
     * and completes, never an error: the fresh list on success, the current list on failure. The
     * field and local store change only on success.
     */
    fun updateTransactions(): Observable<List<Transaction>> {
        if (context.isDeviceOnline()) {
            // The subject is returned before the request finishes; a ReplaySubject, so a subscriber
            // added after a quick answer still gets the list.
            val s = ReplaySubject.create<List<Transaction>>()
            service.getTransactions().subscribe(
                    {
                        // Persist before updating the field and emitting, so a subscriber reacting
                        // to the list finds it already handed to the store.
                        localDataStore.saveTransactions(it)
                        _transactionsList = it
                        s.onNext(it)
                        s.onCompleted()
                    },
                    {
                        // on failure fall back to the cached list
                        s.onNext(_transactionsList)
                        s.onCompleted()
                    })
            return s
        } else {
            return Observable.just(_transactionsList)
        }
    }

    /**
     * Same pattern as updateTransactions, for rewards.
     */
    fun updateRewards(): Observable<List<Reward>>  {
        if (context.isDeviceOnline()) {
            val s = ReplaySubject.create<List<Reward>>()
            service.getRewards().subscribe(
                    {
                        localDataStore.saveRewards(it)
                        _rewardList = it
                        s.onNext(it)
                        s.onCompleted()
                    },
                    {
                        // on failure fall back to the cached list
                        s.onNext(_rewardList)
                        s.onCompleted()
                    })
            return s
        } else {
            return Observable.just(_rewardList)
        }
    }

    /**
     * Same pattern as updateTransactions, for punchcards.
     */
    fun updatePunchcards(): Observable<List<Punchcard>>  {
        if (context.isDeviceOnline()) {
            // A ReplaySubject, so a subscriber added after a quick answer still gets the list.
            val s = ReplaySubject.create<List<Punchcard>>()
            service.getPunchcards().subscribe(
                    {
                        localDataStore.savePunchcards(it)
                        _punchcardsList = it
                        s.onNext(it)
                        s.onCompleted()
                    },
                    {
                        // on failure fall back to the cached list
                        s.onNext(_punchcardsList)
                        s.onCompleted()
                    })
            return s
        } else {
            return Observable.just(_punchcardsList)
        }
    }

    /**
     * Empties only the in-memory lists. Config, configLoaded and the stored copies stay, so an
     * offline load() afterwards fails because branchList and punchcardsList are empty.
     */
    fun clear() {
        _branchList = emptyList()
        _rewardList = emptyList()
        _transactionsList = emptyList()
        _punchcardsList = emptyList()
        allDataLoaded = false
    }

    /**
     * Called once from init; read supplies every set, so all five delegates are assigned before
     * any getter can run.
     */
    private fun tryInitFromLocalStorage() {
        LOG.debug("tryInitFromLocalStorage start")
        val result = localDataStore.read(this)
        _branchList = result.branches
        _punchcardsList = result.punchcards
        _transactionsList = result.transactions
        _rewardList = result.rewards
        // A null or empty primaryColor below leaves configLoaded false, so an offline
        // loadConfigOnly errors until a fetch succeeds.
        _config = result.config

        // a stored config with a primary color counts as loaded
        if (!_config.primaryColor.isNullOrEmpty()) {
            configLoaded = true
        }
        LOG.debug("tryInitFromLocalStorage end")
    }
}
