package com.raltevio.cfbook;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.raltevio.cfbook.util.AlarmReceiver;
import com.raltevio.cfbook.util.ApiManager;
import com.raltevio.cfbook.util.CustomCallBack;
import com.raltevio.cfbook.util.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J20 Keep session: a keep_session broadcast reaches the manifest's AlarmReceiver, which keeps the session alive. */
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

    /** What the server answers a member call (keep_session) on this token and session: "" when live. */
    private String serverAnswer(String token, String sessionId) {
        Utility.setAuthToken(mApp, token);
        Utility.setSessionId(mApp, sessionId);
        String[] answer = new String[1];
        CustomCallBack callBack = new CustomCallBack();
        callBack.setApiCallback((isSucceed, apiName, errorCode) -> answer[0] = errorCode);
        new ApiManager(mApp, callBack).keepSession();
        Host.waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void broadcastKeepsTheStoredSessionAlive() {
        Intent keep = new Intent("keep_session");
        assertEquals(AlarmReceiver.class.getName(),
                mApp.getPackageManager().queryBroadcastReceivers(keep, 0).get(0).activityInfo.name);

        assertEquals("", Host.login("player2", "Abcd1234"));
        String idleToken = Utility.getAuthToken(mApp), idleSession = Utility.getSessionId(mApp);
        assertEquals("", Host.login("player1", "Abcd1234"));
        String token = Utility.getAuthToken(mApp), session = Utility.getSessionId(mApp);
        long signedIn = System.currentTimeMillis();

        Host.waitUntil(() -> System.currentTimeMillis() > signedIn + 3000);
        mApp.sendBroadcast(keep);
        Host.waitUntil(() -> System.currentTimeMillis() > signedIn + 7000);

        // 7 s after sign-in only the session the broadcast refreshed is still live
        assertEquals("", serverAnswer(token, session));
        assertEquals("1001", serverAnswer(idleToken, idleSession));
    }
}
