package com.pelnenex.utils;

public final class ApiUtil {
    private ApiUtil() {
    }

    /**
     * The value of the API's Authorization header for the given access token.
     */
    public static String buildAuthorization(String aToken) {
        // For the token abc the header value is "Token abc".
        return "Token " + aToken;
    }
}
