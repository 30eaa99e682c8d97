/*
 * Helpers that drive the app under Robolectric the way its host would. They step the main looper's
 * clock, follow activity starts, fetch replies from the local backend over the real network, read
 * and write the JSON cache, and inspect views. runUntil is the usual wait. It mixes clock steps
 * with real sleeps, because main-thread posts need the clock moved while background threads need
 * real time.
 */
package com.solroTec.HDIndonesiaTVLengkap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solroTec.HDIndonesiaTVLengkap.bussiness.ApiParser;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.CategoryCodeResolver;
import com.solroTec.HDIndonesiaTVLengkap.storage.JsonStore;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/** Drives the app under Robolectric the way its host would: looper, real network callbacks, next screens. */
public final class AppRunner {

    private AppRunner() {
    }

    /**
     * Runs the main looper, its clock 50 ms ahead a step, and lets background threads work, until the
     * condition holds or the real time is up.
     */
    public static boolean runUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        // The deadline is real wall-clock time. Each round sleeps at least 20 ms, so a 10000 ms
        // timeout allows at most about 500 rounds, moving the looper clock by up to 25 s.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            advance(50);
            // The condition is checked right after the looper step, so a result posted to the main
            // thread counts in the same round.
            if (condition.call()) {
                return true;
            }
            // The real sleep gives network and worker threads time to finish. Without it, the loop
            // would push the looper clock far ahead of them.
            Thread.sleep(20);
        }
        // A timeout returns false instead of throwing, so callers wrap runUntil in assertTrue or
        // assertFalse.
        return false;
    }

    /** Advances the main looper's clock, as the app's delayed posts expect. */
    public static void advance(long millis) {
        // idleFor runs every task due within the span, including delayed posts that fall inside
        // it, and moves the clock forward by that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity that the given one asked for, or returns null when it asked for none. */
    @SuppressWarnings("unchecked")
    public static Activity followNext(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        // An implicit intent, such as an ACTION_VIEW to the store, has no component and is not
        // followed.
        if (next == null || next.getComponent() == null) {
            return null;
        }
        // The class named in the intent must be on the test classpath, or Class.forName throws
        // ClassNotFoundException.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // Building with the intent makes getIntent in the new activity return it, so its extras
        // reach onCreate. setup then takes the activity through create, start, resume and visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next);
        return controller.setup().get();
    }

    /** A data_app.php reply from the backend stand-in, asked for the way the app asks (query empty or ending in '&'). */
    public static String backend(Context c, String query) {
        // The server is started first so the request finds something listening.
        BackendServer.ensureStarted();
        // The URL is server_url, then data_app_php, then "?", the query, "cat_ext=" and the
        // encoded package name. The query "data_tv=yes&" gives "?data_tv=yes&cat_ext=…", and an
        // empty query gives "?cat_ext=…". A query without a trailing & would run into cat_ext.
        return new ApiParser(c).downloadText(c.getString(R.string.server_url) + c.getString(R.string.data_app_php)
                + "?" + query + "cat_ext=" + CategoryCodeResolver.encode(c.getPackageName()));
    }

    /** Saves data (unless null) in the app's JSON cache under the key, and returns what the cache holds there. */
    public static String cached(Context c, String key, String data) {
        // Each call opens and closes its own store, so no handle stays open between steps.
        JsonStore store = new JsonStore(c);
        store.open();
        if (data != null) {
            // Saving under an existing key replaces that row's data, so repeated calls overwrite.
            store.saveData(key, data);
        }
        // Reading back after the save returns what the app will now read. With null data this is a
        // plain read, which gives null for a key never saved.
        String stored = store.getData(key);
        store.close();
        return stored;
    }

    /** Shows the adapter in a vertical list as the host's content. */
    public static RecyclerView list(Activity host, RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = new RecyclerView(host);
        // LinearLayoutManager lays items out vertically by default.
        rv.setLayoutManager(new LinearLayoutManager(host));
        rv.setAdapter(adapter);
        host.setContentView(rv);
        // Lets pending main-thread work run before the caller inspects the list.
        advance(100);
        return rv;
    }

    /** For each removal the adapter reports from now on, whether it came on the main thread, as views need. */
    public static List<Boolean> removalThreads(RecyclerView.Adapter<?> adapter) {
        // The list is synchronized because the observer may be called on any thread while the test
        // reads from its own.
        List<Boolean> onMain = Collections.synchronizedList(new ArrayList<>());
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                // Records true for a removal on the main looper's thread and false otherwise.
                // Callers assert that no false was recorded.
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
            }
        });
        return onMain;
    }

    /** Every shown text below the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An INVISIBLE or GONE view is skipped together with all its children, so the result
        // matches what a user could see.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so blank labels add no entries.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The walk is depth first over children in index order. A list row's texts therefore
            // stay together and follow the rows' order.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the view into a PNG file. */
    public static void screenshot(View view, File file) throws Exception {
        // A view never laid out has width 0, and createBitmap rejects a zero size. Such a view is
        // first measured and laid out at the full screen size.
        if (view.getWidth() == 0) {
            DisplayMetrics metrics = view.getResources().getDisplayMetrics();
            view.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
