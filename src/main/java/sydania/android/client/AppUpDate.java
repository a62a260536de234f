/*
 * Checks a remote JSON descriptor for a version code higher than the installed one and, if it
 * finds one, walks the user through a notice dialog, a download dialog with a progress bar, and
 * the system package installer. checkUpdateInfo is the entry point; it reports back through the
 * caller's Handler with message 0 when no update is needed and message 3 when the user postpones
 * or cancels. A worker thread streams the APK to external storage and posts DOWN_UPDATE and
 * DOWN_OVER to mHandler, which moves the bar and calls installApk. The fields progress,
 * interceptFlag and isFinish are shared between the dialogs and that thread. For a forced update
 * the postpone and cancel buttons are omitted, and closing a dialog early finishes the hosting
 * LoadingActivity.
 */
package sydania.android.client;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

import sydania.android.control.CustomDialog;
import sydania.android.helper.DensityUtil;
import sydania.android.helper.HttpClientHelper;

/**
 * 软件更新类
 */
public class AppUpDate {

	private Context mContext;

	/**
	 * When true, dismissing the forced download dialog neither stops the download nor finishes the
	 * activity.
	 */
	private boolean isLogin = false;

	/* 下载中 */
	private static final int DOWN_UPDATE = 1;

	/* 下载结束 */
	private static final int DOWN_OVER = 2;
	/* 自定义Dialog */
	private static final int CUSTOM_DIALOG = 0;
	/* 默认Dialog */
	private static final int DEFAULT_DIALOG = 1;

	/**
	 * Stays 0 until Download is tapped in the notice dialog, then becomes 1; the forced-update
	 * dismiss listener finishes the activity only while it is 0.
	 */
	private int isFinish = 0;

	private String updateMsg = "";

	// 下载安装包的网络路径
	private String apkUrl = "";

	private Dialog noticeDialog;// 提示有软件更新的对话框

	private Dialog downloadDialog; // 下载对话框

	private Handler loadHandler;

	// 进度条
	private ProgressBar mProgress;
	// 显示下载数值
	private int progress;
	// 线程Thread
	private Thread downLoadThread;
	// 停止标志
	private boolean interceptFlag = false;
	// 是否强制升级
	private boolean forceUpdate;

	/**
	 * The download thread appends both paths to SDPATH, which is the external storage root plus
	 * "//", and installApk rebuilds the same file path to find the APK.
	 */
	private static final String saveFileName = "/sdcard/xdServiceupdate/sydaNiaRelease.apk";

	private static final String savePath = "/sdcard/xdServiceupdate/";

	private String SDPATH;

	/**
	 * Holds the remote vercode and the installed versionCode; if either lookup fails, that field
	 * keeps 0.
	 */
	private int version;
	private int loadversion;
	private String apptype;
	private String updateDate;

	/**
	 * Leaves loadHandler null, so checkUpdateInfo and the cancel buttons need one of the
	 * constructors that takes a Handler.
	 */
	public AppUpDate(Context context) {
		mContext = context;
	}

	public AppUpDate(Context context, Handler handler) {
		mContext = context;
		loadHandler = handler;
	}

	public AppUpDate(Context context, Handler handler, boolean isLogin) {
		mContext = context;
		loadHandler = handler;
		this.isLogin = isLogin;
	}

	public void checkUpdateInfo() {
		//检查当前版本号
		PackageInfo nPackageInfo;
		PackageManager nPackageManager = mContext.getPackageManager();
		try {
			nPackageInfo = nPackageManager.getPackageInfo(
					mContext.getPackageName(), 16384);
			loadversion = nPackageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

		}
		// Any network or JSON failure is swallowed and leaves version at its previous value (0 on
		// first use), which makes the comparison below report no update.
		try {
			//从xml文件中读取检查更新的URL
			String json = new HttpClientHelper().getStringByGet(mContext.getString(R.string.updateUrl),"UTF-8");
			JSONObject jsonObject = new JSONObject(json);
			version = jsonObject.getInt("vercode"); // Android 端的版本
			apptype = jsonObject.getString("apptype"); // 设备类型Android or iOS
			updateMsg = jsonObject.getString("updatecont"); // 升级信息
			apkUrl = jsonObject.getString("updateurl"); // 安装包下载地址
			forceUpdate = jsonObject.getBoolean("forcedupdate"); // 是否强制升级
			updateDate = jsonObject.getString("updatedate");
		}
		catch(Exception e1) {
		}
		
		// Example: installed 5 and remote 6 shows the notice dialog; installed 6 and remote 6, or
		// a failed fetch where version stays 0, sends message 0 instead.
		if (loadversion < version) {
			showNoticeDialog(forceUpdate);
		} else {
			loadHandler.sendEmptyMessage(0);
		}
	}

	private void showNoticeDialog(final boolean forceUpdate) {
		// 构造对话框
		CustomDialog.Builder customBuilder = new
		CustomDialog.Builder(mContext);
		customBuilder.setTitle("软件版本更新");
		customBuilder.setMessage(updateMsg);
		// Only a non-forced update gets the postpone button, which sends message 3 so the caller
		// continues to the home screen.
		if (!forceUpdate) {
			customBuilder.setNegativeButton("以后再说",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							noticeDialog.dismiss();
							loadHandler.sendEmptyMessage(3); // 发送标识，然后直接进入首页。
						}
					});
		}
		customBuilder.setPositiveButton("下载",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// This is set before dismiss so that, for a forced update, the dismiss
						// listener sees 1 and keeps the activity open.
						isFinish = 1;
						noticeDialog.dismiss();
						// 显示下载对话框
						showDownloadDialog(forceUpdate);
					}
				});
		noticeDialog = customBuilder.create();

		if (forceUpdate) {
			noticeDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(
								DialogInterface dialog) {
							// 未点击下载就关闭时退出
							if (isFinish == 0) {
								((LoadingActivity) mContext)
										.finish();
							}
						}
					});
		}
		noticeDialog.show();
	}

	/**
	 * 下载软件对话框
	 */
	private void showDownloadDialog(final boolean foraceUpdate) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				mContext);

		TextView title = new TextView(mContext);
		title.setText("软件版本更新");
		title.setTextSize(18);
		title.setPadding(0, 20, 0, 10);
		title.setGravity(Gravity.CENTER);
		builder.setCustomTitle(title);

		// 给下载对话框增加进度条
		final LayoutInflater inflater = LayoutInflater
				.from(mContext);
		View v = inflater.inflate(R.layout.main_progress,
				null);
		mProgress = (ProgressBar) v
				.findViewById(R.id.progress);
		builder.setView(v);
		// Cancelling sets interceptFlag, so the download loop stops after writing its current
		// 1024-byte chunk.
		if (!foraceUpdate) {
			// 取消更新
			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// 设置取消状态
							dialog.dismiss();
							interceptFlag = true;
							loadHandler.sendEmptyMessage(3);
						}
					});
		}
		downloadDialog = builder.create();
		// The dialog is not cancelable, so the back key cannot close it; only the cancel button or
		// a dismissal ends it.
		downloadDialog.setCancelable(false);
		downloadDialog.show();

		// The window size is fixed at 320 by 200, with both values passed through
		// DensityUtil.dip2px.
		int w = DensityUtil.dip2px(mContext, 320);
		int h = DensityUtil.dip2px(mContext, 200);
		downloadDialog.getWindow().setLayout(w, h);
		downloadDialog.getWindow()
				.setGravity(Gravity.CENTER);

		if(forceUpdate) {
			downloadDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(
								DialogInterface dialog) {
							// Outside login mode, closing a forced download stops the loop and
							// finishes the activity.
							if(isLogin == false) { 
								interceptFlag = true;
								((LoadingActivity)mContext).finish();
							}
						}
					});
		}

		// 下载文件
		downloadApk();
	}

	/**
	 * 下载apk文件
	 */
	private void downloadApk() {
		// 开启一个新线程下载
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that builds this object; progress updates and installApk run on that thread, not on the
	 * download thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE: {
				mProgress.setProgress(progress);
			}
				break;
			case DOWN_OVER:
				installApk();
				break;
			default:
				break;
			}
		}
	};

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			// Prepares a looper on the worker thread before the download starts; run quits it at
			// the end.
			Looper.prepare();
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				SDPATH = Environment
						.getExternalStorageDirectory().getPath()
						+ "//";
				URL url = new URL(apkUrl);

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				// The total size comes from the response header and is used only to compute the
				// percentage.
				int length = conn.getContentLength();
				is = conn.getInputStream();

				File file = new File(SDPATH + savePath);
				if (!file.exists()) {
					file.mkdir();
				}
				if (!file.exists())
					file.mkdirs();
				String apkFile = SDPATH + saveFileName;
				File ApkFile = new File(apkFile);
				fos = new FileOutputStream(
						ApkFile);
				int count = 0;
				byte buf[] = new byte[1024];

				do {
					int numread = is.read(buf);
					count += numread;
					// The float cast avoids integer division: 512000 of 1024000 bytes gives 0.5
					// times 100, so 50.
					progress = (int) (((float) count / length) * 100);
					// 更新进度
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					if (isFinish == 0) {
						((LoadingActivity) mContext).finish();
					}
					// read returns -1 at the end of the stream; DOWN_OVER is posted before the
					// loop breaks, so installation is queued on mHandler's thread.
					if (numread <= 0) {
						// 下载完成
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					// 写入文件
					fos.write(buf, 0, numread);
				} while (!interceptFlag);// 点击取消就停止下载.

				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The streams are closed here whatever the outcome, including an IOException
				// partway through the download.
				try {
					if (fos != null)
						fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (is != null)
						is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Looper.myLooper().quit();
			Looper.loop();
		}
	};

	/**
	 * Does nothing if the file is missing. Otherwise it writes false to the isFirstLoading and
	 * fristrun preferences, opens the APK with ACTION_VIEW and the package-archive MIME type, then
	 * finishes the LoadingActivity, or calls More.quitSystem when the context is not a
	 * LoadingActivity and the cast throws.
	 */
	private void installApk() {
		File apkfile = new File(SDPATH + saveFileName);
		if (apkfile.exists()) {
			SharedPreferences sharedata = mContext
					.getSharedPreferences("isFirstLoading", 0);
			sharedata.edit().putBoolean("isFirstLoading", false)
					.commit();
			SharedPreferences sharedataLogin = mContext
					.getSharedPreferences("fristrun", 0);
			sharedataLogin.edit().putBoolean("fristrun", false)
					.commit();

			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://"
					+ apkfile.toString()),
					"application/vnd.android.package-archive");
			mContext.startActivity(i);
			try {
				((LoadingActivity) mContext).finish();
			} catch (Exception e) {
				((More) mContext).quitSystem();
			}
		}
	}
}
