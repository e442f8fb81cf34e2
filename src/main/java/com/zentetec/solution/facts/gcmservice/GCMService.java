/*
 * Handles each incoming push message. It reads the message's type, date and message fields into
 * static fields and rebroadcasts the message text inside the app through LocalBroadcastManager. It
 * then posts a system notification that opens MainActivity. onMessageReceived drives the whole
 * flow and calls sendNotification last. The static fields are shared state that other classes can
 * read once a message has arrived.
 */
package com.zentetec.solution.facts.gcmservice;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.zentetec.solution.facts.MainActivity;
import com.zentetec.solution.facts.R;
import com.zentetec.solution.facts.preferences.AppPrefs;

public class GCMService extends GcmListenerService
{
    /**
     * Rebuilt from this service's context each time a message is received.
     */
    AppPrefs appPrefs;

    /**
     * Hold the latest message's fields. They are static, so each new message overwrites them, and
     * they are empty strings before any message arrives.
     */
    public static String strType = "", strDate = "", strMessage = "";

    private int getNotificationIcon()
    {
        // Lollipop and later get a separate small-icon drawable, and older versions use the mipmap
        // icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.icon_notification_1 : R.mipmap.icon_notification;
    }

    private void sendNotification(String strBody)
    {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The action and the extra are both named "message", the same names used by the local
        // broadcast sent in onMessageReceived.
        intent.setAction("message");
        intent.putExtra("message", strBody);
        // FLAG_ONE_SHOT means this PendingIntent can be fired only once; FLAG_UPDATE_CURRENT gives
        // a still pending one (request code 0) this message's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(getNotificationIcon())
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(getApplicationContext().getResources().getString(R.string.app_name))
                .setContentText(strBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        // Set notification color to match the app's accent color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            notificationBuilder.setColor(getResources().getColor(R.color.colorAccent));
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is fixed at 0, so each new message replaces the previous
        // notification rather than adding another one.
        notificationManager.notify(0, notificationBuilder.build());
    }

    public void onMessageReceived(String from, Bundle data)
    {

        appPrefs = new AppPrefs(GCMService.this);

        // Logs the whole bundle and the three fields at error level on every message.
        Log.e("GSM", data + "\n" + data.getString("date") + "\n" + data.getString("type") + "\n" + data.getString("message"));

        try
        {
            // If the bundle has no type, getString returns null and equals throws
            // NullPointerException. The empty catch then leaves strType at the previous message's
            // value. A type other than "Notification" or "Ask" also leaves strType unchanged.
            if (data.getString("type").equals("Notification"))
            {
                strType = "Notification";
            }
            else if (data.getString("type").equals("Ask"))
            {
                strType = "Ask";
            }
        }
        catch (NullPointerException e)
        {
        }

        // These two are assigned even when null, unlike strType, which only changes on a
        // recognised type.
        strDate = data.getString("date");
        strMessage = data.getString("message");

        String message = data.getString("message");

        // A local broadcast with action "message" reaches only receivers registered inside this
        // app's process. It is sent before the notification is posted.
        Intent pushNotification = new Intent("message");
        pushNotification.putExtra("message", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
        sendNotification(message);
    }
}
