/*
 * Gives any object an SLF4J logger named by its class's simple name.
 */
package com.velvetro.pumpa.utils.extensions

import org.slf4j.Logger
import org.slf4j.LoggerFactory

fun Any.LOG(): Logger {
    return LoggerFactory.getLogger(this.javaClass.simpleName)
}
