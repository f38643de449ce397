package com.talsanix.client;

/**
 * Listener the host registers with PlacerConfiguration.addListener.
 */
public interface PlacerEventListener {
}
