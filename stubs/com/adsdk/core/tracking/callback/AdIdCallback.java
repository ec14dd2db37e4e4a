/* Stand-in for the ad-tracking core's advertising-id callback (an ad service). */
package com.adsdk.core.tracking.callback;

public interface AdIdCallback {
	void onAdId(String adId);
}
