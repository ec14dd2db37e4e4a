/*
 * Keeps the native library and resource versions in step with the server before the game starts.
 * run() first unpacks bundled asset libraries if needed via checkAssetLibAndRes(), then check()
 * sends the locally stored lib and res versions to the server. parse() collects the XML reply into
 * a JSONObject, and compare() reports through the callback whether either part needs downloading.
 * The locally stored files "clientVersion_lib" and "clientVersion_res" are shared by all three
 * steps and are rewritten when assets are unpacked. parse() also sets the static
 * CPPManager.resType.
 */
package proj.unions.resource;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import proj.unions.cppmanager.CPPManager;
import proj.unions.general.L;
import proj.unions.general.OnMyCallBack;
import proj.unions.general.PropertiesData;
import proj.unions.general.SuperTools;

public class CheckGameResVersion implements Runnable, RMConstDefine
{
	/**
	 * Static, and reassigned by every constructor call to the download path plus "versions.txt".
	 */
	private static String	MD5FileName;
	private Activity		mActivity		= null;
	private OnMyCallBack	mOnMyCallBack 	= null;
	
	/**
	 * The other argument is accepted but not read here.
	 */
	public CheckGameResVersion(Activity activity, OnMyCallBack callBack, JSONObject other)
	{
		mActivity = activity;
		mOnMyCallBack = callBack;
		MD5FileName = SuperTools.getInstance().getDownloadResPath() + "versions.txt";
	}

	@Override
	public void run()
	{
		if (mActivity != null && mOnMyCallBack != null)
		{
			try
			{
				// Exceptions from unpacking are only logged, so check() runs even when the asset
				// step fails.
				checkAssetLibAndRes();
			} 
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			
			check();
		}
		else if (mOnMyCallBack != null)
		{
			mOnMyCallBack.onReceive("error", 0, null);
		}
	}
	
	private void check()
	{
		String rootUrl = PropertiesData.getInstance().getString("HOST_URL");
		String clientVersion = SuperTools.getInstance().getVersionCode();
		String unionsId = PropertiesData.getInstance().getString("UNION_ID");
		String image = PropertiesData.getInstance().getString("IMAGE");
		String clientVersion_lib = SuperTools.getInstance().readLocalFile("clientVersion_lib");
		String clientVersion_res = SuperTools.getInstance().readLocalFile("clientVersion_res");
		// An empty stored version is sent to the server as "-1".
		clientVersion_lib = (clientVersion_lib.equals("") ? "-1" : clientVersion_lib);
		clientVersion_res = (clientVersion_res.equals("") ? "-1" : clientVersion_res);
		String url = PropertiesData.getInstance().getString("CHECK_RES_URL", rootUrl, clientVersion_lib, clientVersion_res, unionsId, image);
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
		L.d("网络连接异常，请联系管理员! Error:" + code);
		// Network and parse failures still report "yes" with code -1 and null params, unlike the
		// APK check, which shows a dialog instead.
		mOnMyCallBack.onReceive("yes", -1, null);
	}
	
	private void parse(InputStream is) throws Exception
	{
		final XmlPullParser xmlPull = Xml.newPullParser();
    	byte[] buff = new byte[1024];
    	int read = 0;
    	ByteArrayOutputStream out = new ByteArrayOutputStream();
    	while ((read = is.read(buff)) != -1)
        {
    		out.write(buff, 0, read);
        }        
    	is = new ByteArrayInputStream(out.toByteArray());// 将数据流转换成字节数组的流       
    	final JSONObject params = new JSONObject();
		
    	xmlPull.setInput(is, "UTF-8");			
    		
		int eventType = xmlPull.getEventType();
		while(eventType != XmlPullParser.END_DOCUMENT)
		{
			switch(eventType)
			{
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String name = xmlPull.getName();
					if(xmlPull.getName().equals("update"))
					{
						int count = xmlPull.getAttributeCount();
						for(int i = 0 ; i < count ; i++)
						{
							name = xmlPull.getAttributeName(i);
							String val = xmlPull.getAttributeValue(i).trim();
							if(name.equals("newestVersion"))
							{
								// The value must hold two comma-separated integers, lib first and
								// then res; "12,34" gives lib 12 and res 34. With fewer parts, the
								// array index or the integer parse throws, and check() then
								// reports a failure.
								String[] versions = val.split(",");
								params.put("newestVersion_lib", Integer.valueOf(versions[0]));
								params.put("newestVersion_res", Integer.valueOf(versions[1]));								
							}
							else if(name.equals("clientVersion"))
							{
							}
							else if(name.equals("needUpdate"))
							{
								params.put("needUpdate", Boolean.valueOf(val));								
							} 
							else if (name.equals("cdn"))
							{
								params.put("cdnUrl", val);								
							}
						}
					}
					else if(xmlPull.getName().equals("file"))
					{
						int count = xmlPull.getAttributeCount();
						for(int i=0;i<count;i++)
						{
							name = xmlPull.getAttributeName(i);
							String val = xmlPull.getAttributeValue(i).trim();
							if(name.equals("type"))
							{
								if(val.equals("apk"))
								{									
								}
								else if(val.equals("lib"))
								{									
								}
								else if(val.equals("res"))
								{	
								}
							}
							else if(name.equals("url"))
							{	
								// Each file url is appended to a comma-joined list, so two file
								// tags with urls "a" and "b" give soUrl "a,b".
								String soUrl = "";
					            if(params.has("soUrl"))
					            {
					            	soUrl = params.getString("soUrl") + ",";
					            }
					            params.put("soUrl", soUrl + val);
							} 
							else if (name.equals("dmp"))
							{	
							}
							else if (name.equals("ver"))
							{
							}
						}
					}
					else if (xmlPull.getName().equals("andcheck"))
					{
						int count = xmlPull.getAttributeCount();
						for(int i = 0 ; i < count ; i++)
						{
							name = xmlPull.getAttributeName(i);
							String val = xmlPull.getAttributeValue(i).trim();
							if (name.equals("type"))
							{
								// A type equal to RES_VALUE sets resType to "1". A non-matching
								// type leaves it unchanged. Any other attribute name sets it to
								// "0", so the attribute order decides the final value.
								if(PropertiesData.getInstance().getString("RES_VALUE").equals(val))
								{
									CPPManager.resType = "1";
								}
							}
							else
							{
								CPPManager.resType = "0";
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
			String clientVersion_lib = SuperTools.getInstance().readLocalFile("clientVersion_lib");
			String clientVersion_res = SuperTools.getInstance().readLocalFile("clientVersion_res");
			// Stored versions for which getStringType does not return 0 are treated as absent.
			clientVersion_lib = (SuperTools.getStringType(clientVersion_lib) == 0 ? clientVersion_lib : "");
			clientVersion_res = (SuperTools.getStringType(clientVersion_res) == 0 ? clientVersion_res : "");
			// An absent version falls back to the fixed value 1509161500 for the comparison.
			int curClientVersion_lib = (clientVersion_lib.equals("") ? 1509161500: Integer.valueOf(clientVersion_lib));
			int curClientVersion_res = (clientVersion_res.equals("") ? 1509161500: Integer.valueOf(clientVersion_res));
			
			int newestVersion_lib = params.getInt("newestVersion_lib");
			int newestVersion_res = params.getInt("newestVersion_res");			
			// needUpdate is not used in the decision, but a missing attribute throws here and
			// produces "yes" with -1.
			boolean needUpdate = params.getBoolean("needUpdate");
			// Each part is compared on its own. For example, local lib 100 and newest lib 101 set
			// needUpdate_lib true, even when res is already current.
			boolean needUpdate_lib = (curClientVersion_lib < newestVersion_lib);
			boolean needUpdate_res = (curClientVersion_res < newestVersion_res);
			params.put("needUpdate_lib", needUpdate_lib);
			params.put("needUpdate_res", needUpdate_res);
			
			if (needUpdate_lib || needUpdate_res)
			{
				// Only the update result is delivered on the UI thread. The "no" result below is
				// delivered on the calling worker thread.
				mActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						mOnMyCallBack.onReceive("yes", 1, params);
					}
				});
			}
			else
			{
				mOnMyCallBack.onReceive("no", -1, params);
			}
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
			mOnMyCallBack.onReceive("yes", -1, null);
		}
	}
	
	private void checkAssetLibAndRes() throws IOException, PackageManager.NameNotFoundException
	{
		ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
		Bundle bundle = appInfo.metaData;
		// 拷回asset/libxxx 下lib 下的所有so 
		// 检查在系统目录下是否有相关so库文件
		// 1. 不存在 解压现有的lib到目录下 防止空包的存在
		// 2. 存在 解压更新so库
		String pathLibName = SuperTools.getInstance().getSystemPath() + "lib" + bundle.getString("android.app.lib_name") + ".so";
		
		String clientVersion_lib = SuperTools.getInstance().readLocalFile("clientVersion_lib");
		clientVersion_lib = (SuperTools.getStringType(clientVersion_lib) == 0 ? clientVersion_lib : "");
		// The stored lib version is read once before the loop, so every asset folder in this run
		// is compared against the value from before any unpacking.
		int curClientVersion_lib = (clientVersion_lib.equals("") ? 1509161500: Integer.valueOf(clientVersion_lib));
		L.d("=======" + "curClientVersion_lib:" + curClientVersion_lib);
		
		String[] assetList = mActivity.getAssets().list("");
		for (String fileName : assetList)
		{	
			// 解压lib资源文件
			if (fileName.startsWith("lib") && fileName.length() == 13)
			{
				L.d("=======" + "what the fuck lib? fileName:"+fileName);
				// When the .so is missing, the bundled zip is unpacked whatever its version, so
				// the library always exists.
				if (!SuperTools.getInstance().isExistFile(pathLibName))
				{
					String version = fileName.substring(3);
					String assetPath = fileName + "/lib" + bundle.getString("android.app.lib_name") + ".zip";
					if (unzipFile(mActivity.getAssets().open(assetPath), SuperTools.getInstance().getSystemPath()))
					{
						SuperTools.getInstance().writeLocalFile("clientVersion_lib", version);
					}					
				}
				else
				{
					String version = fileName.substring(3);
					int version_type = SuperTools.getStringType(version);
					// An existing library is replaced only when the folder version passes the
					// getStringType check and is newer than the stored one.
					if (version_type == 0)
					{
						if (curClientVersion_lib < Integer.valueOf(version))
						{
							String assetPath = fileName + "/lib" + bundle.getString("android.app.lib_name") + ".zip";
							if (unzipFile(mActivity.getAssets().open(assetPath), SuperTools.getInstance().getSystemPath()))
							{
								SuperTools.getInstance().writeLocalFile("clientVersion_lib", version);
							}
						}
					}
				}
			}
			else if (fileName.startsWith("res"))
			{
				L.d("=======" + "what the fuck res? fileName:"+fileName);
				String version = fileName.substring(3);
				String clientVersion_res = SuperTools.getInstance().readLocalFile("clientVersion_res");
				// A res folder only seeds the stored res version when none exists yet. It never
				// overwrites one.
				if (clientVersion_res.equals(""))
				{
					SuperTools.getInstance().writeLocalFile("clientVersion_res", version);
				}
			}
		}
	}
	
	/**
	 * Extracts only the first zip entry to destDir plus the entry name, so destDir must end with a
	 * path separator.
	 */
	public static boolean unzipFile(InputStream is, String destDir)
	{
		try
		{
			ZipInputStream inZip = new ZipInputStream(is);
			ZipEntry zipEntry = inZip.getNextEntry();
			String szName = zipEntry.getName();
			String filename = destDir + szName;
			// Writing to a "_tp" file and renaming it afterwards means the final file name is only
			// replaced once the copy has finished.
			String tmpfilename = destDir + szName + "_tp";
			File file = new File(tmpfilename);
			if (file.exists())
			{
				file.delete();
			}

			FileOutputStream out = null;
			byte[] buff = new byte[1024 * 10];
			int numRead = 0;
			try 
			{
				out = new FileOutputStream(tmpfilename);
				while ((numRead = inZip.read(buff)) != -1) 
				{
					out.write(buff, 0, numRead);
					out.flush();
				}
				out.close();
				inZip.close();
				File newFile = new File(tmpfilename);
				// The result of renameTo is not checked, so true is returned once the copy
				// completes.
				newFile.renameTo(new File(filename));
				return true;
			} 
			catch (FileNotFoundException e) 
			{
				e.printStackTrace();
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		return false;
	}
}
