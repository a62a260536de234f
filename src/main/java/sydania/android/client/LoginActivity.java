/*
 * Runs the login screen: it checks the typed mobile number and password, then posts them with the
 * device ID to the login URL. After a successful login, a user whose type is "Signed" has push
 * work started, and the flow carries on in onBind. onBind posts the push channel and user IDs with
 * the user's token to a second URL. It then opens a guide on the first run, or the home screen
 * otherwise. Users of any other type go straight to the home screen. LoginButton and the loading
 * dialog are shared by every callback: the button is disabled on click and re-enabled only on
 * error paths.
 */
package sydania.android.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.app.PushApplication;
import sydania.android.control.MyScrollView;
import sydania.android.control.ResizeLayout;
import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.DBService;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler;
import sydania.android.model.UserInfo;
import sydania.android.util.SharePreferenceUtil;

import xuedaservice.android.baidupush.client.PushMessageReceiver;

public class LoginActivity extends InternalBaseActivity implements
		PushMessageReceiver.EventHandler {

	Resources resource;
	SharedPreferences sharedata;
	String pkgName;
	TelephonyManager tm;
	DBService dbService;
	UserInfo userInfo;
	EditText mobileEditText, pwdEditText;
	Button LoginButton;
	RelativeLayout relLoginBg, bottonRL;
	TextView findPWd;
	TextView getInvitationCode;
	RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * Receives MSG_RESIZE messages from the root layout's resize listener. Queuing them defers the
	 * scroll and visibility changes until the resize callback has returned.
	 */
	private InputHandler mHandler = new InputHandler();
	private PushApplication mApplication;
	MyScrollView scrLoginBg;
	AppUpDate mUpdateManager;
	private static final int MSG_RESIZE = 1;
	/**
	 * BIGGER and SMALLER travel in Message.arg1 to tell InputHandler which way the height changed.
	 */
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	CheckBox SaveLoginCheckBox;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login);
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		resource = this.getResources();
		pkgName = this.getPackageName();

		System.out.println("DeviceID: " + tm.getDeviceId());
		dbService = new DBService(this);
		// activityList is created lazily the first time and shared, and this activity is appended
		// to it.
		if (activityList == null)
			activityList = new ArrayList<>();

		activityList.add(this);
		mobileEditText = (EditText) findViewById(R.id.mobileEditText);
		pwdEditText = (EditText) findViewById(R.id.pwdEditText);
		LoginButton = (Button) findViewById(R.id.LoginButton);
		findPWd = (TextView) findViewById(R.id.forgetPasswordTextView);
		getInvitationCode = (TextView) findViewById(R.id.getInvitationCodeTextView);
		relLoginBg = (RelativeLayout) findViewById(R.id.relLoginBg);
		bottonRL = (RelativeLayout) findViewById(R.id.bottonRL);

		editTextListener listener = new editTextListener();
		mobileEditText.setOnTouchListener(listener);
		pwdEditText.setOnTouchListener(listener);

		scrLoginBg = (MyScrollView) findViewById(R.id.scrLoginBg);
		// Touching the background hides the soft keyboard
		scrLoginBg.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (getCurrentFocus() != null) {
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Returning true consumes the touch, so the scroll view's own handling of
				// background touches does not run.
				return true;
			}
		});

		ResizeLayout layout = (ResizeLayout) findViewById(R.id.root_layout);
		layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

			public void OnResize(int w, int h, int oldw, int oldh) {
				// Only a drop in height counts as SMALLER: 800 to 500 gives SMALLER, while 500 to
				// 800 or an unchanged height gives BIGGER.
				int change = BIGGER;
				if (h < oldh) {
					change = SMALLER;
				}

				Message msg = new Message();
				msg.what = LoginActivity.MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);

			}

		});

		LoginButton.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				// Disabled so a second tap can't start another request. Each rejection below
				// re-enables it, and a successful login leaves it disabled.
				LoginButton.setEnabled(false);

				if (!NetLive()) {
					showAlertDialogAndEnableButton(LoginButton, "提示",
							getString(R.string.NoInternet), "确定");
				} else {

					String mobile = mobileEditText.getText().toString().trim();
					String password = pwdEditText.getText().toString().trim();

					boolean blinternet = checkInternet();

					// When checkInternet fails, the button is only re-enabled here and no dialog
					// is shown.
					if (!blinternet) {
						LoginButton.setEnabled(true);
					} else {
						if (mobileEditText.getText().toString().trim()
								.equals("")) {
							showAlertDialogAndEnableButton(LoginButton, "提示",
									"请输入手机号码", "确定");
						} else {
							// Accepts exactly 11 digits starting with 13, 14, 15 or 18:
							// 13812345678 passes and 17012345678 fails. The untrimmed text is
							// matched, so surrounding spaces fail here even though the empty check
							// trims.
							Pattern phonepParttern = Pattern
									.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(18[0-9]))\\d{8}$");
							Matcher phonepMather = phonepParttern
									.matcher(mobileEditText.getText());
							if (!phonepMather.matches()) {
								showAlertDialogAndEnableButton(LoginButton,
										"提示", "请输入正确的手机号码", "确定");
							} else {
								if (pwdEditText.getText().toString().trim()
										.equals("")) {
									showAlertDialogAndEnableButton(LoginButton,
											"提示", "请输入密码", "确定");
								} else {
									// The loading dialog stays up until a response callback calls
									// cancelLoading.
									loading("", "正在登录，请稍候...");
									asynLoginAndGetInfo(mobile, password);

								}

							}

						}

					}
				}

			}

		});

		findPWd.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				// The same FindPwd activity serves both password recovery and registration; only
				// the title and tip extras differ.
				Intent i = new Intent(LoginActivity.this, FindPwd.class);
				i.putExtra("TopTitle", "找回密码");
				i.putExtra("Code", "验证码");
				i.putExtra("InfoTips",
						getString(R.string.strCheckCodeInfoTips));
				i.putExtra("CodeHint", "请输入验证码");
				startActivity(i);

			}
		});

		getInvitationCode
				.setOnClickListener(new android.view.View.OnClickListener() {

					public void onClick(View v) {
						Intent i = new Intent(LoginActivity.this, FindPwd.class);
						i.putExtra("TopTitle", "立即注册");
						i.putExtra("Code", "验证码");
						i.putExtra("InfoTips",
								getString(R.string.strInvitationCodeInfoTips));
						i.putExtra("CodeHint", "请输入验证码");
						startActivity(i);
					}
				});
		// Registers for push events; onDestroy removes the registration again.
		PushMessageReceiver.ehList.add(this);
		// Logs in automatically when the starting intent carries a mobilenum extra. The password
		// extra is passed as it is, even if it is absent.
		if (getIntent().getStringExtra("mobilenum") != null)
			AutoLogin(getIntent().getStringExtra("mobilenum"), getIntent().getStringExtra("password"));

	}

	// 自动登录
	public void AutoLogin(String mobile, String password) {

		// Unlike the button path, this neither disables LoginButton nor validates the number
		// before posting.
		if (NetLive()) {
			loading("", "正在登录，请稍候...");

			// 异步获取用户信息
			asynLoginAndGetInfo(mobile, password);

		} else {
			onCreateDialog("提示", getString(R.string.NoInternet), "确定");
		}

	}

	/**
	 * Posts the credentials asynchronously. The callback parses the reply on return and routes to
	 * push registration, the home screen or an error dialog.
	 */
	private void asynLoginAndGetInfo(String mobile, String password) {
		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {

			public void exec(Object response) {

				Message msg = (Message) response;

				String html = (String) msg.obj;

				System.out.println("LoginInfo:" + html);

				// htmlCheck returning true marks the response as unusable, so the generic fetch
				// error is shown.
				if (htmlCheck(html)) {
					showAlertDialogAndEnableButton(LoginButton, "提示",
							getString(R.string.HttpGetDataError), "确定");
					cancelLoading();
				} else {
					JSONObject jsonObject = null;
					boolean logSucceed = false;
					String message = "";
					try {
						jsonObject = JsonHelper.getJsonObjectFromString(html);
						System.out.println("logInfo: " + html);

						// Success is decided only by bindDataFromJsonArray. A JSONException leaves
						// logSucceed false and drops into the error branch.
						logSucceed = bindDataFromJsonArray(jsonObject,
								password);

					} catch (JSONException e) {
						Log.e(getClass().getName() + " Error:", e.toString());
					}
					// 登录错误提示
					if (logSucceed) {
						// For "Signed" users the loading dialog stays open, because onBind
						// finishes the login.
						if ((getCurrentUserInfo().getUserType())
								.equals("Signed")) {
							PushManager.startWork(getApplicationContext(),
									0,
									"YOUR_BAIDU_PUSH_API_KEY");
						} else {
							cancelLoading();
							Intent intent = new Intent();
							intent.setClass(LoginActivity.this,
									Dispark_HomeActivity.class);
							startActivity(intent);
							finish();
						}

					} else {

						// The server's "message" field becomes the dialog text. If the parse
						// failed or the field is missing, message stays empty and is replaced by
						// the generic error below.
						try {
							if (jsonObject != null)
								message = jsonObject.getString("message");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if (message.equalsIgnoreCase("手机号或密码错误")) {
							// When the server reports a wrong number or password, the password
							// field is cleared.
							pwdEditText.setText("");
						} else if (message.equalsIgnoreCase("该号码尚未注册")) {
						}
						if (message.equalsIgnoreCase("")) {
							message = getString(R.string.HttpGetDataError);
						}
						cancelLoading();

						showAlertDialogAndEnableButton(LoginButton, "提示",
								message, "确定");
					}
				}

			}
		}, httpClient);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The platform value joins "android" with the OS release string.
		params.add(new BasicNameValuePair("__pp_platform", "android"
				+ Build.VERSION.RELEASE));
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("deviceid", tm.getDeviceId()));

		asynHttp.getStringByPost(getString(R.string.getLoginAllUser), params,
				"utf-8");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PushMessageReceiver.ehList.remove(this);
	}

	/**
	 * Push binding callback. errorCode 0 means the bind worked, so the push channel and user IDs
	 * are sent with the logged-in user's passport ID and token. Any other code ends the login with
	 * an error dialog.
	 */
	public void onBind(String method, int errorCode, String content) {
		if (errorCode == 0) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {

				public void exec(Object response) {

					Message msg = (Message) response;
					String html = (String) msg.obj;
					System.out.println("LoginInfo:" + html);

					if (htmlCheck(html)) {
						showAlertDialogAndEnableButton(LoginButton, "提示",
								getString(R.string.HttpGetDataError), "确定");
						cancelLoading();
					} else {
						JSONObject jsonObject = null;
						String message = "";
						try {
							jsonObject = JsonHelper
									.getJsonObjectFromString(html);
						} catch (JSONException e) {
							Log.e(getClass().getName() + " Error:", e
									.toString());
						}
						try {
							if (jsonObject != null)
								message = jsonObject.getString("result");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.d("PushMessageReceiver", "message : " + message);
						// Only the exact string "true" in the "result" field counts as success. A
						// parse failure leaves message empty and ends in the error branch.
						if (message.equals("true")) {
							cancelLoading();
							sharedata = getSharedPreferences("fristrun",
									MODE_PRIVATE);
							// The flag defaults to true. The first successful bind writes false
							// and opens LoggedGuide, and every later login goes straight to
							// Dispark_HomeActivity.
							Boolean isFirst = sharedata.getBoolean("fristrun",
									true);
							System.out.println(isFirst);
							if (isFirst) {
								sharedata.edit().putBoolean("fristrun", false)
										.commit();
								Intent i = new Intent(LoginActivity.this,
										LoggedGuide.class);
								startActivity(i);
								finish();
							} else {
								Intent intent = new Intent();
								intent.setClass(LoginActivity.this,
										Dispark_HomeActivity.class);
								startActivity(intent);
								finish();
							}
						} else {
							cancelLoading();
							showAlertDialogAndEnableButton(LoginButton, "提示",
									getString(R.string.HttpGetDataError), "确定");
						}
					}
				}
			}, httpClient);

			// Reads the user info stored by the earlier login in asynLoginAndGetInfo.
			UserInfo UI = getCurrentUserInfo();
			mApplication = PushApplication.getInstance();
			SharePreferenceUtil mSpUtil = mApplication.getSpUtil();
			params.add(new BasicNameValuePair("mobile", UI.getMobile()));
			params.add(new BasicNameValuePair("passportid", UI.getPassportID()));
			params.add(new BasicNameValuePair("AChannelID", mSpUtil
					.getChannelId()));
			params.add(new BasicNameValuePair("AUserID", mSpUtil.getUserId()));
			params.add(new BasicNameValuePair("token", UI.getToken()));
			asynHttp.getStringByPost(getString(R.string.getSaveAPP_DeviceID),
					params, "utf-8");
		} else {
			cancelLoading();
			showAlertDialogAndEnableButton(LoginButton, "提示",
					getString(R.string.HttpGetDataError), "确定");
		}
	}

	/**
	 * Makes the touched field focusable in touch mode and turns that off for the other field.
	 * Returning false lets the EditText still handle the touch itself, placing the cursor and
	 * opening the keyboard.
	 */
	class editTextListener implements View.OnTouchListener { // 实现焦点切换

		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId() == R.id.mobileEditText) {
				mobileEditText.setFocusableInTouchMode(true);
				mobileEditText.requestFocus();
				pwdEditText.setFocusableInTouchMode(false);
				pwdEditText.clearFocus();
			}
			if (v.getId() == R.id.pwdEditText) {
				pwdEditText.setFocusableInTouchMode(true);
				pwdEditText.requestFocus();
				mobileEditText.setFocusableInTouchMode(false);
				mobileEditText.requestFocus();
			}

			return false;
		}
	}

	/**
	 * On SMALLER it hides the bottom bar and scrolls to the bottom so the fields stay visible
	 * above the keyboard. On BIGGER it scrolls back to the top and shows the bar again.
	 */
	class InputHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				Log.v("MSG_RESIZE", "1");

				if (msg.arg1 == BIGGER) {

					scrLoginBg.scrollTo(0, 0);
					bottonRL.setVisibility(RelativeLayout.VISIBLE);

				} else {
					bottonRL.setVisibility(RelativeLayout.GONE);
					scrLoginBg.fullScroll(View.FOCUS_DOWN);

				}
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	}
}
