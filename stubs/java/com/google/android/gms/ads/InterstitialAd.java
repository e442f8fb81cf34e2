// Stand-in for the Google Mobile Ads InterstitialAd: show() opens a full-screen placeholder with the
// text "Ad" and a "Close" corner; no ad service. loadAd reports back later on the main thread.
package com.google.android.gms.ads;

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

public class InterstitialAd {

    // The real SDK's ERROR_CODE_INVALID_REQUEST.
    private static final int INVALID_REQUEST = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private String adUnitId;
    private AdListener listener;
    private Runnable pendingLoad;
    private Dialog dialog;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /**
     * The id can be replaced at any time here, unlike the SDK, which throws IllegalStateException
     * when the ad unit id is set a second time.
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
        // IllegalStateException when no ad unit id was set; the request is ignored and nothing is
        // fetched from a server.
        final boolean hasUnit = adUnitId != null && adUnitId.length() > 0;
        pendingLoad = new Runnable() {
            @Override
            public void run() {
                pendingLoad = null;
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

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the placeholder once per load; does nothing when nothing is loaded. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(placeholder());
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (listener != null) {
                    listener.onAdOpened();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                dialog = null;
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
        dialog.show();
    }

    private View placeholder() {
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0xFF34A853);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAdClicked();
                    listener.onAdLeftApplication();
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
