/*
 * Plays the stream URL held in PlayerFragmentsActivity.currentStreamUrl with ExoPlayer inside a
 * SimpleExoPlayerView and drives a loading and message overlay from player events. onCreateView
 * builds the overlay and the metered data source factory, then calls initializePlayer, which
 * creates the player, attaches a PlaybackEventListener and prepares a MediaSource from
 * buildMediaSource. The listener maps buffering, ready, ended and error events to
 * setLoadingVisible and showStatus, which post their UI work to the main thread. A fatal status
 * makes the message tappable so that initializePlayer runs again, and onDetach releases the
 * player.
 */
package com.solroTec.HDIndonesiaTVLengkap.player.fragment_player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solroTec.HDIndonesiaTVLengkap.R;
import com.solroTec.HDIndonesiaTVLengkap.player.PlayerFragmentsActivity;
import com.solroTec.HDIndonesiaTVLengkap.ui.LoadingStateManager;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.wang.avi.AVLoadingIndicatorView;

import java.net.CookieManager;
import java.net.CookiePolicy;

public class Player_ExoFragment extends Fragment  {


    /**
     * Shared by every instance; it is passed to the HTTP factory only when
     * buildDataSourceFactory(true) is called, and the track selector reads it.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

    private static final SparseIntArray rotationDegrees = new SparseIntArray();

    private static final CookieManager cookieManager = new CookieManager();

    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        rotationDegrees.append(Surface.ROTATION_0, 90);
        rotationDegrees.append(Surface.ROTATION_90, 0);
        rotationDegrees.append(Surface.ROTATION_180, 270);
        rotationDegrees.append(Surface.ROTATION_270, 180);
    }
    /**
     * Null before the first initializePlayer call and after releasePlayer; initializePlayer
     * replaces any existing instance rather than reusing it.
     */
    private SimpleExoPlayer player;
    private DataSource.Factory dataSourceFactory;
    private boolean hasError;
    /**
     * True while a type 1 status is shown; set by showStatus and cleared when the message is
     * tapped, just before the retry.
     */
    private boolean isFatal=false;
    private LoadingStateManager loadingOverlay;
    private TextView infoText;
    private SimpleExoPlayerView playerView;
    private  FragmentActivity activity;

    /**
     * Created at field initialisation, so it is bound to the thread that constructs the fragment;
     * media source events and the message auto-hide are posted through it.
     */
    private Handler handler=new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null parent the root view's layout parameters from the XML are not applied; the
        // container argument is not used.
        View view=inflater.inflate(R.layout.player_exo_fragment ,null);

        RelativeLayout exoRel= view.findViewById(R.id.rel_custom);
        AVLoadingIndicatorView loadingIndicatorView= view.findViewById(R.id.loading_bar);
        infoText= view.findViewById(R.id.textInfo);

        // The overlay owns the loading indicator and the info text; showStatus and
        // setLoadingVisible only talk to this object, plus the click listener on infoText.
        loadingOverlay=new LoadingStateManager(getActivity(),exoRel,loadingIndicatorView,infoText);

        isFatal=false;
        // Built once with the bandwidth meter; buildMediaSource reuses it for HLS, progressive and
        // DASH/SS chunk loading, so it must exist before initializePlayer runs.
        dataSourceFactory =buildDataSourceFactory(true);
        playerView= view.findViewById(R.id.exoPlayerView);
        // FILL stretches the video to the view bounds and ignores its aspect ratio.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

        initializePlayer();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the host is not a FragmentActivity.
        this.activity=(FragmentActivity)activity;

        super.onAttach(activity);
    }

    /**
     * Picks the source type from the URL text; the URL must be non-empty, since taking its first
     * character throws StringIndexOutOfBoundsException on an empty string.
     */
    private MediaSource buildMediaSource(String urlVideo) {
        Uri uri;
        int type;

        // links starting with "r" are played through the RTMP extension
        if(urlVideo.substring(0,1).equals("r")) {
            // Any URL whose first character is lowercase "r" goes through the RTMP data source
            // with the default extractors, whatever the rest of the URL says.
            return new ExtractorMediaSource(Uri.parse(urlVideo),
                    new RtmpDataSourceFactory(), new DefaultExtractorsFactory(),
                    handler, null);
        }

        else {
            uri = Uri.parse(urlVideo);
            // Because the literal "m3u8" is never empty, the type is inferred from the fixed
            // extension ".m3u8" rather than from the URI, so every non-"r" URL yields C.TYPE_HLS
            // and takes the HLS branch.
            type = TextUtils.isEmpty("m3u8") ? Util.inferContentType(uri) : Util.inferContentType("." + "m3u8");

            switch (type) {
                case C.TYPE_DASH:
                    // The manifest is loaded through a factory without the bandwidth meter, while
                    // chunks use the metered dataSourceFactory, so only segment downloads feed the
                    // adaptive bitrate estimate.
                    return new DashMediaSource(uri, buildDataSourceFactory(false),
                            new DefaultDashChunkSource.Factory(dataSourceFactory), handler, null);
                case C.TYPE_SS:
                    return new SsMediaSource(uri, buildDataSourceFactory(false),
                            new DefaultSsChunkSource.Factory(dataSourceFactory), handler, null);
                case C.TYPE_HLS:
                    return new HlsMediaSource(uri, dataSourceFactory, handler, null);
                case C.TYPE_OTHER:
                    return new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(),
                            handler, null);
                default: {
                    // Reached only for a content type not listed above; the exception propagates
                    // out of initializePlayer.
                    throw new IllegalStateException("Unsupported type: " + type);
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releasing after super.onDetach means the player outlives the view hierarchy only until
        // the fragment leaves its activity.
        releasePlayer();
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            // Clearing the field lets initializePlayer and the null checks tell a released player
            // from a live one.
            player = null;
        }
    }
    /**
     * Type 1 marks a fatal status that stays on screen until tapped; any other type is transient
     * and hides itself after 2000 ms.
     */
    private void showStatus(final String msg,final int type){

        isFatal=type==1;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingOverlay.hideLoading();
                loadingOverlay.showMessage(msg);
                if (type!=1)
                {
                    // Only the transient case schedules a hide; a fatal message stays until the
                    // user taps it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingOverlay.hideMessage();
                        }
                    },2000);
                    // Replacing the listener with an empty one stops a tap on a transient message
                    // from retrying a previous fatal error.
                    infoText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                }
                else
                    infoText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clearing the flag before initializePlayer keeps a new fatal status,
                            // raised during the retry, from being overwritten by stale state.
                            isFatal=false;
                            initializePlayer();

                        }
                    });

            }
        });
    }
    /**
     * Set while a show/hide request is queued on the UI thread; requests arriving in that window
     * are dropped, not queued.
     */
    private boolean loadingPending=false;

    private void setLoadingVisible(final boolean visible){
        // Example: if BUFFERING asks to show and READY asks to hide before the first runnable
        // runs, the hide is discarded and the spinner is left in the first state.
        if (loadingPending) return;
        loadingPending=true;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visible){
                    loadingOverlay.showLoading();
                }else{
                    loadingOverlay.hideLoading();
                }
                // Reset on the UI thread only after the overlay changed, which reopens the gate
                // for the next request.
                loadingPending=false;
            }
        });
    }


    /**
     * Translates player callbacks into overlay changes; the callbacks with empty bodies are needed
     * only to satisfy the interface.
     */
    private class PlaybackEventListener implements Player.EventListener {

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Log.d("PutarActivity", "onLoadingChanged: " + isLoading);
            // Only the end of loading is forwarded, to hide the spinner; the start of loading is
            // left to the STATE_BUFFERING case.
            if (!isLoading){
                setLoadingVisible(isLoading);
            }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.d("PutarActivity", "onStateCange: "+playbackState);
            switch (playbackState){
                case Player.STATE_BUFFERING:
                    setLoadingVisible(true);
                    break;
                case Player.STATE_READY:
                    setLoadingVisible(false);
                    break;
                case Player.STATE_ENDED:
                    // Reaching the end of a live stream is treated as a dead link, so the fatal,
                    // tap-to-retry message is shown.
                    showStatus("Link TV Error Or TV Offline...!!"+"\r\n"+"Klik to Reload..",1);

                default:break;
            }
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {

            String errorString = null;
            // A decoder that cannot be initialised is the only error treated as non-fatal; every
            // other error, including source and network failures, falls to the fatal branch.
            if (e.type == ExoPlaybackException.TYPE_RENDERER
                    && e.getRendererException() instanceof MediaCodecRenderer.DecoderInitializationException) {
                errorString = "Player renderer Error...";
            }
            if (errorString != null) {
                // Pausing leaves the player prepared, and the transient message clears itself
                // after 2000 ms.
                player.setPlayWhenReady(false);
                showStatus(errorString,0);
            }else {
                showStatus("Link TV Error Or TV Offline...!!", 1);
            }

            hasError=true;

            if (isBehindLiveWindow(e)) {
            }

        }
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Log.d("PutarActivity", "onTracksChanged: "+trackGroups.length);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onSeekProcessed() {

        }
    }
    /**
     * Must run on the UI thread, because buildMediaSource and the view calls touch widgets; it is
     * called from onCreateView and from the fatal-message tap.
     */
    private void initializePlayer(){
        if (player != null){
            releasePlayer();
        }
        if (player == null) {
            // Sent before the player exists, asking the receiver in the host to show its controls
            // with the "Show" value; the same broadcast is repeated whenever the playback
            // controller becomes visible.
            Intent messageIntent = new Intent("com.solroTec.HDIndonesiaTVLengkap.broadcast_action.FOO");
            messageIntent.putExtra("com.solroTec.HDIndonesiaTVLengkap.extra.PARAM_A", "Show");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(messageIntent);

                    // Reads the shared bandwidth meter that the data sources report to.
                    player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(getActivity()),
                            new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(
                                    bandwidthMeter)), new DefaultLoadControl());
                    // Binding the view attaches the player to its surface and lets the built-in
                    // controller drive it.
                    playerView.setPlayer(player);
                    playerView.setUseController(true);
                    playerView.setKeepScreenOn(true);
                    playerView.requestFocus();

                    playerView.setControllerVisibilityListener(new PlaybackControlView.VisibilityListener() {
                        @Override
                        public void onVisibilityChange(int visibility) {
                            if (visibility == View.VISIBLE) {
                               Intent messageIntent = new Intent("com.solroTec.HDIndonesiaTVLengkap.broadcast_action.FOO");
                                messageIntent.putExtra("com.solroTec.HDIndonesiaTVLengkap.extra.PARAM_A", "Show");
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(messageIntent);
                            }

                        }
                    });

                    // A fresh listener per player, so events from a released instance cannot reach
                    // the overlay.
                    player.addListener(new PlaybackEventListener());

                    // Without PlayerFragmentsActivity.currentStreamUrl, the player stays attached but idle.
                    if(PlayerFragmentsActivity.currentStreamUrl!=null) {
                        MediaSource mediaSource = buildMediaSource(PlayerFragmentsActivity.currentStreamUrl);
                        // Stopping before prepare resets any earlier source on this player before
                        // the new one is loaded.
                        player.stop();
                        if (mediaSource != null) {
                            player.prepare(mediaSource);
                            player.setPlayWhenReady(true);

                    }
                }
        }
    }


    /**
     * Creates a WebView only to read the default user agent, then destroys it; this must run on
     * the UI thread.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        // Creating a WebView needs the UI thread and a live activity context, so this runs only
        // while the fragment is attached.
        WebView webView=new WebView(getActivity());
        String userAgent = webView.getSettings().getUserAgentString();
        webView.destroy();

        // Falls back to a fixed agent string if the WebView reports none.
        if (null == userAgent) {
            userAgent = "Streaming TV Player";
        }
        DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent,
                useBandwidthMeter ? bandwidthMeter : null);

        // DefaultDataSourceFactory routes http(s) URIs to the HTTP factory and local schemes such
        // as file and content to its built-in sources; both share the same optional meter.
        return new DefaultDataSourceFactory(getActivity(), useBandwidthMeter ? bandwidthMeter : null,
                httpDataSourceFactory);

    }

    /**
     * Walks the source exception's cause chain and returns true at the first
     * BehindLiveWindowException; any non-source error returns false at once.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }
}
