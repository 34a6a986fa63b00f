package com.pelnenex.api.http.client;

import com.pelnenex.api.http.request.HttpRequest;
import com.pelnenex.api.http.response.HttpResponse;

/**
 * A request and its response; the response is null when the call failed before one was parsed.
 */
public class HttpContext {
    private final HttpRequest request;
    private final HttpResponse response;

    /**
     * Volley's error path passes a null response, so callers must check it before reading status
     * or body.
     */
    public HttpContext(HttpRequest request, HttpResponse response) {
        this.request = request;
        this.response = response;
    }

    public HttpRequest getRequest() {
        return request;
    }

    public HttpResponse getResponse() {
        return response;
    }
}
