// Stand-in for Facebook Audience Network's InterstitialAdListener (the real SDK's classes fail
// Robolectric's bytecode verification).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
