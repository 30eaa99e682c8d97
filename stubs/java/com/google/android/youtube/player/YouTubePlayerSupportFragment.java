// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (not served): there is
// no YouTube service here, so its player only shows the video id as text and keeps its state. Once
// the fragment has its view, initialize reports success with that player.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private YouTubePlayer.OnInitializedListener pendingListener;
    private TextPlayer player;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        pendingListener = listener;
        if (player != null) reportInitialized();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        player = new TextPlayer(view);
        if (pendingListener != null) reportInitialized();
        return view;
    }

    @Override
    public void onDestroyView() {
        player.release();
        player = null;
        super.onDestroyView();
    }

    private void reportInitialized() {
        YouTubePlayer.OnInitializedListener listener = pendingListener;
        pendingListener = null;
        // Never "restored": the stand-in player keeps nothing across a recreation.
        listener.onInitializationSuccess(this, player, false);
    }
}
