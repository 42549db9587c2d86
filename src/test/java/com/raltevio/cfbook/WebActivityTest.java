/*
 * One long scenario for WebActivity. The launcher routes to it when the version data carries a
 * url. Console messages from the page then play sounds through a SoundPool, and connectivity
 * broadcasts show toasts and reload the site. A resume checks the version again and shows the
 * update dialog, and Back walks the WebView history before finishing. setUp registers the two WAV
 * resources with ShadowMediaPlayer so that the media framework reports their lengths. The private
 * fields mSoundMap and mSoundPool are read by reflection, so renaming either one breaks this test.
 */
package com.raltevio.cfbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/** Web mode: a web URL in the version data makes the launcher open WebActivity. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * The seeded url, and also the first URL the WebView is expected to load.
     */
    private static final String WEB_URL = "https://www.site-one.example/index.jsp";
    private final Context mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.resetAppState();
        // The phone's media framework knows the two sounds (their length read from the files); it
        // cannot play the HTML pages that share res/raw.
        for (String name : new String[] {"sound_bet_start", "sound_bet_stop"}) {
            // The resource id is looked up by name, because the android.resource URI below is
            // built from the numeric id.
            int id = mApp.getResources().getIdentifier(name, "raw", mApp.getPackageName());
            try (AudioInputStream in = AudioSystem.getAudioInputStream(new File(Host.BASE, "src/main/res/raw/" + name + ".wav"))) {
                // The length in milliseconds is the frame count divided by the frame rate, times
                // 1000; for example 22050 frames at 22050 Hz gives 1000 ms.
                int millis = (int) (1000 * in.getFrameLength() / in.getFormat().getFrameRate());
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + mApp.getPackageName() + "/" + id),
                        new ShadowMediaPlayer.MediaInfo(millis, 0));
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        // Stops the server that the test starts, including the restarted one with the newer
        // version.
        Host.stopServer();
    }

    @Test
    public void launcherOpensTheWebSiteOfTheVersionData() throws Exception {
        Host.startServer(Host.seedWith("\"url\": \"\"", "\"url\": \"" + WEB_URL + "\""));
        Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
        Activity mode = Robolectric.buildActivity(ModeActivity.class, launch).setup().get();
        // ModeActivity starts the next screen only after its version request returns, so the test
        // polls for it.
        Host.waitUntil(() -> shadowOf(mode).peekNextStartedActivity() != null);
        Intent next = shadowOf(mode).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, next).setup();
        WebActivity web = controller.get();
        WebView webView = web.findViewById(R.id.web_view);
        assertEquals(WEB_URL, shadowOf(webView).getLastLoadedUrl());

        // the page asks for sounds on its console: one by name, or a list played one after another
        Host.waitUntil(() -> ReflectionHelpers.getField(web, "mSoundMap") != null);
        Map<?, ?> sounds = ReflectionHelpers.getField(web, "mSoundMap");
        Host.waitUntil(() -> sounds.size() == R.raw.class.getFields().length);
        ShadowSoundPool soundPool = shadowOf((SoundPool) ReflectionHelpers.getField(web, "mSoundPool"));
        WebChromeClient page = shadowOf(webView).getWebChromeClient();
        // A single name plays at once.
        page.onConsoleMessage(new ConsoleMessage("{\"bacSoundType\":\"sound_bet_start\"}", "", 1, ConsoleMessage.MessageLevel.LOG));
        assertTrue(soundPool.wasResourcePlayed(R.raw.sound_bet_start));
        soundPool.clearPlayed();
        // In a comma list only the first sound plays at once; the next one waits on the main
        // looper.
        page.onConsoleMessage(new ConsoleMessage("{\"bacSoundType\":\"sound_bet_stop,sound_bet_start\"}", "", 1, ConsoleMessage.MessageLevel.LOG));
        assertTrue(soundPool.wasResourcePlayed(R.raw.sound_bet_stop));
        assertFalse(soundPool.wasResourcePlayed(R.raw.sound_bet_start));
        // Moving the looper's clock on by a second lets the deferred second sound play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(soundPool.wasResourcePlayed(R.raw.sound_bet_start));

        // a network change: up toasts and reloads the site, none up toasts the disconnect
        network(ConnectivityManager.TYPE_WIFI, true);
        network(ConnectivityManager.TYPE_MOBILE, false);
        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mApp.getString(R.string.wifi_connected), ShadowToast.getTextOfLatestToast());
        assertEquals("https://www.site-one.example", shadowOf(webView).getLastLoadedUrl());
        // With no network up the screen toasts network_disconnected.
        network(ConnectivityManager.TYPE_WIFI, false);
        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mApp.getString(R.string.network_disconnected), ShadowToast.getTextOfLatestToast());
        // a phone with no mobile data at all
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network(ConnectivityManager.TYPE_WIFI, true);
        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(mApp.getString(R.string.wifi_connected), ShadowToast.getTextOfLatestToast());

        // a newer version on the server shows the update dialog when the screen comes back
        Host.startServer(Host.seedWith("\"url\": \"\"", "\"url\": \"" + WEB_URL + "\"", "\"version\": \"1.09\"", "\"version\": \"1.10\""));
        // Pausing and then resuming makes the screen ask for the version again.
        controller.pause().resume();
        Host.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(mApp.getString(R.string.update_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Back walks the web history, then leaves
        shadowOf(webView).pushEntryToHistory(WEB_URL);
        shadowOf(webView).pushEntryToHistory(WEB_URL + "?page=2");
        web.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    /**
     * Replaces the shadow's NetworkInfo for one type, in either the connected or the disconnected
     * state, with subtype 0 and marked as available.
     */
    private void network(int type, boolean up) {
        ConnectivityManager manager = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }
}
