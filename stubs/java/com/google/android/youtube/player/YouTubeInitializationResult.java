// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (not served): the type of
// a failed initialisation. It has no constant, because the stand-in player always initialises.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
