/*
 * Lets the user change their nickname. onCreate registers this fragment as the CustomCallBack
 * receiver and builds an ApiManager with that callback, so results of its calls come back through
 * onApiResult. onResume looks up the views, wires the Update and Cancel buttons, and loads a rule
 * page in the user's language into a WebView. Update sends the typed name in lower case; Cancel,
 * and some failures, return to the bet screen through MenuActivity.
 */
package com.raltevio.cfbook.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.raltevio.cfbook.MenuActivity;
import com.raltevio.cfbook.R;
import com.raltevio.cfbook.util.ApiManager;
import com.raltevio.cfbook.util.ConstantValue;
import com.raltevio.cfbook.util.CustomCallBack;
import com.raltevio.cfbook.util.Utility;

public class ChangeNickNameFragment extends Fragment implements View.OnClickListener, CustomCallBack.ApiCallback {
    private final String TAG = getClass().getSimpleName();

    private MenuActivity mMenuAct;
    private ApiManager mApiManager;
    private CustomCallBack mCustomCallBack;

    private EditText mNickName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the host activity to be a MenuActivity; any other host throws
        // ClassCastException.
        mMenuAct = (MenuActivity) getActivity();
        mCustomCallBack = new CustomCallBack();
        // Makes onApiResult the receiver for every call made through mApiManager below.
        mCustomCallBack.setApiCallback(this);
        mApiManager = new ApiManager(mMenuAct, mCustomCallBack);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_nickname, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The views are looked up again on every resume, so the listeners and rule page are set
        // each time the screen comes back.
        findViews();
    }

    private void findViews() {
        mNickName = (EditText) getView().findViewById(R.id.nickname_edit);
        Button updateBtn = (Button) getView().findViewById(R.id.update_btn);
        updateBtn.setOnClickListener(this);
        Button cancelBtn = (Button) getView().findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);

        // Rule
        WebView webView = (WebView) getView().findViewById(R.id.rule_text);
        // Not focusable and transparent, so the rule text sits on the layout's own background and
        // does not take focus from the input.
        webView.setFocusable(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        // Chooses one of five raw HTML rule files by language; a language matching none of them
        // leaves the WebView empty.
        int language = Utility.getLanguage(mMenuAct);
        if (language == ConstantValue.LANGUAGE_ENG) {
            String data = Utility.getFileContent(mMenuAct, R.raw.nickname_rule_en);
            // The file content is loaded as HTML in UTF-8 with no base URL.
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } else if (language == ConstantValue.LANGUAGE_CN) {
            String data = Utility.getFileContent(mMenuAct, R.raw.nickname_rule_cn);
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } else if (language == ConstantValue.LANGUAGE_VN) {
            String data = Utility.getFileContent(mMenuAct, R.raw.nickname_rule_vn);
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } else if (language == ConstantValue.LANGUAGE_JP) {
            String data = Utility.getFileContent(mMenuAct, R.raw.nickname_rule_jp);
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } else if (language == ConstantValue.LANGUAGE_TH) {
            String data = Utility.getFileContent(mMenuAct, R.raw.nickname_rule_th);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                mMenuAct.changeToBetScreen();
                break;
            case R.id.update_btn:
                // The name is lower-cased before sending, e.g. "AbC12" is sent as "abc12".
                mApiManager.updateNickName(mNickName.getText().toString().toLowerCase());
                break;
        }
    }

    @Override
    public void onApiResult(boolean isSuccessful, String apiName, String errorStr) {
        if (isSuccessful) {
            // Only a successful update_nick_name result shows the success dialog; other successful
            // APIs are ignored here.
            if (apiName.equals("update_nick_name")) {
                Utility.showMessageDialog(mMenuAct, apiName, R.string.change_nickname_success, true, true);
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
            } else if (apiName.equals("update_nick_name")) {
                // Any other failure of the nickname update is reported as an invalid username.
                Utility.showMessageDialog(mMenuAct, apiName, R.string.invalid_username, true, false);
            }
        }
    }
}
