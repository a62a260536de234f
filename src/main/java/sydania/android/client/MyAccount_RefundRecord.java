/*
 * Shows a student's refund records one at a time. Records cached in SQLite for the current
 * passport and student are shown first, and a POST to the cancel-list endpoint refreshes them on
 * first load or on a header pull. Each parsed JSON record is written to the database before the
 * list is reread. The menu entries built by initData share marrList's order, which lets a tapped
 * menu row index straight into the list.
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
import sydania.android.model.MyAccountRefundRecord;
import sydania.android.model.Students;
import sydania.android.model.UserInfo;

/**
 * 退订历史页。
 * */
public class MyAccount_RefundRecord extends InternalBaseActivity implements PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	/**
	 * Labels filled by refreshUI. Unlike the order page, both the student and parent names come
	 * from the record itself.
	 */
	private TextView txtTime, txtStudentName, txtParentName, txtProductType, txtOrderNumber, txtRefundApplicants,
			txtOrderAmount, txtOrderQuantity, txtUsedQuantity, txtRefundQuantity, txtRefundAmount, txtActualPrice;
	private DBService dbService;
	private UserInfo userInfo;
	private Students student;
	private Context context = this;
	/**
	 * Refund records for this passport and student as stored in SQLite; null or empty means
	 * nothing is cached.
	 */
	private List<MyAccountRefundRecord> marrList;
	/**
	 * Record on screen; refreshUI leaves every label alone while it is null.
	 */
	private MyAccountRefundRecord marr;
	private PullToRefreshView pullToRefreshView;
	private MyAccount_Menu menuWindow;
	/**
	 * One map per record with its formatted refund time under "name", kept in the same order as
	 * marrList.
	 */
	private List<Map<String, Object>> listItems;
	/**
	 * Indexes marrList by menu position, relying on listItems and marrList matching element for
	 * element.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			marr = marrList.get(position);
			refreshUI();
			menuWindow.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myaccount_refund_record);
		setTopMenu(getString(R.string.unsubscribe_record), R.id.btnChooseDate, null, true, true);
		dbService = new DBService(this.context);
		this.userInfo = getCurrentUserInfo();
		// The student's customer ID scopes the database reads, the request and the refresh key.
		this.student = (Students) this.getIntent().getSerializableExtra("MyAccount_Home_Student_Key");
		// findView needs userInfo and student for the refresh key. It must precede
		// showAndCacheData, which touches pullToRefreshView and the labels.
		findView();
		showAndCacheData();
	}

	private void showAndCacheData() {
		loading("", "数据加载中，请稍候...");
		// When cached rows exist they are shown immediately, and the network is used only when the
		// view reports a pending refresh.
		marrList = dbService.getMyAccountRefundRecordList(userInfo.getPassportID(), student.getCustomerID());

		if (marrList != null && marrList.size() > 0) {
			marr = marrList.get(0);
			initData();
			refreshUI();
			cancelLoading();
			// When the view reports a pending refresh, pull state 1 is set and three events are
			// sent: down at y 0, move to y 350, cancel at y 350, all stamped with the current
			// uptime.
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
			asynGetMyAccountRefundRecord(student.getCustomerID());
		} else {// 网络未打开
			// With no cache and no network the dialog is shown and no record is displayed.
			cancelLoading();
			showAlertDialog("提示", getString(R.string.NoInternet), context, "确定");
		}
	}

	private void refreshUI() {
		if (marr != null) {
			// Same date formatting as the menu entries, so the heading matches the chosen row.
			txtTime.setText("退订日期: " + Tools.getDateFormat(marr.getRefundTime(), true, true));
			txtStudentName.setText(marr.getStudentName());
			txtParentName.setText(marr.getParentName());
			txtProductType.setText(marr.getProductType());
			txtOrderNumber.setText(marr.getOrderNumber());
			txtRefundApplicants.setText(marr.getRefundApplicants());
			// Money fields get the yuan sign appended, e.g. a refund amount of 50 reads "50元";
			// quantities are shown as returned.
			txtOrderAmount.setText(marr.getOrderAmount() + "元");
			txtOrderQuantity.setText(marr.getOrderQuantity());
			txtUsedQuantity.setText(marr.getUsedQuantity());
			txtRefundQuantity.setText(marr.getRefundQuantity());
			txtRefundAmount.setText(marr.getRefundAmount() + "元");
			txtActualPrice.setText(marr.getActualPrice() + "元");
		}
	}

	private void findView() {
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
		txtTime = (TextView) findViewById(R.id.txtTime);
		txtStudentName = (TextView) findViewById(R.id.txtStudentName);
		txtParentName = (TextView) findViewById(R.id.txtParentName);
		txtProductType = (TextView) findViewById(R.id.txtProductType);
		txtOrderNumber = (TextView) findViewById(R.id.txtOrderNumber);
		txtRefundApplicants = (TextView) findViewById(R.id.txtRefundApplicants);
		txtOrderAmount = (TextView) findViewById(R.id.txtOrderAmount);
		txtOrderQuantity = (TextView) findViewById(R.id.txtOrderQuantity);
		txtUsedQuantity = (TextView) findViewById(R.id.txtUsedQuantity);
		txtRefundQuantity = (TextView) findViewById(R.id.txtRefundQuantity);
		txtRefundAmount = (TextView) findViewById(R.id.txtRefundAmount);
		txtActualPrice = (TextView) findViewById(R.id.txtActualPrice);
		// 处理菜单
		this.topMenu.imgList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing opens until initData has produced at least one entry.
				if (listItems != null && !listItems.isEmpty()) {
					menuWindow = new MyAccount_Menu(getBaseContext(), listItems, itemClickListener);
					menuWindow.showAtLocation((View) MyAccount_RefundRecord.this.findViewById(R.id.TopHead),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		});
		// Only header pulls reload this page; footer loading is switched off.
		pullToRefreshView.setIsFlooterEnable(false);
		// The key is class name, passport ID and customer ID joined by underscores, e.g.
		// "...MyAccount_RefundRecord_P1_C7", giving each user and student pair its own key.
		pullToRefreshView.setOnHeaderRefreshListener(MyAccount_RefundRecord.this, getClass().getName() + "_"
				+ userInfo.getPassportID() + "_" + student.getCustomerID());
	}

	private void initData() {
		// A fresh list each time, so a reload replaces the previous menu rather than adding to it.
		listItems = new ArrayList<Map<String, Object>>();
		if (!(null == marrList)) {
			int len = marrList.size();
			for (int i = 0; i < len; i++) {
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("name", Tools.getDateFormat(marrList.get(i).getRefundTime(), true, true));
				listItems.add(listItem);
			}
		}
	}

	private void asynGetMyAccountRefundRecord(final String studentID) {
		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
			@Override
			public void exec(Object arg) {
				Message msg = (Message) arg;
				String html = (String) msg.obj;
				JSONArray jsonArray = new JSONArray();
				JSONObject jsonObject = null;
				// A true result from htmlCheck sends the callback down the error branch.
				boolean isERR = htmlCheck(html);
				if (!isERR)// 数据加载正常
				{
					try {
						jsonArray = JsonHelper.getJsonArrayFromString(html);
						int len = jsonArray.length();
						for (int i = 0; i < len; i++) {
							jsonObject = (JSONObject) jsonArray.opt(i);
							// Each object is turned into a record tagged with the passport ID and
							// the requested student ID and saved at once, so a parse error midway
							// keeps the rows already written.
							marr = MyAccountRefundRecord.setModel(jsonObject, userInfo.getPassportID(), studentID);
							dbService.saveMyAccountRefundRecord(marr);
						}
						//重新从sqlite读数据
						marrList = dbService.getMyAccountRefundRecordList(userInfo.getPassportID(), student.getCustomerID());
						pullToRefreshView.setLastUpdateTime();
					} catch (JSONException e) {
						Toast.makeText(context, getResources().getString(R.string.HttpGetDataError), Toast.LENGTH_SHORT)
								.show();
					} finally {
						// Runs whether parsing succeeded or threw, rebuilding the menu, redrawing,
						// closing the dialog and ending the header refresh.
						initData();
						refreshUI();
						cancelLoading();
						pullToRefreshView.onHeaderRefreshComplete();
					}
				} else {// 数据加载不正常
					cancelLoading();
					Toast.makeText(context, getResources().getString(R.string.HttpGetDataError), Toast.LENGTH_SHORT)
							.show();
					// On an error response the list and the shown record stay as they were.
					pullToRefreshView.onHeaderRefreshComplete();
				}
			}
		}, httpClient);
		// The student ID travels under the parameter name "StudenID", encoded as UTF-8.
		String url = getString(R.string.getOrderCancelList);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("StudenID", studentID));
		asynHttp.getStringByPost(url, params, "utf-8");
	}

	/** 下拉刷新时完成的事件 **/
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Each header pull refetches from the network rather than rereading the cache.
		asynGetMyAccountRefundRecord(student.getCustomerID());
	}

	/** 上拉加载时完成的事件 **/
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
	}

}
