/*
 * Shows a list of downloaded apps fetched from a server, with Facebook and Google banner slots
 * above and below it. onCreateView resets the shared banner flags, then setView binds the layout,
 * builds fresh ad views, asks setBannerAds for banners and, when online, sends a JSON request
 * through getDownData, whose callback refills the adapter's list and switches between the list and
 * the no-data layout. Nearly all state is static, so every instance shares context, fonts, sizes,
 * ad views and the shown flags. In each slot a loaded Facebook banner wins over Google, and a
 * failed Google load rebuilds the views and runs setBannerAds again.
 */
package com.zentetec.solution.facts.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.zentetec.solution.facts.MainActivity;
import com.zentetec.solution.facts.R;
import com.zentetec.solution.facts.Utility.Utility;
import com.zentetec.solution.facts.adapter.Adapter_Down;
import com.zentetec.solution.facts.model.DownApp;
import com.zentetec.solution.facts.preferences.AppPrefs;
import com.victor.loading.rotate.RotateLoading;
import com.wallet.drinkwater.asynchttpclientlibrary.healper.DataUrls;
import com.wallet.drinkwater.asynchttpclientlibrary.healper.utils.APIResponse;

import cz.msebera.android.httpclient.Header;

import eu.amirs.JSON;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DownAppFragment extends Fragment {
    /**
     * Static and shared by all instances: newInstance fills these, and onCreateView replaces
     * context and resource when they differ from the host activity.
     */
    public static Context context;
    public static Resources resource;
    public static Typeface font_semibold, font_light, font_bold, font_regular;
    public static int width, height;
    /**
     * Built in initialization; it supplies the ad unit IDs, the login flag, the access token and
     * the email used by the request.
     */
    AppPrefs appPrefs;
    DataUrls dataUrls;
    LinearLayout downLayout, progressLayout, noDataLayout;
    TextView noDataText;
    RotateLoading loadingView;
    ListView listView;
    /**
     * This same list object is handed to the adapter in setView, so getDownData clears and refills
     * it in place and then notifies the adapter; assigning a new list here would leave the adapter
     * showing the old one.
     */
    ArrayList<DownApp> downApps;
    Adapter_Down adapter;
    String logTag = "DownAppFragment";

    //--------------View-------------
    public static FrameLayout linearTopAds, linearBottomAds;
    public static LinearLayout linearTopTransparent, linearBottomTransparent;
    public static LinearLayout FBbanner_containerTop, FBbanner_containerBottom;
    public static LinearLayout Googlebanner_containerTop, Googlebanner_containerBottom;
    public static AdView FBbanner_adViewTop, FBbanner_adViewBottom;
    public static com.google.android.gms.ads.AdView Googlebanner_adViewTop, Googlebanner_adViewBottom;
    /**
     * Set true once either network's banner has loaded in that slot; setFacebookBanner and
     * setGoogleBanner then skip the slot, so it is not requested again until initialization resets
     * it.
     */
    public static boolean isTopBannerShown = false;
    public static boolean isBottomBannerShown = false;
    /**
     * True only after a Facebook banner loaded in that slot; Google's onAdLoaded reads it to keep
     * the Facebook container visible instead of its own.
     */
    public static boolean isFBTopAdsShow = false, isFBBottomAdsShow = false;
    /**
     * Rebuilt by both setView and setGoogleBanner, so each Google load uses the most recent
     * request object.
     */
    public static AdRequest adRequest;
    // Consumes clicks on the transparent overlays of the ad areas
    View.OnClickListener blockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    /* ------------------ Date Compare Function ------------------ */
    private Boolean compareDate(String oldDate) {
        // Both dates go through the same dateFormat pattern, and the result is true only when
        // today's value is strictly after oldDate; equal converted values give false.
        String newDate = getDate();
        Date convOldDate = Utility.toDateConvert(oldDate, context.getResources().getString(R.string.dateFormat));
        Date convNewDate = Utility.toDateConvert(newDate, context.getResources().getString(R.string.dateFormat));
        if (convNewDate.after(convOldDate))
            return true;
        else
            return false;
    }

    private String getDate() {
        // Calendar's Date.toString() output is read with the localDateFormate pattern and written
        // back out in dateFormat.
        return Utility.getDateFormat(Calendar.getInstance().getTime().toString(), context.getResources().getString(R.string.localDateFormate), context.getResources().getString(R.string.dateFormat));
    }

    /**
     * Must run before setView, which reads appPrefs; resetting the static flags lets a new view
     * request banners even if an earlier view had already shown them.
     */
    private void initialization() {
        appPrefs = new AppPrefs(context);
        isTopBannerShown = false;
        isBottomBannerShown = false;
        isFBTopAdsShow = false;
        isFBBottomAdsShow = false;
    }

    /**
     * Everything is stored in static fields that all instances share. A fragment the system
     * recreates without this call keeps the previous values, and context and resource come from
     * the host activity in onCreateView.
     */
    public static Fragment newInstance(Context ctx, Resources res, int w, int h, Typeface regular, Typeface bold, Typeface semibold, Typeface light) {
        context = ctx;
        resource = res;
        width = w;
        height = h;
        font_regular = regular;
        font_bold = bold;
        font_semibold = semibold;
        font_light = light;
        return new DownAppFragment();
    }

    /* ------------------ Facebook Banner Ads Functions ------------------ */
    private void setFacebookBanner(Boolean isTop, Boolean isBottom) {
        // Set Top Facebook Ads
        if (isTop && !isTopBannerShown) {
            // Both slots are requested in one call when asked for, but a slot already marked shown
            // is skipped.
            setFacebookTopBanner();
        }
        // Set Bottom Facebook Ads
        if (isBottom && !isBottomBannerShown) {
            setFacebookBottomBanner();
        }
    }

    /**
     * Registers the listener first, then loads. On load the Facebook view is put into its
     * container, the Google container is hidden, both bottom flags are set and the overlay is
     * revealed. An error only clears isFBBottomAdsShow, so the Google path can still fill the
     * slot.
     */
    private void setFacebookBottomBanner() {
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
                // Clearing the container first matters because setView already added this view;
                // adding a view that still has a parent throws IllegalStateException.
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
        // The load is skipped while the container is already visible, while the view is activated,
        // or when the stored Facebook bottom unit ID is empty.
        if (FBbanner_containerBottom.getVisibility() != View.VISIBLE && !FBbanner_adViewBottom.isActivated() && !appPrefs.getKAdsFBBottomBannerApp().equals(""))
            FBbanner_adViewBottom.loadAd();
    }

    /**
     * Same flow as setFacebookBottomBanner, using the top views, flags and unit ID.
     */
    private void setFacebookTopBanner() {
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
        if (FBbanner_containerTop.getVisibility() != View.VISIBLE && !FBbanner_adViewTop.isActivated() && !appPrefs.getKAdsFBTopBannerApp().equals(""))
            FBbanner_adViewTop.loadAd();
    }

    /* ------------------ Google Banner Ads Functions ------------------ */
    private void setGoogleBanner(Boolean isTop, Boolean isBottom) {
        //set Ad Request
        adRequest = new AdRequest.Builder().build();
        // Set Top Google Ads
        if (isTop && !isTopBannerShown) {
            // setBannerAds calls the Facebook method before this one, so both networks load a slot
            // at the same time. If Google loads first it shows until Facebook loads and replaces
            // it; if Facebook loads first, Google's onAdLoaded keeps Facebook showing.
            setGoogleTopBanner();
        }
        // Set Bottom google Ads
        if (isBottom && !isBottomBannerShown) {
            setGoogleBottomBanner();
        }
    }

    /**
     * Registers the Google listener for the bottom slot and then loads with the shared adRequest.
     * Facebook stays preferred, and a failure rebuilds the views and starts the whole banner setup
     * again.
     */
    private void setGoogleBottomBanner() {
        Googlebanner_adViewBottom.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // If the Google ad fails, recreate the ad views and set the banners again
                FBbanner_adViewBottom = new AdView(context, appPrefs.getKAdsFBBottomBannerApp(), AdSize.BANNER_320_50);
                // The failed Google view is destroyed before a fresh one with the same size and
                // unit ID takes its place. That one is added to the container only in onAdLoaded.
                Googlebanner_adViewBottom.destroy();
                Googlebanner_adViewBottom = new com.google.android.gms.ads.AdView(context);
                Googlebanner_adViewBottom.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                Googlebanner_adViewBottom.setAdUnitId(appPrefs.getKAdsGoogleBottomBannerApp());
                // Each failure starts another round. Requests stop only when the network check in
                // setBannerAds fails or the slot has been marked shown.
                setBannerAds();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A Facebook banner already loaded here keeps its container in front, and the
                // Google view is left unattached.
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
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        // Loading needs a view that is not activated and a non-empty Google bottom unit ID, plus
        // either a hidden Google container or no Facebook banner shown in this slot.
        if ((Googlebanner_containerBottom.getVisibility() != View.VISIBLE || !isFBBottomAdsShow) && !Googlebanner_adViewBottom.isActivated() && !appPrefs.getKAdsGoogleBottomBannerApp().equals(""))
            Googlebanner_adViewBottom.loadAd(adRequest);
    }

    /**
     * Same flow as setGoogleBottomBanner, using the top views, flags and unit ID.
     */
    private void setGoogleTopBanner() {
        Googlebanner_adViewTop.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // If the Google ad fails, recreate the ad views and set the banners again
                FBbanner_adViewTop = new AdView(context, appPrefs.getKAdsFBTopBannerApp(), AdSize.BANNER_320_50);
                Googlebanner_adViewTop.destroy();
                Googlebanner_adViewTop = new com.google.android.gms.ads.AdView(context);
                Googlebanner_adViewTop.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                Googlebanner_adViewTop.setAdUnitId(appPrefs.getKAdsGoogleTopBannerApp());
                setBannerAds();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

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
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        if ((Googlebanner_containerTop.getVisibility() != View.VISIBLE || !isFBTopAdsShow) && !Googlebanner_adViewTop.isActivated() && !appPrefs.getKAdsGoogleTopBannerApp().equals(""))
            Googlebanner_adViewTop.loadAd(adRequest);
    }

    /* ------------------ Set Data Layout ------------------ */
    private void setLayout() {
        // Called after every outcome of the request and when offline; an empty list, including one
        // left empty by an error, shows the no-data layout.
        if (downApps.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
            downLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            downLayout.setVisibility(View.GONE);
        }
    }

    /* ------------------ Set Down Values------------------ */
    private void setView(View view) {
        // Updates the host activity's shared header: sets the title, hides the back control and
        // shows the menu.
        MainActivity.txt_title.setText(context.getResources().getString(R.string.menuDownloadApp));
        MainActivity.frame_back.setVisibility(View.GONE);
        MainActivity.frame_menu.setVisibility(View.VISIBLE);

        linearTopAds = view.findViewById(R.id.linearTopAds);
        FBbanner_containerTop = view.findViewById(R.id.FBbanner_containerTop);
        // All ad containers and overlays start hidden; only the onAdLoaded callbacks make them
        // visible.
        FBbanner_containerTop.setVisibility(View.GONE);
        Googlebanner_containerTop = view.findViewById(R.id.Googlebanner_containerTop);
        Googlebanner_containerTop.setVisibility(View.GONE);
        linearTopTransparent = view.findViewById(R.id.linearTopTransparent);
        linearTopTransparent.setVisibility(View.GONE);
        linearTopTransparent.setOnClickListener(blockClickListener);

        linearBottomAds = view.findViewById(R.id.linearBottomAds);
        FBbanner_containerBottom = view.findViewById(R.id.FBbanner_containerBottom);
        FBbanner_containerBottom.setVisibility(View.GONE);
        Googlebanner_containerBottom = view.findViewById(R.id.Googlebanner_containerBottom);
        Googlebanner_containerBottom.setVisibility(View.GONE);
        linearBottomTransparent = view.findViewById(R.id.linearBottomTransparent);
        linearBottomTransparent.setVisibility(View.GONE);
        linearBottomTransparent.setOnClickListener(blockClickListener);

        progressLayout = view.findViewById(R.id.linearProgress);
        // Stays hidden until Utility.openProgress runs for a network request.
        progressLayout.setVisibility(View.GONE);
        loadingView = view.findViewById(R.id.rotateLoading);

        noDataLayout = view.findViewById(R.id.linearNoData);
        noDataText = view.findViewById(R.id.txtNoDataFound);
        noDataText.setTypeface(font_bold);

        downLayout = view.findViewById(R.id.linearDown);
        // Each new view gets a new list and adapter, so entries from an earlier view are not
        // carried over.
        downApps = new ArrayList<>();
        downApps.clear();
        listView = view.findViewById(R.id.listViewDownApp);
        adapter = new Adapter_Down(context, width, height, downApps, font_regular, font_bold, font_semibold, font_light);
        listView.setAdapter(adapter);

        // To set Facebook Ads
        FBbanner_adViewTop = new AdView(context, appPrefs.getKAdsFBTopBannerApp(), AdSize.BANNER_320_50);
        FBbanner_containerTop.removeAllViews();
        FBbanner_containerTop.addView(FBbanner_adViewTop);
        FBbanner_adViewBottom = new AdView(context, appPrefs.getKAdsFBBottomBannerApp(), AdSize.BANNER_320_50);
        FBbanner_containerBottom.removeAllViews();
        FBbanner_containerBottom.addView(FBbanner_adViewBottom);

        // To set Google Ads
        Googlebanner_adViewTop = new com.google.android.gms.ads.AdView(context);
        Googlebanner_adViewTop.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        Googlebanner_adViewTop.setAdUnitId(appPrefs.getKAdsGoogleTopBannerApp());
        Googlebanner_containerTop.removeAllViews();
        Googlebanner_containerTop.addView(Googlebanner_adViewTop);

        Googlebanner_adViewBottom = new com.google.android.gms.ads.AdView(context);
        Googlebanner_adViewBottom.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        Googlebanner_adViewBottom.setAdUnitId(appPrefs.getKAdsGoogleBottomBannerApp());
        Googlebanner_containerBottom.removeAllViews();
        Googlebanner_containerBottom.addView(Googlebanner_adViewBottom);
        adRequest = new AdRequest.Builder().build();

        // Top banner only when logged in, bottom banner always
        setBannerAds();

        // Offline, no request is sent: a toast is shown and setLayout shows the no-data layout
        // because the list is still empty.
        if (Utility.isNetworkAvailable(context)) {
            Utility.openProgress(context, progressLayout, loadingView);
            String requestJson = toDownJSONConvert(Utility.commonJsonObject(context));
            Log.e(logTag, requestJson);
            getDownData(requestJson);
        } else {
            Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.NoNetwork), Toast.LENGTH_LONG).show();
            setLayout();
        }
    }

    /* ------------------ Get Down App Values from API ------------------ */
    public void getDownData(String requestJson) {
        // A new DataUrls is built for each call with the current access token from preferences.
        dataUrls = new DataUrls(context, appPrefs.getAccessToken());
        dataUrls.getDown(context, requestJson, new APIResponse() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the list is left as it was, and the progress view is closed before
                // the layout is switched.
                Utility.closeProgress(context, progressLayout, loadingView);
                Toast.makeText(context.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                Log.e(logTag, "onFailure -> " + error.getMessage());
                setLayout();
            }

            @Override
            public void onSuccess(int statusCode, Header[] apiHeaders, byte[] responseBody) {
                try {
                    // Decoding failures land in the outer catch. Anything thrown while reading the
                    // JSON lands in the inner Throwable catch.
                    String response = new String(responseBody, "UTF-8");
                    Log.e(logTag, response);
                    try {
                        JSON json = new JSON(response);
                        // Only status decides the branch; code is read and its value discarded,
                        // and message is used only when status is false.
                        boolean status = json.key("status").booleanValue();
                        json.key("code").intValue();
                        String message = json.key("message").stringValue();
                        if (status) {
                            JSON jsonData = new JSON(json.key("data"));
                            JSON jsonDownApp = new JSON(jsonData.key("DOWNLOAD_APP"));
                            // Cleared before filling, so a repeated call replaces the entries
                            // instead of appending duplicates.
                            downApps.clear();
                            for (int i = 0; i < jsonDownApp.count(); i++) {
                                JSON jsonDown = jsonDownApp.index(i);
                                String tempDate = jsonDown.key("DOWNLOAD_DATE").stringValue();
                                // Only the first 19 characters are kept for parsing with
                                // serverDateFormat. A shorter string throws, and the inner catch
                                // ends the loop. Entries added before that stay in the list, and
                                // the catch notifies the adapter of them.
                                tempDate = tempDate.substring(0, 19);
                                // The string is parsed as UTC and formatted again with the same
                                // pattern in the device zone. If the pattern carries the time of
                                // day, 10:00 UTC on a device at UTC+2 becomes 12:00. It is then
                                // rewritten in dateTimeFormat.
                                SimpleDateFormat sdf = new SimpleDateFormat(resource.getString(R.string.serverDateFormat), Locale.ENGLISH);
                                // From UTC
                                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                                Date date = sdf.parse(tempDate);
                                // To LOCAL TIME
                                sdf.setTimeZone(TimeZone.getDefault());
                                String appDate = sdf.format(date);
                                appDate = Utility.getDateFormat(appDate, resource.getString(R.string.serverDateFormat), resource.getString(R.string.dateTimeFormat));
                                String appName = jsonDown.key("APP_NAME").stringValue();
                                String appPkg = jsonDown.key("PACKAGENAME").stringValue();
                                downApps.add(new DownApp(appName, appPkg, appDate));
                            }
                            // The adapter is notified once after the loop; setLayout then shows
                            // the list if at least one entry was added.
                            adapter.notifyDataSetChanged();
                            Utility.closeProgress(context, progressLayout, loadingView);
                            setLayout();
                        } else {
                            Utility.closeProgress(context, progressLayout, loadingView);
                            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            Log.e(logTag, "Else -> " + message);
                            setLayout();
                        }
                    } catch (Throwable e) {
                        // A failure partway through the loop keeps the entries added so far;
                        // notifying here lets them show before setLayout picks the list or the
                        // no-data layout.
                        adapter.notifyDataSetChanged();
                        Utility.closeProgress(context, progressLayout, loadingView);
                        Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        Log.e(logTag, "Throwable -> " + e.getMessage());
                        setLayout();
                    }
                } catch (Exception e) {
                    Utility.closeProgress(context, progressLayout, loadingView);
                    Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    Log.e(logTag, "Exception -> " + e.getMessage());
                    setLayout();
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_downapp, container, false);
        // The host activity stands in when newInstance set no context in this process, or set one
        // that a recreated activity has since replaced; resource comes from it too.
        if (context != getActivity()) {
            context = getActivity();
            resource = getResources();
        }
        // initialization has to come before setView, because setView creates ad views from
        // appPrefs and setBannerAds reads the flags reset here.
        initialization();
        setView(view);
        return view;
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

    /* ------------------ Set Banner Ads Function ------------------ */
    public void setBannerAds() {
        // Only when network is available
        if (Utility.isNetworkAvailable(context)) {
            // Only a login value of exactly 1 gets both slots. Any other value hides the top
            // containers and requests only the bottom slot. Offline, nothing changes.
            if (appPrefs.getIs_login() == 1) {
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
     * A null commonObject gives a fresh object with device, IP, SKU and email fields. Otherwise
     * emailId is put into the passed object itself and it is serialised.
     */
    public String toDownJSONConvert(JSONObject commonObject) {
        // A null commonObject yields a new object with fixed osType "ANDROID". Any JSONException
        // makes the method return an empty string, which setView still passes to getDownData.
        String result;
        try {
            if (commonObject == null) {
                // ANDROID_ID is read from Settings.Secure through the shared static context, so
                // context must be set before this runs.
                String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("skuName", appPrefs.getSkuName());
                jsonObject.put("deviceId", deviceId);
                jsonObject.put("publicIP", appPrefs.getIpAddress());
                jsonObject.put("osType", "ANDROID");
                jsonObject.put("emailId", appPrefs.getEmailId());
                result = jsonObject.toString();
            } else {
                commonObject.put("emailId", appPrefs.getEmailId());
                result = commonObject.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }
}
