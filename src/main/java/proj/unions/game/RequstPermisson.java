/*
 * Permission page: when shown, it builds a tooler for PermissionUtils.requestPermissions with
 * request code 100, stores a new PermissionUtils on the activity and starts the request, adding no
 * views to the layout.
 */
package proj.unions.game;

import android.app.Activity;
import android.widget.RelativeLayout;

import proj.unions.general.OnMyCallBack;
import proj.unions.general.Template_Page;

public class RequstPermisson extends Template_Page {

	private Activity mActivity = null;

	@Override
	public void onCreate(MainActivity activity, RelativeLayout layout, OnMyCallBack callback) {
		mActivity = activity;

		PermissionTooler permissionTooler = new PermissionTooler(mActivity,
				PermissionUtils.requestPermissions,100);
		activity.mPermissionUtils = new PermissionUtils();
		activity.mPermissionUtils.requestPermission(permissionTooler);
	}
}
