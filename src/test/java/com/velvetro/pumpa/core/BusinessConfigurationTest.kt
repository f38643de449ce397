package com.velvetro.pumpa.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class BusinessConfigurationTest {

    @Test
    fun readsShippedConfigAndAnswersNullForAbsentKey() {
        val config = BusinessConfiguration(RuntimeEnvironment.getApplication())
        assertEquals("1", config.getValueForKey("business_id"))
        UUID.fromString(config.getValueForKey("beacon_uuid"))
        assertNull(config.getValueForKey("no_such_key"))
    }
}
