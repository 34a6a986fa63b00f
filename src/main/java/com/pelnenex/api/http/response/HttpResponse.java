/*
 * Holds a response as received: the three values are set once by the constructor and only read
 * afterwards, and headers keeps the very map passed in, not a copy.
 */
package com.pelnenex.api.http.response;

import java.io.InputStream;
import java.util.Map;

/**
 * A response's status code, headers and raw body.
 */
public class HttpResponse {
    private final int statusCode;
    private final Map<String, String> headers;
    private final InputStream rawBody;

    public HttpResponse(int statusCode, Map<String, String> headers, InputStream rawBody) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.rawBody = rawBody;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public InputStream getRawBody() {
        return rawBody;
    }
}
