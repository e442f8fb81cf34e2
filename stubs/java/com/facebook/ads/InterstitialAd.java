// Stand-in for the Facebook Audience Network InterstitialAd: show() opens a full-screen placeholder
// with the text "Ad" and a "Close" corner; no ad service. loadAd reports back later on the main thread.
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class InterstitialAd implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private Runnable pendingLoad;
    private Dialog dialog;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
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
                if (listener == null) {
                    return;
                }
                if (hasPlacement) {
                    listener.onAdLoaded(InterstitialAd.this);
                } else {
                    listener.onError(InterstitialAd.this, new AdError(1002, "Empty placement id"));
                }
            }
        };
        handler.post(pendingLoad);
    }

    public boolean isAdLoaded() {
        return loaded && !destroyed;
    }

    /** Shows the placeholder once per load; returns false when nothing is loaded. */
    public boolean show() {
        if (!isAdLoaded()) {
            return false;
        }
        loaded = false;
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(placeholder());
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (!destroyed && listener != null) {
                    listener.onInterstitialDisplayed(InterstitialAd.this);
                    listener.onLoggingImpression(InterstitialAd.this);
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialog = null;
                if (!destroyed && listener != null) {
                    listener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
        dialog.show();
        return true;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        if (pendingLoad != null) {
            handler.removeCallbacks(pendingLoad);
            pendingLoad = null;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private View placeholder() {
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0xFF3B5998);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!destroyed && listener != null) {
                    listener.onAdClicked(InterstitialAd.this);
                }
            }
        });

        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setTextSize(48);
        root.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView close = new TextView(context);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        int padding = (int) (16 * density);
        close.setPadding(padding, padding, padding, padding);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        return root;
    }
}
