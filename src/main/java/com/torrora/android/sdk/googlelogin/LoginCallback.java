/*
 * Receives outcomes of Google client setup, sign-in and sign-out; successful logins carry a
 * platform id string.
 */
package com.torrora.android.sdk.googlelogin;

/**
 * 登录结果接口
 */
public interface LoginCallback {

    void onLoginCancel();

    void onLoginFailed(String errMsg);

    void onLoginSuccess(String userId,String userName,String idToken,String platformId);

    void onLogout();

    void onInitFailed(String errMsg);

    void onInitSuccess();
}
