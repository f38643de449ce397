package com.talsanix.client;

/**
 * A failed server answer, with the result, error code and details of the SDK's error envelope.
 */
public class PlacerException extends RuntimeException {
    public final String result;
    public final int errorCode;
    public final String details;

    public PlacerException(String error, String result, int errorCode, String details, Throwable cause) {
        super(error, cause);
        this.result = result;
        this.errorCode = errorCode;
        this.details = details;
    }
}
