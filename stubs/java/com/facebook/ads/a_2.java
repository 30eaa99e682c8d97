// Stand-in for Facebook Audience Network's Ad (shrunk name a_2; not served): what the banner and
// interstitial have in common, passed back to their listeners.
package com.facebook.ads;

public interface a_2 {
}
