package com.raltevio.cfbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltevio.cfbook.fragment.ChangeNickNameFragment;
import com.raltevio.cfbook.fragment.ChangePasswordFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J12-J16: MenuActivity's screens after a real sign-in, opened as MainActivity's side menu opens them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MenuActivityTest {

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
        assertEquals("", Host.login(user, "Abcd1234"));
        Intent intent = new Intent();
        intent.putExtra("frag_type", fragType);
        intent.setClass(RuntimeEnvironment.getApplication(), MenuActivity.class);
        return Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
    }

    private static Fragment shown(MenuActivity act) {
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
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn);
        (dialog.getVisibility() == View.VISIBLE ? dialog
                : ShadowDialog.getLatestDialog().findViewById(R.id.dialog_layout)).performClick();
    }

    private static MenuActivity profile(String user) {
        MenuActivity act = open(user, "profile_fragment");
        Host.waitUntil(() -> !text(act, R.id.given_credit_text).isEmpty());
        return act;
    }

    @Test
    public void profileShowsTheAccountAndOpensThePasswordScreen() {
        MenuActivity act = profile("player1");
        assertEquals("", text(act, R.id.nickname));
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
        type(act, R.id.nickname_edit, "Champ01");
        click(act, R.id.update_btn);
        dialogSays(R.string.change_nickname_success);
        assertTrue(act.isFinishing());

        MenuActivity again = profile("player1");
        assertEquals("champ01", text(again, R.id.nickname));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.change_nickname_btn).getVisibility());
    }

    @Test
    public void invalidOrSecondNicknameGivesTheErrorDialog() {
        MenuActivity act = profile("player1");
        click(act, R.id.change_nickname_btn);
        type(act, R.id.nickname_edit, "ab");
        click(act, R.id.update_btn);
        dialogSays(R.string.invalid_username);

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
        assertEquals("1003", Host.login("player1", "Abcd1234"));
        assertEquals("", Host.login("player1", "Wxyz5678"));
    }

    @Test
    public void passwordRulesGiveTheirDialogs() {
        MenuActivity act = open("player1", "change_password_fragment");
        String[][] cases = {
                {"Abcd1234", "Abcd1234", "Abcd1234"}, {"Abcd1234", "Wxyz5678", "Wxyz5679"},
                {"Abcd1234", "wxyz5678", "wxyz5678"}, {"Wrong123", "Wxyz5678", "Wxyz5678"}};
        int[] messages = {R.string.password_the_same, R.string.password_different,
                R.string.condition_error, R.string.invalid_password_landscape};
        for (int i = 0; i < cases.length; i++) {
            type(act, R.id.current_pwd, cases[i][0]);
            type(act, R.id.new_pwd, cases[i][1]);
            type(act, R.id.confirm_pwd, cases[i][2]);
            click(act, R.id.update_btn);
            dialogSays(messages[i]);
        }
    }
}
