/*
 * Wraps an AlertDialog.Builder: the constructor sets title, message and up to two buttons whose
 * clicks pass a new empty JSONObject to the listener, and show builds and shows a dialog.
 */
package proj.unions.general;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.json.JSONObject;

/**
 * The game's two-button dialog. The first label's button calls onNegative and the second's
 * onPositive; an empty label gives no button.
 */
public class SCDialog
{
	private AlertDialog.Builder mBuilder;

	private SCDialog ( Activity activity, String title, String message, String firstLabel, String secondLabel, final OnMyClickedListener listener )
	{
		mBuilder = new AlertDialog.Builder( activity );
		mBuilder.setTitle( title );
		mBuilder.setMessage( message );
		// Only the exact empty string drops a button; a null label does not.
		if ( !"".equals( firstLabel ) )
		{
			mBuilder.setNegativeButton( firstLabel, new DialogInterface.OnClickListener() {
				public void onClick( DialogInterface dialog, int which )
				{
					listener.onNegative( new JSONObject() );
				}
			});
		}
		if ( !"".equals( secondLabel ) )
		{
			mBuilder.setPositiveButton( secondLabel, new DialogInterface.OnClickListener() {
				public void onClick( DialogInterface dialog, int which )
				{
					listener.onPositive( new JSONObject() );
				}
			});
		}
	}

	public static SCDialog create ( Activity activity, String title, String message, String firstLabel, String secondLabel, OnMyClickedListener listener )
	{
		return new SCDialog( activity, title, message, firstLabel, secondLabel, listener );
	}

	public void show ()
	{
		// Each call creates and shows a new dialog from the same builder.
		mBuilder.show();
	}
}
