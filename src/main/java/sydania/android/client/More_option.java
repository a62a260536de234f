/*
 * Feedback form that limits input to 240 characters, keeps a live count, and posts the text with
 * device details to a server. A TextWatcher trims over-long input and redraws the "n/240字"
 * counter, with the digits enlarged and black. The send button rejects blank text and then calls
 * sendFeedBack, which checks the network, shows a loading dialog and starts asynSendFeedBack. That
 * method builds the POST parameters, fires the request, and handles the JSON reply in a callback
 * that always cancels the loading dialog. Baidu Mobstat is told of each resume and pause.
 */
package sydania.android.client;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.MessageHandler;
import sydania.android.model.UserInfo;

public class More_option extends InternalBaseActivity {
	private EditText editTxt;
	private TextView txtView;
	private Button btn;
	UserInfo user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityList.add(this);
		setContentView(R.layout.more_option);
	
		setTopMenu(getString(R.string.strFeedback));

		editTxt = (EditText) findViewById(R.id.editTxtOption);
		txtView = (TextView) findViewById(R.id.txtViewLeftC);
		btn = (Button) findViewById(R.id.btnPostOption);
		

		// Read once here; its real name and mobile go into the request, while the token is fetched
		// again at send time.
		user = getCurrentUserInfo();
		// edittext内容改变监听
		SpannableString s = new SpannableString("0/240字");
		s.setSpan(new RelativeSizeSpan(1.5f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtView.setText(s);
		editTxt.addTextChangedListener(new TextWatcher() {
			// onTextChanged stores the latest text here, and afterTextChanged reads it for the
			// length check and the counter.
			private CharSequence temp;
			private int editStart;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Caret position is taken before any cut so it can be restored, clamped to 240.
				editStart = editTxt.getSelectionStart();
				if (temp.length() > 240) {
					Toast.makeText(More_option.this, "最多输入240个字符", Toast.LENGTH_SHORT).show();
					// Cuts the text at 240 wherever the caret is. The delete and the setText both
					// run this watcher again; once the text is within 240, the nested pass only
					// redraws the counter.
					editable.delete(240, editable.length());
					int tempSelection = Math.min(editStart, 240);
					editTxt.setText(editable);
					editTxt.setSelection(tempSelection);
				}
				// Counter digits come from the current length; for 57 characters the text is
				// "57/240字" and the spans cover indices 0 to 2.
				String txt = temp.length() + "";
				SpannableString ss = new SpannableString(txt + "/240字");
				ss.setSpan(new RelativeSizeSpan(1.5f), 0, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				txtView.setText(ss);
			}
		});

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String txt = editTxt.getText().toString();
				// Blank or whitespace-only input is refused, but the untrimmed text is what gets
				// sent.
				if (txt.trim().equals("")) {
					Toast.makeText(More_option.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
				} else if (txt.trim().length() > 240) {
					Toast.makeText(More_option.this, "最多输入240个字符", Toast.LENGTH_SHORT).show();
				} else {
					sendFeedBack(txt);
				}

			}
		});
	}

	private void sendFeedBack(String txt) {
		// Offline, only an alert is shown and no loading dialog opens.
		if (NetLive()) {
			loading("", "正在发送反馈信息，请稍候...");
			asynSendFeedBack(txt);
		} else
			showAlertDialog("提示", getString(R.string.NoInternet), More_option.this,"确定");
	}

	private void asynSendFeedBack(String txt) {
		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
			@Override
			public void exec(Object msgObject) {
				Message msg = (Message) msgObject;
				String html = (String) msg.obj;
				// When htmlCheck returns true, the reply is treated as a data error and no JSON is
				// parsed.
				if (htmlCheck(html)) {
					showAlertDialog("提示", getString(R.string.HttpGetDataError), More_option.this, "确定");
					cancelLoading();
				} else 
				{
					// Starts false, so a reply that is not JSON, or has no boolean "result",
					// counts as a failure, because getBoolean throws JSONException.
					boolean sendSucceed=false;
					try
					{
						JSONObject jsonobj=new JSONObject(html);
						// 得到返回值result：true or false
						sendSucceed = jsonobj.getBoolean("result");
					}catch(JSONException e)
					{
						Log.e(getClass().getName()+" Error:",e.toString());				
					}
					if(sendSucceed)
					{
						cancelLoading();
						// On success the dialog's button closes the feedback screen.
						showAlertDialog("提示", "反馈信息提交成功",More_option.this, "确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
					}
					else
					{
						cancelLoading();
						showAlertDialog("提示", "提交失败，请稍后再试！", More_option.this, "确定");
					}
				} 

			}

		}, httpClient);
		// The request is sent only at the end of this method, after all parameters are added.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// 附带用户名、手机号、手机型号、屏幕信息发送反馈
		params.add(new BasicNameValuePair("userName", user.getRealName()));
		params.add(new BasicNameValuePair("mobile", user.getMobile()));
		PackageInfo pinfo = null;
		try {
			pinfo = getPackageManager().getPackageInfo(getPackageName(),PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String mtype = Build.MODEL;// 手机型号
		String mtyb = Build.BRAND;// 手机品牌

		// Appends device details after an HTML line break: OS release and SDK, app version, brand,
		// model, and screen size as height*width.
		txt += "<br/>" + "来自安卓客户端：系统版本" + Build.VERSION.RELEASE + "("+ Build.VERSION.SDK + "),直通车版本" + pinfo.versionName+ ",手机品牌" + mtyb + ",型号" + mtype + ",屏幕宽高" + getHeightAndWidth();
		try {
			// Only the body is URL-encoded here. UTF-8 is a charset Java must support, so the
			// catch is not expected to run; if it did, the body would be left out.
			params.add(new BasicNameValuePair("body", URLEncoder.encode(txt, "utf-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Platform tag is "android" plus the release string, for example "android4.4".
		params.add(new BasicNameValuePair("__pp_platform","android"+Build.VERSION.RELEASE));	
		params.add(new BasicNameValuePair("token", this.getCurrentUserInfo()
					.getToken()));
		// Posts to the URL held in the sendFeedBackUrl string resource, using UTF-8.
		asynHttp.getStringByPost(getString(R.string.sendFeedBackUrl), params,"utf-8");
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A Back key-down finishes the screen and consumes the event; every other key goes to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * Holds only the log tag used by onResume and onPause.
	 */
	public class Conf {
		public static final String TAG = "Baidu Mobstat";
		}
	
	@Override
	public void onResume() {
		Log.w(Conf.TAG,
				"Activity1.OnResume()");
		super.onResume();
		// Pairs with StatService.onPause below so Mobstat sees each visit to this screen.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		Log.w(Conf.TAG, "Activity1.onPause()");
		super.onPause();
		StatService.onPause(this);
	}
	//Android获取屏幕的宽和高  
    public String getHeightAndWidth()
    {  
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int heigth = getWindowManager().getDefaultDisplay().getHeight();
        // Height comes first, for example "1920*1080" on a 1080-pixel-wide portrait display.
        String str = String.valueOf(heigth) + "*" + String.valueOf(width);
        return str;
    }
}
