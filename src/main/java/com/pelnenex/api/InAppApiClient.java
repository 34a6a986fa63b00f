package com.pelnenex.api;

import com.pelnenex.api.controllers.AuthenticationController;
import com.pelnenex.api.controllers.BaseController;
import com.pelnenex.api.controllers.DevicesController;
import com.pelnenex.api.controllers.ImagesController;
import com.pelnenex.api.controllers.PlacesController;
import com.pelnenex.api.controllers.PrivateChatsController;
import com.pelnenex.api.controllers.UsersController;
import com.pelnenex.api.http.client.HttpClient;

/**
 * Facade over singleton controllers; all of them share static Configuration and one HTTP client.
 */
public class InAppApiClient {
    /**
     * default constructor
     */
    public InAppApiClient() {}

    /**
     * Writes process-wide static settings, so they affect every controller, including ones
     * obtained before this call.
     */
    public InAppApiClient(
            String baseUrl,
            String userTimeZone,
            String authorization
    ) {
        this();
        Configuration.baseUrl = baseUrl;
        Configuration.userTimezone = userTimeZone;
        Configuration.authorization = authorization;
    }

    /**
     * Get the AuthenticationController instance
     */
    public AuthenticationController getAuthentication() {
        return AuthenticationController.getInstance();
    }

    /**
     * Get the PlacesController instance
     */
    public PlacesController getPlaces() {
        return PlacesController.getInstance();
    }

    /**
     * Get the ImagesController instance
     */
    public ImagesController getImages() {
        return ImagesController.getInstance();
    }

    /**
     * Get the UsersController instance
     */
    public UsersController getUsers() {
        return UsersController.getInstance();
    }

    /**
     * Get the DevicesController instance
     */
    public DevicesController getDevices() {
        return DevicesController.getInstance();
    }

    /**
     * Get the PrivateChatsController instance
     */
    public PrivateChatsController getPrivateChats() {
        return PrivateChatsController.getInstance();
    }

    /**
     * Get or set the shared HttpClient instance that is used by all Controllers
     */
    public HttpClient getSharedHttpClient() {
        // Lazily falls back to VolleyClient's shared instance on first use.
        return BaseController.getClientInstance();
    }

    /**
     * A null argument is ignored and the current client is kept.
     */
    public void setSharedHttpClient(HttpClient aClient) {
        BaseController.setClientInstance(aClient);
    }
}
