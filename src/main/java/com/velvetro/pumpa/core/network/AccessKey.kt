/*
 * Holds a single token string that can be replaced in place.
 */
package com.velvetro.pumpa.core.network

data class AccessKey(var token: String)
