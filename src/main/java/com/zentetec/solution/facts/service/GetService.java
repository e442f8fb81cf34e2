/*
 * Runs one refresh of the cached master data with no screen, using a CategoryFragment only as the
 * owner of its request-building and parsing methods. The request is skipped when no body can be
 * built or the device is offline. Otherwise DataUrls posts it with the stored token. On a true
 * status the callback stores the answer and redraws the task screen if it is set up.
 * START_NOT_STICKY keeps the system from restarting the service after it is killed.
 */
package com.zentetec.solution.facts.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.wallet.drinkwater.asynchttpclientlibrary.healper.DataUrls;
import com.wallet.drinkwater.asynchttpclientlibrary.healper.utils.APIResponse;
import com.zentetec.solution.facts.MainActivity;
import com.zentetec.solution.facts.Utility.Utility;
import com.zentetec.solution.facts.fragment.CategoryFragment;
import com.zentetec.solution.facts.fragment.TaskFragment;
import com.zentetec.solution.facts.preferences.AppPrefs;

import cz.msebera.android.httpclient.Header;

import eu.amirs.JSON;

/**
 * Refreshes master data in the background, without UI: the request built by
 * CategoryFragment.toDailyTaskJSONConvert, parsed by CategoryFragment.getApplicationInfo.
 * CategoryFragment starts it when today's master data is cached but not yet reloaded in this process. Once
 * the task screen is set up (MainActivity.isSetTaskData), it shows the new data as onResume does. It
 * stops itself after one answer.
 */
public class GetService extends Service {
    final String logTag = "GetService";

    AppPrefs prefs;
    DataUrls dataUrls;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        prefs = new AppPrefs(this);
        // Created with new and never attached, so it is used only through methods that take the
        // service's context and JSON as arguments.
        final CategoryFragment categoryFragment = new CategoryFragment();

        String jsonString = categoryFragment.toDailyTaskJSONConvert(Utility.commonJsonObject(this));
        // An empty string means no request body; stopping here, before DataUrls is built, means no
        // network call is made.
        if (jsonString.equals("") || !Utility.isNetworkAvailable(this)) {
            stopSelf();
            return START_NOT_STICKY;
        }

        dataUrls = new DataUrls(this, prefs.getAccessToken());
        dataUrls.getMasterData(this, jsonString, new APIResponse() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // A decoding failure or malformed JSON lands in the Throwable catch, which
                    // only logs and then still reaches stopSelf.
                    String content = new String(responseBody, "UTF-8");
                    JSON jsonResponse = new JSON(content);
                    if (jsonResponse.key("status").booleanValue()) {
                        categoryFragment.getApplicationInfo(GetService.this, content);
                        // Checked when the answer arrives, not when the request starts, so a task
                        // screen set up while the request ran is refreshed too.
                        if (MainActivity.isSetTaskData) {
                            TaskFragment.setTaskData();
                        }
                    } else {
                        Log.e(logTag, "onSuccess -> " + jsonResponse.key("message").stringValue());
                    }
                } catch (Throwable ex) {
                    Log.e(logTag, "Throwable -> " + ex.getMessage());
                }
                stopSelf();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e(logTag, "onFailure -> " + error.getMessage());
                stopSelf();
            }
        });

        // Returns before the answer arrives; the service stays alive until one of the callbacks
        // calls stopSelf.
        return START_NOT_STICKY;
    }
}
