package com.velvetro.pumpa.notifications

import java.io.Serializable

/**
 * Carries a transaction result between screens as a Serializable intent extra; -1 marks a field
 * left unset.
 */
class PunchcardStatus(): Serializable {

    val punchcardTemplateId = -1L
    val punchesAwarded = -1
    val rewardsAwarded = -1
    val rewardsRedeemed = -1
    val rewardName = ""

    companion object {
        /**
         * Intent extra key under which an instance is stored and read.
         */
        val SERIALIZABLE_NAME = "PUNCHCARD_STATUS"
    }


    /**
     * Calculates the type of the notification using the other parameters of the class
     *
     * @see Type
     */
    fun type() : Type {
         // Branch order decides precedence: a reward beats punches, which beat redemptions; an all
         // -1 status falls through to REWARD_INFO.
         return when {

            // No punchcard involved and nothing awarded or redeemed
            punchcardTemplateId <= 0 && rewardsAwarded == 0 && punchesAwarded == 0 && rewardsRedeemed == 0->
                Type.TRANSACTION_COMPLETED

            // A new reward is awarded
            rewardsAwarded > 0 ->
                Type.REWARD_AWARDED

            // Some punchcards are stamped
            punchesAwarded > 0 ->
                Type.PUNCHES_AWARDED

            // Some rewards are redeemed
            rewardsRedeemed > 0 ->
                Type.REWARD_REDEEMED

            // Default option
            else ->
                Type.REWARD_INFO

        }
    }

    override fun toString(): String {
        return "rewardName=$rewardName, type=${type()}, templateId=$punchcardTemplateId, " +
                "punchesAwarded=$punchesAwarded, rewardsAwarded=$rewardsAwarded, rewardsReceived=$rewardsRedeemed"
    }

    enum class Type {
        TRANSACTION_COMPLETED,
        PUNCHES_AWARDED,
        REWARD_AWARDED,
        REWARD_REDEEMED,
        REWARD_INFO
    }

}
