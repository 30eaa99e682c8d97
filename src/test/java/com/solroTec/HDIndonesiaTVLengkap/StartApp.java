/*
 * Runs the app from its launcher entry and reports the screen it ends on. The LAUNCHER activity is
 * resolved through the package manager and built with that intent. After setup the run waits up to
 * 20 s for it to start another activity or show a dialog, follows to the next screen, prints that
 * screen's texts and saves a screenshot, of a showing dialog if there is one. The system
 * properties start.noBackend and start.screenshot skip the backend and choose the image path.
 */
package com.solroTec.HDIndonesiaTVLengkap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import com.solroTec.HDIndonesiaTVLengkap.util.PackageValidator;

/**
 * The start command (see README): starts the backend stand-in, then runs the app under Robolectric
 * as its host would: the Application from the manifest, the LAUNCHER activity, the splash time, the
 * screen it opens next. Prints the texts shown and writes a screenshot of that screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        if (!Boolean.getBoolean("start.noBackend")) {
            BackendServer.ensureStarted();
        }
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(app, info.activityInfo.name);
        System.out.println("Application: " + app.getClass().getName() + ", launcher: " + info.activityInfo.name);
        // The result is only printed; the run goes on either way, so a refused check shows up as
        // the splash stopping.
        System.out.println("Package check: " + (new PackageValidator(app).isPackageValid() ? "passed" : "refused"));

        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, launch);
        final Activity splash = controller.get();
        // Starts as the splash so the catch and the screenshot have an activity even if setup
        // throws.
        Activity screen = splash;
        try {
            controller.setup();
            // peekNextStartedActivity leaves the intent queued, so followNext can still use it.
            AppRunner.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null
                    || ShadowDialog.getLatestDialog() != null, 20000);
            Activity next = AppRunner.followNext(splash);
            if (next != null) {
                screen = next;
                // Gives the next screen 3 s for its own loading before it is captured.
                AppRunner.runUntil(() -> false, 3000);
            }
        } catch (RuntimeException e) {
            // A crash is printed and the screen is still captured, instead of the run failing.
            System.out.println(screen.getClass().getSimpleName() + " stopped: " + e);
        }
        View shown = screen.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog still showing replaces the screen as what is captured.
        if (dialog != null && dialog.isShowing()) {
            shown = dialog.getWindow().getDecorView();
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + (shown != screen.getWindow().getDecorView() ? " (dialog)" : ""));
        for (String text : AppRunner.texts(shown)) {
            System.out.println("  " + text);
        }
        File file = new File(System.getProperty("start.screenshot", "target/start-screen.png"));
        AppRunner.screenshot(shown, file);
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
