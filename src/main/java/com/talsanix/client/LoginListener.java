package com.talsanix.client;

import com.talsanix.client.comm.LoginResponse;
import com.android.volley.Response;

final class LoginListener implements Response.Listener {
    private boolean forceRefresh;
    private PlacerService service;

    /**
     * The boolean is passed through unchanged to onLoginResponse as the refresh flag.
     */
    LoginListener(PlacerService placerService, boolean z) {
        this.service = placerService;
        this.forceRefresh = z;
    }

    public final void onResponse(Object obj) {
        this.service.onLoginResponse((LoginResponse) obj, this.forceRefresh);
    }
}
