/*
 * Holds a serializable transaction summary with its price, currency and products text.
 */
package com.velvetro.pumpa.core.model

import java.io.Serializable
import java.util.Date

class Transaction : Serializable {
    val id: Long = -1
    val price: Double = 0.0
    val currency: String = ""
    val currencySign: String = ""
    val products: String = ""
    val transactionType: String = ""
    val created: Long = 0

    /**
     * Reads created as epoch milliseconds. The default 0 gives the epoch itself, never null.
     */
    val dateCreated: Date
        get() = Date(created)
}
