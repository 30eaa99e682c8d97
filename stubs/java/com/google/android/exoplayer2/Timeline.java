// Stand-in for ExoPlayer 2's Timeline (not served): only a parameter type of Player.EventListener;
// the stand-in player never reports a timeline.
package com.google.android.exoplayer2;

/**
 * Empty here, unlike ExoPlayer's Timeline, which declares abstract window and period queries.
 */
public abstract class Timeline {
}
