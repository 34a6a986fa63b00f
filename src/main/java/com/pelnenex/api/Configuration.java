package com.pelnenex.api;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class Configuration {
    //The base Uri for API calls
    public static String baseUri = "https://%1$s";
    private static boolean initialized = false;
    private static RequestQueue requestQueue = null;

    //The base url that all API calls are relative to. e.g. api.sample-host.example/api/v1
    public static String baseUrl = "TODO: Replace";
    //Host and port of the Pusher websocket (a stand-in's, unencrypted); null keeps Pusher's own service.
    public static String pusherHost = null;
    public static int pusherPort;
    //Clients local timezone.
    public static String userTimezone = "TODO: Replace";
    //This is used in the "Authorization" header for all API calls
    public static String authorization = "";

    /**
     * May be called only once; a second call throws IllegalStateException.
     */
    public static void initialize(Context context){
        if(initialized) throw new IllegalStateException("Already initialized");
        requestQueue = Volley.newRequestQueue(context);
        initialized = true;
    }

    /**
     * Throws IllegalStateException if called before initialize.
     */
    public static RequestQueue getRequestQueue(){
        if(!initialized) throw new IllegalStateException("Must initialize before accessing request queue");
        return requestQueue;
    }
}
