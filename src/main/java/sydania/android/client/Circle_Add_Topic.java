/*
 * Posts a new topic, a title and a body, into the circle whose id arrives in the launching intent.
 * The submit button checks the trimmed fields. sendFeedBack then checks the connection and opens a
 * progress dialog. asynSendFeedBack posts the fields plus the circle id, the user's city and token
 * to the CreatePostbar URL. The callback counts any CreatePostbar value other than the string "0"
 * as success and finishes the activity after the user confirms; otherwise an error dialog keeps
 * the form open.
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

public class Circle_Add_Topic extends InternalBaseActivity {

	private EditText edtName;// 条目主题控件
	private EditText edtAbstract;// 条目摘要控件
	UserInfo user;
	/**
	 * Held as text because the reply value is read with getString; "0" marks failure and is
	 * restored before each parse.
	 */
	String sendSucceed="0";// 新增成功值，用CreatePostbar接收
	/**
	 * Stays 0 when the intent has no extras, and Bundle.getInt also returns 0 when the key is
	 * absent, so the post then carries circle id 0.
	 */
	int circleID;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_add_topic);
		if(getIntent().getExtras()!=null){
			circleID=getIntent().getExtras().getInt("circleID");
		}
		initView();
	}

	private void initView() {
		user = getCurrentUserInfo();
		edtName = (EditText) findViewById(R.id.edtName);
		edtAbstract = (EditText) findViewById(R.id.edtAbstract);
		topMenu = (TopMenu) findViewById(R.id.TopHead);
		topMenu.init("发表话题", R.id.imgSubmit, null, true, true);
		topMenu.imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topMenu.imgList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strName = edtName.getText().toString();
				String strAbstract = edtAbstract.getText().toString();
				// Checks stop at the first failure: the title must be 1–20 characters and the body
				// 1–500, both measured after trimming, while the untrimmed text is what gets
				// posted.
				if (strName.trim().equals("")) {
					Toast.makeText(Circle_Add_Topic.this, "请输入话题", Toast.LENGTH_SHORT)
							.show();
				} else if (strName.trim().length() > 20) {
					Toast.makeText(Circle_Add_Topic.this, "最多输入20个字",
							Toast.LENGTH_SHORT).show();
				} else if (strAbstract.trim().equals("")) {
					Toast.makeText(Circle_Add_Topic.this, "请输入正文", Toast.LENGTH_SHORT)
							.show();
				} else if (strAbstract.trim().length() > 500) {
					Toast.makeText(Circle_Add_Topic.this, "最多输入500个字",
							Toast.LENGTH_SHORT).show();
				} else {
					sendFeedBack(strName, strAbstract);
				}
			}
		});
	}

	// 提交之前的检查
	private void sendFeedBack(String strName, String strAbstract) {
		// Without a connection only the alert is shown; no progress dialog is opened.
		if (NetLive()) {
			// 启动 ProgressDialog
			String title = "";
			String progressMessage = "正在提交数据，请稍候...";
			// Opened here because each callback branch ends by calling cancelLoading.
			loading(title, progressMessage);
			// 请求
			asynSendFeedBack(strName, strAbstract);
		} else {
			showAlertDialog("提示", getString(R.string.NoInternet), this, "确定");
		}
	}

	// 异步发送反馈
	private void asynSendFeedBack(String strName,
			String strAbstract) {
		// 实例化 AsynHttpRequest 并执行传入一个callback（交给UI主线程处理）
		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
			@Override
			public void exec(Object message) {
				Message msg = (Message) message;
				// 异步返回的html
				String html = (String) msg.obj;
				// A true result from htmlCheck skips parsing and shows the generic data error.
				if (htmlCheck(html)) {
					showAlertDialog("提示", getString(R.string.HttpGetDataError),
							Circle_Add_Topic.this, "确定");
					// 关闭loadingbar
					cancelLoading();
				} else {
					sendSucceed = "0";
					try {
						// 新建JSON对象
						JSONObject jsonObject = new JSONObject(html);
						// A missing key throws, which is caught and logged, so the reset value "0"
						// decides the outcome below.
						sendSucceed = jsonObject.getString("CreatePostbar");
					} catch (JSONException e) {
						Log.e(getClass().getName() + " Error:", e.toString());
					}
					// The comparison is on text, so {"CreatePostbar":"17"} succeeds and
					// {"CreatePostbar":"0"} fails; a numeric 0 also becomes "0" through getString
					// and fails.
					if (!"0".equals(sendSucceed)) {
						// 关闭loadingbar
						cancelLoading();
						showAlertDialog("提示", "新建话题成功", Circle_Add_Topic.this,
								"确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// The activity closes only after the success dialog is
										// confirmed.
										finish();
									}
								});
					} else {
						// 关闭loadingbar
						cancelLoading();
						showAlertDialog("提示", "提交失败，请稍后再试！",
								Circle_Add_Topic.this, "确定");
					}
				}
			}
		}, httpClient);
		// 上传的数据
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("passportID", this
				.getCurrentUserInfo().getPassportID()));
		// The circle id is sent as its decimal text, e.g. 35 becomes "35".
		params.add(new BasicNameValuePair("guardianCicleID", this.circleID
				+ ""));
		params.add(new BasicNameValuePair("circleCity", this
				.getCurrentUserInfo().getCityName()));
		params.add(new BasicNameValuePair("circleCityID", this
				.getCurrentUserInfo().getCityID()));
		// imageID is always posted as the literal text "0".
		params.add(new BasicNameValuePair("imageID", 0 + ""));
		params.add(new BasicNameValuePair("title", strName));
		params.add(new BasicNameValuePair("body", strAbstract));
		params.add(new BasicNameValuePair("token", this.getCurrentUserInfo()
				.getToken()));
		// Post发出请求
		asynHttp.getStringByPost(getString(R.string.CreatePostbar), params,
				"utf-8");
	}

}
