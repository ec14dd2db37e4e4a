/*
 * Stand-in for the QuickGame platform SDK (its sign-in and billing service). Sign-in is a guest
 * account: a uid kept for this install and a fresh token per login. Billing always answers unpaid.
 */
package com.torrora.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.model.QGUserHolder;

import java.util.UUID;

public class QuickGameManager {

	private static final String TAG = "QuickGameManager";
	private static QuickGameManager instance;

	private SDKCallback callback;
	private QGUserData user;

	public interface SDKCallback {
		void onInitFinished(boolean isSuccess);

		void onLoginFinished(QGUserData data, QGUserHolder stateHolder);

		void onLogout();
	}

	public interface QGPaymentCallback {
		void onPaySuccess(String orderId, String message);

		void onPayFailed(String orderId, String message);

		void onPayCancel(String orderId, String message);
	}

	public static QuickGameManager getInstance() {
		if (instance == null) {
			instance = new QuickGameManager();
		}
		return instance;
	}

	public void init(Activity activity, String productCode, SDKCallback callback) {
		Log.d(TAG, "init " + productCode);
		this.callback = callback;
		callback.onInitFinished(true);
	}

	public void login(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("quickgame_guest", 0);
		String uid = prefs.getString("uid", "");
		if (uid.isEmpty()) {
			uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L));
			prefs.edit().putString("uid", uid).commit();
		}
		user = new QGUserData(uid, UUID.randomUUID().toString().replace("-", ""));
		Log.d(TAG, "login " + user);
		callback.onLoginFinished(user, new QGUserHolder(1));
	}

	public QGUserData getUser() {
		return user;
	}

	/** What the platform's own account menu does on sign-out. */
	public void logout() {
		Log.d(TAG, "logout " + user);
		user = null;
		callback.onLogout();
	}

	public void updateRoleInfo(boolean isCreate, QGRoleInfo roleInfo) {
		Log.d(TAG, "updateRoleInfo " + isCreate + " " + roleInfo);
	}

	public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo, QGPaymentCallback callback) {
		Log.d(TAG, "pay " + orderInfo + " " + roleInfo + " unpaid");
		callback.onPayFailed(orderInfo.getProductOrderId(), "unpaid");
	}

	public void onCreate(Activity activity) {
	}

	public void onStart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
}
