/*
 * Handles broadcasts whose action is keep_session by asking ApiManager to keep the session, with
 * this receiver registered as its result callback.
 */
package com.raltevio.cfbook.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver implements
		CustomCallBack.ApiCallback {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("keep_session")) {
			CustomCallBack customCallBack = new CustomCallBack();
			customCallBack.setApiCallback(this);
			ApiManager apiManager = new ApiManager(context, customCallBack);
			apiManager.keepSession();
		}
	}

	/**
	 * Left empty, so the outcome of keepSession has no effect here.
	 */
	@Override
	public void onApiResult(boolean isSucceed, String apiName,
			String errorCode) {

	}

}
