/*
 * Reacts to an instance ID token refresh by starting RegistrationIntentService, which requests a
 * new token.
 */
package com.zentetec.solution.facts.gcmservice;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GCMInstanceIDListenerService extends InstanceIDListenerService
{
    public void onTokenRefresh()
    {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
