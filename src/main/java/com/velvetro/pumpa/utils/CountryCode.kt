/*
 * Pairs a dialling number with a country code.
 */
package com.velvetro.pumpa.utils

data class CountryCode(val number: String, val code: String)
