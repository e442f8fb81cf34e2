package com.zentetec.solution.facts.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.zentetec.solution.facts.GlobalApplication;
import com.zentetec.solution.facts.MainActivity;
import com.zentetec.solution.facts.R;
import com.zentetec.solution.facts.Utility.Utility;
import com.zentetec.solution.facts.adapter.Adapter_Facts;
import com.zentetec.solution.facts.database.DbHelper;
import com.zentetec.solution.facts.model.Facts;
import com.zentetec.solution.facts.preferences.AppPrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Shows the facts of one category with optional top and bottom banners from Facebook and Google.
 * Most state is static, so it is shared by every instance.
 */
public class FactsFragment extends Fragment
{
	public static Context context;
	public static Resources resource;
	
	/**
	 * Used as is when newInstance is not called before the view is created.
	 */
	static int categoryId = 1;
	DbHelper dbHelper;

	ArrayList<Facts> facts = new ArrayList<Facts>();
	Adapter_Facts factsAdapter;
	ListView factsListView;
	
	public static int width, height;
	public static Typeface font_regular, font_bold, font_semibold, font_light;
	static String title = "";
	public static boolean isTopBannerShown = false,isBottomBannerShown = false,isFBTopAdsShow = false,isFBBottomAdsShow = false;

	AppPrefs appPrefs;

	public static LinearLayout FBbanner_containerTop, FBbanner_containerBottom;
	public static AdView FBbanner_adViewTop, FBbanner_adViewBottom;

	public static LinearLayout Googlebanner_containerTop, Googlebanner_containerBottom;
	public static com.google.android.gms.ads.AdView Googlebanner_adViewTop,Googlebanner_adViewBottom;

	public static AdRequest adRequest;
	public static FrameLayout linearTopAds, linearBottomAds;
	public static LinearLayout linearTopTransparent,linearBottomTransparent;

	View.OnClickListener noOpClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) { }
	};
	
	private Boolean compareDate(String chckDate)
	{
		String strCurrentDate = getDate();
		Date convertedChckDate = Utility.toDateConvert(chckDate, context.getResources().getString(R.string.dateFormat));
		Date convertedCurrentDate = Utility.toDateConvert(strCurrentDate, context.getResources().getString(R.string.dateFormat));
		
		// True only when today is strictly after chckDate; the same day gives false. Both dates go
		// through R.string.dateFormat, so chckDate must use that format.
		if (convertedCurrentDate.after(convertedChckDate))
			return true;
		else
			return false;
	}

	private String getDate()
	{
		// Formats Date.toString() of the current time, read with R.string.localDateFormate, into
		// R.string.dateFormat.
		return Utility.getDateFormat(Calendar.getInstance().getTime().toString(), context.getResources().getString(R.string.localDateFormate), context.getResources().getString(R.string.dateFormat));
	}

	/** Initialize preferences and banner state flags **/
	private void initialization()
	{
		appPrefs = new AppPrefs(context);
		// These flags are static and outlive the previous instance, so they must be reset here or
		// setFacebookBanner and setGoogleBanner would skip loading into the newly inflated
		// containers.
		isTopBannerShown = false;
		isBottomBannerShown = false;
		isFBTopAdsShow = false;
		isFBBottomAdsShow = false;
	}

	/** Set instant of FactsFragment page **/
	public static Fragment newInstance(Context context, Resources resources, int width, int height, Typeface font_regular, Typeface font_bold, Typeface font_semibold, Typeface font_light, int categoryId, String title)
	{
		// Arguments are kept in static fields, not in a Bundle, so every FactsFragment shares them
		// and the last call wins.
		FactsFragment.context = context;
		FactsFragment.resource = resources;
		FactsFragment.width = width;
		FactsFragment.height = height;
		FactsFragment.font_regular = font_regular;
		FactsFragment.font_bold = font_bold;
		FactsFragment.font_semibold = font_semibold;
		FactsFragment.font_light = font_light;
		FactsFragment.title = title;

		FactsFragment.categoryId = categoryId;

		return new FactsFragment();
	}
	
	/** Set data in facts arraylist **/
	private void setArrayData()
	{
		dbHelper = new DbHelper(context);
		
		// A NullPointerException anywhere in this block is swallowed, leaving facts unchanged.
		try
		{
			// DB Not copied, create DB
			if(!context.getApplicationContext().getDatabasePath("fatcscategory.jet").exists())
			{
				// Opens the database through the helper before the default copy is attempted.
				dbHelper.getReadableDatabase();

				// Try to copy default DB
				if(!Utility.copyDatabase(context))
					return;
			}
			
			facts = new ArrayList<Facts>();
			facts.clear();
			facts.addAll(dbHelper.getFacts(categoryId));
		}
		catch (NullPointerException e) { }
	}

	/** Set facebook banner ads on top and bottom **/
	private void setFacebookBanner(Boolean top, Boolean bottom)
	{
		// Once either network has shown a banner in a slot, that slot is not requested again.
		if(top && !isTopBannerShown)
			setFacebookTopBanner();
		if(bottom && !isBottomBannerShown)
			setFacebookBottomBanner();
	}

	/** Set facebook banner ads on bottom of the Activity **/
	private void setFacebookBottomBanner()
	{
		FBbanner_adViewBottom.setAdListener(new AdListener()
		{
			/** Ad clicked callback. */
			@Override
			public void onAdClicked(Ad ad)
			{
			}

			/** Ad loaded callback. */
			@Override
			public void onAdLoaded(Ad ad)
			{
				// A Facebook load always wins the slot: the Google container is hidden and
				// isFBBottomAdsShow makes a later Google load keep Facebook visible.
				FBbanner_containerBottom.setVisibility(View.VISIBLE);
				Googlebanner_containerBottom.setVisibility(View.GONE);

				isBottomBannerShown = true;
				isFBBottomAdsShow = true;
				FBbanner_containerBottom.removeAllViews();
				FBbanner_containerBottom.addView(FBbanner_adViewBottom);
				linearBottomTransparent.setVisibility(View.VISIBLE);
			}

			/** Ad error callback. */
			@Override
			public void onError(Ad ad, AdError error)
			{
				// Only the Facebook flag is cleared, so the Google request for this slot can still
				// fill it.
				isFBBottomAdsShow = false;
			}

			/** Ad impression logged callback.*/
			@Override
			public void onLoggingImpression(Ad ad)
			{

			}
		});

		// Load bottom banner only when its container is not shown yet
		if( FBbanner_containerBottom.getVisibility() != View.VISIBLE && !FBbanner_adViewBottom.isActivated() && !appPrefs.getKAdsFBBottomBannerApp().equals(""))
			FBbanner_adViewBottom.loadAd();
	}

	/** Set facebook banner ads on top of the Activity **/
	private void setFacebookTopBanner()
	{
		FBbanner_adViewTop.setAdListener(new AdListener()
		{
			/** Ad clicked callback. */
			@Override
			public void onAdClicked(Ad ad)
			{
			}

			/** Ad loaded callback. */
			@Override
			public void onAdLoaded(Ad ad)
			{
				FBbanner_containerTop.setVisibility(View.VISIBLE);
				Googlebanner_containerTop.setVisibility(View.GONE);

				isTopBannerShown = true;
				isFBTopAdsShow = true;
				FBbanner_containerTop.removeAllViews();
				FBbanner_containerTop.addView(FBbanner_adViewTop);
				linearTopTransparent.setVisibility(View.VISIBLE);

			}

			/** Ad error callback. */
			@Override
			public void onError(Ad ad, AdError error)
			{
				isFBTopAdsShow = false;
			}

			/** Ad impression logged callback.*/
			@Override
			public void onLoggingImpression(Ad ad)
			{
			}
		});

		// Load top banner only when its container is not shown yet
		if( FBbanner_containerTop.getVisibility() != View.VISIBLE && !FBbanner_adViewTop.isActivated() && !appPrefs.getKAdsFBTopBannerApp().equals(""))
			FBbanner_adViewTop.loadAd();

	}

	/** Set google ads on top and bottom of the Activity **/
	private void setGoogleBanner(Boolean top, Boolean bottom)
	{
		// Each pass builds a new request; the Google load methods read this static field.
		adRequest = new AdRequest.Builder().build();

		if(top && !isTopBannerShown)
			setGoogleTopBanner();
		if(bottom && !isBottomBannerShown)
			setGoogleBottomBanner();
	}

	/** Set google ads on bottom of the Activity **/
	private void setGoogleBottomBanner()
	{
		Googlebanner_adViewBottom.setAdListener(new com.google.android.gms.ads.AdListener()
		{
			@Override
			public void onAdClosed()
			{
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int i)
			{
				super.onAdFailedToLoad(i);

				// A failed Google load replaces both network views for this slot with fresh ones
				// and runs setBannerAds again, so requests keep repeating until a network loads a
				// banner or the network check fails. The new views go into their containers only
				// in their own onAdLoaded.
				FBbanner_adViewBottom = new AdView(context, appPrefs.getKAdsFBBottomBannerApp(), AdSize.BANNER_320_50);

				Googlebanner_adViewBottom.destroy();
				Googlebanner_adViewBottom = new com.google.android.gms.ads.AdView(context);
				Googlebanner_adViewBottom.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
				Googlebanner_adViewBottom.setAdUnitId(appPrefs.getKAdsGoogleBottomBannerApp());

				setBannerAds();
			}

			@Override
			public void onAdLeftApplication()
			{
				super.onAdLeftApplication();
			}

			@Override
			public void onAdLoaded()
			{
				super.onAdLoaded();

				// Facebook takes precedence: if the Facebook banner already loaded for this slot,
				// a later Google load leaves the Facebook container showing and does not set
				// isBottomBannerShown.
				if(isFBBottomAdsShow)
				{	FBbanner_containerBottom.setVisibility(View.VISIBLE);
					Googlebanner_containerBottom.setVisibility(View.GONE);
				}
				else
				{
					isBottomBannerShown = true;
					Googlebanner_containerBottom.removeAllViews();
					Googlebanner_containerBottom.addView(Googlebanner_adViewBottom);

					FBbanner_containerBottom.setVisibility(View.GONE);
					Googlebanner_containerBottom.setVisibility(View.VISIBLE);

					linearBottomTransparent.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAdOpened()
			{
				super.onAdOpened();
			}
		});


		// Loads unless the container is visible with Facebook holding the slot, the view is
		// activated, or the bottom Google unit id is empty.
		if((Googlebanner_containerBottom.getVisibility() != View.VISIBLE || !isFBBottomAdsShow ) && !Googlebanner_adViewBottom.isActivated() && !appPrefs.getKAdsGoogleBottomBannerApp().equals(""))
			Googlebanner_adViewBottom.loadAd(adRequest);
	}

	/** Set google ads on top of the Activity **/
	private void setGoogleTopBanner()
	{
		Googlebanner_adViewTop.setAdListener(new com.google.android.gms.ads.AdListener()
		{
			@Override
			public void onAdClosed()
			{
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int i)
			{
				super.onAdFailedToLoad(i);

				FBbanner_adViewTop = new AdView(context, appPrefs.getKAdsFBTopBannerApp(), AdSize.BANNER_320_50);

				Googlebanner_adViewTop.destroy();
				Googlebanner_adViewTop = new com.google.android.gms.ads.AdView(context);
				Googlebanner_adViewTop.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
				Googlebanner_adViewTop.setAdUnitId(appPrefs.getKAdsGoogleTopBannerApp());

				setBannerAds();
			}

			@Override
			public void onAdLeftApplication()
			{
				super.onAdLeftApplication();
			}

			@Override
			public void onAdLoaded()
			{
				super.onAdLoaded();

				// Same precedence as the bottom slot: a loaded Facebook banner keeps its container
				// visible over a later Google load.
				if(isFBTopAdsShow)
				{	FBbanner_containerTop.setVisibility(View.VISIBLE);
					Googlebanner_containerTop.setVisibility(View.GONE);
				}
				else
				{
					isTopBannerShown = true;
					Googlebanner_containerTop.removeAllViews();
					Googlebanner_containerTop.addView(Googlebanner_adViewTop);

					FBbanner_containerTop.setVisibility(View.GONE);
					Googlebanner_containerTop.setVisibility(View.VISIBLE);

					linearTopTransparent.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onAdOpened()
			{
				super.onAdOpened();
			}
		});

		// Same rule as the bottom slot, using the top Google unit id.
		if((Googlebanner_containerTop.getVisibility() != View.VISIBLE || !isFBTopAdsShow ) && !Googlebanner_adViewTop.isActivated() && !appPrefs.getKAdsGoogleTopBannerApp().equals(""))
			Googlebanner_adViewTop.loadAd(adRequest);
	}

	/** Set view of this page **/
	private void setView(View v)
	{
		// Show/Hide Back and Menu button
		MainActivity.frame_back.setVisibility(View.VISIBLE);
		MainActivity.frame_menu.setVisibility(View.GONE);

		GlobalApplication.setBackButton (GlobalApplication.factsFragment);
		MainActivity.txt_title.setText(title);


		// Load and set banners on top
		linearTopAds = v.findViewById(R.id.linearTopAds);

		FBbanner_containerTop = v.findViewById(R.id.FBbanner_containerTop);
		FBbanner_containerTop.setVisibility(View.GONE);

		Googlebanner_containerTop = v.findViewById(R.id.Googlebanner_containerTop);
		Googlebanner_containerTop.setVisibility(View.GONE);

		linearTopTransparent = v.findViewById(R.id.linearTopTransparent); /** set gone on create view **/
		linearTopTransparent.setVisibility(View.GONE);
		linearTopTransparent.setOnClickListener(noOpClickListener); /** consumes clicks on the banner area **/

		// Load and set banners on bottom
		linearBottomAds = v.findViewById(R.id.linearBottomAds);

		FBbanner_containerBottom = v.findViewById(R.id.FBbanner_containerBottom);
		FBbanner_containerBottom.setVisibility(View.GONE);

		Googlebanner_containerBottom = v.findViewById(R.id.Googlebanner_containerBottom);
		Googlebanner_containerBottom.setVisibility(View.GONE);

		linearBottomTransparent = v.findViewById(R.id.linearBottomTransparent);
		linearBottomTransparent.setVisibility(View.GONE); /** set gone on create view **/
		linearBottomTransparent.setOnClickListener(noOpClickListener);


		// Find list view and set adapter
		factsListView = v.findViewById(R.id.listViewFacts);
		
		// If the database copy failed in setArrayData, facts is still the list it held before,
		// empty for a new fragment.
		factsAdapter = new Adapter_Facts(context, width, height, facts, font_regular, font_bold, font_semibold, font_light);
		factsListView.setAdapter(factsAdapter);

		// Facebook Banner add on top of the screen
		FBbanner_adViewTop = new AdView(context, appPrefs.getKAdsFBTopBannerApp(), AdSize.BANNER_320_50);
		// Views are attached while their containers are GONE; a container is made visible only
		// from an onAdLoaded callback.
		FBbanner_containerTop.removeAllViews();
		FBbanner_containerTop.addView(FBbanner_adViewTop);

		// Facebook Banner add on bottom of the screen
		FBbanner_adViewBottom = new AdView(context, appPrefs.getKAdsFBBottomBannerApp(), AdSize.BANNER_320_50);
		FBbanner_containerBottom.removeAllViews();
		FBbanner_containerBottom.addView(FBbanner_adViewBottom);

		// Google Banner add on top of the screen
		Googlebanner_adViewTop = new com.google.android.gms.ads.AdView(context);
		Googlebanner_adViewTop.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
		Googlebanner_adViewTop.setAdUnitId(appPrefs.getKAdsGoogleTopBannerApp());
		Googlebanner_containerTop.removeAllViews();
		Googlebanner_containerTop.addView(Googlebanner_adViewTop);

		// Google Banner add on bottom of the screen
		Googlebanner_adViewBottom = new com.google.android.gms.ads.AdView(context);
		Googlebanner_adViewBottom.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
		Googlebanner_adViewBottom.setAdUnitId(appPrefs.getKAdsGoogleBottomBannerApp());
		Googlebanner_containerBottom.removeAllViews();
		Googlebanner_containerBottom.addView(Googlebanner_adViewBottom);

		// Set ads
		adRequest = new AdRequest.Builder().build();
		setBannerAds();
	}

	/** On create view of this page **/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_facts, container, false);
		
		// The host activity stands in when newInstance set no context in this process, or set one
		// that a recreated activity has since replaced; resource comes from it too.
		if (context != getActivity()) {
			context = getActivity();
			resource = getResources();
		}
		
		// Order matters: setBannerAds in setView reads appPrefs, and setView hands facts to the
		// adapter, so both must be set first.
		initialization();
		setArrayData();
		setView(v);
		
		return v;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The banners go with the view; setView builds new ones for the next view.
		FBbanner_adViewTop.destroy();
		FBbanner_adViewBottom.destroy();
		Googlebanner_adViewTop.destroy();
		Googlebanner_adViewBottom.destroy();
	}

	public void setBannerAds()
	{
		// Without a network nothing is requested and all banner containers stay GONE.
		if(Utility.isNetworkAvailable(context))
		{
			// Only when getIs_login() returns 1 are both slots requested; otherwise the top slot
			// is hidden and only the bottom banner is loaded.
			if(appPrefs.getIs_login() == 1)
			{
				// Top and Bottom banner show
				setFacebookBanner(true, true);
				setGoogleBanner(true, true);
			}
			else
			{
				// Top banner hide
				FBbanner_containerTop.setVisibility(View.GONE);
				Googlebanner_containerTop.setVisibility(View.GONE);

				// Bottom banner show
				setFacebookBanner(false, true);
				setGoogleBanner(false, true);
			}
		}
	}
}
