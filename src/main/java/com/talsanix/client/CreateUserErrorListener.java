/*
 * Handles a failed create-user request during startup. It clears the service's creating-user flag,
 * tries to read the server's error body, and chooses a recovery path by error code. Depending on
 * the case it switches to login, stops the service, or disables the SDK. At the end it marks the
 * service inactive unless the chosen branch cleared the flag.
 */
package com.talsanix.client;

import android.util.Log;

import com.talsanix.client.comm.ServerError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

final class CreateUserErrorListener implements Response.ErrorListener {
    private PlacerService service;

    CreateUserErrorListener(PlacerService placerService) {
        this.service = placerService;
    }

    public final void onErrorResponse(VolleyError volleyError) {
        PlacerLogger.d("PlacerService: performStartup: create user: onError");
        this.service.setCreatingUser(false);
        PlacerLogger.e(volleyError);
        // Stays true for a missing response, an unparseable body and code 6001. The login,
        // app-missing and other-code branches set it false, so the service is not marked inactive.
        boolean deactivateOnError = true;
        if (volleyError.networkResponse != null) {
            ServerError serverError;
            try {
                // Decodes the body with the platform default charset. Any parse failure is
                // reported and treated like a null result.
                serverError = GsonFactory.createGson().fromJson(new String(volleyError.networkResponse.data), ServerError.class);
            } catch (Exception e) {
                PlacerService.reportException(e);
                serverError = null;
            }
            if (serverError == null) {
                new StringBuilder().append("CreateUser(): Unable to parse:").append(new String(volleyError.networkResponse.data));
                PlacerLogger.e("PlacerService: performStartup: create user: onError: Disabling SDK");
                this.service.disableSdk();
            } else if (serverError.getErrorCode() == 1006) {
                PlacerLogger.e("PlacerService: performStartup: create user: onError: SRV_ERR_CODE_USER_ALREADY_EXISTS");
                this.service.login(false);
                deactivateOnError = false;
            } else if (serverError.getErrorCode() == 3003) {
                // Logged through Log.e directly instead of PlacerLogger, then the service stops
                // itself.
                Log.e("AcmeSDK", "PlacerService: performStartup: create user: onError: App doesn't exist. contact Acme support !!!");
                this.service.stopSelf();
                deactivateOnError = false;
            } else if (serverError.getErrorCode() == 6001) {
                PlacerLogger.e("PlacerService: performStartup: create user: onError: Disabling user hatching for 24 hours !!!");
                this.service.config.disableUserHatching();
                this.service.disableSdk();
            } else {
                PlacerLogger.e("PlacerService: performStartup: create user: onError: error code=" + serverError.getErrorCode());
                this.service.disableSdk();
                deactivateOnError = false;
            }
        } else {
            PlacerLogger.e("PlacerService: performStartup: create user: onError: error.networkResponse is NULL, disabling SDK for 24 hours");
            this.service.disableSdk();
        }
        if (deactivateOnError) {
            this.service.setActive(false);
        }
    }
}
