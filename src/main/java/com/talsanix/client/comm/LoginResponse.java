/*
 * Gson reads login replies through the package-private constructor; the public one builds a
 * response around an existing token.
 */
package com.talsanix.client.comm;

public class LoginResponse {
    public internalData data;

    LoginResponse() {

    }
    public LoginResponse(final String tk) {
        data = new internalData();
        data.access_token = tk;
    }

    public String getAccessToken() {
        return data.access_token;
    }

    public static class internalData {
        public String    access_token;

        public internalData() {
        }
    }
}
