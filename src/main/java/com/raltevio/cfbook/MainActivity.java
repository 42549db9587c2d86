/*
 * Runs the main betting screen: an arena strip, the current match banner, a live RTMP video, a
 * web-view bet panel and a three-side betting area (meron, bdd, wala) where chip buttons build a
 * stake that ApiManager sends. Data arrives in a loop: onResume asks for the version, a
 * get_version reply calls getTotalInfo, and each get_total_info reply runs setUiData, setVideo and
 * setWebView, then queues GET_TOTAL_INFO on mHandler three seconds later while the activity is
 * resumed. mPreEventId ties these steps together: setUiData and setVideo compare it with the new
 * event id before setWebView overwrites it, so that order must hold for per-event resets to
 * happen. mOddsType, mStake and mPreBetChipId hold the pending bet, while mCurrentSelected and
 * isArenaChanging coordinate a user's arena switch with the replies that follow it.
 */
package com.raltevio.cfbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.raltevio.cfbook.adapter.ArenaViewAdapter;
import com.raltevio.cfbook.adapter.BetRecordViewAdapter;
import com.raltevio.cfbook.adapter.HistoryViewAdapter;
import com.raltevio.cfbook.adapter.MenuViewAdapter;
import com.raltevio.cfbook.object.ArenaInfo;
import com.raltevio.cfbook.object.BattleInfo;
import com.raltevio.cfbook.object.BetRecordInfo;
import com.raltevio.cfbook.object.CoinInfo;
import com.raltevio.cfbook.object.CoinStatusInfo;
import com.raltevio.cfbook.object.ImageInfo;
import com.raltevio.cfbook.object.OddsInfo;
import com.raltevio.cfbook.object.ProfileInfo;
import com.raltevio.cfbook.object.RealTimeResultInfo;
import com.raltevio.cfbook.object.TotalInfo;
import com.raltevio.cfbook.object.TransactionInfo;
import com.raltevio.cfbook.object.VersionInfo;
import com.raltevio.cfbook.util.ApiManager;
import com.raltevio.cfbook.util.ArenaRecyclerView;
import com.raltevio.cfbook.util.ConstantValue;
import com.raltevio.cfbook.util.CustomCallBack;
import com.raltevio.cfbook.util.DividerItemDecoration;
import com.raltevio.cfbook.util.SlidingPane;
import com.raltevio.cfbook.util.Utility;
import com.zenririx.media.widget.IjkVideoView;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Acts as its own click listener for every button in the layout, as the slide listener for the
 * side menu pane and as the ApiManager result callback, so every UI event and server reply lands
 * in onClick or onApiResult.
 */
public class MainActivity extends Activity implements SlidingPaneLayout.PanelSlideListener, View.OnClickListener, CustomCallBack.ApiCallback {
    private final String TAG = this.getClass().getSimpleName();

    private Tracker mTracker;
    private PowerManager mPowerManager;
    private CustomCallBack mCustomCallBack;
    private ApiManager mApiManager;
    /**
     * Last total-info snapshot, read from Utility by setUiData and split into the arena, profile,
     * battle, odds and stream fields below.
     */
    private TotalInfo mTotalInfo;
    private List<ArenaInfo> mArenaInfoList;
    /**
     * Arena list from the previous setUiData pass; setArena compares its size with the new list to
     * tell that arenas were added or removed.
     */
    private List<ArenaInfo> mPreArenaInfoList;
    private ProfileInfo mProfileInfo;
    private BattleInfo mBattleInfo;
    private OddsInfo mOddsInfo;

    private ArenaViewAdapter mArenaViewAdapter;
    private LinearLayoutManager mArenaViewManager;
    private BetRecordViewAdapter mBetRecordViewAdapter;
    private HistoryViewAdapter mHistoryAdapter;
    private PercentRelativeLayout mTitleBarLayout;
    private RelativeLayout mTouchLayout;
    private RelativeLayout mLeftLayout;
    private RelativeLayout mRightLayout;
    private PercentRelativeLayout mLeftViewLayout;
    private PercentRelativeLayout mRightViewLayout;
    private PercentRelativeLayout mVideoLayout;
    private PercentRelativeLayout mVideoBtnLayout;
    private PercentRelativeLayout mStakeSettingsLayout;
    private PercentRelativeLayout mRecordLayout;
    private PercentRelativeLayout mBetRecordLayout;
    private PercentRelativeLayout mHistoryLayout;
    private PercentRelativeLayout mMeronStakeLayout;
    private PercentRelativeLayout mBddStakeLayout;
    private PercentRelativeLayout mWalaStakeLayout;
    private PercentRelativeLayout mMeronBetedStakeLayout;
    private PercentRelativeLayout mBddBetedStakeLayout;
    private PercentRelativeLayout mWalaBetedStakeLayout;

    private PercentRelativeLayout mMatchLayout;
    private IjkVideoView mVideoView;
    private WebView mWebView;
    private SlidingPane mSlidingPane;
    private DividerItemDecoration mItemDecoration;
    private ArenaRecyclerView mArenaView;
    private RecyclerView mBetRecordView;
    private RecyclerView mHistoryView;

    private TextView mBetCreditText;
    private TextView mBetNumber;
    private Button mTitleRightBtn;
    private Button mStakeLeftBtn;
    private Button mStakeMidBtn;
    private Button mStakeRightBtn;
    private Button mStakeSpecialBtn;
    private Button mStakeSettingsBtn;
    private Button mRecordBtn;
    private Button mHistoryBtn;
    private Button mScreenBtn;
    private ImageView mLeftImg;
    private ImageView mRightImg;
    private ImageView mLeftIcon;
    private ImageView mRightIcon;
    private TextView mLeftTitle;
    private TextView mRightTitle;
    private TextView mLeftWeightText;
    private TextView mRightWeightText;
    private TextView mMatchNumberText;
    private TextView mMatchTimerText;
    private PercentRelativeLayout mMeronLayout;
    private PercentRelativeLayout mBddLayout;
    private PercentRelativeLayout mWalaLayout;
    private PercentRelativeLayout mAcceptOddsLayout;
    private PercentRelativeLayout mResultToastLayout;
    private PercentRelativeLayout mToastBgLayout;
    private PercentRelativeLayout mBetLayout;
    private TextView mMeronTitle;
    private TextView mBddTitle;
    private TextView mWalaTitle;
    private TextView mMeronStakeText;
    private TextView mBddStakeText;
    private TextView mWalaStakeText;
    private TextView mMeronBetedStakeText;
    private TextView mBddBetedStakeText;
    private TextView mWalaBetedStakeText;
    private TextView mMeronText;
    private TextView mBddText;
    private TextView mWalaText;
    private EditText mCoinZeroEdit;
    private CheckBox mCoinReBetBtn;
    private CheckBox mCoinMaxBtn;
    private Button mBetBtn;
    private Button mLineBtn1;
    private Button mLineBtn2;
    private ImageView mVideoPreView;
    private ImageView mVideoLogoView;
    private ImageView mVideoInRunningView;
    private ImageView mAcceptOddsIcon;
    private TextView mArenaText;
    private TextView mWinText;
    private TextView mBalanceTotalText;
    private TextView mBetTotalText;
    private TextView mBetResultView;
    private TextView mBetStatusText;

    private CountDownTimer mCountDownTimer;
    /**
     * Runs all delayed and deferred UI work on the main thread, keyed by the message codes
     * declared below. Most callers remove pending messages of a code before sending it again, so a
     * burst of taps or replies leaves one queued message rather than several.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_TOTAL_INFO:
                    // Polling only goes on while resumed; onPause clears isOnResume, so a poll
                    // that fires after pausing does nothing and the loop stops until a new reply
                    // restarts it.
                    if (isOnResume) {
                        TotalInfo totalInfo = Utility.getTotalInfoData();
                        // A stored battle with event id "-1" makes the poll send an empty arena
                        // id; any other id keeps the poll on the arena of the current battle.
                        if (totalInfo.getBattleInfo().getEventId().equals("-1")) {
                            getTotalInfo("");
                        } else {
                            getTotalInfo(mBattleInfo.getArenaId());
                        }
                    }
                    break;
                case CHANGE_ARENA:
                    // A user arena switch cancels the queued poll and the in-running countdown so
                    // neither one updates the screen with the old arena's data, shows the preview
                    // image until the new stream renders, then asks for the newly selected arena.
                    mHandler.removeMessages(GET_TOTAL_INFO);
                    if (null != mCountDownTimer) {
                        mCountDownTimer.cancel();
                        mCountDownTimer = null;
                    }
                    mVideoPreView.setVisibility(View.VISIBLE);
                    getTotalInfo(mArenaInfoList.get(mCurrentSelected).getId());
                    break;
                // Sent two seconds after a bet request, so the bet button stays disabled for that
                // time after each press.
                case ENABLE_BET_BTN:
                    mBetBtn.setEnabled(true);
                    break;
                case CLOSE_BET_RESULT:
                    mBetResultView.setText("");
                    mBetResultView.setVisibility(View.INVISIBLE);
                    break;
                // Hiding the toast and then showing the next queued result makes results appear
                // one after another, each for three seconds, until mRealTimeResultList is empty.
                case CLOSE_RESULT_TOAST:
                    mResultToastLayout.setVisibility(View.INVISIBLE);
                    showRealTimeResult();
                    break;
                case PLAY_VIDEO:
                    // Reads mStreamUrl at the time the message is handled, so whichever of
                    // setVideo or changeStreamLine set it last decides which stream plays.
                    mVideoView.setVideoPath(mStreamUrl);
                    mVideoView.start();
                    break;
                case HIDE_VIDEO_LAYOUT:
                    mVideoBtnLayout.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };
    /**
     * Message codes for mHandler; each case in handleMessage matches one of these values.
     */
    private final int GET_TOTAL_INFO = 0;
    private final int CHANGE_ARENA = 1;
    private final int ENABLE_BET_BTN = 2;
    private final int CLOSE_BET_RESULT = 3;
    private final int CLOSE_RESULT_TOAST = 4;
    private final int PLAY_VIDEO = 5;
    private final int HIDE_VIDEO_LAYOUT = 6;
    /**
     * Delays in milliseconds used with sendEmptyMessageDelayed.
     */
    private final int HALF_SECOND = 500;
    private final int TWO_SECOND = 2000;
    private final int THREE_SECOND = 3000;
    /**
     * Path segment placed between the chosen RTMP server and mRtmpInfo when building the stream
     * URL.
     */
    private final String RTMP_URL = "/live?key=";
    private final String WEB_VIEW_URL = "/mobile/member/mobileBpd.jsp?eventId=";
    /**
     * Upper limit for the custom chip amount typed in mCoinZeroEdit; larger input is replaced by
     * this value.
     */
    private final String COIN_ZERO_MAX_STAKE = "9999";

    /**
     * Stays -1 until the first arena is selected; setArena, checkArenaStatus and the get_version
     * reply all treat -1 as "screen not loaded yet".
     */
    private int mCurrentSelected = -1;
    /**
     * Display string made of the money prefix and a formatted amount; the prefix is stripped and
     * the rest passed through Utility.getStringFormat before any integer use or bet request.
     */
    private String mStake;
    /**
     * Amount of the last successful bet, copied from mStake in the bet reply; the special chip in
     * rebet mode only places a stake once this differs from "$0".
     */
    private String mReBetStake = "$0";
    private String mOdds;
    private String mOddsType;
    /**
     * Stream path in the form token/videoId; setVideo splits it at the last slash, so "abc/7"
     * gives token "abc" and video id "7", and an empty value stops playback.
     */
    private String mRtmpInfo = "";
    private String mStreamToken;
    /**
     * Event id whose page is loaded in the web view; onPause clears it so the first reply after
     * resuming counts as a new event, reloading the page, clearing stakes and restarting video.
     */
    private String mPreEventId = "";
    private String mPreVideoId = "";
    private String mStreamUrl = "";
    /**
     * Indices of the selected coin checkboxes in Utility.getCoinBtnList order, rebuilt by
     * checkCoinSelectList before each coin submit.
     */
    private List<String> mCoinSelectedList;
    /**
     * Queue of match results waiting to be shown; setUiData appends to it and showRealTimeResult
     * removes from the front.
     */
    private List<RealTimeResultInfo> mRealTimeResultList = new ArrayList<>();
    /**
     * The three saved percentages let full-screen mode set the title, left panel and video to 0 or
     * 1 and later put the original layout back.
     */
    private float mLeftLayoutWidthPercent;
    private float mVideoViewHeightPercent;
    private float mTitleLayoutHeightPercent;
    /**
     * Id of the last plain chip button pressed; it is 0 until one is pressed, and a tap on the
     * already selected side re-adds this chip only when it is non-zero.
     */
    private int mPreBetChipId;
    /**
     * True from a user arena tap until the matching get_total_info reply is handled; while set,
     * the bet button does nothing and replies for other arenas are ignored.
     */
    public boolean isArenaChanging = false;
    private boolean isOnResume;
    private boolean isFullScreen = false;
    /**
     * Lets one CODE_EXCEPTION reply to get_total_info trigger a retry; a second one in a row logs
     * out, and any successful reply clears the flag.
     */
    private boolean isCodeException = false;
    /**
     * Set after a local coin submit so the next setCoinStatusInfo pass skips rebuilding the coin
     * settings from possibly older server data, and then clears itself.
     */
    private boolean isSetChip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen state is checked here and in onStart and onResume; when the screen is off at
        // creation the callback is not registered and mApiManager stays null, which onResume
        // checks before asking for the version.
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        Utility.checkLanguage(this);
        setContentView(R.layout.activity_main);
        mCustomCallBack = new CustomCallBack();
        if (mPowerManager.isScreenOn()) {
            mCustomCallBack.setApiCallback(this);
            mApiManager = new ApiManager(this, mCustomCallBack);
        }
        mTracker = Utility.getDefaultTracker(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Utility.checkLanguage(this);
        // findViews runs on every start, so listeners, adapters and layout managers are set again;
        // the decoration guards inside it keep dividers from stacking up across restarts.
        findViews();
        if (mPowerManager.isScreenOn()) {
            // Native player setup is paired with releaseMediaPlayer in onStop, so the player is
            // loaded on each visible start and released on each stop.
            setMediaPlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set first so that the reply chain started by the version request below is allowed to
        // schedule polling.
        isOnResume = true;
        mWebView.getSettings().setJavaScriptEnabled(true);
        if (mPowerManager.isScreenOn()) {
            if (null != mApiManager) {
                // The version check is the start of the data chain: its reply either shows the
                // update dialog or requests total info for the selected arena.
                mApiManager.getVersion();
            }
            if (mSlidingPane.isOpen()) {
                mSlidingPane.closePane();
                mTouchLayout.setVisibility(View.INVISIBLE);
            }
        }
        mTracker.setScreenName("home");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The countdown is dropped so setMatchInfo starts a fresh one from the server's remaining
        // time after resuming instead of keeping a stale count.
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        isOnResume = false;
        mPreEventId = "";
        mPreVideoId = "";
        // JavaScript stays off until onResume enables it again.
        mWebView.getSettings().setJavaScriptEnabled(false);
        mVideoView.pause();
        mTracker.setScreenName("homeLeave");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The side menu is closed when leaving so the screen comes back with the pane shut and the
        // touch-blocking overlay hidden.
        if (mSlidingPane.isOpen()) {
            mSlidingPane.closePane();
            mTouchLayout.setVisibility(View.INVISIBLE);
        }
        releaseMediaPlayer();
    }

    private void findViews() {
        // Watches every layout pass of the window to notice when the soft keyboard closes while
        // the custom chip field is being edited.
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // With a visible frame of 1800 px in a 1920 px window the ratio is about 0.94,
                // above 0.8, so the keyboard counts as hidden; at 1100 px the ratio is about 0.57
                // and nothing happens. An empty or "0" custom amount is then replaced by "1" so
                // the chip never holds a zero value.
                if (mStakeSettingsLayout.isShown() && mCoinZeroEdit.isEnabled()) {
                    Rect r = new Rect();
                    decorView.getWindowVisibleDisplayFrame(r);
                    int screenHeight = r.bottom - r.top;
                    // The soft keyboard is hidden when the visible frame covers most of the window
                    boolean keyboardHidden = (double) screenHeight / decorView.getHeight() > 0.8;
                    if (keyboardHidden) {
                        if (mCoinZeroEdit.getText().toString().equals("") || mCoinZeroEdit.getText().toString().equals("0")) {
                            mCoinZeroEdit.setText("1");
                        }
                    }
                }
            }
        });

        mSlidingPane = (SlidingPane) findViewById(R.id.layout_slidingPane);
        mSlidingPane.setPanelSlideListener(this);
        mSlidingPane.setSliderFadeColor(getResources().getColor(R.color.transparent));

        // One decoration instance is kept across restarts, so removing it and adding it again
        // leaves exactly one divider set on the menu.
        if (null == mItemDecoration) {
            mItemDecoration = new DividerItemDecoration(this, R.drawable.shape_menu_divider);
        }
        RecyclerView menuView = (RecyclerView) findViewById(R.id.menu_view);
        menuView.removeItemDecoration(mItemDecoration);
        menuView.addItemDecoration(mItemDecoration);
        menuView.setLayoutManager(new LinearLayoutManager(this));
        MenuViewAdapter menuViewAdapter = new MenuViewAdapter(this, Utility.getMenuList(this));
        menuView.setAdapter(menuViewAdapter);
        menuViewAdapter.setOnItemClickListener(new MenuViewAdapter.onClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (mSlidingPane.isOpen()) {
                    switch (position) {
                        case 0:
                            changeToMenuScreen("profile_fragment");
                            break;
                        case 1:
                            changeToMenuScreen("match_search_fragment");
                            break;
                        case 2:
                            changeToMenuScreen("transaction_report_fragment");
                            break;
                        case 3:
                            changeToMenuScreen("change_password_fragment");
                            break;
                        case 4:
                            logout();
                            break;
                    }
                }
            }
        });

        mArenaView = (ArenaRecyclerView) findViewById(R.id.arena_view);
        // Horizontal layout with reverseLayout true, so the first arena is placed at the end edge
        // and the list grows toward the start.
        mArenaViewManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
        mArenaView.setLayoutManager(mArenaViewManager);
        mBetRecordView = (RecyclerView) findViewById(R.id.bet_record_view);
        // findViews runs on every onStart, so the divider is added only when the list has none
        // yet.
        if (mBetRecordView.getItemDecorationCount() == 0) mBetRecordView.addItemDecoration(new DividerItemDecoration(this, R.drawable.shape_bet_record_divider));
        mBetRecordView.setLayoutManager(new LinearLayoutManager(this));
        mHistoryView = (RecyclerView) findViewById(R.id.history_view);
        if (mHistoryView.getItemDecorationCount() == 0) mHistoryView.addItemDecoration(new DividerItemDecoration(this, R.drawable.shape_bet_record_divider));
        mHistoryView.setLayoutManager(new LinearLayoutManager(this));

        TextView betText = (TextView) findViewById(R.id.bet_txt);
        // Vietnamese and Thai text in this label gets a smaller size than other languages.
        if (Utility.getLanguage(this) == ConstantValue.LANGUAGE_VN || Utility.getLanguage(this) == ConstantValue.LANGUAGE_TH) {
            betText.setTextSize(15);
        }
        mBetCreditText = (TextView) findViewById(R.id.bet_credit);
        mBetStatusText = (TextView) findViewById(R.id.msg_txt);

        Button titleLeftBtn = (Button) findViewById(R.id.title_left_btn);
        titleLeftBtn.setOnClickListener(this);
        mTitleRightBtn = (Button) findViewById(R.id.title_right_btn);
        mTitleRightBtn.setOnClickListener(this);
        mBetNumber = (TextView) findViewById(R.id.msg_number);

        mLeftLayout = (RelativeLayout) findViewById(R.id.left_layout);
        mRightLayout = (RelativeLayout) findViewById(R.id.right_layout);
        mMatchLayout = (PercentRelativeLayout) findViewById(R.id.match_layout);
        mLeftImg = (ImageView) findViewById(R.id.left_img);
        mRightImg = (ImageView) findViewById(R.id.right_img);
        mLeftIcon = (ImageView) findViewById(R.id.left_side_icon);
        mRightIcon = (ImageView) findViewById(R.id.right_side_icon);
        mLeftTitle = (TextView) findViewById(R.id.left_title);
        mRightTitle = (TextView) findViewById(R.id.right_title);
        mLeftWeightText = (TextView) findViewById(R.id.left_weight);
        mRightWeightText = (TextView) findViewById(R.id.right_weight);
        mMatchNumberText = (TextView) findViewById(R.id.match_num);
        mMatchTimerText = (TextView) findViewById(R.id.live_time);

        mWebView = (WebView) findViewById(R.id.web_record_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setInitialScale(1);
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        // Returning true consumes long presses on the web view, so no text selection or context
        // menu starts there.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // The page signals results through console messages; "1" to "4" are turned into
                // the result banner by showBetResult and every message still goes to the default
                // handler.
                String result = consoleMessage.message();
                if (result.equals("1") || result.equals("2") || result.equals("3") || result.equals("4")) {
                    showBetResult(result);
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });

        mStakeLeftBtn = (Button) findViewById(R.id.stake_left_btn);
        mStakeLeftBtn.setOnClickListener(this);
        mStakeMidBtn = (Button) findViewById(R.id.stake_mid_btn);
        mStakeMidBtn.setOnClickListener(this);
        mStakeRightBtn = (Button) findViewById(R.id.stake_right_btn);
        mStakeRightBtn.setOnClickListener(this);
        mStakeSpecialBtn = (Button) findViewById(R.id.stake_special_btn);
        mStakeSpecialBtn.setOnClickListener(this);
        mStakeSettingsBtn = (Button) findViewById(R.id.settings_btn);
        mStakeSettingsBtn.setOnClickListener(this);


        mTouchLayout = (RelativeLayout) findViewById(R.id.touch_layout);
        mTouchLayout.setOnClickListener(this);

        mTitleBarLayout = (PercentRelativeLayout) findViewById(R.id.layout_title_bar);
        mResultToastLayout = (PercentRelativeLayout) findViewById(R.id.layout_result_bar);
        mToastBgLayout = (PercentRelativeLayout) findViewById(R.id.toast_bg_layout);
        mLeftViewLayout = (PercentRelativeLayout) findViewById(R.id.view_left_layout);
        mRightViewLayout = (PercentRelativeLayout) findViewById(R.id.view_right_layout);
        mVideoLayout = (PercentRelativeLayout) findViewById(R.id.video_layout);
        mVideoLayout.setOnClickListener(this);
        mVideoBtnLayout = (PercentRelativeLayout) findViewById(R.id.video_btn_layout);
        mStakeSettingsLayout = (PercentRelativeLayout) findViewById(R.id.view_stake_layout);
        mRecordLayout = (PercentRelativeLayout) findViewById(R.id.view_record_layout);
        mBetRecordLayout = (PercentRelativeLayout) findViewById(R.id.bet_record_layout);
        mHistoryLayout = (PercentRelativeLayout) findViewById(R.id.history_layout);
        mRecordBtn = (Button) findViewById(R.id.record_btn);
        mRecordBtn.setOnClickListener(this);
        mHistoryBtn = (Button) findViewById(R.id.history_btn);
        mHistoryBtn.setOnClickListener(this);

        Button stakeCloseBtn = (Button) findViewById(R.id.chip_close_btn);
        stakeCloseBtn.setOnClickListener(this);

        Button recordCloseBtn = (Button) findViewById(R.id.record_close_btn);
        recordCloseBtn.setOnClickListener(this);

        mMeronLayout = (PercentRelativeLayout) findViewById(R.id.meron_layout);
        mMeronLayout.setOnClickListener(this);
        mBddLayout = (PercentRelativeLayout) findViewById(R.id.bdd_layout);
        mBddLayout.setOnClickListener(this);
        mWalaLayout = (PercentRelativeLayout) findViewById(R.id.wala_layout);
        mWalaLayout.setOnClickListener(this);

        mMeronStakeLayout = (PercentRelativeLayout) findViewById(R.id.meron_stake_layout);
        mBddStakeLayout = (PercentRelativeLayout) findViewById(R.id.bdd_stake_layout);
        mWalaStakeLayout = (PercentRelativeLayout) findViewById(R.id.wala_stake_layout);
        mMeronBetedStakeLayout = (PercentRelativeLayout) findViewById(R.id.meron_beted_stake_layout);
        mBddBetedStakeLayout = (PercentRelativeLayout) findViewById(R.id.bdd_beted_stake_layout);
        mWalaBetedStakeLayout = (PercentRelativeLayout) findViewById(R.id.wala_beted_stake_layout);
        mBetLayout = (PercentRelativeLayout) findViewById(R.id.bet_layout);

        mMeronTitle = (TextView) findViewById(R.id.meron_title);
        mBddTitle = (TextView) findViewById(R.id.bdd_title);
        mWalaTitle = (TextView) findViewById(R.id.wala_title);
        mMeronStakeText = (TextView) findViewById(R.id.meron_stake_value);
        mBddStakeText = (TextView) findViewById(R.id.bdd_stake_value);
        mWalaStakeText = (TextView) findViewById(R.id.wala_stake_value);
        mMeronBetedStakeText = (TextView) findViewById(R.id.meron_beted_stake_value);
        mBddBetedStakeText = (TextView) findViewById(R.id.bdd_beted_stake_value);
        mWalaBetedStakeText = (TextView) findViewById(R.id.wala_beted_stake_value);
        mMeronText = (TextView) findViewById(R.id.meron_value);
        mBddText = (TextView) findViewById(R.id.bdd_value);
        mWalaText = (TextView) findViewById(R.id.wala_value);
        mArenaText = (TextView) findViewById(R.id.arena_txt);
        mWinText = (TextView) findViewById(R.id.win_txt);
        mBalanceTotalText = (TextView) findViewById(R.id.balance_total_txt);
        mBetTotalText = (TextView) findViewById(R.id.bet_total_txt);
        mAcceptOddsIcon = (ImageView) findViewById(R.id.accept_odds_icon);
        mAcceptOddsLayout = (PercentRelativeLayout) findViewById(R.id.accept_odds_layout);
        mAcceptOddsLayout.setOnClickListener(this);
        Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);
        mBetBtn = (Button) findViewById(R.id.bet_btn);
        mBetBtn.setOnClickListener(this);

        mCoinZeroEdit = (EditText) findViewById(R.id.coin_zero_edit);
        mCoinZeroEdit.setLongClickable(false);
        mCoinZeroEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only runs while the field is enabled, because a disabled field holds the hint
                // text, which is not a number and would fail Integer.valueOf.
                if (mCoinZeroEdit.isEnabled()) {
                    if (!s.toString().equals("")) {
                        // "0012" becomes "12" by dropping leading zeros and "12345" becomes
                        // "9999"; setText here fires this watcher again, and that second pass
                        // finds nothing to change and only moves the cursor to the end.
                        if (!s.toString().equals("0") && s.toString().startsWith("0")) {
                            mCoinZeroEdit.setText(mCoinZeroEdit.getText().toString().replaceFirst("^0*", ""));
                        } else if (Integer.valueOf(s.toString()) > Integer.valueOf(COIN_ZERO_MAX_STAKE)) {
                            mCoinZeroEdit.setText(COIN_ZERO_MAX_STAKE);
                        }
                    }
                    mCoinZeroEdit.setSelection(mCoinZeroEdit.length());
                }
            }
        });

        CheckBox coinZeroBtn = (CheckBox) findViewById(R.id.coin_zero_btn);
        coinZeroBtn.setOnClickListener(this);
        CheckBox coinOneBtn = (CheckBox) findViewById(R.id.coin_one_btn);
        coinOneBtn.setOnClickListener(this);
        CheckBox coinTwoBtn = (CheckBox) findViewById(R.id.coin_two_btn);
        coinTwoBtn.setOnClickListener(this);
        CheckBox coinThreeBtn = (CheckBox) findViewById(R.id.coin_three_btn);
        coinThreeBtn.setOnClickListener(this);
        CheckBox coinFourBtn = (CheckBox) findViewById(R.id.coin_four_btn);
        coinFourBtn.setOnClickListener(this);
        CheckBox coinFiveBtn = (CheckBox) findViewById(R.id.coin_five_btn);
        coinFiveBtn.setOnClickListener(this);
        CheckBox coinSixBtn = (CheckBox) findViewById(R.id.coin_six_btn);
        coinSixBtn.setOnClickListener(this);
        CheckBox coinSevenBtn = (CheckBox) findViewById(R.id.coin_seven_btn);
        coinSevenBtn.setOnClickListener(this);
        CheckBox coinEightBtn = (CheckBox) findViewById(R.id.coin_eight_btn);
        coinEightBtn.setOnClickListener(this);
        CheckBox coinNineBtn = (CheckBox) findViewById(R.id.coin_nine_btn);
        coinNineBtn.setOnClickListener(this);
        mCoinReBetBtn = (CheckBox) findViewById(R.id.coin_rebet_btn);
        mCoinReBetBtn.setOnClickListener(this);
        mCoinMaxBtn = (CheckBox) findViewById(R.id.coin_max_btn);
        mCoinMaxBtn.setOnClickListener(this);
        Button stakeSubmitBtn = (Button) findViewById(R.id.coin_submit_btn);
        stakeSubmitBtn.setOnClickListener(this);
        mScreenBtn = (Button) findViewById(R.id.screen_btn);
        mScreenBtn.setOnClickListener(this);

        ImageView lineIcon = (ImageView) findViewById(R.id.line_icon);
        lineIcon.setOnClickListener(this);
        mLineBtn1 = (Button) findViewById(R.id.line1_btn);
        mLineBtn1.setOnClickListener(this);
        mLineBtn2 = (Button) findViewById(R.id.line2_btn);
        mLineBtn2.setOnClickListener(this);
        if (Utility.getRtmpServer(this).equals("rtmp://203.0.113.10")) {
            mLineBtn1.setSelected(false);
            mLineBtn2.setSelected(true);
        } else {
            mLineBtn1.setSelected(true);
            mLineBtn2.setSelected(false);
        }
        mVideoPreView = (ImageView) findViewById(R.id.video_preview);
        mVideoLogoView = (ImageView) findViewById(R.id.logo_img);
        mVideoInRunningView = (ImageView) findViewById(R.id.in_running_img);
        mBetResultView = (TextView) findViewById(R.id.bet_result);
        mVideoView = (IjkVideoView) findViewById(R.id.video_view);
    }

    private void showBetResult(String result) {
        // Codes "1" and "2" show the two side-win banners, "3" and "4" share the bdd background
        // with different texts, and any other code leaves the banner as it was but still restarts
        // the hide timer.
        if (result.equals("1")) {
            mBetResultView.setVisibility(View.VISIBLE);
            mBetResultView.setBackgroundResource(R.drawable.shape_meron_result_bg);
            mBetResultView.setText(getResources().getString(R.string.meron_win));
        } else if (result.equals("2")) {
            mBetResultView.setVisibility(View.VISIBLE);
            mBetResultView.setBackgroundResource(R.drawable.shape_wala_result_bg);
            mBetResultView.setText(getResources().getString(R.string.wala_win));
        } else if (result.equals("3")) {
            mBetResultView.setVisibility(View.VISIBLE);
            mBetResultView.setBackgroundResource(R.drawable.shape_bdd_result_bg);
            mBetResultView.setText(getResources().getString(R.string.bdd));
        } else if (result.equals("4")) {
            mBetResultView.setVisibility(View.VISIBLE);
            mBetResultView.setBackgroundResource(R.drawable.shape_bdd_result_bg);
            mBetResultView.setText(getResources().getString(R.string.ftd));
        }

        // A new result cancels the pending hide, so the banner stays for a full three seconds
        // after the latest result.
        mHandler.removeMessages(CLOSE_BET_RESULT);
        mHandler.sendEmptyMessageDelayed(CLOSE_BET_RESULT, THREE_SECOND);
    }

    private void logout() {
        // The server is told first, then the stored session id and auth token are cleared so the
        // login screen starts without credentials, and this activity finishes so Back cannot
        // return to it.
        mApiManager.logout();
        Utility.setSessionId(this, "");
        Utility.setAuthToken(this, "");
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void setUiData() {
        // Reads the latest snapshot from Utility and updates every part of the screen; the steps
        // that use mPreEventId run here before setWebView replaces it, which is what lets them
        // tell a new event apart.
        mTotalInfo = Utility.getTotalInfoData();
        mArenaInfoList = mTotalInfo.getArenaInfoList();
        mProfileInfo = mTotalInfo.getProfileInfo();
        mBattleInfo = mTotalInfo.getBattleInfo();
        mOddsInfo = mTotalInfo.getOddsInfo();
        mRtmpInfo = mTotalInfo.getRtmpInfo();
        // Results are appended, not replaced, so results still waiting in the queue are kept
        // behind the new ones.
        mRealTimeResultList.addAll(mTotalInfo.getRealTimeInfoList());

        // Credit text, arena strip, match banner and odds layout are skipped in full screen
        // because those panels are hidden; leaving full screen sends GET_TOTAL_INFO at once so
        // they catch up.
        if (!isFullScreen) {
            mBetCreditText.setText(getResources().getText(R.string.money) + mProfileInfo.getCurrencyType() + " " + Utility.getNumberFormat(mProfileInfo.getBetCredit()));
        }

        // A toast already on screen will show the next queued result itself when
        // CLOSE_RESULT_TOAST fires, so a new chain starts only when none is showing.
        if (!mResultToastLayout.isShown()) {
            showRealTimeResult();
        }
        setBetNumber();

        if (!isFullScreen) {
            setArena();
            setMatchInfo();
            checkOddsLayout();
        }

        checkInRunningView();

        setCoinStatusInfo();
        // A new event id means any stake still shown belongs to the previous match, so it is
        // cleared.
        if (!mPreEventId.equals(mBattleInfo.getEventId())) {
            cleanStakeState();
        }

        if (!isFullScreen) {
            checkOddsStatus();
        }

        setBetedStake();

        // Kept for the size comparison in the next setArena pass.
        mPreArenaInfoList = mArenaInfoList;
    }

    private void setVideo() {
        // The token is everything before the last slash and is kept for changeStreamLine; an empty
        // path keeps the previous token.
        if (!mRtmpInfo.equals("")) {
            mStreamToken = mRtmpInfo.substring(0, mRtmpInfo.lastIndexOf("/"));
        }

        if (Utility.getRtmpServer(this).equals("rtmp://203.0.113.10")) {
            mStreamUrl = "rtmp://203.0.113.10" + RTMP_URL + mRtmpInfo;
        } else {
            mStreamUrl = "rtmp://203.0.113.20" + RTMP_URL + mRtmpInfo;
        }

        // For an empty path lastIndexOf returns -1, so substring(0) yields an empty video id.
        String videoId = mRtmpInfo.substring(mRtmpInfo.lastIndexOf("/") + 1);

        // Screen loaded or arena changed
        if (!mPreEventId.equals(mBattleInfo.getEventId())) {
            mPreVideoId = videoId;
            if (mRtmpInfo.equals("")) {
                mVideoView.stopPlayback();
                mVideoPreView.setVisibility(View.VISIBLE);
            } else {
                // The preview image covers the video until the player reports rendering start,
                // which hides it again.
                mVideoPreView.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessage(PLAY_VIDEO);
            }
        } else {
            if (!mPreVideoId.equals(videoId)) {
                mPreVideoId = videoId;
                if (mRtmpInfo.equals("")) {
                    mVideoView.stopPlayback();
                    mVideoPreView.setVisibility(View.VISIBLE);
                } else {
                    mVideoPreView.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessage(PLAY_VIDEO);
                }
            } else {
                if (isArenaChanging) {
                    if (mRtmpInfo.equals("")) {
                        mVideoView.stopPlayback();
                        mVideoPreView.setVisibility(View.VISIBLE);
                    } else {
                        mVideoPreView.setVisibility(View.VISIBLE);
                        mHandler.sendEmptyMessage(PLAY_VIDEO);
                    }
                }
            }
        }
    }

    private void setWebView() {
        // The page is loaded once per event id and the id recorded, so three-second polls do not
        // reload it; the request carries the auth token header and the session id both as a header
        // and in the cookie store.
        if (!mPreEventId.equals(mBattleInfo.getEventId())) {
            mPreEventId = mBattleInfo.getEventId();
            String url = Utility.mApiServer + WEB_VIEW_URL + mBattleInfo.getEventId();
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", Utility.getAuthToken(this));
            headers.put("Cookie", "JSESSIONID=" + Utility.getSessionId(this));
            setCookie();
            mWebView.loadUrl(url, headers);
        }
    }

    private void setCookie() {
        // All stored cookies are removed first, so only the current session id cookie is set for
        // the API server before the page loads.
        CookieSyncManager.createInstance(mWebView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        cookieManager.setCookie(Utility.mApiServer, "JSESSIONID=" + Utility.getSessionId(this));
        CookieSyncManager.getInstance().sync();
    }

    private void setBetRecordData() {
        // A new adapter is built from Utility's stored bet records each time the reply arrives
        // while the record panel is open.
        List<BetRecordInfo> betRecordInfoList = Utility.getBetRecordData();
        mBetRecordViewAdapter = new BetRecordViewAdapter(this, betRecordInfoList);
        mBetRecordView.setAdapter(mBetRecordViewAdapter);
    }

    private void setHistoryData() {
        // Same pattern as the bet records, for the transaction history shown in the second tab.
        List<TransactionInfo> transactionInfoList = Utility.getTransactionReportData();
        mHistoryAdapter = new HistoryViewAdapter(this, transactionInfoList);
        mHistoryView.setAdapter(mHistoryAdapter);
    }

    private void releaseMediaPlayer() {
        // Stops and releases the player view and ends the native profile begun in setMediaPlayer.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView.release(true);
            mVideoView.stopBackgroundPlay();
        }
        IjkMediaPlayer.native_profileEnd();
    }

    private void setMediaPlayer() {
        // Loads the native player libraries once per process, then starts profiling and attaches
        // the player listeners.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        setVideoListener();
    }

    private void setVideoListener() {
        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {

            }
        });

        mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                switch (what) {
                    // When the first video frame renders, the logo and in-running overlay are
                    // placed for the current screen mode and the preview image is hidden.
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        Utility.setVideoLogo(MainActivity.this, mVideoView, mVideoLogoView, isFullScreen);
                        Utility.setVideoInRunningMsgImg(MainActivity.this, mVideoView, mVideoInRunningView, isFullScreen, mOddsInfo);
                        mVideoPreView.setVisibility(View.INVISIBLE);
                        break;
                }
                // Returning false from both listeners leaves info and error handling to the
                // player's default behaviour.
                return false;
            }
        });

        mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                return false;
            }
        });
    }

    private boolean checkStake() {
        // The money prefix is removed and the rest passed through Utility.getStringFormat, then
        // compared as an integer with the battle's minimum bet; an amount equal to the minimum is
        // accepted.
        String stake = Utility.getStringFormat(mStake.replace(getResources().getText(R.string.money), ""));
        return (Integer.valueOf(stake) >= Integer.valueOf(mBattleInfo.getMinBet())) ? true : false;
    }

    private void changeToMenuScreen(String fragType) {
        Intent intent = new Intent();
        // The fragment name travels as the frag_type extra; this activity is not finished, so
        // closing the menu screen returns here.
        intent.putExtra("frag_type", fragType);
        intent.setClass(this, MenuActivity.class);
        startActivity(intent);
    }

    private void showRealTimeResult() {
        // Shows the oldest queued result and removes it; with an empty queue nothing happens and
        // the toast chain stops.
        if (mRealTimeResultList.size() != 0) {
            RealTimeResultInfo realTimeResultInfo = mRealTimeResultList.get(0);
            showResultToast(realTimeResultInfo);
            mRealTimeResultList.remove(0);
        }
    }

    private void showResultToast(RealTimeResultInfo realTimeResultInfo) {
        mArenaText.setText(realTimeResultInfo.getArenaCode() + "/" + realTimeResultInfo.getMatchNo());
        // A balance of zero counts as a win: it gets the win label, win colour, a plus sign and
        // the win background.
        if (Double.valueOf(realTimeResultInfo.getBalanceTotal()) >= 0) {
            mWinText.setVisibility(View.VISIBLE);
            mBalanceTotalText.setTextColor(getResources().getColor(R.color.win_color));
            mBalanceTotalText.setText("+" + Utility.getNumberFormat(realTimeResultInfo.getBalanceTotal()));
            mToastBgLayout.setBackgroundResource(R.drawable.shape_win_toast_bg);
        } else {
            mWinText.setVisibility(View.INVISIBLE);
            mBalanceTotalText.setTextColor(getResources().getColor(R.color.lose_color));
            mBalanceTotalText.setText(Utility.getNumberFormat(realTimeResultInfo.getBalanceTotal()));
            mToastBgLayout.setBackgroundResource(R.drawable.shape_lose_toast_bg);
        }
        mBetTotalText.setText(Utility.getNumberFormat(realTimeResultInfo.getBetTotal()));

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_slide_in);
        mResultToastLayout.startAnimation(animation);
        mResultToastLayout.setVisibility(View.VISIBLE);
        // The close message hides this toast after three seconds and then shows the next queued
        // result.
        mHandler.sendEmptyMessageDelayed(CLOSE_RESULT_TOAST, THREE_SECOND);
    }

    private void setBetNumber() {
        String betNumber = mTotalInfo.getBetNumber();
        // An empty or "0" count hides the badge; larger counts are capped for display, so "150"
        // shows as "99".
        if (!betNumber.equals("") && !betNumber.equals("0")) {
            if (Integer.valueOf(betNumber) > 99) {
                betNumber = "99";
                mBetNumber.setVisibility(View.VISIBLE);
                mBetNumber.setText(betNumber);
            } else {
                mBetNumber.setVisibility(View.VISIBLE);
                mBetNumber.setText(betNumber);
            }
        } else {
            mBetNumber.setVisibility(View.INVISIBLE);
        }
    }

    private void setArena() {
        PercentRelativeLayout.LayoutParams leftLayoutParams = (PercentRelativeLayout.LayoutParams) mLeftViewLayout.getLayoutParams();
        // Each arena item is sized to the left panel's layout-param width divided by 6.8, which
        // the adapter receives once when it is created.
        int layoutWidth = (int) (leftLayoutParams.width / 6.8);
        int index = getArenaIndex(mTotalInfo);

        // With fewer than seven arenas the strip is scrolled back to the first item and locked;
        // seven or more can scroll.
        if (mArenaInfoList.size() < 7) {
            mArenaViewManager.scrollToPositionWithOffset(0, 0);
            mArenaView.setScrollEnabled(false);
        } else {
            mArenaView.setScrollEnabled(true);
        }

        // The adapter is created once with the initial selection; later passes only swap in the
        // new list and redraw.
        if (null == mArenaViewAdapter) {
            mArenaViewAdapter = new ArenaViewAdapter(this, mArenaInfoList, layoutWidth, index);
            mArenaView.setAdapter(mArenaViewAdapter);

            mArenaViewAdapter.setOnItemClickListener(new ArenaViewAdapter.onClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    checkArenaStatus(position, false);
                }
            });
        } else {
            mArenaViewAdapter.setArenaList(mArenaInfoList);
            mArenaViewAdapter.notifyDataSetChanged();
        }

        // If the battle's arena is already highlighted, or this is the first load, that arena is
        // selected; if the highlight differs and the arena count changed, the highlight moves
        // without a reload; otherwise the user's current choice is kept.
        int selectedPosition = mArenaViewAdapter.getSelectedPosition();
        if (index == selectedPosition) {
            checkArenaStatus(selectedPosition, false);
        } else {
            // Screen loaded
            if (mCurrentSelected == -1) {
                checkArenaStatus(index, false);
            } else {
                // Arena number changed
                if (mPreArenaInfoList != null && mPreArenaInfoList.size() != mArenaInfoList.size()) {
                    checkArenaStatus(index, true);
                }
            }
        }
    }

    private void setMatchInfo() {
        LayerDrawable layerDrawable;
        GradientDrawable leftShape;
        GradientDrawable rightShape;

        layerDrawable = (LayerDrawable) mLeftIcon.getBackground();
        leftShape = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.shape_match_icon);

        layerDrawable = (LayerDrawable) mRightIcon.getBackground();
        rightShape = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.shape_match_icon);

        // Border type "0" puts meron on the left and wala on the right, "1" swaps them, and any
        // other value shows default images, transparent markers and empty names and weights.
        if (mBattleInfo.getBorderType().equals("0")) {
            mLeftLayout.setBackgroundResource(R.mipmap.bg_vsbar_red_l);
            mRightLayout.setBackgroundResource(R.mipmap.bg_vsbar_blue_r);

            if (mBattleInfo.getMeronImg().equals("")) {
                // Default pictures get 20 px rounded corners, while downloaded pictures get 15 px
                // in ShowImageTask.
                mLeftImg.setImageBitmap(getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.default_l), 20));
            } else {
                String url = Utility.mApiServer + mBattleInfo.getMeronImg();
                new ShowImageTask().execute(new ImageInfo(mLeftImg, url));
            }

            if (mBattleInfo.getWalaImg().equals("")) {
                mRightImg.setImageBitmap(getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.default_r), 20));
            } else {
                String url = Utility.mApiServer + mBattleInfo.getWalaImg();
                new ShowImageTask().execute(new ImageInfo(mRightImg, url));
            }

            leftShape.setColor(Color.parseColor(mBattleInfo.getMeronColor()));
            rightShape.setColor(Color.parseColor(mBattleInfo.getWalaColor()));

            mLeftTitle.setText(mBattleInfo.getMeronName());
            mRightTitle.setText(mBattleInfo.getWalaName());
            mLeftWeightText.setText(mBattleInfo.getMeronWeight() + getResources().getString(R.string.g));
            mRightWeightText.setText(mBattleInfo.getWalaWeight() + getResources().getString(R.string.g));
        } else if (mBattleInfo.getBorderType().equals("1")) {
            mLeftLayout.setBackgroundResource(R.mipmap.bg_vsbar_blue_l);
            mRightLayout.setBackgroundResource(R.mipmap.bg_vsbar_red_r);

            if (mBattleInfo.getWalaImg().equals("")) {
                mLeftImg.setImageBitmap(getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.default_l), 20));
            } else {
                String url = Utility.mApiServer + mBattleInfo.getWalaImg();
                new ShowImageTask().execute(new ImageInfo(mLeftImg, url));
            }

            if (mBattleInfo.getMeronImg().equals("")) {
                mRightImg.setImageBitmap(getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.default_r), 20));
            } else {
                String url = Utility.mApiServer + mBattleInfo.getMeronImg();
                new ShowImageTask().execute(new ImageInfo(mRightImg, url));
            }

            leftShape.setColor(Color.parseColor(mBattleInfo.getWalaColor()));
            rightShape.setColor(Color.parseColor(mBattleInfo.getMeronColor()));

            mLeftTitle.setText(mBattleInfo.getWalaName());
            mRightTitle.setText(mBattleInfo.getMeronName());
            mLeftWeightText.setText(mBattleInfo.getWalaWeight() + getResources().getString(R.string.g));
            mRightWeightText.setText(mBattleInfo.getMeronWeight() + getResources().getString(R.string.g));
        } else {
            mLeftLayout.setBackgroundResource(R.mipmap.bg_vsbar_red_l);
            mRightLayout.setBackgroundResource(R.mipmap.bg_vsbar_blue_r);

            mLeftImg.setImageBitmap(getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.default_l), 20));
            mRightImg.setImageBitmap(getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.default_r), 20));

            leftShape.setColor(getResources().getColor(R.color.transparent));
            rightShape.setColor(getResources().getColor(R.color.transparent));

            mLeftTitle.setText("");
            mRightTitle.setText("");
            mLeftWeightText.setText("");
            mRightWeightText.setText("");
        }

        // During in-running (bet closed, live open) a countdown shows instead of the match number;
        // the null check stops each poll from restarting a running timer, so only the first poll
        // of the in-running phase uses the server's remaining seconds.
        if (mOddsInfo.getStatus().equals(ConstantValue.STATUS_BET_CLOSE) && mOddsInfo.getLiveStatus().equals(ConstantValue.STATUS_LIVE_OPEN)) {
            if (null == mCountDownTimer) {
                mMatchLayout.setBackgroundResource(R.mipmap.bg_vs_inrun);
                mMatchNumberText.setVisibility(View.INVISIBLE);
                mMatchTimerText.setVisibility(View.VISIBLE);
                setCountDownTimer(Integer.valueOf(mOddsInfo.getRemainTime()));
            }
        } else {
            mMatchLayout.setBackgroundResource(R.mipmap.inrunning_normal);
            mMatchNumberText.setVisibility(View.VISIBLE);
            mMatchTimerText.setVisibility(View.INVISIBLE);
            mMatchNumberText.setText(mBattleInfo.getMatchNo());
        }
    }

    private void checkInRunningView() {
        // The in-running overlay is placed here only once the preview is gone; while the preview
        // is showing, the rendering-start listener places it instead.
        if (mOddsInfo.getStatus().equals(ConstantValue.STATUS_BET_CLOSE) && mOddsInfo.getLiveStatus().equals(ConstantValue.STATUS_LIVE_OPEN)) {
            if (!mVideoPreView.isShown()) {
                Utility.setVideoInRunningMsgImg(this, mVideoView, mVideoInRunningView, isFullScreen, mOddsInfo);
            }
        } else {
            mVideoInRunningView.setVisibility(View.INVISIBLE);
        }
    }

    private void checkArenaStatus(int position, boolean isSizeChange) {
        // Selecting the arena that is already selected does nothing; mCurrentSelected is updated
        // only after the branch, so the branch still sees the previous selection.
        if (position != mCurrentSelected) {
            mArenaViewAdapter.setSelectedPosition(position);
            mArenaViewAdapter.notifyDataSetChanged();
            if (!isSizeChange) {
                // Load next arena
                if (mCurrentSelected != -1) {
                    // Later taps set isArenaChanging and wait half a second before loading, and a
                    // quick second tap replaces the pending load, so only the last arena tapped is
                    // requested.
                    isArenaChanging = true;
                    mHandler.removeMessages(CHANGE_ARENA);
                    mHandler.sendEmptyMessageDelayed(CHANGE_ARENA, HALF_SECOND);
                } else {
                    // On the first selection the arena's data is already being requested, so only
                    // the preview image is shown.
                    mVideoPreView.setVisibility(View.VISIBLE);
                }
            }

            mCurrentSelected = position;
        }
    }

    private void checkOddsLayout() {
        // Mirrors the three bet boxes to match the banner: border type "1" puts meron on the right
        // and wala on the left, any other value the reverse, with bdd placed between them each
        // time.
        PercentRelativeLayout.LayoutParams meronLayoutParams = (PercentRelativeLayout.LayoutParams) mMeronLayout.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo meronLayoutInfo = meronLayoutParams.getPercentLayoutInfo();
        PercentRelativeLayout.LayoutParams walaLayoutParams = (PercentRelativeLayout.LayoutParams) mWalaLayout.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo walaLayoutInfo = walaLayoutParams.getPercentLayoutInfo();
        PercentRelativeLayout.LayoutParams bddLayoutParams = (PercentRelativeLayout.LayoutParams) mBddLayout.getLayoutParams();
        if (mBattleInfo.getBorderType().equals("1")) {
            // addRule with 0 removes the opposite parent alignment left from the previous layout,
            // and the 0.025 margin keeps the outer box 2.5% of the parent away from its edge.
            meronLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            meronLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mMeronLayout.setLayoutParams(meronLayoutParams);
            meronLayoutInfo.leftMarginPercent = 0;
            meronLayoutInfo.rightMarginPercent = (float) 0.025;
            mMeronLayout.requestLayout();

            walaLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            walaLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            mWalaLayout.setLayoutParams(walaLayoutParams);
            walaLayoutInfo.leftMarginPercent = (float) 0.025;
            walaLayoutInfo.rightMarginPercent = 0;
            mWalaLayout.requestLayout();

            // Re-adding LEFT_OF and RIGHT_OF replaces the previous anchors, so bdd always sits
            // between the two side boxes.
            bddLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.meron_layout);
            bddLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.wala_layout);
            mBddLayout.setLayoutParams(bddLayoutParams);
        } else {
            meronLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            meronLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            mMeronLayout.setLayoutParams(meronLayoutParams);
            meronLayoutInfo.leftMarginPercent = (float) 0.025;
            meronLayoutInfo.rightMarginPercent = 0;
            mMeronLayout.requestLayout();

            walaLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            walaLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mWalaLayout.setLayoutParams(walaLayoutParams);
            walaLayoutInfo.leftMarginPercent = 0;
            walaLayoutInfo.rightMarginPercent = (float) 0.025;
            mWalaLayout.requestLayout();

            bddLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.wala_layout);
            bddLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.meron_layout);
            mBddLayout.setLayoutParams(bddLayoutParams);
        }
    }

    private void setCoinStatusInfo() {
        // Coin info has the form "indices;custom" or just "indices": "3,5;250" becomes the list
        // ["0","3","5"] with custom amount "250", while "1,2,3" becomes ["1","2","3"] with no
        // custom amount, so "0" at the front marks that the custom chip is used.
        String coinInfo = mTotalInfo.getCoinInfo();
        List<String> coinList;
        String customStake;
        // The first pass builds the settings with max mode off; later passes rebuild them from
        // server data but keep the current max or rebet choice.
        if (Utility.getCoinStatusInfo() == null) {
            if (coinInfo.contains(";")) {
                coinList = new LinkedList<>(Arrays.asList(coinInfo.substring(0, coinInfo.lastIndexOf(";")).split(",")));
                coinList.add(0, "0");
                customStake = coinInfo.substring(coinInfo.lastIndexOf(";") + 1);
            } else {
                coinList = new LinkedList<>(Arrays.asList(coinInfo.split(",")));
                customStake = "";
            }
            CoinStatusInfo coinStatusInfo = new CoinStatusInfo(coinList, customStake, false);
            Utility.setCoinStatusInfo(coinStatusInfo);
        } else {
            // After a local coin submit, one pass skips the rebuild so the just-saved choice is
            // not replaced before the server has it.
            if (isSetChip) {
                isSetChip = false;
            } else {
                if (coinInfo.contains(";")) {
                    coinList = new LinkedList<>(Arrays.asList(coinInfo.substring(0, coinInfo.lastIndexOf(";")).split(",")));
                    coinList.add(0, "0");
                    customStake = coinInfo.substring(coinInfo.lastIndexOf(";") + 1);
                } else {
                    coinList = new LinkedList<>(Arrays.asList(coinInfo.split(",")));
                    customStake = "";
                }
                CoinStatusInfo coinStatusInfo = new CoinStatusInfo(coinList, customStake, Utility.getCoinStatusInfo().isMax());
                Utility.setCoinStatusInfo(coinStatusInfo);
            }
        }
    }

    private void cleanStakeState() {
        // Resets the pending stake to the money prefix plus "0" and hides every stake tag and the
        // bet bar; the amounts already bet, shown by setBetedStake, are not touched.
        mStake = getResources().getText(R.string.money) + "0";
        mMeronStakeText.setText(mStake);
        mBddStakeText.setText(mStake);
        mWalaStakeText.setText(mStake);
        mMeronStakeLayout.setVisibility(View.INVISIBLE);
        mBddStakeLayout.setVisibility(View.INVISIBLE);
        mWalaStakeLayout.setVisibility(View.INVISIBLE);
        mBetLayout.setVisibility(View.INVISIBLE);
    }

    private void setBetedStake() {
        // Each side shows its already-placed amount only when the server sends something other
        // than "" or "0".
        if (mBattleInfo.getMeronStake().equals("") || mBattleInfo.getMeronStake().equals("0")) {
            mMeronBetedStakeLayout.setVisibility(View.INVISIBLE);
        } else {
            mMeronBetedStakeLayout.setVisibility(View.VISIBLE);
            mMeronBetedStakeText.setText(Utility.getNumberFormat(mBattleInfo.getMeronStake()));
        }

        if (mBattleInfo.getBddStake().equals("") || mBattleInfo.getBddStake().equals("0")) {
            mBddBetedStakeLayout.setVisibility(View.INVISIBLE);
        } else {
            mBddBetedStakeLayout.setVisibility(View.VISIBLE);
            mBddBetedStakeText.setText(Utility.getNumberFormat(mBattleInfo.getBddStake()));
        }

        if (mBattleInfo.getWalaStake().equals("") || mBattleInfo.getWalaStake().equals("0")) {
            mWalaBetedStakeLayout.setVisibility(View.INVISIBLE);
        } else {
            mWalaBetedStakeLayout.setVisibility(View.VISIBLE);
            mWalaBetedStakeText.setText(Utility.getNumberFormat(mBattleInfo.getWalaStake()));
        }
    }

    private void changeOddsLayout(boolean isEnabled, boolean isLive, int layoutId) {
        // When enabled, the pair of banker/player status and bdd status decides which sides can be
        // tapped: "2"/"2" disables all three, "2"/"1" only bdd, "1"/"2" meron and wala, "1"/"1"
        // all three, and any other pair leaves the layout as it was.
        if (isEnabled) {
            if (mOddsInfo.getBankerPlayerStatus().equals("2") && mOddsInfo.getBddStatus().equals("2")) {
                mRightViewLayout.setBackgroundResource(R.mipmap.bg_bet_area_black);
                mMeronLayout.setSelected(false);
                mBddLayout.setSelected(false);
                mWalaLayout.setSelected(false);
                mMeronLayout.setEnabled(false);
                mBddLayout.setEnabled(false);
                mWalaLayout.setEnabled(false);
                mMeronTitle.setEnabled(false);
                mBddTitle.setEnabled(false);
                mWalaTitle.setEnabled(false);
                mMeronText.setEnabled(false);
                mBddText.setEnabled(false);
                mWalaText.setEnabled(false);
            } else if (mOddsInfo.getBankerPlayerStatus().equals("2") && mOddsInfo.getBddStatus().equals("1")) {
                mMeronLayout.setEnabled(false);
                mBddLayout.setEnabled(true);
                mWalaLayout.setEnabled(false);
                mMeronTitle.setEnabled(false);
                mBddTitle.setEnabled(true);
                mWalaTitle.setEnabled(false);
                mMeronText.setEnabled(false);
                mBddText.setEnabled(true);
                mWalaText.setEnabled(false);
                // In-running uses one shared background; otherwise the background colour follows
                // the selected side.
                if (isLive) {
                    mRightViewLayout.setBackgroundResource(R.mipmap.bg_bet_area_inrun);
                } else {
                    mRightViewLayout.setBackgroundResource(R.mipmap.bg_bet_area_green);
                }
                mMeronLayout.setSelected(false);
                mBddLayout.setSelected(true);
                mWalaLayout.setSelected(false);
                // Move a pending stake to the selected side
                if (mMeronStakeLayout.isShown() || mBddStakeLayout.isShown() || mWalaStakeLayout.isShown()) {
                    mMeronStakeLayout.setVisibility(View.INVISIBLE);
                    mBddStakeLayout.setVisibility(View.VISIBLE);
                    mWalaStakeLayout.setVisibility(View.INVISIBLE);
                    mBddStakeText.setText(mStake);
                }
                if (mBetLayout.isShown()) {
                    mBetLayout.setBackgroundResource(R.mipmap.bg_submitbox_green);
                }
            } else if (mOddsInfo.getBankerPlayerStatus().equals("1") && mOddsInfo.getBddStatus().equals("2")) {
                mMeronLayout.setEnabled(true);
                mBddLayout.setEnabled(false);
                mWalaLayout.setEnabled(true);
                mMeronTitle.setEnabled(true);
                mBddTitle.setEnabled(false);
                mWalaTitle.setEnabled(true);
                mMeronText.setEnabled(true);
                mBddText.setEnabled(false);
                mWalaText.setEnabled(true);
                // With bdd disabled, a bdd layout id matches no case, so only the enabled states
                // change and the selection is left as it was.
                switch (layoutId) {
                    case R.id.meron_layout:
                        if (isLive) {
                            mRightViewLayout.setBackgroundResource(R.mipmap.bg_bet_area_inrun);
                        } else {
                            mRightViewLayout.setBackgroundResource(R.mipmap.bg_bet_area_red);
                        }
                        mMeronLayout.setSelected(true);
                        mBddLayout.setSelected(false);
                        mWalaLayout.setSelected(false);
                        // Move a pending stake to the selected side
                        if (mMeronStakeLayout.isShown() || mBddStakeLayout.isShown() || mWalaStakeLayout.isShown()) {
                            mMeronStakeLayout.setVisibility(View.VISIBLE);
                            mBddStakeLayout.setVisibility(View.INVISIBLE);
                            mWalaStakeLayout.setVisibility(View.INVISIBLE);
                            mMeronStakeText.setText(mStake);
                        }
                        if (mBetLayout.isShown()) {
                            mBetLayout.setBackgroundResource(R.mipmap.bg_submitbox_red);
                        }
                        break;
                    case R.id.wala_layout:
                        if (isLive) {
                            mRightViewLayout.setBackgroundResource(R.mipmap.bg_bet_area_inrun);
                        } else {
                            mRightViewLayout.setBackgroundResource(R.mipmap.bg_bet_area_blue);
                        }
                        mMeronLayout.setSelected(false);
                        mBddLayout.setSelected(false);
                        mWalaLayout.setSelected(true);
                        // Move a pending stake to the selected side
                        if (mMeronStakeLayout.isShown() || mBddStakeLayout.isShown() || mWalaStakeLayout.isShown()) {
                            mMeronStakeLayout.setVisibility(View.INVISIBLE);
                            mBddStakeLayout.setVisibility(View.INVISIBLE);
                            mWalaStakeLayout.setVisibility(View.VISIBLE);
                            mWalaStakeText.setText(mStake);
                        }
                        if (mBetLayout.isShown()) {
                            mBetLayout.setBackgroundResource(R.mipmap.bg_submitbox_blue);
                        }
                        break;
                }
            } else if (mOddsInfo.getBankerPlayerStatus().equals("1") && mOddsInfo.getBddStatus().equals("1")) {
                mMeronLayout.setEnabled(true);
                mBddLayout.setEnabled(true);
                mWalaLayout.setEnabled(true);
                mMeronTitle.setEnabled(true);
                mBddTitle.setEnabled(true);
                mWalaTitle.setEnabled(true);
                mMeronText.setEnabled(true);
                mBddText.setEnabled(true);
                mWalaText.setEnabled(true);
                switch (layoutId) {
                    case R.id.meron_layout:
                        if (isLive) {
                            mRightViewLayout.setBackgroundResource(R.mipmap.bg_bet_area_inrun);
                        } else {
                            mRightViewLayout.setBackgroundResource(R.mipmap.bg_bet_area_red);
                        }
                        mMeronLayout.setSelected(true);
                        mBddLayout.setSelected(false);
                        mWalaLayout.setSelected(false);
                        // Move a pending stake to the selected side
                        if (mMeronStakeLayout.isShown() || mBddStakeLayout.isShown() || mWalaStakeLayout.isShown()) {
                            mMeronStakeLayout.setVisibility(View.VISIBLE);
                            mBddStakeLayout.setVisibility(View.INVISIBLE);
                            mWalaStakeLayout.setVisibility(View.INVISIBLE);
                            mMeronStakeText.setText(mStake);
                        }
                        if (mBetLayout.isShown()) {
                            mBetLayout.setBackgroundResource(R.mipmap.bg_submitbox_red);
                        }
                        break;
                    case R.id.bdd_layout:
                        if (isLive) {
                            mRightViewLayout.setBackgroundResource(R.mipmap.bg_bet_area_inrun);
                        } else {
                            mRightViewLayout.setBackgroundResource(R.mipmap.bg_bet_area_green);
                        }
                        mMeronLayout.setSelected(false);
                        mBddLayout.setSelected(true);
                        mWalaLayout.setSelected(false);
                        // Move a pending stake to the selected side
                        if (mMeronStakeLayout.isShown() || mBddStakeLayout.isShown() || mWalaStakeLayout.isShown()) {
                            mMeronStakeLayout.setVisibility(View.INVISIBLE);
                            mBddStakeLayout.setVisibility(View.VISIBLE);
                            mWalaStakeLayout.setVisibility(View.INVISIBLE);
                            mBddStakeText.setText(mStake);
                        }
                        if (mBetLayout.isShown()) {
                            mBetLayout.setBackgroundResource(R.mipmap.bg_submitbox_green);
                        }
                        break;
                    case R.id.wala_layout:
                        if (isLive) {
                            mRightViewLayout.setBackgroundResource(R.mipmap.bg_bet_area_inrun);
                        } else {
                            mRightViewLayout.setBackgroundResource(R.mipmap.bg_bet_area_blue);
                        }
                        mMeronLayout.setSelected(false);
                        mBddLayout.setSelected(false);
                        mWalaLayout.setSelected(true);
                        // Move a pending stake to the selected side
                        if (mMeronStakeLayout.isShown() || mBddStakeLayout.isShown() || mWalaStakeLayout.isShown()) {
                            mMeronStakeLayout.setVisibility(View.INVISIBLE);
                            mBddStakeLayout.setVisibility(View.INVISIBLE);
                            mWalaStakeLayout.setVisibility(View.VISIBLE);
                            mWalaStakeText.setText(mStake);
                        }
                        if (mBetLayout.isShown()) {
                            mBetLayout.setBackgroundResource(R.mipmap.bg_submitbox_blue);
                        }
                        break;
                }
            }
        } else {
            // Disabled mode greys the whole area and clears selection without touching mOddsType,
            // so the previous side can be restored later.
            mRightViewLayout.setBackgroundResource(R.mipmap.bg_bet_area_black);
            mMeronLayout.setSelected(false);
            mBddLayout.setSelected(false);
            mWalaLayout.setSelected(false);
            mMeronLayout.setEnabled(false);
            mBddLayout.setEnabled(false);
            mWalaLayout.setEnabled(false);
            mMeronTitle.setEnabled(false);
            mBddTitle.setEnabled(false);
            mWalaTitle.setEnabled(false);
            mMeronText.setEnabled(false);
            mBddText.setEnabled(false);
            mWalaText.setEnabled(false);
        }
    }

    private void checkOddsStatus() {
        // Any status other than open is handled here; only the in-running state keeps betting
        // possible, and every other closed state clears the stake.
        if (!mOddsInfo.getStatus().equals(ConstantValue.STATUS_OPEN)) {
            boolean isLive = false;
            if (mOddsInfo.getStatus().equals(ConstantValue.STATUS_BET_CLOSE) && mOddsInfo.getLiveStatus().equals(ConstantValue.STATUS_LIVE_OPEN)) {
                mBetStatusText.setText(getResources().getString(R.string.start_betting));
                isLive = true;
            } else {
                mBetStatusText.setText(getResources().getString(R.string.betting_close));
                cleanStakeState();
            }

            // A new event resets the selection to meron; the enabled state depends on isLive, so
            // outside in-running all sides stay disabled.
            if (!mPreEventId.equals(mBattleInfo.getEventId())) {
                cleanStakeState();
                changeOddsLayout(isLive, isLive, R.id.meron_layout);
                mOddsType = ConstantValue.ODDS_TYPE_MERON;
                mOdds = mOddsInfo.getMeron();
            } else {
                // In-running still goes through the suspension and side-status checks, so a
                // suspended account or closed side stays blocked during live betting.
                if (isLive) {
                    checkAccountSuspendStatus(isLive);
                } else {

                    if (mOddsType == null) {
                        mOddsType = ConstantValue.ODDS_TYPE_MERON;
                    }
                    if (mOddsType == ConstantValue.ODDS_TYPE_MERON) {
                        changeOddsLayout(isLive, isLive, R.id.meron_layout);
                        mOdds = mOddsInfo.getMeron();
                    } else if (mOddsType == ConstantValue.ODDS_TYPE_BDD) {
                        changeOddsLayout(isLive, isLive, R.id.bdd_layout);
                        mOdds = mOddsInfo.getBdd();
                    } else if (mOddsType == ConstantValue.ODDS_TYPE_WALA) {
                        changeOddsLayout(isLive, isLive, R.id.wala_layout);
                        mOdds = mOddsInfo.getWala();
                    }
                }
            }
            // Odds text is shown only in the bet-closed state and blank in other closed states;
            // bdd odds get a "1:" prefix.
            if (mOddsInfo.getStatus().equals(ConstantValue.STATUS_BET_CLOSE)) {
                mMeronText.setText(mOddsInfo.getMeron());
                mBddText.setText("1:" + Utility.getNumberFormat(mOddsInfo.getBdd()));
                mWalaText.setText(mOddsInfo.getWala());
            } else {
                mMeronText.setText("");
                mBddText.setText("");
                mWalaText.setText("");
            }
            setBetCoin(isLive);
        } else {
            //status=4
            mBetStatusText.setText(getResources().getString(R.string.start_betting));
            checkAccountSuspendStatus(false);
            mMeronText.setText(mOddsInfo.getMeron());
            mBddText.setText("1:" + Utility.getNumberFormat(mOddsInfo.getBdd()));
            mWalaText.setText(mOddsInfo.getWala());
        }
    }

    private void checkAccountSuspendStatus(boolean isLive) {
        // Any suspension count above zero clears the stake, disables all sides and disables the
        // chips.
        if (Integer.valueOf(mOddsInfo.getAccountSuspended()) > 0) {
            cleanStakeState();
            changeOddsLayout(false, isLive, R.id.meron_layout);
            setBetCoin(false);
        } else {
            checkBankerPlayerStatus(isLive);
        }
    }

    private void checkBankerPlayerStatus(boolean isLive) {
        // Banker/player status "2" forces bdd as the only side; a stake pending on meron or wala
        // is cleared before switching, and chips are enabled only when bdd itself is not also "2".
        if (mOddsInfo.getBankerPlayerStatus().equals("2")) {
            if (!mPreEventId.equals(mBattleInfo.getEventId())) {
                cleanStakeState();
                changeOddsLayout(true, isLive, R.id.bdd_layout);
                mOddsType = ConstantValue.ODDS_TYPE_BDD;
                mOdds = mOddsInfo.getBdd();
            } else {
                if (mOddsType == ConstantValue.ODDS_TYPE_MERON) {
                    cleanStakeState();
                    changeOddsLayout(true, isLive, R.id.bdd_layout);
                    mOddsType = ConstantValue.ODDS_TYPE_BDD;
                    mOdds = mOddsInfo.getBdd();
                } else if (mOddsType == ConstantValue.ODDS_TYPE_BDD) {
                    if (mOddsInfo.getBddStatus().equals("2")) {
                        cleanStakeState();
                    }
                    changeOddsLayout(true, isLive, R.id.bdd_layout);
                    mOdds = mOddsInfo.getBdd();
                } else if (mOddsType == ConstantValue.ODDS_TYPE_WALA) {
                    cleanStakeState();
                    changeOddsLayout(true, isLive, R.id.bdd_layout);
                    mOddsType = ConstantValue.ODDS_TYPE_BDD;
                    mOdds = mOddsInfo.getBdd();
                }
            }

            if (mOddsInfo.getBddStatus().equals("2")) {
                setBetCoin(false);
            } else {
                setBetCoin(true);
            }
        } else {
            checkBddSuspendStatus(isLive);
        }
    }

    private void checkBddSuspendStatus(boolean isLive) {
        // When bdd is closed, a bdd selection falls back to meron with the stake cleared, while
        // meron or wala selections are kept.
        if (mOddsInfo.getBddStatus().equals("2")) {
            if (!mPreEventId.equals(mBattleInfo.getEventId())) {
                cleanStakeState();
                changeOddsLayout(true, isLive, R.id.meron_layout);
                mOddsType = ConstantValue.ODDS_TYPE_MERON;
                mOdds = mOddsInfo.getMeron();
            } else {
                if (mOddsType == ConstantValue.ODDS_TYPE_MERON) {
                    changeOddsLayout(true, isLive, R.id.meron_layout);
                    mOdds = mOddsInfo.getMeron();
                } else if (mOddsType == ConstantValue.ODDS_TYPE_BDD) {
                    cleanStakeState();
                    changeOddsLayout(true, isLive, R.id.meron_layout);
                    mOddsType = ConstantValue.ODDS_TYPE_MERON;
                    mOdds = mOddsInfo.getMeron();
                } else if (mOddsType == ConstantValue.ODDS_TYPE_WALA) {
                    changeOddsLayout(true, isLive, R.id.wala_layout);
                    mOdds = mOddsInfo.getWala();
                }
            }
        } else {
            // With both statuses "1", the previous side is kept, and meron is the default when no
            // side was chosen yet.
            if (mOddsInfo.getBankerPlayerStatus().equals("1") && mOddsInfo.getBddStatus().equals("1")) {
                if (!mPreEventId.equals(mBattleInfo.getEventId())) {
                    cleanStakeState();
                    changeOddsLayout(true, isLive, R.id.meron_layout);
                    mOddsType = ConstantValue.ODDS_TYPE_MERON;
                    mOdds = mOddsInfo.getMeron();
                } else {
                    if (mOddsType == null) {
                        mOddsType = ConstantValue.ODDS_TYPE_MERON;
                    }
                    if (mOddsType == ConstantValue.ODDS_TYPE_MERON) {
                        changeOddsLayout(true, isLive, R.id.meron_layout);
                        mOdds = mOddsInfo.getMeron();
                    } else if (mOddsType == ConstantValue.ODDS_TYPE_BDD) {
                        changeOddsLayout(true, isLive, R.id.bdd_layout);
                        mOdds = mOddsInfo.getBdd();
                    } else if (mOddsType == ConstantValue.ODDS_TYPE_WALA) {
                        changeOddsLayout(true, isLive, R.id.wala_layout);
                        mOdds = mOddsInfo.getWala();
                    }
                }
            }
        }
        // Reached after every branch of this method, so chips end up enabled even when neither
        // status pair matched.
        setBetCoin(true);
    }

    private boolean checkCoinSelectList() {
        Button button;
        List<Integer> coinBtnList = Utility.getCoinBtnList();
        mCoinSelectedList = new ArrayList<>();

        for (int i = 0; i < coinBtnList.size(); i++) {
            // Selection is tracked by isSelected, not isChecked, because setCoinSelectState keeps
            // every box checked and only toggles the selected flag.
            button = (Button) findViewById(coinBtnList.get(i));
            if (button.isSelected()) {
                mCoinSelectedList.add(String.valueOf(i));
            }
        }

        // Exactly three coins must be chosen; two or four fail and the submit shows a prompt
        // instead.
        return (mCoinSelectedList.size() == 3) ? true : false;
    }

    private void setSelectedCoin() {
        // Both mode boxes are always checked; the selected flag marks which one is active,
        // matching how the rebet and max clicks set them.
        if (Utility.getCoinStatusInfo().isMax()) {
            mCoinReBetBtn.setChecked(true);
            mCoinReBetBtn.setSelected(false);
            mCoinMaxBtn.setChecked(true);
            mCoinMaxBtn.setSelected(true);
        } else {
            mCoinReBetBtn.setChecked(true);
            mCoinReBetBtn.setSelected(true);
            mCoinMaxBtn.setChecked(true);
            mCoinMaxBtn.setSelected(false);
        }

        List<String> coinList = Utility.getCoinStatusInfo().getCoinList();
        List<Integer> coinBtnList = Utility.getCoinBtnList();
        CheckBox checkBox;

        for (String coinIndex : coinList) {
            // Index "0" stands for the custom chip, so its edit field is enabled and filled with
            // the saved custom amount at the larger text size.
            if (coinIndex.equals("0")) {
                mCoinZeroEdit.setEnabled(true);
                mCoinZeroEdit.setText(Utility.getCoinStatusInfo().getCustomStake());
                mCoinZeroEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_font_size_23sp));
            }
            checkBox = (CheckBox) findViewById(coinBtnList.get(Integer.valueOf(coinIndex)));
            checkBox.setChecked(true);
            checkBox.setSelected(true);
        }
    }

    private void setCoinSelectState(int btnId) {
        CheckBox checkBox = (CheckBox) findViewById(btnId);
        checkBox.setChecked(true);
        // Tapping toggles the selected flag; turning off the custom chip disables its field and
        // shows the hint text at the smaller size.
        if (checkBox.isSelected()) {
            checkBox.setSelected(false);
            if (btnId == R.id.coin_zero_btn) {
                mCoinZeroEdit.setEnabled(false);
                mCoinZeroEdit.setText(getResources().getString(R.string.edit_hint));
                mCoinZeroEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_font_size_15sp));
            }
        } else {
            checkBox.setSelected(true);
            if (btnId == R.id.coin_zero_btn) {
                mCoinZeroEdit.setEnabled(true);
                mCoinZeroEdit.setText(Utility.getCoinStatusInfo().getCustomStake());
                mCoinZeroEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_font_size_23sp));
            }
        }
        checkCoinNumber(btnId);
    }

    private void checkCoinNumber(int btnId) {
        List<Integer> coinBtnList = Utility.getCoinBtnList();
        List<Integer> selectedList = new ArrayList<>();
        CheckBox button;
        for (int i = 0; i < coinBtnList.size(); i++) {
            button = (CheckBox) findViewById(coinBtnList.get(i));
            if (button.isSelected()) {
                selectedList.add(coinBtnList.get(i));
            }
        }
        // When a tap makes four coins selected, the first other selected coin in button-list order
        // is deselected, so the newest tap stays; for example with 1, 4 and 6 selected, tapping 8
        // deselects 1.
        if (selectedList.size() > 3) {
            for (Integer coinId : selectedList) {
                button = (CheckBox) findViewById(coinId);
                if (coinId != btnId) {
                    button.setSelected(false);
                    if (coinId == R.id.coin_zero_btn) {
                        mCoinZeroEdit.setEnabled(false);
                        mCoinZeroEdit.setText(getResources().getString(R.string.edit_hint));
                        mCoinZeroEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_font_size_15sp));
                    }
                    break;
                }
            }
        }
    }

    private void cleanCoinSelectState() {
        // Clears every coin selection and resets the custom field to its disabled hint state, as
        // done when the settings panel is closed.
        List<Integer> coinBtnList = Utility.getCoinBtnList();
        CheckBox checkBox;
        for (int btnId : coinBtnList) {
            checkBox = (CheckBox) findViewById(btnId);
            checkBox.setSelected(false);
        }
        mCoinZeroEdit.setEnabled(false);
        mCoinZeroEdit.setText(getResources().getString(R.string.edit_hint));
        mCoinZeroEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_font_size_15sp));
    }

    private void setBetCoin(boolean isEnabled) {
        List<String> coinList = Utility.getCoinStatusInfo().getCoinList();

        // A list starting with "0" puts the custom chip on the right button and the two fixed
        // coins on the left and middle; ["0","3","5"] gives coin 3, coin 5, then the custom
        // amount.
        if (coinList.get(0).equals("0")) {
            mStakeLeftBtn.setText(getCoinInfo(coinList.get(1)).getStake());
            mStakeLeftBtn.setBackgroundResource(getCoinInfo(coinList.get(1)).getImgId());
            mStakeMidBtn.setText(getCoinInfo(coinList.get(2)).getStake());
            mStakeMidBtn.setBackgroundResource(getCoinInfo(coinList.get(2)).getImgId());
            mStakeRightBtn.setText(getCoinInfo(coinList.get(0)).getStake());
            mStakeRightBtn.setBackgroundResource(getCoinInfo(coinList.get(0)).getImgId());
        } else {
            mStakeLeftBtn.setText(getCoinInfo(coinList.get(0)).getStake());
            mStakeLeftBtn.setBackgroundResource(getCoinInfo(coinList.get(0)).getImgId());
            mStakeMidBtn.setText(getCoinInfo(coinList.get(1)).getStake());
            mStakeMidBtn.setBackgroundResource(getCoinInfo(coinList.get(1)).getImgId());
            mStakeRightBtn.setText(getCoinInfo(coinList.get(2)).getStake());
            mStakeRightBtn.setBackgroundResource(getCoinInfo(coinList.get(2)).getImgId());
        }

        // The special button shows the max or the rebet look depending on the saved mode.
        if (Utility.getCoinStatusInfo().isMax()) {
            mStakeSpecialBtn.setBackgroundResource(R.drawable.btn_coin_max_selector);
        } else {
            mStakeSpecialBtn.setBackgroundResource(R.drawable.btn_coin_rebet_selector);
        }

        if (isEnabled) {
            mStakeLeftBtn.setEnabled(true);
            mStakeMidBtn.setEnabled(true);
            mStakeRightBtn.setEnabled(true);
            mStakeSpecialBtn.setEnabled(true);
        } else {
            mStakeLeftBtn.setEnabled(false);
            mStakeMidBtn.setEnabled(false);
            mStakeRightBtn.setEnabled(false);
            mStakeSpecialBtn.setEnabled(false);
        }
    }

    private void setBetCoinState() {
        // Called after a coin preference is saved: closes the settings panel, then redraws the
        // chips, enabled only while betting is open.
        if (mStakeSettingsLayout.isShown()) {
            cleanCoinSelectState();
            mStakeSettingsLayout.setClickable(false);
            mStakeSettingsLayout.setVisibility(View.INVISIBLE);
        }
        if (!mOddsInfo.getStatus().equals(ConstantValue.STATUS_OPEN)) {
            setBetCoin(false);
        } else {
            setBetCoin(true);
        }
    }

    private CoinInfo getCoinInfo(String index) {
        CoinInfo coinInfo = null;
        // Index "0" uses the saved custom amount; "1" to "9" use fixed string resources; any other
        // index returns null.
        if (index.equals("0")) {
            coinInfo = new CoinInfo(Utility.getCoinStatusInfo().getCustomStake(), R.drawable.btn_coin_zero_selector);
        } else if (index.equals("1")) {
            coinInfo = new CoinInfo(getResources().getString(R.string.coin_stake_1), R.drawable.btn_coin_one_selector);
        } else if (index.equals("2")) {
            coinInfo = new CoinInfo(getResources().getString(R.string.coin_stake_2), R.drawable.btn_coin_two_selector);
        } else if (index.equals("3")) {
            coinInfo = new CoinInfo(getResources().getString(R.string.coin_stake_3), R.drawable.btn_coin_three_selector);
        } else if (index.equals("4")) {
            coinInfo = new CoinInfo(getResources().getString(R.string.coin_stake_4), R.drawable.btn_coin_four_selector);
        } else if (index.equals("5")) {
            coinInfo = new CoinInfo(getResources().getString(R.string.coin_stake_5), R.drawable.btn_coin_five_selector);
        } else if (index.equals("6")) {
            coinInfo = new CoinInfo(getResources().getString(R.string.coin_stake_6), R.drawable.btn_coin_six_selector);
        } else if (index.equals("7")) {
            coinInfo = new CoinInfo(getResources().getString(R.string.coin_stake_7), R.drawable.btn_coin_seven_selector);
        } else if (index.equals("8")) {
            coinInfo = new CoinInfo(getResources().getString(R.string.coin_stake_8), R.drawable.btn_coin_eight_selector);
        } else if (index.equals("9")) {
            coinInfo = new CoinInfo(getResources().getString(R.string.coin_stake_9), R.drawable.btn_coin_nine_selector);
        }
        return coinInfo;
    }

    private int getArenaIndex(TotalInfo totalInfo) {
        // Besides returning the index, this overwrites mArenaInfoList and mBattleInfo from the
        // given snapshot; an arena id not found in the list gives index 0.
        mArenaInfoList = totalInfo.getArenaInfoList();
        mBattleInfo = totalInfo.getBattleInfo();
        int index = 0;
        for (int i = 0; i < mArenaInfoList.size(); i++) {
            if (mArenaInfoList.get(i).getId().equals(mBattleInfo.getArenaId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void setCountDownTimer(int time) {
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // The server gives seconds, so 30 becomes 30000 ms with one tick per second; integer
        // division floors the display, so 29600 ms left shows 29.
        mCountDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mMatchTimerText.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Clearing the field when the count ends lets the next in-running poll start a new
                // timer.
                if (null != mCountDownTimer) {
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;
                }
            }
        }.start();
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        // Draws an anti-aliased rounded rectangle on a transparent canvas, then draws the bitmap
        // with SRC_IN so only pixels inside the rectangle remain.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    private void changeVideoViewSize() {
        PercentRelativeLayout.LayoutParams titleLayoutParams = (PercentRelativeLayout.LayoutParams) mTitleBarLayout.getLayoutParams();
        PercentRelativeLayout.LayoutParams leftLayoutParams = (PercentRelativeLayout.LayoutParams) mLeftViewLayout.getLayoutParams();
        PercentRelativeLayout.LayoutParams videoViewParams = (PercentRelativeLayout.LayoutParams) mVideoLayout.getLayoutParams();

        PercentLayoutHelper.PercentLayoutInfo titleLayoutInfo = titleLayoutParams.getPercentLayoutInfo();
        PercentLayoutHelper.PercentLayoutInfo leftLayoutInfo = leftLayoutParams.getPercentLayoutInfo();
        PercentLayoutHelper.PercentLayoutInfo videoViewInfo = videoViewParams.getPercentLayoutInfo();

        // Toggles full screen: leaving restores the saved percentages and polls at once; entering
        // closes open panels, saves the current percentages, sets the title height to 0 and the
        // left panel and video to 1.
        if (isFullScreen) {
            mHandler.removeMessages(GET_TOTAL_INFO);
            mHandler.sendEmptyMessage(GET_TOTAL_INFO);

            isFullScreen = false;
            mScreenBtn.setBackgroundResource(R.mipmap.bun_fullscreen);
            mRightViewLayout.setVisibility(View.VISIBLE);

            titleLayoutInfo.heightPercent = mTitleLayoutHeightPercent;
            mTitleBarLayout.requestLayout();

            leftLayoutInfo.widthPercent = mLeftLayoutWidthPercent;
            mLeftViewLayout.requestLayout();

            videoViewInfo.heightPercent = mVideoViewHeightPercent;
            mVideoLayout.requestLayout();
        } else {
            if (mStakeSettingsLayout.isShown()) {
                cleanCoinSelectState();
                mStakeSettingsLayout.setClickable(false);
                mStakeSettingsLayout.setVisibility(View.INVISIBLE);
            }
            if (mRecordLayout.isShown()) {
                mRecordLayout.setClickable(false);
                mRecordLayout.setVisibility(View.INVISIBLE);
            }

            isFullScreen = true;
            mScreenBtn.setBackgroundResource(R.mipmap.btn_fullscreen_exit);
            mRightViewLayout.setVisibility(View.INVISIBLE);

            // The video percent is saved as the layout gives it and restored on exit.
            mVideoViewHeightPercent = videoViewInfo.heightPercent;
            mTitleLayoutHeightPercent = titleLayoutInfo.heightPercent;
            titleLayoutInfo.heightPercent = 0;
            mTitleBarLayout.requestLayout();

            mLeftLayoutWidthPercent = leftLayoutInfo.widthPercent;
            leftLayoutInfo.widthPercent = 1;
            mLeftViewLayout.requestLayout();

            videoViewInfo.heightPercent = 1;
            mVideoLayout.requestLayout();
        }
        // Logo and in-running overlay are placed again because their position depends on the
        // screen mode.
        Utility.setVideoLogo(this, mVideoView, mVideoLogoView, isFullScreen);
        Utility.setVideoInRunningMsgImg(this, mVideoView, mVideoInRunningView, isFullScreen, mOddsInfo);
    }

    private void changeStreamLine(int btnId) {
        mVideoPreView.setVisibility(View.VISIBLE);
        // The channel part keeps its leading slash, so a URI ending "/live?key=abc/7" gives "/7",
        // which is joined to the stored token to rebuild the path on the other server.
        String uri = mVideoView.getVideoUri().toString();
        String channel = uri.substring(uri.lastIndexOf("/"));
        if (btnId == R.id.line1_btn) {
            mStreamUrl = "rtmp://203.0.113.20" + RTMP_URL + mStreamToken + channel;
            mLineBtn1.setSelected(true);
            mLineBtn2.setSelected(false);
            // The chosen server is stored, so setVideo and the line buttons use it after later
            // polls and restarts.
            Utility.setRtmpServer(this, "rtmp://203.0.113.20");
        } else if (btnId == R.id.line2_btn) {
            mStreamUrl = "rtmp://203.0.113.10" + RTMP_URL + mStreamToken + channel;
            mLineBtn1.setSelected(false);
            mLineBtn2.setSelected(true);
            Utility.setRtmpServer(this, "rtmp://203.0.113.10");
        }

        mHandler.sendEmptyMessage(PLAY_VIDEO);
    }

    private void setChipFocus(int buttonId) {
        // Exactly one of the four chip buttons is marked selected at a time.
        switch (buttonId) {
            case R.id.stake_left_btn:
                mStakeLeftBtn.setSelected(true);
                mStakeMidBtn.setSelected(false);
                mStakeRightBtn.setSelected(false);
                mStakeSpecialBtn.setSelected(false);
                break;
            case R.id.stake_mid_btn:
                mStakeLeftBtn.setSelected(false);
                mStakeMidBtn.setSelected(true);
                mStakeRightBtn.setSelected(false);
                mStakeSpecialBtn.setSelected(false);
                break;
            case R.id.stake_right_btn:
                mStakeLeftBtn.setSelected(false);
                mStakeMidBtn.setSelected(false);
                mStakeRightBtn.setSelected(true);
                mStakeSpecialBtn.setSelected(false);
                break;
            case R.id.stake_special_btn:
                mStakeLeftBtn.setSelected(false);
                mStakeMidBtn.setSelected(false);
                mStakeRightBtn.setSelected(false);
                mStakeSpecialBtn.setSelected(true);
                break;
        }
    }

    private void setStakeValue(int buttonId) {
        // The stake is added to whichever side mOddsType names; that side's tag is shown, the
        // others hidden, and the bet bar colour follows the side.
        if (mOddsType.equals(ConstantValue.ODDS_TYPE_MERON)) {
            calculateStake(buttonId, mMeronStakeText);
            mMeronStakeLayout.setVisibility(View.VISIBLE);
            mBddStakeLayout.setVisibility(View.INVISIBLE);
            mWalaStakeLayout.setVisibility(View.INVISIBLE);
            mMeronStakeText.setText(mStake);
            mBetLayout.setBackgroundResource(R.mipmap.bg_submitbox_red);
        } else if (mOddsType.equals(ConstantValue.ODDS_TYPE_BDD)) {
            calculateStake(buttonId, mBddStakeText);
            mMeronStakeLayout.setVisibility(View.INVISIBLE);
            mBddStakeLayout.setVisibility(View.VISIBLE);
            mWalaStakeLayout.setVisibility(View.INVISIBLE);
            mBddStakeText.setText(mStake);
            mBetLayout.setBackgroundResource(R.mipmap.bg_submitbox_green);
        } else if (mOddsType.equals(ConstantValue.ODDS_TYPE_WALA)) {
            calculateStake(buttonId, mWalaStakeText);
            mMeronStakeLayout.setVisibility(View.INVISIBLE);
            mBddStakeLayout.setVisibility(View.INVISIBLE);
            mWalaStakeLayout.setVisibility(View.VISIBLE);
            mWalaStakeText.setText(mStake);
            mBetLayout.setBackgroundResource(R.mipmap.bg_submitbox_blue);
        }
        mBetLayout.setVisibility(View.VISIBLE);
    }

    private void calculateStake(int viewId, TextView stakeText) {
        Button button;
        String currentStake;
        int stake;
        String betCredit;
        String max;

        // Tapping the selected side re-adds the last plain chip pressed, so each tap grows the
        // stake by that chip's value.
        if (viewId == R.id.meron_layout || viewId == R.id.bdd_layout || viewId == R.id.wala_layout) {
            button = (Button) findViewById(mPreBetChipId);
            currentStake = stakeText.getText().toString().replace(getResources().getText(R.string.money), "");
            stake = Integer.valueOf(Utility.getStringFormat(currentStake)) + Integer.valueOf(Utility.getStringFormat(button.getText().toString()));
            // The stake is capped at the lower of the battle maximum and the bet credit with its
            // decimals cut off: credit "1234.56", maximum "5000", current 1000 plus chip 500 gives
            // 1500, capped to 1234.
            if (Double.valueOf(mBattleInfo.getMaxBet()) > Double.valueOf(mProfileInfo.getBetCredit())) {
                betCredit = mProfileInfo.getBetCredit();
                if (betCredit.contains(".")) {
                    betCredit = betCredit.substring(0, betCredit.indexOf("."));
                }
                if (stake > Integer.valueOf(betCredit)) {
                    stake = Integer.valueOf(betCredit);
                }
            } else {
                max = Utility.getStringFormat(mBattleInfo.getMaxBet());
                if (stake > Integer.valueOf(max)) {
                    stake = Integer.valueOf(max);
                }
            }
            mStake = getResources().getText(R.string.money) + Utility.getNumberFormat(String.valueOf(stake));
        } else {
            // The special button replaces the stake rather than adding to it: with max mode it is
            // the cap itself, otherwise the amount of the last successful bet.
            if (viewId == R.id.stake_special_btn) {
                if (Utility.getCoinStatusInfo().isMax()) {
                    if (Double.valueOf(mBattleInfo.getMaxBet()) > Double.valueOf(mProfileInfo.getBetCredit())) {
                        betCredit = mProfileInfo.getBetCredit();
                        if (betCredit.contains(".")) {
                            betCredit = betCredit.substring(0, betCredit.indexOf("."));
                        }
                        mStake = getResources().getText(R.string.money) + Utility.getNumberFormat(betCredit);
                    } else {
                        mStake = getResources().getText(R.string.money) + Utility.getNumberFormat(mBattleInfo.getMaxBet());
                    }
                } else {
                    mStake = mReBetStake;
                }
            } else {
                // A plain chip press is remembered for later side taps, then adds its value using
                // the same cap rules.
                mPreBetChipId = viewId;
                button = (Button) findViewById(viewId);
                currentStake = stakeText.getText().toString().replace(getResources().getText(R.string.money), "");
                stake = Integer.valueOf(Utility.getStringFormat(currentStake)) + Integer.valueOf(Utility.getStringFormat(button.getText().toString()));
                if (Double.valueOf(mBattleInfo.getMaxBet()) > Double.valueOf(mProfileInfo.getBetCredit())) {
                    betCredit = mProfileInfo.getBetCredit();
                    if (betCredit.contains(".")) {
                        betCredit = betCredit.substring(0, betCredit.indexOf("."));
                    }
                    if (stake > Integer.valueOf(betCredit)) {
                        stake = Integer.valueOf(betCredit);
                    }
                } else {
                    max = Utility.getStringFormat(mBattleInfo.getMaxBet());
                    if (stake > Integer.valueOf(max)) {
                        stake = Integer.valueOf(max);
                    }
                }
                mStake = getResources().getText(R.string.money) + Utility.getNumberFormat(String.valueOf(stake));
            }
        }
    }

    private void showUpdateDialog(VersionInfo versionInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The dialog cannot be dismissed with Back; the cancel button appears only when force is
        // "0" and continues loading data, while update opens the download URL and finishes this
        // activity.
        builder.setCancelable(false);
        builder.setMessage(R.string.update_message);
        if (versionInfo.getForce().equals("0")) {
            builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getTotalInfo("");
                }
            });
        }
        builder.setNegativeButton(R.string.update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String url = Utility.getVersionData().getDownloadAppUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                finish();
            }
        });

        builder.create().show();
    }

    private class ShowImageTask extends AsyncTask<ImageInfo, Void, Bitmap> {
        ImageView imageView;

        @Override
        protected Bitmap doInBackground(ImageInfo... imageInfos) {
            ImageInfo imageInfo = imageInfos[0];
            imageView = imageInfo.getImageView();
            Bitmap bitmap = null;
            try {
                InputStream inputStream = new URL(imageInfo.getUrl()).openStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A failed download shows the default picture chosen by the target view's id, so the
            // left and right slots each get their own default.
            if (bitmap == null) {
                if (imageView.getId() == R.id.left_img) {
                    imageView.setImageBitmap(getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.default_l), 20));
                } else if (imageView.getId() == R.id.right_img) {
                    imageView.setImageBitmap(getRoundedCornerBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.default_r), 20));
                }
            } else {
                imageView.setImageBitmap(getRoundedCornerBitmap(bitmap, 15));
            }
        }
    }

    public void getTotalInfo(String id) {
        // Public entry point that requests total info for an arena id; an empty id is used when no
        // specific arena is wanted.
        mApiManager.getTotalInfo(id);
    }

    private class CustomWebViewClient extends WebViewClient {
        /**
         * Logs each page event and error and otherwise keeps the default web view behaviour.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("WebView", "shouldOverrideUrlLoading url:" + url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("WebView", "onPageFinished url:" + url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d("WebView", "onPageStarted url:" + url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            Log.d("WebView", "onLoadResource url:" + url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.d("WebView", "onReceivedError request:" + request + " error:" + error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Log.d("WebView", "onReceivedHttpError request:" + request + " errorResponse:" + errorResponse);
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }

    @Override
    public void onPanelOpened(View view) {

    }

    @Override
    public void onPanelClosed(View view) {

    }

    @Override
    public void onBackPressed() {
        // Back closes the record panel first, then the stake settings panel without clearing its
        // coin selection, then leaves full screen; only when none applies does the activity handle
        // Back itself.
        if (mRecordLayout.isShown()) {
            mRecordLayout.setClickable(false);
            mRecordLayout.setVisibility(View.INVISIBLE);
        } else if (mStakeSettingsLayout.isShown()) {
            mStakeSettingsLayout.setClickable(false);
            mStakeSettingsLayout.setVisibility(View.INVISIBLE);
        } else if (isFullScreen) {
            // Leaving full screen polls at once, because setUiData skipped the hidden panels while
            // in full screen.
            mHandler.removeMessages(GET_TOTAL_INFO);
            mHandler.sendEmptyMessage(GET_TOTAL_INFO);

            isFullScreen = false;
            mScreenBtn.setBackgroundResource(R.mipmap.bun_fullscreen);

            PercentRelativeLayout.LayoutParams titleLayoutParams = (PercentRelativeLayout.LayoutParams) mTitleBarLayout.getLayoutParams();
            PercentRelativeLayout.LayoutParams leftLayoutParams = (PercentRelativeLayout.LayoutParams) mLeftViewLayout.getLayoutParams();
            PercentRelativeLayout.LayoutParams videoViewParams = (PercentRelativeLayout.LayoutParams) mVideoLayout.getLayoutParams();

            mRightViewLayout.setVisibility(View.VISIBLE);

            PercentLayoutHelper.PercentLayoutInfo titleLayoutInfo = titleLayoutParams.getPercentLayoutInfo();
            titleLayoutInfo.heightPercent = mTitleLayoutHeightPercent;
            mTitleBarLayout.requestLayout();

            PercentLayoutHelper.PercentLayoutInfo leftLayoutInfo = leftLayoutParams.getPercentLayoutInfo();
            leftLayoutInfo.widthPercent = mLeftLayoutWidthPercent;
            mLeftViewLayout.requestLayout();

            PercentLayoutHelper.PercentLayoutInfo videoViewInfo = videoViewParams.getPercentLayoutInfo();
            videoViewInfo.heightPercent = mVideoViewHeightPercent;
            mVideoLayout.requestLayout();

            Utility.setVideoLogo(this, mVideoView, mVideoLogoView, isFullScreen);
            Utility.setVideoInRunningMsgImg(this, mVideoView, mVideoInRunningView, isFullScreen, mOddsInfo);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        boolean isLive;
        switch (view.getId()) {
            case R.id.title_left_btn:
                // The transparent touch layer is shown with the open menu so a tap outside closes
                // it.
                if (mSlidingPane.isOpen()) {
                    mSlidingPane.closePane();
                    mTouchLayout.setVisibility(View.INVISIBLE);
                } else {
                    mSlidingPane.openPane();
                    mTouchLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.touch_layout:
                if (mSlidingPane.isOpen()) {
                    mSlidingPane.closePane();
                    mTouchLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.title_right_btn:
                // Opening the record panel always starts on the bet-record tab and requests fresh
                // bet records.
                if (mRecordLayout.isShown()) {
                    mRecordLayout.setClickable(false);
                    mRecordLayout.setVisibility(View.INVISIBLE);
                } else {
                    mRecordLayout.setClickable(true);
                    mRecordLayout.setVisibility(View.VISIBLE);
                    mRecordBtn.setSelected(true);
                    mBetRecordLayout.setVisibility(View.VISIBLE);
                    mHistoryBtn.setSelected(false);
                    mHistoryLayout.setVisibility(View.INVISIBLE);
                    mApiManager.getBetInfo();
                }
                break;
            case R.id.record_close_btn:
                if (mRecordLayout.isShown()) {
                    mRecordLayout.setClickable(false);
                    mRecordLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.record_btn:
                // Tab taps act only when switching tabs, so tapping the active tab does not
                // request again.
                if (mHistoryBtn.isSelected()) {
                    mRecordBtn.setSelected(true);
                    mBetRecordLayout.setVisibility(View.VISIBLE);
                    mHistoryBtn.setSelected(false);
                    mHistoryLayout.setVisibility(View.INVISIBLE);
                    mApiManager.getBetInfo();
                }
                break;
            case R.id.history_btn:
                if (mRecordBtn.isSelected()) {
                    mRecordBtn.setSelected(false);
                    mBetRecordLayout.setVisibility(View.INVISIBLE);
                    mHistoryBtn.setSelected(true);
                    mHistoryLayout.setVisibility(View.VISIBLE);

                    // History is requested for today only, with the same dd/MM/yyyy date as start
                    // and end.
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    mApiManager.getTransactionHistory(dateFormat.format(calendar.getTime()), dateFormat.format(calendar.getTime()), false);
                }
                break;
            case R.id.screen_btn:
                // The video controls stay visible for three seconds after a full-screen toggle.
                changeVideoViewSize();
                mHandler.removeMessages(HIDE_VIDEO_LAYOUT);
                mHandler.sendEmptyMessageDelayed(HIDE_VIDEO_LAYOUT, THREE_SECOND);
                break;
            case R.id.meron_layout:
                // Tapping the selected side adds the last chip again once any chip has been used;
                // tapping another side switches selection and moves any pending stake there, using
                // the in-running look when bet-closed and live-open.
                if (mOddsType == ConstantValue.ODDS_TYPE_MERON) {
                    if (mPreBetChipId != 0) {
                        setStakeValue(view.getId());
                    }
                } else {
                    if (mOddsInfo.getStatus().equals(ConstantValue.STATUS_BET_CLOSE) && mOddsInfo.getLiveStatus().equals(ConstantValue.STATUS_LIVE_OPEN)) {
                        isLive = true;
                    } else {
                        isLive = false;
                    }
                    changeOddsLayout(true, isLive, R.id.meron_layout);
                    mOddsType = ConstantValue.ODDS_TYPE_MERON;
                    mOdds = mOddsInfo.getMeron();
                }

                break;
            case R.id.bdd_layout:
                if (mOddsType == ConstantValue.ODDS_TYPE_BDD) {
                    if (mPreBetChipId != 0) {
                        setStakeValue(view.getId());
                    }
                } else {
                    if (mOddsInfo.getStatus().equals(ConstantValue.STATUS_BET_CLOSE) && mOddsInfo.getLiveStatus().equals(ConstantValue.STATUS_LIVE_OPEN)) {
                        isLive = true;
                    } else {
                        isLive = false;
                    }
                    changeOddsLayout(true, isLive, R.id.bdd_layout);
                    mOddsType = ConstantValue.ODDS_TYPE_BDD;
                    mOdds = mOddsInfo.getBdd();
                }
                break;
            case R.id.wala_layout:
                if (mOddsType == ConstantValue.ODDS_TYPE_WALA) {
                    if (mPreBetChipId != 0) {
                        setStakeValue(view.getId());
                    }
                } else {
                    if (mOddsInfo.getStatus().equals(ConstantValue.STATUS_BET_CLOSE) && mOddsInfo.getLiveStatus().equals(ConstantValue.STATUS_LIVE_OPEN)) {
                        isLive = true;
                    } else {
                        isLive = false;
                    }
                    changeOddsLayout(true, isLive, R.id.wala_layout);
                    mOddsType = ConstantValue.ODDS_TYPE_WALA;
                    mOdds = mOddsInfo.getWala();
                }
                break;
            case R.id.stake_left_btn:
                setChipFocus(view.getId());
                setStakeValue(view.getId());
                break;
            case R.id.stake_mid_btn:
                setChipFocus(view.getId());
                setStakeValue(view.getId());
                break;
            case R.id.stake_right_btn:
                setChipFocus(view.getId());
                setStakeValue(view.getId());
                break;
            case R.id.stake_special_btn:
                setChipFocus(view.getId());
                // In rebet mode the special button places a stake only after a bet has succeeded,
                // while max mode always does.
                if (Utility.getCoinStatusInfo().isMax() || (!Utility.getCoinStatusInfo().isMax() && !mReBetStake.equals("$0"))) {
                    setStakeValue(view.getId());
                }
                break;
            case R.id.settings_btn:
                if (mStakeSettingsLayout.isShown()) {
                    mStakeSettingsLayout.setClickable(false);
                    mStakeSettingsLayout.setVisibility(View.INVISIBLE);
                } else {
                    mStakeSettingsLayout.setClickable(true);
                    mStakeSettingsLayout.setVisibility(View.VISIBLE);
                    setSelectedCoin();
                }
                break;
            case R.id.video_layout:
                // A tap on the video shows its controls, and each tap pushes the hide back to
                // three seconds later.
                mVideoBtnLayout.setVisibility(View.VISIBLE);
                mHandler.removeMessages(HIDE_VIDEO_LAYOUT);
                mHandler.sendEmptyMessageDelayed(HIDE_VIDEO_LAYOUT, THREE_SECOND);
                break;
            case R.id.accept_odds_layout:
                if (mAcceptOddsIcon.isShown()) {
                    mAcceptOddsIcon.setVisibility(View.INVISIBLE);
                    mAcceptOddsLayout.setSelected(false);
                } else {
                    mAcceptOddsIcon.setVisibility(View.VISIBLE);
                    mAcceptOddsLayout.setSelected(true);
                }
                break;
            case R.id.bet_btn:
                // Betting is blocked while an arena switch is pending and when the minimum bet is
                // empty; the button stays disabled for two seconds after a request, and the
                // accept-odds choice is sent as "true" or "false" from the icon's visibility.
                if (!isArenaChanging) {
                    if (mBattleInfo.getMinBet().length() != 0) {
                        if (checkStake()) {
                            mBetBtn.setEnabled(false);
                            mHandler.sendEmptyMessageDelayed(ENABLE_BET_BTN, TWO_SECOND);
                            mApiManager.bet(mBattleInfo.getMatchId(), Utility.getStringFormat(mStake.replace(getResources().getText(R.string.money), "")),
                                    mOddsType, mOdds, String.valueOf(mAcceptOddsIcon.isShown()));
                        } else {
                            // A stake below the minimum bet shows a message and sends nothing.
                            Toast.makeText(this, getResources().getString(R.string.bet_less), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case R.id.cancel_btn:
                cleanStakeState();
                break;
            case R.id.chip_close_btn:
                if (mStakeSettingsLayout.isShown()) {
                    cleanCoinSelectState();
                    mStakeSettingsLayout.setClickable(false);
                    mStakeSettingsLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.coin_zero_btn:
                setCoinSelectState(view.getId());
                break;
            case R.id.coin_one_btn:
                setCoinSelectState(view.getId());
                break;
            case R.id.coin_two_btn:
                setCoinSelectState(view.getId());
                break;
            case R.id.coin_three_btn:
                setCoinSelectState(view.getId());
                break;
            case R.id.coin_four_btn:
                setCoinSelectState(view.getId());
                break;
            case R.id.coin_five_btn:
                setCoinSelectState(view.getId());
                break;
            case R.id.coin_six_btn:
                setCoinSelectState(view.getId());
                break;
            case R.id.coin_seven_btn:
                setCoinSelectState(view.getId());
                break;
            case R.id.coin_eight_btn:
                setCoinSelectState(view.getId());
                break;
            case R.id.coin_nine_btn:
                setCoinSelectState(view.getId());
                break;
            case R.id.coin_rebet_btn:
                // Both boxes stay checked and only the selected flag changes, which is what
                // setSelectedCoin and the submit read.
                mCoinReBetBtn.setChecked(true);
                mCoinMaxBtn.setChecked(true);
                mCoinReBetBtn.setSelected(true);
                mCoinMaxBtn.setSelected(false);
                break;
            case R.id.coin_max_btn:
                mCoinReBetBtn.setChecked(true);
                mCoinMaxBtn.setChecked(true);
                mCoinReBetBtn.setSelected(false);
                mCoinMaxBtn.setSelected(true);
                break;
            case R.id.coin_submit_btn:
                if (checkCoinSelectList()) {
                    // The selection list prints as "[0, 3, 5]", which becomes "0,3,5"; a leading
                    // custom chip turns it into "3,5;250" with the typed amount, the same format
                    // setCoinStatusInfo parses.
                    String coinInfo = mCoinSelectedList.toString().replace(" ", "").replace("[", "").replace("]", "");
                    if (coinInfo.substring(0, 1).equals("0")) {
                        coinInfo = coinInfo.replace("0,", "") + ";" + mCoinZeroEdit.getText().toString();
                    }

                    List<String> coinList;
                    String customStake;
                    if (coinInfo.contains(";")) {
                        // Parses the string back into the list and custom amount, then saves it
                        // with the mode taken from the max box's selected flag.
                        coinList = new LinkedList<>(Arrays.asList(coinInfo.substring(0, coinInfo.lastIndexOf(";")).split(",")));
                        coinList.add(0, "0");
                        customStake = coinInfo.substring(coinInfo.lastIndexOf(";") + 1);
                    } else {
                        coinList = new LinkedList<>(Arrays.asList(coinInfo.split(",")));
                        customStake = "";
                    }

                    Button button = (Button) findViewById(R.id.coin_max_btn);
                    boolean isMax;
                    if (button.isSelected()) {
                        isMax = true;
                    } else {
                        isMax = false;
                    }
                    CoinStatusInfo coinStatusInfo = new CoinStatusInfo(coinList, customStake, isMax);
                    Utility.setCoinStatusInfo(coinStatusInfo);

                    // The flag makes the next total-info pass keep these settings until the server
                    // has stored them.
                    isSetChip = true;
                    mApiManager.setCoinPreference(coinInfo);

                    // The chosen coin string is sent to analytics as custom dimension 1 on a
                    // screen hit and as the label of a setCoinPreference event.
                    mTracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(1, coinInfo).build());
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Android")
                            .setAction("setCoinPreference")
                            .setLabel(coinInfo)
                            .build());
                } else {
                    Toast.makeText(this, getResources().getString(R.string.select_coin), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.line2_btn:
                // A line button switches the stream only when the other server is currently
                // stored; either way the controls stay visible for three more seconds.
                if (!Utility.getRtmpServer(this).equals("rtmp://203.0.113.10")) {
                    changeStreamLine(view.getId());
                }
                mHandler.removeMessages(HIDE_VIDEO_LAYOUT);
                mHandler.sendEmptyMessageDelayed(HIDE_VIDEO_LAYOUT, THREE_SECOND);
                break;
            case R.id.line1_btn:
                if (Utility.getRtmpServer(this).equals("rtmp://203.0.113.10")) {
                    changeStreamLine(view.getId());
                }
                mHandler.removeMessages(HIDE_VIDEO_LAYOUT);
                mHandler.sendEmptyMessageDelayed(HIDE_VIDEO_LAYOUT, THREE_SECOND);
                break;
        }
    }

    @Override
    public void onApiResult(boolean isSuccess, String apiName, String code) {
        if (isSuccess) {
            // After the version check, a loaded screen refreshes the selected arena if its index
            // is still in range; otherwise an empty id is requested.
            if (apiName.equals("get_version")) {
                if (Utility.isNeedUpdate(this)) {
                    showUpdateDialog(Utility.getVersionData());
                } else {
                    if (null != mArenaInfoList && mCurrentSelected != -1 && mCurrentSelected < mArenaInfoList.size()) {
                        getTotalInfo(mArenaInfoList.get(mCurrentSelected).getId());
                    } else {
                        getTotalInfo("");
                    }
                }
            } else if (apiName.equals("logout")) {
            } else if (apiName.equals("get_total_info")) {
                TotalInfo totalInfo = Utility.getTotalInfoData();
                // Any successful total-info reply clears the exception flag, so the one retry is
                // available again.
                if (isCodeException) {
                    isCodeException = false;
                }
                if (!isArenaChanging) {
                    // Event id "-1" is applied directly; for other events the reply is applied
                    // unless the arena count changed.
                    if (totalInfo.getBattleInfo().getEventId().equals("-1")) {
                        setUiData();
                        setVideo();
                        setWebView();
                        if (isOnResume) {
                            mHandler.removeMessages(GET_TOTAL_INFO);
                            mHandler.sendEmptyMessageDelayed(GET_TOTAL_INFO, THREE_SECOND);
                        }
                    } else {
                        // If the arena count changed after the screen loaded, this reply is not
                        // shown; the list is updated and the battle's arena is requested again,
                        // and the next reply draws the screen.
                        if (null != mArenaInfoList && mArenaInfoList.size() != 0 && ((totalInfo.getArenaInfoList().size() != mArenaInfoList.size()))) {
                            if (mCurrentSelected != -1) {
                                mArenaInfoList = totalInfo.getArenaInfoList();
                                getTotalInfo(totalInfo.getArenaInfoList().get(getArenaIndex(totalInfo)).getId());
                            }
                        } else {
                            setUiData();
                            setVideo();
                            setWebView();
                            if (isOnResume) {
                                mHandler.removeMessages(GET_TOTAL_INFO);
                                mHandler.sendEmptyMessageDelayed(GET_TOTAL_INFO, THREE_SECOND);
                            }
                        }
                    }
                } else {
                    // During an arena switch only a reply for the newly selected arena is applied;
                    // the flag is cleared either way, so the next poll continues normally.
                    if (totalInfo.getBattleInfo().getArenaId().equals(mArenaInfoList.get(mCurrentSelected).getId())) {
                        setUiData();
                        setVideo();
                        setWebView();
                        if (isOnResume) {
                            mHandler.removeMessages(GET_TOTAL_INFO);
                            mHandler.sendEmptyMessageDelayed(GET_TOTAL_INFO, THREE_SECOND);
                        }
                    }
                    isArenaChanging = false;
                }
            } else if (apiName.equals("bet")) {
                Toast.makeText(this, getResources().getString(R.string.bet_success), Toast.LENGTH_SHORT).show();
                // The placed amount becomes the rebet amount before the pending stake is cleared.
                mReBetStake = mStake;
                cleanStakeState();
            } else if (apiName.equals("get_bet_info")) {
                // Record replies fill their lists only while the record panel is still open, so a
                // reply arriving after closing it is dropped.
                if (mRecordLayout.isShown()) {
                    setBetRecordData();
                }
            } else if (apiName.equals("get_transaction_history")) {
                if (mRecordLayout.isShown()) {
                    setHistoryData();
                }
            } else if (apiName.equals("set_coin_preference")) {
                // A saved coin preference closes the settings panel and redraws the chips.
                setBetCoinState();
            }
        } else {
            if (apiName.equals("logout")) {
            } else {
                // Network-level failure codes show a network error dialog without retrying; the
                // next poll is not scheduled because scheduling happens only on success.
                if (code.equals(String.valueOf(ConstantValue.SOCKET_TIMEOUT_CODE))
                        || code.equals(String.valueOf(ConstantValue.CONNECT_CODE))
                        || code.equals(String.valueOf(ConstantValue.SOCKET_CODE))
                        || code.equals(String.valueOf(ConstantValue.UNKNOWN_HOST_CODE))
                        || code.equals(String.valueOf(ConstantValue.EXCEPTION_CODE))) {
                    Utility.showMessageDialog(this, apiName, R.string.network_error, false, false);
                } else if (code.equals(ConstantValue.CODE_NO_TOKEN) || code.equals(ConstantValue.CODE_TOKEN_EXPIRE) || code.equals(ConstantValue.CODE_INVALID_TOKEN) || code.substring(0, 3).equals("200")) {
                    logout();
                } else {
                    if (apiName.equals("get_total_info")) {
                        // The first CODE_EXCEPTION for total info retries with an empty arena id;
                        // a second one in a row logs out.
                        if (code.equals(ConstantValue.CODE_EXCEPTION)) {
                            if (isCodeException) {
                                logout();
                            } else {
                                isCodeException = true;
                                getTotalInfo("");
                            }
                        } else {
                            Utility.showMessageDialog(this, apiName, R.string.data_error, false, false);
                        }
                    } else if (apiName.equals("bet")) {
                        // A rejected bet gets its own message; other bet failures show the general
                        // data error.
                        if (code.equals(ConstantValue.CODE_BET_REJECT)) {
                            Utility.showMessageDialog(this, apiName, R.string.bet_reject, false, false);
                        } else {
                            Utility.showMessageDialog(this, apiName, R.string.data_error, false, false);
                        }
                    } else {
                        Utility.showMessageDialog(this, apiName, R.string.data_error, false, false);
                    }
                }
            }
        }
    }
}
