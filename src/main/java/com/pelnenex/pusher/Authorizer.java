package com.pelnenex.pusher;

import com.pusher.client.util.HttpAuthorizer;

/**
 * Pusher's HTTP authorizer: posts socket_id and channel_name to the app's /pusher/auth/ URL with
 * the headers set on it and returns the signed answer.
 */
public class Authorizer extends HttpAuthorizer {
    public Authorizer(String aUrl) {
        // Adds nothing to HttpAuthorizer; the URL is passed on unchanged.
        super(aUrl);
    }
}
