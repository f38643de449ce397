/*
 * Persists the repository's data as Gson JSON strings in a private SharedPreferences file named
 * DataStore, with one key for each of config, branches, punchcards, transactions and rewards. Each
 * save method writes its key through its own editor with apply, which updates the in-memory
 * preferences at once and writes to disk in the background. read decodes all five keys into a
 * DataStoreBatchReadResult. The top-level TypeTokens give Gson the full generic types for both
 * encoding and decoding.
 */
package com.velvetro.pumpa.core

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velvetro.pumpa.core.model.Branch
import com.velvetro.pumpa.core.model.Config
import com.velvetro.pumpa.core.model.Punchcard
import com.velvetro.pumpa.core.model.Reward
import com.velvetro.pumpa.core.model.Transaction
import com.velvetro.pumpa.utils.extensions.LOG
import java.lang.reflect.Type

class SharedPreferencesDataStore(val context: Context) : LocalDataStore {

    private val gson = Gson()

    /**
     * MODE_PRIVATE limits the file to this app.
     */
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences("DataStore", Context.MODE_PRIVATE)

    /**
     * Takes every value through the repository's getters, so all its backing fields must already
     * be assigned; the five saves apply separately, not as one batch.
     */
    override fun saveAll(repo: Repository) {
        saveConfig(repo.config)
        saveBranches(repo.branchList)
        savePunchcards(repo.punchcardsList)
        saveTransactions(repo.transactionsList)
        saveRewards(repo.getRewardList())
    }

    override fun saveConfig(config: Config) {
        val editor = sharedPreferences.edit()
        editor.putString("config", gson.toJson(config, configTypeToken))
        editor.apply()
    }

    override fun saveBranches(branches: List<Branch>) {
        val editor = sharedPreferences.edit()
        editor.putString("branches", gson.toJson(branches, branchListTypeToken))
        editor.apply()
    }

    override fun savePunchcards(punchcards: List<Punchcard>) {
        val editor = sharedPreferences.edit()
        editor.putString("punchcards", gson.toJson(punchcards, punchcardListTypeToken))
        editor.apply()
    }

    override fun saveTransactions(transactions: List<Transaction>) {
        val editor = sharedPreferences.edit()
        editor.putString("transactions", gson.toJson(transactions, transactionListTypeToken))
        editor.apply()
    }

    override fun saveRewards(rewards: List<Reward>) {
        val editor = sharedPreferences.edit()
        editor.putString("rewards", gson.toJson(rewards, rewardsListTypeToken))
        editor.apply()
    }

    override fun read(repo: Repository): DataStoreBatchReadResult {
        // Missing keys fall back to an empty JSON object or array, so a first run yields empty
        // lists and a config decoded from an empty object.
        val config = gson.fromJson<Config>(sharedPreferences.getString("config", "{}"), configTypeToken)
        LOG().debug("deserialized from local storage config=" + config)

        val branches = gson.fromJson<List<Branch>>(sharedPreferences.getString("branches", "[]"), branchListTypeToken)
        LOG().debug("deserialized from local storage branches.size=" + branches.size)

        val punchcards = gson.fromJson<List<Punchcard>>(sharedPreferences.getString("punchcards", "[]"), punchcardListTypeToken)
        LOG().debug("deserialized from local storage punchcards.size=" + punchcards.size)

        val transactions = gson.fromJson<List<Transaction>>(sharedPreferences.getString("transactions", "[]"), transactionListTypeToken)
        LOG().debug("deserialized from local storage transactions.size=" + transactions.size)

        val rewards = gson.fromJson<List<Reward>>(sharedPreferences.getString("rewards", "[]"), rewardsListTypeToken)
        LOG().debug("deserialized from local storage rewards.size=" + rewards.size)

        return DataStoreBatchReadResult(config, branches, punchcards, transactions, rewards)
    }

    /**
     * One editor and one apply remove the four list keys together; the config key stays, so a
     * later read still restores the config.
     */
    override fun clearAllButConfig() {
        val editor = sharedPreferences.edit()
        editor.remove("branches")
        editor.remove("punchcards")
        editor.remove("transactions")
        editor.remove("rewards")
        editor.apply()
    }
}

/**
 * TypeToken subclasses keep generic types such as List<Branch>, which erasure would otherwise
 * drop, so Gson builds lists of the right element type; each is computed once when these top-level
 * values initialize.
 */
val configTypeToken: Type? = object : TypeToken<Config>() {

}.type

val branchListTypeToken: Type? = object : TypeToken<List<Branch>>() {

}.type

val punchcardListTypeToken: Type? = object : TypeToken<List<Punchcard>>() {

}.type

val transactionListTypeToken: Type? = object : TypeToken<List<Transaction>>() {

}.type

val rewardsListTypeToken: Type? = object : TypeToken<List<Reward>>() {

}.type
