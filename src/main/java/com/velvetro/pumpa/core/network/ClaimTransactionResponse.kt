/*
 * Claim result: status, message and the updated punchcard status.
 */
package com.velvetro.pumpa.core.network

import com.velvetro.pumpa.notifications.PunchcardStatus

data class ClaimTransactionResponse (val status: String,
        val message: String,
        val punchcardStatus: PunchcardStatus)
