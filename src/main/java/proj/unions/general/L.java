package proj.unions.general;

import android.util.Log;

/**
 * Debug log of the game's Java side, under one tag.
 */
public class L
{
	public static final String TAG = "proj.unions";

	public static void d( String msg )
	{
		// Every message uses TAG, so logcat can be filtered by proj.unions.
		Log.d( TAG, msg );
	}
}
