package com.pelnenex.api.http.response;

import java.io.InputStream;
import java.util.Map;

/**
 * A response whose body has also been decoded to text.
 */
public class HttpStringResponse extends HttpResponse {
    private final String body;

    public HttpStringResponse(int statusCode, Map<String, String> headers, InputStream rawBody, String body) {
        super(statusCode, headers, rawBody);
        // Decoded from the same bytes as the raw body, using the header charset or UTF-8.
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
