package com.pelnenex.api.http.client;

import com.pelnenex.api.http.request.HttpRequest;

/**
 * Hooks that run around each HTTP call, one before sending and one after the response.
 */
public interface HttpCallBack {

	/**
	 * This method executes before making the actual HTTP request. 
	 * This callback provides control over the HTTP request.
	 * @param request HttpRequest request object
	 */
	void OnBeforeRequest(HttpRequest request); 
	/**
	 * This method executes after the HTTP request is complete 
	 * and a response is received from the server. This callback 
	 * provides control over the HTTP response.
	 * @param context HttpContext context object containing the response
	 */
	void OnAfterResponse(HttpContext context); 
}
