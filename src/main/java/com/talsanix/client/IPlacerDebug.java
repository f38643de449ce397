package com.talsanix.client;

/**
 * The SDK's debug API, handed out by Placer.getDebugApi.
 */
public interface IPlacerDebug {
}
