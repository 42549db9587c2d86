/*
 * Entry screen that turns a launch, plain or through a "cockfighting" deep link, into a logged-in
 * session before opening MainActivity. onCreate applies the language taken from the link, sets the
 * default API server, clears any old session when a link is present and creates a home-screen
 * shortcut once. onResume starts a version check when a link or a stored token exists; onApiResult
 * then shows an update dialog, or calls getHost for a stored token or getTokenSession with values
 * from the link. A successful host, login or token-session reply switches server if needed and
 * goes to MainActivity, and the activity finishes whenever it is paused.
 */
package com.raltevio.cfbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.raltevio.cfbook.object.VersionInfo;
import com.raltevio.cfbook.util.ApiManager;
import com.raltevio.cfbook.util.ConstantValue;
import com.raltevio.cfbook.util.CustomCallBack;
import com.raltevio.cfbook.util.Utility;

import java.util.List;

public class WebLoginActivity extends Activity implements CustomCallBack.ApiCallback {
    private static final String SITE = "mps";
    private final String TAG = getClass().getSimpleName();
    private ApiManager mApiManager;
    private CustomCallBack mCustomCallBack;
    private Tracker mTracker;

    /**
     * The deep-link data URI, or null for a plain launch; its path segments carry the website, the
     * token-session values and the language.
     */
    private Uri mUri;
    private TextView mHintText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before checkLanguage and setContentView so a language from the link is stored first
        // and the layout inflates in it.
        getLanguage();

        //設定語系
        Utility.checkLanguage(this);
        setContentView(R.layout.activity_web_login);

        // Default API server, set before ApiManager is built; getBundle may switch it for the dt
        // website.
        Utility.setApiServer("https://www.site-one.example");
        mCustomCallBack = new CustomCallBack();
        mCustomCallBack.setApiCallback(this);
        mApiManager = new ApiManager(this, mCustomCallBack);

        mTracker = Utility.getDefaultTracker(this);

        findViews();
        // Must follow the ApiManager setup, since getBundle calls logout on it.
        getBundle();

        // The stored flag lets the shortcut broadcast go out only on the first launch.
        if (!Utility.getIconCreateStatus(this)) {
            createShortcutIcon();
            Utility.setIconCreateStatus(this, true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //重置語系
        Utility.checkLanguage(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A link or a stored auth token both lead to the version check, whose result drives the
        // rest of the login in onApiResult; with neither, only the login hint is shown.
        if (mUri != null) {
            mHintText.setText(getString(R.string.web_login_wait));
            if(SITE.equals("gcbook")){
                mApiManager.getVersion(Utility.getSite(this), SITE);
            } else {
                mApiManager.getVersion(Utility.getSite(this), "");
            }
        } else {
            if (!Utility.getAuthToken(this).equals("")) {
                mHintText.setText(getString(R.string.web_login_wait));
                if(SITE.equals("gcbook")){
                    mApiManager.getVersion(Utility.getSite(this), SITE);
                } else {
                    mApiManager.getVersion(Utility.getSite(this), "");
                }
            } else {
                mHintText.setText(getString(R.string.web_login_hint));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on every pause keeps this screen out of the back stack; a later launch runs
        // onCreate again.
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is swapped for the one checkLanguage returns, so resources resolve in
        // the stored language from the start.
        super.attachBaseContext(Utility.checkLanguage(newBase));
    }

    private void findViews() {
        PercentRelativeLayout bgLayout = (PercentRelativeLayout) findViewById(R.id.bg_layout);
        if (SITE.equals("gcbook")) {
            bgLayout.setBackgroundResource(R.mipmap.bg_page_gc);
        }

        mHintText = (TextView) findViewById(R.id.hint);
        TextView version = (TextView) findViewById(R.id.version);
        // The version label is fixed text, not read from the package.
        version.setText("1.27");
    }

    private void getLanguage() {
        mUri = getIntent().getData();
        if (mUri != null) {
            String scheme = mUri.getScheme();
            List<String> params = mUri.getPathSegments();
            // Only this scheme sets a language. The fourth path segment is a 1-based number made
            // 0-based, e.g. /dt/x/y/2 gives 1; a shorter path or a non-number gives 0.
            if (scheme.equals("cockfighting")) {
                int language = 0;
                if (params.size() > 3) {
                    try {
                        language = Integer.valueOf(params.get(3)) - 1;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                Utility.setLanguage(this, language);

            }
        }
    }

    private void getBundle() {
        mUri = getIntent().getData();
        if (mUri != null) {
            // A link always starts a fresh login: server sessions are logged out (mpsLogout too,
            // for this SITE) and the stored session IDs and token are emptied before the path is
            // read.
            mApiManager.logout();
            if(SITE.equals("mps") || SITE.equals("gcbook")) {
                mApiManager.mpsLogout();
            }
            Utility.setMpsSessionId(this, "");
            Utility.setSessionId(this, "");
            Utility.setAuthToken(this, "");

            List<String> params = mUri.getPathSegments();
            // With no path segments the session stays cleared and the website is not changed.
            if (params.isEmpty()) return;
            Utility.setWebSite(this, params.get(0));
            // The first segment names the website; "dt", in any letter case, moves API calls to
            // the second server.
            if(params.get(0).toLowerCase().equals("dt")) Utility.setApiServer("https://cf.site-two.example");
        }
    }

    /**
     * Marks the start with is_from_web and finishes this screen so back does not return to it.
     */
    private void goToMainScreen() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.putExtra("is_from_web", true);
        startActivity(intent);
        finish();
    }
    private void showUpdateDialog(final VersionInfo versionInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(R.string.update_message);
        if (versionInfo.getForce().equals("0")) {
            builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                // Cancel goes on as when there is no update.
                public void onClick(DialogInterface dialog, int which) {
                    // Repeats the no-update branch of onApiResult: a stored token goes to getHost,
                    // else a link with more than four segments goes to getTokenSession with
                    // segments 1, 2 and 4. Unlike that branch it also shows the hint for a plain
                    // launch and sends no analytics screen.
                    List<String> params = mUri == null ? null : mUri.getPathSegments();
                    if (!Utility.getAuthToken(WebLoginActivity.this).equals("")) {
                        if(SITE.equals("cockfighting") && Utility.getWebSite(WebLoginActivity.this).toLowerCase().equals("dt")) Utility.setApiServer("https://cf.site-two.example");
                        mApiManager.getHost();
                    } else if (params != null && mUri.getScheme().equals("cockfighting") && params.size() > 4) {
                        mApiManager.getTokenSession(params.get(1), params.get(2), params.get(4));
                    } else {
                        mHintText.setText(getString(R.string.web_login_hint));
                    }
                }
            });
        }
        builder.setNegativeButton(R.string.update, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String url = Utility.getVersionData().getDownloadAppUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    private void createShortcutIcon() {
        // Uses the launcher's install-shortcut broadcast; the name and icon resources are chosen
        // by SITE, so with "mps" the app_name_s and ic_launcher_s ones.
        final String SHORTCUT_INTENT_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT";
        Intent shortcutIntent = new Intent(getApplicationContext(), WebLoginActivity.class);

        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        switch (SITE) {
            case "sv33888":
            case "mps":
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name_s));
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher_s));
                break;
            case "cam188":  //CAM
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name_c));
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher_c));
                break;
            case "cockfighting":
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name_co));
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher_co));
                break;
            case "gcbook":  //GCBOOK
                // This site gets no shortcut; an unmatched SITE falls through and broadcasts
                // without a name or icon.
                return;
        }

        // The duplicate flag set to false asks the launcher not to add a second copy.
        addIntent.putExtra("duplicate", false);
        addIntent.setAction(SHORTCUT_INTENT_ACTION);
        getApplicationContext().sendBroadcast(addIntent);
    }

    @Override
    public void onApiResult(boolean isSucceed, String apiFunc, String errorCode) {
        if (isSucceed) {
            if (apiFunc.equals("login") ||
                    apiFunc.equals("get_token_session")) {
                // The server info from the reply decides whether to switch API server; the dt
                // website under the "cockfighting" SITE sets the second server instead of calling
                // changeApiServer.
                if (Utility.getServerInfo().isNeedChange()) {
                    if (SITE.equals("cockfighting") && Utility.getWebSite(this).toLowerCase().equals("dt")) {
                        Utility.setApiServer("https://cf.site-two.example");
                    } else {
                        Utility.changeApiServer();
                    }
                }
                // Sends the user ID and the upper-cased SITE both as custom dimensions and as
                // event labels before leaving for MainActivity.
                mTracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(2, Utility.getUserId(this)).build());
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Android").setAction("login").setLabel(Utility.getUserId(this)).build());
                mTracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(4, SITE.toUpperCase()).build());
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Android").setAction("webSite").setLabel(SITE.toUpperCase()).build());
                goToMainScreen();

            } else if (apiFunc.equals("get_version")) {
                // Without an update, a stored token is checked through getHost; otherwise a link
                // with more than four segments supplies the getTokenSession arguments, e.g.
                // /dt/a/b/2/c gives a, b and c.
                if (Utility.isNeedUpdate(this)) {
                    //有新版本
                    showUpdateDialog(Utility.getVersionData());
                } else {
                    //無更新
                    if (!Utility.getAuthToken(this).equals("")) {
                        if(SITE.equals("cockfighting") && Utility.getWebSite(this).toLowerCase().equals("dt")) Utility.setApiServer("https://cf.site-two.example");
                        mApiManager.getHost();
                    } else {
                        mTracker.setScreenName("login");
                        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                        if (mUri != null) {
                            String scheme = mUri.getScheme();
                            List<String> params = mUri.getPathSegments();
                            if (scheme.equals("cockfighting") && params.size() > 4) {
                                mApiManager.getTokenSession(params.get(1), params.get(2), params.get(4));
                            } else {
                                mHintText.setText(getString(R.string.web_login_hint));
                            }
                        }
                    }
                }
            } else if(apiFunc.equals("get_host")){
                // The stored-token path sends no login analytics; only the server switch check
                // runs before MainActivity.
                if (Utility.getServerInfo().isNeedChange()) {
                    if (SITE.equals("cockfighting") && Utility.getWebSite(this).toLowerCase().equals("dt")) {
                        Utility.setApiServer("https://cf.site-two.example");
                    } else {
                        Utility.changeApiServer();
                    }
                }
                goToMainScreen();

            }
        } else {
            // Connection-level failures show a network-error dialog, except when SITE is
            // "cockfighting" and the website is dt, where they pass silently.
            if (errorCode.equals(String.valueOf(ConstantValue.SOCKET_TIMEOUT_CODE)) ||
                    errorCode.equals(String.valueOf(ConstantValue.CONNECT_CODE)) ||
                    errorCode.equals(String.valueOf(ConstantValue.SOCKET_CODE)) ||
                    errorCode.equals(String.valueOf(ConstantValue.UNKNOWN_HOST_CODE)) ||
                    errorCode.equals(String.valueOf(ConstantValue.EXCEPTION_CODE))) {
                if(!SITE.equals("cockfighting") || !Utility.getWebSite(this).toLowerCase().equals("dt")){
                    Utility.showMessageDialog(this, apiFunc, R.string.network_error, false, false);
                }
            } else {
                // Failures of the logout calls made by getBundle leave the hint text as it is; any
                // other failure puts the login hint back.
                if (!apiFunc.equals("logout") &&
                        !apiFunc.equals("mps_logout")) {
                    mHintText.setText(getString(R.string.web_login_hint));
                }

                if (apiFunc.equals("login") ||
                        apiFunc.equals("get_token_session")) {
                    // Login and token-session errors map locked and closed accounts and code 1026
                    // to their own messages; any other code is reported as a wrong username or
                    // password.
                    if (errorCode.equals(ConstantValue.CODE_USER_LOCKED)) {
                        Utility.showMessageDialog(this, apiFunc, R.string.account_locked, false, false);
                    } else if (errorCode.equals(ConstantValue.CODE_USER_CLOSED)) {
                        Utility.showMessageDialog(this, apiFunc, R.string.account_closed, false, false);
                    } else if (errorCode.equals("1026")) {
                        Utility.showMessageDialog(this, apiFunc, R.string.contact_upline, false, false);
                    } else {
                        Utility.showMessageDialog(this, apiFunc, R.string.invalid_username_password, false, false);
                    }
                } else if (apiFunc.equals("get_token")) {
                    // A failed get_token shows a data error; other failed calls show no dialog
                    // here.
                    Utility.showMessageDialog(this, apiFunc, R.string.data_error, false, false);
                }
            }
        }
    }
}
