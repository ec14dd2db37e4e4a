/*
 * Downloads a list of zip archives named in a JSON object, extracts them into the app's data
 * directory and then records the new resource version. The constructor reads the version and a
 * comma-separated URL list, clears the shared static lists and builds one FileData per URL. run()
 * then checks the needUpdate_res flag, downloads every pending archive with retry rounds and
 * extracts them in ascending version order. It reports text and completion through the callback,
 * while a background timer thread resends the current status text every 400 ms. The file lists,
 * timer thread and timer text are static, so every instance shares them.
 */
package proj.unions.resource;

import android.accounts.NetworkErrorException;
import android.app.Activity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

import proj.unions.general.L;
import proj.unions.general.OnMyCallBack;
import proj.unions.general.PropertiesData;
import proj.unions.general.SuperTools;
import proj.unions.general.Text;

/**
 * 下载zip包并且解压
 */
public class DownloadGameRes implements Runnable ,RMConstDefine
{	
	/**
	 * Static and shared by all instances, so the constructor and every exit path of run() clear
	 * them; mLocalFileList is only ever cleared.
	 */
	private static List<FileData> mLocalFileList = new ArrayList<FileData>();		//本地文件列表
	private static List<FileData> mNetworkFileList = new ArrayList<FileData>();		//存储需要下载的列表
	/**
	 * Filled by beginDownloadAllFile with each archive that downloaded successfully and drained by
	 * beginUnZipAllFile as each one extracts.
	 */
	private static List<FileData> mLocalZIPFileList = new ArrayList<FileData>();	//下载了zip包未解压的列表
	
	/**
	 * Results of downloadFile; the caller singles out SUCCESSFUL and URL_NOT_EXIST, and any other
	 * value marks the entry for another download round.
	 */
	private static final int DOWNLOAD_STATUS_NONE = 0;
	private static final int DOWNLOAD_STATUS_SUCCESSFUL = 1;
	private static final int DOWNLOAD_STATUS_FAILURE_IO = -1;
	private static final int DOWNLOAD_STATUS_FAILURE_NET = -2;
	private static final int DOWNLOAD_STATUS_URL_NOT_EXIST = -3;
	
	/**
	 * Results of unzipFile; run() extracts through upZipFile, which returns a boolean instead.
	 */
	private static final int UNZIP_STATUS_NONE = -4;
	private static final int UNZIP_STATUS_SUCCESSFUL = -3;
	private static final int UNZIP_STATUS_FAILURE_IO = -5;
	private static final int UNZIP_STATUS_FAILURE_FILENOTFOUND = -6;
	
	private Activity mActivity = null;			//activity
	private OnMyCallBack mOnMyCallBack = null;	//回调接口
	private String mCDNUrl = null;				//cdn地址
	private String mSOUrl = null;				//so库地址
	private String MD5FileUrl = null;			//md5文件地址
	/**
	 * Stays -1 if the JSON lacks the key, and coverVersion writes whatever value is held here.
	 */
	private int mNewestVersion_res = -1;		//zip包最新版本号
	/**
	 * downloadFile adds each read count to chunkSize; when isChange is true it moves chunkSize, in
	 * KB, into lastSpeed and restarts the count.
	 */
	private long lastSpeed = 0;					//上次更新速度
	private long chunkSize = 0;					//每次更新时的当前大小
	private boolean isChange = false;			//是否更新速度
	/**
	 * Last status code other than 200 or 404, shown in the error dialog once download retries run
	 * out.
	 */
	private int mCode = -1;						//http返回码
	/**
	 * Number of archive URLs kept by setNetworkFileList; each successful download or extraction
	 * advances the progress bar by one share of this count.
	 */
	private int mNeedDownloadCount = -1;		//需要下载的文件个数(随后只对其累加)
	private int mCountFile = -1;				//正在下载的文件
	/**
	 * Counts failed download rounds across the recursive beginDownloadAllFile calls.
	 */
	private int mDownloadTimes = 0;				//重新下载的次数
	/**
	 * Progress fraction at construction; the remaining share (1 - mProcessLen) is split four
	 * fifths to downloading and one fifth to extracting.
	 */
	private float mProcessLen = 0;
	
	private JSONObject mJson = null;
	private String[] mResUrl = null;				//需要下载的文件地址列表
	
	private static Thread mTimerThread = null;
	/**
	 * Written by setTimer and read by the timer thread on each tick.
	 */
	private static String mTimerString = null;

	public DownloadGameRes(Activity activity,OnMyCallBack cb,JSONObject json)
	{
		mActivity = activity;
		mOnMyCallBack = cb;
		mJson = json;
		try 
		{
			//zip包更新版本号
			mNewestVersion_res = mJson.getInt("newestVersion_res");
			// "soUrl" holds all archive URLs separated by commas; one array element per URL.
			mResUrl = mJson.getString("soUrl").split(",");	
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}		

		lastSpeed = 0;			//上次更新速度
		chunkSize = 0;			//每次更新时的当前大小
		isChange = false;		//是否更新速度		
		mProcessLen = ResManager.mCountPercent;
		// The lists are static, so clearing before building keeps entries left by an earlier
		// instance out of this run.
		clearAll();
		setNetworkFileList();
		
	}
	
	private void clearAll()
	{
		mLocalFileList.clear();
		mNetworkFileList.clear();
		mLocalZIPFileList.clear();
	}

	/**
	 * Derives every path from the URL shape. Example with IMAGE = "img" and url
	 * ".../android/res12/img/3/pack.zip": zipName "pack.zip", appVersion "res12_", appVersionNo
	 * "3/", zipDirName "res12_3_pack". zipName becomes <apk>/data/res12_3_pack/pack.zip, fullName
	 * <apk>/data/3/ and version 12.
	 */
	private void setNetworkFileList()
	{
		mNeedDownloadCount = 0;
        for (String url : mResUrl)
        {
        	// URLs containing this library name are skipped and are not counted in
        	// mNeedDownloadCount.
        	if (!url.contains("libcocos2dcpp"))
        	{
        		mNeedDownloadCount++;
        		
        		//取出文件放到resources文件夹下image父夹下子文件夹
                String image = PropertiesData.getInstance().getString("IMAGE");
                FileData data = new FileData();
                data.url = url;
        		data.isNeedDownload = true;
        		
                String apkPath = SuperTools.getInstance().getAPKPath();
                String apkName = apkPath.substring(0, apkPath.length()-1);
                String zipName = url.substring(url.lastIndexOf("/")+1);
                String downDirName = zipName.substring(0, zipName.length()-4);
                String appVersion = url.substring(url.lastIndexOf("android/")+8, url.lastIndexOf(image))
                		.replace("/", "_");
                String appVersionNo = url.substring(url.lastIndexOf(image)+image.length()+1, url.lastIndexOf("/")+1);
                String zipDirName = appVersion+appVersionNo.replace("/", "_")+downDirName;
                data.zipFilePath = apkName+"/"+"data/"+zipDirName;
        		data.zipName = apkName+"/"+"data/"+zipDirName+"/"+zipName;
        		data.fullName = apkName+"/"+"data/"+appVersionNo;				
        		// Parses characters from index 3 up to the trailing underscore; text that is not
        		// numeric throws NumberFormatException, which nothing here catches.
        		data.version = Integer.parseInt(appVersion.substring(3,appVersion.length()-1));
				mNetworkFileList.add(data);
        	}
        }      
	}
	
	@Override
	public void run() 
	{
		// Without an activity or callback nothing runs; an "error" report is sent only if a
		// callback exists.
		if(mActivity == null || mOnMyCallBack == null)
		{
			if(mOnMyCallBack != null)
			{
				mOnMyCallBack.onReceive("error",0,null);
			}
		}
		else
		{
			// When needUpdate_res is false or missing, downloading and extraction are skipped, but
			// the version is still rewritten and success is reported.
			if(check())
			{
				//开始下载文件
				boolean result = beginDownloadAllFile(true);
				if(result == false)		//如果下载不成功
				{
					// On failure the failing step has already shown its error dialog; the timer is
					// stopped and no "yes" is sent.
					setTimer(false, "");
					clearAll();
					return;
				}					
				
				//下载完成后解压文件
				result = beginUnZipAllFile();
				if(result == false)		//如果解压不成功
				{
					setTimer(false, "");
					clearAll();
					return;
				}
			}
			
			coverVersion();
			
			// Callback codes: 2 carries status text, 1 with "yes" means finished, 0 with "error"
			// means nothing could run.
			mOnMyCallBack.onReceive(Text.getKey("Net_DownloadFinish"),2,null);			
			setTimer(false, "");
			clearAll();
			// The timer thread only sees its stop signal after its current 400 ms sleep, so one
			// more status message may arrive after this call.
			mOnMyCallBack.onReceive("yes",1,null);
		}
	}

	/**
	 * 判断是否有需要下载和解压的文件
	 * @return true-需要     false-不需要
	 */
	private boolean check()
	{
		boolean needUpdate = false;	//是否需要更新
		try 
		{
			needUpdate = mJson.getBoolean("needUpdate_res");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return needUpdate;
	}
	
	/**
	 * 开始下载文件
	 * @param isFirst true--第一次下载    false--重新下载
	 * @return 成功或失败
	 */
	private boolean beginDownloadAllFile(boolean isFirst)
	{
		// Each call is one round over the pending entries; a round with any failure waits 0.5 s
		// and calls itself again.
		if(isFirst)		
		{
			L.d("------开始下载-----");
		}
		else
		{
			L.d("======有文件出错,需重新下载");
		}
		setTimer(true,Text.getKey("Net_DownloadRes"));
		mCountFile = 0;
		
		//下载资源进度条长度 总长 - 已进度
		float countLen = ResManager.mImageTotalLength * (1-mProcessLen)/5*4;	
		
		// Download share of the bar: with mImageTotalLength 100 and mProcessLen 0.5, countLen is
		// 100*0.5/5*4 = 40, so with 4 files each success adds 10/100 = 0.1 to mCountPercent.
		boolean downloadFlag = false;		//是否需要重新下载的标志
		
		for (FileData filedata : mNetworkFileList)
		{
			// Only entries still flagged are attempted, so a retry round repeats just the failed
			// downloads.
			if(filedata.isNeedDownload == false)
			{
				continue;
			}
			
			mCountFile++;
			
			int status = downloadFile(filedata.url, filedata.zipName);
			if(status == DOWNLOAD_STATUS_SUCCESSFUL)		//如果成功写入
			{
				filedata.isNeedDownload = false;
				mLocalZIPFileList.add(filedata);
				L.d("文件 "+ filedata.zipName + " :下载成功");
				
				float everyLen = (1.0f/mNeedDownloadCount)*countLen;
				ResManager.mCountPercent = ResManager.mCountPercent + everyLen/ResManager.mImageTotalLength;	//进度条
			}
			else if(status == DOWNLOAD_STATUS_URL_NOT_EXIST)		//如果文件不存在于服务器,无须下载
			{
				// A 404 entry is dropped: it is neither extracted nor counted toward progress.
				filedata.isNeedDownload = false;
				L.d("文件 "+ filedata.zipName + " :不存在");
			}
			else		//失败		
			{
				downloadFlag = true;
				filedata.isNeedDownload = true;
			}
		}
		
		if(downloadFlag == true)		//需要再次下载
		{
			// The first call plus up to ten retries gives eleven rounds; a failure in the eleventh
			// shows the dialog and returns false.
			if(++mDownloadTimes > 10)		//如果重新下载超过10次后还失败
			{
				SuperTools.getInstance().showErrorDialog(
						Text.getKey("Net"),
						Text.getKey("Net_CallManager_ErrorNetD") + " Error:" + mCode);
				return false;
			}
			try 
			{
				Thread.sleep(500);
				L.d("=====稍等0.5秒=====");
			} 
			catch (InterruptedException e1) 
			{
				e1.printStackTrace();
			}
			return beginDownloadAllFile(false);
		}
		else		//下载成功
		{
			return true;
		}
	}
	
	/**
	 * 开始解压文件
	 */
	private boolean beginUnZipAllFile()
	{
		L.d("------开始解压-----");
		setTimer(true,Text.getKey("Local_UnZipRes"));
		
		//解压进度条长度 总长 - 已进度
		float everyLen = ResManager.mImageTotalLength*(1-mProcessLen)/5;	
		
		// Extract share of the bar: with total 100 and mProcessLen 0.5, everyLen is 10, and with 4
		// files each extraction adds 2.5/100 = 0.025.
		int count = 1;
		while (!mLocalZIPFileList.isEmpty())
		{
			// Sorted on each pass so the lowest version extracts first; Collections.sort is
			// stable, so a failed entry appended at the end sorts back to the front unless others
			// share its version.
			Collections.sort(mLocalZIPFileList,new Comparator<FileData>() 
			{
				public int compare(FileData left,FileData right) 
				{
					return left.version-right.version;				
				}
			});			
			FileData filedata = mLocalZIPFileList.get(0);	//每次取出第一个
			if(filedata == null)
			{
				L.d("文件: data == null");
				continue;
			}
			// Extracts into fullName, the directory named after the URL part that follows the
			// image folder.
			boolean isunZipFinish = upZipFile(filedata.zipName, filedata.fullName);			
			filedata.unzipCount++;
			if (isunZipFinish)			//解压成功
			{
				L.d("文件 "+ count + " :" + filedata.zipName + "解压成功");				
				mLocalZIPFileList.remove(filedata);
				// After extraction the zip and its per-archive directory are deleted.
				SuperTools.getInstance().deleteFile(filedata.zipName);	//删除zip包文件
				SuperTools.getInstance().deleteFile(filedata.zipFilePath);	//删除包名目录文件
				count++;
				
				float needSize = (1.0f/mNeedDownloadCount)*everyLen;
				ResManager.mCountPercent = ResManager.mCountPercent + needSize/ResManager.mImageTotalLength;	//进度条
			}
			else		//解压失败
			{
				if(filedata.unzipCount < 2)		//如果文件只解压失败了第一次
				{
					L.d("文件:" + filedata.zipName + "解压不成功");	
				}
				else
				{
					L.d("文件:" + filedata.zipName + "再次解压不成功");	
				}
				// unzipCount is incremented before this test, so the eleventh failure of one
				// archive ends extraction with a dialog.
				if(filedata.unzipCount > 10)		//如果文件解压超过10次后还失败
				{
					L.d("文件 "+ count + " :" + filedata.zipName + "这文件没救了");
					SuperTools.getInstance().showErrorDialog(
							Text.getKey("Net"),
							Text.getKey("Local_CallManager_ErrorResU"));
					return false;
				}
				else
				{
					mLocalZIPFileList.remove(filedata);
					mLocalZIPFileList.add(filedata);
				}
			}
		}
		return true;
	}
	
	/**
	 * 重写zip包版本
	 */
	private void coverVersion()
	{
		L.d("------重写version-----");
		// Stored under "clientVersion_res" as decimal text, even when no update was needed.
		SuperTools.getInstance().writeLocalFile("clientVersion_res", mNewestVersion_res+"");
	}
	
	/**
	 * 下载文件
	 * @param urlString 下载文件地址
	 * @param filename 保存后文件名字
	 * @return 下载状态
	 */
	private int downloadFile(String urlString, String filename)
	{
		InputStream in = null;
		FileOutputStream out = null;
		try 
		{
			byte[] buffer = new byte[2048];
			HttpGet accessServer = new HttpGet(urlString);	
			HttpClient client = new DefaultHttpClient();  
			// 30 s to connect and 8 s between reads before a timeout error.
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);//设置超时时间  
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 8000);  
			HttpResponse res = client.execute(accessServer);
			HttpEntity entity = res.getEntity();  
            entity.getContentLength();  
            int statusCode = res.getStatusLine().getStatusCode();//得到返回码  
            // 404 means the server has no such file; any other non-200 code is recorded in mCode
            // and returns NONE, which the caller retries.
            if (statusCode == 404)		//如果在服务器上无此文件
            {
				return DOWNLOAD_STATUS_URL_NOT_EXIST;
			}
            else if(statusCode!=200)	//其他返回码
            {
            	mCode = statusCode;
				return DOWNLOAD_STATUS_NONE;
			}
            
			in = entity.getContent();
			
			File file = new File(filename);				
			// An existing file is deleted and missing parent directories are created, so a partial
			// file from an earlier round is replaced.
			if(file.exists())		//如果已经存在这个文件
			{
				file.delete();			//删除这个文件
			}
			if(file.getParentFile().exists() == false)
			{
				file.getParentFile().mkdirs();
			}
			file.createNewFile();			//重新创建文件
			out = new FileOutputStream(file);			
			int readSize = 0;				//每次循环时读取字节大小
			while (true) 
			{
			    try 
			    {
					readSize = in.read(buffer);
					chunkSize+=readSize;
					if(isChange)
					{
						isChange = false;
						lastSpeed =chunkSize/1024;
						chunkSize = 0;
					}
				} 
			    catch (IOException e) 
			    {
					// A read failure returns FAILURE_NET and leaves the partial file, which the
					// next round replaces.
					new NetworkErrorException(e).printStackTrace();
					out.close();
					return DOWNLOAD_STATUS_FAILURE_NET;
				}				
				
			    // Only positive counts are written; -1 marks end of stream and ends the loop.
			    if (readSize > 0) 
				{
					out.write(buffer, 0, readSize);
				}
				out.flush();
				if (readSize == -1)
				{
					break;
				}
			}
			out.close();
			in.close();

			return DOWNLOAD_STATUS_SUCCESSFUL;
		} 
		catch (ClientProtocolException e1) 
		{
			// Protocol errors map to FAILURE_NET and other I/O errors to FAILURE_IO; the caller
			// retries both alike.
			L.d("download:"+e1.getMessage());
			return DOWNLOAD_STATUS_FAILURE_NET;
		} 
		catch (IOException e2) 
		{
			L.d("download:"+e2.getMessage());
			return DOWNLOAD_STATUS_FAILURE_IO;
		}
	}
	
	/**
	 * 解压
	 * @param zipfileName 解压文件名
	 * @param descrPath 解压位置路径
	 */
	public static int unzipFile(String zipfileName, String descrPath)
	{
		String dirstr = "";
		
		File file = new File(zipfileName);
		if(!file.exists())
		{
			L.d(" ******* 文件:" + zipfileName + " 文件不存在" );
			return UNZIP_STATUS_FAILURE_FILENOTFOUND;
		}
		try 
		{
			FileInputStream finputstream = new FileInputStream(zipfileName);			
			ZipInputStream bufinstream = new ZipInputStream(finputstream);			
			ZipEntry zipentry = null;		
			try 
			{
				zipentry = bufinstream.getNextEntry();
				while (zipentry != null) 
				{
					// Rejects an entry whose resolved path leaves descrPath; descrPath is joined
					// to the name directly, so it needs a trailing separator.
					if (!isInsideDir(descrPath, new File(descrPath + zipentry.getName())))
					{
						L.d("download: invalid entry " + zipentry.getName());
						return UNZIP_STATUS_FAILURE_IO;
					}
					if (zipentry.isDirectory()) 
					{
						dirstr = descrPath + zipentry.getName();
						L.d("dirstr=" + dirstr);
						dirstr.trim();
						File dstDir = new File(dirstr);
						// mkdir creates one level only, so a directory entry's parent must already
						// exist.
						dstDir.mkdir();
					} 
					else 
					{
						String destFileName = descrPath + zipentry.getName();
						// Each file is written under a "_tp" name and renamed over the target, so
						// a half-written file never takes the final name.
						String tempFileName = descrPath + zipentry.getName() + "_tp";
						File f = new File(tempFileName);
						if (f.exists()) 
						{
							f.delete();
						} 
						byte[] buffer = new byte[10240];
						int readSize = 0;
						try 
						{
							FileOutputStream finOutPutStream = new FileOutputStream(tempFileName);
								while ((readSize = bufinstream.read(buffer)) != -1)
								{
									finOutPutStream.write(buffer, 0, readSize);
									finOutPutStream.flush();
								}						
							finOutPutStream.close();
							File tmpFile = new File(tempFileName);
							File oldFile = new File(destFileName);
							
							if (oldFile.exists()) 
							{
								oldFile.delete();
							}						
							tmpFile.renameTo(oldFile);
						} 
						catch (FileNotFoundException e) 
						{
							e.printStackTrace();
							return UNZIP_STATUS_FAILURE_IO;
						}
					}
					zipentry = bufinstream.getNextEntry();
				}
				bufinstream.close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				L.d("download:"+e.getMessage());
				return UNZIP_STATUS_FAILURE_IO;
			}
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();	
			L.d("download:"+e.getMessage());
			return UNZIP_STATUS_FAILURE_FILENOTFOUND;
		}
		return UNZIP_STATUS_SUCCESSFUL;
	}
	
	/**
	 * Always sets the text; true starts the shared thread if needed, false renames it "Over" and
	 * drops the static reference so the next call creates a fresh thread.
	 */
	private void setTimer(boolean flag,String string)
	{
		mTimerString = string;
		if(mTimerThread == null)
		{
			mTimerThread = new Thread(new Runnable() 
			{			
				public void run() 
				{			
					// The loop ends once setTimer(false) renames this thread; each tick sleeps 400
					// ms and then sends the text.
					while(!Thread.currentThread().getName().equals("Over"))
					{
						try 
						{
							Thread.sleep(400);
						} 
						catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
						String str = mTimerString;
						String timerString = "";
						
						// An empty text is sent without progress dots.
						if(!(mTimerString.equals("")))
						{
							timerString = SuperTools.getInstance().getProgressDots(false);
						}
						str = str + timerString;
						
						mOnMyCallBack.onReceive(str,2,null);
					}					
					L.d("===== end DownloadGameRes Timer");
					return;
				}
			});
		}
		if(flag && mTimerThread != null)
		{
			SuperTools.getInstance().getProgressDots(true);
			if(!mTimerThread.isAlive())
			{
				mTimerThread.start();
			}
		}
		if(!flag && mTimerThread != null)
		{
			mTimerThread.setName("Over");
			mTimerThread = null;
		}
	}
	
	@SuppressWarnings("unused")
	private boolean isExistFile(String path)
	{
		File f = new File(path);
		return f.exists();
	}
	
	/**
	 * One per archive URL; version is parsed from the URL and sets the extraction order.
	 */
	public class FileData
	{
		String url;
		int version;
		boolean isNeedDownload;		//是否需要下载
		String zipName;				//zip包名全称
		String zipFilePath;			//zip包所在目录
		String fullName;			//解压目录(后面跟相对路径)
		int unzipCount;				//解压次数
	}

	/**
	 * 解压图片
	 * @param imagePath 解压文件名
	 * @param descrPath 解压到的位置
	 * @return true-解压成功  false-解压失败
	 */
	public static boolean upZipFile(String imagePath, String descrPath)
	{
	    String dirstr = "";
		ZipFile zFile = null;
		try
		{
		    zFile = new ZipFile(imagePath);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		    return false;
		}
		Enumeration<? extends ZipEntry> entries = zFile.entries();
		byte[] buffer = new byte[1024];
		while (entries.hasMoreElements())
		{
		    ZipEntry zipEntry = entries.nextElement();
		    // Checks the entry both as plain concatenation and with backslashes turned into
		    // slashes; either one escaping descrPath rejects the archive, and entries already
		    // written stay on disk.
		    if (!isInsideDir(descrPath, new File(descrPath + zipEntry.getName()))
		    		|| !isInsideDir(descrPath, new File(descrPath, zipEntry.getName().replace("\\", "/"))))
		    {
		    	L.d("invalid entry " + zipEntry.getName());
		    	return false;
		    }
		    if (zipEntry.isDirectory())
		    {
			dirstr = descrPath + zipEntry.getName();
			L.d("dirstr="+ dirstr);
			dirstr.trim();
			File dirFile = new File(dirstr);
			dirFile.mkdir();
			continue;
		    }
		    FileOutputStream fos = null;	
		    // Creates any parent directories the entry path needs before the stream is opened.
		    File destFile = getRealFileName(descrPath, zipEntry.getName());
			try
			{
				fos = new FileOutputStream(destFile);
			}
			catch (FileNotFoundException e)
			{
			    L.d(e.getMessage());
			    return false;
			}			
			OutputStream os = new BufferedOutputStream(fos);
			InputStream is = null;
			try
			{
				is = new BufferedInputStream(zFile.getInputStream(zipEntry));
			}
			catch (IOException e1)
			{
				L.d(e1.getMessage());
				return false;
			}
			int readLen = 0;
			try
			{
				while ((readLen = is.read(buffer, 0, 1024)) != -1)
				{
					os.write(buffer, 0, readLen);
				}
			}
			catch (IOException e)
			{
				L.d(e.getMessage());
				return false;
			}
		    			
		    try
			{
		    	is.close();
				os.close();
			} catch (IOException e) {
				L.d(e.getMessage());
				return false;
			}
		}
		try
		{
			zFile.close();
		}
		catch (IOException e)
		{
			L.d(e.getMessage());
			return false;
		}
		return true;
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The separator suffix keeps base "/d/a" from
     * accepting "/d/ab", and a path that cannot be resolved counts as outside.
     */
    private static boolean isInsideDir(String baseDir, File target)
    {
    	try
    	{
    		String base = new File(baseDir).getCanonicalPath();
    		String path = target.getCanonicalPath();
    		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    		return path.equals(base) || path.startsWith(prefix);
    	}
    	catch (IOException e)
    	{
    		return false;
    	}
    }
    /**
     * 构造目的地 File 
     * @param baseDir 解压根目录
     * @param absFileName zip条目名
     * @return 目的地文件
     */
    public static File getRealFileName(String baseDir, String absFileName){
    	L.d("baseDir="+ baseDir + "------absFileName="+absFileName);
		// Backslashes become slashes first. Example: base "/x/3/" with entry "img\a\b.png" splits
		// into [img, a, b.png], creates /x/3/img/a and returns /x/3/img/a/b.png.
		String fileName = absFileName.replace("\\", "/");
		L.d("absFileName="+ fileName);
		String[] dirs = fileName.split("/");
		L.d("dirs="+ dirs);
		File ret = new File(baseDir);
		String substr = null;
		if(dirs.length > 1){
			for (int i = 0; i < dirs.length - 1;i++) {
			    substr = dirs[i];
			    ret = new File(ret, substr);
			}
			if (!ret.exists())
			    ret.mkdirs();
			substr = dirs[dirs.length - 1];
			ret = new File(ret, substr);
			return ret;
		}else{
			// A name with no separator only ensures baseDir exists and is placed directly inside
			// it.
			if (!ret.exists())
			    ret.mkdirs();
			ret = new File(ret, fileName);
			return ret;
		}	
    }      
}
