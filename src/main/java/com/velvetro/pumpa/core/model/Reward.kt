/*
 * Holds a customer reward. A redeemedAt of zero means not yet redeemed.
 */
package com.velvetro.pumpa.core.model

import java.util.Date

class Reward {
    val id: Long = -1
    val created: Long = 0
    val customerId: Long = -1
    val redeemedAt: Long = 0
    val name: String = ""

    /**
     * True exactly when redeemedAt is 0.
     */
    val isActive: Boolean
        get() = redeemedAtDate == null

    val redeemedAtDate: Date?
        get() = if (redeemedAt == 0L) null else Date(redeemedAt)
}
