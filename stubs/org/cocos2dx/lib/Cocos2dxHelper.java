/*
 * Stand-in for the Cocos2d-x engine's helper (org.cocos2dx.lib): the JNI calls into the game's
 * C++ are logged under the tag "Cocos2dxHelper", so a run shows what reached C++.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {

	public static final String TAG = "Cocos2dxHelper";

	public static void sendMsgToCPlusPlus(String msgType, String eventParam, String eventJson) {
		Log.d(TAG, msgType + "|" + eventParam + "|" + eventJson);
	}

	/** No C++ here, so no answer. */
	public static String getResultFromCPP(String msgType, String eventParam, String eventJson) {
		Log.d(TAG, "getResultFromCPP " + msgType + "|" + eventParam + "|" + eventJson);
		return "";
	}
}
