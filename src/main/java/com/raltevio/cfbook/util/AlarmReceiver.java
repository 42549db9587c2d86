package com.raltevio.cfbook.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver implements
		CustomCallBack.ApiCallback {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only "keep_session" broadcasts act; each one builds a fresh callback and ApiManager.
		if (intent.getAction().equals("keep_session")) {
			CustomCallBack mCustomCallBack = new CustomCallBack();
			mCustomCallBack.setApiCallback(this);
			ApiManager mApiManager = new ApiManager(context, mCustomCallBack);
			mApiManager.keepSession();
		}
	}

	/**
	 * The keepSession result is ignored here.
	 */
	@Override
	public void onApiResult(boolean bTransactionStatus, String strApiName,
			String strApiResult) {

	}

}
