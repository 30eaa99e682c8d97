// Stand-in for ExoPlayer 2's SimpleExoPlayerView (not served): a frame whose SurfaceView shows the
// player's video; a touch shows or hides the PlaybackControlView laid out inside it.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class SimpleExoPlayerView extends FrameLayout implements SurfaceHolder.Callback {

    private SimpleExoPlayer player;
    private SurfaceHolder surfaceHolder;
    private boolean useController = true;

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a SurfaceView is added; ExoPlayer's view also has shutter, artwork and subtitle
        // views.
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        // Index 0, so the children from XML (the controller) lie above the video.
        addView(surfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Only the video surface moves between players; ExoPlayer's view also hands the player to its
     * controller.
     */
    public void setPlayer(SimpleExoPlayer player) {
        if (this.player != null) this.player.setVideoSurfaceHolder(null);
        this.player = player;
        if (player != null && surfaceHolder != null) player.setVideoSurfaceHolder(surfaceHolder);
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        PlaybackControlView controller = controller();
        if (!useController && controller != null) controller.hide();
    }

    public void setControllerVisibilityListener(PlaybackControlView.VisibilityListener listener) {
        PlaybackControlView controller = controller();
        if (controller != null) controller.setVisibilityListener(listener);
    }

    /** The surface always fills the view, which is RESIZE_MODE_FILL, the one mode callers use. */
    public void setResizeMode(int resizeMode) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PlaybackControlView controller = controller();
        if (!useController || controller == null || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (controller.getVisibility() == VISIBLE) controller.hide();
        else controller.show();
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) player.setVideoSurfaceHolder(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (player != null) player.setVideoSurfaceHolder(null);
    }

    private PlaybackControlView controller() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof PlaybackControlView) return (PlaybackControlView) getChildAt(i);
        }
        return null;
    }
}
