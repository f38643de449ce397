package com.talsanix.client.comm;

/**
 * Gson fills these fields by name, so they must match the server's JSON keys.
 */
public class CreateUserResponse$internalData     {
    public String    access_token;
    public String    private_key;
}
