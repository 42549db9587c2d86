/*
 * Shows the details of one transaction taken from the fragment arguments and plays its recorded
 * video with ijkplayer. onResume copies every argument into fields, fills the views, loads the
 * player's native libraries and registers the player listeners. onPause stops and releases the
 * player. The play button builds the video address from the video name. checkIsNewPath compares
 * the timestamp embedded in that name with a fixed cutoff. Newer recordings use the ".flv" suffix,
 * and older ones use "-p.flv" with one retry on "-b.flv" if playback fails. The back area returns
 * to the report and passes back the date range it came from.
 */
package com.raltevio.cfbook.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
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
import com.raltevio.cfbook.util.ConstantValue;
import com.raltevio.cfbook.util.Utility;
import com.zenririx.media.widget.IjkVideoView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class TransactionDetailFragment extends Fragment implements View.OnClickListener {
	private final String TAG = getClass().getSimpleName();
	
	private static final String RECORD_URL = "http://203.0.113.10:12345/record/record/live/";
	/**
	 * The cutoff is in the same yyyyMMddHHmm form that checkIsNewPath parses. Recordings strictly
	 * after it use the new path.
	 */
	private static final String UPDATE_DATE = "201606200000"; 
	private static final String B_FLV = "-b.flv";
	private static final String P_FLV = "-p.flv";
	private static final String FLV = ".flv";

	private MenuActivity mMenuAct;
	
	private IjkVideoView mVideoView;
	private ImageView mVideoLogoView;
	private Button mPlayBtn;
	
	private String mArenaCode;
	private String mMatchNo;
	private String mTransactionDate;
	private String mMeronName;
	private String mMeronWeight;
	private String mWalaName;
	private String mWalaWeight;
	private String mId;
	private String mIp;
	private String mOddsType;
	private String mOdds;
	private String mStake;
	private String mWinLoss;
	private String mComm;
	private String mStartDate;
	private String mEndDate;
	private String mVideoName;

	/**
	 * Set by checkIsNewPath on each play click and read by the error listener to decide whether a
	 * fallback is tried.
	 */
	private boolean isNewPath;
	/**
	 * True while the "-b.flv" fallback is being tried. It is cleared when rendering starts or when
	 * the fallback also fails, which limits each play to one retry.
	 */
	private boolean isPlayBkFile;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mMenuAct = (MenuActivity)getActivity();
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_transaction_detail, container, false);
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The arguments are read without a null check, so this fragment needs a bundle. A missing
		// key gives null for that field.
		Bundle bundle = getArguments();
		mArenaCode = bundle.getString("arena_code");
		mMatchNo = bundle.getString("match_no");
		mTransactionDate = bundle.getString("transaction_date");
		mMeronName = bundle.getString("meron_name");
		mMeronWeight = bundle.getString("meron_weight");
		mWalaName = bundle.getString("wala_name");
		mWalaWeight = bundle.getString("wala_weight");
		mId = bundle.getString("id");
		mIp = bundle.getString("ip");
		mOddsType = bundle.getString("odds_type");
		mOdds = bundle.getString("odds");
		mStake = bundle.getString("stake");
		mWinLoss = bundle.getString("win_loss");
		mComm = bundle.getString("comm");
		mVideoName = bundle.getString("video_name");
		mStartDate = bundle.getString("start_date");
		mEndDate = bundle.getString("end_date");
		
		// findViews must run before setMediaPlayer because setVideoListener registers its
		// listeners on mVideoView.
		findViews();
		
		setMediaPlayer();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Pairs with setMediaPlayer in onResume, so the player is set up and torn down once per
		// visible period.
		releaseMediaPlayer();
	}


	private void findViews() {		
		TextView arenaMatch = (TextView)getView().findViewById(R.id.arena_match);
		arenaMatch.setText(mArenaCode + " / " + mMatchNo);
		
		TextView date = (TextView)getView().findViewById(R.id.date);
		date.setText(mTransactionDate);
				
		TextView meronName = (TextView)getView().findViewById(R.id.meron_name);
		meronName.setText(mMeronName);
		
		TextView meronWeight = (TextView)getView().findViewById(R.id.meron_weight);
		// Both weights have the unit string from resources appended.
		meronWeight.setText(mMeronWeight + getResources().getString(R.string.g));
		
		TextView walaName = (TextView)getView().findViewById(R.id.wala_name);
		walaName.setText(mWalaName);
		
		TextView walaWeight = (TextView)getView().findViewById(R.id.wala_weight);
		walaWeight.setText(mWalaWeight + getResources().getString(R.string.g));
		
		TextView ref = (TextView)getView().findViewById(R.id.ref);
		ref.setText(getResources().getString(R.string.txn) + mId);
		
		TextView ip = (TextView)getView().findViewById(R.id.ip);
		ip.setText(mIp);
		
		TextView bet = (TextView)getView().findViewById(R.id.bet);
		// The odds type chooses both the label and its colour. FTD reuses the BDD colour, and an
		// unmatched type leaves the view's layout text and colour.
		if (mOddsType.equals(ConstantValue.ODDS_TYPE_MERON)) {
			bet.setText(getResources().getString(R.string.meron));
			bet.setTextColor(getResources().getColor(R.color.meron_text_color));
		} else if (mOddsType.equals(ConstantValue.ODDS_TYPE_WALA)) {
			bet.setText(getResources().getString(R.string.wala));
			bet.setTextColor(getResources().getColor(R.color.wala_text_color));
		} else if (mOddsType.equals(ConstantValue.ODDS_TYPE_BDD)) {
			bet.setText(getResources().getString(R.string.bdd));
			bet.setTextColor(getResources().getColor(R.color.bdd_text_color));
		} else if (mOddsType.equals(ConstantValue.ODDS_TYPE_FTD)) {
			bet.setText(getResources().getString(R.string.ftd));
			bet.setTextColor(getResources().getColor(R.color.bdd_text_color));
		}
		
		TextView odds = (TextView)getView().findViewById(R.id.odds);
		odds.setText(mOdds);
		
		TextView amount = (TextView)getView().findViewById(R.id.amount);
		amount.setText(mStake);
		
		TextView winLoss = (TextView)getView().findViewById(R.id.win_loss);
		winLoss.setText(mWinLoss);
		
		TextView comm = (TextView)getView().findViewById(R.id.comm);
		comm.setText(mComm);
		
		mPlayBtn = (Button)getView().findViewById(R.id.play_btn);
		mPlayBtn.setOnClickListener(this);
		
		PercentRelativeLayout backLayout = (PercentRelativeLayout)getView().findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		
		mVideoView = (IjkVideoView)getView().findViewById(R.id.record_video_view);
		mVideoLogoView = (ImageView)getView().findViewById(R.id.logo_img);
	}
	
	private void playVideo(String url) {
		Log.d("Dev", "url:" + url);
		// Playback results come back asynchronously through the listeners set in setVideoListener.
		mVideoView.setVideoPath(url);

		mVideoView.start();
	}
	
	private void setMediaPlayer() {
		// This is called on every resume, and ijkplayer's loadLibrariesOnce loads the native
		// libraries only the first time.
		IjkMediaPlayer.loadLibrariesOnce(null);
		// Profiling started here is ended by native_profileEnd in releaseMediaPlayer.
		IjkMediaPlayer.native_profileBegin("libijkplayer.so");
		
		setVideoListener();
	}

	/**
	 * Stopping and releasing run on the main thread before onPause returns.
	 */
	private void releaseMediaPlayer() {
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
	
	private void checkIsNewPath() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		// This takes the twelve characters just before the last underscore, matching the
		// twelve-character yyyyMMddHHmm pattern. For example, if the last underscore is at index
		// 20, it takes substring(8, 20).
		String date = mVideoName.substring(mVideoName.lastIndexOf("_") - 12, mVideoName.lastIndexOf("_"));
		try {
			Date recordDate = sdf.parse(date);
			Date updateDate = sdf.parse(UPDATE_DATE);
			// after() is strict, so a recording stamped exactly at the cutoff takes the old path.
			if(recordDate.after(updateDate)) {
				isNewPath = true;
			} else {
				isNewPath = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	private void setVideoListener() {
		//注册播放器准备播放监听
		mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {	
			@Override
			public void onPrepared(IMediaPlayer mp) {
			}
		});
		
		//注册播放器信息监听
		mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(IMediaPlayer mp, int what, int extra) {
				// Rendering has started, whether from the first file or from the fallback. The
				// retry flag is cleared and the logo overlay and video are shown.
				if(what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
					isPlayBkFile = false;
					
					Utility.setVideoLogo(mMenuAct, mVideoView, mVideoLogoView, false);
					
					mVideoView.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});
		
		//注册播放完成事件
		mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer mp) {
				// On completion the video and logo are hidden and the play button comes back so
				// the recording can be replayed.
				mVideoView.setVisibility(View.INVISIBLE);
				mVideoLogoView.setVisibility(View.INVISIBLE);
				
				mPlayBtn.setVisibility(View.VISIBLE);
			}
		});
		
		//注册播放器错误监听
		mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				// New-path recordings have no fallback and fail straight to the message. For old
				// ones, suppose "-p.flv" fails: the flag is set and "-b.flv" is played. If that
				// also fails, the flag is reset, the message is shown and the play button returns.
				if(isNewPath) {
					mVideoView.setVisibility(View.INVISIBLE);
					mVideoLogoView.setVisibility(View.INVISIBLE);
					
					mPlayBtn.setVisibility(View.VISIBLE);
					
					Toast.makeText(mMenuAct, getResources().getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
				} else {
					if(isPlayBkFile) {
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
		switch(v.getId()) {
		case R.id.play_btn:
			checkIsNewPath();
			
			if(isNewPath) {
				playVideo(RECORD_URL + mVideoName + FLV);
			} else {
				playVideo(RECORD_URL + mVideoName + P_FLV);
			}
			
			// The button stays hidden during playback and reappears on completion or after the
			// final error.
			mPlayBtn.setVisibility(View.INVISIBLE);
			break;
		case R.id.back_layout:
			// Handing the range back lets the report request the same dates instead of defaulting
			// to today.
			mMenuAct.setTransactionDate(mStartDate, mEndDate);
			mMenuAct.changeToFrag("transaction_report_fragment");
			break;
		}
	}
}
