package proj.unions.general;

import org.json.JSONObject;

/**
 * One callback for the pages and the resource steps: code 2 carries a progress text in key,
 * ("yes", 1, json) a step done with its result, -1 the end of the update, "error" a step without
 * an activity.
 */
public interface OnMyCallBack
{
	/**
	 * May be called on worker or timer threads (UpdateRes's steps, SuperTools.delayAction), so UI
	 * work must be posted to the UI thread.
	 */
	public void onReceive( String key, int code, JSONObject stuff );
}
