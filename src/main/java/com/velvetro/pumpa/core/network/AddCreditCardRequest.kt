/*
 * Request body for adding a card; every field, expiry included, travels as a string.
 */
package com.velvetro.pumpa.core.network

data class AddCreditCardRequest(
        val cardNumber: String,
        val cvv: String,
        val expMonth: String,
        val expYear: String,
        val cardType: String)
