/*
 * Plays back the recorded video of one match. onResume reads the match details from the arguments,
 * binds the views, loads the player's native libraries and attaches the video listeners, and
 * onPause stops and releases the player. Pressing play builds the video URL from the video name.
 * If the timestamp in the name is after UPDATE_DATE, plain .flv is used; otherwise -p.flv is tried
 * first and -b.flv once after an error, before a "file not found" toast. isNewPath and
 * isPlayBkFile are shared between the click handler and the error listener to drive this retry.
 * Closing hands the values back to MenuActivity and returns to the history fragment.
 */
package com.raltevio.cfbook.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltevio.cfbook.MenuActivity;
import com.raltevio.cfbook.R;
import com.raltevio.cfbook.util.Utility;
import com.zenririx.media.widget.IjkVideoView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The Class MatchRecordFragment.
 */
public class MatchRecordFragment extends Fragment implements View.OnClickListener {
    /**
     * The TAG.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * The url for getting video
     */
    private static final String RECORD_URL = "http://203.0.113.10:12345/record/record/live/";
    /**
     * Each suffix is appended to RECORD_URL plus the video name to pick a file variant.
     */
    private static final String B_FLV = "-b.flv";
    private static final String P_FLV = "-p.flv";
    private static final String FLV = ".flv";
    /**
     * The update date
     */
    private static final String UPDATE_DATE = "201606200000";
    /**
     * The Activity
     */
    private MenuActivity mMenuAct;
    /**
     * The date.
     */
    private String mMatchDate;
    /**
     * The arena code.
     */
    private String mArenaCode;
    /**
     * The match no.
     */
    private String mMatchNo;
    /**
     * The video name.
     */
    private String mVideoName;
    /**
     * The arena id.
     */
    private String mArenaId;
    /**
     * The button of play.
     */
    private Button mPlayBtn;
    /**
     * The view of video.
     */
    private IjkVideoView mVideoView;
    /**
     * The view of logo on video
     */
    private ImageView mVideoLogoView;
    /**
     * The flag of new video path
     */
    private boolean isNewPath;
    /**
     * The flag of playing the backup file
     */
    private boolean isPlayBkFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMenuAct = (MenuActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_match_record, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = getArguments();
        mArenaId = bundle.getString("arena_id");
        mArenaCode = bundle.getString("arena_code");
        mMatchDate = bundle.getString("match_date");
        mMatchNo = bundle.getString("match_no");
        mVideoName = bundle.getString("video_name");
        findViews();
        // setMediaPlayer must follow findViews because the listeners it attaches are set on
        // mVideoView, which is bound there.
        setMediaPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause releases what the matching resume set up, so a resumed fragment starts with a
        // fresh player setup.
        releaseMediaPlayer();
    }

    /**
     * Initialization.
     */
    private void findViews() {
        TextView date = (TextView) getView().findViewById(R.id.date);
        date.setText(mMatchDate);
        TextView arenaCode = (TextView) getView().findViewById(R.id.arena_code);
        arenaCode.setText(mArenaCode);
        TextView matchNo = (TextView) getView().findViewById(R.id.match_no);
        // The match number is shown after the R.string.rc prefix and a dot.
        matchNo.setText(getResources().getString(R.string.rc) + "." + mMatchNo);
        mPlayBtn = (Button) getView().findViewById(R.id.play_btn);
        mPlayBtn.setOnClickListener(this);
        Button closeBtn = (Button) getView().findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(this);
        mVideoView = (IjkVideoView) getView().findViewById(R.id.record_video_view);
        mVideoLogoView = (ImageView) getView().findViewById(R.id.logo_img);
    }

    /**
     * Play video.
     *
     * @param url The url for getting video.
     */
    private void playVideo(String url) {
        Log.d("Avery", "url:" + url);
        // The outcome of starting is handled by the listeners attached in setVideoListener.
        mVideoView.setVideoPath(url);
        mVideoView.start();
    }

    /**
     * Load the player libraries and set the video listeners.
     */
    private void setMediaPlayer() {
        // The libraries are loaded only once per process, so calling this on every resume does not
        // reload them. The profile started here is ended in releaseMediaPlayer.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        setVideoListener();
    }

    /**
     * Release MediaPlayer instance
     */
    private void releaseMediaPlayer() {
        // Release runs on the main thread before onPause returns, so the player is stopped before
        // the view can be used again.
        new Runnable() {
            @Override
            public void run() {
                mVideoView.stopPlayback();
                mVideoView.release(true);
                mVideoView.stopBackgroundPlay();
                IjkMediaPlayer.native_profileEnd();
            }
        }.run();
    }

    /**
     * Check new or old path.
     */
    private void checkIsNewPath() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        // The timestamp is the 12 characters just before the last underscore; for example,
        // "cam_201701011230_1" gives "201701011230". The name must contain an underscore with at
        // least 12 characters before it, or substring throws StringIndexOutOfBoundsException.
        String date = mVideoName.substring(mVideoName.lastIndexOf("_") - 12, mVideoName.lastIndexOf("_"));
        try {
            Date videoDate = dateFormat.parse(date);
            Date updateDate = dateFormat.parse(UPDATE_DATE);
            // The comparison is strict, so a video stamped exactly at UPDATE_DATE counts as the
            // old path. If parsing fails, isNewPath keeps its previous value, which is false
            // before any success.
            if (videoDate.after(updateDate)) {
                isNewPath = true;
            } else {
                isNewPath = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set the listener on getting video.
     */
    private void setVideoListener() {
        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
            }
        });
        mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                // Once frames start rendering, the backup flag is cleared so that the next play of
                // an old-path video tries the primary file again before the backup. The logo
                // overlay and the video are then shown.
                if (what == IjkMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    isPlayBkFile = false;
                    Utility.setVideoLogo(mMenuAct, mVideoView, mVideoLogoView, false);
                    mVideoView.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // When playback ends, the video and logo are hidden and the play button comes back
                // so the user can replay.
                mVideoView.setVisibility(View.INVISIBLE);
                mVideoLogoView.setVisibility(View.INVISIBLE);
                mPlayBtn.setVisibility(View.VISIBLE);
            }
        });
        mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // New-path videos have no backup variant, so the first error ends the attempt.
                if (isNewPath) {
                    mVideoView.setVisibility(View.INVISIBLE);
                    mVideoLogoView.setVisibility(View.INVISIBLE);
                    mPlayBtn.setVisibility(View.VISIBLE);
                    Toast.makeText(mMenuAct, getResources().getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
                } else {
                    // On the old path, the first error switches to the -b.flv backup. A second
                    // error, with the flag already set, gives up and resets the flag for the next
                    // click.
                    if (isPlayBkFile) {
                        isPlayBkFile = false;
                        mVideoView.setVisibility(View.INVISIBLE);
                        mVideoLogoView.setVisibility(View.INVISIBLE);
                        mPlayBtn.setVisibility(View.VISIBLE);
                        Toast.makeText(mMenuAct, getResources().getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
                    } else {
                        isPlayBkFile = true;
                        playVideo(RECORD_URL + mVideoName + B_FLV);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_btn:
                // The path type is worked out again on every click from mVideoName.
                checkIsNewPath();
                if (isNewPath) {
                    playVideo(RECORD_URL + mVideoName + FLV);
                } else {
                    playVideo(RECORD_URL + mVideoName + P_FLV);
                }
                // The button stays hidden while playing; the completion and error handlers show it
                // again.
                mPlayBtn.setVisibility(View.INVISIBLE);
                break;
            case R.id.close_btn:
                // The current values are passed back so that the history fragment opens for the
                // same arena and date.
                mMenuAct.setMatchDate(mArenaId, mArenaCode, mMatchDate, mMatchNo, mVideoName);
                mMenuAct.changeToFrag("match_history_fragment");
                break;
        }
    }
}
