/*
 * Shows the signed-in user's withdrawal history in a ListView. newInstance parks the context,
 * resources, sizes and typefaces in static fields, and onCreateView swaps in the live activity if
 * needed before calling setView. setView sets MainActivity's title bar and wires an empty list to
 * Adapter_History; when online, it posts the common request JSON plus emailId to getHistory. The
 * response callback rebuilds the list from the data array, converts each timestamp to local time
 * and refreshes the adapter. Every path, success or failure, ends by hiding the spinner and
 * calling setLayout.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentetec.solution.facts.MainActivity;
import com.zentetec.solution.facts.R;
import com.zentetec.solution.facts.Utility.Utility;
import com.zentetec.solution.facts.adapter.Adapter_History;
import com.zentetec.solution.facts.model.History;
import com.zentetec.solution.facts.preferences.AppPrefs;
import com.victor.loading.rotate.RotateLoading;
import com.wallet.drinkwater.asynchttpclientlibrary.healper.DataUrls;
import com.wallet.drinkwater.asynchttpclientlibrary.healper.utils.APIResponse;

import cz.msebera.android.httpclient.Header;

import eu.amirs.JSON;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's withdrawal requests, newest first as the server sends them. WalletFragment opens it
 * after a withdrawal; the list is loaded here from getHistory.
 */
public class HistoryFragment extends Fragment {
    /**
     * Static, so every instance and the adapter read whatever the latest newInstance or
     * onCreateView stored.
     */
    public static Context context;
    public static Resources resource;
    public static Typeface dateTypeface, labelTypeface, valueTypeface, extraTypeface;
    public static int width, height;
    /**
     * Built in onCreateView from the resolved context; supplies the access token and the request
     * fields.
     */
    AppPrefs appPrefs;
    DataUrls dataUrls;
    LinearLayout progressLayout, noDataLayout;
    TextView noDataText;
    RotateLoading loadingView;
    ListView listView;
    ArrayList<History> histories;
    Adapter_History adapter;
    /**
     * Tag for every Log.e call here, including the raw request and response.
     */
    String logTag = "HistoryFragment";

    /**
     * The arguments go into static fields, as in the other fragments.
     */
    public static Fragment newInstance(Context mContext, Resources mResources, int mWidth, int mHeight, Typeface mDateTypeface, Typeface mLabelTypeface, Typeface mValueTypeface, Typeface mExtraTypeface) {
        // Must run before onCreateView, which reads these fields. A fragment recreated by the
        // system skips it and relies on the activity fallback there for context and resources,
        // while sizes and typefaces keep whatever values the process last set.
        context = mContext;
        resource = mResources;
        width = mWidth;
        height = mHeight;
        dateTypeface = mDateTypeface;
        labelTypeface = mLabelTypeface;
        valueTypeface = mValueTypeface;
        extraTypeface = mExtraTypeface;
        return new HistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        // The host activity stands in when newInstance set no context in this process, or set one
        // that a recreated activity has since replaced; resource comes from it too.
        if (context != getActivity()) {
            context = getActivity();
            resource = getResources();
        }
        // Created after the context check so preferences come from the current activity.
        appPrefs = new AppPrefs(context);
        setView(view);
        return view;
    }

    private void setLayout() {
        // Decides visibility only from the list size: an empty list after any outcome shows the
        // no-data view.
        if (histories.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    private void setView(View view) {
        // The title, back and menu controls are static views on MainActivity, so that activity
        // must already have set them.
        MainActivity.txt_title.setText(context.getResources().getString(R.string.lblHistory));
        MainActivity.frame_back.setVisibility(View.GONE);
        MainActivity.frame_menu.setVisibility(View.VISIBLE);

        progressLayout = view.findViewById(R.id.linearProgress);
        loadingView = view.findViewById(R.id.rotateLoading);

        noDataLayout = view.findViewById(R.id.linearNoData);
        noDataText = view.findViewById(R.id.txtNoDataFound);
        noDataText.setTypeface(labelTypeface);

        // getHistoryData refills this same list in place before notifyDataSetChanged.
        histories = new ArrayList<>();
        listView = view.findViewById(R.id.listViewHistory);
        adapter = new Adapter_History(context, width, height, histories, dateTypeface, labelTypeface, valueTypeface, extraTypeface);
        listView.setAdapter(adapter);

        // When offline, no request is made, and the still-empty list makes setLayout show the
        // no-data view.
        if (Utility.isNetworkAvailable(context)) {
            Utility.openProgress(context, progressLayout, loadingView);
            String jsonData = toHistoryJSONConvert(Utility.commonJsonObject(context));
            Log.e(logTag, jsonData);
            getHistoryData(jsonData);
        } else {
            Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.NoNetwork), Toast.LENGTH_LONG).show();
            setLayout();
        }
    }

    public void getHistoryData(String jsonData) {
        // A new DataUrls is made per call with the current access token.
        dataUrls = new DataUrls(context, appPrefs.getAccessToken());
        dataUrls.getHistory(context, jsonData, new APIResponse() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Utility.closeProgress(context, progressLayout, loadingView);
                Toast.makeText(context.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                Log.e(logTag, "onFailure -> " + error.getMessage());
                setLayout();
            }

            @Override
            public void onSuccess(int statusCode, Header[] apiHeaders, byte[] responseBody) {
                try {
                    // The decoding sits in the outer try, so an UnsupportedEncodingException lands
                    // in the Exception handler below.
                    String response = new String(responseBody, "UTF-8");
                    Log.e(logTag, response);
                    try {
                        JSON json = new JSON(response);
                        boolean status = json.key("status").booleanValue();
                        json.key("code").intValue();
                        String message = json.key("message").stringValue();
                        if (status) {
                            JSON jsonData = new JSON(json.key("data"));
                            // Cleared just before refilling, so a repeat load replaces the shown
                            // rows rather than appending to them.
                            histories.clear();
                            for (int i = 0; i < jsonData.count(); i++) {
                                JSON jsonHistory = jsonData.index(i);
                                // CREATED_AT is UTC; it is shown in the device time zone.
                                String dateTime = Utility.getUTCToLocal(jsonHistory.key("CREATED_AT").stringValue(),
                                        resource.getString(R.string.serverDateFormat), resource.getString(R.string.dateTimeFormat));
                                histories.add(new History(
                                        jsonHistory.key("_id").stringValue(),
                                        jsonHistory.key("WITHDRAW_NUM").stringValue(),
                                        dateTime,
                                        jsonHistory.key("STATUS").stringValue(),
                                        jsonHistory.key("TYPE").stringValue(),
                                        jsonHistory.key("AMOUNT").doubleValue().floatValue()));
                            }
                            // The adapter holds this same list, so notifying is enough; no new
                            // adapter is set.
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

    /**
     * The common fields plus emailId; without the common object the same four keys are built
     * here. A JSONException gives "".
     */
    public String toHistoryJSONConvert(JSONObject jsonObject) {
        String jsonString = "";
        try {
            // deviceId is read from Settings.Secure.ANDROID_ID on each call.
            if (jsonObject == null) {
                jsonObject = new JSONObject();
                jsonObject.put("skuName", appPrefs.getSkuName());
                jsonObject.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                jsonObject.put("publicIP", appPrefs.getIpAddress());
                jsonObject.put("osType", "ANDROID");
            }
            // Added on both paths; when the common object is passed in, it is modified in place.
            jsonObject.put("emailId", appPrefs.getEmailId());
            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonString;
    }
}
