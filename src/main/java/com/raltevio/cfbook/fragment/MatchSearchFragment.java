/*
 * Lets the user choose a date (today, yesterday or one picked from a DatePicker) and an arena,
 * then opens the match history for that pair. onResume builds the today and yesterday strings in
 * dd/MM/yyyy, binds the views and requests the arena list for today. changeDateLayout selects one
 * date tab, shows or hides the picker and clears the arena choice. The submit button either
 * confirms a picked date and requests its arenas, or, once an arena is chosen, passes it to
 * MenuActivity with the selected tab's date. Replies come back through CustomCallBack into
 * onApiResult, which rebuilds the three-column arena grid from Utility.getMatchArenaData.
 */
package com.raltevio.cfbook.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.raltevio.cfbook.MenuActivity;
import com.raltevio.cfbook.R;
import com.raltevio.cfbook.adapter.MatchArenaViewAdapter;
import com.raltevio.cfbook.object.ArenaInfo;
import com.raltevio.cfbook.util.ApiManager;
import com.raltevio.cfbook.util.ConstantValue;
import com.raltevio.cfbook.util.CustomCallBack;
import com.raltevio.cfbook.util.DividerItemDecoration;
import com.raltevio.cfbook.util.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * The Class MatchSearchFragment.
 */
public class MatchSearchFragment extends Fragment implements View.OnClickListener, CustomCallBack.ApiCallback {
    /**
     * The TAG.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * The Activity
     */
    private MenuActivity mMenuAct;
    /**
     * CustomCallBack.
     */
    private CustomCallBack mCustomCallBack;
    /**
     * The API manager.
     */
    private ApiManager mApiManager;
    /**
     * Today Layout.
     */
    private PercentRelativeLayout mTodayLayout;
    /**
     * Yesterday Layout.
     */
    private PercentRelativeLayout mYesterdayLayout;
    /**
     * Search date Layout.
     */
    private PercentRelativeLayout mSearchDateLayout;
    /**
     * The Date picker.
     */
    public DatePicker mSearchDatePicker;
    /**
     * The today text.
     */
    private TextView mTodayText;
    /**
     * The yesterday text.
     */
    private TextView mYesterdayText;
    /**
     * The search date text.
     */
    private TextView mSearchDateText;
    /**
     * The arena view.
     */
    private RecyclerView mMatchArenaView;
    /**
     * The arena list.
     */
    private List<ArenaInfo> mMatchArenaList;
    /**
     * The submit button.
     */
    public Button mSubmitBtn;
    /**
     * The date of today.
     */
    private String mToday;
    /**
     * The date of yesterday.
     */
    private String mYesterday;
    /**
     * The date of search.
     */
    private String mSearchDate;
    /**
     * The Calendar instance for current date.
     */
    private Calendar mCalendar;
    /**
     * The date format.
     */
    private SimpleDateFormat mDateFormat;
    /**
     * The position on Arena view.
     **/
    private int mArenaPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMenuAct = (MenuActivity) getActivity();
        mCustomCallBack = new CustomCallBack();
        // ApiManager reports results through mCustomCallBack, which forwards them to onApiResult
        // here.
        mCustomCallBack.setApiCallback(this);
        mApiManager = new ApiManager(mMenuAct, mCustomCallBack);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_match_search, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mCalendar = Calendar.getInstance();
        mDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // The search date also starts as today, so confirming the picker without changing it
        // searches today.
        mToday = mSearchDate = mDateFormat.format(mCalendar.getTime());
        Calendar yesterdayCalendar = Calendar.getInstance();
        // Subtracting one day through Calendar rolls back across month and year ends; for example,
        // the first of a month becomes the last day of the month before.
        yesterdayCalendar.add(Calendar.DATE, -1);
        mYesterday = mDateFormat.format(yesterdayCalendar.getTime());
        findViews();
        // Today is fetched first to match the today tab that findViews selects.
        mApiManager.getMatchArenaList(mToday);
    }

    /**
     * Initialization.
     */
    private void findViews() {
        mTodayLayout = (PercentRelativeLayout) getView().findViewById(R.id.today_layout);
        mTodayLayout.setOnClickListener(this);
        mYesterdayLayout = (PercentRelativeLayout) getView().findViewById(R.id.yesterday_layout);
        mYesterdayLayout.setOnClickListener(this);
        mSearchDateLayout = (PercentRelativeLayout) getView().findViewById(R.id.search_date_layout);
        mSearchDateLayout.setOnClickListener(this);
        mTodayText = (TextView) getView().findViewById(R.id.today_text);
        mYesterdayText = (TextView) getView().findViewById(R.id.yesterday_text);
        mSearchDateText = (TextView) getView().findViewById(R.id.search_date_text);
        mTodayText.setText(mToday);
        mYesterdayText.setText(mYesterday);
        mMatchArenaView = (RecyclerView) getView().findViewById(R.id.match_arena_view);
        // The count check stops a second divider from being added when findViews runs again on a
        // later resume.
        if (mMatchArenaView.getItemDecorationCount() == 0) mMatchArenaView.addItemDecoration(new DividerItemDecoration(mMenuAct, R.drawable.shape_match_arena_divider));
        mSearchDatePicker = (DatePicker) getView().findViewById(R.id.search_date);
        // The picker starts at the current date. Its listener only updates mSearchDate; the label
        // and the request wait for submit.
        mSearchDatePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // DatePicker months are zero-based like Calendar's, so monthOfYear is passed
                // straight through. The time-of-day fields keep the current time, which the
                // date-only format ignores.
                calendar.set(year, monthOfYear, dayOfMonth);
                mSearchDate = mDateFormat.format(calendar.getTime());
            }
        });
        mSubmitBtn = (Button) getView().findViewById(R.id.submit_btn);
        mSubmitBtn.setOnClickListener(this);
        // The today tab starts selected; mSearchDateText stays unset until a picked date is
        // submitted.
        changeDateLayout(R.id.today_layout);
    }

    /**
     * Change date layout status
     *
     * @param layoutId The id of view.
     */
    private void changeDateLayout(int layoutId) {
        // Any tab change drops the arena choice because the arena list is fetched again for the
        // new date.
        mArenaPosition = -1;
        switch (layoutId) {
            case R.id.today_layout:
                mTodayLayout.setSelected(true);
                mYesterdayLayout.setSelected(false);
                mSearchDateLayout.setSelected(false);
                // isShown is true only if the picker and all its ancestors are visible; hiding it
                // also puts the submit label back.
                if (mSearchDatePicker.isShown()) {
                    mSearchDatePicker.setVisibility(View.INVISIBLE);
                    mSubmitBtn.setText(R.string.submit);
                }
                break;
            case R.id.yesterday_layout:
                mTodayLayout.setSelected(false);
                mYesterdayLayout.setSelected(true);
                mSearchDateLayout.setSelected(false);
                if (mSearchDatePicker.isShown()) {
                    mSearchDatePicker.setVisibility(View.INVISIBLE);
                    mSubmitBtn.setText(R.string.submit);
                }
                break;
            case R.id.search_date_layout:
                mTodayLayout.setSelected(false);
                mYesterdayLayout.setSelected(false);
                mSearchDateLayout.setSelected(true);
                // While the picker is shown, the submit button reads "done" and its next press
                // confirms the date.
                mSearchDatePicker.setVisibility(View.VISIBLE);
                mSubmitBtn.setText(R.string.done);
                break;
        }
    }

    /**
     * Sets the ui data.
     */
    private void setUiData() {
        mMatchArenaList = Utility.getMatchArenaData();
        // The new adapter has no highlighted item, so the old choice is cleared with it.
        mArenaPosition = -1;
        MatchArenaViewAdapter matchArenaViewAdapter = new MatchArenaViewAdapter(mMenuAct, mMatchArenaList);
        mMatchArenaView.setAdapter(matchArenaViewAdapter);
        // The arenas are laid out in three vertical columns.
        mMatchArenaView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        matchArenaViewAdapter.setOnItemClickListener(new MatchArenaViewAdapter.onClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                mArenaPosition = position;
                // Highlighting loops over the child views currently laid out and marks the one
                // whose adapter position matches the tapped position.
                for (int i = 0; i < mMatchArenaView.getChildCount(); i++) {
                    View view = mMatchArenaView.getChildAt(i);
                    // Items that are not laid out have no child view
                    if (view == null) {
                        continue;
                    }
                    if (mMatchArenaView.getChildAdapterPosition(view) == position) {
                        view.setSelected(true);
                    } else {
                        view.setSelected(false);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.today_layout:
                // Tapping the tab that is already selected does nothing, so no duplicate request
                // is sent.
                if (!mTodayLayout.isSelected()) {
                    changeDateLayout(v.getId());
                    mApiManager.getMatchArenaList(mToday);
                }
                break;
            case R.id.yesterday_layout:
                if (!mYesterdayLayout.isSelected()) {
                    changeDateLayout(v.getId());
                    mApiManager.getMatchArenaList(mYesterday);
                }
                break;
            case R.id.search_date_layout:
                // The search date tab only opens the picker; the request is sent when the date is
                // confirmed with submit.
                changeDateLayout(v.getId());
                break;
            case R.id.submit_btn:
                // With the picker visible, submit confirms the date: it hides the picker, shows
                // the date and requests the arenas for that date.
                if (mSearchDatePicker.isShown()) {
                    mSearchDatePicker.setVisibility(View.INVISIBLE);
                    mSubmitBtn.setText(R.string.submit);
                    mSearchDateText.setText(mSearchDate);
                    mApiManager.getMatchArenaList(mSearchDate);
                } else {
                    // -1 means no arena has been tapped since the last tab change or list load, so
                    // the user is asked to choose one.
                    if (mArenaPosition == -1) {
                        Toast.makeText(mMenuAct, getResources().getString(R.string.select_arena), Toast.LENGTH_SHORT).show();
                    } else {
                        // The date is taken from whichever tab is selected, and stays an empty
                        // string if none is.
                        String date = "";
                        if (mTodayLayout.isSelected()) {
                            date = mToday;
                        } else if (mYesterdayLayout.isSelected()) {
                            date = mYesterday;
                        } else if (mSearchDateLayout.isSelected()) {
                            date = mSearchDate;
                        }
                        // The match number and video name are empty because no match has been
                        // chosen yet.
                        mMenuAct.setMatchDate(mMatchArenaList.get(mArenaPosition).getId(), mMatchArenaList.get(mArenaPosition).getCode(), date, "", "");
                        mMenuAct.changeToFrag("match_history_fragment");
                    }
                }
                break;
        }
    }

    @Override
    public void onApiResult(boolean isSucceed, String apiName, String errorCode) {
        if (isSucceed) {
            if (apiName.equals("get_match_arena_list")) {
                setUiData();
            }
        } else {
            // Failures of the logout call are ignored here.
            if (!apiName.equals("logout")) {
                // Network-level failures arrive as the numeric connection codes in string form and
                // get a network error dialog.
                if (errorCode.equals(String.valueOf(ConstantValue.SOCKET_TIMEOUT_CODE)) || errorCode.equals(String.valueOf(ConstantValue.CONNECT_CODE)) || errorCode.equals(String.valueOf(ConstantValue.SOCKET_CODE)) || errorCode.equals(String.valueOf(ConstantValue.UNKNOWN_HOST_CODE)) || errorCode.equals(String.valueOf(ConstantValue.EXCEPTION_CODE))) {
                    Utility.showMessageDialog(mMenuAct, apiName, R.string.network_error, true, false);
                } else if (errorCode.equals(ConstantValue.CODE_NO_TOKEN) || errorCode.equals(ConstantValue.CODE_TOKEN_EXPIRE) || errorCode.equals(ConstantValue.CODE_INVALID_TOKEN) || errorCode.substring(0, 3).equals("200")) {
                    mMenuAct.changeToBetScreen();
                } else {
                    // Any other failure shows a data error dialog, and only for the arena list
                    // request.
                    if (apiName.equals("get_match_arena_list")) {
                        Utility.showMessageDialog(mMenuAct, apiName, R.string.data_error, true, false);
                    }
                }
            }
        }
    }
}
