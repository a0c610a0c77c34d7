/*
 * Stand-in for the Google Mobile Ads banner: the ad service is not rebuilt here, and nothing goes to a network.
 * As a real banner does, loadAd reports later on the main thread: with a unit id it shows a plain placeholder banner
 * of the ad size (one solid shape with the word "Ad") and calls onAdLoaded; with no unit id it loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // A missing unit id makes this return quietly. The Mobile Ads SDK's loadAd instead
            // throws IllegalStateException when the ad size or unit id is unset.
            if (adUnitId == null || adUnitId.isEmpty()) {
                return;
            }
            TextView banner = new TextView(getContext());
            banner.setText("Ad");
            banner.setGravity(Gravity.CENTER);
            banner.setTextColor(Color.BLACK);
            banner.setBackgroundColor(0xFFFFD54F);
            float density = getResources().getDisplayMetrics().density;
            addView(banner, new LayoutParams(Math.round(adSize.width * density), Math.round(adSize.height * density)));
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }
}
