package com.pelnenex.api.http.request;

import com.pelnenex.api.APIHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP call as the controllers build it: verb, URL, headers and form parameters. For GET the
 * parameters go into the URL's query string instead of a body.
 */
public class HttpRequest {
    private final HttpMethod httpMethod;
    private final String queryUrl;
    /**
     * Holds a copy of the caller's headers; the caller's map is not shared.
     */
    private final Map<String, String> headers = new HashMap<String, String>();
    private final Map<String, Object> parameters;

    public HttpRequest(HttpMethod method, String url, Map<String, String> headers, Map<String, Object> parameters) {
        this.httpMethod = method;
        if (headers != null)
            this.headers.putAll(headers);
        // GET has no body, so parameters are appended to the URL and dropped. For example, "/a"
        // with {q="x y"} becomes "/a?q=x+y".
        if (method == HttpMethod.GET && parameters != null) {
            StringBuilder urlBuilder = new StringBuilder(url);
            APIHelper.appendUrlWithQueryParameters(urlBuilder, parameters);
            url = urlBuilder.toString();
            parameters = null;
        }
        this.queryUrl = url;
        // Null for GET and for requests built without parameters. Other verbs send them in the
        // body.
        this.parameters = parameters;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public String getQueryUrl() {
        return queryUrl;
    }

    /**
     * The live map: changes made here (e.g. by HttpCallBack.OnBeforeRequest) are sent.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }
}
