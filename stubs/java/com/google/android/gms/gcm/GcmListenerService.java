// Stand-in for the GCM GcmListenerService: no push service. Starting it with an Intent hands the
// Intent's extras to onMessageReceived, then the service stops.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    /** Called for each incoming message; subclasses override it. */
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            // Every start Intent counts as a message here, whatever its action; the library
            // handles only GCM receive intents.
            onMessageReceived(intent.getStringExtra("from"), (extras != null) ? extras : new Bundle());
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
