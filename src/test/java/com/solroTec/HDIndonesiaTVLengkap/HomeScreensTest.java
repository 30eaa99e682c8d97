/*
 * Drives the home-side screens under Robolectric against the local BackendServer. Fragments go
 * into a bare Host activity, and channel adapters into RecyclerViews. Taps, pulls to refresh and
 * AppRunner waits then check the lists, stored favourites, toasts and started intents.
 * Main2Activity, TeveActivity and the splash are not launched, so each test does their setup
 * itself: caching the settings reply, setting Main2Activity.adManager, or filling an adapter from
 * the cached channel list. tearDown clears the static adManager afterwards.
 */
package com.solroTec.HDIndonesiaTVLengkap;

import static com.solroTec.HDIndonesiaTVLengkap.AppRunner.runUntil;
import static com.solroTec.HDIndonesiaTVLengkap.AppRunner.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solroTec.HDIndonesiaTVLengkap.activity.JadwalActivity;
import com.solroTec.HDIndonesiaTVLengkap.activity.Main2Activity;
import com.solroTec.HDIndonesiaTVLengkap.activity.TeveActivity;
import com.solroTec.HDIndonesiaTVLengkap.adapter.ChannelAdapter;
import com.solroTec.HDIndonesiaTVLengkap.adapter.TvStationAdapter;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.AdManager;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.ApiParser;
import com.solroTec.HDIndonesiaTVLengkap.fragments.AboutUsFragment;
import com.solroTec.HDIndonesiaTVLengkap.fragments.FavTVFragment;
import com.solroTec.HDIndonesiaTVLengkap.fragments.ListTVFragment;
import com.solroTec.HDIndonesiaTVLengkap.model.Details;
import com.solroTec.HDIndonesiaTVLengkap.model.Program;
import com.solroTec.HDIndonesiaTVLengkap.model.Schedule;
import com.solroTec.HDIndonesiaTVLengkap.player.PlayerFragmentsActivity;
import com.solroTec.HDIndonesiaTVLengkap.storage.FavoriteStore;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Jobs 3, 4, 5 and 13 behind the package check: the home-side fragments and the channel grid in a
 * plain host activity, the backend stand-in serving. Main2Activity, TeveActivity and the splash stop
 * at the check, so the host does their part (the settings cache, the AdManager, the grid's data).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    /**
     * Provides only a frame with R.id.frame_content, the container fragments are placed into, so
     * findViewById finds only the shown fragment's views.
     */
    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(R.id.frame_content);
            setContentView(frame);
        }
    }

    private Host host;

    @Before
    public void setUp() {
        // The server starts before the host, so a fragment's first fetch already finds it.
        BackendServer.ensureStarted();
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    @After
    public void tearDown() {
        // adManager is static and would otherwise outlive the test, carrying a manager bound to
        // this host into the next one.
        Main2Activity.adManager = null;
    }


    private <T extends View> T show(Fragment fragment, int id) {
        // commitNow runs the transaction at once, so the fragment's views exist for findViewById.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, fragment).commitNow();
        return host.findViewById(id);
    }

    /** A finger pulling the list down. Robolectric draws nothing, so the spinner's animation is ended as drawing would. */
    private static void pull(ViewGroup refresh) throws Exception {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 10, moves through 40 and 300 to 600, and lifts at 600. That
        // 590 px drag is well past SwipeRefreshLayout's trigger distance, so the release starts a
        // refresh.
        float[] ys = {10, 40, 300, 600, 600};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share one down time and are spaced 20 ms apart, so the layout reads them
            // as one gesture.
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, 100, ys[i], 0));
        }
        // onAnimationEnd is a protected View method, so it is reached by reflection.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(refresh.getChildAt(refresh.getChildCount() - 1)); // the spinner, brought to front by the pull
    }

    private Intent tap(View view) {
        // performClick runs the listener at once. The intent it started is then taken from the
        // host's queue, so each tap consumes only its own start.
        view.performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void categoriesComeFromTheSettingsAndOpenTheirChannels() throws Exception {
        Main2Activity.adManager = new AdManager(host); // Main2Activity's part, done behind the check
        RecyclerView list = show(new ListTVFragment(), R.id.rv_kategori);
        TextView info = host.findViewById(R.id.textInfo);
        // With no settings cached yet, the category list fails and shows the failure text. The
        // channel list was still fetched and cached.
        assertTrue(runUntil(() -> info.isShown() && info.getText().toString().startsWith("Failed get data."), 10000));
        assertTrue(AppRunner.cached(host, "DataBaseListTV", null).contains("\"nama_tv\":\"TV Satu\""));

        // Once the settings reply is cached, tapping the info text retries the load.
        AppRunner.cached(host, "DataBaseSettingApp", AppRunner.backend(host, "")); // the splash's part
        info.performClick();
        // Three categories appear, each row showing its name and then its description.
        assertTrue(runUntil(() -> list.getChildCount() == 3, 10000));
        assertEquals(Arrays.asList("TV Nasional", "Stasiun TV nasional", "TV Berita", "Berita dan informasi",
                "TV Olahraga", "Olahraga dan sepak bola"), texts(list));
        ImageView poster = list.getChildAt(0).findViewById(R.id.poster);
        assertTrue(runUntil(() -> poster.getDrawable() != null, 10000));

        // Stale cache data proves the pull refetches. The wait ends only when the cache holds TV
        // Satu again, the spinner has stopped and the three rows are back.
        AppRunner.cached(host, "DataBaseListTV", "stale");
        SwipeRefreshLayout refresh = host.findViewById(R.id.refresh);
        pull(refresh);
        assertTrue(runUntil(() -> AppRunner.cached(host, "DataBaseListTV", null).contains("TV Satu") && !refresh.isRefreshing()
                && list.getChildCount() == 3, 10000));

        // The second row opens TeveActivity with its category as the DataKategory extra.
        Intent next = tap(list.getChildAt(1));
        assertEquals(TeveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("TV Berita", ((Details) next.getSerializableExtra("DataKategory")).getName());
    }

    @Test
    public void channelGridStarsFavouritesAndOpensScheduleOrPlayer() throws Exception {
        RecyclerView grid = new RecyclerView(host);
        ((FrameLayout) host.findViewById(R.id.frame_content)).addView(grid);
        TvStationAdapter adapter = new TvStationAdapter(host);
        // With three columns, the four channels of category 1 fill one full row and one more cell.
        grid.setLayoutManager(new GridLayoutManager(host, 3));
        grid.setAdapter(adapter);
        // TeveActivity's part: the category's channels from the cached list
        adapter.addAll(new ApiParser(host).parseChannels(AppRunner.cached(host, "DataBaseListTV", AppRunner.backend(host, "data_tv=yes&")), "1"));
        assertTrue(runUntil(() -> grid.getChildCount() == 4, 5000));
        assertEquals(Arrays.asList("TV Satu", "TV Dua", "TV Tiga", "TV Empat"), texts(grid));
        ImageView logo = grid.getChildAt(0).findViewById(R.id.tv_photo);
        assertTrue(runUntil(() -> logo.getDrawable() != null, 10000));

        FavoriteStore favorites = new FavoriteStore(host);
        View star = grid.getChildAt(0).findViewById(R.id.tv_like);
        // Each tap on the star flips the stored favourite and shows the matching toast. One open
        // store serves both lookups.
        star.performClick();
        assertEquals("TV Added to Favorit!", ShadowToast.getTextOfLatestToast());
        favorites.open();
        assertNotEquals(-1, favorites.findIdByTvId("1"));
        star.performClick();
        assertEquals("TV Favorit Removed!", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, favorites.findIdByTvId("1"));
        favorites.close();

        // The first channel opens JadwalActivity and the fourth opens the player. Both carry the
        // Program as an extra, under different keys.
        Intent schedule = tap(grid.getChildAt(0));
        assertEquals(JadwalActivity.class.getName(), schedule.getComponent().getClassName());
        assertEquals("TV Satu", ((Program) schedule.getSerializableExtra("DataTVStation")).getName());
        Intent player = tap(grid.getChildAt(3));
        assertEquals(PlayerFragmentsActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("TV Empat", ((Program) player.getSerializableExtra("Teve Data")).getName());
    }

    /** A row reused for a channel without a logo neither keeps nor later gets the previous channel's logo. */
    @Test
    public void reusedRowsDropThePreviousLogo() throws Exception {
        TvStationAdapter stations = new TvStationAdapter(host);
        ChannelAdapter channels = new ChannelAdapter(host);
        // Logos come from the server's img path. An empty entry becomes the text "null", and the
        // assertions below expect no drawable for those rows.
        String img = "http://127.0.0.1:" + BackendServer.PORT + "/img/";
        // Logos sit at indexes 0, 2, 3 and 5, with none at 1 and 4. The station adapter is checked
        // on items 0 to 2 and the channel adapter on 3 to 5, each run being logo, none, logo.
        for (String logo : new String[] {"tv5", "", "tv6", "tv7", "", "tv8"}) {
            Program program = new Program();
            program.setName("P");
            program.setLogo(logo.isEmpty() ? "null" : img + logo + ".png");
            Schedule schedule = new Schedule();
            schedule.setName("S");
            schedule.setLogo(program.getLogo());
            stations.addAll(Collections.singletonList(program));
            channels.addAll(Collections.singletonList(schedule));
        }
        assertReusedRowDropsTheLogo(stations, 0);
        assertReusedRowDropsTheLogo(channels, 3);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void assertReusedRowDropsTheLogo(RecyclerView.Adapter adapter, int first) throws Exception {
        // One holder is created and bound by hand, so the same row is rebound as a recycled row
        // would be.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(host.findViewById(R.id.frame_content), 0);
        ImageView logo = row.itemView.findViewById(R.id.tv_photo);
        adapter.onBindViewHolder(row, first);
        assertTrue(runUntil(() -> logo.getDrawable() != null, 10000));
        // Binding an item without a logo must clear the drawable at once.
        adapter.onBindViewHolder(row, first + 1);
        assertNull(logo.getDrawable());
        // first+2 starts a logo load, and the no-logo item is rebound straight away. The load for
        // first+2 must not land afterwards, which 1.5 s without a drawable is taken to show.
        adapter.onBindViewHolder(row, first + 2); // reused again while this logo is still loading
        adapter.onBindViewHolder(row, first + 1);
        assertFalse(runUntil(() -> logo.getDrawable() != null, 1500));
    }

    @Test
    public void favouritesListStarredChannelsWithFreshLinks() throws Exception {
        String channels = AppRunner.cached(host, "DataBaseListTV", AppRunner.backend(host, "data_tv=yes&"));
        List<Program> programs = new ApiParser(host).parseChannels(channels, "1");
        // An old link stored with TV Dua lets the refresh show that the backend's current links
        // replace it.
        programs.get(1).setLinks("http://old.example/tv2.m3u8");
        FavoriteStore favorites = new FavoriteStore(host);
        favorites.open();
        // TV Dua is starred before TV Empat, and the grid lists them in the reverse order.
        favorites.toggle(programs.get(1));
        favorites.toggle(programs.get(3));
        favorites.close();

        RecyclerView grid = show(new FavTVFragment(), R.id.rv_tv);
        assertTrue(runUntil(() -> grid.getChildCount() == 2, 5000));
        // The observer is registered after the first load, so only the refresh's removals count.
        // Two removals mean both old rows were cleared, and every one must come on the main
        // thread.
        List<Boolean> removals = AppRunner.removalThreads(grid.getAdapter());
        pull(host.findViewById(R.id.refresh));
        assertTrue(runUntil(() -> removals.size() == 2 && grid.getChildCount() == 2, 5000));
        assertFalse(removals.contains(false));
        assertEquals(Arrays.asList("TV Empat", "TV Dua"), texts(grid));
        Intent player = tap(grid.getChildAt(1));
        assertEquals(PlayerFragmentsActivity.class.getName(), player.getComponent().getClassName());
        // The player gets the backend's current two links, exactly as the backend lists them, not
        // the old stored link.
        assertEquals(Arrays.asList("http://127.0.0.1:" + BackendServer.PORT + "/stream/tv2.m3u8",
                "whttp://127.0.0.1:" + BackendServer.PORT + "/page/tv2.html"),
                ((Program) player.getSerializableExtra("Teve Data")).getLinks());

        // Unstarring in the favourites grid removes the row without a refresh.
        grid.getChildAt(0).findViewById(R.id.tv_like).performClick();
        assertEquals("TV Favorit Removed!", ShadowToast.getTextOfLatestToast());
        assertTrue(runUntil(() -> grid.getChildCount() == 1, 2000));
        assertEquals(Arrays.asList("TV Dua"), texts(grid));
        // Removing the last favourite and refreshing shows the empty-list toast and leaves no
        // rows.
        grid.getChildAt(0).findViewById(R.id.tv_like).performClick();
        pull(host.findViewById(R.id.refresh));
        assertTrue(runUntil(() -> "Favorit TV Kosong.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(0, grid.getChildCount());
    }

    @Test
    public void aboutButtonsOpenTheStore() throws Exception {
        View rating = show(new AboutUsFragment(), R.id.btnRating);
        // The rating button opens this package's store page. The second button opens a store
        // search for the publisher with ACTION_VIEW.
        assertEquals("market://details?id=" + host.getPackageName(), tap(rating).getDataString());
        Intent more = tap(host.findViewById(R.id.btnInstallLainnya));
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("market://search?q=pub:" + host.getString(R.string.publisher_name), more.getDataString());
    }
}
