package com.pelnenex.api.controllers;

import com.pelnenex.api.APIException;
import com.pelnenex.api.http.client.HttpCallBack;
import com.pelnenex.api.http.client.HttpClient;
import com.pelnenex.api.http.client.HttpContext;
import com.pelnenex.api.http.client.VolleyClient;
import com.pelnenex.api.http.response.HttpResponse;

/**
 * Base for the API controllers: holds the process-wide HTTP client and the per-controller hooks
 * run before requests and after responses.
 */
public abstract class BaseController {
    //private http client instance for making api calls
    private static HttpClient clientInstance = null;

    //private sync lock object
    private static Object syncObject = new Object();

    /**
     * The callback instance if any
     */
    protected HttpCallBack httpCallBack = null;

    /**
     * @return the httpCallBack
     */
    public HttpCallBack getHttpCallBack() {
        return httpCallBack;
    }

    /**
     * @param value the httpCallBack to set
     */
    public void setHttpCallBack(HttpCallBack value) {
        httpCallBack = value;
    }

    /**
     * Singleton method to get static instance of the default HttpClient
     * @return The HttpClient instance
     */
    public static HttpClient getClientInstance() {
        //ensure that the instance is created once and
        //all other controllers use the same instance
        synchronized(syncObject) {
            //initialize the instance if not already done
            if (clientInstance == null) {

                //create the default client configuration settings
                // We use Volley HTTP client as default for this library
                clientInstance = VolleyClient.getSharedInstance();
            }
        }

        return clientInstance;
    }

    /**
     * Singleton method to initialize the shared HttpClient instance
     * @param value HttpClient to be set as the shared instance
     */
    public static void setClientInstance(HttpClient value) {
        synchronized(syncObject) {
            //make sure that the new client instance is not
            //null to be stored as a shared instance
            if (value != null) {
                clientInstance = value;
            }
        }
    }

    /**
     * Validates an HTTP response by checking if its status code is 200
     * (Success). If response does not lie within the valid status
     * codes, an exception is thrown.
     * @param _response The response recieved.
     * @param _context The context of the request and response.
     */
    protected void validateResponse(HttpResponse _response, HttpContext _context)
                throws APIException {
        // Any status from 200 to 206 is accepted, for example 201 or 204; 199 or 207 and above
        // throw APIException.
        if ((_response.getStatusCode() < 200) || (_response.getStatusCode() > 206)) //[200,206] means successful response
            throw new APIException("HTTP Response Not OK", _context);
    }
}
