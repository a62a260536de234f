/*
 * Shows the account summary for one of the signed-in user's students, reading a locally saved
 * record first and fetching from the server when none is saved or when the pull-to-refresh header
 * asks for it. onCreate loads the students from the local database, selects the first one, builds
 * the name list for the student picker, binds the views, then starts the first load. The fields
 * student and mah are the shared state: refreshUI draws from them, the row handlers pass student
 * on to detail screens, and the server callback saves each fetched record and replaces mah.
 * Choosing another student in the popup menu re-keys the refresh view and repeats the load for
 * that student.
 */
package sydania.android.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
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
import sydania.android.model.MyAccountHome;
import sydania.android.model.Students;
import sydania.android.model.UserInfo;

public class MyAccount_Home extends InternalBaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	/**
	 * Kept as a field so the anonymous listeners and the server callback can build intents and
	 * toasts without naming the outer class.
	 */
	private Context context = this;
	
	private DBService dbService;
	
	/*
	 * 定义控件
	 */
	private PullToRefreshView pullToRefreshView;
	private TextView txtName;  				//学生姓名
	private TextView txtGrade; 				//年级
	private TextView txtSchool; 			//学校
	private TextView txtRemainingLessons; 	//剩余课时
	private TextView txtDiscountBaseValue; 	//折扣基准账户值
	private TextView txtTheDiscountValue; 	//折扣数值
	private TextView txtAccountValueValue; 	//账户余额
	private TextView txtOrderTheBalanceValue; //订单余额
	private TextView txtTheAmountAvailableValue; //可用余额
	
	private RelativeLayout relItem1;
	private RelativeLayout relItem2;
	private RelativeLayout relItem3;
	private RelativeLayout relItem4;
	private RelativeLayout relNoRecharge;
	private TextView txtNoRecharge;
	
	/*
	 * 
	 * 定义变量
	 */
	private MyAccountHome mah;
	private UserInfo userInfo;
	private List<Students> students;
	private Students student;
	/**
	 * One map per student, in the same order as students, each holding only the display name under
	 * "name"; MyAccount_Menu binds that key to its rows.
	 */
	private List<Map<String, Object>> listItems; 
	/**
	 * Holds the most recently built picker popup so itemClickListener can dismiss it after a
	 * choice.
	 */
	private MyAccount_Menu menuWindow;
	/**
	 * Extra key under which each screen opened from here receives the selected Students object.
	 */
	public static final String Student_Key = "MyAccount_Home_Student_Key";
	
	private Toast mToast;
	
	
	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.myaccount_home);
		
		this.dbService = new DBService(this);
		this.userInfo = this.getCurrentUserInfo();  
		this.students = this.dbService.getStudentListByPassportID(this.userInfo.getPassportID());
		// The first stored student is the one shown when the screen opens.
		this.student = this.students.get(0);
		
		// One toast is built here and reused by relItemListener, which only swaps its text before
		// showing it. The calls below run in order: initData fills listItems, initView binds the
		// widgets that refreshUI writes to, and only then does showAndCacheData draw.
		this.mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		
		//初始化数据，为SimpleAdapt准备
		initData();
		//初始化界面
		initView();
		
		//读取缓存
		showAndCacheData(student);
	}
	
	
	/**
	 * Shows a saved record at once when one exists, closing the loading dialog straight away.
	 * Without one, it fetches from the server and leaves the dialog open until asynGetMyAccount's
	 * callback closes it. With no network, it shows the zero placeholders and an alert.
	 */
	private void showAndCacheData(Students s) {
		loading("","数据加载中，请稍候...");
		// The saved record is looked up by both the user's passport ID and the student's customer
		// ID, so each user and student pair has its own entry.
		mah = this.dbService.getMyAccountHome(this.userInfo.getPassportID(), s.getCustomerID());
		if (null != mah) {
			refreshUI();
			cancelLoading();
			if (pullToRefreshView.isRefresh()) {
				// 模拟下拉手势以触发刷新
				pullToRefreshView.setPullState(1);
				// The three events form a drag from y=0 down to y=350 that ends in ACTION_CANCEL,
				// all stamped with the current uptime.
				pullToRefreshView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), 
                        SystemClock.uptimeMillis(), 
                        MotionEvent.ACTION_DOWN, 0, 0, 0));
				pullToRefreshView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), 
                        SystemClock.uptimeMillis(), 
                        MotionEvent.ACTION_MOVE, 0, 350, 0));
				pullToRefreshView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), 
                        SystemClock.uptimeMillis(), 
                        MotionEvent.ACTION_CANCEL, 0, 350, 0));
			}
		} else {
			if (this.NetLive()){
				asynGetMyAccount(s.getCustomerID());
			} else {
				// mah is null on this branch, so refreshUI falls back to the zero placeholders.
				refreshUI();
				cancelLoading();
				this.showAlertDialog("提示", getString(R.string.NoInternet), context, "确定");
			}
		}
	}
	
	
	/**
	 * Student details are redrawn on every call. The account figures come from mah, or from zero
	 * placeholders when nothing has loaded. Money amounts get the 元 suffix; the lesson count and
	 * the discount figure do not.
	 */
	private void refreshUI() {
		txtName.setText(student.getCustomerName());
		txtGrade.setText(student.getGrade());
		txtSchool.setText(student.getCurSchoolName());
		
		if(mah != null){
			txtRemainingLessons.setText(mah.getTotalCourseAmount());
			txtDiscountBaseValue.setText(mah.getDiscountBaseValue()+"元");
			txtTheDiscountValue.setText(mah.getTheDiscountValue());
			txtAccountValueValue.setText(mah.getAccountValueValue()+"元");
			txtOrderTheBalanceValue.setText(mah.getOrderTheBalanceValue()+"元");
			txtTheAmountAvailableValue.setText(mah.getTheAmountAvailableValue()+"元");
		}else{
			txtRemainingLessons.setText("0");
			txtDiscountBaseValue.setText("0.00元");
			txtTheDiscountValue.setText("0.00");
			txtAccountValueValue.setText("0.00元");
			txtOrderTheBalanceValue.setText("0.00元");
			txtTheAmountAvailableValue.setText("0.00元");
		}
	}
	
	private void initView() {
		// 获取下拉刷新/上拉加载视图
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
        
        topMenu = (TopMenu) findViewById(R.id.TopHead);

		// TextView
        txtName = (TextView) findViewById(R.id.txtName);
        txtGrade = (TextView) findViewById(R.id.txtGrade);
        txtSchool = (TextView) findViewById(R.id.txtSchool);
        txtRemainingLessons = (TextView) findViewById(R.id.txtRemainingLessons);
        txtDiscountBaseValue = (TextView) findViewById(R.id.txtDiscount_baseValue);
        txtTheDiscountValue = (TextView) findViewById(R.id.txtThe_discountValue);
        txtAccountValueValue = (TextView) findViewById(R.id.txtAccount_valueValue); 
        txtOrderTheBalanceValue = (TextView) findViewById(R.id.txtOrder_the_balanceValue); 
        txtTheAmountAvailableValue = (TextView) findViewById(R.id.txtThe_amount_availableValue); 
        
        relItem1 = (RelativeLayout) findViewById(R.id.relItem1);
        relItem2 = (RelativeLayout) findViewById(R.id.relItem2);
        relItem3 = (RelativeLayout) findViewById(R.id.relItem3);
        relItem4 = (RelativeLayout) findViewById(R.id.relItem4);
        relNoRecharge = (RelativeLayout) findViewById(R.id.relNoRecharge);
        txtNoRecharge = (TextView) findViewById(R.id.txtNoRecharge);
        
        //绑定事件
        relItem1.setOnClickListener(relItemListener);
        relItem2.setOnClickListener(relItemListener);
        relItem3.setOnClickListener(relItemListener);
        relItem4.setOnClickListener(relItemListener);
        
        relNoRecharge.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Disabling the row and switching its text to the pressed colour keeps a second
				// tap from opening another AccountInfo screen. onResume restores both when this
				// screen comes back.
				relNoRecharge.setEnabled(false);
				txtNoRecharge.setTextColor(getResources().getColor(R.color.myaccount_norecharge_press));
				Intent intent = new Intent(context, AccountInfo.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(Student_Key, student);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.in_left_to_right, R.anim.out_left_to_right);
			}
        	
        });
        
        topMenu.init(getString(R.string.my_account), R.id.btnMyAccount, null, true, true);
        topMenu.imgBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
        });
        
        topMenu.imgList.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
		    	// The picker opens only when there is at least one student. A new popup is built
		    	// on each tap, so menuWindow always points at the one currently on screen.
		    	if (!listItems.isEmpty()){
		    		//实例化学生选择菜单
		    		menuWindow = new MyAccount_Menu(getBaseContext(), listItems,itemClickListener);
		    		//显示窗口
		    		menuWindow.showAtLocation((View) MyAccount_Home.this.findViewById(R.id.main), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
		    	}
			}
        });

        // Footer loading is switched off, which is why onFooterRefresh is empty.
        pullToRefreshView.setIsFlooterEnable(false);
        // The header listener is registered with a key made from class name, passport ID and
        // customer ID. For passport P1 and customer C7 the key is
        // "sydania.android.client.MyAccount_Home_P1_C7". itemClickListener registers it again with
        // the new student's key.
        pullToRefreshView.setOnHeaderRefreshListener(this, this.getClass().getName()+"_"+userInfo.getPassportID()+"_"+student.getCustomerID());
	}
	
	private void initData() {
    	// A fresh list is built on each call. A null or empty student list leaves it empty, and
    	// the picker then refuses to open.
    	listItems = new ArrayList<Map<String, Object>>();
    	if (students != null && students.size() > 0){
	    	for (int i = 0 ; i < students.size(); i++){  
	    	    Map<String, Object> listItem = new HashMap<String, Object>();  
	    	    listItem.put("name", students.get(i).getCustomerName());   
	    	    listItems.add(listItem);
	    	} 
    	}
	}
	
	/*
	 * 绑定事件 relItemListener
	 */
	private View.OnClickListener relItemListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View arg0) {
			// Each of the four rows opens its history screen only when mah exists and its flag is
			// not "0" (compared ignoring case). Otherwise it shows toastMsg formatted with that
			// row's title and returns before any intent is started. For example, relItem2 with
			// getIsOrder() returning "0" shows the order-history toast and stays on this screen.
			RelativeLayout rel = (RelativeLayout)arg0;
			
			Intent intent = null;
			switch (rel.getId()) 
			{
			case R.id.relItem1:
				if(mah == null || mah.getIsRecharge().equalsIgnoreCase("0")){
					mToast.setText(String.format(getResources().getString(R.string.toastMsg),getResources().getString(R.string.topup_history)));
					mToast.show();
					return;
				}
				intent = new Intent(context,MyAccount_TopupHistory.class);
				break;
			case R.id.relItem2:
				if(mah == null || mah.getIsOrder().equalsIgnoreCase("0")){
					mToast.setText(String.format(getResources().getString(R.string.toastMsg),getResources().getString(R.string.order_history)));
					mToast.show();
					return;
				}
				intent = new Intent(context,MyAccount_OrderHistory.class);
				break;
			case R.id.relItem3:
				if(mah == null || mah.getIsTransfer().equalsIgnoreCase("0")){
					mToast.setText(String.format(getResources().getString(R.string.toastMsg),getResources().getString(R.string.the_transfer_record)));
					mToast.show();
					return;
				}
				intent = new Intent(context,MyAccount_TransferRecord.class);
				break;
			case R.id.relItem4:
				if(mah == null || mah.getIsCancelOrder().equalsIgnoreCase("0")) {
					mToast.setText(String.format(getResources().getString(R.string.toastMsg),getResources().getString(R.string.unsubscribe_record)));
					mToast.show();
					return;
				}
				intent = new Intent(context,MyAccount_RefundRecord.class);
				break;
			default:
				intent = new Intent();
				break;
			}
			// Every screen opened from a row receives the student selected at the time of the tap.
			Bundle bundle = new Bundle();
			bundle.putSerializable(Student_Key, student);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.in_left_to_right, R.anim.out_left_to_right);
		}
	};
	
	
	/**
	 * 底部菜单选择事件
	 * */
    private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 is the tapped position, and it indexes students directly because listItems was
			// built in the same order. The refresh key is updated before the reload so the header
			// refresh works against the new student.
			student = students.get(arg2);
			pullToRefreshView.setOnHeaderRefreshListener(MyAccount_Home.this,
					MyAccount_Home.this.getClass().getName()+"_"+userInfo.getPassportID()+"_"+student.getCustomerID());
			showAndCacheData(student);
			menuWindow.dismiss();
		}
    };
	
	/*
	 * 获取我的账户-首页信息
	 */
	private void asynGetMyAccount(final String studentID) {
		// Runs when the POST finishes, with the response body as a String in msg.obj.
		MessageHandler.CallBack callBack = new MessageHandler.CallBack(){
			public void exec(Object message) {
				Message msg = (Message)message;
				String result = (String)msg.obj;
				
				JSONArray jsonArray = new JSONArray();
				// When htmlCheck accepts the body, nothing is parsed or saved. The screen redraws
				// with the current mah, closes the dialog and the header, and shows an error
				// toast.
				if(htmlCheck(result)){
					refreshUI();
					cancelLoading();
					Toast.makeText(context, getResources().getString(R.string.HttpGetDataError), Toast.LENGTH_SHORT).show();
					pullToRefreshView.onHeaderRefreshComplete();
					return;
				}
				try{
					//账户信息
					jsonArray = JsonHelper.getJsonArrayFromString(result);
					// Every record is saved, but each one replaces mah while this student is still
					// selected, so the last element of the array is the one shown.
					for(int i = 0,len = jsonArray.length();i < len;i++){
						JSONObject jsonObject = (JSONObject)jsonArray.opt(i);
						MyAccountHome model = MyAccountHome.setModel(jsonObject, userInfo.getPassportID(), studentID);
						dbService.saveMyAccountHome(model);
						// The reply can arrive after the picker has switched to another student.
						// The records are still saved under the requested studentID, but mah is
						// left for the newer student.
						if (studentID.equals(student.getCustomerID())) {
							mah = model;
						}
					}
					// The update time is stamped only after the whole array has been parsed and
					// saved.
					pullToRefreshView.setLastUpdateTime();
				}catch (JSONException e) {
					// Returning from the catch still runs the finally block. A parse error
					// therefore also redraws, hides the loading dialog and closes the header,
					// without stamping a new update time.
					Toast.makeText(context, getResources().getString(R.string.HttpGetDataError), Toast.LENGTH_SHORT).show();
					return;   
				}
				finally{
					refreshUI();
					cancelLoading();
					pullToRefreshView.onHeaderRefreshComplete();
				}
			} 
		};
		// Posts StudentID, UTF-8 encoded, to the URL held in the selectAccount string resource;
		// the reply reaches the callback above.
		AsynHttpRequest asynHttp = new AsynHttpRequest(callBack, httpClient);
		String url = this.getString(R.string.selectAccount);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("StudentID", studentID)); 
		asynHttp.getStringByPost(url, params, "utf-8");
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		
	}


	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull always fetches for the student currently selected, not the one shown when
		// the listener was registered.
		asynGetMyAccount(student.getCustomerID());
	}
	
	/*
	 * 
	 * 页面重载时，还原开通账户按钮
	 */
	@Override
	public void onResume(){
		// Undoes the pressed state set by the relNoRecharge handler once the user returns from
		// AccountInfo.
		txtNoRecharge.setTextColor(getResources().getColor(R.color.myaccount_norecharge_normal));
		relNoRecharge.setEnabled(true);
		super.onResume();
	}


}
