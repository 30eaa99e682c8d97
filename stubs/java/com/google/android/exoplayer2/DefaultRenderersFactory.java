// Stand-in for ExoPlayer 2's DefaultRenderersFactory (not served): carries the context that the
// player hands to android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {

    final Context context;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }
}
