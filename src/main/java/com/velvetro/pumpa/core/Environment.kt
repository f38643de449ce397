package com.velvetro.pumpa.core

/**
 * Contains static informations used in whole app, stored in one place for easier management;
 */
object Environment {
    /**
     * Base url to Loyalty API;
     */
    val hostName = "https://api.loyalty-host.example"
}
