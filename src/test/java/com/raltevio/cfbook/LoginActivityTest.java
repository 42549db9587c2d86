/*
 * Drives LoginActivity through Robolectric against a server that Host starts before each test and
 * stops after it. Each test builds the activity with open() and then types into the name and
 * password fields, taps Login, or picks a language. It then reads back the dialog text, the next
 * started screen, or values stored through Utility. tryLogin closes every message dialog it reads,
 * so one activity can take several failed attempts in a row.
 */
package com.raltevio.cfbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.raltevio.cfbook.util.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/** Login and Language, on the login screen as ModeActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Shared app state is reset before a server with no seed starts, so every test begins from the
     * same point.
     */
    @Before
    public void setUp() throws Exception {
        Host.resetAppState();
        Host.startServer(null);
    }

    @After
    public void tearDown() throws Exception {
        Host.stopServer();
    }

    /**
     * setup() runs the activity through create, start and resume, so its views exist and its
     * listeners are bound before a test touches them; each call builds a new activity instance.
     */
    private static ActivityController<LoginActivity> open() {
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup();
    }

    /** Types the name and password, taps Login, and returns the message shown (the dialog is closed). */
    private static String tryLogin(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.id)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        // The message appears only after the server answers, so the test polls for dialog text
        // instead of reading it straight after the click.
        Host.waitUntil(() -> Host.messageDialogText() != null);
        String text = Host.messageDialogText();
        // Closing the dialog with its own button means the next tryLogin call does not find this
        // dialog still open.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn).performClick();
        return text;
    }

    @Test
    public void eachFailureShowsItsMessageAndAGoodLoginReachesTermsWithTheNameKept() {
        Activity login = open().get();
        // The API server address is already set before any login is attempted.
        assertEquals("https://www.api-server.example", Utility.mApiServer);
        // The checks run in order: empty name, empty password, then a wrong password and a locked
        // and a closed account; they share one activity because tryLogin closes each dialog.
        assertEquals(login.getString(R.string.username_empty), tryLogin(login, "", "Abcd1234"));
        assertEquals(login.getString(R.string.password_empty), tryLogin(login, "player1", ""));
        assertEquals(login.getString(R.string.invalid_username_password), tryLogin(login, "player1", "Wrong1234"));
        assertEquals(login.getString(R.string.account_locked), tryLogin(login, "locked1", "Abcd1234"));
        assertEquals(login.getString(R.string.account_closed), tryLogin(login, "closed1", "Abcd1234"));

        ((EditText) login.findViewById(R.id.id)).setText("player1");
        ((EditText) login.findViewById(R.id.password)).setText("Abcd1234");
        // A good login shows no dialog, so the click is made here rather than through tryLogin,
        // which would wait for one.
        login.findViewById(R.id.login).performClick();
        assertEquals(".TermsActivity", Host.nextScreen(login));

        // A second, newly built activity shows player1 in the name field, so the successful name
        // outlives the first activity.
        assertEquals("player1", ((EditText) open().get().findViewById(R.id.id)).getText().toString());
    }

    @Test
    public void anAccountThatMustResetGoesToChangePassword() {
        Activity login = open().get();
        ((EditText) login.findViewById(R.id.id)).setText("newbie1");
        ((EditText) login.findViewById(R.id.password)).setText("Abcd1234");
        // The same password that leads player1 to TermsActivity leads newbie1 to
        // ChangePasswordActivity.
        login.findViewById(R.id.login).performClick();
        assertEquals(".ChangePasswordActivity", Host.nextScreen(login));
    }

    @Test
    public void aStoredTokenOpensTheBetScreenOnceAndRefreshesTheHosts() {
        // An empty result counts as a successful sign-in; a failure gives a code instead, as in
        // the password-change test.
        assertEquals("", Host.login("player1", "Abcd1234"));
        // Clearing the server info first lets the wait below show that opening the screen fetches
        // it again.
        Utility.setServerInfo(null);
        Activity login = open().get();
        // With a stored sign-in, the login screen goes on to MainActivity without any typing.
        assertEquals(".MainActivity", Host.nextScreen(login));
        Host.waitUntil(() -> Utility.getServerInfo() != null);
        // After the hosts arrive, no further screen has been started, so the refresh does not open
        // MainActivity a second time.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void hintsShowWhileTyping() {
        Activity login = open().get();
        EditText name = login.findViewById(R.id.id);
        // This is the live layout info of the name field, so its heightPercent reflects each
        // change the activity makes while text is typed.
        PercentLayoutHelper.PercentLayoutInfo box = ((PercentRelativeLayout.LayoutParams) name.getLayoutParams()).getPercentLayoutInfo();
        // With text the hint shows and the field shrinks to 70% of its box height; emptied, the
        // hint goes INVISIBLE and the field returns to 100%.
        name.setText("p");
        assertEquals(View.VISIBLE, login.findViewById(R.id.id_hint).getVisibility());
        assertEquals(0.7f, box.heightPercent, 0f);
        name.setText("");
        assertEquals(View.INVISIBLE, login.findViewById(R.id.id_hint).getVisibility());
        assertEquals(1.0f, box.heightPercent, 0f);
        ((EditText) login.findViewById(R.id.password)).setText("A");
        // Only the visibility of the password hint is checked; its height is left alone.
        assertEquals(View.VISIBLE, login.findViewById(R.id.password_hint).getVisibility());
    }

    @Test
    public void chosenLanguageIsStoredAndUsedByTheScreenAndThePasswordRule() {
        ActivityController<LoginActivity> controller = open();
        Activity before = controller.get();
        before.findViewById(R.id.language).performClick();
        // Item 1 of the language list is picked, and the activity is recreated, so the wait is for
        // the controller to hold a new instance.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Host.waitUntil(() -> controller.get() != before);
        // The old activity still serves as a context for reading the stored language index.
        assertEquals(1, Utility.getLanguage(before));
        // Index 1 gives Locale.CHINA in the recreated activity's configuration.
        assertEquals(Locale.CHINA, controller.get().getResources().getConfiguration().locale);

        Activity change = Robolectric.buildActivity(ChangePasswordActivity.class,
                new Intent(before, ChangePasswordActivity.class)).setup().get();
        // A ChangePasswordActivity opened afterwards loads its password rule as HTML tagged zh-CN,
        // so screens built later use the stored language too.
        String rule = shadowOf((WebView) change.findViewById(R.id.password_rule)).getLastLoadDataWithBaseURL().data;
        assertTrue(rule.startsWith("<html lang=\"zh-CN\">"));
    }
}
