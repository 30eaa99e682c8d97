// Stand-in for Facebook Audience Network's AdListener (the real SDK's classes fail Robolectric's
// bytecode verification).
package com.facebook.ads;

public interface AdListener {

    void onAdLoaded(Ad ad);

    void onError(Ad ad, AdError error);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
