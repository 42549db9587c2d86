package com.raltevio.cfbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.raltevio.cfbook.util.ApiManager;
import com.raltevio.cfbook.util.CustomCallBack;
import com.raltevio.cfbook.util.Utility;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Test helper: runs the API server stand-in of stubs/server for a test class, and waits for the
 * app's network replies, which reach it on the main looper.
 */
public final class Host {
    public static final File BASE = new File(System.getProperty("cfbook.basedir", "."));
    private static Process sServer;

    /** Starts stubs/server/run.sh on the seed, or on a data file made by {@link #seedWith}. */
    public static void startServer(String dataFile) throws Exception {
        stopServer();
        sServer = new ProcessBuilder("bash", "stubs/server/run.sh",
                dataFile == null ? "stubs/server/data.json" : dataFile)
                .directory(BASE).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(sServer.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.contains("stub server ready")) {
            System.out.println(line);
        }
        if (line == null) {
            throw new IllegalStateException("the stub server did not start");
        }
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) { }
            } catch (Exception ignored) { }
        });
        drain.setDaemon(true);
        drain.start();
    }

    public static void stopServer() throws InterruptedException {
        if (sServer != null) {
            sServer.destroy();
            sServer.waitFor();
            sServer = null;
        }
    }

    /** A copy of the seed with each {from, to} text pair replaced, under target/. */
    public static String seedWith(String... pairs) throws Exception {
        String seed = new String(Files.readAllBytes(new File(BASE, "stubs/server/data.json").toPath()), StandardCharsets.UTF_8);
        for (int i = 0; i < pairs.length; i += 2) {
            if (!seed.contains(pairs[i])) {
                throw new IllegalArgumentException("not in the seed: " + pairs[i]);
            }
            seed = seed.replace(pairs[i], pairs[i + 1]);
        }
        File file = File.createTempFile("seed", ".json", new File(BASE, "target"));
        Files.write(file.toPath(), seed.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /** Idles the main looper until the condition holds; 30 s at most. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the given one starts, once it has started one. */
    public static Intent nextStarted(Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The short class name of the next screen the given activity opens, e.g. ".LoginActivity". */
    public static String nextScreen(Activity activity) {
        return nextStarted(activity).getComponent().getShortClassName();
    }

    /**
     * Signs in through the app's ApiManager as LoginActivity does (get_token, then login): the token
     * and session land in the preferences. Returns "" on success, else the error code.
     */
    public static String login(String user, String password) {
        String[] result = new String[1];
        CustomCallBack callBack = new CustomCallBack();
        callBack.setApiCallback((isSucceed, apiName, errorCode) -> {
            if (!isSucceed || apiName.equals("login")) {
                result[0] = errorCode;
            }
        });
        new ApiManager(RuntimeEnvironment.getApplication(), callBack).login(user, password);
        waitUntil(() -> result[0] != null);
        return result[0];
    }

    /** What the server answers a member call (keep_session) on this token and session: "" when live. */
    public static String serverAnswer(String token, String sessionId) {
        Utility.setAuthToken(RuntimeEnvironment.getApplication(), token);
        Utility.setSessionId(RuntimeEnvironment.getApplication(), sessionId);
        String[] answer = new String[1];
        CustomCallBack callBack = new CustomCallBack();
        callBack.setApiCallback((isSucceed, apiName, errorCode) -> answer[0] = errorCode);
        new ApiManager(RuntimeEnvironment.getApplication(), callBack).keepSession();
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    /** The message of the app's message dialog when it is showing, else null. */
    public static String messageDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.dialog_message) == null) {
            return null;
        }
        return ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }

    /** Clears the process-wide state the app keeps in Utility between screens. */
    public static void resetAppState() {
        Utility.setIsMessageDialogShown(false);
        Utility.setServerInfo(null);
        Utility.setApiServer("https://www.api-server.example");
    }
}
