/*
 * Tests the screens MenuActivity hosts: the profile, nickname and password changes, match results
 * with recorded videos, and transaction reports. Each test signs in through Host and opens
 * MenuActivity with a frag_type extra that picks its first fragment. setUp gives each test fresh
 * app state and a server, and some tests start another one with a seed that rewrites parts of its
 * data. click idles the main looper after each tap, shown idles before reading the fragment in
 * fragment_layout, rows waits for a new adapter before reading list texts, and dialogSays checks a
 * dialog and closes it.
 */
package com.raltevio.cfbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.raltevio.cfbook.fragment.ChangeNickNameFragment;
import com.raltevio.cfbook.fragment.ChangePasswordFragment;
import com.raltevio.cfbook.fragment.MatchHistoryFragment;
import com.raltevio.cfbook.fragment.MatchRecordFragment;
import com.raltevio.cfbook.fragment.TransactionDetailFragment;
import com.raltevio.cfbook.fragment.TransactionReportFragment;
import com.raltevio.cfbook.fragment.TransactionSearchFragment;
import com.raltevio.cfbook.util.Utility;
import com.zenririx.media.widget.IjkVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Collections;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** MenuActivity's screens after a real sign-in, opened as MainActivity's side menu opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MenuActivityTest {
    /**
     * Base of the recorded-video URLs; the tests add an arena code, a date, a four-digit time and
     * a suffix to it.
     */
    private static final String RECORD_URL = "http://203.0.113.10:12345/record/record/live/";

    @Before
    public void setUp() throws Exception {
        Host.resetAppState();
        Host.startServer(null);
    }

    @After
    public void tearDown() throws Exception {
        Host.stopServer();
    }

    /** Signs in and opens MenuActivity with the intent MainActivity's side menu sends. */
    private static MenuActivity open(String user, String fragType) {
        // The test fails at once if sign-in returns anything but the empty success result.
        assertEquals("", Host.login(user, "Abcd1234"));
        Intent intent = new Intent();
        // frag_type names the fragment MenuActivity shows first.
        intent.putExtra("frag_type", fragType);
        intent.setClass(RuntimeEnvironment.getApplication(), MenuActivity.class);
        return Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
    }

    private static Fragment shown(MenuActivity act) {
        // Idling first lets pending fragment transactions finish before the current fragment is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return act.getFragmentManager().findFragmentById(R.id.fragment_layout);
    }

    private static String text(MenuActivity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static void click(MenuActivity act, int id) {
        act.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(MenuActivity act, int id, String value) {
        ((EditText) act.findViewById(id)).setText(value);
    }

    /** Waits for the app's message dialog, checks its text and closes it as the user would. */
    private static void dialogSays(int message) {
        Host.waitUntil(() -> Host.messageDialogText() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(message), Host.messageDialogText());
        // Some dialogs hide their button; then the dialog layout itself is clicked to close it.
        View button = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn);
        (button.getVisibility() == View.VISIBLE ? button
                : ShadowDialog.getLatestDialog().findViewById(R.id.dialog_layout)).performClick();
    }

    private static MenuActivity profile(String user) {
        MenuActivity act = open(user, "profile_fragment");
        // The profile counts as loaded once the given credit text is filled from the server.
        Host.waitUntil(() -> !text(act, R.id.given_credit_text).isEmpty());
        return act;
    }

    @Test
    public void profileShowsTheAccountAndOpensThePasswordScreen() {
        MenuActivity act = profile("player1");
        assertEquals("", text(act, R.id.nickname));
        // The bet credit is the given credit plus the profit: 10,000 + 127.5 = 10,127.5.
        assertEquals("$USD 10,000", text(act, R.id.given_credit_text));
        assertEquals("$USD 127.5", text(act, R.id.profit_loss_text));
        assertEquals("$USD 10,127.5", text(act, R.id.bet_credit_text));
        click(act, R.id.change_password_btn);
        assertTrue(shown(act) instanceof ChangePasswordFragment);
    }

    @Test
    public void nicknameIsStoredAndTheSuccessDialogReturnsToBetting() {
        MenuActivity act = profile("player1");
        click(act, R.id.change_nickname_btn);
        assertTrue(shown(act) instanceof ChangeNickNameFragment);
        // The name is typed in mixed case, and the profile later shows it as champ01.
        type(act, R.id.nickname_edit, "Champ01");
        click(act, R.id.update_btn);
        dialogSays(R.string.change_nickname_success);
        // Closing the success dialog finishes MenuActivity, which returns to the betting screen.
        assertTrue(act.isFinishing());

        MenuActivity again = profile("player1");
        assertEquals("champ01", text(again, R.id.nickname));
        // Once a nickname is set, the change button is INVISIBLE, so this screen offers no second
        // change.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.change_nickname_btn).getVisibility());
    }

    @Test
    public void invalidOrSecondNicknameGivesTheErrorDialog() {
        MenuActivity act = profile("player1");
        click(act, R.id.change_nickname_btn);
        // ab is refused with the invalid_username dialog.
        type(act, R.id.nickname_edit, "ab");
        click(act, R.id.update_btn);
        dialogSays(R.string.invalid_username);

        // For player2, Champ01 gets the same dialog, although the same name passes for player1 in
        // the test above.
        MenuActivity second = open("player2", "change_nickname_fragment");
        type(second, R.id.nickname_edit, "Champ01");
        click(second, R.id.update_btn);
        dialogSays(R.string.invalid_username);
    }

    @Test
    public void passwordChangeIsStoredAndReturnsToBetting() {
        MenuActivity act = open("player1", "change_password_fragment");
        type(act, R.id.current_pwd, "Abcd1234");
        type(act, R.id.new_pwd, "Wxyz5678");
        type(act, R.id.confirm_pwd, "Wxyz5678");
        click(act, R.id.update_btn);
        dialogSays(R.string.change_password_success);
        assertTrue(act.isFinishing());
        // The old password now fails with 1003 and the new one signs in, so the change reached the
        // server.
        assertEquals("1003", Host.login("player1", "Abcd1234"));
        assertEquals("", Host.login("player1", "Wxyz5678"));
    }

    @Test
    public void passwordRulesGiveTheirDialogs() {
        MenuActivity act = open("player1", "change_password_fragment");
        // Each case is current, new and confirm: new equals current, confirm differs, new is all
        // lower case, current is wrong; messages holds the expected dialog for each case in the
        // same order.
        String[][] cases = {
                {"Abcd1234", "Abcd1234", "Abcd1234"}, {"Abcd1234", "Wxyz5678", "Wxyz5679"},
                {"Abcd1234", "wxyz5678", "wxyz5678"}, {"Wrong123", "Wxyz5678", "Wxyz5678"}};
        int[] messages = {R.string.password_the_same, R.string.password_different,
                R.string.condition_error, R.string.invalid_password_landscape};
        // One activity serves every case because dialogSays closes each dialog before the next
        // one.
        for (int i = 0; i < cases.length; i++) {
            type(act, R.id.current_pwd, cases[i][0]);
            type(act, R.id.new_pwd, cases[i][1]);
            type(act, R.id.confirm_pwd, cases[i][2]);
            click(act, R.id.update_btn);
            dialogSays(messages[i]);
        }
    }

    /** Waits until the list holds a new adapter, lays it out and gives per row the text of the first of ids it has. */
    private static String rows(RecyclerView list, RecyclerView.Adapter<?> old, int... ids) {
        // Passing null as old accepts the first adapter set.
        loaded(list, old);
        StringBuilder texts = new StringBuilder();
        // Loops over adapter items, not laid-out children, so each position needs a bound holder,
        // or row() gets none.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            for (int id : ids) {
                TextView view = row(list, i).findViewById(id);
                if (view != null) {
                    // A row whose first found view is empty adds nothing; the break means later
                    // ids are used only when earlier ones are absent, so a date header gives its
                    // date and an arena row its code.
                    texts.append(view.getText().length() == 0 ? "" : view.getText() + " ");
                    break;
                }
            }
        }
        return texts.toString().trim();
    }

    /** Waits for the list's adapter to be set in place of the old one, and for its rows. */
    private static RecyclerView loaded(RecyclerView list, RecyclerView.Adapter<?> old) {
        Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter() != old);
        // 100 ms of idle time lets the list lay out rows for the new adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Returns a holder only for a laid-out position, which is why the grid test scrolls before
        // reading position 31.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String day(int daysAgo, String pattern) {
        // Dates count back from today's device date, as the dayOffset fields in the server data
        // do.
        return LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern(pattern));
    }

    private static String videoUrl(MenuActivity act) {
        return ((IjkVideoView) act.findViewById(R.id.record_video_view)).getVideoUri().toString();
    }

    @Test
    public void matchResultsOpenAnArenaAndPlayARecord() {
        MenuActivity act = open("player1", "match_search_fragment");
        RecyclerView arenas = act.findViewById(R.id.match_arena_view);
        // Today's arenas are A1 and B2.
        assertEquals("A1 B2", rows(arenas, null, R.id.arena_code));
        click(act, R.id.submit_btn);
        // Submitting with no arena chosen gives the select_arena toast.
        assertEquals(act.getString(R.string.select_arena), ShadowToast.getTextOfLatestToast());

        row(arenas, 0).performClick();
        click(act, R.id.submit_btn);
        assertTrue(shown(act) instanceof MatchHistoryFragment);
        RecyclerView matches = act.findViewById(R.id.match_view);
        // A1 has two matches, with the results Wala and Refund.
        assertEquals("Wala Refund", rows(matches, null, R.id.result));
        // The refunded match shows no replay icon.
        assertEquals(View.INVISIBLE, row(matches, 1).findViewById(R.id.replay_icon).getVisibility());
        // The results fit on one page, so page 0 is enabled and page 1 is not.
        assertTrue(act.findViewById(R.id.zero_btn).isEnabled());
        assertTrue(!act.findViewById(R.id.one_btn).isEnabled());

        row(matches, 0).findViewById(R.id.replay_icon).performClick();
        assertTrue(shown(act) instanceof MatchRecordFragment);
        click(act, R.id.play_btn);
        // The file name is A1, today's date in yyyyMMdd, 0930 and _1.
        assertEquals(RECORD_URL + "A1_" + day(0, "yyyyMMdd") + "0930_1.flv", videoUrl(act));
        // Clearing the history data lets the final wait see a new load.
        Utility.setMatchHistoryData(null);
        act.findViewById(R.id.close_btn).performClick();
        act.getFragmentManager().executePendingTransactions();
        // Close returns to MatchHistoryFragment, whose header shows the arena and today's date.
        assertTrue(act.getFragmentManager().findFragmentById(R.id.fragment_layout) instanceof MatchHistoryFragment);
        assertEquals("A1 " + day(0, "dd/MM/yyyy"), text(act, R.id.info_text));
        act.onBackPressed();                                    // left before the results arrive
        act.getFragmentManager().executePendingTransactions();
        // The results still arrive and are stored in Utility after the screen has been left.
        Host.waitUntil(() -> Utility.getMatchHistoryData() != null);
    }

    @Test
    public void aTappedArenaIsMarkedAlsoInAScrolledGrid() throws Exception {
        StringBuilder arenas = new StringBuilder(), matches = new StringBuilder();
        // Thirty extra arenas, C3 to C32, each get one match, so the grid holds 32 arenas and has
        // to scroll.
        for (int i = 3; i < 33; i++) {
            arenas.append("{\"id\": \"" + i + "\", \"code\": \"C" + i + "\"}, ");
            matches.append("{\"matchId\": \"9" + i + "\", \"arenaId\": \"" + i + "\", \"dayOffset\": 0, \"time\": \"09:00\", \"matchNo\": \"1\", \"status\": \"2\"}, ");
        }
        // Each pair puts the new entries at the start of the arenas and pastMatches arrays.
        Host.startServer(Host.seedWith("\"arenas\": [", "\"arenas\": [" + arenas, "\"pastMatches\": [", "\"pastMatches\": [" + matches));
        MenuActivity act = open("player1", "match_search_fragment");
        RecyclerView grid = loaded(act.findViewById(R.id.match_arena_view), null);
        // After scrolling to the last position, the tapped row is bound and is marked selected.
        grid.scrollToPosition(31);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View last = row(grid, 31);
        last.performClick();
        assertTrue(last.isSelected());
    }

    @Test
    public void otherDaysLoadTheirArenasAndAnOldRecordFallsBackToB() throws Exception {
        // The seed moves A1's yesterday match 10000 days back and puts nine 21:00 copies before
        // B2's yesterday match, so B2 has ten matches yesterday.
        String yesterdaysB2 = "{\"matchId\": \"1002\", \"arenaId\": \"2\", \"dayOffset\": -1, \"time\": \"20:00\"";
        String laterMatch = yesterdaysB2.replace("20:00", "21:00") + ", \"matchNo\": \"2\", \"status\": \"2\", \"result\": \"\", "
                + "\"meron\": {\"name\": \"M\", \"weight\": \"1\"}, \"wala\": {\"name\": \"W\", \"weight\": \"1\"}},";
        Host.startServer(Host.seedWith("\"arenaId\": \"1\", \"dayOffset\": -1", "\"arenaId\": \"1\", \"dayOffset\": -10000",
                yesterdaysB2, String.join("", Collections.nCopies(9, laterMatch)) + yesterdaysB2));
        MenuActivity act = open("player1", "match_search_fragment");
        RecyclerView arenas = act.findViewById(R.id.match_arena_view);
        rows(arenas, null, R.id.arena_code);
        RecyclerView.Adapter<?> today = arenas.getAdapter();
        // Yesterday now lists only B2, because A1's match moved away.
        click(act, R.id.yesterday_layout);
        assertEquals("B2", rows(arenas, today, R.id.arena_code));
        row(arenas, 0).performClick();
        click(act, R.id.submit_btn);
        RecyclerView tenMatches = loaded(act.findViewById(R.id.match_view), null);
        assertEquals("Cancel", ((TextView) row(tenMatches, 0).findViewById(R.id.result)).getText().toString());
        assertEquals(10, tenMatches.getAdapter().getItemCount());
        assertTrue(!act.findViewById(R.id.one_btn).isEnabled());   // ten matches are one page

        // Back returns to the search screen, whose views are rebuilt, so the list is looked up
        // again.
        act.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView again = act.findViewById(R.id.match_arena_view);
        rows(again, null, R.id.arena_code);
        today = again.getAdapter();
        click(act, R.id.search_date_layout);
        // DatePicker months count from zero, hence the minus one.
        LocalDate old = LocalDate.now().minusDays(10000);
        ((DatePicker) act.findViewById(R.id.search_date)).updateDate(old.getYear(), old.getMonthValue() - 1, old.getDayOfMonth());
        click(act, R.id.submit_btn);
        // The chosen date shows in the search field as dd/MM/yyyy.
        assertEquals(day(10000, "dd/MM/yyyy"), text(act, R.id.search_date_text));
        assertEquals("A1", rows(again, today, R.id.arena_code));
        row(again, 0).performClick();
        click(act, R.id.submit_btn);
        RecyclerView matches = act.findViewById(R.id.match_view);
        assertEquals("Meron", rows(matches, null, R.id.result));
        row(matches, 0).findViewById(R.id.replay_icon).performClick();
        shown(act);
        click(act, R.id.play_btn);
        String name = RECORD_URL + "A1_" + day(10000, "yyyyMMdd") + "1930_1";
        // The first try plays the -p file.
        assertEquals(name + "-p.flv", videoUrl(act));
        // The error listener is a private field of IjkVideoView, so it is read by reflection and
        // called as the player would call it on error; the screen then switches to the -b file.
        Field listener = IjkVideoView.class.getDeclaredField("mOnErrorListener");
        listener.setAccessible(true);
        ((IMediaPlayer.OnErrorListener) listener.get(act.findViewById(R.id.record_video_view))).onError(null, 1, 0);
        assertEquals(name + "-b.flv", videoUrl(act));
    }

    /** The shown report: date headers and arena codes of its rows, then the total. */
    private static String report(MenuActivity act) {
        // Date header rows give their date and arena rows their code, followed by the total after
        // '='.
        assertTrue(shown(act) instanceof TransactionReportFragment);
        return rows(act.findViewById(R.id.transaction_view), null, R.id.date, R.id.arena_code) + " = " + text(act, R.id.total);
    }

    /** Opens the search from the title bar and picks the range from daysAgo to today. */
    private static void search(MenuActivity act, int daysAgo) {
        click(act, R.id.title_search_btn);
        assertTrue(shown(act) instanceof TransactionSearchFragment);
        LocalDate start = LocalDate.now().minusDays(daysAgo);
        ((DatePicker) act.findViewById(R.id.start_date)).updateDate(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
        click(act, R.id.submit_btn);
    }

    /** The range the shown report was opened on. */
    private static String range(MenuActivity act) {
        Fragment report = shown(act);
        assertTrue(report instanceof TransactionReportFragment);
        // The report fragment keeps its range as dd/MM/yyyy start_date and end_date arguments.
        return report.getArguments().getString("start_date") + "-" + report.getArguments().getString("end_date");
    }

    @Test
    public void transactionsOfTodayAndARangeOpenTheirDetail() {
        MenuActivity act = open("player1", "transaction_report_fragment");
        String today = day(0, "dd/MM/yyyy"), yesterday = day(1, "dd/MM/yyyy");
        // Today's B2 +42.5 and A1 -95 give -52.5; adding yesterday's A1 at 180 gives 127.5.
        assertEquals(today + " B2 A1 = $ -52.5", report(act));
        search(act, 1);
        String range = today + " B2 A1 " + yesterday + " A1 = $ 127.5";
        assertEquals(range, report(act));

        // Position 4 is yesterday's A1: the rows are a date header, B2, A1, a date header, then
        // A1.
        row(act.findViewById(R.id.transaction_view), 4).performClick();
        assertTrue(shown(act) instanceof TransactionDetailFragment);
        StringBuilder fields = new StringBuilder();
        for (int id : new int[] {R.id.arena_match, R.id.date, R.id.meron_name, R.id.meron_weight, R.id.wala_name,
                R.id.wala_weight, R.id.ref, R.id.ip, R.id.bet, R.id.odds, R.id.amount, R.id.win_loss, R.id.comm}) {
            fields.append(text(act, id)).append('|');
        }
        // A win of 180 on a 200 stake at 0.9 odds: 200 × 0.9 = 180.
        assertEquals("A1 / 1|" + yesterday + " 19:30:00|Iron Claw|2100g|Night Owl|2090g|Txn No. 70001|127.0.0.1|Meron|0.9|200|180|0|",
                fields.toString());
        click(act, R.id.play_btn);
        assertEquals(RECORD_URL + "A1_" + day(1, "yyyyMMdd") + "1930_1.flv", videoUrl(act));
        // The back button returns to the report with the same range.
        click(act, R.id.back_layout);
        assertEquals(range, report(act));

        // Position 1 is today's B2; system back also keeps the range.
        row(act.findViewById(R.id.transaction_view), 1).performClick();
        assertTrue(shown(act) instanceof TransactionDetailFragment);
        act.onBackPressed();
        assertEquals(range, report(act));
    }

    @Test
    public void searchRefusesOver13DaysAndSetsTheWeeks() {
        MenuActivity act = open("player1", "transaction_report_fragment");
        report(act);
        // A start 14 days back is refused with the date_range toast, and the search screen stays.
        search(act, 14);
        assertEquals(act.getString(R.string.date_range), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(act) instanceof TransactionSearchFragment);

        Locale phone = Locale.getDefault();
        Locale.setDefault(new Locale("vi", "VN"));                // a phone whose week starts on Monday
        DateTimeFormatter format = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        // The week is expected to start on Sunday even under the Monday-first default locale set
        // above.
        LocalDate sunday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
        click(act, R.id.last_week_btn);
        // Last week runs from the Sunday before this one to the Saturday before this Sunday.
        assertEquals(sunday.minusWeeks(1).format(format) + "-" + sunday.minusDays(1).format(format), range(act));
        click(act, R.id.title_search_btn);
        click(act, R.id.this_week_btn);
        // This week runs from this Sunday to today.
        assertEquals(sunday.format(format) + "-" + day(0, "dd/MM/yyyy"), range(act));
        Locale.setDefault(phone);
    }
}
