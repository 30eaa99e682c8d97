/*
 * Checks PlayerWebview's start-up with the page URL in the "id" extra: nothing loads during setup,
 * the page loads once 50 ms pass, and after onPageFinished a javascript: URL that plays the page's
 * first video element is loaded into the same WebView.
 */
package com.solroTec.HDIndonesiaTVLengkap.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.solroTec.HDIndonesiaTVLengkap.AppRunner;
import com.solroTec.HDIndonesiaTVLengkap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 14: the web page player, which does not call the package check. */
@RunWith(RobolectricTestRunner.class)
public class PlayerWebviewTest {

    @Test
    public void loadsThePageAfter50msThenPlaysItsFirstVideo() {
        PlayerWebview activity = Robolectric.buildActivity(PlayerWebview.class,
                new Intent().putExtra("id", "http://tv.test/page")).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        // Still null right after setup, which shows the load is posted with a delay rather than
        // made in onCreate.
        assertNull(shadowOf(web).getLastLoadedUrl());
        AppRunner.advance(50);
        assertEquals("http://tv.test/page", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://tv.test/page");
        assertEquals("javascript:(function() { document.getElementsByTagName('video')[0].play(); })()",
                shadowOf(web).getLastLoadedUrl());
    }
}
