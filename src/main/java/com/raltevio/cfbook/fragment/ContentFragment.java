/*
 * Shows one localized HTML page from the app's assets in a WebView. The page is picked by a
 * content type from the fragment arguments and by the language index from Utility.getLanguage.
 * onCreate stores the argument, onCreateView inflates the layout, and onResume configures the
 * WebView and then loads the page. The order matters because getView() is only non-null once the
 * view exists. Four content types times language indices 0 to 6 map to asset files; any other
 * combination loads an empty URL string.
 */
package com.raltevio.cfbook.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.raltevio.cfbook.R;
import com.raltevio.cfbook.TabActivity;
import com.raltevio.cfbook.util.Utility;

public class ContentFragment extends Fragment {
    private final String TAG = getClass().getSimpleName();
    private TabActivity mTabAct;
    private WebView mWebView;
    /**
     * Set from the "frag_content_type" argument; stays null when the fragment has no arguments.
     */
    private String mContentType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a TabActivity, or this cast throws ClassCastException.
        mTabAct = (TabActivity) getActivity();
        // Read in onCreate so the type is known before onResume builds the URL.
        getBundle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_content, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the settings are reapplied and the page is reloaded each time
        // the fragment comes back.
        findViews();
        setTabView();
    }

    private void getBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mContentType = bundle.getString("frag_content_type");
        }
    }

    private void findViews() {
        mWebView = (WebView) getView().findViewById(R.id.web_view);
        // Transparent so the fragment's own background shows behind the page.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // The default encoding applies to pages that do not declare their own charset.
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");

        // Consume long clicks so the page text can't be selected
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    private void setTabView() {
        // Stays empty when the content type or language index matches no case below.
        String url = "";
        // The index picks the file suffix. For example, 2 with content_history gives
        // content_history_vn.html, and 6 gives content_history_ms.html.
        int language = Utility.getLanguage(mTabAct);

        if (mContentType.equals("content_history")) {
            switch (language) {
                case 0:
                    url = "file:///android_asset/content_history_en.html";
                    break;
                case 1:
                    url = "file:///android_asset/content_history_cn.html";
                    break;
                case 2:
                    url = "file:///android_asset/content_history_vn.html";
                    break;
                case 3:
                    url = "file:///android_asset/content_history_jp.html";
                    break;
                case 4:
                    url = "file:///android_asset/content_history_th.html";
                    break;
                case 5:
                    url = "file:///android_asset/content_history_es.html";
                    break;
                case 6:
                    url = "file:///android_asset/content_history_ms.html";
                    break;
            }
        } else if (mContentType.equals("content_how_to_select")) {
            switch (language) {
                case 0:
                    url = "file:///android_asset/content_favorite_en.html";
                    break;
                case 1:
                    url = "file:///android_asset/content_favorite_cn.html";
                    break;
                case 2:
                    url = "file:///android_asset/content_favorite_vn.html";
                    break;
                case 3:
                    url = "file:///android_asset/content_favorite_jp.html";
                    break;
                case 4:
                    url = "file:///android_asset/content_favorite_th.html";
                    break;
                case 5:
                    url = "file:///android_asset/content_favorite_es.html";
                    break;
                case 6:
                    url = "file:///android_asset/content_favorite_ms.html";
                    break;

            }
        } else if (mContentType.equals("content_how_to_win")) {
            switch (language) {
                case 0:
                    url = "file:///android_asset/content_winner_en.html";
                    break;
                case 1:
                    url = "file:///android_asset/content_winner_cn.html";
                    break;
                case 2:
                    url = "file:///android_asset/content_winner_vn.html";
                    break;
                case 3:
                    url = "file:///android_asset/content_winner_jp.html";
                    break;
                case 4:
                    url = "file:///android_asset/content_winner_th.html";
                    break;
                case 5:
                    url = "file:///android_asset/content_winner_es.html";
                    break;
                case 6:
                    url = "file:///android_asset/content_winner_ms.html";
                    break;
            }
        } else if (mContentType.equals("content_games_rule")) {
            switch (language) {
                case 0:
                    url = "file:///android_asset/content_games_rule_en.html";
                    break;
                case 1:
                    url = "file:///android_asset/content_games_rule_cn.html";
                    break;
                case 2:
                    url = "file:///android_asset/content_games_rule_vn.html";
                    break;
                case 3:
                    url = "file:///android_asset/content_games_rule_jp.html";
                    break;
                case 4:
                    url = "file:///android_asset/content_games_rule_th.html";
                    break;
                case 5:
                    url = "file:///android_asset/content_games_rule_es.html";
                    break;
                case 6:
                    url = "file:///android_asset/content_games_rule_ms.html";
                    break;
            }
        }

        mWebView.loadUrl(url);
    }
}
