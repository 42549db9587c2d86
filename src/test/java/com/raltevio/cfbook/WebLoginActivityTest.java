package com.raltevio.cfbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.raltevio.cfbook.util.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Link login: a cockfighting:// link opens WebLoginActivity, which signs in with the web session. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class WebLoginActivityTest {
    /**
     * Application context used to read the values Utility stores and to load string resources for
     * comparison.
     */
    private final Context mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The last test expects no stored token at its start, so this reset must run before the
        // server starts in every test.
        Host.resetAppState();
        Host.startServer(null);
    }

    @After
    public void tearDown() throws Exception {
        Host.stopServer();
    }

    private static Intent link(String path) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("cockfighting://app/" + path)).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    /**
     * Reads the hint TextView. The tests compare it with R.string.web_login_hint or
     * R.string.web_login_wait.
     */
    private static String hint(Activity activity) {
        return ((TextView) activity.findViewById(R.id.hint)).getText().toString();
    }


    @Test
    public void linkSignsInWithTheWebSession() {
        // An empty string from Host.login counts as success. This sign-in gives a token and
        // session that the link sign-in must later replace.
        assertEquals("", Host.login("player2", "Abcd1234"));
        String oldToken = Utility.getAuthToken(mApp), oldSession = Utility.getSessionId(mApp);

        Intent link = link("sv388/web1/key1/3/sess1");
        // Checks that the manifest routes such a link to WebLoginActivity rather than to any other
        // activity.
        assertEquals(WebLoginActivity.class.getName(), mApp.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(WebLoginActivity.class, link).setup().get();
        Intent main = Host.nextStarted(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("is_from_web", false));
        assertEquals(2, Utility.getLanguage(mApp));
        assertEquals("sv388", Utility.getWebSite(mApp));
        assertEquals("10001", Utility.getUserId(mApp));
        assertEquals("https://www.site-one.example", Utility.mApiServer);

        String newToken = Utility.getAuthToken(mApp), newSession = Utility.getSessionId(mApp);
        // The new token and session pair must be accepted, while the pair from the earlier login
        // must be refused with 1001. So the link sign-in must not leave the earlier session
        // usable.
        assertEquals("", Host.serverAnswer(newToken, newSession));
        assertEquals("1001", Host.serverAnswer(oldToken, oldSession));
    }

    @Test
    public void siteDtSignsInOnItsOwnServer() {
        Activity activity = Robolectric.buildActivity(WebLoginActivity.class, link("dt/web1/key1/1/sess1")).setup().get();
        assertEquals(MainActivity.class.getName(), Host.nextStarted(activity).getComponent().getClassName());
        // Site dt must switch to a different API server than sv388 does.
        assertEquals("https://cf.site-two.example", Utility.mApiServer);
    }

    @Test
    public void cancelOnAnOptionalUpdateGoesOnSigningIn() throws Exception {
        // Restarts the server from seed data whose version text is changed, so that the activity
        // shows a dialog before signing in.
        Host.startServer(Host.seedWith("\"version\": \"1.09\"", "\"version\": \"1.10\""));
        Activity activity = Robolectric.buildActivity(WebLoginActivity.class, link("sv388/web1/key1/3/sess1")).setup().get();
        // The dialog shows only after the server answers, so the test polls for it before clicking
        // the positive button.
        Host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), Host.nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void linksWithoutTheSessionShowTheHint() {
        // The paths cover an empty path, a site alone, and four segments with the session segment
        // missing.
        for (String path : new String[] {"", "sv388", "sv388/web1/key1/3"}) {
            Activity activity = Robolectric.buildActivity(WebLoginActivity.class, link(path)).setup().get();
            // The hint may be set only after background work finishes, so the test waits for it
            // rather than reading it at once.
            Host.waitUntil(() -> mApp.getString(R.string.web_login_hint).equals(hint(activity)));
            assertNull(shadowOf(activity).peekNextStartedActivity());
        }
    }

    @Test
    public void refusedWebSessionsShowTheHintAndTheirMessage() {
        // Each case pairs a web session that the server refuses with the message text expected in
        // the dialog.
        String[][] cases = {
                {"web9/key9/1/sess9", mApp.getString(R.string.invalid_username_password)},
                {"web4/key4/1/sess4", mApp.getString(R.string.account_locked)},
                {"web5/key5/1/sess5", mApp.getString(R.string.account_closed)},
                {"web6/key6/1/sess6", mApp.getString(R.string.contact_upline)}};
        for (String[] c : cases) {
            // Each case starts with no message dialog marked as shown.
            Utility.setIsMessageDialogShown(false);
            Activity activity = Robolectric.buildActivity(WebLoginActivity.class, link("sv388/" + c[0])).setup().get();
            Host.waitUntil(() -> c[1].equals(Host.messageDialogText()));
            assertEquals(mApp.getString(R.string.web_login_hint), hint(activity));
            assertNull(shadowOf(activity).peekNextStartedActivity());
        }
    }

    @Test
    public void withoutLinkAStoredTokenGoesToMainElseTheHint() {
        // A launcher intent carries no link data, so only a stored token can lead on to
        // MainActivity.
        Intent shortcut = new Intent(mApp, WebLoginActivity.class).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity signedOut = Robolectric.buildActivity(WebLoginActivity.class, shortcut).setup().get();
        Host.waitUntil(() -> true);
        assertEquals(mApp.getString(R.string.web_login_hint), hint(signedOut));
        assertNull(shadowOf(signedOut).peekNextStartedActivity());

        assertEquals("", Host.login("player1", "Abcd1234"));
        Activity signedIn = Robolectric.buildActivity(WebLoginActivity.class, shortcut).setup().get();
        // With a stored token, the wait text shows immediately after setup, and only then is
        // MainActivity started.
        assertEquals(mApp.getString(R.string.web_login_wait), hint(signedIn));
        assertEquals(MainActivity.class.getName(), Host.nextStarted(signedIn).getComponent().getClassName());
    }
}
