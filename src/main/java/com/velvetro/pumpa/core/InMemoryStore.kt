package com.velvetro.pumpa.core

/**
 * Contains variables not needed to be persisted between entire app launches, but between one activity switch.
 */
object InMemoryStore {

    /**
     * Held only in process memory, so it resets to 0 whenever the process is restarted;
     */
    var rewardsReceivedHighlightCount = 0

    var pushNotificationDialogShouldBeShown = false
}
