package com.velvetro.pumpa.core

/**
 * Marker interface for hub activities.
 */
interface HubActivity
