/*
 * Runs the entry screen. Each resume, unless it follows a language switch, requests version info,
 * and the reply either shows an update dialog, opens MainActivity at once when an auth token is
 * stored, or leaves the login form in place. Credentials go out through ApiManager, and replies
 * return to onApiResult keyed by apiName, which sends Google Analytics hits and routes to
 * ChangePasswordActivity or TermsActivity by the reset flag. The static isChangeLanguage flag
 * carries across recreate() to skip one version check, and a home-screen shortcut request is
 * broadcast while a stored flag says none was made.
 */
package com.raltevio.cfbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.raltevio.cfbook.object.VersionInfo;
import com.raltevio.cfbook.util.ApiManager;
import com.raltevio.cfbook.util.ConstantValue;
import com.raltevio.cfbook.util.CustomCallBack;
import com.raltevio.cfbook.util.Utility;

public class LoginActivity extends Activity implements CustomCallBack.ApiCallback, View.OnClickListener {

    // widget
    private EditText mUserNameEdit;
    private EditText mPasswordEdit;
    private TextView mUserNameHint;
    private TextView mPasswordHint;
    private Button mLoginBtn;

    // class
    private ApiManager mApiManager;
    private CustomCallBack mCustomCallBack;
    private Tracker mTracker;

    // value
    private int mChoiceItem;
    /**
     * Static so it outlives recreate(). It is set just before recreating, lets the new instance's
     * first onResume skip the version request, and is then cleared.
     */
    private static boolean isChangeLanguage;
    private final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set up custom call and api manager
        Utility.checkLanguage(this);
        setContentView(R.layout.activity_login);
        // The API server is set back to the build default on every creation, before any request; a
        // later login or host reply may switch it through Utility.changeApiServer.
        Utility.setApiServer(BuildConfig.API_SERVER);
        mCustomCallBack = new CustomCallBack();
        mCustomCallBack.setApiCallback(this);
        mApiManager = new ApiManager(this, mCustomCallBack);
        //GoogleAnalytics
        mTracker = Utility.getDefaultTracker(this);
        findViews();
        // The shortcut broadcast is sent only while the stored flag is unset, and the flag is set
        // right after sending.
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
        // Trace: choosing a new language sets the flag and recreates; the new instance flips it to
        // false here and skips getVersion; the next resume after that asks for the version again.
        if (isChangeLanguage) {
            isChangeLanguage = !isChangeLanguage;
        } else {
            mApiManager.getVersion();
        }
    }

    private void findViews() {
        ImageView logoImg = (ImageView) findViewById(R.id.logo_img);
        // The logo follows the build flavor; any other flavor keeps the layout's default
        // background.
        if (BuildConfig.FLAVOR.equals("sv388")) {
            logoImg.setBackgroundResource(R.mipmap.sv388_logo);
        } else if (BuildConfig.FLAVOR.equals("cam188")) {
            logoImg.setBackgroundResource(R.mipmap.cam188_logo);
        }
        TextView version = (TextView) findViewById(R.id.version);
        version.setText(BuildConfig.VERSION_NAME);

        mUserNameHint = (TextView) findViewById(R.id.id_hint);
        mUserNameEdit = (EditText) findViewById(R.id.id);
        // The saved username is filled in before the watcher is attached, so this prefill does not
        // run the hint and height change.
        mUserNameEdit.setText(Utility.getUserName(this));
        // Empty text hides the hint at full height; any text shows it and sets the height share to
        // 0.7. requestLayout is needed because editing the percent info in place does not
        // relayout.
        mUserNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                PercentRelativeLayout.LayoutParams params =
                        (PercentRelativeLayout.LayoutParams) mUserNameEdit.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
                if (s.toString().equals("")) {
                    mUserNameHint.setVisibility(View.INVISIBLE);
                    info.heightPercent = 1.0f;
                } else {
                    mUserNameHint.setVisibility(View.VISIBLE);
                    info.heightPercent = 0.7f;
                }
                mUserNameEdit.requestLayout();
            }
        });

        mPasswordHint = (TextView) findViewById(R.id.password_hint);
        mPasswordEdit = (EditText) findViewById(R.id.password);
        // Same hint and height rule as the username field.
        mPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) mPasswordEdit.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
                if (s.toString().equals("")) {
                    mPasswordHint.setVisibility(View.INVISIBLE);
                    info.heightPercent = 1.0f;
                } else {
                    mPasswordHint.setVisibility(View.VISIBLE);
                    info.heightPercent = 0.7f;
                }
                mPasswordEdit.requestLayout();
            }
        });

        Button languageBtn = (Button) findViewById(R.id.language);
        languageBtn.setOnClickListener(this);
        mLoginBtn = (Button) findViewById(R.id.login);
        mLoginBtn.setOnClickListener(this);

        mChoiceItem = Utility.getLanguage(this);
        // Utility calls this when the language selection dialog closes. Picking the current index
        // does nothing. A different index is stored, isChangeLanguage is raised first, and the
        // screen is recreated so its text reloads in that language.
        Utility.mSelectionCallBack = new Utility.SelectionCallBack() {
            @Override
            public void onDialogClosed(int choice) {
                if (mChoiceItem != choice) {
                    isChangeLanguage = true;
                    mChoiceItem = choice;
                    Utility.setLanguage(LoginActivity.this, mChoiceItem);
                    recreate();
                }
            }
        };
    }

    /**
     * Opens the main screen and removes this one from the back stack.
     */
    private void goToMainScreen() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * With force "0", a cancel button only dismisses the dialog; any other value offers just the
     * update button. setCancelable(false) blocks dismissing by back or an outside touch, so a
     * forced update leaves only the download path.
     */
    private void showUpdateDialog(final VersionInfo data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(R.string.update_message);
        if (data.getForce().equals("0")) {
            builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
        builder.setNegativeButton(R.string.update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The download URL is read from Utility's stored version data at click time, not
                // from the data argument.
                String url = Utility.getVersionData().getDownloadAppUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Asks the launcher, through the INSTALL_SHORTCUT broadcast, to add a home icon that opens
     * LoginActivity as a launcher entry; "duplicate" false asks it not to add a second copy. Name
     * and icon come from the flavor, and any other flavor sends neither.
     */
    private void createShortcutIcon() {
        Intent shortcutIntent = new Intent(getApplicationContext(), LoginActivity.class);

        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        if (BuildConfig.FLAVOR.equals("sv388")) {
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name_s));
            Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher_s);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        } else if (BuildConfig.FLAVOR.equals("cam188")) {
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name_c));
            Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher_c);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        }

        addIntent.putExtra("duplicate", false);
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        getApplicationContext().sendBroadcast(addIntent);
    }

    @Override
    public void onClick(View v) {
        // Login goes out only when both fields are non-empty. The username is checked first, so
        // two empty fields report only the username message.
        switch (v.getId()) {
            case R.id.language:
                Utility.showSelectionDialog(this, Utility.getLanguageList(this), mChoiceItem);
                break;
            case R.id.login:
                if (mUserNameEdit.getText().toString().equals("")) {
                    Utility.showMessageDialog(this, "", R.string.username_empty, false, false);
                } else if (mPasswordEdit.getText().toString().equals("")) {
                    Utility.showMessageDialog(this, "", R.string.password_empty, false, false);
                } else {
                    mApiManager.login(mUserNameEdit.getText().toString(), mPasswordEdit.getText().toString());
                }
                break;
        }
    }

    /**
     * Successful replies for login, get_version and get_host each drive navigation; other
     * successful apiNames are ignored.
     */
    @Override
    public void onApiResult(boolean isSucceed, String apiName, String errorCode) {
        if (isSucceed) {
            if (apiName.equals("login")) {
                // The login reply can call for a different API server, which is switched before
                // the next screen makes requests.
                if (Utility.getServerInfo().isNeedChange()) {
                    Utility.changeApiServer();
                }

                // google analytics tracker
                mTracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(2,
                        Utility.getUserId(this)).build());
                // This event and the screen view above carry the user id in custom dimension 2;
                // the next two carry the upper-cased flavor in dimension 4.
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Android").setAction("login").setLabel(Utility.getUserId(this)).build());
                mTracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(4, BuildConfig.FLAVOR.toUpperCase()).build());
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Android").setAction("webSite").setLabel(BuildConfig.FLAVOR.toUpperCase()).build());

                Intent intent = new Intent();
                // The reset flag picks the next screen: "1" forces ChangePasswordActivity, and "0"
                // shows TermsActivity.
                if (Utility.getIsNeedReset().equals("1")) {
                    intent.setClass(this, ChangePasswordActivity.class);
                } else if (Utility.getIsNeedReset().equals("0")) {
                    intent.setClass(this, TermsActivity.class);
                }
                startActivity(intent);
                finish();
            } else if (apiName.equals("get_version")) {
                // The update check comes first: a pending update shows the dialog, and neither
                // auto-login nor login-page tracking runs.
                if (Utility.isNeedUpdate(this)) {
                    showUpdateDialog(Utility.getVersionData());
                } else {
                    // A stored auth token skips the login form; the main screen opens at once and
                    // the host list is refreshed afterward.
                    if (!Utility.getAuthToken(this).equals("")) {
                        goToMainScreen();
                        // refresh host list
                        mApiManager.getHost();
                    } else {
                        // entering the login page
                        mTracker.setScreenName("login");
                        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                    }
                }
            } else if (apiName.equals("get_host")) {
                // A host refresh can also move the API server, checked the same way as after
                // login.
                if (Utility.getServerInfo().isNeedChange()) {
                    Utility.changeApiServer();
                }
                // The token path above has already opened the main screen and finished.
                if (!isFinishing()) {
                    goToMainScreen();
                }
            }
        } else {
            // Transport failures show a network error for any request; the numeric constants are
            // compared as text.
            if (errorCode.equals(String.valueOf(ConstantValue.SOCKET_TIMEOUT_CODE)) || errorCode.equals(String.valueOf(ConstantValue.CONNECT_CODE)) ||
                    errorCode.equals(String.valueOf(ConstantValue.SOCKET_CODE)) || errorCode.equals(String.valueOf(ConstantValue.UNKNOWN_HOST_CODE)) ||
                    errorCode.equals(String.valueOf(ConstantValue.EXCEPTION_CODE))) {
                Utility.showMessageDialog(this, apiName, R.string.network_error, false, false);
            } else {
                // Other failures give messages only for login (locked, closed, otherwise wrong
                // credentials) and get_token; failed get_version or get_host replies show nothing.
                if (apiName.equals("login")) {
                    if (errorCode.equals(ConstantValue.CODE_USER_LOCKED)) {
                        Utility.showMessageDialog(this, apiName, R.string.account_locked, false, false);
                    } else if (errorCode.equals(ConstantValue.CODE_USER_CLOSED)) {
                        Utility.showMessageDialog(this, apiName, R.string.account_closed, false, false);
                    } else {
                        Utility.showMessageDialog(this, apiName, R.string.invalid_username_password, false, false);
                    }
                } else if (apiName.equals("get_token")) {
                    Utility.showMessageDialog(this, apiName, R.string.data_error, false, false);
                }
            }
        }
    }
}
