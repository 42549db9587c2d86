/*
 * Wraps one IjkMediaPlayer in a FrameLayout holding a full-size SurfaceView. setVideoPath releases
 * any earlier player and prepares a new one asynchronously. That player draws into whichever
 * holder the SurfaceHolder callbacks currently supply, so the path may be set before or after the
 * surface exists. mPrepared gates control calls on the player. mStartRequested records whether
 * playback is wanted, so a start() made before preparing ends is carried out in the prepared
 * callback. Player events pass through private wrappers that update these flags before handing the
 * event to the app's listeners, if any are set.
 */
package com.zenririx.media.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays a video stream on a SurfaceView. Each path opens a new IjkMediaPlayer and prepares it;
 * start() plays it once it is prepared. The prepared, completion, error and info events of the
 * player go to the listeners set by the app.
 */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback {
    private Uri mUri;
    private IMediaPlayer mMediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    /**
     * True only from the prepared callback until the next release or stopPlayback; while it is
     * false, start and pause leave the player alone and isPlaying returns false.
     */
    private boolean mPrepared;
    /**
     * Whether playback is wanted. start sets it; pause, stopPlayback, completion, errors and
     * release(true) clear it; release(false) keeps it.
     */
    private boolean mStartRequested;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The system creates the surface only once the view is attached and laid out, which is why
        // the holder arrives through surfaceCreated and not here.
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVideoPath(String path) {
        mUri = Uri.parse(path);
        openVideo();
    }

    public Uri getVideoUri() {
        return mUri;
    }

    /**
     * A pending start request survives, so a start() made before the path still plays it.
     */
    private void openVideo() {
        // The old player is reset and released before the new one is assigned, so this view holds
        // at most one player.
        release(false);
        mMediaPlayer = new IjkMediaPlayer();
        // The private wrappers are registered, not the app's listeners. They read the app listener
        // fields only when an event fires, so listeners set after setVideoPath still receive
        // events.
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        mMediaPlayer.setOnInfoListener(mInfoListener);
        mMediaPlayer.setDataSource(mUri.toString());
        // mSurfaceHolder is null while the surface does not exist yet; surfaceCreated attaches the
        // display later.
        mMediaPlayer.setDisplay(mSurfaceHolder);
        // Returns at once; mPrepared stays false until mPreparedListener runs.
        mMediaPlayer.prepareAsync();
    }

    public void start() {
        mStartRequested = true;
        // Before preparation only the flag is recorded, and mPreparedListener starts playback once
        // the player is ready.
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        // Clearing the flag also cancels a start that is still waiting for preparation.
        mStartRequested = false;
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
    }

    public void stopPlayback() {
        if (mMediaPlayer != null) {
            // Unlike release, stops the player first and always drops a pending start.
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        mStartRequested = false;
    }

    /**
     * @param clearTargetState true also drops a pending start request
     */
    public void release(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        if (clearTargetState) {
            mStartRequested = false;
        }
    }

    /**
     * Playback never continues in the background here, so there is nothing to stop.
     */
    public void stopBackgroundPlay() {
    }

    public int getVideoWidth() {
        // 0 when there is no player, e.g. before any path is set or after release or stopPlayback.
        return mMediaPlayer != null ? mMediaPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return mMediaPlayer != null ? mMediaPlayer.getVideoHeight() : 0;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Set before the app listener runs, so start() and pause() called from that listener
            // reach the player.
            mPrepared = true;
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            // A start requested before preparation ended runs now; a pause in between cleared the
            // flag and prevents it.
            if (mStartRequested) {
                mp.start();
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // Playback ended, so the next setVideoPath does not begin playing until start() is
            // called again.
            mStartRequested = false;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            mStartRequested = false;
            // Returns false when no app listener is set, leaving the error unhandled as far as the
            // player is concerned.
            return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Returns false when no app listener is set, the same pass-through as for errors.
            return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
        }
    };

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        // A player created before the surface existed gets its display here.
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        if (mMediaPlayer != null) {
            // The player is kept but detached from the dead surface; the next surfaceCreated
            // attaches it again.
            mMediaPlayer.setDisplay(null);
        }
    }
}
