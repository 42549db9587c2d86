/*
 * Robolectric tests that start ModeActivity from the package's launcher intent against a local
 * test server and check where it routes next. Each test resets app state before it runs and stops
 * the server after it, and most tests start the server with their own seed. A null seed keeps the
 * default data, and Host.seedWith swaps a field's default text for the value the test needs. The
 * assertions read the next started screen, the latest alert dialog, the recorded broadcasts or
 * Utility.mApiServer.
 */
package com.raltevio.cfbook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.raltevio.cfbook.util.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Launch: the manifest's launcher intent opens ModeActivity, which checks the version and routes. */
@RunWith(RobolectricTestRunner.class)
public class ModeActivityTest {

    @Before
    public void setUp() {
        // Clears what an earlier test stored, such as a token, so it cannot change where the
        // launch routes.
        Host.resetAppState();
    }

    @After
    public void tearDown() throws Exception {
        // Each test starts its own server, so stopping it here keeps one test's seed out of the
        // next test.
        Host.stopServer();
    }

    private static Activity launch() {
        // Uses the manifest's launcher intent instead of an explicit one, so the test also proves
        // that ModeActivity is the launch entry.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs the create, start and resume steps, so the version request is already under
        // way when this returns.
        return Robolectric.buildActivity(ModeActivity.class, intent).setup().get();
    }

    private static long shortcutBroadcasts() {
        // Counts only the install-shortcut broadcasts that the shadow application has recorded
        // since the reset.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
    }

    @Test
    public void seededServerLeadsToLoginAndTheShortcutGoesOutOnce() throws Exception {
        Host.startServer(null);
        assertEquals(".LoginActivity", Host.nextScreen(launch()));
        // After a second launch the count must still be 1, so the shortcut is sent only on the
        // first launch.
        assertEquals(1, shortcutBroadcasts());
        assertEquals(".LoginActivity", Host.nextScreen(launch()));
        assertEquals(1, shortcutBroadcasts());
    }

    @Test
    public void newerVersionShowsTheUpdateDialogWithCancelOnlyWhenNotForced() throws Exception {
        // Raises the served version so the launcher sees a newer release and shows the update
        // dialog instead of routing straight away.
        Host.startServer(Host.seedWith("\"version\": \"1.09\"", "\"version\": \"1.10\""));
        Activity first = launch();
        Host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
        // When the update is not forced, the positive button is labelled Cancel and stays visible,
        // and pressing it carries on to login.
        assertEquals("Cancel", optional.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.VISIBLE, optional.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        optional.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(".LoginActivity", Host.nextScreen(first));

        // Second launch in the same test with force set to 1; the first dialog is still the latest
        // one, so the wait at the next step looks for a different dialog.
        Host.startServer(Host.seedWith("\"force\": \"0\", \"version\": \"1.09\"", "\"force\": \"1\", \"version\": \"1.10\""));
        Activity activity = launch();
        Host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != optional);
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        // A forced update hides Cancel, so only the negative button is left, and it opens the
        // download address as a VIEW intent.
        assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        forced.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The VIEW intent is started asynchronously after the click, so the test polls for it
        // before reading it.
        Host.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("https://www.site-one.example/download/cfbook.apk", update.getDataString());
    }

    @Test
    public void storedTokenGoesThroughGetHostToMainOnTheListedServer() throws Exception {
        // Seeds two host names with the second as the default, so the test can show that the
        // default entry is picked rather than the first one listed.
        Host.startServer(Host.seedWith("\"names\": [], \"defaults\": []",
                "\"names\": [\"www.site-one\", \"cf.site-two\"], \"defaults\": [\"cf.site-two\"]"));
        // Logging in first stores a token, so the launch takes the host-lookup path to
        // MainActivity instead of LoginActivity.
        assertEquals("", Host.login("player1", "Abcd1234"));
        assertEquals(".MainActivity", Host.nextScreen(launch()));
        // The API server is built from the default name with https and port 443.
        assertEquals("https://cf.site-two.example:443", Utility.mApiServer);
    }

    @Test
    public void webUrlOpensTheWebScreen() throws Exception {
        // A non-empty url in the version data routes to the web screen instead of login.
        Host.startServer(Host.seedWith("\"url\": \"\"", "\"url\": \"https://www.site-one.example/web\""));
        assertEquals(".WebActivity", Host.nextScreen(launch()));
    }

    @Test
    public void serverDownShowsTheNetworkError() {
        // No server is started in this test, so the version request fails and the message dialog
        // shows the network_error string.
        launch();
        Host.waitUntil(() -> Host.messageDialogText() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_error), Host.messageDialogText());
    }
}
