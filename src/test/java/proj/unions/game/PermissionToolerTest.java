/*
 * Checks PermissionTooler built with an activity, PermissionUtils.requestPermissions and request
 * code 7. request sends code 7, and results under another code are ignored. An all-granted result
 * reports the granted permissions, then granted. A partly refused one reports the granted subset,
 * then denied or deniedBySystem, chosen by whether the system would show a rationale for the
 * refused permission.
 */
package proj.unions.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionToolerTest {

	private final List<String> calls = new ArrayList<>();

	/**
	 * Builds the tooler, sends its request and records each callback in calls by name.
	 */
	private PermissionTooler request(MainActivity activity) {
		PermissionTooler tooler = new PermissionTooler(activity, PermissionUtils.requestPermissions, 7);
		tooler.request(new PermissionTooler.PermissionCallback() {
			public void onPermissionGranted() {
				calls.add("granted");
			}

			public void onIndividualPermissionGranted(String[] grantedPermission) {
				calls.add("individual " + Arrays.toString(grantedPermission));
			}

			public void onPermissionDenied() {
				calls.add("denied");
			}

			public void onPermissionDeniedBySystem() {
				calls.add("deniedBySystem");
			}
		});
		return tooler;
	}

	@Test
	public void answersItsOwnRequestCodeOnly() {
		MainActivity activity = AppStart.create();
		String[] permissions = PermissionUtils.requestPermissions;
		// One result per entry; the test expects PermissionUtils.requestPermissions to hold two
		// permissions.
		int[] granted = { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED };
		PermissionTooler tooler = request(activity);
		assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);

		// Code 100 is not the tooler's 7, so no callback runs.
		tooler.onRequestPermissionsResult(100, permissions, granted);
		assertEquals(0, calls.size());
		tooler.onRequestPermissionsResult(7, permissions, granted);
		assertEquals(Arrays.asList("individual " + Arrays.toString(permissions), "granted"), calls);
	}

	@Test
	public void aPartlyRefusedRequestIsDeniedOrDeniedBySystem() {
		MainActivity activity = AppStart.create();
		String[] permissions = PermissionUtils.requestPermissions;
		int[] partly = { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED };
		shadowOf(activity.getApplication()).grantPermissions(permissions[0]);
		PermissionTooler tooler = request(activity);

		// With a rationale shown for the refused second permission the result is "denied"; with
		// none it is "deniedBySystem".
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[1], true);
		tooler.onRequestPermissionsResult(7, permissions, partly);
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[1], false);
		tooler.onRequestPermissionsResult(7, permissions, partly);

		String individual = "individual [" + permissions[0] + "]";
		assertEquals(Arrays.asList(individual, "denied", individual, "deniedBySystem"), calls);
	}
}
