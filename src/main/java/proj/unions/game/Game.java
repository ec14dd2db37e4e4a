package proj.unions.game;

import android.widget.RelativeLayout;

import proj.unions.general.L;
import proj.unions.general.OnMyCallBack;
import proj.unions.general.Template_Page;

/**
 * 游戏页面: MainActivity starts the engine and lays the Java UI over it on entering this page;
 * C++ then asks for the login through CPPManager.
 */
public class Game extends Template_Page
{
	public void onCreate ( MainActivity activity, RelativeLayout layout, OnMyCallBack callback )
	{
		// Only logs. Starting the engine and laying the UI over it happen in MainActivity.
		L.d( "===========Game=onCreate" );
	}
}
