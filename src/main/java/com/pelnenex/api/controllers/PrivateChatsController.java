package com.pelnenex.api.controllers;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.pelnenex.api.APIException;
import com.pelnenex.api.APIHelper;
import com.pelnenex.api.Configuration;
import com.pelnenex.api.http.client.APICallBack;
import com.pelnenex.api.http.client.HttpContext;
import com.pelnenex.api.http.request.HttpRequest;
import com.pelnenex.api.http.response.HttpResponse;
import com.pelnenex.api.http.response.HttpStringResponse;
import com.pelnenex.api.models.CreatePrivateChatRequest;
import com.pelnenex.api.models.PrivateChat;
import com.pelnenex.api.models.PrivateChatsResponse;
import com.pelnenex.api.models.PrivateMessagesResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton controller for the private chat endpoints; every method builds its request on the
 * calling thread and runs the HTTP call on the scheduler from APIHelper, so results arrive only
 * through the supplied callback.
 */
public class PrivateChatsController extends BaseController {
    private static Object syncObject = new Object();
    //the instance
    private static PrivateChatsController instance = null;

    /**
     * get the instance of the PrivateChatsController class
     * @return A Object of type PrivateChatsController.
     */
    public static PrivateChatsController getInstance() {
        // The lock makes the null check and the construction atomic, so two threads racing on
        // first use cannot each create an instance; the read after the block happens once the
        // instance is set.
        synchronized (syncObject) {
            if (null == instance) {
                instance = new PrivateChatsController();
            }
        }
        //return the instance
        return instance;
    }

/**
     * Create a new private chat.
     *
     * @param    chatRequest    Required parameter: Provide information about the private chat.
     * @param    callBack    Callback to execute when call is executed.
     * @throws   JsonProcessingException
     */
   
    public void createPrivateChatAsync(
            final CreatePrivateChatRequest chatRequest,
            final APICallBack<PrivateChat> callBack) throws JsonProcessingException{
        //validating required parameters
        if (null == chatRequest)
            throw new NullPointerException("The parameter \"chatRequest\" is a required parameter and cannot be null.");

        //the base uri for api requests
        String _baseUri = String.format(Configuration.baseUri, Configuration.baseUrl);

        //prepare query string for API call
        StringBuilder _queryBuilder = new StringBuilder(_baseUri);
        // The trailing slash is part of the endpoint path; cleanUrl below is what tidies the
        // joined base and path, so the slash is kept as written.
        _queryBuilder.append("/me/private-chats/");

        //validate and preprocess url
        String _queryUrl = APIHelper.cleanUrl(_queryBuilder);

        //prepare headers
        Map<String, String> _headers = new HashMap<String, String>() {
            // The header map is an anonymous HashMap subclass, which makes it Serializable in its
            // own right and so it carries its own serialVersionUID.
            private static final long serialVersionUID = 4927778075211370331L;

            {
                // Authorization and User-Timezone are read from Configuration each time a request
                // is built, so a change to either applies to the next call without rebuilding the
                // controller.
                put( "user-agent", "APIMATIC 2.0" );
                put( "accept", "application/json" );
                put( "Authorization", Configuration.authorization );
                put( "User-Timezone", Configuration.userTimezone );

            }
        };

        //build the request object for the call
        final HttpRequest _request = getClientInstance().postBody(
                            _queryUrl, _headers, APIHelper.serialize(
                            chatRequest));
        //invoke on before request callback
        if (getHttpCallBack() != null) {
            // The hook runs on the caller's thread before the task is scheduled, so it can still
            // inspect or change the request before it is sent.
            getHttpCallBack().OnBeforeRequest(_request);
        }

        //raise asynchronous call
        Runnable _responseTask = new Runnable() {

            //execute async api call.
            @Override
            public void run() {

                // The send happens on a scheduler thread; an exception thrown by the request build
                // or the before-request hook above reaches the caller directly, while anything
                // after this point reaches the caller only through callBack.
                getClientInstance().executeAsStringAsync(
                        _request, new APICallBack<HttpResponse> () {

                            //response callback Success
                            @Override
                            public void onSuccess(HttpContext _context,
                                    HttpResponse _response) {
                                // The after-response hook runs before validateResponse, so it sees
                                // error responses as well as successful ones.
                                try {
                                    /**Context Received Event**/
                                    if (getHttpCallBack() != null) {
                                    	getHttpCallBack().OnAfterResponse(_context);
                                    }
                                    
                                    //Error handling using HTTP status codes
                                    validateResponse(_response, _context);
                                    
                                    //extract result from the http response
                                    String _responseBody = ((HttpStringResponse) _response).getBody();
                                            
                                    // The response body is cast to HttpStringResponse because
                                    // executeAsStringAsync is used; a failed cast lands in the
                                    // generic Exception handler and is passed to onFailure.
                                    PrivateChat _result = APIHelper.deserialize(_responseBody, 
                                                new TypeReference<PrivateChat>(){});
                                            
                                    //let the caller know of the success
                                    callBack.onSuccess(_context, _result);
                                } catch (APIException error) {
                                    //let the caller know of the caught API Exception
                               callBack.onFailure(_context, error);
                            } catch (IOException ioException) {
                                    // Deserialization failures arrive here and are passed to the
                                    // caller's onFailure with the same context, as are all other
                                    // failures.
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
                                    // Transport failures also fire the after-response hook, so it
                                    // runs once per call whatever the outcome.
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
     * Get list of private chat messages.
     *
     * @param    chatID    Required parameter: The unique identifier of the private chat.
     * @param    queryParameters    Optional query parameters.
     * @param    callBack    Callback to execute when call is executed.
     */
   
    public void privateChatMessagesAsync(
            final int chatID, final Map<String, Object> queryParameters,
            final APICallBack<PrivateMessagesResponse> callBack){
        //the base uri for api requests
        String _baseUri = String.format(Configuration.baseUri, Configuration.baseUrl);

        //prepare query string for API call
        StringBuilder _queryBuilder = new StringBuilder(_baseUri);
        // {chatID} is a placeholder that appendUrlWithTemplateParameters replaces with the value
        // put under the same key below, so the two names must match exactly.
        _queryBuilder.append("/me/private-chats/{chatID}/messages/");

        //process template parameters
        APIHelper.appendUrlWithTemplateParameters(_queryBuilder, new HashMap<String, Object>() {
            // Anonymous HashMap subclass for the template values; it needs its own
            // serialVersionUID like the header map.
            private static final long serialVersionUID = 4700356803541658670L;

            {
                // chatID is an int and is boxed here; no range check is made, so zero or a
                // negative id is sent to the server as it is.
                put("chatID", chatID);
            }
        });

        //process optional query parameters
        APIHelper.appendUrlWithQueryParameters(_queryBuilder, queryParameters);

        //validate and preprocess url
        String _queryUrl = APIHelper.cleanUrl(_queryBuilder);

        //prepare headers
        Map<String, String> _headers = new HashMap<String, String>() {
            private static final long serialVersionUID = 5702160286469133568L;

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
            // Called before scheduling, on the caller's thread, as in the other methods.
            getHttpCallBack().OnBeforeRequest(_request);
        }

        //raise asynchronous call
        Runnable _responseTask = new Runnable() {

            //execute async api call.
            @Override
            public void run() {

                // Same async pattern as createPrivateChatAsync: the result is deserialized into
                // PrivateMessagesResponse and any failure goes to callBack.onFailure.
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
                                            
                                    // A body that does not match PrivateMessagesResponse raises an
                                    // IOException here, which is handled by the catch below.
                                    PrivateMessagesResponse _result = APIHelper.deserialize(_responseBody, 
                                                new TypeReference<PrivateMessagesResponse>(){});
                                            
                                    //let the caller know of the success
                                    callBack.onSuccess(_context, _result);
                                } catch (APIException error) {
                                    //let the caller know of the caught API Exception
                               callBack.onFailure(_context, error);
                               } catch (IOException ioException) {
                                       // Failures during deserialization are delivered through
                                       // onFailure rather than thrown, because the call has
                                       // already returned to the caller.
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
     * Quit a private chat instance on the user profile.
     *
     * @param    chatID    Required parameter: The unique identifier of the private chat.
     * @param    callBack    Callback to execute when call is executed.
     */
   
    public void quitPrivateChatAsync(
            final int chatID, final APICallBack<String> callBack){
        //the base uri for api requests
        String _baseUri = String.format(Configuration.baseUri, Configuration.baseUrl);

        //prepare query string for API call
        StringBuilder _queryBuilder = new StringBuilder(_baseUri);
        // Quit is sent as a POST with no body, and the response body is handed back as a raw
        // String, not deserialized.
        _queryBuilder.append("/me/private-chats/{chatID}/quit/");

        //process template parameters
        APIHelper.appendUrlWithTemplateParameters(_queryBuilder, new HashMap<String, Object>() {
            // Own serialVersionUID because this is a separate anonymous HashMap subclass.
            private static final long serialVersionUID = 5761848805920362362L;

            {
                // The key must match the {chatID} placeholder in the path above.
                put("chatID", chatID);
            }
        });

        //validate and preprocess url
        String _queryUrl = APIHelper.cleanUrl(_queryBuilder);

        //prepare headers
        Map<String, String> _headers = new HashMap<String, String>() {
            // There is no accept header here, unlike the JSON endpoints, since the result is
            // passed back as plain text.
            private static final long serialVersionUID = 5009209771970100263L;

            {
                put( "user-agent", "APIMATIC 2.0" );
                put( "Authorization", Configuration.authorization );
                put( "User-Timezone", Configuration.userTimezone );

            }
        };

        
        //build the request object for the call
        final HttpRequest _request = getClientInstance().post(
                            _queryUrl, _headers, null);
        //invoke on before request callback
        if (getHttpCallBack() != null) {
            // Hook invoked before the task is queued, so changes it makes to the request are sent.
            getHttpCallBack().OnBeforeRequest(_request);
        }

        //raise asynchronous call
        Runnable _responseTask = new Runnable() {

            //execute async api call.
            @Override
            public void run() {

                // Only APIException and generic Exception are caught here, because no
                // deserialization takes place and so no IOException comes from parsing.
                getClientInstance().executeAsStringAsync(
                        _request, new APICallBack<HttpResponse> () {

                            //response callback Success
                            @Override
                            public void onSuccess(HttpContext _context,
                                    HttpResponse _response) {
                                // The body is handed back unparsed, so an empty response body
                                // reaches onSuccess as it came.
                                try {
                                    /**Context Received Event**/
                                    if (getHttpCallBack() != null) {
                                    	getHttpCallBack().OnAfterResponse(_context);
                                    }
                                    
                                    //Error handling using HTTP status codes
                                    validateResponse(_response, _context);
                                    
                                    //extract result from the http response
                                    String _result = ((HttpStringResponse) _response).getBody();
                                    
                                    //let the caller know of the success
                                    callBack.onSuccess(_context, _result);
                                } catch (APIException error) {
                                    //let the caller know of the caught API Exception
                               callBack.onFailure(_context, error);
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
     * Get list of private chat instances on the user profile.
     *
     * @param    queryParameters    Optional query parameters.
     * @param    callBack    Callback to execute when call is executed.
     */
   
    public void privateChatsAsync(
            final Map<String, Object> queryParameters,
            final APICallBack<PrivateChatsResponse> callBack){
        //the base uri for api requests
        String _baseUri = String.format(Configuration.baseUri, Configuration.baseUrl);

        //prepare query string for API call
        StringBuilder _queryBuilder = new StringBuilder(_baseUri);
        // Both the list and create endpoints use the same path; they differ only in HTTP method
        // (GET here, POST in createPrivateChatAsync).
        _queryBuilder.append("/me/private-chats/");

        //process optional query parameters
        APIHelper.appendUrlWithQueryParameters(_queryBuilder, queryParameters);

        //validate and preprocess url
        String _queryUrl = APIHelper.cleanUrl(_queryBuilder);

        //prepare headers
        Map<String, String> _headers = new HashMap<String, String>() {
            // Own serialVersionUID for this anonymous header map subclass.
            private static final long serialVersionUID = 5722027100316230681L;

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
            // Runs synchronously before the call is scheduled.
            getHttpCallBack().OnBeforeRequest(_request);
        }

        //raise asynchronous call
        Runnable _responseTask = new Runnable() {

            //execute async api call.
            @Override
            public void run() {

                // Same dispatch pattern; the result type is PrivateChatsResponse.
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
                                            
                                    // A malformed body surfaces as an IOException and is delivered
                                    // to onFailure.
                                    PrivateChatsResponse _result = APIHelper.deserialize(_responseBody, 
                                                new TypeReference<PrivateChatsResponse>(){});
                                            
                                    //let the caller know of the success
                                    callBack.onSuccess(_context, _result);
                                } catch (APIException error) {
                                    //let the caller know of the caught API Exception
                               callBack.onFailure(_context, error);
                               } catch (IOException ioException) {
                                       // Passed to the caller along with the HTTP context so that
                                       // the raw response can still be inspected.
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
                                    // The hook fires on transport failure as well as on success,
                                    // keeping one call per request.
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
