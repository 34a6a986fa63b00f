/*
 * Stores session and app state as key/value entries in a private SharedPreferences file, and reads
 * one notification switch from the app's default preferences. Objects such as the signed-in user
 * and the member list are turned into JSON strings with one shared Jackson ObjectMapper on write
 * and parsed back on read. Every write goes through apply(), so it is visible to later reads at
 * once but reaches disk asynchronously. Saving the access token also updates the static
 * Configuration.authorization value.
 */
package com.pelnenex.data.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelnenex.R;
import com.pelnenex.api.Configuration;
import com.pelnenex.api.models.User;
import com.pelnenex.injection.ApplicationContext;
import com.pelnenex.utils.ApiUtil;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * Singleton scope lets the component's ScopedProvider hand out a single instance, so every caller
 * shares the same preference handles and mapper.
 */
@Singleton
public class PreferencesHelper {

    public static final String PREF_FILE_NAME = "inapp_app_pref_file";
    public static final String PREF_ACCESS_TOKEN = "PREF_ACCESS_TOKEN";
    public static final String PREF_SIGNED_IN_USER = "PREF_SIGNED_IN_USER";
    public static final String PREF_SENT_GCM_TOKEN = "PREF_SENT_GCM_TOKEN";
    public static final String PREF_PLACE_MEMBERS = "PREF_PLACE_MEMBERS";
    private final SharedPreferences mPref;
    private final SharedPreferences mDefaultPref;
    /**
     * Static and public, yet reassigned by each constructor call; it holds the resource-defined
     * key of the notification setting.
     */
    public static String mPrefNotifications;
    private final ObjectMapper mMapper;

    @Inject
    public PreferencesHelper(@ApplicationContext Context aContext) {
        // A separate named file, so clear() and the PREF_ keys never touch the default preferences
        // that hold the notification switch.
        mPref = aContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        mDefaultPref = PreferenceManager.getDefaultSharedPreferences(aContext);
        // Key text comes from a string resource; isNotificationsEnabled reads the
        // default-preferences entry stored under exactly that text.
        mPrefNotifications = aContext.getString(R.string.key_notification_pref);
        mMapper = new ObjectMapper();
    }

    /**
     * Wipes token, user, GCM flag and members from the private file only; the notification setting
     * in the default preferences survives.
     */
    public void clear() {
        mPref.edit().clear().apply();
    }

    public void putAccessToken(String aAccessToken) {
        // Configuration.authorization is set from the token before the token is persisted.
        Configuration.authorization = ApiUtil.buildAuthorization(aAccessToken);
        mPref.edit().putString(PREF_ACCESS_TOKEN, aAccessToken).apply();
    }

    @Nullable
    public String getAccessToken() {
        // Returns null when no token was ever stored or after clear().
        return mPref.getString(PREF_ACCESS_TOKEN, null);
    }

    public void putSignedInUser(User aUser) {
        // If serialization fails, the error is only logged and the previously stored user JSON
        // stays in place.
        try {
            String json = mMapper.writeValueAsString(aUser);
            mPref.edit().putString(PREF_SIGNED_IN_USER, json).apply();
        } catch (JsonProcessingException aE) {
            Timber.e(aE.getMessage());
        }
    }

    @Nullable
    public User getSignedInUser() throws IOException {
        String userJson = mPref.getString(PREF_SIGNED_IN_USER, null);
        // Null when nothing is stored; stored JSON that fails to parse surfaces as IOException to
        // the caller.
        return userJson != null ? mMapper.readValue(userJson, User.class) : null;
    }

    public Boolean isNotificationsEnabled() {
        // Defaults to true when the user has never changed the setting; the result is a boxed
        // Boolean.
        return mDefaultPref.getBoolean(mPrefNotifications, true);
    }

    public void putIsGcmTokenSent(boolean aIsSent) {
        mPref.edit().putBoolean(PREF_SENT_GCM_TOKEN, aIsSent).apply();
    }

    public boolean isGcmTokenSent() {
        // False until putIsGcmTokenSent(true) is called, and false again after clear().
        return mPref.getBoolean(PREF_SENT_GCM_TOKEN, false);
    }

    public void putMembers(User[] aUsers) {
        try {
            // The whole array is written as one JSON array string, replacing any earlier list
            // rather than merging with it.
            String json = mMapper.writeValueAsString(aUsers);
            mPref.edit().putString(PREF_PLACE_MEMBERS, json).apply();
        } catch (JsonProcessingException aE) {
            Timber.e(aE.getMessage());
        }
    }

    public User[] getMembers() throws IOException {
        String usersJson = mPref.getString(PREF_PLACE_MEMBERS, null);
        // An empty array, never null, when nothing is stored, so callers can iterate without a
        // null check.
        return usersJson != null ? mMapper.readValue(usersJson, User[].class) : new User[]{};
    }
}
