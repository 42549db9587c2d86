/*
 * Hosts a sliding menu pane and four tab layouts that swap fragments into fragment_layout through
 * changeToFrag. The tabs' selected flags record which tab is shown, and mContentType records the
 * ContentFragment subtype. Menu clicks and tab clicks both read this state to skip reloading what
 * is already displayed. Each swap is pushed on the fragment back stack, but Back is overridden to
 * open LoginActivity. touch_layout acts as a tap-to-close cover that is shown only while the pane
 * is open. Every resume resets the screen to the history content.
 */
package com.raltevio.cfbook;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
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
import com.raltevio.cfbook.fragment.ContentFragment;
import com.raltevio.cfbook.fragment.ScheduleResultFragment;
import com.raltevio.cfbook.fragment.WageringCalculatorFragment;
import com.raltevio.cfbook.util.DividerItemDecoration;
import com.raltevio.cfbook.util.SlidingPane;
import com.raltevio.cfbook.util.Utility;

/**
 * The three PanelSlideListener callbacks are empty; the pane's open state is read through isOpen
 * instead.
 */
public class TabActivity extends Activity implements SlidingPaneLayout.PanelSlideListener, View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    private FragmentManager mFragManager;
    public SlidingPane mSlidingPane;
    private RelativeLayout mTouchLayout;
    private PercentRelativeLayout mHistoryLayout, mGamesRuleLayout, mScheduleLayout, mCalculatorLayout;
    /**
     * Holds the subtype last passed to changeToFrag, empty for the schedule and calculator
     * fragments. onResume sets it before the menu can be used, so the menu's equals checks see a
     * non-null value.
     */
    private String mContentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Utility.checkLanguage(this);

        setContentView(R.layout.activity_tab);

        mFragManager = getFragmentManager();

        findViews();
    }

    @Override
    protected void onStart() {
        super.onStart();

        Utility.checkLanguage(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The screen is reset to the history tab on every resume, including a return from another
        // app, and each reset adds another back-stack entry.
        mHistoryLayout.setSelected(true);
        mGamesRuleLayout.setSelected(false);
        mScheduleLayout.setSelected(false);
        mCalculatorLayout.setSelected(false);

        changeToFrag("content_fragment", "content_history");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Utility.checkLanguage(newBase));
    }

    private void findViews() {
        // touch_layout covers the content while the pane is open; tapping it closes the pane.
        mTouchLayout = (RelativeLayout) findViewById(R.id.touch_layout);
        mTouchLayout.setOnClickListener(this);

        mSlidingPane = (SlidingPane) findViewById(R.id.layout_slidingPane);
        mSlidingPane.setPanelSlideListener(this);
        // A transparent fade color keeps the content under the open pane from being dimmed.
        mSlidingPane.setSliderFadeColor(getResources().getColor(R.color.transparent));

        Button titleLeftBtn = (Button) findViewById(R.id.title_left_btn);
        titleLeftBtn.setOnClickListener(this);

        mHistoryLayout = (PercentRelativeLayout) findViewById(R.id.history_layout);
        mHistoryLayout.setOnClickListener(this);

        mGamesRuleLayout = (PercentRelativeLayout) findViewById(R.id.games_rule_layout);
        mGamesRuleLayout.setOnClickListener(this);

        mScheduleLayout = (PercentRelativeLayout) findViewById(R.id.schedule_layout);
        mScheduleLayout.setOnClickListener(this);

        mCalculatorLayout = (PercentRelativeLayout) findViewById(R.id.calculator_layout);
        mCalculatorLayout.setOnClickListener(this);

        TextView userText = (TextView) findViewById(R.id.user_text);
        // The user label is a fixed string, not read from any stored session.
        userText.setText("demo001");

        RecyclerView menuView = (RecyclerView) findViewById(R.id.menu_view);
        menuView.addItemDecoration(new DividerItemDecoration(this, R.drawable.shape_fake_menu_divider));
        menuView.setLayoutManager(new LinearLayoutManager(this));

        // Menu rows map by position: 0 history, 1 how to select, 2 how to win, 3 games rule, 4
        // schedule, 5 calculator.
        MenuViewAdapter menuViewAdapter = new MenuViewAdapter(this, Utility.getFakeMenuList(this), true);
        menuView.setAdapter(menuViewAdapter);
        menuViewAdapter.setOnItemClickListener(new MenuViewAdapter.onClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // The current fragment is read so that picking what is already shown only closes
                // the pane.
                Fragment frag = mFragManager.findFragmentById(R.id.fragment_layout);

                // Taps are acted on only while the pane is open.
                if (mSlidingPane.isOpen()) {
                    if (position == 0) {
                        mSlidingPane.closePane();

                        // For example, with history content shown, tapping row 0 finds a
                        // ContentFragment with mContentType "content_history", so the test is
                        // false and only the pane closes.
                        if (!(frag instanceof ContentFragment) || !mContentType.equals("content_history")) {
                            mHistoryLayout.setSelected(true);
                            mGamesRuleLayout.setSelected(false);
                            mScheduleLayout.setSelected(false);
                            mCalculatorLayout.setSelected(false);

                            changeToFrag("content_fragment", "content_history");
                        }
                    } else if (position == 1) {
                        mSlidingPane.closePane();

                        // Rows 1 and 2 have no matching tab, so all four tabs are deselected; a
                        // later tap on any tab then reloads its content.
                        if (!(frag instanceof ContentFragment) || !mContentType.equals("content_how_to_select")) {
                            mHistoryLayout.setSelected(false);
                            mGamesRuleLayout.setSelected(false);
                            mScheduleLayout.setSelected(false);
                            mCalculatorLayout.setSelected(false);

                            changeToFrag("content_fragment", "content_how_to_select");
                        }
                    } else if (position == 2) {
                        mSlidingPane.closePane();

                        if (!(frag instanceof ContentFragment) || !mContentType.equals("content_how_to_win")) {
                            mHistoryLayout.setSelected(false);
                            mGamesRuleLayout.setSelected(false);
                            mScheduleLayout.setSelected(false);
                            mCalculatorLayout.setSelected(false);

                            changeToFrag("content_fragment", "content_how_to_win");
                        }
                    } else if (position == 3) {
                        mSlidingPane.closePane();

                        if (!(frag instanceof ContentFragment) || !mContentType.equals("content_games_rule")) {
                            mHistoryLayout.setSelected(false);
                            mGamesRuleLayout.setSelected(true);
                            mScheduleLayout.setSelected(false);
                            mCalculatorLayout.setSelected(false);

                            changeToFrag("content_fragment", "content_games_rule");
                        }
                    } else if (position == 4) {
                        mSlidingPane.closePane();

                        // Schedule and calculator carry an empty subtype, so only the fragment
                        // class is compared.
                        if (!(frag instanceof ScheduleResultFragment)) {
                            mHistoryLayout.setSelected(false);
                            mGamesRuleLayout.setSelected(false);
                            mScheduleLayout.setSelected(true);
                            mCalculatorLayout.setSelected(false);

                            changeToFrag("schedule_result_fragment", "");
                        }
                    } else if (position == 5) {
                        mSlidingPane.closePane();

                        if (!(frag instanceof WageringCalculatorFragment)) {
                            mHistoryLayout.setSelected(false);
                            mGamesRuleLayout.setSelected(false);
                            mScheduleLayout.setSelected(false);
                            mCalculatorLayout.setSelected(true);

                            changeToFrag("wagering_calculator_fragment", "");
                        }
                    }

                    // The cover is hidden for any position, since the pane was closed or the tap
                    // matched no row.
                    mTouchLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Only content_fragment gets arguments: its subtype is stored under "frag_content_type" in the
     * bundle. mContentType is updated before the transaction, and commit only schedules the
     * replace, so findFragmentById can still return the old fragment until it runs.
     */
    public void changeToFrag(String type, String subType) {
        mContentType = subType;
        Fragment frag = null;
        if (type.equals("content_fragment")) {
            frag = new ContentFragment();

            Bundle bundle = new Bundle();
            bundle.putString("frag_content_type", subType);
            frag.setArguments(bundle);
        } else if (type.equals("schedule_result_fragment")) {
            frag = new ScheduleResultFragment();
        } else if (type.equals("wagering_calculator_fragment")) {
            frag = new WageringCalculatorFragment();
        }

        FragmentTransaction fragmentTrans = mFragManager.beginTransaction();
        fragmentTrans.replace(R.id.fragment_layout, frag);
        // The entry is named by fragment type, but onBackPressed never pops the stack, so these
        // entries are not unwound by Back.
        fragmentTrans.addToBackStack(type);
        fragmentTrans.commit();
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }

    @Override
    public void onPanelOpened(View panel) {

    }

    @Override
    public void onPanelClosed(View panel) {

    }

    /**
     * Back always opens LoginActivity and finishes this screen, whatever the pane state or back
     * stack holds.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);

        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calculator_layout:
                // Each tab reloads only when it is not already selected; the games rule and
                // history tabs compare only their selected flags, not mContentType.
                if (!mCalculatorLayout.isSelected()) {
                    mHistoryLayout.setSelected(false);
                    mGamesRuleLayout.setSelected(false);
                    mScheduleLayout.setSelected(false);
                    mCalculatorLayout.setSelected(true);

                    changeToFrag("wagering_calculator_fragment", "");
                }
                break;
            case R.id.games_rule_layout:
                if (!mGamesRuleLayout.isSelected()) {
                    mHistoryLayout.setSelected(false);
                    mGamesRuleLayout.setSelected(true);
                    mScheduleLayout.setSelected(false);
                    mCalculatorLayout.setSelected(false);

                    changeToFrag("content_fragment", "content_games_rule");
                }
                break;
            case R.id.history_layout:
                if (!mHistoryLayout.isSelected()) {
                    mHistoryLayout.setSelected(true);
                    mGamesRuleLayout.setSelected(false);
                    mScheduleLayout.setSelected(false);
                    mCalculatorLayout.setSelected(false);

                    changeToFrag("content_fragment", "content_history");
                }
                break;
            case R.id.schedule_layout:
                if (!mScheduleLayout.isSelected()) {
                    mHistoryLayout.setSelected(false);
                    mGamesRuleLayout.setSelected(false);
                    mScheduleLayout.setSelected(true);
                    mCalculatorLayout.setSelected(false);

                    changeToFrag("schedule_result_fragment", "");
                }
                break;
            case R.id.title_left_btn:
                // The menu button toggles the pane and keeps the cover's visibility matching the
                // pane's state.
                if (mSlidingPane.isOpen()) {
                    mSlidingPane.closePane();
                    mTouchLayout.setVisibility(View.INVISIBLE);
                } else {
                    mSlidingPane.openPane();
                    mTouchLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.touch_layout:
                // A tap on the cover closes the pane only if it is open, which keeps the cover and
                // the pane in step.
                if (mSlidingPane.isOpen()) {
                    mSlidingPane.closePane();
                    mTouchLayout.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }
}
