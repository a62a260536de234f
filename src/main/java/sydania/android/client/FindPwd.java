/*
 * Runs an SMS code check for either registration or password recovery, chosen by the TopTitle
 * extra; the labels and hints also come from the launching intent. The send button validates the
 * mobile number, locks the field and posts to a register or recovery URL, and the JSON reply
 * stores the expected code and a type in fields. A successful send starts a worker thread that
 * posts a message every second to the handler. The handler counts down on the button and unlocks
 * the field and button at the end. The next button compares the typed code with the stored one and
 * passes the number, labels and type on to Findpwd_Reset.
 */
package sydania.android.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.MessageHandler;

public class FindPwd extends InternalBaseActivity {

	private static Intent i;
	private Button btnSend; // 发送
	private Button btnNext; // 下一步
	private EditText txtNum; // 输入手机号码
	private EditText txtCheckCode; // 输入填写的验证码
	private TextView txtViewCode;
	private TextView txtViewInfoTips; // 输入提示信息

	// 以下是做按钮短时间不可用的全局变量
	private int recLen = 59;
	/**
	 * Written on the main thread and read by the countdown thread, hence volatile; it is true
	 * while a countdown runs.
	 */
	private volatile boolean counting = false;
	private static boolean isExistUser = false;
	/**
	 * Picks the button label when a countdown ends: "发送" after onRestart sets it, "重新发送" after the
	 * worker thread clears it.
	 */
	private static boolean isShowSend;
	/**
	 * Filled from the server reply. The next button compares the trimmed input with it, so before
	 * a successful send no non-empty input matches.
	 */
	private String code = "";

	
	/**
	 * Returned with the code and forwarded unchanged to Findpwd_Reset.
	 */
	String type="";
	// 以下是做按钮短时间不可用的倒计时处理
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A tick that arrives after the countdown has ended is dropped.
				if (!counting)
					break;
				// Each tick shows the current value, then decrements it. After "60秒" is set on
				// success, ticks show 59 down to 0, and the tick that takes recLen below 0 resets
				// it to 59 and stops counting.
				btnSend.setText(recLen + "秒");
				recLen--;
				if (recLen < 0) {
					recLen = 59;
					counting = false;

					txtNum.setEnabled(true);
					txtNum.setTextColor(Color.BLACK);

					btnSend.setEnabled(true);
					btnSend.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.btn_send_selector));
					if (isShowSend)
						btnSend.setText("发送");
					else
						btnSend.setText("重新发送");
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	public class MyThread implements Runnable { // 线程
		public void run() {
			isShowSend = false;
			// Sleeps before each post, so the first tick arrives one second after the send
			// succeeds, and the loop ends within about a second of counting turning false.
			while (counting) {
				try {
					Thread.sleep(1000); // 线程暂停1秒，单位毫秒
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message); // 发送消息
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityList.add(this);
		setContentView(R.layout.findpwd);

		i = getIntent();
		
		setTopMenu(i.getStringExtra("TopTitle"));

		btnSend = (Button) findViewById(R.id.btnSend);
		btnNext = (Button) findViewById(R.id.btnNext);
		txtNum = (EditText) findViewById(R.id.mobileNumText);
		txtCheckCode = (EditText) findViewById(R.id.txtEditCheckCode);
		txtViewCode = (TextView) findViewById(R.id.codeTextView);
		txtViewInfoTips = (TextView) findViewById(R.id.infoTipsTextView);
		txtViewCode.setText(i.getStringExtra("Code"));
		txtViewInfoTips.setText(i.getStringExtra("InfoTips"));
		txtCheckCode.setHint(i.getStringExtra("CodeHint"));

		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The button is disabled before validating. Each failure path hands it to
				// showAlertDialogAndEnableButton, and with a valid number it stays disabled while
				// the request and countdown run.
				btnSend.setEnabled(false);
				// 判断手机号码是否符合规则
				if (txtNum.getText().toString().trim().equals("")) {
					// 输入手机号码
					showAlertDialogAndEnableButton(btnSend, "提示", "请输入手机号码",
							"确定");
				} else {
					// 验证手机号码的合法性
					Pattern p = Pattern
							.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(18[0-9]))\\d{8}$");
					// The pattern needs 11 digits starting with 13, 14, 15 or 18; for example
					// 13812345678 matches and 17012345678 does not.
					Matcher m = p.matcher(txtNum.getText());
					System.out.println(m.matches() + "---");
					if (!m.matches()) {
						showAlertDialogAndEnableButton(btnSend, "提示",
								"请输入正确的手机号码", "确定");
					} else {
						// 验证通过后向服务器发送获取检验码返回检验码的请求
						txtNum.setEnabled(false);
						txtNum.setTextColor(Color.GRAY);
						String url = "";
						// Only the exact title "立即注册" selects the registration SMS endpoint, and
						// any other title uses the recovery endpoint; the number is appended to
						// the URL without encoding.
						if (i.getStringExtra("TopTitle").equals("立即注册"))
							url = getString(R.string.RegAllUserSendMsg)
									+ "?mobile="
									+ txtNum.getText().toString();
						else
							url = getString(R.string.FindPasswordAllUserSendMsg)
									+ "?mobile="
									+ txtNum.getText().toString();
						
						loading("", "正在获取手机验证码，请稍候");
						btnSend.setBackgroundColor(Color.GRAY);
						asynSendGetCheckCode(txtNum.getText().toString(), url);
					}
				}
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnNext.setEnabled(false);
				Pattern p = Pattern
						.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(18[0-9]))\\d{8}$");
				Matcher m = p.matcher(txtNum.getText());

				if (txtNum.getText().toString().trim().equals("")) {
					// 输入手机号码
					showAlertDialogAndEnableButton(btnNext, "提示", "请输入手机号码",
							"确定");
				} else if (!m.matches()) {
					// 手机号码不满足条件
					showAlertDialogAndEnableButton(btnNext, "提示", "请输入正确的手机号码",
							"确定");
				} else if (txtCheckCode.getText().toString().trim().equals("")) {
					showAlertDialogAndEnableButton(btnNext, "提示",
							"请输入" + i.getStringExtra("Code"), "确定");
				} else if (!txtCheckCode.getText().toString().trim()
						.equals(code)) {
					showAlertDialogAndEnableButton(btnNext, "提示",
							"请输入正确的" + i.getStringExtra("Code"), "确定");
				} else {
					// Reached only when the number and the code both pass; each failing branch
					// instead relies on showAlertDialogAndEnableButton to restore the button.
					btnNext.setEnabled(true);
					Intent intent = new Intent(FindPwd.this, Findpwd_Reset.class);
					intent.putExtra("mobileNum", txtNum.getText().toString());
					intent.putExtra("Code", i.getStringExtra("Code"));
					intent.putExtra("TopTitle", i.getStringExtra("TopTitle"));
					intent.putExtra("type", type);		  
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Baidu Mobile Statistic Conf
	 */
	public class Conf {
		public static final String TAG = "Baidu Mobstat";
	}

	@Override
	public void onResume() {
		Log.w(Conf.TAG, "Activity1.OnResume()");
		System.out.println("start onResume~~~");
		super.onResume();
		// The statistics hook runs after the superclass lifecycle call and pairs with
		// StatService.onPause below.
		StatService.onResume(this);

	}

	@Override
	public void onPause() {
		Log.w(Conf.TAG, "Activity1.onPause()");
		System.out.println("start onPause~~~");
		super.onPause();
		StatService.onPause(this);
	}

	public void asynSendGetCheckCode(String mobileNum, final String url) {
		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
			@Override
			public void exec(Object arg0) {
				Message msg = (Message) arg0;
				String html = (String) msg.obj;
				String message = "";
				System.out.println("html" + html);
				if (htmlCheck(html)) {
					cancelLoading();
					showAlertDialogAndEnableButton(btnSend, "提示",
							getString(R.string.HttpGetDataError), "确定");
				} else {
					boolean sendSucceed = false;
					try {
						// Keys are read in the order result, message, code, type. If a later key
						// is missing after result was true, sendSucceed stays true and the success
						// path still runs. A malformed body leaves sendSucceed false, with the
						// generic error as the message.
						JSONObject jsonObject = new JSONObject(html);
						sendSucceed = jsonObject.getBoolean("result");
						message = jsonObject.getString("message");
						code = jsonObject.getString("code");
						type=jsonObject.getString("type");
						System.out.println("code="+code);
					} catch (JSONException e) {
						Log.e(getClass().getName() + " Error:", e.toString());
						if (message.equals(""))
							message = getString(R.string.HttpGetDataError);
						cancelLoading();
					}
					if (sendSucceed) {
						// 验证码发送成功
						cancelLoading();
						Toast.makeText(FindPwd.this, "正在发送验证码，请稍候...",
								Toast.LENGTH_SHORT).show();
						// The button shows "60秒" at once. counting is set before the thread
						// starts, so the worker's loop does not exit immediately.
						btnSend.setText("60秒");
						txtCheckCode.requestFocus();
						counting = true;
						new Thread(new MyThread()).start();
					} else {
						
						// On any failure the number field is unlocked so the user can correct the
						// number and send again.
						txtNum.setEnabled(true);
						txtNum.setTextColor(Color.BLACK);
						// 查询出错
						if (i.getStringExtra("TopTitle").equalsIgnoreCase(
								"找回密码")) {
							showAlertDialogAndEnableButton(btnSend, "提示", message,
									"确定");
						} else {
							showAlertDialogAndEnableButton(btnSend, "提示", message,
									"确定");
						}
						cancelLoading();
					}
				}
			}
		}, httpClient);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("__pp_platform", "android"
				+ android.os.Build.VERSION.RELEASE));
		asynHttp.getStringByPost(url, params, "utf-8");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no child view handles hides the soft keyboard of the focused view and is
		// reported as consumed.
		if (getCurrentFocus() != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// With recLen at -1, the next tick of a running countdown ends it at once and, since
		// isShowSend is true, labels the button "发送"; both fields are cleared for fresh entry.
		recLen = -1;
		isShowSend = true;
		txtNum.setText("");
		txtCheckCode.setText("");
		txtNum.requestFocus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("start onDestroy~~~");
	}
}
