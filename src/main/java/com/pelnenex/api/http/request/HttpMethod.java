/*
 * Five HTTP verbs, matching the request methods that HttpClient declares.
 */
package com.pelnenex.api.http.request;

public enum HttpMethod {
	GET, POST, PUT, PATCH, DELETE
}
