/* Stand-in for the Testin crash-report agent (an analytics service): logs what it is given. */
package com.testin.agent;

import android.content.Context;
import android.util.Log;

public class TestinAgent {

	public static final String TAG = "TestinAgent";

	public static void init(Context context, String appKey, String channel) {
		Log.d(TAG, "init " + appKey + " " + channel);
	}

	public static void setLocalDebug(boolean debug) {
		Log.d(TAG, "setLocalDebug " + debug);
	}
}
