/*
 * Finds the dialling-code entry for the SIM's country.
 */
package com.velvetro.pumpa.utils

import android.content.Context
import android.telephony.TelephonyManager

import com.velvetro.pumpa.R

@Suppress("DEPRECATION")
class DeviceUtils {
    companion object {
        fun getCountryCode(context: Context): CountryCode {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val countryISO = telephonyManager.simCountryIso.toUpperCase()
            val countryCodeStrings = context.resources.getStringArray(R.array.CountryCodes)

            // Each array entry must hold at least two comma-separated parts: " 1, US" becomes
            // CountryCode("1", "US"). The first entry whose code equals the SIM country ISO wins;
            // if none match, the appended CountryCode("", "") becomes the result.
            return countryCodeStrings
                    .map { it.split(',').map(String::trim) }
                    .map { CountryCode(it[0], it[1]) }
                    .filter { it.code == countryISO }
                    .plus(CountryCode("", ""))
                    .first()
        }
    }
}
