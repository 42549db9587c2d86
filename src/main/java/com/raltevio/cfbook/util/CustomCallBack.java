/*
 * Bundles three optional listener slots, for a network result, an API outcome and a dialog
 * selection, each set and read through its own accessors and null until set. NetworkAsyncTask
 * reads only the network slot, in onPostExecute, so that slot must be filled before the task runs.
 */
package com.raltevio.cfbook.util;

import com.raltevio.cfbook.object.ApiResult;

public class CustomCallBack {

    private NetworkCallback networkCallback;
    private ApiCallback apiCallback;
    private SelectionCallBack selectionCallBack;

    public interface NetworkCallback {
        void onNetworkResult(ApiResult apiResult);
    }

    public interface SelectionCallBack {
        void onDialogClosed(int position);
    }

    public interface ApiCallback {
        void onApiResult(boolean isSucceed, String apiName, String errorCode);
    }

    public NetworkCallback getNetworkCallback() {
        return networkCallback;
    }

    public void setNetworkCallback(NetworkCallback networkCallback) {
        this.networkCallback = networkCallback;
    }

    public ApiCallback getApiCallback() {
        return apiCallback;
    }

    public void setApiCallback(ApiCallback apiCallback) {
        this.apiCallback = apiCallback;
    }

    /**
     * Clears only the API listener; a later getApiCallback returns null, so callers must check for
     * it.
     */
    public void removeApiCallback() {
        this.apiCallback = null;
    }

    public SelectionCallBack getSelectionCallBack() {
        return selectionCallBack;
    }

    public void setSelectionCallBack(SelectionCallBack selectionCallBack) {
        this.selectionCallBack = selectionCallBack;
    }
}
