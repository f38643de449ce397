/*
 * Gson target for error bodies; BlockingRequest branches on error_code, which stays 0 when the
 * JSON has no such key, and toString() lists all four fields.
 */
package com.talsanix.client.comm;

public class ServerError {

    public String               result;
    public String               details;
    public String               error;
    public int                  error_code;

    public ServerError() {

    }

    public String getError() {
        return error;
    }

    public int getErrorCode() {
        return error_code;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "ServerError{" + "result='" + result + '\'' + ", details='" + details + '\'' + ", error='" + error + '\'' + ", error_code=" + error_code + '}';
    }
}
