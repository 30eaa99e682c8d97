// Stand-in for Facebook Audience Network's AdSize (the real SDK's classes fail Robolectric's
// bytecode verification): the two banner sizes the app names. No ad is ever laid out, so they
// carry no dimensions.
package com.facebook.ads;

public final class AdSize {

    public static final AdSize BANNER_320_50 = new AdSize();
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
