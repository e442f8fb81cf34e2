// Stand-in for GCM's InstanceIDListenerService: no push service. Starting the service counts as a
// token refresh and calls onTokenRefresh, then the service stops.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class InstanceIDListenerService extends Service {

    /** Called when the token should be fetched again; subclasses override it. */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start of the service calls this here; the library calls it only when the token
        // really needs refreshing.
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
