package sydania.android.client;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import sydania.android.model.UserInfo;

/**
 * 启动页：检查更新，然后进入引导页、自动登录或未登录页
 */
public class LoadingActivity extends InternalBaseActivity {
	private Looper updateLooper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_page);

		// 检查更新（联网，在子线程中进行）
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				updateLooper = Looper.myLooper();
				new AppUpDate(LoadingActivity.this, loadHandler).checkUpdateInfo();
				Looper.loop();
			}
		}.start();
	}

	/**
	 * 0：已是最新版本；3：暂不更新。两者都继续启动
	 */
	Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0 || msg.what == 3) {
				goOn();
			}
		}
	};

	private void goOn() {
		// 更新检查已结束，结束其线程
		updateLooper.quitSafely();
		Intent intent = new Intent();
		String mobile = getIntent().getStringExtra("mobilenum");
		String password = getIntent().getStringExtra("password");
		UserInfo UI = getCurrentUserInfo();
		boolean isFirst = getSharedPreferences("isFirstLoading", 0).getBoolean("isFirstLoading", true);
		if (mobile == null && !isFirst && UI.getAutoLogin() && !UI.getPassword().equals("")) {
			mobile = UI.getLoginMobile();
			password = UI.getPassword();
		}
		if (mobile != null) {
			// 注册后或保存了登录：自动登录
			intent.setClassName(this, "sydania.android.client.LoginActivity");
			intent.putExtra("mobilenum", mobile);
			intent.putExtra("password", password);
		} else if (isFirst) {
			// 第一次启动显示引导页
			intent.setClassName(this, "sydania.android.client.LoadingGuid");
			intent.putExtra("ActivityName", "LoginActivity");
		} else {
			intent.setClassName(this, "sydania.android.client.Not_Logged_InActivity");
		}
		startActivity(intent);
		finish();
	}
}
