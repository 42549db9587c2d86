/*
 * Wraps every server call the app makes. Each public request method joins Utility.mApiServer, a
 * path group and an action into a URL, packs any arguments into a JSON body, and passes both to
 * NetworkManager under a string tag. Replies come back to onNetworkResult, which checks the HTTP
 * code and the body's result field, sends the data object to a parser chosen by that tag, and
 * stores the parsed models through Utility's setters before telling the ApiCallback held by
 * CustomCallBack whether it worked. Login is two chained requests that share fields: login saves
 * the credentials, get_token returns a random code, and loginAgain sends the salted hash. Most
 * requests show a full-screen loading dialog through mDialogHandler, and every response dismisses
 * it.
 */
package com.raltevio.cfbook.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.raltevio.cfbook.R;
import com.raltevio.cfbook.object.ApiResult;
import com.raltevio.cfbook.object.ArenaInfo;
import com.raltevio.cfbook.object.BattleInfo;
import com.raltevio.cfbook.object.BetRecordInfo;
import com.raltevio.cfbook.object.FakeMatchInfo;
import com.raltevio.cfbook.object.MatchInfo;
import com.raltevio.cfbook.object.OddsInfo;
import com.raltevio.cfbook.object.ProfileInfo;
import com.raltevio.cfbook.object.RealTimeResultInfo;
import com.raltevio.cfbook.object.RecordInfo;
import com.raltevio.cfbook.object.ServerInfo;
import com.raltevio.cfbook.object.TotalInfo;
import com.raltevio.cfbook.object.TransactionInfo;
import com.raltevio.cfbook.object.VersionInfo;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiManager implements CustomCallBack.NetworkCallback {

    private final String TAG = getClass().getSimpleName();

    /**
     * Only sendRegistrationId uses this prefix. The registration id is appended directly after the
     * add= parameter and sent as a GET, so this call bypasses Utility.mApiServer and the path
     * groups below.
     */
    private final String GCM_TEST_SERVER = "http://gcm-test.example:8080/Sample/AppList.php?add=";

    /**
     * The three path groups that follow the server base: VERSION_URL for the version and
     * match-info calls, LOGIN_URL for token, session and login actions, and API_URL for member
     * actions. Each URL is base + group + action, e.g. Utility.mApiServer + "/mobile/login" +
     * "/getToken" for getToken.
     */
    private final String VERSION_URL = "/mobile/mobileAppService";
    private final String LOGIN_URL = "/mobile/login";
    private final String API_URL = "/mobile/member/playerService";

    /**
     * Action suffixes that go after a path group. An action path and the tag passed to
     * NetworkManager are separate strings, so BET posts to /addGameTxn while its reply is matched
     * under the tag "bet".
     */
    private final String GET_TOKEN = "/getToken";
    private final String LOGIN = "/login";
    private final String LOGOUT = "/logout";
    private final String GET_HOST_OUTPUT = "/getHostOutput";
    private final String RESET_PW_ON_SIGN_IN = "/resetPWOnSignIn";
    private final String CHANGE_PASSWORD = "/changePassword";
    private final String GET_TOTAL_INFO = "/getTotalInfo";
    private final String GET_ARENA_LIST = "/getArenaList";
    private final String GET_PROFILE_INFO = "/getProfileInfo";
    private final String GET_ODDS_INFO = "/getOddsInfo";
    private final String GET_MATCH_BATTLE_INFO = "/getMatchBattleInfo";
    private final String GET_BPD_CONTENT = "/getBpdContent";
    private final String BET = "/addGameTxn";
    private final String UPDATE_NICK_NAME = "/updateNickName";
    private final String MATCH_ARENAS = "/matchArenas";
    private final String MATCH_RESULT = "/matchResult";
    private final String TRANSACTION_HISTORY = "/transactionHistory";
    private final String GET_BET_INFO = "/getBetInfo";
    private final String SET_COIN_PREFERENCE = "/setCoinPreference";
    private final String GET_VERSION = "/getVersion";
    private final String GET_TOKEN_SESSION = "/getTokenSession";
    private final String MPS_LOGOUT = "/mpsLogout";
    private final String KEEP_SESSION = "/keepSession";
    private final String GET_MATCH_INFO = "/getMatchInfo";

    /**
     * Both are set in the constructor and never replaced. NetworkManager receives the same
     * CustomCallBack object that this class registers itself on.
     */
    private NetworkManager mNetworkManager;
    private CustomCallBack mCustomCallBack;

    /**
     * Used to build and show the loading dialog, which appears only when this is an Activity that
     * isn't finishing. It is also passed to the NetworkManager methods whose names include Header,
     * and to Utility's token, session and user setters.
     */
    private Context mContext;

    /**
     * State for the login chain. mUser and mPass are stored by login and read when the get_token
     * reply arrives, and mRandomCode comes from that reply and salts the password hash in
     * loginAgain. A successful login clears all three, while a failed login clears only
     * mRandomCode.
     */
    private String mRandomCode = "";
    private String mUser = "";
    private String mPass = "";
    /**
     * Written by getTransactionHistory and read later by setTransactionReportData when the reply
     * is parsed, so it always reflects the most recent request rather than the one being parsed.
     */
    private boolean isFilterByDate;

    /**
     * Holds the dialog that SHOW created most recently, or null after a DISMISS has run on an
     * Activity. SHOW overwrites it with a new instance, which is why request methods send DISMISS
     * first.
     */
    private Dialog mDialog;
    /**
     * Values for Message.what that mDialogHandler switches on. Only these two codes are ever sent.
     */
    private final int SHOW_WAITING_DIALOG = 0;
    private final int DISMISS_WAITING_DIALOG = 1;

    /**
     * Sent to the server by getTotalInfo and replaced from realTimeMatchResult.realTimeVersion in
     * each parsed get_total_info reply. It is "0" until the first such reply has been parsed.
     */
    private String mRealTimeVersion = "0";

    /**
     * Registers this object as the network callback on customCallBack and then creates
     * NetworkManager with that same object. The caller's ApiCallback and the network results
     * therefore meet in one CustomCallBack, and onNetworkResult reads the ApiCallback from it each
     * time a reply arrives.
     */
    public ApiManager(Context context, CustomCallBack customCallBack) {
        mContext = context;

        mCustomCallBack = customCallBack;
        mCustomCallBack.setNetworkCallback(this);
        mNetworkManager = new NetworkManager(mCustomCallBack);
    }

    /**
     * Only starts the two-step login. It saves the credentials and requests a token, and
     * onNetworkResult sends the actual login once get_token succeeds, reading these fields. No
     * loading dialog is shown for the token step.
     */
    public void login(String user, String pass) {
        mUser = user;
        mPass = pass;

        getToken();
    }

    public void getToken() {
        try {
            String uri = Utility.mApiServer + LOGIN_URL + GET_TOKEN;
            URL url = new URL(uri);
            // The tag "get_token" is the apiName that onNetworkResult matches on. A tag with no
            // matching branch there still reports success, but its data is not parsed. postRestful
            // takes no context, unlike the methods that also pass mContext.
            mNetworkManager.postRestful("get_token", url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the login itself. The pass field is SHA-1 of (SHA-1 of pass followed by mRandomCode),
     * so it depends on the random code saved from the latest get_token reply. onNetworkResult
     * calls it with mUser and mPass, but callers can also pass credentials directly.
     */
    public void loginAgain(String user, String pass) {

        // DISMISS goes before SHOW because SHOW builds a new Dialog and overwrites mDialog. A
        // dialog still showing from an earlier request would otherwise lose its only reference
        // without being dismissed. Both messages go to the same Handler, so they run in the order
        // sent.
        mDialogHandler.sendEmptyMessage(DISMISS_WAITING_DIALOG);
        mDialogHandler.sendEmptyMessage(SHOW_WAITING_DIALOG);

        try {
            String uri = Utility.mApiServer + LOGIN_URL + LOGIN;

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user", user);
            jsonObject.put("pass", Utility.hash("SHA-1", Utility.hash("SHA-1", pass) + mRandomCode));
            // The server gets the user name as given, the salted hash and the device id from
            // Utility.getAndroidId, never the raw password.
            jsonObject.put("deviceId", Utility.getAndroidId(mContext));

            URL url = new URL(uri);
            mNetworkManager.postRestfulWithDataHeader("login", url, true, jsonObject.toString(), mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On a successful reply, onNetworkResult clears the stored auth token and session id. A failed
     * logout leaves both in place.
     */
    public void logout() {

        mDialogHandler.sendEmptyMessage(DISMISS_WAITING_DIALOG);
        mDialogHandler.sendEmptyMessage(SHOW_WAITING_DIALOG);

        try {
            String uri = Utility.mApiServer + LOGIN_URL + LOGOUT;
            URL url = new URL(uri);
            mNetworkManager.postRestfulWithHeader("logout", url, mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Its reply goes through setServerInfo, which rebuilds the server list the same way the login
     * and get_token_session replies do.
     */
    public void getHost() {

        mDialogHandler.sendEmptyMessage(DISMISS_WAITING_DIALOG);
        mDialogHandler.sendEmptyMessage(SHOW_WAITING_DIALOG);

        try {
            String uri = Utility.mApiServer + LOGIN_URL + GET_HOST_OUTPUT;
            URL url = new URL(uri);
            mNetworkManager.postRestfulWithHeader("get_host", url, mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends no body. Both overloads use the tag "get_version", so setVersionData parses either
     * reply and expects the same android object.
     */
    public void getVersion() {

        mDialogHandler.sendEmptyMessage(DISMISS_WAITING_DIALOG);
        mDialogHandler.sendEmptyMessage(SHOW_WAITING_DIALOG);

        try {
            String uri = Utility.mApiServer + VERSION_URL + GET_VERSION;
            URL url = new URL(uri);
            mNetworkManager.postRestfulWithHeader("get_version", url, mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same path and tag as the no-argument version. The only difference is the JSON body carrying
     * site and app.
     */
    public void getVersion(String site, String app) {

        mDialogHandler.sendEmptyMessage(DISMISS_WAITING_DIALOG);
        mDialogHandler.sendEmptyMessage(SHOW_WAITING_DIALOG);

        try {
            String uri = Utility.mApiServer + VERSION_URL + GET_VERSION;

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("site", site);
            jsonObject.put("app", app);

            URL url = new URL(uri);
            mNetworkManager.postRestfulWithDataHeader("get_version", url, true, jsonObject.toString(), mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A second way to open a session alongside login. a, b and c are posted unchanged, and a
     * successful reply must supply token, sessionId, userId and reset, which are stored together
     * with a rebuilt server list.
     */
    public void getTokenSession(String a, String b, String c) {

        mDialogHandler.sendEmptyMessage(DISMISS_WAITING_DIALOG);
        mDialogHandler.sendEmptyMessage(SHOW_WAITING_DIALOG);

        try {
            String uri = Utility.mApiServer + LOGIN_URL + GET_TOKEN_SESSION;

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("a", a);
            jsonObject.put("b", b);
            jsonObject.put("c", c);

            URL url = new URL(uri);
            mNetworkManager.postRestfulWithDataHeader("get_token_session", url, true, jsonObject.toString(), mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike logout, a successful mps_logout reply leaves the stored token and session id
     * untouched. Only the callback hears of the result.
     */
    public void mpsLogout() {

        mDialogHandler.sendEmptyMessage(DISMISS_WAITING_DIALOG);
        mDialogHandler.sendEmptyMessage(SHOW_WAITING_DIALOG);

        try {
            String uri = Utility.mApiServer + LOGIN_URL + MPS_LOGOUT;
            URL url = new URL(uri);
            mNetworkManager.postRestfulWithHeader("mps_logout", url, mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent from AlarmReceiver in the background, so no waiting dialog.
     */
    public void keepSession() {
        try {
            String uri = Utility.mApiServer + LOGIN_URL + KEEP_SESSION;
            URL url = new URL(uri);
            // Its reply is not parsed. onNetworkResult still sends a DISMISS and reports the
            // result to the callback if one is set.
            mNetworkManager.postRestfulWithHeader("keep_session", url, mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes under the VERSION_URL group and uses postRestfulWithData, which takes no context. The
     * reply is parsed into FakeMatchInfo objects by setMatchInfoData.
     */
    public void getMatchInfo(String date) {

        mDialogHandler.sendEmptyMessage(DISMISS_WAITING_DIALOG);
        mDialogHandler.sendEmptyMessage(SHOW_WAITING_DIALOG);

        try {
            String uri = Utility.mApiServer + VERSION_URL + GET_MATCH_INFO;

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("date", date);

            URL url = new URL(uri);
            mNetworkManager.postRestfulWithData("get_match_info", url, true, jsonObject.toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each of the three fields is SHA-1 hashed separately with no random code, unlike login. This
     * call posts under LOGIN_URL, while changePassword sends an identical body under API_URL with
     * its own tag.
     */
    public void resetPassword(String currentPwd, String newPwd, String confirmPwd) {

        mDialogHandler.sendEmptyMessage(DISMISS_WAITING_DIALOG);
        mDialogHandler.sendEmptyMessage(SHOW_WAITING_DIALOG);

        try {
            String uri = Utility.mApiServer + LOGIN_URL + RESET_PW_ON_SIGN_IN;

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("currentPwd", Utility.hash("SHA-1", currentPwd));
            jsonObject.put("newPwd", Utility.hash("SHA-1", newPwd));
            jsonObject.put("confirmPwd", Utility.hash("SHA-1", confirmPwd));

            URL url = new URL(uri);
            mNetworkManager.postRestfulWithDataHeader("reset_password", url, true, jsonObject.toString(), mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same hashed body as resetPassword but under the member API_URL group. Its reply is only
     * reported, not parsed.
     */
    public void changePassword(String currentPwd, String newPwd, String confirmPwd) {

        mDialogHandler.sendEmptyMessage(DISMISS_WAITING_DIALOG);
        mDialogHandler.sendEmptyMessage(SHOW_WAITING_DIALOG);

        try {
            String uri = Utility.mApiServer + API_URL + CHANGE_PASSWORD;

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("currentPwd", Utility.hash("SHA-1", currentPwd));
            jsonObject.put("newPwd", Utility.hash("SHA-1", newPwd));
            jsonObject.put("confirmPwd", Utility.hash("SHA-1", confirmPwd));

            URL url = new URL(uri);
            mNetworkManager.postRestfulWithDataHeader("change_password", url, true, jsonObject.toString(), mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent without a loading dialog, although onNetworkResult still sends a DISMISS when the reply
     * comes. The realTimeVersion field carries the value stored from the previous parsed
     * get_total_info reply, or "0" before any.
     */
    public void getTotalInfo(String arenaId) {

        try {
            String uri = Utility.mApiServer + API_URL + GET_TOTAL_INFO;

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("arenaId", arenaId);
            jsonObject.put("realTimeVersion", mRealTimeVersion);

            URL url = new URL(uri);
            mNetworkManager.postRestfulWithDataHeader("get_total_info", url, true, jsonObject.toString(), mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The get_arena_list reply is not parsed here. Only success or the error code reaches the
     * callback.
     */
    public void getArenaList() {

        mDialogHandler.sendEmptyMessage(DISMISS_WAITING_DIALOG);
        mDialogHandler.sendEmptyMessage(SHOW_WAITING_DIALOG);

        try {
            String uri = Utility.mApiServer + API_URL + GET_ARENA_LIST;
            URL url = new URL(uri);
            mNetworkManager.postRestfulWithHeader("get_arena_list", url, mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public void getProfileInfo() {

        mDialogHandler.sendEmptyMessage(DISMISS_WAITING_DIALOG);
        mDialogHandler.sendEmptyMessage(SHOW_WAITING_DIALOG);

        try {
            String uri = Utility.mApiServer + API_URL + GET_PROFILE_INFO;
            URL url = new URL(uri);
            mNetworkManager.postRestfulWithHeader("get_profile_info", url, mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The odds reply is not parsed here. Arena odds reach Utility only through setTotalInfoData.
     */
    public void getOddsInfo(String matchId) {

        mDialogHandler.sendEmptyMessage(DISMISS_WAITING_DIALOG);
        mDialogHandler.sendEmptyMessage(SHOW_WAITING_DIALOG);

        try {
            String uri = Utility.mApiServer + API_URL + GET_ODDS_INFO;

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("matchId", matchId);

            URL url = new URL(uri);
            mNetworkManager.postRestfulWithDataHeader("get_odds_info", url, true, jsonObject.toString(), mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same body shape as getOddsInfo. The reply is only reported, not parsed.
     */
    public void getMatchBattleInfo(String matchId) {

        mDialogHandler.sendEmptyMessage(DISMISS_WAITING_DIALOG);
        mDialogHandler.sendEmptyMessage(SHOW_WAITING_DIALOG);

        try {
            String uri = Utility.mApiServer + API_URL + GET_MATCH_BATTLE_INFO;

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("matchId", matchId);

            URL url = new URL(uri);
            mNetworkManager.postRestfulWithDataHeader("get_match_battle_info", url, true, jsonObject.toString(), mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keyed by eventId rather than matchId. The reply is only reported.
     */
    public void getBpdContent(String eventId) {

        mDialogHandler.sendEmptyMessage(DISMISS_WAITING_DIALOG);
        mDialogHandler.sendEmptyMessage(SHOW_WAITING_DIALOG);

        try {
            String uri = Utility.mApiServer + API_URL + GET_BPD_CONTENT;

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("eventId", eventId);

            URL url = new URL(uri);
            mNetworkManager.postRestfulWithDataHeader("get_bpd_content", url, true, jsonObject.toString(), mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * All five values are sent as the strings given, with no conversion or checks here. The tag
     * "bet" has an empty branch in onNetworkResult, so only success or the server's result code
     * comes back.
     */
    public void bet(String matchId, String stake, String oddsType, String odds, String acceptAnyOdds) {

        mDialogHandler.sendEmptyMessage(DISMISS_WAITING_DIALOG);
        mDialogHandler.sendEmptyMessage(SHOW_WAITING_DIALOG);

        try {
            String uri = Utility.mApiServer + API_URL + BET;

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("matchId", matchId);
            jsonObject.put("stake", stake);
            jsonObject.put("oddsType", oddsType);
            jsonObject.put("odds", odds);
            jsonObject.put("acceptAnyOdds", acceptAnyOdds);

            URL url = new URL(uri);
            mNetworkManager.postRestfulWithDataHeader("bet", url, true, jsonObject.toString(), mContext);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply is not parsed. The isUpdateNickName value in later profile replies is the only
     * stored trace of the change.
     */
    public void updateNickName(String nickName) {

        mDialogHandler.sendEmptyMessage(DISMISS_WAITING_DIALOG);
        mDialogHandler.sendEmptyMessage(SHOW_WAITING_DIALOG);

        try {
            String uri = Utility.mApiServer + API_URL + UPDATE_NICK_NAME;

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("nickName", nickName);

            URL url = new URL(uri);
            mNetworkManager.postRestfulWithDataHeader("update_nick_name", url, true, jsonObject.toString(), mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parsed by setMatchArenaData, which pads the list with empty arenas to fill rows of three.
     */
    public void getMatchArenaList(String date) {

        mDialogHandler.sendEmptyMessage(DISMISS_WAITING_DIALOG);
        mDialogHandler.sendEmptyMessage(SHOW_WAITING_DIALOG);

        try {
            String uri = Utility.mApiServer + API_URL + MATCH_ARENAS;

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("date", date);

            URL url = new URL(uri);
            mNetworkManager.postRestfulWithDataHeader("get_match_arena_list", url, true, jsonObject.toString(), mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parsed by setMatchHistoryData, which reads only the first object of each inner result array.
     */
    public void getMatchResult(String arenaId, String date) {

        mDialogHandler.sendEmptyMessage(DISMISS_WAITING_DIALOG);
        mDialogHandler.sendEmptyMessage(SHOW_WAITING_DIALOG);

        try {
            String uri = Utility.mApiServer + API_URL + MATCH_RESULT;

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("arenaId", arenaId);
            jsonObject.put("date", date);

            URL url = new URL(uri);
            mNetworkManager.postRestfulWithDataHeader("get_match_result", url, true, jsonObject.toString(), mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getTransactionHistory(String startDate, String endDate, boolean isFilter) {

        mDialogHandler.sendEmptyMessage(DISMISS_WAITING_DIALOG);
        mDialogHandler.sendEmptyMessage(SHOW_WAITING_DIALOG);

        try {
            // Stored before the request is built, so the reply parser knows whether to insert date
            // header rows.
            isFilterByDate = isFilter;

            String uri = Utility.mApiServer + API_URL + TRANSACTION_HISTORY;

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("startDate", startDate);
            jsonObject.put("endDate", endDate);

            URL url = new URL(uri);
            mNetworkManager.postRestfulWithDataHeader("get_transaction_history", url, true, jsonObject.toString(), mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parsed by setBetRecordData into BetRecordInfo entries.
     */
    public void getBetInfo() {

        mDialogHandler.sendEmptyMessage(DISMISS_WAITING_DIALOG);
        mDialogHandler.sendEmptyMessage(SHOW_WAITING_DIALOG);

        try {
            String uri = Utility.mApiServer + API_URL + GET_BET_INFO;
            URL url = new URL(uri);
            mNetworkManager.postRestfulWithHeader("get_bet_info", url, mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The new value is posted unchanged. The reply is only reported, and the stored coinPreference
     * changes only when a later get_total_info reply is parsed.
     */
    public void setCoinPreference(String newCoinPreference) {

        mDialogHandler.sendEmptyMessage(DISMISS_WAITING_DIALOG);
        mDialogHandler.sendEmptyMessage(SHOW_WAITING_DIALOG);

        try {
            String uri = Utility.mApiServer + API_URL + SET_COIN_PREFERENCE;

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("newCoinPreference", newCoinPreference);

            URL url = new URL(uri);
            mNetworkManager.postRestfulWithDataHeader("set_coin_preference", url, true, jsonObject.toString(), mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent as a GET with no dialog and no context, to GCM_TEST_SERVER rather than
     * Utility.mApiServer. The id is joined into the query string exactly as given.
     */
    public void sendRegistrationId(String registrationId) {
        try {
            String uri = GCM_TEST_SERVER + registrationId;
            URL url = new URL(uri);
            mNetworkManager.getRestful("send_gcm_reg_id", url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * get_total_info
     * <p/>
     * Json結構處理
     *
     * @param dataJson
     */
    public void setTotalInfoData(JSONObject dataJson) {
        // Any JSONException from a required key stops parsing, and Utility.setTotalInfoData is
        // then not called, leaving whatever was stored before. If the failure comes after
        // realTimeVersion is read, mRealTimeVersion has already changed even though nothing else
        // was stored.
        try {
            JSONArray arenaArray = dataJson.getJSONArray("arena");
            List<ArenaInfo> arenaInfoList = new ArrayList<ArenaInfo>();
            // Each arena needs id, code, status and isBeted. liveStatus and showInRunningIcon
            // become empty strings when absent.
            for (int i = 0; i < arenaArray.length(); i++) {
                String id = arenaArray.getJSONObject(i).getString("id");
                String code = arenaArray.getJSONObject(i).getString("code");
                String status = arenaArray.getJSONObject(i).getString("status");

                String liveStatus = "";
                if (arenaArray.getJSONObject(i).has("liveStatus")) {
                    liveStatus = arenaArray.getJSONObject(i).getString("liveStatus");
                }

                String isBeted = arenaArray.getJSONObject(i).getString("isBeted");

                String showInRunningIcon = "";
                if (arenaArray.getJSONObject(i).has("showInRunningIcon")) {
                    showInRunningIcon = arenaArray.getJSONObject(i).getString("showInRunningIcon");
                }

                ArenaInfo arenaInfo = new ArenaInfo(id, code, status, liveStatus, isBeted, showInRunningIcon);
                arenaInfoList.add(arenaInfo);
            }

            // Reads the same profile keys as setProfileData. Only currencyType is optional and
            // defaults to an empty string.
            JSONObject profileInfoObj = dataJson.getJSONObject("profileInfo");
            String givenCredit = profileInfoObj.getString("givenCredit");
            String betCredit = profileInfoObj.getString("betCredit");
            String profitLoss = profileInfoObj.getString("profitLoss");
            String nickName = profileInfoObj.getString("nickName");
            String isUpdateNickName = profileInfoObj.getString("isUpdateNickName");

            String currencyType = "";
            if (profileInfoObj.has("currencyType")) {
                currencyType = profileInfoObj.getString("currencyType");
            }
            ProfileInfo profileInfo = new ProfileInfo(givenCredit, betCredit, profitLoss, nickName, isUpdateNickName, currencyType);


            JSONObject oddsInfoObj = dataJson.getJSONObject("oddsInfo");
            OddsInfo oddsInfo;
            // Only a completely empty object takes this branch. A non-empty object missing any of
            // meron, wala, bdd, accountSuspended, bankerPlayerStatus, bddStatus or status throws
            // and aborts the whole parse; liveStatus and remainTime are optional.
            if (oddsInfoObj.length() == 0) {
                // 避免空值造成錯誤, 因此補上空字串
                oddsInfo = new OddsInfo("", "", "", "", "", "", "", "", "");
            } else {
                String meron = oddsInfoObj.getString("meron");
                String wala = oddsInfoObj.getString("wala");
                String bdd = oddsInfoObj.getString("bdd");
                String accountSuspended = oddsInfoObj.getString("accountSuspended");
                String bankerPlayerStatus = oddsInfoObj.getString("bankerPlayerStatus");
                String bddStatus = oddsInfoObj.getString("bddStatus");
                String status = oddsInfoObj.getString("status");

                String liveStatus = "";
                if (oddsInfoObj.has("liveStatus")) {
                    liveStatus = oddsInfoObj.getString("liveStatus");
                }

                String remainTime = "";
                if (oddsInfoObj.has("remainTime")) {
                    remainTime = oddsInfoObj.getString("remainTime");
                }

                oddsInfo = new OddsInfo(meron, wala, bdd, accountSuspended, bankerPlayerStatus, bddStatus, status, liveStatus, remainTime);
            }

            JSONObject battleInfoObj = dataJson.getJSONObject("battleInfo");
            BattleInfo battleInfo;
            // Whether matchNo is present picks the branch. Without it only eventId and arenaId are
            // read and the other 17 fields are empty strings. With it, all 19 fields are required.
            if (battleInfoObj.has("matchNo") == false) {
                String eventId = battleInfoObj.getString("eventId");
                String arenaId = battleInfoObj.getString("arenaId");
                battleInfo = new BattleInfo("", "", eventId, arenaId, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
            } else {
                String matchNo = battleInfoObj.getString("matchNo");
                String matchId = battleInfoObj.getString("matchId");
                String eventId = battleInfoObj.getString("eventId");
                String arenaId = battleInfoObj.getString("arenaId");
                String arenaCode = battleInfoObj.getString("arenaCode");
                String borderType = battleInfoObj.getString("borderType");
                String meronName = battleInfoObj.getString("meronName");
                String meronWeight = battleInfoObj.getString("meronWeight");
                String meronImg = battleInfoObj.getString("meronImg");
                String walaName = battleInfoObj.getString("walaName");
                String walaWeight = battleInfoObj.getString("walaWeight");
                String walaImg = battleInfoObj.getString("walaImg");
                String meronColor = battleInfoObj.getString("meronColor");
                String walaColor = battleInfoObj.getString("walaColor");
                String maxBet = battleInfoObj.getString("maxBet");
                String minBet = battleInfoObj.getString("minBet");
                String meronStake = battleInfoObj.getString("meronStake");
                String bddStake = battleInfoObj.getString("bddStake");
                String walaStake = battleInfoObj.getString("walaStake");
                battleInfo = new BattleInfo(matchNo, matchId, eventId, arenaId, arenaCode, borderType, meronName, meronWeight, meronImg,
                        walaName, walaWeight, walaImg, meronColor, walaColor, maxBet, minBet, meronStake, bddStake, walaStake);
            }

            // 已經贏下或賠掉的比賽
            JSONObject realTimeResultObj = dataJson.getJSONObject("realTimeMatchResult");
            // Each entry needs arenaCode, matchNo, balanceTotal and betTotal. An empty array gives
            // an empty list.
            JSONArray matchResultArray = realTimeResultObj.getJSONArray("matchResult");
            List<RealTimeResultInfo> realTimeInfoList = new ArrayList<RealTimeResultInfo>();
            for (int i = 0; i < matchResultArray.length(); i++) {
                String arenaCode = matchResultArray.getJSONObject(i).getString("arenaCode");
                String matchNo = matchResultArray.getJSONObject(i).getString("matchNo");
                String balanceTotal = matchResultArray.getJSONObject(i).getString("balanceTotal");
                String betTotal = matchResultArray.getJSONObject(i).getString("betTotal");
                RealTimeResultInfo realTimeResultInfo = new RealTimeResultInfo(arenaCode, matchNo, balanceTotal, betTotal);
                realTimeInfoList.add(realTimeResultInfo);
            }
            // Saved for the next getTotalInfo call to send back.
            mRealTimeVersion = realTimeResultObj.getString("realTimeVersion");

            // Built from constant values, a null first argument and three empty strings, not from
            // the reply.
            RecordInfo recordInfo = new RecordInfo(null, "", "", "");
            // These three are required top-level strings. They are stored with the parsed objects
            // in one TotalInfo, in the constructor's order.
            String rtmpInfo = dataJson.getString("rtmpInfo");
            String coinInfo = dataJson.getString("coinPreference");
            String betNumber = dataJson.getString("countBetInfo");
            Utility.setTotalInfoData(new TotalInfo(arenaInfoList, profileInfo, oddsInfo, battleInfo, recordInfo, rtmpInfo, coinInfo, betNumber, realTimeInfoList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * get_profile_info
     * <p/>
     * Json結構處理
     *
     * @param dataJson
     */
    public void setProfileData(JSONObject dataJson) {
        // Reads the same keys as the profile part of setTotalInfoData and stores only the
        // ProfileInfo. A missing required key skips the store.
        try {
            JSONObject profileInfoObj = dataJson.getJSONObject("profileInfo");
            String givenCredit = profileInfoObj.getString("givenCredit");
            String betCredit = profileInfoObj.getString("betCredit");
            String profitLoss = profileInfoObj.getString("profitLoss");
            String nickName = profileInfoObj.getString("nickName");
            String isUpdateNickName = profileInfoObj.getString("isUpdateNickName");

            String currencyType = "";
            if (profileInfoObj.has("currencyType")) {
                currencyType = profileInfoObj.getString("currencyType");
            }
            ProfileInfo profileInfo = new ProfileInfo(givenCredit, betCredit, profitLoss, nickName, isUpdateNickName, currencyType);
            Utility.setProfileData(profileInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * match_arena
     * <p/>
     * Json結構處理
     *
     * @param dataJson
     */
    public void setMatchArenaData(JSONObject dataJson) {
        try {
            List<ArenaInfo> matchArenaList = new ArrayList<ArenaInfo>();

            // Without an arenas key the list stays empty, and the padding below turns it into nine
            // empty entries.
            if (dataJson.has("arenas")) {
                JSONArray arenaArray = dataJson.getJSONArray("arenas");
                for (int i = 0; i < arenaArray.length(); i++) {
                    String id = arenaArray.getJSONObject(i).getString("id");
                    String code = arenaArray.getJSONObject(i).getString("code");

                    // 沒有回傳值因此先設為空字串
                    String status = "";
                    String liveStatus = "";
                    // isBeted and showInRunningIcon use the string "false" rather than empty, the
                    // same values the padding entries get.
                    String isBeted = "false";
                    String showInRunningIcon = "false";

                    ArenaInfo arenaInfo = new ArenaInfo(id, code, status, liveStatus, isBeted, showInRunningIcon);
                    matchArenaList.add(arenaInfo);
                }
            }
            // Pads to fill rows of three. Below nine entries, 9 - size empty arenas are added,
            // e.g. 4 arenas get 5 more. From nine up, empty arenas are added until the size is a
            // multiple of three.
            if (matchArenaList.size() < 9) {
                for (int i = matchArenaList.size() + 1; i <= 9; i++) {
                    matchArenaList.add(new ArenaInfo("", "", "", "", "false", "false"));
                }
            } else {
                if (matchArenaList.size() % 3 != 0) {
                    // The bound is re-evaluated after each add. For 10 entries, 10 % 3 = 1 lets i
                    // = 0 add one (11), then 11 % 3 = 2 lets i = 1 add another (12), and 12 % 3 =
                    // 0 ends the loop. For 11, one add reaches 12 and ends.
                    for (int i = 0; i < (matchArenaList.size() % 3); i++) {
                        matchArenaList.add(new ArenaInfo("", "", "", "", "false", "false"));
                    }
                }
            }

            Utility.setMatchArenaData(matchArenaList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * match_result
     * <p/>
     * Json結構處理
     *
     * @param dataJson
     */
    public void setMatchHistoryData(JSONObject dataJson) {
        try {
            List<MatchInfo> matchList = new ArrayList<MatchInfo>();

            // result is an array of arrays. Only the first object of each inner array is read, so
            // later objects in it are ignored, and an empty inner array throws, stopping the parse
            // before anything is stored.
            JSONArray matchArray = dataJson.getJSONArray("result");
            for (int i = 0; i < matchArray.length(); i++) {
                String matchNo = matchArray.getJSONArray(i).getJSONObject(0).getString("matchNo");
                String status = matchArray.getJSONArray(i).getJSONObject(0).getString("status");
                String bankerName = matchArray.getJSONArray(i).getJSONObject(0).getString("bankerName");
                String playerName = matchArray.getJSONArray(i).getJSONObject(0).getString("playerName");
                String resultOddsType = matchArray.getJSONArray(i).getJSONObject(0).getString("resultOddsType");
                String videoName = matchArray.getJSONArray(i).getJSONObject(0).getString("videoName");

                MatchInfo matchInfo = new MatchInfo(matchNo, status, bankerName, playerName, resultOddsType, videoName);
                matchList.add(matchInfo);
            }

            Utility.setMatchHistoryData(matchList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * transaction
     * <p/>
     * Json結構處理
     *
     * @param dataJson
     */
    public void setTransactionReportData(JSONObject dataJson) {
        try {
            // currentDate is the date of the last header row added, so header rows appear only
            // when the date changes.
            String currentDate = "";
            List<TransactionInfo> transactionList = new ArrayList<TransactionInfo>();

            JSONArray transactionArray = dataJson.getJSONArray("result");
            for (int i = 0; i < transactionArray.length(); i++) {
                String transactionDate = transactionArray.getJSONObject(i).getString("transactionDate");
                // transactionDate is split at its first space. Text before it becomes date and the
                // rest becomes time, so a value "D T" gives date "D" and time "T".
                String date = transactionDate.substring(0, transactionDate.indexOf(" "));
                String time = transactionDate.substring(transactionDate.indexOf(" ") + 1);
                String arenaCode = transactionArray.getJSONObject(i).getString("arenaCode");
                String matchNo = transactionArray.getJSONObject(i).getString("matchNo");
                String oddsType = transactionArray.getJSONObject(i).getString("oddsType");
                String odds = transactionArray.getJSONObject(i).getString("odds");
                String stake = transactionArray.getJSONObject(i).getString("stake");
                String winLoss = transactionArray.getJSONObject(i).getString("winLoss");
                String comm = transactionArray.getJSONObject(i).getString("comm");
                String id = transactionArray.getJSONObject(i).getString("id");
                String ip = transactionArray.getJSONObject(i).getString("ip");
                String recordName = transactionArray.getJSONObject(i).getString("recordName");
                String meronName = transactionArray.getJSONObject(i).getString("meronName");
                String meronWeight = transactionArray.getJSONObject(i).getString("meronWeight");
                String walaName = transactionArray.getJSONObject(i).getString("walaName");
                String walaWeight = transactionArray.getJSONObject(i).getString("walaWeight");

                // live is optional and defaults to empty. Every other key read above is required.
                String live = "";
                if (transactionArray.getJSONObject(i).has("live")) {
                    live = transactionArray.getJSONObject(i).getString("live");
                }

                // false marks a data row. The header rows below use true with only the date set
                // and every other field null.
                TransactionInfo transactionInfo = new TransactionInfo(false, date, time, arenaCode, matchNo, oddsType, odds, stake, winLoss,
                        comm, id, ip, recordName, meronName, meronWeight, walaName, walaWeight, live);

                // With filtering on, a header comes before each run of rows that share a date.
                // Dates d1, d1, d2 give header d1, row, row, header d2, row. A date that comes
                // back after another date gets a second header.
                if (isFilterByDate) {
                    if (!date.equals(currentDate)) {
                        currentDate = date;
                        TransactionInfo transactionTitleInfo = new TransactionInfo(true, date, null, null, null, null, null,
                                null, null, null, null, null, null, null, null, null, null, null);
                        transactionList.add(transactionTitleInfo);
                    }
                }

                transactionList.add(transactionInfo);
            }

            // The list is stored before totalBalance is read. totalBalance defaults to "0" when
            // the key is absent.
            Utility.setTransactionReportData(transactionList);

            String totalBalance = "0";
            if (dataJson.has("totalBalance")) {
                totalBalance = dataJson.getString("totalBalance");
            }
            Utility.setTransactionTotalBalance(totalBalance);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * get_bet_info
     * <p/>
     * Json結構處理
     *
     * @param dataJson
     */
    public void setBetRecordData(JSONObject dataJson) {
        try {
            List<BetRecordInfo> betRecordList = new ArrayList<BetRecordInfo>();

            // Each bet needs arenaCode, matchNo, oddsType, odds, stake and status. live defaults
            // to empty, and an empty array stores an empty list.
            JSONArray betRecordArray = dataJson.getJSONArray("betInfo");
            for (int i = 0; i < betRecordArray.length(); i++) {
                String arenaCode = betRecordArray.getJSONObject(i).getString("arenaCode");
                String matchNo = betRecordArray.getJSONObject(i).getString("matchNo");
                String oddsType = betRecordArray.getJSONObject(i).getString("oddsType");
                String odds = betRecordArray.getJSONObject(i).getString("odds");
                String stake = betRecordArray.getJSONObject(i).getString("stake");
                String status = betRecordArray.getJSONObject(i).getString("status");

                String live = "";
                if (betRecordArray.getJSONObject(i).has("live")) {
                    live = betRecordArray.getJSONObject(i).getString("live");
                }

                BetRecordInfo betRecordInfo = new BetRecordInfo(arenaCode, matchNo, oddsType, odds, stake, status, live);
                betRecordList.add(betRecordInfo);
            }

            Utility.setBetRecordData(betRecordList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 設置 get_version
     *
     * @param dataJson
     */
    public void setVersionData(JSONObject dataJson) {
        try {
            // Only the android object is read, and all four keys are required. If one is missing,
            // Utility.setVersionData is not called.
            JSONObject versionInfoObj = dataJson.getJSONObject("android");
            String force = versionInfoObj.getString("force");
            String version = versionInfoObj.getString("version");
            String url = versionInfoObj.getString("url");
            String downloadAppUrl = versionInfoObj.getString("downloadAppUrl");
            VersionInfo versionInfo = new VersionInfo(force, version, url, downloadAppUrl);

            Utility.setVersionData(versionInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * get_match_info
     * <p/>
     * Json結構處理
     *
     * @param dataJson
     */
    public void setMatchInfoData(JSONObject dataJson) {
        try {
            List<FakeMatchInfo> matchInfoList = new ArrayList<FakeMatchInfo>();

            // Each entry needs all nine keys. One missing key ends the loop, and
            // Utility.setMatchInfoData is not called for any entry.
            JSONArray matchInfoArray = dataJson.getJSONArray("matchInfo");
            for (int i = 0; i < matchInfoArray.length(); i++) {
                JSONObject matchInfoObj = matchInfoArray.getJSONObject(i);
                FakeMatchInfo fakeMatchInfo = new FakeMatchInfo(matchInfoObj.getString("matchId"), matchInfoObj.getString("matchNo"),
                        matchInfoObj.getString("meronName"), matchInfoObj.getString("meronColor"), matchInfoObj.getString("meronWeight"),
                        matchInfoObj.getString("walaName"), matchInfoObj.getString("walaColor"), matchInfoObj.getString("walaWeight"),
                        matchInfoObj.getString("matchResult"));
                matchInfoList.add(fakeMatchInfo);
            }

            Utility.setMatchInfoData(matchInfoList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * get_host, login 設定 ServerInfo
     *
     * @param dataJson
     */
    private void setServerInfo(JSONObject dataJson) {

        // true: 有變更Server false: 沒有變更Server
        boolean isNeedChange = false;

        // Starts empty and stays empty unless eDefault is present and both lists build without
        // error. A ServerInfo is stored in every case, with index -1.
        List<String> serverList = new ArrayList<String>();
        try {
            // Only the presence of eDefault decides whether the list changes. Once it is present,
            // the e array, z and port are required too.
            if (dataJson.has("eDefault")) {
                JSONArray allArray = dataJson.getJSONArray("e");
                JSONArray defaultArray = dataJson.getJSONArray("eDefault");

                // 所有Server
                ArrayList<String> allList = new ArrayList<String>();
                for (int i = 0; i < allArray.length(); i++) {
                    allList.add("https://" + Utility.base64Decode(allArray.getString(i)).toLowerCase() + dataJson.get("z") + ":" + dataJson.getString("port"));
                }

                // 指定的Server
                ArrayList<String> defaultList = new ArrayList<String>();
                for (int i = 0; i < defaultArray.length(); i++) {
                    defaultList.add("https://" + defaultArray.getJSONObject(i).getString("host").toLowerCase() + dataJson.get("z") + ":" + dataJson.getString("port"));
                }

                // 所有Server(扣除 指定的Server)
                ArrayList<String> backUpList = allList;
                // backUpList is the same object as allList, so removal edits it in place. After
                // remove(i) the next element moves into slot i, and i-- keeps the outer loop from
                // skipping it. Example: all [A, B, C] and default [B] leave [A, C].
                for (int i = 0; i < backUpList.size(); i++) {
                    for (int j = 0; j < defaultList.size(); j++) {
                        if (backUpList.get(i).equals(defaultList.get(j))) {
                            backUpList.remove(i);
                            i--;
                            break;
                        }
                    }
                }

                // 合併 指定的Server 和 備用的Server
                serverList.addAll(defaultList);
                // Defaults come first and the rest follow in e's order, so the example above
                // stores [B, A, C].
                serverList.addAll(backUpList);
                isNeedChange = true;
            } else {
                isNeedChange = false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a JSONException hits partway, serverList is still empty because both addAll calls
        // come after the loops, and isNeedChange is still false.
        ServerInfo serverInfo = new ServerInfo(-1, serverList, isNeedChange);
        Utility.setServerInfo(serverInfo);
    }

    @Override
    public void onNetworkResult(ApiResult apiResult) {

        // Sent for every response, before any check, even when no ApiCallback is set or the
        // request showed no dialog.
        mDialogHandler.sendEmptyMessage(DISMISS_WAITING_DIALOG);

        CustomCallBack.ApiCallback apiCallback = mCustomCallBack.getApiCallback();
        // With no ApiCallback, the response is dropped entirely: nothing is parsed or stored, not
        // even the token from get_token, and the login chain stops there.
        if (apiCallback != null) {
            int responseCode = apiResult.getResponseCode();
            String apiName = apiResult.getApiName();
            JSONObject jsonObj = apiResult.getJsonObj();

            try {
                switch (responseCode) {
                    // A 401 is reported as a failure whose message is the code as text, "401".
                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                        apiCallback.onApiResult(false, apiName, String.valueOf(responseCode));
                        break;
                    case HttpURLConnection.HTTP_OK:
                        // A 200 with a null body reports nothing to the callback.
                        if (jsonObj != null) {
                            // The body's result field is the app-level status. "0" means success
                            // and requires a data object. Any other value is passed to the
                            // callback as the error code.
                            if (jsonObj.getString("result").equals("0")) {
                                JSONObject dataJson = jsonObj.getJSONObject("data");
                                // Stores randomCode, token and sessionId, then sends the login
                                // right away. The callback hears of get_token success only after
                                // that login request has been handed to NetworkManager, and a
                                // separate login reply follows.
                                if (apiName.equals("get_token")) {
                                    mRandomCode = dataJson.getString("randomCode");
                                    Utility.setAuthToken(mContext, dataJson.getString("token"));
                                    Utility.setSessionId(mContext, dataJson.getString("sessionId"));
                                    loginAgain(mUser, mPass);
                                } else if (apiName.equals("login")) {
                                    // reset is required, and userId is stored only when present.
                                    // The credentials and random code are cleared here, so they
                                    // are held only from login until this reply.
                                    String reset = dataJson.getString("reset");
                                    Utility.setIsNeedReset(reset);
                                    Utility.setUserName(mContext, mUser);
                                    if (dataJson.has("userId")) {
                                        String userId = dataJson.getString("userId");
                                        Utility.setUserId(mContext, userId);
                                    }
                                    mRandomCode = "";
                                    mUser = "";
                                    mPass = "";
                                    setServerInfo(dataJson);
                                } else if (apiName.equals("get_token_session")) {
                                    // All four keys are required. A missing one jumps to the
                                    // catch, and whatever was stored before that point stays
                                    // stored.
                                    Utility.setAuthToken(mContext, dataJson.getString("token"));
                                    Utility.setSessionId(mContext, dataJson.getString("sessionId"));
                                    Utility.setUserId(mContext, dataJson.getString("userId"));
                                    Utility.setIsNeedReset(dataJson.getString("reset"));
                                    setServerInfo(dataJson);
                                } else if (apiName.equals("logout")) {
                                    // Clears both values through the same setters that login and
                                    // get_token_session use to store them.
                                    Utility.setAuthToken(mContext, "");
                                    Utility.setSessionId(mContext, "");
                                } else if (apiName.equals("mps_logout")) {
                                    // do nothing
                                } else if (apiName.equals("keep_session")) {
                                    // do nothing
                                } else if (apiName.equals("get_host")) {
                                    // Rebuilds and stores the server list through setServerInfo.
                                    setServerInfo(dataJson);
                                } else if (apiName.equals("reset_password")) {
                                    // do nothing
                                } else if (apiName.equals("change_password")) {
                                    // do nothing
                                } else if (apiName.equals("get_total_info")) {
                                    // The parsers catch their own JSONException, so a malformed
                                    // data object still leads to the success callback below.
                                    setTotalInfoData(dataJson);
                                } else if (apiName.equals("get_arena_list")) {
                                    // do nothing
                                } else if (apiName.equals("get_profile_info")) {
                                    setProfileData(dataJson);
                                } else if (apiName.equals("get_odds_info")) {
                                    // do nothing
                                } else if (apiName.equals("get_match_battle_info")) {
                                    // do nothing
                                } else if (apiName.equals("get_bpd_content")) {
                                    // do nothing
                                } else if (apiName.equals("bet")) {
                                    // do nothing
                                } else if (apiName.equals("update_nick_name")) {
                                    // do nothing
                                } else if (apiName.equals("get_match_arena_list")) {
                                    setMatchArenaData(dataJson);
                                } else if (apiName.equals("get_match_result")) {
                                    setMatchHistoryData(dataJson);
                                } else if (apiName.equals("get_transaction_history")) {
                                    setTransactionReportData(dataJson);
                                } else if (apiName.equals("get_bet_info")) {
                                    setBetRecordData(dataJson);
                                } else if (apiName.equals("set_coin_preference")) {
                                    // do nothing
                                } else if (apiName.equals("send_gcm_reg_id")) {
                                    // do nothing
                                } else if (apiName.equals("get_version")) {
                                    setVersionData(dataJson);
                                } else if (apiName.equals("get_match_info")) {
                                    setMatchInfoData(dataJson);
                                }
                                // Reached for every tag once its branch finishes, including tags
                                // with no branch. Because the set...Data parsers catch their own
                                // errors, success is reported even when their parsing failed.
                                apiCallback.onApiResult(true, apiName, "");
                            } else {
                                String errorCode = jsonObj.getString("result");
                                // A failed login clears the random code and the stored auth token,
                                // so a retry needs a new get_token. mUser and mPass keep their
                                // values.
                                if (apiName.equals("login")) {
                                    mRandomCode = "";
                                    Utility.setAuthToken(mContext, "");
                                }
                                apiCallback.onApiResult(false, apiName, errorCode);
                            }
                        }
                        break;
                    default:
                        // Any other HTTP status is reported as a failure carrying the numeric code
                        // as text.
                        apiCallback.onApiResult(false, apiName, String.valueOf(responseCode));
                        break;
                }
            } catch (JSONException e) {
                // Only errors from reading result or data and from the inline token and session
                // branches land here. They are reported as CODE_EXCEPTON under the same apiName.
                e.printStackTrace();
                apiCallback.onApiResult(false, apiName, ConstantValue.CODE_EXCEPTON);
            }
        }
    }

    /**
     * Created without a Looper argument, so it is tied to the Looper of the thread that constructs
     * this ApiManager. Dialog creation and dismissal run there, in the order the messages were
     * sent.
     */
    private Handler mDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case SHOW_WAITING_DIALOG:

                    // A new Dialog is built on every SHOW, even when the check below then skips
                    // showing it. In that case mDialog holds a dialog that was never shown.
                    mDialog = new Dialog(mContext, R.style.full_screen_dialog);
                    mDialog.setContentView(R.layout.dialog_loading_view);
                    mDialog.setCancelable(false);
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    Window dialogWindow = mDialog.getWindow();
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    // Sets alpha to 0.7 on the window's attribute object. The window stretches to
                    // full width and height through setLayout above.
                    lp.alpha = 0.7f;

                    // Shown only for an Activity that isn't finishing, and only if this dialog
                    // isn't already showing.
                    if (mContext != null && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                        if (mDialog != null && !mDialog.isShowing()) {
                            mDialog.show();
                        }
                    }
                    break;
                case DISMISS_WAITING_DIALOG:
                    // Uses the same Activity check as SHOW. After dismissing, mDialog is set to
                    // null, so a second DISMISS in a row does nothing.
                    if (mContext != null && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                            mDialog = null;
                        }
                    }
                    break;
            }
        }
    };

}
