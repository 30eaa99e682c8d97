/*
 * Exercises the schedule tab, the football schedule lists and the per-station programme list,
 * feeding them backend replies or hand-written JSON. Each test hosts its lists in one
 * FragmentActivity, which also records the activities that clicks start, and next() takes those
 * off in order. The football JSON goes through JadwalBolaActivity's private parser by reflection,
 * and sections() stacks the parsed groups in a c_2. The tall screen set on the class keeps every
 * row laid out, so rows can be fetched by position.
 */
package com.solroTec.HDIndonesiaTVLengkap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import a.a.a.a.c_2;

import com.solroTec.HDIndonesiaTVLengkap.activity.JadwalBolaActivity;
import com.solroTec.HDIndonesiaTVLengkap.activity.JadwalOnlyActivity;
import com.solroTec.HDIndonesiaTVLengkap.activity.Main2Activity;
import com.solroTec.HDIndonesiaTVLengkap.adapter.ChannelAdapter;
import com.solroTec.HDIndonesiaTVLengkap.adapter.OnlyScheduleAdapter;
import com.solroTec.HDIndonesiaTVLengkap.adapter.ScheduleAdapter;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.AdManager;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.ApiParser;
import com.solroTec.HDIndonesiaTVLengkap.fragments.JadwalTVFragment;
import com.solroTec.HDIndonesiaTVLengkap.model.ChannelList;
import com.solroTec.HDIndonesiaTVLengkap.model.Program;
import com.solroTec.HDIndonesiaTVLengkap.model.Schedule;
import com.solroTec.HDIndonesiaTVLengkap.player.PlayerFragmentsActivity;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Jobs 6, 7 and 11 behind the package check: schedule tab, football sections, programme list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ScheduleTest {

    private final FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, which would
     * throw here; the tall screen configured on the class prevents that for these lists.
     */
    private static View row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls check navigations
     * in the order they happened. If nothing was started, the intent is null and this throws.
     */
    private Intent next(Class<?> type) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @SuppressWarnings("unchecked")
    private ArrayList<ChannelList> groups(String json) throws Exception {
        // parseSchedules is private, so it is called by reflection on an activity that was built
        // but never created, and none of its lifecycle code runs.
        Method parse = JadwalBolaActivity.class.getDeclaredMethod("parseSchedules", String.class);
        parse.setAccessible(true);
        return (ArrayList<ChannelList>) parse.invoke(Robolectric.buildActivity(JadwalBolaActivity.class).get(), json);
    }

    private c_2 sections(List<ChannelList> groups) {
        c_2 adapter = new c_2();
        for (ChannelList group : groups) {
            // Each group becomes one ScheduleAdapter holding its title and items, added to the c_2
            // in group order.
            adapter.a(new ScheduleAdapter(host, group.getTitle(), group.getItems()));
        }
        return adapter;
    }

    @Test
    public void scheduleTabReloadsFromBackendAndOpensSchedules() throws Exception {
        BackendServer.ensureStarted();
        // With only "{}" cached under this key, the fragment is expected to open on the
        // empty-state text checked below.
        AppRunner.cached(host, "JadwalTVFragment", "{}");
        Main2Activity.adManager = new AdManager(host);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new JadwalTVFragment()).commitNow();
        TextView info = host.findViewById(R.id.textInfo);
        assertTrue(AppRunner.runUntil(() -> info.isShown(), 5000));
        assertEquals("TV Jadwal empty..\r\nClick to reload.", info.getText().toString());

        // Clicking the empty-state text reloads from the backend, and the grid must fill within 5
        // s.
        info.performClick();
        RecyclerView rv = host.findViewById(R.id.rv_tv);
        ChannelAdapter grid = (ChannelAdapter) rv.getAdapter();
        assertTrue(AppRunner.runUntil(() -> grid.getItemCount() > 0, 5000));
        AppRunner.advance(100);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getItemCount(); i++) {
            names.add(grid.getItem(i).getName());
        }
        // Two fixed entries lead, followed by the six stations.
        assertEquals(Arrays.asList("Jadwal Bola", "Jadwal Sedang Tayang", "TV Satu", "TV Dua", "TV Tiga",
                "Berita Satu", "Sport Satu", "Bola TV"), names);
        assertEquals(Arrays.asList("TV Dua"), AppRunner.texts(row(rv, 3)));

        // Row 0 opens the football schedule. Row 1, the on-air entry, opens the station schedule
        // screen with a seven-entry all-stations list, while an ordinary station in row 2 passes
        // no such list.
        row(rv, 0).performClick();
        next(JadwalBolaActivity.class);
        row(rv, 1).performClick();
        Intent onAir = next(JadwalOnlyActivity.class);
        assertEquals("Jadwal Sedang Tayang", ((Schedule) onAir.getSerializableExtra("DataTVStation")).getName());
        assertEquals(7, ((List<?>) onAir.getSerializableExtra("DataTVAllStation")).size());
        row(rv, 2).performClick();
        Intent one = next(JadwalOnlyActivity.class);
        assertEquals("TV Satu", ((Schedule) one.getSerializableExtra("DataTVStation")).getName());
        assertNull(one.getSerializableExtra("DataTVAllStation"));

        // A second reload runs while the grid is full. The test waits until
        // AppRunner.removalThreads holds eight entries and the grid again holds eight items, then
        // requires that no entry is false.
        List<Boolean> removals = AppRunner.removalThreads(grid);
        info.performClick();
        assertTrue(AppRunner.runUntil(() -> removals.size() == 8 && grid.getItemCount() == 8, 5000));
        assertFalse(removals.contains(false));
    }

    @Test
    public void parseScheduleTakesTheProgrammeBeforeTheFirstLaterStart() {
        new ApiParser(host);
        // The string starts with a comma so it can follow the time_server field added in the loop.
        // Station X lists starts at 05:00, an unparseable time, 09:00 and 13:00; station Y has "-"
        // as its schedule.
        String channels = ",myTVChannel:[{id:'7',nama_tv:'X',image:'i',keterangan:'k',link_tv:'u',kategory_tv:'1',"
                + "jadwal:'{list_acara:[{acara:\"A\",waktu:\"05:00\"},{acara:\"B\",waktu:\"??\"},"
                + "{acara:\"C\",waktu:\"09:00\"},{acara:\"D\",waktu:\"13:00\"}]}'},"
                + "{id:'8',nama_tv:'Y',image:'i',keterangan:'k',link_tv:'u',kategory_tv:'1',jadwal:'-'}]}";
        // server time -> on-air entry: before the first start, between starts (past an unparseable
        // time), after the last start, an unparseable server time
        String[][] cases = {{"04:00", null}, {"10:00", "C => X"}, {"14:00", null}, {"ab:cd", null}};
        for (String[] c : cases) {
            ArrayList<Schedule> list = ApiParser.parseSchedule("{time_server:'" + c[0] + "'" + channels);
            assertEquals(3, list.size());
            assertEquals("Jadwal Bola", list.get(0).getName());
            assertEquals("Jadwal Sedang Tayang", list.get(1).getName());
            Schedule x = list.get(2);
            assertEquals("A", x.getItems().get(0).getName());
            assertEquals("05:00 WIB", x.getItems().get(0).getTime());
            // At 10:00 the first later start is D at 13:00, so C, the programme before it, is on
            // air and shows as "C => X" with X's code 7. At 04:00 nothing has started, at 14:00 no
            // later start exists, and "ab:cd" cannot be compared, so each of these leaves the
            // on-air entry empty.
            if (c[1] == null) {
                assertTrue(list.get(1).getItems().isEmpty());
            } else {
                assertEquals(c[1], list.get(1).getItems().get(0).getName());
                assertEquals("7", list.get(1).getItems().get(0).getStationCode());
                assertEquals(2, x.getIndex());
            }
        }
        // With no stations even the two fixed entries are left out, and a "-" programme list
        // parses to nothing.
        assertTrue(ApiParser.parseSchedule("{myTVChannel:[]}").isEmpty());
        assertTrue(ApiParser.parseProgramList("-").isEmpty());
    }

    @Test
    public void footballSectionsPlayTheStationFoundByName() throws Exception {
        // The play button looks stations up by name in the list cached under "DataBaseListTV", so
        // the backend's station list is cached first.
        AppRunner.cached(host, "DataBaseListTV", AppRunner.backend(host, "data_tv=yes&"));
        RecyclerView rv = AppRunner.list(host, sections(groups(AppRunner.backend(host, "get_data_bola=yes&"))));
        // Ten rows in all, section titles included: row 0 titles the first section and row 4 the
        // second.
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Liga Inggris"), AppRunner.texts(row(rv, 0)));
        // The backend's matches are expected to carry today's date in Jakarta time, shown as
        // dd-MM-yyyy.
        String today = LocalDate.now(ZoneId.of("Asia/Jakarta")).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        assertEquals(Arrays.asList(today, "19:30 WIB", "Arsenal vs Chelsea\r\nPremier League", "TV: Sport Satu"),
                AppRunner.texts(row(rv, 1)));
        assertEquals(Arrays.asList("Liga Indonesia"), AppRunner.texts(row(rv, 4)));

        row(rv, 1).findViewById(R.id.tv_play).performClick();
        assertEquals("Sport Satu", ((Program) next(PlayerFragmentsActivity.class).getSerializableExtra("Teve Data")).getName());
    }

    @Test
    public void footballGroupsSectionsAndStationLookup() throws Exception {
        // Group B's schedule is not JSON, yet the group is kept with no items. A's first match
        // names its station with odd spacing and case, and its second names a station that doesn't
        // exist.
        ArrayList<ChannelList> groups = groups("{myTVChannel:[{nama_jadwal:'A',jadwal:'{list_acara:["
                + "{waktu:\"01-02-2024 19:30\",fc:\"X\",liga:\"L\",stasion:\" tv satu \"},"
                + "{waktu:\"01-02-2024 21:00\",fc:\"Z\",liga:\"L\",stasion:\"Nope\"}]}'},"
                + "{nama_jadwal:'B',jadwal:'oops'},"
                + "{nama_jadwal:'C',jadwal:'{list_acara:[{waktu:\"02-02-2024 20:00\",fc:\"Q\",liga:\"M\",stasion:\"S\"}]}'}]}");
        assertEquals(3, groups.size());
        assertEquals("B", groups.get(1).getTitle());
        assertTrue(groups.get(1).getItems().isEmpty());

        RecyclerView rv = AppRunner.list(host, sections(groups));
        // One view type per position: A's title and two matches, B alone, then C's title and
        // match. No two sections share a view type.
        int[] types = {0, 1, 1, 2, 4, 5};
        assertEquals(types.length, rv.getAdapter().getItemCount());
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], rv.getAdapter().getItemViewType(i));
        }
        assertEquals(Arrays.asList("B"), AppRunner.texts(row(rv, 3)));
        assertEquals(Arrays.asList("C"), AppRunner.texts(row(rv, 4)));
        assertEquals(Arrays.asList("02-02-2024", "20:00 WIB", "Q\r\nM", "TV: S"), AppRunner.texts(row(rv, 5)));

        String tvs = "{myTVChannel:[{id:'1',nama_tv:'TV Satu',image:'i',keterangan:'k',jadwal:'-',link_tv:'a###b',"
                + "kategory_tv:'1'},{nama_tv:'Bad'}]}";
        // findChannel trims and ignores case when matching names and splits link_tv on "###". An
        // entry lacking the other fields is not returned even when its name matches, and JSON
        // without the list gives null.
        Program found = ScheduleAdapter.findChannel(tvs, " tv SATU ");
        assertEquals("1", found.getCode());
        assertEquals(Arrays.asList("a", "b"), found.getLinks());
        assertNull(ScheduleAdapter.findChannel(tvs, "Bad"));
        assertNull(ScheduleAdapter.findChannel(tvs, "Nope"));
        assertNull(ScheduleAdapter.findChannel("{}", "TV Satu"));

        // With no station list cached the click neither starts anything nor shows a toast. Once a
        // list is cached, an unknown name shows "TV not found!" and a known one opens the player.
        row(rv, 2).findViewById(R.id.tv_play).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
        AppRunner.cached(host, "DataBaseListTV", tvs);
        row(rv, 2).findViewById(R.id.tv_play).performClick();
        assertEquals("TV not found!", ShadowToast.getTextOfLatestToast());
        row(rv, 1).findViewById(R.id.tv_play).performClick();
        assertEquals("TV Satu", ((Program) next(PlayerFragmentsActivity.class).getSerializableExtra("Teve Data")).getName());
    }

    @Test
    public void programListShowsTheStationsProgrammes() throws Exception {
        new ApiParser(host);
        // Takes the first station of the backend's list and shows its programmes.
        Program tv = ApiParser.parseChannels(AppRunner.backend(host, "data_tv=yes&"), null).get(0);
        OnlyScheduleAdapter adapter = new OnlyScheduleAdapter(host);
        adapter.addAll(ApiParser.parseProgramList(tv.getSchedule()));
        RecyclerView rv = AppRunner.list(host, adapter);
        assertEquals(12, adapter.getItemCount());
        assertEquals(Arrays.asList("00:00 WIB", "Film Malam"), AppRunner.texts(row(rv, 0)));
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.tv_play).getVisibility());
    }
}
