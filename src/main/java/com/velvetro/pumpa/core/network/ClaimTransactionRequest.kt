/*
 * Request body carrying the trimmed QR code from claimTransaction.
 */
package com.velvetro.pumpa.core.network

data class ClaimTransactionRequest (
        val claimKey: String)
