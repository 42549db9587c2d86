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

import java.util.Arrays;

/** J21 Server failover: a request that cannot connect is retried on the next server of the host list. */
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
        Utility.setServerInfo(new ServerInfo(0, Arrays.asList("http://nowhere.example:80", "http://www.site-one.example:80"), true));
        Utility.setApiServer("http://nowhere.example:80");
        String[] result = new String[1];
        CustomCallBack callBack = new CustomCallBack();
        callBack.setApiCallback((isSucceed, apiName, errorCode) -> result[0] = isSucceed + " " + apiName + errorCode);
        new ApiManager(RuntimeEnvironment.getApplication(), callBack).getVersion();
        Host.waitUntil(() -> result[0] != null);
        assertEquals("true get_version", result[0]);
        assertEquals("http://www.site-one.example:80", Utility.mApiServer);
    }
}
