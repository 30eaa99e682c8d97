// Stand-in for ExoMedia's VideoView (not served): hands the stream to android.media.MediaPlayer,
// which draws on a SurfaceView child, and passes its events on to ExoMedia's listeners.
// The app calls three members by their shrunk names; read from the call sites in
// PlayerExoMediaFragment: a() = release() (always last, when the fragment goes), f() = stopPlayback()
// (called before a() only while playing), g() = restart() (when the stream ends without an error).
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

import java.io.IOException;

public class VideoView extends FrameLayout implements SurfaceHolder.Callback {

    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private Uri uri;
    private boolean prepared;
    private boolean measureBasedOnAspectRatio;
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private OnCompletionListener completionListener;
    private OnBufferUpdateListener bufferUpdateListener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        a();
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                if (p != mediaPlayer) return;
                prepared = true;
                requestLayout();
                if (preparedListener != null) preparedListener.onPrepared();
            }
        });
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer p, int percent) {
                if (p == mediaPlayer && bufferUpdateListener != null) bufferUpdateListener.onBufferingUpdate(percent);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                if (p == mediaPlayer && completionListener != null) completionListener.onCompletion();
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                if (p == mediaPlayer) fail(new IOException("MediaPlayer error " + what + ", extra " + extra));
                return true;
            }
        });
        if (surfaceHolder != null) mp.setDisplay(surfaceHolder);
        try {
            mp.setDataSource(getContext(), uri);
            mp.prepareAsync();
        } catch (IOException e) {
            fail(e);
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnBufferUpdateListener(OnBufferUpdateListener listener) {
        bufferUpdateListener = listener;
    }

    /** The surface always fills the view, which is FIT_XY, the one scale here. */
    public void setScaleType(ScaleType scaleType) {
    }

    /** When on, the view's height follows the video's aspect ratio at the width it is given. */
    public void setMeasureBasedOnAspectRatioEnabled(boolean enabled) {
        measureBasedOnAspectRatio = enabled;
        requestLayout();
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public void start() {
        // A start() made before the stream is prepared is dropped in this stub, while ExoMedia's
        // ExoPlayer-backed view keeps the request and begins playing once the stream is ready.
        if (prepared) mediaPlayer.start();
    }

    public void pause() {
        if (isPlaying()) mediaPlayer.pause();
    }

    /** release(): frees the MediaPlayer; setVideoURI makes a new one. */
    public void a() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    /** stopPlayback(): stops the stream; it must be prepared again (g or setVideoURI) to play. */
    public void f() {
        if (prepared) mediaPlayer.stop();
        prepared = false;
    }

    /** restart(): opens the last stream again from its start; false when there is none. */
    public boolean g() {
        if (uri == null) return false;
        setVideoURI(uri);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (measureBasedOnAspectRatio && prepared && mediaPlayer.getVideoWidth() > 0) {
            int width = getMeasuredWidth();
            int height = width * mediaPlayer.getVideoHeight() / mediaPlayer.getVideoWidth();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) mediaPlayer.setDisplay(null);
    }

    private void fail(Exception e) {
        prepared = false;
        if (errorListener != null) errorListener.onError(e);
    }
}
