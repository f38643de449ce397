package com.velvetro.pumpa.core.network

import android.content.Context

import com.velvetro.pumpa.core.UserSession

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import retrofit.ErrorHandler
import retrofit.RetrofitError

/**
 * An error handler implementation for the `ApiClient` that logs the user out
 * on an HTTP 401 response.
 */
class ApiClientErrorHandler(private val context: Context, private val userSession: UserSession) : ErrorHandler {

    private val badTokenStatus = 401
    private val LOG: Logger = LoggerFactory.getLogger(javaClass)

    override fun handleError(cause: RetrofitError): Throwable? {
        // network errors carry no response
        val status = cause.response?.status
        // The session check keeps repeated 401s from calling logout on a session already closed.
        if (status == badTokenStatus && userSession.isLoggedIn()) {
            LOG.debug("received status=" + badTokenStatus + ", user will be logged out")
            userSession.logout(context)
        }

        // The original error is always passed on, so callers still see the failure after a logout.
        return cause
    }
}
