/*
 * Runs a screen where the user changes their account password, with top and bottom banner slots
 * filled by ads. onCreateView resets the shared ad flags through initialization, then setView
 * binds the form and builds fresh Facebook and Google banner views before setBannerAds chooses
 * which slots to load. Submitting runs validationCheck; only an empty message plus a network
 * connection leads to a JSON body from toChangePassJSONConvert, sent by getChangePassword, whose
 * callback clears the fields when the server reports success. The static fields are shared by
 * every instance and must be filled by newInstance or onCreateView before any view work. In each
 * slot a loaded Facebook banner takes precedence, because Google's onAdLoaded steps aside whenever
 * the matching isFB flag is true.
 */
package com.zentetec.solution.facts.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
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

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * These fonts are set only by newInstance, so a fragment recreated without it reuses the last
     * values, or null in a fresh process.
     */
    public static Typeface font_regular, font_bold, font_semibold, font_light;
    public static AdRequest adRequest;
    public static AdView FBbanner_adViewTop = null, FBbanner_adViewBottom = null;
    public static LinearLayout FBbanner_containerTop = null, FBbanner_containerBottom = null;
    public static com.google.android.gms.ads.AdView Googlebanner_adViewTop, Googlebanner_adViewBottom;
    public static LinearLayout Googlebanner_containerTop, Googlebanner_containerBottom;
    public static FrameLayout linearTopAds, linearBottomAds;
    public static LinearLayout linearTopTransparent, linearBottomTransparent;
    public static int width, height;
    /**
     * A slot's flag turns true once any banner in that slot has loaded; the setFacebook and
     * setGoogle helpers then skip that slot, and initialization sets both back to false for each
     * new view.
     */
    public static boolean isTopBannerShown = false, isBottomBannerShown = false;
    public static Context context;
    public static Resources resource;
    /**
     * True only after a Facebook banner has loaded in that slot and reset by its onError; the
     * Google listeners read these to decide whether to yield the slot.
     */
    public static boolean isFBTopAdsShow = false, isFBBottomAdsShow = false;
    DataUrls dataUrls;
    TextView resetPassView, submitView;
    EditText oldPasswordField, newPasswordField, confirmPasswordField;
    CheckBox showPasswordCheckBox;
    AppPrefs appPrefs;
    ProgressDialog progressDialog;
    String logTag = "ChangePasswordFragment";
    /**
     * Set on the transparent overlays so they become clickable and consume taps over the banner
     * strips instead of passing them to views beneath.
     */
    View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * The arguments are kept in static fields rather than a Bundle, so they apply to every
     * instance and last only as long as the process.
     */
    public static Fragment newInstance(Context context1, Resources resources, int width1, int height1, Typeface font_regular1, Typeface font_bold1, Typeface font_semibold1, Typeface font_light1) {
        context = context1;
        resource = resources;
        width = width1;
        height = height1;
        font_regular = font_regular1;
        font_bold = font_bold1;
        font_semibold = font_semibold1;
        font_light = font_light1;
        return new ChangePasswordFragment();
    }

    /**
     * Both strings go through the same dateFormat, so detail finer than that format is lost before
     * comparing; the result is true only when now is strictly after the server date, and equal
     * dates give false.
     */
    private Boolean compareDate(String startDateFromServer) {
        String currentDate = getDate();
        Date conversionStartDateFromServer = Utility.toDateConvert(startDateFromServer, context.getResources().getString(R.string.dateFormat));
        Date conversionCurrentDate = Utility.toDateConvert(currentDate, context.getResources().getString(R.string.dateFormat));
        return conversionCurrentDate.after(conversionStartDateFromServer);
    }

    /**
     * A new DataUrls is built on each call so the access token currently stored in AppPrefs is the
     * one sent; the dialog opened in onClick is closed in every branch of the callback.
     */
    private void getChangePassword(String requestObj) {
        dataUrls = new DataUrls(context, appPrefs.getAccessToken());
        dataUrls.getChangePasswordData(context, requestObj, new APIResponse() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Utility.closeProgressDialog(progressDialog);
                Toast.makeText(context.getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                Log.e(logTag, "onFailure -> " + error.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // Decoding sits in the outer try, while the inner try catches any Throwable
                    // from the JSON library so a malformed body still closes the dialog and shows
                    // the error text.
                    String content = new String(responseBody, "UTF-8");
                    Log.e(logTag, content);
                    try {
                        eu.amirs.JSON json = new eu.amirs.JSON(content);
                        boolean status = json.key("status").booleanValue();
                        json.key("code").intValue();
                        String msg = json.key("message").stringValue();
                        // Only a true status clears the three fields and puts focus back on the
                        // old password; the server's message is shown in both outcomes.
                        if (status) {
                            oldPasswordField.setText("");
                            newPasswordField.setText("");
                            confirmPasswordField.setText("");
                            oldPasswordField.requestFocus();
                        }
                        Utility.closeProgressDialog(progressDialog);
                        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                    } catch (Throwable throwable) {
                        Utility.closeProgressDialog(progressDialog);
                        Toast.makeText(context.getApplicationContext(), throwable.getMessage(), Toast.LENGTH_LONG).show();
                        Log.e(logTag, "Throwable -> " + throwable.getMessage());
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
     * Takes Date.toString of the current time and reformats it from the localDateFormate pattern
     * into dateFormat through Utility.getDateFormat, giving a string comparable with server dates.
     */
    private String getDate() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        String currentTime = calendar.getTime().toString();
        return Utility.getDateFormat(currentTime, context.getResources().getString(R.string.localDateFormate), context.getResources().getString(R.string.dateFormat));
    }

    /**
     * AppPrefs is rebuilt on the current context; the static flags are cleared because values left
     * by an earlier view would make the banner helpers skip slots that are empty in this view.
     */
    private void initialization() {
        appPrefs = new AppPrefs(context);
        isTopBannerShown = false;
        isBottomBannerShown = false;
        isFBTopAdsShow = false;
        isFBBottomAdsShow = false;
    }

    /**
     * Requests only the slots asked for whose shown flag is still false.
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
     * The listener is attached before loadAd so the load result is caught; onAdLoaded shows the
     * Facebook container, hides the Google one and sets both flags for this slot.
     */
    private void setFacebookBottomBanner() {
        FBbanner_adViewBottom.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                isFBBottomAdsShow = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                FBbanner_containerBottom.setVisibility(View.VISIBLE);
                Googlebanner_containerBottom.setVisibility(View.GONE);
                isBottomBannerShown = true;
                isFBBottomAdsShow = true;
                // Emptying the container first keeps the ad view from being added twice.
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
        // Loads only while the container is hidden, the view is not activated and a non-empty
        // placement id is stored in preferences.
        if (FBbanner_containerBottom.getVisibility() != View.VISIBLE && !FBbanner_adViewBottom.isActivated() && !appPrefs.getKAdsFBBottomBannerApp().equals("")) {
            FBbanner_adViewBottom.loadAd();
        }
    }

    /**
     * Mirrors setFacebookBottomBanner for the top slot, using the top container, overlay and
     * placement id.
     */
    private void setFacebookTopBanner() {
        FBbanner_adViewTop.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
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
        if (FBbanner_containerTop.getVisibility() != View.VISIBLE && !FBbanner_adViewTop.isActivated() && !appPrefs.getKAdsFBTopBannerApp().equals("")) {
            FBbanner_adViewTop.loadAd();
        }
    }

    private void setGoogleBanner(Boolean isTop, Boolean isBottom) {
        // One fresh AdRequest is built for each pass and shared by both Google slots.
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
     * On load the Google banner takes the bottom slot unless a Facebook banner already holds it;
     * on failure both bottom views are rebuilt and setBannerAds runs the whole pass again.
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
                // The new Facebook view is not placed in a container here;
                // setFacebookBottomBanner's onAdLoaded adds it when it loads.
                FBbanner_adViewBottom = new AdView(context, appPrefs.getKAdsFBBottomBannerApp(), AdSize.BANNER_320_50);
                Googlebanner_adViewBottom.destroy();
                // The old Google view is destroyed and replaced, and the new one is added to its
                // container only in onAdLoaded.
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
                // When Facebook already filled the slot, the Facebook container stays visible and
                // the Google one stays hidden.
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
        // The load is skipped only when the Google container is visible and the Facebook flag is
        // true. After Facebook's onAdLoaded the Google container is GONE, so the first operand is
        // true and Google still loads, then yields in its onAdLoaded.
        if (!(Googlebanner_containerBottom.getVisibility() == View.VISIBLE) || !isFBBottomAdsShow) {
            if (!Googlebanner_adViewBottom.isActivated() && !appPrefs.getKAdsGoogleBottomBannerApp().equals("")) {
                Googlebanner_adViewBottom.loadAd(adRequest);
            }
        }
    }

    /**
     * Mirrors setGoogleBottomBanner for the top slot, with the same failure rebuild and the same
     * precedence for a loaded Facebook banner.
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
                // A Facebook banner already in the top slot keeps it; Google takes the slot only
                // when the flag is false.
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
        // Skipped only when the Google container is visible and the Facebook top flag is true, and
        // then only with an id stored in preferences.
        if (!(Googlebanner_containerTop.getVisibility() == View.VISIBLE) || !isFBTopAdsShow) {
            if (!Googlebanner_adViewTop.isActivated() && !appPrefs.getKAdsGoogleTopBannerApp().equals("")) {
                Googlebanner_adViewTop.loadAd(adRequest);
            }
        }
    }

    /**
     * Needs appPrefs, so it must run after initialization. It also updates the title and buttons
     * that MainActivity exposes statically.
     */
    private void setView(View root) {
        MainActivity.txt_title.setText(context.getResources().getString(R.string.menuChangePassword));
        MainActivity.frame_back.setVisibility(View.GONE);
        MainActivity.frame_menu.setVisibility(View.VISIBLE);
        linearTopAds = root.findViewById(R.id.linearTopAds);
        FBbanner_containerTop = root.findViewById(R.id.FBbanner_containerTop);
        // All ad containers and overlays start GONE, so nothing shows until a load callback makes
        // a slot visible.
        FBbanner_containerTop.setVisibility(View.GONE);
        Googlebanner_containerTop = root.findViewById(R.id.Googlebanner_containerTop);
        Googlebanner_containerTop.setVisibility(View.GONE);
        linearTopTransparent = root.findViewById(R.id.linearTopTransparent);
        linearTopTransparent.setVisibility(View.GONE);
        linearTopTransparent.setOnClickListener(emptyClickListener);

        linearBottomAds = root.findViewById(R.id.linearBottomAds);
        FBbanner_containerBottom = root.findViewById(R.id.FBbanner_containerBottom);
        FBbanner_containerBottom.setVisibility(View.GONE);
        Googlebanner_containerBottom = root.findViewById(R.id.Googlebanner_containerBottom);
        Googlebanner_containerBottom.setVisibility(View.GONE);
        linearBottomTransparent = root.findViewById(R.id.linearBottomTransparent);
        linearBottomTransparent.setVisibility(View.GONE);
        linearBottomTransparent.setOnClickListener(emptyClickListener);

        resetPassView = root.findViewById(R.id.txtResetPass);
        resetPassView.setTypeface(font_bold);

        oldPasswordField = root.findViewById(R.id.edtOldPass);
        oldPasswordField.setTypeface(font_bold);

        newPasswordField = root.findViewById(R.id.edtNewPass);
        newPasswordField.setTypeface(font_bold);

        confirmPasswordField = root.findViewById(R.id.edtComfirmPass);
        confirmPasswordField.setTypeface(font_bold);

        showPasswordCheckBox = root.findViewById(R.id.checkBox);
        showPasswordCheckBox.setTypeface(font_regular);
        showPasswordCheckBox.setOnCheckedChangeListener(this);

        submitView = root.findViewById(R.id.txtSubmit);
        submitView.setTypeface(font_bold);
        submitView.setOnClickListener(this);

        // All four ad views are built anew for each view, with placement and unit ids read from
        // preferences, because onDestroyView destroys the previous ones.
        FBbanner_adViewTop = new AdView(context, appPrefs.getKAdsFBTopBannerApp(), AdSize.BANNER_320_50);
        FBbanner_containerTop.removeAllViews();
        FBbanner_containerTop.addView(FBbanner_adViewTop);

        FBbanner_adViewBottom = new AdView(context, appPrefs.getKAdsFBBottomBannerApp(), AdSize.BANNER_320_50);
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
        adRequest = new AdRequest.Builder().build();
        // Starts the ad loading only after every container holds its view and the overlays are in
        // place.
        setBannerAds();
    }

    /**
     * Returns an empty string when the input passes, else the message of the first failing rule,
     * in this order: old empty, new empty, confirm empty, new shorter than 6, new matching
     * emojiPattern, new differing from confirm, old equal to new. Every check uses trimmed text,
     * so whitespace-only input counts as empty. Example: old "abc" and new "  abcde  " trim to a
     * length of 5, giving txtPassLength even if the confirmation differs.
     */
    private String validationCheck() {
        String emojiPattern = "([\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee])";
        String message = "";
        String newPassword = newPasswordField.getText().toString().trim();
        String confirmPassword = confirmPasswordField.getText().toString().trim();
        final Pattern emotion = Pattern.compile(emojiPattern);
        final Matcher matchEmotion = emotion.matcher(newPasswordField.getText().toString().trim());
        if (oldPasswordField.getText().toString().trim().equals("")) {
            message = resource.getString(R.string.txtOldPassNull);
        } else if (newPasswordField.getText().toString().trim().equals("")) {
            message = resource.getString(R.string.txtNewPassNull);
        } else if (confirmPasswordField.getText().toString().trim().equals("")) {
            message = resource.getString(R.string.txtConfirmPassNull);
        } else if (!newPasswordField.getText().toString().trim().equals("") && newPassword.length() < 6) {
            message = resource.getString(R.string.txtPassLength);
        } else if (!newPasswordField.getText().toString().trim().equals("") && matchEmotion.find()) {
            message = resource.getString(R.string.txtNewPassInvalid);
        } else if (!newPassword.equals(confirmPassword)) {
            message = resource.getString(R.string.txtPassNotMatch);
        } else if (oldPasswordField.getText().toString().trim().equals(newPassword)) {
            message = resource.getString(R.string.txtNewPassValid);
        }
        return message;
    }

    /**
     * Checked applies the password variation, which masks the text, and unchecked leaves plain
     * text, which shows it; only the new and confirm fields change.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            newPasswordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            // The typeface is set again because changing the input type to a password variation
            // can switch the field to a monospace face.
            newPasswordField.setTypeface(font_bold);
            // The cursor is moved to the end, since changing the input type can reset the
            // selection.
            newPasswordField.setSelection(newPasswordField.getText().length());
            confirmPasswordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            confirmPasswordField.setTypeface(font_bold);
            confirmPasswordField.setSelection(confirmPasswordField.getText().length());
        } else {
            newPasswordField.setInputType(InputType.TYPE_CLASS_TEXT);
            newPasswordField.setTypeface(font_bold);
            newPasswordField.setSelection(newPasswordField.getText().length());
            confirmPasswordField.setInputType(InputType.TYPE_CLASS_TEXT);
            confirmPasswordField.setTypeface(font_bold);
            confirmPasswordField.setSelection(confirmPasswordField.getText().length());
        }
    }

    @Override
    public void onClick(View view) {
        // Only the submit view acts here; the progress dialog is opened just before the request so
        // getChangePassword's callback can close it.
        if (view == submitView) {
            String validationCheckMessage = validationCheck();
            if (validationCheckMessage.equals("")) {
                if (Utility.isNetworkAvailable(context)) {
                    progressDialog = Utility.openProgressDialog(context);
                    // Utility.commonJsonObject supplies the base object; if it is null,
                    // toChangePassJSONConvert builds one itself.
                    String reqObj = toChangePassJSONConvert(Utility.commonJsonObject(context));
                    getChangePassword(reqObj);
                } else {
                    Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.NoNetwork), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context.getApplicationContext(), validationCheckMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_changepassword, container, false);
        // The host activity stands in when newInstance set no context in this process, or set one
        // that a recreated activity has since replaced; resource comes from it too.
        if (context != getActivity()) {
            context = getActivity();
            resource = getResources();
        }
        initialization();
        setView(root);
        return root;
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
     * Without a network no slot is requested. With a login value of 1 both slots load; otherwise
     * the top containers are hidden and only the bottom slot is requested. The Google failure
     * callbacks call this again.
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
     * With null input it builds a full object of device and account fields plus both passwords;
     * otherwise it adds the email and passwords to the given object, changing it in place. On
     * JSONException it returns the empty string, because jsonString is assigned only after every
     * put succeeds.
     */
    public String toChangePassJSONConvert(JSONObject jsonObject) {
        String jsonString = "";
        try {
            if (jsonObject == null) {
                JSONObject json = new JSONObject();
                // The device id comes from Settings.Secure.ANDROID_ID.
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                json.put("skuName", appPrefs.getSkuName());
                json.put("deviceId", androidId);
                json.put("publicIP", appPrefs.getIpAddress());
                json.put("osType", "ANDROID");
                json.put("emailId", appPrefs.getEmailId());
                // The passwords are the same trimmed values that validationCheck tested.
                json.put("oldPassword", "" + oldPasswordField.getText().toString().trim());
                json.put("newPassword", "" + newPasswordField.getText().toString().trim());
                jsonString = json.toString();
            } else {
                jsonObject.put("emailId", appPrefs.getEmailId());
                jsonObject.put("oldPassword", "" + oldPasswordField.getText().toString().trim());
                jsonObject.put("newPassword", "" + newPasswordField.getText().toString().trim());
                jsonString = jsonObject.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonString;
    }
}
