/*
 * Collects a new password twice, checks it locally, posts it to the server, and then may log the
 * user in with it. The click listener checks the fields with validatePassword and an equality
 * test. changePwd then checks connectivity and shows a progress dialog, and asynChangePwd picks
 * the endpoint from the launching intent's extras and handles the JSON reply. After a successful
 * reset the screen either closes or calls asynLoginAndGetInfo, which opens a first-run guide or
 * the home screen. Every callback path cancels the progress dialog opened before its request.
 */
package sydania.android.client;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.DBService;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler;
import sydania.android.model.UserInfo;

public class Findpwd_Reset extends InternalBaseActivity {
	private EditText eTxtPwd,eTxtRepWd;
	private Button btnOK;
	private String pwd,repwd,mobilenum;
	Intent i;
	UserInfo userInfo;
	/**
	 * Launch extra. The value "More" makes a successful reset close this screen instead of logging
	 * in.
	 */
	String activityName;
	DBService dbService;
	/**
	 * Used only to read the device id sent with the login request.
	 */
	TelephonyManager tm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityList.add(this);
		setContentView(R.layout.findpwd_resetxml);
		tm=(TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
		dbService=new DBService(this);
		setTopMenu(getString(R.string.StrInputNewPwd));
		eTxtPwd=(EditText)findViewById(R.id.editTxtPwd);
		eTxtRepWd=(EditText)findViewById(R.id.editTxtRepwd);
		btnOK=(Button)findViewById(R.id.btnOK);
		i=getIntent();
		activityName=i.getStringExtra("activityName");
		mobilenum=i.getStringExtra("mobileNum");
		userInfo=this.getCurrentUserInfo();
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pwd=eTxtPwd.getText().toString();
				repwd=eTxtRepWd.getText().toString();
				// The checks run in this order: empty password, invalid format, empty repeat,
				// mismatch. Only the format and mismatch failures wipe both fields. The emptiness
				// checks trim, but the untrimmed pwd is what gets sent, and validatePassword has
				// already limited it to letters and digits.
				if(pwd.trim().equals("")){
					showAlertDialog("提示", "请输入6－12位字母与数字的组合", Findpwd_Reset.this, "确定");
					
				}else if(!validatePassword(pwd)){
					clearEditText();
					showAlertDialog("提示", "请输入6－12位字母与数字的组合", Findpwd_Reset.this, "确定");
					
				}else if(repwd.trim().equals("")){
					showAlertDialog("提示", "请再次输入相同密码", Findpwd_Reset.this, "确定");
					
				}else if(!pwd.trim().equals(repwd.trim())){
					clearEditText();
					showAlertDialog("提示", "请输入相同密码", Findpwd_Reset.this, "确定");
				
				}else{
					System.out.println(" mobilenum="+mobilenum);
					changePwd(mobilenum, pwd);
				}
			}
		});
		
	}
	/**
	 * Empties both fields and puts focus back on the first one, so the user enters the pair again
	 * from the start.
	 */
	private void clearEditText() {
		eTxtPwd.setText("");
		eTxtRepWd.setText("");
		eTxtRepWd.clearFocus();
		eTxtPwd.requestFocus();
	}
	private boolean validatePassword(String pwd) {
		// The pattern allows only ASCII letters and digits, 6 to 12 of them. The loop below also
		// requires at least one of each kind.
		String strPattern = "^[a-zA-Z0-9]{6,12}$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(pwd);
		if (!m.matches())
			return false;

		char[] cstr = pwd.toCharArray();
		if (cstr.length < 6 || cstr.length > 12)
			return false;
		int ccount = 0, scount = 0;
		for (char c : cstr) {

			// Codes 65–90 and 97–122 are A–Z and a–z, and 48–57 are 0–9. For example, "abc123"
			// gives ccount 3 and scount 3 and passes, while "abcdef" has scount 0 and fails.
			if ((c > 64 && c < 91) || (c > 96 && c < 123)) {
				ccount++;
			}else if (c > 47 && c < 58) {
				scount++;
			}

		}
		return ccount == 0 || scount == 0 ? false : true;

	}

	private void changePwd(String mobile,String pwd) {
		// Without a connection, no progress dialog appears and no request is sent.
		if(NetLive()){
			loading("","正在设置密码，请稍候...");
			asynChangePwd(mobile,pwd);
		}else{
			showAlertDialog("提示", getString(R.string.NoInternet), this, "确定");
		}
	}
	
	private void asynChangePwd(final String mobile,final String pwd) {
		AsynHttpRequest asynHttp=new AsynHttpRequest(new MessageHandler.CallBack() {
			@Override
			public void exec(Object arg0) {
				System.out.println("充重置密码结束");
				Message msg=(Message)arg0;
				String html=(String)msg.obj;
				String message="";
				System.out.println("html="+html);
				
				// When htmlCheck rejects the response body, the JSON is never parsed and a generic
				// error is shown.
				if(htmlCheck(html)){
					cancelLoading();
					showAlertDialog("提示", getString(R.string.HttpGetDataError), Findpwd_Reset.this, "确定");
				}else{
					boolean sendSucceed=false;

					// If parsing fails, sendSucceed stays false and message becomes the generic
					// error string, so the failure branch below shows that text.
					try {
						JSONObject jsonObject=new JSONObject(html);
						sendSucceed=jsonObject.getBoolean("result");
						message=jsonObject.getString("message");
						System.out.println("result="+sendSucceed+"|message="+message);
					} catch (JSONException e) {
						System.out.println(0);
						Log.e(getClass().getName()+" Error:", e.toString());
						message=getString(R.string.HttpGetDataError);
						cancelLoading();
					}
					
					if(sendSucceed){
						cancelLoading();
						showAlertDialog("提示", "密码设置成功", Findpwd_Reset.this, "确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// When launched from "More", the screen just closes. Otherwise a
								// new progress dialog opens and the same mobile number and new
								// password are used to log in.
								if(activityName!=null && activityName.equals("More")){
									Findpwd_Reset.this.finish();	
								}else{
									loading("","正在登录，请稍候...");
									asynLoginAndGetInfo(mobile,pwd);
								}
							}
						});
					}else{
						clearEditText();
						showAlertDialog("提示", message, Findpwd_Reset.this, "确定");
						cancelLoading();
					}
					
				}

			}
		},httpClient);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		System.out.println(mobile);
		params.add(new BasicNameValuePair("__pp_platform",  "android"+android.os.Build.VERSION.RELEASE));
		// 密码放在请求体中，不拼入地址
		params.add(new BasicNameValuePair("password", pwd));
		
		System.out.println("充重置密码开始 ");
		// The endpoint depends on the TopTitle and type extras. When TopTitle is the registration
		// title and type is not "Signed", GCRegister is used; every other case posts to
		// ResetPasswordAllUser. The mobile number goes in the query string and the password in the
		// POST body.
		if("立即注册".equals(i.getStringExtra("TopTitle"))){
			if("Signed".equals(i.getStringExtra("type"))){
				asynHttp.getStringByPost(getString(R.string.ResetPasswordAllUser)+"?mobile="+mobile,params,"utf-8");
			}else{
				asynHttp.getStringByPost(getString(R.string.GCRegister)+"?mobile="+mobile,params,"utf-8");
			}
		}else{
			asynHttp.getStringByPost(getString(R.string.ResetPasswordAllUser)+"?mobile="+mobile,params,"utf-8");
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity hides the soft keyboard of the focused view.
		// Returning true marks the event as handled.
		if (Findpwd_Reset.this.getCurrentFocus() != null) {// 隐藏软键盘的显示
			InputMethodManager imm = (InputMethodManager) Findpwd_Reset.this
					.getSystemService(Service.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(Findpwd_Reset.this.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return true;

	}
	
	/**
	 * Posts the platform, mobile number, password and device id to the login endpoint.
	 * bindDataFromJsonArray reads the reply and reports whether the login succeeded.
	 */
	private void asynLoginAndGetInfo(final String mobile,final String password) {
		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {

			@Override
			public void exec(Object arg0) {
				Message msg = (Message) arg0;
				String html = (String) msg.obj;
				System.out.println("LoginInfo:"+html);
				if (htmlCheck(html)) {
					onCreateDialog("提示", getString(R.string.HttpGetDataError),
							"确定");
					cancelLoading();
				} else {
					
					boolean logSucceed=false;
					JSONObject jsonObject = null;
					String message="";

					try {
						jsonObject = JsonHelper.getJsonObjectFromString(html);
						System.out.println("logInfo: "+html);
						// A JSONException here leaves logSucceed false and may leave jsonObject
						// null. The failure branch checks for null before reading message.
						logSucceed = bindDataFromJsonArray(jsonObject,password);
						
					} catch (JSONException e) {
						Log.e(getClass().getName() + " Error:", e.toString());
					}
					
					if (logSucceed) {
						cancelLoading();
						
						// The fristrun flag defaults to true, so the first successful login shows
						// the guide and stores the flag as false. Later logins go straight to the
						// home screen. In both cases this screen finishes.
						SharedPreferences sharedata=getSharedPreferences("fristrun", Context.MODE_PRIVATE);
						Boolean isFirst=sharedata.getBoolean("fristrun", true);
						System.out.println(isFirst);
						if(isFirst){
							sharedata.edit().putBoolean("fristrun", false).commit();
							Intent i=new Intent(Findpwd_Reset.this, LoggedGuide.class);
							startActivity(i);
							finish();
						}else{
							Intent intent=new Intent();
							Intent i = new Intent(Findpwd_Reset.this, Dispark_HomeActivity.class);
							startActivity(i);
							finish();
						}
						
					}
					else{
						try {
							if(jsonObject!=null) message=jsonObject.getString("message");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Falls back to the generic error text when the reply had no message or
						// could not be read.
						if(message.equalsIgnoreCase("")){
							message=getString(R.string.HttpGetDataError);
						}
						cancelLoading();
						onCreateDialog("提示", message, "确定");
					}
				}
			}
		}, httpClient);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("__pp_platform", "android"+android.os.Build.VERSION.RELEASE));
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("deviceid", tm.getDeviceId()));
		asynHttp.getStringByPost(getString(R.string.getLoginAllUser), params, "utf-8");
	}	
	
}
