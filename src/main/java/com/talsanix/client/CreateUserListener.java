package com.talsanix.client;

import com.talsanix.client.comm.CreateUserResponse;
import com.android.volley.Response;

final class CreateUserListener implements Response.Listener {
    private PlacerService service;

    CreateUserListener(PlacerService placerService) {
        this.service = placerService;
    }

    /**
     * Clears no flags itself. All success handling is left to the service.
     */
    public final void onResponse(Object obj) {
        CreateUserResponse createUserResponse = (CreateUserResponse) obj;
        PlacerLogger.d("PlacerService: performStartup: create user: onSuccess");
        this.service.onUserCreated(createUserResponse);
    }
}
