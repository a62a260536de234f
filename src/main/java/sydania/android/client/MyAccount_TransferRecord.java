/*
 * Shows one money-transfer record for a student passed in by the launching intent, with a date
 * menu for switching between the student's stored records. Records are read first from the local
 * database through DBService; the first one is shown and a pull-to-refresh is then simulated to
 * reload. If the database has none, the records are fetched from the server by POST when the
 * network is up. The server's records are saved one by one, re-read from the database, and turned
 * into the date-menu items. matrList, listItems and matr are shared by the loading, display and
 * menu code, and the menu relies on listItems keeping matrList's order.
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
import sydania.android.model.MyAccountTransferRecord;
import sydania.android.model.Students;
import sydania.android.model.UserInfo;

/**
 * Only header pulls are handled, because findView turns the footer off.
 */
public class MyAccount_TransferRecord extends InternalBaseActivity  implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	private PullToRefreshView pullToRefreshView;
	private MyAccount_Menu menuWindow;
	/**
	 * One map per record, holding its formatted transfer time under "name", in matrList order, so
	 * a menu position is also a matrList index.
	 */
	private List<Map<String, Object>> listItems;
	private List<MyAccountTransferRecord> matrList;
	/**
	 * The record currently on screen; refreshUI reads only this.
	 */
	private MyAccountTransferRecord matr;
	private Students student;
	private UserInfo userInfo;
	private DBService dbService;
	private Context context = this;
	private TextView txtTime;
	private TextView txtOperator;
	private TextView txtOperationType;
	private TextView txtOperatorJob;
	private TextView txtOperatorAgency;
	private TextView txtTransferAmount;
	private TextView txtStudentName;
	private TextView txtStudentNumber;
	private TextView txtStudentCompany;
	private TextView txtStudentSchool;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myaccount_transfer_record);
		setTopMenu(getString(R.string.the_transfer_record), R.id.btnChooseDate, null, true, true);
		
		dbService = new DBService(context);
		userInfo = getCurrentUserInfo();
		// Must be present, because its customer ID keys every database query and server request
		// below.
		student = (Students)getIntent().getSerializableExtra("MyAccount_Home_Student_Key");
		
		findView();
		// findView must run first, since showAndCacheData uses pullToRefreshView and findView
		// builds the listener key from the user and student.
		showAndCacheData();
	}
	
	private void showAndCacheData()
	{
		loading("", "数据加载中，请稍候...");
		// Cached records for this user and student; an empty or null result sends control to the
		// network branch.
		matrList = dbService.getMyAccountTransferRecordList(userInfo.getPassportID(), student.getCustomerID());
		if (matrList != null && matrList.size() > 0)
		{
			matr = matrList.get(0);
			initData();
			refreshUI();			
			cancelLoading();
			
			if (pullToRefreshView.isRefresh()) {
				// With a cached copy already shown, this fakes a touch sequence to start a
				// background reload without waiting for the user.
				pullToRefreshView.setPullState(1);
				//模拟下拉手势以触发刷新
				pullToRefreshView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
				// Moving 350 pixels down with no pause simulates a pull far enough for the view to
				// treat it as a header refresh.
				pullToRefreshView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 0, 350, 0));
				pullToRefreshView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 350, 0));
			}
		}
		else
		{
			// No cache: fetch from the server, whose callback later cancels the loading dialog.
			if (NetLive())
			{
				asynGetMyAccountTransferRecord(student.getCustomerID());
			}
			else
			{
				cancelLoading();
				showAlertDialog("提示", getString(R.string.NoInternet), context, "确定");
			}
		}
	}
	
	private void refreshUI()
	{
		// Nothing is shown while no record has been loaded.
		if (matr != null) {
			txtTime.setText("转让日期: " + Tools.getDateFormat(matr.getTransferTime(), true, true));
			txtOperator.setText(matr.getOperator());
			txtOperationType.setText(matr.getOperationType());
			txtOperatorJob.setText(matr.getOperatorJob());
			txtOperatorAgency.setText(matr.getOperatorAgency());
			txtTransferAmount.setText(matr.getTransferAmount() + "元");
			txtStudentName.setText(matr.getStudentName());
			txtStudentNumber.setText(matr.getStudentNumber());
			txtStudentCompany.setText(matr.getStudentCompany());
			txtStudentSchool.setText(matr.getStudentSchool());
		}
	}
	
	private void findView()
	{
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
		txtTime = (TextView) findViewById(R.id.txtTime);
		txtOperator = (TextView) findViewById(R.id.txtOperator);
		txtOperationType = (TextView) findViewById(R.id.txtOperationType);
		txtOperatorJob = (TextView) findViewById(R.id.txtOperatorJob);
		txtOperatorAgency = (TextView) findViewById(R.id.txtOperatorAgency);
		txtTransferAmount = (TextView) findViewById(R.id.txtTransferAmount);
		txtStudentName = (TextView) findViewById(R.id.txtStudentName);
		txtStudentNumber = (TextView) findViewById(R.id.txtStudentNumber);
		txtStudentCompany = (TextView) findViewById(R.id.txtStudentCompany);
		txtStudentSchool = (TextView) findViewById(R.id.txtStudentSchool);
		topMenu.imgList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu opens only after initData has built at least one item.
				if (listItems != null && !listItems.isEmpty()) {
					//实例化日期选择菜单
					menuWindow = new MyAccount_Menu(getBaseContext(), listItems, itemClickListener);
					//显示窗口
					menuWindow.showAtLocation((View) MyAccount_TransferRecord.this.findViewById(R.id.TopHead), 
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置布局底部居中显示
				}
			}
		});
		pullToRefreshView.setIsFlooterEnable(false);
		// The key joins the class name, passport ID and customer ID, so each user and student pair
		// gets its own key.
		pullToRefreshView.setOnHeaderRefreshListener(this, getClass().getName() + "_" + userInfo.getPassportID() + "_" + student.getCustomerID());
	}
	
	private void initData()
	{
		// Rebuilt from scratch on each call so menu entries never pile up across refreshes.
		listItems = new ArrayList<Map<String, Object>>();
		
		if (matrList != null)
		{
			int len = matrList.size();
			for (int i = 0; i < len; i++)
			{
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("name", Tools.getDateFormat(matrList.get(i).getTransferTime(), true, true));
				listItems.add(listItem);
			}
		}
	}
	
	/**
	 * 从服务器读取转账记录并缓存到本地数据库
	 * @param studentID
	 */
	private void asynGetMyAccountTransferRecord(String studentID) {
		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
			@Override
			public void exec(Object message) {
				Message msg = (Message) message;
				String html = (String) msg.obj;
				
				JSONArray jsonArray = new JSONArray();
				// An unusable response only reports an error and resets the header, leaving cached
				// data on screen.
				if (htmlCheck(html)) {
					cancelLoading();
					Toast.makeText(context, getResources().getString(R.string.HttpGetDataError), Toast.LENGTH_SHORT).show();
					pullToRefreshView.onHeaderRefreshComplete();
				} else {
					try {
						jsonArray = JsonHelper.getJsonArrayFromString(html);
						
						int len = jsonArray.length();
						for (int i = 0; i < len; i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
							// Each record is tagged with the current user's passport ID and the
							// student before it is stored, matching the keys used to read it back.
							matr = MyAccountTransferRecord.setModel(jsonObject, userInfo.getPassportID(), student);
							dbService.saveMyAccountTransferRecord(matr);
						}
						
						// Re-read from the database so the list has the same order and content as
						// the cache, not the raw response.
						matrList = dbService.getMyAccountTransferRecordList(userInfo.getPassportID(), student.getCustomerID());
						if (matrList != null && matrList.size() > 0) {
							matr = matrList.get(0);
						}
						pullToRefreshView.setLastUpdateTime();
					} catch (JSONException e) {
						Toast.makeText(context, getResources().getString(R.string.HttpGetDataError), Toast.LENGTH_SHORT).show();
					} finally{
						initData();
						refreshUI();			
						cancelLoading();
						pullToRefreshView.onHeaderRefreshComplete();
					}
				}
			}
		}, httpClient);

		String url = getString(R.string.getAccountTransferList);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The student's customer ID is sent under the "StudenID" form field.
		params.add(new BasicNameValuePair("StudenID", studentID));
		asynHttp.getStringByPost(url, params, "utf-8");   
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		asynGetMyAccountTransferRecord(student.getCustomerID());
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Valid because initData builds listItems one-to-one from matrList in the same order.
			matr = (MyAccountTransferRecord)matrList.get(position);
			refreshUI();

			menuWindow.dismiss();
		}
	};
}
