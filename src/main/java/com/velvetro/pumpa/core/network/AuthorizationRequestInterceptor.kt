package com.velvetro.pumpa.core.network

import com.velvetro.pumpa.core.BusinessConfiguration
import com.velvetro.pumpa.core.UserSession

import retrofit.RequestInterceptor

/**
 * Used to intercept request and:
 *
 *
 *  * Add business id
 *  * Add authorization header with token (if the user is signed in)
 *
 */
class AuthorizationRequestInterceptor(private val businessConfiguration: BusinessConfiguration,
        private val userSession: UserSession) : RequestInterceptor {

    /**
     * Adds the business header to every request, and the bearer token only while the user is
     * logged in.
     */
    override fun intercept(request: RequestInterceptor.RequestFacade?) {
        val businessId = businessConfiguration.getValueForKey("business_id")
        // The request is assumed to be non-null; a null request throws here.
        request!!.addHeader("Pumpa-BusinessId", businessId)
        if (userSession.isLoggedIn()) {
            request.addHeader("VelvetroAuthorization", "Bearer " + userSession.token)
        }
    }
}
