/*
 * Declares local persistence for the app's models: saveAll and read each take a Repository and
 * cover every model at once, with read returning a DataStoreBatchReadResult, while the separate
 * savers store one model type each.
 */
package com.velvetro.pumpa.core

import com.velvetro.pumpa.core.model.Branch
import com.velvetro.pumpa.core.model.Config
import com.velvetro.pumpa.core.model.Punchcard
import com.velvetro.pumpa.core.model.Reward
import com.velvetro.pumpa.core.model.Transaction

interface LocalDataStore {

    fun saveAll(repo: Repository)

    fun clearAllButConfig()

    fun read(repo: Repository): DataStoreBatchReadResult

    fun saveConfig(config: Config)
    fun saveBranches(branches: List<Branch>)
    fun savePunchcards(punchcards: List<Punchcard>)
    fun saveTransactions(transactions: List<Transaction>)
    fun saveRewards(rewards: List<Reward>)
}
