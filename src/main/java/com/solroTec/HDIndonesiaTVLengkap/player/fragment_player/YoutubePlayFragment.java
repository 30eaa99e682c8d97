/*
 * Hosts a YouTube player as a nested child fragment and starts the video identified by
 * PlayerFragmentsActivity.currentStreamUrl once the player initialises. Setup happens in the
 * initialisation callback, which opens fullscreen, loads and plays the video, and broadcasts
 * "ShowOnly" to the host when the user leaves fullscreen. onDetach releases the player that the
 * callback stored.
 */
package com.solroTec.HDIndonesiaTVLengkap.player.fragment_player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solroTec.HDIndonesiaTVLengkap.R;
import com.solroTec.HDIndonesiaTVLengkap.player.PlayerFragmentsActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

/**
 * Plays the YouTube video named by PlayerFragmentsActivity.currentStreamUrl in a nested YouTube player fragment.
 */
public class YoutubePlayFragment extends Fragment {

    private YouTubePlayer youTubePlayer;
    /**
     * Stays null when the activity is not a FragmentActivity, so the plain cast used in the
     * ExoPlayer fragment is avoided here.
     */
    private  FragmentActivity hostActivity;

    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof FragmentActivity) {
            hostActivity = (FragmentActivity) activity;
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.youtube_play_fragment, container, false);
        // Added through the child fragment manager so its lifecycle follows this fragment; the
        // commit is asynchronous, and initialisation reports back later through the listener.
        final YouTubePlayerSupportFragment youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
        getChildFragmentManager().beginTransaction()
                .add(R.id.youtube_fragment, youTubePlayerFragment).commit();

        // The API key comes from a string resource; the player exists only after
        // onInitializationSuccess runs.
        youTubePlayerFragment.initialize(getResources().getString(R.string.developer_key), new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {

                // A restored player keeps its earlier state, so configuration and loading happen
                // only on a fresh start.
                if (!wasRestored) {

                    youTubePlayer = player;
                    youTubePlayer.setFullscreen(true);
                    youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                    youTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {

                                                              @Override
                                                              public void onFullscreen(boolean isFullscreen) {

                                                                  // Only leaving fullscreen sends the broadcast, with
                                                                  // the value "ShowOnly" instead of the "Show" sent by
                                                                  // the ExoPlayer fragment.
                                                                  if (!isFullscreen) {
                                                                      Intent messageIntent = new Intent("com.solroTec.HDIndonesiaTVLengkap.broadcast_action.FOO");
                                                                      messageIntent.putExtra("com.solroTec.HDIndonesiaTVLengkap.extra.PARAM_A", "ShowOnly");
                                                                      LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(messageIntent);
                                                                  }
                                                              }
                                                          });

                    // Without a current URL the player is set up but loads nothing.
                    if (PlayerFragmentsActivity.currentStreamUrl != null) {
                        Log.d("tttt", PlayerFragmentsActivity.currentStreamUrl);
                        // loadVideo already starts playback, so play here just makes the start
                        // explicit.
                        youTubePlayer.loadVideo(PlayerFragmentsActivity.currentStreamUrl);
                        youTubePlayer.play();
                    }
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

            }

        });


        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Null when initialisation failed or never finished, in which case there is nothing to
        // release.
        if (youTubePlayer != null) {
            youTubePlayer.release();
            youTubePlayer = null;
        }
    }

}
