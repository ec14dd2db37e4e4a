/*
 * Requests one set of permissions through PermissionHelper, acting as the SDK callback with the
 * activity as host, and turns the SDK's outcome for its request code into calls on the game's
 * nested callback. onRequestPermissionsResult takes the activity's results, reports the
 * individually granted ones, then passes them to PermissionHelper. request has to come first,
 * since it stores the callback every later call uses.
 */
package proj.unions.game;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.torrora.android.sdk.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks one group of permissions through PermissionHelper and answers only its own request code.
 */
public class PermissionTooler implements com.torrora.android.sdk.permission.PermissionCallback {

	private Activity mActivity;
	private String[] mPermissions;
	private int mRequestCode;
	private PermissionCallback mCallback;

	/**
	 * The game caller's callback, separate from the SDK interface of the same name that this class
	 * implements, which is why that one is written in full.
	 */
	public interface PermissionCallback {
		void onPermissionGranted();

		void onIndividualPermissionGranted(String[] grantedPermission);

		void onPermissionDenied();

		void onPermissionDeniedBySystem();
	}

	public PermissionTooler(Activity activity, String[] permissions, int requestCode) {
		mActivity = activity;
		mPermissions = permissions;
		mRequestCode = requestCode;
	}

	public void request(PermissionCallback callback) {
		mCallback = callback;
		PermissionHelper.requestPermissions(this, mRequestCode, mPermissions);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Results for other request codes belong to other requesters and are left alone.
		if (requestCode != mRequestCode) {
			return;
		}
		List<String> granted = new ArrayList<>();
		// permissions and grantResults are parallel arrays: for {CAMERA, RECORD_AUDIO} with
		// {GRANTED, DENIED}, onIndividualPermissionGranted gets {CAMERA}; with no grants it is not
		// called.
		for (int i = 0; i < grantResults.length; ++i) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				granted.add(permissions[i]);
			}
		}
		if (granted.size() > 0) {
			mCallback.onIndividualPermissionGranted(granted.toArray(new String[granted.size()]));
		}
		// The partial report goes first; PermissionHelper then settles the overall outcome, which
		// reaches onPermissionsGranted or onPermissionsDenied.
		PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	/** The system's app details screen for this package, where the user can allow them. */
	public void openAppDetailsActivity() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", mActivity.getPackageName(), null));
		mActivity.startActivity(intent);
	}

	@Override
	public Object getHost() {
		return mActivity;
	}

	@Override
	public void onPermissionsGranted(int requestCode) {
		mCallback.onPermissionGranted();
	}

	/** Refused for good when the system will not ask again for a permission still missing. */
	@Override
	public void onPermissionsDenied(int requestCode) {
		for (String permission : PermissionHelper.getDeniedPermissions(mActivity, mPermissions)) {
			// One such permission is enough for onPermissionDeniedBySystem; only if every denied
			// one can still be asked is the plain denial reported.
			if (!mActivity.shouldShowRequestPermissionRationale(permission)) {
				mCallback.onPermissionDeniedBySystem();
				return;
			}
		}
		mCallback.onPermissionDenied();
	}
}
