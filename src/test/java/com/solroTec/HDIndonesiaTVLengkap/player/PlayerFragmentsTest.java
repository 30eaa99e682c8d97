/*
 * Drives the player fragments that one channel's link string selects, inside a bare activity, and
 * follows screen recording through PlayerFragmentsActivity's public methods. setUp gives
 * ShadowMediaPlayer one playable and one failing data source, keeps every MediaPlayer the code
 * creates in player, and logs each local broadcast's extra in shown. select repeats
 * selectChannel's steps, and show commits the fragment and lets delayed start-up work run. The
 * static currentStreamUrl is always set before the commit, as the fragments are built without
 * arguments. Tests then call the WebView, buffering, error and touch callbacks by hand and check
 * visibility, texts and the broadcast order.
 */
package com.solroTec.HDIndonesiaTVLengkap.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.projection.MediaProjectionManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solroTec.HDIndonesiaTVLengkap.AppRunner;
import com.solroTec.HDIndonesiaTVLengkap.R;
import com.solroTec.HDIndonesiaTVLengkap.model.Program;
import com.solroTec.HDIndonesiaTVLengkap.player.fragment_player.Player_ExoFragment;
import com.solroTec.HDIndonesiaTVLengkap.util.PlayerUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs 12 and 16 behind the package check. PlayerFragmentsActivity sets its layout only when the
 * check passes, so its player fragments are shown here in a plain host the way selectChannel shows
 * them, and the recording is followed from its public methods.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerFragmentsTest {

    /**
     * Has no layout of its own: show replaces android.R.id.content, the window's content frame, so
     * no package check or player layout stands in the way.
     */
    public static class Host extends AppCompatActivity {
    }

    private static final String LINKS = "whttp://tv.test/page###https://www.youtube.com/watch?v=abc123"
            + "###http://tv.test/live.m3u8###http://tv.test/dead.m3u8";
    /**
     * Extras of every FOO local broadcast in arrival order, such as "Show" and "ShowOnly"; a
     * broadcast without the extra adds null.
     */
    private final List<String> shown = new ArrayList<>();
    /**
     * Newest MediaPlayer created anywhere in the test, so assertNotSame can tell whether a
     * fragment built a new player.
     */
    private MediaPlayer player;
    private Host host;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
        // MediaInfo(60000, 50) gives a 60000 ms duration and a 50 ms preparation delay, so a
        // player reaches STARTED only after the clock moves past 50 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://tv.test/live.m3u8"),
                new ShadowMediaPlayer.MediaInfo(60000, 50));
        // setDataSource on this URL throws IOException, which is what makes link 3 show its
        // offline text.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://tv.test/dead.m3u8"), new IOException("offline"));
        host = Robolectric.buildActivity(Host.class).setup().get();
        // Only LocalBroadcastManager broadcasts are counted; ordinary system broadcasts never
        // reach shown.
        LocalBroadcastManager.getInstance(host).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                shown.add(intent.getStringExtra("com.solroTec.HDIndonesiaTVLengkap.extra.PARAM_A"));
            }
        }, new IntentFilter("com.solroTec.HDIndonesiaTVLengkap.broadcast_action.FOO"));
    }

    /** selectChannel's part for link i: the stream URL, then the fragment PlayerUtils picks. */
    private View select(int i) {
        Program channel = new Program();
        channel.setLinks(LINKS);
        // The type comes from link i alone; past the last link it is -1, as the end of the first
        // test checks.
        int type = PlayerUtils.getPlayerType(channel.getLinks(), i);
        // Must be set before show, since the fragment reads the stream from this static field
        // rather than from arguments.
        PlayerFragmentsActivity.currentStreamUrl = PlayerUtils.getSourceValue(channel.getLinks(), i, type);
        return show(PlayerUtils.createPlayerFragment(type));
    }

    private View show(Fragment fragment) {
        // commitNow attaches synchronously so getView is not null; replace removes the previous
        // fragment, so each select leaves exactly one player on screen.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        // 600 ms covers the 50 ms preparation delay and other short delays posted during start-up.
        AppRunner.advance(600);
        return fragment.getView();
    }

    /** Robolectric's MediaPlayer reports no buffering, so the test hands the player's listener a value. */
    private void buffered(int percent) {
        // ShadowMediaPlayer never calls this listener, so the private framework field is read by
        // reflection and invoked directly.
        MediaPlayer.OnBufferingUpdateListener listener = ReflectionHelpers.getField(player, "mOnBufferingUpdateListener");
        listener.onBufferingUpdate(player, percent);
    }

    private static void touch(View view) {
        // Only ACTION_DOWN at (1, 1) is sent, with no matching ACTION_UP.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void eachLinkPlaysInThePlayerPlayerUtilsPicks() {
        WebView web = select(0).findViewById(R.id.webview);
        assertEquals("http://tv.test/page", shadowOf(web).getLastLoadedUrl());
        // Progress 40 keeps the WebView hidden and 100 shows it, so the page stays out of sight
        // until loading completes.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.GONE, web.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.VISIBLE, web.getVisibility());

        // The YouTube fragment's only visible text is the video id taken from the watch URL's v
        // parameter.
        assertEquals(Collections.singletonList("abc123"), AppRunner.texts(select(1)));

        View video = select(2);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(View.VISIBLE, video.findViewById(R.id.pause).getVisibility());
        buffered(0);
        // A buffering update of 0 shows the rel_custom overlay and 30 hides it again.
        assertEquals(View.VISIBLE, video.findViewById(R.id.rel_custom).getVisibility());
        buffered(30);
        assertEquals(View.GONE, video.findViewById(R.id.rel_custom).getVisibility());

        assertEquals(Collections.singletonList("TV offline or Link TV broken!"), AppRunner.texts(select(3)));

        // Index 4 is past the last link: no type, no source even when a type is forced, and no
        // fragment for -1.
        Program channel = new Program();
        channel.setLinks(LINKS);
        assertEquals(-1, PlayerUtils.getPlayerType(channel.getLinks(), 4));
        assertNull(PlayerUtils.getSourceValue(channel.getLinks(), 4, 3));
        assertNull(PlayerUtils.createPlayerFragment(-1));
    }

    @Test
    public void playersAskForTheControls() {
        WebView web = select(0).findViewById(R.id.webview);
        touch(web);
        AppRunner.advance(500);
        touch(web);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://tv.test/next");
        AppRunner.advance(500);
        assertEquals(Arrays.asList("Show", "Show"), shown);
        touch(web); // the page goes before its tap is handled

        ViewGroup frame = select(1).findViewById(R.id.youtube_fragment);
        frame.getChildAt(0).performClick();
        AppRunner.advance(50);
        assertEquals("ShowOnly", shown.get(2));

        // The video fragment adds two more "Show" entries between its start and the tap, as the
        // final list shows.
        View video = select(2);
        View controls = video.findViewById(R.id.controller);
        assertEquals(View.VISIBLE, controls.getVisibility());
        // The controller is visible at start and hidden once 3500 ms pass; a tap on video_view
        // brings it back within 50 ms.
        AppRunner.advance(3500);
        assertEquals(View.GONE, controls.getVisibility());
        touch(video.findViewById(R.id.video_view));
        AppRunner.advance(50);
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals(Arrays.asList("Show", "Show", "ShowOnly", "Show", "Show"), shown);
    }

    @Test
    public void exoFragmentPlaysAndATapAfterAFatalErrorRebuildsThePlayer() {
        // The fragment is built directly, without PlayerUtils, so the URL must already be in the
        // static field.
        PlayerFragmentsActivity.currentStreamUrl = "http://tv.test/live.m3u8";
        Player_ExoFragment fragment = new Player_ExoFragment();
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        View view = fragment.getView();
        // loading_bar is visible right after the commit, before the 50 ms preparation delay has
        // run.
        assertEquals(View.VISIBLE, view.findViewById(R.id.loading_bar).getVisibility());
        AppRunner.advance(100);
        assertEquals(View.GONE, view.findViewById(R.id.rel_custom).getVisibility());
        MediaPlayer first = player;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());

        // After a fatal error, the message appears within 3000 ms; tapping it builds a new
        // MediaPlayer, starts it and clears the text.
        shadowOf(first).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        AppRunner.advance(3000);
        assertEquals(Collections.singletonList("Link TV Error Or TV Offline...!!"), AppRunner.texts(view));
        view.findViewById(R.id.textInfo).performClick();
        AppRunner.advance(100);
        assertNotSame(first, player);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(Collections.emptyList(), AppRunner.texts(view));
        assertEquals(Arrays.asList("Show", "Show"), shown);
    }

    /**
     * loadSettings and the record button's requestPermissions are public and need no layout. Past
     * the consent request, onActivityResult needs a MediaProjection, which this host cannot give.
     */
    @Test
    public void recordingPreparesTheRecorderAndAsksForScreenCapture() {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front so requestPermissions goes straight on to
        // preparing the recorder.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("resolusi", "1280x720").putString("frameRate", "25").commit();
        // get() without setup leaves the activity uncreated, so no layout and no package check
        // run; only the public methods are driven.
        PlayerFragmentsActivity activity = Robolectric.buildActivity(PlayerFragmentsActivity.class).get();
        activity.loadSettings();
        activity.requestPermissions();
        // The recorder is private and is read by reflection; it is read again further down, since
        // the field may then hold a different recorder.
        ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(activity, "mediaRecorder"));
        assertEquals(ShadowMediaRecorder.STATE_PREPARED, recorder.getState());
        assertEquals(Arrays.asList(1280, 720, 25), Arrays.asList(recorder.getVideoWidth(), recorder.getVideoHeight(),
                recorder.getVideoFrameRate()));
        assertEquals("Start Recording..", ShadowToast.getTextOfLatestToast());
        Intent consent = ((MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE))
                .createScreenCaptureIntent();
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        // The intents are compared by component only, as the consent intent is built again here
        // instead of being captured.
        assertEquals(consent.getComponent(), ask.intent.getComponent());
        activity.onActivityResult(ask.requestCode, Activity.RESULT_CANCELED, null); // consent refused
        // A refused consent resets the recorder to its initial state.
        assertEquals(ShadowMediaRecorder.STATE_INITIAL, recorder.getState());

        // With "Auto", width and height come from the default display size instead of the
        // preference.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("resolusi", "Auto").commit();
        activity.loadSettings();
        activity.requestPermissions();
        recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(activity, "mediaRecorder"));
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        assertEquals(Arrays.asList(size.x, size.y), Arrays.asList(recorder.getVideoWidth(), recorder.getVideoHeight()));
    }
}
