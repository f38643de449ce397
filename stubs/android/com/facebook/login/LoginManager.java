/*
 * Stand-in for the Facebook SDK (a sign-in service): the stand-in keeps no Facebook session, so
 * logging out has nothing to drop.
 */
package com.facebook.login;

public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}
