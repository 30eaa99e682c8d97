/*
 * Plays a station's "###"-separated links in PutarActivity, moving on to the next playable link
 * whenever the player reports an error and starting over on a tap after the last one. setUp makes
 * links A and B playable with a 50 ms preparation delay, keeps the newest MediaPlayer in player,
 * and launches the activity with the station in the "DataTVStation" extra. Titles number a link by
 * its position in the whole string, blank entries included. The last test covers the record
 * button's permission request and the screen-capture consent that follows it.
 */
package com.solroTec.HDIndonesiaTVLengkap.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.projection.MediaProjectionManager;
import android.view.View;
import android.widget.TextView;

import com.solroTec.HDIndonesiaTVLengkap.AppRunner;
import com.solroTec.HDIndonesiaTVLengkap.R;
import com.solroTec.HDIndonesiaTVLengkap.model.Program;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Job 15: the playlist player, which does not call the package check. */
@RunWith(RobolectricTestRunner.class)
public class PutarActivityTest {

    private static final String A = "http://tv.test/a.m3u8";
    private static final String B = "http://tv.test/b.m3u8";
    private MediaPlayer player;
    private ActivityController<PutarActivity> controller;
    private PutarActivity activity;

    @Before
    public void setUp() {
        // Keeps only the newest player, so after a reload or a resume the field already points at
        // the replacement.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
        for (String link : new String[] {A, B}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(60000, 50));
        }
        Program station = new Program();
        station.setName("Kanal");
        // The middle entry is a single space, so the list has three entries of which the second
        // cannot be played.
        station.setLinks(A + "### ###" + B);
        controller = Robolectric.buildActivity(PutarActivity.class, new Intent().putExtra("DataTVStation", station)).setup();
        activity = controller.get();
        // 200 ms is well past the 50 ms preparation delay, so link 1 is already started when a
        // test begins.
        AppRunner.advance(200);
    }

    /**
     * A link counts as playing only when the title, the player's data source and its STARTED state
     * all agree.
     */
    private void assertPlaying(String title, String link) {
        assertEquals(title, ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(DataSource.toDataSource(link), shadowOf(player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
    }

    @Test
    public void playsTheLinksInTurnAndATapAfterTheLastStartsOver() {
        assertPlaying("Kanal 1", A);
        // An error on link 1 skips the blank link 2 and plays link 3, whose title keeps its
        // position number, "Kanal 3".
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        AppRunner.advance(200);
        assertPlaying("Kanal 3", B);

        // An error on the last link has no next link: within 3000 ms textInfo shows the two-line
        // message, and a click on it goes back to link 1 and hides it.
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        AppRunner.advance(3000);
        TextView info = activity.findViewById(R.id.textInfo);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals("Link TV Error Or TV Offline...!!\r\nKlik to Reload..", info.getText().toString());
        info.performClick();
        AppRunner.advance(200);
        assertPlaying("Kanal 1", A);
        assertEquals(View.GONE, info.getVisibility());
    }

    @Test
    public void comingBackToTheScreenPlaysTheLinkAgain() {
        assertPlaying("Kanal 1", A);
        MediaPlayer first = player;
        // A full trip to the background and back creates a new MediaPlayer for the same link and
        // title.
        controller.pause().stop().restart().resume();
        AppRunner.advance(200);
        assertNotSame(first, player);
        assertPlaying("Kanal 1", A);
    }

    /** A first refusal must not leave the button believing it records; the next grant asks for capture. */
    @Test
    public void recordButtonAsksForPermissionsThenForScreenCapture() {
        View record = activity.findViewById(R.id.record_button);
        int denied = PackageManager.PERMISSION_DENIED;
        // The first round refuses and the second grants; on a grant the shadow application grants
        // the permissions before the result arrives, so a later permission check agrees with the
        // answer.
        for (int answer : new int[] {denied, PackageManager.PERMISSION_GRANTED}) {
            record.performClick();
            ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
            if (answer != denied) {
                shadowOf(activity.getApplication()).grantPermissions(ask.requestedPermissions);
            }
            // The same answer is given for the first two requested permissions.
            activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {answer, answer});
        }
        assertEquals("Start Recording..", ShadowToast.getTextOfLatestToast());
        Intent consent = ((MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE))
                .createScreenCaptureIntent();
        List<ComponentName> started = new ArrayList<>();
        int askCode = 0;
        // Drains every activity started for a result and keeps the last request code, since the
        // consent screen may not be the only one started.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            started.add(next.intent.getComponent());
            askCode = next.requestCode;
        }
        assertTrue(started.contains(consent.getComponent()));

        // After the refusal the button asks for capture again at once, without another permission
        // prompt.
        activity.onActivityResult(askCode, Activity.RESULT_CANCELED, null); // consent refused
        record.performClick();
        assertEquals(consent.getComponent(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent());
    }
}
