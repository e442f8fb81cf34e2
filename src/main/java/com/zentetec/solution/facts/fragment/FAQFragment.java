/*
 * Shows a list of FAQ entries and the banner ads above and below it. The list first fills from
 * JSON cached in AppPrefs, then DataUrls requests a fresh copy from the server. The reply is
 * parsed into FAQQuestion objects, which replace the list and refresh the cache, and setLayout
 * switches between the list and a no-data panel. Each ad slot has a Facebook and a Google banner
 * held in static fields and shared flags, and a failed Google load rebuilds that slot's views and
 * calls setBannerAds again. newInstance must set the static sizes and fonts; onCreateView then
 * calls initialization before setView, and onDestroyView destroys the four ad views.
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zentetec.solution.facts.MainActivity;
import com.zentetec.solution.facts.R;
import com.zentetec.solution.facts.Utility.Utility;
import com.zentetec.solution.facts.adapter.Adapter_FAQ;
import com.zentetec.solution.facts.model.FAQQuestion;
import com.zentetec.solution.facts.preferences.AppPrefs;
import com.victor.loading.rotate.RotateLoading;
import com.wallet.drinkwater.asynchttpclientlibrary.healper.DataUrls;
import com.wallet.drinkwater.asynchttpclientlibrary.healper.utils.APIResponse;

import cz.msebera.android.httpclient.Header;

import eu.amirs.JSON;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FAQFragment extends Fragment {

    String logTag = "FAQFragment";
    /**
     * Created in initialization(), which onCreateView runs before setView(), because setView reads
     * ad unit IDs and the FAQ cache from it.
     */
    AppPrefs appPrefs;
    LinearLayout noDataLayout, faqLayout, progressLayout;
    ListView faqListView;
    TextView noDataText;
    /**
     * The adapter holds this same list, so it is cleared and refilled in place and then
     * notifyDataSetChanged is called; setLayout() reads its size.
     */
    ArrayList<FAQQuestion> faqList;
    Adapter_FAQ faqAdapter;
    RotateLoading rotateLoading;
    DataUrls dataUrls;
    /*Banner Ads*/
    public static FrameLayout linearTopAds, linearBottomAds;
    /**
     * These fields can be replaced by the Google failure listeners, so later calls, including
     * onDestroyView, act on whichever view the field holds at that moment.
     */
    public static com.google.android.gms.ads.AdView Googlebanner_adViewTop, Googlebanner_adViewBottom;
    public static AdView FBbanner_adViewTop, FBbanner_adViewBottom;
    public static LinearLayout FBbanner_containerTop, Googlebanner_containerTop, linearTopTransparent,
            FBbanner_containerBottom, Googlebanner_containerBottom, linearBottomTransparent;

    public static AdRequest adRequest;
    /**
     * The two *BannerShown flags stop further requests for a slot once a banner fills it. The
     * isFB* flags record that Facebook filled the slot, so a later Google load keeps the Facebook
     * container visible.
     */
    public static boolean isTopBannerShown = false, isBottomBannerShown = false,
            isFBTopAdsShow = false, isFBBottomAdsShow = false;
    public static Typeface font_regular, font_bold, font_semibold, font_light;
    /**
     * Static and set by newInstance(), so every instance sees the values from the most recent
     * call. onCreateView() takes the activity when context is null or another activity.
     */
    public static Context context;
    public static Resources resource;
    /**
     * Passed unchanged to Adapter_FAQ in setView().
     */
    public static int width, height;


    /**
     * Stores the arguments in static fields rather than in a Bundle, so they are shared by every
     * instance and are gone after the process restarts. Only context and resource are restored in
     * onCreateView.
     */
    public static Fragment newInstance(Context mContext, Resources mResource, int mWidth, int mHeight,
                                       Typeface fontRegular, Typeface fontBold, Typeface fontSemibold,
                                       Typeface fontLight) {

        context = mContext;
        resource = mResource;
        width = mWidth;
        height = mHeight;
        font_regular = fontRegular;
        font_bold = fontBold;
        font_semibold = fontSemibold;
        font_light = fontLight;

        return new FAQFragment();
    }

    /**
     * Parses both strings with the same R.string.dateFormat pattern and returns true only when now
     * is strictly later than mDate. Equal values give false, so a date stored at that pattern's
     * precision compares false for the rest of that unit.
     */
    private Boolean compareDate(String mDate) {
        String dateString = getDate();
        Boolean returnValue = false;

        Date startDate = Utility.toDateConvert(mDate, context.getResources()
                .getString(R.string.dateFormat));
        Date currentDate = Utility.toDateConvert(dateString, context.getResources()
                .getString(R.string.dateFormat));
        if (currentDate.after(startDate)) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * Date.toString() is parsed with R.string.localDateFormate and re-emitted in
     * R.string.dateFormat, so that resource must match the layout Date.toString() produces.
     */
    private String getDate() {
        Date currentTime = Calendar.getInstance().getTime();
        return Utility.getDateFormat(currentTime.toString(), context.getResources().getString(R.string.localDateFormate),
                context.getResources().getString(R.string.dateFormat));
    }

    /**
     * The ad flags are static, so they would otherwise carry over from a destroyed view and block
     * requests for the new view's empty slots.
     */
    private void initialization() {

        appPrefs = new AppPrefs(context);
        isTopBannerShown = false;
        isBottomBannerShown = false;
        isFBTopAdsShow = false;
        isFBBottomAdsShow = false;

    }

    /**
     * isTop gates the top slot and isBottom the bottom slot. A slot that already shows a banner is
     * not requested again.
     */
    private void setFacebookBanner(Boolean isTop, Boolean isBottom) {
        if (isTop) {
            if (!isTopBannerShown) {
                setFacebookTopBanner();
            }
        }
        if (isBottom) {
            if (!isBottomBannerShown) {
                setFacebookBottomBanner();
            }
        }
    }

    /**
     * The listener is installed before loadAd so the callback reaches it. On success the Google
     * container is hidden, the slot is marked shown and owned by Facebook, and the view is
     * re-added after removeAllViews. On error only the Facebook flag is cleared, which leaves the
     * slot free for Google.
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

        // A request is made only when the container is hidden, the view is not activated and the
        // placement ID stored in prefs is not the empty string.
        if ((FBbanner_containerBottom.getVisibility() != View.VISIBLE) && !FBbanner_adViewBottom.isActivated()) {
            if (!appPrefs.getKAdsFBBottomBannerApp().equals("")) {
                FBbanner_adViewBottom.loadAd();
            }
        }
    }

    /**
     * Same flow as setFacebookBottomBanner, using the top views, flags and placement ID.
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
        if ((FBbanner_containerTop.getVisibility() != View.VISIBLE) && !FBbanner_adViewTop.isActivated()) {
            if (!appPrefs.getKAdsFBTopBannerApp().equals("")) {
                FBbanner_adViewTop.loadAd();
            }
        }
    }

    private void setGoogleBanner(Boolean isTop, Boolean isBottom) {
        // One fresh request object per call, shared by both slots' loadAd calls.
        adRequest = new AdRequest.Builder().build();
        if (isTop) {
            if (!isTopBannerShown) {
                setGoogleTopBanner();
            }
        }
        if (isBottom) {
            if (!isBottomBannerShown) {
                setGoogleBottomBanner();
            }
        }

    }

    /**
     * A failure destroys the Google view and builds new Facebook and Google views for this slot,
     * then runs setBannerAds() again. That next round requests every slot not yet marked shown.
     * The new views are not placed in a container here; the Facebook view is added by its
     * onAdLoaded, the Google one by the branch below.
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
                FBbanner_adViewBottom = new AdView(context, appPrefs.getKAdsFBBottomBannerApp(),
                        AdSize.BANNER_320_50);
                Googlebanner_adViewBottom.destroy();
                Googlebanner_adViewBottom = new com.google.android.gms.ads.AdView(context);
                Googlebanner_adViewBottom.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                Googlebanner_adViewBottom.setAdUnitId(appPrefs.getKAdsGoogleBottomBannerApp());
                setBannerAds();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Facebook already filled the slot and set isBottomBannerShown, so the Facebook
                // container is kept and the Google banner is not shown.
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

        // A load is skipped only when the Google container is visible and Facebook owns the slot.
        // For example, after a Facebook success the Google container is GONE, so the first clause
        // is true and Google still loads, if its unit ID is non-empty.
        if ((Googlebanner_containerBottom.getVisibility() != View.VISIBLE || !isFBBottomAdsShow) &&
                !Googlebanner_adViewBottom.isActivated()) {
            if (!appPrefs.getKAdsGoogleBottomBannerApp().equals("")) {
                Googlebanner_adViewBottom.loadAd(adRequest);
            }
        }

    }

    /**
     * Mirrors setGoogleBottomBanner for the top slot, with the same failure rebuild and the same
     * rule of deferring to a Facebook banner.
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
                FBbanner_adViewTop = new AdView(context, appPrefs.getKAdsFBTopBannerApp(),
                        AdSize.BANNER_320_50);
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
        if ((Googlebanner_containerTop.getVisibility() != View.VISIBLE || !isFBTopAdsShow) &&
                !Googlebanner_adViewTop.isActivated()) {
            if (!appPrefs.getKAdsGoogleTopBannerApp().equals("")) {
                Googlebanner_adViewTop.loadAd(adRequest);
            }
        }
    }

    /**
     * Called after the cache loads, after every server outcome and when offline; an empty faqList
     * shows the no-data panel.
     */
    private void setLayout() {
        if (faqList.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
            faqLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            faqLayout.setVisibility(View.GONE);
        }
    }

    // Consumes clicks on the transparent overlays above the banners
    View.OnClickListener emptyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Order matters: header widgets in MainActivity are set first, then views are found with every
     * ad container hidden and the adapter is bound to faqList. Fresh ad views are built and ads
     * requested, cached FAQs are shown, and finally the network fetch starts.
     */
    private void setView(View view) {

        MainActivity.txt_title.setText(context.getResources().getString(R.string.menuFAQ));
        MainActivity.frame_back.setVisibility(View.GONE);
        MainActivity.frame_menu.setVisibility(View.VISIBLE);

        /*Top Banner Ads*/
        linearTopAds = view.findViewById(R.id.linearTopAds);
        FBbanner_containerTop = view.findViewById(R.id.FBbanner_containerTop);
        FBbanner_containerTop.setVisibility(View.GONE);
        Googlebanner_containerTop = view.findViewById(R.id.Googlebanner_containerTop);
        Googlebanner_containerTop.setVisibility(View.GONE);
        linearTopTransparent = view.findViewById(R.id.linearTopTransparent);
        linearTopTransparent.setVisibility(View.GONE);
        linearTopTransparent.setOnClickListener(emptyClickListener);

        /*Bottom Banner Ads*/
        linearBottomAds = view.findViewById(R.id.linearBottomAds);
        FBbanner_containerBottom = view.findViewById(R.id.FBbanner_containerBottom);
        FBbanner_containerBottom.setVisibility(View.GONE);
        Googlebanner_containerBottom = view.findViewById(R.id.Googlebanner_containerBottom);
        Googlebanner_containerBottom.setVisibility(View.GONE);
        linearBottomTransparent = view.findViewById(R.id.linearBottomTransparent);
        linearBottomTransparent.setVisibility(View.GONE);
        linearBottomTransparent.setOnClickListener(emptyClickListener);

        progressLayout = view.findViewById(R.id.linearProgress);
        progressLayout.setVisibility(View.GONE);

        rotateLoading = view.findViewById(R.id.rotateLoading);

        noDataLayout = view.findViewById(R.id.linearNoData);
        noDataText = view.findViewById(R.id.txtNoDataFound);
        noDataText.setTypeface(font_bold);
        faqLayout = view.findViewById(R.id.linearFAQ);


        faqList = new ArrayList<>();
        faqList.clear();
        faqListView = view.findViewById(R.id.listViewFAQ);
        faqAdapter = new Adapter_FAQ(context, width, height, faqList, font_regular, font_bold, font_semibold, font_light);
        faqListView.setAdapter(faqAdapter);

        // Both panels stay hidden until setLayout() has data to decide on.
        noDataLayout.setVisibility(View.GONE);
        faqLayout.setVisibility(View.GONE);

        // New ad views are built for each view from the prefs placement IDs and placed in their
        // containers up front, so the listeners mostly just switch container visibility.
        FBbanner_adViewTop = new AdView(context, appPrefs.getKAdsFBTopBannerApp(),
                AdSize.BANNER_320_50);
        FBbanner_containerTop.removeAllViews();
        FBbanner_containerTop.addView(FBbanner_adViewTop);
        FBbanner_adViewBottom = new AdView(context, appPrefs.getKAdsFBBottomBannerApp(),
                AdSize.BANNER_320_50);
        FBbanner_containerBottom.removeAllViews();
        FBbanner_containerBottom.addView(FBbanner_adViewBottom);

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

        adRequest = new AdRequest.Builder()
                .build();
        setBannerAds();

        // The cached JSON is deserialized with a TypeToken so Gson produces FAQQuestion elements,
        // and the last list is shown before, or without, the network.
        if (!appPrefs.getFaqData().equals("")) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<FAQQuestion>>() {
            }.getType();
            ArrayList<FAQQuestion> cachedList = gson.fromJson(appPrefs.getFaqData(), type);
            faqList.addAll(cachedList);
            faqAdapter.notifyDataSetChanged();
            setLayout();
        }

        if (Utility.isNetworkAvailable(context)) {
            // The spinner appears only when nothing is cached, so a cached list stays visible
            // while it refreshes.
            if (appPrefs.getFaqData().equals(""))
                Utility.openProgress(context, progressLayout, rotateLoading);
            String json = toFAQJSONConvert(Utility.commonJsonObject(context));
            Log.e(logTag, json);
            getFAQData(json);
        } else {
            // Offline, setLayout shows the cached list, or the no-data panel if nothing was
            // cached.
            Toast.makeText(context.getApplicationContext(), context.getResources()
                    .getString(R.string.NoNetwork), Toast.LENGTH_LONG).show();
            setLayout();
        }
    }

    /**
     * Builds a DataUrls with the stored access token for each call. The response is decoded as
     * UTF-8 and parsed; a true "status" rebuilds faqList from "data", while false, errors and
     * failures close the progress view, show a toast and call setLayout().
     */
    public void getFAQData(String requestJson) {
        dataUrls = new DataUrls(context, appPrefs.getAccessToken());
        dataUrls.getFAQ(context, requestJson, new APIResponse() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String json = new String(responseBody, "UTF-8");
                    Log.e(logTag, json);
                    try {
                        JSON jsonResponse = new JSON(json);

                        boolean status = jsonResponse.key("status").booleanValue();
                        jsonResponse.key("code").intValue();
                        String message = jsonResponse.key("message").stringValue();

                        if (status) {
                            // Each element of the data array becomes one FAQQuestion, in the order
                            // received.
                            JSON data = new JSON(jsonResponse.key("data"));
                            faqList.clear();
                            JSON childData;
                            for (int i = 0; i < data.count(); i++) {
                                childData = data.index(i);
                                FAQQuestion faqQuestion = new FAQQuestion(childData.key("_id").stringValue(),
                                        childData.key("FAQ_QUESTION").stringValue(),
                                        childData.key("FAQ_ANSWER").stringValue(),
                                        childData.key("FAQ_NO").intValue());

                                faqList.add(faqQuestion);
                            }
                            faqAdapter.notifyDataSetChanged();
                            Gson gson = new Gson();
                            String faqData = gson.toJson(faqList);
                            // Only a non-empty list is cached. If the server returns zero items,
                            // the screen shows no-data but the older cache stays in prefs and is
                            // shown next time.
                            if (faqList.size() > 0)
                                appPrefs.setFaqData(faqData);

                            Utility.closeProgress(context, progressLayout, rotateLoading);
                            setLayout();
                        } else {
                            Utility.closeProgress(context, progressLayout, rotateLoading);
                            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            Log.e(logTag, "Else -> " + message);
                            setLayout();
                        }
                    } catch (Throwable t) {
                        Utility.closeProgress(context, progressLayout, rotateLoading);
                        Toast.makeText(context.getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                        Log.e(logTag, "Throwable -> " + t.getMessage());
                        setLayout();
                    }

                } catch (Exception e) {
                    Utility.closeProgress(context, progressLayout, rotateLoading);
                    Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    Log.e(logTag, "Exception -> " + e.getMessage());
                    setLayout();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Utility.closeProgress(context, progressLayout, rotateLoading);
                Toast.makeText(context.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                Log.e(logTag, "onFailure -> " + statusCode + "\n" + error.getMessage());
                setLayout();
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faq, container, false);
        // The host activity stands in when newInstance set no context in this process, or set one
        // that a recreated activity has since replaced; resource comes from it too.
        if (context != getActivity()) {
            context = getActivity();
            resource = getResources();
        }

        // Must run before setView(), which reads appPrefs and depends on the reset ad flags.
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

    /**
     * Nothing is requested without a network. getIs_login() == 1 requests both slots; any other
     * value hides the top containers and requests only the bottom slot. Each slot calls Facebook
     * first, then Google.
     */
    public void setBannerAds() {

        if (Utility.isNetworkAvailable(context)) {

            if (appPrefs.getIs_login() == 1) {
                //Top and Bottom Banner Ads
                setFacebookBanner(true, true);
                setGoogleBanner(true, true);
            } else {
                //Top Banner Ads
                FBbanner_containerTop.setVisibility(View.GONE);
                Googlebanner_containerTop.setVisibility(View.GONE);
                //Bottom Banner Ads
                setFacebookBanner(false, true);
                setGoogleBanner(false, true);
            }

        }
    }

    /**
     * With no common object, a body is built from prefs, ANDROID_ID and the fixed osType
     * "ANDROID". Otherwise emailId is added to the given object itself. A JSONException leaves the
     * empty string as the result.
     */
    public String toFAQJSONConvert(JSONObject jsonObject) {
        String json = "";
        try {
            if (jsonObject == null) {
                String android_id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("skuName", appPrefs.getSkuName());
                jsonObj.put("deviceId", android_id);
                jsonObj.put("publicIP", appPrefs.getIpAddress());
                jsonObj.put("osType", "ANDROID");
                jsonObj.put("emailId", appPrefs.getEmailId());

                json = jsonObj.toString();
            } else {
                jsonObject.put("emailId", appPrefs.getEmailId());
                json = jsonObject.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
