/* Stand-in for the ad-tracking core's session fields (an ad service). */
package com.adsdk.core.tracking.util;

public class SessionInfo {
	public static String adId;
	public static String channel;
	public static String deviceId;
	public static String extraInfo;
	public static String customerUserId;
	public static String customerUsername;
}
