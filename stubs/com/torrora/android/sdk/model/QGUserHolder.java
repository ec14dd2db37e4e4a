/* Stand-in for the QuickGame platform SDK's request state; 1 is success. */
package com.torrora.android.sdk.model;

public class QGUserHolder {

	private final int stateCode;

	public QGUserHolder(int stateCode) {
		this.stateCode = stateCode;
	}

	public int getStateCode() {
		return stateCode;
	}
}
