/*
 * Success callback for the create-user request sent at startup; it logs the event and hands the
 * parsed response to the service's onUserCreated, which does all further handling.
 */
package com.talsanix.client;

import com.talsanix.client.comm.CreateUserResponse;
import com.android.volley.Response;

final class CreateUserListener implements Response.Listener<CreateUserResponse> {
    private PlacerService service;

    CreateUserListener(PlacerService placerService) {
        this.service = placerService;
    }

    public final void onResponse(CreateUserResponse createUserResponse) {
        PlacerLogger.d("PlacerService: performStartup: create user: onSuccess");
        this.service.onUserCreated(createUserResponse);
    }
}
