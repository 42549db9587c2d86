/*
 * Lets the user change their password. onCreate wires this fragment as the CustomCallBack receiver
 * and builds an ApiManager with it, so server results come back through onApiResult. onResume
 * looks up the three password fields, each with a watcher that shows a small hint and shrinks its
 * field while text is present, wires the buttons and loads a rule page in the user's language.
 * Update first runs checkResetRule on the entered values and calls the API only when all rules
 * pass; Cancel, and some failures, return to the bet screen through MenuActivity.
 */
package com.raltevio.cfbook.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.raltevio.cfbook.MenuActivity;
import com.raltevio.cfbook.R;
import com.raltevio.cfbook.util.ApiManager;
import com.raltevio.cfbook.util.ConstantValue;
import com.raltevio.cfbook.util.CustomCallBack;
import com.raltevio.cfbook.util.Utility;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener, CustomCallBack.ApiCallback {
    private final String TAG = getClass().getSimpleName();

    private MenuActivity mMenuAct;
    private ApiManager mApiManager;
    private CustomCallBack mCustomCallBack;

    private TextView mCurrentPwdHint;
    private TextView mNewPwdHint;
    private TextView mConfirmPwdHint;
    private EditText mCurrentPwd;
    private EditText mNewPwd;
    private EditText mConfirmPwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the host activity to be a MenuActivity; any other host throws
        // ClassCastException.
        mMenuAct = (MenuActivity) getActivity();
        mCustomCallBack = new CustomCallBack();
        // Makes onApiResult the receiver for every call made through mApiManager.
        mCustomCallBack.setApiCallback(this);
        mApiManager = new ApiManager(mMenuAct, mCustomCallBack);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Views and watchers are set again on each resume, so every field gets a fresh TextWatcher
        // each time the screen returns.
        findViews();
    }

    private void findViews() {
        // Current Password
        mCurrentPwdHint = (TextView) getView().findViewById(R.id.current_pwd_hint);
        mCurrentPwd = (EditText) getView().findViewById(R.id.current_pwd);
        // Floating-hint behaviour: an empty field hides its hint and fills its whole slot; any
        // text shows the hint and shrinks the field to make room for it.
        mCurrentPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cast requires the field's parent to be a PercentRelativeLayout; its percent
                // info is changed in place.
                PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams) mCurrentPwd.getLayoutParams();
                PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
                if (s.toString().equals("")) {
                    mCurrentPwdHint.setVisibility(View.INVISIBLE);
                    // A heightPercent of 1 means 100% of the parent's height, 0.6 means 60%.
                    info.heightPercent = 1;
                } else {
                    mCurrentPwdHint.setVisibility(View.VISIBLE);
                    info.heightPercent = (float) 0.6;
                }
                // Changing the percent info alone does not re-measure the view; requestLayout
                // makes the new height take effect.
                mCurrentPwd.requestLayout();
            }
        });

        // New Password
        mNewPwdHint = (TextView) getView().findViewById(R.id.new_pwd_hint);
        mNewPwd = (EditText) getView().findViewById(R.id.new_pwd);
        // Same show-hint-and-shrink rule as the current password field: empty gives full height
        // and no hint, text gives 60% height and a visible hint.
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
                    info.heightPercent = 1;
                } else {
                    mNewPwdHint.setVisibility(View.VISIBLE);
                    info.heightPercent = (float) 0.6;
                }
                mNewPwd.requestLayout();
            }
        });

        // Confirm Password
        mConfirmPwdHint = (TextView) getView().findViewById(R.id.confirm_pwd_hint);
        mConfirmPwd = (EditText) getView().findViewById(R.id.confirm_pwd);
        // Same show-hint-and-shrink rule for the confirmation field.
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
                    info.heightPercent = 1;
                } else {
                    mConfirmPwdHint.setVisibility(View.VISIBLE);
                    info.heightPercent = (float) 0.6;
                }
                mConfirmPwd.requestLayout();
            }
        });

        // Button
        Button cancelBtn = (Button) getView().findViewById(R.id.cancel_btn);
        // Both buttons go to onClick, which tells them apart by view id.
        cancelBtn.setOnClickListener(this);
        Button updateBtn = (Button) getView().findViewById(R.id.update_btn);
        updateBtn.setOnClickListener(this);

        // Rule
        WebView webView = (WebView) getView().findViewById(R.id.rule_text);
        // Not focusable and transparent, so the rule text does not take focus from the inputs and
        // shows the layout's background.
        webView.setFocusable(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        // Chooses one of five raw HTML rule files by language; a language matching none of them
        // leaves the WebView empty.
        int language = Utility.getLanguage(mMenuAct);
        if (language == ConstantValue.LANGUAGE_ENG) {
            String data = Utility.getFileContent(mMenuAct, R.raw.password_rule_en);
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } else if (language == ConstantValue.LANGUAGE_CN) {
            String data = Utility.getFileContent(mMenuAct, R.raw.password_rule_cn);
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } else if (language == ConstantValue.LANGUAGE_VN) {
            String data = Utility.getFileContent(mMenuAct, R.raw.password_rule_vn);
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } else if (language == ConstantValue.LANGUAGE_JP) {
            String data = Utility.getFileContent(mMenuAct, R.raw.password_rule_jp);
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } else if (language == ConstantValue.LANGUAGE_TH) {
            String data = Utility.getFileContent(mMenuAct, R.raw.password_rule_th);
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        }

        // Returning true consumes the long press, so the WebView's own long-press handling, such
        // as text selection, does not start.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * Checks run in a fixed order and only the first failure is shown: new equal to current, then
     * confirmation differing from new, then Utility.isPasswordValid. E.g. current "abc123", new
     * "abc123", confirm "xyz" reports password_the_same, not the mismatch. Returns true only when
     * all three checks pass.
     */
    private boolean checkResetRule() {
        if (mCurrentPwd.getText().toString().equals(mNewPwd.getText().toString())) {
            // The dialog is shown with an empty title string.
            Utility.showMessageDialog(mMenuAct, "", R.string.password_the_same, true, false);
        } else if (!mNewPwd.getText().toString().equals(mConfirmPwd.getText().toString())) {
            Utility.showMessageDialog(mMenuAct, "", R.string.password_different, true, false);
        } else if (!Utility.isPasswordValid(mNewPwd.getText().toString())) {
            Utility.showMessageDialog(mMenuAct, "", R.string.condition_error, true, false);
        } else {
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_btn:
                // The API is called only after the local rules pass, so a failing check sends
                // nothing; all three entered values are sent as typed.
                if (checkResetRule()) {
                    mApiManager.changePassword(mCurrentPwd.getText().toString(), mNewPwd.getText().toString(),
                            mConfirmPwd.getText().toString());
                }
                break;
            case R.id.cancel_btn:
                mMenuAct.changeToBetScreen();
                break;
        }
    }

    @Override
    public void onApiResult(boolean isSuccessful, String apiName, String errorStr) {
        if (isSuccessful) {
            // Only a successful change_password result shows the success dialog; other successful
            // APIs are ignored here.
            if (apiName.equals("change_password")) {
                Utility.showMessageDialog(mMenuAct, apiName, R.string.change_password_success, true, true);
            }
        } else {
            // A failed logout is ignored with no dialog.
            if (apiName.equals("logout")) {
                return;
            }

            // errorStr is matched against the network error codes written as decimal strings; any
            // match shows the generic network error.
            if (errorStr.equals(String.valueOf(ConstantValue.SOCKET_TIMEOUT_CODE))
                    || errorStr.equals(String.valueOf(ConstantValue.CONNECT_CODE))
                    || errorStr.equals(String.valueOf(ConstantValue.SOCKET_CODE))
                    || errorStr.equals(String.valueOf(ConstantValue.UNKNOWN_HOST_CODE))
                    || errorStr.equals(String.valueOf(ConstantValue.EXCEPTION_CODE))) {
                Utility.showMessageDialog(mMenuAct, apiName, R.string.network_error, true, false);
            } else if (errorStr.equals(ConstantValue.CODE_NO_TOKEN)
                    || errorStr.equals(ConstantValue.CODE_TOKEN_EXPIRE)
                    || errorStr.equals(ConstantValue.CODE_INVALID_TOKEN)
                    || errorStr.substring(0, 3).equals("200")) {

                // Missing, expired or invalid token codes, or an error code starting with "200",
                // leave this screen for the bet screen with no dialog.
                mMenuAct.changeToBetScreen();
            } else if (apiName.equals("change_password")) {
                // Any other failure of the password change is reported with the
                // invalid_password_landscape message.
                Utility.showMessageDialog(mMenuAct, apiName, R.string.invalid_password_landscape, true, false);
            }
        }
    }
}
