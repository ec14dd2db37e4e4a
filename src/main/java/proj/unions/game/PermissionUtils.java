/*
 * Wraps a runtime permission request for the two permissions in requestPermissions and maps its
 * outcome onto the page flow. requestPermission stores the tooler and registers callbacks: a full
 * grant switches MainActivity to S_UpdateRes, while a denial by the user or by the system shows
 * the dialog in requestPermissionsAgain. That dialog either releases game resources or opens the
 * app details screen, and the isRequestAgain flag it sets lets MainActivity.onRestart repeat the
 * request once the user comes back. MainActivity forwards its permission results to the tooler
 * held in mPermissionTooler.
 */
package proj.unions.game;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONObject;

import proj.unions.general.L;
import proj.unions.general.OnMyClickedListener;
import proj.unions.general.SCDialog;
import proj.unions.general.SuperTools;
import proj.unions.general.Text;

public class PermissionUtils {


    //日历
    public final static String CALENDAR_READ_CALENDAR = "android.permission.READ_CALENDAR";
    public final static String CALENDAR_WRITE_CALENDAR = "android.permission.WRITE_CALENDAR";
    //相机
    public final static String CAMERA_CAMERA = "android.permission.CAMERA";
    //通讯录
    public final static String CONTACTS_GET_ACCOUNTS = "android.permission.GET_ACCOUNTS";
    public final static String CONTACTS_WRITE_CONTACTS = "android.permission.WRITE_CONTACTS";
    public final static String CONTACTS_READ_CONTACTS = "android.permission.READ_CONTACTS";
    //位置信息
    public final static String LOCATION_ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    public final static String LOCATION_ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    //麦克风
    public final static String MICROPHONE_RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    //手机
    public final static String PHONE_ADD_VOICEMAIL = "com.android.voicemail.permission.ADD_VOICEMAIL";
    public final static String PHONE_CALL_PHONE = "android.permission.CALL_PHONE";
    public final static String PHONE_PROCESS_OUTGOING_CALLS = "android.permission.PROCESS_OUTGOING_CALLS";
    public final static String PHONE_READ_CALL_LOG = "android.permission.READ_CALL_LOG";
    public final static String PHONE_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public final static String PHONE_USE_SIP = "android.permission.USE_SIP";
    public final static String PHONE_WRITE_CALL_LOG = "android.permission.WRITE_CALL_LOG";
    //传感器
    public final static String SENSORS_BODY_SENSORS = "android.permission.BODY_SENSORS";
    //短信
    public final static String SMS_READ_SMS = "android.permission.READ_SMS";
    public final static String SMS_RECEIVE_MMS = "android.permission.RECEIVE_MMS";
    public final static String SMS_RECEIVE_SMS = "android.permission.RECEIVE_SMS";
    public final static String SMS_RECEIVE_WAP_PUSH = "android.permission.RECEIVE_WAP_PUSH";
    public final static String SMS_SEND_SMS = "android.permission.SEND_SMS";
    //SD卡
    public final static String STORAGE_READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public final static String STORAGE_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    private String TAG = "PermissionUtils:";

    /**
     * Set to true by requestPermissionsAgain, then read and cleared by MainActivity.onRestart.
     */
    public boolean isRequestAgain = false;

    /**
     * Replaced on each requestPermission call, so results go to the most recent tooler.
     */
    public PermissionTooler mPermissionTooler;
    
    /**
     * 将自定义权限分组
     */
    public static final String[] requestPermissions = new String[]{STORAGE_WRITE_EXTERNAL_STORAGE,PHONE_READ_PHONE_STATE};

    /**
     * Keeps the tooler so MainActivity can forward permission results to it and the dialog can
     * open app settings. The tooler must not be null.
     */
    public void requestPermission(PermissionTooler permissionTooler) {
    	
    	this.mPermissionTooler = permissionTooler;

        //申请合并之后的权限组
        mPermissionTooler.request(new PermissionTooler.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                //所有权限允许
                L.d(TAG + "onPermissionGranted() called");
                // The page change goes through MainActivity's handler, so it runs on the main
                // thread wherever this callback runs.
                MainActivity.switchStatus(MainActivity.S_UpdateRes);
            }

            @Override
            public void onIndividualPermissionGranted(String[] grantedPermission) {
                //单个权限允许的回调
                L.d(TAG + "onIndividualPermissionGranted() called with: grantedPermission = [" + TextUtils.join(",", grantedPermission) + "]");
            }

            @Override
            public void onPermissionDenied() {
                //权限拒绝
                L.d(TAG + "onPermissionDenied() called");
                // Both kinds of denial lead to the same dialog.
                requestPermissionsAgain();
            }

            @Override
            public void onPermissionDeniedBySystem() {
                //被系统拒绝
                L.d(TAG + "onPermissionDeniedBySystem() called");
                requestPermissionsAgain();
            }
        });
    }
    
    /**
     * Sets isRequestAgain so onRestart asks again after the user returns from settings. The
     * positive button releases game resources; the negative one opens the app details screen.
     */
    public void requestPermissionsAgain(){
    	isRequestAgain = true;
    	
    	// The dialog is shown on SuperTools' current activity, with localized labels and message.
    	Activity activity = SuperTools.getInstance().getCurActivity();
		String title = SuperTools.getInstance().getApplicationName();
		String confirmLabel = Text.getKey("Local_Confirm");
		String cancelLabel = Text.getKey("Local_Cancel");
		String msg = Text.getKey("Local_OpenAppDetails");
		
		final SCDialog dialog = SCDialog.create(activity, title, msg, confirmLabel, cancelLabel, new OnMyClickedListener() {
			@Override
			public void onPositive(JSONObject stuff) {
				SuperTools.getInstance().releaseGameRes();
			}
			@Override
			public void onNegative(JSONObject stuff) {
				// Opens the settings screen; the flag set above makes onRestart ask again when the
				// user returns.
				mPermissionTooler.openAppDetailsActivity();
			}
		});
		dialog.show();
    }
    
    
}
