package com.pelnenex.api.http.request;

import java.util.Map;

/**
 * A request whose body is sent as given (the controllers pass serialized JSON).
 */
public class HttpBodyRequest extends HttpRequest {
    private final String body;

    public HttpBodyRequest(HttpMethod method, String url, Map<String, String> headers, String body) {
        // It has no parameters, so VolleyClient never builds a form or multipart body for it.
        super(method, url, headers, null);
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
