/*
 * Result of adding or deleting a credit card: two strings.
 */
package com.velvetro.pumpa.core.network

data class CreditCardResponse(val Boolean: String,
                              val error: String)
