// Stand-in for ExoMedia's OnPreparedListener (not served): told when the stream is ready to play.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {

    void onPrepared();
}
