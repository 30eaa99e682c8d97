// Stand-in for the YouTube Android Player API's YouTubeBaseActivity (not served): a plain Activity
// base for activities that host a player.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
