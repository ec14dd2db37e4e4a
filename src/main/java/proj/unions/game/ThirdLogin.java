/*
 * Builds a login page on a given layout: a full-screen background and a login button scaled and
 * placed from a 1280-wide design. Each page calls QuickGameManager login through run(). Static
 * entry points react to login events. fromOpenLoginUI and fromLoginStatus build a fresh page and
 * start login. entryGame stores the login parameter in the shared static field and enters the
 * game. fromOpenLoginUI reuses that stored parameter when the user is already logged in.
 */
package proj.unions.game;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torrora.android.sdk.QuickGameManager;

import java.io.IOException;
import java.io.InputStream;

import proj.unions.cppmanager.CPPManager;
import proj.unions.general.GameView;
import proj.unions.general.L;
import proj.unions.general.SuperTools;
import proj.unions.general.Text;

/**
 * 第三方登录页面
 * 
 * @package proj.unions.game
 * @file ThirdLogin.java
 */
public class ThirdLogin
{
	public static final boolean isThirdLogin = true;

	private Activity mActivity = null;
	private  RelativeLayout mRelativeLayout = null;
	/**
	 * Shared by every instance. It is written only by entryGame and read by fromOpenLoginUI and
	 * entryGame.
	 */
	private static String loginParameter = "";
	
	private View.OnClickListener mLoginClickListener = new View.OnClickListener(){
		public void onClick ( View view )
		{
			L.d("yep, I'am loginBtn !");
			ThirdLogin.this.run();
		}	
	};
	/* 创建函数建议放在此 */
	private ThirdLogin ( RelativeLayout root )
	{
		
		// Both fields must be set before setWidget, which opens assets through mActivity and adds
		// views to mRelativeLayout.
		mRelativeLayout = root;
		mActivity = SuperTools.getInstance().getCurActivity();
		this.setWidget();
	}
	private void setWidget(){
		final float SCREEN_WIDTH = SuperTools.getInstance().getWidth();
		final float SCREEN_HEIGHT = SuperTools.getInstance().getHeight();
		// Scale from the 1280 design width to the screen. For example, a 1920-wide screen gives
		// 1.5, so the button is scaled by 0.95 × 1.5 = 1.425.
		final float standard = SCREEN_WIDTH/1280 ;
		Bitmap bitmap = null;
		InputStream imageStream = null;
		ImageView image = null;

		/* load image */
		try {
			// Each image has its own stream, closed once the image is decoded.
			imageStream = mActivity.getAssets().open("loginBg.png");
			bitmap = BitmapFactory.decodeStream( imageStream );
			final Bitmap background = GameView.getNewBitmap( bitmap );
			image = new ImageView( mActivity);
			image.setImageBitmap( background );
			mRelativeLayout.addView( image, new ViewGroup.LayoutParams( (int)SCREEN_WIDTH, (int)SCREEN_HEIGHT ));
			
			//登录按钮
			imageStream.close();
			imageStream = mActivity.getAssets().open("loginBtn.png");
			bitmap = BitmapFactory.decodeStream( imageStream );
			imageStream.close();
			bitmap = GameView.getNewBitmap( bitmap ,0.95f*standard, 0.95f*standard);
			int wid = bitmap.getWidth();
			image = new ImageView( mActivity );
			image.setImageBitmap( bitmap );
			mRelativeLayout.addView( image, new ViewGroup.LayoutParams( bitmap.getWidth(), bitmap.getHeight()));
			// Moves the left edge half the button's width left of the mapped design x of 640, so
			// the button's midpoint sits on that point. For example, a 200-pixel button starts 100
			// pixels left of it.
			image.setX( this.toScreenWidth(640)-wid/2 );
			image.setY( this.toScreenHeight(576) );
			image.setOnClickListener( mLoginClickListener);
		    // An invisible view receives no taps, so login here starts through run() calls from
		    // the static entry points.
		    image.setVisibility(View.INVISIBLE );			
		} catch ( IOException e ) {
			// If either asset fails to open, later widgets are skipped, and the background may
			// already be on the layout.
			e.printStackTrace();
		}	
	}
	public int toScreenWidth ( int target )
	{
		return SuperTools.getInstance().toScreenWidth( target );
	}
	public int toScreenHeight ( int target )
	{
		return SuperTools.getInstance().toScreenHeight( target );
	}

	/**
	 * Each call adds another background and button to root, because nothing removes earlier pages.
	 */
	public static ThirdLogin create ( RelativeLayout root )
	{
		return new ThirdLogin( root );
	}
	
	/**
	 * 已登录时直接通知CPP进入游戏，否则拉起登录
	 * 
	 * @function
	 * @return void
	 */
	public static void fromOpenLoginUI ( boolean isLoggedIn )
	{
		if(isLoggedIn){
			CPPManager.getInstance().noticeLoginGame(loginParameter);
		}else{
			create( MainActivity.getCurLayout() ).run();	
		}	
			
	}
	public static void fromClickLoginBtn (  )
	{	
		
	}
	
	public static void fromCloseLoginUI (  )
	{
	
	}
	//登录状态回调，未登录时重新拉起登录
	public static void fromLoginStatus(boolean status){
				
		L.d("==========LoginStatus:"+status);
		
		if(!status){
			create( MainActivity.getCurLayout() ).run();
		}
	}
	//登录完成后保存登录参数并进入游戏
	public static void  entryGame ( String parameter )
	{
		L.d("===========entryGame:"+parameter);
		
		// Stored before branching, so the S_Game path and later fromOpenLoginUI(true) calls both
		// use this value.
		ThirdLogin.loginParameter = parameter;
		
		// Outside S_Game the page switch handles entry; on S_Game the layout is cleared and C++ is
		// notified directly.
		if ( MainActivity.getCurPageIndex() != MainActivity.S_Game )
		{
			MainActivity.switchStatus( MainActivity.S_Game );
		}
		else
		{
			// The page views are cleared before the toast and the C++ notice, so the login widgets
			// do not stay over the game.
			MainActivity.getCurLayout().removeAllViews();
			Toast.makeText( SuperTools.getInstance().getCurActivity(), Text.getKey( "Local_EntryGame" ), Toast.LENGTH_LONG ).show();
			CPPManager.getInstance().noticeLoginGame(ThirdLogin.loginParameter);
		}		
	}
	
	/* click button to run */
	public void run ()
	{
		L.d( "Begin to deal your business!" );
		
		QuickGameManager.getInstance().login(mActivity);
	}
}
