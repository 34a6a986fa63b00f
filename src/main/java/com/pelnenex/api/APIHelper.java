package com.pelnenex.api;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shared helpers of the controllers: JSON mapping, URL building, form fields and the executor
 * the API calls are started on.
 */
public class APIHelper {
    /**
     * Keys the models do not know are skipped, so the server may send more than they hold.
     * InappApplication sets its date format.
     */
    public static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Cached pool: threads are made on demand and idle ones reused, with no cap on concurrent
     * calls.
     */
    private static final Executor scheduler = Executors.newCachedThreadPool();

    /**
     * Group 1 keeps the scheme apart so its "//" survives the slash collapse in cleanUrl.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("^(https?://)(.+)$");

    public static Executor getScheduler() {
        return scheduler;
    }

    public static String serialize(Object aObject) throws JsonProcessingException {
        return mapper.writeValueAsString(aObject);
    }

    public static <T> T deserialize(String aJson, TypeReference<T> aType) throws IOException {
        return mapper.readValue(aJson, aType);
    }

    /**
     * Replaces each {name} with its URL-encoded value; a null value becomes empty.
     */
    public static void appendUrlWithTemplateParameters(StringBuilder aQueryBuilder, Map<String, Object> aParameters) {
        if (aParameters == null)
            return;
        for (Map.Entry<String, Object> entry : aParameters.entrySet()) {
            String key = "{" + entry.getKey() + "}";
            // URLEncoder turns a space into '+', which a path does not read as a space. A literal
            // '+' is already %2B, so only spaces change: "a b+c" becomes "a%20b%2Bc".
            String value = entry.getValue() == null ? "" : encode(entry.getValue()).replace("+", "%20");
            int index;
            // Replaces every occurrence. The loop ends because encoding turns any brace in the
            // value into %7B or %7D.
            while ((index = aQueryBuilder.indexOf(key)) >= 0)
                aQueryBuilder.replace(index, index + key.length(), value);
        }
    }

    /**
     * Appends key=value pairs, URL-encoded, after '?' or '&'. Null values are left out; a
     * collection gives the key once for each element.
     */
    public static void appendUrlWithQueryParameters(StringBuilder aQueryBuilder, Map<String, Object> aParameters) {
        if (aParameters == null)
            return;
        for (Map.Entry<String, Object> entry : aParameters.entrySet()) {
            Object value = entry.getValue();
            // A null value becomes a one-element set of null and is skipped below. An empty
            // collection adds nothing.
            Collection<?> values = value instanceof Collection ? (Collection<?>) value : Collections.singleton(value);
            for (Object element : values) {
                if (element == null)
                    continue;
                // "/x" with {a=1, b=[2, 3]} gives "/x?a=1&b=2&b=3". A URL that already has '?'
                // gets '&' from the first pair.
                aQueryBuilder.append(aQueryBuilder.indexOf("?") < 0 ? '?' : '&')
                        .append(encode(entry.getKey())).append('=').append(encode(element));
            }
        }
    }

    /**
     * Checks that the URL is http(s) and collapses repeated slashes after the scheme.
     */
    public static String cleanUrl(StringBuilder aUrl) {
        Matcher matcher = URL_PATTERN.matcher(aUrl);
        // Any other scheme, an upper-case one or no scheme at all is rejected.
        if (!matcher.matches())
            throw new IllegalArgumentException("Invalid Url format: " + aUrl);
        return matcher.group(1) + matcher.group(2).replaceAll("//+", "/");
    }

    /**
     * Form fields as sent: files stay File (multipart), other values become text, nulls are
     * dropped.
     */
    public static Map<String, Object> prepareFormFields(Map<String, Object> aFields) {
        // Linked map keeps the caller's field order.
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        if (aFields == null)
            return result;
        for (Map.Entry<String, Object> entry : aFields.entrySet()) {
            Object value = entry.getValue();
            if (value != null)
                result.put(entry.getKey(), value instanceof File ? value : value.toString());
        }
        return result;
    }

    private static String encode(Object aValue) {
        try {
            return URLEncoder.encode(aValue.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the JVM, so this cannot be reached.
            throw new AssertionError(e);
        }
    }
}
