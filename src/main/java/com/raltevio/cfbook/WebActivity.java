/*
 * Shows the web front end full-screen in a WebView and plays bundled sound effects that the page
 * requests through JSON console messages. onCreate wires the API callback, configures the WebView
 * and loads the URL from the stored version data, while setSoundPool builds the SoundPool and a
 * name-to-SoundInfo map on a background thread. The console handler either plays one sound at once
 * or fills mSoundQueue, which playSound drains one entry per handler message, spaced by each
 * sound's duration. Each onResume registers the network receiver and asks for the version, and
 * onApiResult shows the update dialog when Utility reports one is needed; onPause undoes the
 * receiver and the WebView timers.
 */
package com.raltevio.cfbook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.raltevio.cfbook.object.SoundInfo;
import com.raltevio.cfbook.object.VersionInfo;
import com.raltevio.cfbook.util.AndroidBug5497Workaround;
import com.raltevio.cfbook.util.ApiManager;
import com.raltevio.cfbook.util.CustomCallBack;
import com.raltevio.cfbook.util.NetworkReceiver;
import com.raltevio.cfbook.util.Utility;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ApiCallback so the results of the getVersion calls made in onResume come back to
 * onApiResult on this instance.
 */
public class WebActivity extends Activity implements CustomCallBack.ApiCallback {
    private static final String SITE = "mps";
    private final String TAG = getClass().getSimpleName();
    /**
     * The what code of the self-addressed handler message that plays the next queued sound;
     * removeCallbacksAndMessages in onDestroy clears any pending one.
     */
    private final int CHECK_SOUND = 0;
    private Context mContext;
    private CustomCallBack mCustomCallBack;
    private ApiManager mApiManager;
    private NetworkReceiver mNetworkReceiver;
    private WebView mWebView;
    private SoundPool mSoundPool;
    private Map<String, SoundInfo> mSoundMap;
    /**
     * Sound names waiting to be played in order; the console handler appends to the end and
     * playSound removes from the front.
     */
    private List<String> mSoundQueue = new ArrayList<>();
    /**
     * True only between onResume and onPause; the console handler ignores sound requests while it
     * is false, so a page in the background stays silent.
     */
    private boolean isOnResume;
    private View mDecorView;
    private static boolean isLandscapeLocked = false;
    /**
     * Immersive-sticky full-screen flags, applied in findViews, on every resume and again whenever
     * the system bars come back.
     */
    private final int mUiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_SOUND:
                    playSound();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        AndroidBug5497Workaround.assistActivity(this);

        mContext = this;

        mCustomCallBack = new CustomCallBack();
        mCustomCallBack.setApiCallback(this);
        // ApiManager reports each finished call through mCustomCallBack, which forwards it to
        // onApiResult because of setApiCallback above.
        mApiManager = new ApiManager(mContext, mCustomCallBack);

        mNetworkReceiver = new NetworkReceiver(this);

        findViews();
        // The pool loads asynchronously, so a sound request that arrives early can find the map or
        // pool not yet set; the console handler's catch then drops it.
        setSoundPool();

        // The cache is cleared before the first load so the page is not served from stored copies.
        mWebView.clearCache(true);
        String url = Utility.getVersionData().getWebUrl();
        mWebView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnResume = true;
        mWebView.resumeTimers();
        mWebView.onResume();
        // Re-applied on every resume because leaving the activity can bring the system bars back.
        mDecorView.setSystemUiVisibility(mUiOptions);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onPause, so connectivity broadcasts reach the
        // receiver only while the activity is in the foreground.
        registerReceiver(mNetworkReceiver, intentFilter);

        // With SITE set to "mps" the second branch runs and the site argument is empty; the
        // version check repeats on every resume.
        if(SITE.equals("gcbook")){
            mApiManager.getVersion(Utility.getSite(this), SITE);
        } else {
            mApiManager.getVersion(Utility.getSite(this), "");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnResume = false;
        mWebView.onPause();
        mWebView.pauseTimers();
        if (mNetworkReceiver != null)
            unregisterReceiver(mNetworkReceiver);
    }

    @Override
    protected void onDestroy() {
        // Pending CHECK_SOUND messages are removed before the pool is released, so no delayed
        // playSound runs after release.
        mHandler.removeCallbacksAndMessages(null);
        if (mSoundPool != null) mSoundPool.release();
        mWebView.destroy();
        mWebView = null;
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void findViews() {
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Lets the page start sounds and media without a tap, on API levels above Jelly Bean.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        // Remote debugging of the page is turned on only for debuggable builds on KitKat and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // Consuming every long press keeps the WebView from starting its own long-press handling
        // such as text selection.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("Swing", "shouldOverrideUrlLoading url:" + url);
                if (Utility.isNetworkConnected(mContext)) {
                    view.loadUrl(url);
                } else {
                    Toast.makeText(mContext, "Network Disconnect", Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Clearing history when the fixed index page finishes makes it the bottom of the
                // back stack, so onBackPressed then closes the activity instead of returning to
                // earlier pages.
                if(url.equals("https://www.site-one.example/index.jsp"))
                    mWebView.clearHistory();
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // The page reports its state and the sounds to play as JSON console messages
                String message = consoleMessage.message();
                try {
                    // Parsing comes first, so plain log lines throw JSONException and are only
                    // printed. A message containing "status" is checked first, so one that also
                    // names bacSoundType plays nothing.
                    JSONObject messageObj = new JSONObject(message);
                    if (message.contains("status")) {
                        if (messageObj.has("visitor")) {
                            String visitor = messageObj.getString("visitor");
                            if (visitor.equals("0")) {
                            } else if (visitor.equals("1")) {
                            }
                        }
                    } else if (message.contains("bacSoundType")) {
                        if (messageObj.has("bacSoundType") && isOnResume) {
                            String soundType = messageObj.getString("bacSoundType");
                            // A comma-separated list is queued and played in sequence, e.g. "a,b"
                            // queues a then b; a single name is played at once and does not wait
                            // for the queue.
                            if (soundType.contains(",")) {
                                String[] soundArray = soundType.split(",");
                                for (String sound : soundArray) {
                                    mSoundQueue.add(sound);
                                }
                                playSound();
                            } else {
                                // An unknown name gives a null SoundInfo, and the exception that
                                // follows is caught below, so the request is skipped.
                                int soundID = mSoundMap.get(soundType).getIndex();
                                // Volume 0.1 on both channels, priority 0, no loop, normal rate;
                                // playSound uses the same settings.
                                mSoundPool.play(soundID, 0.1f, 0.1f, 0, 0, 1.0f);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookies are accepted for this WebView on Lollipop and later, where this
            // per-WebView setting exists.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }

        mDecorView = getWindow().getDecorView();
        mDecorView.setSystemUiVisibility(mUiOptions);
        mDecorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // When the fullscreen flag is cleared, for example after the user reveals the
                // bars, the immersive flags are set again.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    mDecorView.setSystemUiVisibility(mUiOptions);
                }
            }
        });
    }

    private void setSoundPool() {
        AsyncTask<Void, Void, Void> soundCreate = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Runs on a background thread; the map and pool fields written here are read later
                // from the UI thread.
                mSoundMap = new HashMap<>();
                // Every field of R.raw is treated as a sound, and the pool gets one stream per raw
                // resource.
                Field[] fields = R.raw.class.getFields();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mSoundPool = new SoundPool.Builder().setMaxStreams(fields.length).build();
                } else {
                    mSoundPool = new SoundPool(fields.length, AudioManager.STREAM_MUSIC, 0);
                }

                for (int index = 0; index < fields.length; index++) {
                    String name = fields[index].getName();
                    int id = getResources().getIdentifier(name, "raw", getPackageName());
                    mSoundPool.load(mContext, id, 0);
                    // index + 1 is stored as the sound ID later passed to play, pairing IDs with
                    // the order of load calls counted from 1; e.g. the third field is stored as 3.
                    // The duration in milliseconds spaces queued sounds in playSound.
                    mSoundMap.put(name, new SoundInfo(index + 1, name, getSoundDuration(id)));
                }
                return null;
            }
        };
        soundCreate.execute();
    }

    /**
     * Clears the cache and loads the fixed site root in place of the current page.
     */
    public void reloadWebView() {
        mWebView.clearCache(true);
        mWebView.loadUrl("https://www.site-one.example");
    }

    /**
     * Opens the resource with a throwaway MediaPlayer only to read its length in milliseconds,
     * releasing it right after; a null player gives 0.
     */
    private int getSoundDuration(int resID) {
        MediaPlayer soundPlayer = MediaPlayer.create(mContext, resID);
        // res/raw also holds the HTML rule and terms pages, which no player can open
        if (soundPlayer == null) return 0;
        int duration = soundPlayer.getDuration();
        soundPlayer.release();
        return duration;
    }

    /**
     * Plays the head of mSoundQueue, schedules CHECK_SOUND after that sound's duration and removes
     * the head; the handler then calls back here. Tracing "a,b": a plays, b plays a's duration
     * later, and the third call finds the queue empty and stops.
     */
    private void playSound() {
        if (mSoundQueue.size() != 0) {
            int soundID = mSoundMap.get(mSoundQueue.get(0)).getIndex();
            int soundDuration = mSoundMap.get(mSoundQueue.get(0)).getDuration();
            mSoundPool.play(soundID, 0.1f, 0.1f, 0, 0, 1.0f);
            mHandler.sendEmptyMessageDelayed(CHECK_SOUND, soundDuration);
            mSoundQueue.remove(0);
        }
    }

    /**
     * Not cancelable, so the back key cannot close it; the cancel button appears only when the
     * force flag is "0", otherwise the only choice opens the download URL and finishes the
     * activity.
     */
    private void showUpdateDialog(final VersionInfo versionInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(R.string.update_message);
        if (versionInfo.getForce().equals("0")) {
            builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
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

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history; only when none is left does the activity close.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onApiResult(boolean isSucceed, String apiFunc, String errorCode) {
        if (isSucceed) {
            if (apiFunc.equals("get_version")) {
                if (Utility.isNeedUpdate(mContext)) {
                    showUpdateDialog(Utility.getVersionData());
                }
            }
        }
    }
}
