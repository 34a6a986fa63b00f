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
import com.pelnenex.api.models.PostImageResponse;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton controller for uploading images for the current user.
 */
public class ImagesController extends BaseController {
    //private static variables for the singleton pattern implementation
    private static Object syncObject = new Object();
    private static ImagesController instance = null;

    /**
     * Singleton pattern implementation
     */
    public static ImagesController getInstance() {
        // Locking on syncObject means concurrent first calls still create only one instance.
        synchronized (syncObject) {
            if (null == instance) {
                instance = new ImagesController();
            }
            return instance;
        }
    }

    /**
     * Uploads an image file for the current user as a form field.
     * @param  upload  Required parameter: User Image
     * @param  callBack  Receives the PostImageResponse response from the API call
     */
    public void postImageAsync(
            final File upload,
            final APICallBack<PostImageResponse> callBack) {
        //validating required parameters
        if (null == upload) {
            // A null upload throws immediately, before any request is built.
            throw new NullPointerException("The parameter \"upload\" is a required " +
                    "parameter and cannot be null.");
        }

        //the base uri for api requests
        String _baseUri = String.format(Configuration.baseUri, Configuration.baseUrl);

        //prepare query string for API call
        StringBuilder _queryBuilder = new StringBuilder(_baseUri);
        _queryBuilder.append("/me/images/");

        //validate and preprocess url
        String _queryUrl = APIHelper.cleanUrl(_queryBuilder);

        //load all headers for the outgoing API request
        Map<String, String> _headers = new HashMap<String, String>() {
            private static final long serialVersionUID = 5747117733048419427L;

            {
                put("user-agent", "APIMATIC 2.0");
                put("accept", "application/json");
                // Authorization and timezone are read when the request is built, so later changes
                // to Configuration do not affect it.
                put("Authorization", Configuration.authorization);
                put("User-Timezone", Configuration.userTimezone);
            }
        };

        //the form parameters for the API request
        Map<String, Object> _parameters = new HashMap<String, Object>() {
            private static final long serialVersionUID = 5520830028074343453L;

            {
                // The File is sent under the form field name "upload", which the request body
                // depends on.
                put("upload", upload);
            }
        };
        //form encode the parameters
        _parameters = APIHelper.prepareFormFields(_parameters);

        //prepare API request
        final HttpRequest _request = getClientInstance().post(_queryUrl, _headers, _parameters);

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
                            PostImageResponse _result = APIHelper.deserialize(_responseBody,
                                    new TypeReference<PostImageResponse>() {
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
