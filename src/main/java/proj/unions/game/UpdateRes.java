/*
 * Lays a progress bar and a text line on the page's layout, then drives the update as a state
 * machine in onReceive: each step's success starts the next step on a new thread, and mStep
 * records which step runs. Progress reports (code 2) repaint bar and text on the UI thread. Any
 * other code 1 or -1 report, whether the last step's success, a step's other answer or the end of
 * the update, starts ThirdLogin.
 */
package proj.unions.game;

import android.graphics.Color;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

import proj.unions.general.OnMyCallBack;
import proj.unions.general.SuperTools;
import proj.unions.general.Template_Page;
import proj.unions.resource.CheckAPKVersion;
import proj.unions.resource.CheckGameResVersion;
import proj.unions.resource.DownloadGameLib;
import proj.unions.resource.DownloadGameRes;
import proj.unions.resource.ResManager;

/**
 * 资源更新页面: CheckAPKVersion, CheckGameResVersion, DownloadGameLib and DownloadGameRes run one
 * after another on worker threads, then the platform login starts.
 */
public class UpdateRes extends Template_Page implements OnMyCallBack
{
	private static final int STEP_APK = 0;
	private static final int STEP_RES = 1;
	private static final int STEP_LIB = 2;
	private static final int STEP_DOWNLOAD_RES = 3;

	private MainActivity mActivity = null;
	private RelativeLayout mLayout = null;
	private ProgressBar mProgressBar = null;
	private TextView mTextView = null;
	/**
	 * volatile because onReceive runs on the step threads, which read and write it.
	 */
	private volatile int mStep = STEP_APK;

	public void onCreate ( MainActivity activity, RelativeLayout layout, OnMyCallBack callback )
	{
		mActivity = activity;
		mLayout = layout;
		SuperTools tools = SuperTools.getInstance();

		// Clears the shared progress share left from an earlier run.
		ResManager.mCountPercent = 0;
		// Bar length and max are the same pixel count, 1000 design units scaled to the width: on a
		// 1920-pixel screen 1000*1920/1280 = 1500.
		ResManager.mImageTotalLength = tools.toScreenWidth( 1000 );
		mProgressBar = new ProgressBar( activity, null, android.R.attr.progressBarStyleHorizontal );
		mProgressBar.setMax( ResManager.mImageTotalLength );
		mProgressBar.setX( tools.toScreenWidth( 140 ) );
		mProgressBar.setY( tools.toScreenHeight( 620 ) );
		layout.addView( mProgressBar, new RelativeLayout.LayoutParams( ResManager.mImageTotalLength, tools.toScreenHeight( 30 ) ) );

		mTextView = new TextView( activity );
		mTextView.setTextColor( Color.WHITE );
		mTextView.setX( tools.toScreenWidth( 140 ) );
		mTextView.setY( tools.toScreenHeight( 570 ) );
		layout.addView( mTextView, new RelativeLayout.LayoutParams( ResManager.mImageTotalLength, tools.toScreenHeight( 50 ) ) );

		// Reset so another onCreate on this object starts again from the APK check.
		mStep = STEP_APK;
		new Thread( new CheckAPKVersion( activity, this ) ).start();
	}

	@Override
	public void onReceive ( final String key, int code, JSONObject stuff )
	{
		if ( code == 2 )
		{
			mActivity.runOnUiThread( new Runnable() {
				public void run()
				{
					mTextView.setText( key );
					// The share done times the bar length: 0.4 of a 1500-pixel bar gives progress
					// 600.
					mProgressBar.setProgress( (int) ( ResManager.mCountPercent * ResManager.mImageTotalLength ) );
				}
			});
		}
		else if ( mStep == STEP_APK && "yes".equals( key ) && code == 0 )
		{
			// The APK check is the one step whose success comes as code 0.
			mStep = STEP_RES;
			new Thread( new CheckGameResVersion( mActivity, this, stuff ) ).start();
		}
		else if ( mStep == STEP_RES && "yes".equals( key ) && code == 1 )
		{
			mStep = STEP_LIB;
			new Thread( new DownloadGameLib( mActivity, this, stuff ) ).start();
		}
		else if ( mStep == STEP_LIB && "yes".equals( key ) && code == 1 )
		{
			mStep = STEP_DOWNLOAD_RES;
			new Thread( new DownloadGameRes( mActivity, this, stuff ) ).start();
		}
		else if ( code == 1 || code == -1 )
		{
			mActivity.runOnUiThread( new Runnable() {
				public void run()
				{
					// Run on the UI thread because the login is given the page's layout.
					ThirdLogin.create( mLayout ).run();
				}
			});
		}
	}
}
