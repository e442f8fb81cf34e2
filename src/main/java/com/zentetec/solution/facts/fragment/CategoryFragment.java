package com.zentetec.solution.facts.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.zentetec.solution.facts.GlobalApplication;
import com.zentetec.solution.facts.MainActivity;
import com.zentetec.solution.facts.R;
import com.zentetec.solution.facts.Utility.Utility;
import com.zentetec.solution.facts.adapter.Adapter_Category;
import com.zentetec.solution.facts.database.DbHelper;
import com.zentetec.solution.facts.model.Application;
import com.zentetec.solution.facts.model.Category;
import com.zentetec.solution.facts.model.Clik;
import com.zentetec.solution.facts.model.Down;
import com.zentetec.solution.facts.model.Impres;
import com.zentetec.solution.facts.model.TaskInfo;
import com.zentetec.solution.facts.model.TaskStatus;
import com.zentetec.solution.facts.preferences.AppPrefs;
import com.zentetec.solution.facts.service.GetService;
import com.wallet.drinkwater.asynchttpclientlibrary.healper.DataUrls;
import com.wallet.drinkwater.asynchttpclientlibrary.healper.utils.APIResponse;

import cz.msebera.android.httpclient.Header;

import eu.amirs.JSON;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment {
    final String logTag = "CategoryFragment";
    public static Context context;
    public static Resources resource;
    public static int width;
    public static int height;
    public static Typeface font_regular;
    public static Typeface font_bold;
    public static Typeface font_semibold;
    public static Typeface font_light;

    public static boolean isTopBannerShown = false;
    public static boolean isBottomBannerShown = false;
    public static boolean isFBTopAdsShow = false;
    public static boolean isFBBottomAdsShow = false;

    DbHelper databaseHelper;
    AppPrefs prefs;
    DataUrls dataUrls;
    ProgressDialog progressDialog;

    ListView categoryListView;
    Adapter_Category categoryAdapter;
    ArrayList<Category> categories = new ArrayList<>();

    public static AdView FBbanner_adViewTop;
    public static LinearLayout FBbanner_containerTop;
    public static com.google.android.gms.ads.AdView Googlebanner_adViewTop;
    public static LinearLayout Googlebanner_containerTop;

    public static AdView FBbanner_adViewBottom;
    public static LinearLayout FBbanner_containerBottom;
    public static com.google.android.gms.ads.AdView Googlebanner_adViewBottom;
    public static LinearLayout Googlebanner_containerBottom;

    public static LinearLayout linearTopTransparent;
    public static LinearLayout linearBottomTransparent;
    public static FrameLayout linearTopAds, linearBottomAds;

    public static AdRequest adRequest;

    public CategoryFragment() {
    }

    public static Fragment newInstance(Context context_g, Resources resource_g, int width_g, int height_g, Typeface font_regular_g, Typeface font_bold_g, Typeface font_semibold_g, Typeface font_light_g) {
        context = context_g;
        resource = resource_g;
        width = width_g;
        height = height_g;
        font_regular = font_regular_g;
        font_bold = font_bold_g;
        font_semibold = font_semibold_g;
        font_light = font_light_g;

        return new CategoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category, container, false);
        // The host activity stands in when newInstance set no context in this process, or set one
        // that a recreated activity has since replaced; resource comes from it too.
        if (context != getActivity()) {
            context = getActivity();
            resource = getResources();
        }

        prefs = new AppPrefs(context);

        setArrayData();
        setView(rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banners go with the view; setView builds new ones for the next view.
        FBbanner_adViewTop.destroy();
        FBbanner_adViewBottom.destroy();
        Googlebanner_adViewTop.destroy();
        Googlebanner_adViewBottom.destroy();
    }

    private void setArrayData() {
        databaseHelper = new DbHelper(context);

        try {
            File databaseFile = context.getApplicationContext().getDatabasePath("fatcscategory.jet");
            if (!databaseFile.exists()) {
                databaseHelper.getReadableDatabase();
                if (!Utility.copyDatabase(context)) {
                    return;
                }
            }

            categories = new ArrayList<>();
            categories.clear();

            categories.addAll(databaseHelper.getCategory());
        } catch (NullPointerException e) {
        }
    }

    private void setView(View v) {
        isTopBannerShown = false;
        isBottomBannerShown = false;
        isFBTopAdsShow = false;
        isFBBottomAdsShow = false;

        MainActivity.txt_title.setText("Home");
        MainActivity.frame_back.setVisibility(View.GONE);
        MainActivity.frame_menu.setVisibility(View.VISIBLE);

        for (int i = 0; i < MainActivity.arrayListMenu.size(); i++) {
            MainActivity.arrayListMenu.get(i).setIs_select(false);
        }
        MainActivity.arrayListMenu.get(0).setIs_select(true);
        MainActivity.adapterMenu.notifyDataSetChanged();

        GlobalApplication.setBackButton(GlobalApplication.categoryFragment);

        setLoginData();

        linearTopAds = v.findViewById(R.id.linearTopAds);
        FBbanner_containerTop = v.findViewById(R.id.FBbanner_containerTop);
        FBbanner_containerTop.setVisibility(View.GONE);
        Googlebanner_containerTop = v.findViewById(R.id.Googlebanner_containerTop);
        Googlebanner_containerTop.setVisibility(View.GONE);
        linearTopTransparent = v.findViewById(R.id.linearTopTransparent);
        linearTopTransparent.setVisibility(View.GONE);
        linearTopTransparent.setOnClickListener(emptyClickListener);

        linearBottomAds = v.findViewById(R.id.linearBottomAds);
        FBbanner_containerBottom = v.findViewById(R.id.FBbanner_containerBottom);
        FBbanner_containerBottom.setVisibility(View.GONE);
        Googlebanner_containerBottom = v.findViewById(R.id.Googlebanner_containerBottom);
        Googlebanner_containerBottom.setVisibility(View.GONE);
        linearBottomTransparent = v.findViewById(R.id.linearBottomTransparent);
        linearBottomTransparent.setVisibility(View.GONE);
        linearBottomTransparent.setOnClickListener(emptyClickListener);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        categoryListView = v.findViewById(R.id.listViewCategory);

        categoryAdapter = new Adapter_Category(context, width, height, categories, font_regular, font_bold, font_semibold, font_light, fragmentManager);
        categoryListView.setAdapter(categoryAdapter);

        scrollToSelectedCategory();

        categoryListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        FBbanner_adViewTop = new AdView(context, prefs.getKAdsFBTopBannerApp(), AdSize.BANNER_320_50);
        FBbanner_containerTop.removeAllViews();
        FBbanner_containerTop.addView(FBbanner_adViewTop);
        FBbanner_adViewBottom = new AdView(context, prefs.getKAdsFBBottomBannerApp(), AdSize.BANNER_320_50);
        FBbanner_containerBottom.removeAllViews();
        FBbanner_containerBottom.addView(FBbanner_adViewBottom);

        Googlebanner_adViewTop = new com.google.android.gms.ads.AdView(context);
        Googlebanner_adViewTop.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        Googlebanner_adViewTop.setAdUnitId(prefs.getKAdsGoogleTopBannerApp());
        Googlebanner_containerTop.removeAllViews();
        Googlebanner_containerTop.addView(Googlebanner_adViewTop);

        Googlebanner_adViewBottom = new com.google.android.gms.ads.AdView(context);
        Googlebanner_adViewBottom.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        Googlebanner_adViewBottom.setAdUnitId(prefs.getKAdsGoogleBottomBannerApp());
        Googlebanner_containerBottom.removeAllViews();
        Googlebanner_containerBottom.addView(Googlebanner_adViewBottom);

        adRequest = new AdRequest.Builder().build();

        setBannerAds();
    }

    private void scrollToSelectedCategory() {
        categoryListView.post(new Runnable() {
            @Override
            public void run() {
                categoryListView.setSelection(MainActivity.categorySelect - 2);
                MainActivity.categorySelect = 0;
            }
        });
    }

    View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    public void setBannerAds() {
        if (Utility.isNetworkAvailable(context)) {
            if (prefs.getIs_login() == 1) {
                setFacebookBanner(true, true);
                setGoogleBanner(true, true);
            } else {
                FBbanner_containerTop.setVisibility(View.GONE);
                Googlebanner_containerTop.setVisibility(View.GONE);

                setFacebookBanner(false, true);
                setGoogleBanner(false, true);
            }
        }
    }

    private void setFacebookBanner(Boolean isTop, Boolean isBottom) {
        if (isTop && !isTopBannerShown) {
            setFacebookTopBanner();
        }

        if (isBottom && !isBottomBannerShown) {
            setFacebookBottomBanner();
        }
    }

    private void setGoogleBanner(Boolean isTop, Boolean isBottom) {
        adRequest = new AdRequest.Builder().build();
        if (isTop && !isTopBannerShown) {
            setGoogleTopBanner();
        }
        if (isBottom) {
            if (!isBottomBannerShown) {
                setGoogleBottomBanner();
            } else {
                Log.e(logTag, "if (isBottomBannerShown) {");
            }
        }
    }

    private void setFacebookTopBanner() {
        FBbanner_adViewTop.setAdListener(new AdListener() {
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                FBbanner_containerTop.setVisibility(View.VISIBLE);
                Googlebanner_containerTop.setVisibility(View.GONE);

                isTopBannerShown = true;
                isFBTopAdsShow = true;

                FBbanner_containerTop.removeAllViews();
                FBbanner_containerTop.addView(FBbanner_adViewTop);

                linearTopTransparent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                isFBTopAdsShow = false;
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        if (!((FBbanner_containerTop.getVisibility() == View.VISIBLE))) {
            if (!FBbanner_adViewTop.isActivated() && !prefs.getKAdsFBTopBannerApp().equals("")) {
                FBbanner_adViewTop.loadAd();
            }
        }
    }

    private void setFacebookBottomBanner() {
        FBbanner_adViewBottom.setAdListener(new AdListener() {
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                FBbanner_containerBottom.setVisibility(View.VISIBLE);
                Googlebanner_containerBottom.setVisibility(View.GONE);

                isBottomBannerShown = true;
                isFBBottomAdsShow = true;

                FBbanner_containerBottom.removeAllViews();
                FBbanner_containerBottom.addView(FBbanner_adViewBottom);

                linearBottomTransparent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                isFBBottomAdsShow = false;
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        if (!((FBbanner_containerBottom.getVisibility() == View.VISIBLE))) {
            if (!FBbanner_adViewBottom.isActivated() && !prefs.getKAdsFBBottomBannerApp().equals("")) {
                FBbanner_adViewBottom.loadAd();
            }
        }
    }

    private void setGoogleTopBanner() {
        Googlebanner_adViewTop.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                if (isFBTopAdsShow) {
                    FBbanner_containerTop.setVisibility(View.VISIBLE);
                    Googlebanner_containerTop.setVisibility(View.GONE);
                } else {
                    isTopBannerShown = true;

                    Googlebanner_containerTop.removeAllViews();
                    Googlebanner_containerTop.addView(Googlebanner_adViewTop);

                    FBbanner_containerTop.setVisibility(View.GONE);
                    Googlebanner_containerTop.setVisibility(View.VISIBLE);
                    linearTopTransparent.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                // Recreate both top banners and try again
                FBbanner_adViewTop = new AdView(context, prefs.getKAdsFBTopBannerApp(), AdSize.BANNER_320_50);
                Googlebanner_adViewTop.destroy();
                Googlebanner_adViewTop = new com.google.android.gms.ads.AdView(context);
                Googlebanner_adViewTop.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                Googlebanner_adViewTop.setAdUnitId(prefs.getKAdsGoogleTopBannerApp());
                setBannerAds();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });

        if (!((Googlebanner_containerTop.getVisibility() == View.VISIBLE) && isFBTopAdsShow)) {
            if (!Googlebanner_adViewTop.isActivated() && !prefs.getKAdsGoogleTopBannerApp().equals("")) {
                Googlebanner_adViewTop.loadAd(adRequest);
            }
        }
    }

    private void setGoogleBottomBanner() {
        Googlebanner_adViewBottom.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                if (isFBBottomAdsShow) {
                    FBbanner_containerBottom.setVisibility(View.VISIBLE);
                    Googlebanner_containerBottom.setVisibility(View.GONE);
                } else {
                    isBottomBannerShown = true;

                    Googlebanner_containerBottom.removeAllViews();
                    Googlebanner_containerBottom.addView(Googlebanner_adViewBottom);

                    FBbanner_containerBottom.setVisibility(View.GONE);
                    Googlebanner_containerBottom.setVisibility(View.VISIBLE);
                    linearBottomTransparent.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                // Recreate both bottom banners and try again
                FBbanner_adViewBottom = new AdView(context, prefs.getKAdsFBBottomBannerApp(), AdSize.BANNER_320_50);
                Googlebanner_adViewBottom.destroy();
                Googlebanner_adViewBottom = new com.google.android.gms.ads.AdView(context);
                Googlebanner_adViewBottom.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                Googlebanner_adViewBottom.setAdUnitId(prefs.getKAdsGoogleBottomBannerApp());
                setBannerAds();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }
        });

        if (!((Googlebanner_containerBottom.getVisibility() == View.VISIBLE) && isFBBottomAdsShow)) {
            if (!Googlebanner_adViewBottom.isActivated() && !prefs.getKAdsGoogleBottomBannerApp().equals("")) {
                Googlebanner_adViewBottom.loadAd(adRequest);
            }
        }
    }

    public void setLoginData() {
        if (prefs.getIs_login() == 1) {
            MainActivity.setMenuArray();
            MainActivity.linearImg.setVisibility(View.VISIBLE);
            MainActivity.imgMenuBackground.setVisibility(View.GONE);
            MainActivity.frame_login.setVisibility(View.GONE);
            MainActivity.layout_coin.setVisibility(View.VISIBLE);
            MainActivity.tv_text.setText(prefs.getEmailId());
            MainActivity.tv_money.setText(prefs.getReferCode());

            Float currentAmount = Float.parseFloat(String.format(Locale.US, "%.2f", prefs.getCurrentAmount()));
            MainActivity.txt_coin.setText(Utility.formatLongNumber(currentAmount));

            if (prefs.getMasterDataLoadDate().equals("")) {
                if (Utility.isNetworkAvailable(context)) {
                    progressDialog = Utility.openProgressDialog(context);
                    JSONObject jsonObject = Utility.commonJsonObject(context);
                    String jsonString = toDailyTaskJSONConvert(jsonObject);

                    Log.e(logTag, jsonString);
                    getMasterData(jsonString, context);
                } else {
                    Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.NoNetwork), Toast.LENGTH_LONG).show();
                    Gson gson = new Gson();
                    MainActivity.applicationInfo = gson.fromJson(prefs.getApplicationData(), Application.class);
                }
            } else {
                String currentDate = getDate();
                Gson gson = new Gson();
                MainActivity.applicationInfo = gson.fromJson(prefs.getApplicationData(), Application.class);

                if (compareMasterDataDate(currentDate, prefs.getMasterDataLoadDate())) {
                    if (!prefs.getApplicationData().equals("")) {
                        Log.e(logTag, "Master Data\n" + prefs.getApplicationData());

                        gson = new Gson();
                        MainActivity.applicationInfo = gson.fromJson(prefs.getApplicationData(), Application.class);

                        Float currentAmount1 = Float.parseFloat(String.format(Locale.US, "%.2f", prefs.getCurrentAmount()));
                        MainActivity.txt_coin.setText(Utility.formatLongNumber(currentAmount1));
                    }

                    if (!MainActivity.isMasterDataLoaded) {
                        context.startService(new Intent(context, GetService.class));
                    }
                } else {
                    if (Utility.isNetworkAvailable(context)) {
                        progressDialog = Utility.openProgressDialog(context);
                        JSONObject jsonObject = Utility.commonJsonObject(context);
                        String jsonString = toDailyTaskJSONConvert(jsonObject);

                        Log.e(logTag, jsonString);
                        getMasterData(jsonString, context);
                    } else {
                        Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.NoNetwork), Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else {
            MainActivity.setMenuArray();
            MainActivity.linearImg.setVisibility(View.GONE);
            MainActivity.imgMenuBackground.setVisibility(View.VISIBLE);
            MainActivity.frame_login.setVisibility(View.VISIBLE);
            MainActivity.layout_coin.setVisibility(View.GONE);
        }
    }

    private String getDate() {
        return Utility.getDateFormat(Calendar.getInstance().getTime().toString(), context.getResources().getString(R.string.localDateFormate), context.getResources().getString(R.string.dateFormat));
    }

    private Boolean compareDate(String paramDate) {
        String currentDate = getDate();
        Date beforeNow = Utility.toDateConvert(paramDate, context.getResources().getString(R.string.dateFormat));
        Date afterNow = Utility.toDateConvert(currentDate, context.getResources().getString(R.string.dateFormat));

        Boolean isAfterDate = false;
        if (afterNow.after(beforeNow)) {
            isAfterDate = true;
        } else {
            isAfterDate = false;
        }

        return isAfterDate;
    }

    public static Boolean compareMasterDataDate(String sentDate, String loadDate) {
        Date sentDateD = Utility.toDateConvert(sentDate, resource.getString(R.string.dateFormat));
        Date loadDateD = Utility.toDateConvert(loadDate, resource.getString(R.string.dateFormat));

        return sentDateD.compareTo(loadDateD) == 0;
    }

    private void getMasterData(String jsonString, final Context context) {
        dataUrls = new DataUrls(context, prefs.getAccessToken());

        dataUrls.getMasterData(context, jsonString,
                new APIResponse() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String content = new String(responseBody, "UTF-8");
                            Log.e(logTag, content);

                            try {
                                JSON jsonResponse = new JSON(content);
                                Boolean status = jsonResponse.key("status").booleanValue();

                                jsonResponse.key("code").intValue();
                                String message = jsonResponse.key("message").stringValue();

                                if (status) {
                                    getApplicationInfo(context, content);
                                } else {
                                    Utility.closeProgressDialog(progressDialog);
                                    Log.e(logTag, "onSuccess -> false");
                                    Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                }
                            } catch (Throwable ex) {
                                Utility.closeProgressDialog(progressDialog);
                                Log.e(logTag, "Throwable -> " + ex.getMessage());
                                Toast.makeText(context.getApplicationContext(), "Fail", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            Utility.closeProgressDialog(progressDialog);
                            Log.e(logTag, "Exception -> " + ex.getMessage());
                            Toast.makeText(context.getApplicationContext(), "Fail", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Utility.closeProgressDialog(progressDialog);
                        Log.e(logTag, "Exception -> " + error.getMessage());
                        Toast.makeText(context.getApplicationContext(), "Fail", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Parses master data into prefs and MainActivity.applicationInfo. GetService runs it too, on a
     * CategoryFragment of its own.
     */
    public Application getApplicationInfo(Context context, String masterData) {
        prefs = new AppPrefs(context);
        Application applicationStruct = new Application();
        try {
            JSON jsonRoot = new JSON(masterData);

            int code = jsonRoot.key("code").intValue();

            JSON jsonData = new JSON(jsonRoot.key("data"));
            JSON jsonUserData = new JSON(jsonData.key("USER"));
            JSON jsonUserTaskToday = new JSON(jsonUserData.key("TODAY_TASK"));
            JSON jsonUserTaskTodayImpression = new JSON(jsonUserTaskToday.key("IMPRESSION"));
            JSON jsonUserTaskTodayClick = new JSON(jsonUserTaskToday.key("CLICK"));
            JSON jsonUserTaskTodayDown = new JSON(jsonUserTaskToday.key("DOWNLOAD"));
            JSON jsonUserTaskCurrentMessage = new JSON(jsonUserData.key("CURRENT_MESSAGE"));
            JSON jsonUserTaskCompleteImpres = new JSON(jsonUserData.key("COMPLETE_IMPRESSION"));
            JSON jsonUserTaskCompleteClik = new JSON(jsonUserData.key("COMPLETE_CLICK"));
            JSON jsonUserTaskCompleteDown = new JSON(jsonUserData.key("COMPLETE_DOWNLOAD"));

            ArrayList<Impres> arrayListImpres = new ArrayList<>();
            arrayListImpres.clear();
            for (int i = 0; i < jsonUserTaskTodayImpression.count(); i++) {
                int ad_id = jsonUserTaskTodayImpression.index(i).intValue();
                Impres impres = new Impres(ad_id, 0);
                arrayListImpres.add(impres);
            }

            ArrayList<Clik> arrayListClik = new ArrayList<>();
            arrayListClik.clear();
            for (int i = 0; i < jsonUserTaskTodayClick.count(); i++) {
                int ad_id = jsonUserTaskTodayClick.index(i).intValue();
                Clik clik = new Clik(ad_id, 0);
                arrayListClik.add(clik);
            }

            ArrayList<Down> arrayListDown = new ArrayList<>();
            arrayListDown.clear();
            for (int i = 0; i < jsonUserTaskTodayDown.count(); i++) {
                int ad_id = jsonUserTaskTodayDown.index(i).intValue();
                Down down = new Down(ad_id, 0);
                arrayListDown.add(down);
            }

            int TASKDAY = jsonUserTaskToday.key("TASKDAY").intValue();
            int MAX_IMPRESSION = jsonUserTaskToday.key("MAX_IMPRESSION").intValue();
            int MAX_CLICK = jsonUserTaskToday.key("MAX_CLICK").intValue();
            int MAX_DOWNLOAD = jsonUserTaskToday.key("MAX_DOWNLOAD").intValue();
            float AMOUNT_IMPRESSION = jsonUserTaskToday.key("AMOUNT_IMPRESSION").doubleValue().floatValue();
            float AMOUNT_CLICK = jsonUserTaskToday.key("AMOUNT_CLICK").doubleValue().floatValue();
            float AMOUNT_DOWNLOAD = jsonUserTaskToday.key("AMOUNT_DOWNLOAD").doubleValue().floatValue();
            int TIME_IMPRESSION = jsonUserTaskToday.key("TIME_IMPRESSION").intValue();
            int TIME_CLICK = jsonUserTaskToday.key("TIME_CLICK").intValue();
            int TIME_DOWNLOAD = jsonUserTaskToday.key("TIME_DOWNLOAD").intValue();

            ArrayList<TaskStatus> arrayListTaskStatus = new ArrayList<TaskStatus>();

            for (int i = 0; i < jsonUserTaskCurrentMessage.count(); i++) {
                TaskStatus aStatus = new TaskStatus(i, jsonUserTaskCurrentMessage.index(i).stringValue());
                arrayListTaskStatus.add(aStatus);
            }

            for (int i = 0; i < jsonUserTaskCompleteImpres.count(); i++) {
                Impres impres = arrayListImpres.get(i);
                impres.setCompleteImpres(jsonUserTaskCompleteImpres.index(i).intValue());
                arrayListImpres.set(i, impres);
            }

            for (int i = 0; i < jsonUserTaskCompleteClik.count(); i++) {
                Clik clik = arrayListClik.get(i);
                clik.setCompleteClik(jsonUserTaskCompleteClik.index(i).intValue());
                arrayListClik.set(i, clik);
            }

            for (int i = 0; i < jsonUserTaskCompleteDown.count(); i++) {
                Down down = arrayListDown.get(i);
                down.setCompleteDown(jsonUserTaskCompleteDown.index(i).intValue());
                arrayListDown.set(i, down);
            }

            float current_amount = jsonUserData.key("CURRENT_AMOUNT").doubleValue().floatValue();
            float TOTAL_AMOUNT_RETURN = jsonUserData.key("TOTAL_AMOUNT").doubleValue().floatValue();
            prefs.setCurrentAmount(current_amount);

            float IMPRESSION_AMOUNT = jsonUserData.key("IMPRESSION_AMOUNT").doubleValue().floatValue();
            String IMPRESSION_DATE = "";
            if (!jsonUserData.key("IMPRESSION_DATE").stringValue().equals("")) {
                IMPRESSION_DATE = Utility.getUTCToLocal(jsonUserData.key("IMPRESSION_DATE").stringValue().substring(0, 19), context.getResources().getString(R.string.serverDateFormat), context.getResources().getString(R.string.dateTimeFormat));
            }
            float CLICK_AMOUNT = jsonUserData.key("CLICK_AMOUNT").doubleValue().floatValue();
            String CLICK_DATE = "";
            if (!jsonUserData.key("CLICK_DATE").stringValue().equals("")) {
                CLICK_DATE = Utility.getUTCToLocal(jsonUserData.key("CLICK_DATE").stringValue().substring(0, 19), context.getResources().getString(R.string.serverDateFormat), context.getResources().getString(R.string.dateTimeFormat));
            }
            float DOWNLOAD_AMOUNT = jsonUserData.key("DOWNLOAD_AMOUNT").doubleValue().floatValue();
            String DOWNLOAD_DATE = "";
            if (!jsonUserData.key("DOWNLOAD_DATE").stringValue().equals("")) {
                DOWNLOAD_DATE = Utility.getUTCToLocal(jsonUserData.key("DOWNLOAD_DATE").stringValue().substring(0, 19), context.getResources().getString(R.string.serverDateFormat), context.getResources().getString(R.string.dateTimeFormat));
            }
            float REFERENCE_AMOUNT = jsonUserData.key("REFERENCE_AMOUNT").doubleValue().floatValue();
            String REFERENCE_DATE = "";
            if (!jsonUserData.key("REFERENCE_DATE").stringValue().equals("")) {
                REFERENCE_DATE = Utility.getUTCToLocal(jsonUserData.key("REFERENCE_DATE").stringValue().substring(0, 19), context.getResources().getString(R.string.serverDateFormat), context.getResources().getString(R.string.dateTimeFormat));
            }
            TaskInfo taskInfo = new TaskInfo(IMPRESSION_AMOUNT, CLICK_AMOUNT, DOWNLOAD_AMOUNT, REFERENCE_AMOUNT, IMPRESSION_DATE, CLICK_DATE, DOWNLOAD_DATE, REFERENCE_DATE);

            int TOTAL_DAY = jsonUserData.key("TOTAL_DAY").intValue();
            int CURRENT_TASK_DAY = jsonUserData.key("CURRENT_TASK_DAY").intValue();

            prefs.setCurrentDay(TOTAL_DAY);
            prefs.setCurrentTaskDay(CURRENT_TASK_DAY);

            applicationStruct = new Application(TASKDAY, MAX_IMPRESSION, MAX_CLICK, MAX_DOWNLOAD, TIME_IMPRESSION, TIME_CLICK, TIME_DOWNLOAD, AMOUNT_IMPRESSION, AMOUNT_CLICK, AMOUNT_DOWNLOAD, TOTAL_AMOUNT_RETURN, arrayListImpres, arrayListClik, arrayListDown, arrayListTaskStatus, taskInfo);
            MainActivity.applicationInfo = applicationStruct;

            int last_index = applicationStruct.getArrayListTaskStatus().size();
            if (last_index >= applicationStruct.getArrayListClik().size() || applicationStruct.getArrayListClik().get(last_index).getTotalClik() == 0) {
                prefs.setIsClick(false);
            } else {
                prefs.setIsClick(true);
            }

            prefs.setTaskDay(applicationStruct.getTaskDay());

            // Show Ads
            prefs.setShowAds(true);
            prefs.setMaxClick(false);
            if (code == 4001) {
                prefs.setShowAds(false);
                prefs.setMaxClick(true);
            }

            Gson gson = new Gson();
            String json = gson.toJson(applicationStruct);
            prefs.setApplicationData(json);

            MainActivity.isMasterDataLoaded = true;

            Float currentAmount = Float.parseFloat(String.format(Locale.US, "%.2f", prefs.getCurrentAmount()));
            MainActivity.txt_coin.setText(Utility.formatLongNumber(currentAmount));

            String currentDate = Utility.getDateFormat(Calendar.getInstance().getTime().toString(), context.getResources().getString(R.string.localDateFormate), context.getResources().getString(R.string.dateFormat));
            prefs.setMasterDataLoadDate(currentDate);

            Utility.closeProgressDialog(progressDialog);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag, "Exception -> " + e.getMessage());
            Utility.closeProgressDialog(progressDialog);
        }

        return applicationStruct;
    }

    private boolean isSystemPackage(PackageInfo pkgInfo) {
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public String toDailyTaskJSONConvert(JSONObject jsonObject) {
        prefs = new AppPrefs(context);
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);

        JSONArray arrayList = new JSONArray();

        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (!isSystemPackage(packageInfo)) {
                packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();

                arrayList.put(packageInfo.packageName);
            }
        }

        String jsonStr = "";
        try {
            if (jsonObject == null) {
                String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                JSONObject jsonObj = new JSONObject();
                jsonObj.put("skuName", prefs.getSkuName());
                jsonObj.put("deviceId", deviceId);
                jsonObj.put("publicIP", prefs.getIpAddress());
                jsonObj.put("osType", "ANDROID");
                jsonObj.put("emailId", prefs.getEmailId());
                jsonObj.put("currentDay", prefs.getCurrentDay());
                jsonObj.put("currentTaskDay", prefs.getCurrentTaskDay());
                jsonObj.put("installApp", arrayList);

                jsonStr = jsonObj.toString();
            } else {
                jsonObject.put("emailId", prefs.getEmailId());
                jsonObject.put("currentDay", prefs.getCurrentDay());
                jsonObject.put("currentTaskDay", prefs.getCurrentTaskDay());
                jsonObject.put("installApp", arrayList);

                jsonStr = jsonObject.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonStr;
    }
}
