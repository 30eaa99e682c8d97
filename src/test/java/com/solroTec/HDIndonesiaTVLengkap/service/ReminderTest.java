/*
 * Covers station schedule rows, TimerService's per-second countdown and notices, and the timer
 * tab, all against one real TimerService reached through its LocalBinder the way clients reach it.
 * bind hands that binder to the shadow application, so adapters and the fragment that call
 * bindService get the same service. tick runs one TickTask by hand and drains the main looper, so
 * notices and broadcasts have arrived before anything is asserted. Tests that schedule through the
 * service start BackendServer first, because scheduling waits on the server's time. Reminders are
 * Video objects whose remaining seconds the service counts down.
 */
package com.solroTec.HDIndonesiaTVLengkap.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solroTec.HDIndonesiaTVLengkap.AppRunner;
import com.solroTec.HDIndonesiaTVLengkap.R;
import com.solroTec.HDIndonesiaTVLengkap.adapter.ReminderScheduleAdapter;
import com.solroTec.HDIndonesiaTVLengkap.adapter.TimerAdapter;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.ApiParser;
import com.solroTec.HDIndonesiaTVLengkap.fragments.TimerFragment;
import com.solroTec.HDIndonesiaTVLengkap.model.Program;
import com.solroTec.HDIndonesiaTVLengkap.model.Schedule;
import com.solroTec.HDIndonesiaTVLengkap.model.Video;
import com.solroTec.HDIndonesiaTVLengkap.player.PlayerFragmentsActivity;

import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Jobs 8-10 behind the package check: station schedule rows, the reminder service, the timer tab. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * JUnit builds a new instance for each test, so every test gets a fresh host and service.
     */
    private final ActivityController<FragmentActivity> hostController = Robolectric.buildActivity(FragmentActivity.class).setup();
    private final FragmentActivity host = hostController.get();
    /**
     * Only created, not started; stopTimer destroys it so a running countdown does not carry over
     * into the next test.
     */
    private final ServiceController<TimerService> serviceController = Robolectric.buildService(TimerService.class).create();
    /**
     * Each received list is copied, so what was recorded keeps that moment's values even if the
     * service reuses the list.
     */
    private final List<List<Video>> broadcasts = new ArrayList<>();

    @After
    public void stopTimer() {
        serviceController.destroy();
    }

    /** The service as its clients get it: through the binder that bindService hands over. */
    private TimerService bind() {
        IBinder binder = serviceController.get().onBind(new Intent());
        shadowOf(host.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(host, TimerService.class), binder);
        return ((TimerService.LocalBinder) binder).getService();
    }

    private static void tick(TimerService service) {
        // TickTask is an inner class, so it is created on the service instance and run once on the
        // test thread.
        service.new TickTask().run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The time text "T" + id is what a notice shows as its content text, so notices can be matched
     * to reminders.
     */
    private static Video reminder(long id, long seconds) {
        Video video = new Video();
        video.setId(id);
        video.setTime("T" + id);
        video.setRemainingSeconds(seconds);
        return video;
    }

    private String notice() {
        NotificationManager manager = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // Cancels everything after reading, so each call sees only notices posted since the one
        // before; null when none were posted.
        manager.cancelAll();
        return all.isEmpty() ? null : shadowOf(all.get(0)).getContentTitle() + "|" + shadowOf(all.get(0)).getContentText();
    }

    private static View button(RecyclerView rv, int position, int id) {
        // Null for a row not laid out, so positions beyond the visible rows would throw here.
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static int wibSeconds() {
        // Jakarta time of day floored to the minute; 07:30:42 gives 27000.
        return LocalTime.now(ZoneId.of("Asia/Jakarta")).withSecond(0).toSecondOfDay();
    }

    @Test
    public void stationScheduleRowsPlayOrSetReminders() throws Exception {
        BackendServer.ensureStarted();
        Schedule station = new Schedule();
        station.setName("TV X");
        station.setCode("7");
        station.setLinks("u1###u2");
        station.setIndex(1);
        // The parser takes lenient JSON with unquoted keys and single quotes; rows 0 to 2 are
        // 05:00, 09:00 and 23:59.
        station.setItems(ApiParser.parseProgramList("{list_acara:[{acara:'A',waktu:'05:00'},{acara:'B',waktu:'09:00'},"
                + "{acara:'C',waktu:'23:59'}]}"));
        ReminderScheduleAdapter adapter = new ReminderScheduleAdapter(host);
        adapter.setStation(station);
        adapter.setTimerService(bind());
        adapter.addAll(station.getItems());
        RecyclerView rv = AppRunner.list(host, adapter);

        // Row 0 hides its play button, row 1 starts a player with the station in "Teve Data", and
        // row 2 offers a reminder instead.
        assertEquals(View.GONE, button(rv, 0, R.id.tv_play).getVisibility());
        button(rv, 1, R.id.tv_play).performClick();
        Program played = (Program) shadowOf(host).getNextStartedActivity().getSerializableExtra("Teve Data");
        assertEquals("TV X", played.getName());
        // The station's "u1###u2" reaches the player split into a list.
        assertEquals(Arrays.asList("u1", "u2"), played.getLinks());

        button(rv, 2, R.id.tv_play).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tambahkan ke pemberitahuan jika acara akan berlangsung?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        List<Video> programs = serviceController.get().getPrograms();
        // Scheduling waits on the server, so the test polls for up to 5000 ms; the reminder is
        // named "C - TV X" and timed "23:59 WIB".
        assertTrue(AppRunner.runUntil(() -> programs.size() == 1, 5000));
        assertEquals("C - TV X", programs.get(0).getName());
        assertEquals("23:59 WIB", programs.get(0).getTime());

        // From the on-air list every row plays the station found by the row's code.
        station.getItems().get(0).setStationCode("7");
        adapter.setStations(Collections.singletonList(station));
        adapter.notifyDataSetChanged();
        AppRunner.advance(100);
        button(rv, 0, R.id.tv_play).performClick();
        assertEquals("TV X", ((Program) shadowOf(host).getNextStartedActivity().getSerializableExtra("Teve Data")).getName());
    }

    @Test
    public void serviceCountsDownFromServerTimeDropsAndStartsAgain() throws Exception {
        BackendServer.ensureStarted();
        TimerService service = bind();
        host.registerReceiver(new BroadcastReceiver() {
            @SuppressWarnings("unchecked")
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(new ArrayList<>((List<Video>) intent.getSerializableExtra("onTimerAcara")));
            }
        }, new IntentFilter(TimerService.receiverAction));
        // Read before scheduling so the server's minute can be matched against either this minute
        // or the one after it.
        int before = wibSeconds();
        service.scheduleProgram(reminder(1, 86400));
        List<Video> programs = service.getPrograms();
        assertTrue(AppRunner.runUntil(() -> programs.size() == 1, 5000));
        long remaining = programs.get(0).getRemainingSeconds();
        // the server's hh:mm, give or take a tick already counted
        long server = (86400 - remaining + 2) / 60 * 60;
        assertTrue(server + " s", server == before || server == wibSeconds());

        assertTrue(AppRunner.runUntil(() -> !broadcasts.isEmpty(), 3000));
        // The broadcast copy was taken after at least one more tick, so its count is below the one
        // read earlier.
        assertTrue(broadcasts.get(0).get(0).getRemainingSeconds() < remaining);
        programs.get(0).setRemainingSeconds(5);
        // With 5 seconds left, within 6000 ms the reminder posts its start notice, leaves the list
        // and the service stops itself.
        assertTrue(AppRunner.runUntil(() -> programs.isEmpty() && shadowOf(service).isStoppedBySelf(), 6000));
        assertEquals("Sedang tayang sekarang..|T1", notice());

        // A reminder added after the service stopped its countdown is counted down again.
        service.scheduleProgram(reminder(2, 86400));
        assertTrue(AppRunner.runUntil(() -> programs.size() == 1, 5000));
        long start = programs.get(0).getRemainingSeconds();
        assertTrue(AppRunner.runUntil(() -> programs.get(0).getRemainingSeconds() < start, 3000));
    }

    @Test
    public void tickNoticesOnceAtFiveMinutesThenAtStartAndDrops() {
        TimerService service = serviceController.get();
        Video video = reminder(1, 301);
        service.getPrograms().add(video);
        // 301 drops to 300, which posts the five-minute notice once; the tick to 299 posts
        // nothing.
        tick(service);
        assertEquals(300, video.getRemainingSeconds());
        assertEquals("Lima menit lagi..|T1", notice());
        tick(service);
        assertEquals(299, video.getRemainingSeconds());
        assertEquals(null, notice());

        // From 6 the first tick posts nothing and the second posts the start notice and sets
        // status 2.
        video.setRemainingSeconds(6);
        tick(service);
        assertEquals(null, notice());
        tick(service);
        assertEquals("Sedang tayang sekarang..|T1", notice());
        assertEquals(2, video.getStatus());
        assertFalse(shadowOf(service).isStoppedBySelf());
        // The tick after that drops the reminder, and only the next tick, on an empty list, stops
        // the service.
        tick(service);
        assertTrue(service.getPrograms().isEmpty());
        assertEquals(null, notice());
        tick(service);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void timeTextsToSecondsAndBack() {
        TimerService service = serviceController.get();
        ReminderScheduleAdapter adapter = new ReminderScheduleAdapter(host);
        for (String text : new String[] {"07:30 WIB", "07 : 30", "0730", "07:30:15", "aa:30"}) {
            // "07:30 WIB" and "07 : 30" give 27000; "0730", "07:30:15" and "aa:30" give 0, and the
            // service and adapter must agree on each.
            int expected = text.length() == 4 || text.contains("15") || text.contains("a") ? 0 : 27000;
            assertEquals(text, expected, service.parseTimeToSeconds(text));
            assertEquals(text, expected, adapter.parseTimeToSeconds(text));
        }
        TimerAdapter timers = new TimerAdapter(host);
        assertEquals("01:02:05", timers.formatDuration(3725));
        // Hours do not wrap at 24: 90000 seconds is 25:00:00, and 3725 is 1 h 2 min 5 s.
        assertEquals("25:00:00", timers.formatDuration(90000));
        assertEquals("00:00:00", timers.formatDuration(0));
    }

    @Test
    public void timerTabListsRemindersFollowsBroadcastsAndStops() throws Exception {
        TimerService service = bind();
        TimerFragment fragment = new TimerFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        AppRunner.advance(100);
        // With no reminders the tab shows a toast and an empty list.
        assertEquals("Pengingat Acara Kosong.", ShadowToast.getTextOfLatestToast());
        RecyclerView rv = host.findViewById(R.id.rv_jadwal);
        assertEquals(0, rv.getAdapter().getItemCount());

        Video video = reminder(1, 3725);
        video.setName("Berita - TV X");
        service.getPrograms().add(video);
        // Pausing and resuming makes the tab read the service's list again, picking up the
        // reminder added directly.
        hostController.pause().resume();
        AppRunner.advance(100);
        assertEquals(Arrays.asList("T1", "01:02:05", "Berita - TV X", "Stop"),
                AppRunner.texts(rv.findViewHolderForAdapterPosition(0).itemView));

        // One tick takes 3725 to 3724, which the row shows as 01:02:04.
        tick(service);
        AppRunner.advance(100);
        assertEquals("01:02:04", AppRunner.texts(rv.findViewHolderForAdapterPosition(0).itemView).get(1));
        button(rv, 0, R.id.btnStop).performClick();
        // Stop removes the reminder from both the service and the list.
        assertTrue(service.getPrograms().isEmpty());
        assertEquals(0, rv.getAdapter().getItemCount());
        hostController.pause();
    }

    @Test
    public void syncRemindersUpdatesMatchesAndDropsStartedOnes() {
        TimerService service = serviceController.get();
        TimerAdapter adapter = new TimerAdapter(host);
        adapter.setTimerService(service);
        service.getPrograms().add(reminder(2, 50));
        adapter.addAll(Arrays.asList(reminder(1, 100), reminder(2, 50)));
        Video update = reminder(1, 90);
        Video started = reminder(2, 3);
        started.setStatus(2);
        // Id 1 takes the new count, id 2 with status 2 leaves both adapter and service, and id 3,
        // unknown to the adapter, is not added.
        adapter.syncReminders(Arrays.asList(update, started, reminder(3, 10)));
        assertEquals(1, adapter.getItemCount());
        assertEquals(90, adapter.getItem(0).getRemainingSeconds());
        assertTrue(service.getPrograms().isEmpty());
    }
}
