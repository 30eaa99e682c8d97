/*
 * Plays the stream URL held in PlayerFragmentsActivity.currentStreamUrl in an ExoMedia VideoView,
 * with its own play/pause overlay. onCreateView wires the listeners: touches, like view creation
 * itself, show the controls, restart a 4-second hide timer and broadcast "Show" locally. Buffer
 * updates toggle the loading overlay, errors set playbackError and show an offline message, and
 * the completion action runs only when no error has occurred. The URI is set 500 ms after the view
 * is built, and playback starts in onPrepared. onDetach clears every pending handler task before
 * tearing down the video view.
 */
package com.solroTec.HDIndonesiaTVLengkap.player.fragment_player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.solroTec.HDIndonesiaTVLengkap.R;
import com.solroTec.HDIndonesiaTVLengkap.player.PlayerFragmentsActivity;
import com.solroTec.HDIndonesiaTVLengkap.ui.LoadingStateManager;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Plays PlayerFragmentsActivity.currentStreamUrl in a VideoView, with play/pause controls that hide after
 * 4 seconds without a touch.
 */
public class PlayerExoMediaFragment extends Fragment implements OnPreparedListener  {

    private VideoView videoView;
    private final Handler handler = new Handler();
    /**
     * The one queued hide timer; each new show removes the old one before posting a new one, so
     * only the newest can fire.
     */
    private HideControlsTask hideTask;
    private LoadingStateManager loadingOverlay;
    /**
     * Set by the error listener and never reset in this class, so after any error the completion
     * action stays blocked for this fragment's life.
     */
    private boolean playbackError = false;
    private LinearLayout controllerLayout;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private FragmentActivity activity;

    @Override
    public void onPrepared() {
        videoView.start();
        updateButtons();
    }

    /**
     * Exactly one of the two buttons is visible at a time; a null videoView counts as not playing,
     * so play is shown.
     */
    public void updateButtons() {
        if ((videoView != null) && (videoView.isPlaying())) {
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept only for FragmentActivity hosts; otherwise the field stays null.
        if (activity instanceof FragmentActivity) {
            this.activity = (FragmentActivity) activity;
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.player_exomedia_fragment, container, false);

        RelativeLayout relativeLayout = rootView.findViewById(R.id.rel_custom);
        AVLoadingIndicatorView avLoadingIndicatorView = rootView.findViewById(R.id.loading_bar
        );
        TextView textInfo = rootView.findViewById(R.id.textInfo);
        loadingOverlay = new LoadingStateManager(getActivity(), relativeLayout, avLoadingIndicatorView, textInfo);
        videoView = rootView.findViewById(R.id.video_view);

        // Example: a touch at 0 s queues a hide for 4 s; a second touch at 3 s removes it and
        // queues one for 7 s, so the controls stay visible until 7 s.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (hideTask != null) {
                    handler.removeCallbacks(hideTask);
                }
                // HideControlsTask's constructor makes the controls visible at once; only its run
                // method hides them.
                hideTask = new HideControlsTask();
                handler.postDelayed(hideTask, 4000L);

                // The local broadcast carries action FOO and extra PARAM_A set to "Show", and it
                // reaches only receivers registered in this app's process.
                Intent intent = new Intent("com.solroTec.HDIndonesiaTVLengkap.broadcast_action.FOO");
                intent.putExtra("com.solroTec.HDIndonesiaTVLengkap.extra.PARAM_A", "Show");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                // Returning false leaves the touch unconsumed for the VideoView.
                return false;
            }
        });
        // Together with FIT_XY below, this stretches the video to fill the view instead of keeping
        // its aspect ratio.
        videoView.setMeasureBasedOnAspectRatioEnabled(false);
        videoView.setOnPreparedListener(this);

        controllerLayout = rootView.findViewById(R.id.controller);

        playButton = rootView.findViewById(R.id.play);
        pauseButton = rootView.findViewById(R.id.pause);

        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!videoView.isPlaying()) {
                    videoView.start();
                }
                updateButtons();
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                updateButtons();
            }
        });

        videoView.setOnBufferUpdateListener(new OnBufferUpdateListener() {
            @Override
            public void onBufferingUpdate(int percent) {
                Log.d("bufer", String.valueOf(percent));
                // A value of 0 shows the spinner and any positive value hides it, so buffer
                // reports switch the overlay on every update; negative values change nothing.
                if(percent == 0){
                    loadingOverlay.showLoading();
                }else if(percent > 0){
                    loadingOverlay.hideLoading();
                }
            }
        });

        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                // Marks the session failed so onCompletion below skips its action.
                playbackError = true;
                loadingOverlay.showMessage("TV offline or Link TV broken!");
                return false;
            }
        });
        videoView.setScaleType(ScaleType.FIT_XY);
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                // The completion call on the view runs only when no error has been reported.
                if(!playbackError) {
                    videoView.g();
                }
            }
        });

        // The URI is set 500 ms after the view is created. If currentStreamUrl is still null at
        // that point, nothing is loaded.
        Runnable sourceTask = new Runnable() {
            @Override
            public void run() {
                if(PlayerFragmentsActivity.currentStreamUrl != null){
                    videoView.setVideoURI(Uri.parse(PlayerFragmentsActivity.currentStreamUrl));
                }
            }
        };
        // A null URL at that moment leaves the view empty; this task is not retried.
        handler.postDelayed(sourceTask, 500);

        // Same show-and-schedule steps as a touch, so the controls start visible and hide after 4
        // s.
        if (hideTask != null) {
			handler.removeCallbacks(hideTask);
		}
		hideTask = new HideControlsTask();
		handler.postDelayed(hideTask, 4000L);

		Intent intent = new Intent("com.solroTec.HDIndonesiaTVLengkap.broadcast_action.FOO");
	    intent.putExtra("com.solroTec.HDIndonesiaTVLengkap.extra.PARAM_A", "Show");
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

        return rootView;
    }

    @Override
	public void onDetach() {
        super.onDetach();

        // Cancels the pending hide and source tasks so they do not run after detach.
        handler.removeCallbacksAndMessages(null);

        // Runs after the handler is cleared, so no queued hide or source task can touch the view
        // once teardown has begun.
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.f();
            }
            videoView.a();
        }
    }

    /**
     * The constructor shows the controller and syncs the buttons as soon as the task is created;
     * run hides the controller when the 4000 ms delay ends. Both steps check controllerLayout for
     * null, so creating a task before the view exists does nothing.
     */
    class HideControlsTask implements Runnable {
		HideControlsTask() {
			if (controllerLayout != null) {
                controllerLayout.setVisibility(View.VISIBLE);
				updateButtons();
			}
			
		}
        @Override
        public void run() {
            if (controllerLayout != null) {
                controllerLayout.setVisibility(View.GONE);

            }
			
            // The task has already run; removing it again only clears any duplicate post of the
            // same instance.
            if (hideTask != null) {
				handler.removeCallbacks(hideTask);
			}
        }
    }
	
}
