/*
 * Declares a client that first builds requests and then runs them asynchronously. Each verb method
 * takes a URL, a header map and either a parameter map (get, post, put, patch and delete, which
 * return HttpRequest) or a raw string body (the Body methods, which return HttpBodyRequest). Every
 * verb comes as a pair, and the longer overload adds a content type and an accept value. A built
 * request is then passed to executeAsBinaryAsync or executeAsStringAsync. Both return nothing and
 * take an APICallBack<HttpResponse>, whose onSuccess receives the HttpResponse as data.
 */
package com.pelnenex.api.http.client;

import com.pelnenex.api.http.request.HttpBodyRequest;
import com.pelnenex.api.http.request.HttpRequest;
import com.pelnenex.api.http.response.HttpResponse;

import java.util.Map;

public interface HttpClient {
	
	
	HttpRequest get(String url, Map<String, String> headers, Map<String, Object> params);
	
	HttpRequest get(String url, Map<String, String> headers, Map<String, Object> params,String contentType, String accept);
	
	HttpRequest post(String url, Map<String, String> headers, Map<String, Object> params);
	
	HttpRequest post(String url, Map<String, String> headers, Map<String, Object> params,String contentType, String accept);
	
	HttpRequest put(String url, Map<String, String> headers, Map<String, Object> params);
	
	HttpRequest put(String url, Map<String, String> headers, Map<String, Object> params,String contentType, String accept);
	
	HttpRequest patch(String url, Map<String, String> headers, Map<String, Object> params);
	
	HttpRequest patch(String url, Map<String, String> headers, Map<String, Object> params,String contentType, String accept);
	
	HttpRequest delete(String url, Map<String, String> headers, Map<String, Object> params);
	
	HttpRequest delete(String url, Map<String, String> headers, Map<String, Object> params,String contentType, String accept);

	/**
	 * The body variants take the payload as one raw string instead of a parameter map, and there
	 * is no GET body variant.
	 */
	HttpBodyRequest postBody(String url, Map<String, String> headers, String rawBody);
	
	HttpBodyRequest postBody(String url, Map<String, String> headers, String rawBody,String contentType, String accept);
	
	HttpBodyRequest putBody(String url, Map<String, String> headers, String rawBody);
	
	HttpBodyRequest putBody(String url, Map<String, String> headers, String rawBody,String contentType, String accept);
	
	HttpBodyRequest patchBody(String url, Map<String, String> headers, String rawBody);
	
	HttpBodyRequest patchBody(String url, Map<String, String> headers, String rawBody,String contentType, String accept);
	
	HttpBodyRequest deleteBody(String url, Map<String, String> headers, String rawBody);
	
	HttpBodyRequest deleteBody(String url, Map<String, String> headers, String rawBody,String contentType, String accept);
	
	
	void executeAsBinaryAsync(HttpRequest request, APICallBack<HttpResponse> callBack);
	
	void executeAsStringAsync(HttpRequest request, APICallBack<HttpResponse> callBack);
	
	
}
