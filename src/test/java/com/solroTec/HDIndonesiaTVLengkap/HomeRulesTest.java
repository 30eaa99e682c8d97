/*
 * Unit checks, under Robolectric, of what the home screens build on. They cover ApiParser's
 * category, channel and ad-id parsing, JsonStore's keyed rows and update flags, FavoriteStore's
 * toggling and link merging, TeveActivity's title filter and SplashActivity's day of month.
 * Channel JSON comes from ch and list, so each case states only id, category and links. Order
 * inside a test matters: a favourite stored before parsing is what gives a channel its star.
 */
package com.solroTec.HDIndonesiaTVLengkap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solroTec.HDIndonesiaTVLengkap.activity.SplashActivity;
import com.solroTec.HDIndonesiaTVLengkap.activity.TeveActivity;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.ApiParser;
import com.solroTec.HDIndonesiaTVLengkap.model.Details;
import com.solroTec.HDIndonesiaTVLengkap.model.Program;
import com.solroTec.HDIndonesiaTVLengkap.storage.FavoriteStore;
import com.solroTec.HDIndonesiaTVLengkap.storage.JsonStore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

/** The rules the home side rests on: the backend replies' parsers, the JSON cache, the favourites. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ApiParser parser = new ApiParser(app);

    /**
     * Builds one channel entry. The logo is "logo" plus id, the name "TV " plus id, the schedule
     * "-", and the links the raw ### text. For example, ch("2","2","b1###b2") makes TV 2 in
     * category 2 with two links.
     */
    private static String ch(String id, String cat, String links) {
        return "{\"id\":\"" + id + "\",\"image\":\"logo" + id + "\",\"keterangan\":\"k\",\"jadwal\":\"-\",\"link_tv\":\""
                + links + "\",\"nama_tv\":\"TV " + id + "\",\"kategory_tv\":\"" + cat + "\"}";
    }

    /**
     * Wraps the entries in the myTVChannel array, which both category and channel replies use
     * here.
     */
    private static String list(String... entries) {
        return "{\"myTVChannel\":[" + String.join(",", entries) + "]}";
    }

    /**
     * Appends * to favourites, so a single list comparison checks both names and favourite flags.
     */
    private static List<String> names(List<Program> programs) {
        List<String> out = new ArrayList<>();
        for (Program p : programs) {
            out.add(p.getName() + (p.isFavorite() ? "*" : ""));
        }
        return out;
    }

    @Test
    public void parsersStopAtABadEntryAndKeepWhatCameBefore() {
        // The second entry lacks katerangan, so parsing stops there. The first category is kept,
        // and the valid third is dropped.
        List<Details> categories = ApiParser.parseCategories(list(
                "{\"id\":\"1\",\"image\":\"p1\",\"katerangan\":\"k1\",\"nama_kategory\":\"A\"}",
                "{\"id\":\"2\",\"image\":\"p2\",\"nama_kategory\":\"B\"}",
                "{\"id\":\"3\",\"image\":\"p3\",\"katerangan\":\"k3\",\"nama_kategory\":\"C\"}"));
        assertEquals(1, categories.size());
        assertEquals(Arrays.asList("1", "p1", "k1", "A"), Arrays.asList(categories.get(0).getCode(),
                categories.get(0).getPoster(), categories.get(0).getDescription(), categories.get(0).getName()));
        // Text that isn't JSON, or JSON without the array, yields an empty list rather than an
        // exception.
        assertTrue(ApiParser.parseCategories("not json").isEmpty());
        assertTrue(ApiParser.parseCategories("{}").isEmpty());

        FavoriteStore favorites = new FavoriteStore(app);
        favorites.open();
        // TV 2 is starred before the list below is parsed, so parseChannels must mark it as a
        // favourite from the store.
        favorites.toggle(ApiParser.parseChannels(list(ch("2", "2", "x")), null).get(0));
        favorites.close();
        // Entry 4 has only id and category and halts parsing, so TV 5 never appears.
        String channels = list(ch("1", "1", "a"), ch("2", "2", "b1###b2"), ch("3", "2", "c"),
                "{\"id\":\"4\",\"kategory_tv\":\"2\"}", ch("5", "2", "e"));
        // Category "2" filters out TV 1, leaving TV 2 and TV 3 from before the bad entry.
        List<Program> second = ApiParser.parseChannels(channels, "2");
        assertEquals(Arrays.asList("TV 2*", "TV 3"), names(second));
        Program two = second.get(0);
        assertEquals(Arrays.asList("2", "logo2", "2", "-", "b1", "b2"), Arrays.asList(two.getCode(), two.getLogo(),
                two.getCategory(), two.getSchedule(), two.getLinks().get(0), two.getLinks().get(1)));
        // A null category keeps every category. parseChannelsWithSchedule stops at the same bad
        // entry.
        assertEquals(Arrays.asList("TV 1", "TV 2*", "TV 3"), names(ApiParser.parseChannels(channels, null)));
        assertEquals(Arrays.asList("TV 1", "TV 2*", "TV 3"), names(ApiParser.parseChannelsWithSchedule(channels)));
    }

    @Test
    public void adIdsAreNullWhenTheirObjectOrKeyIsMissing() {
        // Each id is read by banner_id or interestial_id from its network's object. A missing key
        // or missing object gives null.
        String settings = "{\"Admob_iklan_data\":{\"banner_id\":\"ab\",\"interestial_id\":\"ai\"},"
                + "\"FB_iklan_data\":{\"banner_id\":\"fb\"}}";
        assertEquals("ab", parser.getAdmobBannerId(settings));
        assertEquals("ai", parser.getAdmobInterstitialId(settings));
        assertEquals("fb", ApiParser.getFbBannerId(settings));
        assertNull(ApiParser.getFbInterstitialId(settings));
        String fbOnly = "{\"FB_iklan_data\":{\"banner_id\":\"fb\",\"interestial_id\":\"fi\"}}";
        assertEquals("fi", ApiParser.getFbInterstitialId(fbOnly));
        assertNull(parser.getAdmobBannerId(fbOnly));
        assertNull(parser.getAdmobInterstitialId(fbOnly));
        assertNull(ApiParser.getFbBannerId("{}"));
        // Null or non-JSON settings also give null rather than throwing.
        assertNull(parser.getAdmobInterstitialId(null));
        assertNull(ApiParser.getFbBannerId("<html>"));
    }

    @Test
    public void jsonStoreUpdatesInPlaceAndFlagsFreshRows() {
        // Cursors left open are counted first, so the final check shows this store closed every
        // cursor it opened.
        long cursorsBefore = openCursors();
        JsonStore store = new JsonStore(app);
        store.open();
        // A key never saved counts as updated and has no data.
        assertTrue(store.isUpdated("k"));
        assertNull(store.getData("k"));
        store.saveData("k", "one");
        int id = store.findIdByKey("k");
        // Saving clears that key's updated flag. markAllUpdated sets the flag on every row.
        assertFalse(store.isUpdated("k"));
        store.saveData("other", "x");
        store.markAllUpdated();
        assertTrue(store.isUpdated("k"));
        assertTrue(store.isUpdated("other"));

        store.saveData("k", "two");
        // Saving an existing key keeps its row id and clears only that row's flag, so "other"
        // stays updated.
        assertEquals(id, store.findIdByKey("k"));
        assertEquals("two", store.getData("k"));
        assertFalse(store.isUpdated("k"));
        assertTrue(store.isUpdated("other"));
        store.close();
        assertEquals(cursorsBefore, openCursors());
    }

    /** Cursors not closed yet, as the host's CloseGuard tracks them. */
    private static long openCursors() {
        // Counts the CloseGuard errors whose message mentions Cursor.close, leaving out other
        // unclosed resources.
        return ShadowCloseGuard.getErrors().stream().filter(e -> String.valueOf(e.getMessage()).contains("Cursor.close")).count();
    }

    @Test
    public void favouritesToggleAndPreferTheCachedLinks() {
        // join puts ### between links with none at either end, the form setLinks splits. An empty
        // list gives an empty string.
        assertEquals("a###b", FavoriteStore.join(Arrays.asList("a", "b")));
        assertEquals("a", FavoriteStore.join(Collections.singletonList("a")));
        assertEquals("", FavoriteStore.join(Collections.<String>emptyList()));

        FavoriteStore favorites = new FavoriteStore(app);
        favorites.open();
        // An empty favourites table gives null, not an empty list.
        assertNull(favorites.getAll());
        Program seven = ApiParser.parseChannels(list(ch("7", "3", "s1###s2")), null).get(0);
        favorites.toggle(seven);
        // findIdByTvId returns -1 when the channel isn't stored.
        assertNotEquals(-1, favorites.findIdByTvId("7"));
        Program stored = favorites.getAll().get(0);
        // The stored channel comes back starred, with the links it had when toggled.
        assertEquals(Arrays.asList("7", "TV 7*", "logo7", "3", "-", "s1", "s2"), Arrays.asList(stored.getCode(),
                names(Arrays.asList(stored)).get(0), stored.getLogo(), stored.getCategory(), stored.getSchedule(),
                stored.getLinks().get(0), stored.getLinks().get(1)));

        // While the cached channel list holds id 7, its links replace the stored ones. Once the
        // list no longer holds id 7, the stored s1 and s2 return.
        AppRunner.cached(app, "DataBaseListTV", list(ch("6", "3", "other"), ch("7", "3", "fresh")));
        assertEquals(Arrays.asList("fresh"), favorites.getAll().get(0).getLinks());
        AppRunner.cached(app, "DataBaseListTV", list(ch("6", "3", "other")));
        assertEquals(Arrays.asList("s1", "s2"), favorites.getAll().get(0).getLinks());

        // A second toggle of the same channel deletes its row.
        favorites.toggle(seven);
        assertEquals(-1, favorites.findIdByTvId("7"));
        assertNull(favorites.getAll());
        favorites.close();
    }

    @Test
    public void searchFiltersByNameIgnoringCase() throws Exception {
        TeveActivity teve = new TeveActivity();
        // Searching before tvItems is set gives an empty list rather than failing.
        assertTrue(teve.filterByTitle("tv").isEmpty()); // a search before any list is loaded
        List<Program> all = ApiParser.parseChannels(list(ch("1", "1", "a"), ch("2", "1", "b"), ch("12", "1", "c")), null);
        all.get(2).setName("Arena tv");
        // The private tvItems field is set directly, bypassing onCreate, so filterByTitle runs on
        // a known list.
        Field items = TeveActivity.class.getDeclaredField("tvItems");
        items.setAccessible(true);
        items.set(teve, all);
        // Matching is a case-insensitive substring test with spaces kept. "A TV" matches only
        // "Arena tv". "tv " matches TV 1 and TV 2 but not "Arena tv", which ends at tv.
        assertEquals(Arrays.asList("Arena tv"), names(teve.filterByTitle("A TV")));
        assertEquals(Arrays.asList("TV 1", "TV 2"), names(teve.filterByTitle("tv ")));
        // An empty query keeps all three channels, and filtering leaves the source list unchanged.
        assertEquals(3, teve.filterByTitle("").size());
        assertTrue(teve.filterByTitle("xyz").isEmpty());
        assertEquals(3, all.size());
    }

    @Test
    public void dayOfMonthFollowsTheCalendarAndNullGivesZero() {
        // A null date gives 0.
        assertEquals(0, SplashActivity.dayOfMonth(null).intValue());
        Calendar day = Calendar.getInstance();
        // The last minute of a 31-day month gives 31. One minute later Calendar rolls into the
        // next month and gives 1.
        day.set(2024, Calendar.JANUARY, 31, 23, 59);
        assertEquals(31, SplashActivity.dayOfMonth(day.getTime()).intValue());
        day.add(Calendar.MINUTE, 1);
        assertEquals(1, SplashActivity.dayOfMonth(day.getTime()).intValue());
    }
}
