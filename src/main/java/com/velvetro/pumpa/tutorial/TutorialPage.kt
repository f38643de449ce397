/*
 * Holds one tutorial page's data and is passed between components through a Bundle.
 */
package com.velvetro.pumpa.tutorial

import java.io.Serializable

/**
 * Serializable so it can be stored with putSerializable in fragment arguments.
 */
class TutorialPage(
        val imageRes: Int,
        val text: String,
        val finishButtonVisible: Boolean
) : Serializable
