package sydania.android.helper;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import sydania.android.client.R;

/**
 * 
 * @ClassName: NetWorkImpAction
 * @Description:网络请求实体类
 * 
 */
public class NetWorkImpAction {
	/**
	 * Controller whose callbacks do the work. It is read when the task runs, so calling
	 * setNetWorkAction before completion redirects the result.
	 */
	private NetWorkActionInterface action = null;
	private SharedPreferences sp = null;
	private Dialog dialog = null;
	private boolean showPageAnim = false;
	private NetWorkUtil net = new NetWorkUtil();

	/**
	 * 
	 * @Title: NetWorkImpAction
	 * @Description: 初始化controller
	 * @param action
	 */
	public NetWorkImpAction(NetWorkActionInterface action) {
		this.action = action;
	}

	/**
	 * 
	 * @Title: getConnected
	 * @Description: 判断是否有网络 返回值 表示是否请求是否连接网络
	 * @return
	 * @return: boolean
	 */
	public boolean getConnected(Context c) {
		boolean request = action.requestValidateNet();
		// Equivalent to !request || available. When the controller asks for no network check, this
		// is always true.
		return (!request) || (net.isNetworkAvailable(c) && request);
	}

	/**
	 * 
	 * @Title: getConnectType
	 * @Description: 返回连接类型
	 * @param c
	 * @return
	 * @return: int
	 */
	public int getConnectType(Context c) {
		return net.getNetType(c);
	}

	/**
	 * 
	 * @Title: setNetWorkAction
	 * @Description: 设置页面得controller
	 * @param action
	 * @return: void
	 */
	public void setNetWorkAction(NetWorkActionInterface action) {
		this.action = action;
	}

	public void doWork(final Context c, final boolean showPageAnim,
			final String showInfo) {
		if (getConnected(c)) {

			// Without a network check, the task runs whatever the connection type.
			if (!action.requestValidateNet()) {
				// A new AsyncTask is needed for every call because an instance can execute only
				// once. The null params are ignored.
				initTask(c, showPageAnim, showInfo).execute(null, null);
			} else {
				// Per the cases, 0 is mobile and 1 is Wi-Fi. -1 and any other value start no task.
				switch (getConnectType(c)) {
				case 0:// 如果在移动网络下
					sp = c.getSharedPreferences("xd_xplan", 0);
					// Loading over mobile is allowed unless false is stored under
					// "setting_moble_load". Mode 0 is private.
					boolean load = sp.getBoolean("setting_moble_load", true);
                    if (load) {
                    	initTask(c, showPageAnim, showInfo).execute(null, null);
                    } else {
                    	if (null != dialog && dialog.isShowing()) {

                    	}
                    }
					break;
				case 1:// 如果在wifi情况下
					initTask(c, showPageAnim, showInfo).execute(null, null);
					break;
				case -1:
					break;
				}
			}
		} else {
			// When offline with a check requested, only a no-network message is shown and no task
			// starts.
			Toast.makeText(c, R.string.NoInternet, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 
	 * @Title: initTask
	 * @Description: 执行网络请求
	 * @param c
	 * @param showPageAnim
	 * @param showInfo
	 * @return
	 * @return: AsyncTask<Object,Integer,Object>
	 */
	private AsyncTask<Object, Integer, Object> initTask(
			final Context c, final boolean showPageAnim, final String showInfo) {
		return new AsyncTask<Object, Integer, Object>() {
			// Shadows the outer dialog field, so each task dismisses only the dialog it opened.
			Dialog dialog;

			@Override
			protected void onPreExecute() {
				if (showPageAnim) {
					// 如果需要前台动画显示
					if (!"".equals(showInfo) && showInfo != null) {
						// 如果传入的文字也不为空
						dialog = showPageAnim(c, showInfo);
					} else {
						// 展示默认文字
						dialog = showPageAnim(c, "正在提交数据，请稍候...");
					}
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				// 如果需要前台动画显示
				try {
					// Dismissing can throw once the window is gone. Catching it keeps doForeground
					// reachable.
					if (null != dialog && showPageAnim) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (action != null) {
					try {
						// Runs on the UI thread with doBackgroud's result, which is null if action
						// was null in the background.
						action.doForeground(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				super.onPostExecute(result);
			}

			@Override
			protected Object doInBackground(Object... params) {
				if (action != null) {
					// Runs on a worker thread.
					return action.doBackgroud();
				}
				return null;
			}

		};
	}

	/**
	 * 
	 * @Title: showPageAnim
	 * @Description: 显示页面动画，根据文字生成对话框
	 * @param context
	 * @param text
	 * @return
	 * @return: Dialog
	 */
	public Dialog showPageAnim(final Context context, final String text) {

		Dialog dialog = null;
		if (context != null) {
			if (!FormatUtils.isNull(text)) {
				// Indeterminate dialog with an empty title. Returns null when context is null or
				// FormatUtils.isNull(text) holds, so callers must null-check.
				dialog = ProgressDialog.show(context, "", text, true);
			}
		}

		return dialog;
	}

	/**
	 * 
	 * api就是对于网络访问 副线程和主线程的操作 和跳转方法的封装
	 * 
	 */
	public interface NetWorkActionInterface {
		/**
		 * 是否需要验证账户函数
		 */
		public boolean requestValedateUser();

		/**
		 * 是否需要验证网络
		 */
		public boolean requestValidateNet();

		public Object doBackgroud();

		public void doForeground(Object obj);

		public void doNothing();

	}

}
