package com.solroTec.HDIndonesiaTVLengkap.videoplay;

import android.content.Intent;

import com.solroTec.HDIndonesiaTVLengkap.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * Base class for YouTube API Activities that retries player initialization
 * when the recovery dialog returns.
 */

public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements
		YouTubePlayer.OnInitializedListener {

	
	/** Returns the {@link YouTubePlayer.Provider} which will be used to initialize the player. */
	protected abstract YouTubePlayer.Provider getPlayerProvider();

	/**
	 * Only request code 1 retries initialization. All other results are ignored, and the
	 * superclass is not called.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1 is the request code of the recovery dialog
		if (requestCode == 1) {
			// Retry initialization after the recovery dialog returns
			getPlayerProvider().initialize(getResources().getString(R.string.developer_key), this);
		}
	}

}
