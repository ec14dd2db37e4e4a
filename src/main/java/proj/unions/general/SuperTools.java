package proj.unions.general;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The game's helpers: the running activity, the device, small values kept by name and the folders
 * of the resource update, all in the app's private storage.
 */
public class SuperTools
{
	/**
	 * Keeps no activity itself. Every call asks Cocos2dxActivity for the current one.
	 */
	private static SuperTools mSuperTools;
	/* the suffix the download timers add to their text */
	private static final String[] PROGRESS_DOTS = { ".", "..", "..." };
	private int mProgressDotsIndex = 0;

	public static SuperTools getInstance ()
	{
		if ( mSuperTools == null )
		{
			mSuperTools = new SuperTools();
		}
		return mSuperTools;
	}

	public Activity getCurActivity ()
	{
		return (Activity) Cocos2dxActivity.getContext();
	}

	public String getApplicationName ()
	{
		Activity activity = getCurActivity();
		return activity.getApplicationInfo().loadLabel( activity.getPackageManager() ).toString();
	}

	public int getWidth ()
	{
		return getCurActivity().getResources().getDisplayMetrics().widthPixels;
	}

	public int getHeight ()
	{
		return getCurActivity().getResources().getDisplayMetrics().heightPixels;
	}

	/** an x or width of the 1280x720 design, on this screen */
	public int toScreenWidth ( int target )
	{
		// Multiplying first keeps small values, e.g. 140 on a 1920-wide screen gives 210, where
		// 140 / 1280 in ints would give 0.
		return target * getWidth() / 1280;
	}

	/** a y or height of the 1280x720 design, on this screen */
	public int toScreenHeight ( int target )
	{
		// e.g. 620 on a 1080-high screen gives 930.
		return target * getHeight() / 720;
	}

	public void writeLocalFile ( String name, String value )
	{
		try {
			// MODE_PRIVATE replaces the whole file on each write.
			FileOutputStream out = getCurActivity().openFileOutput( name, Context.MODE_PRIVATE );
			// UTF-8, matching readLocalFile.
			out.write( value.getBytes( "UTF-8" ) );
			out.close();
		} catch ( IOException e ) {
			e.printStackTrace();
		}
	}

	/** "" when the value was never written */
	public String readLocalFile ( String name )
	{
		try {
			InputStream in = getCurActivity().openFileInput( name );
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int read;
			while ( ( read = in.read( buff ) ) != -1 )
			{
				out.write( buff, 0, read );
			}
			in.close();
			return out.toString( "UTF-8" );
		} catch ( IOException e ) {
			// Any read failure, a missing file included, gives "", the same as an empty value.
			return "";
		}
	}

	private PackageInfo getPackageInfo ()
	{
		try {
			return getCurActivity().getPackageManager().getPackageInfo( getCurActivity().getPackageName(), 0 );
		} catch ( PackageManager.NameNotFoundException e ) {
			// The app's own package is installed, so this is not expected.
			throw new IllegalStateException( e );
		}
	}

	public String getVersionCode ()
	{
		return String.valueOf( getPackageInfo().versionCode );
	}

	public String getVersionName ()
	{
		return getPackageInfo().versionName;
	}

	public String getModel ()
	{
		return Build.MODEL;
	}

	/** "" where the device refuses it */
	public String getIMEI ()
	{
		// getDeviceId throws SecurityException without phone-state access and gives null without
		// telephony. Both cases give "".
		try {
			TelephonyManager tm = (TelephonyManager) getCurActivity().getSystemService( Context.TELEPHONY_SERVICE );
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch ( RuntimeException e ) {
			return "";
		}
	}

	private NetworkInfo getActiveNetwork ()
	{
		ConnectivityManager cm = (ConnectivityManager) getCurActivity().getSystemService( Context.CONNECTIVITY_SERVICE );
		return cm.getActiveNetworkInfo();
	}

	/** ConnectivityManager's TYPE_* of the active network, -1 without one */
	public int getPhoneNetworkType ()
	{
		NetworkInfo info = getActiveNetwork();
		return info == null ? -1 : info.getType();
	}

	public boolean getPhoneIsConnected ()
	{
		NetworkInfo info = getActiveNetwork();
		return info != null && info.isConnected();
	}

	private String getPrivatePath ( String name )
	{
		File dir = new File( getCurActivity().getFilesDir(), name );
		// Created on every call, so callers can write into it at once. The "/" lets a file name be
		// appended, e.g. ".../files/download/res/".
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	/** the game's resource root */
	public String getAPKPath ()
	{
		return getPrivatePath( "game" );
	}

	public String getDownloadResPath ()
	{
		return getPrivatePath( "download/res" );
	}

	public String getDownloadLibPath ()
	{
		return getPrivatePath( "download/lib" );
	}

	/** where the engine's lib<name>.so is unzipped */
	public String getSystemPath ()
	{
		return getPrivatePath( "lib" );
	}

	/** where DownloadAPK saves <version>.apk */
	public String getInstallAPKPath ()
	{
		return getPrivatePath( "apk" );
	}

	public boolean isExistFile ( String path )
	{
		return new File( path ).exists();
	}

	/** a file, or a folder with all it holds */
	public void deleteFile ( String path )
	{
		deleteFile( new File( path ) );
	}

	public static void deleteFile ( File file )
	{
		// listFiles is null for a plain file, which is deleted directly. Children go first because
		// a folder must be empty to delete.
		File[] children = file.listFiles();
		if ( children != null )
		{
			for ( File child : children )
			{
				deleteFile( child );
			}
		}
		file.delete();
	}

	/** 0 for a string of digits, 1 otherwise */
	public static int getStringType ( String value )
	{
		// "" and "-1" give 1, since the pattern needs at least one ASCII digit and nothing else.
		return value.matches( "[0-9]+" ) ? 0 : 1;
	}

	/** the next step of the "." ".." "..." animation; restart begins it again */
	public synchronized String getProgressDots ( boolean restart )
	{
		if ( restart )
		{
			mProgressDotsIndex = 0;
		}
		// Successive calls give ".", "..", "...", "." and so on. synchronized because several
		// timers share the index.
		return PROGRESS_DOTS[mProgressDotsIndex++ % PROGRESS_DOTS.length];
	}

	/** May be called from a worker thread: the dialog is shown on the UI thread. */
	public void showErrorDialog ( final String title, final String message )
	{
		final Activity activity = getCurActivity();
		activity.runOnUiThread( new Runnable() {
			public void run()
			{
				// The only button is the negative one, labelled Local_Confirm, and it ends the
				// game. Cancelling the dialog leaves the game running.
				SCDialog.create( activity, title, message, Text.getKey( "Local_Confirm" ), "", new OnMyClickedListener() {
					public void onPositive( JSONObject stuff )
					{
					}
					public void onNegative( JSONObject stuff )
					{
						releaseGameRes();
					}
				}).show();
			}
		});
	}

	/** Ends the game: the activity and then the process. */
	public void releaseGameRes ()
	{
		getCurActivity().finish();
		// This ends the process at once, so nothing after this call runs.
		android.os.Process.killProcess( android.os.Process.myPid() );
	}

	/** Calls back once, on a timer thread, after ms milliseconds. */
	public static void delayAction ( int ms, final OnMyCallBack callback )
	{
		final Timer timer = new Timer();
		timer.schedule( new TimerTask() {
			public void run()
			{
				// Cancelling lets the timer thread end after this single run. The callback runs on
				// that thread with "delayAction", 0 and null.
				timer.cancel();
				callback.onReceive( "delayAction", 0, null );
			}
		}, ms );
	}
}
