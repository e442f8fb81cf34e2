// Stand-in for the Facebook Audience Network InterstitialAdListener: banner callbacks plus display and dismiss.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
