/*
 * Collects the app's shared constants in one place: preference keys, server and stream addresses,
 * screen and fragment tags, HTTP header and method names, API names, server result codes, local
 * connection-failure codes, JSON keys and status values. Nothing is computed here;
 * NetworkAsyncTask reads the header names, method names, timeout, charset, exception names and
 * connection codes directly, so changing one of those values changes what goes over the wire or
 * what callers compare against.
 */
package com.raltevio.cfbook.util;

public class ConstantValue {
    // preference key
    public static final String PREFERENCE_AUTH_TOKEN = "preference_auth_token";
    /**
     * Preference keys name stored values, so changing a key means values saved under the old key
     * are no longer found by it.
     */
    public static final String PREFERENCE_SESSION_ID = "preference_session_id";
    public static final String PREFERENCE_USER_NAME = "preference_user_name";
    public static final String PREFERENCE_USER_ID = "preference_user_id";
    public static final String PREFERENCE_TOKEN_EXPIRATION = "preference_token_expiration";
    public static final String PREFERENCE_REGISTER_ID = "preference_register_id";
    public static final String PREFERENCE_RTMP_SERVER = "preference_rtmp_server";
    public static final String PREFERENCE_LANGUAGE = "preference_language";
    public static final String PREFERENCE_ICON_CREATE_STATUS = "preference_icon_create_status";

    // URL
    public static final String RECORD_SERVER = "http://203.0.113.1:12345";
    /**
     * Plain-HTTP base addresses with no trailing slash; the record server address also carries a
     * port.
     */
    public static final String SERVER_WEB = "http://api1.example";
    public static final String SERVER_ODCH = "http://api2.example";
    public static final String SERVER_VN1 = "http://api3.example";
    public static final String SERVER_VN2 = "http://api4.example";


    // APP
    public static final String APP_SV388 = "sv388";
    public static final String APP_CAM188 = "cam188";

    // RTMP
    public static final String RTMP_SERVER1 = "rtmp://203.0.113.2";
    /**
     * The two stream addresses use the rtmp scheme, and the bit rates are Strings, so any numeric
     * use needs parsing.
     */
    public static final String RTMP_SERVER2 = "rtmp://203.0.113.1";
    public static final String BIT_RATE_250 = "250";
    public static final String BIT_RATE_150 = "150";

    // SCREEN
    public static final String SCREEN_LOGIN = "login";
    public static final String SCREEN_HOME = "home";
    public static final String SCREEN_HOME_LEAVE = "homeLeave";
    public static final String SCREEN_TERMS = "terms";

    // FRAG
    public static final String FRAG_TYPE = "frag_type";
    public static final String CHANGE_NICKNAME_FRAGMENT = "change_nickname_fragment";
    public static final String CHANGE_PASSWORD_FRAGMENT = "change_password_fragment";
    public static final String PROFILE_FRAGMENT = "profile_fragment";
    public static final String MATCH_RECORD_FRAGMENT = "match_record_fragment";
    public static final String MATCH_SEARCH_FRAGMENT = "match_search_fragment";
    public static final String MATCH_HISTORY_FRAGMENT = "match_history_fragment";
    public static final String TRANSACTION_REPORT_FRAGMENT = "transaction_report_fragment";
    public static final String TRANSACTION_SEARCH_FRAGMENT = "transaction_search_fragment";
    public static final String TRANSACTION_DETAIL_FRAGMENT = "transaction_detail_fragment";

    // Language
    public static final int LANGUAGE_ENG = 0;
    /**
     * The language values run from 0 for English to 4 for Thai with no gaps.
     */
    public static final int LANGUAGE_CN = 1;
    public static final int LANGUAGE_VN = 2;
    public static final int LANGUAGE_JP = 3;
    public static final int LANGUAGE_TH = 4;

    // Parameter
    public static final String AUTHORIZATION = "Authorization";
    /**
     * Header names as NetworkAsyncTask sets them; Content-Type with application/json goes out only
     * with JSON bodies.
     */
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String APP_JSON = "application/json";
    public static final String USER_AGENT = "User-Agent";
    public static final String HOST = "Host";
    /**
     * Keeps its trailing "=" so the session id is appended directly: "JSESSIONID=" plus "abc"
     * gives the cookie JSESSIONID=abc.
     */
    public static final String JSESSIONID = "JSESSIONID=";
    public static final String COOKIE = "Cookie";
    public static final String START_DATE = "start_date";
    public static final String END_DATE = "end_date";
    /**
     * This "false" is the value written to the http.keepAlive system property on platforms older
     * than FROYO.
     */
    public static final String FALSE = "false";
    public static final String VIDEO_NAME = "video_name";
    public static final String IP = "ip";

    // TLS
    public static final String TLS = "TLS";

    // HTTP/HTTPS Protocol
    public static final String HTTPS = "https";
    /**
     * HTTPS above must stay lowercase because NetworkAsyncTask lowercases the URL protocol before
     * comparing; http.keepAlive is the system property it sets to false on those old platforms.
     */
    public static final String HTTP_KEEP_ALIVE = "http.keepAlive";

    // HTTP post or get
    public static final String GET = "GET";
    /**
     * Methods are compared with equals, so they must match these exact uppercase names; only GET
     * is retried after a connection was made.
     */
    public static final String POST = "POST";
    public static final String PUT = "PUT";

    /**
     * These names become the response message of an ApiResult when handleException maps a failure,
     * paired with the matching connection code below.
     */
    public static final String CONNECT_EXCEPTION = "ConnectException";
    public static final String SOCKET_TIMEOUT_EXCEPTION = "SocketTimeoutException";
    public static final String UNKNOWN_HOST_EXCEPTION = "UnknownHostException";
    public static final String SOCKET_EXCEPTION = "SocketException";
    public static final String EXCEPTION = "Exception";

    /**
     * Charset used to encode request bodies.
     */
    public static final String UTF8 = "UTF-8";
    public static final String VERSION = "Version";

    // API Timeout
    public static final int API_TIMEOUT_MILLIS = 5000;

    // API
    public static final String API_BET = "bet";
    /**
     * API names travel with each request into its ApiResult; send_gcm_reg_id is special-cased so
     * its reply body is not parsed as JSON.
     */
    public static final String API_GET_TOKEN = "get_token";
    public static final String API_LOGIN = "login";
    public static final String API_GET_ARENA_LIST = "get_arena_list";
    public static final String API_GET_HOST = "get_host";
    public static final String API_GET_BPD_CONTENT = "get_bpd_content";
    public static final String API_RESET_PASSWORD = "reset_password";
    public static final String API_CHANGE_PASSWORD = "change_password";
    public static final String API_UPDATE_NICK_NAME = "update_nick_name";
    public static final String API_GET_PROFILE_INFO = "get_profile_info";
    public static final String API_SET_COIN_PREFERENCE = "set_coin_preference";
    public static final String API_GET_MATCH_ARENA_LIST = "get_match_arena_list";
    public static final String API_GET_MATCH_RESULT = "get_match_result";
    public static final String API_GET_MATCH_BATTLE_INFO = "get_match_battle_info";
    public static final String API_GET_TRANSACTION_HISTORY = "get_transaction_history";
    public static final String API_GET_TOTAL_INFO = "get_total_info";
    public static final String API_GET_BET_INFO = "get_bet_info";
    public static final String API_GET_ODDS_INFO = "get_odds_info";
    public static final String API_LOGOUT = "logout";
    public static final String API_GET_VERSION = "get_version";
    public static final String API_SEND_GCM_REG_ID = "send_gcm_reg_id";

    // Code
    public static final String CODE_INVALID_USER = "1002";
    /**
     * Result codes are Strings and must be compared as Strings, e.g. "1002".equals(code);
     * CODE_EXCEPTION "1005" and CODE_EXCEPTON "3050" are different codes despite their
     * near-identical names.
     */
    public static final String CODE_INVALID_PASS = "1003";
    public static final String CODE_USER_CLOSED = "1008";
    public static final String CODE_USER_LOCKED = "1007";
    public static final String CODE_NOT_PLAYER_SERVER = "1006";
    public static final String CODE_LOGIN_FAILED = "1004";
    public static final String CODE_EXCEPTION = "1005";
    public static final String CODE_NO_TOKEN = "1000";
    public static final String CODE_TOKEN_EXPIRE = "1001";
    public static final String CODE_USER_NAME_IS_NOT_VALID = "1011";
    public static final String CODE_PASSWORD_IS_NOT_VALIDATED = "1013";
    public static final String CODE_PASSWORD_UPDATE_FAILED = "1014";
    public static final String CODE_PASSWORD_IS_THE_SAME = "1012";
    public static final String CODE_NICKNAME_IS_EMPTY = "1021";
    public static final String CODE_NICKNAME_IS_NOT_VALIDATED = "1022";
    public static final String CODE_NICKNAME_IS_EXISTED = "1023";
    public static final String CODE_NICKNAME_IS_MODIFY = "1024";
    public static final String CODE_NICKNAME_UPDATE_FAILED = "1025";
    public static final String CODE_NOT_VALID_USER_ERROR = "3006";
    public static final String CODE_INVALID_DATE = "3008";
    public static final String CODE_INVALID_ARENAID = "3010";
    public static final String CODE_INVALID_MATCHID = "3013";
    public static final String CODE_INVALID_EVENTID = "3014";
    public static final String CODE_INVALID_TOKEN = "3015";
    public static final String CODE_BET_REJECT = "3100";
    public static final String CODE_EXCEPTON = "3050";

    // Connect
    public static final int SOCKET_CODE = 997;
    /**
     * These codes, 995 to 999, lie outside the 100 to 599 range of HTTP status codes, so a code
     * set by handleException in place of a status cannot be mistaken for a real server reply.
     */
    public static final int UNKNOWN_HOST_CODE = 998;
    public static final int CONNECT_CODE = 996;
    public static final int SOCKET_TIMEOUT_CODE = 995;
    public static final int EXCEPTION_CODE = 999;

    // MD5
    public static final String MD5 = "MD5";
    /**
     * Algorithm names in the form MessageDigest expects.
     */
    public static final String SHA1 = "SHA-1";

    // Play Services
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 5000;

    // Jsonobj
    public static final String ID = "id";
    /**
     * JSON keys are snake_case and differ from the Java field names that mirror some of them, e.g.
     * win_loss here and winLoss in TransactionInfo.
     */
    public static final String WIN_LOSS = "win_loss";
    public static final String COMM = "comm";
    public static final String TRANSACTION_DATE = "transaction_date";
    public static final String MATCH_DATE = "match_date";
    public static final String MATCH_NO = "match_no";
    public static final String ODDS_TYPE = "odds_type";
    public static final String ARENA_ID = "arena_id";
    public static final String ARENA_CODE = "arena_code";
    public static final String ODDS = "odds";
    public static final String STAKE = "stake";
    public static final String WALA_NAME = "wala_name";
    public static final String WALA_WEIGHT = "wala_weight";
    public static final String MERON_NAME = "meron_name";
    public static final String MERON_WEIGHT = "meron_weight";

    // Odds_Type
    public static final String ODDS_TYPE_MERON = "1";  // 紅
    /**
     * Odds types are the Strings "1" to "4", not ints.
     */
    public static final String ODDS_TYPE_WALA = "2";   // 白
    public static final String ODDS_TYPE_BDD = "3";    // 注大
    public static final String ODDS_TYPE_FTD = "4";    // 注小

    /* 賽事進度狀態 */
    public static final String STATUS_LIVE_OFF = "0";           //關閉
    public static final String STATUS_LIVE_READY = "1";         //載入現金網站
    public static final String STATUS_LIVE_OPEN = "2";          //開啟準備下注
    public static final String STATUS_LIVE_BET_CLOSE = "6";     //進行中 (停止下注)
    public static final String STATUS_ACTIVE_SETTLE = "17";

    /**
     * Values repeat across groups: "2" is live open, suspend and cancel, and "1" is live ready,
     * ready and active, so a status string only means something together with the group it was
     * read for.
     */
    public static final String STATUS_SUSPEND = "2";
    /*Event status*/
    public static final String STATUS_READY = "1";
    public static final String STATUS_OPEN = "4";
    public static final String STATUS_BET_CLOSE = "12";
    public static final String STATUS_CANCEL = "2";
    public static final String STATUS_ACTIVE = "1";
    public static final String STATUS_CLOSE = "32";
    /*Match stauts*/
    public static final String STATUS_VOIDED = "512";
    public static final String STATUS_SETTLED = "256";
    /**
     * 288 is SETTLED 256 plus CLOSE 32, and 544 is VOIDED 512 plus CLOSE 32, so each combined
     * value equals the sum of its two parts.
     */
    public static final String STATUS_CLOSE_SETTLED = "288";
    public static final String STATUS_CLOSE_VOIDED = "544";

    // GCM PROJECT ID
    public static final String PROJECT_ID = "YOUR_GCM_PROJECT_ID";

    // Analytics tracker id
    public static final String TRACKER_ID = "UA-XXXXXXXX-1";

}
