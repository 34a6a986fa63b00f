/*
 * Sets up the app process at startup: it builds the dependency component, initializes the shared
 * API configuration (request queue, date format, timezone, base URL and stored authorization),
 * then swaps the HTTP client used by the API controllers for one with a five-minute timeout.
 * onCreate builds the component before initialize reads preferences from it. The client swap must
 * run before any controller first asks BaseController for its client, since that value is cached
 * on first use.
 */
package com.pelnenex;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDexApplication;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelnenex.api.APIHelper;
import com.pelnenex.api.Configuration;
import com.pelnenex.api.http.client.APICallBack;
import com.pelnenex.api.http.client.HttpContext;
import com.pelnenex.api.http.client.VolleyClient;
import com.pelnenex.api.http.request.HttpRequest;
import com.pelnenex.api.http.response.HttpResponse;
import com.pelnenex.data.local.PreferencesHelper;
import com.pelnenex.injection.component.ApplicationComponent;
import com.pelnenex.injection.component.DaggerApplicationComponent;
import com.pelnenex.injection.module.ApplicationModule;
import com.pelnenex.ui.login.LoginActivity;
import com.pelnenex.utils.ApiUtil;

import io.fabric.sdk.android.Fabric;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import timber.log.Timber;

public class InappApplication extends MultiDexApplication {
    ApplicationModule mModule;
    ApplicationComponent mComponent;
    PreferencesHelper mPreferencesHelper;
    /**
     * The timeout is 5 * 60 * 1000 = 300000 ms with zero retries, so a slow request runs once for
     * up to five minutes and is not resent.
     */
    DefaultRetryPolicy mLongerTimeoutRetryPolicy = new DefaultRetryPolicy(5 * 60 * 1000 /* 5 min */, 0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    /**
     * Both async execute paths are overridden only to attach the long retry policy; errors reach
     * the callback with a context that holds the request and no response.
     */
    VolleyClient mLongerTimeoutClient = new VolleyClient() {
        @Override
        public void executeAsStringAsync(HttpRequest request, final APICallBack<HttpResponse> callBack) {
            final VolleyHttpRequest<String> volleyRequest = new VolleyHttpRequest<>(request, callBack,
                    String.class, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    callBack.onFailure(new HttpContext(request, null), volleyError);
                }
            });

            volleyRequest.setRetryPolicy(mLongerTimeoutRetryPolicy);
            // Throws IllegalStateException if Configuration.initialize has not run yet.
            Configuration.getRequestQueue().add(volleyRequest);
        }

        @Override
        public void executeAsBinaryAsync(HttpRequest request, final APICallBack<HttpResponse> callBack) {
            final VolleyHttpRequest<InputStream> volleyRequest = new VolleyHttpRequest<>(request, callBack,
                    InputStream.class, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    callBack.onFailure(new HttpContext(request, null), volleyError);
                }
            });
            volleyRequest.setRetryPolicy(mLongerTimeoutRetryPolicy);
            Configuration.getRequestQueue().add(volleyRequest);
        }
    };

    public static InappApplication get(Context aContext) {
        // Throws ClassCastException if the application context is not an InappApplication.
        return (InappApplication) aContext.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getComponent();
        initialize();
    }

    private void initialize() {
        Fabric.with(this);

        mPreferencesHelper = mComponent.preferencesHelper();

        // Must run only once, because a second call throws IllegalStateException.
        Configuration.initialize(this);
        String dateFormat = getString(R.string.date_time_pattern);
        // Locale.US keeps locale-sensitive pattern fields independent of the device language when
        // the shared mapper reads and writes dates.
        DateFormat format = new SimpleDateFormat(dateFormat, Locale.US);
        APIHelper.mapper.setDateFormat(format);
        Configuration.userTimezone = TimeZone.getDefault().getID();
        Configuration.baseUrl = BuildConfig.BASE_API_URL;
        // Without a stored token, the Authorization header keeps Configuration's default empty
        // string.
        if (mPreferencesHelper.getAccessToken() != null) {
            Configuration.authorization = ApiUtil.buildAuthorization(mPreferencesHelper.getAccessToken());
        }

        setupVolleyForLongerTimeout();
    }

    public ApplicationComponent getComponent() {
        // Built lazily, so onCreate and earlier callers share one instance. setComponent can
        // replace it, but the preferences helper read in initialize still comes from the old one.
        if (mComponent == null) {
            mComponent = DaggerApplicationComponent.builder()
                    .applicationModule(new ApplicationModule(this))
                    .build();
        }
        return mComponent;
    }

    public void setComponent(ApplicationComponent aComponent) {
        mComponent = aComponent;
    }

    public void onTokenBroken() {
        startLoginActivity();
    }

    public void startLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK is needed to start an activity from the application context. CLEAR_TASK drops
        // the existing task, so Back cannot return to screens from before login.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void setupVolleyForLongerTimeout() {
        try {
            // Replaces VolleyClient's private static sharedInstance by reflection. If that fails
            // it only logs, and controllers keep whatever getSharedInstance returns.
            Field field = VolleyClient.class.getDeclaredField("sharedInstance");
            field.setAccessible(true);
            field.set(null, mLongerTimeoutClient);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Timber.e(e, "Failed to get field sharedInstance");
        }
    }
}
