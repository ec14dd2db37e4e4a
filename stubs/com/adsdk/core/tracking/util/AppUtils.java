/*
 * Stand-in for the ad-tracking core's helpers (an ad service): configuration from the
 * application's meta-data, and an advertising id kept for this install.
 */
package com.adsdk.core.tracking.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.adsdk.core.tracking.callback.AdIdCallback;

import java.util.UUID;

public class AppUtils {

	public static final String TAG = "AdTracking";

	public static String getConfigValue(Context context, String key) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString(key);
	}

	public static void handleException(Exception e) {
		Log.e(TAG, "tracking failed", e);
	}

	public static void requestAdId(Activity activity, AdIdCallback callback) {
		SharedPreferences prefs = activity.getSharedPreferences("ad_tracking", 0);
		String adId = prefs.getString("adId", "");
		if (adId.isEmpty()) {
			adId = UUID.randomUUID().toString();
			prefs.edit().putString("adId", adId).commit();
		}
		callback.onAdId(adId);
	}

	public static String getDeviceId(Context context) {
		return DeviceIdProvider.getInstance(context).getDeviceId();
	}

	public static String getExtraInfo(Context context) {
		return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE;
	}
}
