// Stand-in for Facebook Audience Network's AdError (shrunk name b_2; not served): code and message
// of a failed load.
package com.facebook.ads;

public final class b_2 {

    static final b_2 NO_FILL = new b_2(1001, "No fill");

    public final int code;
    public final String message;

    public b_2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
