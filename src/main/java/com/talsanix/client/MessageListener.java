package com.talsanix.client;

/**
 * Receives progress and error messages of the SDK's server requests.
 */
public interface MessageListener {
    void onMessage(String message);
}
