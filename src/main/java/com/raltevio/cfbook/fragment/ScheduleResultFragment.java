/*
 * Lets the user choose today, yesterday or a picked date, requests match info for it, and lists
 * the results through FakeMatchViewAdapter. onCreate registers the fragment as the ApiCallback of
 * a CustomCallBack that it hands to ApiManager, so a getMatchInfo request reports back through
 * onApiResult. onResume rebuilds the date strings and views and requests today's data. A
 * successful get_match_info reads its list from Utility.getMatchInfoData; a failure shows a dialog
 * and an empty list. After onResume and after any click, exactly one of the today, yesterday and
 * search controls is selected.
 */
package com.raltevio.cfbook.fragment;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.raltevio.cfbook.R;
import com.raltevio.cfbook.TabActivity;
import com.raltevio.cfbook.adapter.FakeMatchViewAdapter;
import com.raltevio.cfbook.object.FakeMatchInfo;
import com.raltevio.cfbook.util.ApiManager;
import com.raltevio.cfbook.util.ConstantValue;
import com.raltevio.cfbook.util.CustomCallBack;
import com.raltevio.cfbook.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScheduleResultFragment extends Fragment implements View.OnClickListener, CustomCallBack.ApiCallback {
    private final String TAG = getClass().getSimpleName();
    private TabActivity mTabAct;
    /**
     * Bridge object that carries ApiManager results back into onApiResult.
     */
    private CustomCallBack mCustomCallBack;
    private PercentRelativeLayout mSearchLayout;
    private TextView mDateText;
    private TextView mNoResultText;
    private Button mTodayBtn;
    private Button mYesterdayBtn;
    private RecyclerView mFakeMatchView;
    private FakeMatchViewAdapter mFakeMatchViewAdapter;
    private SimpleDateFormat mDateFormat;
    /**
     * Captured at resume; gives the date the picker opens on.
     */
    private Calendar mCalendar;

    private ApiManager mApiManager;
    private String mSearchDate;
    private String mToday;
    private String mYesterday;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTabAct = (TabActivity) getActivity();

        mCustomCallBack = new CustomCallBack();
        // Registers this fragment as the receiver before ApiManager is given the bridge, so
        // replies have somewhere to go.
        mCustomCallBack.setApiCallback(this);
        mApiManager = new ApiManager(mTabAct, mCustomCallBack);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule_result, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        mCalendar = Calendar.getInstance();

        // With the time pattern, every date string shown and passed to getMatchInfo also carries
        // the hour and minute.
        if (Utility.isWalaChangeColor(mTabAct)) {
            mDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        } else {
            mDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        }

        // Computed on each resume, so today and yesterday move forward if the fragment resumes on
        // a later day.
        mToday = mDateFormat.format(mCalendar.getTime());
        mSearchDate = mToday;

        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls across month and year boundaries, so the first of a month yields the
        // last day of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        mYesterday = mDateFormat.format(calendar.getTime());

        // Must run before mDateText is used on the next line.
        findViews();

        mDateText.setText(mToday);
        // Today's data is fetched on every resume, matching the selection reset done in findViews.
        mApiManager.getMatchInfo(mToday);
    }

    private void findViews() {
        mTodayBtn = (Button) getView().findViewById(R.id.today_btn);
        mTodayBtn.setOnClickListener(this);
        // Selection is reset to today each time findViews runs.
        mTodayBtn.setSelected(true);
        mYesterdayBtn = (Button) getView().findViewById(R.id.yesterday_btn);
        mYesterdayBtn.setOnClickListener(this);
        mYesterdayBtn.setSelected(false);

        mSearchLayout = (PercentRelativeLayout) getView().findViewById(R.id.search_layout);
        mSearchLayout.setOnClickListener(this);
        mSearchLayout.setSelected(false);
        mDateText = (TextView) getView().findViewById(R.id.date_text);
        mNoResultText = (TextView) getView().findViewById(R.id.no_result_text);

        mFakeMatchView = (RecyclerView) getView().findViewById(R.id.result_view);
        mFakeMatchView.setLayoutManager(new LinearLayoutManager(mTabAct));
    }

    private void setUiData() {
        // The list comes from Utility.getMatchInfoData, not from the callback arguments.
        List<FakeMatchInfo> fakeMatchList = Utility.getMatchInfoData();
        // A new adapter replaces the old one on each result instead of updating it in place.
        mFakeMatchViewAdapter = new FakeMatchViewAdapter(mTabAct, fakeMatchList);
        mFakeMatchView.setAdapter(mFakeMatchViewAdapter);

        // GONE, unlike INVISIBLE, frees the message's space when rows exist.
        if (fakeMatchList.size() == 0) {
            mNoResultText.setVisibility(View.VISIBLE);
        } else {
            mNoResultText.setVisibility(View.GONE);
        }
    }

    private void showDatePickerDialog() {
        new DatePickerDialog(mTabAct, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                Calendar calendar = Calendar.getInstance();
                // DatePicker months are 0-based like Calendar's, so month passes through
                // unchanged. The hour and minute stay at the current time from getInstance, which
                // is what the HH:mm pattern would show.
                calendar.set(year, month, day);
                mSearchDate = mDateFormat.format(calendar.getTime());
                mDateText.setText(mSearchDate);
                mApiManager.getMatchInfo(mSearchDate);
            }
        }, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_layout:
                // The selection moves to the search control as soon as the dialog opens, even if
                // the user then cancels it.
                showDatePickerDialog();
                mTodayBtn.setSelected(false);
                mYesterdayBtn.setSelected(false);
                mSearchLayout.setSelected(true);
                break;

            case R.id.today_btn:
                // Tapping an already selected button does nothing, so the same date is not
                // requested twice in a row.
                if (!mTodayBtn.isSelected()) {
                    mDateText.setText(mToday);
                    mApiManager.getMatchInfo(mToday);
                    mTodayBtn.setSelected(true);
                    mYesterdayBtn.setSelected(false);
                    mSearchLayout.setSelected(false);
                }
                break;

            case R.id.yesterday_btn:
                if (!mYesterdayBtn.isSelected()) {
                    mDateText.setText(mYesterday);
                    mApiManager.getMatchInfo(mYesterday);
                    mTodayBtn.setSelected(false);
                    mYesterdayBtn.setSelected(true);
                    mSearchLayout.setSelected(false);
                }
                break;
        }
    }

    @Override
    public void onApiResult(boolean isSucceed, String apiName, String errorCode) {
        if (isSucceed) {
            // A success for any other API name leaves the list as it is.
            if (apiName.equals("get_match_info")) {
                setUiData();
            }
        } else {
            // Codes 995-999 are request/network failures
            if (errorCode.equals(String.valueOf(ConstantValue.SOCKET_TIMEOUT_CODE)) ||
                    errorCode.equals(String.valueOf(ConstantValue.CONNECT_CODE)) ||
                    errorCode.equals(String.valueOf(ConstantValue.SOCKET_CODE)) ||
                    errorCode.equals(String.valueOf(ConstantValue.UNKNOWN_HOST_CODE)) ||
                    errorCode.equals(String.valueOf(ConstantValue.EXCEPTION_CODE))) {
                Utility.showMessageDialog(mTabAct, apiName, R.string.network_error, false, false);
            } else {
                // For errors other than network codes, only get_match_info shows a dialog. Other
                // APIs just get an empty list.
                if (apiName.equals("get_match_info")) {
                    Utility.showMessageDialog(mTabAct, apiName, R.string.data_error, false, false);
                }
            }

            // Any failure clears earlier results by installing an adapter over an empty list and
            // showing the no-result text.
            List<FakeMatchInfo> fakeMatchList = new ArrayList<>();
            mFakeMatchViewAdapter = new FakeMatchViewAdapter(mTabAct, fakeMatchList);
            mFakeMatchView.setAdapter(mFakeMatchViewAdapter);
            mNoResultText.setVisibility(View.VISIBLE);
        }
    }
}
