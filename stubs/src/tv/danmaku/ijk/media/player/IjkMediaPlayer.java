/*
 * Stand-in for the ijkplayer library (tv.danmaku.ijk.media.player), which no package registry
 * serves. A player is a renderer: this one keeps its data source and state, opens no connection
 * and decodes nothing. prepareAsync reports onPrepared and then MEDIA_INFO_VIDEO_RENDERING_START,
 * posted on the main Looper; it never completes or fails, so those two listeners are only kept.
 * The video size is 0x0 and the statistics are those of a stopped stream. The static library
 * calls do nothing.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

/**
 * Keeps player state in flags instead of driving a native player: start only sets playing after a
 * posted prepare has run, seekTo is ignored so the position stays 0, stop, reset and release drop
 * a prepare callback that has not run yet, and after release a later prepare reports nothing;
 * ijkplayer's loadLibrariesOnce loads its native libraries, which these empty static calls skip.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mDataSource;
    private SurfaceHolder mSurfaceHolder;
    private boolean mPrepared;
    private boolean mPlaying;
    private boolean mReleased;
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;

    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        mSurfaceHolder = sh;
    }

    @Override
    public void setDataSource(String path) {
        mDataSource = path;
    }

    public String getDataSource() {
        return mDataSource;
    }

    @Override
    public void prepareAsync() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mReleased || mDataSource == null) {
                    return;
                }
                mPrepared = true;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            }
        });
    }

    @Override
    public void start() {
        mPlaying = mPrepared && !mReleased;
    }

    @Override
    public void pause() {
        mPlaying = false;
    }

    @Override
    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
        mPrepared = false;
        mPlaying = false;
    }

    @Override
    public void reset() {
        stop();
        mDataSource = null;
    }

    @Override
    public void release() {
        reset();
        mReleased = true;
        mSurfaceHolder = null;
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public void seekTo(long msec) {
    }

    public float getVideoDecodeFramesPerSecond() {
        return 0f;
    }

    public float getSmoothedVideoDecodeFramesPerSecond() {
        return 0f;
    }

    public long getVideoCachedDuration() {
        return 0;
    }

    public long getAudioCachedDuration() {
        return 0;
    }

    public long getBitrate() {
        return 0;
    }

    public long getBandwidth() {
        return 0;
    }

    public long getSmoothedBandwidth() {
        return 0;
    }

    public long getBufferingDurationPerSecond() {
        return 0;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }
}
