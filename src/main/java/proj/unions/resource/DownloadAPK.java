/*
 * Downloads an update APK on a worker thread, either from scratch or by resuming a partial file,
 * and reports progress through OnMyCallBack before handing back the saved path. The constructor
 * reads the newest version and URL from the JSON and fixes the target file name. run() picks
 * resumeDownload when a non-empty file already exists and downloadFile otherwise, then maps the
 * returned status to a success callback or an error dialog. A helper thread raises isChange every
 * 500 ms so the read loop can turn the accumulated chunkSize into lastSpeed. Fresh downloads also
 * push their progress into ResManager.mCountPercent.
 */
package proj.unions.resource;

import android.accounts.NetworkErrorException;
import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import proj.unions.general.L;
import proj.unions.general.OnMyCallBack;
import proj.unions.general.SuperTools;
import proj.unions.general.Text;

public class DownloadAPK implements Runnable, RMConstDefine {
	/**
	 * Status codes returned by the download methods; NONE is run's starting value and is also
	 * returned for a non-200 reply or a malformed URL.
	 */
	private static final int DOWNLOAD_STATUS_SUCCESSFUL = 1;
	private static final int DOWNLOAD_STATUS_FAILURE_IO = -1;
	private static final int DOWNLOAD_STATUS_FAILURE_NET = -2;
	private static final int DOWNLOAD_STATUS_NONE = 0;
	private Activity mActivity = null;
	private OnMyCallBack mOnMyCallBack = null;
	private int mCurClientVersion = -1;
	private int mNewestVersion = -1;
	private boolean mNeedUpdate = false;
	private String mAPKUrl = null;
	/**
	 * Static, so every instance shares one target path, built as install path + newestVersion +
	 * ".apk", e.g. version 42 gives "42.apk" in that directory.
	 */
	private static String mFileName;
	/**
	 * Size of the existing local file, or -1 when there is none; resumeDownload uses it as the
	 * first byte to request.
	 */
	private long mFileCurLength = -1;

	private long lastSpeed = 0;
	/**
	 * Bytes read since the last timer tick; each time isChange is seen it becomes lastSpeed in KB
	 * and is reset to 0.
	 */
	private long chunkSize = 0;
	private boolean isChange = false;
	/**
	 * Volatile so the timer thread sees the final write in run() and leaves its loop.
	 */
	private volatile boolean isEndTimer = false;

	/**
	 * Shown in error dialogs: the HTTP status of a non-200 reply, the status of resumeDownload's
	 * probe request, or -1 when that probe threw.
	 */
	private int mCode = -1;

	public DownloadAPK(Activity activity, OnMyCallBack cb, JSONObject json) {
		this.mActivity = activity;
		this.mOnMyCallBack = cb;

		try {
			this.mCurClientVersion = Integer.valueOf(SuperTools.getInstance()
					.getVersionCode());
			this.mNewestVersion = json.getInt("newestVersion");
			this.mNeedUpdate = json.getBoolean("isUpdate");
			this.mAPKUrl = json.getString("apkUrl");
			L.d("==========apkUrl:" + mAPKUrl);

			// If an earlier JSON key is missing, the JSONException skips these resets and the file
			// name below.
			lastSpeed = 0;
			chunkSize = 0;
			isChange = false;
			isEndTimer = false;

			mFileName = SuperTools.getInstance().getInstallAPKPath()+ mNewestVersion + ".apk";
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {

		if (mActivity == null || mOnMyCallBack == null) {
			mOnMyCallBack.onReceive("error", 0, null);
			return;
		}

		int downloadStatus = DOWNLOAD_STATUS_NONE;
		// getFileLength gives -1 for a missing file, so a missing file and a zero-length file both
		// take the fresh-download branch.
		mFileCurLength = getFileLength(mFileName);
		if (mFileCurLength > 0) {
			// 存在,则断点续传
			startTimer();
			downloadStatus = resumeDownload();
		} else {
			// 不存在， 则全新下载
			startTimer();
			downloadStatus = downloadFile();
		}

		// Only success reaches the callback, with the path under "APKPath"; each failure status
		// just shows a localized error dialog with mCode appended.
		switch (downloadStatus) {
		case DOWNLOAD_STATUS_SUCCESSFUL:
			JSONObject backJson = new JSONObject();
			try {
				backJson.put("APKPath", mFileName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mOnMyCallBack.onReceive("yes", 1, backJson);
			break;
		case DOWNLOAD_STATUS_NONE:
			SuperTools.getInstance().showErrorDialog(Text.getKey("Net"),Text.getKey("Net_CallManager_ErrorNetD")+ " Error:" + mCode);
			break;
		case DOWNLOAD_STATUS_FAILURE_IO:
			SuperTools.getInstance().showErrorDialog(Text.getKey("Net"),Text.getKey("Net_CallManager_ErrorNetRW")+ " Error:" + mCode);
			break;
		case DOWNLOAD_STATUS_FAILURE_NET:
			SuperTools.getInstance().showErrorDialog(Text.getKey("Net"),Text.getKey("Net_CallManager_ErrorNet")+ " Error:" + mCode);
			break;
		}

		// Ends the timer thread, which checks this flag every 500 ms.
		isEndTimer = true;
	}

	private int downloadFile() { // Thread Running
		int backStatus = DOWNLOAD_STATUS_FAILURE_NET;

		// The share still left, 1 - mCountPercent, is spread over this download; mImageTotalLength
		// multiplies in and divides out again, so mCountPercent = saved + fraction * (1 - saved),
		// e.g. saved 0.4 at half the bytes gives 0.4 + 0.5 * 0.6 = 0.7.
		float fixW = 1 - ResManager.mCountPercent;
		float fWAll = ResManager.mImageTotalLength * fixW; // 总权重
		float saveCountPerSet = ResManager.mCountPercent;

		try {
			// 设置连接，获取文件大小
			byte[] tmp = new byte[2048];
			HttpGet getRequest = new HttpGet(mAPKUrl);
			HttpResponse response = new DefaultHttpClient().execute(getRequest);
			long length = response.getEntity().getContentLength();
			int code = response.getStatusLine().getStatusCode();
			if (code == 200) {
				InputStream ins = response.getEntity().getContent();
				File file = new File(mFileName);
				// Any earlier file is removed and the parent directories are created, so writing
				// starts from an empty file.
				if (file.exists()) {
					file.delete();
				}
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);

				int percent = 0;
				// read returns -1 at end of stream; that pass still reports progress, writes only
				// positive counts, then closes the file and reports success.
				while (true) {
					int iReadCount = 0;
					try {
						iReadCount = ins.read(tmp); // 读出来的字节数
						percent += iReadCount;
						chunkSize += iReadCount;
					} catch (IOException e) {
						NetworkErrorException ne = new NetworkErrorException(e);
						ne.printStackTrace();
						L.d("download:" + ne.getMessage());
						fos.close();
						return DOWNLOAD_STATUS_FAILURE_NET;
					}

					float fProgress = (float) percent / length;
					float fNowW = fProgress * fWAll / ResManager.mImageTotalLength;
					if (isChange) {
						isChange = false;
						lastSpeed = chunkSize / 1024;
						chunkSize = 0;
					}

					ResManager.mCountPercent = saveCountPerSet + fNowW;
					String strTemp = Text.getKey("Net_DownloadApk") + ":" + mNewestVersion + ".apk";
					mOnMyCallBack.onReceive(strTemp, 2, null);

					if (iReadCount > 0) {
						fos.write(tmp, 0, iReadCount);
					}
					fos.flush();
					if (iReadCount == -1) {
						fos.close();
						backStatus = DOWNLOAD_STATUS_SUCCESSFUL;
						break;
					}
				}
			} else {
				mCode = code;
				backStatus = DOWNLOAD_STATUS_NONE;
			}
		} catch (ClientProtocolException e) {
			L.d("download:" + e.getMessage());
		} catch (IOException e) {
			L.d("download:" + e.getMessage());
			backStatus = DOWNLOAD_STATUS_FAILURE_IO;
		}
		return backStatus;
	}

	private int resumeDownload() { // 断点续传
		int backStatus = DOWNLOAD_STATUS_SUCCESSFUL;

		// 设置连接，获取文件大小,判断续传是否完成
		long length = 0;
		int code = 0;
		try {
			HttpGet getRequest = new HttpGet(mAPKUrl);
			HttpResponse response = new DefaultHttpClient().execute(getRequest);
			length = response.getEntity().getContentLength();
			code = response.getStatusLine().getStatusCode();
			getRequest.abort();
		} catch (ClientProtocolException e1) {
			code = -1;
			e1.printStackTrace();
		} catch (IOException e1) {
			code = -1;
			e1.printStackTrace();
		}
		L.d("======code:"+code);
		mCode = code;
		L.d("=====mFileCurLength:" + mFileCurLength + "   fileFullSize:"+ length);
		if (mFileCurLength == length) {
			return DOWNLOAD_STATUS_SUCCESSFUL;
		}

		InputStream inStream = null;
		long startPos = mFileCurLength;
		try {
			URL url = new URL(mAPKUrl);
			L.d("======mAPKUrl:"+mAPKUrl);
			try {
				HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
				httpConnection.setRequestProperty("User-Agent", "NetFox");
				// Asks for the bytes from the local length onward, e.g. a 3000-byte file against a
				// 10000-byte body sends "bytes=3000-10000".
				String sProperty = "bytes=" + startPos + "-" + length;

				httpConnection.setRequestProperty("Range", sProperty);
				inStream = httpConnection.getInputStream();
				// a server that ignores the range sends the whole file, which is saved from the start
				if (httpConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
					startPos = 0;
				}

			} catch (IOException e) {
				backStatus = DOWNLOAD_STATUS_FAILURE_IO;
				L.d("download2:" + e.getMessage());
				return backStatus;
			}
		} catch (MalformedURLException e) {
			backStatus = DOWNLOAD_STATUS_NONE;
			L.d("download2:" + e.getMessage());
			return backStatus;
		}

		try {
			// 设置输出流，写入文件
			RandomAccessFile oSavedFile = new RandomAccessFile(mFileName, "rw");
			oSavedFile.seek(startPos); // 定位文件指针到 startPos 位置

			byte[] b = new byte[2048];
			int nRead;
			int percent = (int) startPos;
			while ((nRead = inStream.read(b, 0, 2048)) > 0) {
				chunkSize += nRead;
				percent += nRead;

				if (isChange) {
					isChange = false;
					lastSpeed = chunkSize / 1024;
					chunkSize = 0;
				}

				// Integer division gives whole megabytes, e.g. 5,767,168 bytes shows as 5MB;
				// lastSpeed is the KB counted during the last timer interval.
				int MB = percent / 1024 / 1024;
				String strTemp = "当前更新APK版本:" + mNewestVersion + " 已下载  "+ (MB) + "MB / " + (length / 1024 / 1024) + "MB  "+ lastSpeed + "KB/s";
				mOnMyCallBack.onReceive(strTemp, 2, null);

				oSavedFile.write(b, 0, nRead);
			}
			oSavedFile.close();
			inStream.close();
		} catch (IOException e) {
			backStatus = DOWNLOAD_STATUS_FAILURE_IO;
			L.d("download2:" + e.getMessage());
			return backStatus;
		}
		return backStatus;
	}


	/**
	 * Starts a thread that raises isChange every 500 ms until isEndTimer is set; the read loops
	 * consume and clear the flag.
	 */
	private void startTimer() {
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					while (!isEndTimer) {
						isChange = true;
						Thread.sleep(500);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		th.start();
	}

	/**
	 * Returns the size in bytes, or -1 when the file does not exist, so an existing empty file
	 * returns 0.
	 */
	public long getFileLength(String name) {
		long length = -1;

		File file = new File(name);
		if (!file.exists()) {
			return length;
		}
		length = file.length();

		return length;
	}
}
