/* Stand-in for the ad-tracking core's device id (an ad service): the device's ANDROID_ID. */
package com.adsdk.core.tracking.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdProvider {

	private final Context context;

	private DeviceIdProvider(Context context) {
		this.context = context;
	}

	public static DeviceIdProvider getInstance(Context context) {
		return new DeviceIdProvider(context);
	}

	public String getDeviceId() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
