// Stand-in for the Facebook Audience Network AdView: a plain placeholder that shows a coloured
// "Ad" banner; no ad service. loadAd reports back later on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdView extends TextView implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;
    private Runnable pendingLoad;
    private boolean loaded;
    private boolean impressionLogged;
    private boolean destroyed;

    private final Runnable impressionCheck = new Runnable() {
        @Override
        public void run() {
            if (loaded && !destroyed && !impressionLogged && listener != null && getWindowToken() != null) {
                impressionLogged = true;
                listener.onLoggingImpression(AdView.this);
            }
        }
    };

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = (adSize != null) ? adSize : AdSize.BANNER_320_50;
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xFF3B5998);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loaded && !destroyed && listener != null) {
                    listener.onAdClicked(AdView.this);
                }
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (pendingLoad != null) {
            handler.removeCallbacks(pendingLoad);
        }
        // Any non-empty placement id succeeds here without a network request, unlike the SDK,
        // which fetches the ad from its servers.
        final boolean hasPlacement = placementId != null && placementId.length() > 0;
        pendingLoad = new Runnable() {
            @Override
            public void run() {
                pendingLoad = null;
                if (destroyed) {
                    return;
                }
                loaded = hasPlacement;
                impressionLogged = false;
                if (listener == null) {
                    return;
                }
                if (hasPlacement) {
                    listener.onAdLoaded(AdView.this);
                    handler.post(impressionCheck);
                } else {
                    listener.onError(AdView.this, new AdError(1002, "Empty placement id"));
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
        handler.removeCallbacks(impressionCheck);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The impression counts once the loaded banner is on screen.
        handler.post(impressionCheck);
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
