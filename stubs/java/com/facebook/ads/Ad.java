// Stand-in for Facebook Audience Network's Ad (the real SDK's classes fail Robolectric's bytecode
// verification): what the banner and interstitial have in common, passed back to their listeners.
package com.facebook.ads;

public interface Ad {
}
