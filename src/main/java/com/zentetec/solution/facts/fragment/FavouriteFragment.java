/*
 * Shows the user's favourite facts, read from a local SQLite database, in a list; when there are
 * none it shows a panel whose text opens the category screen instead. It also runs a top and a
 * bottom ad banner, each trying Facebook and Google. newInstance fills static fields (context,
 * resources, screen size, typefaces) that every instance shares, and onCreateView then resets the
 * banner flags, loads the favourites, builds the views and ad views, and calls setBannerAds. The
 * static flags decide which network's banner ends up visible in each slot, and a failed Google
 * load rebuilds that slot's ad views and calls setBannerAds again.
 */
package com.zentetec.solution.facts.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.zentetec.solution.facts.MainActivity;
import com.zentetec.solution.facts.R;
import com.zentetec.solution.facts.Utility.Utility;
import com.zentetec.solution.facts.adapter.Adapter_Favourite;
import com.zentetec.solution.facts.database.DbHelper;
import com.zentetec.solution.facts.model.Facts;
import com.zentetec.solution.facts.preferences.AppPrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FavouriteFragment extends Fragment implements View.OnClickListener {
    //region VARIABLES
    /*Inteializer*/
    public static Context context;
    /**
     * With context above, these are written by newInstance and read by every instance;
     * onCreateView replaces context and resource with the host activity's.
     */
    public static Resources resource;
    public static int width, height;
    public static Typeface font_regular, font_bold, font_semibold, font_light;
    public static AdRequest adRequest;
    public static FrameLayout linearTopAds;
    public static LinearLayout FBbanner_containerTop;
    public static LinearLayout Googlebanner_containerTop;
    public static LinearLayout linearTopTransparent;
    public static FrameLayout linearBottomAds;
    public static LinearLayout FBbanner_containerBottom;
    public static LinearLayout Googlebanner_containerBottom;
    public static LinearLayout linearBottomTransparent;
    public static AdView FBbanner_adViewTop;
    public static com.google.android.gms.ads.AdView Googlebanner_adViewTop;
    public static AdView FBbanner_adViewBottom;
    public static com.google.android.gms.ads.AdView Googlebanner_adViewBottom;
    /**
     * Set true once either network has filled the slot; while true, the set*Banner methods make no
     * new request for that slot.
     */
    public static boolean isTopBannerShown = false;
    public static boolean isBottomBannerShown = false;
    /**
     * True while a Facebook banner holds the slot; Google's onAdLoaded then keeps the Facebook
     * container visible and hides its own, so Facebook wins whichever loads first.
     */
    public static boolean isFBTopAdsShow = false;
    public static boolean isFBBottomAdsShow = false;
    /*Layout*/
    LinearLayout homeLayout;
    LinearLayout factsLayout;
    /*Other*/
    DbHelper dbHelper;
    /**
     * setArrayData swaps in a new list before setView hands it to the adapter, so the adapter sees
     * the loaded rows.
     */
    ArrayList<Facts> favouriteFacts = new ArrayList<>();
    AppPrefs appPrefs;
    /*View*/
    TextView noFavouriteText;
    TextView homeText;
    ListView factsListView;
    Adapter_Favourite favouriteAdapter;

    /**
     * Gives the transparent overlays a listener, which makes them clickable so taps on them are
     * taken and do nothing.
     */
    View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    //endregion

    //region CONSTRUCTOR
    /*Constructor*/
    public FavouriteFragment() {
    }
    //endregion

    //region METHODS
    private Boolean compareDate(String savedDate) {
        // True only when today's date is strictly after the saved one; both sides go through the
        // same dateFormat, so any parts that format drops do not count.
        String currentDate = getDate();
        Date saved = Utility.toDateConvert(savedDate, context.getResources().getString(R.string.dateFormat));
        Date current = Utility.toDateConvert(currentDate, context.getResources().getString(R.string.dateFormat));
        return current.after(saved);
    }

    private String getDate() {
        // Date.toString() text is parsed with localDateFormate and rewritten in dateFormat, so the
        // result matches the saved dates compareDate reads.
        String currentDate = Calendar.getInstance().getTime().toString();
        currentDate = Utility.getDateFormat(currentDate,
                context.getResources().getString(R.string.localDateFormate),
                context.getResources().getString(R.string.dateFormat));
        return currentDate;
    }

    private void initialization() {
        // Runs before setView and setBannerAds, which both read appPrefs; the flags are static, so
        // they are reset here or a banner shown in an earlier view would block requests in this
        // one.
        appPrefs = new AppPrefs(context);
        isTopBannerShown = false;
        isBottomBannerShown = false;
        isFBTopAdsShow = false;
        isFBBottomAdsShow = false;
    }

    public static Fragment newInstance(Context ctx, Resources res, int w, int h, Typeface typeRegular,
                                       Typeface typeBold, Typeface typeSemiBold, Typeface typeLight) {
        // Stores the arguments in the shared statics rather than a Bundle; a fragment the system
        // recreates without this call relies on onCreateView falling back to the activity for
        // context.
        context = ctx;
        resource = res;
        width = w;
        height = h;
        font_regular = typeRegular;
        font_bold = typeBold;
        font_semibold = typeSemiBold;
        font_light = typeLight;
        return new FavouriteFragment();
    }

    private void setArrayData() {
        dbHelper = new DbHelper(context);
        try {
            // On first run the database file is absent: getReadableDatabase creates it, then
            // copyDatabase fills it. If the copy fails the method returns and the list keeps what
            // it held, empty for a new fragment.
            if (!context.getApplicationContext().getDatabasePath("fatcscategory.jet").exists()) {
                dbHelper.getReadableDatabase();
                if (Utility.copyDatabase(context)) {
                } else
                    return;
            }
            // A NullPointerException from the query below is swallowed, leaving this new list
            // empty, so setLayout shows the no-favourites panel.
            favouriteFacts = new ArrayList<>();
            favouriteFacts.clear();
            favouriteFacts.addAll(dbHelper.getFavourite());
        } catch (NullPointerException ex) {
        }
    }

    /**
     * Each slot is skipped once a banner is shown there; a false flag means the caller does not
     * want that slot at all.
     */
    private void setFacebookBanner(Boolean flagTop, Boolean flagBottom) {
        if (flagTop) {
            if (!isTopBannerShown)
                setFacebookTopBanner();
        }
        if (flagBottom) {
            if (!isBottomBannerShown)
                setFacebookBottomBanner();
        }
    }

    private void setFacebookBottomBanner() {
        // The listener is set again on every call, so after setBannerAds retries, the callbacks
        // act on whichever Facebook view the field holds now.
        FBbanner_adViewBottom.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                isFBBottomAdsShow = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Showing Facebook hides Google's container for the same slot; the shared flags
                // make a later Google load keep this layout.
                FBbanner_containerBottom.setVisibility(View.VISIBLE);
                Googlebanner_containerBottom.setVisibility(View.GONE);
                isBottomBannerShown = true;
                isFBBottomAdsShow = true;
                Log.e("Favourite", "onAdLoaded(Ad ad) FB");
                // The view is re-added because a Google failure may have replaced
                // FBbanner_adViewBottom with one not yet in the container.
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
        // Skips the request when the container already shows a banner or the view is in the
        // activated state; an empty unit id from the prefs also means no request.
        if (FBbanner_containerBottom.getVisibility() != View.VISIBLE && FBbanner_adViewBottom.isActivated() == false) {
            if (!appPrefs.getKAdsFBBottomBannerApp().equals(""))
                FBbanner_adViewBottom.loadAd();
        }
    }

    /**
     * Mirrors setFacebookBottomBanner for the top slot and its own flags.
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
        if (FBbanner_containerTop.getVisibility() != View.VISIBLE && FBbanner_adViewTop.isActivated() == false) {
            if (!appPrefs.getKAdsFBTopBannerApp().equals(""))
                FBbanner_adViewTop.loadAd();
        }
    }

    private void setGoogleBanner(Boolean flagTop, Boolean flagBottom) {
        // A fresh request is built on each call, including each retry after a Google failure.
        adRequest = new AdRequest.Builder().build();
        if (flagTop) {
            if (!isTopBannerShown)
                setGoogleTopBanner();
        }

        if (flagBottom) {
            if (!isBottomBannerShown)
                setGoogleBottomBanner();
            else
                Log.e("Favourite", "false if (!isBottomBannerShown) {");
        }
    }

    private void setGoogleBottomBanner() {
        Googlebanner_adViewBottom.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // A failed Google load rebuilds the Facebook and Google views for this slot and
                // calls setBannerAds again, which requests once more for any slot not yet shown;
                // while isBottomBannerShown stays false each failure leads to another attempt.
                FBbanner_adViewBottom = new AdView(context,
                        appPrefs.getKAdsFBBottomBannerApp(),
                        AdSize.BANNER_320_50);

                Googlebanner_adViewBottom.destroy();
                // The new Google view is not put in the container here; onAdLoaded adds it if it
                // loads and Facebook has not taken the slot.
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
                // If Facebook already holds the slot, this Google ad stays hidden and
                // isBottomBannerShown is left as Facebook set it.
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

        // No request when Google's container is visible while Facebook holds the slot, or the view
        // is activated; otherwise it loads only with a non-empty unit id.
        if (Googlebanner_containerBottom.getVisibility() == View.VISIBLE && isFBBottomAdsShow) {
            Log.e("Favourite", "Googlebanner_containerBottom.getVisibility() == View.VISIBLE && isFBBottomAdsShow");
        } else if (Googlebanner_adViewBottom.isActivated()) {
            Log.e("Favourite", "Googlebanner_adViewBottom.isActivated()");
        } else {
            if (!appPrefs.getKAdsGoogleBottomBannerApp().equals(""))
                Googlebanner_adViewBottom.loadAd(adRequest);
        }
    }

    /**
     * Same flow as setGoogleBottomBanner, but for the top slot, its views and its flags.
     */
    private void setGoogleTopBanner() {
        Googlebanner_adViewTop.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                FBbanner_adViewTop = new AdView(context,
                        appPrefs.getKAdsFBTopBannerApp(),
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
                // Facebook takes precedence in the top slot as it does in the bottom one.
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

        // The first two branches do nothing and only keep the request from being sent.
        if (Googlebanner_containerTop.getVisibility() == View.VISIBLE && isFBTopAdsShow) {
        } else if (Googlebanner_adViewTop.isActivated()) {
        } else {
            if (!appPrefs.getKAdsGoogleTopBannerApp().equals(""))
                Googlebanner_adViewTop.loadAd(adRequest);
        }
    }

    private void setLayout() {
        // Any row shows the list; an empty list shows the panel with the link to categories.
        if (favouriteFacts.size() > 0) {
            homeLayout.setVisibility(View.GONE);
            factsLayout.setVisibility(View.VISIBLE);
        } else {
            homeLayout.setVisibility(View.VISIBLE);
            factsLayout.setVisibility(View.GONE);
        }
    }

    private void setView(View view) {
        //region MAIN TOOLBAR
        MainActivity.txt_title.setText(context.getResources().getString(R.string.menuFavourite));
        // The toolbar lives in MainActivity statics, so this fragment sets its title and buttons
        // each time its view is built.
        MainActivity.frame_back.setVisibility(View.GONE);
        MainActivity.frame_menu.setVisibility(View.VISIBLE);
        //endregion

        //region LINEAR LAYOUT TOP
        linearTopAds = view.findViewById(R.id.linearTopAds);
        FBbanner_containerTop = view.findViewById(R.id.FBbanner_containerTop);
        // Every banner container and overlay starts hidden; only a loaded ad makes them visible
        // again.
        FBbanner_containerTop.setVisibility(View.GONE);
        Googlebanner_containerTop = view.findViewById(R.id.Googlebanner_containerTop);
        Googlebanner_containerTop.setVisibility(View.GONE);
        linearTopTransparent = view.findViewById(R.id.linearTopTransparent);
        linearTopTransparent.setVisibility(View.GONE);
        linearTopTransparent.setOnClickListener(emptyClickListener);
        //endregion

        //region LINEAR LAYOUT BOTTOM
        linearBottomAds = view.findViewById(R.id.linearBottomAds);
        FBbanner_containerBottom = view.findViewById(R.id.FBbanner_containerBottom);
        FBbanner_containerBottom.setVisibility(View.GONE);
        Googlebanner_containerBottom = view.findViewById(R.id.Googlebanner_containerBottom);
        Googlebanner_containerBottom.setVisibility(View.GONE);
        linearBottomTransparent = view.findViewById(R.id.linearBottomTransparent);
        linearBottomTransparent.setVisibility(View.GONE);
        linearBottomTransparent.setOnClickListener(emptyClickListener);
        //endregion

        factsLayout = view.findViewById(R.id.linearFacts);
        factsListView = view.findViewById(R.id.listViewFacts);
        // Built after setArrayData, so it gets the list just loaded; the shared typefaces and
        // screen size pass straight through.
        favouriteAdapter = new Adapter_Favourite(context, width, height, favouriteFacts,
                font_regular, font_bold, font_semibold, font_light);
        factsListView.setAdapter(favouriteAdapter);

        homeLayout = view.findViewById(R.id.linearHome);

        noFavouriteText = view.findViewById(R.id.txtNoFavourite);
        noFavouriteText.setTypeface(font_bold);
        homeText = view.findViewById(R.id.txtHome);
        homeText.setTypeface(font_bold);
        homeText.setOnClickListener(this);

        // All four ad views are made and placed before setBannerAds runs, since the set*Banner
        // methods dereference them at once.
        FBbanner_adViewTop = new AdView(context,
                appPrefs.getKAdsFBTopBannerApp(),
                AdSize.BANNER_320_50);
        FBbanner_containerTop.removeAllViews();
        FBbanner_containerTop.addView(FBbanner_adViewTop);

        FBbanner_adViewBottom = new AdView(context,
                appPrefs.getKAdsFBBottomBannerApp(),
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

        // setBannerAds ends in setGoogleBanner, which builds its own request, so this one is soon
        // replaced.
        adRequest = new AdRequest.Builder().build();
        setBannerAds();
        setLayout();
    }
    //endregion

    //region OVERRIDE METHODS
    @Override
    public void onClick(View v) {
        // Only the home text is registered with this listener; it swaps this fragment for
        // CategoryFragment in main_frame with the same shared values.
        if (v == homeText) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in_anim, R.anim.fade_out_anim);
            Fragment fragment = CategoryFragment.newInstance(context, resource, width, height,
                    font_regular, font_bold, font_semibold, font_light);
            transaction.replace(R.id.main_frame, fragment, "CategoryFragment");
            transaction.commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourite, container, false);
        /*Initializer*/
        // The host activity stands in when newInstance set no context in this process, or set one
        // that a recreated activity has since replaced; resource comes from it too.
        if (context != getActivity()) {
            context = getActivity();
            resource = getResources();
        }
        // Order matters: appPrefs and the flags first, then the data the adapter needs, then the
        // views that use both.
        initialization();
        setArrayData();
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
    //endregion

    public void setBannerAds() {
        // With no network nothing is requested and the containers stay as they are, hidden on a
        // freshly built view.
        if (Utility.isNetworkAvailable(context)) {
            // A login value of 1 gets both slots; any other value hides the top containers and
            // requests only the bottom banner.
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
