/*
 * Uses the app's drawer adapter, main tab fragment, scrim inset layout, square layout, divider
 * decoration and YouTube recovery activity the way calling code would, checking what they show,
 * draw or report. Most tests host views in a resumed plain Activity from host() and size them
 * exactly with layout(). Drawing is captured by Recorder, which turns each drawRect into a
 * colour-and-bounds string, so painted strips can be compared without pixels.
 */
package com.solroTec.HDIndonesiaTVLengkap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.solroTec.HDIndonesiaTVLengkap.custom.SquareLayout;
import com.solroTec.HDIndonesiaTVLengkap.fragments.FavTVFragment;
import com.solroTec.HDIndonesiaTVLengkap.fragments.Fragment_ScrimInsetsFrameLayout;
import com.solroTec.HDIndonesiaTVLengkap.fragments.JadwalTVFragment;
import com.solroTec.HDIndonesiaTVLengkap.fragments.ListTVFragment;
import com.solroTec.HDIndonesiaTVLengkap.fragments.MainTVFragment;
import com.solroTec.HDIndonesiaTVLengkap.navigation.DrawerAdapter;
import com.solroTec.HDIndonesiaTVLengkap.navigation.DrawerItem;
import com.solroTec.HDIndonesiaTVLengkap.util.DividerItemDecoration;
import com.solroTec.HDIndonesiaTVLengkap.videoplay.YouTubeFailureRecoveryActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** Job 19: the UI parts the app offers to callers, each used the way a caller would. */
@RunWith(RobolectricTestRunner.class)
public class UiPartsTest {

    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Both specs are EXACTLY, so a view is given exactly width by height unless its own onMeasure
     * chooses otherwise.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /** A canvas that notes each filled rectangle as colour and bounds, whatever the graphics mode. */
    private static final class Recorder extends Canvas {
        /**
         * Entries look like "ffff0000[0,0][100,10]": the paint's ARGB colour in hex followed by
         * Rect.toShortString.
         */
        final List<String> rects = new ArrayList<>();

        @Override
        public void drawRect(Rect r, Paint paint) {
            rects.add(Integer.toHexString(paint.getColor()) + r.toShortString());
        }

        @Override
        public void drawRect(RectF r, Paint paint) {
            // The float rectangle is rounded edge by edge to an int Rect and recorded through the
            // other overload, so both kinds share one format.
            Rect out = new Rect();
            r.round(out);
            drawRect(out, paint);
        }
    }

    @Test
    public void drawerRowsShowSelectedAndPressedAndHandTheClickedPositionOn() {
        Activity activity = host();
        // One icon object serves all rows, so the identity check below shows the row displays the
        // item's own drawable on its left.
        Drawable icon = activity.getResources().getDrawable(R.drawable.ic_tvs);
        DrawerAdapter adapter = new DrawerAdapter(Arrays.asList(new DrawerItem("Home", icon),
                new DrawerItem("Favorit", icon), new DrawerItem("Jadwal", icon)));
        List<Integer> clicked = new ArrayList<>();
        adapter.setItemClickListener(clicked::add);
        RecyclerView list = new RecyclerView(activity);
        // Without an item animator, changes are applied to rows at once instead of through
        // animations.
        list.setItemAnimator(null);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Only the selected row 1 is expected to be gray; rows 0 and 2 stay transparent.
        adapter.setSelectedPosition(1);
        AppRunner.advance(100);
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        TextView title = row.findViewById(R.id.item_name);
        assertEquals("Jadwal", title.getText().toString());
        assertSame(icon, title.getCompoundDrawables()[0]);
        int gray = activity.getResources().getColor(R.color.gray);
        int[] shown = new int[3];
        for (int i = 0; i < 3; i++) {
            shown[i] = ((ColorDrawable) list.findViewHolderForAdapterPosition(i).itemView.getBackground()).getColor();
        }
        assertTrue(Arrays.equals(new int[]{Color.TRANSPARENT, gray, Color.TRANSPARENT}, shown));

        // Pressing row 2 turns it gray while held; releasing restores transparent and passes
        // position 2 to the listener.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        AppRunner.advance(100);
        assertEquals(gray, ((ColorDrawable) row.getBackground()).getColor());
        row.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        AppRunner.advance(100);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) row.getBackground()).getColor());
        assertEquals(Arrays.asList(2), clicked);
    }

    @Test
    public void mainTabsSwapFrameContent() {
        // The home tab's list is shown first, so the backend runs before the fragment is attached.
        BackendServer.ensureStarted();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        fragments.beginTransaction().add(android.R.id.content, new MainTVFragment()).commitNow();
        AppRunner.advance(100);
        assertSame(ListTVFragment.class, fragments.findFragmentById(R.id.frame_content).getClass());
        BottomNavigationView tabs = activity.findViewById(R.id.navigation);
        // Tabs are clicked in the order favourites, schedule, then home. Each click must swap the
        // fragment in frame_content and check its tab.
        int[] ids = {R.id.navigation_favorit, R.id.navigation_jadwal, R.id.navigation_home};
        Class<?>[] shown = {FavTVFragment.class, JadwalTVFragment.class, ListTVFragment.class};
        for (int i = 0; i < ids.length; i++) {
            tabs.findViewById(ids[i]).performClick();
            AppRunner.advance(100);
            assertSame(shown[i], fragments.findFragmentById(R.id.frame_content).getClass());
            assertTrue(tabs.getMenu().findItem(ids[i]).isChecked());
        }
    }

    @Test
    public void scrimPaintsTheInsetStripsOverItsChildrenAndTellsItsListener() {
        Activity activity = host();
        Fragment_ScrimInsetsFrameLayout scrim = new Fragment_ScrimInsetsFrameLayout(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.insetForeground, "#FFFF0000").build());
        View child = new View(activity);
        child.setBackgroundColor(Color.BLUE);
        scrim.addView(child);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(scrim);
        List<Rect> told = new ArrayList<>();
        scrim.setOnInsetsCallback(told::add);
        // Insets of left 5, top 10, right 0 and bottom 20 reach the listener unchanged as a Rect.
        parent.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(5, 10, 0, 20)).build());
        assertEquals(Arrays.asList(new Rect(5, 10, 0, 20)), told);
        layout(parent, 100, 100);
        Recorder canvas = new Recorder();
        // In the 100 by 100 layout the blue child is drawn first over the whole area, then the red
        // strips on top. The top strip runs from 0 to 10 and the bottom from 100-20=80 to 100. The
        // left strip runs from 0 to 5 between them, and the right strip has zero width at x=100
        // because the right inset is 0.
        parent.draw(canvas);
        assertEquals(Arrays.asList("ff0000ff[0,0][100,100]", "ffff0000[0,0][100,10]", "ffff0000[0,80][100,100]",
                "ffff0000[0,10][5,80]", "ffff0000[100,10][100,80]"), canvas.rects);
    }

    @Test
    public void squareLayoutIsAsTallAsWide() {
        SquareLayout card = new SquareLayout(host());
        // Given exactly 120 wide and 40 tall, the layout still takes its width, 120, as its
        // height.
        layout(card, 120, 40);
        assertEquals(120, card.getHeight());
    }

    @Test
    public void dividersOffsetAndDrawBetweenRowsAndABadOrientationIsRejected() {
        Activity activity = host();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(parent.getContext());
                // Rows are 30 px tall, so a 200 px list fits all three.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30));
                return new RecyclerView.ViewHolder(row) { };
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            public int getItemCount() {
                return 3;
            }
        });
        layout(list, 100, 200);
        Recorder canvas = new Recorder();
        // The rows have no background, so only the dividers are recorded.
        list.draw(canvas);
        // There is one divider per row, the last included. Each is 1 px tall just below its row,
        // and rows are pushed down by that pixel, so their tops are 0, 31 and 62.
        assertEquals(3, canvas.rects.size());
        for (int i = 0; i < 3; i++) {
            int bottom = list.getChildAt(i).getBottom();
            assertEquals(i * (30 + 1), list.getChildAt(i).getTop());
            assertTrue(canvas.rects.get(i).endsWith("[0," + bottom + "][100," + (bottom + 1) + "]"));
        }
        try {
            // 2 is neither LinearLayoutManager.HORIZONTAL (0) nor VERTICAL (1), so the constructor
            // must throw IllegalArgumentException.
            new DividerItemDecoration(activity, 2);
            fail();
        } catch (IllegalArgumentException rejected) {
        }
    }

    /** The caller's part of the abstract activity: the provider and the listener. */
    public static class Player extends YouTubeFailureRecoveryActivity implements YouTubePlayer.Provider {
        /**
         * Records the key and listener that each initialize call receives.
         */
        final List<Object> initialized = new ArrayList<>();

        @Override
        protected YouTubePlayer.Provider getPlayerProvider() {
            return this;
        }

        @Override
        public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
            initialized.addAll(Arrays.asList(developerKey, listener));
        }

        @Override
        public void onInitializationSuccess(YouTubePlayer.Provider p, YouTubePlayer player, boolean restored) {
        }

        @Override
        public void onInitializationFailure(YouTubePlayer.Provider p, YouTubeInitializationResult error) {
        }
    }

    @Test
    public void onlyTheRecoveryRequestRetriesInitialisation() {
        Player player = Robolectric.buildActivity(Player.class).setup().get();
        Intent recovery = new Intent("recover");
        // A result for request code 2 must not retry initialisation; a result for code 1 must call
        // initialize once with developer_key and the activity as listener.
        player.startActivityForResult(recovery, 2);
        shadowOf(player).receiveResult(recovery, Activity.RESULT_OK, null);
        assertTrue(player.initialized.isEmpty());
        player.startActivityForResult(recovery, 1);
        shadowOf(player).receiveResult(recovery, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList(player.getString(R.string.developer_key), player), player.initialized);
    }
}
