/*
 * Shows the matches of one arena on one date and lets the user jump through them in blocks of ten.
 * onResume reads the arena and date from the arguments, binds the views and asks ApiManager for
 * the match result. The reply comes back through CustomCallBack into onApiResult, which on success
 * fills the list from Utility.getMatchHistoryData. A row of filter buttons scrolls to the start of
 * a block, and scrolling selects the matching button; the shared isClick flag keeps a button's own
 * scroll from overriding its selection. Tapping a match hands its number and video name to
 * MenuActivity and opens the record fragment.
 */
package com.raltevio.cfbook.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.raltevio.cfbook.MenuActivity;
import com.raltevio.cfbook.R;
import com.raltevio.cfbook.adapter.MatchViewAdapter;
import com.raltevio.cfbook.object.MatchInfo;
import com.raltevio.cfbook.util.ApiManager;
import com.raltevio.cfbook.util.ConstantValue;
import com.raltevio.cfbook.util.CustomCallBack;
import com.raltevio.cfbook.util.DividerItemDecoration;
import com.raltevio.cfbook.util.Utility;

import java.util.List;

/**
 * The Class MatchHistoryFragment.
 */
public class MatchHistoryFragment extends Fragment implements CustomCallBack.ApiCallback {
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
     * The info text.
     */
    private TextView mInfoText;
    /**
     * The btn list.
     */
    private List<Integer> mBtnList;
    /**
     * The match view.
     */
    private RecyclerView mMatchView;
    /**
     * The adapter.
     */
    private MatchViewAdapter mMatchViewAdapter;
    /**
     * The layout manager.
     */
    private LinearLayoutManager mMatchViewManager;
    /**
     * The match date.
     */
    private String mMatchDate;
    /**
     * The arena id.
     */
    private String mArenaId;
    /**
     * The arena code.
     */
    private String mArenaCode;
    /**
     * The is click.
     */
    private boolean isClick = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be a MenuActivity; any other host throws
        // ClassCastException here.
        mMenuAct = (MenuActivity) getActivity();
        mCustomCallBack = new CustomCallBack();
        // ApiManager reports results through mCustomCallBack, which forwards them to onApiResult
        // of this fragment.
        mCustomCallBack.setApiCallback(this);
        mApiManager = new ApiManager(mMenuAct, mCustomCallBack);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_match_history, container, false);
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
        findViews();
        // The request is sent after findViews because setUiData, run on success, uses mMatchView
        // and the filter buttons bound there.
        mApiManager.getMatchResult(mArenaId, mMatchDate);
    }

    /**
     * Initialization.
     */
    private void findViews() {
        // Button index i stands for items 10*i to 10*i+9; both the scroll listener and setUiData
        // rely on this block size of ten.
        mBtnList = Utility.getFilterBtnList();
        mInfoText = (TextView) getView().findViewById(R.id.info_text);
        mInfoText.setText(mArenaCode + " " + mMatchDate);
        mMatchView = (RecyclerView) getView().findViewById(R.id.match_view);
        // findViews runs on every resume against the same view, so the count check stops a second
        // divider from being stacked on the list.
        if (mMatchView.getItemDecorationCount() == 0) mMatchView.addItemDecoration(new DividerItemDecoration(mMenuAct, R.drawable.shape_transaction_divider));
        mMatchViewManager = new LinearLayoutManager(mMenuAct);
        mMatchView.setLayoutManager(mMatchViewManager);
        // Clearing first keeps repeated resumes from adding one more scroll listener each time.
        mMatchView.clearOnScrollListeners();
        mMatchView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A button click scrolls the list in code, which also calls onScrolled; the flag
                // swallows the first such callback so the clicked button stays selected.
                if (isClick) {
                    isClick = false;
                } else {
                    // For example, if item 23 is the first fully visible item, 23 / 10 = 2 and the
                    // third button is selected. When no item is fully visible the manager returns
                    // -1, and -1 / 10 is 0 in Java integer division, so the first button is
                    // selected.
                    int btnIndex = mMatchViewManager.findFirstCompletelyVisibleItemPosition() / 10;
                    setBtnStatus(btnIndex);
                }
            }
        });
        for (int i = 0; i < mBtnList.size(); i++) {
            Button btn = (Button) getView().findViewById(mBtnList.get(i));
            final int index = i;
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isClick = true;
                    // The button label is a 1-based item number, so a label of 11 scrolls item
                    // position 10 to the top with no offset. A label that is not an integer makes
                    // Integer.valueOf throw NumberFormatException.
                    int position = Integer.valueOf(btn.getText().toString()) - 1;
                    mMatchViewManager.scrollToPositionWithOffset(position, 0);
                    setBtnStatus(index);
                }
            });
        }
    }

    /**
     * Sets the btn status.
     *
     * @param btnIndex The index of button.
     */
    private void setBtnStatus(int btnIndex) {
        for (int i = 0; i < mBtnList.size(); i++) {
            Button btn = (Button) getView().findViewById(mBtnList.get(i));
            // Only enabled buttons change state, so a disabled button keeps whatever selected
            // state it had. A btnIndex past the last button deselects every enabled one.
            if (btn.isEnabled()) {
                if (i == btnIndex) {
                    btn.setSelected(true);
                } else {
                    btn.setSelected(false);
                }
            }
        }
    }

    /**
     * Sets the ui data.
     */
    private void setUiData() {
        // The list comes from Utility rather than from the callback arguments, so this must run
        // only after the get_match_result reply has succeeded.
        final List<MatchInfo> matchInfoList = Utility.getMatchHistoryData();
        mMatchViewAdapter = new MatchViewAdapter(mMenuAct, matchInfoList);
        mMatchView.setAdapter(mMatchViewAdapter);
        mMatchViewAdapter.setOnItemClickListener(new MatchViewAdapter.onClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // Positions index the matchInfoList captured when this adapter was built.
                mMenuAct.setMatchDate(mArenaId, mArenaCode, mMatchDate, matchInfoList.get(position).getMatchNo(), matchInfoList.get(position).getVideoName());
                mMenuAct.changeToFrag("match_record_fragment");
            }
        });
        // Buttons 0 to btnNumber are enabled and the rest disabled, e.g. 25 items give btnNumber
        // 2, so buttons 0, 1 and 2 are enabled, and 10 items give 0.
        int btnNumber = (matchInfoList.size() - 1) / 10;
        // An empty list gives (0 - 1) / 10 = 0, because integer division truncates toward zero, so
        // the first button stays enabled. Only the first button is set to selected here; the
        // selected state of the other enabled buttons is left unchanged.
        for (int i = 0; i < mBtnList.size(); i++) {
            Button btn = (Button) getView().findViewById(mBtnList.get(i));
            if (i <= btnNumber) {
                btn.setEnabled(true);
                if (i == 0) {
                    btn.setSelected(true);
                }
            } else if (i > btnNumber) {
                btn.setEnabled(false);
            }
        }
    }

    @Override
    public void onApiResult(boolean isSucceed, String apiName, String errorCode) {
        if (isSucceed) {
            // The view is gone when the user has left before the reply.
            if (apiName.equals("get_match_result") && getView() != null) {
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
                    // Any other failure shows a data error dialog, and only for the match result
                    // request.
                    if (apiName.equals("get_match_result")) {
                        Utility.showMessageDialog(mMenuAct, apiName, R.string.data_error, true, false);
                    }
                }
            }
        }
    }

}
