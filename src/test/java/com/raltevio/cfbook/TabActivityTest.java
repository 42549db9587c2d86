/*
 * Tests TabActivity in demo mode, started by an explicit intent, on a landscape 800x480 dp screen
 * against one server that all tests in the class share. Robolectric neither draws frames nor runs
 * posted work by itself, so the helpers drive the main looper by hand. tap clicks a view and idles
 * the looper, slide steps the sliding pane's scroller frame by frame, and menu uses both to open
 * the side menu and pick a row. page reads the WebView's last loaded asset and fails if that file
 * does not exist. The three tests cover switching content through the tabs and the menu, the
 * schedule list for each chosen day, and how the wagering calculator handles its input.
 */
package com.raltevio.cfbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.raltevio.cfbook.fragment.ScheduleResultFragment;
import com.raltevio.cfbook.fragment.WageringCalculatorFragment;
import com.raltevio.cfbook.util.Utility;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

/** Demo mode: TabActivity, started by an explicit intent, and its three kinds of content. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class TabActivityTest {
    /**
     * Application context, used for strings, assets and the stored language.
     */
    private final Context mApp = RuntimeEnvironment.getApplication();
    /**
     * Set by start(); every helper reads through it, so start() must run before any of them.
     */
    private TabActivity mTab;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server for the whole class, while setUp still resets the app state before each test.
        Host.startServer(null);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        Host.stopServer();
    }

    @Before
    public void setUp() {
        Host.resetAppState();
    }

    private void start() {
        mTab = Robolectric.buildActivity(TabActivity.class, new Intent(mApp, TabActivity.class)).setup().get();
        // Runs the posted work so the first content fragment is attached before content() is
        // called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment content() {
        // The fragment in the content container, or null when none is attached.
        return mTab.getFragmentManager().findFragmentById(R.id.fragment_layout);
    }

    private void tap(int id) {
        mTab.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the pane's slide for 1 s as the display's frames would (Robolectric draws none). */
    private void slide() {
        // 60 frames of 16 ms come to 960 ms; computeScroll moves the pane's scroller one frame at
        // a time, as a real draw would.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            mTab.mSlidingPane.computeScroll();
        }
    }

    /** Opens the side menu and picks an item. */
    private void menu(int position) {
        // The title's left button opens the menu, and the slide lets the pane finish opening so
        // the menu rows are laid out before one is clicked.
        tap(R.id.title_left_btn);
        slide();
        RecyclerView menu = mTab.findViewById(R.id.menu_view);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // pane must be open here; the tests use positions 0 to 5.
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        // This slide lets the pane finish moving after the pick, so the next tap or menu call
        // starts from a settled pane.
        slide();
    }

    /** The asset page the content fragment shows; it must exist. */
    private String page() throws Exception {
        // Opening and closing the asset throws if the file is absent, so a page name that does not
        // exist fails the test even if the URL was loaded.
        String url = shadowOf((WebView) content().getView().findViewById(R.id.web_view)).getLastLoadedUrl();
        mApp.getAssets().open(url.replace("file:///android_asset/", "")).close();
        return url.replace("file:///android_asset/", "");
    }

    @Test
    public void tabsAndMenuSwitchTheContentInTheChosenLanguage() throws Exception {
        // Language 2 selects the pages with the _vn suffix, as the expected names below show.
        Utility.setLanguage(mApp, 2);
        start();
        assertEquals("content_history_vn.html", page());
        tap(R.id.games_rule_layout);
        assertEquals("content_games_rule_vn.html", page());
        tap(R.id.schedule_layout);
        assertTrue(content() instanceof ScheduleResultFragment);
        tap(R.id.calculator_layout);
        Fragment calculator = content();
        assertTrue(calculator instanceof WageringCalculatorFragment);
        // Tapping the tab that is already selected keeps the same fragment instance instead of
        // replacing it.
        tap(R.id.calculator_layout);
        assertSame(calculator, content());
        tap(R.id.history_layout);
        assertEquals("content_history_vn.html", page());

        Fragment history = content();
        // Menu row 0 leads to the content already shown, so the history fragment must be the very
        // same instance afterwards.
        menu(0);
        assertSame(history, content());
        RecyclerView menu = mTab.findViewById(R.id.menu_view);
        // Luminance runs from 0 to 1; each text must differ from the pane's background by more
        // than 0.5, so light text on a dark pane passes and text close to the pane's shade fails.
        float pane = Color.luminance(((ColorDrawable) ((View) menu.getParent()).getBackground()).getColor());
        for (TextView text : new TextView[] {mTab.findViewById(R.id.user_text),
                menu.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.menu_text)}) {
            assertTrue(Math.abs(Color.luminance(text.getCurrentTextColor()) - pane) > 0.5);   // reads on the pane
        }
        menu(1);
        assertEquals("content_favorite_vn.html", page());
        menu(2);
        assertEquals("content_winner_vn.html", page());
        menu(3);
        assertEquals("content_games_rule_vn.html", page());
        // Picking rules from the menu also selects the matching tab, so the menu and the tabs stay
        // in step.
        assertTrue(mTab.findViewById(R.id.games_rule_layout).isSelected());
        menu(4);
        assertTrue(content() instanceof ScheduleResultFragment);
        menu(5);
        assertTrue(content() instanceof WageringCalculatorFragment);

        // Back from this screen starts LoginActivity and finishes the tabs.
        mTab.onBackPressed();
        assertEquals(LoginActivity.class.getName(), shadowOf(mTab).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mTab.isFinishing());
    }

    /** Waits for the list to be replaced after a search, then returns it. */
    private RecyclerView.Adapter<?> listAfter(RecyclerView.Adapter<?> before) {
        // Each search puts a new adapter on the list, so an adapter different from before marks
        // the search as done; passing null waits for the first one.
        RecyclerView list = mTab.findViewById(R.id.result_view);
        Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter() != before);
        return list.getAdapter();
    }

    private View row(int position) {
        return ((RecyclerView) mTab.findViewById(R.id.result_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int colour(View row, int id) {
        LayerDrawable background = (LayerDrawable) row.findViewById(id).getBackground();
        // The button's background is a layer list, and the swatch colour is the solid fill of the
        // layer whose id is shape_fake_color_btn_bg.
        return ((GradientDrawable) background.findDrawableByLayerId(R.id.shape_fake_color_btn_bg)).getColor().getDefaultColor();
    }

    @Test
    public void scheduleListsTheMatchesOfTheChosenDay() {
        start();
        tap(R.id.schedule_layout);
        // The same pattern the date text uses, so the screen's date can be compared as a string.
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");
        // Starts at today and moves back with each search, so it always holds the date the screen
        // should show.
        Calendar date = Calendar.getInstance();
        TextView dateText = mTab.findViewById(R.id.date_text);
        View noResult = mTab.findViewById(R.id.no_result_text);

        RecyclerView.Adapter<?> today = listAfter(null);
        assertEquals(day.format(date.getTime()), dateText.getText().toString());
        // Under the default seed today has six matches; the first match is checked field by field
        // below.
        assertEquals(6, today.getItemCount());
        assertEquals(View.GONE, noResult.getVisibility());
        View first = row(0);
        // The number cell is the rc string, a space and the match number.
        assertEquals(mApp.getString(R.string.rc) + " 1", text(first, R.id.number));
        assertEquals("2140", text(first, R.id.meron_weight));
        assertEquals("2130", text(first, R.id.wala_weight));
        assertEquals(Color.parseColor("#D32F2F"), colour(first, R.id.meron_color));
        assertEquals(Color.parseColor("#1976D2"), colour(first, R.id.wala_color));
        // The marker that did not win is made INVISIBLE, not GONE, so the row keeps its layout.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.meron_winner).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.wala_winner).getVisibility());

        tap(R.id.yesterday_btn);
        RecyclerView.Adapter<?> yesterday = listAfter(today);
        // The yesterday button moves back one day, and that day has two matches with the winner on
        // the other side.
        date.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(day.format(date.getTime()), dateText.getText().toString());
        assertEquals(2, yesterday.getItemCount());
        assertEquals("2100", text(row(0), R.id.meron_weight));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.meron_winner).getVisibility());
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.wala_winner).getVisibility());

        tap(R.id.search_layout);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertNotNull(picker);
        // Nine more days back, ten days before today, a day that has no matches.
        date.add(Calendar.DAY_OF_MONTH, -9);
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // Confirming the picker runs the search; an empty list shows the no_result text.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView.Adapter<?> picked = listAfter(yesterday);
        assertEquals(day.format(date.getTime()), dateText.getText().toString());
        assertEquals(0, picked.getItemCount());
        assertEquals(View.VISIBLE, noResult.getVisibility());
    }

    @Test
    public void calculatorWorksOutWonAndLost() {
        start();
        tap(R.id.calculator_layout);
        // Each setText runs the field's input handling at once, so the results can be read
        // straight after it.
        EditText stake = mTab.findViewById(R.id.stake_edit);
        EditText odds = mTab.findViewById(R.id.odds_edit);
        TextView won = mTab.findViewById(R.id.won_text);
        TextView lost = mTab.findViewById(R.id.lost_text);

        stake.setText("100");
        odds.setText("0.8");
        // Positive odds: won is stake times odds and lost is the stake, so 100 at 0.8 gives $80
        // won and $100 lost.
        assertEquals("$80 $100", won.getText() + " " + lost.getText());
        odds.setText("-0.5");
        // Negative odds swap the two: won is the stake and lost is stake times the size of the
        // odds, so 100 at -0.5 gives $100 and $50.
        assertEquals("$100 $50", won.getText() + " " + lost.getText());
        odds.setText("1.5");
        // Odds are clamped to the range -1 to 1, so 1.5 is rewritten to 1 and -3 to -1.
        assertEquals("1", odds.getText().toString());
        assertEquals("$100 $100", won.getText() + " " + lost.getText());
        odds.setText("-3");
        assertEquals("-1", odds.getText().toString());
        // A lone minus sign is half-typed input; its result is kept so the next step can compare
        // against it.
        odds.setText("-");
        String minus = won.getText() + " " + lost.getText();
        odds.setText("-.");                                     // half typed, as "-"
        assertEquals(minus, won.getText() + " " + lost.getText());
        odds.setText("0.8");
        stake.setText("0050");
        // Leading zeros are stripped, so 0050 becomes 50, and 50 at 0.8 gives $40 won and $50
        // lost.
        assertEquals("50", stake.getText().toString());
        assertEquals("$40 $50", won.getText() + " " + lost.getText());
        stake.setText("3000000000");                            // ten digits: the field keeps nine
        assertEquals("300000000", stake.getText().toString());
    }
}
