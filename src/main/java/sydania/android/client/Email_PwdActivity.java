/*
 * Collects an email and a password (typed twice) for the mobile number passed in the launching
 * intent, sends them to the register endpoint and, on success, opens LoadingActivity with the
 * number and password. The agreement checkbox gates the finish button: checking it enables the
 * button and runs checkData once, and unchecking disables it. A click runs checkData again and,
 * only if every check passes, calls confirmRegister. confirmRegister needs a network connection,
 * shows a loading dialog and calls asynRegister. checkData reads the fields into pwd, repwd and
 * email on each call, while mobilenum is set once in onCreate and read later by the response
 * callback.
 */
package sydania.android.client;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import sydania.android.helper.Tools;

//完善信息
public class Email_PwdActivity extends InternalBaseActivity {
	private Button accomplishButton;
	private EditText etpwd, etrepwd, etemail;
	String pwd, repwd, email;
	private TextView mTVText;
	private CheckBox SaveLoginCheckBox;
	private String mobilenum;
	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityList.add(this);
		setContentView(R.layout.email_pwd);
		setTopMenu(getString(R.string.strEmail_pwd));// 标题
		
		mTVText = (TextView) findViewById(R.id.textView1);
		// The agreement text is wrapped in an anchor whose href is the RegisterRuls string, and
		// LinkMovementMethod below makes that link tappable inside the TextView.
		final CharSequence richText = Html
				.fromHtml(
						"<a href=\""
								+ getString(R.string.RegisterRuls)
								+ "\">"
								+ getString(R.string.strUser_Agreement) + "</a>");
		mTVText.setText(richText);
		mTVText.setMovementMethod(LinkMovementMethod.getInstance());
		
		 SaveLoginCheckBox = (CheckBox) findViewById(R.id.SaveLoginCheckBox);
		
		accomplishButton = (Button) findViewById(R.id.AccomplishButton);
		
		etpwd = (EditText) findViewById(R.id.pwdEditText);
		etrepwd = (EditText) findViewById(R.id.pwd_twoEditText);
		etemail = (EditText) findViewById(R.id.emailEditText);
		final Intent intent = getIntent();
		final String mobileNum = intent.getStringExtra("mobileNum"); // 注册的手机号码
		// Kept in a field because asynRegister and its response callback read mobilenum long after
		// onCreate returns.
		mobilenum = mobileNum;
		
		
		SaveLoginCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){  

	        @Override  
	        public void onCheckedChanged(CompoundButton buttonView,  
	                boolean isChecked) {  
	            if (isChecked) {
	            	accomplishButton.setEnabled(true);
	            	accomplishButton.setBackgroundResource(R.drawable.login_button_selector);
	            	// Validating as soon as the box is checked shows any format problem early; the
	            	// result is ignored here and checked again on click.
	            	checkData();
	            }else {
	            	accomplishButton.setEnabled(false);
	            	accomplishButton.setBackgroundResource(R.drawable.wc_d);
	            }  
	        }  
	    }); 
		accomplishButton.setOnClickListener(new View.OnClickListener() {// 完成按钮

					// 判断密码和邮箱格式
					@Override
					public void onClick(View v) {
							if (checkData()) {
								confirmRegister(mobilenum, etemail.getText()
										.toString(), etpwd.getText().toString());
							}

					}

				});

		
	}

	// 检查邮箱和密码的格式
	private boolean checkData() {

		// Checks run in a fixed order (email empty, email format via Tools.isEmail, password
		// empty, password rule, repeat empty, repeat equal) and stop at the first failure with one
		// alert and false. Emptiness is tested on trimmed text, but validatePassword gets the
		// untrimmed pwd, so surrounding spaces fail the password rule.
		pwd = etpwd.getText().toString();
		repwd = etrepwd.getText().toString();
		email = etemail.getText().toString();
		// 判断邮箱
		if (email.trim().equals("")) {
			showAlertDialog("提示", "请输入邮箱", Email_PwdActivity.this, "确定");
			return false;
		} else if (!Tools.isEmail(email)) {
			showAlertDialog("提示", "邮箱地址不正确", Email_PwdActivity.this, "确定");
			return false;
		}
		// 判断密码
		else if (pwd.trim().equals("")) {
			showAlertDialog("提示", "请输入密码", Email_PwdActivity.this, "确定");
			return false;
		} else if (!validatePassword(pwd)) {

			showAlertDialog("提示", "密码为6-16数字和字母的组合",
					Email_PwdActivity.this, "确定");
			return false;
		}
		// 判断重复密码
		else if (repwd.trim().equals("")) {
			showAlertDialog("提示", "请再次输入密码", Email_PwdActivity.this, "确定");
			return false;
		} else if (!pwd.trim().equals(repwd.trim())) {
			showAlertDialog("提示", "请再次输入密码", Email_PwdActivity.this, "确定");
			return false;
		}
		return true;
	}

	/**
	 * Accepts only 6 to 16 ASCII letters or digits with at least one of each. The regex fixes the
	 * allowed characters and length, then the loop counts letters (codes 65-90 and 97-122) and
	 * digits (48-57). For example "abc123" gives 3 and 3 and passes, while "abcdef" has no digit
	 * and fails.
	 */
	private boolean validatePassword(String str) {
		String strPattern = "^[a-zA-Z0-9]{6,16}$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(str);
		if (!m.matches()) {
			return false;
		} else {
			// 如果包含字母和数字，且长度在6-16之间，返回true
			char[] cstr = str.toCharArray();
			int ccount = 0;

			int scount = 0;
			if (cstr.length < 6 || cstr.length > 16) {
				return false;
			}
			for (char c : cstr){
				if ((c > 64 && c < 91) || (c > 96 && c < 123))
						ccount++;

				if (c > 47 && c < 58)
						scount++;
			}

			if (ccount == 0 || scount == 0)
					return false;
			else
					return true;

		}
	}

	// 提交注册
	public void confirmRegister(String mobile, final String email,
			final String password) {
		// Without a connection only the alert is shown, and no request or loading dialog starts.
		if (NetLive()) {
			loading("", "正在注册,请稍候...");
			asynRegister(mobile, email, password);
		} else {
			showAlertDialog("提示", getString(R.string.NoInternet),
					Email_PwdActivity.this, "确定");
		}
	}

	public void asynRegister(String mobileNum, final String email,
			final String password) {
		// The callback runs when the POST completes, and every branch closes the loading dialog
		// opened in confirmRegister.
		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
			@Override
			public void exec(Object arg0) {
				Message msg = (Message) arg0;
				String html = (String) msg.obj;
				System.out.println(html);
				// When htmlCheck flags the raw response it is not parsed, and a generic data error
				// is shown.
				if (htmlCheck(html)) {
					cancelLoading();
					showAlertDialog("提示",
							getString(R.string.HttpGetDataError),
							Email_PwdActivity.this, "确定");
				} else {
					boolean sendSucceed = false;
					String message = "";
					try {

						// The body must be JSON with a boolean result and a message; a malformed
						// body or a missing result key leaves sendSucceed false and sets message
						// to the generic error, so it is reported like a refused registration.
						JSONObject jsonObject = new JSONObject(html);
						sendSucceed = jsonObject.getBoolean("result");
						message = jsonObject.getString("message");

					} catch (JSONException e) {
						Log.e(getClass().getName() + " Error:", e.toString());
						message = getString(R.string.HttpGetDataError);
					}

					if (sendSucceed) {
						cancelLoading();
						Toast.makeText(Email_PwdActivity.this,
								"注册成功,请稍等正在登陆", Toast.LENGTH_LONG).show();
						// 跳转登陆
						Intent i = new Intent(Email_PwdActivity.this,LoadingActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("mobilenum", mobilenum);
						bundle.putString("password", password);
						i.putExtras(bundle);
						Email_PwdActivity.this.startActivity(i);
					} else {
						showAlertDialog("提示", message,
								Email_PwdActivity.this, "确定");
						cancelLoading();	
						
					}
				}
			}
		}, httpClient);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The platform value is "android" followed by the OS release string, such as "android4.4".
		params.add(new BasicNameValuePair("__pp_platform", "android"
				+ android.os.Build.VERSION.RELEASE));
		// 密码放在请求体中，不拼入地址
		params.add(new BasicNameValuePair("password", password));
		// Only the email is URL-encoded with Uri.encode; the mobile comes from the mobilenum field
		// rather than the mobileNum parameter, and the password travels only in the POST params.
		String url = getString(R.string.confirmRegisterUrl) + "?mobile="
				+ mobilenum + "&email=" + Uri.encode(email);
		asynHttp.getStringByPost(url, params, "utf-8");
	}

}
