// Stand-in for Facebook Audience Network's InterstitialAd (the real SDK's classes fail
// Robolectric's bytecode verification): every load fails with "no fill", reported on the main
// looper, so isAdLoaded() stays false and show() has nothing to show.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    /**
     * This stub's show() returns nothing, while the SDK's show() returns a boolean telling whether
     * the ad was shown.
     */
    public void show() {
        // Nothing was loaded, so there is nothing to show.
    }
}
