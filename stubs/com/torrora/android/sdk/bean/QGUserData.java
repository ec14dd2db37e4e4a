/* Stand-in for the QuickGame platform SDK's signed-in user. */
package com.torrora.android.sdk.bean;

public class QGUserData {

	private final String uid;
	private final String token;

	public QGUserData(String uid, String token) {
		this.uid = uid;
		this.token = token;
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "QGUserData{uid=" + uid + ", token=" + token + "}";
	}
}
