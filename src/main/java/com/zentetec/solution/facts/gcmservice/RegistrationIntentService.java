/*
 * Runs on IntentService's worker thread to request an instance ID token for GCM and passes it to
 * MainActivity.setFirebaseToken.
 */
package com.zentetec.solution.facts.gcmservice;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.zentetec.solution.facts.MainActivity;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    String tag = "RegisterIntentService";

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        try
        {
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken does blocking network work, which is why it runs in onHandleIntent. On
            // IOException nothing is passed on and only the stack trace is printed.
            String token = instanceID.getToken("YOUR_GCM_SENDER_ID", GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            MainActivity.setFirebaseToken(token);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
