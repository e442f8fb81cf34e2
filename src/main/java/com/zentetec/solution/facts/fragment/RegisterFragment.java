package com.zentetec.solution.facts.fragment;

import android.app.Activity;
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
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Display;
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
import com.google.gson.Gson;
import com.zentetec.solution.facts.MainActivity;
import com.zentetec.solution.facts.R;
import com.zentetec.solution.facts.Utility.Utility;
import com.zentetec.solution.facts.model.Application;
import com.zentetec.solution.facts.model.Clik;
import com.zentetec.solution.facts.model.Down;
import com.zentetec.solution.facts.model.Impres;
import com.zentetec.solution.facts.model.TaskInfo;
import com.zentetec.solution.facts.model.TaskStatus;
import com.zentetec.solution.facts.preferences.AppPrefs;
import com.wallet.drinkwater.asynchttpclientlibrary.healper.DataUrls;
import com.wallet.drinkwater.asynchttpclientlibrary.healper.utils.APIResponse;

import cz.msebera.android.httpclient.Header;

import eu.amirs.JSON;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration screen. It checks the form locally, posts it to the register endpoint, then loads
 * master data with the returned token and opens CategoryFragment. It also shows one bottom banner,
 * Facebook or Google, whichever loads first. Most fields are static, so every instance and the ad
 * callbacks share them.
 */
public class RegisterFragment extends Fragment implements View.OnClickListener {

    final String tag = "RegisterFragment";
    AppPrefs appPrefs;
    ProgressDialog progressDialog;
    DataUrls dataUrls;
    public static Context context;
    public static Resources resource;
    public static int width;
    public static int height;
    public static Display display;
    public static Typeface font_regular, font_bold, font_semibold, font_light;
    EditText nameEdit, emailEdit, phoneEdit, passwordEdit, confirmPasswordEdit, referenceEdit;
    TextView registerButton, alreadyAccountText, signInText;
    public static boolean isBottomBannerShown = false;
    public static boolean isFBBottomAdsShow = false;
    public static AdView FBbanner_adViewBottom;
    public static LinearLayout FBbanner_containerBottom;
    public static com.google.android.gms.ads.AdView Googlebanner_adViewBottom;
    public static LinearLayout Googlebanner_containerBottom;
    public static FrameLayout linearBottomAds;
    public static LinearLayout linearBottomTransparent;
    public static AdRequest adRequest;

    /**
     * Stores the context, resources, size and fonts in the static fields before creating the
     * fragment. Later calls overwrite them for every instance, and onClick passes the same values
     * on to LoginFragment and CategoryFragment.
     */
    public static Fragment newInstance(Context context, Resources resource, int width, int height, Typeface font_regular, Typeface font_bold, Typeface font_semibold, Typeface font_light) {
        RegisterFragment.context = context;
        RegisterFragment.resource = resource;
        RegisterFragment.width = width;
        RegisterFragment.height = height;
        RegisterFragment.font_regular = font_regular;
        RegisterFragment.font_bold = font_bold;
        RegisterFragment.font_semibold = font_semibold;
        RegisterFragment.font_light = font_light;
        return new RegisterFragment();
    }

    /**
     * Set on linearBottomTransparent so the view counts as clickable. Touches on it are then
     * consumed and do not reach the views beneath it.
     */
    View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);

        // The host activity stands in when newInstance set no context in this process, or set one
        // that a recreated activity has since replaced; resource comes from it too.
        if (context != getActivity()) {
            context = getActivity();
            resource = getResources();
        }

        appPrefs = new AppPrefs(context);
        setView(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banners go with the view; setView builds new ones for the next view.
        FBbanner_adViewBottom.destroy();
        Googlebanner_adViewBottom.destroy();
    }

    public void setBannerAds() {
        if (Utility.isNetworkAvailable(context)) {
            setFacebookBanner(true);
            setGoogleBanner(true);
        }
    }

    private void setView(View view) {
        // Both flags are static and outlive a previous instance of this screen. Without this
        // reset, a banner shown earlier would stop any new banner from loading here.
        isBottomBannerShown = false;
        isFBBottomAdsShow = false;

        MainActivity.txt_title.setText("Register");
        MainActivity.frame_back.setVisibility(View.GONE);
        MainActivity.frame_menu.setVisibility(View.VISIBLE);
        MainActivity.frame_login.setVisibility(View.GONE);
        MainActivity.layout_coin.setVisibility(View.GONE);

        //Bottom Ads
        linearBottomAds = view.findViewById(R.id.linearBottomAds);
        FBbanner_containerBottom = view.findViewById(R.id.FBbanner_containerBottom);
        // Both ad containers and the overlay start hidden. Only an ad load callback makes one of
        // them visible.
        FBbanner_containerBottom.setVisibility(View.GONE);

        Googlebanner_containerBottom = view.findViewById(R.id.Googlebanner_containerBottom);
        Googlebanner_containerBottom.setVisibility(View.GONE);

        linearBottomTransparent = view.findViewById(R.id.linearBottomTransparent);
        linearBottomTransparent.setVisibility(View.GONE);
        linearBottomTransparent.setOnClickListener(emptyClickListener);

        nameEdit = view.findViewById(R.id.edtName);
        nameEdit.setTypeface(font_bold);
        emailEdit = view.findViewById(R.id.edtEmailId);
        emailEdit.setTypeface(font_bold);
        emailEdit.setText(MainActivity.gmailAccount);
        phoneEdit = view.findViewById(R.id.edtNumber);
        phoneEdit.setTypeface(font_bold);
        passwordEdit = view.findViewById(R.id.edtPassword);
        passwordEdit.setTypeface(font_bold);
        confirmPasswordEdit = view.findViewById(R.id.edtComPassword);
        confirmPasswordEdit.setTypeface(font_bold);
        referenceEdit = view.findViewById(R.id.edtReference);
        referenceEdit.setTypeface(font_bold);

        registerButton = view.findViewById(R.id.txtRegister);
        registerButton.setTypeface(font_bold);
        registerButton.setOnClickListener(this);
        alreadyAccountText = view.findViewById(R.id.txtAlreadyAccount);
        alreadyAccountText.setTypeface(font_bold);
        alreadyAccountText.setOnClickListener(this);
        signInText = view.findViewById(R.id.txtSignin);
        signInText.setTypeface(font_semibold);
        signInText.setOnClickListener(this);

        //Facebook Banner Ads
        FBbanner_adViewBottom = new AdView(context, appPrefs.getKAdsFBBottomBannerApp(), AdSize.BANNER_320_50);
        // The Facebook view is attached here once. onAdLoaded attaches it again after
        // removeAllViews, which also picks up a view rebuilt after a Google failure.
        FBbanner_containerBottom.removeAllViews();
        FBbanner_containerBottom.addView(FBbanner_adViewBottom);

        //Google Banner Ads
        Googlebanner_adViewBottom = new com.google.android.gms.ads.AdView(context);
        Googlebanner_adViewBottom.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        Googlebanner_adViewBottom.setAdUnitId(appPrefs.getKAdsGoogleBottomBannerApp());
        Googlebanner_containerBottom.removeAllViews();
        Googlebanner_containerBottom.addView(Googlebanner_adViewBottom);

        // setGoogleBanner builds a fresh request anyway, so this one is replaced before any load.
        adRequest = new AdRequest.Builder().build();
        setBannerAds();
    }

    /**
     * Returns the message for the first failed check, in the order listed. An empty string means
     * every check passed, and onClick treats only "" as valid. Every field is compared after
     * trim().
     */
    private String registerValidationCheck() {
        String message = "";

        // The same character-range pattern is applied to name, password and reference. A single
        // character in those ranges makes find() true and rejects the field.
        Matcher name = Pattern.compile("([\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee])").matcher(nameEdit.getText().toString().trim());
        Matcher password = Pattern.compile("([\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee])").matcher(passwordEdit.getText().toString().trim());
        Matcher refernce = Pattern.compile("([\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee])").matcher(referenceEdit.getText().toString().trim());

        if (nameEdit.getText().toString().trim().equals("")) {
            message = resource.getString(R.string.txtNameNull);
        } else if (!nameEdit.getText().toString().trim().equals("") && name.find()) {
            message = resource.getString(R.string.txtNameInvalid);
        } else if (emailEdit.getText().toString().trim().equals("")) {
            message = resource.getString(R.string.txtEmailIDNull);
        } else if (!emailEdit.getText().toString().trim().equals("") && !Utility.isValidEmail(emailEdit.getText().toString().trim())) {
            message = resource.getString(R.string.txtEmailInvalid);
        } else if (passwordEdit.getText().toString().trim().equals("")) {
            message = resource.getString(R.string.txtPasswordNull);
        } else if (!passwordEdit.getText().toString().trim().equals("") && passwordEdit.getText().toString().trim().length() < 6) {
            message = resource.getString(R.string.txtPassLength);
        } else if (!passwordEdit.getText().toString().trim().equals("") && password.find()) {
            message = resource.getString(R.string.txtPassInvalid);
        } else if (confirmPasswordEdit.getText().toString().trim().equals("")) {
            message = resource.getString(R.string.txtConfirmPassNull);
        } else if (!passwordEdit.getText().toString().trim().equals("") && !confirmPasswordEdit.getText().toString().trim().equals("") && !passwordEdit.getText().toString().trim().equals(confirmPasswordEdit.getText().toString().trim())) {
            message = resource.getString(R.string.txtPassNotMatch);
        } else if (phoneEdit.getText().toString().trim().equals("")) {
            message = resource.getString(R.string.txtNumberNull);
        } else if (!phoneEdit.getText().toString().trim().equals("") && !phoneEdit.getText().toString().trim().matches("^[0-9]*$")) {
            message = resource.getString(R.string.txtNumberFormat);
        } else if (!phoneEdit.getText().toString().trim().equals("") && phoneEdit.getText().toString().trim().length() < 10) {
            message = resource.getString(R.string.txtNumberFormat);
        } else if (referenceEdit.getText().toString().trim().equals("")) {
            message = resource.getString(R.string.txtRefNumberNull);
        } else if (!referenceEdit.getText().toString().trim().equals("") && refernce.find()) {
            message = resource.getString(R.string.txtReferInvalid);
        } else if (!Utility.isPackageNameMatch(context)) {
            message = resource.getString(R.string.txtDeviceRegister);
        }

        return message;
    }

    @Override
    public void onClick(View v) {
        if (v == registerButton) {
            String message = registerValidationCheck();
            // The progress dialog opened here stays up across both network calls. Every failure
            // path in getRegister and getMasterData closes it, and the success path closes it in
            // getApplicationInfo.
            if (message.equals("")) {
                if (Utility.isNetworkAvailable(context)) {
                    progressDialog = Utility.openProgressDialog(context);
                    // checkPermission may return null. toRegisterJSONConvert handles both cases.
                    JSONObject jsonObject = Utility.checkPermission(context);
                    String jsonStr = toRegisterJSONConvert(jsonObject);
                    getRegister(jsonStr);
                } else {
                    Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.NoNetwork), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        } else if (v == alreadyAccountText) {
            Utility.hide_keyboard((Activity) (context));
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.fade_in_anim, R.anim.fade_out_anim);
            // The alreadyAccountText and signInText branches are identical: both replace
            // main_frame with LoginFragment under the tag "LoginFragment".
            ft.replace(R.id.main_frame, LoginFragment.newInstance(context, context.getResources(), width, height, font_regular, font_bold, font_semibold, font_light), "LoginFragment");
            ft.commit();
        } else if (v == signInText) {
            Utility.hide_keyboard((Activity) (context));
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.fade_in_anim, R.anim.fade_out_anim);
            ft.replace(R.id.main_frame, LoginFragment.newInstance(context, context.getResources(), width, height, font_regular, font_bold, font_semibold, font_light), "LoginFragment");
            ft.commit();
        }
    }

    /**
     * Posts the registration body. On success it stores the token and profile, broadcasts
     * "registerDevice" and chains into getMasterData. On any failure it closes the dialog and
     * shows a toast.
     */
    private void getRegister(final String jsonStr) {
        dataUrls = new DataUrls(context);

        dataUrls.getUserRegister(context, jsonStr, new APIResponse() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    // UnsupportedEncodingException from this decode falls to the outer catch. JSON
                    // parsing errors, including Errors, are caught by the inner Throwable catch.
                    String result = new String(response, "UTF-8");
                    Log.e(tag, result);
                    try {
                        JSON json = new JSON(result);
                        boolean status = json.key("status").booleanValue();
                        json.key("code").intValue();
                        String message = json.key("message").stringValue();

                        if (status) {
                            // The header name is trimmed and matched case-insensitively. If the
                            // header repeats, the last value wins. The token must be stored before
                            // getMasterData, which reads it back from appPrefs.
                            for (Header header : headers) {
                                if (header.getName().trim().equalsIgnoreCase("x-authorization")) {
                                    appPrefs.setAccessToken(header.getValue());
                                    Log.e(tag, "Token received");
                                }
                            }

                            JSON jsonData = new JSON(json.key("data"));
                            appPrefs.setName(jsonData.key("NAME").stringValue());
                            appPrefs.setEmailId(jsonData.key("EMAIL_ID").stringValue());
                            appPrefs.setPhoneNumber(jsonData.key("MOBILE_NO").stringValue());
                            appPrefs.setReferCode(jsonData.key("UNIQUE_KEY").stringValue());
                            appPrefs.setSkuName(jsonData.key("SKUNAME").stringValue());
                            appPrefs.setCurrentTaskDay(jsonData.key("CURRENT_TASK_DAY").intValue());
                            appPrefs.setCurrentDay(jsonData.key("TOTAL_DAY").intValue());
                            // The server value is read as double and narrowed to float before
                            // storing.
                            appPrefs.setCurrentAmount(jsonData.key("CURRENT_AMOUNT").doubleValue().floatValue());
                            appPrefs.setAge(jsonData.key("AGE").intValue());
                            appPrefs.setAddress(jsonData.key("ADDRESS").stringValue());
                            appPrefs.setCity(jsonData.key("CITY").stringValue());
                            appPrefs.setState(jsonData.key("STATE").stringValue());
                            appPrefs.setGender(jsonData.key("GENDER").stringValue());

                            // Local broadcast only, sent before master data loads. Receivers learn
                            // that registration succeeded even if the next call fails.
                            Intent intent = new Intent("registerDevice");
                            intent.putExtra("result", status);
                            intent.putExtra("message", message);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                            // The daily-task body is built on commonJsonObject, which may be null.
                            // toDailyTaskJSONConvert covers both cases.
                            JSONObject jsonObject = Utility.commonJsonObject(context);
                            String jsonStr = toDailyTaskJSONConvert(jsonObject);
                            Log.e(tag, jsonStr);
                            getMasterData(jsonStr, context);
                        } else {
                            Utility.closeProgressDialog(progressDialog);
                            Log.e(tag, "Else -> " + message);
                            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }
                    } catch (Throwable t) {
                        Utility.closeProgressDialog(progressDialog);
                        Log.e(tag, "Throwable -> " + t.getMessage());
                        Toast.makeText(context.getApplicationContext(), "Fail", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Utility.closeProgressDialog(progressDialog);
                    Log.e(tag, "Exception -> " + e.getMessage());
                    Toast.makeText(context.getApplicationContext(), "Fail", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Utility.closeProgressDialog(progressDialog);
                Log.e(tag, "onFailure -> " + e.getMessage());
                Toast.makeText(context.getApplicationContext(), "Fail", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Adds the form fields and device details to the object from checkPermission, or to a new
     * object when it is null. Both branches put the same eleven keys. A JSONException returns ""
     * because jsonStr is assigned only after all puts succeed.
     */
    public String toRegisterJSONConvert(JSONObject jsonObject) {
        String jsonStr = "";

        try {
            if (jsonObject == null) {
                // ANDROID_ID is read fresh on each call and sent as deviceID.
                String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                JSONObject jsObj = new JSONObject();
                jsObj.put("name", nameEdit.getText().toString().trim());
                jsObj.put("emailID", emailEdit.getText().toString().trim());
                jsObj.put("mobileNO", phoneEdit.getText().toString().trim());
                // The password goes into the body trimmed, matching how the validation compared
                // it.
                jsObj.put("password", passwordEdit.getText().toString().trim());
                jsObj.put("referenceCode", referenceEdit.getText().toString().trim());
                jsObj.put("publicIP", appPrefs.getIpAddress());
                jsObj.put("skuName", appPrefs.getSkuName());
                jsObj.put("deviceID", deviceId);
                jsObj.put("osType", "ANDROID");
                jsObj.put("firebaseId", appPrefs.getFirebaseRegToken());
                jsObj.put("is_device", appPrefs.getIs_device());
                jsonStr = jsObj.toString();
            } else {
                String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                jsonObject.put("name", nameEdit.getText().toString().trim());
                jsonObject.put("emailID", emailEdit.getText().toString().trim());
                jsonObject.put("mobileNO", phoneEdit.getText().toString().trim());
                jsonObject.put("password", passwordEdit.getText().toString().trim());
                jsonObject.put("referenceCode", referenceEdit.getText().toString().trim());
                jsonObject.put("publicIP", appPrefs.getIpAddress());
                jsonObject.put("skuName", appPrefs.getSkuName());
                jsonObject.put("deviceID", deviceId);
                jsonObject.put("osType", "ANDROID");
                jsonObject.put("firebaseId", appPrefs.getFirebaseRegToken());
                jsonObject.put("is_device", appPrefs.getIs_device());
                jsonStr = jsonObject.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonStr;
    }

    /**
     * Builds the master-data body. installApp lists the package names of every installed package
     * without FLAG_SYSTEM. The package list is built before the try block, so its errors are not
     * caught here.
     */
    public String toDailyTaskJSONConvert(JSONObject jsonObject) {
        String jsonStr = "";

        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);
            if (!isSystemPackage(p)) {
                p.applicationInfo.loadLabel(context.getPackageManager()).toString();
                jsonArray.put(p.packageName);
            }
        }

        try {
            // With no base object, this branch adds skuName, deviceId, publicIP and osType itself.
            // With a base object, only the four shared keys are added on top of what it already
            // holds.
            if (jsonObject == null) {
                String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                JSONObject jsObj = new JSONObject();
                jsObj.put("skuName", appPrefs.getSkuName());
                jsObj.put("deviceId", deviceId);
                jsObj.put("publicIP", appPrefs.getIpAddress());
                jsObj.put("osType", "ANDROID");
                jsObj.put("emailId", appPrefs.getEmailId());
                jsObj.put("currentDay", appPrefs.getCurrentDay());
                jsObj.put("currentTaskDay", appPrefs.getCurrentTaskDay());
                jsObj.put("installApp", jsonArray);
                jsonStr = jsObj.toString();
            } else {
                jsonObject.put("emailId", appPrefs.getEmailId());
                jsonObject.put("currentDay", appPrefs.getCurrentDay());
                jsonObject.put("currentTaskDay", appPrefs.getCurrentTaskDay());
                jsonObject.put("installApp", jsonArray);
                jsonStr = jsonObject.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonStr;
    }

    /**
     * True when FLAG_SYSTEM is set in applicationInfo.flags.
     */
    private boolean isSystemPackage(PackageInfo pkgInfo) {
        return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * Uses the overload that takes the stored access token, so it must run after the token header
     * has been saved in getRegister.
     */
    private void getMasterData(final String jsonStr, final Context context) {
        dataUrls = new DataUrls(context, appPrefs.getAccessToken());

        dataUrls.getMasterData(context, jsonStr, new APIResponse() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    String result = new String(response, "UTF-8");
                    Log.e(tag, result);
                    try {
                        JSON json = new JSON(result);
                        boolean status = json.key("status").booleanValue();
                        json.key("code").intValue();
                        String message = json.key("message").stringValue();
                        // On status true the dialog is left open. getApplicationInfo closes it
                        // just before switching fragments.
                        if (status) {
                            getApplicationInfo(result);
                        } else {
                            Utility.closeProgressDialog(progressDialog);
                            Log.e(tag, "onSuccess -> false");
                            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }
                    } catch (Throwable t) {
                        Utility.closeProgressDialog(progressDialog);
                        Log.e(tag, "Throwable -> " + t.getMessage());
                        Toast.makeText(context.getApplicationContext(), "Fail", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Utility.closeProgressDialog(progressDialog);
                    Log.e(tag, "Exception -> " + e.getMessage());
                    Toast.makeText(context.getApplicationContext(), "Fail", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Utility.closeProgressDialog(progressDialog);
                Log.e(tag, "Exception -> " + e.getMessage());
                Toast.makeText(context.getApplicationContext(),"Fail", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Parses master data into an Application and stores settings, task counts and amounts in
     * appPrefs and MainActivity. It then replaces the screen with CategoryFragment. On any
     * exception it closes the dialog, shows "Fail" and returns the empty Application built at the
     * start, and no navigation happens.
     */
    private Application getApplicationInfo(String response) {
        Application application = new Application();
        try {
            JSON json = new JSON(response);
            int code = json.key("code").intValue();
            JSON jsData = new JSON(json.key("data"));
            JSON jsUser = new JSON(jsData.key("USER"));
            JSON jsKeyword = new JSON(jsData.key("KEYWORD"));
            JSON jsTodayTask = new JSON(jsUser.key("TODAY_TASK"));
            JSON jsImpresList = new JSON(jsTodayTask.key("IMPRESSION"));
            JSON jsClikList = new JSON(jsTodayTask.key("CLICK"));
            JSON jsDownList = new JSON(jsTodayTask.key("DOWNLOAD"));
            JSON jsCurrMessList = new JSON(jsUser.key("CURRENT_MESSAGE"));
            JSON jsComImpresList = new JSON(jsUser.key("COMPLETE_IMPRESSION"));
            JSON jsComClikList = new JSON(jsUser.key("COMPLETE_CLICK"));
            JSON jsComDownList = new JSON(jsUser.key("COMPLETE_DOWNLOAD"));

            // Each entry is matched against every known keyword. Unknown keywords are ignored, and
            // if a keyword repeats, the last value stored wins.
            for (int i = 0; i < jsKeyword.count(); i++) {
                JSON jsGetPointIndex = jsKeyword.index(i);
                String keyword = jsGetPointIndex.key("KEYWORD").stringValue();

                if (keyword.equals("KAndroidPlayStore")) {
                    String appLinkUrl = jsGetPointIndex.key("VALUE").stringValue();
                    appPrefs.setKAndroidPlayStore(appLinkUrl);
                }
                if (keyword.equals("KAdsInterstitialIntervalInSecond")) {
                    int KAdsInterstitialIntervalInSecond = jsGetPointIndex.key("VALUE").intValue();
                    // Seconds become milliseconds before storing: a VALUE of 30 is saved as 30000.
                    appPrefs.setKAdsInterstitialIntervalInSecond(KAdsInterstitialIntervalInSecond * 1000);
                }
                if (keyword.equals("KAdsTaskStartCountDownTimer")) {
                    int KAdsTaskStartCountDownTimer = jsGetPointIndex.key("VALUE").intValue();
                    appPrefs.setKAdsTaskStartCountDownTimer(KAdsTaskStartCountDownTimer);
                }
                if (keyword.equals("KAdsTaskEndCountDownTimer")) {
                    int KAdsTaskEndCountDownTimer = jsGetPointIndex.key("VALUE").intValue();
                    appPrefs.setKAdsTaskEndCountDownTimer(KAdsTaskEndCountDownTimer);
                }
                if (keyword.equals("KAndroidCurrentVersion")) {
                    int KAndroidCurrentVersion = jsGetPointIndex.key("VALUE").intValue();
                    appPrefs.setKAndroidCurrentVersion(KAndroidCurrentVersion);
                }
                if (keyword.equals("KAndroidHardUpdate")) {
                    int KAndroidHardUpdate = jsGetPointIndex.key("VALUE").intValue();
                    appPrefs.setKAndroidHardUpdate(KAndroidHardUpdate);
                }
                if (keyword.equals("KAdsFBInterstitialApp")) {
                    String KAdsFBInterstitialApp = jsGetPointIndex.key("VALUE").stringValue();
                    appPrefs.setKAdsFBInterstitialApp(KAdsFBInterstitialApp);
                }
                if (keyword.equals("KAdsGoogleInterstitialApp")) {
                    String KAdsGoogleInterstitialApp = jsGetPointIndex.key("VALUE").stringValue();
                    appPrefs.setKAdsGoogleInterstitialApp(KAdsGoogleInterstitialApp);
                }
                if (keyword.equals("KAdsFBTopBannerApp")) {
                    String KAdsFBTopBannerApp = jsGetPointIndex.key("VALUE").stringValue();
                    appPrefs.setKAdsFBTopBannerApp(KAdsFBTopBannerApp);
                }
                if (keyword.equals("KAdsFBBottomBannerApp")) {
                    String KAdsFBBottomBannerApp = jsGetPointIndex.key("VALUE").stringValue();
                    appPrefs.setKAdsFBBottomBannerApp(KAdsFBBottomBannerApp);
                }
                if (keyword.equals("KAdsGoogleTopBannerApp")) {
                    String KAdsGoogleTopBannerApp = jsGetPointIndex.key("VALUE").stringValue();
                    appPrefs.setKAdsGoogleTopBannerApp(KAdsGoogleTopBannerApp);
                }
                if (keyword.equals("KAdsGoogleBottomBannerApp")) {
                    String KAdsGoogleBottomBannerApp = jsGetPointIndex.key("VALUE").stringValue();
                    appPrefs.setKAdsGoogleBottomBannerApp(KAdsGoogleBottomBannerApp);
                }
                if (keyword.equals("KAdsAppFullAdsConsider")) {
                    boolean KAdsAppFullAdsConsider = jsGetPointIndex.key("VALUE").booleanValue();
                    appPrefs.setKAdsAppFullAdsConsider(KAdsAppFullAdsConsider);
                }
                if (keyword.equals("KAdsBannerFreez")) {
                    boolean KAdsBannerFreez = jsGetPointIndex.key("VALUE").booleanValue();
                    appPrefs.setKAdsBannerFreez(KAdsBannerFreez);
                }
                if (keyword.equals("KAndroidCompleteTaskMsg")) {
                    String KAndroidCompleteTaskMsg = jsGetPointIndex.key("VALUE").stringValue();
                    appPrefs.setKAndroidCompleteTaskMsg(KAndroidCompleteTaskMsg);
                }
                if (keyword.equals("KAndroidMaxClickMsg")) {
                    String KAndroidMaxClickMsg = jsGetPointIndex.key("VALUE").stringValue();
                    appPrefs.setKAndroidMaxClickMsg(KAndroidMaxClickMsg);
                }
            }

            // Each IMPRESSION, CLICK and DOWNLOAD value becomes one entry, built with 0 as its
            // second argument. Later loops update entries by position.
            ArrayList<Impres> arrImpres = new ArrayList<>();
            arrImpres.clear();
            for (int i = 0; i < jsImpresList.count(); i++) {
                JSON jsGetPointIndex = jsImpresList.index(i);
                Impres objImpres = new Impres(jsGetPointIndex.intValue(), 0);
                arrImpres.add(objImpres);
            }
            ArrayList<Clik> arrClik = new ArrayList<>();
            arrClik.clear();
            for (int i = 0; i < jsClikList.count(); i++) {
                JSON jsGetPointIndex = jsClikList.index(i);
                Clik objClik = new Clik(jsGetPointIndex.intValue(), 0);
                arrClik.add(objClik);
            }
            ArrayList<Down> arrDown = new ArrayList<>();
            arrDown.clear();
            for (int i = 0; i < jsDownList.count(); i++) {
                JSON jsGetPointIndex = jsDownList.index(i);
                Down objDown = new Down(jsGetPointIndex.intValue(), 0);
                arrDown.add(objDown);
            }
            int TASKDAY = jsTodayTask.key("TASKDAY").intValue();
            int MAX_IMPRESSION = jsTodayTask.key("MAX_IMPRESSION").intValue();
            int MAX_CLICK = jsTodayTask.key("MAX_CLICK").intValue();
            int MAX_DOWNLOAD = jsTodayTask.key("MAX_DOWNLOAD").intValue();
            float AMOUNT_IMPRESSION = jsTodayTask.key("AMOUNT_IMPRESSION").doubleValue().floatValue();
            float AMOUNT_CLICK = jsTodayTask.key("AMOUNT_CLICK").doubleValue().floatValue();
            float AMOUNT_DOWNLOAD = jsTodayTask.key("AMOUNT_DOWNLOAD").doubleValue().floatValue();
            int TIME_IMPRESSION = jsTodayTask.key("TIME_IMPRESSION").intValue();
            int TIME_CLICK = jsTodayTask.key("TIME_CLICK").intValue();
            int TIME_DOWNLOAD = jsTodayTask.key("TIME_DOWNLOAD").intValue();
            ArrayList<TaskStatus> arrTaskStatus = new ArrayList<>();
            for (int i = 0; i < jsCurrMessList.count(); i++) {
                JSON jsGetPointIndex = jsCurrMessList.index(i);
                // The id of each TaskStatus is its position in CURRENT_MESSAGE, starting at 0.
                TaskStatus objTaskStatus = new TaskStatus(i, jsGetPointIndex.stringValue());
                arrTaskStatus.add(objTaskStatus);
            }
            // COMPLETE_IMPRESSION is applied by index onto arrImpres, so it must be no longer than
            // IMPRESSION. A longer list throws and ends the parse in the outer catch. Entries past
            // its length keep the value given at construction. The two loops below follow the same
            // rule for clicks and downloads.
            for (int i = 0; i < jsComImpresList.count(); i++) {
                Impres objImpres = arrImpres.get(i);
                JSON jsGetPointIndex = jsComImpresList.index(i);
                objImpres.setCompleteImpres(jsGetPointIndex.intValue());
                arrImpres.set(i, objImpres);
            }
            for (int i = 0; i < jsComClikList.count(); i++) {
                Clik objClik = arrClik.get(i);
                JSON jsGetPointIndex = jsComClikList.index(i);
                objClik.setCompleteClik(jsGetPointIndex.intValue());
                arrClik.set(i, objClik);
            }
            for (int i = 0; i < jsComDownList.count(); i++) {
                Down objDown = arrDown.get(i);
                JSON jsGetPointIndex = jsComDownList.index(i);
                objDown.setCompleteDown(jsGetPointIndex.intValue());
                arrDown.set(i, objDown);
            }
            float CURRENT_AMOUNT = jsUser.key("CURRENT_AMOUNT").doubleValue().floatValue();
            float TOTAL_AMOUNT = jsUser.key("TOTAL_AMOUNT").doubleValue().floatValue();
            // The amount from master data overwrites the one stored at registration.
            appPrefs.setCurrentAmount(CURRENT_AMOUNT);

            String IMPRESSION_DATE = "";
            float IMPRESSION_AMOUNT = jsUser.key("IMPRESSION_AMOUNT").doubleValue().floatValue();
            // An empty date stays "". Otherwise only the first 19 characters are converted from
            // UTC to local, so a non-empty value shorter than 19 characters throws and aborts the
            // parse.
            if (!jsUser.key("IMPRESSION_DATE").stringValue().equals("")) {
                IMPRESSION_DATE = Utility.getUTCToLocal(jsUser.key("IMPRESSION_DATE").stringValue().substring(0, 19),
                        resource.getString(R.string.serverDateFormat), resource.getString(R.string.dateTimeFormat));
            }
            String CLICK_DATE = "";
            float CLICK_AMOUNT = jsUser.key("CLICK_AMOUNT").doubleValue().floatValue();
            if (!jsUser.key("CLICK_DATE").stringValue().equals("")) {
                CLICK_DATE = Utility.getUTCToLocal(jsUser.key("CLICK_DATE").stringValue().substring(0, 19),
                        resource.getString(R.string.serverDateFormat), resource.getString(R.string.dateTimeFormat));
            }

            String DOWNLOAD_DATE = "";
            float DOWNLOAD_AMOUNT = jsUser.key("DOWNLOAD_AMOUNT").doubleValue().floatValue();
            if (!jsUser.key("DOWNLOAD_DATE").stringValue().equals("")) {
                DOWNLOAD_DATE = Utility.getUTCToLocal(jsUser.key("DOWNLOAD_DATE").stringValue().substring(0, 19),
                        resource.getString(R.string.serverDateFormat), resource.getString(R.string.dateTimeFormat));
            }
            String REFERENCE_DATE = "";
            float REFER_AMOUNT = jsUser.key("REFERENCE_AMOUNT").doubleValue().floatValue();
            if (!jsUser.key("REFERENCE_DATE").stringValue().equals("")) {
                REFERENCE_DATE = Utility.getUTCToLocal(jsUser.key("REFERENCE_DATE").stringValue().substring(0, 19),
                        resource.getString(R.string.serverDateFormat), resource.getString(R.string.dateTimeFormat));
            }
            TaskInfo objTaskInfo = new TaskInfo(IMPRESSION_AMOUNT, CLICK_AMOUNT, DOWNLOAD_AMOUNT, REFER_AMOUNT,
                    IMPRESSION_DATE, CLICK_DATE, DOWNLOAD_DATE, REFERENCE_DATE);

            int TOTAL_DAY = jsUser.key("TOTAL_DAY").intValue();
            int CURRENT_TASK_DAY = jsUser.key("CURRENT_TASK_DAY").intValue();
            // TOTAL_DAY is stored through setCurrentDay, the same mapping getRegister uses.
            appPrefs.setCurrentDay(TOTAL_DAY);
            appPrefs.setCurrentTaskDay(CURRENT_TASK_DAY);

            application = new Application(TASKDAY, MAX_IMPRESSION, MAX_CLICK, MAX_DOWNLOAD, TIME_IMPRESSION,
                    TIME_CLICK, TIME_DOWNLOAD, AMOUNT_IMPRESSION, AMOUNT_CLICK, AMOUNT_DOWNLOAD, TOTAL_AMOUNT, arrImpres,
                    arrClik, arrDown, arrTaskStatus, objTaskInfo);

            MainActivity.applicationInfo = application;

            // the number of status messages selects the current click entry
            int cnt = application.getArrayListTaskStatus().size();
            if (cnt >= application.getArrayListClik().size() || application.getArrayListClik().get(cnt).getTotalClik() == 0) {
                appPrefs.setIsClick(false);
            } else {
                appPrefs.setIsClick(true);
            }
            // Defaults are written on every load, so a 4001 result from an earlier load does not
            // carry over. Code 4001 turns ads off and sets the max-click flag.
            appPrefs.setShowAds(true);
            appPrefs.setMaxClick(false);
            if (code == 4001) {
                appPrefs.setShowAds(false);
                appPrefs.setMaxClick(true);
            }

            // The whole Application is saved as Gson JSON, and MainActivity.isMasterDataLoaded is
            // set only after the save.
            Gson gson = new Gson();
            String appDataString = gson.toJson(application);
            appPrefs.setApplicationData(appDataString);
            MainActivity.isMasterDataLoaded = true;

            Date currentTime = Calendar.getInstance().getTime();
            String localDateFormat = context.getResources().getString(R.string.localDateFormate);
            String dateFormat = context.getResources().getString(R.string.dateFormat);
            // currentTime.toString() is re-parsed with localDateFormate and written out with
            // dateFormat. The parse format must match Date.toString() output for this to succeed.
            String currentTimeStr = Utility.getDateFormat(currentTime.toString(), localDateFormat, dateFormat);
            appPrefs.setMasterDataLoadDate(currentTimeStr);
            // Login is marked only after master data is stored, so a failure above leaves the user
            // logged out.
            appPrefs.setIs_login(1);

            Utility.closeProgressDialog(progressDialog);
            Utility.hide_keyboard((Activity) (context));
            // Uses getActivity() rather than the static context. This needs the fragment to still
            // be attached when the callback arrives.
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            ft.replace(R.id.main_frame, CategoryFragment.newInstance(context, context.getResources(), width, height, font_regular, font_bold, font_semibold, font_light), "CategoryFragment");
            ft.commit();
        } catch (Exception e) {
            Utility.closeProgressDialog(progressDialog);
            Log.e(tag, "Exception -> " + e.getMessage());
            Toast.makeText(context.getApplicationContext(), "Fail", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        return application;
    }

    /**
     * Loads the Facebook bottom banner only while no bottom banner has been shown yet.
     */
    private void setFacebookBanner(Boolean isBottom) {
        //facebook banner
        if (isBottom && !isBottomBannerShown)
            setFacebookBottomBanner();
    }

    private void setFacebookBottomBanner() {
        FBbanner_adViewBottom.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                isFBBottomAdsShow = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Facebook takes priority: its load hides the Google container even if Google is
                // already showing.
                FBbanner_containerBottom.setVisibility(View.VISIBLE);
                Googlebanner_containerBottom.setVisibility(View.GONE);

                // Both flags are set, which blocks further loads and makes a later Google load
                // keep Facebook visible.
                isBottomBannerShown = true;
                isFBBottomAdsShow = true;

                FBbanner_containerBottom.removeAllViews();
                FBbanner_containerBottom.addView(FBbanner_adViewBottom);

                // The overlay appears only once some banner is visible.
                linearBottomTransparent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

        });
        // Load only while the container is hidden and the view is not activated. An empty
        // placement id from appPrefs skips the load entirely.
        if (FBbanner_containerBottom.getVisibility() != View.VISIBLE && !FBbanner_adViewBottom.isActivated()) {
            if (!appPrefs.getKAdsFBBottomBannerApp().equals(""))
                FBbanner_adViewBottom.loadAd();
        }
    }

    private void setGoogleBanner(Boolean isBottom) {
        // A new request is built on every call, including the retry after a Google failure.
        adRequest = new AdRequest.Builder().build();
        if (isBottom && !isBottomBannerShown)
            setGoogleBottomBanner();
    }

    private void setGoogleBottomBanner() {
        Googlebanner_adViewBottom.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            // On failure, both ad views are rebuilt from the current appPrefs ids and setBannerAds
            // runs again. The new views reach the screen only when a later load adds them to their
            // containers. Retries continue while the network is up and no banner is shown.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                FBbanner_adViewBottom = new AdView(context, appPrefs.getKAdsFBBottomBannerApp(), AdSize.BANNER_320_50);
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

                // If Facebook already showed, the Google result is left hidden and the Facebook
                // container stays visible.
                if (isFBBottomAdsShow) {
                    FBbanner_containerBottom.setVisibility(View.VISIBLE);
                    Googlebanner_containerBottom.setVisibility(View.GONE);
                } else {
                    // The Google view is attached only here, after a successful load.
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

        // Either condition is enough: a hidden container, or no Facebook banner. The load is then
        // skipped if the view is activated or the Google unit id is empty.
        if (Googlebanner_containerBottom.getVisibility() != View.VISIBLE || !isFBBottomAdsShow) {
            if (!Googlebanner_adViewBottom.isActivated()) {
                if (!appPrefs.getKAdsGoogleBottomBannerApp().equals(""))
                    Googlebanner_adViewBottom.loadAd(adRequest);
            }
        }
    }
}
