/*
 * Hosts the menu screens: a sliding side menu, a title bar and one fragment container that
 * changeToFrag fills from a string key such as "match_record_fragment". Fragments hand data over
 * by calling setMatchDate, setTransactionDate or setTransactionDetail, which store strings in
 * fields. The next changeToFrag call copies those fields into the new fragment's arguments Bundle,
 * so a setter must run before the switch it feeds. Back and the title search button move through a
 * fixed parent map by calling changeToFrag again, not by popping the back stack. A touch overlay
 * is shown while the pane is open. Every pause finishes the activity.
 */
package com.raltevio.cfbook;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltevio.cfbook.adapter.MenuViewAdapter;
import com.raltevio.cfbook.fragment.ChangeNickNameFragment;
import com.raltevio.cfbook.fragment.ChangePasswordFragment;
import com.raltevio.cfbook.fragment.MatchHistoryFragment;
import com.raltevio.cfbook.fragment.MatchRecordFragment;
import com.raltevio.cfbook.fragment.MatchSearchFragment;
import com.raltevio.cfbook.fragment.ProfileFragment;
import com.raltevio.cfbook.fragment.TransactionDetailFragment;
import com.raltevio.cfbook.fragment.TransactionReportFragment;
import com.raltevio.cfbook.fragment.TransactionSearchFragment;
import com.raltevio.cfbook.util.ApiManager;
import com.raltevio.cfbook.util.CustomCallBack;
import com.raltevio.cfbook.util.DividerItemDecoration;
import com.raltevio.cfbook.util.SlidingPane;
import com.raltevio.cfbook.util.Utility;

/**
 * Pane slide callbacks are registered but left empty, clicks from the title bar and overlay are
 * handled in onClick, and API results arrive in onApiResult through CustomCallBack.
 */
public class MenuActivity extends Activity implements SlidingPaneLayout.PanelSlideListener, View.OnClickListener, CustomCallBack.ApiCallback
{
    private final String TAG = getClass().getSimpleName();

    public SlidingPane mSlidingPane;
    private CustomCallBack mCustomCallBack;
    private PercentRelativeLayout mSearchLayout;
    private FragmentManager mFragManager;
    private Button mTitleSearchBtn;
    private ApiManager mApiManager;
    private RelativeLayout mTouchLayout;
    private TextView mTitleText;
    /**
     * Hand-off values written by the setters and read by changeToFrag; they stay set across
     * fragment switches until overwritten, so returning from a match record to match history
     * reuses the arena id, code and date already stored.
     */
    private String mArenaId, mArenaCode, mMatchDate, mMatchNo, mTransactionDate,
            mMeronName, mMeronWeight, mWalaName, mWalaWeight, mId, mIp, mOddsType,
            mOdds, mStake, mWinLoss, mComm, mVideoName, mStartDate, mEndDate;

    /**
     * One-shot flag: setTransactionDate sets it and the next transaction report build clears it,
     * so only the report opened right after a date is stored receives start and end arguments.
     */
    private boolean isHaveDate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Locale is applied before the layout is inflated so strings resolve in the chosen
        // language; onStart repeats it.
        Utility.checkLanguage(this);
        setContentView(R.layout.activity_menu);

        // Routes API results back to onApiResult; in this activity the ApiManager is used only for
        // logout.
        mCustomCallBack = new CustomCallBack();
        mCustomCallBack.setApiCallback(this);
        mApiManager = new ApiManager(this, mCustomCallBack);
        mFragManager = getFragmentManager();

        findViews();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        Utility.checkLanguage(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The first screen comes from the launching intent's "frag_type" extra; since onPause
        // finishes the activity, this normally runs once per instance.
        String fragType = getIntent().getStringExtra("frag_type");
        changeToFrag(fragType);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Resets the shared dialog-shown flag before the activity goes away.
        Utility.setIsMessageDialogShown(false);

        // Any pause, such as the home key or another activity on top, ends this activity, so no
        // menu state survives leaving it.
        finish();
    }

    private void findViews()
    {
        // Others
        mTouchLayout = (RelativeLayout) findViewById(R.id.touch_layout);
        // Overlay made visible while the pane is open; tapping it closes the pane (see onClick).
        mTouchLayout.setOnClickListener(this);

        // Sliding Pane
        mSlidingPane = (SlidingPane) findViewById(R.id.layout_slidingPane);
        mSlidingPane.setPanelSlideListener(this);
        // A transparent fade colour keeps the content panel from being dimmed while the pane
        // slides.
        mSlidingPane.setSliderFadeColor(getResources().getColor(R.color.transparent));

        // Title bar
        Button titleLeftBtn = (Button) findViewById(R.id.title_left_btn);
        titleLeftBtn.setOnClickListener(this);
        Button titleRightBtn = (Button) findViewById(R.id.title_right_btn);
        titleRightBtn.setOnClickListener(this);
        mTitleSearchBtn = (Button) findViewById(R.id.title_search_btn);
        mTitleSearchBtn.setOnClickListener(this);
        mSearchLayout = (PercentRelativeLayout) findViewById(R.id.title_search_layout);
        mTitleText = (TextView) findViewById(R.id.title_txt);

        // Menu recycler view
        final RecyclerView menuView = (RecyclerView) findViewById(R.id.menu_view);
        menuView.addItemDecoration(new DividerItemDecoration(this, R.drawable.shape_menu_divider));
        menuView.setLayoutManager(new LinearLayoutManager(this));
        // Rows come from Utility.getMenuList, and the click handler below maps positions 0 to 4 to
        // profile, match search, transaction report, change password and logout, so the list order
        // must match that mapping.
        final MenuViewAdapter menuViewAdapter = new MenuViewAdapter(this, Utility.getMenuList(this));
        menuView.setAdapter(menuViewAdapter);
        menuViewAdapter.setOnItemClickListener(new MenuViewAdapter.onClickListener()
        {
            @Override
            public void onItemClick(int position, View v)
            {
                // Checked so that tapping the entry for the screen already shown only closes the
                // pane instead of rebuilding the fragment.
                Fragment frag = mFragManager.findFragmentById(R.id.fragment_layout);

                // Row taps are ignored unless the pane is open.
                if (mSlidingPane.isOpen())
                {
                    if (position == 0)
                    {
                        mSlidingPane.closePane();

                        if (!(frag instanceof ProfileFragment))
                        {
                            changeToFrag("profile_fragment");
                        }
                    }
                    else if (position == 1)
                    {
                        mSlidingPane.closePane();

                        if (!(frag instanceof MatchSearchFragment))
                        {
                            changeToFrag("match_search_fragment");
                        }
                    }
                    else if (position == 2)
                    {
                        mSlidingPane.closePane();

                        if (!(frag instanceof TransactionReportFragment))
                        {
                            changeToFrag("transaction_report_fragment");
                        }
                    }
                    else if (position == 3)
                    {
                        mSlidingPane.closePane();

                        if (!(frag instanceof ChangePasswordFragment))
                        {
                            changeToFrag("change_password_fragment");
                        }
                    }
                    else if (position == 4)
                    {
                        // Logout leaves the pane as it is because it starts the login screen and
                        // finishes this activity.
                        menuLogout();
                    }

                    // Runs for every tap while the pane is open, including positions above 4 that
                    // do nothing else.
                    mTouchLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Stores the keys the match history and match record screens read; isHaveDate is untouched, so
     * transaction arguments are unaffected.
     */
    public void setMatchDate(String arenaId, String arenaCode, String matchDate, String matchNo, String videoName)
    {
        mArenaId = arenaId;
        mArenaCode = arenaCode;
        mMatchDate = matchDate;
        mMatchNo = matchNo;
        mVideoName = videoName;
    }

    /**
     * Arms isHaveDate so the very next transaction report gets this range; for example a search
     * that stores two dates and then opens the report passes both through.
     */
    public void setTransactionDate(String startDate, String endDate)
    {
        isHaveDate = true;
        mStartDate = startDate;
        mEndDate = endDate;
    }

    /**
     * Stores every value the transaction detail screen shows plus the report's date range, which
     * onBackPressed later re-arms with setTransactionDate.
     */
    public void setTransactionDetail(String arenaCode, String matchNo, String transactionDate,
                                     String meronName, String meronWeight, String walaName,
                                     String walaWeight, String id, String ip, String oddsType,
                                     String odds, String stake, String winLoss, String comm,
                                     String videoName, String startDate, String endDate)
    {
        mArenaCode = arenaCode;
        mMatchNo = matchNo;
        mTransactionDate = transactionDate;
        mMeronName = meronName;
        mMeronWeight = meronWeight;
        mWalaName = walaName;
        mWalaWeight = walaWeight;
        mId = id;
        mIp = ip;
        mOddsType = oddsType;
        mOdds = odds;
        mStake = stake;
        mWinLoss = winLoss;
        mComm = comm;
        mVideoName = videoName;
        mStartDate = startDate;
        mEndDate = endDate;
    }

    /**
     * Each branch sets the title text and the visibility of the search area, then builds the
     * fragment; arguments are copied from the fields at this moment. The chosen fragment then
     * replaces whatever is in the container.
     */
    public void changeToFrag(String fragType)
    {
        Fragment frag = null;

        if (fragType.equals("profile_fragment")) {
            mSearchLayout.setVisibility(View.INVISIBLE);
            mTitleText.setText(R.string.profile);

            frag = new ProfileFragment();
        }
        else if (fragType.equals("match_history_fragment")) {
            mSearchLayout.setVisibility(View.VISIBLE);
            mTitleText.setText(R.string.match_result);

            frag = new MatchHistoryFragment();

            Bundle bundle = new Bundle();
            bundle.putString("arena_id", mArenaId);
            bundle.putString("arena_code", mArenaCode);
            bundle.putString("match_date", mMatchDate);
            frag.setArguments(bundle);
        }
        else if (fragType.equals("match_search_fragment")) {
            mSearchLayout.setVisibility(View.VISIBLE);
            mTitleText.setText(R.string.match_result);

            frag = new MatchSearchFragment();
        }
        else if (fragType.equals("match_record_fragment")) {
            mSearchLayout.setVisibility(View.VISIBLE);
            mTitleText.setText(R.string.match_result);

            frag = new MatchRecordFragment();
            Bundle bundle = new Bundle();
            bundle.putString("arena_id", mArenaId);
            bundle.putString("arena_code", mArenaCode);
            bundle.putString("match_date", mMatchDate);
            bundle.putString("match_no", mMatchNo);
            bundle.putString("video_name", mVideoName);
            frag.setArguments(bundle);
        }
        else if (fragType.equals("transaction_report_fragment")) {
            mSearchLayout.setVisibility(View.VISIBLE);
            mTitleText.setText(R.string.transaction_history);

            frag = new TransactionReportFragment();

            // Consumes the flag, so a report opened later from the menu starts without dates.
            if (isHaveDate)
            {
                isHaveDate = false;
                Bundle bundle = new Bundle();
                bundle.putString("start_date", mStartDate);
                bundle.putString("end_date", mEndDate);
                frag.setArguments(bundle);
            }
        }
        else if (fragType.equals("transaction_search_fragment")) {
            mSearchLayout.setVisibility(View.VISIBLE);
            mTitleText.setText(R.string.transaction_history);

            frag = new TransactionSearchFragment();
        }
        else if (fragType.equals("transaction_detail_fragment")) {
            mSearchLayout.setVisibility(View.VISIBLE);
            mTitleText.setText(R.string.transaction_history);

            frag = new TransactionDetailFragment();

            Bundle bundle = new Bundle();
            bundle.putString("arena_code", mArenaCode);
            bundle.putString("match_no", mMatchNo);
            bundle.putString("transaction_date", mTransactionDate);
            bundle.putString("meron_name", mMeronName);
            bundle.putString("meron_weight", mMeronWeight);
            bundle.putString("wala_name", mWalaName);
            bundle.putString("wala_weight", mWalaWeight);
            bundle.putString("id", mId);
            bundle.putString("ip", mIp);
            bundle.putString("odds_type", mOddsType);
            bundle.putString("odds", mOdds);
            bundle.putString("stake", mStake);
            bundle.putString("win_loss", mWinLoss);
            bundle.putString("comm", mComm);
            bundle.putString("video_name", mVideoName);
            bundle.putString("start_date", mStartDate);
            bundle.putString("end_date", mEndDate);
            frag.setArguments(bundle);
        }
        else if (fragType.equals("change_password_fragment")) {
            mSearchLayout.setVisibility(View.INVISIBLE);
            mTitleText.setText(R.string.change_password);

            frag = new ChangePasswordFragment();
        }
        else if (fragType.equals("change_nickname_fragment")) {
            mSearchLayout.setVisibility(View.INVISIBLE);
            mTitleText.setText(R.string.change_nickname);

            frag = new ChangeNickNameFragment();
        }

        FragmentTransaction fragmentTrans = mFragManager.beginTransaction();
        fragmentTrans.replace(R.id.fragment_layout, frag);
        // The back stack entry is named after the key, but onBackPressed navigates by calling
        // changeToFrag again rather than popping it.
        fragmentTrans.addToBackStack(fragType);
        fragmentTrans.commit();
    }

    /**
     * Sends the server logout, then clears the stored session id and auth token to empty strings
     * and opens login; finishing keeps Back from returning to the menu.
     */
    public void menuLogout()
    {
        mApiManager.logout();
        Utility.setSessionId(this, "");
        Utility.setAuthToken(this, "");

        Intent intent = new Intent();
        intent.setClass(MenuActivity.this, LoginActivity.class);
        startActivity(intent);

        finish();
    }

    /**
     * The bet screen is reached by finishing this activity, which returns to the activity beneath
     * it.
     */
    public void changeToBetScreen()
    {
        finish();
    }

    /**
     * The slide callbacks are empty; overlay visibility is managed in the click handlers instead.
     */
    @Override
    public void onPanelSlide(View panel, float slideOffset)
    {

    }

    @Override
    public void onPanelOpened(View panel)
    {

    }

    @Override
    public void onPanelClosed(View panel)
    {

    }

    /**
     * Back follows a fixed parent map: history goes to match search, record to history, and
     * transaction search and detail to the report. Any other screen, including profile and the
     * report itself, finishes the activity.
     */
    @Override
    public void onBackPressed()
    {
        Fragment frag = mFragManager.findFragmentById(R.id.fragment_layout);

        if (frag instanceof MatchSearchFragment)
        {
            MatchSearchFragment matchSearchFrag = (MatchSearchFragment) frag;

            // While the date picker is open, the first Back only hides it and restores the submit
            // label; a second Back leaves.
            if (matchSearchFrag.mSearchDatePicker.isShown())
            {
                matchSearchFrag.mSearchDatePicker.setVisibility(View.INVISIBLE);
                matchSearchFrag.mSubmitBtn.setText(R.string.submit);
            }
            else
            {
                finish();
            }
        }
        else if (frag instanceof MatchHistoryFragment)
        {
            changeToFrag("match_search_fragment");
        }
        else if (frag instanceof MatchRecordFragment)
        {
            // Match history is rebuilt from the arena id, code and date still held in the fields.
            changeToFrag("match_history_fragment");
        }
        else if (frag instanceof TransactionSearchFragment)
        {
            // No date is re-armed here, so the report gets start and end arguments only if
            // isHaveDate is still set.
            changeToFrag("transaction_report_fragment");
        }
        else if (frag instanceof TransactionDetailFragment)
        {
            // Going back from the detail screen re-arms the start and end dates stored by
            // setTransactionDetail, so the report reopens on the same range.
            setTransactionDate(mStartDate, mEndDate);
            changeToFrag("transaction_report_fragment");
        }
        else
        {
            finish();
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.touch_layout:
                if (mSlidingPane.isOpen())
                {
                    mSlidingPane.closePane();
                    // Hiding the overlay with the pane keeps later taps from reaching its click
                    // handler.
                    mTouchLayout.setVisibility(View.INVISIBLE);
                }
                break;

            case R.id.title_left_btn:
                if (mSlidingPane.isOpen())
                {
                    mSlidingPane.closePane();
                    mTouchLayout.setVisibility(View.INVISIBLE);
                }
                else
                {
                    // Opening shows the overlay so a tap outside the menu closes the pane.
                    mSlidingPane.openPane();
                    mTouchLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.title_search_btn:
                // Acts only while the button is on screen; its container is hidden for the
                // profile, password and nickname screens.
                if (mTitleSearchBtn.isShown())
                {
                    Fragment frag = mFragManager.findFragmentById(R.id.fragment_layout);

                    // Match screens lead to match search and transaction screens to transaction
                    // search; a tap on any other fragment does nothing.
                    if (frag instanceof MatchHistoryFragment || frag instanceof MatchRecordFragment)
                    {
                        changeToFrag("match_search_fragment");
                    }
                    else if (frag instanceof TransactionReportFragment || frag instanceof TransactionDetailFragment)
                    {
                        changeToFrag("transaction_search_fragment");
                    }
                }
                break;

            case R.id.title_right_btn:
                changeToBetScreen();
                break;
        }
    }

    /**
     * Results are accepted, but a successful logout needs no further handling and failures are
     * ignored.
     */
    @Override
    public void onApiResult(boolean isSucceed, String apiName, String errorCode)
    {
        if (isSucceed)
        {
            if (apiName.equals("logout"))
            {

            }
        }
    }
}
