/*
 * Home screen: a grid of entries that each open another activity, a top-bar action that opens
 * sign-in, an announcement panel filled from the server, and press-back-twice-to-exit. onCreate
 * reads the current user, then initView wires the listeners and starts the announcement request.
 * The request's callback inserts the panel into main2 only when at least one announcement was
 * parsed; the panel's cancel button removes it again. Two back presses within two seconds send a
 * broadcast, finish the screen and log out.
 */
package sydania.android.client;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xd.studycenter.app.MainActivity2;
import xd.studycenter.app.OnlineSignUpActivity;

import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.CustomToast;
import sydania.android.helper.MessageHandler;
import sydania.android.model.UserInfo;

public class Dispark_HomeActivity extends InternalBaseActivity implements View.OnClickListener{
	Context mContext =this;
	
	/**
	 * Only btn_cancel is assigned in this class.
	 */
	private Button btn_cancel,btn_close,btn_go;
	
	private LinearLayout LLYannouncement;
	
	private LinearLayout main2;
	private LinearLayout main3;
	private LinearLayout LLThanksgivingDay;
	/**
	 * 公告列表
	 */
	private ListView list1;
	/**
	 * Inflated once in initView and kept outside the layout until the announcement callback adds
	 * it to main2.
	 */
	private View root; /* 公告布局 */
	UserInfo UI;
	/**
	 * Time of the last back press that showed the exit prompt; it starts at 0, so the first press
	 * always prompts.
	 */
	private long temptime = 0L;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dispark_home);
		UI = getCurrentUserInfo();
		initView();
	}

	private void initView() {
		// 初始化顶部标题栏
		topMenu = (TopMenu) findViewById(R.id.TopHead);
		topMenu.init(getString(R.string.app_name),false,"签到");
		// 添加按钮
		topMenu.txtNameTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(mContext,SignInActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_left_to_right,R.anim.out_left_to_right);// 进出动画
			}
		});
		
		/**
		 * 初始化变量
		 */
		main2 = (LinearLayout) findViewById(R.id.main2);
		main3 = (LinearLayout) findViewById(R.id.main3);
		// Inflated with no parent, so it stays detached and gets its layout params just before it
		// is added.
		root = this.getLayoutInflater().inflate(R.layout.announcement, null);
		list1 = (ListView) root.findViewById(R.id.menuList);
		btn_cancel =(Button) root.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		LLYannouncement =(LinearLayout)root.findViewById(R.id.LLYannouncement);
		// 防止穿透点击
		LLYannouncement.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 拦截触摸事件，不向下传播
				return true;
			}
		});
		findViewById(R.id.LL1).setOnClickListener(this);// 手机客户端
		findViewById(R.id.LL2).setOnClickListener(this);// 大讲堂
		findViewById(R.id.LL3).setOnClickListener(this);// 答疑
		findViewById(R.id.LL4).setOnClickListener(this);// 招生信息
		findViewById(R.id.LL5).setOnClickListener(this);// 独家活动
		findViewById(R.id.LL6).setOnClickListener(this);// 更多功能
		findViewById(R.id.LLPhone).setOnClickListener(this);//电话
		findViewById(R.id.LLConsulting).setOnClickListener(this);//在线咨询
		findViewById(R.id.LLApply).setOnClickListener(this);//我要报名
		findViewById(R.id.btn_go).setOnClickListener(this);// 节日活动
		AsynGetAnnouncement();
		// main3 is emptied here; the announcement reply arrives later and fills main2.
		main3.removeAllViews();

	}
	
	// 捕捉返回事件按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) { // 捕捉返回键
			// Example: a press at 10000 ms prompts and stores 10000; a press at 11500 is 1500 ms
			// later, not over 2000, so the app exits; a press at 12500 instead would prompt again.
			if ((System.currentTimeMillis() - temptime) > 2000) {
				System.out.println(1);
				CustomToast toast = new CustomToast(this);
				toast.setText("再按一次退出星火助手");
				toast.showToast(1000L);
				temptime = System.currentTimeMillis();
			} else {
				close();
				 LoginOutFromApp();
			}
			// The back key is always consumed here, so the default finish never runs for it.
			flag = true;
		} else
			flag = super.onKeyDown(keyCode, event);
		return flag;

	}
	/**
	 * Sends the action "Dispark_HomeActivity" to any registered receivers, then finishes through
	 * super.
	 */
	public void close() {
		Intent intent = new Intent();
		intent.setAction("Dispark_HomeActivity");
		this.sendBroadcast(intent);
		super.finish();

	}

	@Override
	public void onClick(View view) {
		Intent it = null;
		switch (view.getId()) {
		// The two close cases return early so startActivity is never reached with a null intent.
		case R.id.btn_close://关闭
			return;
		case R.id.btn_cancel://关闭
			main2.removeView(root);
			return;
		case R.id.btn_go:
			it = new Intent(mContext, FestivalActivity.class);
			break;
		case R.id.LL1:// 手机客户端
			// Only users whose type is "Signed" can open HomeActivity; everyone else gets a toast
			// and stays here.
			if (UI.getUserType().equals("Signed")) {
				it = new Intent(mContext, HomeActivity.class);
			} else {
				Toast.makeText(mContext, "您不是签约用户", Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		case R.id.LL2:// 大讲堂
			it = new Intent(mContext, Circle_Home.class);
			break;
		case R.id.LL3:// 答疑
			it = new Intent(mContext, Ask_HomeActivity.class);
			break;
		case R.id.LL4:// 招生信息
			it = new Intent(mContext, MainActivity2.class);
			break;
		case R.id.LL5:// 独家活动
			it = new Intent(mContext, Activity_List.class);
			break;
		case R.id.LL6:// 更多功能
			it = new Intent(mContext, More.class);
			break;
		case R.id.LLConsulting :// 在线咨询
			it = new Intent("android.intent.action.VIEW",
					Uri.parse("http://chat.looyu.com/chat/chat/p.do?c=CHAT_COMPANY_ID&f=CHAT_FORM_ID&g=CHAT_GROUP_ID&refer=m.school-portal.example&loc=m.school-portal.example"));
			// setClass makes the intent explicit, so More_Consult opens with the URL as its data
			// instead of a browser.
			it.setClass(mContext, More_Consult.class);
			break;
		case R.id.LLPhone ://电话
			it = new Intent(mContext, ConnectXuDa.class);
			break;
		case R.id.LLApply ://我要报名
			it = new Intent(mContext, OnlineSignUpActivity.class);
			break;	
		}
		startActivity(it);
		this.overridePendingTransition(R.anim.in_left_to_right,
				R.anim.out_left_to_right);// 进出动画
	}

	//公告
	private void AsynGetAnnouncement() {
		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
			@Override
			public void exec(Object message) {
				// The reply text arrives as msg.obj; when htmlCheck flags it, an alert is shown,
				// loading is cancelled and nothing else changes.
				Message msg=(Message) message;
				String html;
				html =(String) msg.obj;
				if (htmlCheck(html)) {
					alert("提示", getString(R.string.HttpGetDataError));
					cancelLoading();
					return;
				}
				List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
				try {
					JSONObject jsonObject = new JSONObject(html);
					if (jsonObject.has("Announcement")) {
						// 公告
						if (null == jsonObject.optJSONArray("Announcement")) {
						} else {
							JSONArray jsonArray = jsonObject.optJSONArray("Announcement");
							for (int i = 0; i < jsonArray.length(); i++) {
								Map<String, Object> listItem = new HashMap<String, Object>();
								JSONObject jObject = (JSONObject) jsonArray.getJSONObject(i);
								// AMTitle goes to txtName and AMContent to txtCount through the
								// "name" and "count" keys; a missing key gives an empty string.
								listItem.put("name", jObject.optString("AMTitle"));
								listItem.put("count", jObject.optString("AMContent"));
								listItems.add(listItem);
							}
						}
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// With entries, the panel replaces everything in main2 and fills its parent; with
				// none, it is taken out.
				if (listItems.size() > 0) {
					SimpleAdapter simpleAdapter = new SimpleAdapter(mContext,
							listItems, R.layout.home_announcement_item, new String[] {
									"name", "count" }, new int[] { R.id.txtName,
									R.id.txtCount });
					list1.setAdapter(simpleAdapter);
					main2.removeAllViews();
					root.setLayoutParams(new ViewGroup.LayoutParams(
							android.widget.LinearLayout.LayoutParams.FILL_PARENT,
							android.widget.LinearLayout.LayoutParams.FILL_PARENT));
					main2.addView(root);
				} else {
					main2.removeView(root);
				}
			}
		},httpClient);

		// Posts the user's passport ID and the category from resources, encoded as UTF-8.
		String url = getString(R.string.GetAnnouncementByHome);// 调接口
		List<NameValuePair> params =new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("passportID", UI.getPassportID()));
		String categoryStr =getString(R.string.param_category);
		params.add(new BasicNameValuePair("category", categoryStr));
		asynHttp.getStringByPost(url, params, "utf-8");
	}
}
