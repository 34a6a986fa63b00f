/*
 * Robolectric tests of VolleyClient, run with a bare Application. One test wraps HttpRequest
 * objects in the client's Volley request class and inspects URL, method, content type, headers and
 * body without sending anything. The other sends a GET through a real RequestQueue whose HTTP
 * stack returns a canned status and body, and records what reaches the APICallBack. That test
 * installs its queue in Configuration's private static fields by reflection and clears them again
 * in finally, so later tests in the JVM do not see it.
 */
package com.pelnenex.api;

import android.app.Application;

import com.android.volley.AuthFailureError;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.NoCache;
import com.pelnenex.api.http.client.APICallBack;
import com.pelnenex.api.http.client.HttpContext;
import com.pelnenex.api.http.client.VolleyClient;
import com.pelnenex.api.http.request.HttpRequest;
import com.pelnenex.api.http.response.HttpResponse;
import com.pelnenex.api.http.response.HttpStringResponse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What VolleyClient puts on the wire, and how Volley's outcomes reach the callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VolleyClientTest {
    /**
     * No server is contacted at this address: requests are either only built or answered by the
     * fake stack.
     */
    private static final String URL = "http://127.0.0.1/api/v1/x/";
    @Rule public TemporaryFolder mFolder = new TemporaryFolder();
    private final VolleyClient mClient = new VolleyClient();

    /**
     * Decodes the body as UTF-8; getBody is null for a GET, so call this only on requests that
     * carry a body.
     */
    private String body(Request<?> aRequest) throws Exception {
        return new String(aRequest.getBody(), StandardCharsets.UTF_8);
    }

    private Request<String> wire(HttpRequest aRequest) {
        // VolleyHttpRequest is an inner class, so it is created through the client instance; the
        // request is built but never queued.
        return mClient.new VolleyHttpRequest<>(aRequest, null, String.class, null);
    }

    @Test
    public void sendsQueryFormMultipartAndJson() throws Exception {
        Request<String> get = wire(mClient.get(URL, null, Collections.<String, Object>singletonMap("q", "a b")));
        // Query parameters are form-encoded onto the URL, with space as +, and a GET carries no
        // body.
        assertEquals(URL + "?q=a+b", get.getUrl());
        assertNull(get.getBody());

        Map<String, Object> form = new LinkedHashMap<>();
        form.put("token", "a b&c");
        form.put("uid", 7);
        // Plain values give a URL-encoded form body in map insertion order: the & inside the value
        // becomes %26 and the int 7 becomes its decimal text.
        Request<String> post = wire(mClient.post(URL, null, APIHelper.prepareFormFields(form)));
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", post.getBodyContentType());
        assertEquals("token=a+b%26c&uid=7&", body(post)); // Volley ends each pair with '&'

        File png = mFolder.newFile("a.png");
        Files.write(png.toPath(), "PNG".getBytes(StandardCharsets.UTF_8));
        form.clear();
        form.put("note", "hi");
        form.put("upload", png);
        // A File value turns the same call into multipart. Each part is framed by the boundary
        // from the content type, the file part gets its name and a type from the .png extension,
        // and the closing boundary ends with two dashes.
        Request<String> upload = wire(mClient.post(URL, null, APIHelper.prepareFormFields(form)));
        String type = upload.getBodyContentType();
        assertTrue(type, type.startsWith("multipart/form-data; boundary="));
        // The boundary is everything after the first '=' in the header, and every part line ends
        // in CRLF.
        String b = "--" + type.substring(type.indexOf('=') + 1);
        assertEquals(b + "\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\nhi\r\n"
                + b + "\r\nContent-Disposition: form-data; name=\"upload\"; filename=\"a.png\"\r\n"
                + "Content-Type: image/png\r\n\r\nPNG\r\n" + b + "--\r\n", body(upload));

        // putBody sends the string unchanged as a JSON body with PUT, and the given map becomes
        // request headers.
        Request<String> json = wire(mClient.putBody(URL,
                Collections.singletonMap("Authorization", "Token k"), "{\"email\":\"e\"}"));
        assertEquals(Request.Method.PUT, json.getMethod());
        assertEquals("application/json; charset=utf-8", json.getBodyContentType());
        assertEquals("{\"email\":\"e\"}", body(json));
        assertEquals("Token k", json.getHeaders().get("Authorization"));
    }

    @Test
    public void volleyOutcomesReachCallbackUnchanged() throws Exception {
        // A 401 reaches onFailure as AuthFailureError and a 404 as ServerError with its status
        // kept; a 201 reaches onSuccess as a string response with status and UTF-8 body intact.
        assertTrue(call(401, "") instanceof AuthFailureError);
        Object notFound = call(404, "{}");
        assertEquals(404, ((ServerError) notFound).networkResponse.statusCode);
        HttpStringResponse ok = (HttpStringResponse) call(201, "{\"é\":1}");
        assertEquals(201, ok.getStatusCode());
        assertEquals("{\"é\":1}", ok.getBody());
    }

    /** Runs one GET through a real RequestQueue whose stack answers aStatus and aBody. */
    private Object call(int aStatus, String aBody) throws Exception {
        // With NoCache and one network thread, ExecutorDelivery with Runnable::run delivers
        // callbacks directly on that thread, so no main looper has to run.
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new BaseHttpStack() {
            @Override
            public com.android.volley.toolbox.HttpResponse executeRequest(Request<?> r, Map<String, String> h) {
                // Every request, whatever its URL and headers, gets the same status and body and
                // no response headers.
                return new com.android.volley.toolbox.HttpResponse(aStatus, Collections.<Header>emptyList(),
                        aBody.getBytes(StandardCharsets.UTF_8));
            }
        }), 1, new ExecutorDelivery(Runnable::run));
        // Configuration's private statics are reached by reflection; the queue and initialized =
        // true are set before the call and both are undone in finally.
        Field field = Configuration.class.getDeclaredField("requestQueue");
        Field initialized = Configuration.class.getDeclaredField("initialized");
        field.setAccessible(true);
        initialized.setAccessible(true);
        LinkedBlockingQueue<Object> outcome = new LinkedBlockingQueue<>();
        // The queue's dispatcher threads start before any request is added.
        queue.start();
        try {
            field.set(null, queue);
            initialized.set(null, true);
            mClient.executeAsStringAsync(mClient.get(URL, null, null), new APICallBack<HttpResponse>() {
                public void onSuccess(HttpContext aContext, HttpResponse aData) {
                    outcome.add(aData);
                }

                public void onFailure(HttpContext aContext, Throwable aError) {
                    outcome.add(aError);
                }
            });
            // Waits up to 10 seconds for either callback; on timeout poll returns null, which then
            // fails the caller's instanceof or cast.
            return outcome.poll(10, TimeUnit.SECONDS);
        } finally {
            // Stopping ends the dispatcher threads, and the cleared fields leave Configuration
            // uninitialized for later tests.
            queue.stop();
            field.set(null, null);
            initialized.set(null, false);
        }
    }
}
