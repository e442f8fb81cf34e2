// Stand-in for the Google Mobile Ads AdView: a plain placeholder that shows a coloured "Ad" banner;
// no ad service. loadAd reports back later on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView {

    // The real SDK's ERROR_CODE_INVALID_REQUEST.
    private static final int INVALID_REQUEST = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize adSize = AdSize.BANNER;
    private String adUnitId;
    private AdListener listener;
    private Runnable pendingLoad;
    private boolean loaded;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF34A853);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loaded && !destroyed && listener != null) {
                    listener.onAdClicked();
                    listener.onAdLeftApplication();
                }
            }
        });
    }

    public void setAdSize(AdSize adSize) {
        if (adSize != null) {
            this.adSize = adSize;
            requestLayout();
        }
    }

    /**
     * The id can be replaced at any time here, unlike the SDK, which throws IllegalStateException
     * when an AdView's ad unit id is set a second time.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        if (pendingLoad != null) {
            handler.removeCallbacks(pendingLoad);
        }
        // A missing unit id ends in onAdFailedToLoad here, unlike the SDK, whose loadAd throws
        // IllegalStateException when the ad unit id was never set; the request argument is ignored
        // and nothing is fetched.
        final boolean hasUnit = adUnitId != null && adUnitId.length() > 0;
        pendingLoad = new Runnable() {
            @Override
            public void run() {
                pendingLoad = null;
                if (destroyed) {
                    return;
                }
                loaded = hasUnit;
                if (listener == null) {
                    return;
                }
                if (hasUnit) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(INVALID_REQUEST);
                }
            }
        };
        handler.post(pendingLoad);
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        if (pendingLoad != null) {
            handler.removeCallbacks(pendingLoad);
            pendingLoad = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (adSize.widthDp * density + 0.5f), widthMeasureSpec);
        int height = resolveSize((int) (adSize.heightDp * density + 0.5f), heightMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
