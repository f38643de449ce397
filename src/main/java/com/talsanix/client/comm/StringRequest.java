package com.talsanix.client.comm;

/**
 * A request addressed by a URL string.
 */
public class StringRequest {
    protected String mUrl;

    public StringRequest(String url) {
        mUrl = url;
    }

    public String getRequestUrl() {
        return mUrl;
    }
}
