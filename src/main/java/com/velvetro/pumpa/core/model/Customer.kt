/*
 * Holds a mutable, serializable customer profile in which every field is nullable. Helpers give a
 * resized image URL, the birth date as a Date and a short log string.
 */
package com.velvetro.pumpa.core.model

import org.joda.time.DateTime
import java.io.Serializable
import java.util.Date

class Customer : Serializable {
    var id: Long? = null
    var userId: Long? = null
    var name: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var legalId: String? = null
    var address: String? = null
    var street1: String? = null
    var street2: String? = null
    var city: String? = null
    var state: String? = null
    var postalCode: String? = null
    var country: String? = null
    var phone: String? = null
    var mobilePhone: String? = null
    var website: String? = null
    var imageUrl: String? = null
    var facebookId: String? = null
    var facebookAccessToken: String? = null
    var stationary: String? = null
    var businessCustomer: String? = null
    var paymentConditions: String? = null
    var category: String? = null
    var subcategory: String? = null
    var marketing: String? = null
    var discount: String? = null
    var notes: String? = null
    var fax: String? = null
    var initialized: Boolean? = null
    var creditCard: CreditCard? = null
    var gender: String? = null
    /**
     * Epoch milliseconds. Both null and 0 mean no birth date.
     */
    var birthDate: Long? = null
    var emailNotifications: Boolean? = null
    var pushNotifications: Boolean? = null
    var smsCode: String? = null
    var balance: String? = null
    var created: String? = null
    var modified: String? = null
    var beaconAutoIdentify: Boolean? = null
    var balanceModified: String? = null
    var storeNotifications: Boolean? = null

    /**
     * Appends size query parameters without checking imageUrl, so a null imageUrl yields the text
     * null followed by the query.
     */
    val imageUrlResized: String
        get() = "$imageUrl?width=300&height=300"

    /**
     * Copies birthDate into a local so the smart cast holds on the mutable property. Null or 0L
     * gives null, while 86400000 gives the Date one day after the epoch.
     */
    fun getBirthDateDate() : Date? {
        val bday = birthDate
        return when(bday != null && bday!= 0L) {
            true -> DateTime(bday).toDate()
            else -> null
        }
    }

    /**
     * Leaves out contact details and tokens, showing only the id, name and notification and
     * auto-identify flags.
     */
    override fun toString(): String {
        return "Customer(id=$id, name=$name, emailNotify=$emailNotifications, pushNotify=$pushNotifications, storeNotify=$storeNotifications, autoIdentify=$beaconAutoIdentify)"
    }
}
