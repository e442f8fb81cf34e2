/*
 * Shows the signed-in user's team as a list, plus top and bottom banner ads. newInstance puts the
 * context, screen size and fonts in static fields, which onCreateView and the list adapter then
 * read. On each new view, setView shows any team list cached in AppPrefs as Gson JSON, then asks
 * the server through DataUrls.getMyTeam for a fresh copy that replaces the rows. Pulling from the
 * bottom asks for the next ten rows and appends them. Both paths sort newest first and write the
 * list back to the cache. The banner code shares static flags so Facebook and Google requests for
 * each slot decide which banner is shown.
 */
package com.zentetec.solution.facts.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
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
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zentetec.solution.facts.MainActivity;
import com.zentetec.solution.facts.R;
import com.zentetec.solution.facts.Utility.Utility;
import com.zentetec.solution.facts.adapter.Adapter_Team;
import com.zentetec.solution.facts.model.Team;
import com.zentetec.solution.facts.preferences.AppPrefs;
import com.victor.loading.rotate.RotateLoading;
import com.wallet.drinkwater.asynchttpclientlibrary.healper.DataUrls;
import com.wallet.drinkwater.asynchttpclientlibrary.healper.utils.APIResponse;

import cz.msebera.android.httpclient.Header;

import eu.amirs.JSON;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    String logTag = "TeamFragment";
    /**
     * Holds what newInstance was given until onCreateView swaps in the host activity. AppPrefs,
     * DataUrls, resources, toasts and the ad views are all built from it.
     */
    public static Context context;
    public static Resources resource;
    DataUrls dataUrls;
    AppPrefs appPrefs;
    /**
     * Passed straight to Adapter_Team and not used anywhere else here.
     */
    public static int width, height;
    /**
     * All four fonts go to the adapter; font_bold also styles the no-data text.
     */
    public static Typeface font_regular, font_bold, font_semibold, font_light;

    /**
     * progressLayout covers only a first load with no cache. noDataLayout is always shown or
     * hidden opposite to swipeRefresh by setLayout.
     */
    LinearLayout mainLayout,progressLayout,noDataLayout;
    RotateLoading loadingView;

    SwipeRefreshLayout swipeRefresh;

    TextView noDataText;

    /**
     * One list instance per view, shared with teamAdapter. Every load changes it in place and then
     * calls notifyDataSetChanged, so assigning a new list here would leave the adapter showing the
     * old one.
     */
    ArrayList<Team> teamList;
    Adapter_Team teamAdapter;
    ListView teamListView;

    /**
     * Stores every argument in static fields shared by all instances, then returns a fragment with
     * no arguments Bundle. A fragment restored by the system without this call relies on
     * onCreateView to supply a context.
     */
    public static Fragment newInstance(Context mContext, Resources mResources, int mWidth, int mHeight,
                                       Typeface mfont_regular, Typeface mfont_bold, Typeface mfont_semibold, Typeface mfont_light) {
        context = mContext;
        resource = mResources;
        width = mWidth;
        height = mHeight;
        font_regular = mfont_regular;
        font_bold = mfont_bold;
        font_semibold = mfont_semibold;
        font_light = mfont_light;

        TeamFragment fragment = new TeamFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_team, container, false);

        // The host activity stands in when newInstance set no context in this process, or set one
        // that a recreated activity has since replaced; resource comes from it too.
        if (context != getActivity()) {
            context = getActivity();
            resource = getResources();
        }

        // Must run before setView, which reads appPrefs and depends on the banner flags being
        // reset.
        initialization();
        setView(v);

        return v;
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
     * Builds prefs and a token-less DataUrls from the current context, then clears all four static
     * banner flags. Without the reset, flags left true by an earlier view would make
     * setFacebookBanner and setGoogleBanner skip the new, empty slots.
     */
    private void initialization() {
        appPrefs = new AppPrefs(context);
        dataUrls = new DataUrls(context);

        isTopBannerShown = false;
        isBottomBannerShown = false;

        isFBTopAdsShow = false;
        isFBBottomAdsShow = false;
    }

    /**
     * Parses the given string and today's date with the dateFormat pattern. Returns true only when
     * today is strictly after it, so the same day gives false.
     */
    private Boolean compareDate(String date) {
        String currentDate = getDate();
        Date compareDate = Utility.toDateConvert(date, context.getResources().getString(R.string.dateFormat));
        return Utility.toDateConvert(currentDate, context.getResources().getString(R.string.dateFormat)).after(compareDate);
    }

    /**
     * Turns the current time into the dateFormat string by parsing Date.toString() output with the
     * localDateFormate pattern and reformatting it.
     */
    private String getDate() {
        return Utility.getDateFormat(Calendar.getInstance().getTime().toString(),
                context.getResources().getString(R.string.localDateFormate),
                context.getResources().getString(R.string.dateFormat));
    }

    private void setView(View v) {
        // Writes to static views owned by MainActivity, so the activity must have set them up
        // before this fragment's view is created.
        MainActivity.txt_title.setText(context.getResources().getString(R.string.menuMyTeam));
        MainActivity.frame_back.setVisibility(View.GONE);
        MainActivity.frame_menu.setVisibility(View.VISIBLE);

        mainLayout = v.findViewById(R.id.linearMain);

        //--------------------------Top Bar Ads View
        linearTopAds = v.findViewById(R.id.linearTopAds);
        FBbanner_containerTop = v.findViewById(R.id.FBbanner_containerTop);
        // Every ad container starts hidden; only an ad listener's onAdLoaded makes one visible.
        FBbanner_containerTop.setVisibility(View.GONE);

        Googlebanner_containerTop = v.findViewById(R.id.Googlebanner_containerTop);
        Googlebanner_containerTop.setVisibility(View.GONE);

        linearTopTransparent = v.findViewById(R.id.linearTopTransparent);
        linearTopTransparent.setVisibility(View.GONE);
        // Attaching a listener makes the overlay clickable, so once it is shown it takes taps that
        // would otherwise reach the views beneath it.
        linearTopTransparent.setOnClickListener(noOpClickListener);

        //--------------------------Bottom Bar Ads View
        linearBottomAds = v.findViewById(R.id.linearBottomAds);
        FBbanner_containerBottom = v.findViewById(R.id.FBbanner_containerBottom);
        FBbanner_containerBottom.setVisibility(View.GONE);

        Googlebanner_containerBottom = v.findViewById(R.id.Googlebanner_containerBottom);
        Googlebanner_containerBottom.setVisibility(View.GONE);

        linearBottomTransparent = v.findViewById(R.id.linearBottomTransparent);
        linearBottomTransparent.setVisibility(View.GONE);
        linearBottomTransparent.setOnClickListener(noOpClickListener);

        progressLayout = v.findViewById(R.id.linearProgress);
        progressLayout.setVisibility(View.GONE);
        loadingView = v.findViewById(R.id.rotateLoading);

        swipeRefresh = v.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent);
        // Starts at the top, then switches to the bottom once a fetch begins, so later pulls come
        // from the bottom and run onRefresh's next-page load.
        swipeRefresh.setPullPosition(Gravity.TOP);
        swipeRefresh.setOnRefreshListener(this);

        teamList = new ArrayList<>();
        teamList.clear();
        teamListView = v.findViewById(R.id.listViewTeam);
        // The adapter keeps a reference to teamList, so later changes appear after
        // notifyDataSetChanged.
        teamAdapter = new Adapter_Team(context, width, height,teamList, font_regular, font_bold, font_semibold, font_light);
        teamListView.setAdapter(teamAdapter);

        noDataLayout = v.findViewById(R.id.linearNoData);
        noDataText = v.findViewById(R.id.txtNoDataFound);
        noDataText.setTypeface(font_bold);

        //------------------------------------------------------------------//
        FBbanner_adViewTop = new com.facebook.ads.AdView(context, appPrefs.getKAdsFBTopBannerApp(), AdSize.BANNER_320_50);
        FBbanner_containerTop.removeAllViews();
        FBbanner_containerTop.addView(FBbanner_adViewTop);

        FBbanner_adViewBottom = new com.facebook.ads.AdView(context, appPrefs.getKAdsFBBottomBannerApp(), AdSize.BANNER_320_50);
        FBbanner_containerBottom.removeAllViews();
        FBbanner_containerBottom.addView(FBbanner_adViewBottom);
        //------------------------------------------------------------------//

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

        // setGoogleBanner builds its own request before loading, so this value is replaced on the
        // first banner pass.
        adRequest = new AdRequest.Builder().build();

        // Runs before the team data loads, so banners are requested whether or not the list is
        // empty.
        setBannerAds();

        // An empty string means nothing is cached. The TypeToken keeps the ArrayList<Team> element
        // type, which Gson would otherwise lose, so the cached rows appear before the server
        // replies.
        if (!appPrefs.getTeamData().equals("")) {
            Gson mGson = new Gson();
            Type listType = new TypeToken<ArrayList<Team>>() {
            }.getType();
            ArrayList<Team> mTeamList = mGson.fromJson(appPrefs.getTeamData(), listType);

            teamList.addAll(mTeamList);
            teamAdapter.notifyDataSetChanged();

            setLayout();
        }

        if (Utility.isNetworkAvailable(context)) {
            JSONObject commonJSONObject = Utility.commonJsonObject(context);
            int startIndex = 0;
            // Asks for every cached row plus one page. With 25 cached rows the request is
            // startIndex 0 and totalItem 35, and getMyTeamData then replaces the list with the
            // reply.
            int totalItem = teamList.size()+10;

            String teamJSON = toTeamJSONConvert(commonJSONObject,startIndex,totalItem);

            Log.e(logTag, teamJSON);

            // With no cache the full-screen progress view is shown; with a cache the rows stay
            // visible and only the swipe spinner runs.
            if (appPrefs.getTeamData().equals("")) {
                Utility.openProgress(context, progressLayout, loadingView);
                swipeRefresh.setPullPosition(Gravity.BOTTOM);

                getMyTeamData(teamJSON);
            } else {
                // Posting defers the spinner change until the layout's message queue runs, after
                // the view returned by onCreateView has been attached.
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(true);
                        swipeRefresh.setPullPosition(Gravity.BOTTOM);
                    }
                });

                getMyTeamData(teamJSON);
            }
        } else {
            // When offline, no request is made and nothing retries on its own. setLayout shows the
            // cached rows, or the no-data view if there are none.
            Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.NoNetwork), Toast.LENGTH_LONG).show();
            setLayout();
        }
    }

    /**
     * Chooses between the list and the no-data view from the current row count. Every load path,
     * success or failure, ends here so the screen matches teamList.
     */
    private void setLayout() {
        if (teamList.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
        }
    }

    /**
     * Sorts in place, ascending by getTeamDate. Callers reverse the result to get newest first. An
     * exception from compareTo propagates to the caller's Throwable handler.
     */
    private void sortArrayList(ArrayList<Team> fTeamList) {
        Collections.sort(fTeamList, new Comparator<Team>() {
            @Override
            public int compare(Team lhs, Team rhs) {
                return lhs.getTeamDate().compareTo(rhs.getTeamDate());
            }
        });
    }

    /**
     * Full reload. It builds a DataUrls carrying the access token, sends the paging JSON, and on a
     * true status clears teamList and refills it from the reply's data array. Every outcome closes
     * both progress indicators and calls setLayout.
     */
    public void getMyTeamData(String fTeamJSON) {

        dataUrls = new DataUrls(context, appPrefs.getAccessToken());
        dataUrls.getMyTeam(context, fTeamJSON, new APIResponse() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    // Only the UTF-8 decoding sits outside the inner Throwable handler, so this
                    // outer catch handles failures of that step.
                    String responseString = new String(response, "UTF-8");
                    Log.e(logTag, responseString);

                    try {
                        JSON jsonObject = new JSON(responseString);

                        boolean is_status = jsonObject.key("status").booleanValue();
                        // The code is read and discarded; only status, message, count and data
                        // affect the result.
                        jsonObject.key("code").intValue();
                        String errorMessage = jsonObject.key("message").stringValue();

                        if (is_status) {
                            JSON jsonDataArray = new JSON(jsonObject.key("data"));

                            // A count of 12 turns the title into the menu title followed by "
                            // (12)". A count of zero or less leaves the title as setView wrote it.
                            int count = jsonObject.key("count").intValue();

                            if(count>0) {
                                MainActivity.txt_title.setText(context.getResources().getString(R.string.menuMyTeam)+
                                        " ("+count+")");
                            }

                            // Clearing first makes this reply replace the list.
                            // getRefreshMyTeamData skips this step and appends instead.
                            teamList.clear();

                            for (int i = 0; i < jsonDataArray.count(); i++) {

                                JSON jsonTeamEntry = jsonDataArray.index(i);

                                int follower = jsonTeamEntry.key("follower").intValue();
                                JSON jsonObjectTeam = new JSON(jsonTeamEntry.key("child"));

                                String memberName = jsonObjectTeam.key("NAME").stringValue();
                                String email = jsonObjectTeam.key("EMAIL_ID").stringValue();
                                String mobile = jsonObjectTeam.key("MOBILE_NO").stringValue();

                                // Keeps only the first 19 characters of TASK_DATE. A shorter value
                                // throws, which the Throwable handler catches with the list
                                // cleared and only partly refilled.
                                String serverTeamTaskDateTimeLocal = jsonObjectTeam.key("TASK_DATE").stringValue().substring(0, 19);
                                String serverConvertTeamTaskDate = Utility.getDateFormat(serverTeamTaskDateTimeLocal,
                                        resource.getString(R.string.serverDateFormat),resource.getString(R.string.dateFormat));

                                // Each row gets TASK_DATE twice: as a string reformatted to
                                // dateFormat and as a Date parsed with serverDateFormat.
                                Date serverTeamTaskDate = Utility.toDateConvert(jsonObjectTeam.key("TASK_DATE").stringValue().substring(0, 19),resource.getString(R.string.serverDateFormat));

                                teamList.add( new Team(memberName, email, mobile, serverConvertTeamTaskDate, follower, serverTeamTaskDate));
                            }

                            // Ascending sort followed by a reverse leaves the list in descending
                            // getTeamDate order.
                            sortArrayList(teamList);
                            Collections.reverse(teamList);

                            teamAdapter.notifyDataSetChanged();

                            Gson mGSON = new Gson();
                            String jsonText = mGSON.toJson(teamList);

                            // An empty reply is not cached, so the previous cache stays in prefs
                            // and is shown again the next time the view is created.
                            if(teamList.size()>0) {
                                appPrefs.setTeamData(jsonText);
                                Log.e(logTag, "setTeamData: " + appPrefs.getTeamData());
                            }

                            // Both indicators are closed whichever one was opened, since this path
                            // serves both the first load and the cached case.
                            Utility.closeProgress(context, progressLayout, loadingView);
                            swipeRefresh.setRefreshing(false);
                            setLayout();
                        } else {
                            Utility.closeProgress(context, progressLayout, loadingView);
                            swipeRefresh.setRefreshing(false);
                            Toast.makeText(context.getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
                            Log.e(logTag, "Else -> " + errorMessage);
                            setLayout();
                        }
                    } catch (Throwable t) {
                        // The list may have been cleared and partly refilled before the failure,
                        // so the adapter is told to redraw what remains.
                        teamAdapter.notifyDataSetChanged();
                        Utility.closeProgress(context, progressLayout, loadingView);
                        swipeRefresh.setRefreshing(false);
                        Toast.makeText(context.getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                        Log.e(logTag, "Throwable -> " + t.getMessage());
                        setLayout();
                    }
                } catch (Exception e) {
                    Utility.closeProgress(context, progressLayout, loadingView);
                    swipeRefresh.setRefreshing(false);
                    Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    Log.e(logTag, "Exception -> " + e.getMessage());
                    setLayout();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Utility.closeProgress(context, progressLayout, loadingView);
                swipeRefresh.setRefreshing(false);
                Toast.makeText(context.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                Log.e(logTag, "onFailure -> " + error.getMessage());
                setLayout();
            }
        });
    }

    /**
     * Appends a page instead of replacing the list. Rows are added to teamList without clearing
     * it, then the whole list is re-sorted newest first and cached in full. A row the server sends
     * again is not recognised, so it appears twice. Error handling matches getMyTeamData.
     */
    public void getRefreshMyTeamData(String fTeamJSON) {

        dataUrls = new DataUrls(context, appPrefs.getAccessToken());
        dataUrls.getMyTeam(context, fTeamJSON, new APIResponse() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    String responseString = new String(response, "UTF-8");
                    Log.e(logTag, responseString);

                    try {
                        JSON jsonObject = new JSON(responseString);

                        boolean is_status = jsonObject.key("status").booleanValue();
                        jsonObject.key("code").intValue();
                        String errorMessage = jsonObject.key("message").stringValue();

                        if (is_status) {
                            JSON jsonDataArray = new JSON(jsonObject.key("data"));

                            int count = jsonObject.key("count").intValue();

                            if(count>0) {
                                MainActivity.txt_title.setText(context.getResources().getString(R.string.menuMyTeam)+
                                        " ("+count+")");
                            }

                            for (int i = 0; i < jsonDataArray.count(); i++) {
                                JSON jsonTeamEntry = jsonDataArray.index(i);

                                int follower = jsonTeamEntry.key("follower").intValue();
                                JSON jsonObjectTeam = new JSON(jsonTeamEntry.key("child"));

                                String memberName = jsonObjectTeam.key("NAME").stringValue();
                                String email = jsonObjectTeam.key("EMAIL_ID").stringValue();
                                String mobile = jsonObjectTeam.key("MOBILE_NO").stringValue();

                                String serverTeamTaskDateTimeLocal = jsonObjectTeam.key("TASK_DATE").stringValue().substring(0, 19);
                                String serverConvertTeamTaskDate = Utility.getDateFormat(serverTeamTaskDateTimeLocal,
                                        resource.getString(R.string.serverDateFormat),resource.getString(R.string.dateFormat));

                                Date serverTeamTaskDate = Utility.toDateConvert(jsonObjectTeam.key("TASK_DATE").stringValue().substring(0, 19),resource.getString(R.string.serverDateFormat));

                                teamList.add( new Team(memberName, email, mobile, serverConvertTeamTaskDate, follower, serverTeamTaskDate));
                            }

                            // Re-sorting the combined list puts appended rows among the existing
                            // ones by date instead of at the end.
                            sortArrayList(teamList);
                            Collections.reverse(teamList);

                            teamAdapter.notifyDataSetChanged();

                            Gson mGSON = new Gson();
                            String jsonText = mGSON.toJson(teamList);

                            if(teamList.size()>0) {
                                appPrefs.setTeamData(jsonText);
                                Log.e(logTag, "setTeamData: " + appPrefs.getTeamData());
                            }

                            Utility.closeProgress(context, progressLayout, loadingView);
                            swipeRefresh.setRefreshing(false);
                            setLayout();
                        } else {
                            Utility.closeProgress(context, progressLayout, loadingView);
                            swipeRefresh.setRefreshing(false);
                            Toast.makeText(context.getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
                            Log.e(logTag, "Else -> " + errorMessage);
                            setLayout();
                        }
                    } catch (Throwable t) {
                        teamAdapter.notifyDataSetChanged();
                        Utility.closeProgress(context, progressLayout, loadingView);
                        swipeRefresh.setRefreshing(false);
                        Toast.makeText(context.getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                        Log.e(logTag, "Throwable -> " + t.getMessage());
                        setLayout();
                    }
                } catch (Exception e) {
                    Utility.closeProgress(context, progressLayout, loadingView);
                    swipeRefresh.setRefreshing(false);
                    Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    Log.e(logTag, "Exception -> " + e.getMessage());
                    setLayout();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Utility.closeProgress(context, progressLayout, loadingView);
                swipeRefresh.setRefreshing(false);
                Toast.makeText(context.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                Log.e(logTag, "onFailure -> " + error.getMessage());
                setLayout();
            }
        });
    }

    @Override
    public void onRefresh() {
        if (Utility.isNetworkAvailable(context)) {
            JSONObject commonJSONObject = Utility.commonJsonObject(context);

            int startIndex = teamList.size();
            int totalItem = 10;

            String teamJSON = toTeamJSONConvert(commonJSONObject,startIndex,totalItem);

            Log.e(logTag, teamJSON);

            getRefreshMyTeamData(teamJSON);
        }else{
            // The swipe layout turned its spinner on for the pull, so it is turned off here
            // because no request will close it.
            swipeRefresh.setRefreshing(false);
            Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.NoNetwork), Toast.LENGTH_LONG).show();
        }
    }

    //----------------Bannerbanner_container-------------------------------------------
    public static AdView FBbanner_adViewTop;
    public static LinearLayout linearTopTransparent;
    public static AdView FBbanner_adViewBottom;
    public static LinearLayout linearBottomTransparent;

    public static com.google.android.gms.ads.AdView Googlebanner_adViewTop;
    public static LinearLayout Googlebanner_containerTop;
    public static com.google.android.gms.ads.AdView Googlebanner_adViewBottom;

    /**
     * Set once either network's top banner is displayed. After that, setFacebookBanner and
     * setGoogleBanner make no new top requests.
     */
    public static boolean isTopBannerShown = false;
    public static LinearLayout FBbanner_containerTop;

    public static LinearLayout FBbanner_containerBottom;
    public static LinearLayout Googlebanner_containerBottom;

    /**
     * The bottom-slot counterpart of isTopBannerShown.
     */
    public static boolean isBottomBannerShown = false;
    public static AdRequest adRequest;
    //----------------Bannerbanner_container-------------------------------------------

    public static boolean isFBTopAdsShow = false;
    public static boolean isFBBottomAdsShow = false;

    public static FrameLayout linearTopAds;
    public static FrameLayout linearBottomAds;

    /**
     * Given to the transparent overlays only so they become clickable and absorb taps.
     */
    View.OnClickListener noOpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // No operation
        }
    };

    /**
     * Does nothing when offline. When getIs_login() returns 1, both slots are requested from both
     * networks. Otherwise the top containers are hidden and only the bottom slot is requested.
     * Both networks load at once, and Facebook wins a slot if both load.
     */
    public void setBannerAds() {

        if (Utility.isNetworkAvailable(context)) {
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
     * Requests only the slots that are asked for and not already showing a banner.
     */
    private void setFacebookBanner(Boolean isTop, Boolean isBottom) {

        if (isTop && !isTopBannerShown) {
            setFacebookTopBanner();
        }

        if (isBottom && !isBottomBannerShown) {
            setFacebookBottomBanner();
        }
    }

    /**
     * The listener is attached before loadAd so the result is delivered to it. On success it shows
     * the Facebook container, hides Google's, and re-adds this view after removeAllViews so the
     * container holds one ad.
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

        // Loads only while the container is hidden, the view's activated state is off, and a unit
        // id is configured.
        if ((FBbanner_containerBottom.getVisibility() != View.VISIBLE) &&
                !FBbanner_adViewBottom.isActivated()) {

            if (!appPrefs.getKAdsFBBottomBannerApp().equals("")) {
                FBbanner_adViewBottom.loadAd();
            }
        }
    }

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

        if ((FBbanner_containerTop.getVisibility() != View.VISIBLE) &&
                !FBbanner_adViewTop.isActivated()) {
            if (!appPrefs.getKAdsFBTopBannerApp().equals("")) {
                FBbanner_adViewTop.loadAd();
            }
        }
    }

    /**
     * Builds a new AdRequest on each pass, which the top and bottom loads both use.
     */
    private void setGoogleBanner(Boolean isTop, Boolean isBottom) {

        adRequest = new AdRequest.Builder().build();

        if (isTop && !isTopBannerShown) {
            setGoogleTopBanner();
        }

        if (isBottom && !isBottomBannerShown) {
            setGoogleBottomBanner();
        }

    }

    private void setGoogleBottomBanner() {
        // --------------Banner_Google-------------------------------------------
        Googlebanner_adViewBottom.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // On failure, a new Facebook bottom view and a new Google bottom view replace the
                // static ones. Neither is added to a container until its own onAdLoaded runs.
                // setBannerAds then re-registers listeners and requests again, so each failure
                // starts another round for as long as the network is up and no bottom banner is
                // showing.
                super.onAdFailedToLoad(errorCode);

                FBbanner_adViewBottom = new com.facebook.ads.AdView(context, appPrefs.getKAdsFBBottomBannerApp(), AdSize.BANNER_320_50);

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

                // If Facebook already fills the bottom slot, it stays visible and this Google ad
                // is not attached. Otherwise Google takes the slot and sets isBottomBannerShown.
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

        // Loads while the Google container is hidden or no Facebook bottom ad is showing, and only
        // when the view's activated state is off and a unit id exists.
        if ((Googlebanner_containerBottom.getVisibility() != View.VISIBLE
                || (!isFBBottomAdsShow)) &&
                !Googlebanner_adViewBottom.isActivated()) {
            if (!appPrefs.getKAdsGoogleBottomBannerApp().equals("")) {
                Googlebanner_adViewBottom.loadAd(adRequest);
            }
        }
    }

    /**
     * Same flow as setGoogleBottomBanner, using the top views, flags and unit id.
     */
    private void setGoogleTopBanner() {
        // --------------Banner_Google-------------------------------------------
        Googlebanner_adViewTop.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                // Replaces both top views after a failure. The retry through setBannerAds reaches
                // the top slot only for a logged-in user.
                FBbanner_adViewTop = new com.facebook.ads.AdView(context, appPrefs.getKAdsFBTopBannerApp(), AdSize.BANNER_320_50);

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

                // Gives way to an already-loaded Facebook top banner, as in the bottom slot.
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

        if ((Googlebanner_containerTop.getVisibility() != View.VISIBLE
                || (!isFBTopAdsShow)) &&
                !Googlebanner_adViewTop.isActivated()) {
            if (!appPrefs.getKAdsGoogleTopBannerApp().equals("")) {
                Googlebanner_adViewTop.loadAd(adRequest);
            }
        }
    }

    /**
     * Builds the paging request body. With a null common object it builds one from prefs and
     * ANDROID_ID. Otherwise it adds emailId, startIndex and totalItem to the given object in
     * place. A JSONException is printed, and the method then returns an empty string.
     */
    public String toTeamJSONConvert(JSONObject commonJSONObject,int startIndex,int totalItem) {
        JSONObject jsonObject;
        String jsonString = "";
        try {

            if (commonJSONObject == null) {
                // ANDROID_ID is read through the content resolver of whichever context is current.
                String android_id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);

                jsonObject = new JSONObject();
                jsonObject.put("skuName", appPrefs.getSkuName());
                jsonObject.put("deviceId", android_id);
                jsonObject.put("publicIP", appPrefs.getIpAddress());
                jsonObject.put("osType", "ANDROID");
                jsonObject.put("emailId", appPrefs.getEmailId());
                jsonObject.put("startIndex", startIndex);
                jsonObject.put("totalItem", totalItem);
                jsonString = jsonObject.toString();
            } else {
                commonJSONObject.put("emailId", appPrefs.getEmailId());
                commonJSONObject.put("startIndex", startIndex);
                commonJSONObject.put("totalItem", totalItem);
                jsonString = commonJSONObject.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonString;
    }
}
