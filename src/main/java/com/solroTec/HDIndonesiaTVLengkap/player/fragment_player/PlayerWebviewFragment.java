/*
 * Loads the stream URL held in PlayerFragmentsActivity.currentStreamUrl into a WebView, keeps the
 * view hidden behind the loading overlay until progress reaches 100, and tries to start the first
 * video element after each page finishes. Taps pass through a Handler: ACTION_DOWN queues message
 * 1 for 500 ms later, which sends the local "Show" broadcast, while a navigation through
 * shouldOverrideUrlLoading sends message 2, which drops every queued message 1. View creation also
 * sends the broadcast once. onDetach drops pending taps and destroys the WebView.
 */
package com.solroTec.HDIndonesiaTVLengkap.player.fragment_player;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solroTec.HDIndonesiaTVLengkap.R;
import com.solroTec.HDIndonesiaTVLengkap.player.PlayerFragmentsActivity;
import com.solroTec.HDIndonesiaTVLengkap.ui.LoadingStateManager;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Shows currentStreamUrl in a WebView. A tap broadcasts "Show" unless the page starts navigating
 * within 500 ms.
 */
public class PlayerWebviewFragment extends Fragment implements Handler.Callback, View.OnTouchListener {

    WebView webView;
	private LoadingStateManager loadingOverlay;
    private FragmentActivity activity;
    /**
     * Created with this fragment as its callback, so messages go to handleMessage on the thread
     * that built the fragment.
     */
    private final Handler handler = new Handler(this);

    @Override
    public boolean handleMessage(Message msg) {
        // Example: a tap at 0 ms queues message 1 for 500 ms; a link followed at 200 ms sends
        // message 2, which removes it, so no broadcast goes out. With no navigation, the broadcast
        // goes out at 500 ms.
        boolean handled = true;
        if (msg.what == 2){
            // WebViewClient fired
            handler.removeMessages(1);
        } else if (msg.what == 1){
            // delayed touch message fired
            Intent intent = new Intent("com.solroTec.HDIndonesiaTVLengkap.broadcast_action.FOO");
            intent.putExtra("com.solroTec.HDIndonesiaTVLengkap.extra.PARAM_A", "Show");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        } else {
            // Other codes return false, so the Handler falls back to its own handleMessage.
            handled = false;
        }
        return handled;
    }

    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof FragmentActivity) {
            this.activity = (FragmentActivity) activity;
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.player_webview, container, false);

		RelativeLayout relativeLayout = rootView.findViewById(R.id.rel_custom);
		AVLoadingIndicatorView avLoadingIndicatorView = rootView.findViewById(R.id.loading_bar
		);
		TextView textInfo = rootView.findViewById(R.id.textInfo);
		loadingOverlay = new LoadingStateManager(getActivity(), relativeLayout, avLoadingIndicatorView, textInfo);
        webView = rootView.findViewById(R.id.webview);
        webView.setOnTouchListener(this);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setBackgroundColor(Color.BLACK);

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // Any partial progress hides the WebView with GONE and shows the spinner again, so
                // intermediate updates repeat showLoading; only exactly 100 reveals the page.
                if(progress < 100){
					loadingOverlay.showLoading();
                    webView.setVisibility(View.GONE);
                }
                if(progress == 100){
					loadingOverlay.hideLoading();
                    webView.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page; if the page has no video element, the script
                // fails inside the page and nothing reaches Java.
                webView.loadUrl("javascript:(function() { " +
                        "document.getElementsByTagName('video')[0].play(); " +
                        "})()");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
//                stop the auto update title
                handler.sendEmptyMessage(2);
                // Returning false lets the WebView load the URL itself; the message is only a side
                // effect that cancels pending taps.
                return false;
            }

        });

        // Nothing is loaded when currentStreamUrl is null, but the "Show" broadcast below is still
        // sent.
        if (PlayerFragmentsActivity.currentStreamUrl != null) {
            webView.loadUrl(PlayerFragmentsActivity.currentStreamUrl);
        }
        Intent intent = new Intent("com.solroTec.HDIndonesiaTVLengkap.broadcast_action.FOO");
        intent.putExtra("com.solroTec.HDIndonesiaTVLengkap.extra.PARAM_A", "Show");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A pending tap would broadcast with no activity left.
        handler.removeMessages(1);

        if(webView != null){
            // Destroyed after pending taps are dropped, so no queued message runs once the WebView
            // is gone.
            webView.destroy();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN queues a message, so one tap queues one message; several quick taps
        // queue several, and a single message 2 removes them all.
        if (v.getId() == R.id.webview && event.getAction() == MotionEvent.ACTION_DOWN) {
            handler.sendEmptyMessageDelayed(1, 500);
        }

        // Returning false passes the touch on to the WebView, so page interaction still works.
        return false;
    }
}
