/*
 * Singleton that forwards app events (init, registration, login, role update, purchase) both to
 * AppsFlyer and to EventReporter, keeping user and session values in the static fields of
 * SessionInfo. init must run first because it stores the activity that every trackEvent call
 * passes. trackRoleUpdate and trackPurchase read the customer id and username that
 * trackRegistration or trackLogin stored. Each destination is called in its own try block, so an
 * exception from AppsFlyer does not stop the EventReporter call. Caught exceptions go to
 * AppUtils.handleException.
 */
package com.b.tracking;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.adsdk.core.tracking.callback.AdIdCallback;
import com.adsdk.core.tracking.util.AppUtils;
import com.adsdk.core.tracking.util.DeviceIdProvider;
import com.adsdk.core.tracking.util.EventReporter;
import com.adsdk.core.tracking.util.SessionInfo;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTracker {
	/**
	 * Stays null until init runs, and the track methods pass this value to AppsFlyer.
	 */
	private Activity activity = null;

	/**
	 * volatile is needed for double-checked locking, so another thread cannot see a reference to a
	 * partly built instance.
	 */
	private static volatile AnalyticsTracker instance = null;
	private AnalyticsTracker() {}

	public static AnalyticsTracker getInstance() {
		if (instance == null) {
			synchronized (AnalyticsTracker.class) {
				if (instance == null) {
					instance = new AnalyticsTracker();
				}
			}
		}
		return instance;
	}
	
	public void init(final Activity activity, final String channel) {
        Log.d("qk.ad.sdk.qas", "init");
		this.activity = activity;

		try {
			String appsflyerKey = AppUtils.getConfigValue(activity, "DEV_KEY");
			// An empty key is only logged, and startTracking is still called with it.
			if (TextUtils.isEmpty(appsflyerKey)) {
				Log.e("qk.ad.sdk.qas", "init...AppsFlyer dev key is empty error");
			}
			AppsFlyerLib.getInstance().startTracking(activity.getApplication(), appsflyerKey);
			AppsFlyerLib.getInstance().reportTrackSession(activity);
		} catch (Exception e) {
			AppUtils.handleException(e);
		}

        try {
            // The SessionInfo fields and the init report are set only when requestAdId invokes
            // this callback.
            AppUtils.requestAdId(activity, new AdIdCallback() {
                @Override
                public void onAdId(String adId) {
                    Log.d("qk.ad.sdk.qas", "init adid:" + adId);
                    SessionInfo.adId = adId;
                    SessionInfo.channel = channel;
                    SessionInfo.deviceId = AppUtils.getDeviceId(activity);
                    SessionInfo.extraInfo = AppUtils.getExtraInfo(activity);
                    EventReporter.reportInit(activity, channel);
                }
            });
        } catch (Exception e) {
            AppUtils.handleException(e);
        }
    }

    public void trackRegistration(String uid, String customerUsername) {
        Log.d("qk.ad.sdk.qas", "registerSuccess");
		try {
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("af_customer_user_id", uid);
			map.put("af_customer_username", customerUsername);
			AppsFlyerLib.getInstance().trackEvent(activity, "af_complete_registration", map);
		} catch (Exception e) {
			AppUtils.handleException(e);
		}

		try {
			// An empty username falls back to the uid. For example, ("123", "") reports and stores
			// username "123", while the AppsFlyer map above keeps the empty value.
			if(TextUtils.isEmpty(customerUsername)) {
				customerUsername = uid;
			}
			EventReporter.reportRegister(uid, customerUsername);
			// These fields are set after reportRegister, so if that call throws they keep their
			// previous values.
			SessionInfo.customerUserId = uid;
			SessionInfo.customerUsername = customerUsername;
		} catch (Exception e) {
			AppUtils.handleException(e);
		}
	}

	public void trackLogin(String uid, String customerUsername) {
        Log.d("qk.ad.sdk.qas", "loginSuccess");
        try {
            // Only login sets the AppsFlyer customer user id; registration sends it only as an
            // event value.
            AppsFlyerLib.getInstance().setCustomerUserId(uid);
            Map<String,Object> map = new HashMap<String, Object>();
            map.put("af_customer_user_id", uid);
            map.put("af_customer_username", customerUsername);
            AppsFlyerLib.getInstance().trackEvent(activity, "af_login", map);
        } catch (Exception e) {
            AppUtils.handleException(e);
        }

        try {
        	if(TextUtils.isEmpty(customerUsername)) {
        		customerUsername = uid;
			}
            EventReporter.reportLogin(uid, customerUsername);
            SessionInfo.customerUserId = uid;
            SessionInfo.customerUsername = customerUsername;
        } catch (Exception e) {
            AppUtils.handleException(e);
        }
    }
	
	public void trackRoleUpdate(Boolean isCreateRole, String roleId, String roleName, String roleLevel, String roleServerId, String roleServerName, String roleBalance, String roleVipLevel, String rolePartyName) {
        Log.d("qk.ad.sdk.qas", "updateRoleInfo");
		try {
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("af_isCreateRole", isCreateRole);
			map.put("af_roleId", roleId);
			map.put("af_roleName", roleName);
			map.put("af_roleLevel", roleLevel);
			map.put("af_roleServerId", roleServerId);
			map.put("af_roleServerName", roleServerName);
			map.put("af_roleBalance", roleBalance);
			map.put("af_roleVipLevel", roleVipLevel);
			map.put("af_rolePartyName", rolePartyName);
			AppsFlyerLib.getInstance().trackEvent(activity, "af_updateRoleInfo", map);
		} catch (Exception e) {
			AppUtils.handleException(e);
		}

		try {
			// The user id and username come from the last registration or login recorded in
			// SessionInfo.
			EventReporter.reportRoleInfo(isCreateRole, roleId, roleName, roleLevel, roleServerId,
					roleServerName, roleBalance, roleVipLevel, rolePartyName,
					SessionInfo.customerUserId, SessionInfo.customerUsername
			);
		} catch (Exception e) {
			AppUtils.handleException(e);
		}
    }
	
	public void trackPurchase(String price, String orderId, String skuId, String paySource, String paycoins, String couponAmount, String rewardCoins, String payChannelType, String cumulate_pay_day, String tip) {
        Log.d("qk.ad.sdk.qas", "paySuccess");
		try {
			Map<String,Object> map = new HashMap<String, Object>();
			// Only four purchase values go to AppsFlyer, with paycoins sent as af_currency. The
			// other values reach only EventReporter.
			map.put("af_revenue", price);
			map.put("af_content_type", paySource);
			map.put("af_content_id", skuId);
			map.put("af_currency", paycoins);
			AppsFlyerLib.getInstance().trackEvent(activity, "af_purchase", map);
		} catch (Exception e) {
			AppUtils.handleException(e);
		}

		try {
			EventReporter.reportPurchase(price, orderId, skuId, paySource, SessionInfo.customerUserId,
					SessionInfo.customerUsername, paycoins, couponAmount, rewardCoins,
					payChannelType, cumulate_pay_day, tip
			);
		} catch (Exception e) {
			AppUtils.handleException(e);
		}
    }

	/**
	 * Returns an empty string for a null context, and also when the provider throws, because that
	 * exception is swallowed.
	 */
	public String getDeviceId(Context context) {
        if (context == null) {
            Log.e("qk.ad.sdk.qas", "getDeviceId but context is null error");
            return "";
        }

		String deviceId = "";
        try {
			deviceId = DeviceIdProvider.getInstance(context).getDeviceId();
        } catch (Exception e) {
		}
		return deviceId;
	}
}
