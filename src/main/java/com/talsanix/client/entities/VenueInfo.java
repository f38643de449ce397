package com.talsanix.client.entities;

/**
 * A venue the server knows, returned as an alternative to a visited one.
 */
public class VenueInfo {
}
