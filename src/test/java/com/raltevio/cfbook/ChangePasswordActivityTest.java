/*
 * Signs newbie1 in against the seed server and drives ChangePasswordActivity through its fields
 * and buttons. One test walks each rejection rule, checking each dialog's text and dismissing it.
 * It then makes a valid change, which must lead to the terms screen, after which only the new
 * password signs in. The other test checks that both Cancel and Back lead to the login screen with
 * the session logged out. Server and app state are reset for each test.
 */
package com.raltevio.cfbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;

/** First sign-in password: newbie1 (reset "1") must change the password before the terms. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.resetAppState();
        Host.startServer(null);
    }

    @After
    public void tearDown() throws Exception {
        Host.stopServer();
    }

    private static ActivityController<ChangePasswordActivity> signInToChange() {
        assertEquals("", Host.login("newbie1", "Abcd1234"));
        // Signs in first so the screen opens with a stored token and session, as after a real
        // login.
        return Robolectric.buildActivity(ChangePasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class)).setup();
    }

    /** Fills the three fields, taps Confirm and returns the message shown. */
    private static String change(Activity activity, String current, String next, String confirm) {
        ((EditText) activity.findViewById(R.id.current_pwd)).setText(current);
        ((EditText) activity.findViewById(R.id.new_pwd)).setText(next);
        ((EditText) activity.findViewById(R.id.confirm_pwd)).setText(confirm);
        activity.findViewById(R.id.confirm_btn).performClick();
        // Idles the main looper until a message dialog is showing; messageDialogText is null until
        // then.
        Host.waitUntil(() -> Host.messageDialogText() != null);
        return Host.messageDialogText();
    }

    private static String failedChange(Activity activity, String current, String next, String confirm) {
        String text = change(activity, current, next, confirm);
        // Dismissing matters: a dialog still showing would satisfy the next change's wait at once
        // and return the old message.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn).performClick();
        return text;
    }

    @Test
    public void eachRuleHasItsDialogAndAGoodChangeIsStoredAndLeadsToTerms() {
        ActivityController<ChangePasswordActivity> controller = signInToChange();
        Activity activity = controller.get();
        // The four rejections are, in order: the same password, a confirmation differing by one
        // digit, a new password lacking the capital letter of the accepted Efgh5678, and a wrong
        // current password.
        assertEquals(activity.getString(R.string.password_the_same), failedChange(activity, "Abcd1234", "Abcd1234", "Abcd1234"));
        assertEquals(activity.getString(R.string.password_different), failedChange(activity, "Abcd1234", "Efgh5678", "Efgh5679"));
        assertEquals(activity.getString(R.string.condition_error), failedChange(activity, "Abcd1234", "efgh5678", "efgh5678"));
        assertEquals(activity.getString(R.string.invalid_password), failedChange(activity, "Wrong1234", "Efgh5678", "Efgh5678"));

        assertEquals(activity.getString(R.string.change_password_success), change(activity, "Abcd1234", "Efgh5678", "Efgh5678"));
        // The success dialog is closed by a tap on dialog_layout, and the next screen the activity
        // starts must then be TermsActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_layout).performClick();
        assertEquals(".TermsActivity", Host.nextScreen(activity));
        controller.pause();
        // The token is still stored after the activity pauses, so a successful change leaves the
        // member signed in.
        assertNotEquals("", Utility.getAuthToken(activity));

        // Afterwards the old password is refused with code 1003 and the new one is accepted.
        assertEquals("1003", Host.login("newbie1", "Abcd1234"));
        assertEquals("", Host.login("newbie1", "Efgh5678"));
    }

    @Test
    public void cancelAndBackLogOutToLogin() {
        Context app = RuntimeEnvironment.getApplication();
        // Round 0 taps Cancel and round 1 presses Back; each round signs in again so it checks a
        // session of its own.
        for (int way = 0; way < 2; way++) {
            ActivityController<ChangePasswordActivity> controller = signInToChange();
            // Captured before leaving the screen, so assertLoggedOut checks the pair this round's
            // sign-in produced.
            String token = Utility.getAuthToken(app);
            String sessionId = Utility.getSessionId(app);
            if (way == 0) {
                controller.get().findViewById(R.id.cancel_btn).performClick();
            } else {
                controller.get().onBackPressed();
            }
            assertEquals(".LoginActivity", Host.nextScreen(controller.get()));
            TermsActivityTest.assertLoggedOut(token, sessionId);
        }
    }
}
