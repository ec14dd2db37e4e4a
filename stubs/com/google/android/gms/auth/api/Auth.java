/*
 * Stand-in for Google Sign-In's entry point (a sign-in service). The sign-in screen's answer comes
 * back as the Intent handed to onActivityResult: an account in its extras ("id", "displayName",
 * "idToken") is a success, none a failure.
 */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public final class Auth {

	public static final String GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

	public static final SignInApi GoogleSignInApi = new SignInApi();

	public static class SignInApi {

		public Intent getSignInIntent(GoogleApiClient client) {
			return new Intent(ACTION_SIGN_IN);
		}

		public GoogleSignInResult getSignInResultFromIntent(Intent data) {
			if (data == null || data.getStringExtra("id") == null) {
				return new GoogleSignInResult(null);
			}
			return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra("id"),
					data.getStringExtra("displayName"), data.getStringExtra("idToken")));
		}

		public PendingResult signOut(GoogleApiClient client) {
			return new PendingResult();
		}
	}

	public static class PendingResult {
		public void setResultCallback(ResultCallback callback) {
			// Always reports success. Play services can report a failed sign-out.
			callback.onResult(Status.SUCCESS);
		}
	}
}
