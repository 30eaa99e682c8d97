/*
 * Plays a TV station's list of stream links one after another with ExoPlayer, moving on to the
 * next link when one fails, and can record the screen to a file. onCreate builds the playlist from
 * the intent's program, then a delayed task offers an interstitial ad and calls playNext, which
 * advances currentIndex and prepares that link's media source on the single player. Player events
 * drive the loading indicator and, on error, the jump to the next link; once every link is used
 * up, a tappable error resets the index and starts over. Recording needs storage and microphone
 * permission, then screen-capture consent, after which a MediaProjection mirrors the screen into a
 * prepared MediaRecorder while a one-second timer blinks the record button. The lifecycle
 * callbacks release the player on stop and rebuild it on start.
 */
package com.solroTec.HDIndonesiaTVLengkap.player;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solroTec.HDIndonesiaTVLengkap.R;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.ApiParser;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.Controller;
import com.solroTec.HDIndonesiaTVLengkap.model.Program;
import com.solroTec.HDIndonesiaTVLengkap.storage.JsonStore;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

public class PutarActivity extends Activity {
    /**
     * Shared by every instance. Factories built with useBandwidthMeter set to true report to it,
     * and the track selector reads it.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    /**
     * Maps the display rotation constant to the orientation hint, in degrees, that is written into
     * the recorded file.
     */
    private static final SparseIntArray rotationHints;
    /**
     * Process-wide cookie store; onCreate installs it as the default CookieHandler so the HTTP
     * data sources keep cookies between requests.
     */
    private static final CookieManager cookieManager;
    /**
     * Created in onCreate; carries the delayed auto-hide of messages, the record timer ticks, and
     * the media source event callbacks.
     */
    private Handler handler;
    private ExecutorService executor;
    /**
     * True while the sticky "tap to reload" error is shown, false for plain timed messages.
     */
    private boolean isErrorState = false;
    /**
     * Built with the shared bandwidth meter, so HLS and extractor sources feed the adaptive track
     * selector's estimate.
     */
    private DataSource.Factory dataSourceFactory;
    private SimpleExoPlayer player;
    private SimpleExoPlayerView playerView;

    private TextView infoText;
    private AVLoadingIndicatorView loadingBar;
    private String currentTitle;

    /**
     * One holder per non-blank link of the program, in link order; stays null if the intent
     * carries no program.
     */
    private ArrayList<PlaybackHolder> playlist;
    /**
     * Index of the link now playing; -1 means nothing has played yet, because playNext increments
     * before it reads.
     */
    private int currentIndex;

    /**
     * Set on player errors: 0 after a behind-live-window error, otherwise the position reached
     * when the error came.
     */
    private int resumePosition;
    private int repeatMode = Player.REPEAT_MODE_OFF; // untuk mode putar tv

    boolean isPaused = false; //untuk menjeda streaming
    private boolean playerErrored;
    /**
     * Guards showLoading so that at most one visibility update is queued on the UI thread at a
     * time.
     */
    private boolean isLoadingUpdating = false;

    /**
     * Built together with the activity, so the loading indicator is requested before onCreate
     * runs; onCreate posts it after a 50 ms delay.
     */
    private final Runnable adCheckTask = new AdCheckTask();
    /**
     * Created on the thread that builds the activity; it only schedules and removes adCheckTask.
     */
    private final Handler mainHandler = new Handler();

    private Program program = null;

    private Controller controller;
    /**
     * Stays null when the settings carry no AdMob interstitial id, and AdCheckTask then skips the
     * AdMob fallback.
     */
    private InterstitialAd interstitialAd;

    static {
        // ACCEPT_ALL stores every cookie a server sets, whatever the domain.
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        rotationHints = new SparseIntArray();
        // For example, a display at ROTATION_0 gets a hint of 90 degrees, and one at ROTATION_90
        // gets 0.
        rotationHints.append(Surface.ROTATION_0, 90);
        rotationHints.append(Surface.ROTATION_90, 0);
        rotationHints.append(Surface.ROTATION_180, 270);
        rotationHints.append(Surface.ROTATION_270, 180);
    }

    // bagian mengatur proses record layar
    private int screenDensity;
    private MediaProjectionManager projectionManager;
    /**
     * Null until the user grants screen-capture consent; set to null again when the projection
     * stops.
     */
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    /**
     * Created in setupRecordButton only on Lollipop and later, and only when the controller view
     * exists; reset after every take and released in onDestroy.
     */
    private MediaRecorder mediaRecorder;
    private String outputFilePath;
    private boolean isRecording = false;
    /**
     * Seconds since the take started, counted up by the timer ticks; only its parity is used, to
     * blink the record button.
     */
    private int recordSeconds;
    /**
     * A single repeating one-second timer task; null whenever no take is being timed, so a new one
     * is created only after the old one is cancelled.
     */
    TimerTask recordTask = null;

    SharedPreferences preferences;
    ImageButton recordButton;
    private String resolutionSetting;
    private String frameRateSetting;
    private String bitRateSetting;
    /**
     * Capture size taken from the "resolusi" preference, or the display size when it is "Auto";
     * used by both the recorder and the virtual display.
     */
    private int videoWidth;
    private int videoHeight;
    private int frameRate;
    private int videoBitRate;
    private boolean awaitingDialog;

    //tampilkan iklan lalu mulai memutar tv
    class AdCheckTask implements Runnable {
        //tampilkan progres selama menunggu
        AdCheckTask() {
            showLoading(true);
        }

        public void run() {
            showLoading(false); //tutup progres bar
            // The application-level controller's own ad takes priority; the AdMob interstitial is
            // used only when that ad is not ready.
            if (controller.isAdReady()) { // iklan siap di baca, baca yuk!
                controller.showAdThenStart(PutarActivity.this, null);
            } else {
                if (interstitialAd != null) {  //iklan ga ready, ya sudah baca saja iklan dari admob
                    // Only a listener is attached here; the ad is shown later, when loadAd from
                    // onCreate reports it has loaded, while the stream is already starting.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            //iklan loaded, tampilkan
                            if (interstitialAd != null && interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            }
                        }
                    }); //end class AdListener
                } // end if(interstitialAd != null)
            }
            // With currentIndex at -1 from onCreate, this plays the first link in the playlist.
            playNext();
            // Drops any copy of this task that is still queued, so it cannot start playback a
            // second time.
            mainHandler.removeCallbacks(adCheckTask); //kelar semua
        }
    }

    //untuk merekam dengan MediaRecorder; false when prepare fails
    private boolean prepareRecorder(String fileName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                mediaRecorder.setOutputFile(Environment.getExternalStoragePublicDirectory
                        (Environment.DIRECTORY_DOWNLOADS) + "/tv_streams-" + fileName + ".mp4");
                mediaRecorder.setVideoSize(videoWidth, videoHeight);
                mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mediaRecorder.setVideoEncodingBitRate(videoBitRate);
                mediaRecorder.setVideoFrameRate(frameRate);
                // The current display rotation picks the orientation hint, for example
                // ROTATION_270 gives 180 degrees.
                int rotation = getWindowManager().getDefaultDisplay().getRotation();
                int orientation = rotationHints.get(rotation);
                mediaRecorder.setOrientationHint(orientation);
                mediaRecorder.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                // An unprepared recorder cannot start; it is reset for the next take.
                mediaRecorder.reset();
                return false;
            }
        }
        return true;
    }

    /**
     * State 1 shows a sticky error that reloads the playlist from the first link when tapped; any
     * other state shows a note that hides itself after 2 seconds and whose tap does nothing. The
     * click listener is replaced each time, so a tap after a timed note no longer reloads.
     */
    private void showMessage(final String messageText, final int state) {
        isErrorState = state == 1;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                infoText.setText(messageText);
                loadingBar.setVisibility(View.GONE);
                infoText.setVisibility(View.VISIBLE);
                if (state != 1) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingBar.setVisibility(View.GONE);
                            infoText.setVisibility(View.GONE);
                        }
                    }, 2000);
                    infoText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                } else {
                    // Clears every pending post on the shared handler, including timed hides, so
                    // an earlier note's 2-second hide cannot remove the sticky error.
                    handler.removeCallbacksAndMessages(null);
                    infoText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            isErrorState = false;
                            infoText.setVisibility(View.GONE);
                            // Set to -1 so that playNext's increment starts again at the first
                            // link.
                            currentIndex = -1;
                            playNext();
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows or hides the loading indicator on the UI thread and always hides the info text. A call
     * made while an earlier update is still queued is ignored rather than queued, so only the
     * first of two quick calls takes effect.
     */
    private void showLoading(final boolean show) {
        if (!isLoadingUpdating) {
            isLoadingUpdating = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (show) {
                        loadingBar.setVisibility(View.VISIBLE);
                        infoText.setVisibility(View.GONE);
                    } else {
                        loadingBar.setVisibility(View.GONE);
                        infoText.setVisibility(View.GONE);
                    }
                    isLoadingUpdating = false;
                }
            });
        }
    }

    private MediaSource createMediaSource(String link) {
        String type = link.substring(0, 1).equals("r") ? "rtmp" : "m3u8";
        Uri uri = Uri.parse(link);
        MediaSource mediaSource;
        int contentType = TextUtils.isEmpty(type) ? Util.inferContentType(uri) : Util.inferContentType("." + type);
        switch (contentType) {
            case C.TYPE_DASH:
                mediaSource = new DashMediaSource(uri, createDataSourceFactory(false),
                        new DefaultDashChunkSource.Factory(dataSourceFactory), handler, null);
                break;
            case C.TYPE_SS:
                mediaSource = new SsMediaSource(uri, createDataSourceFactory(false),
                        new DefaultSsChunkSource.Factory(dataSourceFactory), handler, null);
                break;
            case C.TYPE_HLS:
                mediaSource = new HlsMediaSource(uri, dataSourceFactory, handler, null);
                break;
            case C.TYPE_OTHER:
                mediaSource = new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(), handler, null);
                break;
            default: {
                throw new IllegalStateException("Unsupported type: " + contentType);
            }
        }
        return mediaSource;
    }

    /**
     * With true, both the upstream HTTP factory and the wrapping default factory report transfers
     * to the shared bandwidth meter; with false neither does. The HTTP requests carry "Streaming
     * TV Player" as user agent.
     */
    private DataSource.Factory createDataSourceFactory(boolean useBandwidthMeter) {
        return new DefaultDataSourceFactory(this,
                useBandwidthMeter ? bandwidthMeter : null,
                new DefaultHttpDataSourceFactory("Streaming TV Player",
                        useBandwidthMeter ? bandwidthMeter : null));
    }

    @SuppressLint("WrongConstant")
    private void hideSystemUi() {
        playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Walks the whole cause chain of a source error, so a BehindLiveWindowException wrapped at any
     * depth is found; renderer and other error types always give false.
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

    /**
     * Without a projection it only asks for screen-capture consent with request code 1516, and
     * onActivityResult then does the same setup itself. With a projection it mirrors the screen
     * into the recorder, which prepareRecorder must already have prepared, since the recorder's
     * surface is only available after prepare.
     */
    private void startRecording() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mediaProjection == null) {
                startActivityForResult(projectionManager.createScreenCaptureIntent(), 1516);
                return;
            }
            virtualDisplay = createVirtualDisplay();
            recordSeconds = 0;
            // The tick task runs on a Timer thread and posts each tick to the handler, so the
            // button is updated on the thread that created the handler.
            if (recordTask == null) {
                final Timer timer = new Timer();
                recordTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(new RecordTick());
                    }

                    // Cancelling the tick also ends the timer's thread.
                    @Override
                    public boolean cancel() {
                        timer.cancel();
                        return super.cancel();
                    }

                    class RecordTick implements Runnable {
                        public void run() {
                            recordSeconds++;
                            updateRecordButton();
                        }
                    }
                };
                // First tick after one second, then one every second until the task is cancelled.
                timer.schedule(recordTask, 1000, 1000);
            }
            isRecording = true;
            mediaRecorder.start();
        }
    }

    /**
     * Mirrors the default display into the recorder's input surface at the configured capture size
     * and the screen density read in setupRecordButton; returns null below Lollipop.
     */
    private VirtualDisplay createVirtualDisplay() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? mediaProjection.createVirtualDisplay("PutarActivity",
                videoWidth, videoHeight, screenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null) : null;
    }

    /**
     * Does nothing unless a virtual display exists. It releases the display, stops the tick timer
     * and ends the projection, but does not touch the recorder; callers stop and reset the
     * recorder themselves.
     */
    private void stopRecording() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && virtualDisplay != null) {
            virtualDisplay.release();
            if (recordTask != null) {
                recordTask.cancel();
                recordTask = null;
            }
            stopProjection();
        }
    }

    /**
     * Called when the projection ends from outside this activity's own stop path. It stops and
     * resets the recorder, then tears down the display and timer.
     */
    private class RecordingCallback extends MediaProjection.Callback {
        public void onStop() {
            isRecording = false;
            mediaRecorder.stop();
            mediaRecorder.reset();

            Log.v("PutarActivity", "Recording Stopped");
            // Cleared before stopRecording so that stopProjection skips unregistering and stopping
            // a projection that has already ended.
            mediaProjection = null;
            stopRecording();
            if (recordTask != null) {
                recordTask.cancel();
                recordTask = null;
            }
        }
    }

    /**
     * The callback is unregistered before stop(), so ending the projection here does not run
     * RecordingCallback.onStop a second time after the recorder was already stopped.
     */
    private void stopProjection() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mediaProjection != null) {
                mediaProjection.unregisterCallback(recordingCallback);
                mediaProjection.stop();
                mediaProjection = null;
            }
            Log.i("PutarActivity", "MediaProjection Stopped");
        }
    }

    /**
     * Writes currentTitle into the title view of the player controls on the UI thread; nothing
     * happens if the controller view is not in the layout.
     */
    private void updateTitle() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlaybackControlView controlView = findViewById(R.id.exo_controller);
                if (controlView != null) {
                    TextView title = controlView.findViewById(R.id.title);
                    title.setText(currentTitle);
                }
            }
        });
    }

    /**
     * Advances to the next link and prepares it on the player, creating the player first if
     * needed. Stopping the player first drops the previous source before the new one is prepared.
     * For example, with three links and currentIndex at 2, the index becomes 3, which is not below
     * 3, so the sticky reload error is shown instead.
     */
    private void playNext() {
        int size = playlist.size();
        currentIndex++;
        if (currentIndex < size) {
            initializePlayer();
            PlaybackHolder item = playlist.get(currentIndex);
            if (item != null) {
                currentTitle = item.getTitle();
                updateTitle();
                MediaSource source = item.getMediaSource();
                player.stop();
                Log.i("PutarActivity", "video index " + currentIndex);
                if (source != null) {
                    player.prepare(source);
                    player.setPlayWhenReady(true);
                } else {
                    showMessage("Media not found.", 0);
                }
            } else {
                showMessage("Data TV Not Found.", 0);
            }
        } else {
            showMessage("Link TV Error Or TV Offline...!!\r\n" +
                    "Klik to Reload..", 1); //tampilkan pesan error jika semua link stasiun tv gagal
        }

    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Turns player events into loading feedback and into moving along the playlist when a link
     * ends or fails.
     */
    private class PlayerEventListener implements Player.EventListener {

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Log.d("PutarActivity", "onLoadingChanged: " + isLoading);
            // Only the end of loading hides the indicator; the start of buffering is shown through
            // STATE_BUFFERING instead.
            if (!isLoading) {
                showLoading(isLoading);
            }
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Log.d("PutarActivity", "onTracksChanged: " + trackGroups.length);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.d("PutarActivity", "onStateCange: " + playbackState);
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    showLoading(true);
                    break;
                case Player.STATE_READY:
                    showLoading(false);
                    break;
                case Player.STATE_ENDED:
                    // REPEAT_MODE_ONE moves on to the next link and wraps to the first after the
                    // last; REPEAT_MODE_ALL replays the same source from 1 ms; otherwise playback
                    // just pauses. For example, with three links and currentIndex at 2, the index
                    // is set to -1 and playNext plays link 0.
                    if (repeatMode == Player.REPEAT_MODE_ONE) {
                        if (currentIndex < playlist.size() - 1)
                            playNext();
                        else {
                            currentIndex = -1;
                            playNext();
                        }
                    } else if (repeatMode == Player.REPEAT_MODE_ALL) {
                        player.setPlayWhenReady(true);
                        player.seekTo(1);
                    } else player.setPlayWhenReady(false);
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            String message = null;
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception exception = e.getRendererException();
                if (exception instanceof MediaCodecRenderer.DecoderInitializationException) {
                    // gagal memutar video, lanjut yuk
                    message = "Player renderer Error...";
                }
            }
            if (message != null) {
                showMessage(message, 0);
            }
            playerErrored = true;
            if (isBehindLiveWindow(e)) {
                resumePosition = 0;
                // initializePlayer only builds a player when none exists, so here the same player
                // is reused by playNext.
                initializePlayer();
                playNext(); //player terjebak, putar link TV selanjutnya
            } else {
                resumePosition = (int) player.getCurrentPosition();
                playNext();
            }

        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onSeekProcessed() {

        }
    }

    /**
     * Builds the player once and attaches it to the view; later calls do nothing while a player
     * exists, so releasePlayer must null it before a fresh one can be built.
     */
    private void initializePlayer() {
        if (player == null) {
            // The track selector reads the shared meter that the data sources report to.
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(new
                    AdaptiveTrackSelection.Factory(bandwidthMeter));
            player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(this),
                    trackSelector, new DefaultLoadControl());
            playerView = findViewById(R.id.exoPlayerView);

            playerView.setPlayer(player);
            playerView.setUseController(true);
            playerView.setKeepScreenOn(true);
            playerView.requestFocus();
            player.addListener(new PlayerEventListener());
        }

    }

    @SuppressLint("WrongConstant")
    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The factory is built again below, after the content view is set, and that second
        // instance is the one the playlist's sources use.
        dataSourceFactory = createDataSourceFactory(true);
        // Installed before any media source is created, so every HTTP request goes through the
        // shared cookie store.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        // Must come before any findViewById call below, which would otherwise return null.
        setContentView(R.layout.activity_video_player);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) actionBar.hide();
        controller = (Controller) getApplication();
        controller.loadAds();
        // The store is opened only for the single settings read and closed again before the data
        // is parsed.
        JsonStore jsonStore = new JsonStore(this);
        jsonStore.open();
        String data = jsonStore.getData("DataBaseSettingApp");
        jsonStore.close();
        ApiParser parser = new ApiParser(this);
        String admobId = parser.getAdmobInterstitialId(data);
        if (admobId != null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(admobId);
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        loadingBar = findViewById(R.id.loading_bar);
        infoText = findViewById(R.id.textInfo);

        currentIndex = -1;
        isErrorState = false;
        dataSourceFactory = createDataSourceFactory(true);
        handler = new Handler();
        // Each non-blank link becomes one holder whose media source is created up front. Titles
        // use the link's position in the original list, so blank links leave gaps: with links "a",
        // " ", "b" and the name "Berita", the titles are "Berita 1" and "Berita 3".
        if (playlist == null) {
            program = (Program) getIntent().getSerializableExtra("DataTVStation");
            if (program != null) {
                currentIndex = -1;
                playlist = new ArrayList<>();
                ArrayList<String> linkStasiunTV = program.getLinks();
                for (int i = 0; i < linkStasiunTV.size(); i++) {
                    if (linkStasiunTV.get(i).trim().isEmpty())
                        continue;

                    PlaybackHolder holder = new PlaybackHolder();
                    holder.setMediaSource(createMediaSource(linkStasiunTV.get(i)));
                    if (program.getName() != null)
                        holder.setTitle(program.getName() + " " + String.valueOf(i + 1));
                    else holder.setTitle("Link TV " + String.valueOf(i + 1));
                    playlist.add(holder);
                }
            }
        }

        // Reads the recording preferences and creates the recorder; the record button only works
        // after this has run on the UI thread.
        setupRecordButton();
        //mulai tampilkan iklan
        mainHandler.removeCallbacks(adCheckTask);
        // The ad task clears the loader and then starts the first link after this 50 ms delay.
        mainHandler.postDelayed(adCheckTask, 50);
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // Result of a link-choice dialog: an index from 0 up to two below the playlist size is
        // accepted, so with three links 0 and 1 are taken. Choosing the current link restarts it
        // from 0; any other accepted index only changes currentIndex and prepares nothing here.
        if (requestCode == 1445) {
            if (resultCode == RESULT_OK) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        awaitingDialog = false;
                        int index = data.getIntExtra("result", -1);
                        Log.i("PutarActivity", "hasil dialog " + String.valueOf(index));
                        if (index < playlist.size() - 1 && index >= 0) {
                            if (index == currentIndex) {
                                player.seekTo(0);
                            } else currentIndex = index;
                        }
                    }
                });
            }
        } else if (requestCode == 1516 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A refused consent gives no projection; the prepared recorder is reset for the next take.
            if (resultCode != RESULT_OK) {
                mediaRecorder.reset();
                return;
            }
            recordingCallback = new RecordingCallback();
            mediaProjection = projectionManager.getMediaProjection(resultCode, data);
            // The callback lets the activity stop and reset the recorder when the projection is
            // ended from outside.
            mediaProjection.registerCallback(recordingCallback, null);
            virtualDisplay = createVirtualDisplay();
            mediaRecorder.start();
            isRecording = true;
            recordSeconds = 0;
            if (recordTask == null) {
                final Timer timer = new Timer();
                recordTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(new RecordTick());
                    }

                    // Cancelling the tick also ends the timer's thread.
                    @Override
                    public boolean cancel() {
                        timer.cancel();
                        return super.cancel();
                    }

                    class RecordTick implements Runnable {
                        public void run() {
                            recordSeconds++;
                            updateRecordButton();
                        }
                    }
                };
                timer.schedule(recordTask, 1000, 1000);
            }
            return;
        }
        // Reached for any request code other than the two handled above, and resumes playback only
        // while paused.
        if (player != null && isPaused) {
            player.setPlayWhenReady(true);
        }
    }

    /**
     * Registered on each new projection and unregistered in stopProjection before the projection
     * is stopped.
     */
    private RecordingCallback recordingCallback;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        releasePlayer();
    }

    @Override
    public void onStart() {

        super.onStart();
        // Paired with onStop, which releases the player, so each start gets a fresh one. After a
        // stop the current link is prepared again on it.
        if (player == null && currentIndex >= 0) {
            // Steps back one so that playNext's increment lands on the same link, for example
            // currentIndex 1 becomes 0 and playNext plays link 1 again.
            currentIndex--;
            playNext();
        } else {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();
        // A paused stream stays paused; otherwise the player is rebuilt if needed or resumed.
        if (!isPaused) {
            if (player == null)
                initializePlayer();
            else {
                player.setPlayWhenReady(true);
            }
        }

    }

    @Override
    protected void onPause() {

        super.onPause();
        // Only pauses; the player is kept until onStop releases it.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The tick timer is cancelled here, but a take in progress keeps recording; onDestroy
        // stops it.
        releasePlayer();
        if (recordTask != null) {
            recordTask.cancel();
            recordTask = null;
        }
    }


    @Override
    protected void onDestroy() {
        releasePlayer();
        // Stops a running take before the recorder is released, so the file is finalised and the
        // projection ended while the recorder is still usable.
        if (executor != null) executor.shutdownNow();
        if (recordTask != null) {
            recordTask.cancel();
            recordTask = null;
        }
        if (isRecording) toggleRecording();
        if (mediaRecorder != null) mediaRecorder.release();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        switch (requestCode) {
            case 1516:
                // Both storage and microphone must be granted. PERMISSION_GRANTED is 0 and
                // PERMISSION_DENIED is -1, so the sum is 0 only when both are granted: granted
                // plus denied gives -1, and the take is not started.
                if (grantResults.length <= 0 || grantResults[0] + grantResults[1] != 0) {
                    isRecording = false;
                    break;
                }
                toggleRecording();
                break;
            default:
                break;
        }
    }

    /**
     * Starts a take when none is running: a paused stream is first resumed from 1 ms, the recorder
     * is prepared with a file named by the current time, and recording starts once prepare
     * succeeds. For example, at 14:05:09 the file is tv_streams-140509.mp4. When a take is running
     * it stops and resets the recorder, tears down the display, projection and timer, and shows
     * the saved path.
     */
    public void toggleRecording() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!isRecording) {
                if (player != null && !player.getPlayWhenReady()) {
                    player.setPlayWhenReady(true);
                    player.seekTo(1);
                }
                String timeStamp = new SimpleDateFormat("HHmmss").format(Calendar.getInstance().getTime());
                outputFilePath = Environment.getExternalStoragePublicDirectory
                        (Environment.DIRECTORY_DOWNLOADS) + "/tv_streams-" + timeStamp + ".mp4";
                // When prepare fails, the recorder has already been reset and nothing is started
                // or announced.
                if (prepareRecorder(timeStamp)) {
                    startRecording();
                    Toast.makeText(PutarActivity.this, "Start Recording..", Toast.LENGTH_SHORT).show();
                }
            } else {
                isRecording = false;
                mediaRecorder.stop();
                mediaRecorder.reset();
                stopRecording();
                if (recordTask != null) {
                    recordTask.cancel();
                    recordTask = null;
                }
                showMessage(outputFilePath + " Tersimpan", 0);
            }
        }
    }

    /**
     * checkSelfPermission returns 0 when granted and -1 when denied, so the sum is 0 only when
     * both storage and microphone are granted; in every other case both permissions are requested
     * with code 1516, and onRequestPermissionsResult starts the take.
     */
    class RecordClickListener implements View.OnClickListener {
        public void onClick(View view) {
            if ((ContextCompat.checkSelfPermission(PutarActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) + ContextCompat.checkSelfPermission(PutarActivity.this, Manifest.permission.RECORD_AUDIO)) == 0) {
                toggleRecording();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(PutarActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(PutarActivity.this, Manifest.permission.RECORD_AUDIO)) {
                ActivityCompat.requestPermissions(PutarActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 1516);
            } else {
                ActivityCompat.requestPermissions(PutarActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 1516);
            }
        }
    }

    /**
     * Called on each one-second tick: even counts show the off icon and odd counts the on icon, so
     * the button blinks once a second while recording.
     */
    private void updateRecordButton() {
        PlaybackControlView controlView = findViewById(R.id.exo_controller);
        if (controlView != null) {
            recordButton = controlView.findViewById(R.id.record_button);
            Log.i("PutarActivity", "kdeip " + recordSeconds);
            if (recordButton != null) {
                if (recordSeconds % 2 == 0) {
                    this.recordButton.setImageResource(R.drawable.ic_rec_off);
                } else {
                    this.recordButton.setImageResource(R.drawable.ic_rec_on);
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("WrongConstant")
    private void setupRecordButton() {
        // Runs on the UI thread and needs the controller view; without it no click listener,
        // settings or recorder are set up.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlaybackControlView controlView = findViewById(R.id.exo_controller);
                if (controlView != null) {
                    recordButton = controlView.findViewById(R.id.record_button);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        recordButton.setOnClickListener(new RecordClickListener());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            preferences = PreferenceManager.getDefaultSharedPreferences(PutarActivity.this);
                            // Preferences are strings: "Auto" uses the display size, anything else
                            // must be "WIDTHxHEIGHT", for example "1280x720" gives 1280 by 720.
                            // The frame rate defaults to 30 and the bit rate to 5120000 bits per
                            // second.
                            resolutionSetting = preferences.getString("resolusi", "Auto");
                            frameRateSetting = preferences.getString("frameRate", "30");
                            bitRateSetting = preferences.getString("bitRate", "5120000");
                            if (resolutionSetting.equals("Auto")) {
                                Display display = getWindowManager().getDefaultDisplay();
                                Point size = new Point();
                                display.getSize(size);
                                videoWidth = size.x;
                                videoHeight = size.y;
                            } else {
                                String[] resDim = resolutionSetting.split("x");
                                videoWidth = Integer.parseInt(resDim[0]);
                                videoHeight = Integer.parseInt(resDim[1]);
                            }
                            frameRate = Integer.parseInt(frameRateSetting);
                            videoBitRate = Integer.parseInt(bitRateSetting);
                            DisplayMetrics metrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            screenDensity = metrics.densityDpi;
                            // The recorder and projection manager are created only here, so
                            // recording needs this setup to have run first.
                            mediaRecorder = new MediaRecorder();
                            projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);

                        }
                    } else {
                        // Below Lollipop there is no screen capture, so the button only shows a
                        // short notice.
                        recordButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showMessage("Device not support screen recording...!", 0);
                            }
                        });
                    }
                }
            }
        });
    }
}
