/*
 * Keeps app-wide state in static fields and offers helpers that any screen can call. Server
 * responses such as profile, matches, bets, transactions, version and server list are cached in
 * static fields: a screen stores them with a setter, and every other screen reads them through the
 * getter. Each getter returns null until its setter has run. Login and settings values are written
 * with a synchronous commit to the SharedPreferences file named after the package. The message and
 * selection dialogs each use a static flag that blocks a second dialog until the first is closed
 * from its own click handler. changeApiServer needs setServerInfo to have run first.
 */
package com.raltevio.cfbook.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.raltevio.cfbook.BuildConfig;
import com.raltevio.cfbook.ChangePasswordActivity;
import com.raltevio.cfbook.MainActivity;
import com.raltevio.cfbook.MenuActivity;
import com.raltevio.cfbook.R;
import com.raltevio.cfbook.TermsActivity;
import com.raltevio.cfbook.object.ArenaInfo;
import com.raltevio.cfbook.object.BetRecordInfo;
import com.raltevio.cfbook.object.CoinStatusInfo;
import com.raltevio.cfbook.object.FakeMatchInfo;
import com.raltevio.cfbook.object.MatchInfo;
import com.raltevio.cfbook.object.OddsInfo;
import com.raltevio.cfbook.object.ProfileInfo;
import com.raltevio.cfbook.object.ServerInfo;
import com.raltevio.cfbook.object.TotalInfo;
import com.raltevio.cfbook.object.TransactionInfo;
import com.raltevio.cfbook.object.VersionInfo;
import com.zenririx.media.widget.IjkVideoView;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utility {
    /**
     * Base address for API calls. It is public and can be assigned directly. changeApiServer
     * overwrites it with the next server list entry, and only that path keeps it matching the
     * index in mServerInfo.
     */
    public static String mApiServer;

    private static TotalInfo mTotalInfo;

    private static VersionInfo mVersionInfo;

    private static ProfileInfo mProfileData;

    private static List<BetRecordInfo> mBetRecordData;

    private static List<MatchInfo> mMatchData;

    private static List<TransactionInfo> mTransactionData;

    private static String mTotalBalance;

    private static List<ArenaInfo> mMatchArenaData;

    private static List<FakeMatchInfo> mMatchInfoData;

    private static ServerInfo mServerInfo;

    /**
     * Held as a String and returned exactly as stored; nothing here parses or checks it.
     */
    private static String mIsNeedReset;

    /**
     * Set to true only when showMessageDialog really shows a dialog. While it is true,
     * showMessageDialog does nothing, so at most one message dialog is open. It is cleared by
     * either click handler or by setIsMessageDialogShown.
     */
    private static boolean isMessageDialogShown = false;

    /**
     * Holds only the most recently built message dialog. The click handlers dismiss through this
     * field, not through a captured local.
     */
    private static Dialog mMessageDialog;

    private static CoinStatusInfo mCoinStatusInfo;

    private static boolean isSelectDialogShown = false;

    /**
     * Index of the last item tapped in the selection dialog; it stays 0 until the first tap.
     */
    private static int mChoiceItem = 0;

    private static final int CLOSE_DIALOG = 0;

    private static Dialog mSelectDialog;

    private static Tracker mTracker;

    /**
     * Receives the index tapped in showSelectionDialog. The dialog calls whatever instance is in
     * mSelectionCallBack at tap time, with no null check, so the field must be set before the user
     * can pick an item.
     */
    public interface SelectionCallBack {
        void onDialogClosed(int choice);
    }

    public static SelectionCallBack mSelectionCallBack;

    /**
     * Side-menu labels for a logged-in user. Positions 0 to 4 are profile, match result,
     * transaction history, change password and logout, so any caller that acts on the clicked
     * position depends on this order.
     */
    public static List<String> getMenuList(Context context) {
        List<String> menuList = new ArrayList<>();
        menuList.add(context.getResources().getString(R.string.profile));
        menuList.add(context.getResources().getString(R.string.match_result));
        menuList.add(context.getResources().getString(R.string.transaction_history));
        menuList.add(context.getResources().getString(R.string.change_password));
        menuList.add(context.getResources().getString(R.string.logout));
        return menuList;
    }

    /**
     * Demo side menu, in the order of TabActivity's positions 0 to 5.
     */
    public static List<String> getFakeMenuList(Context context) {
        List<String> menuList = new ArrayList<>();
        menuList.add(context.getResources().getString(R.string.history));
        menuList.add(context.getResources().getString(R.string.how_to_select));
        menuList.add(context.getResources().getString(R.string.how_to_win));
        menuList.add(context.getResources().getString(R.string.games_rule));
        menuList.add(context.getResources().getString(R.string.schedule_result));
        menuList.add(context.getResources().getString(R.string.wagering_calculator));
        return menuList;
    }

    /**
     * Builds a new array on each call. The position the user picks here is the int that
     * setLanguage stores and checkLanguage reads back.
     */
    public static String[] getLanguageList(Context context) {
        String[] languageList = {
                context.getResources().getString(R.string.english),
                context.getResources().getString(R.string.chinese),
                context.getResources().getString(R.string.vietnamese),
                context.getResources().getString(R.string.japanese),
                context.getResources().getString(R.string.thai)
        };
        return languageList;
    }

    /**
     * Ten coin button view ids, where list position i holds the id of coin button i, from zero to
     * nine.
     */
    public static List<Integer> getCoinBtnList() {
        List<Integer> coinList = new ArrayList<>();
        coinList.add(R.id.coin_zero_btn);
        coinList.add(R.id.coin_one_btn);
        coinList.add(R.id.coin_two_btn);
        coinList.add(R.id.coin_three_btn);
        coinList.add(R.id.coin_four_btn);

        coinList.add(R.id.coin_five_btn);
        coinList.add(R.id.coin_six_btn);
        coinList.add(R.id.coin_seven_btn);
        coinList.add(R.id.coin_eight_btn);
        coinList.add(R.id.coin_nine_btn);
        return coinList;
    }

    /**
     * Nine filter button view ids, where list position i holds the id of button i, from zero to
     * eight.
     */
    public static List<Integer> getFilterBtnList() {
        List<Integer> btnList = new ArrayList<>();
        btnList.add(R.id.zero_btn);
        btnList.add(R.id.one_btn);
        btnList.add(R.id.two_btn);
        btnList.add(R.id.three_btn);
        btnList.add(R.id.four_btn);
        btnList.add(R.id.five_btn);
        btnList.add(R.id.six_btn);
        btnList.add(R.id.seven_btn);
        btnList.add(R.id.eight_btn);
        return btnList;
    }

    /**
     * Assigns the address only; the ServerInfo index is left as it was, so a later changeApiServer
     * moves on from that index, not from this address.
     */
    public static void setApiServer(String apiServer) {
        mApiServer = apiServer;
    }

    public static ServerInfo getServerInfo() {
        return mServerInfo;
    }

    public static void setServerInfo(ServerInfo serverInfo) {
        mServerInfo = serverInfo;
    }

    public static String getIsNeedReset() {
        return mIsNeedReset;
    }

    public static void setIsNeedReset(String isNeedReset) {
        mIsNeedReset = isNeedReset;
    }

    public static TotalInfo getTotalInfoData() {
        return mTotalInfo;
    }

    public static void setTotalInfoData(TotalInfo totalInfo) {
        mTotalInfo = totalInfo;
    }

    public static List<ArenaInfo> getMatchArenaData() {
        return mMatchArenaData;
    }

    public static void setMatchArenaData(List<ArenaInfo> matchArenaData) {
        mMatchArenaData = matchArenaData;
    }

    public static List<FakeMatchInfo> getMatchInfoData() {
        return mMatchInfoData;
    }

    public static void setMatchInfoData(List<FakeMatchInfo> matchInfoData) {
        mMatchInfoData = matchInfoData;
    }

    public static ProfileInfo getProfileData() {
        return mProfileData;
    }

    public static void setProfileData(ProfileInfo profileData) {
        mProfileData = profileData;
    }

    public static List<BetRecordInfo> getBetRecordData() {
        return mBetRecordData;
    }

    public static void setBetRecordData(List<BetRecordInfo> betRecordData) {
        mBetRecordData = betRecordData;
    }

    public static List<MatchInfo> getMatchHistoryData() {
        return mMatchData;
    }

    public static void setMatchHistoryData(List<MatchInfo> matchData) {
        mMatchData = matchData;
    }

    public static List<TransactionInfo> getTransactionReportData() {
        return mTransactionData;
    }

    public static void setTransactionReportData(List<TransactionInfo> transactionData) {
        mTransactionData = transactionData;
    }

    public static String getTransactionTotalBalance() {
        return mTotalBalance;
    }

    public static void setTransactionTotalBalance(String totalBalance) {
        mTotalBalance = totalBalance;
    }

    public static VersionInfo getVersionData() {
        return mVersionInfo;
    }

    public static void setVersionData(VersionInfo versionInfo) {
        mVersionInfo = versionInfo;
    }

    public static CoinStatusInfo getCoinStatusInfo() {
        return mCoinStatusInfo;
    }

    public static void setCoinStatusInfo(CoinStatusInfo coinStatusInfo) {
        mCoinStatusInfo = coinStatusInfo;
    }

    /**
     * Multiplies by the display density factor. For example, 16dp at density 2.0 gives 32px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * getDensity(context);
    }

    /**
     * Divides by the same density factor. For example, 48px at density 3.0 gives 16dp.
     */
    public static float convertPixelToDp(float px, Context context) {
        return px / getDensity(context);
    }

    private static float getDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
    }

    /**
     * Digests the UTF-8 bytes of the string with the named MessageDigest algorithm, for example
     * "SHA-256", and returns lower-case hex with two characters per byte.
     */
    public static String hash(String alg, String string) {
        byte[] hash = null;
        try {
            hash = MessageDigest.getInstance(alg)
                    .digest(string.getBytes("UTF-8"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff" rather than
            // "ffffffff". Integer.toHexString drops leading zeros, so any byte below 0x10 gets a
            // "0" prefix: 0x0A becomes "0a", not "a".
            if ((b & 0xFF) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * Steps round-robin through the server list: the index goes up by one and returns to 0 after
     * the last entry. With three servers, index 2 becomes 0. The ServerInfo object is changed in
     * place and stored again, so getServerInfo shows the new index and mApiServer holds the
     * matching address.
     */
    public static void changeApiServer() {
        ServerInfo serverInfo = Utility.getServerInfo();

        int index;
        if (serverInfo.getServerIndex() == serverInfo.getServerList().size() - 1) {
            index = 0;
        } else {
            index = serverInfo.getServerIndex() + 1;
        }

        serverInfo.setServerIndex(index);
        mApiServer = serverInfo.getServerList().get(index);
        Utility.setServerInfo(serverInfo);
    }

    /**
     * Tries the SIM country first, then the network country, but skips the network country on CDMA
     * phones. Only two-letter codes are accepted. The code is lower-cased with Locale.US so the
     * result does not depend on the device language. If no code is found, or any exception is
     * thrown and printed, the method returns "".
     */
    public static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            }
            else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Returns the value stored under "preference_register_id", or "" when nothing was stored. The
     * isEmpty branch gives the same "" that it tests for.
     */
    public static String getRegistrationId(Context context) {
        String registrationId = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE)
                .getString("preference_register_id", "");
        if (registrationId.isEmpty()) {
            return "";
        }

        return registrationId;
    }

    /**
     * commit writes to disk synchronously on the calling thread, so a getter called right after
     * this sees the new value.
     */
    public static void setRegistrationId(Context context, String registrationId) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        preferences.edit().putString("preference_register_id", registrationId).commit();
    }

    public static String getSessionId(Context context) {
        String sessionId = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE)
                .getString("preference_session_id", "");
        if (sessionId.isEmpty()) {
            return "";
        }

        return sessionId;
    }

    public static void setSessionId(Context context, String sessionId) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        preferences.edit().putString("preference_session_id", sessionId).commit();
    }

    /**
     * Stored under its own key, so changing it leaves the value from setSessionId untouched.
     */
    public static void setMpsSessionId(Context context, String mpsSessionId) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        preferences.edit().putString("preference_mps_session_id", mpsSessionId).commit();
    }

    /**
     * The site segment of the last cockfighting:// link. getSite and getWebSite read the same value.
     */
    public static String getWebSite(Context context) {
        return context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE)
                .getString("preference_site", "");
    }

    public static void setWebSite(Context context, String webSite) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        preferences.edit().putString("preference_site", webSite).commit();
    }

    public static String getSite(Context context) {
        return getWebSite(context);
    }

    public static String getAuthToken(Context context) {
        return context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE)
                .getString("preference_auth_token", "");
    }

    public static void setAuthToken(Context context, String authToken) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        preferences.edit().putString("preference_auth_token", authToken).commit();
    }

    public static String getUserName(Context context) {
        return context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE)
                .getString("preference_user_name", "");
    }

    public static void setUserName(Context context, String userName) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        preferences.edit().putString("preference_user_name", userName).commit();
    }

    public static String getUserId(Context context) {
        return context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE)
                .getString("preference_user_id", "");
    }

    public static void setUserId(Context context, String userId) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        preferences.edit().putString("preference_user_id", userId).commit();
    }

    /**
     * Returns 0 when no language has been stored. checkLanguage matches this value against the
     * ConstantValue language constants.
     */
    public static int getLanguage(Context context) {
        return context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE)
                .getInt("preference_language", 0);
    }

    public static void setLanguage(Context context, int language) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        preferences.edit().putInt("preference_language", language).commit();
    }

    public static String getRtmpServer(Context context) {
        return context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE)
                .getString("preference_rtmp_server", "");
    }

    public static void setRtmpServer(Context context, String rtmpServer) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        preferences.edit().putString("preference_rtmp_server", rtmpServer).commit();
    }

    /**
     * Stays false until setIconCreateStatus(true) has been committed.
     */
    public static boolean getIconCreateStatus(Context context) {
        return context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE)
                .getBoolean("preference_icon_create_status", false);
    }

    public static void setIconCreateStatus(Context context, boolean isCreate) {
        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), context.MODE_PRIVATE);
        preferences.edit().putBoolean("preference_icon_create_status", isCreate).commit();
    }

    /**
     * Returns false when the system reports no active network (null NetworkInfo), and also when a
     * network exists but is not connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The "dt" site (the one with its own API server) lists its match schedule with the time, as
     * "dd/MM/yyyy HH:mm".
     */
    public static boolean isWalaChangeColor(Context context) {
        // Only the stored value is lower-cased before the compare, so a site stored as "DT" or
        // "Dt" also matches. An empty or unset site gives false.
        return getWebSite(context).toLowerCase().equals("dt");
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The three lookaheads require at least one digit, one lower-case letter and one upper-case
     * letter. The character class allows only ASCII letters and digits, and the length must be 8
     * to 15. For example, "Abcdef12" passes, "abcdef12" fails with no capital, "Abc!ef12" fails on
     * the symbol, and "Ab1" is too short.
     */
    public static boolean isPasswordValid(String password) {
        boolean isValid = false;

        String expression = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])[0-9a-zA-Z]{8,15}$";
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(password);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Needs setVersionData to have run. Every occurrence of the text of R.string.a is removed from
     * the server version, and both versions are then compared as floats. For example, server "1.5"
     * against app "1.4" gives 1.5 > 1.4, which is true. Each string must parse as one decimal
     * number, or Float.valueOf throws NumberFormatException.
     */
    public static boolean isNeedUpdate(Context context) {
        String appVersion = BuildConfig.VERSION_NAME;
        String serverVersion = Utility.getVersionData().getVersion().replace(context.getResources().getString(R.string.a), "");
        return Float.valueOf(serverVersion) > Float.valueOf(appVersion);
    }

    /**
     * The pattern groups thousands and keeps at most two fraction digits, using the symbols of the
     * default locale. For example, "1234567.891" becomes "1,234,567.89" and "5.0" becomes "5".
     * Text that is not a number makes Double.valueOf throw NumberFormatException.
     */
    public static String getNumberFormat(String text) {
        DecimalFormat decimalFormat = new DecimalFormat("#,###.##");
        return decimalFormat.format(Double.valueOf(text));
    }

    /**
     * Reverses getNumberFormat into a whole number. It parses with the default-locale
     * DecimalFormat, which stops at the first character it cannot read, and intValue drops any
     * fraction. For example, "1,234.56" gives "1234" and "12abc" gives "12". Text with no leading
     * number throws ParseException, which is printed, and "0" is returned.
     */
    public static String getStringFormat(String text) {
        int value = 0;

        try {
            value = new DecimalFormat().parse(text).intValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return String.valueOf(value);
    }

    /**
     * Reads the raw resource in one read into a buffer sized by available(), then decodes it with
     * the platform default charset. On IOException it returns "".
     */
    public static String getFileContent(Context context, int fileId) {
        String content = "";

        try {
            InputStream inputStream = context.getResources().openRawResource(fileId);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            content = new String(buffer);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * Splits the text into 4000-character pieces so that no single Log.d call is longer than that.
     * A 9000-character string is logged over three recursive calls as 4000, 4000 and 1000
     * characters. An empty string logs one empty entry.
     */
    public static void longInfo(String tag, String string) {
        if (string.length() > 4000) {
            Log.d(tag, string.substring(0, 4000));
            longInfo(tag, string.substring(4000));
        } else {
            Log.d(tag, string);
        }
    }

    /**
     * Index order matches getLanguageList: 0 English, 1 Chinese, 2 Vietnamese, 3 Japanese, 4 Thai.
     * Any other value leaves the current locale in place. This updates the resources of the passed
     * context only, and returns that context for attachBaseContext.
     */
    public static Context checkLanguage(Context context) {
        // Changes the Configuration object that these resources hold in place. updateConfiguration
        // then applies it to this context's resources only.
        Resources resources = context.getResources();
        Configuration conf = resources.getConfiguration();
        int language = getLanguage(context);

        if (language == ConstantValue.LANGUAGE_ENG) {
            conf.locale = Locale.ENGLISH;
        } else if (language == ConstantValue.LANGUAGE_CN) {
            conf.locale = Locale.CHINA;
        } else if (language == ConstantValue.LANGUAGE_VN) {
            conf.locale = new Locale("vi", "VN");
        } else if (language == ConstantValue.LANGUAGE_JP) {
            conf.locale = Locale.JAPAN;
        } else if (language == ConstantValue.LANGUAGE_TH) {
            conf.locale = new Locale("th", "TH");
        }

        DisplayMetrics dm = resources.getDisplayMetrics();
        resources.updateConfiguration(conf, dm);
        return context;
    }

    /**
     * Decodes with Base64.DEFAULT, then reads the bytes as UTF-8. Base64.decode is outside the
     * try, so malformed input throws IllegalArgumentException to the caller; only a failed UTF-8
     * conversion falls back to "".
     */
    public static String base64Decode(String text) {
        String result = "";
        byte[] data = Base64.decode(text, Base64.DEFAULT);
        try {
            result = new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Works out the video's aspect ratio and the side margin of a 4:3 frame that fills the screen
     * height, then places the logo as a percentage of its parent.
     */
    public static void setVideoLogo(Context context, IjkVideoView videoView, ImageView logoView, boolean isFullScreen) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        BigDecimal videoWidth = new BigDecimal(videoView.getVideoWidth());
        BigDecimal videoHeight = new BigDecimal(videoView.getVideoHeight());
        // A video height of 0, before the stream reports its size, is replaced by 1 so the
        // BigDecimal divide cannot throw ArithmeticException.
        if (videoView.getVideoHeight() == 0) {
            videoHeight = new BigDecimal(1);
        }
        // Rounded to two places, half up: 1280 / 720 = 1.777... gives 1.78, and the 4:3 reference
        // below gives 1.33.
        float videoRatio = videoWidth.divide(videoHeight, 2, BigDecimal.ROUND_HALF_UP).floatValue();
        BigDecimal viewWidth = new BigDecimal(4);
        BigDecimal viewHeight = new BigDecimal(3);
        float viewRatio = viewWidth.divide(viewHeight, 2, BigDecimal.ROUND_HALF_UP).floatValue();
        // screenHeight * 4 / (screenWidth * 3) is the width of a full-height 4:3 frame as a share
        // of the screen width. On a 1920x1080 screen this is 4320 / 5760 = 0.75. The int products
        // are computed before they are wrapped in BigDecimal.
        BigDecimal frameWidthTimesThree = new BigDecimal(screenHeight * 4);
        BigDecimal screenWidthTimesThree = new BigDecimal(screenWidth * 3);
        float rightMarginPer = frameWidthTimesThree.divide(screenWidthTimesThree, 2, BigDecimal.ROUND_HALF_UP).floatValue();
        // Half of the width left over sits on each side: (1 - 0.75) / 2 = 0.125. The subtraction
        // is done in float, and the result is then rounded to three places.
        rightMarginPer = new BigDecimal(1 - rightMarginPer).divide(new BigDecimal(2), 3, BigDecimal.ROUND_HALF_UP).floatValue();

        // The cast needs the logo to sit directly inside a PercentRelativeLayout; any other
        // parent's params throw ClassCastException.
        PercentRelativeLayout.LayoutParams videoLogoViewParams = (PercentRelativeLayout.LayoutParams) logoView.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo videoLogoViewInfo = videoLogoViewParams.getPercentLayoutInfo();

        // Vendor check: the logo is only shown for the cam188 vendor
        if ("sv388".equals("sv388")) {
            logoView.setVisibility(View.INVISIBLE);
        } else if ("sv388".equals("cam188")) {
            logoView.setVisibility(View.VISIBLE);
            if (videoRatio > viewRatio) {
                if (isFullScreen) {
                    videoLogoViewInfo.heightPercent = 0.140f;
                    videoLogoViewInfo.topMarginPercent = 0.0f;
                    videoLogoViewInfo.rightMarginPercent = 0.0f;
                } else {
                    videoLogoViewInfo.heightPercent = 0.105f;
                    videoLogoViewInfo.topMarginPercent = 0.125f;
                    videoLogoViewInfo.rightMarginPercent = 0.0f;
                }
            } else {
                if (isFullScreen) {
                    videoLogoViewInfo.heightPercent = 0.140f;
                    videoLogoViewInfo.topMarginPercent = 0.0f;
                    videoLogoViewInfo.rightMarginPercent = rightMarginPer;
                } else {
                    videoLogoViewInfo.heightPercent = 0.105f;
                    videoLogoViewInfo.topMarginPercent = 0.0f;
                    videoLogoViewInfo.rightMarginPercent = 0.0f;
                }
            }
            logoView.requestLayout();
        }
    }

    /**
     * Uses the same ratio and side-margin calculation as setVideoLogo. The localized in-running
     * image is shown only while betting is closed and the live status is open; in every other case
     * it is made invisible. A language value outside the five constants keeps the image's previous
     * background.
     */
    public static void setVideoInRunningMsgImg(Context context, IjkVideoView videoView, ImageView inRunningMsgImg, boolean isFullScreen, OddsInfo oddsInfo) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        BigDecimal videoWidth = new BigDecimal(videoView.getVideoWidth());
        BigDecimal videoHeight = new BigDecimal(videoView.getVideoHeight());
        if (videoView.getVideoHeight() == 0) {
            videoHeight = new BigDecimal(1);
        }
        float videoRatio = videoWidth.divide(videoHeight, 2, BigDecimal.ROUND_HALF_UP).floatValue();
        BigDecimal viewWidth = new BigDecimal(4);
        BigDecimal viewHeight = new BigDecimal(3);
        float viewRatio = viewWidth.divide(viewHeight, 2, BigDecimal.ROUND_HALF_UP).floatValue();
        BigDecimal frameWidthTimesThree = new BigDecimal(screenHeight * 4);
        BigDecimal screenWidthTimesThree = new BigDecimal(screenWidth * 3);
        float leftRightMarginPer = frameWidthTimesThree.divide(screenWidthTimesThree, 2, BigDecimal.ROUND_HALF_UP).floatValue();
        leftRightMarginPer = new BigDecimal(1 - leftRightMarginPer).divide(new BigDecimal(2), 3, BigDecimal.ROUND_HALF_UP).floatValue();

        PercentRelativeLayout.LayoutParams videoInRunningMsgImgParams = (PercentRelativeLayout.LayoutParams) inRunningMsgImg.getLayoutParams();
        PercentLayoutHelper.PercentLayoutInfo videoInRunningMsgImgInfo = videoInRunningMsgImgParams.getPercentLayoutInfo();

        if (oddsInfo.getStatus().equals(ConstantValue.STATUS_BET_CLOSE) && oddsInfo.getLiveStatus().equals(ConstantValue.STATUS_LIVE_OPEN)) {
            int language = Utility.getLanguage(context);
            if (language == ConstantValue.LANGUAGE_ENG) {
                inRunningMsgImg.setBackgroundResource(R.mipmap.inrunning_en);
            } else if (language == ConstantValue.LANGUAGE_CN) {
                inRunningMsgImg.setBackgroundResource(R.mipmap.inrunning_ch);
            } else if (language == ConstantValue.LANGUAGE_VN) {
                inRunningMsgImg.setBackgroundResource(R.mipmap.inrunning_vn);
            } else if (language == ConstantValue.LANGUAGE_JP) {
                inRunningMsgImg.setBackgroundResource(R.mipmap.inrunning_jp);
            } else if (language == ConstantValue.LANGUAGE_TH) {
                inRunningMsgImg.setBackgroundResource(R.mipmap.inrunning_th);
            }
            inRunningMsgImg.setVisibility(View.VISIBLE);
            // When the video is wider than 4:3 and not full screen, the image is lifted 11% from
            // the bottom. When the video is 4:3 or narrower and full screen, equal side margins
            // keep the image inside the centered 4:3 frame, for example 0.125 on each side at
            // 1920x1080. In every other case all three margins are 0.
            if (videoRatio > viewRatio) {
                if (isFullScreen) {
                    videoInRunningMsgImgInfo.bottomMarginPercent = 0.0f;
                    videoInRunningMsgImgInfo.leftMarginPercent = 0.0f;
                    videoInRunningMsgImgInfo.rightMarginPercent = 0.0f;
                } else {
                    videoInRunningMsgImgInfo.bottomMarginPercent = 0.110f;
                    videoInRunningMsgImgInfo.leftMarginPercent = 0.0f;
                    videoInRunningMsgImgInfo.rightMarginPercent = 0.0f;
                }
            } else {
                if (isFullScreen) {
                    videoInRunningMsgImgInfo.bottomMarginPercent = 0.0f;
                    videoInRunningMsgImgInfo.leftMarginPercent = leftRightMarginPer;
                    videoInRunningMsgImgInfo.rightMarginPercent = leftRightMarginPer;
                } else {
                    videoInRunningMsgImgInfo.bottomMarginPercent = 0.0f;
                    videoInRunningMsgImgInfo.leftMarginPercent = 0.0f;
                    videoInRunningMsgImgInfo.rightMarginPercent = 0.0f;
                }
            }
            inRunningMsgImg.requestLayout();
        } else {
            inRunningMsgImg.setVisibility(View.INVISIBLE);
        }
    }

    public static void setIsMessageDialogShown(boolean isShown) {
        isMessageDialogShown = isShown;
    }

    /**
     * Builds a full-screen dialog with window alpha 0.85. On success, the button is hidden and a
     * tap anywhere on the layout closes the dialog. On failure, only the button closes it, and the
     * error icon depends on the background.
     */
    public static void showMessageDialog(final Context context, final String apiName, int messageId, boolean isWhiteBg, boolean isSuccess) {
        if (!isMessageDialogShown) {
            mMessageDialog = new Dialog(context, R.style.full_screen_dialog);
            mMessageDialog.setContentView(R.layout.dialog_message_view);
            // With cancel and outside-touch both disabled, only the click handlers below can close
            // the dialog. Those handlers are the only places that clear isMessageDialogShown.
            mMessageDialog.setCancelable(false);
            mMessageDialog.setCanceledOnTouchOutside(false);
            mMessageDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            Window dialogWindow = mMessageDialog.getWindow();
            dialogWindow.getAttributes().alpha = 0.85f;

            RelativeLayout layout = (RelativeLayout) mMessageDialog.findViewById(R.id.dialog_layout);
            ImageView icon = (ImageView) mMessageDialog.findViewById(R.id.dialog_icon);
            TextView message = (TextView) mMessageDialog.findViewById(R.id.dialog_message);
            Button btn = (Button) mMessageDialog.findViewById(R.id.dialog_btn);

            if (isWhiteBg) {
                layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                layout.setBackgroundColor(context.getResources().getColor(R.color.black));
            }
            message.setText(messageId);

            if (isSuccess) {
                message.setTextColor(context.getResources().getColor(R.color.bdd_text_color));
                icon.setBackgroundResource(R.mipmap.icon_ok);
                btn.setVisibility(View.GONE);

                // After dismissing: from ChangePasswordActivity it sets isGoToMain, starts
                // TermsActivity and finishes the activity; from MenuActivity it switches to the
                // bet screen. Any other context is only dismissed.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isMessageDialogShown) {
                            isMessageDialogShown = false;
                        }
                        mMessageDialog.dismiss();

                        if (context instanceof ChangePasswordActivity) {
                            ((ChangePasswordActivity) context).isGoToMain = true;
                            Intent intent = new Intent();
                            intent.setClass(context, TermsActivity.class);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                        } else if (context instanceof MenuActivity) {
                            ((MenuActivity) context).changeToBetScreen();
                        }
                    }
                });
            } else {
                message.setTextColor(context.getResources().getColor(R.color.meron_text_color));
                if (isWhiteBg) {
                    icon.setBackgroundResource(R.mipmap.icon_wrong);
                } else {
                    icon.setBackgroundResource(R.mipmap.icon_wrong_login);
                }

                // A retry happens only when the dialog came from MainActivity for the
                // "get_total_info" call; in that case getTotalInfo("") runs again after
                // dismissing.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isMessageDialogShown) {
                            isMessageDialogShown = false;
                        }
                        mMessageDialog.dismiss();

                        if (context instanceof MainActivity) {
                            if (apiName.equals("get_total_info")) {
                                ((MainActivity) context).getTotalInfo("");
                            }
                        }
                    }
                });
            }

            // If the context is not an Activity, or it is finishing, the dialog is built but not
            // shown. The flag then stays false, so the next call can try again.
            if (context != null && context instanceof Activity && !((Activity) context).isFinishing() && !mMessageDialog.isShowing()) {
                isMessageDialogShown = true;
                mMessageDialog.show();
            }
        }
    }

    /**
     * Shows a non-cancelable single-choice list with choiceItem already checked. Tapping an item
     * saves it in mChoiceItem, clears the flag, dismisses the dialog and then calls
     * mSelectionCallBack. That tap is the only way to close the dialog.
     */
    public static void showSelectionDialog(Context context, String[] choiceList, int choiceItem) {
        if (!isSelectDialogShown) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);
            builder.setSingleChoiceItems(choiceList, choiceItem, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mChoiceItem = which;
                    isSelectDialogShown = false;
                    mSelectDialog.dismiss();
                    mSelectionCallBack.onDialogClosed(mChoiceItem);
                }
            });
            mSelectDialog = builder.create();

            // The flag is set only when the dialog is actually shown, so a call made with a
            // finishing or non-Activity context does not block later calls.
            if (context != null && context instanceof Activity && !((Activity) context).isFinishing() && !mSelectDialog.isShowing()) {
                isSelectDialogShown = true;
                mSelectDialog.show();
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one tracker. Every later call
     * returns that same tracker, whatever context it passes.
     */
    public static synchronized Tracker getDefaultTracker(Context context) {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            mTracker = analytics.newTracker("UA-00000000-0");
        }
        return mTracker;
    }

}
