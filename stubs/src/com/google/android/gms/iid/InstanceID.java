// Stand-in for Google Play services: com.google.android.gms.iid.InstanceID (instance-id tokens).
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/**
 * Hands out one token per install and per sender and scope: random the first time, then kept in
 * the app's SharedPreferences file {@link #PREFS_NAME}.
 */
public class InstanceID {
    public static final String PREFS_NAME = "com.google.android.gms.iid.InstanceID";

    private final SharedPreferences mPreferences;

    private InstanceID(Context aContext) {
        mPreferences = aContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context aContext) {
        return new InstanceID(aContext.getApplicationContext());
    }

    public String getToken(String aAuthorizedEntity, String aScope) throws IOException {
        return getToken(aAuthorizedEntity, aScope, null);
    }

    public String getToken(String aAuthorizedEntity, String aScope, Bundle aExtras)
            throws IOException {
        String key = "token|" + aAuthorizedEntity + "|" + aScope;
        String token = mPreferences.getString(key, null);
        if (token == null) {
            // Made locally and never fails; the real call fetches it over the network.
            token = UUID.randomUUID().toString().replace("-", "");
            mPreferences.edit().putString(key, token).commit();
        }
        return token;
    }
}
