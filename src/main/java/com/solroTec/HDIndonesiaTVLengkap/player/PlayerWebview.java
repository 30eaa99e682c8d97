/*
 * Shows a page, whose URL arrives as the "id" intent extra, in a fullscreen WebView that keeps the
 * screen on, and tries to start the page's first video element each time a page finishes loading.
 * onCreate configures the window and WebView, reads the stored app settings to find an
 * interstitial ad unit id, builds the loading overlay and then posts DelayedPageLoader to run 50
 * ms later. That task chooses between the application-level ad and the activity's own
 * interstitial, then loads the page. onPause and onResume pass the activity lifecycle on to the
 * WebView.
 */
package com.solroTec.HDIndonesiaTVLengkap.player;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solroTec.HDIndonesiaTVLengkap.R;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.ApiParser;
import com.solroTec.HDIndonesiaTVLengkap.bussiness.Controller;
import com.solroTec.HDIndonesiaTVLengkap.storage.JsonStore;
import com.solroTec.HDIndonesiaTVLengkap.ui.LoadingStateManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.wang.avi.AVLoadingIndicatorView;

public class PlayerWebview extends Activity {

    /**
     * Read once in onCreate and loaded only by DelayedPageLoader.run, so the page never starts
     * before that task runs.
     */
    private String pageUrl;
    WebView webView;
    private Controller controller;
    private final Runnable loaderTask = new DelayedPageLoader();
    private LoadingStateManager loadingOverlay;
    private final Handler handler = new Handler();
    private InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature must come before setContentView, or the platform throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.player_webview);

		controller = (Controller) getApplication();
        controller.loadAds();

        Bundle extras = getIntent().getExtras();
        pageUrl = (String) extras.get("id");

        webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        // setMediaPlaybackRequiresUserGesture exists only from API 17; turning it off lets page
        // media play without a tap, which the injected play() call relies on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page, including later navigations; if the page has no
                // video element, the script fails inside the page and nothing reaches Java.
                webView.loadUrl("javascript:(function() { " +
                        "document.getElementsByTagName('video')[0].play(); " +
                        "})()");
            }
        });
        webView.setWebChromeClient(new WebChromeClient());

        JsonStore store = new JsonStore(this);
        store.open();
        // The settings JSON is read under the key "DataBaseSettingApp" and the store is closed
        // straight away; only the interstitial id is taken from it.
        String dataBaseSettingApp = store.getData("DataBaseSettingApp");
        store.close();
        ApiParser parser = new ApiParser(this);
        String admobId = parser.getAdmobInterstitialId(dataBaseSettingApp);

        // With no id, interstitialAd stays null and DelayedPageLoader skips its own-ad branch.
        if(admobId != null) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(admobId);
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }

        RelativeLayout relativeLayout = findViewById(R.id.rel_custom);
        AVLoadingIndicatorView avLoadingIndicatorView = findViewById(R.id.loading_bar);
        TextView textInfo = findViewById(R.id.textInfo);
        loadingOverlay = new LoadingStateManager(this, relativeLayout, avLoadingIndicatorView, textInfo);

        // Removing first leaves at most one pending copy of the loader on this handler.
        handler.removeCallbacks(this.loaderTask);
        handler.postDelayed(this.loaderTask, 50);
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        // The WebView is resumed before super.onResume, the reverse of onPause, where
        // super.onPause runs first.
        webView.onResume();
        super.onResume();
    }

    class DelayedPageLoader implements Runnable {
        DelayedPageLoader() {
            if (loadingOverlay != null) {
                loadingOverlay.showLoading();
            }
        }

        @Override
        public void run() {
            if (loadingOverlay != null) {
                loadingOverlay.hideLoading();
            }
            // The application-level ad wins; the activity's own interstitial is shown only when an
            // onAdLoaded callback arrives after the listener below is set.
            if (controller.isAdReady()) {
                controller.showAdThenStart(PlayerWebview.this, null);
            } else if(interstitialAd != null){
                interstitialAd.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (interstitialAd != null && interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }
                });
            }
            // The page loads on every branch, whether or not an ad is shown.
            webView.loadUrl(pageUrl);
            handler.removeCallbacks(loaderTask);
        }
    }
}
