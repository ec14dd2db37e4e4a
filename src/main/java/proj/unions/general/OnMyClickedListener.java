package proj.unions.general;

import org.json.JSONObject;

/**
 * SCDialog's buttons: the first label's button calls onNegative, the second's onPositive.
 */
public interface OnMyClickedListener
{
	/**
	 * From SCDialog, stuff is always an empty JSONObject.
	 */
	public void onPositive( JSONObject stuff );

	public void onNegative( JSONObject stuff );
}
