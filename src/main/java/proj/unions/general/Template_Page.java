package proj.unions.general;

import android.widget.RelativeLayout;

import proj.unions.game.MainActivity;

/**
 * A page of MainActivity's page table, built on its own layout each time it is entered.
 */
public abstract class Template_Page
{
	public abstract void onCreate( MainActivity activity, RelativeLayout layout, OnMyCallBack callback );
}
