/*
 * Hosts the startup pages in one root RelativeLayout and switches between them by page index,
 * handing over to the Cocos2d-x view when the game page is reached. switchStatus posts a message
 * to mHandler, and the handler runs setStatus on the main thread. setStatus removes the old page's
 * layout, attaches the new one, paints its background and calls the page class's onCreate.
 * mActivity and mRelativeLayout are static and set in onCreate, so the static helpers need
 * onCreate to have run. Lifecycle and permission callbacks are forwarded to the QuickGameManager
 * instance, and a successful SDK login passes the uid and token on to ThirdLogin.
 */
package proj.unions.game;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kochava.base.Tracker;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.model.QGUserHolder;
import com.testin.agent.TestinAgent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

import proj.unions.cppmanager.CPPManager;
import proj.unions.general.GameView;
import proj.unions.general.L;
import proj.unions.general.OnMyCallBack;
import proj.unions.general.OnMyClickedListener;
import proj.unions.general.PropertiesData;
import proj.unions.general.SCDialog;
import proj.unions.general.SuperTools;
import proj.unions.general.Template_Page;
import proj.unions.general.Text;

public class MainActivity extends Cocos2dxActivity {
	
	/**
	 * Page indices are matched against PageData.pageIndex, not array positions; S_ShowPic has no
	 * entry, so switching to it only removes the current page and leaves mCurPageIndex unchanged.
	 */
	public static final int S_SelectVer = 0;
	public static final int S_RequestPermisson = 1;
	public static final int S_ShowPic = 2;
	public static final int S_UpdateRes = 3;
	public static final int S_Game = 4;

	private static boolean isExiting;
	/**
	 * Static so that switchStatus, getCurPageIndex and getCurLayout can reach the instance; these
	 * throw NullPointerException if called before onCreate assigns it.
	 */
	protected static MainActivity mActivity;
	/**
	 * Root view set as content; every page layout is added to it, and for the game page it is also
	 * handed to addViewToFrameLayout.
	 */
	private static RelativeLayout mRelativeLayout;
	
	/**
	 * Screen size from SuperTools, set in onCreate and used for every page layout and background;
	 * it stays 0 until then.
	 */
	private int mWidth = 0;
	private int mHeight = 0;
	/**
	 * -1 means no page yet, so getPageData finds nothing and the first setStatus removes nothing.
	 */
	private int mLastPageIndex = -1;
	private int mCurPageIndex = -1;

	/**
	 * Each page object is created once here and reused on every later visit; an empty background
	 * name means no GameView is added.
	 */
	private PageData[] mPageDatas = { 
			new PageData(S_SelectVer, new SelectVersion(), "bg3.png"),
			new PageData(S_RequestPermisson, new RequstPermisson(), "bg3.png"),
			new PageData(S_UpdateRes, new UpdateRes(), "bg3.png"),
			new PageData(S_Game, new Game(), "") 
	};

	public static String gAccount = "";
	public static String gPassword = "888888";

	private class PageData {
		int pageIndex;
		Template_Page pageClass;
		/**
		 * Stays null until addCurView first builds it.
		 */
		RelativeLayout pageLayout;
		String pageBG;

		PageData(int pageIndex, Template_Page pageClass, String pageBG) {
			this.pageIndex = pageIndex;
			this.pageClass = pageClass;
			this.pageLayout = null;
			this.pageBG = pageBG;
		}
	}

	/**
	 * Order matters here: the previous page is detached first (on a delay), then the new page is
	 * attached, gets its background, and only then has its page class built on the fresh layout.
	 * mCurPageIndex is read before it is overwritten, so the page removed is the one being left.
	 */
	private void setStatus(int status) {

		PageData preData = getPageData(mCurPageIndex);
		if (preData != null) {
			removeLastView(preData);
		}

		PageData curData = getPageData(status);
		if (curData != null) {
			// mLastPageIndex only moves when the target page exists.
			mLastPageIndex = mCurPageIndex;
			mCurPageIndex = status;

			// These two base-class calls run every time S_Game is entered, before the game page's
			// own layout is attached.
			if (curData.pageIndex == S_Game) {
				continuteOnCreate();
				this.addViewToFrameLayout(mRelativeLayout);
			}

			addCurView(curData);
			
			addPageBG(curData);
			
			// Runs on every visit, not only the first, because the page objects persist in
			// mPageDatas.
			curData.pageClass.onCreate(mActivity, curData.pageLayout,mOnMyCallBack);
		}
	}

	/**
	 * Linear search by pageIndex; returns null for -1 or any index without an entry.
	 */
	private PageData getPageData(int index) {
		for (int i = 0; i < mPageDatas.length; ++i) {
			if (index == mPageDatas[i].pageIndex) {
				return mPageDatas[i];
			}
		}
		return null;
	}

	/**
	 * The layout is made once per page and reused on later visits. If it is still attached
	 * somewhere, it is taken off that parent before it is added again, because a view may have
	 * only one parent.
	 */
	private void addCurView(PageData curData) {
		if (curData.pageLayout == null) {
			curData.pageLayout = new RelativeLayout(mActivity);
		}
		ViewGroup parentViewGroup = (ViewGroup) curData.pageLayout.getParent();
		if (parentViewGroup != null) {
			parentViewGroup.removeView(curData.pageLayout);
		}
		mRelativeLayout.addView(curData.pageLayout,
				new ViewGroup.LayoutParams(mWidth, mHeight));
	}

	private void removeLastView(final PageData data) {
		if (data.pageLayout == null) {
			return;
		}
		// detach the previous page after a short delay
		SuperTools.delayAction(500, new OnMyCallBack() {
			@Override
			public void onReceive(String controllerName, int cmd, JSONObject stuff) {
				// Posted with runOnUiThread so the view removal happens on the main thread,
				// whatever thread delayAction calls back on.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mRelativeLayout.removeView(data.pageLayout);
					}
				});
			}
		});
		
	}
	
	private void addPageBG(PageData curData){
		if(curData == null || curData.pageLayout == null){
			return;
		}
		// The game page's empty name skips the background; pageBG must not be null, since equals
		// is called on it.
		if(curData.pageBG.equals("")){
			return;
		}
		// Added before setStatus calls pageClass.onCreate, so the background lies beneath any
		// views the page adds later.
		GameView bg = new GameView(mActivity, null, new String[] { curData.pageBG });
		curData.pageLayout.addView(bg, new ViewGroup.LayoutParams(
				mWidth, mHeight));
	}
	
	/**
	 * Shows a confirm/cancel dialog on SuperTools' current activity with localized text; only the
	 * onNegative callback acts, releasing game resources through SuperTools.
	 */
	public static void exitGame(){
		Activity activity = SuperTools.getInstance().getCurActivity();
		String title = SuperTools.getInstance().getApplicationName();
		String confirmLabel = Text.getKey("Local_Confirm");
		String cancelLabel = Text.getKey("Local_Cancel");
		String msg = Text.getKey("Local_ExitGame");
		
		final SCDialog dialog = SCDialog.create(activity, title, msg, confirmLabel, cancelLabel, new OnMyClickedListener() {
			@Override
			public void onPositive(JSONObject stuff) {
			}
			@Override
			public void onNegative(JSONObject stuff) {
				SuperTools.getInstance().releaseGameRes();
			}
		});
		dialog.show();
	}

	/**
	 * Built during field initialization on the main thread, so messages run there; overriding
	 * dispatchMessage bypasses handleMessage, and only what 1001 is used, with arg1 carrying the
	 * page index.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what == 1001) {
				MainActivity.this.setStatus(msg.arg1);
			}
		}
	};

	public static void switchStatus(int status) {
		// Example: switchStatus(S_UpdateRes) sends what 1001, arg1 3, and the handler then calls
		// setStatus(3); arg2 is not read.
		mActivity.mHandler.obtainMessage(1001, status, -1).sendToTarget();
	}
	
	public static int getCurPageIndex(){
		return mActivity.mCurPageIndex;
	}
	
	/**
	 * Returns null when no page has been shown yet.
	 */
	public static RelativeLayout getCurLayout(){
		PageData curData = mActivity.getPageData(mActivity.mCurPageIndex);
		if (curData != null) {
			return curData.pageLayout;
		} else {
			return null;
		}
	}
	
	public static void closeOverUi(){
		mActivity.closeOverUI();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		WindowManager.LayoutParams windowLayoutParams = window
				.getAttributes();
		// Immersive with the navigation bar hidden, set on the window before any content view is added.
		windowLayoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		window.setAttributes(windowLayoutParams);
		
		mActivity = this;
		// Read before any layout is built, because the setStatus call below sizes layouts with
		// these values.
		mWidth = SuperTools.getInstance().getWidth();
		mHeight = SuperTools.getInstance().getHeight();

		mRelativeLayout = new RelativeLayout(mActivity);
		mActivity.setContentView(mRelativeLayout,
				new ViewGroup.LayoutParams(mWidth, mHeight));

		SuperTools.getInstance().writeLocalFile("internationalVer", "2");
		String internationalVer = SuperTools.getInstance().readLocalFile(
				"internationalVer");
		String unionID = PropertiesData.getInstance().getString("UNION_ID");
		// Either branch starts at the permission page.
		if (internationalVer.equals("") || unionID.equals("-99")) {
			setStatus(S_RequestPermisson);
		} else {
			setStatus(S_RequestPermisson);
		}
		
		/*初始化testin start*/
		int TESTIN_CHANNEL = 0;
		String TESTIN_APPKEY = "";
		try {
			// Testin key and channel come from manifest meta-data; if the package lookup fails, ""
			// and 0 are passed, and the channel is sent as text.
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			TESTIN_APPKEY = appInfo.metaData.getString("TESTIN_APPKEY");
			TESTIN_CHANNEL = appInfo.metaData.getInt("TESTIN_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		TestinAgent.init(this,TESTIN_APPKEY,TESTIN_CHANNEL+"");
		TestinAgent.setLocalDebug(true);
		
		/*初始化第三方平台SDK*/
		SampleSDKCallback mCallback = new SampleSDKCallback();
		// Must be assigned here, because onStart and the other lifecycle overrides dereference
		// sdkInstance.
		this.sdkInstance = QuickGameManager.getInstance();
		this.sdkInstance.init(this, "YOUR_QUICKGAME_PRODUCT_CODE", mCallback);
		this.sdkInstance.onCreate(this);

	}
	
	@Override
    public void onStart() {
        super.onStart();
        L.d("===========Main=onStart");
        sdkInstance.onStart(this);
    }

	@Override
	protected void onRestart() {
		super.onRestart();
		L.d("===========Main=onRestart");
		/*请求权限*/
		if(this.mPermissionUtils != null && this.mPermissionUtils.isRequestAgain){
			this.mPermissionUtils.isRequestAgain = false;
			PermissionTooler permissionTooler = new PermissionTooler(this,
					PermissionUtils.requestPermissions,100);
			this.mPermissionUtils.requestPermission(permissionTooler);
		}
	}

	@Override
    public void onStop() {
        super.onStop();
        L.d("===========Main=onStop");
        sdkInstance.onStop(this);
    }
	
	@Override
    protected void onPause() {
        super.onPause();
        L.d("===========Main=onPause");
        sdkInstance.onPause(this);
    }
	
	@Override
    protected void onResume() {
        super.onResume();
        L.d("===========Main=onResume");
        sdkInstance.onResume(this);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		L.d("===========Main=onDestroy");
		sdkInstance.onDestroy(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		L.d("===========Main=onNewIntent");
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back always opens the exit dialog and consumes the event; other keys fall through to
            // the base class.
            case KeyEvent.KEYCODE_BACK:
            	exitGame();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.d("===========Main=onActivityResult");
        sdkInstance.onActivityResult(requestCode, resultCode, data);
    }
	
	@Override
	protected void onReceiveHomeKeyEvent(String homeEvent) {
		super.onReceiveHomeKeyEvent(homeEvent);
		// Null or empty events are ignored, and neither home-key branch takes any action.
		if (homeEvent == null || homeEvent.isEmpty()) {
			return;
        }

        if (homeEvent.equals(SYSTEM_HOME_KEY)) {
        	
        } else if (homeEvent.equals(SYSTEM_HOME_KEY_LONG)) {

        }
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		sdkInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Results go to the SDK first, then to the tooler stored by the latest requestPermission
		// call.
		if (mPermissionUtils.mPermissionTooler != null) {
			mPermissionUtils.mPermissionTooler.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	
	/*SDK相关封装位置*/
	private QuickGameManager sdkInstance;
	
    private class SampleSDKCallback implements QuickGameManager.SDKCallback {

    	/**
    	 * 平台初始化完成时回调
    	 * @param isSuccess 是否初始化成功
    	 */
    	public void onInitFinished(boolean isSuccess) {
			// Success sends a Tracker event; failure shows a long toast.
			if (isSuccess){
				Tracker.sendEvent(new Tracker.Event("sdkpage"));
			} else {
				Toast.makeText(MainActivity.this, "初始化失败->", Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * 登录结果回调
		 * @param data 用户信息
		 * @param stateHolder 请求状态信息
		 */
		@Override
        public void onLoginFinished(QGUserData data, QGUserHolder stateHolder) {
			// State code 1 counts as success; uid and token are joined with '#', so uid "42" and
			// token "abc" give "42#abc" for ThirdLogin.entryGame.
			if (stateHolder.getStateCode() == 1) {
				Tracker.sendEvent(new Tracker.Event("loginsuccess"));
				String loginInfo=data.getUid()+"#"+data.getToken();
				Log.e("login","login success");
				Log.e("userId",""+MainActivity.this.sdkInstance.getUser().getUid());
				ThirdLogin.entryGame(loginInfo);
				L.d("===============onLoginSuccess:" + data.toString());
			}else {
				L.d("===============onLoginFailed:" + data);
			}
		}

		/**
		 * 退出登录回调
		 */
		@Override
		public void onLogout() {
			// The re-login notice to the game is posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CPPManager.getInstance().noticeGameReLogin();
				}
			});
		}
    }


	/**
	 * Set by RequstPermisson.onCreate; null until the permission page has been created.
	 */
	public PermissionUtils mPermissionUtils;
	/**
	 * Passed to every page's onCreate; it ignores whatever it receives.
	 */
	private OnMyCallBack mOnMyCallBack = new OnMyCallBack(){
		@Override
		public void onReceive(String key, int code, JSONObject stuff) {
			
		}
	};
}
