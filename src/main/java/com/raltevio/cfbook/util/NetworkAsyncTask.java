/*
 * Runs one HTTP request off the UI thread and delivers the outcome back on it: doInBackground
 * takes the request and callback holder from the first ApiInfo, execJsonData performs the call,
 * and onPostExecute hands the ApiResult to the network callback. Response code, message, headers,
 * exception and parsed JSON are fields, not locals, so a failed attempt can recurse onto the next
 * API server and the outermost call returns whatever the last attempt wrote. No exception leaves
 * execJsonData; failures come back as ConstantValue's connection codes.
 */
package com.raltevio.cfbook.util;

import android.os.AsyncTask;
import android.os.Build;

import com.raltevio.cfbook.object.ApiInfo;
import com.raltevio.cfbook.object.ApiResult;
import com.raltevio.cfbook.object.HeaderInfo;
import com.raltevio.cfbook.object.ServerInfo;

import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * 連線provider
 *
 */
public class NetworkAsyncTask extends AsyncTask<ApiInfo, Integer, ApiResult> {
    private final String TAG = this.getClass().getSimpleName();

    private Map<String, List<String>> mHeaderMap;
    private int mResponseCode;
    private String mResponseMsg;
    private Exception mException;
    private JSONObject mJsonObj;
    private int retryCounter;
    private CustomCallBack mCustomCallBack;

    @Override
    protected ApiResult doInBackground(ApiInfo... params) {
        // Only params[0] is read; the holder goes into a field because onPostExecute needs it
        // later, on the main thread.
        mCustomCallBack = params[0].getCustomCallBack();
        return execJsonData(params[0].getApiName(), params[0].getUrl(), params[0].getMethod(), params[0].isJsonData(), params[0].getData(), params[0].getHeader());
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    @Override
    protected void onPostExecute(ApiResult apiResult) {

        // Requires a NetworkCallback set before execute; failures arrive here too, with a
        // connection code in place of an HTTP status.
        mCustomCallBack.getNetworkCallback().onNetworkResult(apiResult);
    }

    /**
     * 呼叫server
     *
     * @return ApiResult
     */
    public ApiResult execJsonData(String apiName, URL url, String method, boolean isJsonData, String data, HeaderInfo headerInfo) {
        disableConnectionReuseIfNecessary();
        HttpURLConnection httpUrlCon = null;
        boolean isConnected = false;
        try {
            // get http url connection and init some params
            if (url.getProtocol().toLowerCase().equals(ConstantValue.HTTPS)) {
                httpUrlCon = (HttpsURLConnection) url.openConnection();
            } else {
                httpUrlCon = (HttpURLConnection) url.openConnection();
            }
            /* App連線方式新增Header */
            httpUrlCon.setReadTimeout(ConstantValue.API_TIMEOUT_MILLIS);        //讀取逾時時間
            // With both limits at 5000 ms, one attempt can wait 5 s to connect and up to 5 s on
            // each blocking read.
            httpUrlCon.setConnectTimeout(ConstantValue.API_TIMEOUT_MILLIS);     //連線逾時時間
            httpUrlCon.setRequestMethod(method);    //請求連線方式
            if (isJsonData)   // json body-data content type
                httpUrlCon.setRequestProperty(ConstantValue.CONTENT_TYPE, ConstantValue.APP_JSON);
            if (headerInfo != null) { // Param header
                // These headers go out only when headerInfo is given; the session id is sent as a
                // JSESSIONID cookie.
                httpUrlCon.setRequestProperty(ConstantValue.USER_AGENT, System.getProperty("http.agent"));
                httpUrlCon.setRequestProperty(ConstantValue.AUTHORIZATION, headerInfo.getAuthToken());
                httpUrlCon.setRequestProperty(ConstantValue.COOKIE, ConstantValue.JSESSIONID + headerInfo.getSessionId());
                httpUrlCon.setRequestProperty(ConstantValue.VERSION, headerInfo.getVersion());
            }
            if (data != null) {  // Param header body data
                // Getting the output stream opens the connection, so connect() below changes
                // nothing when a body was written.
                httpUrlCon.setDoOutput(true);
                OutputStream outputStream = httpUrlCon.getOutputStream();
                outputStream.write(data.getBytes(ConstantValue.UTF8));
                outputStream.flush();
                outputStream.close();
            }

            // get response message and write to jsonobj
            httpUrlCon.connect();  //connect
            // Set only after connect() returns, so a failure while writing the body still counts
            // as not connected for the retry rule.
            isConnected = true;

            mResponseCode = httpUrlCon.getResponseCode();
            mResponseMsg = httpUrlCon.getResponseMessage();
            mHeaderMap = httpUrlCon.getHeaderFields();
            // Clears an exception left by an earlier attempt, as these fields are shared by the
            // recursive retries.
            mException = null;
            // input stream to json object
            if (mResponseCode == HttpURLConnection.HTTP_OK) {
                String bufString = "";
                Scanner inStream = new Scanner(httpUrlCon.getInputStream());
                // read server return json string
                while (inStream.hasNextLine())
                    bufString += inStream.nextLine();
                // The send_gcm_reg_id reply is read but not parsed, so mJsonObj stays null even on
                // HTTP 200; any non-200 reply also yields null JSON, with the code and message
                // kept.
                if (!apiName.equals(ConstantValue.API_SEND_GCM_REG_ID)) {
                    mJsonObj = new JSONObject(bufString);
                } else {
                    mJsonObj = null;
                }
            } else {
                mJsonObj = null;
            }
        } catch (final Exception e) {
            handleException(e);


            // retry on the next api server; a request other than GET only when it never reached one
            if (retryCounter < Utility.getServerInfo().getServerList().size() && (!isConnected || method.equals(ConstantValue.GET))) {
                retryCounter++;
                Utility.changeApiServer();
                String urlStr = url.toString();
                // Replaces everything before "/mobile/" with the current api server, so for a URL
                // whose path is /mobile/login only the scheme and host part changes; a URL without
                // "/mobile/" makes substring throw, which ends the retry while finally still
                // returns.
                urlStr = urlStr.replace(urlStr.substring(0, urlStr.indexOf("/mobile/")), Utility.mApiServer);
                url = new URL(urlStr);
                // The nested result is ignored; it reaches the caller through the shared fields
                // that the outer finally reads.
                execJsonData(apiName, url, method, isJsonData, data, headerInfo);
            }
        } finally {
            // Every level of the recursion resets the counter to 0 and the server index to the
            // last list entry before returning.
            retryCounter = 0;
            ServerInfo serverInfo = Utility.getServerInfo();
            if (serverInfo != null) {
                serverInfo.setServerIndex(serverInfo.getServerList().size() - 1);
                Utility.setServerInfo(serverInfo);
            }
            if (httpUrlCon != null)
                httpUrlCon.disconnect();
            // the result is always returned, also when the retry itself fails
            return new ApiResult(mResponseCode, mResponseMsg, mHeaderMap, mException, mJsonObj, apiName);
        }
    }

    /**
     * set Property -> HTTP_KEEP_ALIVE
     */
    private void disableConnectionReuseIfNecessary() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            // For Android versions < FROYO, we disable connection pooling.
            System.setProperty(ConstantValue.HTTP_KEEP_ALIVE, ConstantValue.FALSE);
        }
    }

    /**
     * 處理Exception
     *
     * @param exception
     */
    private void handleException(final Exception exception) {
        exception.printStackTrace();
        // ConnectException is a subclass of SocketException, so it must be tested first or it
        // would get the generic socket code.
        if (exception instanceof SocketTimeoutException) {
            mResponseCode = ConstantValue.SOCKET_TIMEOUT_CODE;
            mResponseMsg = ConstantValue.SOCKET_TIMEOUT_EXCEPTION;
        } else if (exception instanceof ConnectException) {
            mResponseCode = ConstantValue.CONNECT_CODE;
            mResponseMsg = ConstantValue.CONNECT_EXCEPTION;
        } else if (exception instanceof SocketException) {
            mResponseCode = ConstantValue.SOCKET_CODE;
            mResponseMsg = ConstantValue.SOCKET_EXCEPTION;
        } else if (exception instanceof UnknownHostException) {
            mResponseCode = ConstantValue.UNKNOWN_HOST_CODE;
            mResponseMsg = ConstantValue.UNKNOWN_HOST_EXCEPTION;
        } else {
            mResponseCode = ConstantValue.EXCEPTION_CODE;
            mResponseMsg = ConstantValue.EXCEPTION;
        }
        mException = exception;
        mJsonObj = null;
    }
}
