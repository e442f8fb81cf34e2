package com.zentetec.solution.facts;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.wallet.drinkwater.asynchttpclientlibrary.healper.DataUrls;
import com.wallet.drinkwater.asynchttpclientlibrary.healper.utils.APIResponse;
import com.zentetec.solution.facts.Utility.Utility;
import com.zentetec.solution.facts.adapter.Adapter_Facts;
import com.zentetec.solution.facts.database.DbHelper;
import com.zentetec.solution.facts.model.Category;
import com.zentetec.solution.facts.preferences.AppPrefs;
import com.zentetec.solution.facts.service.GetService;

import cz.msebera.android.httpclient.Header;

import eu.amirs.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A category's facts, on which the current task of the day is carried out. When showAds is set,
 * KAdsTaskStartCountDownTimer seconds after opening an interstitial is loaded and shown (the
 * Facebook unit first, Google when Facebook has no unit or fails). Each shown ad is recorded as an
 * IMPRESSION and, on a click task (isClick), each tap on it as a CLICK; after every answer master
 * data is reloaded (GetService), which MainActivity.onResume hands to TaskFragment. From the moment
 * the ad shows, back is refused for KAdsTaskEndCountDownTimer seconds. The six category screens
 * only name their category id.
 */
public abstract class TaskActivity extends AppCompatActivity {
    AppPrefs appPrefs;
    TextView txtTimer;
    Handler handler = new Handler();
    InterstitialAd fbInterstitial;
    com.google.android.gms.ads.InterstitialAd googleInterstitial;
    boolean isEndCountDown = false;
    String logTag = "TaskActivity";

    /** The category's Id in the facts database. */
    abstract int getCategoryId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        appPrefs = new AppPrefs(this);

        DbHelper dbHelper = new DbHelper(this);
        if (!getDatabasePath(DbHelper.DATABASE_NAME).exists()) {
            dbHelper.getReadableDatabase();
            Utility.copyDatabase(this);
        }
        for (Category category : dbHelper.getCategory()) {
            if (category.getCategoryId() == getCategoryId()) {
                ((TextView) findViewById(R.id.txt_title)).setText(category.getCategoryName());
            }
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ListView listView = findViewById(R.id.listViewFacts);
        listView.setAdapter(new Adapter_Facts(this, metrics.widthPixels, metrics.heightPixels, dbHelper.getFacts(getCategoryId()),
                Typeface.create("sans-serif", Typeface.NORMAL), Typeface.create("sans-serif", Typeface.BOLD),
                Typeface.create("sans-serif-medium", Typeface.NORMAL), Typeface.create("sans-serif-light", Typeface.NORMAL)));

        findViewById(R.id.frame_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txtTimer = findViewById(R.id.txtTimer);
        if (appPrefs.getShowAds()) {
            countDown(appPrefs.getKAdsTaskStartCountDownTimer(), false);
        }
    }

    /**
     * Shows the seconds left and counts down once a second; at the end the start countdown loads
     * the interstitial and the end countdown lets the user leave.
     */
    void countDown(final int seconds, final boolean isEnd) {
        isEndCountDown = isEnd;
        txtTimer.setText(getString(isEnd ? R.string.txtTaskEndTimer : R.string.txtTaskStartTimer, seconds));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (seconds > 1) {
                    countDown(seconds - 1, isEnd);
                } else if (isEnd) {
                    isEndCountDown = false;
                    txtTimer.setText(R.string.txtTaskLeave);
                } else {
                    txtTimer.setText("");
                    loadInterstitial();
                }
            }
        }, 1000);
    }

    void loadInterstitial() {
        if (appPrefs.getKAdsFBInterstitialApp().equals("")) {
            loadGoogleInterstitial();
            return;
        }
        fbInterstitial = new InterstitialAd(this, appPrefs.getKAdsFBInterstitialApp());
        fbInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                countDown(appPrefs.getKAdsTaskEndCountDownTimer(), true);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                loadGoogleInterstitial();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                fbInterstitial.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (appPrefs.getIsClick())
                    setTaskRecord("CLICK");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                setTaskRecord("IMPRESSION");
            }
        });
        fbInterstitial.loadAd();
    }

    void loadGoogleInterstitial() {
        if (appPrefs.getKAdsGoogleInterstitialApp().equals(""))
            return;
        googleInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        googleInterstitial.setAdUnitId(appPrefs.getKAdsGoogleInterstitialApp());
        googleInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                googleInterstitial.show();
            }

            @Override
            public void onAdOpened() {
                setTaskRecord("IMPRESSION");
                countDown(appPrefs.getKAdsTaskEndCountDownTimer(), true);
            }

            @Override
            public void onAdClicked() {
                if (appPrefs.getIsClick())
                    setTaskRecord("CLICK");
            }
        });
        googleInterstitial.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Sends one IMPRESSION or CLICK of the current task. The answer's data is the new balance for
     * the header; a refusal (4001 past the day's limit) is shown. Either way master data is
     * reloaded.
     */
    void setTaskRecord(String type) {
        String jsonData = toTaskRecordJSONConvert(Utility.commonJsonObject(this), type);
        Log.e(logTag, jsonData);
        new DataUrls(this, appPrefs.getAccessToken()).getTaskRecord(this, jsonData, new APIResponse() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSON json = new JSON(new String(responseBody, "UTF-8"));
                    if (json.key("status").booleanValue()) {
                        appPrefs.setCurrentAmount(json.key("data").doubleValue().floatValue());
                        MainActivity.txt_coin.setText(Utility.formatLongNumber(appPrefs.getCurrentAmount()));
                    } else {
                        Toast.makeText(getApplicationContext(), json.key("message").stringValue(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.e(logTag, "Exception -> " + e.getMessage());
                }
                MainActivity.isMasterDataLoaded = false;
                startService(new Intent(TaskActivity.this, GetService.class));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                Log.e(logTag, "onFailure -> " + error.getMessage());
            }
        });
    }

    /** The common body plus emailId, type and currentTaskDay. */
    String toTaskRecordJSONConvert(JSONObject jsonObject, String type) {
        try {
            jsonObject.put("emailId", appPrefs.getEmailId());
            jsonObject.put("type", type);
            jsonObject.put("currentTaskDay", appPrefs.getCurrentTaskDay());
            return jsonObject.toString();
        } catch (JSONException e) {
            Log.e(logTag, "JSONException -> " + e.getMessage());
            return "";
        }
    }

    @Override
    public void onBackPressed() {
        if (isEndCountDown) {
            Toast.makeText(getApplicationContext(), getString(R.string.txtTaskWait), Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (fbInterstitial != null)
            fbInterstitial.destroy();
        super.onDestroy();
    }
}
