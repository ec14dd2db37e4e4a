/* Stand-in for the ad-tracking core's reporter (an ad service): logs each report with its fields. */
package com.adsdk.core.tracking.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class EventReporter {

	public static final String TAG = "EventReporter";

	private static void report(String event, Object... fields) {
		Log.d(TAG, event + " " + TextUtils.join(",", fields) + " adId=" + SessionInfo.adId);
	}

	public static void reportInit(Context context, String channel) {
		report("init", channel, SessionInfo.deviceId);
	}

	public static void reportRegister(String uid, String username) {
		report("register", uid, username);
	}

	public static void reportLogin(String uid, String username) {
		report("login", uid, username);
	}

	public static void reportRoleInfo(Boolean isCreateRole, String roleId, String roleName, String roleLevel,
			String roleServerId, String roleServerName, String roleBalance, String roleVipLevel,
			String rolePartyName, String uid, String username) {
		report("roleInfo", isCreateRole, roleId, roleName, roleLevel, roleServerId, roleServerName,
				roleBalance, roleVipLevel, rolePartyName, uid, username);
	}

	public static void reportPurchase(String price, String orderId, String skuId, String paySource, String uid,
			String username, String paycoins, String couponAmount, String rewardCoins, String payChannelType,
			String cumulatePayDay, String tip) {
		report("purchase", price, orderId, skuId, paySource, uid, username, paycoins, couponAmount,
				rewardCoins, payChannelType, cumulatePayDay, tip);
	}
}
