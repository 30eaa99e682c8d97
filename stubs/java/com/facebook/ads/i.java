// Stand-in for Facebook Audience Network's InterstitialAdListener (shrunk name i; not served).
package com.facebook.ads;

public interface i extends c_2 {

    // The interstitial was displayed.
    void d(a_2 ad);

    // The interstitial was dismissed.
    void e(a_2 ad);
}
