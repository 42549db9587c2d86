package com.raltevio.cfbook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1 Launch: the manifest's launcher intent opens ModeActivity, which checks the version and routes. */
@RunWith(RobolectricTestRunner.class)
public class ModeActivityTest {

    @Before
    public void setUp() {
        Host.resetAppState();
    }

    @After
    public void tearDown() throws Exception {
        Host.stopServer();
    }

    private static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(ModeActivity.class, intent).setup().get();
    }

    private static String nextScreen(Activity activity) {
        Host.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void seededServerLeadsToLogin() throws Exception {
        Host.startServer(null);
        assertEquals(".LoginActivity", nextScreen(launch()));
    }

    @Test
    public void serverDownShowsTheNetworkError() {
        launch();
        Host.waitUntil(() -> Host.messageDialogText() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_error), Host.messageDialogText());
    }
}
