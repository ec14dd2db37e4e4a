/*
 * Initializes the shared AnalyticsTracker with a channel, sends a registration, a login, a role
 * update and a purchase, and checks the lines logged under the AppsFlyer and EventReporter tags.
 */
package com.b.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.adsdk.core.tracking.util.EventReporter;
import com.appsflyer.AppsFlyerLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import proj.unions.game.AppStart;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

	@Test
	public void eventsReachTheTrackersWithTheirFields() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AnalyticsTracker tracker = AnalyticsTracker.getInstance();
		tracker.init(activity, "ch7");
		tracker.trackRegistration("u1", "");
		tracker.trackLogin("u2", "Ann");
		tracker.trackRoleUpdate(true, "r1", "Hero", "12", "3", "S3", "100", "2", "Guild");
		tracker.trackPurchase("6.0", "o1", "sku1", "card", "USD", "0", "10", "web", "1", "tip");

		List<String> appsFlyer = AppStart.logs(AppsFlyerLib.TAG);
		assertEquals("startTracking dev_key", appsFlyer.get(0));
		// The login's uid is expected as the customer user id.
		assertTrue(appsFlyer.contains("setCustomerUserId u2"));
		List<String> reports = AppStart.logs(EventReporter.TAG);
		assertEquals(5, reports.size());
		// Everything from " adId=" to the end of the first report, leading space included; each
		// later report must end with the same text.
		String adId = reports.get(0).substring(reports.get(0).indexOf(" adId="));
		assertTrue(reports.get(0).startsWith("init ch7,"));
		// The registration's empty name is expected to be replaced by the uid, u1.
		assertEquals("register u1,u1" + adId, reports.get(1));
		assertEquals("login u2,Ann" + adId, reports.get(2));
		// Role and purchase reports are expected to carry u2 and Ann from the last login.
		assertEquals("roleInfo true,r1,Hero,12,3,S3,100,2,Guild,u2,Ann" + adId, reports.get(3));
		assertEquals("purchase 6.0,o1,sku1,card,u2,Ann,USD,0,10,web,1,tip" + adId, reports.get(4));
		assertEquals("", tracker.getDeviceId(null));
	}
}
