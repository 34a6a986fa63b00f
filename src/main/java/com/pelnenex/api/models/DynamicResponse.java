package com.pelnenex.api.models;

import com.pelnenex.api.http.response.HttpResponse;

/**
 * A response returned as it came, for endpoints whose body has no typed model.
 */
public class DynamicResponse {
    private final HttpResponse response;

    /**
     * Keeps the response unparsed; callers read status, headers or raw body themselves.
     */
    public DynamicResponse(HttpResponse response) {
        this.response = response;
    }

    public HttpResponse getResponse() {
        return this.response;
    }
}
