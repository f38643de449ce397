package com.talsanix.client.comm;

public class LoginResponse {
    public LoginResponse$internalData data;

    /**
     * No-argument constructor for Gson deserialization.
     */
    LoginResponse() {

    }
    public LoginResponse(final String tk) {
        data = new LoginResponse$internalData();
        data.access_token = tk;
    }

    /**
     * Throws NullPointerException if the response had no data object.
     */
    public String getAccessToken() {
        return data.access_token;
    }
}
