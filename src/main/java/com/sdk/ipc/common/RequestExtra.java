/*
 * Carries one key/value string pair across Binder as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, key then value. CREATOR is how Android
 * rebuilds the object.
 */
package com.sdk.ipc.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 扩展参数块
 */
public class RequestExtra implements Parcelable {

	public final String key;
	public final String value;

	public RequestExtra(String key, String value) {
		this.key = key;
		this.value = value;
	}

	protected RequestExtra(Parcel in) {
		key = in.readString();
		value = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(key);
		dest.writeString(value);
	}

	@Override
	public int describeContents() {
		// No file descriptors are contained.
		return 0;
	}

	public static final Creator<RequestExtra> CREATOR = new Creator<RequestExtra>() {
		@Override
		public RequestExtra createFromParcel(Parcel in) {
			return new RequestExtra(in);
		}

		@Override
		public RequestExtra[] newArray(int size) {
			return new RequestExtra[size];
		}
	};

}
