/*
 * Read-only view of the cached config, punchcards, transactions and branches, added to
 * RewardsCache's reward list; Repository implements it.
 */
package com.velvetro.pumpa.core

import com.velvetro.pumpa.core.model.Branch
import com.velvetro.pumpa.core.model.Config
import com.velvetro.pumpa.core.model.Punchcard
import com.velvetro.pumpa.core.model.Transaction

interface RepositoryCache : RewardsCache {
    val config: Config
    val punchcardsList: List<Punchcard>
    val transactionsList: List<Transaction>
    val branchList: List<Branch>
}
