// Stand-in for Facebook Audience Network's AdError (the real SDK's classes fail Robolectric's
// bytecode verification): code and message of a failed load.
package com.facebook.ads;

public final class AdError {

    static final AdError NO_FILL = new AdError(1001, "No fill");

    /**
     * The code and message are public fields in this stub, while the SDK's AdError gives them
     * through getErrorCode() and getErrorMessage().
     */
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
