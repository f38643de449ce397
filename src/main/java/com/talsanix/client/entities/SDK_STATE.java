package com.talsanix.client.entities;

/**
 * State of the SDK as the host app set it; Placer persists the ordinal.
 */
public enum SDK_STATE {
    ACTIVE,
    PAUSED,
    DEACTIVATED
}
