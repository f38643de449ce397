package com.talsanix.client.entities;

/**
 * A place the user visited, as the server and the host app exchange it.
 */
public class Place {
}
