/*
 * Wraps Google Sign-In through a GoogleApiClient. init builds sign-in options asking for email, an
 * ID token for a server client id read from string resources, and the user id, then creates a
 * client auto-managed by the given activity. login launches the sign-in intent with RC_SIGN_IN;
 * the host must forward its onActivityResult here, where the result becomes onLoginSuccess or
 * onLoginFailed on the LoginCallback. logout signs out and reports onLogout. The client lives in a
 * static field shared by all instances, and init must run before login or logout, which use it.
 */
package com.torrora.android.sdk.googlelogin;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.torrora.android.sdk.utils.ResourceUtils;

public class GoogleLoginManager implements GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "GoogleLoginManager";
    /**
     * Request code used by login; onActivityResult acts only on results carrying it.
     */
    private static final int RC_SIGN_IN = 9001;
    private LoginCallback callback = null;
    /**
     * Static, so each init from any instance replaces the client every instance uses.
     */
    public static GoogleApiClient apiClient;

    public void init(FragmentActivity activity, LoginCallback callback) {
        Log.d(TAG, "init");
        this.callback = callback;
        try {
            // 配置登录Google账户信息的参数
            String serverClientId = ResourceUtils.getStringByName(activity, "google-signin-client_id");
            GoogleSignInOptions gso = new GoogleSignInOptions
                    .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()     //请求email
                    .requestIdToken(serverClientId) //获取id_token
                    .requestId()        //请求用户的Google id
                    .build();
            // enableAutoManage ties the client's connect and disconnect to the FragmentActivity's
            // lifecycle and sends unresolved connection failures to onConnectionFailed here.
            apiClient = new GoogleApiClient.Builder(activity)
                    .enableAutoManage(activity, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .addOnConnectionFailedListener(this)
                    .build();

            // Success only means the client was built; a later connection failure still arrives as
            // onInitFailed.
            callback.onInitSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onInitFailed("google service exception error.");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        // Other request codes pass through untouched, so the host can forward all its activity
        // results.
        if (requestCode == RC_SIGN_IN) {
            try {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
            } catch (Exception e) {
                e.printStackTrace();
                // The null checks let a callback cleared through setCallback(null) silence reports
                // without errors.
                if (callback == null) return;
                callback.onLoginFailed("signIn result error.");
            }
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        try {
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                if (callback == null) return;
                // The last argument is a fixed platform id string sent with every successful
                // login.
                callback.onLoginSuccess(acct.getId(),acct.getDisplayName(),acct.getIdToken(),"8");
            } else {
                if (callback == null) return;
                // Any unsuccessful result is reported with an empty message whatever its status;
                // onLoginCancel is never called from this class.
                callback.onLoginFailed("");
            }
        } catch (Exception e) {
            // Exceptions here, including ones thrown by a callback, are only printed and produce
            // no further report.
            e.printStackTrace();
        }
    }

    public void login(Activity activity) {
        Log.d(TAG, "login");
        try {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
            activity.startActivityForResult(signInIntent, RC_SIGN_IN);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback == null) return;
            callback.onLoginFailed("signIn exception error.");

        }
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public void logout() {
        Log.d(TAG, "logout");
        try {
            // Sign-out completes asynchronously; onLogout runs when the result arrives.
            Auth.GoogleSignInApi.signOut(apiClient).setResultCallback(
                    new ResultCallback() {
                        @Override
                        public void onResult(Result result) {
                            handleLogoutStatus((Status) result);
                        }

                        public void handleLogoutStatus(Status status) {
                            // The status is not inspected, so onLogout fires whether or not
                            // sign-out succeeded.
                            callback.onLogout();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
        // Connection failures are reported through the init failure callback.
        callback.onInitFailed("google service connection failed");
    }

}
