/*
 * Checks how ApiManager treats an unreachable server from the ServerInfo host list. A call that
 * cannot connect at all moves on to the next server and succeeds there, and that server becomes
 * the stored API server. A POST whose connection opens but whose answer never comes is not resent
 * and fails with an error code. The stub server and app state are fresh for each test.
 */
package com.raltevio.cfbook;

import static org.junit.Assert.assertEquals;

import com.raltevio.cfbook.object.ServerInfo;
import com.raltevio.cfbook.util.ApiManager;
import com.raltevio.cfbook.util.CustomCallBack;
import com.raltevio.cfbook.util.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

/** Server failover: a request that cannot connect is retried on the next server of the host list. */
@RunWith(RobolectricTestRunner.class)
public class FailoverTest {

    @Before
    public void setUp() throws Exception {
        Host.resetAppState();
        Host.startServer(null);
    }

    @After
    public void tearDown() throws Exception {
        Host.stopServer();
    }

    @Test
    public void aCallToADeadServerIsRetriedOnTheNextOfTheList() {
        // As after a login with a host list: the first server is in use; it does not resolve.
        Utility.setServerInfo(new ServerInfo(0, Arrays.asList("https://nowhere.example:443", "https://www.site-one.example:443"), true));
        Utility.setApiServer("https://nowhere.example:443");
        String[] result = new String[1];
        CustomCallBack callBack = new CustomCallBack();
        // errorCode is appended with no space after apiName, so "true get_version" means success
        // with no code.
        callBack.setApiCallback((isSucceed, apiName, errorCode) -> result[0] = isSucceed + " " + apiName + errorCode);
        new ApiManager(RuntimeEnvironment.getApplication(), callBack).getVersion();
        Host.waitUntil(() -> result[0] != null);
        assertEquals("true get_version", result[0]);
        // The server that answered is kept as the API server for later calls.
        assertEquals("https://www.site-one.example:443", Utility.mApiServer);
    }

    @Test
    public void aPostWhoseReplyTimesOutIsNotSentAgainToTheNextServer() throws Exception {
        // Signs in first so the nickname update goes out with a stored token and session.
        assertEquals("", Host.login("player1", "Abcd1234"));
        // The first server takes the request and never answers.
        try (ServerSocket silent = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"))) {
            String first = "http://localhost:" + silent.getLocalPort();
            Utility.setServerInfo(new ServerInfo(0, Arrays.asList(first, "https://www.site-one.example:443"), true));
            Utility.setApiServer(first);
            String[] result = new String[1];
            CustomCallBack callBack = new CustomCallBack();
            callBack.setApiCallback((isSucceed, apiName, errorCode) -> result[0] = isSucceed + " " + apiName + errorCode);
            new ApiManager(RuntimeEnvironment.getApplication(), callBack).updateNickName("Champ01");
            Host.waitUntil(() -> result[0] != null);
            // The request may already have reached the first server, so it fails with code 995 and
            // is not sent to the second.
            assertEquals("false update_nick_name995", result[0]);
        }
    }
}
