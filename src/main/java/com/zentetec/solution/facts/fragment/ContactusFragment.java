/*
 * Shows a contact form of name, email and message and sends it as JSON to a contact endpoint, with
 * top and bottom banner slots filled by Facebook Audience Network or Google AdMob. newInstance
 * stores its arguments in static fields. onCreateView then runs initialization, which resets the
 * static ad flags, before setView binds the form, builds fresh ad views and calls setBannerAds. A
 * tap on the send view passes through contactValidationCheck, a network check and
 * toContactJSONConvert, and then getContact posts the JSON and shows the server's message in a
 * toast. For each slot in use both ad networks are asked to load, and static flags make a loaded
 * Facebook banner keep the slot, while a Google load failure rebuilds the views and calls
 * setBannerAds again.
 */
package com.zentetec.solution.facts.fragment;

import android.app.ProgressDialog;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
import com.zentetec.solution.facts.preferences.AppPrefs;
import com.wallet.drinkwater.asynchttpclientlibrary.healper.DataUrls;
import com.wallet.drinkwater.asynchttpclientlibrary.healper.utils.APIResponse;

import cz.msebera.android.httpclient.Header;

import eu.amirs.JSON;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactusFragment extends Fragment implements View.OnClickListener {

    String logTag = "ContactusFragment";
    TextView titleView;
    /**
     * These statics are shared by every instance and are filled by newInstance or onCreateView;
     * the methods below read context and resource from here rather than from the fragment itself.
     */
    public static Context context;
    public static Resources resource;
    public static int width;
    public static int height;
    public static Typeface font_regular;
    public static Typeface font_bold;
    public static Typeface font_semibold;
    public static Typeface font_light;
    /**
     * Created in initialization; setView and the banner methods read ad unit ids and the login
     * flag from it, so it must exist before setView runs.
     */
    AppPrefs prefs;

    DataUrls contactApi;
    ProgressDialog progressDialog;
    EditText nameEdit, emailEdit, messageEdit;
    TextView sendButton;
    // Ads functionality
    public static boolean isTopBannerShown = false;
    /**
     * The two *BannerShown flags turn true once either network has put a banner in that slot, and
     * setFacebookBanner and setGoogleBanner then skip the slot.
     */
    public static boolean isBottomBannerShown = false;
    /**
     * The two isFB*AdsShow flags turn true when a Facebook banner loads in that slot; the Google
     * onAdLoaded callbacks check them and leave the slot to Facebook.
     */
    public static boolean isFBTopAdsShow = false;
    public static boolean isFBBottomAdsShow = false;
    public static LinearLayout FBbanner_containerTop;
    public static LinearLayout FBbanner_containerBottom;
    public static com.facebook.ads.AdView FBbanner_adViewTop;
    public static com.facebook.ads.AdView FBbanner_adViewBottom;
    public static LinearLayout Googlebanner_containerTop;
    public static LinearLayout Googlebanner_containerBottom;
    public static AdRequest adRequest;
    public static com.google.android.gms.ads.AdView Googlebanner_adViewTop;
    public static com.google.android.gms.ads.AdView Googlebanner_adViewBottom;
    /**
     * Overlays made visible once a banner shows in the matching slot; they carry
     * blockClickListener.
     */
    public static LinearLayout linearTopTransparent, linearBottomTransparent;
    public static FrameLayout linearTopAds, linearBottomAds;

    /**
     * Setting any listener makes the overlay clickable, so taps on it are consumed here and do
     * nothing instead of reaching the views beneath.
     */
    View.OnClickListener blockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };


    /**
     * The arguments are kept in static fields shared by every instance, not in fragment arguments.
     * A fragment recreated by the system sees whatever the last call stored, except that
     * onCreateView takes context and resource from the host activity when that has changed.
     */
    public static Fragment newInstance(Context mActiveContext, Resources resource, int width, int height, Typeface font_regular, Typeface font_bold, Typeface font_semibold, Typeface font_light) {
        context = mActiveContext;
        ContactusFragment.resource = resource;
        ContactusFragment.width = width;
        ContactusFragment.height = height;
        ContactusFragment.font_regular = font_regular;
        ContactusFragment.font_bold = font_bold;
        ContactusFragment.font_semibold = font_semibold;
        ContactusFragment.font_light = font_light;
        return new ContactusFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contactus, container, false);
        // The host activity stands in when newInstance set no context in this process, or set one
        // that a recreated activity has since replaced; resource comes from it too.
        if (context != getActivity()) {
            context = getActivity();
            resource = getResources();
        }
        // The order matters: initialization creates prefs and clears the shown flags, and setView
        // uses both when it starts loading banners.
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

    private void initialization() {
        prefs = new AppPrefs(context);

        // The flags are static, so without this reset a banner shown in an earlier view would stop
        // the new view's slots from loading.
        isTopBannerShown = false;
        isBottomBannerShown = false;
        isFBTopAdsShow = false;
        isFBBottomAdsShow = false;
    }

    private void setView(View view) {

        // The title and the back and menu frames live in the host activity as static views; this
        // screen shows the menu button and hides back.
        MainActivity.txt_title.setText(context.getResources().getString(R.string.menuContactUs));
        MainActivity.frame_back.setVisibility(View.GONE);
        MainActivity.frame_menu.setVisibility(View.VISIBLE);

        linearTopAds = view.findViewById(R.id.linearTopAds);
        FBbanner_containerTop = view.findViewById(R.id.FBbanner_containerTop);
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

        titleView = view.findViewById(R.id.txtContactus);
        titleView.setTypeface(font_semibold);

        nameEdit = view.findViewById(R.id.edtName);
        nameEdit.setTypeface(font_bold);

        emailEdit = view.findViewById(R.id.edtEmailId);
        emailEdit.setTypeface(font_bold);
        // The email field starts with the account held by MainActivity, so the user usually only
        // types a name and message.
        emailEdit.setText(MainActivity.gmailAccount);

        messageEdit = view.findViewById(R.id.edtMessage);
        messageEdit.setTypeface(font_bold);

        sendButton = view.findViewById(R.id.txtSend);
        sendButton.setTypeface(font_bold);
        sendButton.setOnClickListener(this);

        // Every view creation builds new ad views inside hidden containers; only the load
        // callbacks make a container visible.
        FBbanner_adViewTop = new com.facebook.ads.AdView(context, prefs.getKAdsFBTopBannerApp(), AdSize.BANNER_320_50);
        FBbanner_containerTop.removeAllViews();
        FBbanner_containerTop.addView(FBbanner_adViewTop);

        FBbanner_adViewBottom = new com.facebook.ads.AdView(context, prefs.getKAdsFBBottomBannerApp(), AdSize.BANNER_320_50);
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

        // setGoogleBanner builds its own request again before loading, so this one is replaced on
        // the first Google load.
        adRequest = new AdRequest.Builder().build();

        setBannerAds();
    }

    @Override
    public void onClick(View v) {
        // Only the send view is handled; blockClickListener covers the overlays separately.
        if (v == sendButton) {
            // An empty string means the form passed; any other value is the message to show.
            String strValidationReason = contactValidationCheck();
            if (strValidationReason.equals("")) {
                if (Utility.isNetworkAvailable(context)) {
                    // The dialog opened here is closed in every branch of the callbacks in
                    // getContact.
                    progressDialog = Utility.openProgressDialog(context);
                    String requestJson = toContactJSONConvert(Utility.commonJsonObject(context));
                    Log.e(logTag, requestJson);
                    getContact(requestJson);
                } else
                    Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.NoNetwork), Toast.LENGTH_LONG).show();
            } else
                Toast.makeText(context.getApplicationContext(), strValidationReason, Toast.LENGTH_LONG).show();
        }
    }

    // Validation Check
    private String contactValidationCheck() {
        String strValidationReason = "", whiteSpace = "";
        // find() is used below, so one character from these ranges anywhere in the name is enough
        // to reject it.
        String regex = "([\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee])";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher;

        matcher = pattern.matcher(nameEdit.getText().toString().trim());
        // The first failing check wins and later fields are not examined: with an empty name and
        // an empty email, only txtNameNull is returned.
        if (nameEdit.getText().toString().trim().equals(""))
            strValidationReason = resource.getString(R.string.txtNameNull);
        else if (!(nameEdit.getText().toString().trim().equals(whiteSpace)) && matcher.find())
            strValidationReason = resource.getString(R.string.txtNameInvalid);
        else if (emailEdit.getText().toString().trim().equals(""))
            strValidationReason = resource.getString(R.string.txtEmailIDNull);
        else if (!(emailEdit.getText().toString().trim().equals(whiteSpace)) && !Utility.isValidEmail(emailEdit.getText().toString().trim()))
            strValidationReason = resource.getString(R.string.txtEmailInvalid);
        else if (messageEdit.getText().toString().trim().equals(""))
            strValidationReason = resource.getString(R.string.txtMessageNull);

        // Stays "" when every check passes, which onClick takes as valid.
        return strValidationReason;
    }

    // Convert JSON Object
    public String toContactJSONConvert(JSONObject object) {
        String jsonString = "";
        try {
            // Runs of newlines shrink to one, then each newline becomes a space, so "a\n\n\nb"
            // becomes "a\nb" and then "a b".
            String messageText = messageEdit.getText().toString().trim().replaceAll("[\n]+", "\n");
            messageText = messageText.replaceAll("\n", " ");

            // When the helper gives no base object, the device id, IP, SKU name and OS type are
            // added here beside the form fields.
            if (object == null) {
                String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                JSONObject js = new JSONObject();
                js.put("skuName", prefs.getSkuName());
                js.put("deviceId", android_id);
                js.put("publicIP", prefs.getIpAddress());
                js.put("osType", "ANDROID");
                js.put("name", nameEdit.getText().toString().trim());
                js.put("emailId", emailEdit.getText().toString().trim());
                js.put("query", messageText);
                jsonString = js.toString();
            } else {
                // The helper's object is filled in place with the three form fields and then
                // serialised.
                object.put("name", nameEdit.getText().toString().trim());
                object.put("emailId", emailEdit.getText().toString().trim());
                object.put("query", messageText);
                jsonString = object.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure yields "", which is still passed on to getContact by onClick.
            jsonString = "";
        }
        return jsonString;
    }

    // Convert Date Format
    private String getDate() {
        // Formats the current time from the local pattern into the app's date pattern, so
        // compareDate can parse both dates with the same pattern.
        return Utility.getDateFormat(Calendar.getInstance().getTime().toString(),
                context.getResources().getString(R.string.localDateFormate),
                context.getResources().getString(R.string.dateFormat));
    }

    // Compare Date
    private Boolean compareDate(String checkDate) {
        String currentDate = getDate();
        Date tempCheckDate = Utility.toDateConvert(checkDate, context.getResources().getString(R.string.dateFormat));
        Date tempCurrentDate = Utility.toDateConvert(currentDate, context.getResources().getString(R.string.dateFormat));
        // True only when today is strictly after checkDate; on the same day the result is false.
        if (tempCurrentDate.after(tempCheckDate))
            return true;
        else
            return false;
    }

    private void getContact(String requestJson) {
        contactApi = new DataUrls(context);
        // The request runs asynchronously; both callbacks use context and progressDialog from the
        // fields, so those must still be set when the reply arrives.
        contactApi.getContactUs(context, requestJson, new APIResponse() {
            @Override
            public void onSuccess(int statusCode, Header[] header, byte[] response) {

                try {
                    // The response bytes are decoded as UTF-8 before being parsed with the JSON
                    // helper.
                    String json = new String(response, "UTF-8");
                    Log.e(logTag, json);
                    try {
                        JSON jsonObject = new JSON(json);
                        boolean status = jsonObject.key("status").booleanValue();
                        int code = jsonObject.key("code").intValue();
                        String message = jsonObject.key("message").stringValue();

                        // On success only the message is cleared, so the name and email stay
                        // filled for a further message; the code value is read but not used.
                        if (status){
                            messageEdit.setText("");
                            messageEdit.requestFocus();

                        }
                        // The server's message is shown whether status was true or false.
                        Utility.closeProgressDialog(progressDialog);
                        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();

                    } catch (Throwable e) {
                        Utility.closeProgressDialog(progressDialog);
                        Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        Log.e(logTag, "onFailure -> " + e.getMessage());
                    }

                } catch (Exception e) {
                    // This outer catch handles failure to decode the bytes as UTF-8.
                    Utility.closeProgressDialog(progressDialog);
                    Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    Log.e(logTag, "onFailure -> " + e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] header, byte[] response, Throwable error) {
                // Network or HTTP errors close the dialog and show the library's error text.
                Utility.closeProgressDialog(progressDialog);
                Toast.makeText(context.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                Log.e(logTag, "onFailure -> " + error.getMessage());
            }
        });
    }

    // Display Banner
    public void setBannerAds() {
        // Without a network nothing is requested and the containers stay hidden as setView left
        // them.
        if (Utility.isNetworkAvailable(context)) {
            // A login value of 1 enables both slots; any other value hides the top containers and
            // loads only the bottom slot.
            if (prefs.getIs_login() == 1) {
                setFacebookBanner(true, true);
                setGoogleBanner(true, true);
            } else {
                FBbanner_containerTop.setVisibility(View.GONE);
                Googlebanner_containerTop.setVisibility(View.GONE);

                // Both networks are asked for the bottom slot, and the flags decide which banner
                // stays when both load.
                setFacebookBanner(false, true);
                setGoogleBanner(false, true);
            }
        }
    }

    // Display Facebook Banner
    private void setFacebookBanner(Boolean isTop, Boolean isBottom) {
        // A slot already holding a banner from either network is not requested again.
        if (isTop) {
            if (!isTopBannerShown)
                setFacebookTopBanner();
        }
        if (isBottom) {
            if (!isBottomBannerShown)
                setFacebookBottomBanner();
        }
    }

    private void setFacebookTopBanner() {
        FBbanner_adViewTop.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Only the flag is cleared; the container keeps its current visibility, so a
                // Google banner can still fill the slot.
                isFBTopAdsShow = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Facebook takes the slot even when Google filled it first: the Google container
                // is hidden and the Facebook view is re-added.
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
        // Loads only when the slot isn't already showing Facebook, the view isn't in the activated
        // state and a unit id is set; an empty id means this network is skipped for the top slot.
        if (FBbanner_containerTop.getVisibility() != View.VISIBLE && !FBbanner_adViewTop.isActivated() && !prefs.getKAdsFBTopBannerApp().equals("")) {
            FBbanner_adViewTop.loadAd();
        }
    }

    private void setFacebookBottomBanner() {
        FBbanner_adViewBottom.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // As in the top slot, only the flag is cleared and the Google banner may still
                // fill this slot.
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
        // Same three conditions as the top slot, using the bottom unit id.
        if (FBbanner_containerBottom.getVisibility() != View.VISIBLE && !FBbanner_adViewBottom.isActivated() && !prefs.getKAdsFBBottomBannerApp().equals("")) {
            FBbanner_adViewBottom.loadAd();
        }
    }

    // Display Google Banner
    private void setGoogleBanner(Boolean isTop, Boolean isBottom) {
        // A new request is built on each call, including the calls made again from a Google load
        // failure.
        adRequest = new AdRequest.Builder().build();
        if (isTop) {
            if (!isTopBannerShown)
                setGoogleTopBanner();
        }
        if (isBottom) {
            if (!isBottomBannerShown)
                setGoogleBottomBanner();
        }
    }

    private void setGoogleTopBanner() {
        Googlebanner_adViewTop.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // The Facebook top view is replaced by a new one that is not yet in the container;
                // the Facebook onAdLoaded callback adds the current field value when it loads.
                FBbanner_adViewTop = new com.facebook.ads.AdView(context, prefs.getKAdsFBTopBannerApp(), AdSize.BANNER_320_50);
                Googlebanner_adViewTop.destroy();
                // The failed Google view is destroyed and a fresh one is created but not added;
                // the container gets it in onAdLoaded.
                Googlebanner_adViewTop = new com.google.android.gms.ads.AdView(context);
                Googlebanner_adViewTop.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                Googlebanner_adViewTop.setAdUnitId(prefs.getKAdsGoogleTopBannerApp());
                // Restarts the whole banner sequence, so each Google failure asks again for every
                // slot not yet shown, for as long as a network is available.
                setBannerAds();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // If Facebook already filled the slot, its banner stays and the Google banner is
                // not shown; otherwise Google takes the slot and marks it shown.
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
        // The load is skipped only when the Google container is visible and Facebook has already
        // shown, and otherwise needs an inactive view and a non-empty unit id.
        if (!(Googlebanner_containerTop.getVisibility() == View.VISIBLE && isFBTopAdsShow)) {
            if (!Googlebanner_adViewTop.isActivated() && !prefs.getKAdsGoogleTopBannerApp().equals("")) {
                Googlebanner_adViewTop.loadAd(adRequest);
            }
        }
    }

    private void setGoogleBottomBanner() {
        Googlebanner_adViewBottom.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Same rebuild as the top slot: a new unattached Facebook view, a fresh Google
                // view, then setBannerAds runs again.
                FBbanner_adViewBottom = new com.facebook.ads.AdView(context, prefs.getKAdsFBBottomBannerApp(), AdSize.BANNER_320_50);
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
                // Facebook keeps the bottom slot when it loaded there; otherwise Google is shown
                // and the slot is marked filled.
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
        // Uses the same load conditions as the top slot, with the bottom flag and unit id.
        if (!(Googlebanner_containerBottom.getVisibility() == View.VISIBLE && isFBBottomAdsShow)) {
            if (!Googlebanner_adViewBottom.isActivated() && !prefs.getKAdsGoogleBottomBannerApp().equals("")) {
                Googlebanner_adViewBottom.loadAd(adRequest);
            }
        }
    }
}
