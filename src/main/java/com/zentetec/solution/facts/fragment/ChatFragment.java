/*
 * Runs a support chat screen in which the user's queries and the server's answers appear as rows
 * in a ListView, plus Facebook and Google banner slots above and below the list. newInstance
 * stores context, resources, screen size and fonts in static fields, then onCreateView runs
 * initialization and setView, and setView needs the AppPrefs that initialization creates. The
 * shared list arrayListChat is filled from the JSON cache in AppPrefs, then from getChatData
 * (which replaces it), getRefreshChatData (which adds older rows on pull-to-refresh) or
 * getQueryData (which adds a sent query). Each path sorts the list by time, notifies the adapter
 * and writes the list back to the cache. The banner methods race the two ad networks for each
 * slot, with Facebook taking the slot when both load.
 */
package com.zentetec.solution.facts.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.androidhuman.circlerefreshlayout.SwipeRefreshLayout;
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
import com.zentetec.solution.facts.adapter.Adapter_Chat;
import com.zentetec.solution.facts.model.Chat;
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
 * Acts as the click listener for the send button and as the refresh listener for the pull-down
 * gesture on the list.
 */
public class ChatFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Screen width and height from newInstance, passed on to Adapter_Chat when setView builds it.
     */
    public static int width, height;
    /**
     * Static, so every instance shares one context. newInstance sets it, onCreateView can replace
     * it with the host activity, and every toast, resource lookup and request below reads it.
     */
    public static Context context;
    public static Adapter_Chat adapterChat;
    public static ListView listViewChat;
    /**
     * The one list the adapter shows. Every load path changes it in place and then calls
     * notifyDataSetChanged, so it must never be swapped for a new list object without building a
     * new adapter.
     */
    public static ArrayList<Chat> arrayListChat;
    public static Resources resource;
    public static Typeface font_regular, font_bold, font_semibold, font_light;
    /**
     * isTopBannerShown and isBottomBannerShown stop setFacebookBanner and setGoogleBanner from
     * requesting a slot again once either network has filled it. The FB flags record that Facebook
     * filled a slot, so a later Google load gives way to it. initialization resets all four to
     * false.
     */
    public static boolean isTopBannerShown = false, isBottomBannerShown = false, isFBTopAdsShow = false, isFBBottomAdsShow = false;
    public static LinearLayout FBbanner_containerTop, FBbanner_containerBottom;
    public static AdView FBbanner_adViewTop, FBbanner_adViewBottom;
    public static FrameLayout linearTopAds, linearBottomAds;
    public static com.google.android.gms.ads.AdView Googlebanner_adViewTop, Googlebanner_adViewBottom;
    public static LinearLayout Googlebanner_containerTop, Googlebanner_containerBottom, linearTopTransparent, linearBottomTransparent;
    /**
     * Rebuilt by setGoogleBanner before each round of Google requests and passed to loadAd.
     */
    public static AdRequest adRequest;
    /**
     * Opened by onClick before a query is sent, and closed in every callback path of getQueryData.
     */
    ProgressDialog progressDialog;
    RotateLoading rotateLoading;
    SwipeRefreshLayout swipeRefreshLayout;
    AppCompatImageView sendButton;
    EditText messageEdit;
    AppPrefs prefs;
    DataUrls dataUrls;
    String logTag = "ChatFragment";
    LinearLayout progressLayout, mainLayout;
    /**
     * setView attaches this to the transparent overlays over the banners. Setting any click
     * listener makes a view clickable, so the overlay takes taps that would otherwise reach the
     * views beneath it, and this handler then does nothing with them.
     */
    View.OnClickListener transparentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };
    /**
     * Attached to the message field in setView, so it runs on every touch event the field
     * receives, not only the first.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Tears down both bottom banners and hides the bottom ad area, giving the list and the
            // keyboard that space.
            Googlebanner_adViewBottom.destroy();
            FBbanner_adViewBottom.destroy();
            linearBottomAds.setVisibility(View.GONE);

            // After 500 ms, scrolls smoothly to the last row, which after sorting holds the newest
            // message.
            listViewChat.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listViewChat.smoothScrollToPosition(adapterChat.getCount() - 1);
                }
            }, 500);

            // Returning false leaves the event to the EditText, so focusing and cursor placement
            // still work.
            return false;
        }
    };

    /**
     * Returns true when today's date is strictly after the given date. Both values go through the
     * same dateFormat resource, so two equal strings give false.
     */
    private Boolean compareDate(String date) {
        String currentDate = getDate();
        Date chatDate = Utility.toDateConvert(date, context.getResources().getString(R.string.dateFormat));
        Date today = Utility.toDateConvert(currentDate, context.getResources().getString(R.string.dateFormat));

        Boolean isAfterDate = false;
        if (today.after(chatDate)) {
            isAfterDate = true;
        } else {
            isAfterDate = false;
        }
        return isAfterDate;
    }

    /**
     * Formats the current time from Date.toString() text, read with the localDateFormate pattern
     * and rewritten in the dateFormat pattern.
     */
    private String getDate() {

        return Utility.getDateFormat(Calendar.getInstance().getTime().toString(), context.getResources().getString(R.string.localDateFormate),
                context.getResources().getString(R.string.dateFormat));
    }

    /**
     * Sends the typed query to the server. On success it adds the query as one new row, built from
     * the server's IS_ANSWER flag and I_DATE time, and clears the field.
     */
    private void getQueryData(String requestJson) {
        // Built with the access token as stored at call time, replacing the token-less DataUrls
        // made in initialization.
        dataUrls = new DataUrls(context, prefs.getAccessToken());
        dataUrls.getHelpData(context, requestJson, new APIResponse() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                Utility.closeProgressDialog(progressDialog);

                Toast.makeText(context.getApplicationContext(), throwable.getMessage(), Toast.LENGTH_LONG).show();
                Log.e(logTag, "onFailure -> " + throwable.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The outer catch takes the decoding failure this line can throw. The inner
                    // catch takes anything that goes wrong while parsing or building the row. Both
                    // close the dialog and show the error text.
                    String response = new String(responseBody, "UTF-8");
                    Log.e(logTag, response);

                    try {
                        JSON json = new JSON(response);

                        Boolean status = json.key("status").booleanValue();
                        int code = json.key("code").intValue();
                        String message = json.key("message").stringValue();

                        // With status false, the server's message is shown and nothing is added to
                        // the list.
                        if (status) {
                            JSON object = new JSON(json.key("data"));

                            boolean isAnswer = object.key("IS_ANSWER").booleanValue();
                            String iDate = object.key("I_DATE").stringValue();

                            // Read before the field is cleared further down, because the row
                            // stores exactly what was sent. The answer stays empty, since this row
                            // is the user's own query.
                            String query = messageEdit.getText().toString().trim();
                            String answer = "";

                            // Keeps the first 19 characters of I_DATE. If the string is shorter,
                            // substring throws, and the Throwable catch reports it.
                            String localDateTime = iDate.substring(0, 19);

                            // Reads the time as UTC, then formats the same instant again after
                            // switching the formatter to the device zone. For example, 10:00 UTC
                            // on a UTC+05:30 device comes out as 15:30.
                            SimpleDateFormat postFormater = new SimpleDateFormat(resource.getString(R.string.serverDateFormat), Locale.ENGLISH);
                            postFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
                            Date newDate = postFormater.parse(localDateTime);
                            postFormater.setTimeZone(TimeZone.getDefault());

                            String convertTime = postFormater.format(newDate);

                            // The local time is rewritten in dateTimeFormat. It is then parsed
                            // into a Date used for sorting, and split into separate date and time
                            // strings used for display.
                            String newDateTime = Utility.getDateFormat(convertTime, resource.getString(R.string.serverDateFormat), resource.getString(R.string.dateTimeFormat));

                            Date dateAndTime = Utility.toDateConvert(newDateTime, resource.getString(R.string.dateTimeFormat));
                            String date = Utility.getDateFormat(newDateTime, resource.getString(R.string.dateTimeFormat), resource.getString(R.string.dateFormat));

                            String time = Utility.getTimeFormat(newDateTime, resource.getString(R.string.dateTimeFormat), resource.getString(R.string.timeFormat));

                            arrayListChat.add(new Chat(query, answer, date, time, isAnswer, dateAndTime));

                            // Sorted before notifying, so the adapter never draws the row out of
                            // time order.
                            sortArrayList(arrayListChat);
                            adapterChat.notifyDataSetChanged();

                            Gson gson = new Gson();
                            String jsonText = gson.toJson(arrayListChat);

                            // The cache is written only when the list holds rows, so an empty list
                            // never overwrites earlier saved history.
                            if (arrayListChat.size() > 0) {
                                prefs.setChatData(jsonText);
                                Log.e(logTag, "setChatData: " + prefs.getChatData());
                            }

                            messageEdit.setText("");
                            messageEdit.requestFocus();

                            // Jumps, without animation, to the last row once 500 ms have passed,
                            // so the list shows the newest entry.
                            listViewChat.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listViewChat.setSelection(adapterChat.getCount() - 1);
                                }
                            }, 500);

                        } else {
                            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            Log.e(logTag, message);
                        }

                        // Closes the dialog on both the status-true and status-false branches.
                        Utility.closeProgressDialog(progressDialog);
                    } catch (Throwable e) {
                        Utility.closeProgressDialog(progressDialog);
                        Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        Log.e(logTag, "Throwable -> " + e.getMessage());
                    }
                } catch (Exception e) {
                    Utility.closeProgressDialog(progressDialog);
                    Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    Log.e(logTag, "Exception -> " + e.getMessage());
                }
            }
        });
    }

    /**
     * Must run before setView, which reads prefs for ad unit IDs, login state and cached chat.
     */
    private void initialization() {
        prefs = new AppPrefs(context);
        // A DataUrls without a token. Each request method replaces it with one that carries the
        // current access token.
        dataUrls = new DataUrls(context);

        // Resetting the flags lets a rebuilt view request its banners again, even if an earlier
        // view had filled them.
        isTopBannerShown = false;
        isBottomBannerShown = false;
        isFBTopAdsShow = false;
        isFBBottomAdsShow = false;
    }

    /**
     * Stores everything in static fields before constructing the fragment. Nothing goes into an
     * arguments Bundle, so these values exist only as long as the statics hold them.
     */
    public static Fragment newInstance(Context context1, Resources resource1, int width1, int height1, Typeface font_regular1, Typeface font_bold1, Typeface font_semibold1, Typeface font_light1) {
        context = context1;
        resource = resource1;
        width = width1;
        height = height1;
        font_regular = font_regular1;
        font_bold = font_bold1;
        font_semibold = font_semibold1;
        font_light = font_light1;
        return new ChatFragment();
    }

    /**
     * Posting to the list defers the jump until the list has processed the adapter change that
     * came just before.
     */
    public static void scrollMyListViewToBottom() {
        listViewChat.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                listViewChat.setSelection(adapterChat.getCount() - 1);
            }
        });
    }

    /**
     * Starts a Facebook request for each wanted slot that neither network has filled yet.
     */
    private void setFacebookBanner(Boolean showTopAds, Boolean showBottomAds) {

        if (showTopAds) {
            if (!isTopBannerShown) {
                setFacebookTopBanner();
            }
        }
        if (showBottomAds) {
            if (!isBottomBannerShown) {
                setFacebookBottomBanner();
            }
        }
    }

    /**
     * Registers the callbacks first, then loads, so the result of this request always reaches the
     * listener.
     */
    private void setFacebookBottomBanner() {
        FBbanner_adViewBottom.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // An error only clears the Facebook flag. The Google request for the same slot can
                // still fill it.
                isFBBottomAdsShow = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Facebook takes the slot: its container is shown and the Google container is
                // hidden, whatever Google has done so far.
                FBbanner_containerBottom.setVisibility(View.VISIBLE);
                Googlebanner_containerBottom.setVisibility(View.GONE);

                isBottomBannerShown = true;
                isFBBottomAdsShow = true;

                // A view can have one parent, and setView already placed this ad view in this
                // container. Clearing the container first stops addView from throwing on the
                // second parent.
                FBbanner_containerBottom.removeAllViews();
                FBbanner_containerBottom.addView(FBbanner_adViewBottom);

                // The transparent overlay appears with the banner and catches taps through
                // transparentClickListener.
                linearBottomTransparent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Loads only while the container is hidden, the view is not activated and a placement ID
        // is stored. An empty ID from prefs means no Facebook bottom request is made.
        if (FBbanner_containerBottom.getVisibility() != View.VISIBLE && !FBbanner_adViewBottom.isActivated() && !prefs.getKAdsFBBottomBannerApp().equals("")) {
            FBbanner_adViewBottom.loadAd();
        }
    }

    /**
     * Same flow as setFacebookBottomBanner, applied to the top slot and its flags.
     */
    private void setFacebookTopBanner() {
        FBbanner_adViewTop.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // An error only clears the Facebook top flag, leaving the slot open to Google.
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

        // Same three conditions as the bottom slot, using the top placement ID.
        if (FBbanner_containerTop.getVisibility() != View.VISIBLE && !FBbanner_adViewTop.isActivated() && !prefs.getKAdsFBTopBannerApp().equals("")) {
            FBbanner_adViewTop.loadAd();
        }
    }

    /**
     * Builds a fresh AdRequest, then starts a Google request for each wanted slot that neither
     * network has filled yet.
     */
    private void setGoogleBanner(Boolean showTopAds, Boolean showBottomAds) {
        adRequest = new AdRequest.Builder().build();

        if (showTopAds) {
            if (!isTopBannerShown) {
                setGoogleTopBanner();
            }
        }
        if (showBottomAds) {
            if (!isBottomBannerShown) {
                setGoogleBottomBanner();
            }
        }
    }

    /**
     * Registers Google callbacks for the bottom slot, then loads unless Facebook already holds a
     * visible slot.
     */
    private void setGoogleBottomBanner() {
        Googlebanner_adViewBottom.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            // On failure, builds a new Facebook bottom view and a new Google bottom view with the
            // stored unit IDs. It then runs setBannerAds again, which requests every wanted slot
            // still unfilled.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                FBbanner_adViewBottom = new AdView(context, prefs.getKAdsFBBottomBannerApp(), AdSize.BANNER_320_50);

                // The old Google view is destroyed before its reference is replaced, and the new
                // view enters the container only once a load succeeds.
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
            public void onAdLoaded() {
                super.onAdLoaded();

                // Facebook wins the slot. If it has already loaded, its container stays visible
                // and the Google result is not shown.
                if (isFBBottomAdsShow) {
                    FBbanner_containerBottom.setVisibility(View.VISIBLE);
                    Googlebanner_containerBottom.setVisibility(View.GONE);

                } else {
                    // Only when Facebook has not filled the slot does Google claim it and put its
                    // view into the container.
                    isBottomBannerShown = true;

                    // Cleared first because the container may still hold an earlier Google view.
                    // After a failure, the replacement view must take that view's place.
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

        // Skips loading only when the Google container is visible while Facebook holds the slot.
        // Otherwise it loads if the view is not activated and a unit ID is stored.
        if (!(Googlebanner_containerBottom.getVisibility() == View.VISIBLE && isFBBottomAdsShow)) {
            if (!Googlebanner_adViewBottom.isActivated() && !prefs.getKAdsGoogleBottomBannerApp().equals("")) {
                Googlebanner_adViewBottom.loadAd(adRequest);
            }
        }
    }

    /**
     * Same flow as setGoogleBottomBanner, applied to the top slot, its flags and the top unit ID.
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

                // Rebuilds both top views after a Google failure, then retries through
                // setBannerAds, as the bottom slot does.
                FBbanner_adViewTop = new AdView(context, prefs.getKAdsFBTopBannerApp(), AdSize.BANNER_320_50);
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
            public void onAdLoaded() {
                super.onAdLoaded();

                // As at the bottom, a Facebook ad that has already loaded keeps the top slot, and
                // the Google result stays hidden.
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

        // Same guard as the bottom slot, using the top container, flag and unit ID.
        if (!(Googlebanner_containerTop.getVisibility() == View.VISIBLE && isFBTopAdsShow)) {
            if (!Googlebanner_adViewTop.isActivated() && !prefs.getKAdsGoogleTopBannerApp().equals("")) {
                Googlebanner_adViewTop.loadAd(adRequest);
            }
        }
    }

    /**
     * Binds every view, creates the list and adapter, and creates the four banner views. It then
     * restores cached chat and, when no cache exists, fetches the first page from the server.
     */
    private void setView(View view) {

        // Writes the title and the toolbar buttons through static views on MainActivity, so the
        // host activity must have set them up first.
        MainActivity.txt_title.setText(context.getResources().getString(R.string.menuQuery));
        MainActivity.frame_back.setVisibility(View.GONE);
        MainActivity.frame_menu.setVisibility(View.VISIBLE);

        mainLayout = view.findViewById(R.id.linearMain);

        linearTopAds = view.findViewById(R.id.linearTopAds);
        // Each banner container and overlay starts hidden. Only an ad load callback makes them
        // visible.
        FBbanner_containerTop = view.findViewById(R.id.FBbanner_containerTop);
        FBbanner_containerTop.setVisibility(View.GONE);
        Googlebanner_containerTop = view.findViewById(R.id.Googlebanner_containerTop);
        Googlebanner_containerTop.setVisibility(View.GONE);
        linearTopTransparent = view.findViewById(R.id.linearTopTransparent);
        linearTopTransparent.setVisibility(View.GONE);
        linearTopTransparent.setOnClickListener(transparentClickListener);

        linearBottomAds = view.findViewById(R.id.linearBottomAds);
        FBbanner_containerBottom = view.findViewById(R.id.FBbanner_containerBottom);
        FBbanner_containerBottom.setVisibility(View.GONE);
        Googlebanner_containerBottom = view.findViewById(R.id.Googlebanner_containerBottom);
        Googlebanner_containerBottom.setVisibility(View.GONE);
        linearBottomTransparent = view.findViewById(R.id.linearBottomTransparent);
        linearBottomTransparent.setVisibility(View.GONE);
        linearBottomTransparent.setOnClickListener(transparentClickListener);

        progressLayout = view.findViewById(R.id.linearProgress);
        progressLayout.setVisibility(View.GONE);
        rotateLoading = view.findViewById(R.id.rotateLoading);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setPullPosition(Gravity.TOP);
        swipeRefreshLayout.setOnRefreshListener(this);

        // A new list on every view build, so the adapter created next and all later load paths
        // share this object.
        arrayListChat = new ArrayList<>();
        arrayListChat.clear();
        listViewChat = view.findViewById(R.id.listViewChat);
        // The adapter is handed this exact list, so later changes to arrayListChat show up after
        // notifyDataSetChanged.
        adapterChat = new Adapter_Chat(context, width, height, arrayListChat, font_regular, font_bold, font_semibold, font_light);
        listViewChat.setAdapter(adapterChat);

        messageEdit = view.findViewById(R.id.edtMessage);
        messageEdit.setTypeface(font_bold);
        // Every touch on the field runs touchListener, which removes the bottom banners and
        // scrolls to the newest row.
        messageEdit.setOnTouchListener(touchListener);

        sendButton = view.findViewById(R.id.imgSend);
        sendButton.setColorFilter(null);
        // Any earlier filter is cleared, then the icon is tinted with colorBlack using SRC_ATOP.
        sendButton.setColorFilter(resource.getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);
        sendButton.setOnClickListener(this);

        // Builds the four ad views with the stored IDs and seats each in its container. The load
        // callbacks later decide which container becomes visible.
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

        // Ad requests start only after every container and ad view exists, because the callbacks
        // touch all of them.
        setBannerAds();

        // Fills the list from the cached JSON first, so past chat shows before any network reply.
        if (!prefs.getChatData().equals("")) {
            Gson gson = new Gson();
            // The TypeToken keeps the generic type, so Gson builds Chat objects instead of untyped
            // maps.
            Type type = new TypeToken<ArrayList<Chat>>() {
            }.getType();
            ArrayList<Chat> updateJsonData = gson.fromJson(prefs.getChatData(), type);

            arrayListChat.addAll(updateJsonData);

            adapterChat.notifyDataSetChanged();
            scrollMyListViewToBottom();
        }

        if (Utility.isNetworkAvailable(context)) {
            // Asks for rows from index 0, counting the list size plus 5. The request is only sent
            // when there is no cache, and then the list is empty, so totalItem is 5.
            String requestJson = toChatJSONConvert(Utility.commonJsonObject(context), 0, arrayListChat.size() + 5);
            Log.e(logTag, requestJson);

            if (prefs.getChatData().equals("")) {
                // The loading overlay is shown only for this first, uncached fetch. Later
                // refreshes use the swipe spinner instead.
                Utility.openProgress(context, progressLayout, rotateLoading);

                getChatData(requestJson);
            }
        } else {
            Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.NoNetwork), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sorts in place by getDateAndTime, oldest first. Collections.sort is stable, so rows with
     * equal times keep the order they were added, such as a query before its answer.
     */
    public static void sortArrayList(ArrayList<Chat> arraylist) {
        Collections.sort(arraylist, new Comparator<Chat>() {
            @Override
            public int compare(Chat first, Chat second) {
                return first.getDateAndTime().compareTo(second.getDateAndTime());
            }
        });
    }

    /**
     * Replaces the whole list with the server's page. Each record gives a query row and, when
     * IS_ANSWER is true, a second row for the answer at U_DATE.
     */
    public void getChatData(String requestJson) {
        dataUrls = new DataUrls(context, prefs.getAccessToken());
        dataUrls.getHelpChatData(context, requestJson, new APIResponse() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                Utility.closeProgress(context, progressLayout, rotateLoading);
                swipeRefreshLayout.setRefreshing(false);

                Toast.makeText(context.getApplicationContext(), throwable.getMessage(), Toast.LENGTH_LONG).show();
                Log.e(logTag, "onFailure -> " + throwable.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String response = new String(responseBody, "UTF-8");
                    Log.e(logTag, response);

                    try {
                        JSON json = new JSON(response);

                        Boolean status = json.key("status").booleanValue();
                        int code = json.key("code").intValue();
                        String message = json.key("message").stringValue();

                        if (status) {
                            // data is read as an array; count() and index(i) walk its records.
                            JSON dataArray = new JSON(json.key("data"));

                            // Cleared before parsing, so a partial failure leaves only the rows
                            // parsed so far. The Throwable catch then notifies the adapter so it
                            // matches.
                            arrayListChat.clear();

                            for (int i = 0; i < dataArray.count(); i++) {
                                JSON object = dataArray.index(i);

                                String iDate = object.key("I_DATE").stringValue();

                                // Keeps the first 19 characters of I_DATE, converts that from UTC
                                // to local time, and then derives the sort Date and the display
                                // strings from it.
                                String newDate = Utility.getUTCToLocal(iDate.substring(0, 19), resource.getString(R.string.serverDateFormat), resource.getString(R.string.dateTimeFormat));
                                Date inputDate = Utility.toDateConvert(newDate, resource.getString(R.string.dateTimeFormat));

                                // The query row: an empty answer and a false answer flag, stamped
                                // with the question's time.
                                arrayListChat.add(new Chat(object.key("QUERY").stringValue(),
                                        "",
                                        Utility.getDateFormat(newDate, resource.getString(R.string.dateTimeFormat), resource.getString(R.string.dateFormat)),
                                        Utility.getTimeFormat(newDate, resource.getString(R.string.dateTimeFormat), resource.getString(R.string.timeFormat)),
                                        false,
                                        inputDate));

                                // An answer produces its own row, timed by U_DATE, so after
                                // sorting it falls at its own place in the timeline.
                                if (object.key("IS_ANSWER").booleanValue()) {
                                    String uDate = object.key("U_DATE").stringValue();

                                    String answerNewDate = Utility.getUTCToLocal(uDate.substring(0, 19), resource.getString(R.string.serverDateFormat), resource.getString(R.string.dateTimeFormat));
                                    Date answerInputDate = Utility.toDateConvert(answerNewDate, resource.getString(R.string.dateTimeFormat));

                                    arrayListChat.add(new Chat("",
                                            object.key("ANSWER").stringValue(),
                                            Utility.getDateFormat(answerNewDate, resource.getString(R.string.dateTimeFormat), resource.getString(R.string.dateFormat)),
                                            Utility.getTimeFormat(answerNewDate, resource.getString(R.string.dateTimeFormat), resource.getString(R.string.timeFormat)),
                                            object.key("IS_ANSWER").booleanValue(),
                                            answerInputDate));
                                }
                            }

                            // Sorting comes before the empty-row sweep below, so the sweep walks
                            // rows in their final order.
                            sortArrayList(arrayListChat);

                            // Removes answer rows whose getTo() is empty and query rows whose
                            // getFrom() is empty. remove(i--) steps back so the loop re-checks the
                            // index that the next row has moved into. For example, in [empty, B],
                            // i=0 removes the empty row, i becomes -1 then 0, and B is checked.
                            for (int i = 0; i < arrayListChat.size(); i++) {
                                if (arrayListChat.get(i).isAnswer()) {
                                    if (arrayListChat.get(i).getTo().equals(""))
                                        arrayListChat.remove(i--);
                                } else {
                                    if (arrayListChat.get(i).getFrom().equals(""))
                                        arrayListChat.remove(i--);
                                }
                            }

                            // The list is redrawn and jumps to the newest row before the cache is
                            // written.
                            adapterChat.notifyDataSetChanged();
                            scrollMyListViewToBottom();

                            Gson gson = new Gson();
                            String jsonText = gson.toJson(arrayListChat);

                            if (arrayListChat.size() > 0) {
                                prefs.setChatData(jsonText);
                                Log.e(logTag, "setChatData: " + prefs.getChatData());
                            }

                            // The loading overlay and the swipe spinner are stopped on every path,
                            // so whichever one started this request ends.
                            Utility.closeProgress(context, progressLayout, rotateLoading);
                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            Utility.closeProgress(context, progressLayout, rotateLoading);
                            swipeRefreshLayout.setRefreshing(false);

                            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            Log.e(logTag, "Else -> " + message);
                        }

                    } catch (Throwable e) {
                        // Notifies the adapter because the list may already be cleared or part
                        // filled when parsing fails.
                        adapterChat.notifyDataSetChanged();
                        Utility.closeProgress(context, progressLayout, rotateLoading);
                        swipeRefreshLayout.setRefreshing(false);

                        Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        Log.e(logTag, "Throwable -> " + e.getMessage());
                    }
                } catch (Exception e) {
                    Utility.closeProgress(context, progressLayout, rotateLoading);
                    swipeRefreshLayout.setRefreshing(false);

                    Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    Log.e(logTag, "Exception -> " + e.getMessage());
                }
            }
        });
    }

    /**
     * Same parsing as getChatData, but it never clears the list. Fetched rows are added to those
     * already held, and the list is then re-sorted. It does not scroll, so the view stays where
     * the pull began.
     */
    public void getRefreshChatData(String requestJson) {
        dataUrls = new DataUrls(context, prefs.getAccessToken());
        dataUrls.getHelpChatData(context, requestJson, new APIResponse() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                Utility.closeProgress(context, progressLayout, rotateLoading);
                swipeRefreshLayout.setRefreshing(false);

                Toast.makeText(context.getApplicationContext(), throwable.getMessage(), Toast.LENGTH_LONG).show();
                Log.e(logTag, "onFailure -> " + throwable.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String response = new String(responseBody, "UTF-8");
                    Log.e(logTag, response);

                    try {
                        JSON json = new JSON(response);

                        Boolean status = json.key("status").booleanValue();
                        int code = json.key("code").intValue();
                        String message = json.key("message").stringValue();

                        if (status) {
                            JSON dataArray = new JSON(json.key("data"));

                            // Each record again adds a query row, and an answer row when IS_ANSWER
                            // is true. These are merged with the current list.
                            for (int i = 0; i < dataArray.count(); i++) {
                                JSON object = dataArray.index(i);

                                String iDate = object.key("I_DATE").stringValue();

                                String newDate = Utility.getUTCToLocal(iDate.substring(0, 19), resource.getString(R.string.serverDateFormat),
                                        resource.getString(R.string.dateTimeFormat));
                                Date inputDate = Utility.toDateConvert(newDate, resource.getString(R.string.dateTimeFormat));

                                arrayListChat.add(new Chat(object.key("QUERY").stringValue(),
                                        "",
                                        Utility.getDateFormat(newDate, resource.getString(R.string.dateTimeFormat), resource.getString(R.string.dateFormat)),
                                        Utility.getTimeFormat(newDate, resource.getString(R.string.dateTimeFormat), resource.getString(R.string.timeFormat)),
                                        false,
                                        inputDate));

                                if (object.key("IS_ANSWER").booleanValue()) {
                                    String uDate = object.key("U_DATE").stringValue();

                                    String answerNewDate = Utility.getUTCToLocal(uDate.substring(0, 19), resource.getString(R.string.serverDateFormat),
                                            resource.getString(R.string.dateTimeFormat));
                                    Date answerInputDate = Utility.toDateConvert(answerNewDate, resource.getString(R.string.dateTimeFormat));

                                    arrayListChat.add(new Chat("",
                                            object.key("ANSWER").stringValue(),
                                            Utility.getDateFormat(answerNewDate, resource.getString(R.string.dateTimeFormat), resource.getString(R.string.dateFormat)),
                                            Utility.getTimeFormat(answerNewDate, resource.getString(R.string.dateTimeFormat), resource.getString(R.string.timeFormat)),
                                            object.key("IS_ANSWER").booleanValue(),
                                            answerInputDate));
                                }
                            }

                            // Re-sorting places the older fetched rows among the existing ones by
                            // time.
                            sortArrayList(arrayListChat);

                            // The same backwards-stepping sweep as in getChatData, run over the
                            // merged list.
                            for (int i = 0; i < arrayListChat.size(); i++) {
                                if (arrayListChat.get(i).isAnswer()) {
                                    if (arrayListChat.get(i).getTo().equals(""))
                                        arrayListChat.remove(i--);
                                } else {
                                    if (arrayListChat.get(i).getFrom().equals(""))
                                        arrayListChat.remove(i--);
                                }
                            }

                            adapterChat.notifyDataSetChanged();

                            Gson gson = new Gson();
                            String jsonText = gson.toJson(arrayListChat);

                            // The merged list replaces the cached JSON, so the older rows survive
                            // the next cold start.
                            if (arrayListChat.size() > 0) {
                                prefs.setChatData(jsonText);
                                Log.e(logTag, "setChatData: " + prefs.getChatData());
                            }

                            Utility.closeProgress(context, progressLayout, rotateLoading);
                            swipeRefreshLayout.setRefreshing(false);

                        } else {
                            Utility.closeProgress(context, progressLayout, rotateLoading);
                            swipeRefreshLayout.setRefreshing(false);

                            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            Log.e(logTag, "Else -> " + message);
                        }

                    } catch (Throwable e) {
                        // Rows added before the failure stay in the list, so the adapter is told
                        // about them.
                        adapterChat.notifyDataSetChanged();
                        Utility.closeProgress(context, progressLayout, rotateLoading);
                        swipeRefreshLayout.setRefreshing(false);

                        Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        Log.e(logTag, "Throwable -> " + e.getMessage());
                    }
                } catch (Exception e) {
                    Utility.closeProgress(context, progressLayout, rotateLoading);
                    swipeRefreshLayout.setRefreshing(false);

                    Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    Log.e(logTag, "Exception -> " + e.getMessage());
                }
            }
        });
    }

    /**
     * Handles only the send button. Other views routed here are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view == sendButton) {
            // Casts context to Activity, so context must be the host activity, as onCreateView
            // ensures.
            Utility.hide_keyboard((Activity) context);

            // Blank input is ignored. For example, "   " trims to "" and nothing is sent.
            if (!messageEdit.getText().toString().trim().equals("")) {
                if (Utility.isNetworkAvailable(context)) {
                    // The dialog is stored in the field so that getQueryData's callbacks can close
                    // it.
                    progressDialog = Utility.openProgressDialog(context);

                    String requestJson = toHelpJSONConvert(Utility.commonJsonObject(context));
                    Log.e(logTag, requestJson);

                    getQueryData(requestJson);
                } else {
                    Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.NoNetwork), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With resize mode the layout shrinks when the keyboard opens, keeping the input and list
        // above it. The keyboard also starts hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        View view = inflater.inflate(R.layout.fragment_chat, container, false);

        // The host activity stands in when newInstance set no context in this process, or set one
        // that a recreated activity has since replaced; resource comes from it too.
        if (context != getActivity()) {
            context = getActivity();
            resource = getResources();
        }

        // initialization runs first because setView reads the prefs it creates.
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
     * Asks for the next 5 records after the rows held. For example, with 12 rows in the list the
     * request carries startIndex 12 and totalItem 5. The size counts every row, answers included.
     */
    @Override
    public void onRefresh() {
        if (Utility.isNetworkAvailable(context)) {
            String requestJson = toChatJSONConvert(Utility.commonJsonObject(context), arrayListChat.size(), 5);
            Log.e(logTag, requestJson);

            getRefreshChatData(requestJson);
        } else {
            // Offline, the spinner is stopped at once, because no callback will arrive to stop it.
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.NoNetwork), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Does nothing while offline. A logged-in user (getIs_login() == 1) gets both slots. Anyone
     * else has the top containers hidden and only the bottom slot requested from both networks.
     */
    public void setBannerAds() {
        if (Utility.isNetworkAvailable(context)) {
            if (prefs.getIs_login() == 1) {
                // Both networks are asked in turn. The flags they set in their callbacks decide
                // which one ends up showing.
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
     * Builds the chat-page request body. It adds emailId, startIndex and totalItem either to the
     * common object from Utility or, when that is null, to a new object with the SKU, device ID,
     * public IP and OS type.
     */
    public String toChatJSONConvert(JSONObject data, int startIndex, int totalItem) {
        String requestJson = "";

        try {
            if (data == null) {
                // ANDROID_ID from Settings.Secure serves as the device ID in this fallback body.
                String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                JSONObject object = new JSONObject();

                object.put("skuName", prefs.getSkuName());
                object.put("deviceId", deviceId);
                object.put("publicIP", prefs.getIpAddress());
                object.put("osType", "ANDROID");

                object.put("emailId", prefs.getEmailId());
                object.put("startIndex", startIndex);
                object.put("totalItem", totalItem);

                requestJson = object.toString();
            } else {
                // Adds to the JSONObject the caller passed in and serialises that object.
                data.put("emailId", prefs.getEmailId());
                data.put("startIndex", startIndex);
                data.put("totalItem", totalItem);

                requestJson = data.toString();
            }

            return requestJson;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException. It then returns whatever was built, which is "" when
        // serialising never ran.
        return requestJson;

    }

    /**
     * Builds the query request body the same way as toChatJSONConvert, except that the trimmed
     * text of the message field goes under "query" in place of the paging keys.
     */
    public String toHelpJSONConvert(JSONObject data) {
        String requestJson = "";

        try {
            if (data == null) {
                String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                JSONObject object = new JSONObject();

                object.put("skuName", prefs.getSkuName());
                object.put("deviceId", deviceId);
                object.put("publicIP", prefs.getIpAddress());
                object.put("osType", "ANDROID");

                object.put("emailId", prefs.getEmailId());
                // Reads the field at build time, before getQueryData later clears it on success.
                object.put("query", messageEdit.getText().toString().trim());

                requestJson = object.toString();
            } else {
                data.put("emailId", prefs.getEmailId());
                data.put("query", messageEdit.getText().toString().trim());

                requestJson = data.toString();
            }

            return requestJson;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // As in toChatJSONConvert, a JSONException leaves the result as "" unless serialising
        // already ran.
        return requestJson;

    }
}
