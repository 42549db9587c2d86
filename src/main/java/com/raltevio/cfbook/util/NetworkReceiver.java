/*
 * Reacts to connectivity-change broadcasts on behalf of a WebActivity. It checks the mobile and
 * Wi-Fi networks and shows a short toast that either reports disconnection or names each connected
 * network. When at least one network is connected, it reloads the activity's web view.
 */
package com.raltevio.cfbook.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.raltevio.cfbook.R;
import com.raltevio.cfbook.WebActivity;

public class NetworkReceiver extends BroadcastReceiver {

	private WebActivity mWebActivity;

	/**
	 * The cast throws ClassCastException unless the activity passed in is a WebActivity.
	 */
	public NetworkReceiver(Activity activity) {
		this.mWebActivity = (WebActivity) activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String strAction = intent.getAction();
		if (strAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			// The sticky broadcast delivered on registration reports the current state rather than
			// a change, so it is skipped to avoid a toast and reload at startup.
			if (isInitialStickyBroadcast()) {
				return;
			}
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// A null NetworkInfo means that network type is absent and is treated as not
			// connected.
			if ((mobNetInfo == null || !mobNetInfo.isConnected()) && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
				showToast(context,
						context.getResources().getString(
								R.string.network_disconnected));
			} else {
				// These checks are independent, so both toasts appear when both networks are
				// connected.
				if (mobNetInfo != null && mobNetInfo.isConnected()) {
					showToast(context,
							context.getResources().getString(
									R.string.mobile_connected));
				}
				if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
					showToast(context,
							context.getResources().getString(
									R.string.wifi_connected));
				}
				// The reload runs only on this connected path.
				mWebActivity.reloadWebView();
			}
		}
	}

	private void showToast(Context context, String message) {
		Toast toast = null;
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.show();
	}
}
