package com.pelnenex.api;

import com.pelnenex.api.http.client.HttpContext;

/**
 * A response outside the accepted status codes; the context holds the request and response.
 */
public class APIException extends Exception {
    private static final long serialVersionUID = 6424174253911720338L;
    private final HttpContext httpContext;

    /**
     * The context's response can be null when the call failed before a response was parsed.
     */
    public APIException(String reason, HttpContext context) {
        super(reason);
        this.httpContext = context;
    }

    public HttpContext getHttpContext() {
        return httpContext;
    }
}
