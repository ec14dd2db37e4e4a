/* Stand-in for the Kochava tracker (an ad-tracking service): logs each event it is given. */
package com.kochava.base;

import android.util.Log;

public class Tracker {

	public static final String TAG = "Kochava";

	public static void sendEvent(Event event) {
		Log.d(TAG, "sendEvent " + event.name);
	}

	public static class Event {
		final String name;

		public Event(String name) {
			this.name = name;
		}
	}
}
