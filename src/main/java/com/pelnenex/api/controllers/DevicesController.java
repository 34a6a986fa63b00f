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
import com.pelnenex.api.models.APNSDevice;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton controller for the device registration endpoint.
 */
public class DevicesController extends BaseController {
    //private static variables for the singleton pattern implementation
    private static Object syncObject = new Object();
    private static DevicesController instance = null;

    /**
     * Singleton pattern implementation
     */
    public static DevicesController getInstance() {
        synchronized (syncObject) {
            if (null == instance) {
                instance = new DevicesController();
            }
            return instance;
        }
    }

    /**
     * Registers the given device with the API
     * @param  info  Required parameter: An APNS device
     * @param  callBack  Receives the APNSDevice response from the API call
     */
    public void registerDeviceAsync(
            final APNSDevice info,
            final APICallBack<APNSDevice> callBack)
            throws JsonProcessingException {
        //validating required parameters
        if (null == info) {
            // A null info throws immediately, before any request is built.
            throw new NullPointerException("The parameter \"info\" is a required " +
                    "parameter and cannot be null.");
        }

        //the base uri for api requests
        String _baseUri = String.format(Configuration.baseUri, Configuration.baseUrl);

        //prepare query string for API call
        StringBuilder _queryBuilder = new StringBuilder(_baseUri);
        _queryBuilder.append("/devices/");

        //validate and preprocess url
        String _queryUrl = APIHelper.cleanUrl(_queryBuilder);

        //load all headers for the outgoing API request
        Map<String, String> _headers = new HashMap<String, String>() {
            private static final long serialVersionUID = 5407146343224956154L;

            {
                put("user-agent", "APIMATIC 2.0");
                put("accept", "application/json");
                // Authorization and timezone are read when the request is built, so later changes
                // to Configuration do not affect it.
                put("Authorization", Configuration.authorization);
                put("User-Timezone", Configuration.userTimezone);
            }
        };

        //prepare API request
        final HttpRequest _request = getClientInstance().postBody(_queryUrl, _headers,
                APIHelper.serialize(info));

        //invoke the callback before request if its not null
        if (null != getHttpCallBack()) {
            // Runs synchronously on the caller's thread before the request is queued.
            getHttpCallBack().OnBeforeRequest(_request);
        }

        //invoke request and get response
        Runnable _responseTask = new Runnable() {
            // Only queues the request through the HTTP client; the result arrives later in the
            // callbacks.
            public void run() {
                //invoke the API call request to fetch the response
                getClientInstance().executeAsStringAsync(_request, new APICallBack<HttpResponse>() {
                    public void onSuccess(HttpContext _context, HttpResponse _response) {
                        try {
                            //invoke the callback after response if its not null
                            if (null != getHttpCallBack()) {
                                // The after-response hook runs before status validation, so it
                                // also sees rejected responses.
                                getHttpCallBack().OnAfterResponse(_context);
                            }
                            //validate response against endpoint and global error codes
                            validateResponse(_response, _context);
                            //extract result from the http response
                            String _responseBody = ((HttpStringResponse)_response).getBody();
                            // Assumes the client returned an HttpStringResponse; any other type
                            // raises ClassCastException, which the generic catch reports as a
                            // failure.
                            APNSDevice _result = APIHelper.deserialize(_responseBody,
                                    new TypeReference<APNSDevice>() {
                                    });

                            //let the caller know of the success
                            callBack.onSuccess(_context, _result);
                        } catch (APIException error) {
                            //let the caller know of the error
                            callBack.onFailure(_context, error);
                        } catch (IOException ioException) {
                            //let the caller know of the error
                            callBack.onFailure(_context, ioException);
                        } catch (Exception exception) {
                            //let the caller know of the error
                            callBack.onFailure(_context, exception);
                        }

                    }

                    public void onFailure(HttpContext _context, Throwable _error) {
                        //invoke the callback after response if its not null
                        if (null != getHttpCallBack()) {
                            // Transport failures also trigger the after-response hook, keeping it
                            // paired with OnBeforeRequest.
                            getHttpCallBack().OnAfterResponse(_context);
                        }
                        //let the caller know of the failure
                        callBack.onFailure(_context, _error);
                    }

                });
            }
        };

        //execute async using thread pool
        APIHelper.getScheduler().execute(_responseTask);

    }

}
