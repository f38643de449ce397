/*
 * Bundles the stored Config with the branch, punchcard, transaction and reward lists into one
 * immutable value, so LocalDataStore.read returns everything in one result.
 */
package com.velvetro.pumpa.core

import com.velvetro.pumpa.core.model.Branch
import com.velvetro.pumpa.core.model.Config
import com.velvetro.pumpa.core.model.Punchcard
import com.velvetro.pumpa.core.model.Reward
import com.velvetro.pumpa.core.model.Transaction

data class DataStoreBatchReadResult(val config: Config, val branches: List<Branch>, val punchcards: List<Punchcard>, val transactions: List<Transaction>, val rewards: List<Reward>)
