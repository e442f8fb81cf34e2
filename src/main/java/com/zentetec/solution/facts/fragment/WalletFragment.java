/*
 * Shows a wallet screen with the stored coin balance, four task coin counts, a payment-method form
 * and top and bottom banner ads, and sends withdrawal requests. newInstance stores the context,
 * sizes and typefaces in static fields before the fragment exists. onCreateView then runs
 * initialization, which creates the preferences and clears the banner flags, followed by setView,
 * which binds the widgets, fills the counts through setData, starts the banners and, when online,
 * fetches payment options with getWithdrawData. The withdraw button runs withdrawValidationCheck,
 * builds a request with toWithdrawAmuntJSONConvert and sends it through getWithdraw, whose success
 * stores the new balance and swaps in HistoryFragment. Much of the state is static, so every
 * instance shares it and it outlives any single view.
 */
package com.zentetec.solution.facts.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.zentetec.solution.facts.MainActivity;
import com.zentetec.solution.facts.R;
import com.zentetec.solution.facts.Utility.Utility;
import com.zentetec.solution.facts.model.Payment;
import com.zentetec.solution.facts.preferences.AppPrefs;
import com.victor.loading.rotate.RotateLoading;
import com.wallet.drinkwater.asynchttpclientlibrary.healper.DataUrls;
import com.wallet.drinkwater.asynchttpclientlibrary.healper.utils.APIResponse;

import cz.msebera.android.httpclient.Header;

import eu.amirs.JSON;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks through onClick, and only the withdraw button is registered with this
 * listener; the transparent overlays get emptyClickListener instead.
 */
public class WalletFragment extends Fragment implements View.OnClickListener {

    // Application variables
    static Context context;
    /**
     * Opened in onClick just before a withdraw request and closed in every callback branch of
     * getWithdraw, so the two must stay paired.
     */
    static ProgressDialog progressDialog;
    /**
     * Created in initialization; the static setData reads it too, so setData only works once a
     * view has been built.
     */
    static AppPrefs appPrefs;
    /**
     * initialization creates it without a token; getWithdraw and getWithdrawData replace it with a
     * token-carrying instance before each request.
     */
    static DataUrls dataUrls;
    static Resources resources;
    String logTag = WalletFragment.class.getSimpleName() + ".java";

    //Ads variables
    static public int width, height;

    /**
     * Kept hidden until a banner in the same position loads; once shown, emptyClickListener makes
     * them clickable so they take taps.
     */
    static public LinearLayout linearTopTransparent, linearBottomTransparent;

    static public FrameLayout linearTopAds, linearBottomAds;

    // Facebook Top and Bottom Banner
    public static LinearLayout FBbanner_containerTop, FBbanner_containerBottom;

    static public AdView FBbanner_adViewTop;

    public static AdView FBbanner_adViewBottom;

    static public com.google.android.gms.ads.AdView Googlebanner_adViewTop;

    public static com.google.android.gms.ads.AdView Googlebanner_adViewBottom;

    public static LinearLayout Googlebanner_containerTop, Googlebanner_containerBottom;


    /**
     * Rebuilt in setView and again on every setGoogleBanner call; both Google banners load with
     * whichever instance was built last.
     */
    public static AdRequest adRequest;

    /**
     * Set true by whichever network's banner loads first in that position, and while true
     * setFacebookBanner and setGoogleBanner skip that position. Being static, they would carry
     * over from an earlier view, which is why initialization resets them.
     */
    static public boolean isTopBannerShown = false, isBottomBannerShown = false;

    /**
     * True once a Facebook banner in that position has loaded; a Google banner that loads
     * afterwards then leaves the Facebook container in front instead of showing itself.
     */
    static public boolean isFBTopAdsShow = false, isFBBottomAdsShow = false;

    // Fragment Widget
    static Typeface dateTypeface, labelTypeface, valueTypeface, extraTypeface;

    static TextView currentBalLabel, currentBalValue, paymentLabel, paymentOptionText, noDataText;
    static TextView minWithdrawText, serviceTaxText, withdrawButton;
    static TextView impresLabel, impresDate, impresValue;
    static TextView clickLabel, clickDate, clickValue;
    static TextView downLabel, downDate, downValue;
    static TextView referralLabel, referralDate, referralValue;

    // Progress Bar
    LinearLayout progressLayout, walletInfoLayout, noDataLayout, currentBalLayout, walletNumberLayout, withdrawLayout;
    EditText walletNumberInput;
    RotateLoading loadingView;
    ScrollView scrollView;
    LinearLayout mainLayout;
    MaterialSpinner paymentSpinner;

    /**
     * Both hold coin amounts rounded to two decimals and are compared in withdrawValidationCheck.
     * Being static, they keep their last values until setData, the payment details response or a
     * spinner pick overwrites them.
     */
    public static float withdrawCurrentAmount = 0, withdrawMinAmount = 0;

    /**
     * Filled by getWithdrawData in the order the server lists transfers; spinner positions index
     * straight into it, so its order must match the spinner items built from it.
     */
    ArrayList<Payment> payments = new ArrayList<>();


    /**
     * Runs when the user picks a spinner entry. It repeats, for the chosen payment, the
     * first-entry setup done in getWithdrawData: minimum coin label, service charge line,
     * withdrawMinAmount, and the hint and keyboard of walletNumberInput.
     */
    MaterialSpinner.OnItemSelectedListener onPaymentSelectedListener = new MaterialSpinner.OnItemSelectedListener<String>() {
        @Override
        public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
            Payment payment = payments.get(position);
            // The int cast truncates, so a price of 250.75 shows as 250.
            minWithdrawText.setText("Withdraw coin:   "+(int)payment.getExpensePrice());
            // A zero percentage hides the charge line entirely rather than showing 0.00%.
            if (payment.getPaymentTranPerAmunt() == 0) {
                serviceTaxText.setVisibility(View.GONE);
            } else {
                serviceTaxText.setVisibility(View.VISIBLE);
                String serviceCharge = String.format("%.2f", payment.getPaymentTranPerAmunt());
                serviceTaxText.setText("Service charge:   " + serviceCharge + "%");
            }

            // Locale.US keeps a dot as the decimal mark, so parseFloat accepts the text in any
            // device locale; a price of 99.999 becomes "100.00" and then 100.0.
            String amount = String.format(Locale.US, "%.2f", payment.getExpensePrice());
            withdrawMinAmount = Float.parseFloat(amount);

            // FLAG picks the input kind. MOBILE gets a number keypad, EMAIL an email keyboard, and
            // any other value plain text; withdrawValidationCheck applies the matching rule set.
            if (payment.getPaymentFlag().equals("MOBILE")) {
                walletNumberInput.setHint(payment.getPaymentType() + " Number");
                walletNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (payment.getPaymentFlag().equals("EMAIL")) {
                walletNumberInput.setHint("Email ID");
                walletNumberInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else {
                walletNumberInput.setHint("User ID");
                walletNumberInput.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }
    };

    /**
     * Given to the transparent overlays: setting any click listener makes a view clickable, so
     * taps stop at the overlay and do nothing.
     */
    View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Takes Date.toString output and passes it to Utility.getDateFormat with the localDateFormate
     * and dateFormat resource patterns, so localDateFormate has to describe the shape of that
     * toString text.
     */
    private String getDate() {
        String currentDate = Calendar.getInstance().getTime().toString();
        String convertedDate = Utility.getDateFormat(currentDate, context.getResources().getString(R.string.localDateFormate), context.getResources().getString(R.string.dateFormat));
        return convertedDate;
    }

    /**
     * Sends the withdraw request built in onClick. Every callback path closes progressDialog, so
     * onClick must open it before calling here.
     */
    private void getWithdraw(String requestData) {

        dataUrls = new DataUrls(context, appPrefs.getAccessToken());

        dataUrls.getPayment(context, requestData, new APIResponse() {
            @Override
            public void onFailure(int statusCode, Header[] header, byte[] error_response, Throwable e) {
                Utility.closeProgressDialog(progressDialog);
                Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                Log.e(logTag, "onFailure -> " + e.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Header[] header, byte[] response) {
                try {
                    // A decoding failure lands in the outer catch and a parse or missing-field
                    // failure in the inner one; both close the dialog and toast the exception
                    // message.
                    String result = new String(response, "UTF-8");
                    Log.e(logTag, result);

                    try {
                        JSON parser = new JSON(result);
                        Boolean status = parser.key("status").booleanValue();
                        int code = parser.key("code").intValue();
                        String message = parser.key("message").stringValue();

                        // Only status chooses between the success branch and the toast of the
                        // server message.
                        if (status) {

                            Utility.closeProgressDialog(progressDialog);
                            // data carries the balance after the withdrawal. It is saved to
                            // preferences first, and the label, withdrawCurrentAmount and the main
                            // coin counter all read it back from there.
                            float currentBalance = parser.key("data").doubleValue().floatValue();
                            appPrefs.setCurrentAmount(currentBalance);
                            String currentBal = String.format(Locale.US, "%.2f", appPrefs.getCurrentAmount());
                            // The label shows whole coins while validation keeps two decimals: a
                            // balance of 480.567 shows 480 and stores 480.57.
                            currentBalValue.setText(""+(int)appPrefs.getCurrentAmount());
                            withdrawCurrentAmount = Float.parseFloat(currentBal);

                            Float currentAmount=Float.parseFloat(currentBal);
                            // Updates the coin counter on the host activity so it matches the new
                            // balance.
                            MainActivity.txt_coin.setText(Utility.formatLongNumber(currentAmount));

                            // Open History Fragment
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            ft.setCustomAnimations(R.anim.fade_in_anim, R.anim.fade_out_anim);
                            // Replacing main_frame removes this fragment. The stored context,
                            // sizes and typefaces are passed on, so HistoryFragment is built with
                            // the same setup this one received.
                            ft.replace(R.id.main_frame, HistoryFragment.newInstance(context, context.getResources(), width, height, dateTypeface, labelTypeface, valueTypeface, extraTypeface), "HistoryFragment");
                            ft.commit();

                        } else {
                            Utility.closeProgressDialog(progressDialog);
                            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            Log.e(logTag, message);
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
        });
    }

    /**
     * Must run before setView, which reads appPrefs for ad unit ids and fills data from it. It
     * also clears the four static banner flags so the new view's banners are requested again.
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
     * Keeps every argument in static fields rather than a Bundle, then returns a bare fragment;
     * these values therefore live only as long as the process and are shared by all instances.
     */
    public static Fragment newInstance(Context mContext, Resources mResources, int mWidth, int mHeight, Typeface mDateTypeface, Typeface mLabelTypeface, Typeface mValueTypeface, Typeface mExtraTypeface) {
        context = mContext;
        resources = mResources;
        width = mWidth;
        height = mHeight;

        dateTypeface = mDateTypeface;
        labelTypeface = mLabelTypeface;
        valueTypeface = mValueTypeface;
        extraTypeface = mExtraTypeface;

        Fragment fragment = new WalletFragment();
        return fragment;
    }

    /**
     * Static, and writes only to static views, so it works only after setView has bound them. It
     * takes the balance from preferences and the four task counts from
     * MainActivity.applicationInfo.
     */
    public static void setData() {
        // Same rounding as in getWithdraw: 480.567 is stored for validation as 480.57 and the
        // label shows 480.
        String currentBal = String.format(Locale.US, "%.2f", appPrefs.getCurrentAmount());

        currentBalValue.setText(""+(int)appPrefs.getCurrentAmount());
        withdrawCurrentAmount = Float.parseFloat(currentBal);

        // Both branches make the view visible. Zero writes "0" directly; any other count is
        // truncated to an int, so 12.9 shows 12. The three blocks below follow the same rule.
        if (MainActivity.applicationInfo.getTaskInfo().getCoinImpres() == 0) {
            impresValue.setVisibility(View.VISIBLE);
            impresValue.setText("0");
        } else {
            impresValue.setVisibility(View.VISIBLE);
            impresValue.setText("" + (int) MainActivity.applicationInfo.getTaskInfo().getCoinImpres());
        }

        if (MainActivity.applicationInfo.getTaskInfo().getCoinClik() == 0) {
            clickValue.setVisibility(View.VISIBLE);
            clickValue.setText("0");
        } else {
            clickValue.setVisibility(View.VISIBLE);
            clickValue.setText("" + (int) MainActivity.applicationInfo.getTaskInfo().getCoinClik());
        }

        if (MainActivity.applicationInfo.getTaskInfo().getCoinDown() == 0) {
            downValue.setVisibility(View.VISIBLE);
            downValue.setText("0");
        } else {
            downValue.setVisibility(View.VISIBLE);
            downValue.setText("" + (int) MainActivity.applicationInfo.getTaskInfo().getCoinDown());
        }

        if (MainActivity.applicationInfo.getTaskInfo().getCoinReference() == 0) {
            referralValue.setVisibility(View.VISIBLE);
            referralValue.setText("0");
        } else {
            referralValue.setVisibility(View.VISIBLE);
            referralValue.setText("" + (int) MainActivity.applicationInfo.getTaskInfo().getCoinReference());
        }
    }

    /**
     * Asks for a banner only in positions that were requested and are not already filled by either
     * network.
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
     * The listener is set before any load so the first result is caught. Only onError and
     * onAdLoaded change state; the other callbacks do nothing.
     */
    private void setFacebookBottomBanner() {
        // Set Facebook Banner Add
        FBbanner_adViewBottom.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                isFBBottomAdsShow = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback

                FBbanner_containerBottom.setVisibility(View.VISIBLE);
                // Facebook takes the slot: the Google container is hidden even if a Google banner
                // loaded earlier.
                Googlebanner_containerBottom.setVisibility(View.GONE);

                isBottomBannerShown = true;
                isFBBottomAdsShow = true;
                // The current AdView is attached again because a Google failure may have replaced
                // it with a new instance that is not in the container yet.
                FBbanner_containerBottom.removeAllViews();
                FBbanner_containerBottom.addView(FBbanner_adViewBottom);
                linearBottomTransparent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // Loads only when the container is hidden, the view is not activated and a unit id is
        // stored; an empty stored id means no Facebook bottom banner is requested.
        if (FBbanner_containerBottom.getVisibility() != View.VISIBLE
                && !FBbanner_adViewBottom.isActivated()
                && !appPrefs.getKAdsFBBottomBannerApp().equals("")) {
            FBbanner_adViewBottom.loadAd();
        }
    }

    /**
     * Top-position counterpart of setFacebookBottomBanner, using the top container, overlay, flags
     * and unit id.
     */
    private void setFacebookTopBanner() {
        // Set Facebook Banner Add
        FBbanner_adViewTop.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                isFBTopAdsShow = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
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
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        if (FBbanner_containerTop.getVisibility() != View.VISIBLE
                && !FBbanner_adViewTop.isActivated()
                && !appPrefs.getKAdsFBTopBannerApp().equals("")) {
            FBbanner_adViewTop.loadAd();
        }
    }

    /**
     * Builds a fresh AdRequest on each call, then asks only for requested positions that are not
     * yet filled.
     */
    private void setGoogleBanner(Boolean isTop, Boolean isBottom) {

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
     * Google bottom banner with its load and fallback handling; whether it shows depends on
     * isFBBottomAdsShow when it loads.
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

                // On failure both bottom AdViews are recreated from the stored unit ids and
                // setBannerAds runs again, so each failure starts another round of requests for
                // unfilled positions. The new views are put into a container only when a load
                // succeeds.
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

                // If Facebook already filled this slot, its container stays in front; otherwise
                // Google takes the slot, marks it shown and reveals the overlay.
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

        // Unlike the Facebook check, this also loads while the container is visible, provided
        // Facebook has not shown. A stored unit id must be present and the view must not be
        // activated.
        if ((Googlebanner_containerBottom.getVisibility() != View.VISIBLE || !isFBBottomAdsShow)
                && !Googlebanner_adViewBottom.isActivated()
                && !appPrefs.getKAdsGoogleBottomBannerApp().equals("")) {
            Googlebanner_adViewBottom.loadAd(adRequest);
        }
    }

    /**
     * Top-position counterpart of setGoogleBottomBanner; a failure here recreates the top views
     * and reruns setBannerAds in the same way.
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

        // Same load conditions as the bottom banner, using the top container, flag and unit id.
        if ((Googlebanner_containerTop.getVisibility() != View.VISIBLE || !isFBTopAdsShow)
                && !Googlebanner_adViewTop.isActivated()
                && !appPrefs.getKAdsGoogleTopBannerApp().equals("")) {
            Googlebanner_adViewTop.loadAd(adRequest);
        }
    }

    /**
     * Inflates the layout and then relies on a fixed order: context and resources must be set
     * before initialization and setView, which both use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_wallet, container, false);

        // The host activity stands in when newInstance set no context in this process, or set one
        // that a recreated activity has since replaced; resources comes from it too.
        if (context != getActivity()) {
            context = getActivity();
            resources = getResources();
        }

        // initialization has to come first, because setView reads ad unit ids and the balance from
        // appPrefs.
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

    /**
     * Does nothing when offline. A user with getIs_login equal to 1 gets both positions from both
     * networks; anyone else gets only the bottom position, and the top containers are hidden.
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
     * Returns an empty string when the request may go ahead, otherwise the first failing message.
     * Checks run in order: amount, then package, then the rule set for the payment's FLAG.
     */
    private String withdrawValidationCheck(String walletNumber, Payment payment) {
        String toastMsg = "";

        // Compiled on every call; the matcher is used only in the last branch, where any match
        // anywhere in the input rejects the text.
        Pattern emoji = Pattern.compile("([\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee])");
        final Matcher emoji_check = emoji.matcher(walletNumber);

        // A minimum of zero or less always fails, which is what happens after an empty expense
        // list. A balance of 450 against a minimum of 500 fails the same way.
        if (withdrawCurrentAmount < withdrawMinAmount || withdrawMinAmount <= 0) {
            toastMsg = resources.getString(R.string.txtWithdrawFormat);
        } else if (!Utility.isPackageNameMatch(context)) {
            toastMsg = resources.getString(R.string.txtDeviceRegister);
        } else if (payment.getPaymentFlag().equals("MOBILE")) {
            // For MOBILE the number must be non-empty, digits only and at least 10 long: "98-765"
            // fails on digits, and "98765" fails on length.
            if (walletNumber.equals("")) {
                toastMsg = payment.getPaymentType() + " " + resources.getString(R.string.txtWithdrawNumberNull);
            } else if (!walletNumber.equals("") && !walletNumber.matches("^[0-9]*$")) {
                toastMsg = resources.getString(R.string.txtWithdrawNumberFormat) + " " + payment.getPaymentType() + " Number";
            } else if (!walletNumber.equals("") && walletNumber.length() < 10) {
                toastMsg = resources.getString(R.string.txtWithdrawNumberFormat) + " " + payment.getPaymentType() + " Number";
            }
        } else if (payment.getPaymentFlag().equals("EMAIL")) {
            // For EMAIL the field must be non-empty and pass Utility.isValidEmail.
            if (walletNumber.equals("")) {
                toastMsg = resources.getString(R.string.txtEmailIDNull);
            } else if (!walletNumber.equals("") && !Utility.isValidEmail(walletNumber)) {
                toastMsg = resources.getString(R.string.txtEmailInvalid);
            }
        } else {
            // For any other FLAG the field must be non-empty and contain no match for the pattern
            // above.
            if (walletNumber.equals("")) {
                toastMsg = resources.getString(R.string.txtWithdrawNameNull);
            } else if (!walletNumber.equals("") && emoji_check.find()) {
                toastMsg = resources.getString(R.string.txtWithdrawNameInvalid);
            }
        }

        return toastMsg;
    }

    /**
     * Binds every widget into the fields, rebuilds all four AdViews for this view, then fills
     * data, starts the banners and fetches payment options. It uses context, appPrefs and the
     * typefaces, so it must follow initialization.
     */
    private void setView(View rootView) {

        // The host activity's title and toolbar buttons are switched for this screen.
        MainActivity.txt_title.setText(context.getResources().getString(R.string.menuWithdraw));
        MainActivity.frame_back.setVisibility(View.GONE);
        MainActivity.frame_menu.setVisibility(View.VISIBLE);

        // Advertisement
        // Top Banner
        linearTopAds = rootView.findViewById(R.id.linearTopAds);
        FBbanner_containerTop = rootView.findViewById(R.id.FBbanner_containerTop);
        // Every container starts hidden; only a loaded banner reveals one, and the Facebook load
        // check depends on that hidden start.
        FBbanner_containerTop.setVisibility(View.GONE);
        Googlebanner_containerTop = rootView.findViewById(R.id.Googlebanner_containerTop);
        Googlebanner_containerTop.setVisibility(View.GONE);

        linearTopTransparent = rootView.findViewById(R.id.linearTopTransparent);
        linearTopTransparent.setVisibility(View.GONE);
        linearTopTransparent.setOnClickListener(emptyClickListener);

        // Bottom Banner
        linearBottomAds = rootView.findViewById(R.id.linearBottomAds);
        FBbanner_containerBottom = rootView.findViewById(R.id.FBbanner_containerBottom);
        FBbanner_containerBottom.setVisibility(View.GONE);
        Googlebanner_containerBottom = rootView.findViewById(R.id.Googlebanner_containerBottom);
        Googlebanner_containerBottom.setVisibility(View.GONE);

        linearBottomTransparent = rootView.findViewById(R.id.linearBottomTransparent);
        linearBottomTransparent.setVisibility(View.GONE);
        linearBottomTransparent.setOnClickListener(emptyClickListener);

        // Progress
        progressLayout = rootView.findViewById(R.id.linearProgress);
        progressLayout.setVisibility(View.GONE);
        loadingView = rootView.findViewById(R.id.rotateLoading);

        // Fragment Layout
        scrollView = rootView.findViewById(R.id.scrollview);
        mainLayout = rootView.findViewById(R.id.layout_main);

        // Wallet Info
        walletInfoLayout = rootView.findViewById(R.id.linearWalletInfo);

        // No Data
        noDataLayout = rootView.findViewById(R.id.linearNoData);
        noDataText = rootView.findViewById(R.id.txtNoDataFound);
        noDataText.setTypeface(labelTypeface);

        // Current Balance
        currentBalLayout = rootView.findViewById(R.id.linearCurrentBal);
        currentBalLabel = rootView.findViewById(R.id.txtCurrentBal);
        currentBalLabel.setTypeface(dateTypeface);
        currentBalValue = rootView.findViewById(R.id.txtCurrentBalValue);
        currentBalValue.setTypeface(labelTypeface);

        // Wallet Number
        walletNumberLayout = rootView.findViewById(R.id.linearWalletNumber);
        paymentLabel = rootView.findViewById(R.id.txtPayment);
        paymentLabel.setTypeface(labelTypeface);
        paymentSpinner = rootView.findViewById(R.id.spinnerPayment);
        paymentSpinner.setTypeface(labelTypeface);
        // The listener fires only when the user picks an entry; the first entry is set up
        // separately in getWithdrawData.
        paymentSpinner.setOnItemSelectedListener(onPaymentSelectedListener);
        paymentOptionText = rootView.findViewById(R.id.txtPaymentOption);
        paymentOptionText.setTypeface(valueTypeface);
        minWithdrawText = rootView.findViewById(R.id.txtMinWithdraw);
        minWithdrawText.setTypeface(valueTypeface);
        serviceTaxText = rootView.findViewById(R.id.txtServiceTax);
        serviceTaxText.setTypeface(valueTypeface);
        walletNumberInput = rootView.findViewById(R.id.edtWalletNumber);
        walletNumberInput.setTypeface(labelTypeface);

        // Withdraw
        withdrawLayout = rootView.findViewById(R.id.linear_withdraw);
        withdrawButton = rootView.findViewById(R.id.btn_withdraw);
        withdrawButton.setTypeface(valueTypeface);
        // Routes taps to onClick, which compares the view against withdrawButton.
        withdrawButton.setOnClickListener(this);

        // Impression
        impresLabel = rootView.findViewById(R.id.txtImpres);
        impresLabel.setTypeface(labelTypeface);
        impresDate = rootView.findViewById(R.id.txtImpresDate);
        impresDate.setTypeface(dateTypeface);
        // The four date fields stay hidden; the layout uses only the labels and values.
        impresDate.setVisibility(View.GONE);
        impresValue = rootView.findViewById(R.id.txtImpresValue);
        impresValue.setTypeface(valueTypeface);

        // Click
        clickLabel = rootView.findViewById(R.id.txtClik);
        clickLabel.setTypeface(labelTypeface);
        clickDate = rootView.findViewById(R.id.txtClikDate);
        clickDate.setTypeface(dateTypeface);
        clickDate.setVisibility(View.GONE);
        clickValue = rootView.findViewById(R.id.txtClikValue);
        clickValue.setTypeface(valueTypeface);

        // Down
        downLabel = rootView.findViewById(R.id.txtDown);
        downLabel.setTypeface(labelTypeface);
        downDate = rootView.findViewById(R.id.txtDownDate);
        downDate.setTypeface(dateTypeface);
        downDate.setVisibility(View.GONE);
        downValue = rootView.findViewById(R.id.txtDownValue);
        downValue.setTypeface(valueTypeface);

        // Referral
        referralLabel = rootView.findViewById(R.id.txtReferral);
        referralLabel.setTypeface(labelTypeface);
        referralDate = rootView.findViewById(R.id.txtReferralDate);
        referralDate.setTypeface(dateTypeface);
        referralDate.setVisibility(View.GONE);
        referralValue = rootView.findViewById(R.id.txtReferralValue);
        referralValue.setTypeface(valueTypeface);

        // Facebook Top Banner
        FBbanner_adViewTop = new AdView(context, appPrefs.getKAdsFBTopBannerApp(), AdSize.BANNER_320_50);
        FBbanner_containerTop.removeAllViews();
        FBbanner_containerTop.addView(FBbanner_adViewTop);

        // Facebook Bottom Banner
        FBbanner_adViewBottom = new AdView(context, appPrefs.getKAdsFBBottomBannerApp(), AdSize.BANNER_320_50);
        FBbanner_containerBottom.removeAllViews();
        FBbanner_containerBottom.addView(FBbanner_adViewBottom);

        // Set Google Banner Add - Top
        Googlebanner_adViewTop = new com.google.android.gms.ads.AdView(context);
        Googlebanner_adViewTop.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        Googlebanner_adViewTop.setAdUnitId(appPrefs.getKAdsGoogleTopBannerApp());
        Googlebanner_containerTop.removeAllViews();
        Googlebanner_containerTop.addView(Googlebanner_adViewTop);

        // Set Google Banner Add - Bottom
        Googlebanner_adViewBottom = new com.google.android.gms.ads.AdView(context);
        Googlebanner_adViewBottom.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        Googlebanner_adViewBottom.setAdUnitId(appPrefs.getKAdsGoogleBottomBannerApp());

        Googlebanner_containerBottom.removeAllViews();
        Googlebanner_containerBottom.addView(Googlebanner_adViewBottom);

        // Built before setBannerAds, although setGoogleBanner replaces it again.
        adRequest = new AdRequest.Builder().build();

        // Counts and balance are filled from stored values first, so the screen shows numbers
        // before any response arrives.
        setData();

        setBannerAds();

        // The form sections are hidden in both branches; only a successful details response shows
        // them again.
        if (Utility.isNetworkAvailable(context)) {
            walletNumberLayout.setVisibility(View.GONE);
            withdrawLayout.setVisibility(View.GONE);

            Utility.openProgress(context, progressLayout, loadingView);

            // commonJsonObject may return null, in which case toWithdrawJSONConvert builds the
            // device fields itself.
            String requestData = toWithdrawJSONConvert(Utility.commonJsonObject(context));
            Log.e(logTag, requestData);

            getWithdrawData(requestData);
        } else {
            Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.NoNetwork), Toast.LENGTH_LONG).show();
            walletNumberLayout.setVisibility(View.GONE);
            withdrawLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches payment methods and the expense entry, rebuilds payments and the spinner, and sets
     * up the first method. The progress view is closed on every path, and the form is shown only
     * on success.
     */
    public void getWithdrawData(String requestData) {

        dataUrls = new DataUrls(context, appPrefs.getAccessToken());

        dataUrls.getPaymentDetail(context, requestData, new APIResponse() {
            @Override
            public void onFailure(int statusCode, Header[] header, byte[] error_response, Throwable e) {
                Utility.closeProgress(context, progressLayout, loadingView);
                Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                Log.e(logTag, "onFailure -> " + e.getMessage());
                walletNumberLayout.setVisibility(View.GONE);
                withdrawLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] header, byte[] response) {
                try {
                    String result = new String(response, "UTF-8");
                    Log.e(logTag, result);

                    try {
                        JSON parser = new JSON(result);
                        Boolean status = parser.key("status").booleanValue();
                        int responseCode = parser.key("code").intValue();
                        String responseMsg = parser.key("message").stringValue();

                        if (status) {

                            //set value
                            JSON dataParser = new JSON(parser.key("data"));
                            JSON paymentParser = new JSON(dataParser.key("transfer"));
                            JSON expenseParser = new JSON(dataParser.key("expense"));

                            String expenseID = "";
                            float expensePrice = 0.0f;

                            payments.clear();

                            ArrayList<String> paymentData = new ArrayList<>();

                            // Only the last expense survives this loop: with expenses priced 100
                            // and 200, every payment gets the second id and a price of 200. With
                            // no expenses the id stays empty and the price 0, which later fails
                            // validation.
                            for (int i = 0; i < expenseParser.count(); i++) {
                                JSON expense = expenseParser.index(i);

                                expenseID = expense.key("_id").stringValue();
                                expensePrice = expense.key("EXPENSES_PRICE").doubleValue().floatValue();
                            }

                            for (int i = 0; i < paymentParser.count(); i++) {
                                JSON transfer = paymentParser.index(i);

                                // Each transfer contributes its id, TYPE, FLAG and
                                // TRANSACTION_PER; the expense id and price are shared by all of
                                // them.
                                Payment pay = new Payment(
                                        transfer.key("_id").stringValue(),
                                        transfer.key("TYPE").stringValue(),
                                        transfer.key("FLAG").stringValue(),
                                        transfer.key("TRANSACTION_PER").doubleValue().floatValue(),
                                        expenseID,
                                        expensePrice
                                );

                                payments.add(pay);
                            }

                            for (int i = 0; i < payments.size(); i++) {

                                paymentData.add(payments.get(i).getPaymentType());
                                Log.e(logTag, payments.get(i).getPaymentType());
                            }

                            // More than one method shows the spinner, and exactly one shows plain
                            // text. An empty list makes get(0) throw, which the inner catch turns
                            // into a toast with the form hidden.
                            if (paymentData.size() > 1) {
                                paymentSpinner.setItems(paymentData);

                                paymentSpinner.setVisibility(View.VISIBLE);
                                paymentOptionText.setVisibility(View.GONE);
                            } else {
                                paymentOptionText.setText(paymentData.get(0));

                                paymentSpinner.setVisibility(View.GONE);
                                paymentOptionText.setVisibility(View.VISIBLE);
                            }


                            // Mirrors onPaymentSelectedListener for the first entry, which is the
                            // only setup a single-method list gets, since its spinner stays
                            // hidden.
                            Payment payment = payments.get(0);

                            minWithdrawText.setText("Withdraw coin:   "+(int)payment.getExpensePrice());
                            if (payment.getPaymentTranPerAmunt() == 0) {
                                serviceTaxText.setVisibility(View.GONE);
                            } else {
                                serviceTaxText.setVisibility(View.VISIBLE);
                                String serviceCharge = String.format("%.2f", payment.getPaymentTranPerAmunt());
                                serviceTaxText.setText("Service charge:   " + serviceCharge + "%");
                            }

                            String withdrawAmount = String.format(Locale.US, "%.2f", payment.getExpensePrice());
                            withdrawMinAmount = Float.parseFloat(withdrawAmount);

                            if (payment.getPaymentFlag().equals("MOBILE")) {
                                walletNumberInput.setHint(payment.getPaymentType() + " Number");
                                walletNumberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else if (payment.getPaymentFlag().equals("EMAIL")) {
                                walletNumberInput.setHint("Email ID");
                                walletNumberInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                            } else {
                                walletNumberInput.setHint("User ID");
                                walletNumberInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            }

                            // The form appears only here, after every field for the first method
                            // is set.
                            walletNumberLayout.setVisibility(View.VISIBLE);
                            withdrawLayout.setVisibility(View.VISIBLE);
                            Utility.closeProgress(context, progressLayout, loadingView);

                        } else if (!status) {
                            Utility.closeProgress(context, progressLayout, loadingView);
                            Toast.makeText(context.getApplicationContext(), responseMsg, Toast.LENGTH_LONG).show();
                            Log.e(logTag, "Else -> " + responseMsg);
                            walletNumberLayout.setVisibility(View.GONE);
                            withdrawLayout.setVisibility(View.GONE);
                        }
                    } catch (Throwable e) {
                        Utility.closeProgress(context, progressLayout, loadingView);
                        Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        Log.e(logTag, "Throwable -> " + e.getMessage());
                        walletNumberLayout.setVisibility(View.GONE);
                        withdrawLayout.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    Utility.closeProgress(context, progressLayout, loadingView);
                    Toast.makeText(context.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    Log.e(logTag, "Exception -> " + e.getMessage());
                    walletNumberLayout.setVisibility(View.GONE);
                    withdrawLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The button is disabled while the input is checked and re-enabled in every branch before this
     * method returns.
     */
    @Override
    public void onClick(View view) {
        if (view == withdrawButton) {

            withdrawButton.setEnabled(false);

            // The spinner's selected index picks the Payment, which works because payments and the
            // spinner items share the same order.
            int selectedItem = paymentSpinner.getSelectedIndex();
            String checkCond = withdrawValidationCheck(walletNumberInput.getText().toString().trim(), payments.get(selectedItem));

            if (checkCond.equals("")) {
                if (Utility.isNetworkAvailable(context)) {

                    // The dialog must exist before getWithdraw runs, because its callbacks close
                    // it.
                    progressDialog = Utility.openProgressDialog(context);

                    withdrawButton.setEnabled(true);

                    String requestData = toWithdrawAmuntJSONConvert(Utility.commonJsonObject(context), payments.get(selectedItem), walletNumberInput.getText().toString().trim());
                    Log.e(logTag, requestData);

                    getWithdraw(requestData);

                } else {

                    withdrawButton.setEnabled(true);
                    Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.NoNetwork), Toast.LENGTH_LONG).show();
                }
            } else {

                withdrawButton.setEnabled(true);
                Toast.makeText(context.getApplicationContext(), checkCond, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * With a null base it builds the device fields plus emailId itself; otherwise it adds emailId
     * to the given object, changing that object in place. A JSONException is printed and an empty
     * string returned.
     */
    public String toWithdrawJSONConvert(JSONObject jsonObject) {
        String jsonString = "";

        try {
            if (jsonObject == null) {
                // ANDROID_ID from the system settings serves as deviceId when no common object is
                // supplied.
                String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                JSONObject postData = new JSONObject();
                postData.put("skuName", appPrefs.getSkuName());
                postData.put("deviceId", android_id);
                postData.put("publicIP", appPrefs.getIpAddress());
                postData.put("osType", "ANDROID");
                postData.put("emailId", appPrefs.getEmailId());

                jsonString = postData.toString();
            } else {
                jsonObject.put("emailId", appPrefs.getEmailId());

                jsonString = jsonObject.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * Same fallback as toWithdrawJSONConvert, plus the expense and payment ids, the entered number
     * as withdrawNum, the expense price as reqamount and the is_device preference. An empty string
     * comes back on a JSONException.
     */
    public String toWithdrawAmuntJSONConvert(JSONObject jsonObject, Payment payment, String walletNum) {
        String jsonString = "";

        try {

            if (jsonObject == null) {
                String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                JSONObject postData = new JSONObject();
                postData.put("skuName", appPrefs.getSkuName());
                postData.put("deviceId", android_id);
                postData.put("publicIP", appPrefs.getIpAddress());
                postData.put("osType", "ANDROID");
                postData.put("emailId", appPrefs.getEmailId());
                postData.put("expenseId", payment.getExpenseId());
                postData.put("paymentId", payment.getPaymentId());
                postData.put("withdrawNum", walletNum);
                // reqamount is always the expense price, the same amount withdrawValidationCheck
                // uses as the minimum.
                postData.put("reqamount", payment.getExpensePrice());
                postData.put("is_device", appPrefs.getIs_device());

                jsonString = postData.toString();
            } else {
                jsonObject.put("emailId", appPrefs.getEmailId());
                jsonObject.put("expenseId", payment.getExpenseId());
                jsonObject.put("paymentId", payment.getPaymentId());
                jsonObject.put("withdrawNum", walletNum);
                jsonObject.put("reqamount", payment.getExpensePrice());
                jsonObject.put("is_device", appPrefs.getIs_device());

                jsonString = jsonObject.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonString;
    }

}
