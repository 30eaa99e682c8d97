// Stand-in for ExoMedia's OnErrorListener (not served): told when the stream cannot be played;
// returns whether it handled the error.
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {

    boolean onError(Exception e);
}
