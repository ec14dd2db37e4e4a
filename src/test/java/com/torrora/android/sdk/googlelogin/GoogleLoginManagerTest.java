/*
 * Drives GoogleLoginManager with an Activity alone. init reports success and login starts the
 * sign-in screen for a result. onActivityResult and logout are then called by hand, so each
 * callback can be checked in order.
 */
package com.torrora.android.sdk.googlelogin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleLoginManagerTest {

	@Test
	public void initLoginAndLogoutReachTheCallback() {
		final List<String> calls = new ArrayList<>();
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		GoogleLoginManager manager = new GoogleLoginManager();
		manager.init(activity, new LoginCallbackAdapter() {
			@Override
			public void onInitSuccess() {
				calls.add("init");
			}

			@Override
			public void onLoginSuccess(String userId, String userName, String idToken, String platformId) {
				calls.add("login " + userId + " " + userName + " " + idToken + " " + platformId);
			}

			@Override
			public void onLoginFailed(String errMsg) {
				calls.add("failed '" + errMsg + "'");
			}

			@Override
			public void onLogout() {
				calls.add("logout");
			}
		});

		manager.login(activity);
		ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
		// The sign-in screen is started with request code 9001, which onActivityResult must be
		// given back before it reacts.
		assertEquals(9001, signIn.requestCode);

		// The account comes back in the extras id, displayName and idToken.
		Intent account = new Intent().putExtra("id", "g1").putExtra("displayName", "Ann").putExtra("idToken", "t1");
		manager.onActivityResult(9001, Activity.RESULT_OK, account);
		manager.onActivityResult(9001, Activity.RESULT_CANCELED, new Intent());
		// Request code 1 is not the sign-in code, so this result reaches no callback.
		manager.onActivityResult(1, Activity.RESULT_OK, account);
		manager.logout();

		// A cancelled result is a failure with an empty message, and the login passes the constant
		// "8" as its fourth value.
		assertEquals(Arrays.asList("init", "login g1 Ann t1 8", "failed ''", "logout"), calls);
	}
}
