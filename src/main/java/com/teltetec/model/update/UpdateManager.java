/*
 * Self-update flow. checkUpdate asks AppService for the latest AppVersion, and the reply comes
 * back on handler as WHAT_VERSION. If its versionCode beats the installed one, a notice dialog
 * offers the update; accepting opens a progress dialog and starts a background download. The
 * download thread reports progress, finish or failure only by messages, so all dialog and toast
 * work runs on the handler's thread. cancelUpdate is shared between the cancel button and the
 * thread and stops the copy loop.
 */
package com.teltetec.model.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.teltetec.R;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.service.AppService;
import com.teltetec.vo.AppVersion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检查更新、下载并安装新版本
 */
public class UpdateManager {
	/**
	 * Message codes understood by handler. WHAT_VERSION is passed to checkVersion so that its
	 * reply carries this code.
	 */
	private static final int WHAT_VERSION = 1;
	private static final int WHAT_DOWNLOAD = 2;
	private static final int WHAT_FINISH = 3;
	private static final int WHAT_FAIL = 4;

	private Context mContext;
	private AppVersion appVersion;
	/**
	 * Created only in showDownloadDialog; the download, finish and fail messages all assume it
	 * already exists.
	 */
	private ProgressDialog progressDialog;
	//下载取消标志
	private boolean cancelUpdate = false;
	/**
	 * Target of the download, written by the thread and later handed to installApk.
	 */
	private File apkFile;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_VERSION:
				appVersion = (AppVersion) msg.obj;
				// A null reply or a versionCode not greater than the installed one counts as up to
				// date.
				if (appVersion != null && appVersion.getVersionCode() > getVersionCode()) {
					showNoticeDialog();
				} else {
					Toast.makeText(mContext, R.string.soft_update_no, Toast.LENGTH_SHORT).show();
				}
				break;
			case WHAT_DOWNLOAD:
				// arg1 carries the percentage 0 to 100, matching setMax(100).
				progressDialog.setProgress(msg.arg1);
				break;
			case WHAT_FINISH:
				progressDialog.dismiss();
				installApk();
				break;
			case WHAT_FAIL:
				progressDialog.dismiss();
				Toast.makeText(mContext, "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 检查更新
	 */
	public void checkUpdate() {
		// AppService需要BaseActivity（由MainActivity中的SysFragment调用）
		AppService appService = new AppService((Activity) mContext, handler, ((BaseActivity<?>) mContext).getRequestQueue());
		appService.checkVersion(WHAT_VERSION);
	}

	/**
	 * 当前应用的versionCode
	 */
	private int getVersionCode() {
		int versionCode = 0;
		try {
			// On any lookup failure the result stays 0, so any server versionCode above 0 offers
			// an update.
			versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 提示有新版本
	 */
	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext).setTitle(R.string.soft_update_title)
				.setMessage(R.string.soft_update_info)
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 下载进度框
	 */
	private void showDownloadDialog() {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setTitle(R.string.soft_update_title);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		// Back cannot close it; only the cancel button does, and that button also sets
		// cancelUpdate.
		progressDialog.setCancelable(false);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getString(R.string.soft_update_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						cancelUpdate = true;
						dialog.dismiss();
					}
				});
		progressDialog.show();
		// The download starts only after the dialog exists, because its progress messages update
		// progressDialog.
		downloadApk();
	}

	/**
	 * 在线程中下载
	 */
	private void downloadApk() {
		String url = appVersion.getUrl();
		// A relative path gets the configured base URL prepended; absolute http or https URLs are
		// used as they are.
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = mContext.getString(R.string.config_zdwlpt_base_url) + url;
		}
		File dir = mContext.getExternalFilesDir(null);
		// getExternalFilesDir returns null when external storage is unavailable, so the app cache
		// directory is used instead.
		if (dir == null) {
			dir = mContext.getCacheDir();
		}
		// The file name is fixed, so each download overwrites the previous one.
		apkFile = new File(dir, "update.apk");
		final String apkUrl = url;
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					// getContentLength is -1 when the server sends no length, and then no progress
					// is reported.
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(apkFile);
					byte[] buf = new byte[1024];
					int count = 0;
					int numread;
					// The flag is checked before every read, so a cancel stops the copy after the
					// current 1 KB chunk.
					while (!cancelUpdate && (numread = is.read(buf)) != -1) {
						fos.write(buf, 0, numread);
						count += numread;
						if (length > 0) {
							Message msg = handler.obtainMessage(WHAT_DOWNLOAD);
							// count is widened to long before multiplying, since e.g. 30,000,000
							// bytes times 100 would overflow an int; 512 of 2048 bytes gives 25.
							msg.arg1 = (int) (count * 100L / length);
							handler.sendMessage(msg);
						}
					}
					fos.close();
					is.close();
					conn.disconnect();
					// After a cancel neither finish nor fail is sent, because the cancel button
					// has already dismissed the dialog.
					if (!cancelUpdate) {
						handler.sendEmptyMessage(WHAT_FINISH);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any network or file error is reported as WHAT_FAIL, which dismisses the
					// dialog and shows a toast.
					handler.sendEmptyMessage(WHAT_FAIL);
				}
			}
		}.start();
	}

	/**
	 * 交给系统安装
	 */
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// FLAG_ACTIVITY_NEW_TASK lets the installer start even when mContext is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
