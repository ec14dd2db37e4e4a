package proj.unions.game;

import android.widget.RelativeLayout;

import org.json.JSONObject;

import proj.unions.general.OnMyCallBack;
import proj.unions.general.SuperTools;
import proj.unions.general.Template_Page;

/**
 * 开机显示的图片页面拉起的类
 * 
 * @package proj.unions.game
 * @file ShowPicture.java
 */
public class ShowPicture extends Template_Page
{
	/* 页面显示时间 */
	final private int DELAY_TIME = 2000;

	public void onCreate ( MainActivity activity, RelativeLayout layout, OnMyCallBack callback )
	{
		// After DELAY_TIME milliseconds (2000, two seconds) the page always moves to S_UpdateRes;
		// nothing here cancels the delay.
		SuperTools.delayAction( DELAY_TIME, new OnMyCallBack(){
			public void onReceive ( String message, final int code, final JSONObject json )
			{
				MainActivity.switchStatus( MainActivity.S_UpdateRes );
			}
		});	
	}
}
