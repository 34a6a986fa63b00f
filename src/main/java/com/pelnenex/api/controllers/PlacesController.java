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
import com.pelnenex.api.models.FeedMessagesResponse;
import com.pelnenex.api.models.PlaceDetail;
import com.pelnenex.api.models.PlacesResponse;
import com.pelnenex.api.models.Rate;
import com.pelnenex.api.models.User;
import com.pelnenex.api.models.UsersResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlacesController extends BaseController {

    //private static variables for the singleton pattern
    private static Object syncObject = new Object();
    /**
     * The instance is created lazily on the first getInstance call, not when the class loads.
     */
    private static PlacesController instance = null;

    /**
     * Singleton pattern implementation
     * 
     * @return The singleton instance
     */
    public static PlacesController getInstance() {
        // Only the check-and-create step is guarded by syncObject, so concurrent first calls still
        // produce one shared instance. The field is never reset afterwards.
        synchronized (syncObject) {
            if (null == instance) {
                instance = new PlacesController();
            }
        }
        return instance;
    }


    /**
     * Get Where I Am
     */
    public void whereIAmAsync(
        final APICallBack<List<PlacesResponse>> callBack
    ) {
        //the base uri for api requests
        String _baseUri = String.format(Configuration.baseUri, Configuration.baseUrl);
        
        //prepare query string for API call
        StringBuilder _queryBuilder = new StringBuilder(_baseUri);
        
        // The path is appended to the formatted base URI and then passed through cleanUrl, which
        // produces the final URL.
        _queryBuilder.append("/me/places/joined/");
      
        //validate and preprocess url
        String _queryUrl = APIHelper.cleanUrl(_queryBuilder);
        
        // Create the request and set parameters
        Map<String, String> _headers = new HashMap<String, String>() {
            // The headers map is an anonymous HashMap subclass, and HashMap is Serializable, so it
            // declares its own serialVersionUID. Being an inner class of an instance method, it
            // also keeps a reference to this controller.
            private static final long serialVersionUID = 5741874817882037230L;

        {
            put( "user-agent", "APIMATIC 2.0" );
            put( "accept", "application/json" );
            // Configuration.authorization and Configuration.userTimezone are read at call time.
            // Whatever they hold when this method runs is what gets sent.
            put("Authorization", Configuration.authorization);
            put("User-Timezone" , Configuration.userTimezone);
        }};
        // The URL and headers are fixed at this point. Later changes to Configuration values do
        // not affect a request that has already been queued.
        HttpRequest _request = getClientInstance().get(_queryUrl, _headers, null);

        //call on before request 
        if(getHttpCallBack() != null) {
            // This runs synchronously on the caller's thread, after the request is fully built and
            // before the task is queued. The hook can see or change the request before it is sent.
            getHttpCallBack().OnBeforeRequest(_request);
        }

        //get thread pool and run api call as worker thread
        Runnable _responseTask = new Runnable() {
            //the method to be executed by the task
            public void run() {
                //Make the API call and get the response.
                getClientInstance().executeAsStringAsync(_request, new APICallBack<HttpResponse>() {
                    //the method to be executed on api call success
                    public void onSuccess(HttpContext _context, HttpResponse _response) {
                        // OnAfterResponse runs before validateResponse, so the hook sees error
                        // responses as well as good ones. Anything the hook throws is caught below
                        // and reported through callBack.onFailure.
                        try {
                            //call on after response 
                            if(getHttpCallBack() != null) {
                                getHttpCallBack().OnAfterResponse(_context);
                            }
                            //check if response is valid and throw error if not
                            validateResponse(_response, _context);
                            //get the response
                            String _responseBody = ((HttpStringResponse)_response).getBody();
                            //deserialize the _response 
                            List<PlacesResponse> _result  = APIHelper.deserialize(_responseBody, new TypeReference<List<PlacesResponse>>() {});
                          
                            //call back the user callback function on success
                            callBack.onSuccess(_context, _result);
                        } catch(APIException error) {
                            //call back the user callback function on failure  
                            callBack.onFailure(_context, error);
                        } catch (IOException ioException) {
                            // IOException from deserialization is routed here and forwarded to
                            // onFailure unchanged.
                            callBack.onFailure(_context, ioException);
                        } catch (Exception exception) {
                            // This catch-all also wraps callBack.onSuccess. If the caller's own
                            // success handler throws, the same callback then receives onFailure
                            // for the same request. It also catches a ClassCastException when the
                            // response is not an HttpStringResponse.
                            callBack.onFailure(_context, exception);
                        }
                    }
                  
                    //the method to be executed on api call failure
                    public void onFailure(HttpContext _context, Throwable _error) {
                        //call on after response 
                        if(getHttpCallBack() != null) {
                            // On the transport-failure path the hook call is not wrapped in a try
                            // block. If OnAfterResponse throws here, callBack.onFailure is skipped
                            // for this request.
                            getHttpCallBack().OnAfterResponse(_context); 
                        }
                        //call back the user callback function on failure
                        callBack.onFailure(_context, _error); 
                    }
                });
            }
        };
        
        //execute the task to make the api call
        APIHelper.getScheduler().execute(_responseTask); 
    }
    


    /**
     * Search Places
     * @param categoryId Parameter: Category ID.
     * @param latitude Parameter: Latitude
     * @param limit Parameter: Limit
     * @param longitude Parameter: Longitude
     * @param query Parameter: Query
     */
    public void placesAsync(
            final List<String> categoryId,
            final double latitude,
            final int limit,
            final double longitude,
            final String query,
            final APICallBack<List<PlacesResponse>> callBack
    ) {
        //validating required parameters
        if (null == categoryId)
            throw new NullPointerException("The parameter \"categoryId\" is a required parameter and cannot be null.");

        //the base uri for api requests
        String _baseUri = String.format(Configuration.baseUri, Configuration.baseUrl);
        
        //prepare query string for API call
        StringBuilder _queryBuilder = new StringBuilder(_baseUri);
        
        // Every query parameter here is put into the map unconditionally. The primitives latitude,
        // limit and longitude are boxed and always present, even at zero.
        _queryBuilder.append("/places/");
        
        //process query parameters
        APIHelper.appendUrlWithQueryParameters(_queryBuilder, new HashMap<String, Object>() {
            // The query map is also an anonymous HashMap subclass, so it declares its own
            // serialVersionUID.
            private static final long serialVersionUID = 5089742255779854459L;

            {
                // categoryId is passed as the whole List. How list values become query text is
                // decided by appendUrlWithQueryParameters.
                put("categoryId", categoryId);
                put("latitude", latitude);
                put("limit", limit);
                put("longitude", longitude);
                // query is not checked for null, unlike categoryId, which is the only argument
                // this method rejects early.
                put("query", query);
            }
        });
        
        //validate and preprocess url
        String _queryUrl = APIHelper.cleanUrl(_queryBuilder);
        
        //Create the request and set parameters
        Map<String, String> _headers = new HashMap<String, String>() {
            private static final long serialVersionUID = 4728753217079974605L;

        {
            put("user-agent", "APIMATIC 2.0");
            put("accept", "application/json");
            // This call sends no Authorization header, unlike whereIAmAsync and the member and
            // message calls.
            put("User-Timezone" , Configuration.userTimezone);
        }};
        // This is a GET with no body; the null third argument means no form parameters.
        HttpRequest _request = getClientInstance().get(_queryUrl, _headers, null);

        //call on before request 
        if(getHttpCallBack() != null) {
            getHttpCallBack().OnBeforeRequest(_request);
        }

        
        //get thread pool and run api call as worker thread
        Runnable _responseTask = new Runnable() {
            //the method to be executed by the task
            public void run() {
                //Make the API call and get the response.
                getClientInstance().executeAsStringAsync(_request, new APICallBack<HttpResponse>() {
                    //the method to be executed on api call success
                    public void onSuccess(HttpContext _context, HttpResponse _response) {
                        // Everything from the hook call through the user's success handler is
                        // guarded, so no exception escapes back into the HTTP client's success
                        // path.
                        try {
                            //call on after response 
                            if(getHttpCallBack() != null) {
                                getHttpCallBack().OnAfterResponse(_context);
                            }
                            //check if response is valid and throw error if not
                            validateResponse(_response, _context);
                            //get the response
                            String _responseBody = ((HttpStringResponse)_response).getBody();
                            //deserialize the response 
                            List<PlacesResponse> _result  = APIHelper.deserialize(_responseBody, new TypeReference<List<PlacesResponse>>() {});
                          
                            //call back the user callback function on success
                            callBack.onSuccess(_context, _result);
                        } 
                        catch(APIException error) {
                            //call back the user callback function on failure
                            callBack.onFailure(_context, error);
                        } 
                        catch (IOException ioException) {
                            callBack.onFailure(_context, ioException);
                        } 
                        catch (Exception exception) {
                            callBack.onFailure(_context, exception);
                        }
                    }
                  
                    //the method to be executed on api call failure
                    public void onFailure(HttpContext _context, Throwable _error) {
                        //call on after response 
                        if(getHttpCallBack() != null) {
                            // As in the other methods, a throwing hook on this path prevents
                            // callBack.onFailure from running.
                            getHttpCallBack().OnAfterResponse(_context); 
                        }
                        //call back the user callback function on failure
                        callBack.onFailure(_context, _error); 
                    }
                });
            }
        };
        
        //execute the task to make the API call
        APIHelper.getScheduler().execute(_responseTask);
    }
    


    /**
     * Get Place Details
     * @param fSQID Parameter: Foursqure ID
     */
    public void placeDetailsAsync(
            final String fSQID,
            final APICallBack<PlaceDetail> callBack
    ) {
        //validating required parameters
        if (null == fSQID)
            throw new NullPointerException("The parameter \"fSQID\" is a required parameter and cannot be null.");

        //the base uri for api requests
        String _baseUri = String.format(Configuration.baseUri, Configuration.baseUrl);
        
        //prepare query string for API call
        StringBuilder _queryBuilder = new StringBuilder(_baseUri);
        
        // The {FSQ_ID} placeholder is filled by appendUrlWithTemplateParameters using the key of
        // the same name. Renaming either side without the other leaves the placeholder unreplaced.
        _queryBuilder.append("/places/{FSQ_ID}/");
        
        //process template parameters
        APIHelper.appendUrlWithTemplateParameters(_queryBuilder, new HashMap<String, Object>() {
            private static final long serialVersionUID = 4861569773910296803L;

            {
                // fSQID was rejected above if null, so the template always receives a value.
                put("FSQ_ID", fSQID);
            }
        });
        
        //validate and preprocess url
        String _queryUrl = APIHelper.cleanUrl(_queryBuilder);
        
        //Create the request and set parameters
        Map<String, String> _headers = new HashMap<String, String>() {
            private static final long serialVersionUID = 4899849155808158506L;
            
            {
                put("user-agent", "APIMATIC 2.0");
                put("accept", "application/json");
                // Like placesAsync, this request carries no Authorization header.
                put("User-Timezone" , Configuration.userTimezone);
            }};
        HttpRequest _request = getClientInstance().get(_queryUrl, _headers, null);
        
        //call on before request 
        if(getHttpCallBack() != null) {
            getHttpCallBack().OnBeforeRequest(_request);
        }
        
        
        //get thread pool and run api call as worker thread
        Runnable _responseTask = new Runnable() {
            //the method to be executed by the task
            public void run() {
                //Make the API call and get the response.
                getClientInstance().executeAsStringAsync(_request, new APICallBack<HttpResponse>() {
                    //the method to be executed on api call success
                    public void onSuccess(HttpContext _context, HttpResponse _response) {
                        // The order is the same as elsewhere: hook, then validation, then body
                        // read, then deserialization.
                        try {
                            //call on after response 
                            if(getHttpCallBack() != null) {
                                getHttpCallBack().OnAfterResponse(_context);
                            }
                            //check if response is valid and throw error if not
                            validateResponse(_response, _context);
                            //get the response
                            String _responseBody = ((HttpStringResponse)_response).getBody();
                            //deserialize the response 
                            PlaceDetail _result  = APIHelper.deserialize(_responseBody, new TypeReference<PlaceDetail>() {});
                          
                            //call back the user callback function on success
                            callBack.onSuccess(_context, _result);
                        } 
                        catch(APIException error) {
                            //call back the user callback function on failure
                            callBack.onFailure(_context, error);
                        } 
                        catch (IOException ioException) {
                            callBack.onFailure(_context, ioException);
                        } 
                        catch (Exception exception) {
                            callBack.onFailure(_context, exception);
                        }
                    }
                  
                    //the method to be executed on api call failure
                    public void onFailure(HttpContext _context, Throwable _error) {
                        //call on after response 
                        if(getHttpCallBack() != null) {
                            getHttpCallBack().OnAfterResponse(_context); 
                        }
                        //call back the user callback function on failure
                        callBack.onFailure(_context, _error); 
                    }
                });
            }
        };
        
        //execute the task to make the API call
        APIHelper.getScheduler().execute(_responseTask);
    }
    


    /**
     * Place Chat Member
     * @param fSQID Parameter: Foursqure ID
     * @param userID Parameter: user id
     */
    public void placesChatMemberAsync(
            final String fSQID,
            final int userID,
            final APICallBack<User> callBack
    ) {
        //validating required parameters
        if (null == fSQID)
            throw new NullPointerException("The parameter \"fSQID\" is a required parameter and cannot be null.");

        //the base uri for api requests
        String _baseUri = String.format(Configuration.baseUri, Configuration.baseUrl);
        
        //prepare query string for API call
        StringBuilder _queryBuilder = new StringBuilder(_baseUri);
        
        // Two placeholders are filled from the same map. Each key below must match its placeholder
        // name exactly, including case.
        _queryBuilder.append("/places/{FSQ_ID}/members/{UserID}/");
        
        //process template parameters
        APIHelper.appendUrlWithTemplateParameters(_queryBuilder, new HashMap<String, Object>() {
            private static final long serialVersionUID = 5359961774326024387L;

            {
                put("FSQ_ID", fSQID);
                // userID is a primitive int, so it is always filled in; zero or negative values
                // are not rejected here.
                put("UserID", userID);
            }
        });
        
        //validate and preprocess url
        String _queryUrl = APIHelper.cleanUrl(_queryBuilder);
        
        //Create the request and set parameters
        Map<String, String> _headers = new HashMap<String, String>() {
            private static final long serialVersionUID = 4937013093072180434L;
            
            {
                put("user-agent", "APIMATIC 2.0");
                put("accept", "application/json");
                put("Authorization", Configuration.authorization );
                put("User-Timezone" , Configuration.userTimezone);
            }};
        HttpRequest _request = getClientInstance().get(_queryUrl, _headers, null);
        
        //call on before request 
        if(getHttpCallBack() != null) {
            getHttpCallBack().OnBeforeRequest(_request);
        }

        
        //get thread pool and run api call as worker thread
        Runnable _responseTask = new Runnable() {
            //the method to be executed by the task
            public void run() {
                //Make the API call and get the response.
                getClientInstance().executeAsStringAsync(_request, new APICallBack<HttpResponse>() {
                    //the method to be executed on api call success
                    public void onSuccess(HttpContext _context, HttpResponse _response) {
                        // The response handling matches placeDetailsAsync but deserializes to
                        // User.
                        try {
                            //call on after response 
                            if(getHttpCallBack() != null) {
                                getHttpCallBack().OnAfterResponse(_context);
                            }
                            //check if response is valid and throw error if not
                            validateResponse(_response, _context);
                            //get the response
                            String _responseBody = ((HttpStringResponse)_response).getBody();
                            //deserialize the response 
                            User _result  = APIHelper.deserialize(_responseBody, new TypeReference<User>() {});
                          
                            //call back the user callback function on success
                            callBack.onSuccess(_context, _result);
                        } 
                        catch(APIException error) {
                            //call back the user callback function on failure
                            callBack.onFailure(_context, error);
                        } 
                        catch (IOException ioException) {
                            callBack.onFailure(_context, ioException);
                        } 
                        catch (Exception exception) {
                            callBack.onFailure(_context, exception);
                        }
                    }
                  
                    //the method to be executed on api call failure
                    public void onFailure(HttpContext _context, Throwable _error) {
                        //call on after response 
                        if(getHttpCallBack() != null) {
                            getHttpCallBack().OnAfterResponse(_context); 
                        }
                        //call back the user callback function on failure
                        callBack.onFailure(_context, _error); 
                    }
                });
            }
        };
        
        //execute the task to make the API call
        APIHelper.getScheduler().execute(_responseTask);
    }
    


    /**
     * Rate Place
     * @param  fSQID Required parameter: Fsquare ID
     * @param  ratings Required parameter: ratings to submit
     */
    public void rateAsync(
                final String fSQID,
                final List<Rate> ratings,
                final APICallBack<String> callBack
) throws JsonProcessingException {
        //validating required parameters
        if (null == fSQID)
            throw new NullPointerException("The parameter \"fSQID\" is a required parameter and cannot be null.");

        // Both checks run before the body is serialized, so a null list fails with this message
        // rather than inside serialization.
        if (null == ratings)
            throw new NullPointerException("The parameter \"ratings\" is a required parameter and cannot be null.");

        //the base uri for api requests
        String _baseUri = String.format(Configuration.baseUri, Configuration.baseUrl);
        
        //prepare query string for API call
        StringBuilder _queryBuilder = new StringBuilder(_baseUri);
        
        // Only the place ID is templated into the URL; the ratings travel in the POST body.
        _queryBuilder.append("/places/{FSQ_ID}/rate/");
        
        //process template parameters
        APIHelper.appendUrlWithTemplateParameters(_queryBuilder, new HashMap<String, Object>() {
            private static final long serialVersionUID = 5374128411420393278L;

            {
                put("FSQ_ID", fSQID);
            }
        });
        
        //validate and preprocess url
        String _queryUrl = APIHelper.cleanUrl(_queryBuilder);


        // Create the request and set parameters
        Map<String, String> _headers = new HashMap<String, String>() {
            private static final long serialVersionUID = 4657808028992183134L;

            {
            // No accept header is set, and the response is not deserialized. The caller gets the
            // raw body text.
            put("user-agent", "APIMATIC 2.0");
            put("Authorization", Configuration.authorization);
            put("User-Timezone" , Configuration.userTimezone);
        }};
        // The rating list is serialized here, on the caller's thread and before any task is
        // queued. A JsonProcessingException therefore reaches the caller directly from rateAsync,
        // and the callback is never invoked for that case.
        HttpRequest _request = getClientInstance().postBody(_queryUrl, _headers, APIHelper.serialize(ratings));
        
        //call on before request 
        if(getHttpCallBack() != null) {
            getHttpCallBack().OnBeforeRequest(_request);
        }

        
        //get thread pool and run api call as worker thread
        Runnable _responseTask = new Runnable() {
            //the method to be executed by the task
            public void run() {
                //Make the API call and get the response.
                getClientInstance().executeAsStringAsync(_request, new APICallBack<HttpResponse>() {
                    //the method to be executed on api call success
                    public void onSuccess(HttpContext _context, HttpResponse _response) {
                        // This handler has no deserialization step, so the only failures are from
                        // the hook, validation or the cast.
                        try {
                            //call on after response 
                            if(getHttpCallBack() != null) {
                                getHttpCallBack().OnAfterResponse(_context);
                            }
                            //check if response is valid and throw error if not
                            validateResponse(_response, _context);
                            //get the response
                            String _result =  ((HttpStringResponse)_response).getBody();


                          
                            //call back the user callback function on success
                            callBack.onSuccess(_context, _result);
                        } 
                        catch(APIException error) {
                            //call back the user callback function on failure
                            callBack.onFailure(_context, error);
                        } 
                        catch (Exception exception) {
                            // There is no separate IOException branch because nothing in this
                            // block besides the API calls is declared to throw one. Any such
                            // exception still lands here.
                            callBack.onFailure(_context, exception);
                        }
                    }
                  
                    //the method to be executed on api call failure
                    public void onFailure(HttpContext _context, Throwable _error) {
                        //call on after response 
                        if(getHttpCallBack() != null) {
                            getHttpCallBack().OnAfterResponse(_context); 
                        }
                        //call back the user callback function on failure
                        callBack.onFailure(_context, _error); 
                    }
                });
            }
        };
        
        //execute the task to make the API call
        APIHelper.getScheduler().execute(_responseTask); 
    }
    


    /**
     * Get Place Chat Members
     * @param fSQID Parameter: Foursqure ID
     * @param gender Parameter: Gender
     * @param limit Parameter: Limit
     * @param offset Parameter: Offset
     * @param ordering Parameter: Ordering
     * @param search Parameter: Search
     * @param queryParameters Optional query parameters that you want to send with the request. Example: {'key1': 'value1','key2': 'value2'}
     */
    public void placeChatMembersAsync(
            final String fSQID,
            final String gender,
            final Integer limit,
            final Integer offset,
            final String ordering,
            final String search,
            final Map<String, Object> queryParameters,
            final APICallBack<UsersResponse> callBack
    ) {
        //validating required parameters
        if (null == fSQID)
            throw new NullPointerException("The parameter \"fSQID\" is a required parameter and cannot be null.");

        //the base uri for api requests
        String _baseUri = String.format(Configuration.baseUri, Configuration.baseUrl);
        
        //prepare query string for API call
        StringBuilder _queryBuilder = new StringBuilder(_baseUri);
        
        // The place ID goes into the path; filters go into the query string added below.
        _queryBuilder.append("/places/{FSQ_ID}/members/");
        
        //process template parameters
        APIHelper.appendUrlWithTemplateParameters(_queryBuilder, new HashMap<String, Object>() {
            private static final long serialVersionUID = 5549965435662521856L;

            {
                put("FSQ_ID", fSQID);
            }
        });
        
        //process optional query parameters
        APIHelper.appendUrlWithQueryParameters(_queryBuilder, new HashMap<String, Object>() {
            private static final long serialVersionUID = 4928417406353025382L;

            {
                // gender, limit, offset, ordering and search are all boxed or reference types and
                // may be null. How a null entry is written is decided by
                // appendUrlWithQueryParameters.
                put("gender", gender);
                put("limit", limit);
                put("offset", offset);
                put("ordering", ordering);
                put("search", search);
            }
        });
        
        //process optional query parameters
        APIHelper.appendUrlWithQueryParameters(_queryBuilder, queryParameters);
        
        //validate and preprocess url
        String _queryUrl = APIHelper.cleanUrl(_queryBuilder);
        
        //Create the request and set parameters
        Map<String, String> _headers = new HashMap<String, String>() {
            private static final long serialVersionUID = 5233363379759606639L;

        {
            put("user-agent", "APIMATIC 2.0");
            put("accept", "application/json");
            put("Authorization", Configuration.authorization );
            put("User-Timezone" , Configuration.userTimezone);
        }};
        // This is a GET; all input is carried in the URL.
        HttpRequest _request = getClientInstance().get(_queryUrl, _headers, null);
        
        //call on before request 
        if(getHttpCallBack() != null) {
            getHttpCallBack().OnBeforeRequest(_request);
        }

        
        //get thread pool and run api call as worker thread
        Runnable _responseTask = new Runnable() {
            //the method to be executed by the task
            public void run() {
                //Make the API call and get the response.
                getClientInstance().executeAsStringAsync(_request, new APICallBack<HttpResponse>() {
                    //the method to be executed on api call success
                    public void onSuccess(HttpContext _context, HttpResponse _response) {
                        // The steps match the other GET handlers, ending in a single
                        // UsersResponse.
                        try {
                            //call on after response 
                            if(getHttpCallBack() != null) {
                                getHttpCallBack().OnAfterResponse(_context);
                            }
                            //check if response is valid and throw error if not
                            validateResponse(_response, _context);
                            //get the response
                            String _responseBody = ((HttpStringResponse)_response).getBody();
                            //deserialize the response 
                            UsersResponse _result  = APIHelper.deserialize(_responseBody, new TypeReference<UsersResponse>() {});
                          
                            //call back the user callback function on success
                            callBack.onSuccess(_context, _result);
                        } 
                        catch(APIException error) {
                            //call back the user callback function on failure
                            callBack.onFailure(_context, error);
                        } 
                        catch (IOException ioException) {
                            callBack.onFailure(_context, ioException);
                        } 
                        catch (Exception exception) {
                            callBack.onFailure(_context, exception);
                        }
                    }
                  
                    //the method to be executed on api call failure
                    public void onFailure(HttpContext _context, Throwable _error) {
                        //call on after response 
                        if(getHttpCallBack() != null) {
                            getHttpCallBack().OnAfterResponse(_context); 
                        }
                        //call back the user callback function on failure
                        callBack.onFailure(_context, _error); 
                    }
                });
            }
        };
        
        //execute the task to make the API call
        APIHelper.getScheduler().execute(_responseTask);
    }
    


    /**
     * Place Join
     * @param fSQID Parameter: Foursqure ID
     */
    public void placeJoinAsync(
            final String fSQID,
            final APICallBack<String> callBack
    ) {
        //validating required parameters
        if (null == fSQID)
            throw new NullPointerException("The parameter \"fSQID\" is a required parameter and cannot be null.");

        //the base uri for api requests
        String _baseUri = String.format(Configuration.baseUri, Configuration.baseUrl);
        
        //prepare query string for API call
        StringBuilder _queryBuilder = new StringBuilder(_baseUri);
        
        // Joining is a POST to this path, with the place ID as the only input.
        _queryBuilder.append("/places/{FSQ_ID}/join/");
        
        //process template parameters
        APIHelper.appendUrlWithTemplateParameters(_queryBuilder, new HashMap<String, Object>() {
            private static final long serialVersionUID = 5229175891957187962L;

            {
                put("FSQ_ID", fSQID);
            }
        });
        
        //validate and preprocess url
        String _queryUrl = APIHelper.cleanUrl(_queryBuilder);


        // Create the request and set parameters
        Map<String, String> _headers = new HashMap<String, String>() {
            private static final long serialVersionUID = 5085689073874967777L;

            {
            put("user-agent", "APIMATIC 2.0");
            put("Authorization", Configuration.authorization);
            put("User-Timezone" , Configuration.userTimezone);
        }};
        // The POST carries no body; the null argument means no form fields are sent.
        HttpRequest _request = getClientInstance().post(_queryUrl, _headers, null);
        
        //call on before request 
        if(getHttpCallBack() != null) {
            getHttpCallBack().OnBeforeRequest(_request);
        }

        
        //get thread pool and run api call as worker thread
        Runnable _responseTask = new Runnable() {
            //the method to be executed by the task
            public void run() {
                //Make the API call and get the response.
                getClientInstance().executeAsStringAsync(_request, new APICallBack<HttpResponse>() {
                    //the method to be executed on api call success
                    public void onSuccess(HttpContext _context, HttpResponse _response) {
                        // This handler has the same shape as rateAsync: the raw body goes to
                        // onSuccess after validation.
                        try {
                            //call on after response 
                            if(getHttpCallBack() != null) {
                                getHttpCallBack().OnAfterResponse(_context);
                            }
                            //check if response is valid and throw error if not
                            validateResponse(_response, _context);
                            //get the response
                            String _result =  ((HttpStringResponse)_response).getBody();
                            //call back the user callback function on success
                            callBack.onSuccess(_context, _result);
                        } 
                        catch(APIException error) {
                            //call back the user callback function on failure
                            callBack.onFailure(_context, error);
                        } 
                        catch (Exception exception) {
                            callBack.onFailure(_context, exception);
                        }
                    }
                  
                    //the method to be executed on api call failure
                    public void onFailure(HttpContext _context, Throwable _error) {
                        //call on after response 
                        if(getHttpCallBack() != null) {
                            getHttpCallBack().OnAfterResponse(_context); 
                        }
                        //call back the user callback function on failure
                        callBack.onFailure(_context, _error); 
                    }
                });
            }
        };
        
        //execute the task to make the API call
        APIHelper.getScheduler().execute(_responseTask); 
    }
    


    /**
     * Place Quit
     * @param fSQID Parameter: Foursqure ID
     */
    public void quitAsync(
            final String fSQID,
            final APICallBack<String> callBack
    ) {
        //validating required parameters
        if (null == fSQID)
            throw new NullPointerException("The parameter \"fSQID\" is a required parameter and cannot be null.");

        //the base uri for api requests
        String _baseUri = String.format(Configuration.baseUri, Configuration.baseUrl);
        
        //prepare query string for API call
        StringBuilder _queryBuilder = new StringBuilder(_baseUri);
        
        // Quitting mirrors joining: a bodiless POST that returns the raw response text.
        _queryBuilder.append("/places/{FSQ_ID}/quit/");
        
        //process template parameters
        APIHelper.appendUrlWithTemplateParameters(_queryBuilder, new HashMap<String, Object>() {
            private static final long serialVersionUID = 5264511378623703633L;

            {
                put("FSQ_ID", fSQID);
            }
        });
        
        //validate and preprocess url
        String _queryUrl = APIHelper.cleanUrl(_queryBuilder);


        // Create the request and set parameters
        Map<String, String> _headers = new HashMap<String, String>() {
            private static final long serialVersionUID = 4858592095153801764L;

            {
            put("user-agent", "APIMATIC 2.0");
            put("Authorization", Configuration.authorization);
            put("User-Timezone" , Configuration.userTimezone);
        }};
        // This is the same bodiless POST shape as placeJoinAsync, differing only in the path.
        HttpRequest _request = getClientInstance().post(_queryUrl, _headers, null);
        
        //call on before request 
        if(getHttpCallBack() != null) {
            getHttpCallBack().OnBeforeRequest(_request);
        }

        
        //get thread pool and run api call as worker thread
        Runnable _responseTask = new Runnable() {
            //the method to be executed by the task
            public void run() {
                //Make the API call and get the response.
                getClientInstance().executeAsStringAsync(_request, new APICallBack<HttpResponse>() {
                    //the method to be executed on api call success
                    public void onSuccess(HttpContext _context, HttpResponse _response) {
                        // This is identical handling to placeJoinAsync.
                        try {
                            //call on after response 
                            if(getHttpCallBack() != null) {
                                getHttpCallBack().OnAfterResponse(_context);
                            }
                            //check if response is valid and throw error if not
                            validateResponse(_response, _context);
                            //get the response
                            String _result =  ((HttpStringResponse)_response).getBody();
                            //call back the user callback function on success
                            callBack.onSuccess(_context, _result);
                        } 
                        catch(APIException error) {
                            //call back the user callback function on failure
                            callBack.onFailure(_context, error);
                        } 
                        catch (Exception exception) {
                            callBack.onFailure(_context, exception);
                        }
                    }
                  
                    //the method to be executed on api call failure
                    public void onFailure(HttpContext _context, Throwable _error) {
                        //call on after response 
                        if(getHttpCallBack() != null) {
                            getHttpCallBack().OnAfterResponse(_context); 
                        }
                        //call back the user callback function on failure
                        callBack.onFailure(_context, _error); 
                    }
                });
            }
        };
        
        //execute the task to make the API call
        APIHelper.getScheduler().execute(_responseTask); 
    }
    


    /**
     * Get Messages
     * @param fSQID Parameter: Foursqure ID
     * @param queryParameters Optional query parameters that you want to send with the request. Example: {'key1': 'value1','key2': 'value2'}
     */
    public void messagesAsync(
            final String fSQID,
            final Map<String, Object> queryParameters,
            final APICallBack<FeedMessagesResponse> callBack
    ) {
        //validating required parameters
        if (null == fSQID)
            throw new NullPointerException("The parameter \"fSQID\" is a required parameter and cannot be null.");

        //the base uri for api requests
        String _baseUri = String.format(Configuration.baseUri, Configuration.baseUrl);
        
        //prepare query string for API call
        StringBuilder _queryBuilder = new StringBuilder(_baseUri);
        
        // Only the place ID is fixed; any paging or filtering comes through the caller's map.
        _queryBuilder.append("/places/{FSQ_ID}/messages/");
        
        //process template parameters
        APIHelper.appendUrlWithTemplateParameters(_queryBuilder, new HashMap<String, Object>() {
            private static final long serialVersionUID = 5407362506818739952L;

            {
                put("FSQ_ID", fSQID);
            }
        });
        
        //process optional query parameters
        APIHelper.appendUrlWithQueryParameters(_queryBuilder, queryParameters);
        
        //validate and preprocess url
        String _queryUrl = APIHelper.cleanUrl(_queryBuilder);
        
        //Create the request and set parameters
        Map<String, String> _headers = new HashMap<String, String>() {
            // This map, like the others, is a fresh instance per call, so header changes in one
            // request never leak into another.
            private static final long serialVersionUID = 5012340136062203917L;
            {
            put("user-agent", "APIMATIC 2.0");
            put("accept", "application/json");
            put("Authorization", Configuration.authorization );
            put("User-Timezone" , Configuration.userTimezone);
        }};
        HttpRequest _request = getClientInstance().get(_queryUrl, _headers, null);
        
        //call on before request 
        if(getHttpCallBack() != null) {
            getHttpCallBack().OnBeforeRequest(_request);
        }

        
        //get thread pool and run api call as worker thread
        Runnable _responseTask = new Runnable() {
            //the method to be executed by the task
            public void run() {
                //Make the API call and get the response.
                getClientInstance().executeAsStringAsync(_request, new APICallBack<HttpResponse>() {
                    //the method to be executed on api call success
                    public void onSuccess(HttpContext _context, HttpResponse _response) {
                        // The steps match the other GET handlers, ending in a
                        // FeedMessagesResponse.
                        try {
                            //call on after response 
                            if(getHttpCallBack() != null) {
                                getHttpCallBack().OnAfterResponse(_context);
                            }
                            //check if response is valid and throw error if not
                            validateResponse(_response, _context);
                            //get the response
                            String _responseBody = ((HttpStringResponse)_response).getBody();
                            //deserialize the response 
                            FeedMessagesResponse _result  = APIHelper.deserialize(_responseBody, new TypeReference<FeedMessagesResponse>() {});
                          
                            //call back the user callback function on success
                            callBack.onSuccess(_context, _result);
                        } catch(APIException error) {
                            //call back the user callback function on failure
                            callBack.onFailure(_context, error);
                        } catch (IOException ioException) {
                            callBack.onFailure(_context, ioException);
                        } catch (Exception exception) {
                            callBack.onFailure(_context, exception);
                        }
                    }
                  
                    //the method to be executed on api call failure
                    public void onFailure(HttpContext _context, Throwable _error) {
                        //call on after response 
                        if(getHttpCallBack() != null) {
                            getHttpCallBack().OnAfterResponse(_context); 
                        }
                        //call back the user callback function on failure
                        callBack.onFailure(_context, _error); 
                    }
                });
            }
        };
        
        //execute the task to make the API call
        APIHelper.getScheduler().execute(_responseTask); 
    }
    

}
