/*
 * Lets the signed-in user create a circle from a name and a description. The submit button checks
 * both fields. sendFeedBack then checks the connection, opens a progress dialog and hands off to
 * asynSendFeedBack. That method posts the fields, together with the user's identity, city and
 * token, to the CreateCircle URL. The callback reads CurrentCircleID from the JSON reply: a
 * nonzero id finishes the activity after the user confirms, while zero or an unparsable reply
 * shows an error and keeps the form open.
 */
package sydania.android.client;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.MessageHandler;
import sydania.android.model.UserInfo;

public class Circle_Add extends InternalBaseActivity {

	private EditText edtName;// 条目主题控件
	private EditText edtAbstract;// 条目摘要控件
	UserInfo user;
	/**
	 * Reset to 0 before each parse, so a success from an earlier reply cannot carry over into a
	 * later failed one.
	 */
	int sendSucceed = 0;// 新增成功值，用CurrentCircleID接收

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_add);
		initView();
	}

	private void initView() {
		user = getCurrentUserInfo();
		edtName = (EditText) findViewById(R.id.edtName);
		edtAbstract = (EditText) findViewById(R.id.edtAbstract);
		topMenu = (TopMenu) findViewById(R.id.TopHead);
		topMenu.init("建立圈子", R.id.imgSubmit, null, true, true);
		topMenu.imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// imgList is the submit button on this screen; the checks run in order, so only the first
		// rule that fails shows a toast.
		topMenu.imgList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strName = edtName.getText().toString();
				String strAbstract = edtAbstract.getText().toString();
				// Checks use trimmed text but the raw strings are posted, e.g. "  abc  " passes as
				// 3 characters and is sent with its spaces; length() counts UTF-16 units, so each
				// Chinese character counts as one.
				if (strName.trim().equals("")) {
					Toast.makeText(Circle_Add.this, "请输入圈子名称", Toast.LENGTH_SHORT)
							.show();
				} else if (strName.trim().length() > 10) {
					Toast.makeText(Circle_Add.this, "最多输入10个字符",
							Toast.LENGTH_SHORT).show();
				} else if (strAbstract.trim().equals("")) {
					Toast.makeText(Circle_Add.this, "请输入圈子简介", Toast.LENGTH_SHORT)
							.show();
				} else if (strAbstract.trim().length() > 70) {
					Toast.makeText(Circle_Add.this, "最多输入70个字符",
							Toast.LENGTH_SHORT).show();
				} else {
					sendFeedBack(strName, strAbstract);
				}
			}
		});
	}

	// 提交之前的检查
	private void sendFeedBack(String strName, String strAbstract) {
		// With no connection, no dialog is opened and no request is sent, so there is nothing to
		// cancel later.
		if (NetLive()) {
			// 启动 ProgressDialog
			String title = "";
			String progressMessage = "正在提交数据，请稍候...";
			// The loading dialog must be open before the request, because every callback branch
			// calls cancelLoading.
			loading(title, progressMessage);
			// 请求
			asynSendFeedBack(strName, strAbstract);
		} else {
			showAlertDialog("提示", getString(R.string.NoInternet), this, "确定");
		}
	}

	// 异步发送反馈
	private void asynSendFeedBack(String strName, String strAbstract) {
		// 实例化 AsynHttpRequest 并执行传入一个callback（交给UI主线程处理）
		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
			@Override
			public void exec(Object message) {
				Message msg = (Message) message;
				// 异步返回的html
				String html = (String) msg.obj;
				// When htmlCheck returns true the JSON is never parsed and only the generic data
				// error is shown.
				if (htmlCheck(html)) {
					showAlertDialog("提示", getString(R.string.HttpGetDataError),
							Circle_Add.this, "确定");
					// 关闭loadingbar
					cancelLoading();
				} else {
					sendSucceed = 0;
					try {
						// 新建JSON对象
						JSONObject jsonObject = new JSONObject(html);
						// A missing or non-numeric key throws JSONException. It is caught and
						// logged here, so the check below still runs and sees 0.
						sendSucceed = jsonObject.getInt("CurrentCircleID");
					} catch (JSONException e) {
						Log.e(getClass().getName() + " Error:", e.toString());
					}
					// Only a nonzero id counts as success, e.g. {"CurrentCircleID":42} leads to
					// the success dialog, while {"CurrentCircleID":0} leads to the failure dialog.
					if (sendSucceed != 0) {
						// 关闭loadingbar
						cancelLoading();
						showAlertDialog("提示", "新建圈子成功", Circle_Add.this, "确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// finish runs only from the dialog button, so the user
										// sees the confirmation before the screen closes.
										finish();
									}
								});
					} else {
						// 关闭loadingbar
						cancelLoading();
						showAlertDialog("提示", "提交失败，请稍后再试！", Circle_Add.this,
								"确定");
					}
				}
			}
		}, httpClient);
		// 上传的数据
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Identity, city and token are read from getCurrentUserInfo() for each field rather than
		// from the user field set in initView.
		params.add(new BasicNameValuePair("passportID", this
				.getCurrentUserInfo().getPassportID()));
		params.add(new BasicNameValuePair("mobile", this.getCurrentUserInfo()
				.getMobile()));
		params.add(new BasicNameValuePair("userID", this.getCurrentUserInfo()
				.getUserID()));
		params.add(new BasicNameValuePair("circleCity", this
				.getCurrentUserInfo().getCityName()));
		params.add(new BasicNameValuePair("circleCityID", this
				.getCurrentUserInfo().getCityID()));
		params.add(new BasicNameValuePair("circleName", strName));
		params.add(new BasicNameValuePair("circleDESC", strAbstract));
		params.add(new BasicNameValuePair("token", this.getCurrentUserInfo()
				.getToken()));
		// Post发出请求
		asynHttp.getStringByPost(getString(R.string.CreateCircle), params,
				"utf-8");
	}

}
