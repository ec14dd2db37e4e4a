/*
 * Shows a dialog that cannot be cancelled, offering three language choices, and stores the chosen
 * index (0, 1 or 2) under the local key "internationalVer" through SuperTools. It then moves the
 * app to S_RequestPermisson. Text later reads that key to pick its properties file.
 */
package proj.unions.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

import proj.unions.general.OnMyCallBack;
import proj.unions.general.SuperTools;
import proj.unions.general.Template_Page;

/**
 * 选择语言版本页面拉起的类
 * 
 * @package proj.unions.game
 * @file SelectVersion.java
 */
public class SelectVersion extends Template_Page
{
	private Activity mActivity = null;

	public void onCreate ( MainActivity activity, RelativeLayout layout, OnMyCallBack callback )
	{
		mActivity = activity;

		showChoice();
	}

	/**
	 * 弹出选择语言版本框
	 */
	private void showChoice( )
	{
		// The dialog uses the platform Holo light dialog theme, not the activity's theme.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity , android.R.style.Theme_Holo_Light_Dialog );
		builder.setTitle("选择一个语言版本");
		String[] items = {"中文","英文","繁体"};
		DialogInterface.OnClickListener onItemClick = new DialogInterface.OnClickListener()
		{
			public void onClick( DialogInterface dialog, int which )
			{
				switch(which)
				{
				case 0:
					SuperTools.getInstance().writeLocalFile("internationalVer","0");
					break;
				case 1:
					SuperTools.getInstance().writeLocalFile("internationalVer", "1");
					break;
				case 2:
					SuperTools.getInstance().writeLocalFile("internationalVer", "2");
					break;
				default:
					break;
				}
				// Runs after any tap, so the status always advances once a choice is written.
				MainActivity.switchStatus(MainActivity.S_RequestPermisson);
			}
		};
		builder.setItems( items , onItemClick );
		// Without this, Back would close the dialog without running onClick, leaving no language
		// stored and the status unchanged.
		builder.setCancelable(false);
		builder.show();
	}
}
