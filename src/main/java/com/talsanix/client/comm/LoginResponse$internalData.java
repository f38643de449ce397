package com.talsanix.client.comm;

/**
 * The field name must match the server's JSON key.
 */
public class LoginResponse$internalData     {
    public String    access_token;

    public LoginResponse$internalData() {
    }
}
