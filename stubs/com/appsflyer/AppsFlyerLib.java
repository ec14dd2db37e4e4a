/* Stand-in for the AppsFlyer SDK (an ad-attribution service): logs what it is given. */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {

	public static final String TAG = "AppsFlyer";
	private static AppsFlyerLib instance;

	public static AppsFlyerLib getInstance() {
		if (instance == null) {
			instance = new AppsFlyerLib();
		}
		return instance;
	}

	public void startTracking(Application application, String devKey) {
		Log.d(TAG, "startTracking " + devKey);
	}

	public void reportTrackSession(Context context) {
		Log.d(TAG, "reportTrackSession");
	}

	/**
	 * Only logs here, whereas the AppsFlyer SDK sends the in-app event to AppsFlyer.
	 */
	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Log.d(TAG, "trackEvent " + eventName + " " + eventValues);
	}

	public void setCustomerUserId(String id) {
		Log.d(TAG, "setCustomerUserId " + id);
	}
}
