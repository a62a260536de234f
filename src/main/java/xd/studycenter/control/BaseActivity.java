/*
 * A base class for the app's activities, built on ActivityGroup, that holds shared helpers:
 * top-menu setup, custom and standard dialogs, network and GPS checks, an HTML-marker check, a
 * timed progress dialog and app exit. Several fields are static, so every subclass instance shares
 * them: the HTTP helper, the progress dialog, the latest alert, the activity list and a school
 * list. loading and cancelLoading work as a pair. loading shows the progress dialog and starts a
 * once-per-second countdown. If cancelLoading is not called before the countdown reaches zero, the
 * handler dismisses the dialog, finishes the activity and shows a timeout toast.
 */
package xd.studycenter.control;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import xd.studycenter.app.CityCampusActivity;
import xd.studycenter.helper.HttpClientHelper;
import xd.studycenter.model.School;

import sydania.android.client.CitiesListActivity;
import sydania.android.control.CustomDialog;
import sydania.android.client.R;

public class BaseActivity extends ActivityGroup {

	protected static final HttpClientHelper httpClient = new HttpClientHelper();
	protected static ProgressDialog dialog = null;
	private Timer timer;
	/**
	 * 存放曝Activity的列表
	 */
	protected static List<Activity> activityList = new ArrayList<Activity>();
	protected static AlertDialog alert = null;

	protected static List<School> commonSchoolList = new ArrayList<School>();

	/**
	 * The current layout must contain a TopHead2 view, so call this after setContentView. The back
	 * image finishes the activity.
	 */
	protected void setTopMenu(String className) {
		topMenu = (TopMenu) findViewById(R.id.TopHead2);
		topMenu.init(className, true);
		topMenu.imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});

	}

	/**
	 * Same as the one-argument form, but passes isTrue through to TopMenu.init.
	 */
	protected void setTopMenu(String className, boolean isTrue) {
		topMenu = (TopMenu) findViewById(R.id.TopHead2);
		topMenu.init(className, isTrue);
		topMenu.imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});

	}

	protected void setTopMenu(String className, final String address,
			boolean isBack, boolean imgMapVisbile, boolean allClick) {
		topMenu = (TopMenu) findViewById(R.id.TopHead2);
		topMenu.init(className, address, isBack, imgMapVisbile);
		topMenu.imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});
		// With an empty address, the detail text is placed 60 dp from the left and 10 dp from the
		// top, both converted to pixels.
		if ("".equals(address)) {
			int sp8 = dip2px(this, 10);
			int sp50 = dip2px(this, 60);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = sp50;
			params.topMargin = sp8;
			params.gravity = Gravity.CENTER;
			topMenu.txtUserDeatail.setLayoutParams(params);
		}
		// allClick enables both the address row and the map icon. The address row opens the city
		// list with request code 100, and the map icon opens the campus screen with code 600, so
		// their results come back under those codes.
		if (allClick) {
			topMenu.llAddress.setEnabled(true);
			topMenu.llAddress.setClickable(true);
			topMenu.imgMap.setEnabled(true);
			topMenu.imgMap.setClickable(true);
			topMenu.llAddress.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getBaseContext(),
							CitiesListActivity.class);
					intent.putExtra("module", "xuedaSound");
					intent.putExtra("CityName", address);
					startActivityForResult(intent, 100);
				}
			});
			topMenu.imgMap.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getBaseContext(),
							CityCampusActivity.class);
					startActivityForResult(intent, 600);
				}
			});
		} else {
			topMenu.llAddress.setEnabled(false);
			topMenu.llAddress.setClickable(false);
			topMenu.imgMap.setEnabled(false);
			topMenu.imgMap.setClickable(false);

		}

	}

	/**
	 * Multiplies by the display density and adds 0.5 before truncating, which rounds to the
	 * nearest pixel. For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
	 */
	private int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public TopMenu topMenu;

	/**
	 * Builds a custom dialog whose negative button gets null text. Both buttons only dismiss the
	 * dialog.
	 */
	public void onCreateDialog(String curData, String curResult,
			String curSatatus) {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(
				BaseActivity.this);
		customBuilder
				.setTitle(curData)
				.setMessage(curResult)
				.setNegativeButton(null,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(curSatatus,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}

						});

		customBuilder.create().show();
	}

	/**
	 * Stores the dialog in the static alert field, so that field holds the most recently shown
	 * alert across all activities.
	 */
	public void alert(String title, CharSequence msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();

			}
		});

		alert = builder.create();
		alert.show();
	}

	/**
	 * Holds the dialog last built by showConfirmDialog or showAlertDialog. The three-argument
	 * showAlertDialog dismisses through this field, so it closes whichever dialog was built last.
	 */
	private Dialog noticeDialog;

	/**
	 * The builder uses the given context, which may be different from this activity.
	 */
	public void showConfirmDialog(String title, String msg,
			final Context context, String negativeText, String positiveText,
			DialogInterface.OnClickListener neLis,
			DialogInterface.OnClickListener posLis) {
		final CustomDialog.Builder customBuilder = new CustomDialog.Builder(
				context);
		customBuilder.setTitle(title);
		customBuilder.setMessage(msg);
		customBuilder.setNegativeButton(negativeText, neLis)

		.setPositiveButton(positiveText, posLis);
		noticeDialog = customBuilder.create();
		noticeDialog.show();
	}

	public void showAlertDialog(String title, String msg,
			final Context context, String positiveText) {
		final CustomDialog.Builder customBuilder = new CustomDialog.Builder(
				context);
		customBuilder.setTitle(title);
		customBuilder.setMessage(msg);

		customBuilder.setPositiveButton(positiveText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						noticeDialog.dismiss();
					}
				});
		noticeDialog = customBuilder.create();
		noticeDialog.show();
	}

	public void showAlertDialog(String title, String msg,
			final Context context, String positiveText,
			DialogInterface.OnClickListener posLis) {
		final CustomDialog.Builder customBuilder = new CustomDialog.Builder(
				context);
		customBuilder.setTitle(title);
		customBuilder.setMessage(msg);

		customBuilder.setPositiveButton(positiveText, posLis);
		noticeDialog = customBuilder.create();
		noticeDialog.show();
	}

	/**
	 * 手机网络检查
	 */
	public boolean checkInternet() {
		// Returns true only when an active network exists and is connected, whereas NetLive
		// accepts any network that is available.
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * loading sets this to true; cancelLoading and the timeout clear it. The timer task checks it,
	 * so a cancelled load sends no timeout message.
	 */
	protected boolean isLoading = false;
	int seconds = 30;

	public void loading(String title, String msg) {
		dialog = ProgressDialog.show(this, title, msg, true);
		dialog.show();
		isLoading = true;
		// Cancelling the previous timer keeps a second loading call from leaving two countdowns
		// running.
		if (timer != null)
			timer.cancel();
		timer = new Timer();

		try {
			// The countdown length comes from a string resource, and any failure to parse it falls
			// back to 30 seconds.
			seconds = Integer.parseInt(getString(R.string.getUrlReQuestExpiredTime));
		} catch (Exception e) {
			seconds = 30;
		}
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {

				Message msg = new Message();
				// seconds is read and decremented on the timer thread. With 30, the first tick
				// runs at once carrying 30, and 0 is reached on the 31st tick, about 30 s after
				// loading starts.
				msg.what = seconds--;
				if (msg.what == 0 && isLoading)
					loadingHandler.sendMessage(msg);

			}
		};
		// The first tick runs at once, then every 1000 ms.
		timer.schedule(timerTask, 0, 1000);

	}

	/**
	 * The handler is bound to the thread that creates the activity, so handleMessage runs there
	 * and can dismiss the dialog and finish the activity.
	 */
	Handler loadingHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				try {

					isLoading = false;
					cancelLoading();
					finish();
				} catch (Exception e) {
					Log.d("loadingHandlerError:", e.getMessage());
				}

				finally {
					// Because this is in finally, the timeout toast shows and the timer stops even
					// when cancelLoading or finish throws.
					Toast.makeText(BaseActivity.this,
							getString(R.string.HttpGetDataLimitedTime),
							Toast.LENGTH_SHORT).show();
					timer.cancel();
				}

			}
		}
	};

	public void cancelLoading() {
		// Does nothing while the shared dialog has never been created. Otherwise it also stops the
		// timer, so the countdown cannot fire afterwards.
		if (dialog != null) {
			dialog.dismiss();
			timer.cancel();
			isLoading = false;
		}
	}

	/**
	 * 退出系统
	 */
	protected void quitSystem() {
		System.out.println("activityList.size()=" + activityList.size());
		// The size is read once, then each non-null entry is finished. After that, the shared list
		// is replaced with null for every subclass.
		int len = activityList.size();
		for (int i = 0; i < len; i++) {
			if (activityList.get(i) != null) {
				activityList.get(i).finish();
			}
		}
		activityList = null;
	}

	/**
	 * 网络连接判断
	 * 
	 * @return boolean
	 */
	public boolean NetLive() {
		boolean netLive = false;
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isAvailable()) {
			netLive = true;
		}
		return netLive;
	}

	// html内容解析
	protected boolean htmlCheck(String Html) {
		// Returns true when any marker matches: one of three Chinese phrases, or a doctype or html
		// tag, which are matched regardless of case. A null argument throws.
		if ((Html.contains("页面异常")) || (Html.contains("没有权限"))
				|| Html.toUpperCase().contains("<!DOCTYPE")
				|| Html.toLowerCase().contains("<html")
				|| Html.toLowerCase().contains("</html>")
				|| Html.contains("错误信息")) {
			return true;
		}
		return false;
	}

	/**
	 * 检查GPS状态
	 * 
	 * @return boolean
	 */
	public boolean checkGPS() {
		// Reports only whether the GPS provider is enabled in settings, not whether a position fix
		// is available.
		LocationManager alm = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		return gps;
	}

	/**
	 * 退出系统
	 */
	protected void QuitSystem() {
		// Activities in the shared list are finished only on API levels above ECLAIR_MR1; on every
		// level, System.exit(0) then ends the process.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
		{
			int len = activityList.size();
			for (int i = 0; i < len; i++) {
				if (activityList.get(i) != null) {
					activityList.get(i).finish();
				}
			}
			activityList=null;	
		}
		System.exit(0);
		ActivityManager myManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		myManager.restartPackage("Cloud.Android.ERP");
		myManager.restartPackage("Cloud.Android.ERP.Common");
	}


}
