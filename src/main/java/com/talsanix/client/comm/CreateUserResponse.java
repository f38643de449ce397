package com.talsanix.client.comm;

public class CreateUserResponse {
    public CreateUserResponse$internalData data;

    /**
     * Throws NullPointerException if the response had no data object.
     */
    public String getAcessToken() {
        return data.access_token;
    }

    public String getPrivateKey() {
        return data.private_key;
    }

}
