/*
 * Starts the stub server with sessions cut to a tenth of a minute and signs in two players. Seven
 * seconds later it checks that only the player whose session a keep_session broadcast refreshed is
 * still accepted. Each test gets fresh app state and its own server, stopped afterwards.
 */
package com.raltevio.cfbook;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.raltevio.cfbook.util.AlarmReceiver;
import com.raltevio.cfbook.util.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Keep session: a keep_session broadcast reaches the manifest's AlarmReceiver, which keeps the session alive. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private final Context mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.resetAppState();
        // sessions end after 6 s without a member call
        Host.startServer(Host.seedWith("\"sessionMinutes\": 30", "\"sessionMinutes\": 0.1"));
    }

    @After
    public void tearDown() throws Exception {
        Host.stopServer();
    }


    @Test
    public void broadcastKeepsTheStoredSessionAlive() {
        Intent keep = new Intent("keep_session");
        // The action must resolve through the manifest to AlarmReceiver, or the broadcast below
        // would reach nothing; the first matching receiver is checked.
        assertEquals(AlarmReceiver.class.getName(),
                mApp.getPackageManager().queryBroadcastReceivers(keep, 0).get(0).activityInfo.name);

        assertEquals("", Host.login("player2", "Abcd1234"));
        String idleToken = Utility.getAuthToken(mApp), idleSession = Utility.getSessionId(mApp);
        // player1 signs in last, so its token and session are the ones left stored for the
        // receiver.
        assertEquals("", Host.login("player1", "Abcd1234"));
        String token = Utility.getAuthToken(mApp), session = Utility.getSessionId(mApp);
        long signedIn = System.currentTimeMillis();

        // Sessions last 6 s. player1 is refreshed at about 3 s and stays live until about 9 s,
        // while player2 has been idle since before signedIn and expires by about 6 s; the check at
        // 7 s falls between the two.
        Host.waitUntil(() -> System.currentTimeMillis() > signedIn + 3000);
        mApp.sendBroadcast(keep);
        Host.waitUntil(() -> System.currentTimeMillis() > signedIn + 7000);

        // 7 s after sign-in only the session the broadcast refreshed is still live
        assertEquals("", Host.serverAnswer(token, session));
        assertEquals("1001", Host.serverAnswer(idleToken, idleSession));
    }
}
