/*
 * Checks a remote version file and downloads an update package, reporting every outcome through
 * UpdateCallback. checkUpdate and downloadPackage each start a new Thread, and they pass results
 * back only by posting status codes to updateHandler. The Handler has no explicit Looper, so the
 * callbacks run on the thread that created this object. The expected order is: construct, then
 * checkUpdate, then downloadPackage when checkUpdateCompleted reports true, then update after
 * downloadCompleted(true). The fields progress, hasNewVersion, newVersion and canceled are written
 * by the worker threads and read when the handler processes its messages.
 */
package com.gartetor.org;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.gartetor.org.trinet.util.NetHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateManager {
	// 下载状态
	private static final int UPDATE_CHECKCOMPLETED = 1;
	/**
	 * These status constants double as the what values that updateHandler dispatches on.
	 */
	private static final int UPDATE_DOWNLOADING = 2;
	private static final int UPDATE_DOWNLOAD_ERROR = 3;
	private static final int UPDATE_DOWNLOAD_COMPLETED = 4;
	private static final int UPDATE_DOWNLOAD_CANCELED = 5;

	public static final String UPDATE_CHECKURL ="http://update.example/download/phz/qdyyb/hnphz/update_verson.txt";

	public static final String UPDATE_DOWNURL = "http://update.example/download/phz/qdyyb/hnphz/com.tencent.tmgp.shanshanzipai.apk";
	public static final String UPDATE_SAVENAME = "com.tencent.tmgp.shanshanzipai.apk";
	/**
	 * Static, so it keeps the isUpdate text from the last parsed check, and getisUpdate returns
	 * it. It is null before any check and "" after a parse failure.
	 */
	private static String isUpdate;

	private int newVersionCode;
	private String newVersion;
	private String updateInfo;
	/**
	 * Stays null until checkUpdate sets it, so sendMsgToDownload before any check reports null.
	 */
	private Boolean hasNewVersion;
	/**
	 * Both downloadPackage and update build the file path from this folder and UPDATE_SAVENAME, so
	 * the installer opens the file that was written.
	 */
	private String savefolder = "/sdcard/";


	private Context ctx;
	private UpdateCallback callback;


	private Boolean canceled;
	/**
	 * Written by the download thread and read by the handler when it processes each progress
	 * message.
	 */
	private int progress;

	private String curVersion;
	private int curVersionCode;


	public interface UpdateCallback {
		void downloadProgressChanged(int progress);

		void downloadCompleted(Boolean sucess, CharSequence errorMsg);

		void downloadCanceled();

		void checkUpdateCompleted(Boolean hasUpdate, CharSequence message);
	}

	public UpdateManager(Context context, UpdateCallback callBack) {
		ctx = context;
		callback = callBack;
		canceled = false;
		getCurVersion();
	}

	public String getNewVersionName() {
		return newVersion;
	}
	public static String getisUpdate(){
		return isUpdate;
	}
	public String getUpdateInfo() {
		return updateInfo;
	}

	/**
	 * When the package cannot be found, falls back to version "5.0" and code 5 so the comparison
	 * still has a number.
	 */
	private void getCurVersion() {
		try {
			PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			curVersion = pinfo.versionName;
			curVersionCode = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("update", e.getMessage());
			curVersion = "5.0";
			curVersionCode = 5;
		}
	}

	/**
	 * progress is read when the message is handled, not when it is posted, so a report can show a
	 * later value than the chunk that triggered it.
	 */
	Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_CHECKCOMPLETED:
				callback.checkUpdateCompleted(hasNewVersion, newVersion);
				break;
			case UPDATE_DOWNLOADING:
				callback.downloadProgressChanged(progress);
				break;
			case UPDATE_DOWNLOAD_COMPLETED:
				callback.downloadCompleted(true, "");
				break;
			case UPDATE_DOWNLOAD_CANCELED:
				Log.e("#########aaa1","aaaa1");
				callback.downloadCanceled();
				break;
			case UPDATE_DOWNLOAD_ERROR:
				callback.downloadCompleted(false, msg.obj.toString());
				break;
			}
		}
	};

	/**
	 * Reports the current check result again, as whatever hasNewVersion and newVersion hold now.
	 */
	public void sendMsgToDownload(){
		updateHandler.sendEmptyMessage(UPDATE_CHECKCOMPLETED);
	}

	/**
	 * The flag is reset before the thread starts, so an earlier true is not reported if this check
	 * fails. The thread waits one second, then fetches a JSON array and reads its first object.
	 */
	public void checkUpdate() {
		hasNewVersion = false;
		new Thread() {
			public void run() {
				Log.i("@@@@@", ">>>>>>>>>>>>>>>>>>>>>>>>>>>getServerVerCode() ");
				try {
					Thread.sleep(1000);
					String updateString = NetHelper.httpStringGet(UPDATE_CHECKURL);
					Log.i("@@@@", updateString + "**************************************************");
					JSONArray array = new JSONArray(updateString);

					if (array.length() > 0) {
						JSONObject obj = array.getJSONObject(0);
						try {
							newVersionCode = Integer.parseInt(obj.getString("verCode"));
							newVersion = obj.getString("verName");
                            isUpdate = obj.getString("isUpdate");
							updateInfo = "";
							Log.i("newVerCode", newVersionCode + "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
							Log.i("newVerName", newVersion + "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
							Log.i("isUpdate", isUpdate + "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
							// Only version codes are compared, never names. Example: a verCode of
							// "12" against an installed code of 10 sets the flag, while 10 or
							// lower leaves it false.
							if (newVersionCode > curVersionCode) {
								hasNewVersion = true;
							}
						} catch (Exception e) {
							// A missing key or a non-numeric verCode resets the fields to -1 and
							// "", so the check reports no update.
							newVersionCode = -1;
							newVersion = "";
							updateInfo = "";
							isUpdate = "";

						}
					}
				} catch (Exception e) {
					Log.e("update", e.getMessage());
				}
				// Posted on every path, including network and JSON failures, so the callback
				// always receives a check result.
				updateHandler.sendEmptyMessage(UPDATE_CHECKCOMPLETED);
			}
		}.start();
	}

	
	/**
	 * Opens the package installer on the file that downloadPackage saved, so call it only after a
	 * successful download.
	 */
	public void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(savefolder, UPDATE_SAVENAME)),
				"application/vnd.android.package-archive");
		ctx.startActivity(intent);
	}

	public void downloadPackage() {
		canceled = false;
		new Thread() {
			public void run() {
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					URL url = new URL(UPDATE_DOWNURL);
					conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					is = conn.getInputStream();

					File file = new File(savefolder, UPDATE_SAVENAME);
					// Any earlier file is removed so the write starts from an empty file.
					if (file.exists())
						file.delete();
					fos = new FileOutputStream(file);
					int count = 0;
					byte buf[] = new byte[512];
					while (true) {
						int numread = is.read(buf);
						count += numread;
						// The percentage is count divided by the content length. Example: 256000
						// of 512000 bytes gives 50.
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						updateHandler.sendMessage(updateHandler.obtainMessage(UPDATE_DOWNLOADING));
						// The end of the stream is detected after progress has been posted, so the
						// final read also sends a progress message.
						if (numread <= 0) {
							// 下载完成，安装包与本应用签名一致时通知安装
							if (isSignedByThisApp(file)) {
								updateHandler.sendEmptyMessage(UPDATE_DOWNLOAD_COMPLETED);
							} else {
								updateHandler.sendMessage(updateHandler.obtainMessage(UPDATE_DOWNLOAD_ERROR, "安装包签名校验失败"));
							}
							break;
						}
						fos.write(buf, 0, numread);

						// Cancellation is checked only after a chunk is written, and it leaves the
						// partial file on disk. The canceled message is then posted below.
						if (canceled){

							break;

						}
					}
					if (canceled)
					{
						updateHandler.sendEmptyMessage(UPDATE_DOWNLOAD_CANCELED);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					updateHandler.sendMessage(updateHandler.obtainMessage(UPDATE_DOWNLOAD_ERROR, e.getMessage()));
				} catch (IOException e) {
					e.printStackTrace();
					updateHandler.sendMessage(updateHandler.obtainMessage(UPDATE_DOWNLOAD_ERROR, e.getMessage()));
				} finally {
					// The stream and connection are closed on every path, including errors and
					// cancellation.
					try {
						if (fos != null) fos.close();
						if (is != null) is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (conn != null) conn.disconnect();
				}
			}
		}.start();
	}

	/**
	 * getPackageArchiveInfo returns null for a file it cannot parse, which gives false.
	 * Arrays.equals requires the same signatures in the same order and count.
	 */
	private boolean isSignedByThisApp(File apk) {
		PackageManager pm = ctx.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		try {
			return archive != null && archive.signatures != null && Arrays.equals(archive.signatures,
					pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES).signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Only sets the flag, so the download stops after the current chunk has been read and written.
	 */
	public void cancelDownload() {
		canceled = true;
	}

}
