// Stand-in for Google Play services: com.google.android.gms.gcm.GcmListenerService.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Delivers push messages to onMessageReceived. A message arrives as the start intent: its
 * extras are the message data, and the extra {@link #EXTRA_FROM} names the sender, which is
 * passed separately and removed from the data. Each message is handled on the calling thread,
 * then the service stops itself.
 */
public abstract class GcmListenerService extends Service {
    public static final String EXTRA_FROM = "from";

    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public int onStartCommand(Intent aIntent, int aFlags, int aStartId) {
        if (aIntent != null && aIntent.getExtras() != null) {
            Bundle data = aIntent.getExtras();
            String from = data.getString(EXTRA_FROM);
            data.remove(EXTRA_FROM);
            // Runs on the main thread, unlike the real service's background thread.
            onMessageReceived(from, data);
        }
        stopSelf(aStartId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent aIntent) {
        // Messages come in through start intents only.
        return null;
    }
}
