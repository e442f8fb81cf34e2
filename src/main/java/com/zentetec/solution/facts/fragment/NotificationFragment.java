/*
 * Shows a pull-to-refresh list of server notifications, cached as Gson JSON in AppPrefs, with
 * Facebook and Google banner ads above and below it. newInstance stores the context, resources,
 * screen size and fonts in static fields; onCreateView then runs initialization and setView, which
 * bind the static views, show any cached list at once and ask the server for the cached count plus
 * ten items from index zero. A swipe reaches onRefresh, which asks for ten items after the current
 * count and appends them. Both response handlers turn UTC dates into local time, sort the list
 * newest first, rewrite the cache and call setLayout to switch between the list and the empty
 * view.
 */
package com.zentetec.solution.facts.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidhuman.circlerefreshlayout.SwipeRefreshLayout;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zentetec.solution.facts.MainActivity;
import com.zentetec.solution.facts.R;
import com.zentetec.solution.facts.Utility.Utility;
import com.zentetec.solution.facts.adapter.Adapter_Notification;
import com.zentetec.solution.facts.model.Notification;
import com.zentetec.solution.facts.preferences.AppPrefs;
import com.victor.loading.rotate.RotateLoading;
import com.wallet.drinkwater.asynchttpclientlibrary.healper.DataUrls;
import com.wallet.drinkwater.asynchttpclientlibrary.healper.utils.APIResponse;

import cz.msebera.android.httpclient.Header;

import eu.amirs.JSON;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the circle-refresh layout's listener so that a swipe calls onRefresh. Nearly all
 * state is static, so the views, ad flags and list belong to the class, and each newly created
 * view overwrites what an earlier one stored.
 */
public class NotificationFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    @SuppressLint("StaticFieldLeak")
    public static LinearLayout linearNoData;
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout linearProgress;
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout linearMain,
            Googlebanner_containerTop, Googlebanner_containerBottom,
            FBbanner_containerTop, FBbanner_containerBottom,
            linearTopTransparent, linearBottomTransparent;
    @SuppressLint("StaticFieldLeak")
    public static com.google.android.gms.ads.AdView Googlebanner_adViewTop, Googlebanner_adViewBottom;
    @SuppressLint("StaticFieldLeak")
    public static FrameLayout linearTopAds, linearBottomAds;
    AppPrefs prefs;
    DataUrls dataUrls;
    public static Resources resource;
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    public static Typeface font_regular, font_bold, font_semibold, font_light;
    @SuppressLint("StaticFieldLeak")
    public static com.facebook.ads.AdView FBbanner_adViewTop, FBbanner_adViewBottom;
    /**
     * Screen size from newInstance, passed unchanged to Adapter_Notification.
     */
    public static int width, height;
    public static AdRequest adRequest;
    /**
     * True once either network's top banner has loaded; setFacebookBanner and setGoogleBanner then
     * make no further top requests.
     */
    public static boolean isTopBannerShown = false;
    public static boolean isBottomBannerShown = false;
    /**
     * True once the Facebook top banner has loaded; Google's onAdLoaded reads it and keeps the
     * Facebook banner on screen instead of its own.
     */
    public static boolean isFBTopAdsShow = false;
    public static boolean isFBBottomAdsShow = false;
    ListView listView;
    RotateLoading loadingView;
    @SuppressLint("StaticFieldLeak")
    public static Adapter_Notification adapterNotification;
    @SuppressLint("StaticFieldLeak")
    public static SwipeRefreshLayout swipeRefreshLayout;
    TextView txtNoDataFound;
    String logTag = "NotificationFragment";
    /**
     * The adapter holds this same list object, so clear, add and sort on it followed by
     * notifyDataSetChanged update the ListView.
     */
    public static ArrayList<Notification> arrayListNotification;

    /**
     * Set on the transparent ad strips; giving a view a click listener makes it clickable, so taps
     * on a strip end there and do nothing.
     */
    View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    /**
     * Every argument is stored in a static field shared by all instances, and setView reads width,
     * height and the fonts. This must run before the fragment's view is created. If context is
     * left null or is another activity, onCreateView takes the host activity.
     */
    public static Fragment newInstance(Context nContext, Resources nResource, int screenWidth, int screenHeight, Typeface fontRegular, Typeface fontBold, Typeface fontSemibold, Typeface fontLight) {

        context = nContext;
        resource = nResource;
        width = screenWidth;
        height = screenHeight;
        font_regular = fontRegular;
        font_bold = fontBold;
        font_semibold = fontSemibold;
        font_light = fontLight;
        return new NotificationFragment();
    }

    /**
     * Orders oldest first by getNotificationDate; Collections.sort is stable, so equal dates keep
     * their order, and each caller reverses the result to get newest first.
     */
    public static void sortArrayList(ArrayList<Notification> arrayListNotification) {
        Collections.sort(arrayListNotification, new Comparator<Notification>() {
            @Override
            public final int compare(Notification ds1, Notification ds2) {
                return ds1.getNotificationDate().compareTo(ds2.getNotificationDate());
            }
        });
    }

    /**
     * Reads the static list and views, so it may only run after setView has assigned them. With an
     * empty list the refresh layout is hidden, so no swipe is possible from the empty view.
     */
    public static void setLayout() {
        if (arrayListNotification.size() > 0) {
            linearNoData.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            linearNoData.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Both dates pass through the same dateFormat pattern, so only what that pattern keeps is
     * compared; true only when today is strictly after strDate, and equal values give false.
     */
    private Boolean compareDate(String strDate){

        String currentDateString = getDate();
        Date expireDate = Utility.toDateConvert(strDate, context.getResources().getString(R.string.dateFormat));
        Date currentDate = Utility.toDateConvert(currentDateString, context.getResources().getString(R.string.dateFormat));

        return currentDate.after(expireDate) ? true : false;
    }

    /**
     * Takes the text of Date.toString for now, reads it with the localDateFormate pattern and
     * writes it back in the dateFormat pattern.
     */
    private String getDate(){

        return Utility.getDateFormat(Calendar.getInstance().getTime().toString(),
                context.getResources().getString(R.string.localDateFormate),
                context.getResources().getString(R.string.dateFormat));
    }

    /**
     * AppPrefs and DataUrls need the context, so onCreateView assigns it first. The flags are
     * static and outlive an earlier view; without this reset a banner shown there would block
     * every load for the new view.
     */
    private void initialization() {

        prefs = new AppPrefs(context);
        dataUrls = new DataUrls(context);

        isTopBannerShown = false;
        isBottomBannerShown = false;
        isFBTopAdsShow = false;
        isFBBottomAdsShow = false;
    }

    private void setView(View rootView) {

        // The toolbar views are static fields of MainActivity, so that activity must already have
        // set them.
        MainActivity.txt_title.setText(context.getResources().getString(R.string.menuNotification));
        MainActivity.frame_back.setVisibility(View.GONE);
        MainActivity.frame_menu.setVisibility(View.VISIBLE);

        linearMain = rootView.findViewById(R.id.linearMain);

        linearTopAds = rootView.findViewById(R.id.linearTopAds);
        FBbanner_containerTop = rootView.findViewById(R.id.FBbanner_containerTop);
        // Every container starts hidden; only an ad listener's onAdLoaded makes one visible.
        FBbanner_containerTop.setVisibility(View.GONE);
        Googlebanner_containerTop = rootView.findViewById(R.id.Googlebanner_containerTop);
        Googlebanner_containerTop.setVisibility(View.GONE);
        linearTopTransparent = rootView.findViewById(R.id.linearTopTransparent);
        linearTopTransparent.setVisibility(View.GONE);
        linearTopTransparent.setOnClickListener(emptyClickListener);

        linearBottomAds = rootView.findViewById(R.id.linearBottomAds);
        FBbanner_containerBottom = rootView.findViewById(R.id.FBbanner_containerBottom);
        FBbanner_containerBottom.setVisibility(View.GONE);
        Googlebanner_containerBottom = rootView.findViewById(R.id.Googlebanner_containerBottom);
        Googlebanner_containerBottom.setVisibility(View.GONE);
        linearBottomTransparent = rootView.findViewById(R.id.linearBottomTransparent);
        linearBottomTransparent.setVisibility(View.GONE);
        linearBottomTransparent.setOnClickListener(emptyClickListener);

        linearProgress = rootView.findViewById(R.id.linearProgress);
        linearProgress.setVisibility(View.GONE);
        loadingView = rootView.findViewById(R.id.rotateLoading);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setPullPosition(Gravity.TOP);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Each new view gets a fresh list, which the adapter below is built on.
        arrayListNotification = new ArrayList<>();
        arrayListNotification.clear();

        listView = rootView.findViewById(R.id.listViewNotification);
        adapterNotification = new Adapter_Notification(context, width, height, arrayListNotification, font_regular, font_bold, font_semibold, font_light);
        listView.setAdapter(adapterNotification);

        linearNoData = rootView.findViewById(R.id.linearNoData);

        txtNoDataFound = rootView.findViewById(R.id.txtNoDataFound);
        txtNoDataFound.setTypeface(font_bold);

        // The Facebook banners are built with the ad unit ids stored in prefs and attached at
        // once; setBannerAds starts their loads.
        FBbanner_adViewTop = new com.facebook.ads.AdView(context, prefs.getKAdsFBTopBannerApp(), com.facebook.ads.AdSize.BANNER_320_50);
        FBbanner_containerTop.removeAllViews();
        FBbanner_containerTop.addView(FBbanner_adViewTop);
        FBbanner_adViewBottom = new com.facebook.ads.AdView(context, prefs.getKAdsFBBottomBannerApp(), com.facebook.ads.AdSize.BANNER_320_50);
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

        // Show cached notifications first, then refresh from the server
        if (! prefs.getNotificationData().equals("")) {

            // The TypeToken keeps the generic element type that Gson needs for
            // ArrayList<Notification>; the cached text is what the response handlers wrote with
            // gson.toJson.
            Gson gson          = new Gson();
            Type type = new TypeToken<ArrayList<Notification>>() { }.getType();
            ArrayList<Notification> notification_list = gson.fromJson(prefs.getNotificationData(), type);

            // Cached rows are shown before any network call, and setLayout swaps the empty view
            // for the list.
            arrayListNotification.addAll(notification_list);
            adapterNotification.notifyDataSetChanged();

            setLayout();
        }

        if (Utility.isNetworkAvailable(context)) {

            // Example: with 7 cached rows the request asks for startIndex 0 and totalItem 17,
            // covering what the cache shows plus ten more; getNotificationData then replaces the
            // list with the answer.
            String jsonRequest = toNotificationJSONConvert(Utility.commonJsonObject(context), 0, (arrayListNotification.size() + 10));
            Log.e(logTag, jsonRequest);

            // The spinner is shown only when nothing was cached, because cached rows are already
            // on screen.
            if (prefs.getNotificationData().equals("")) {
                Utility.openProgress(context, linearProgress, loadingView);
            }
            getNotificationData(jsonRequest);

        } else {
            // Offline, setLayout shows the cached list if there was one, otherwise the no-data
            // view.
            Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.NoNetwork), Toast.LENGTH_LONG).show();
            setLayout();
        }
    }

    /**
     * Does nothing when offline. A logged-in user (getIs_login() == 1) gets top and bottom
     * banners; anyone else gets only the bottom one, with both top containers hidden. Both
     * networks are asked at once, and the Google failure listeners call this method again.
     */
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

    /**
     * Skips any position already marked as showing a banner.
     */
    private void setFacebookBanner(Boolean top, Boolean bottom) {
        if (top && ! isTopBannerShown)
            setFacebookTopBanner();
        if (bottom && ! isBottomBannerShown)
            setFacebookBottomBanner();
    }

    private void setFacebookTopBanner() {
        // The listener is set before loadAd. Facebook's onAdLoaded always hides the Google
        // container, so a Facebook banner replaces a Google banner that loaded first.
        FBbanner_adViewTop.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                isFBTopAdsShow = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                FBbanner_containerTop.setVisibility(View.VISIBLE);
                Googlebanner_containerTop.setVisibility(View.GONE);
                isTopBannerShown = true;
                isFBTopAdsShow = true;
                // After a Google failure, FBbanner_adViewTop may be a new AdView that is not yet
                // in the container, so removeAllViews and addView put the current one there.
                FBbanner_containerTop.removeAllViews();
                FBbanner_containerTop.addView(FBbanner_adViewTop);
                linearTopTransparent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Loads only while the container is hidden and the view is not activated, and never when
        // the stored ad unit id is empty.
        if (FBbanner_containerTop.getVisibility() != View.VISIBLE && ! FBbanner_adViewTop.isActivated() && ! prefs.getKAdsFBTopBannerApp().equals(""))
            FBbanner_adViewTop.loadAd();
    }

    private void setFacebookBottomBanner() {
        // Same scheme as the top banner, using the bottom flags and containers.
        FBbanner_adViewBottom.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                isFBBottomAdsShow = false;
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
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        if (FBbanner_containerBottom.getVisibility() != View.VISIBLE && ! FBbanner_adViewBottom.isActivated() && ! prefs.getKAdsFBBottomBannerApp().equals(""))
            FBbanner_adViewBottom.loadAd();
    }

    private void setGoogleBanner(Boolean top, Boolean bottom) {
        // A new AdRequest is built for every pass and shared by both Google loads.
        adRequest = new AdRequest.Builder().build();

        if (top && ! isTopBannerShown)
            setGoogleTopBanner();
        if (bottom && ! isBottomBannerShown)
            setGoogleBottomBanner();
    }

    private void setGoogleTopBanner() {
        // Google's listener defers to Facebook: its banner is shown only when no Facebook banner
        // has loaded at that position.
        Googlebanner_adViewTop.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Facebook has already loaded, so the Facebook container stays visible and
                // isTopBannerShown keeps the value Facebook gave it.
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
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int error) {
                super.onAdFailedToLoad(error);
                // Both top views are replaced, and the old Google one is destroyed first. Neither
                // new view is in a container until its own onAdLoaded adds it. setBannerAds then
                // requests every position still not shown, so each failure starts another pass
                // while the device is online.
                FBbanner_adViewTop = new com.facebook.ads.AdView(context, prefs.getKAdsFBTopBannerApp(), com.facebook.ads.AdSize.BANNER_320_50);
                Googlebanner_adViewTop.destroy();
                Googlebanner_adViewTop = new com.google.android.gms.ads.AdView(context);
                Googlebanner_adViewTop.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                Googlebanner_adViewTop.setAdUnitId(prefs.getKAdsGoogleTopBannerApp());

                setBannerAds();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        // Loads when the Google container is hidden or no Facebook banner is showing, and only if
        // the view is not activated and the ad unit id is not empty.
        if ((Googlebanner_containerTop.getVisibility() != View.VISIBLE || ! isFBTopAdsShow) && ! Googlebanner_adViewTop.isActivated() && ! prefs.getKAdsGoogleTopBannerApp().equals(""))
            Googlebanner_adViewTop.loadAd(adRequest);
    }

    private void setGoogleBottomBanner() {
        // Same scheme as the Google top banner, using the bottom flags and containers.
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
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int error) {
                super.onAdFailedToLoad(error);
                // Same replacement and retry as the top failure handler, for the bottom views.
                FBbanner_adViewBottom = new com.facebook.ads.AdView(context, prefs.getKAdsFBBottomBannerApp(), com.facebook.ads.AdSize.BANNER_320_50);
                Googlebanner_adViewBottom.destroy();
                Googlebanner_adViewBottom = new com.google.android.gms.ads.AdView(context);
                Googlebanner_adViewBottom.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                Googlebanner_adViewBottom.setAdUnitId(prefs.getKAdsGoogleBottomBannerApp());

                setBannerAds();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        if ((Googlebanner_containerBottom.getVisibility() != View.VISIBLE || ! isFBBottomAdsShow) && ! Googlebanner_adViewBottom.isActivated() && ! prefs.getKAdsGoogleBottomBannerApp().equals(""))
            Googlebanner_adViewBottom.loadAd(adRequest);
    }

    /**
     * Used for the first load after the view is created; the answer replaces the list rather than
     * adding to it. A new DataUrls is built so that the stored access token goes with the request.
     */
    public void getNotificationData(String jsonRequest) {

        dataUrls = new DataUrls(context, prefs.getAccessToken());

        dataUrls.getNotification(context, jsonRequest, new APIResponse() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Every exit path closes the spinner, stops the swipe indicator and calls
                // setLayout, so the screen never stays in a loading state.
                Utility.closeProgress(context, linearProgress, loadingView);
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(context.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                Log.e(logTag, "onFailure -> " + error.getMessage());
                setLayout();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    // A decoding failure here goes to the outer catch, since it happens before the
                    // inner try.
                    String MyResponse = new String(response, "UTF-8");
                    Log.e(logTag, MyResponse);
                    try {
                        JSON json = new JSON(MyResponse);

                        boolean status = json.key("status").booleanValue();
                        json.key("code").intValue();
                        String message = json.key("message").stringValue();

                        // A false status leaves the list and the cache untouched and only shows
                        // the server's message.
                        if (status) {
                            JSON json_notification = new JSON(json.key("data"));
                            // The list is cleared only after a successful status, so a failed
                            // request keeps the cached rows on screen.
                            arrayListNotification.clear();
                            for (int i = 0; i < json_notification.count(); i++) {
                                JSON json_object = json_notification.index(i);

                                // Server dates are UTC; convert to the local time zone
                                String utcDate = json_object.key("I_DATE").stringValue().substring(0, 19);
                                SimpleDateFormat format = new SimpleDateFormat(resource.getString(R.string.serverDateFormat), Locale.ENGLISH);
                                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                                // Only the first 19 characters of I_DATE were kept above; a
                                // shorter value throws StringIndexOutOfBoundsException, which
                                // lands in the Throwable catch.
                                Date gmt = format.parse(utcDate);
                                // The same formatter is switched to the device zone before
                                // formatting, so the parsed instant is written in local time.
                                // Example: 08:15:00 UTC on a device at UTC+02:00 becomes 10:15:00.
                                format.setTimeZone(TimeZone.getDefault());

                                String notificationDate = format.format(gmt);

                                // The local text is rewritten in the dateTimeFormat pattern for
                                // display, then parsed back to the Date that sortArrayList
                                // compares.
                                String date = Utility.getDateFormat(notificationDate, resource.getString(R.string.serverDateFormat), resource.getString(R.string.dateTimeFormat));
                                Date notdate = Utility.toDateConvert(date, resource.getString(R.string.dateTimeFormat));
                                String msg = json_object.key("MESSAGE").stringValue();

                                arrayListNotification.add(new Notification("", msg, date, notdate));

                            }
                            // Example: dates Mon, Wed, Tue sort to Mon, Tue, Wed and reverse to
                            // Wed, Tue, Mon, newest first.
                            sortArrayList(arrayListNotification);
                            Collections.reverse(arrayListNotification);
                            adapterNotification.notifyDataSetChanged();

                            Gson gson          = new Gson();
                            String notificationData = gson.toJson(arrayListNotification);

                            // An empty answer clears the cache, so the next view shows the no-data
                            // screen instead of old rows.
                            if (arrayListNotification.size() > 0) {
                                prefs.setNotificationData(notificationData);
                            } else {
                                prefs.setNotificationData("");
                            }

                            Utility.closeProgress(context, linearProgress, loadingView);
                            swipeRefreshLayout.setRefreshing(false);
                            setLayout();
                        }
                        else {
                            Utility.closeProgress(context, linearProgress, loadingView);
                            swipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            Log.e(logTag, "Else -> " + message);
                            setLayout();
                        }
                    } catch (Throwable error) {
                        // The list may already be cleared and partly refilled when an item fails,
                        // so the adapter is told to match it.
                        adapterNotification.notifyDataSetChanged();
                        Utility.closeProgress(context, linearProgress, loadingView);
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(context.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                        Log.e(logTag, "Throwable -> " + error.getMessage());
                        setLayout();
                    }
                } catch (Exception ex) {
                    // Reached only by exceptions outside the inner try, such as decoding the
                    // response bytes.
                    Utility.closeProgress(context, linearProgress, loadingView);
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(context.getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                    Log.e(logTag, "Exception -> " + ex.getMessage());
                    setLayout();
                }
            }
        });
    }

    /**
     * Used by onRefresh. The answer is added to the current list without clearing it, and the
     * merged list is sorted again, so newer rows from the server go to the top.
     */
    public void getRefreshNotificationData(String jsonRequest) {

        dataUrls = new DataUrls(context, prefs.getAccessToken());

        dataUrls.getNotification(context, jsonRequest, new APIResponse() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Utility.closeProgress(context, linearProgress, loadingView);
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(context.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                Log.e(logTag, "onFailure -> " + error.getMessage());
                setLayout();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    String MyResponse = new String(response, "UTF-8");
                    Log.e(logTag, MyResponse);
                    try {
                        JSON json = new JSON(MyResponse);

                        boolean status = json.key("status").booleanValue();
                        json.key("code").intValue();
                        String message = json.key("message").stringValue();

                        if (status) {
                            JSON json_notification = new JSON(json.key("data"));

                            for (int i = 0; i < json_notification.count(); i++) {
                                JSON json_object = json_notification.index(i);

                                // Server dates are UTC; convert to the local time zone
                                String utcDate = json_object.key("I_DATE").stringValue().substring(0, 19);
                                SimpleDateFormat format = new SimpleDateFormat(resource.getString(R.string.serverDateFormat), Locale.ENGLISH);
                                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                                Date gmt = format.parse(utcDate);
                                format.setTimeZone(TimeZone.getDefault());

                                String notificationDate = format.format(gmt);

                                String date = Utility.getDateFormat(notificationDate, resource.getString(R.string.serverDateFormat), resource.getString(R.string.dateTimeFormat));
                                Date notdate = Utility.toDateConvert(date, resource.getString(R.string.dateTimeFormat));
                                String msg = json_object.key("MESSAGE").stringValue();

                                arrayListNotification.add(new Notification("", msg, date, notdate));

                            }
                            sortArrayList(arrayListNotification);
                            Collections.reverse(arrayListNotification);
                            adapterNotification.notifyDataSetChanged();

                            Gson gson          = new Gson();
                            String notificationData = gson.toJson(arrayListNotification);

                            // Unlike the first load, an empty list here leaves the earlier cache
                            // as it was.
                            if (arrayListNotification.size() > 0) {
                                prefs.setNotificationData(notificationData);
                                Log.e(logTag, "setNotificationData: " + prefs.getNotificationData());
                            }
                            Utility.closeProgress(context, linearProgress, loadingView);
                            swipeRefreshLayout.setRefreshing(false);
                            setLayout();
                        } else {
                            Utility.closeProgress(context, linearProgress, loadingView);
                            swipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            Log.e(logTag, "Else -> " + message);
                            setLayout();
                        }
                    } catch (Throwable error) {
                        adapterNotification.notifyDataSetChanged();
                        Utility.closeProgress(context, linearProgress, loadingView);
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(context.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                        Log.e(logTag, "Throwable -> " + error.getMessage());
                        setLayout();
                    }
                } catch (Exception ex) {
                    Utility.closeProgress(context, linearProgress, loadingView);
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(context.getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                    Log.e(logTag, "Exception -> " + ex.getMessage());
                    setLayout();
                }
            }
        });
    }

    /**
     * With a null base object it builds one with SKU, ANDROID_ID, IP address, OS type and email;
     * otherwise it adds email and paging to the object it was given, changing that object.
     * Example: startIndex 0 and totalItem 17 add "startIndex":0 and "totalItem":17.
     */
    public String toNotificationJSONConvert(JSONObject jsonObject, int startIndex, int totalItem) {
        String json = "";
        try {
            if (jsonObject == null) {

                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                JSONObject object = new JSONObject();
                object.put("skuName", prefs.getSkuName());
                object.put("deviceId", androidId);
                object.put("publicIP", prefs.getIpAddress());
                object.put("osType", "ANDROID");
                object.put("emailId", prefs.getEmailId());
                object.put("startIndex", startIndex);
                object.put("totalItem", totalItem);

                json = object.toString();
            }
            else {
                jsonObject.put("emailId", prefs.getEmailId());
                jsonObject.put("startIndex", startIndex);
                jsonObject.put("totalItem", totalItem);

                json = jsonObject.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSONException the result is an empty string, and callers send whatever string
            // comes back.
            json = "";
        }
        return json;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_notification, container, false);

        // The host activity stands in when newInstance set no context in this process, or set one
        // that a recreated activity has since replaced; resource comes from it too.
        if (context != getActivity()) {
            context = getActivity();
            resource = getResources();
        }

        // initialization must come first: setView reads prefs, which initialization creates from
        // the context set just above.
        initialization();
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

    @Override
    public void onRefresh() {

        if (Utility.isNetworkAvailable(context)) {
            // Example: with 17 rows shown the request asks for startIndex 17 and totalItem 10, the
            // next ten after those already loaded.
            String jsonRequest = toNotificationJSONConvert(Utility.commonJsonObject(context), arrayListNotification.size(), 10);
            Log.e(logTag, jsonRequest);

            getRefreshNotificationData(jsonRequest);

        } else {
            // No request is made, so no response callback will stop the indicator; it is stopped
            // here.
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.NoNetwork), Toast.LENGTH_LONG).show();
        }
    }
}
