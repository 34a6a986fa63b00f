/*
 * Turns controller calls into Volley requests and returns the results through APICallBack. The
 * verb methods only build HttpRequest or HttpBodyRequest objects with merged headers; nothing is
 * sent until one is passed to executeAsStringAsync or executeAsBinaryAsync, which wrap it in a
 * VolleyHttpRequest and add it to the queue. Volley then asks the wrapper for headers and body,
 * calls parseNetworkResponse off the main thread, and deliverResponse hands the stored
 * HttpResponse to onSuccess. Errors take the listener path and reach onFailure with a null
 * response.
 */
package com.pelnenex.api.http.client;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelnenex.api.Configuration;
import com.pelnenex.api.http.request.HttpBodyRequest;
import com.pelnenex.api.http.request.HttpMethod;
import com.pelnenex.api.http.request.HttpRequest;
import com.pelnenex.api.http.response.HttpResponse;
import com.pelnenex.api.http.response.HttpStringResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * HttpClient over Volley: requests go on Configuration's request queue and the outcome reaches
 * the callback on the main thread. Volley's errors (AuthFailureError, ServerError, ...) are passed
 * to onFailure as they are.
 */
public class VolleyClient implements HttpClient {
    /**
     * Used to encode JSON bodies and every multipart header and text value; responses are decoded
     * with the charset their own headers name instead.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * InappApplication replaces this by reflection with a client using a longer timeout.
     */
    private static VolleyClient sharedInstance = new VolleyClient();

    /**
     * Reads the field at each call, so a reference a caller keeps points at whichever instance was
     * current when it was fetched.
     */
    public static VolleyClient getSharedInstance() {
        return sharedInstance;
    }

    /**
     * The short forms pass null content type and accept, so the request gets only a copy of the
     * given headers; for GET the HttpRequest constructor moves params into the query string.
     */
    public HttpRequest get(String url, Map<String, String> headers, Map<String, Object> params) {
        return get(url, headers, params, null, null);
    }

    public HttpRequest get(String url, Map<String, String> headers, Map<String, Object> params, String contentType, String accept) {
        return new HttpRequest(HttpMethod.GET, url, withTypes(headers, contentType, accept), params);
    }

    public HttpRequest post(String url, Map<String, String> headers, Map<String, Object> params) {
        return post(url, headers, params, null, null);
    }

    public HttpRequest post(String url, Map<String, String> headers, Map<String, Object> params, String contentType, String accept) {
        return new HttpRequest(HttpMethod.POST, url, withTypes(headers, contentType, accept), params);
    }

    public HttpRequest put(String url, Map<String, String> headers, Map<String, Object> params) {
        return put(url, headers, params, null, null);
    }

    public HttpRequest put(String url, Map<String, String> headers, Map<String, Object> params, String contentType, String accept) {
        return new HttpRequest(HttpMethod.PUT, url, withTypes(headers, contentType, accept), params);
    }

    public HttpRequest patch(String url, Map<String, String> headers, Map<String, Object> params) {
        return patch(url, headers, params, null, null);
    }

    public HttpRequest patch(String url, Map<String, String> headers, Map<String, Object> params, String contentType, String accept) {
        return new HttpRequest(HttpMethod.PATCH, url, withTypes(headers, contentType, accept), params);
    }

    public HttpRequest delete(String url, Map<String, String> headers, Map<String, Object> params) {
        return delete(url, headers, params, null, null);
    }

    public HttpRequest delete(String url, Map<String, String> headers, Map<String, Object> params, String contentType, String accept) {
        return new HttpRequest(HttpMethod.DELETE, url, withTypes(headers, contentType, accept), params);
    }

    /**
     * Body forms pass rawBody through untouched; their parameter map is null, so VolleyHttpRequest
     * never picks multipart for them and sends the body as JSON.
     */
    public HttpBodyRequest postBody(String url, Map<String, String> headers, String rawBody) {
        return postBody(url, headers, rawBody, null, null);
    }

    public HttpBodyRequest postBody(String url, Map<String, String> headers, String rawBody, String contentType, String accept) {
        return new HttpBodyRequest(HttpMethod.POST, url, withTypes(headers, contentType, accept), rawBody);
    }

    public HttpBodyRequest putBody(String url, Map<String, String> headers, String rawBody) {
        return putBody(url, headers, rawBody, null, null);
    }

    public HttpBodyRequest putBody(String url, Map<String, String> headers, String rawBody, String contentType, String accept) {
        return new HttpBodyRequest(HttpMethod.PUT, url, withTypes(headers, contentType, accept), rawBody);
    }

    public HttpBodyRequest patchBody(String url, Map<String, String> headers, String rawBody) {
        return patchBody(url, headers, rawBody, null, null);
    }

    public HttpBodyRequest patchBody(String url, Map<String, String> headers, String rawBody, String contentType, String accept) {
        return new HttpBodyRequest(HttpMethod.PATCH, url, withTypes(headers, contentType, accept), rawBody);
    }

    public HttpBodyRequest deleteBody(String url, Map<String, String> headers, String rawBody) {
        return deleteBody(url, headers, rawBody, null, null);
    }

    public HttpBodyRequest deleteBody(String url, Map<String, String> headers, String rawBody, String contentType, String accept) {
        return new HttpBodyRequest(HttpMethod.DELETE, url, withTypes(headers, contentType, accept), rawBody);
    }

    /**
     * Queues the request and returns at once; the callback gets a plain HttpResponse whose raw
     * body is a stream over the received bytes.
     */
    public void executeAsBinaryAsync(final HttpRequest request, final APICallBack<HttpResponse> callBack) {
        Configuration.getRequestQueue().add(new VolleyHttpRequest<InputStream>(request, callBack, InputStream.class,
                error -> callBack.onFailure(new HttpContext(request, null), error)));
    }

    /**
     * Like the binary form, but the body is also decoded to text and delivered as an
     * HttpStringResponse.
     */
    public void executeAsStringAsync(final HttpRequest request, final APICallBack<HttpResponse> callBack) {
        Configuration.getRequestQueue().add(new VolleyHttpRequest<String>(request, callBack, String.class,
                error -> callBack.onFailure(new HttpContext(request, null), error)));
    }

    /**
     * Builds a fresh map, so the caller's map is not changed; explicit contentType and accept win
     * over entries already there. Example: headers {Content-Type: text/plain} with contentType
     * "application/json" give {Content-Type: application/json}. The accept key is lowercase, so an
     * existing "Accept" entry stays beside it as a separate key.
     */
    private static Map<String, String> withTypes(Map<String, String> headers, String contentType, String accept) {
        Map<String, String> result = new HashMap<String, String>();
        if (headers != null)
            result.putAll(headers);
        if (contentType != null)
            result.put("Content-Type", contentType);
        if (accept != null)
            result.put("accept", accept);
        return result;
    }

    /**
     * Sends an HttpRequest through Volley. The body is the raw body of an HttpBodyRequest (JSON),
     * multipart/form-data when a parameter is a File, else the url-encoded parameters. T is
     * String (the callback gets an HttpStringResponse) or InputStream (a plain HttpResponse).
     */
    public class VolleyHttpRequest<T> extends Request<T> {
        private final HttpRequest mRequest;
        private final APICallBack<HttpResponse> mCallBack;
        private final Class<T> mType;
        /**
         * Null unless some parameter is a File; fixed once here so the Content-Type header and the
         * body's delimiters use the same string.
         */
        private final String mBoundary;
        /**
         * Written by parseNetworkResponse on Volley's worker thread and read by deliverResponse
         * afterwards; Volley runs these in that order for one request, so it is set before
         * onSuccess sees it.
         */
        private HttpResponse mResponse;

        public VolleyHttpRequest(HttpRequest aRequest, APICallBack<HttpResponse> aCallBack, Class<T> aType,
                                 Response.ErrorListener aErrorListener) {
            super(toVolleyMethod(aRequest.getHttpMethod()), aRequest.getQueryUrl(), aErrorListener);
            mRequest = aRequest;
            mCallBack = aCallBack;
            mType = aType;
            boolean hasFile = false;
            if (aRequest.getParameters() != null)
                for (Object value : aRequest.getParameters().values())
                    hasFile |= value instanceof File;
            // The UUID's four dashes are dropped, so the boundary is four dashes plus 32 hex
            // digits, new for every request.
            mBoundary = hasFile ? "----" + UUID.randomUUID().toString().replace("-", "") : null;
        }

        @Override
        public Map<String, String> getHeaders() {
            return mRequest.getHeaders();
        }

        @Override
        protected Map<String, String> getParams() {
            // Feeds Volley's default url-encoded body: null values are dropped and the rest sent
            // as toString(). For GET the parameters are already null, so this map is empty.
            Map<String, String> result = new LinkedHashMap<String, String>();
            if (mRequest.getParameters() != null)
                for (Map.Entry<String, Object> entry : mRequest.getParameters().entrySet())
                    if (entry.getValue() != null)
                        result.put(entry.getKey(), entry.getValue().toString());
            return result;
        }

        @Override
        public String getBodyContentType() {
            // Checked before the boundary; a body request never has one anyway, because its
            // parameter map is null.
            if (mRequest instanceof HttpBodyRequest)
                return "application/json; charset=utf-8";
            if (mBoundary != null)
                return "multipart/form-data; boundary=" + mBoundary;
            return super.getBodyContentType();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            // A null raw body yields null, so Volley sends the request without a body.
            if (mRequest instanceof HttpBodyRequest) {
                String body = ((HttpBodyRequest) mRequest).getBody();
                return body == null ? null : body.getBytes(UTF_8);
            }
            // No File among the parameters: Volley's url-encoded form of getParams is used.
            if (mBoundary == null)
                return super.getBody();
            // The whole multipart body, file contents included, is built in memory before it is
            // returned.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                for (Map.Entry<String, Object> entry : mRequest.getParameters().entrySet()) {
                    Object value = entry.getValue();
                    if (value == null)
                        continue;
                    // Each part opens with --boundary and a Content-Disposition naming the field
                    // by its parameter key.
                    StringBuilder part = new StringBuilder("--").append(mBoundary)
                            .append("\r\nContent-Disposition: form-data; name=\"").append(entry.getKey()).append('"');
                    if (value instanceof File) {
                        File file = (File) value;
                        // Guessed from the file name alone; when no type is known, the part is
                        // labelled application/octet-stream.
                        String type = URLConnection.guessContentTypeFromName(file.getName());
                        part.append("; filename=\"").append(file.getName()).append("\"\r\nContent-Type: ")
                                .append(type == null ? "application/octet-stream" : type);
                        out.write(part.append("\r\n\r\n").toString().getBytes(UTF_8));
                        try (InputStream in = new FileInputStream(file)) {
                            byte[] buffer = new byte[8192];
                            // read returns -1 at end of file, which ends the loop;
                            // try-with-resources closes the stream even when a write fails.
                            for (int n; (n = in.read(buffer)) > 0; )
                                out.write(buffer, 0, n);
                        }
                    } else {
                        // Non-file values are written as their toString() text right after the
                        // blank line that ends the part header.
                        out.write(part.append("\r\n\r\n").append(value).toString().getBytes(UTF_8));
                    }
                    out.write("\r\n".getBytes(UTF_8));
                }
                // The closing delimiter carries two trailing dashes, marking the end of the
                // multipart body.
                out.write(("--" + mBoundary + "--\r\n").getBytes(UTF_8));
            } catch (IOException e) {
                // Volley turns this into a VolleyError for the error listener.
                throw new RuntimeException("Cannot read upload", e);
            }
            return out.toByteArray();
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse aResponse) {
            // One stream over the received bytes serves as the raw body in both branches.
            InputStream raw = new ByteArrayInputStream(aResponse.data);
            Object result = raw;
            if (mType == String.class) {
                // The charset comes from the response's Content-Type; UTF-8 is used when it names
                // none. Example: charset=ISO-8859-1 in the header decodes the bytes as Latin-1.
                String body = new String(aResponse.data, Charset.forName(HttpHeaderParser.parseCharset(aResponse.headers, "UTF-8")));
                mResponse = new HttpStringResponse(aResponse.statusCode, aResponse.headers, raw, body);
                result = body;
            } else {
                mResponse = new HttpResponse(aResponse.statusCode, aResponse.headers, raw);
            }
            // No cache entry: API responses are never served from Volley's cache.
            return Response.success(mType.cast(result), null);
        }

        @Override
        protected void deliverResponse(T aResult) {
            // The parsed result T is not used here; the callback gets mResponse, which already
            // holds the same body.
            mCallBack.onSuccess(new HttpContext(mRequest, mResponse), mResponse);
        }
    }

    /**
     * Maps the four verbs listed; every other HttpMethod value, GET included, becomes GET.
     */
    private static int toVolleyMethod(HttpMethod aMethod) {
        switch (aMethod) {
            case POST: return Request.Method.POST;
            case PUT: return Request.Method.PUT;
            case PATCH: return Request.Method.PATCH;
            case DELETE: return Request.Method.DELETE;
            default: return Request.Method.GET;
        }
    }
}
