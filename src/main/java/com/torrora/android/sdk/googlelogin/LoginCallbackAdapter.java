/*
 * Implements every LoginCallback method with an empty body, so a subclass overrides only the
 * events it needs and all other events are silently ignored.
 */
package com.torrora.android.sdk.googlelogin;

public class LoginCallbackAdapter implements LoginCallback {

    @Override
    public void onLoginCancel() {
    }

    @Override
    public void onLoginFailed(String errMsg) {
    }

    @Override
    public void onLoginSuccess(String userId, String userName, String idToken, String platformId) {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onInitFailed(String errMsg) {
    }

    @Override
    public void onInitSuccess() {
    }
}
