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
import com.pelnenex.api.models.DynamicResponse;
import com.pelnenex.api.models.LoginRequest;
import com.pelnenex.api.models.PasswordResetRequest;
import com.pelnenex.api.models.PostAvatarResponse;
import com.pelnenex.api.models.User;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * One shared controller whose asynchronous methods all follow the same order: check arguments,
 * build URL and headers, build the request, run the before-request hook on the calling thread,
 * then hand the network call to the shared scheduler. Every result, good or bad, reaches the
 * caller only through the given callback.
 */
public class AuthenticationController extends BaseController {
    //private static variables for the singleton pattern implementation
    private static Object syncObject = new Object();
    private static AuthenticationController instance = null;

    /**
    * Singleton pattern implementation
    */
    public static AuthenticationController getInstance() {
        // Locking on every call keeps two threads from each creating an instance on first use.
        // Because of this lock, the read of instance below, made after the lock is released, sees
        // the assigned value.
        synchronized (syncObject) {
            if (null == instance) {
                // The instance is created lazily, on the first request for it, not when the class
                // loads.
                instance = new AuthenticationController();
            }
        }

        // Once set, instance is never reset, so every later caller gets this same object.
        return instance;
    }

    /**
    * Deletes user's avatar.
    */
    public void deleteAvatarAsync(
                final APICallBack<String> callBack)
                 {
        //the base uri for api requests
        String _baseUri = String.format(Configuration.baseUri, Configuration.baseUrl);

        //prepare query string for API call
        StringBuilder _queryBuilder = new StringBuilder(_baseUri);
        // The same path serves both deleteAvatarAsync and postAvatarAsync; only the HTTP method
        // tells them apart.
        _queryBuilder.append("/auth/user/avatar/");

        //validate and preprocess url
        String _queryUrl = APIHelper.cleanUrl(_queryBuilder);

        //load all headers for the outgoing API request
        Map<String, String> _headers = new HashMap<String, String>() {
            // The anonymous HashMap subclass is serializable because HashMap is, so it carries a
            // fixed serialVersionUID. Each anonymous map in this class has its own.
            private static final long serialVersionUID = 5056123716832558776L;
        {
            put( "user-agent", "APIMATIC 2.0" );
            // Configuration values are read each time a request is built, so a token changed after
            // login is used by the next call. HashMap accepts a null value here, so a missing
            // token is not rejected at this point.
            put( "Authorization", Configuration.authorization );
            put( "User-Timezone", Configuration.userTimezone );
        }};


        //prepare the API call request
        final HttpRequest _request = getClientInstance().delete(_queryUrl, _headers, null);

        //call on-before Http callback
        if(getHttpCallBack() != null)
            getHttpCallBack().OnBeforeRequest(_request);

        //invoke the API call request to fetch the response
        Runnable _responseTask = new Runnable() {
            // Runs on a scheduler thread. The caller has already returned, and any failure from
            // here on reaches it only through callBack.
            public void run() {
                getClientInstance().executeAsStringAsync(_request, new APICallBack<HttpResponse>() {
                    public void onSuccess(HttpContext _context, HttpResponse _response) {
                        // If callBack.onSuccess itself throws, the catch blocks below pass that
                        // exception to callBack.onFailure. The caller can then get both calls for
                        // one request.
                        try {
                            //call on-after Http callback
                            if(getHttpCallBack() != null)
                                getHttpCallBack().OnAfterResponse(_context);

                            //check the response for errors
                            validateResponse(_response, _context);

                            // The cast relies on executeAsStringAsync producing an
                            // HttpStringResponse. If it fails, the ClassCastException lands in the
                            // generic catch and becomes a failure callback.
                            String _result = ((HttpStringResponse)_response).getBody();
                            //let the caller know of the success
                            callBack.onSuccess(_context, _result);
                        } catch(APIException error) {
                            //let the caller know of the error
                            callBack.onFailure(_context, error);
                        } catch(Exception exception) {
                            //let the caller know of the error
                            callBack.onFailure(_context, exception);
                        }
                    }

                    // Transport-level failures come here without validateResponse. If the
                    // after-response hook throws, the exception escapes and callBack.onFailure is
                    // not called.
                    public void onFailure(HttpContext _context, Throwable _error) {
                        //call on-after Http callback
                        if(getHttpCallBack() != null)
                            getHttpCallBack().OnAfterResponse(_context);

                        //let the caller know of the failure
                        callBack.onFailure(_context, _error);
                    }
                });
            }
        };

        //execute async using the scheduler
        APIHelper.getScheduler().execute(_responseTask);

    }

    /**
    * Changes the e-mail address we have on record for the user.
    * @param    currentPassword    Required parameter: Current password of the user
    * @param    newEmail    Required parameter: New email address which should be used
    * @param    token    Required parameter: Change email token from the mail
    * @param    uid    Required parameter: uid of the user
    */
    public void changeEmailAsync(
                final String currentPassword,
                final String newEmail,
                final String token,
                final int uid,
                final APICallBack<String> callBack)
                 {
        //verify existence of required parameters
        if (null == currentPassword) 
            throw new NullPointerException("The parameter \"currentPassword\" is a required parameter and cannot be null.");
         
        // These null checks throw on the calling thread before any request is built, so no network
        // call or hook is run for missing arguments. Empty strings pass and are sent as they are.
        if (null == newEmail) 
            throw new NullPointerException("The parameter \"newEmail\" is a required parameter and cannot be null.");
         
        if (null == token) 
            throw new NullPointerException("The parameter \"token\" is a required parameter and cannot be null.");
         

        //the base uri for api requests
        String _baseUri = String.format(Configuration.baseUri, Configuration.baseUrl);

        //prepare query string for API call
        StringBuilder _queryBuilder = new StringBuilder(_baseUri);
        // The trailing slash is part of the path that is appended.
        _queryBuilder.append("/auth/email/");

        //validate and preprocess url
        String _queryUrl = APIHelper.cleanUrl(_queryBuilder);

        //load all headers for the outgoing API request
        Map<String, String> _headers = new HashMap<String, String>() {
            // Each request gets a new header map, so changing one request's headers never affects
            // another.
            private static final long serialVersionUID = 5079023631005190384L;
        {
            put( "user-agent", "APIMATIC 2.0" );
            put( "Authorization", Configuration.authorization );
            put( "User-Timezone", Configuration.userTimezone );
        }};

        //load all parameters for the outgoing API request
        Map<String, Object> _parameters =  new HashMap<String, Object>() {
            private static final long serialVersionUID = 5683881207893604585L;
        {
            put( "current_password", currentPassword );
            put( "new_email", newEmail );
            put( "token", token );
            // uid is a primitive int, so it cannot be null and is not checked; 0 or a negative
            // value is sent as is. It is boxed to Integer when stored in the map.
            put( "uid", uid );
        }};


        //prepare the API call request
        final HttpRequest _request = getClientInstance().post(_queryUrl, _headers, APIHelper.prepareFormFields(_parameters));

        //call on-before Http callback
        if(getHttpCallBack() != null)
            getHttpCallBack().OnBeforeRequest(_request);

        //invoke the API call request to fetch the response
        Runnable _responseTask = new Runnable() {
            public void run() {
                getClientInstance().executeAsStringAsync(_request, new APICallBack<HttpResponse>() {
                    // The after-response hook runs before validateResponse, so it sees error
                    // responses as well as good ones. An exception from the hook is reported to
                    // callBack as a failure.
                    public void onSuccess(HttpContext _context, HttpResponse _response) {
                        try {
                            //call on-after Http callback
                            if(getHttpCallBack() != null)
                                getHttpCallBack().OnAfterResponse(_context);

                            //check the response for errors
                            validateResponse(_response, _context);

                            // The raw body string is handed to the caller without parsing, so an
                            // empty body arrives as whatever the client supplies for it.
                            String _result = ((HttpStringResponse)_response).getBody();
                            //let the caller know of the success
                            callBack.onSuccess(_context, _result);
                        } catch(APIException error) {
                            //let the caller know of the error
                            callBack.onFailure(_context, error);
                        } catch(Exception exception) {
                            //let the caller know of the error
                            callBack.onFailure(_context, exception);
                        }
                    }

                    // Same failure path as the other methods: the hook is called first, then the
                    // callback.
                    public void onFailure(HttpContext _context, Throwable _error) {
                        //call on-after Http callback
                        if(getHttpCallBack() != null)
                            getHttpCallBack().OnAfterResponse(_context);

                        //let the caller know of the failure
                        callBack.onFailure(_context, _error);
                    }
                });
            }
        };

        //execute async using the scheduler
        APIHelper.getScheduler().execute(_responseTask);

    }

    /**
    * Confirms reset password request.
    * @param    newPassword1    Required parameter: A new password
    * @param    newPassword2    Required parameter: A new password
    * @param    token    Required parameter: Password reset token
    * @param    uid    Required parameter: uid of the user
    */
    public void passwordResetConfirmAsync(
                final String newPassword1,
                final String newPassword2,
                final String token,
                final int uid,
                final APICallBack<DynamicResponse> callBack)
                 {
        //verify existence of required parameters
        if (null == newPassword1) 
            throw new NullPointerException("The parameter \"newPassword1\" is a required parameter and cannot be null.");
         
        // The two new passwords are not compared here; both are simply forwarded as form fields.
        if (null == newPassword2) 
            throw new NullPointerException("The parameter \"newPassword2\" is a required parameter and cannot be null.");
         
        if (null == token) 
            throw new NullPointerException("The parameter \"token\" is a required parameter and cannot be null.");
         

        //the base uri for api requests
        String _baseUri = String.format(Configuration.baseUri, Configuration.baseUrl);

        //prepare query string for API call
        StringBuilder _queryBuilder = new StringBuilder(_baseUri);
        // Password reset confirmation sends no Authorization header, so it can run for a user who
        // is not logged in. The token and uid identify the account instead.
        _queryBuilder.append("/auth/password/reset/confirm/");

        //validate and preprocess url
        String _queryUrl = APIHelper.cleanUrl(_queryBuilder);

        //load all headers for the outgoing API request
        Map<String, String> _headers = new HashMap<String, String>() {
            private static final long serialVersionUID = 4810551029861378469L;
        {
            put( "user-agent", "APIMATIC 2.0" );
            // This endpoint asks for JSON, but the body is wrapped as a DynamicResponse rather
            // than parsed into a model.
            put( "accept", "application/json" );
            put( "User-Timezone", Configuration.userTimezone );
        }};

        //load all parameters for the outgoing API request
        Map<String, Object> _parameters =  new HashMap<String, Object>() {
            private static final long serialVersionUID = 5607898850967976293L;
        {
            put( "new_password1", newPassword1 );
            put( "new_password2", newPassword2 );
            put( "token", token );
            put( "uid", uid );
        }};


        //prepare the API call request
        final HttpRequest _request = getClientInstance().post(_queryUrl, _headers, APIHelper.prepareFormFields(_parameters));

        //call on-before Http callback
        if(getHttpCallBack() != null)
            getHttpCallBack().OnBeforeRequest(_request);

        //invoke the API call request to fetch the response
        Runnable _responseTask = new Runnable() {
            public void run() {
                getClientInstance().executeAsStringAsync(_request, new APICallBack<HttpResponse>() {
                    public void onSuccess(HttpContext _context, HttpResponse _response) {
                        try {
                            //call on-after Http callback
                            if(getHttpCallBack() != null)
                                getHttpCallBack().OnAfterResponse(_context);

                            //check the response for errors
                            validateResponse(_response, _context);

                            // DynamicResponse is built from the whole HttpResponse, not only its
                            // body string, so the caller keeps access to whatever that type
                            // exposes.
                            DynamicResponse _result = new DynamicResponse(_response);
                            //let the caller know of the success
                            callBack.onSuccess(_context, _result);
                        } catch(APIException error) {
                            //let the caller know of the error
                            callBack.onFailure(_context, error);
                        } catch(Exception exception) {
                            //let the caller know of the error
                            callBack.onFailure(_context, exception);
                        }
                    }

                    // Same failure path as the other methods: the hook is called first, then the
                    // callback.
                    public void onFailure(HttpContext _context, Throwable _error) {
                        //call on-after Http callback
                        if(getHttpCallBack() != null)
                            getHttpCallBack().OnAfterResponse(_context);

                        //let the caller know of the failure
                        callBack.onFailure(_context, _error);
                    }
                });
            }
        };

        //execute async using the scheduler
        APIHelper.getScheduler().execute(_responseTask);

    }

    /**
    * Log in with email and password.
    * @param    loginRequest    Required parameter: Required parameters for Log in
    */
    public void loginAsync(
                final LoginRequest loginRequest,
                final APICallBack<User> callBack)
                throws JsonProcessingException {
        //verify existence of required parameters
        if (null == loginRequest) 
            throw new NullPointerException("The parameter \"loginRequest\" is a required parameter and cannot be null.");
         

        //the base uri for api requests
        String _baseUri = String.format(Configuration.baseUri, Configuration.baseUrl);

        //prepare query string for API call
        StringBuilder _queryBuilder = new StringBuilder(_baseUri);
        // Login sends no Authorization header, because the caller has no token yet.
        _queryBuilder.append("/auth/login/");

        //validate and preprocess url
        String _queryUrl = APIHelper.cleanUrl(_queryBuilder);

        //load all headers for the outgoing API request
        Map<String, String> _headers = new HashMap<String, String>() {
            private static final long serialVersionUID = 4927689932052719604L;
        {
            put( "user-agent", "APIMATIC 2.0" );
            put( "accept", "application/json" );
            put( "User-Timezone", Configuration.userTimezone );
        }};


        //prepare the API call request
        final HttpRequest _request = getClientInstance().postBody(_queryUrl, _headers, APIHelper.serialize(loginRequest));

        //call on-before Http callback
        if(getHttpCallBack() != null)
            getHttpCallBack().OnBeforeRequest(_request);

        //invoke the API call request to fetch the response
        Runnable _responseTask = new Runnable() {
            public void run() {
                getClientInstance().executeAsStringAsync(_request, new APICallBack<HttpResponse>() {
                    public void onSuccess(HttpContext _context, HttpResponse _response) {
                        // Here the success path also parses JSON, so a body that does not
                        // deserialize into User is reported through the IOException catch.
                        try {
                            //call on-after Http callback
                            if(getHttpCallBack() != null)
                                getHttpCallBack().OnAfterResponse(_context);

                            //check the response for errors
                            validateResponse(_response, _context);

                            String _responseBody = ((HttpStringResponse)_response).getBody();
                            // The TypeReference subclass keeps the generic target type at run time
                            // for the deserializer.
                            User _result = APIHelper.deserialize(_responseBody, new TypeReference<User>() { });
                            //let the caller know of the success
                            callBack.onSuccess(_context, _result);
                        } catch(APIException error) {
                            //let the caller know of the error
                            callBack.onFailure(_context, error);
                        } catch (IOException ioException) {
                            //let the caller know of the caught IO Exception
                            callBack.onFailure(_context, ioException);
                        }  catch(Exception exception) {
                            //let the caller know of the error
                            callBack.onFailure(_context, exception);
                        }
                    }

                    // Same failure path as the other methods: the hook is called first, then the
                    // callback.
                    public void onFailure(HttpContext _context, Throwable _error) {
                        //call on-after Http callback
                        if(getHttpCallBack() != null)
                            getHttpCallBack().OnAfterResponse(_context);

                        //let the caller know of the failure
                        callBack.onFailure(_context, _error);
                    }
                });
            }
        };

        //execute async using the scheduler
        APIHelper.getScheduler().execute(_responseTask);

    }

    /**
    * Updates user's information.
    * @param    user    Required parameter: user informations.
    */
    public void profileUpdateFullAsync(
                final User user,
                final APICallBack<User> callBack)
                throws JsonProcessingException {
        //verify existence of required parameters
        if (null == user) 
            throw new NullPointerException("The parameter \"user\" is a required parameter and cannot be null.");
         

        //the base uri for api requests
        String _baseUri = String.format(Configuration.baseUri, Configuration.baseUrl);

        //prepare query string for API call
        StringBuilder _queryBuilder = new StringBuilder(_baseUri);
        // Full and partial update share this URL. Only PUT here, versus PATCH in
        // profileUpdatePartialAsync, tells them apart.
        _queryBuilder.append("/auth/user/");

        //validate and preprocess url
        String _queryUrl = APIHelper.cleanUrl(_queryBuilder);

        //load all headers for the outgoing API request
        Map<String, String> _headers = new HashMap<String, String>() {
            private static final long serialVersionUID = 5565363375603543057L;
        {
            put( "user-agent", "APIMATIC 2.0" );
            put( "accept", "application/json" );
            put( "Authorization", Configuration.authorization );
            put( "User-Timezone", Configuration.userTimezone );
        }};


        //prepare the API call request
        final HttpRequest _request = getClientInstance().putBody(_queryUrl, _headers, APIHelper.serialize(user));

        //call on-before Http callback
        if(getHttpCallBack() != null)
            getHttpCallBack().OnBeforeRequest(_request);

        //invoke the API call request to fetch the response
        Runnable _responseTask = new Runnable() {
            public void run() {
                getClientInstance().executeAsStringAsync(_request, new APICallBack<HttpResponse>() {
                    public void onSuccess(HttpContext _context, HttpResponse _response) {
                        try {
                            //call on-after Http callback
                            if(getHttpCallBack() != null)
                                getHttpCallBack().OnAfterResponse(_context);

                            //check the response for errors
                            validateResponse(_response, _context);

                            String _responseBody = ((HttpStringResponse)_response).getBody();
                            // The server's copy of the user is returned, not the object that was
                            // passed in.
                            User _result = APIHelper.deserialize(_responseBody, new TypeReference<User>() { });
                            //let the caller know of the success
                            callBack.onSuccess(_context, _result);
                        } catch(APIException error) {
                            //let the caller know of the error
                            callBack.onFailure(_context, error);
                        } catch (IOException ioException) {
                            //let the caller know of the caught IO Exception
                            callBack.onFailure(_context, ioException);
                        }  catch(Exception exception) {
                            //let the caller know of the error
                            callBack.onFailure(_context, exception);
                        }
                    }

                    // Same failure path as the other methods: the hook is called first, then the
                    // callback.
                    public void onFailure(HttpContext _context, Throwable _error) {
                        //call on-after Http callback
                        if(getHttpCallBack() != null)
                            getHttpCallBack().OnAfterResponse(_context);

                        //let the caller know of the failure
                        callBack.onFailure(_context, _error);
                    }
                });
            }
        };

        //execute async using the scheduler
        APIHelper.getScheduler().execute(_responseTask);

    }

    /**
    * Updates user's information.
    * @param    user    Required parameter: user informations.
    */
    public void profileUpdatePartialAsync(
                final User user,
                final APICallBack<User> callBack)
                throws JsonProcessingException {
        //verify existence of required parameters
        if (null == user) 
            throw new NullPointerException("The parameter \"user\" is a required parameter and cannot be null.");
         

        //the base uri for api requests
        String _baseUri = String.format(Configuration.baseUri, Configuration.baseUrl);

        //prepare query string for API call
        StringBuilder _queryBuilder = new StringBuilder(_baseUri);
        _queryBuilder.append("/auth/user/");

        //validate and preprocess url
        String _queryUrl = APIHelper.cleanUrl(_queryBuilder);

        //load all headers for the outgoing API request
        Map<String, String> _headers = new HashMap<String, String>() {
            private static final long serialVersionUID = 4727002520038531859L;
        {
            put( "user-agent", "APIMATIC 2.0" );
            put( "accept", "application/json" );
            put( "Authorization", Configuration.authorization );
            put( "User-Timezone", Configuration.userTimezone );
        }};


        //prepare the API call request
        final HttpRequest _request = getClientInstance().patchBody(_queryUrl, _headers, APIHelper.serialize(user));

        //call on-before Http callback
        if(getHttpCallBack() != null)
            getHttpCallBack().OnBeforeRequest(_request);

        //invoke the API call request to fetch the response
        Runnable _responseTask = new Runnable() {
            public void run() {
                getClientInstance().executeAsStringAsync(_request, new APICallBack<HttpResponse>() {
                    public void onSuccess(HttpContext _context, HttpResponse _response) {
                        try {
                            //call on-after Http callback
                            if(getHttpCallBack() != null)
                                getHttpCallBack().OnAfterResponse(_context);

                            //check the response for errors
                            validateResponse(_response, _context);

                            String _responseBody = ((HttpStringResponse)_response).getBody();
                            User _result = APIHelper.deserialize(_responseBody, new TypeReference<User>() { });
                            //let the caller know of the success
                            callBack.onSuccess(_context, _result);
                        } catch(APIException error) {
                            //let the caller know of the error
                            callBack.onFailure(_context, error);
                        } catch (IOException ioException) {
                            //let the caller know of the caught IO Exception
                            callBack.onFailure(_context, ioException);
                        }  catch(Exception exception) {
                            //let the caller know of the error
                            callBack.onFailure(_context, exception);
                        }
                    }

                    public void onFailure(HttpContext _context, Throwable _error) {
                        //call on-after Http callback
                        if(getHttpCallBack() != null)
                            getHttpCallBack().OnAfterResponse(_context);

                        //let the caller know of the failure
                        callBack.onFailure(_context, _error);
                    }
                });
            }
        };

        //execute async using the scheduler
        APIHelper.getScheduler().execute(_responseTask);

    }

    /**
    * Register a new user
    * @param    user    Required parameter: user informations.
    */
    public void registerAsync(
                final User user,
                final APICallBack<User> callBack)
                throws JsonProcessingException {
        //verify existence of required parameters
        if (null == user) 
            throw new NullPointerException("The parameter \"user\" is a required parameter and cannot be null.");
         

        //the base uri for api requests
        String _baseUri = String.format(Configuration.baseUri, Configuration.baseUrl);

        //prepare query string for API call
        StringBuilder _queryBuilder = new StringBuilder(_baseUri);
        // Registration sends no Authorization header.
        _queryBuilder.append("/auth/register/");

        //validate and preprocess url
        String _queryUrl = APIHelper.cleanUrl(_queryBuilder);

        //load all headers for the outgoing API request
        Map<String, String> _headers = new HashMap<String, String>() {
            private static final long serialVersionUID = 5643432274789978932L;
        {
            put( "user-agent", "APIMATIC 2.0" );
            put( "accept", "application/json" );
            put( "User-Timezone", Configuration.userTimezone );
        }};


        //prepare the API call request
        final HttpRequest _request = getClientInstance().postBody(_queryUrl, _headers, APIHelper.serialize(user));

        //call on-before Http callback
        if(getHttpCallBack() != null)
            getHttpCallBack().OnBeforeRequest(_request);

        //invoke the API call request to fetch the response
        Runnable _responseTask = new Runnable() {
            public void run() {
                getClientInstance().executeAsStringAsync(_request, new APICallBack<HttpResponse>() {
                    public void onSuccess(HttpContext _context, HttpResponse _response) {
                        try {
                            //call on-after Http callback
                            if(getHttpCallBack() != null)
                                getHttpCallBack().OnAfterResponse(_context);

                            //check the response for errors
                            validateResponse(_response, _context);

                            String _responseBody = ((HttpStringResponse)_response).getBody();
                            // A body that does not map onto User is reported through the
                            // IOException catch rather than as an APIException.
                            User _result = APIHelper.deserialize(_responseBody, new TypeReference<User>() { });
                            //let the caller know of the success
                            callBack.onSuccess(_context, _result);
                        } catch(APIException error) {
                            //let the caller know of the error
                            callBack.onFailure(_context, error);
                        } catch (IOException ioException) {
                            //let the caller know of the caught IO Exception
                            callBack.onFailure(_context, ioException);
                        }  catch(Exception exception) {
                            //let the caller know of the error
                            callBack.onFailure(_context, exception);
                        }
                    }

                    // Same failure path as the other methods: the hook is called first, then the
                    // callback.
                    public void onFailure(HttpContext _context, Throwable _error) {
                        //call on-after Http callback
                        if(getHttpCallBack() != null)
                            getHttpCallBack().OnAfterResponse(_context);

                        //let the caller know of the failure
                        callBack.onFailure(_context, _error);
                    }
                });
            }
        };

        //execute async using the scheduler
        APIHelper.getScheduler().execute(_responseTask);

    }

    /**
    * Returns user's profile information.
    */
    public void profileAsync(
                final APICallBack<User> callBack)
                 {
        //the base uri for api requests
        String _baseUri = String.format(Configuration.baseUri, Configuration.baseUrl);

        //prepare query string for API call
        StringBuilder _queryBuilder = new StringBuilder(_baseUri);
        // GET with no body. The Authorization header is what identifies the user.
        _queryBuilder.append("/auth/user/");

        //validate and preprocess url
        String _queryUrl = APIHelper.cleanUrl(_queryBuilder);

        //load all headers for the outgoing API request
        Map<String, String> _headers = new HashMap<String, String>() {
            private static final long serialVersionUID = 4622558171250782752L;
        {
            put( "user-agent", "APIMATIC 2.0" );
            put( "accept", "application/json" );
            put( "Authorization", Configuration.authorization );
            put( "User-Timezone", Configuration.userTimezone );
        }};


        //prepare the API call request
        final HttpRequest _request = getClientInstance().get(_queryUrl, _headers, null);

        //call on-before Http callback
        if(getHttpCallBack() != null)
            getHttpCallBack().OnBeforeRequest(_request);

        //invoke the API call request to fetch the response
        Runnable _responseTask = new Runnable() {
            public void run() {
                getClientInstance().executeAsStringAsync(_request, new APICallBack<HttpResponse>() {
                    public void onSuccess(HttpContext _context, HttpResponse _response) {
                        try {
                            //call on-after Http callback
                            if(getHttpCallBack() != null)
                                getHttpCallBack().OnAfterResponse(_context);

                            //check the response for errors
                            validateResponse(_response, _context);

                            String _responseBody = ((HttpStringResponse)_response).getBody();
                            // The parsed User is handed to callBack.onSuccess. A parse error goes
                            // to onFailure instead.
                            User _result = APIHelper.deserialize(_responseBody, new TypeReference<User>() { });
                            //let the caller know of the success
                            callBack.onSuccess(_context, _result);
                        } catch(APIException error) {
                            //let the caller know of the error
                            callBack.onFailure(_context, error);
                        } catch (IOException ioException) {
                            //let the caller know of the caught IO Exception
                            callBack.onFailure(_context, ioException);
                        }  catch(Exception exception) {
                            //let the caller know of the error
                            callBack.onFailure(_context, exception);
                        }
                    }

                    // Same failure path as the other methods: the hook is called first, then the
                    // callback.
                    public void onFailure(HttpContext _context, Throwable _error) {
                        //call on-after Http callback
                        if(getHttpCallBack() != null)
                            getHttpCallBack().OnAfterResponse(_context);

                        //let the caller know of the failure
                        callBack.onFailure(_context, _error);
                    }
                });
            }
        };

        //execute async using the scheduler
        APIHelper.getScheduler().execute(_responseTask);

    }

    /**
    * Replaces current password with new one.
    * @param    newPassword1    Required parameter: user's new password
    * @param    newPassword2    Required parameter: user's repeat new password
    */
    public void changePasswordAsync(
                final String newPassword1,
                final String newPassword2,
                final APICallBack<String> callBack)
                 {
        //verify existence of required parameters
        if (null == newPassword1) 
            throw new NullPointerException("The parameter \"newPassword1\" is a required parameter and cannot be null.");
         
        // The current password is not asked for. The change is authorized only by the
        // Authorization header sent below.
        if (null == newPassword2) 
            throw new NullPointerException("The parameter \"newPassword2\" is a required parameter and cannot be null.");
         

        //the base uri for api requests
        String _baseUri = String.format(Configuration.baseUri, Configuration.baseUrl);

        //prepare query string for API call
        StringBuilder _queryBuilder = new StringBuilder(_baseUri);
        // The trailing slash is part of the path that is appended.
        _queryBuilder.append("/auth/password/change/");

        //validate and preprocess url
        String _queryUrl = APIHelper.cleanUrl(_queryBuilder);

        //load all headers for the outgoing API request
        Map<String, String> _headers = new HashMap<String, String>() {
            private static final long serialVersionUID = 4965626044296561554L;
        {
            put( "user-agent", "APIMATIC 2.0" );
            put( "Authorization", Configuration.authorization );
            put( "User-Timezone", Configuration.userTimezone );
        }};

        //load all parameters for the outgoing API request
        Map<String, Object> _parameters =  new HashMap<String, Object>() {
            private static final long serialVersionUID = 4747421129479514000L;
        {
            put( "new_password1", newPassword1 );
            // Both values are sent even if they differ. Matching them is left to the server's
            // response.
            put( "new_password2", newPassword2 );
        }};


        //prepare the API call request
        final HttpRequest _request = getClientInstance().post(_queryUrl, _headers, APIHelper.prepareFormFields(_parameters));

        //call on-before Http callback
        if(getHttpCallBack() != null)
            getHttpCallBack().OnBeforeRequest(_request);

        //invoke the API call request to fetch the response
        Runnable _responseTask = new Runnable() {
            public void run() {
                getClientInstance().executeAsStringAsync(_request, new APICallBack<HttpResponse>() {
                    public void onSuccess(HttpContext _context, HttpResponse _response) {
                        try {
                            //call on-after Http callback
                            if(getHttpCallBack() != null)
                                getHttpCallBack().OnAfterResponse(_context);

                            //check the response for errors
                            validateResponse(_response, _context);

                            // The raw body string is passed to the caller without parsing.
                            String _result = ((HttpStringResponse)_response).getBody();
                            //let the caller know of the success
                            callBack.onSuccess(_context, _result);
                        } catch(APIException error) {
                            //let the caller know of the error
                            callBack.onFailure(_context, error);
                        } catch(Exception exception) {
                            //let the caller know of the error
                            callBack.onFailure(_context, exception);
                        }
                    }

                    // Same failure path as the other methods: the hook is called first, then the
                    // callback.
                    public void onFailure(HttpContext _context, Throwable _error) {
                        //call on-after Http callback
                        if(getHttpCallBack() != null)
                            getHttpCallBack().OnAfterResponse(_context);

                        //let the caller know of the failure
                        callBack.onFailure(_context, _error);
                    }
                });
            }
        };

        //execute async using the scheduler
        APIHelper.getScheduler().execute(_responseTask);

    }

    /**
    * Sends password reset email.
    * @param    email    Required parameter: A new password reset token informations.
    */
    public void resetPasswordAsync(
                final PasswordResetRequest email,
                final APICallBack<String> callBack)
                throws JsonProcessingException {
        //verify existence of required parameters
        if (null == email) 
            throw new NullPointerException("The parameter \"email\" is a required parameter and cannot be null.");
         

        //the base uri for api requests
        String _baseUri = String.format(Configuration.baseUri, Configuration.baseUrl);

        //prepare query string for API call
        StringBuilder _queryBuilder = new StringBuilder(_baseUri);
        // Sends no Authorization header, so a reset can be requested without being logged in.
        _queryBuilder.append("/auth/password/reset/");

        //validate and preprocess url
        String _queryUrl = APIHelper.cleanUrl(_queryBuilder);

        //load all headers for the outgoing API request
        Map<String, String> _headers = new HashMap<String, String>() {
            private static final long serialVersionUID = 5750494778578034939L;
        {
            put( "user-agent", "APIMATIC 2.0" );
            put( "User-Timezone", Configuration.userTimezone );
        }};


        //prepare the API call request
        final HttpRequest _request = getClientInstance().postBody(_queryUrl, _headers, APIHelper.serialize(email));

        //call on-before Http callback
        if(getHttpCallBack() != null)
            getHttpCallBack().OnBeforeRequest(_request);

        //invoke the API call request to fetch the response
        Runnable _responseTask = new Runnable() {
            public void run() {
                getClientInstance().executeAsStringAsync(_request, new APICallBack<HttpResponse>() {
                    public void onSuccess(HttpContext _context, HttpResponse _response) {
                        try {
                            //call on-after Http callback
                            if(getHttpCallBack() != null)
                                getHttpCallBack().OnAfterResponse(_context);

                            //check the response for errors
                            validateResponse(_response, _context);

                            // The raw body string is passed to the caller without parsing.
                            String _result = ((HttpStringResponse)_response).getBody();
                            //let the caller know of the success
                            callBack.onSuccess(_context, _result);
                        } catch(APIException error) {
                            //let the caller know of the error
                            callBack.onFailure(_context, error);
                        } catch(Exception exception) {
                            //let the caller know of the error
                            callBack.onFailure(_context, exception);
                        }
                    }

                    // Same failure path as the other methods: the hook is called first, then the
                    // callback.
                    public void onFailure(HttpContext _context, Throwable _error) {
                        //call on-after Http callback
                        if(getHttpCallBack() != null)
                            getHttpCallBack().OnAfterResponse(_context);

                        //let the caller know of the failure
                        callBack.onFailure(_context, _error);
                    }
                });
            }
        };

        //execute async using the scheduler
        APIHelper.getScheduler().execute(_responseTask);

    }

    /**
    * Logs user out from the system.
    */
    public void logoutAsync(
                final APICallBack<String> callBack)
                 {
        //the base uri for api requests
        String _baseUri = String.format(Configuration.baseUri, Configuration.baseUrl);

        //prepare query string for API call
        StringBuilder _queryBuilder = new StringBuilder(_baseUri);
        // Nothing in this method clears Configuration.authorization, so later calls keep sending
        // the same token unless it is changed elsewhere.
        _queryBuilder.append("/auth/logout/");

        //validate and preprocess url
        String _queryUrl = APIHelper.cleanUrl(_queryBuilder);

        //load all headers for the outgoing API request
        Map<String, String> _headers = new HashMap<String, String>() {
            private static final long serialVersionUID = 5756573030919740420L;
        {
            put( "user-agent", "APIMATIC 2.0" );
            put( "Authorization", Configuration.authorization );
            put( "User-Timezone", Configuration.userTimezone );
        }};


        //prepare the API call request
        final HttpRequest _request = getClientInstance().post(_queryUrl, _headers, null);

        //call on-before Http callback
        if(getHttpCallBack() != null)
            getHttpCallBack().OnBeforeRequest(_request);

        //invoke the API call request to fetch the response
        Runnable _responseTask = new Runnable() {
            public void run() {
                getClientInstance().executeAsStringAsync(_request, new APICallBack<HttpResponse>() {
                    public void onSuccess(HttpContext _context, HttpResponse _response) {
                        try {
                            //call on-after Http callback
                            if(getHttpCallBack() != null)
                                getHttpCallBack().OnAfterResponse(_context);

                            //check the response for errors
                            validateResponse(_response, _context);

                            // The raw body string is passed to the caller without parsing.
                            String _result = ((HttpStringResponse)_response).getBody();
                            //let the caller know of the success
                            callBack.onSuccess(_context, _result);
                        } catch(APIException error) {
                            //let the caller know of the error
                            callBack.onFailure(_context, error);
                        } catch(Exception exception) {
                            //let the caller know of the error
                            callBack.onFailure(_context, exception);
                        }
                    }

                    // Same failure path as the other methods: the hook is called first, then the
                    // callback.
                    public void onFailure(HttpContext _context, Throwable _error) {
                        //call on-after Http callback
                        if(getHttpCallBack() != null)
                            getHttpCallBack().OnAfterResponse(_context);

                        //let the caller know of the failure
                        callBack.onFailure(_context, _error);
                    }
                });
            }
        };

        //execute async using the scheduler
        APIHelper.getScheduler().execute(_responseTask);

    }

    /**
    * Uploads a new avatar for a user.
    * @param    upload    Required parameter: File object
    */
    public void postAvatarAsync(
                final File upload,
                final APICallBack<PostAvatarResponse> callBack)
                 {
        //verify existence of required parameters
        if (null == upload) 
            throw new NullPointerException("The parameter \"upload\" is a required parameter and cannot be null.");
         

        //the base uri for api requests
        String _baseUri = String.format(Configuration.baseUri, Configuration.baseUrl);

        //prepare query string for API call
        StringBuilder _queryBuilder = new StringBuilder(_baseUri);
        // The same path as deleteAvatarAsync, used here with POST.
        _queryBuilder.append("/auth/user/avatar/");

        //validate and preprocess url
        String _queryUrl = APIHelper.cleanUrl(_queryBuilder);

        //load all headers for the outgoing API request
        Map<String, String> _headers = new HashMap<String, String>() {
            // An accept header is sent only because this call parses a JSON reply. The delete
            // variant omits it and returns the raw body.
            private static final long serialVersionUID = 5206368119008698150L;
        {
            put( "user-agent", "APIMATIC 2.0" );
            put( "accept", "application/json" );
            put( "Authorization", Configuration.authorization );
            put( "User-Timezone", Configuration.userTimezone );
        }};

        //load all parameters for the outgoing API request
        Map<String, Object> _parameters =  new HashMap<String, Object>() {
            private static final long serialVersionUID = 4744196736840915058L;
        {
            // The File object itself goes into the form fields, not its contents or path string.
            // Only null is rejected above; a missing or unreadable file is not checked here.
            put( "upload", upload );
        }};


        //prepare the API call request
        final HttpRequest _request = getClientInstance().post(_queryUrl, _headers, APIHelper.prepareFormFields(_parameters));

        //call on-before Http callback
        if(getHttpCallBack() != null)
            getHttpCallBack().OnBeforeRequest(_request);

        //invoke the API call request to fetch the response
        Runnable _responseTask = new Runnable() {
            public void run() {
                getClientInstance().executeAsStringAsync(_request, new APICallBack<HttpResponse>() {
                    public void onSuccess(HttpContext _context, HttpResponse _response) {
                        try {
                            //call on-after Http callback
                            if(getHttpCallBack() != null)
                                getHttpCallBack().OnAfterResponse(_context);

                            //check the response for errors
                            validateResponse(_response, _context);

                            String _responseBody = ((HttpStringResponse)_response).getBody();
                            // The reply is parsed into PostAvatarResponse. A body that does not
                            // map onto it is reported through the IOException catch.
                            PostAvatarResponse _result = APIHelper.deserialize(_responseBody, new TypeReference<PostAvatarResponse>() { });
                            //let the caller know of the success
                            callBack.onSuccess(_context, _result);
                        } catch(APIException error) {
                            //let the caller know of the error
                            callBack.onFailure(_context, error);
                        } catch (IOException ioException) {
                            //let the caller know of the caught IO Exception
                            callBack.onFailure(_context, ioException);
                        }  catch(Exception exception) {
                            //let the caller know of the error
                            callBack.onFailure(_context, exception);
                        }
                    }

                    // Same failure path as the other methods: the hook is called first, then the
                    // callback.
                    public void onFailure(HttpContext _context, Throwable _error) {
                        //call on-after Http callback
                        if(getHttpCallBack() != null)
                            getHttpCallBack().OnAfterResponse(_context);

                        //let the caller know of the failure
                        callBack.onFailure(_context, _error);
                    }
                });
            }
        };

        //execute async using the scheduler
        APIHelper.getScheduler().execute(_responseTask);

    }

}
