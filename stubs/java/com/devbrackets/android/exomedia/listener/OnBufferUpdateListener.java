// Stand-in for ExoMedia's OnBufferUpdateListener (not served): told how much of the stream is
// buffered, in percent.
package com.devbrackets.android.exomedia.listener;

public interface OnBufferUpdateListener {

    void onBufferingUpdate(int percent);
}
