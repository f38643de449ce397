/*
 * Stand-in for the Facebook SDK (a sign-in service, not to be reached from here): a button whose
 * click completes the registered callback with a new access token, as a successful Facebook login
 * would.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import java.util.UUID;

public class LoginButton extends Button {

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The stand-in grants any permission asked for. */
    public void setReadPermissions(String... permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onSuccess(new LoginResult(new AccessToken(UUID.randomUUID().toString())));
            }
        });
    }
}
