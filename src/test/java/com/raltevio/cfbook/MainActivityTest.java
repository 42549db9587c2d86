/*
 * Runs MainActivity, the betting screen, in an 800 by 480 landscape configuration after Host signs
 * player1 in against a server started for the test. The server can get a seed that rewrites parts
 * of its data. start() opens the activity and waits until the first poll fills the credit. From
 * then on the main looper is advanced by hand: tap idles after each click, idleFor moves the clock
 * for delayed work such as the three-second poll, and Host.waitUntil covers results that come back
 * from the server. Helpers read texts, visibility, picture widths and RecyclerView rows, and they
 * measure and lay out the lists themselves because nothing draws them.
 */
package com.raltevio.cfbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltevio.cfbook.fragment.ChangePasswordFragment;
import com.raltevio.cfbook.fragment.MatchSearchFragment;
import com.raltevio.cfbook.fragment.ProfileFragment;
import com.raltevio.cfbook.fragment.TransactionReportFragment;
import com.raltevio.cfbook.util.Utility;
import com.zenririx.media.widget.IjkVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The betting screen after a real sign-in, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MainActivityTest {
    /**
     * Set by start(), which each test calls first; the helpers that read views depend on it.
     */
    private MainActivity mActivity;
    /**
     * Kept so a test can drive lifecycle steps such as pause and resume on the same activity.
     */
    private ActivityController<MainActivity> mController;

    @Before
    public void setUp() {
        Host.resetAppState();
        // The coin status info held in Utility is cleared as well, so a value from an earlier test
        // cannot carry into this one.
        Utility.setCoinStatusInfo(null);
    }

    @After
    public void tearDown() throws Exception {
        Host.stopServer();
    }

    /** Signs in as player1, opens the bet screen as the app does and waits for the first poll. */
    private void start(String seed) throws Exception {
        // The server has to be up before the login call; a null seed leaves its default data.
        Host.startServer(seed);
        // Signs in directly, without the login screen, so MainActivity opens with a stored
        // session.
        assertEquals("", Host.login("player1", "Abcd1234"));
        mController = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        mActivity = mController.get();
        // The credit text stays empty until the first poll result is applied, so a non-empty value
        // marks the screen as filled.
        Host.waitUntil(() -> text(R.id.bet_credit).length() > 0);
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return mActivity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void tap(int... ids) {
        for (int id : ids) {
            mActivity.findViewById(id).performClick();
            // Idling after each click lets posted work run before the next tap or assertion, so
            // taps in one call act in sequence.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void idleFor(int millis) {
        // Moves the main looper's clock forward, so delayed messages due within that span run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next poll, three seconds on, until its result is applied. */
    private static void poll() {
        // The poll counts as applied once Utility holds a different object, not different content,
        // so a poll that brings the same values still ends the wait.
        Object last = Utility.getTotalInfoData();
        idleFor(3000);
        Host.waitUntil(() -> Utility.getTotalInfoData() != last);
    }

    private void tapArena(int position) {
        RecyclerView arenas = mActivity.findViewById(R.id.arena_view);
        arenas.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Half a second lets the arena switch run before the caller checks the screen.
        idleFor(500);
    }

    private int pictureWidth(int id) {
        // With the size hints set in the poll test, a width of 16 marks a fetched picture and 40 a
        // default one.
        return ((BitmapDrawable) ((ImageView) mActivity.findViewById(id)).getDrawable()).getBitmap().getWidth();
    }

    /** The texts of a list's rows, laid out. */
    private static List<String> rows(RecyclerView list) {
        // A fixed 800 by 2000 measure and layout makes the list bind its rows even though nothing
        // draws it; the tall height leaves room for every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row becomes its visible texts joined by spaces; a row with no visible text
            // gives an empty string after trim.
            rows.add(texts(list.getChildAt(i), new StringBuilder()).toString().trim());
        }
        return rows;
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        // Only the view's own visibility is checked, not its parents', so a visible TextView
        // inside a hidden group still counts.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append(' ');
        }
        // Recurses depth first, so the texts come in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void pollFillsTheScreenAndAnotherArenaLoads() throws Exception {
        // The default pictures get another size, so a fetched picture (16 px) tells itself apart.
        ShadowBitmapFactory.provideWidthAndHeightHints(R.mipmap.default_l, 40, 40);
        ShadowBitmapFactory.provideWidthAndHeightHints(R.mipmap.default_r, 40, 40);
        // Each pair of strings is a replacement in the server data: A1's picture path becomes
        // another path, and B2's picture path is emptied.
        start(Host.seedWith("/images/a1_wala.png", "/images/gone.png", "/images/b2_wala.png", ""));

        assertEquals("$USD 10,127.5", text(R.id.bet_credit));
        RecyclerView arenas = mActivity.findViewById(R.id.arena_view);
        // Seven rows are laid out, but only the first two have arena codes; the others give empty
        // strings.
        assertEquals(Arrays.asList("A1", "B2", "", "", "", "", ""), rows(arenas));
        assertEquals(Arrays.asList("Red Baron", "2150g", "Blue Storm", "2120g", "3"),
                Arrays.asList(text(R.id.left_title), text(R.id.left_weight), text(R.id.right_title), text(R.id.right_weight), text(R.id.match_num)));
        // The odds read meron, wala, then the draw ratio.
        assertEquals(Arrays.asList("0.9", "-0.95", "1:8"), Arrays.asList(text(R.id.meron_value), text(R.id.wala_value), text(R.id.bdd_value)));
        // With no bets placed yet, the message counter and the meron stake layout are hidden.
        assertEquals(false, shown(R.id.msg_number));
        assertEquals(false, shown(R.id.meron_beted_stake_layout));
        assertTrue(shown(R.id.layout_result_bar));
        // The result bar shows the arena and match B2/2, a balance of +42.5 and a bet total of 50.
        assertEquals(Arrays.asList("B2/2", "+42.5", "50"), Arrays.asList(text(R.id.arena_txt), text(R.id.balance_total_txt), text(R.id.bet_total_txt)));
        Host.waitUntil(() -> ((ImageView) mActivity.findViewById(R.id.left_img)).getDrawable() != null
                && ((ImageView) mActivity.findViewById(R.id.right_img)).getDrawable() != null);
        // The left picture was fetched (16 px), while the right one, whose path the seed replaced,
        // keeps the 40 px default.
        assertEquals(16, pictureWidth(R.id.left_img));
        assertEquals(40, pictureWidth(R.id.right_img));

        // B2 draws wala on the left (border type 1) and is in running: the countdown shows.
        tapArena(1);
        // The new arena's data arrives from the server, so the test waits for B2's left name
        // before checking anything else.
        Host.waitUntil(() -> text(R.id.left_title).equals("Jade King"));
        assertEquals("Sunfire", text(R.id.right_title));
        assertTrue(shown(R.id.live_time));
        assertEquals("30", text(R.id.live_time));
        assertEquals("0.85", text(R.id.meron_value));
        Host.waitUntil(() -> pictureWidth(R.id.right_img) == 16);
        assertEquals(40, pictureWidth(R.id.left_img));        // wala has no picture
        poll();                                     // the next poll keeps to B2
        assertEquals("Jade King", text(R.id.left_title));
    }

    @Test
    public void betPlacesTheStakeOnTheServer() throws Exception {
        start(null);
        // With no saved chip settings the stake buttons read 10, 50 and 200.
        assertEquals(Arrays.asList("10", "50", "200"), Arrays.asList(text(R.id.stake_left_btn), text(R.id.stake_mid_btn), text(R.id.stake_right_btn)));
        // With no side tapped, chips add to the meron stake: 10 + 200 = 210.
        tap(R.id.stake_left_btn, R.id.stake_right_btn);
        assertEquals("$210", text(R.id.meron_stake_value));
        tap(R.id.meron_layout);                     // the chosen side again adds the last chip
        assertEquals("$410", text(R.id.meron_stake_value));
        // Cancel hides the bet panel and resets the stake to zero.
        tap(R.id.cancel_btn);
        assertEquals(false, shown(R.id.bet_layout));
        assertEquals("$0", text(R.id.meron_stake_value));
        tap(R.id.stake_special_btn);                // rebet before any bet: nothing
        assertEquals(false, shown(R.id.bet_layout));

        // Wala, then two 50 chips, makes a 100 stake, which the bet button sends.
        tap(R.id.wala_layout, R.id.stake_mid_btn, R.id.stake_mid_btn, R.id.bet_btn);
        Host.waitUntil(() -> string(R.string.bet_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, shown(R.id.bet_layout));
        poll();
        // After the next poll the credit has dropped by the stake: 10,127.5 - 100 = 10,027.5.
        assertEquals("$USD 10,027.5", text(R.id.bet_credit));
        assertTrue(shown(R.id.wala_beted_stake_layout));
        assertEquals("100", text(R.id.wala_beted_stake_value));
        // The message counter shows and counts the one bet placed.
        assertEquals("1", text(R.id.msg_number));
        assertTrue(shown(R.id.msg_number));

        // After a bet, rebet refills the last stake, 100, on the same side.
        tap(R.id.stake_special_btn);
        assertEquals("$100", text(R.id.wala_stake_value));
    }

    @Test
    public void stakeKeepsToMinBetMaxBetAndCredit() throws Exception {
        // The pairs lower the given credit to 400 and change the bet limits, giving one match a
        // minimum of 100 and another a maximum of 300; the credit becomes 400 + 127.5 profit =
        // 527.5.
        start(Host.seedWith("\"givenCredit\": 10000", "\"givenCredit\": 400",
                "\"minBet\": 10, \"maxBet\": 5000", "\"minBet\": 100, \"maxBet\": 5000",
                "\"minBet\": 20, \"maxBet\": 2000", "\"minBet\": 20, \"maxBet\": 300"));
        // A 50 stake on A1 is below its new minimum of 100, so the bet is refused with the
        // bet_less toast.
        tap(R.id.stake_mid_btn, R.id.bet_btn);
        assertEquals(string(R.string.bet_less), ShadowToast.getTextOfLatestToast());
        // Three more 200 chips would pass the credit, so the stake stops at the whole-dollar part
        // of 527.5.
        tap(R.id.stake_right_btn, R.id.stake_right_btn, R.id.stake_right_btn);
        assertEquals("$527", text(R.id.meron_stake_value));   // credit 527.5, fraction dropped

        tapArena(1);
        Host.waitUntil(() -> text(R.id.left_title).equals("Jade King"));
        // Two 200 chips would pass B2's lowered max bet, so the stake stops at 300.
        tap(R.id.stake_right_btn, R.id.stake_right_btn);
        assertEquals("$300", text(R.id.meron_stake_value));   // B2's max bet
    }

    @Test
    public void changedOddsAreRejectedUnlessAnyOddsAreAccepted() throws Exception {
        start(null);
        // The server's odds move on (a restarted server with new odds; signed in again).
        Host.startServer(Host.seedWith("\"meronOdds\": \"0.9\"", "\"meronOdds\": \"0.8\""));
        assertEquals("", Host.login("player1", "Abcd1234"));
        // The screen still holds the odds from before the restart, so this bet gets the bet_reject
        // dialog.
        tap(R.id.stake_left_btn, R.id.bet_btn);
        Host.waitUntil(() -> Host.messageDialogText() != null);
        assertEquals(string(R.string.bet_reject), Host.messageDialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn).performClick();

        idleFor(2000);
        // With accept-any-odds ticked, the same stake goes through at the changed odds.
        tap(R.id.accept_odds_layout, R.id.bet_btn);
        Host.waitUntil(() -> string(R.string.bet_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void chipSettingsAreSavedOnTheServer() throws Exception {
        start(null);
        tap(R.id.settings_btn);
        assertTrue(shown(R.id.view_stake_layout));
        assertEquals("", text(R.id.coin_rebet_btn) + text(R.id.coin_max_btn));   // their pictures carry the word
        tap(R.id.coin_seven_btn);                                // a fourth chip drops the first one
        // After the fourth pick only coin one is dropped, while three, five and seven stay
        // selected.
        assertEquals(Arrays.asList(false, true, true, true), Arrays.asList(mActivity.findViewById(R.id.coin_one_btn).isSelected(),
                mActivity.findViewById(R.id.coin_three_btn).isSelected(), mActivity.findViewById(R.id.coin_five_btn).isSelected(),
                mActivity.findViewById(R.id.coin_seven_btn).isSelected()));
        tap(R.id.coin_seven_btn, R.id.coin_submit_btn);          // two chips
        // Submitting with two chips is refused with the select_coin toast.
        assertEquals(string(R.string.select_coin), ShadowToast.getTextOfLatestToast());

        // The custom chip field caps its value at 9999 and drops leading zeros, as 12000 and 0250
        // show.
        tap(R.id.coin_zero_btn);
        TextView custom = mActivity.findViewById(R.id.coin_zero_edit);
        custom.setText("12000");
        assertEquals("9999", custom.getText().toString());
        custom.setText("0250");
        assertEquals("250", custom.getText().toString());
        // After saving, the panel closes and the stake buttons show 50, 200 and the custom 250,
        // while the special button takes the max role.
        tap(R.id.coin_max_btn, R.id.coin_submit_btn);
        Host.waitUntil(() -> !shown(R.id.view_stake_layout));
        assertEquals(Arrays.asList("50", "200", "250"), Arrays.asList(text(R.id.stake_left_btn), text(R.id.stake_mid_btn), text(R.id.stake_right_btn)));

        // Two polls on (the first one is skipped on purpose) the chips come from the server.
        poll();
        poll();
        assertEquals(Arrays.asList("50", "200", "250"), Arrays.asList(text(R.id.stake_left_btn), text(R.id.stake_mid_btn), text(R.id.stake_right_btn)));
        tap(R.id.stake_special_btn);                             // max: the match's max bet
        // The default data gives the match a maxBet of 5000, hence $5,000.
        assertEquals("$5,000", text(R.id.meron_stake_value));
    }

    @Test
    public void recordsPanelListsBetsAndTodaysHistory() throws Exception {
        start(null);
        // No side is tapped, so the 50 stake goes on meron.
        tap(R.id.stake_mid_btn, R.id.bet_btn);
        Host.waitUntil(() -> string(R.string.bet_success).equals(ShadowToast.getTextOfLatestToast()));
        // The records panel lists the bet just placed: arena A1, match 3, Meron, odds 0.9, $50.
        tap(R.id.title_right_btn);
        RecyclerView records = mActivity.findViewById(R.id.bet_record_view);
        Host.waitUntil(() -> records.getAdapter() != null);
        assertEquals(Arrays.asList("A1 3 Meron 0.9 $ 50"), rows(records));

        tap(R.id.history_btn);
        // Opening the history hides the records panel.
        assertEquals(false, shown(R.id.bet_record_layout));
        RecyclerView history = mActivity.findViewById(R.id.history_view);
        Host.waitUntil(() -> history.getAdapter() != null);
        List<String> rows = new ArrayList<>();
        for (String row : rows(history)) {
            rows.add(row.substring(row.indexOf(' ') + 1));       // without the time
        }
        // Rows are sorted so the check does not depend on the order the list shows them in.
        rows.sort(null);
        assertEquals(Arrays.asList("A1 1 Meron -0.95 $ 100 $ -95 0", "A1 3 Meron 0.9 $ 50 $ 0 0", "B2 2 Meron 0.85 $ 50 $ 42.5 0"), rows);
    }

    @Test
    public void videoLinesFullScreenAndRecordPage() throws Exception {
        start(null);
        IjkVideoView video = mActivity.findViewById(R.id.video_view);
        assertEquals("rtmp://203.0.113.20/live?key=a1stream/11", video.getVideoUri().toString());
        assertTrue(video.isPlaying());
        tap(R.id.line2_btn);
        assertEquals("rtmp://203.0.113.10/live?key=a1stream/11", video.getVideoUri().toString());
        assertTrue(video.isPlaying());
        assertTrue(mActivity.findViewById(R.id.line2_btn).isSelected());
        assertEquals("rtmp://203.0.113.10", Utility.getRtmpServer(mActivity));
        tap(R.id.line1_btn);
        assertEquals("rtmp://203.0.113.20/live?key=a1stream/11", video.getVideoUri().toString());
        assertEquals("rtmp://203.0.113.20", Utility.getRtmpServer(mActivity));

        View videoArea = mActivity.findViewById(R.id.video_layout);
        // The height is taken before full screen, to compare once the normal layout returns.
        int videoHeight = videoArea.getHeight();
        tap(R.id.screen_btn);
        assertEquals(false, shown(R.id.view_right_layout));
        // Back leaves full screen and brings the right-hand panel back, rather than closing the
        // activity.
        mActivity.onBackPressed();
        assertTrue(shown(R.id.view_right_layout));
        // 100 ms of idle time lets the layout settle before the heights are compared.
        idleFor(100);
        assertEquals(videoHeight, videoArea.getHeight());

        WebView web = mActivity.findViewById(R.id.web_record_view);
        // The record page URL carries the event id, and the request sends the stored token and
        // session id as headers.
        assertEquals("https://www.api-server.example/mobile/member/mobileBpd.jsp?eventId=501", shadowOf(web).getLastLoadedUrl());
        assertEquals(Utility.getAuthToken(mActivity), shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization"));
        assertEquals("JSESSIONID=" + Utility.getSessionId(mActivity), shadowOf(web).getLastAdditionalHttpHeaders().get("Cookie"));
        // Console messages 1 to 4 from the page map, in order, to the meron win, wala win, bdd and
        // ftd banners.
        int[] banners = {R.string.meron_win, R.string.wala_win, R.string.bdd, R.string.ftd};
        for (int code = 1; code <= 4; code++) {
            shadowOf(web).getWebChromeClient().onConsoleMessage(new ConsoleMessage(String.valueOf(code), "", 0, ConsoleMessage.MessageLevel.LOG));
            assertTrue(shown(R.id.bet_result));
            assertEquals(string(banners[code - 1]), text(R.id.bet_result));
        }
        mController.pause().resume();                           // e.g. a system dialog came and went
        // JavaScript is still enabled after the pause and resume.
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void sideMenuOpensTheMenuScreensAndLogout() throws Exception {
        start(null);
        // The left title button opens the side menu.
        tap(R.id.title_left_btn);
        // The pane slides in over drawn frames; Robolectric draws none by itself.
        Bitmap frame = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        // Forty frames 20 ms apart cover 800 ms of the slide, so the pane is in place before its
        // rows are clicked.
        for (int i = 0; i < 40; i++) {
            idleFor(20);
            mActivity.getWindow().getDecorView().draw(new Canvas(frame));
        }
        RecyclerView menu = mActivity.findViewById(R.id.menu_view);
        List<Class<?>> screens = Arrays.asList(ProfileFragment.class, MatchSearchFragment.class,
                TransactionReportFragment.class, ChangePasswordFragment.class);
        // Menu rows 0 to 3 each start MenuActivity; building it from the started intent shows
        // which fragment that row asks for.
        for (int i = 0; i < 4; i++) {
            menu.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent next = shadowOf(mActivity).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
            assertEquals(screens.get(i), screen.getFragmentManager().findFragmentById(R.id.fragment_layout).getClass());
        }

        // Row 4 logs out: it starts LoginActivity, finishes this screen and empties the stored
        // token and session id.
        menu.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mActivity.isFinishing());
        assertEquals("", Utility.getAuthToken(mActivity));
        assertEquals("", Utility.getSessionId(mActivity));
    }
}
