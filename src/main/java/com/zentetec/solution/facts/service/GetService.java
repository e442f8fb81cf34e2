package com.zentetec.solution.facts.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.wallet.drinkwater.asynchttpclientlibrary.healper.DataUrls;
import com.wallet.drinkwater.asynchttpclientlibrary.healper.utils.APIResponse;
import com.zentetec.solution.facts.MainActivity;
import com.zentetec.solution.facts.R;
import com.zentetec.solution.facts.Utility.Utility;
import com.zentetec.solution.facts.model.Application;
import com.zentetec.solution.facts.model.Clik;
import com.zentetec.solution.facts.model.Down;
import com.zentetec.solution.facts.model.Impres;
import com.zentetec.solution.facts.model.TaskInfo;
import com.zentetec.solution.facts.model.TaskStatus;
import com.zentetec.solution.facts.preferences.AppPrefs;

import cz.msebera.android.httpclient.Header;

import eu.amirs.JSON;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Refreshes master data in the background, without UI: the same request and parse as
 * CategoryFragment.getMasterData. CategoryFragment starts it when today's master data is cached
 * but not yet reloaded in this process. It stops itself after one answer.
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

        String jsonString = toDailyTaskJSONConvert(Utility.commonJsonObject(this));
        if (jsonString.equals("") || !Utility.isNetworkAvailable(this)) {
            stopSelf();
            return START_NOT_STICKY;
        }

        dataUrls = new DataUrls(this, prefs.getAccessToken());
        dataUrls.getMasterData(this, jsonString, new APIResponse() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String content = new String(responseBody, "UTF-8");
                    JSON jsonResponse = new JSON(content);
                    if (jsonResponse.key("status").booleanValue()) {
                        getApplicationInfo(content);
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

        return START_NOT_STICKY;
    }

    /**
     * The parse of CategoryFragment.getApplicationInfo, except that a day with every task done
     * (CURRENT_MESSAGE as long as CLICK) sets isClick false instead of throwing.
     */
    private void getApplicationInfo(String content) {
        JSON jsonRoot = new JSON(content);
        int code = jsonRoot.key("code").intValue();

        JSON jsonUserData = new JSON(new JSON(jsonRoot.key("data")).key("USER"));
        JSON jsonUserTaskToday = new JSON(jsonUserData.key("TODAY_TASK"));
        JSON jsonImpression = new JSON(jsonUserTaskToday.key("IMPRESSION"));
        JSON jsonClick = new JSON(jsonUserTaskToday.key("CLICK"));
        JSON jsonDown = new JSON(jsonUserTaskToday.key("DOWNLOAD"));
        JSON jsonCurrentMessage = new JSON(jsonUserData.key("CURRENT_MESSAGE"));
        JSON jsonCompleteImpres = new JSON(jsonUserData.key("COMPLETE_IMPRESSION"));
        JSON jsonCompleteClik = new JSON(jsonUserData.key("COMPLETE_CLICK"));
        JSON jsonCompleteDown = new JSON(jsonUserData.key("COMPLETE_DOWNLOAD"));

        ArrayList<Impres> arrayListImpres = new ArrayList<>();
        for (int i = 0; i < jsonImpression.count(); i++) {
            arrayListImpres.add(new Impres(jsonImpression.index(i).intValue(), 0));
        }
        ArrayList<Clik> arrayListClik = new ArrayList<>();
        for (int i = 0; i < jsonClick.count(); i++) {
            arrayListClik.add(new Clik(jsonClick.index(i).intValue(), 0));
        }
        ArrayList<Down> arrayListDown = new ArrayList<>();
        for (int i = 0; i < jsonDown.count(); i++) {
            arrayListDown.add(new Down(jsonDown.index(i).intValue(), 0));
        }
        ArrayList<TaskStatus> arrayListTaskStatus = new ArrayList<>();
        for (int i = 0; i < jsonCurrentMessage.count(); i++) {
            arrayListTaskStatus.add(new TaskStatus(i, jsonCurrentMessage.index(i).stringValue()));
        }
        for (int i = 0; i < jsonCompleteImpres.count(); i++) {
            arrayListImpres.get(i).setCompleteImpres(jsonCompleteImpres.index(i).intValue());
        }
        for (int i = 0; i < jsonCompleteClik.count(); i++) {
            arrayListClik.get(i).setCompleteClik(jsonCompleteClik.index(i).intValue());
        }
        for (int i = 0; i < jsonCompleteDown.count(); i++) {
            arrayListDown.get(i).setCompleteDown(jsonCompleteDown.index(i).intValue());
        }

        prefs.setCurrentAmount(jsonUserData.key("CURRENT_AMOUNT").doubleValue().floatValue());

        TaskInfo taskInfo = new TaskInfo(jsonUserData.key("IMPRESSION_AMOUNT").doubleValue().floatValue(),
                jsonUserData.key("CLICK_AMOUNT").doubleValue().floatValue(),
                jsonUserData.key("DOWNLOAD_AMOUNT").doubleValue().floatValue(),
                jsonUserData.key("REFERENCE_AMOUNT").doubleValue().floatValue(),
                getLocalDate(jsonUserData.key("IMPRESSION_DATE").stringValue()),
                getLocalDate(jsonUserData.key("CLICK_DATE").stringValue()),
                getLocalDate(jsonUserData.key("DOWNLOAD_DATE").stringValue()),
                getLocalDate(jsonUserData.key("REFERENCE_DATE").stringValue()));

        prefs.setCurrentDay(jsonUserData.key("TOTAL_DAY").intValue());
        prefs.setCurrentTaskDay(jsonUserData.key("CURRENT_TASK_DAY").intValue());

        Application applicationStruct = new Application(jsonUserTaskToday.key("TASKDAY").intValue(),
                jsonUserTaskToday.key("MAX_IMPRESSION").intValue(),
                jsonUserTaskToday.key("MAX_CLICK").intValue(),
                jsonUserTaskToday.key("MAX_DOWNLOAD").intValue(),
                jsonUserTaskToday.key("TIME_IMPRESSION").intValue(),
                jsonUserTaskToday.key("TIME_CLICK").intValue(),
                jsonUserTaskToday.key("TIME_DOWNLOAD").intValue(),
                jsonUserTaskToday.key("AMOUNT_IMPRESSION").doubleValue().floatValue(),
                jsonUserTaskToday.key("AMOUNT_CLICK").doubleValue().floatValue(),
                jsonUserTaskToday.key("AMOUNT_DOWNLOAD").doubleValue().floatValue(),
                jsonUserData.key("TOTAL_AMOUNT").doubleValue().floatValue(),
                arrayListImpres, arrayListClik, arrayListDown, arrayListTaskStatus, taskInfo);
        MainActivity.applicationInfo = applicationStruct;

        int last_index = arrayListTaskStatus.size();
        prefs.setIsClick(last_index < arrayListClik.size() && arrayListClik.get(last_index).getTotalClik() != 0);
        prefs.setTaskDay(applicationStruct.getTaskDay());
        prefs.setShowAds(code != 4001);
        prefs.setMaxClick(code == 4001);

        prefs.setApplicationData(new Gson().toJson(applicationStruct));
        MainActivity.isMasterDataLoaded = true;

        if (MainActivity.txt_coin != null) {
            Float currentAmount = Float.parseFloat(String.format("%.2f", prefs.getCurrentAmount()));
            MainActivity.txt_coin.setText(Utility.formatLongNumber(currentAmount));
        }

        prefs.setMasterDataLoadDate(Utility.getDateFormat(Calendar.getInstance().getTime().toString(), getString(R.string.localDateFormate), getString(R.string.dateFormat)));
    }

    // "" stays ""; any other server date is cut to 19 characters and shown in local time.
    private String getLocalDate(String serverDate) {
        if (serverDate.equals("")) {
            return "";
        }
        return Utility.getUTCToLocal(serverDate.substring(0, 19), getString(R.string.serverDateFormat), getString(R.string.dateTimeFormat));
    }

    /**
     * The master-data body of CategoryFragment.toDailyTaskJSONConvert: the common object plus
     * emailId, currentDay, currentTaskDay and the package names of the non-system apps. Returns ""
     * when the common object is null or a JSONException occurs.
     */
    private String toDailyTaskJSONConvert(JSONObject jsonObject) {
        if (jsonObject == null) {
            return "";
        }
        List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
        JSONArray arrayList = new JSONArray();
        for (PackageInfo packageInfo : packages) {
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                arrayList.put(packageInfo.packageName);
            }
        }

        try {
            jsonObject.put("emailId", prefs.getEmailId());
            jsonObject.put("currentDay", prefs.getCurrentDay());
            jsonObject.put("currentTaskDay", prefs.getCurrentTaskDay());
            jsonObject.put("installApp", arrayList);
            return jsonObject.toString();
        } catch (JSONException e) {
            Log.e(logTag, "JSONException -> " + e.getMessage());
            return "";
        }
    }
}
