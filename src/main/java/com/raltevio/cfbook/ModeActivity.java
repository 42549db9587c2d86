/*
 * Serves as the startup routing screen: it applies the saved language, loads the layout, sets the
 * API server, asks the launcher once for a home-screen shortcut, and requests version info each
 * time it resumes. ApiManager reports back through mCustomCallBack into onApiResult. That callback
 * either shows the update dialog or routes on the stored auth token. With a token it requests the
 * host, and a successful host reply may switch the API server before MainActivity opens. Without a
 * token it goes to LoginActivity or WebActivity, depending on whether the version data carries a
 * web URL.
 */
package com.raltevio.cfbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.raltevio.cfbook.object.VersionInfo;
import com.raltevio.cfbook.util.ApiManager;
import com.raltevio.cfbook.util.ConstantValue;
import com.raltevio.cfbook.util.CustomCallBack;
import com.raltevio.cfbook.util.Utility;

public class ModeActivity extends Activity implements CustomCallBack.ApiCallback{

    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    private ApiManager mApiManager;
    private CustomCallBack mCustomCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Language is applied here and again in onStart; attachBaseContext has already wrapped the
        // base context with the result of the same call before onCreate runs.
        Utility.checkLanguage(this);

        // "mps" is the build flavor of this app
        if ("mps".equals("gcbook")) {
            setContentView(R.layout.activity_mode_gcbook);
        } else {
            setContentView(R.layout.activity_mode);
        }

        // The server is set before ApiManager is built, so the first version request goes there; a
        // later get_host reply may replace it through changeApiServer.
        Utility.setApiServer("https://www.api-server.example");

        mContext = this;
        // The callback is pointed at this activity before the manager receives it, so every API
        // result lands in onApiResult.
        mCustomCallBack = new CustomCallBack();
        mCustomCallBack.setApiCallback(this);
        mApiManager = new ApiManager(this, mCustomCallBack);

        // The stored flag is set to true right after the broadcast, whether or not a launcher acts
        // on it, so the request is sent at most once while the flag stays true.
        if (!Utility.getIconCreateStatus(this)) {
            createShortcutIcon();
            Utility.setIconCreateStatus(this, true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        Utility.checkLanguage(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if ("mps".equals("gcbook")) {
            // The version check runs on every resume, so coming back from the update download or
            // from the background checks again; only the gcbook branch passes a flavor, the other
            // passes an empty string.
            mApiManager.getVersion(Utility.getSite(this), "mps");
        }else{
            mApiManager.getVersion(Utility.getSite(this), "");
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so resources resolve in the language chosen by checkLanguage from
        // the start.
        super.attachBaseContext(Utility.checkLanguage(newBase));
    }

    /**
     * Each goTo method finishes this activity after starting the target, so Back from the target
     * does not return to this routing screen.
     */
    private void goToMainScreen() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);

        finish();
    }

    private void goToLoginScreen() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);

        finish();
    }

    private void goToWebScreen() {
        Intent intent = new Intent();
        intent.setClass(this, WebActivity.class);
        startActivity(intent);

        finish();
    }

    private void showUpdateDialog(final VersionInfo versionInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable. When force is not "0" there is no cancel button, so the only way out is
        // Update, which opens the download URL and finishes this activity. Cancel goes on as when
        // there is no update.
        builder.setCancelable(false);
        builder.setMessage(R.string.update_message);

        if (versionInfo.getForce().equals("0")) {
            builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!Utility.getAuthToken(ModeActivity.this).equals("")) {
                        mApiManager.getHost();
                    } else if (Utility.getVersionData().getWebUrl().equals("")) {
                        goToLoginScreen();
                    } else {
                        goToWebScreen();
                    }
                }
            });
        }
        builder.setNegativeButton(R.string.update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The URL is read from the stored version data; the only caller passes that same
                // object as versionInfo.
                String url = Utility.getVersionData().getDownloadAppUrl();

                // The string is the standard ACTION_VIEW action, so the system chooses an app that
                // can open the download link.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                startActivity(intent);

                finish();
            }
        });
        builder.create().show();
    }

    private void createShortcutIcon() {
        // The shortcut relaunches this activity as a MAIN/LAUNCHER entry, so a tap goes through
        // the version check and routing again.
        Intent shortcutIntent = new Intent(getApplicationContext(), ModeActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        // As written, "mps".equals("mps") is true, so the shortcut gets the app_name_s label and
        // ic_launcher_s icon.
        if ("mps".equals("sv33888") || "mps".equals("mps")) {
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name_s));
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher_s));
        } else if ("mps".equals("cam188")) {
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name_c));
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher_c));
        } else if ("mps".equals("gcbook")) {
            // gcbook returns before the broadcast, so no shortcut is requested, though onCreate
            // still stores the flag as created.
            return;
        }

        // A false "duplicate" extra asks the launcher not to add a second copy of the same
        // shortcut.
        addIntent.putExtra("duplicate", false);
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(addIntent);
    }

    @Override
    public void onApiResult(boolean isSucceed, String apiName, String errorCode) {
        if (isSucceed) {
            if (apiName.equals("get_version")) {
                if (Utility.isNeedUpdate(ModeActivity.this)) {
                    showUpdateDialog(Utility.getVersionData());
                } else {
                    if (!Utility.getAuthToken(ModeActivity.this).equals("")) {
                        mApiManager.getHost();
                    } else {
                        if (Utility.getVersionData().getWebUrl().equals("")) {
                            goToLoginScreen();
                        } else {
                            goToWebScreen();
                        }
                    }
                }
            } else if (apiName.equals("get_host")) {
                // The server is switched before MainActivity starts, so its calls use the new
                // server.
                if (Utility.getServerInfo().isNeedChange()) {
                    Utility.changeApiServer();
                }
                goToMainScreen();
            }
        } else {
            // Error codes 995-999 are shown as a network error
            if (errorCode.equals(String.valueOf(ConstantValue.SOCKET_TIMEOUT_CODE))
                    || errorCode.equals(String.valueOf(ConstantValue.CONNECT_CODE))
                    || errorCode.equals(String.valueOf(ConstantValue.SOCKET_CODE))
                    || errorCode.equals(String.valueOf(ConstantValue.UNKNOWN_HOST_CODE))
                    || errorCode.equals(String.valueOf(ConstantValue.EXCEPTION_CODE))
                    ) {
                // No navigation follows, so the user stays here until the next resume sends
                // get_version again.
                Utility.showMessageDialog(this, apiName, R.string.network_error, false, false);
            } else {
                // A non-network get_host failure is routed the same way as having no token.
                if (apiName.equals("get_host")) {
                    if (Utility.getVersionData().getWebUrl().equals("")) {
                        goToLoginScreen();
                    } else {
                        goToWebScreen();
                    }
                }
            }
        }
    }
}
