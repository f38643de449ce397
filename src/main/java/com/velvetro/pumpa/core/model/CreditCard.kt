/*
 * Holds a saved card's id, last four digits and card type name.
 */
package com.velvetro.pumpa.core.model

import com.braintreepayments.cardform.utils.CardType
import java.io.Serializable

class CreditCard(val id: Long, val last4Digits: String, val cardType: String) : Serializable {

    constructor() : this(0, "", "")

    /**
     * CardType.valueOf throws when cardType names no constant, including the empty default.
     */
    fun getProviderIconResource(): Int {
        return CardType.valueOf(cardType).frontResource
    }
}
