/*
 * Stand-in for the Facebook SDK (a sign-in service): the access token a login gives.
 */
package com.facebook;

public final class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
