package com.velvetro.pumpa.core

import android.content.Context
import android.provider.Settings
import java.util.UUID

/**
 * Gives the device one UUID that stays the same across launches: it is made once from the
 * device's ANDROID_ID (or at random when there is none) and kept in preferences.
 */
class DeviceUuidFactory(context: Context) {

    val deviceUuid: UUID

    init {
        val preferences = context.getSharedPreferences("device_id", Context.MODE_PRIVATE)
        val stored = preferences.getString(DEVICE_ID, null)
        if (stored != null) {
            deviceUuid = UUID.fromString(stored)
        } else {
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            deviceUuid = if (androidId.isNullOrEmpty()) UUID.randomUUID()
                         else UUID.nameUUIDFromBytes(androidId.toByteArray(Charsets.UTF_8))
            preferences.edit().putString(DEVICE_ID, deviceUuid.toString()).apply()
        }
    }

    companion object {
        private const val DEVICE_ID = "device_id"
    }
}
