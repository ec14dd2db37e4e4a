/*
 * Asks the update server whether a newer APK exists for this client and either offers it in a
 * dialog or reports back through the supplied callback. It runs off the UI thread via run():
 * check() builds the query URL and issues the GET, parse() turns the XML reply into a JSONObject,
 * and compare() decides on it. Any APK file left under the install path for the current version
 * code is deleted first. Network or parse failures end in an error dialog and do not reach the
 * callback.
 */
package proj.unions.resource;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import proj.unions.game.ThirdPay;
import proj.unions.general.OnMyCallBack;
import proj.unions.general.OnMyClickedListener;
import proj.unions.general.PropertiesData;
import proj.unions.general.SCDialog;
import proj.unions.general.SuperTools;
import proj.unions.general.Text;

/**
 * Runs as a Runnable, so the blocking HTTP call in check() stays off the UI thread. Only the
 * dialog is posted back to that thread.
 */
public class CheckAPKVersion implements Runnable, RMConstDefine
{

	private Activity	mActivity		= null;
	private OnMyCallBack mOnMyCallBack 	 = null;
	
	public CheckAPKVersion(Activity activity, OnMyCallBack callBack)
	{
		mActivity = activity;
		mOnMyCallBack = callBack;		
	}	

	@Override
	public void run()
	{
		// Both the activity and the callback are needed, because the work uses the package manager
		// and the result goes to the callback. With no activity, "error" is still reported when a
		// callback exists.
		if (mActivity != null && mOnMyCallBack != null)
		{
			check();
		}
		else if (mOnMyCallBack != null)
		{
			mOnMyCallBack.onReceive("error", 0, null);
		}		
	}
	
	private void check()
    {
		// The removed file is named by the current version code, for example
		// "<installPath>123.apk" for version 123.
		String fileName = SuperTools.getInstance().getInstallAPKPath() + Integer.valueOf(SuperTools.getInstance().getVersionCode()) + ".apk";
		SuperTools.getInstance().deleteFile(fileName);
		String rootUrl = PropertiesData.getInstance().getString("HOST_URL");
		String clientVersion = SuperTools.getInstance().getVersionCode();
		String unionsId = PropertiesData.getInstance().getString("UNION_ID");
		String processName = "";
		try
		{
			// When the package lookup fails, processName stays "" and is still substituted into
			// the URL.
			processName = mActivity.getPackageManager().getPackageInfo(mActivity.getApplication().getPackageName(), 0).applicationInfo.processName;
		} 
		catch (PackageManager.NameNotFoundException e1)
		{
			e1.printStackTrace();
		}
		
		// The CHECK_APK_URL template takes the host, client version, union id and process name as
		// its four arguments.
		String url = PropertiesData.getInstance().getString("CHECK_APK_URL", rootUrl, clientVersion, unionsId, processName);						
		int code = -1;
		try
		{
			HttpGet mHttpGet = new HttpGet(url);
			HttpResponse mHttpResponse = new DefaultHttpClient().execute(mHttpGet);
			code = mHttpResponse.getStatusLine().getStatusCode();
			if (code == 200)
		    {
				try
				{
					parse(mHttpResponse.getEntity().getContent());
					// Returning here skips the error dialog below. A parse exception instead falls
					// through to the dialog, which then shows code 200.
					return;
				}				
				catch (Exception e)
				{
					e.printStackTrace();
				}				
		    }		 
		} 
		catch (ClientProtocolException e)
		{
			e.printStackTrace();			
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		SuperTools.getInstance().showErrorDialog("網路", "網路連接異常，請聯繫管理員 Error:"+code);		
	}	
	
	private void parse(InputStream is) throws Exception
	{
		final XmlPullParser xmlPull = Xml.newPullParser();
		// The whole body is buffered in memory before parsing, so the parser reads from a byte
		// array and not the live connection.
		byte[] buff = new byte[1024];
		int read = 0;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		while ((read = is.read(buff)) != -1)
		{
			out.write(buff, 0, read);
		}
		is = new ByteArrayInputStream(out.toByteArray());
		final JSONObject params = new JSONObject();		
		
		xmlPull.setInput(is, "UTF-8");
		
		int eventType = xmlPull.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			switch (eventType)
			{
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String name = xmlPull.getName();
					if (xmlPull.getName().equals("update"))
					{
						// 获取属性的个数
						int count = xmlPull.getAttributeCount();
						for (int i = 0; i < count; i++)
						{
							name = xmlPull.getAttributeName(i);
							String val = xmlPull.getAttributeValue(i).trim();
							if (name.equals("newestVersion"))
							{
								// Integer.valueOf throws on a non-numeric value, and parse()
								// passes that exception up to check().
								params.put("newestVersion", Integer.valueOf(val));
							}
							else if (name.equals("clientVersion"))
							{
								params.put("clientVersion", Integer.valueOf(val));
							}
							else if (name.equals("isUpdate"))
							{
								params.put("isUpdate", Boolean.valueOf(val));
							}
						}
					}
					else if (xmlPull.getName().equals("file"))
					{
						// 获取属性的个数
						int count = xmlPull.getAttributeCount();
						for (int i = 0; i < count; i++)
						{
							name = xmlPull.getAttributeName(i);
							String val = xmlPull.getAttributeValue(i).trim();
							if (name.equals("type"))
							{
								if (val.equals("apk"))
								{
								}
								else if (val.equals("lib"))
								{
								}
								else if (val.equals("res"))
								{
								}
							}
							else if (name.equals("url"))
							{
								params.put("apkUrl", val);
							}
							else if (name.equals("dmp"))
							{
								
							}
							else if (name.equals("ver"))
							{
								
							}
						}
					}					
					
					break;
				case XmlPullParser.END_TAG:
					break;
			}
			eventType = xmlPull.next();
		}

		compare(params);
	}
	
	private void compare(final JSONObject params)
	{
		try
		{
			// A missing apkUrl or isUpdate means no update is offered, and "yes" goes straight to
			// the callback.
			if (params.isNull("apkUrl") || params.isNull("isUpdate"))
			{
				mOnMyCallBack.onReceive("yes", 0, params);
				return;
			}
			
			int curClientVersion = Integer.valueOf(SuperTools.getInstance().getVersionCode());
			// A reply without newestVersion makes getInt throw JSONException, which also ends in
			// "yes".
			int newestVersion = params.getInt("newestVersion");
			boolean isUpdate = params.getBoolean("isUpdate");
			final String downloadURL = params.getString("apkUrl");
			// Both conditions must hold. For example, current version 5 with newestVersion 6 and
			// isUpdate true shows the dialog, while isUpdate false or newestVersion 5 does not. On
			// the dialog path the callback gets no result.
			if (curClientVersion < newestVersion && isUpdate)
			{
				mActivity.runOnUiThread(new Runnable() 
				{
					public void run() 
					{
						SCDialog.create(mActivity, Text.getKey("Update_Tips"), Text.getKey("New_APK_Version"), "Yes", "", new OnMyClickedListener() 
						{
							@Override
							public void onPositive(JSONObject object) 
							{
								
							}
							
							@Override
							public void onNegative(JSONObject object) 
							{
								// The download URL opens from the negative-button callback. The
								// positive callback does nothing.
								ThirdPay.create().openUrl(downloadURL);
							}
						}).show();
					}
				});				
			}
			else
			{
				mOnMyCallBack.onReceive("yes", 0, params);
			}
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
			mOnMyCallBack.onReceive("yes", 0, params);
		}
	}
}
