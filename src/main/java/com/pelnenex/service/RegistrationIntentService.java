package com.pelnenex.service;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.pelnenex.InappApplication;
import com.pelnenex.data.DataManager;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Gets this install's push token and registers it with the backend; DataManager records whether
 * that worked.
 */
public class RegistrationIntentService extends IntentService {
    /** The GCM sender id (the Google project number the pushes are sent from). */
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    @Inject DataManager mDataManager;

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injected here because onHandleIntent, which reads mDataManager, always runs after
        // onCreate.
        InappApplication.get(this).getComponent().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent aIntent) {
        try {
            // getToken blocks on the network, which is allowed here because onHandleIntent runs on
            // the worker thread.
            String token = InstanceID.getInstance(this)
                    .getToken(SENDER_ID, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Timber.d("Push token: %s", token);
            // Waits for the result, because the service stops itself once onHandleIntent returns.
            mDataManager.registerPushDevice(token).toBlocking().first();
        } catch (Exception e) {
            // Failure is only logged. MainActivity starts this service again on a later creation
            // while the device is not registered.
            Timber.e(e, "Push device registration failed");
        }
    }
}
