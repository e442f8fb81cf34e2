/*
 * Shows the user's stored profile (name, age, address, city, state, gender) in editable fields,
 * checks the edits, and posts them as JSON to the profile endpoint; on success it saves the values
 * the server echoes back into AppPrefs. It also holds a top and a bottom banner slot, and each
 * slot can show a Facebook or a Google ad. Listeners from both networks share static flags: the
 * first ad to load claims its slot, and a loaded Facebook ad takes the slot over a Google one.
 * newInstance sets the fonts and resources in static fields before the fragment is shown.
 * onCreateView then creates prefs, resets the ad flags and fills the view through setView.
 */
package com.zentetec.solution.facts.fragment;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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

public class EditProfileFragment extends Fragment implements View.OnClickListener {
    /**
     * These fields are static, so every instance shares them and they outlive any one fragment.
     * newInstance overwrites them, and onCreateView may replace context and resource with the host
     * activity.
     */
    public static Context context;
    public static Resources resource;
    public static Typeface font_regular, font_bold, font_semibold, font_light;
    public static int width, height;

    AppPrefs prefs;
    DataUrls dataUrls;
    ProgressDialog progressDialog;
    String logTag = "EditProfileFragment";
    AppCompatImageView imgProfile;
    TextView nameLabel, updateButton, genderLabel;
    EditText nameInput, ageInput, addressInput, cityInput, stateInput;
    RadioButton radioMale, radioFemale;

    /**
     * The ad containers and views are static too. Each setView call rebinds them to the newest
     * view, so listeners from an older view act on whatever the current fields hold.
     */
    public static LinearLayout FBbanner_containerTop, Googlebanner_containerTop;
    public static LinearLayout FBbanner_containerBottom, Googlebanner_containerBottom;
    public static AdView FBbanner_adViewTop;
    public static com.google.android.gms.ads.AdView Googlebanner_adViewTop;
    public static AdView FBbanner_adViewBottom;
    public static com.google.android.gms.ads.AdView Googlebanner_adViewBottom;
    public static AdRequest adRequest;
    public static FrameLayout linearTopAds, linearBottomAds;
    public static LinearLayout linearTopTransparent, linearBottomTransparent;
    /**
     * isTopBannerShown and isBottomBannerShown turn true once either network fills that slot, and
     * they stop later rounds from requesting it again. isFBTopAdsShow and isFBBottomAdsShow record
     * that Facebook loaded the slot, and the Google listeners read them to give way.
     */
    public static boolean isTopBannerShown = false, isBottomBannerShown = false;
    public static boolean isFBTopAdsShow = false, isFBBottomAdsShow = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_editprofile, container, false);

        // The host activity stands in when newInstance set no context in this process, or set one
        // that a recreated activity has since replaced; resource comes from it too.
        if (context != getActivity()) {
            context = getActivity();
            resource = getResources();
        }

        prefs = new AppPrefs(context);

        // initialization must run before setView, because setBannerAds at the end of setView reads
        // the flags that initialization resets.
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
     * The flags are static and still hold values from a previous view of this screen. Without this
     * reset, a slot marked shown would never be requested for the new banners.
     */
    private void initialization() {
        prefs = new AppPrefs(context);

        isTopBannerShown = false;
        isBottomBannerShown = false;
        isFBTopAdsShow = false;
        isFBBottomAdsShow = false;
    }

    /**
     * The arguments go into static fields rather than a Bundle, so each call overwrites them for
     * every existing instance. The returned fragment reads them only when its view is created.
     */
    public static Fragment newInstance(Context context1, Resources resources, int w, int h, Typeface regular, Typeface bold, Typeface semibold, Typeface light) {
        context = context1;
        resource = resources;
        width = w;
        height = h;
        font_regular = regular;
        font_bold = bold;
        font_semibold = semibold;
        font_light = light;

        return new EditProfileFragment();
    }

    private void setView(View view) {
        // Updates the host activity's shared toolbar views: it sets the title, hides back and
        // shows the menu button.
        MainActivity.txt_title.setText(context.getResources().getString(R.string.menuEditProfile));
        MainActivity.frame_back.setVisibility(View.GONE);
        MainActivity.frame_menu.setVisibility(View.VISIBLE);

        linearTopAds = view.findViewById(R.id.linearTopAds);
        FBbanner_containerTop = view.findViewById(R.id.FBbanner_containerTop);
        // Every ad container and overlay starts hidden, and only an onAdLoaded callback makes one
        // visible.
        FBbanner_containerTop.setVisibility(View.GONE);
        Googlebanner_containerTop = view.findViewById(R.id.Googlebanner_containerTop);
        Googlebanner_containerTop.setVisibility(View.GONE);
        linearTopTransparent = view.findViewById(R.id.linearTopTransparent);
        linearTopTransparent.setVisibility(View.GONE);
        linearTopTransparent.setOnClickListener(emptyClickListener);
        linearBottomAds = view.findViewById(R.id.linearBottomAds);
        FBbanner_containerBottom = view.findViewById(R.id.FBbanner_containerBottom);
        FBbanner_containerBottom.setVisibility(View.GONE);
        Googlebanner_containerBottom = view.findViewById(R.id.Googlebanner_containerBottom);
        Googlebanner_containerBottom.setVisibility(View.GONE);
        linearBottomTransparent = view.findViewById(R.id.linearBottomTransparent);
        linearBottomTransparent.setVisibility(View.GONE);
        linearBottomTransparent.setOnClickListener(emptyClickListener);

        imgProfile = view.findViewById(R.id.imgEditProfile);
        // Clears any earlier filter, then tints the image black. SRC_ATOP keeps the image's own
        // transparency.
        imgProfile.setColorFilter(null);
        imgProfile.setColorFilter(resource.getColor(R.color.colorBlack), PorterDuff.Mode.SRC_ATOP);

        nameLabel = view.findViewById(R.id.txtName);
        nameLabel.setTypeface(font_semibold);
        nameLabel.setText(prefs.getName());

        nameInput = view.findViewById(R.id.edtName);
        nameInput.setTypeface(font_bold);
        nameInput.setText(prefs.getName());

        ageInput = view.findViewById(R.id.edtAge);
        ageInput.setTypeface(font_bold);
        // An age of 0 counts as unset, so the field stays empty instead of showing 0.
        if (prefs.getAge() != 0) {
            ageInput.setText(prefs.getAge() + "");
        }

        addressInput = view.findViewById(R.id.edtAddress);
        addressInput.setTypeface(font_bold);
        addressInput.setText(prefs.getAddress());

        cityInput = view.findViewById(R.id.edtCity);
        cityInput.setTypeface(font_bold);
        cityInput.setText(prefs.getCity());

        stateInput = view.findViewById(R.id.edtState);
        stateInput.setTypeface(font_bold);
        stateInput.setText(prefs.getState());

        genderLabel = view.findViewById(R.id.txtGender);
        genderLabel.setTypeface(font_bold);

        radioMale = view.findViewById(R.id.radioMale);
        radioMale.setTypeface(font_bold);
        radioFemale = view.findViewById(R.id.radioFemale);
        radioFemale.setTypeface(font_bold);
        // An empty stored gender defaults to male, and "male" or "female" select the matching
        // radio. Any other stored value leaves both radios as the layout defines them.
        if (prefs.getGender().equals("")) {
            radioMale.setChecked(true);
            radioFemale.setChecked(false);
        } else {
            if (prefs.getGender().equals("male")) {
                radioMale.setChecked(true);
                radioFemale.setChecked(false);
            } else if (prefs.getGender().equals("female")) {
                radioMale.setChecked(false);
                radioFemale.setChecked(true);
            }
        }

        updateButton = view.findViewById(R.id.txtUpdate);
        updateButton.setTypeface(font_bold);
        // The fragment itself is the listener; onClick tells the button apart by comparing the
        // view to updateButton.
        updateButton.setOnClickListener(this);


        // A new AdView is built for each view, using the unit id from prefs. removeAllViews drops
        // any banner left in the container before the new one is added.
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

        // This request is replaced in setGoogleBanner before any Google load.
        adRequest = new AdRequest.Builder().build();
        setBannerAds();
    }

    // Swallows clicks on the transparent overlays above the ad banners
    View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Does nothing without a network. If getIs_login() returns 1, both slots are requested from
     * both networks. Otherwise the top containers are hidden and only the bottom slot is
     * requested. The Google failure listeners call this again to retry every slot that is still
     * unfilled.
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
     * A slot is skipped once its shown flag is true, so a later round never reloads a filled slot.
     */
    private void setFacebookBanner(Boolean top, Boolean bottom) {
        if (top && !isTopBannerShown) {
            setFacebookTopBanner();
        }
        if (bottom && !isBottomBannerShown) {
            setFacebookBottomBanner();
        }
    }

    private void setFacebookTopBanner() {
        // The listener is attached before loadAd so the result reaches it. On error only
        // isFBTopAdsShow is cleared, which leaves the slot open for Google. On load the slot is
        // claimed: the Facebook container is shown, the Google one is hidden and both flags are
        // set.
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
                // After a Google failure the FBbanner_adViewTop field points to a new AdView that
                // was never added. Re-adding here puts that current view, alone, into the
                // container.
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

        // Loads only while the Facebook container is hidden and the view is not activated. An
        // empty unit id skips the request entirely.
        if (FBbanner_containerTop.getVisibility() != View.VISIBLE && !FBbanner_adViewTop.isActivated()) {
            if (!prefs.getKAdsFBTopBannerApp().equals("")) {
                FBbanner_adViewTop.loadAd();
            }
        }
    }

    /**
     * Handles the bottom slot in the same way setFacebookTopBanner handles the top.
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

        if (FBbanner_containerBottom.getVisibility() != View.VISIBLE && !FBbanner_adViewBottom.isActivated()) {
            if (!prefs.getKAdsFBBottomBannerApp().equals("")) {
                FBbanner_adViewBottom.loadAd();
            }
        }
    }

    private void setGoogleBanner(Boolean top, Boolean bottom) {
        // Each round builds a new AdRequest, which both Google loads in that round share.
        adRequest = new AdRequest.Builder().build();

        if (top && !isTopBannerShown) {
            setGoogleTopBanner();
        }

        if (bottom && !isBottomBannerShown) {
            setGoogleBottomBanner();
        }
    }

    private void setGoogleTopBanner() {
        // When Google loads, a Facebook ad already loaded in the slot wins: its container stays
        // visible and Google's is hidden, without setting isTopBannerShown. Otherwise Google
        // claims the slot.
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
                // On failure the listener rebuilds both top ad views without adding them to
                // containers, then calls setBannerAds. Example: if the user is logged in and
                // neither network has filled the top slot, isTopBannerShown is still false, so the
                // new Facebook and Google top views are both loaded again.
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
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });

        // Skips the load when Google's container is visible while Facebook holds the slot, or when
        // the view is activated. An empty unit id means no request.
        if (!(Googlebanner_containerTop.getVisibility() == View.VISIBLE && isFBTopAdsShow) && !Googlebanner_adViewTop.isActivated()) {
            if (!prefs.getKAdsGoogleTopBannerApp().equals("")) {
                Googlebanner_adViewTop.loadAd(adRequest);
            }
        }
    }

    /**
     * Handles the bottom slot in the same way setGoogleTopBanner handles the top; setBannerAds
     * requests this slot whether or not the user is logged in.
     */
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
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });

        if (!(Googlebanner_containerBottom.getVisibility() == View.VISIBLE && isFBBottomAdsShow) && !Googlebanner_adViewBottom.isActivated()) {
            if (!prefs.getKAdsGoogleBottomBannerApp().equals("")) {
                Googlebanner_adViewBottom.loadAd(adRequest);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // An empty string from validationCheck means the input passed. The progress dialog opens
        // before the request, and each callback path in getEditProfile closes it.
        if (view == updateButton) {
            String validation = validationCheck();
            if (validation.equals("")) {
                if (Utility.isNetworkAvailable(context)) {
                    progressDialog = Utility.openProgressDialog(context);
                    // Utility.commonJsonObject supplies the base object, and the form fields are
                    // added to it. If that object is null, toEditProfileJSONConvert builds the
                    // base fields itself.
                    String requestJson = toEditProfileJSONConvert(Utility.commonJsonObject(context));
                    Log.e(logTag, requestJson);
                    getEditProfile(requestJson);
                } else {
                    Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.NoNetwork), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context.getApplicationContext(), validation, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns the message for the first failing check, or an empty string. The checks run in
     * order: name empty, name characters, age digits, city, then state. Example: name "Ann" with
     * age "2a" returns txtAgeInvalid, and city and state are not checked. Address gets no check,
     * and an empty age passes.
     */
    private String validationCheck() {
        String message = "";
        // Symbols and emoji are not accepted in name, city and state
        Pattern expn = Pattern.compile("([\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee])");
        // All three matchers are built up front. find() searches anywhere in the trimmed text, so
        // one matching character fails the field.
        Matcher matcher = expn.matcher(nameInput.getText().toString().trim());
        Matcher matcher_city = expn.matcher(cityInput.getText().toString().trim());
        Matcher matcher_state = expn.matcher(stateInput.getText().toString().trim());

        if (nameInput.getText().toString().trim().equals("")) {
            message = resource.getString(R.string.txtNameNull);
        } else if (!nameInput.getText().toString().trim().equals("") && matcher.find()) {
            message = resource.getString(R.string.txtNameInvalid);
        } else if (!ageInput.getText().toString().trim().equals("") && !ageInput.getText().toString().trim().matches("^[0-9]*$")) {
            message = resource.getString(R.string.txtAgeInvalid);
        } else if (!cityInput.getText().toString().trim().equals("") && matcher_city.find()) {
            message = resource.getString(R.string.txtCityInvalid);
        } else if (!stateInput.getText().toString().trim().equals("") && matcher_state.find()) {
            message = resource.getString(R.string.txtStateInvalid);
        }
        return message;
    }

    /**
     * Adds the profile fields to the given object in place and returns it as a string. A null
     * object gets a full object built here, including device id, public IP and OS type. Any
     * JSONException makes the method return an empty string.
     */
    public String toEditProfileJSONConvert(JSONObject object) {
        JSONObject jsonObject = object;
        String jsonString = "";

        try {
            if (jsonObject == null) {
                // Reads the ANDROID_ID secure setting for the deviceId field.
                String device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                jsonObject = new JSONObject();
                jsonObject.put("skuName", prefs.getSkuName());
                jsonObject.put("deviceId", device_id);
                jsonObject.put("publicIP", prefs.getIpAddress());
                jsonObject.put("osType", "ANDROID");
                jsonObject.put("emailId", prefs.getEmailId());
                jsonObject.put("name", nameInput.getText().toString().trim());
                // Age is sent as the trimmed text, so it may be an empty string rather than a
                // number.
                jsonObject.put("age", ageInput.getText().toString().trim());
                jsonObject.put("address", addressInput.getText().toString().trim());
                jsonObject.put("city", cityInput.getText().toString().trim());
                jsonObject.put("state", stateInput.getText().toString().trim());

                // Gender is taken from radioMale alone: any state where it is unchecked is sent as
                // "female".
                if (radioMale.isChecked()) {
                    jsonObject.put("gender", "male");
                } else {
                    jsonObject.put("gender", "female");
                }

                jsonString = jsonObject.toString();
            } else {
                jsonObject.put("emailId", prefs.getEmailId());
                jsonObject.put("name", nameInput.getText().toString().trim());
                jsonObject.put("age", ageInput.getText().toString().trim());
                jsonObject.put("address", addressInput.getText().toString().trim());
                jsonObject.put("city", cityInput.getText().toString().trim());
                jsonObject.put("state", stateInput.getText().toString().trim());

                if (radioMale.isChecked()) {
                    jsonObject.put("gender", "male");
                } else {
                    jsonObject.put("gender", "female");
                }

                jsonString = jsonObject.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jsonString = "";
        }

        return jsonString;
    }

    private void getEditProfile(String requestJson) {
        // A new DataUrls is built for each request, carrying the access token stored in prefs at
        // that moment.
        dataUrls = new DataUrls(context, prefs.getAccessToken());
        dataUrls.getEditProfileData(context, requestJson, new APIResponse() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    // The body is decoded as UTF-8. An encoding error is caught by the outer
                    // Exception handler.
                    String content = new String(response, "UTF-8");
                    Log.e(logTag, content);
                    try {
                        JSON json = new JSON(content);
                        // The reply must carry status, code and message keys. A false status shows
                        // the server's message and leaves prefs unchanged.
                        boolean status = json.key("status").booleanValue();
                        json.key("code").intValue();
                        String message = json.key("message").stringValue();

                        if (status) {
                            // The data object uses upper-case keys. Its values replace the stored
                            // profile, so the next setView shows the server's version, with AGE
                            // stored as an int.
                            JSON data = new JSON(json.key("data"));

                            prefs.setName(data.key("NAME").stringValue());
                            prefs.setAge(data.key("AGE").intValue());
                            prefs.setAddress(data.key("ADDRESS").stringValue());
                            prefs.setCity(data.key("CITY").stringValue());
                            prefs.setState(data.key("STATE").stringValue());
                            prefs.setGender(data.key("GENDER").stringValue());

                            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            Utility.closeProgressDialog(progressDialog);
                        } else {
                            Utility.closeProgressDialog(progressDialog);
                            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }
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

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                // A network or HTTP failure closes the dialog and shows the throwable's message.
                Utility.closeProgressDialog(progressDialog);
                Toast.makeText(context.getApplicationContext(), throwable.getMessage(), Toast.LENGTH_LONG).show();
                Log.e(logTag, "onFailure -> " + throwable.getMessage());
            }
        });
    }


    private String getDate() {
        return Utility.getDateFormat(Calendar.getInstance().getTime().toString(), context.getResources().getString(R.string.localDateFormate), context.getResources().getString(R.string.dateFormat));
    }

    private Boolean compareDate(String expiryDate) {
        boolean isExpired;

        String currentDate = getDate();
        Date date_expiry = Utility.toDateConvert(expiryDate, context.getResources().getString(R.string.dateFormat));
        Date date_current = Utility.toDateConvert(currentDate, context.getResources().getString(R.string.dateFormat));

        if (date_current.after(date_expiry)) {
            isExpired = true;
        } else {
            isExpired = false;
        }

        return isExpired;
    }
}
