/*
 * Checks an IjkMediaPlayer every five seconds through its own Handler, reading decode frame rates,
 * bandwidth, bitrate, cache durations, position and buffering time. Each check adds to a stall,
 * downgrade or upgrade counter. Once a counter reaches three, the state is reset and the
 * listener's suggestReconnect, suggestDowngrade or suggestUpgrade is called. When a check matches
 * none of these cases and enough audio and video is cached, it seeks forward to cut latency.
 * setMediaPlayer starts or stops polling, and any player that is not an IjkMediaPlayer is ignored.
 */
package com.zenririx.media.rtmp;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class AdaptiveHelper {
    private final static String TAG = "checkStat";
    private final static int MSG_CHECK_STAT = 1;
    /**
     * Delay between checks, in milliseconds.
     */
    private final static int CHECK_STAT_PERIOD = 5000;
    private final static int REQUIRED_CONDITION_FULFILL_COUNT = 3;
    /**
     * After reset(), checks return early for 10 s, which covers the first one or two polls.
     * Because mPreviousSuggestTime starts at 0, the very first check is not held back.
     */
    private final static long MIN_SUGGESTION_INTERVAL = 10000;
    /**
     * Minimum cached audio and video, in milliseconds, before the auto fast-forward may run.
     */
    private final static long MIN_BUFFER_LATENCY = 1800;
    private final static float HIGH_FPS = 20.0f;
    private final static float LOW_FPS = 15.0f;
    private IMediaPlayer mMediaPlayer;
    private AdaptiveListener mListener;

    /**
     * Clears any pending check first, so a null player stops polling and a non-null player gets
     * its first check 5 s later. The counters are left as they were.
     */
    public void setMediaPlayer(IMediaPlayer mp) {
        mMediaPlayer = mp;
        mHandler.removeMessages(MSG_CHECK_STAT);
        if (mMediaPlayer != null) {
            mHandler.sendEmptyMessageDelayed(MSG_CHECK_STAT, CHECK_STAT_PERIOD);
        }
    }

    public void setListener(AdaptiveListener listener) {
        mListener = listener;
    }

    /**
     * Counters count qualifying checks, not consecutive ones, because only reset() clears them.
     * The upgrade and downgrade counters each take one off the other, so mixed readings hold both
     * back.
     */
    private int mUpgradeConditionFulfilledCount = 0;
    private int mDowngradeConditionFulfilledCount = 0;
    private int mReconnectConditionFulfilledCount = 0;
    private long mPreviousSuggestTime = 0;
    /**
     * Position seen at the previous check, used to tell whether playback moved during the last 5
     * s.
     */
    private long mPreviousPlaybackPosition = 0;

    private void reset() {
        mUpgradeConditionFulfilledCount = 0;
        mDowngradeConditionFulfilledCount = 0;
        mReconnectConditionFulfilledCount = 0;
        mPreviousPlaybackPosition = 0;
        // Starts the quiet period of MIN_SUGGESTION_INTERVAL.
        mPreviousSuggestTime = System.currentTimeMillis();
        mHandler.removeMessages(MSG_CHECK_STAT);
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_STAT, CHECK_STAT_PERIOD);
    }

    private void checkStat() {
        // Returning early still gets the next check scheduled, because handleMessage reschedules
        // after every call.
        if (System.currentTimeMillis() - mPreviousSuggestTime < MIN_SUGGESTION_INTERVAL) {
            return;
        }

        final IMediaPlayer mp = mMediaPlayer;
        if (mp != null) {
            IjkMediaPlayer ijkmp = null;
            if (mp instanceof IjkMediaPlayer) {
                ijkmp = (IjkMediaPlayer) mp;
            }

            if (ijkmp != null) {
                float fpsDecode = ijkmp.getVideoDecodeFramesPerSecond();
                float smoothedFpsDecode = ijkmp.getSmoothedVideoDecodeFramesPerSecond();

                long videoCachedDuration = ijkmp.getVideoCachedDuration();
                long audioCachedDuration = ijkmp.getAudioCachedDuration();
                long bitrate = ijkmp.getBitrate();
                long bandwidth = ijkmp.getBandwidth();
                long smoothedBandwidth = ijkmp.getSmoothedBandwidth();
                long currentPosition = ijkmp.getCurrentPosition();
                long bufferingDurationPerSecond = ijkmp.getBufferingDurationPerSecond();

                boolean isNetworkAbnormal = false;
                // A stall means playback is on and the position moved forward by less than 100 ms
                // since the last check, for example 12000 then 12050 gives 50 < 100. A position
                // that went backwards fails this test, and the else branch records the new
                // position.
                if (mp.isPlaying()
                        && mPreviousPlaybackPosition <= currentPosition && currentPosition - mPreviousPlaybackPosition < 100) {
                    isNetworkAbnormal = true;

                    mPreviousPlaybackPosition = currentPosition;

                    mReconnectConditionFulfilledCount++;
                    // Three stall checks, not necessarily in a row, lead to a reconnect
                    // suggestion.
                    if (mReconnectConditionFulfilledCount >= REQUIRED_CONDITION_FULFILL_COUNT) {
                        reset();
                        Log.d(TAG, "Post suggest reconnect");
                        if (mListener != null) {
                            if (mListener.suggestReconnect()) {
                                Log.d(TAG, "suggest reconnect: consumed");
                            }
                        }
                    }
                } else {
                    mPreviousPlaybackPosition = currentPosition;

                    // Downgrade fits when both decode frame rates are below 15, or when both
                    // bandwidth readings are under the bitrate while buffering time per second is
                    // under 1000.
                    if (mp.isPlaying()
                            && (
                            (fpsDecode < LOW_FPS && smoothedFpsDecode < LOW_FPS)
                                    || (bandwidth < bitrate && smoothedBandwidth < bitrate && bufferingDurationPerSecond < 1000)
                    )
                            ) {
                        isNetworkAbnormal = true;

                        mDowngradeConditionFulfilledCount++;
                        if (mUpgradeConditionFulfilledCount > 0) {
                            mUpgradeConditionFulfilledCount--;
                        }

                        if (mDowngradeConditionFulfilledCount >= REQUIRED_CONDITION_FULFILL_COUNT) {
                            reset();
                            Log.d(TAG, "Post suggest downgrade");
                            if (mListener != null) {
                                if (mListener.suggestDowngrade()) {
                                    Log.d(TAG, "suggest downgrade: consumed");
                                }
                            }
                        }
                    } else if (mp.isPlaying()
                            && (fpsDecode > HIGH_FPS && smoothedFpsDecode > HIGH_FPS)
                            && bandwidth > bitrate && smoothedBandwidth > bitrate
                            && bufferingDurationPerSecond >= 1000
                            ) {
                        // Marking a good check as abnormal too keeps the fast-forward below from
                        // running on upgrade checks.
                        isNetworkAbnormal = true;

                        mUpgradeConditionFulfilledCount++;
                        if (mDowngradeConditionFulfilledCount > 0) {
                            mDowngradeConditionFulfilledCount--;
                        }
                        if (mUpgradeConditionFulfilledCount >= REQUIRED_CONDITION_FULFILL_COUNT) {
                            reset();
                            Log.d(TAG, "Post suggest upgrade");
                            if (mListener != null) {
                                if (mListener.suggestUpgrade()) {
                                    Log.d(TAG, "suggest upgrade: consumed");
                                }
                            }
                        }
                    }
                }

                if (!isNetworkAbnormal) {
                    // The smaller cache sets how far playback can jump, for example video 2500 and
                    // audio 2000 gives 2000, which is at least 1800, so playback seeks 2000 ms
                    // ahead.
                    long avCachedDuration = Math.min(videoCachedDuration, audioCachedDuration);
                    if (mMediaPlayer.isPlaying() && avCachedDuration >= MIN_BUFFER_LATENCY && smoothedFpsDecode > HIGH_FPS && bufferingDurationPerSecond >= 1000) {
                        // Resetting first starts the quiet period, so the next check after the
                        // seek does not judge the jump.
                        reset();
                        Log.d(TAG, "auto fast forward");
                        mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition() + avCachedDuration);
                    }
                }
            }
        }
    }

    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that creates this
     * object, so checks and listener calls run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_STAT: {
                    checkStat();

                    // Removing before sending leaves exactly one pending check, whether checkStat
                    // returned early or a reset() already scheduled one.
                    mHandler.removeMessages(MSG_CHECK_STAT);
                    mHandler.sendEmptyMessageDelayed(MSG_CHECK_STAT, CHECK_STAT_PERIOD);
                    break;
                }
            }
        }
    };

    /**
     * Return values only decide what is logged; the helper has already reset before calling.
     */
    public interface AdaptiveListener {
        public boolean suggestUpgrade();

        public boolean suggestDowngrade();

        public boolean suggestReconnect();
    }
}
