/*
 * Builds an ApiInfo request description for GET, PUT or POST and hands it to a new
 * NetworkAsyncTask with execute, once per call. Each request carries the callback given to the
 * constructor, so all requests from one instance report to the same CustomCallBack. The variants
 * differ only in the method string, whether a body flag and body are passed, and whether a
 * HeaderInfo is built. Each HeaderInfo is filled from Utility's auth token and session id and a
 * version string. Nothing here depends on the order of calls after construction.
 */
package com.raltevio.cfbook.util;

import android.content.Context;

import com.raltevio.cfbook.BuildConfig;
import com.raltevio.cfbook.R;
import com.raltevio.cfbook.object.ApiInfo;
import com.raltevio.cfbook.object.HeaderInfo;

import java.net.URL;

public class NetworkManager {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Passed unchanged into every ApiInfo this instance builds, so results come back through this
     * one callback.
     */
    private CustomCallBack mCustomCallBack;
    /**
     * Holds only the most recent request, because each call overwrites it before starting its own
     * task.
     */
    private ApiInfo mApiInfo;

    public NetworkManager(CustomCallBack customCallBack) {
        mCustomCallBack = customCallBack;
    }

    //GET
    public void getRestful(String apiName, URL url) {
        // Argument order is name, URL, method, body flag, body, header, callback; here there is no
        // body and no header, so both are null.
        mApiInfo = new ApiInfo(apiName, url, "GET", false, null, null, mCustomCallBack);
        new NetworkAsyncTask().execute(mApiInfo);
    }
    /**
     * Sends GET while still passing the caller's body flag and body through unchanged, so whether
     * a body is used is up to ApiInfo and the task.
     */
    public void getRestfulWithData(String apiName, URL url, boolean hasPostData, String postData) {
        mApiInfo = new ApiInfo(apiName, url, "GET", hasPostData, postData, null, mCustomCallBack);
        new NetworkAsyncTask().execute(mApiInfo);
    }
    public void getRestfulWithHeader(String apiName, URL url, Context context) {
        // Header values come from Utility on every call, so a token or session change takes effect
        // on the next request. The third value joins the version name and the R.string.a text
        // with no separator.
        HeaderInfo headerInfo = new HeaderInfo(Utility.getAuthToken(context)
                , Utility.getSessionId(context)
                , BuildConfig.VERSION_NAME + context.getResources().getString(R.string.a));
        mApiInfo = new ApiInfo(apiName, url, "GET", false, null, headerInfo, mCustomCallBack);
        new NetworkAsyncTask().execute(mApiInfo);
    }

    //PUT
    public void putRestful(String apiName, URL url) {
        mApiInfo = new ApiInfo(apiName, url, "PUT", false, null, null, mCustomCallBack);
        new NetworkAsyncTask().execute(mApiInfo);
    }
    /**
     * Same as putRestful except that the caller decides the body flag and body.
     */
    public void putRestfulWithData(String apiName, URL url, boolean hasPutData, String putData) {
        mApiInfo = new ApiInfo(apiName, url, "PUT", hasPutData, putData, null, mCustomCallBack);
        new NetworkAsyncTask().execute(mApiInfo);
    }

    //POST
    public void postRestful(String apiName, URL url) {
        mApiInfo = new ApiInfo(apiName, url, "POST", false, null, null, mCustomCallBack);
        new NetworkAsyncTask().execute(mApiInfo);
    }
    public void postRestfulWithData(String apiName, URL url, boolean hasPostData, String postData) {
        mApiInfo = new ApiInfo(apiName, url, "POST", hasPostData, postData, null, mCustomCallBack);
        new NetworkAsyncTask().execute(mApiInfo);
    }

    /**
     * Builds the same three header values as getRestfulWithHeader but sends POST with no body.
     */
    public void postRestfulWithHeader(String apiName, URL url, Context context) {
        HeaderInfo headerInfo = new HeaderInfo(Utility.getAuthToken(context)
                , Utility.getSessionId(context)
                , BuildConfig.VERSION_NAME + context.getResources().getString(R.string.a));
        mApiInfo = new ApiInfo(apiName, url, "POST", false, null, headerInfo, mCustomCallBack);
        new NetworkAsyncTask().execute(mApiInfo);
    }

    /**
     * Combines the caller's body with the headers; the values are read again from Utility on this
     * call.
     */
    public void postRestfulWithDataHeader(String apiName, URL url, boolean hasPostData, String postData, Context context) {
        HeaderInfo headerInfo = new HeaderInfo(Utility.getAuthToken(context)
                , Utility.getSessionId(context)
                , BuildConfig.VERSION_NAME + context.getResources().getString(R.string.a));
        mApiInfo = new ApiInfo(apiName, url, "POST", hasPostData, postData, headerInfo, mCustomCallBack);
        new NetworkAsyncTask().execute(mApiInfo);
    }
}
