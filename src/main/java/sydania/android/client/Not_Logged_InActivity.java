/*
 * Entry screen for a user who is not logged in, offering register and login. If the network is up,
 * either button runs an app update check on a worker thread. The handler passed to that check
 * starts RegisterActivity or LoginActivity when it receives what 0. Pressing back closes the
 * screen only on a second press within two seconds; closing broadcasts and then finishes.
 */
package sydania.android.client;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.List;

import org.json.JSONObject;

import sydania.android.model.Students;
import sydania.android.model.UserInfo;

public class Not_Logged_InActivity extends InternalBaseActivity {
	/**
	 * Time of the last back press that showed the exit toast; 0 until then.
	 */
	private long temptime = 0;
	private Button loginButton, registerButton;
	public String strPassportID, strParentID;
	private static final int CUSTOM_DIALOG = 0;
	private static final int DEFAULT_DIALOG = 1;
	public static JSONObject userinfo;
	AppUpDate mUpdateManager;
	Students studentsInfo;
	List<Students> studentsinfoList;
	List<UserInfo> userinfoList;
	UserInfo UI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.not_logged_in);

		registerButton = (Button) findViewById(R.id.registerButton);
		loginButton = (Button) findViewById(R.id.loginButton);
		registerButton.setOnClickListener(listener);
		loginButton.setOnClickListener(listener);

	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (!NetLive()) {
				showAlertDialog("提示", getString(R.string.NoInternet), Not_Logged_InActivity.this, "确定");
			} else {

				Button img = (Button) v;
				switch (img.getId()) {
				case R.id.registerButton:

					new Thread() {
						@Override
						public void run() {
							// Looper.prepare gives the worker thread a message queue for anything
							// checkUpdateInfo sets up there that needs one. Looper.loop then
							// blocks this thread, handling messages until its Looper is quit.
							Looper.prepare();
							mUpdateManager = new AppUpDate(Not_Logged_InActivity.this, loadHandler);
							mUpdateManager.checkUpdateInfo();
							Looper.loop();
						}
					}.start();

					break;
				case R.id.loginButton:

					new Thread() {
						@Override
						public void run() {
							Looper.prepare();
							mUpdateManager = new AppUpDate(Not_Logged_InActivity.this, loadHandler_loginButton);
							mUpdateManager.checkUpdateInfo();
							Looper.loop();
						}
					}.start();
					break;

				}
			}
		}
	};

	/**
	 * Created as a field, so it is bound to the thread that builds the activity, and its messages
	 * run there rather than on the update thread. Only what 0 leads on: after a 1200 ms sleep on
	 * that thread, the register screen opens.
	 */
	Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SystemClock.sleep(1200);
			if (msg.what == 0) {
				Intent intent = new Intent(Not_Logged_InActivity.this, RegisterActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.hold, R.anim.fade);
			}
		};
	};

	Handler loadHandler_loginButton = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SystemClock.sleep(1200);
			if (msg.what == 0) {
				Intent intent = new Intent(Not_Logged_InActivity.this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.hold, R.anim.fade);
			}
		};

	};

	/**
	 * 捕捉返回键
	 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// A first press, or one more than 2000 ms after the last toast, only warns and records
			// the time. Presses at 5000 and 6500 ms close the screen, while presses at 5000 and
			// 7500 ms warn twice.
			if (System.currentTimeMillis() - temptime > 2000) {
				System.out.println("1");
				Toast.makeText(Not_Logged_InActivity.this, "再按一次退出学大直通车", Toast.LENGTH_LONG).show();
				temptime = System.currentTimeMillis();
			} else {
				close();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void close() {
		Intent intent = new Intent();
		// Broadcast action named after this screen, sent before finishing.
		intent.setAction("Not_Logged_InActivity");
		sendBroadcast(intent);
		super.finish();
	}

}
