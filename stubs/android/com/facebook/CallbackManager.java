/*
 * Stand-in for the Facebook SDK (a sign-in service): the real one routes the result of Facebook's
 * login screen back to the registered callback. The stand-in LoginButton completes its callback
 * itself, so no activity result is ever Facebook's.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
