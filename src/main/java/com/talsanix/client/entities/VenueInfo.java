package com.talsanix.client.entities;

/**
 * A venue the server knows, returned as an alternative to a visited one.
 */
public class VenueInfo {
    public String id;
    public String name;
    public double lat;
    public double lng;
}
