/*
 * Shows the terms and conditions from a raw HTML resource in a WebView and asks the user to accept
 * or decline. Agree opens the main activity. Cancel and Back log out (a server logout plus
 * clearing the stored session id and auth token) and open the login screen. The isGoToMain flag
 * lets onPause, which finishes the activity on every pause, tell the agree path apart from any
 * other exit, which it treats as a logout.
 */
package com.raltevio.cfbook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.raltevio.cfbook.util.ApiManager;
import com.raltevio.cfbook.util.CustomCallBack;
import com.raltevio.cfbook.util.Utility;

public class TermsActivity extends Activity implements View.OnClickListener, CustomCallBack.ApiCallback
{
    private final String TAG = getClass().getSimpleName();

    private CustomCallBack mCustomCallBack;
    private ApiManager mApiManager;
    /**
     * Set only by Agree just before the main activity starts, so the pause this causes skips
     * logout; onPause resets it.
     */
    private boolean isGoToMain;

    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Utility.checkLanguage(this);
        setContentView(R.layout.activity_terms);

        mCustomCallBack = new CustomCallBack();
        mCustomCallBack.setApiCallback(this);
        mApiManager = new ApiManager(this, mCustomCallBack);

        mTracker = Utility.getDefaultTracker(this);

        findViews();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        Utility.checkLanguage(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // A screen view hit is sent on every resume under the name "terms".
        mTracker.setScreenName("terms");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Any pause not caused by Agree, such as the home key, counts as declining: the session is
        // dropped locally and on the server, but no login screen is started.
        if (!isGoToMain)
        {
            mApiManager.logout();
            Utility.setSessionId(this, "");
            Utility.setAuthToken(this, "");
        }

        isGoToMain = false;
        finish();
    }

    private void findViews()
    {
        // Terms and condition
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // UTF-8 is set both as the default encoding and in loadDataWithBaseURL so non-ASCII terms
        // text displays correctly.
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        String content = "";

        if ("sv388".equals("sv388"))
        {
            content = Utility.getFileContent(this, R.raw.terms_conditions_sv388);
        }
        else if ("sv388".equals("cam188"))
        {
            content = Utility.getFileContent(this, R.raw.terms_conditions_cam188);
        }

        // The HTML is loaded as a string with no base URL.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

        webView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                // Returning true consumes long presses, which stops the WebView's text selection
                // from appearing.
                return true;
            }
        });

        // Button
        Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);
        Button agreeBtn = (Button) findViewById(R.id.agree_btn);
        agreeBtn.setOnClickListener(this);
    }

    /**
     * Starting login pauses this activity, and because isGoToMain is false, onPause runs the
     * logout and clearing a second time.
     */
    private void logout()
    {
        mApiManager.logout();
        Utility.setSessionId(this, "");
        Utility.setAuthToken(this, "");

        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);

        finish();
    }

    @Override
    public void onBackPressed()
    {
        logout();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.cancel_btn:
                logout();
                break;

            case R.id.agree_btn:
                isGoToMain = true;

                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onApiResult(boolean isSucceed, String apiName, String errorCode)
    {
        // The logout result is not acted on.
        if (isSucceed)
        {
            if (apiName.equals("logout"))
            {

            }
        }
    }
}
