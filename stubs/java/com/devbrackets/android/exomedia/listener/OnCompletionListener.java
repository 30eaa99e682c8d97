// Stand-in for ExoMedia's OnCompletionListener (not served): told when the stream has played to its end.
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {

    void onCompletion();
}
