/*
 * Lets a signed-in user set a new password. The three fields are checked locally, the request goes
 * out through ApiManager, and replies come back to onApiResult through the CustomCallBack
 * registered in onCreate. Cancel, back and token errors all call logout, which tells the server,
 * blanks the stored session id and auth token, and returns to LoginActivity. onPause also logs out
 * unless isGoToMain is set, and it finishes the activity in both cases. Each field shows its hint
 * label and shrinks once it holds text.
 */
package com.raltevio.cfbook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltevio.cfbook.util.ApiManager;
import com.raltevio.cfbook.util.ConstantValue;
import com.raltevio.cfbook.util.CustomCallBack;
import com.raltevio.cfbook.util.Utility;

public class ChangePasswordActivity extends Activity implements CustomCallBack.ApiCallback, View.OnClickListener {

    // widget
    private EditText mCurrentPwd;
    private EditText mNewPwd;
    private EditText mConfirmPwd;
    private TextView mCurrentPwdHint;
    private TextView mNewPwdHint;
    private TextView mConfirmPwdHint;
    /**
     * Decides whether onPause keeps the session; when false, pausing logs out and blanks the
     * stored credentials. It is public and is reset to false on every pause, and nothing in this
     * class sets it to true.
     */
    public boolean isGoToMain;

    // class
    private ApiManager mApiManager;
    private CustomCallBack mCustomCallBack;

    private final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set up custom call and api manager
        Utility.checkLanguage(this);
        setContentView(R.layout.activity_change_password);
        // ApiManager reports each finished request through mCustomCallBack, which points at this
        // activity, so replies arrive in onApiResult tagged with the request's apiName.
        mCustomCallBack = new CustomCallBack();
        mCustomCallBack.setApiCallback(this);
        mApiManager = new ApiManager(this, mCustomCallBack);
        findViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Utility.checkLanguage(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Any pause ends this screen. finish() means a later return builds a fresh instance with
        // empty fields.
        super.onPause();
        if (!isGoToMain) {
            mApiManager.logout();
            Utility.setSessionId(this, "");
            Utility.setAuthToken(this, "");
        }
        Utility.setIsMessageDialogShown(false);
        isGoToMain = false;
        finish();
    }

    private void findViews() {
        mCurrentPwdHint = (TextView) findViewById(R.id.current_pwd_hint);
        mCurrentPwd = (EditText) findViewById(R.id.current_pwd);
        // Empty text hides the floating hint and gives the field its full height share; any text
        // shows the hint and sets the share to 0.7. For example, typing one character switches to
        // 0.7, and deleting it restores 1.0.
        mCurrentPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cast assumes the field sits directly inside a PercentRelativeLayout; its
                // percent info is then edited in place.
                PercentRelativeLayout.LayoutParams params =
                        (PercentRelativeLayout.LayoutParams) mCurrentPwd.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
                if (s.toString().equals("")) {
                    mCurrentPwdHint.setVisibility(View.INVISIBLE);
                    info.heightPercent = 1.0f;
                } else {
                    mCurrentPwdHint.setVisibility(View.VISIBLE);
                    info.heightPercent = 0.7f;
                }
                // Editing heightPercent in place does not start a layout pass, so this request is
                // what makes the new height appear.
                mCurrentPwd.requestLayout();
            }
        });

        mNewPwdHint = (TextView) findViewById(R.id.new_pwd_hint);
        mNewPwd = (EditText) findViewById(R.id.new_pwd);
        // Same hint and height rule as the current password field.
        mNewPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) mNewPwd.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
                if (s.toString().equals("")) {
                    mNewPwdHint.setVisibility(View.INVISIBLE);
                    info.heightPercent = 1.0f;
                } else {
                    mNewPwdHint.setVisibility(View.VISIBLE);
                    info.heightPercent = 0.7f;
                }
                mNewPwd.requestLayout();
            }
        });

        mConfirmPwdHint = (TextView) findViewById(R.id.confirm_pwd_hint);
        mConfirmPwd = (EditText) findViewById(R.id.confirm_pwd);
        mConfirmPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) mConfirmPwd.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
                if (s.toString().equals("")) {
                    mConfirmPwdHint.setVisibility(View.INVISIBLE);
                    info.heightPercent = 1.0f;
                } else {
                    mConfirmPwdHint.setVisibility(View.VISIBLE);
                    info.heightPercent = 0.7f;
                }
                mConfirmPwd.requestLayout();
            }
        });

        Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);
        Button confirmBtn = (Button) findViewById(R.id.confirm_btn);
        confirmBtn.setOnClickListener(this);

        // Kept unfocusable so it does not take focus from the password fields, and transparent so
        // the screen background shows behind the rules text.
        WebView passwordRuleView = (WebView) findViewById(R.id.password_rule);
        passwordRuleView.setFocusable(false);
        passwordRuleView.setBackgroundColor(Color.TRANSPARENT);
        passwordRuleView.getSettings().setDefaultTextEncodingName("utf-8");

        // The rules page is picked from the stored language; a value matching none of the five
        // constants leaves the view empty.
        int language = Utility.getLanguage(this);
        if (language == ConstantValue.LANGUAGE_ENG) {
            passwordRuleView.loadDataWithBaseURL(null, Utility.getFileContent(this, R.raw.password_rule_en), "text/html", "utf-8", null);
        } else if (language == ConstantValue.LANGUAGE_CN) {
            passwordRuleView.loadDataWithBaseURL(null, Utility.getFileContent(this, R.raw.password_rule_cn), "text/html", "utf-8", null);
        } else if (language == ConstantValue.LANGUAGE_VN) {
            passwordRuleView.loadDataWithBaseURL(null, Utility.getFileContent(this, R.raw.password_rule_vn), "text/html", "utf-8", null);
        } else if (language == ConstantValue.LANGUAGE_JP) {
            passwordRuleView.loadDataWithBaseURL(null, Utility.getFileContent(this, R.raw.password_rule_jp), "text/html", "utf-8", null);
        } else if (language == ConstantValue.LANGUAGE_TH) {
            passwordRuleView.loadDataWithBaseURL(null, Utility.getFileContent(this, R.raw.password_rule_th), "text/html", "utf-8", null);
        }
        // Consuming the long press stops the WebView from starting text selection or a context
        // menu.
        passwordRuleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows its own dialog: new
     * equal to current, then confirm not matching new, then Utility.isPasswordValid on the new
     * value. For example, current "abc123", new "abc123" and confirm "x" report only the
     * same-password message.
     */
    private boolean checkResetRule() {
        if (mCurrentPwd.getText().toString().equals(mNewPwd.getText().toString())) {
            // current password and new password are the same
            Utility.showMessageDialog(this, "", R.string.password_the_same, false, false);
            return false;
        } else if (!mNewPwd.getText().toString().equals(mConfirmPwd.getText().toString())) {
            // password re-enter is different
            Utility.showMessageDialog(this, "", R.string.password_different, false, false);
            return false;
        } else if (!Utility.isPasswordValid(mNewPwd.getText().toString())) {
            // error password string
            Utility.showMessageDialog(this, "", R.string.condition_error, false, false);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Ending the session means sending the server logout, blanking the stored session id and
     * token, then replacing this screen with LoginActivity.
     */
    private void logout() {
        mApiManager.logout();
        Utility.setSessionId(this, "");
        Utility.setAuthToken(this, "");
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Back does not return to an earlier screen; it logs out like the cancel button.
     */
    @Override
    public void onBackPressed() {
        logout();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                logout();
                break;
            case R.id.confirm_btn:
                if (checkResetRule()) {
                    // Reached only after every local check passes; the reply comes back with
                    // apiName "reset_password".
                    mApiManager.resetPassword(mCurrentPwd.getText().toString(), mNewPwd.getText().toString(), mConfirmPwd.getText().toString());
                }
                break;
        }
    }

    /**
     * A successful reset shows the confirmation dialog. Logout replies are ignored whether they
     * succeed or fail, because both logout paths have already cleared local state.
     */
    @Override
    public void onApiResult(boolean isSucceed, String apiName, String errorCode) {
        if (isSucceed) {
            if (apiName.equals("reset_password")) {
                Utility.showMessageDialog(this, apiName, R.string.change_password_success, false, true);
            } else if (apiName.equals("logout")) {
            }
        } else {
            // Failures are sorted in order: logout is ignored; transport codes, compared as the
            // text of the numeric constants, show a network error; token failures or any code
            // whose first three characters are "200" (e.g. "2003") log out; anything else for
            // reset_password means the server rejected the password.
            if (apiName.equals("logout")) {
            } else if (errorCode.equals(String.valueOf(ConstantValue.SOCKET_TIMEOUT_CODE)) || errorCode.equals(String.valueOf(ConstantValue.CONNECT_CODE)) ||
                    errorCode.equals(String.valueOf(ConstantValue.SOCKET_CODE)) || errorCode.equals(String.valueOf(ConstantValue.UNKNOWN_HOST_CODE)) ||
                    errorCode.equals(String.valueOf(ConstantValue.EXCEPTION_CODE))) {
                Utility.showMessageDialog(this, apiName, R.string.network_error, false, false);
            } else if (errorCode.equals(ConstantValue.CODE_NO_TOKEN) ||
                    errorCode.equals(ConstantValue.CODE_TOKEN_EXPIRE) ||
                    errorCode.equals(ConstantValue.CODE_INVALID_TOKEN) ||
                    errorCode.substring(0,3).equals("200")) {
                logout();
            } else if (apiName.equals("reset_password")) {
                Utility.showMessageDialog(this, apiName, R.string.invalid_password, false, false);
            }
        }
    }
}
