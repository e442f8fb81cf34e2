/*
 * A fragment that shows the current task's impression and click-or-install counters, or a refer
 * panel with the user's referral code, between a top and a bottom banner slot. newInstance stores
 * context, resources and fonts in static fields. onCreateView then runs initialization and
 * setView, which binds every widget to a static field, builds the four banner views, calls
 * setBannerAds and ends with setTaskData, which calls setLayout. Because the views are static,
 * setTaskData and setLayout can be called without an instance, but only after setView has bound
 * them. Each slot requests a Facebook and a Google banner; a loaded Facebook banner wins the slot,
 * and a Google failure rebuilds that slot's views and starts another round.
 */
package com.zentetec.solution.facts.fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zentetec.solution.facts.AnimalsActivity;
import com.zentetec.solution.facts.CelebritiesActivity;
import com.zentetec.solution.facts.CityActivity;
import com.zentetec.solution.facts.ComputerActivity;
import com.zentetec.solution.facts.DrugsActivity;
import com.zentetec.solution.facts.FoodActivity;
import com.zentetec.solution.facts.MainActivity;
import com.zentetec.solution.facts.R;
import com.zentetec.solution.facts.Utility.Utility;
import com.zentetec.solution.facts.model.Clik;
import com.zentetec.solution.facts.model.Down;
import com.zentetec.solution.facts.model.Impres;
import com.zentetec.solution.facts.preferences.AppPrefs;
import com.wallet.drinkwater.asynchttpclientlibrary.healper.DataUrls;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * Every widget and banner field is static, so each setView call overwrites them and the static
 * methods always act on the most recently created view.
 */
public class TaskFragment extends Fragment implements View.OnClickListener {
    public static int height, width;
    public static FrameLayout linearTopAds, linearBottomAds;
    public static LinearLayout linearTopTransparent, linearBottomTransparent;
    public static LinearLayout FBbanner_containerTop, FBbanner_containerBottom, Googlebanner_containerTop, Googlebanner_containerBottom;
    public static AdView FBbanner_adViewTop, FBbanner_adViewBottom;
    public static com.google.android.gms.ads.AdView Googlebanner_adViewTop, Googlebanner_adViewBottom;
    public static AdRequest adRequest;
    /**
     * The isXBannerShown flags turn true once either network has filled that slot, which stops
     * further requests; the isFBXAdsShow flags record that Facebook loaded, so a later Google load
     * leaves the Facebook container in place.
     */
    public static boolean isTopBannerShown = false, isBottomBannerShown = false;
    public static boolean isFBTopAdsShow = false, isFBBottomAdsShow = false;
    /**
     * Set by newInstance or by onCreateView. It is used for prefs, the clipboard and intents, and
     * openActivity casts it to Activity.
     */
    public static Context context;
    public static Resources resource;
    public static Typeface font_regular, font_bold, font_light, font_semibold;
    static LinearLayout taskDetailLayout, referLayout, copyLayout;
    static TextView referText, referCodeText, shareButton, taskHeaderTitle, taskHeader, impressionTotalLabel, impressionHeader;
    static TextView impressionTotalValue, impressionCompLabel, impressionCompValue, impressionRemainingLabel, impressionRemainingValue;
    static TextView clickHeader, clickTotalLabel, clickTotalValue, clickCompLabel, clickCompValue, clickRemainingLabel, clickRemainingValue;
    static TextView nextButton;
    static AppPrefs appPrefs;
    static DataUrls dataUrls;
    AppCompatImageView copyImage;
    String tag = "TaskFragment";
    /**
     * Attached to the copy row, the code text and the copy icon, so a tap on any of them copies
     * whatever referCodeText currently shows.
     */
    View.OnClickListener copyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(referCodeText.getText().toString());
            Toast.makeText(context, context.getResources().getString(R.string.txtCopyStatus), Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Setting a listener makes the transparent overlays clickable, so they consume taps instead of
     * passing them to the views beneath; the empty body means a tap has no other effect.
     */
    View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Returns true only when today is strictly after endDate, comparing both as Dates parsed with
     * the same dateFormat pattern; equal dates give false.
     */
    private Boolean compareDate(String endDate) {

        Date endingTime, startingTime;
        String curDate = getDate();

        endingTime = Utility.toDateConvert(endDate, context.getResources().getString(R.string.dateFormat));
        startingTime = Utility.toDateConvert(curDate, context.getResources().getString(R.string.dateFormat));

        if (startingTime.after(endingTime)) {
            return true;
        }
        return false;
    }

    /**
     * Takes Date.toString() of the current time, parses it with the localDateFormate pattern and
     * re-emits it in dateFormat, so compareDate can parse both sides with one pattern.
     */
    private String getDate() {
        return Utility.getDateFormat(Calendar.getInstance().getTime().toString(), context.getResources().getString(R.string.localDateFormate), context.getResources().getString(R.string.dateFormat));
    }

    /**
     * The shown flags are static and would keep their values from a previous view, which would
     * block every request for the new banners, so they are reset before setView builds them.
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
     * The values go into static fields rather than a Bundle, so they last only as long as the
     * process; onCreateView falls back to the host activity.
     */
    public static Fragment newInstance(Context _context, Resources _resource, int _width, int _height, Typeface _font_regular, Typeface _font_bold, Typeface _font_semibold, Typeface _font_light) {
        context = _context;
        resource = _resource;
        width = _width;
        height = _height;
        font_regular = _font_regular;
        font_bold = _font_bold;
        font_semibold = _font_semibold;
        font_light = _font_light;
        TaskFragment f = new TaskFragment();
        return f;
    }

    /**
     * isTop gates the top slot and isBottom the bottom slot; a slot already marked shown is never
     * requested again.
     */
    private void setFacebookBanner(Boolean isTop, final Boolean isBottom) {

        if (isTop && !isTopBannerShown) {

            setFacebookTopBanner();
        }

        if (isBottom && !isBottomBannerShown) {
            setFacebookBottomBanner();
        }
    }

    /**
     * The listener is set before loadAd, so the load result always reaches the current bottom
     * view's callbacks.
     */
    private void setFacebookBottomBanner() {

        FBbanner_adViewBottom.setAdListener(new AdListener() {
            @Override
            public void onAdClicked(Ad ad) {
            }

            // Facebook wins the slot: its container is shown, the Google one is hidden, and both
            // flags are set so setGoogleBottomBanner's onAdLoaded keeps Facebook visible.
            @Override
            public void onAdLoaded(Ad ad) {

                FBbanner_containerBottom.setVisibility(View.VISIBLE);
                Googlebanner_containerBottom.setVisibility(View.GONE);
                isBottomBannerShown = true;
                isFBBottomAdsShow = true;

                // A rebuilt Facebook view created after a Google failure was never added to the
                // container, so the old child is removed and the current view added; removing
                // first also avoids adding a view that already has this parent.
                FBbanner_containerBottom.removeAllViews();
                FBbanner_containerBottom.addView(FBbanner_adViewBottom);
                linearBottomTransparent.setVisibility(View.VISIBLE);
            }

            // Only the Facebook flag is cleared, so a Google banner that loads later can still
            // take the slot.
            @Override
            public void onError(Ad ad, AdError adError) {
                isFBBottomAdsShow = false;
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // A request is made only while the Facebook container is hidden, the view is not in the
        // activated state and a unit ID is stored; an empty ID means no request at all.
        if (FBbanner_containerBottom.getVisibility() != View.VISIBLE && !FBbanner_adViewBottom.isActivated() && !appPrefs.getKAdsFBBottomBannerApp().equals(""))
            FBbanner_adViewBottom.loadAd();
    }

    /**
     * Mirrors setFacebookBottomBanner for the top slot, with the same listener logic, flags and
     * load condition.
     */
    private void setFacebookTopBanner() {

        FBbanner_adViewTop.setAdListener(new AdListener() {
            @Override
            public void onAdClicked(Ad ad) {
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
            public void onError(Ad ad, AdError adError) {
                isFBTopAdsShow = false;
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        if (FBbanner_containerTop.getVisibility() != View.VISIBLE && !FBbanner_adViewTop.isActivated() && !appPrefs.getKAdsFBTopBannerApp().equals(""))
            FBbanner_adViewTop.loadAd();
    }

    /**
     * A fresh AdRequest is built on every call and stored in the shared static field that both
     * Google load calls use.
     */
    private void setGoogleBanner(Boolean isTop, final Boolean isBottom) {

        adRequest = new AdRequest.Builder().build();

        if (isTop && !isTopBannerShown) {

            setGoogleTopBanner();
        }

        if (isBottom && !isBottomBannerShown) {

            setGoogleBottomBanner();
        }
    }

    private void setGoogleBottomBanner() {

        Googlebanner_adViewBottom.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            // On failure, both bottom views are rebuilt from the stored unit IDs. setBannerAds
            // then runs again and re-requests every slot not yet marked shown, so each failure
            // starts another round.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                // The new Facebook view is not added to its container here; its own onAdLoaded
                // adds it if that load succeeds.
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

            // If Facebook already filled the slot, Google's load only re-asserts the Facebook
            // container and does not set isBottomBannerShown. Otherwise the Google view is
            // re-attached and shown.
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
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

        // The request is skipped when the Google container is visible while the Facebook flag is
        // set, when the view is activated, or when no Google unit ID is stored.
        if (!(Googlebanner_containerBottom.getVisibility() == View.VISIBLE && isFBBottomAdsShow) && !Googlebanner_adViewBottom.isActivated() && !appPrefs.getKAdsGoogleBottomBannerApp().equals(""))
            Googlebanner_adViewBottom.loadAd(adRequest);
    }

    /**
     * Mirrors setGoogleBottomBanner for the top slot, including the rebuild-and-retry on failure
     * and the Facebook-first rule on load.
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

        if (!(Googlebanner_containerTop.getVisibility() == View.VISIBLE && isFBTopAdsShow) && !Googlebanner_adViewTop.isActivated() && !appPrefs.getKAdsGoogleTopBannerApp().equals(""))
            Googlebanner_adViewTop.loadAd(adRequest);
    }

    /**
     * Picks one of three states, checked in this order: all tasks done shows the completion
     * message in the refer panel; otherwise the max-click flag shows its message there; otherwise
     * the task detail panel is shown. Both ad frames are made visible in every case.
     */
    public static void setLayout() {

        Log.e("Max Click", "" + appPrefs.getMaxClick());

        // Example: 3 task statuses and 3 Clik entries gives 3 >= 3, so the completion message wins
        // even if the max-click flag is also set.
        if (MainActivity.applicationInfo.getArrayListTaskStatus().size() >= MainActivity.applicationInfo.getArrayListClik().size()) {
            referText.setText("" + appPrefs.getKAndroidCompleteTaskMsg());
            taskDetailLayout.setVisibility(View.GONE);
            referLayout.setVisibility(View.VISIBLE);
            linearBottomAds.setVisibility(View.VISIBLE);
            linearTopAds.setVisibility(View.VISIBLE);
        } else if (appPrefs.getMaxClick()) {
            referText.setText("" + appPrefs.getKAndroidMaxClickMsg());
            taskDetailLayout.setVisibility(View.GONE);
            referLayout.setVisibility(View.VISIBLE);
            linearBottomAds.setVisibility(View.VISIBLE);
            linearTopAds.setVisibility(View.VISIBLE);
        } else {
            taskDetailLayout.setVisibility(View.VISIBLE);
            referLayout.setVisibility(View.GONE);
            linearBottomAds.setVisibility(View.VISIBLE);
            linearTopAds.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the size of the task-status list as the index of the current task in the Impres, Clik
     * and Down lists. The bounds check is made against the Impres list only, so the Clik and Down
     * lists must be at least as long for the same index.
     */
    public static void setTaskData() {

        int taskStatusIndex = MainActivity.applicationInfo.getArrayListTaskStatus().size();

        if (taskStatusIndex < MainActivity.applicationInfo.getArrayListImpres().size()) {
            Impres impres = MainActivity.applicationInfo.getArrayListImpres().get(taskStatusIndex);
            Clik clik = MainActivity.applicationInfo.getArrayListClik().get(taskStatusIndex);
            Down down = MainActivity.applicationInfo.getArrayListDown().get(taskStatusIndex);

            int ToTalImpres = impres.getTotalImpres();
            int ToTalClik = clik.getTotalClik();
            int ToTalDown = down.getTotalDown();

            taskHeader.setText("" + (taskStatusIndex + 1));
            impressionHeader.setText("IMPRESSION");
            impressionTotalValue.setText(String.valueOf(ToTalImpres));
            impressionCompValue.setText("" + impres.getCompleteImpres());

            // The remaining count is parsed back from the two text views and floored at zero.
            // Example: total 10 and completed 4 gives 6; total 10 and completed 12 gives 0.
            int RemImpres = (Integer.parseInt(impressionTotalValue.getText().toString().trim()) - Integer.parseInt(impressionCompValue.getText().toString().trim()));
            if (RemImpres < 0)
                RemImpres = 0;
            impressionRemainingValue.setText(String.valueOf(RemImpres));

            // A total click count of 0 marks an install task, so the second block shows Down
            // totals under an INSTALL header; otherwise it shows Clik totals.
            if (ToTalClik == 0) {
                clickHeader.setText("INSTALL");
                clickTotalValue.setText(String.valueOf(ToTalDown));
                clickCompValue.setText("" + down.getCompleteDown());

                int RemClick = (Integer.parseInt(clickTotalValue.getText().toString().trim()) - Integer.parseInt(clickCompValue.getText().toString().trim()));
                if (RemClick < 0)
                    RemClick = 0;

                clickRemainingValue.setText(String.valueOf(RemClick));

            } else {
                clickHeader.setText("CLIK");
                clickTotalValue.setText(String.valueOf(ToTalClik));
                clickCompValue.setText("" + clik.getCompleteClik());

                int RemClick = (Integer.parseInt(clickTotalValue.getText().toString().trim()) - Integer.parseInt(clickCompValue.getText().toString().trim()));
                if (RemClick < 0)
                    RemClick = 0;
                clickRemainingValue.setText(String.valueOf(RemClick));
            }

        }
        // This runs even when the index is past the end of the lists. Example: with 5 statuses and
        // 5 Impres entries, no counters change, and setLayout shows the completion panel if the
        // Clik list has 5 or fewer entries.
        MainActivity.isSetTaskData = true;
        setLayout();

    }

    /**
     * The order matters here. Widgets are bound first, then the banners are built and added, then
     * the AdRequest and setBannerAds run, and setTaskData comes last because it writes into the
     * static TextViews bound above.
     */
    private void setView(View v) {
        // Writes directly to MainActivity's static toolbar views: sets the title, hides back and
        // shows the menu.
        MainActivity.txt_title.setText(context.getResources().getString(R.string.menuToDayTask));
        MainActivity.frame_back.setVisibility(View.GONE);
        MainActivity.frame_menu.setVisibility(View.VISIBLE);

        //Banner Top
        linearTopAds = v.findViewById(R.id.linearTopAds);

        FBbanner_containerTop = v.findViewById(R.id.FBbanner_containerTop);
        // All four banner containers and both overlays start hidden; only a successful load in the
        // listeners makes them visible.
        FBbanner_containerTop.setVisibility(View.GONE);

        Googlebanner_containerTop = v.findViewById(R.id.Googlebanner_containerTop);
        Googlebanner_containerTop.setVisibility(View.GONE);

        linearTopTransparent = v.findViewById(R.id.linearTopTransparent);
        linearTopTransparent.setVisibility(View.GONE);
        linearTopTransparent.setOnClickListener(emptyClickListener);

        //Banner Bottom
        linearBottomAds = v.findViewById(R.id.linearBottomAds);

        FBbanner_containerBottom = v.findViewById(R.id.FBbanner_containerBottom);
        FBbanner_containerBottom.setVisibility(View.GONE);

        Googlebanner_containerBottom = v.findViewById(R.id.Googlebanner_containerBottom);
        Googlebanner_containerBottom.setVisibility(View.GONE);

        linearBottomTransparent = v.findViewById(R.id.linearBottomTransparent);
        linearBottomTransparent.setVisibility(View.GONE);
        linearBottomTransparent.setOnClickListener(emptyClickListener);

        taskDetailLayout = v.findViewById(R.id.linearTaskDetail);
        referLayout = v.findViewById(R.id.linearRefer);

        referText = v.findViewById(R.id.txtReferTxt);
        referText.setTypeface(font_semibold);

        copyLayout = v.findViewById(R.id.linearCopy);
        copyLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        copyLayout.setOnClickListener(copyClickListener);

        referCodeText = v.findViewById(R.id.tv_line);
        referCodeText.setTypeface(font_semibold);
        referCodeText.setOnClickListener(copyClickListener);
        // The referral code comes from prefs, and both the copy listener and the share text read
        // it from this view or from prefs.
        referCodeText.setText(appPrefs.getReferCode());

        copyImage = v.findViewById(R.id.imgCopy);
        // Clears any existing filter, then tints the copy icon grey with SRC_ATOP.
        copyImage.setColorFilter(null);
        copyImage.setColorFilter(context.getResources().getColor(R.color.colorGrey), PorterDuff.Mode.SRC_ATOP);
        copyImage.setOnClickListener(copyClickListener);

        shareButton = v.findViewById(R.id.btn_share);
        shareButton.setTypeface(font_semibold);
        shareButton.setOnClickListener(this);

        taskHeaderTitle = v.findViewById(R.id.txtTaskHeaderTitale);
        taskHeaderTitle.setTypeface(font_semibold);

        taskHeader = v.findViewById(R.id.txtTaskHeader);
        taskHeader.setTypeface(font_semibold);

        impressionTotalLabel = v.findViewById(R.id.txtImpressionTotal);
        impressionTotalLabel.setTypeface(font_regular);

        impressionTotalValue = v.findViewById(R.id.txtImpressionTotalValue);
        impressionTotalValue.setTypeface(font_bold);

        impressionCompLabel = v.findViewById(R.id.txtImpressionComp);
        impressionCompLabel.setTypeface(font_regular);

        impressionCompValue = v.findViewById(R.id.txtImpressionCompValue);
        impressionCompValue.setTypeface(font_bold);

        impressionRemainingLabel = v.findViewById(R.id.txtImpressionRemaining);
        impressionRemainingLabel.setTypeface(font_regular);

        impressionRemainingValue = v.findViewById(R.id.txtImpressionRemainingValue);
        impressionRemainingValue.setTypeface(font_bold);

        impressionHeader = v.findViewById(R.id.txtImpressionHeader);
        impressionHeader.setTypeface(font_semibold);

        clickTotalLabel = v.findViewById(R.id.txtClickTotal);
        clickTotalLabel.setTypeface(font_regular);

        clickTotalValue = v.findViewById(R.id.txtClickTotalValue);
        clickTotalValue.setTypeface(font_bold);

        clickCompLabel = v.findViewById(R.id.txtClickComp);
        clickCompLabel.setTypeface(font_regular);

        clickCompValue = v.findViewById(R.id.txtClickCompValue);
        clickCompValue.setTypeface(font_bold);

        clickRemainingLabel = v.findViewById(R.id.txtClickRemaining);
        clickRemainingLabel.setTypeface(font_regular);

        clickRemainingValue = v.findViewById(R.id.txtClickRemainingValue);
        clickRemainingValue.setTypeface(font_bold);

        clickHeader = v.findViewById(R.id.txtClickHeader);
        clickHeader.setTypeface(font_semibold);

        nextButton = v.findViewById(R.id.btn_next);
        nextButton.setTypeface(font_semibold);
        nextButton.setOnClickListener(this);

        //Banners

        FBbanner_adViewTop = new AdView(context, appPrefs.getKAdsFBTopBannerApp(), AdSize.BANNER_320_50);
        // The Facebook views are built from the stored unit IDs and placed in their containers at
        // once, while the containers stay hidden until a load succeeds.
        FBbanner_containerTop.removeAllViews();
        FBbanner_containerTop.addView(FBbanner_adViewTop);

        FBbanner_adViewBottom = new AdView(context, appPrefs.getKAdsFBBottomBannerApp(), AdSize.BANNER_320_50);
        FBbanner_containerBottom.removeAllViews();
        FBbanner_containerBottom.addView(FBbanner_adViewBottom);

        // The Google views need a size and a unit ID before loadAd, which setGoogleTopBanner and
        // setGoogleBottomBanner call later.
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

        // Banner requests start before setTaskData fills the counters; their callbacks arrive
        // later on the UI thread.
        setBannerAds();

        setTaskData();
    }

    @Override
    public void onClick(View view) {
        // nextInt(6) + 1 yields 1 to 6, and each of those values has its own case in openActivity.
        if (view == nextButton) {
            int num=new Random().nextInt(6) + 1;
            openActivity(num);
        } else if (view == shareButton) {

            // With no store text in prefs, a "Fail" toast is shown. Otherwise the shared text is
            // the store text, a space, then the referral code, e.g. "link" and "R123" give "link
            // R123".
            if (appPrefs.getKAndroidPlayStore().equals("")) {
                Toast.makeText(context.getApplicationContext(), "Fail", Toast.LENGTH_LONG).show();
            } else {

                String share = appPrefs.getKAndroidPlayStore() + " " + appPrefs.getReferCode();

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, share);
                // The chooser lets the user pick any app that accepts text/plain through
                // ACTION_SEND.
                context.startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_task, container, false);

        // The host activity stands in when newInstance set no context in this process, or set one
        // that a recreated activity has since replaced; resource comes from it too.
        if (context != getActivity()) {
            context = getActivity();
            resource = getResources();
        }

        // initialization must come before setView, because setView reads appPrefs and setBannerAds
        // reads the reset flags.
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
     * Maps 1 to 6 onto the six fact activities, and any other value onto ComputerActivity. Each
     * case starts the activity and then applies a slide-in-right transition, which needs context
     * to be an Activity; onCreateView makes it the host activity.
     */
    public void openActivity(int typeNew) {

        switch (typeNew)
        {
            case 1:
                Log.e("openActivity","ComputerActivity");
                Intent intent = new Intent(context, ComputerActivity.class);
                startActivity(intent);
                Activity activity = (Activity) context;
                // overridePendingTransition takes effect only right after startActivity, which is
                // why each case calls it directly after starting the activity.
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case 2:
                Log.e("openActivity","CityActivity");
                intent = new Intent(context, CityActivity.class);
                startActivity(intent);
                activity = (Activity) context;
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case 3:
                Log.e("openActivity","CelebritiesActivity");
                intent = new Intent(context, CelebritiesActivity.class);
                startActivity(intent);
                activity = (Activity) context;
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case 4:
                Log.e("openActivity","DrugsActivity");
                intent = new Intent(context, DrugsActivity.class);
                startActivity(intent);
                activity = (Activity) context;
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case 5:
                Log.e("openActivity","FoodActivity");
                intent = new Intent(context, FoodActivity.class);
                startActivity(intent);
                activity = (Activity) context;
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case 6:
                Log.e("openActivity","AnimalsActivity");
                intent = new Intent(context, AnimalsActivity.class);
                startActivity(intent);
                activity = (Activity) context;
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            default:
                Log.e("openActivity","ComputerActivity");
                intent = new Intent(context, ComputerActivity.class);
                startActivity(intent);
                activity = (Activity) context;
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }



    }

    /**
     * Does nothing without a network. When getIs_login() is 1, both slots request both networks;
     * otherwise the top containers are hidden and only the bottom slot is requested. Both networks
     * load in parallel, and a Facebook load takes the slot even if Google loaded first.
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


}
