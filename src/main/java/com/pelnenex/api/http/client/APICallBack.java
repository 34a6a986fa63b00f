/*
 * Receives an asynchronous call's outcome: data on success, a Throwable on failure, each with an
 * HttpContext.
 */
package com.pelnenex.api.http.client;

public interface APICallBack<T> {
	
	public void onSuccess(HttpContext context, T data) ;
	
	public void onFailure(HttpContext context, Throwable error);
	 
}
