package com.pelnenex.api.controllers;

import com.fasterxml.jackson.core.type.TypeReference;
import com.pelnenex.api.APIException;
import com.pelnenex.api.APIHelper;
import com.pelnenex.api.Configuration;
import com.pelnenex.api.http.client.APICallBack;
import com.pelnenex.api.http.client.HttpContext;
import com.pelnenex.api.http.request.HttpRequest;
import com.pelnenex.api.http.response.HttpResponse;
import com.pelnenex.api.http.response.HttpStringResponse;
import com.pelnenex.api.models.User;
import com.pelnenex.api.models.UsersResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton controller for the user endpoints; it uses the same async pattern as the other
 * controllers, with results delivered only through callbacks.
 */
public class UsersController extends BaseController {
    private static Object syncObject = new Object();
    //the instance
    private static UsersController instance = null;

    /**
     * get the instance of the UsersController class
     * @return A Object of type UsersController.
     */
    public static UsersController getInstance() {
        // Synchronizing both the check and the creation ensures only one UsersController is ever
        // built, even when first use comes from several threads at once.
        synchronized (syncObject) {
            if (null == instance) {
                instance = new UsersController();
            }
        }
        //return the instance
        return instance;
    }

/**
     * Get users.
     *
     * @param    queryParameters    Optional query parameters.
     * @param    callBack    Callback to execute when call is executed.
     */
   
    public void usersAsync(
            final Map<String, Object> queryParameters,
            final APICallBack<UsersResponse> callBack){
        //the base uri for api requests
        String _baseUri = String.format(Configuration.baseUri, Configuration.baseUrl);

        //prepare query string for API call
        StringBuilder _queryBuilder = new StringBuilder(_baseUri);
        // queryParameters is optional; how a null or empty map is handled is decided by
        // appendUrlWithQueryParameters.
        _queryBuilder.append("/users/");

        //process optional query parameters
        APIHelper.appendUrlWithQueryParameters(_queryBuilder, queryParameters);

        //validate and preprocess url
        String _queryUrl = APIHelper.cleanUrl(_queryBuilder);

        //prepare headers
        Map<String, String> _headers = new HashMap<String, String>() {
            // Own serialVersionUID for the anonymous header map subclass.
            private static final long serialVersionUID = 4902056777449260900L;

            {
                put( "user-agent", "APIMATIC 2.0" );
                put( "accept", "application/json" );
                put( "Authorization", Configuration.authorization );
                put( "User-Timezone", Configuration.userTimezone );

            }
        };

        
        //build the request object for the call
        final HttpRequest _request = getClientInstance().get(
                            _queryUrl, _headers, null);
        //invoke on before request callback
        if (getHttpCallBack() != null) {
            // Runs on the caller's thread before scheduling, so exceptions from the hook reach the
            // caller directly.
            getHttpCallBack().OnBeforeRequest(_request);
        }

        //raise asynchronous call
        Runnable _responseTask = new Runnable() {

            //execute async api call.
            @Override
            public void run() {

                // The request is queued from the scheduler thread; the HTTP client then delivers the
                // outcome to the callbacks below.
                getClientInstance().executeAsStringAsync(
                        _request, new APICallBack<HttpResponse> () {

                            //response callback Success
                            @Override
                            public void onSuccess(HttpContext _context,
                                    HttpResponse _response) {
                                try {
                                    /**Context Received Event**/
                                    if (getHttpCallBack() != null) {
                                    	getHttpCallBack().OnAfterResponse(_context);
                                    }
                                    
                                    //Error handling using HTTP status codes
                                    validateResponse(_response, _context);
                                    
                                    //extract result from the http response
                                    String _responseBody = ((HttpStringResponse) _response).getBody();
                                            
                                    // If the body does not match UsersResponse, the IOException is
                                    // passed to onFailure.
                                    UsersResponse _result = APIHelper.deserialize(_responseBody, 
                                                new TypeReference<UsersResponse>(){});
                                            
                                    //let the caller know of the success
                                    callBack.onSuccess(_context, _result);
                                } catch (APIException error) {
                                    //let the caller know of the caught API Exception
                               callBack.onFailure(_context, error);
                               } catch (IOException ioException) {
                                       // Delivered with the context so the caller can still see
                                       // the status and body.
                                       callBack.onFailure(_context, ioException);
                                } 
                               catch (Exception exception) {
                                    //let the caller know of the caught Exception
                                callBack.onFailure(_context, exception);
                            }
                            }
                                    
                            //response callback Failure
                            @Override
                            public void onFailure(HttpContext _context, Throwable _error) {
                                /**Context Received Event**/
                                if (getHttpCallBack() != null) {
                                    // The after-response hook also fires on transport failure.
                                    getHttpCallBack().OnAfterResponse(_context);
                                }
                                //call the onFailure callback
                                callBack.onFailure(_context, _error);
                            }
                        });
            }
        };

        // execute the task by calling the scheduler
        APIHelper.getScheduler().execute(_responseTask);
    }
    
    /**
     * Receive details of a user.
     *
     * @param    userID    Required parameter: User ID
     * @param    callBack    Callback to execute when call is executed.
     */
   
    public void userAsync(
            final int userID, final APICallBack<User> callBack){
        //the base uri for api requests
        String _baseUri = String.format(Configuration.baseUri, Configuration.baseUrl);

        //prepare query string for API call
        StringBuilder _queryBuilder = new StringBuilder(_baseUri);
        // The key put below must match the {userID} placeholder in this path.
        _queryBuilder.append("/users/{userID}/");

        //process template parameters
        APIHelper.appendUrlWithTemplateParameters(_queryBuilder, new HashMap<String, Object>() {
            // Own serialVersionUID for this anonymous template-map subclass.
            private static final long serialVersionUID = 5162549271509322977L;

            {
                // userID is boxed from an int and no range check is made.
                put("userID", userID);
            }
        });

        //validate and preprocess url
        String _queryUrl = APIHelper.cleanUrl(_queryBuilder);

        //prepare headers
        Map<String, String> _headers = new HashMap<String, String>() {
            // Own serialVersionUID for this anonymous header map subclass.
            private static final long serialVersionUID = 4801809547103455920L;

            {
                put( "user-agent", "APIMATIC 2.0" );
                put( "accept", "application/json" );
                put( "Authorization", Configuration.authorization );
                put( "User-Timezone", Configuration.userTimezone );

            }
        };

        
        //build the request object for the call
        final HttpRequest _request = getClientInstance().get(
                            _queryUrl, _headers, null);
        //invoke on before request callback
        if (getHttpCallBack() != null) {
            // The hook can change the request before it is queued.
            getHttpCallBack().OnBeforeRequest(_request);
        }

        //raise asynchronous call
        Runnable _responseTask = new Runnable() {

            //execute async api call.
            @Override
            public void run() {

                // The result is deserialized into User; every failure is delivered through
                // callBack.onFailure.
                getClientInstance().executeAsStringAsync(
                        _request, new APICallBack<HttpResponse> () {

                            //response callback Success
                            @Override
                            public void onSuccess(HttpContext _context,
                                    HttpResponse _response) {
                                try {
                                    /**Context Received Event**/
                                    if (getHttpCallBack() != null) {
                                    	getHttpCallBack().OnAfterResponse(_context);
                                    }
                                    
                                    //Error handling using HTTP status codes
                                    validateResponse(_response, _context);
                                    
                                    //extract result from the http response
                                    String _responseBody = ((HttpStringResponse) _response).getBody();
                                            
                                    // A malformed or mismatched body throws an IOException, which
                                    // is caught below.
                                    User _result = APIHelper.deserialize(_responseBody, 
                                                new TypeReference<User>(){});
                                            
                                    //let the caller know of the success
                                    callBack.onSuccess(_context, _result);
                                } catch (APIException error) {
                                    //let the caller know of the caught API Exception
                               callBack.onFailure(_context, error);
                                } 
                                catch (IOException ioException) {
                                       // Passed to the caller rather than thrown, since the call
                                       // has already returned to the caller.
                                       callBack.onFailure(_context, ioException);
                                }
                               catch (Exception exception) {
                                    //let the caller know of the caught Exception
                                callBack.onFailure(_context, exception);
                            }
                            }
                                    
                            //response callback Failure
                            @Override
                            public void onFailure(HttpContext _context, Throwable _error) {
                               
                                // The hook fires before the caller's onFailure, matching the order
                                // used on the success path.
                                if (getHttpCallBack() != null) {
                                    getHttpCallBack().OnAfterResponse(_context);
                                }
                                //call the onFailure callback
                                callBack.onFailure(_context, _error);
                            }
                        });
            }
        };

        // execute the task by calling the scheduler
        APIHelper.getScheduler().execute(_responseTask);
    }
    
}
