/*
 * Shows that a refused package check stops the launcher splash before any settings are fetched.
 * With the backend running and the validator rejecting this build, the splash's setup must throw,
 * start no other screen and leave no settings saved.
 */
package com.solroTec.HDIndonesiaTVLengkap;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.solroTec.HDIndonesiaTVLengkap.activity.SplashActivity;
import com.solroTec.HDIndonesiaTVLengkap.storage.JsonStore;
import com.solroTec.HDIndonesiaTVLengkap.util.PackageValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/**
 * Job 1 and 18 as the app runs them: the launcher screen checks the package first. The check
 * refuses this build, so the splash stops in onCreate before it asks the backend for anything.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashStopsAtThePackageCheckBeforeFetchingSettings() throws Exception {
        // Keeping the backend up means an empty settings entry below can only come from the splash
        // never asking, not from a failed request.
        BackendServer.ensureStarted();
        assertFalse(new PackageValidator(RuntimeEnvironment.getApplication()).isPackageValid());

        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        boolean stopped = false;
        try {
            // Only a NullPointerException counts as the stop; any other exception escapes and
            // fails the test.
            controller.setup();
        } catch (NullPointerException e) {
            stopped = true;
        }
        assertTrue(stopped);
        // Runs looper work for 500 ms with a condition that never holds, so any delayed navigation
        // would already have happened before the check below.
        AppRunner.runUntil(() -> false, 500);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        JsonStore store = new JsonStore(RuntimeEnvironment.getApplication());
        store.open();
        assertNull(store.getData("DataBaseSettingApp"));
        store.close();
    }
}
