// Stand-in for ExoPlayer 2's PlaybackParameters (not served): only a parameter type of
// Player.EventListener; the stand-in player plays at normal speed and never reports a change.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
