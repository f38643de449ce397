/*
 * Success callback for a login request: it passes the response, together with the forceRefresh
 * flag fixed at construction, to the service's onLoginResponse, which decides what to do.
 */
package com.talsanix.client;

import com.talsanix.client.comm.LoginResponse;
import com.android.volley.Response;

final class LoginListener implements Response.Listener<LoginResponse> {
    private boolean forceRefresh;
    private PlacerService service;

    LoginListener(PlacerService placerService, boolean forceRefresh) {
        this.service = placerService;
        this.forceRefresh = forceRefresh;
    }

    public final void onResponse(LoginResponse response) {
        this.service.onLoginResponse(response, this.forceRefresh);
    }
}
