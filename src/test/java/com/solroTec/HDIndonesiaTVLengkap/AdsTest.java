/*
 * Checks the ad flow under Robolectric, where no ad ever loads. Every "show ad, then start" call
 * must start the given intent exactly once. A failing banner must try the other network once and
 * then leave its slot hidden. Each test first stores the ad ids as the DataBaseSettingApp entry
 * through AppRunner.cached. The final check with "{}" shows that the ids come from that cached
 * entry.
 */
package com.solroTec.HDIndonesiaTVLengkap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.AdManager;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.Controller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 17: ads through the stand-ins, which never serve one. R.bool.is_admob_first has no qualifier
 * variant, so the AdMob-first order runs through the resource; the Facebook-first order runs
 * through the public Facebook entry points that order starts with.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Both networks have a banner and an interstitial id, so every load path has an id to try. The
     * key interestial_id is spelled as the parser reads it.
     */
    private static final String IDS = "{\"Admob_iklan_data\":{\"banner_id\":\"ab\",\"interestial_id\":\"ai\"},"
            + "\"FB_iklan_data\":{\"banner_id\":\"fb\",\"interestial_id\":\"fi\"}}";

    /**
     * The settings are saved before any AdManager is built, so a manager made afterwards starts
     * from them.
     */
    private static Activity hostWithSettings(String settings) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppRunner.cached(activity, "DataBaseSettingApp", settings);
        return activity;
    }

    /**
     * True only when the next start equals the intent by filterEquals and no second start follows.
     * filterEquals compares action, data, type, component and categories, but not extras.
     * getNextStartedActivity consumes each start it returns, so the second call sees only what
     * remains.
     */
    private static boolean startedOnce(Activity activity, Intent intent) {
        return intent.filterEquals(shadowOf(activity).getNextStartedActivity())
                && shadowOf(activity).getNextStartedActivity() == null;
    }

    @Test
    public void withNoAdToShowTheIntentStartsAtOnceInBothOrders() {
        Activity activity = hostWithSettings(IDS);
        Intent next = new Intent(activity, Activity.class);
        AdManager ads = new AdManager(activity);
        // Loading first means the show calls run after load attempts that produced no ad.
        ads.loadAds();
        ads.showInterstitialThen(next);
        assertTrue(startedOnce(activity, next));
        ads.showFacebookInterstitialThen(next);
        assertTrue(startedOnce(activity, next));
        // A null intent must start nothing, even after the looper runs whatever the show call
        // posted.
        ads.showInterstitialThen(null);
        AppRunner.advance(500);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The Application reads the ids in onCreate: run it again, as the next start of the app
        // would, now that the settings are cached.
        Controller app = (Controller) activity.getApplication();
        app.onCreate();
        app.loadAds();
        AppRunner.advance(500);
        // Nothing loads, so isAdReady stays false and both show paths below must fall through to
        // starting the intent.
        assertFalse(app.isAdReady());
        app.showAdThenStart(activity, next);
        assertTrue(startedOnce(activity, next));
        app.showFacebookAdThenStart(activity, next);
        assertTrue(startedOnce(activity, next));
    }

    @Test
    public void aFailedBannerFallsBackOnceAndLeavesTheSlotHidden() {
        Activity activity = hostWithSettings(IDS);
        activity.setContentView(R.layout.activity_teve);
        RelativeLayout slot = activity.findViewById(R.id.rel_banner);
        // AdMob goes first here. Its AdView is added, its load fails, and then one Facebook AdView
        // is added as fallback. After both fail, the slot is GONE and holds exactly those two
        // views in that order.
        new AdManager(activity).showBanner(slot);
        AppRunner.advance(500);
        assertEquals(View.GONE, slot.getVisibility());
        assertEquals(2, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof AdView && slot.getChildAt(1) instanceof com.facebook.ads.AdView);

        slot.removeAllViews();
        slot.setVisibility(View.VISIBLE);
        // Starting from Facebook reverses the order: one AdMob fallback follows, and never a third
        // try.
        new AdManager(activity).loadFacebookBanner(slot, AdSize.SMART_BANNER, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        AppRunner.advance(500);
        assertEquals(View.GONE, slot.getVisibility());
        assertEquals(2, slot.getChildCount());
        assertTrue(slot.getChildAt(0) instanceof com.facebook.ads.AdView && slot.getChildAt(1) instanceof AdView);

        // No id, no ad view.
        slot.removeAllViews();
        // An empty settings object leaves no ids. The new AdManager is built after this change, so
        // it starts from the empty settings.
        AppRunner.cached(activity, "DataBaseSettingApp", "{}");
        AdManager none = new AdManager(activity);
        none.showBanner(slot);
        none.loadFacebookBanner(slot, AdSize.SMART_BANNER, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        // No ad view is added. The slot is still GONE from the Facebook-first run above, since
        // only its children were cleared.
        assertEquals(0, slot.getChildCount());
        assertEquals(View.GONE, slot.getVisibility());
    }
}
