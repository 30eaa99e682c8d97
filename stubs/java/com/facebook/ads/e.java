// Stand-in for Facebook Audience Network's AdSize (shrunk name e; not served): the two banner sizes
// the app names. No ad is ever laid out, so they carry no dimensions.
package com.facebook.ads;

public final class e {

    public static final e a = new e();
    public static final e c = new e();

    private e() {
    }
}
