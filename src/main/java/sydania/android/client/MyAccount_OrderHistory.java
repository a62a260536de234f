/*
 * Shows a student's purchase history one order at a time. Orders cached in SQLite for the current
 * passport and student are shown first, and an HTTP POST refreshes them on first load or on a
 * header pull. The network callback parses a JSON array, saves each order to the database, then
 * reloads the list from the database, so the screen reads from the cache. listItems follows
 * maohList index for index, so tapping row i in the popup menu selects maohList.get(i).
 */
package sydania.android.client;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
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

import sydania.android.control.PullToRefreshView;
import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.DBService;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler;
import sydania.android.helper.Tools;
import sydania.android.model.MyAccountOrderHistory;
import sydania.android.model.Students;
import sydania.android.model.UserInfo;

/**
 * 已购买历史页。
 * */
public class MyAccount_OrderHistory extends InternalBaseActivity implements PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	/**
	 * Detail labels filled by refreshUI from the selected order; txtStudentName is bound to the
	 * txtGradeSubject view and shows the student's name.
	 */
	private TextView txtStudentName, txtOrderNumber, txtProductType, txtGrade, txtSubject, txtProductPrice,
			txtActualPrice, txtOrderQuantity, txtDiscount, txtOrderAmount, txtTime;
	private DBService dbService;
	private UserInfo userInfo;
	private Students student;
	private Context context = this;
	/**
	 * Orders read from SQLite for this passport and student; null or empty means nothing is cached
	 * yet.
	 */
	private List<MyAccountOrderHistory> maohList;
	/**
	 * Order currently on screen; refreshUI changes nothing while it is null.
	 */
	private MyAccountOrderHistory maoh;
	private PullToRefreshView pullToRefreshView;
	private MyAccount_Menu menuWindow;
	/**
	 * Popup menu rows, one map per order holding its formatted order time under "name", in
	 * maohList order.
	 */
	private List<Map<String, Object>> listItems;
	/**
	 * Uses the tapped position directly as an index into maohList, which holds only because
	 * initData built listItems from that same list.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			maoh = maohList.get(position);
			refreshUI();
			menuWindow.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myaccount_order_history);
		setTopMenu(getString(R.string.order_history), R.id.btnChooseDate, null, true, true);
		dbService = new DBService(this.context);
		this.userInfo = getCurrentUserInfo();
		// Its customer ID scopes every query, request and refresh key on this page.
		this.student = (Students) this.getIntent().getSerializableExtra("MyAccount_Home_Student_Key");
		// userInfo and student must be set before findView, which builds the refresh key from
		// them. findView must run before showAndCacheData, which uses the views it binds.
		findView();
		showAndCacheData();
	}

	private void showAndCacheData() {
		loading("", "数据加载中，请稍候...");
		// Cache first: when rows exist they are shown at once, and a request is made only if the
		// view reports a pending refresh.
		maohList = dbService.getMyAccountOrderHistoryList(userInfo.getPassportID(), student.getCustomerID());
		if (maohList != null && maohList.size() > 0) {
			maoh = maohList.get(0);
			initData();
			refreshUI();
			cancelLoading();
			// The fake drag fed in below sets pull state 1, then sends a down at y 0, a move to y
			// 350 and a cancel, each using the current uptime as both down time and event time.
			if (pullToRefreshView.isRefresh()) {
				// 模拟用户下拉
				pullToRefreshView.setPullState(1);
				pullToRefreshView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock
						.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
				pullToRefreshView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock
						.uptimeMillis(), MotionEvent.ACTION_MOVE, 0, 350, 0));
				pullToRefreshView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock
						.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 350, 0));
			}
		} else if (NetLive()) {// 第一次从网络加载数据
			asynGetMyAccountOrderHistory(student.getCustomerID());
		} else {// 网络未打开
			cancelLoading();
			showAlertDialog("提示", getString(R.string.NoInternet), context, "确定");
		}
	}

	private void refreshUI() {
		if (null != maoh) {
			txtTime.setText("订购日期: " + Tools.getDateFormat(maoh.getOrderTime(), true, true));
			txtStudentName.setText(student.getCustomerName());
			txtOrderNumber.setText(maoh.getOrderNumber());
			txtProductType.setText(maoh.getProductType());
			txtGrade.setText(maoh.getGrade());
			txtSubject.setText(maoh.getSubject());
			// Amounts get the yuan sign appended, e.g. a price of 120 reads "120元".
			txtProductPrice.setText(maoh.getProductPrice() + "元");
			txtActualPrice.setText(maoh.getActualPrice() + "元");
			txtOrderQuantity.setText(maoh.getOrderQuantity());
			txtDiscount.setText(maoh.getDiscount());
			txtOrderAmount.setText(maoh.getOrderAmount() + "元");
		}
	}

	private void findView() {
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
		txtTime = (TextView) findViewById(R.id.txtTime);
		txtStudentName = (TextView) findViewById(R.id.txtGradeSubject);
		txtOrderNumber = (TextView) findViewById(R.id.txtOrderNumber);
		txtProductType = (TextView) findViewById(R.id.txtProductType);
		txtGrade = (TextView) findViewById(R.id.txtGrade);
		txtSubject = (TextView) findViewById(R.id.txtSubject);
		txtProductPrice = (TextView) findViewById(R.id.txtProductPrice);
		txtActualPrice = (TextView) findViewById(R.id.txtActualPrice);
		txtOrderQuantity = (TextView) findViewById(R.id.txtOrderQuantity);
		txtDiscount = (TextView) findViewById(R.id.txtDiscount);
		txtOrderAmount = (TextView) findViewById(R.id.txtOrderAmount);
		// 处理菜单
		this.topMenu.imgList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu opens only after initData has produced at least one entry.
				if (listItems != null && !listItems.isEmpty()) {
					menuWindow = new MyAccount_Menu(getBaseContext(), listItems, itemClickListener);
					menuWindow.showAtLocation((View) MyAccount_OrderHistory.this.findViewById(R.id.TopHead),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		});
		pullToRefreshView.setIsFlooterEnable(false);
		// The key joins class name, passport ID and customer ID with underscores, e.g.
		// "...MyAccount_OrderHistory_P1_C7", so each user and student pair gets its own key.
		pullToRefreshView.setOnHeaderRefreshListener(MyAccount_OrderHistory.this, getClass().getName() + "_"
				+ userInfo.getPassportID() + "_" + student.getCustomerID());
	}

	private void initData() {
		// Rebuilt from scratch on each call, so entries from an earlier load never linger.
		listItems = new ArrayList<Map<String, Object>>();
		if (!(null == maohList)) {
			int len = maohList.size();
			for (int i = 0; i < len; i++) {
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("name", Tools.getDateFormat(maohList.get(i).getOrderTime(), true, true));
				listItems.add(listItem);
			}
		}
	}

	private void asynGetMyAccountOrderHistory(final String studentID) {
		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
			@Override
			public void exec(Object arg) {
				Message msg = (Message) arg;
				String html = (String) msg.obj;
				JSONArray jsonArray = new JSONArray();
				JSONObject jsonObject = null;
				// htmlCheck returning true marks the response as an error.
				boolean isERR = htmlCheck(html);
				if (!isERR)// 数据加载正常
				{
					try {
						jsonArray = JsonHelper.getJsonArrayFromString(html);
						int len = jsonArray.length();
						for (int i = 0; i < len; i++) {
							jsonObject = (JSONObject) jsonArray.opt(i);
							// Each JSON object becomes a model tagged with the passport ID and the
							// requested student ID and is saved at once. If parsing fails midway,
							// rows already saved stay in the database.
							maoh = MyAccountOrderHistory.setModel(jsonObject, userInfo.getPassportID(), studentID);
							dbService.saveMyAccountOrderHistory(maoh);
						}
						//重新从sqlite读数据
						maohList = dbService.getMyAccountOrderHistoryList(userInfo.getPassportID(), student.getCustomerID());
						if (maohList != null && maohList.size() > 0) {
							// Replaces the last parsed order, which the loop left in maoh, with
							// the first database row.
							maoh = maohList.get(0);
						}
						pullToRefreshView.setLastUpdateTime();
					} catch (JSONException e) {
						Toast.makeText(context, getResources().getString(R.string.HttpGetDataError), Toast.LENGTH_SHORT)
								.show();
					} finally {
						// Runs after success and after a JSON error alike, so the menu, labels,
						// loading dialog and header state are brought back in step either way.
						initData();
						refreshUI();
						cancelLoading();
						pullToRefreshView.onHeaderRefreshComplete();
					}
				} else {// 数据加载不正常
					cancelLoading();
					Toast.makeText(context, getResources().getString(R.string.HttpGetDataError), Toast.LENGTH_SHORT)
							.show();
					// The error path leaves the cached list and the shown order untouched.
					pullToRefreshView.onHeaderRefreshComplete();
				}
			}
		}, httpClient);
		String url = getString(R.string.getOrderList);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("StudenID", studentID));
		asynHttp.getStringByPost(url, params, "utf-8");
	}

	/** 下拉刷新时完成的事件 **/
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull goes straight to the network without rereading the cache first.
		asynGetMyAccountOrderHistory(student.getCustomerID());
	}

	/** 上拉加载时完成的事件 **/
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
	}

}
