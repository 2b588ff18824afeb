/*
 * Watches connectivity while the service runs: onCreate registers a receiver for
 * CONNECTIVITY_ACTION and onDestroy unregisters it. Each change is sent on as the
 * com.network.state.action broadcast, with network_state -1 when there is no connectivity manager
 * or no active network, 1 for Wi-Fi and 2 for mobile.
 */
package com.zalnolin.yinyuehui.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

/**
 * 监听网络服务
 */

public class NetworkService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connectivityManager == null) {
				sendNetworkState(context, intent, -1);
				return;
			}

			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo == null) {
				sendNetworkState(context, intent, -1);
			} else {
				switch (networkInfo.getType()) {
				case ConnectivityManager.TYPE_MOBILE:
					sendNetworkState(context, intent, 2);
					break;
				case ConnectivityManager.TYPE_WIFI:
					sendNetworkState(context, intent, 1);
					break;
				// Other network types send nothing, so listeners keep the last state they
				// received.
				default:
				}
			}
		}
	};

	private void sendNetworkState(Context context, Intent intent, int state) {
		// The received intent is reused, so its original extras travel along with the new action.
		intent.setAction("com.network.state.action");
		intent.putExtra("network_state", state);
		context.sendBroadcast(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(networkReceiver);
	}

}
