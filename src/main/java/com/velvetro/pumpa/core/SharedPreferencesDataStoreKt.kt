package com.velvetro.pumpa.core

import com.google.gson.reflect.TypeToken
import com.velvetro.pumpa.core.model.Branch
import com.velvetro.pumpa.core.model.Config
import com.velvetro.pumpa.core.model.Punchcard
import com.velvetro.pumpa.core.model.Reward
import com.velvetro.pumpa.core.model.Transaction
import java.lang.reflect.Type

/**
 * Gson needs these full generic types to rebuild List elements as the model classes rather than as
 * generic maps; reading and writing use the same token so the JSON round-trips.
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
