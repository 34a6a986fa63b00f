/*
 * Static string helpers: an e-mail check that rejects empty input before pattern matching, and a
 * full-name join that tolerates null parts.
 */
package com.pelnenex.utils;

import android.text.TextUtils;
import android.util.Patterns;

import com.pelnenex.api.models.User;

public final class TextUtil {
    private TextUtil() {
    }

    public static boolean verifyEmail(String aEmail) {
        return !TextUtils.isEmpty(aEmail) && Patterns.EMAIL_ADDRESS.matcher(aEmail).matches();
    }

    /**
     * "First Last"; a missing part is left out.
     */
    public static String formatName(User aUser) {
        String firstName = aUser.getFirstName() == null ? "" : aUser.getFirstName();
        String lastName = aUser.getLastName() == null ? "" : aUser.getLastName();
        // trim drops the joining space when one part is empty, so "Ann" and null give "Ann " and
        // then "Ann".
        return (firstName + " " + lastName).trim();
    }
}
