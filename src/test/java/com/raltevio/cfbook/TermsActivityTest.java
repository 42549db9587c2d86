/*
 * Tests TermsActivity after a real login against a fresh server in every test. Agree goes to
 * MainActivity and keeps the token even after a later pause. Cancel, Back and pausing the terms
 * screen each clear the stored token and session. assertLoggedOut also sends a member call with
 * the old credentials and expects 1001, so a logout must end the session on the server and not
 * just in local storage. It is package-visible so that other tests can reuse it.
 */
package com.raltevio.cfbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.Intent;

import com.raltevio.cfbook.util.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Terms: Agree opens the betting screen; Cancel, Back and leaving log out. */
@RunWith(RobolectricTestRunner.class)
public class TermsActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.resetAppState();
        Host.startServer(null);
    }

    @After
    public void tearDown() throws Exception {
        Host.stopServer();
    }

    /** Token and session are cleared, and the server refuses a member call made with the old ones. */
    static void assertLoggedOut(String token, String sessionId) {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("", Utility.getAuthToken(app));
        assertEquals("", Utility.getSessionId(app));
        assertEquals("1001", Host.serverAnswer(token, sessionId));
    }

    private static ActivityController<TermsActivity> signInToTerms() {
        // The login must succeed before the screen is built, since the terms screen acts on the
        // stored session.
        assertEquals("", Host.login("player1", "Abcd1234"));
        return Robolectric.buildActivity(TermsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TermsActivity.class)).setup();
    }

    @Test
    public void agreeOpensMainAndKeepsTheSession() {
        ActivityController<TermsActivity> terms = signInToTerms();
        terms.get().findViewById(R.id.agree_btn).performClick();
        assertEquals(".MainActivity", Host.nextScreen(terms.get()));
        // Pausing after Agree must leave the token in place, unlike pausing on the terms screen
        // itself.
        terms.pause();
        assertNotEquals("", Utility.getAuthToken(terms.get()));
    }

    @Test
    public void cancelBackAndLeavingLogOut() {
        Context app = RuntimeEnvironment.getApplication();
        // Way 0 presses Cancel, way 1 presses Back and way 2 only pauses; each round logs in again
        // because the round before logged out.
        for (int way = 0; way < 3; way++) {
            ActivityController<TermsActivity> terms = signInToTerms();
            // Saved before leaving, because the logout clears them and the server check needs the
            // old values.
            String token = Utility.getAuthToken(app);
            String sessionId = Utility.getSessionId(app);
            if (way == 0) {
                terms.get().findViewById(R.id.cancel_btn).performClick();
            } else if (way == 1) {
                terms.get().onBackPressed();
            } else {
                terms.pause();
            }
            // Pausing alone starts no screen, so only Cancel and Back are checked for the login
            // screen.
            if (way < 2) {
                assertEquals(".LoginActivity", Host.nextScreen(terms.get()));
            }
            assertLoggedOut(token, sessionId);
        }
    }
}
