/*
 * Gson target for the user-creation reply; both getters read the nested data object and throw
 * NullPointerException when it is absent.
 */
package com.talsanix.client.comm;

public class CreateUserResponse {
    public internalData data;

    public String getAccessToken() {
        return data.access_token;
    }

    public String getPrivateKey() {
        return data.private_key;
    }

    public static class internalData {
        public String    access_token;
        public String    private_key;
    }
}
