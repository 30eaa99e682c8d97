// Stand-in for Google Mobile Ads' AdListener (not served): the callbacks the app overrides, empty by default.
package com.google.android.gms.ads;

/**
 * Lacks the real class's onAdClicked and onAdImpression callbacks.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
