/*
 * Checks PermissionHelper with an Activity and a Fragment as host. A request whose permissions are
 * all held reports granted at once with its code. Other requests ask only for what is missing, and
 * a result that is not all granted reports denied. Any other kind of host is refused with
 * IllegalArgumentException.
 */
package com.torrora.android.sdk.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

	private static final String CAMERA = "android.permission.CAMERA";
	private static final String CONTACTS = "android.permission.READ_CONTACTS";

	private final List<String> calls = new ArrayList<>();
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Each callback hands back the given host and records granted or denied, with the request
	 * code, in calls.
	 */
	private PermissionCallback callback(final Object host) {
		return new PermissionCallback() {
			public Object getHost() {
				return host;
			}

			public void onPermissionsGranted(int requestCode) {
				calls.add("granted " + requestCode);
			}

			public void onPermissionsDenied(int requestCode) {
				calls.add("denied " + requestCode);
			}
		};
	}

	@Test
	public void activityHostIsGrantedAtOnceOrAskedAndDenied() {
		shadowOf(activity.getApplication()).grantPermissions(CAMERA);
		PermissionHelper.requestPermissions(callback(activity), 1, CAMERA);
		PermissionHelper.requestPermissions(callback(activity), 2, CAMERA, CONTACTS);
		// CAMERA is already held, so request 2 asks the system only for CONTACTS.
		assertEquals(Arrays.asList(CONTACTS), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

		PermissionHelper.onRequestPermissionsResult(callback(activity), 2, new String[] { CONTACTS },
				new int[] { PackageManager.PERMISSION_DENIED });
		// an interrupted request comes back with no results: nothing was granted
		PermissionHelper.onRequestPermissionsResult(callback(activity), 2, new String[0], new int[0]);
		// Request 2 never reports granted: both the denied result and the empty one give "denied
		// 2".
		assertEquals(Arrays.asList("granted 1", "denied 2", "denied 2"), calls);
	}

	@Test
	public void fragmentHostIsGrantedAtOnceOrAsksThroughItsActivity() {
		Fragment fragment = new Fragment();
		activity.getFragmentManager().beginTransaction().add(fragment, "host").commitNow();
		shadowOf(activity.getApplication()).grantPermissions(CAMERA);
		PermissionHelper.requestPermissions(callback(fragment), 3, CAMERA);
		PermissionHelper.requestPermissions(callback(fragment), 4, CONTACTS);

		// Request 4, made from the fragment, shows up as a started activity with the
		// permission-request action rather than as a recorded permission request.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
				shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		// Request 4 has no answer yet, so only request 3's immediate grant is recorded.
		assertEquals(Arrays.asList("granted 3"), calls);
	}

	@Test
	public void anotherHostIsRefused() {
		assertThrows(IllegalArgumentException.class,
				() -> PermissionHelper.requestPermissions(callback("host"), 5, CAMERA));
	}
}
