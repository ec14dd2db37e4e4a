/*
 * Downloads a zipped game library on a worker thread when the JSON flag needUpdate_lib asks for
 * it, extracts it into the system path, records the new library version and then reports back. The
 * constructor takes the first comma-separated soUrl entry and builds the temporary archive path
 * from its last path segment. While downloading and unzipping, a static timer thread sends the
 * current phase text with progress dots through OnMyCallBack every 400 ms, and setTimer(false,
 * ...) stops it. Download progress adds up to 0.15 to ResManager.mCountPercent.
 */
package proj.unions.resource;

import android.accounts.NetworkErrorException;
import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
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

import proj.unions.general.L;
import proj.unions.general.OnMyCallBack;
import proj.unions.general.SuperTools;
import proj.unions.general.Text;

public class DownloadGameLib implements Runnable, RMConstDefine {
	private static final int DOWNLOAD_STATUS_SUCCESSFUL = 1;
	private static final int DOWNLOAD_STATUS_FAILURE_IO = -1;
	private static final int DOWNLOAD_STATUS_FAILURE_NET = -2;
	private static final int DOWNLOAD_STATUS_NONE = 0;

	private Activity mActivity = null;
	private OnMyCallBack mOnMyCallBack = null;
	private String mSOUrl = null;
	private String mSoTempPath = null;
	private String mSoPath = null;
	private int mNewestVersion_lib = -1;
	private long lastSpeed = 0;
	private long chunkSize = 0;
	private boolean isChange = false;
	private boolean isEndTimer = false;
	private int mCode = -1;
	private int mNeedDownloadCount = -1;
	private int mCountFile = -1;// 已经解压文件数量
	private JSONObject mJson = null;
	/**
	 * Static and read again by the timer thread on every tick, so setTimer can change the phase
	 * text without restarting the thread.
	 */
	private static String mTimerString = null;
	private static Thread mTimerThread = null;

	public DownloadGameLib(Activity activity, OnMyCallBack cb, JSONObject json) {
		this.mActivity = activity;
		this.mOnMyCallBack = cb;
		this.mJson = json;
		try {
			// Only the first entry of a comma-separated URL list is used.
			this.mSOUrl = json.getString("soUrl").split(",")[0];
		} catch (JSONException e) {
			e.printStackTrace();
		}
		lastSpeed = 0;
		chunkSize = 0;
		isChange = false;
		isEndTimer = false;
		try {
			this.mNewestVersion_lib = mJson.getInt("newestVersion_lib");// 版本号
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The temporary file is named after the URL's last segment, e.g. ".../pkg/lib.zip" becomes
		// "lib.zip" in the download-lib directory.
		String fileName = mSOUrl.substring(mSOUrl.lastIndexOf("/") + 1);
		this.mSoTempPath = SuperTools.getInstance().getDownloadLibPath() + fileName;
		this.mSoPath = SuperTools.getInstance().getSystemPath();
	}

	@Override
	public void run() {
		if (mActivity == null || mOnMyCallBack == null) {
			mOnMyCallBack.onReceive("error", 0, null);
			return;
		}

		// check() returns false when needUpdate_lib is missing, so in that case nothing is
		// downloaded.
		boolean needUpdate = check();
		if (needUpdate) { // 需要更新
			setTimer(true, Text.getKey("Net_DownloadLib")+ ":" + this.mNewestVersion_lib + ".lib");
			downloadFile(mSOUrl, mSoTempPath);
			setTimer(true, Text.getKey("Net_UnZipLib"));
			L.d("开始解压lib文件");
			// Extraction follows the download step; on success the temporary archive is deleted
			// and clientVersion_lib is written, which records the new version locally.
			boolean unZipStatus = unzipFile(mSoTempPath, mSoPath);
			if (unZipStatus) {
				File oldFile = new File(mSoTempPath);
				SuperTools.deleteFile(oldFile);
				SuperTools.getInstance().writeLocalFile("clientVersion_lib",	"" + this.mNewestVersion_lib);
				L.d("解压lib成功");
			} else {
				L.d("解压lib失败");
			}
		}
		// The timer is stopped and the callback gets "yes" with the original JSON on every path
		// past the null check, whether or not an update ran or extraction succeeded.
		setTimer(false, "");
		isEndTimer = true;
		mOnMyCallBack.onReceive("yes", 1, mJson);
	}

	private boolean check() { // Thread Running
		boolean backNeedUpdate = false;
		try {
			backNeedUpdate = mJson.getBoolean("needUpdate_lib");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return backNeedUpdate;
	}


	private int downloadFile(String url, String toPath) { // Thread Running

		int backStatus = DOWNLOAD_STATUS_FAILURE_NET;

		float fSaveCountPerSet = ResManager.mCountPercent;

		try {
			byte[] b = new byte[2048];
			int percent = 0;
			HttpGet getRequest = new HttpGet(url);
			HttpResponse response = new DefaultHttpClient().execute(getRequest);
			long length = response.getEntity().getContentLength();
			int code = response.getStatusLine().getStatusCode();
			if (code == 200) {
				InputStream ins = response.getEntity().getContent();
				File file = new File(toPath);
				if (file.exists()) {
					file.delete();
				}
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);

				int nRead = 0;
				while (true) {
					// 读出来的字节数
					try {
						nRead = ins.read(b);
						percent += nRead;
					} catch (IOException e1) {
						NetworkErrorException ne = new NetworkErrorException(e1);
						ne.printStackTrace();
						fos.close();
						return DOWNLOAD_STATUS_FAILURE_NET;
					}

					float fProgress = (float) percent / length;

					// This download's weight is fixed at 0.15, so mCountPercent = saved + 0.15 *
					// fraction, e.g. saved 0.2 and a finished file gives 0.35.
					float fW = 0.15f;
					float fNowW = fProgress * (fW * ResManager.mImageTotalLength) / ResManager.mImageTotalLength;
					ResManager.mCountPercent = fSaveCountPerSet + fNowW;

					chunkSize += nRead;
					if (isChange) {
						isChange = false;
						lastSpeed = chunkSize / 1024;
						chunkSize = 0;
					}

					if (nRead > 0) {
						fos.write(b, 0, nRead);
					}

					fos.flush();

					// At end of stream nothing more is written; the file is closed and success is
					// returned.
					if (nRead == -1) {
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

	
	/**
	 * Extracts only the first archive entry into outputDir, which must end with a separator
	 * because the entry name is appended directly; otherwise the containment check rejects the
	 * entry. Data goes to a "_tp" file that is renamed to the final name once fully written.
	 * Returns false for a missing archive, an empty archive, an entry that resolves outside
	 * outputDir, or an I/O error.
	 */
	public static boolean unzipFile(String zipFileName, String outputDir) {
		try {
			FileInputStream fis = new FileInputStream(zipFileName);
			boolean flag = true;
			try {
				ZipInputStream zis = new ZipInputStream(fis);
				ZipEntry ze = zis.getNextEntry();
				if (ze == null) {
					throw new IOException("No entry in zip: " + zipFileName);
				}

				// ze.getName()为zip包里的文件名
				String fileName = outputDir + ze.getName();
				String tempFileName = outputDir + ze.getName() + "_tp";
				// Both the final path and the temporary path are checked, e.g. an entry "../x.so"
				// resolves above outputDir and stops extraction.
				if (!isInsideDir(outputDir, fileName) || !isInsideDir(outputDir, tempFileName)) {
					throw new IOException("Zip entry outside of output directory: " + ze.getName());
				}
				File tempFile = new File(tempFileName);
				if (tempFile.exists()) {
					// 解压临时文件存在，则删除
					tempFile.delete();
				}

				flag = true;

				byte[] buffer = new byte[1024 * 10];
				int length;
				try {
					FileOutputStream fos = new FileOutputStream(tempFileName);
					while ((length = zis.read(buffer)) != -1) { // zip的decode后的文件长度
						fos.write(buffer, 0, length);
						fos.flush();
					}
					fos.close();
					File unzipFile = new File(tempFileName);
					unzipFile.renameTo(new File(fileName));
				} catch (FileNotFoundException e) {
					flag = false;
					e.printStackTrace();
				}
				zis.close();
			} catch (IOException e) {
				flag = false;
				e.printStackTrace();
			}
			return flag;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Compares canonical paths; appending the separator to the base stops "/out" from matching a
	 * sibling such as "/outside/f".
	 */
	private static boolean isInsideDir(String dir, String path) throws IOException {
		String base = new File(dir).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return new File(path).getCanonicalPath().startsWith(base);
	}

	/**
	 * Raises isChange every 400 ms until isEndTimer is set; downloadFile consumes the flag to turn
	 * chunkSize into lastSpeed.
	 */
	private void startTimer() {
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					while (!isEndTimer) {
						isChange = true;
						Thread.sleep(400);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		th.start();
	}

	/**
	 * Creates the static reporting thread once and starts it when flag is true, calling
	 * getProgressDots(true) each time. Passing false renames the thread "Over" and clears the
	 * field; the thread sees the new name on its next check, after at most one more report. Empty
	 * text is sent without dots.
	 */
	private void setTimer(boolean flag, final String text) {
		this.mTimerString = text;
		if (mTimerThread == null) {
			mTimerThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// The loop ends on the thread's own name, so renaming it "Over" stops it
					// without an interrupt.
					while (!Thread.currentThread().getName().equals("Over")) {
						try {
							Thread.sleep(400);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						String str = mTimerString;
						if (!mTimerString.equals("")) {
							str += SuperTools.getInstance().getProgressDots(false);
						}
						mOnMyCallBack.onReceive(str, 2, null);
					}
					L.d("===== end DownloadGameLib Timer");
				}
			});
		}
		if (flag) {
			if (mTimerThread != null) {
				SuperTools.getInstance().getProgressDots(true);
				if (!mTimerThread.isAlive()) {
					mTimerThread.start();
				}
			}
		}
		if (!flag) {
			if (mTimerThread != null) {
				mTimerThread.setName("Over");
				mTimerThread = null;
			}
		}

	}

}
