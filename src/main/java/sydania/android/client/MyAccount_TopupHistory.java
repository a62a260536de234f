/*
 * Shows a student's top-up records one at a time: a summary of the selected record, a swipeable
 * pager of its payment items, and a popup menu of record dates for switching records. Data is read
 * first from the local DBService cache. When the cache is empty, or the pull-to-refresh header
 * fires, a POST request fetches the list, and jsonCallBack parses each element through setModel,
 * saves it, reloads the list from the database and redraws. The shared fields mathList, math and
 * mathiList hold the current list, the selected record and its payment items. initData builds menu
 * entries from mathList, while refreshUI and initViewpager draw math and mathiList, so those
 * fields must be set before either runs.
 */
package sydania.android.client;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import sydania.android.model.MyAccountTopupHistory;
import sydania.android.model.MyAccountTopupHistoryItem;
import sydania.android.model.Students;
import sydania.android.model.UserInfo;

/**
 * Implements both pull-to-refresh listeners, but only the header one does any work; findView
 * disables the footer.
 */
public class MyAccount_TopupHistory extends InternalBaseActivity implements PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener 
{
	private UserInfo userInfo;
	private Students student;
	private TextView txtTime;
	private TextView txtStudentName;
	private TextView txtBillingNumber;
	private TextView txtTopupType;
	private TextView txtPayAmount;
	private TextView txtPayTime;
	private TextView txtTopupAmount;
	private TextView txtPaidAmount;
	private TextView txtDiscountBase;
	private TextView txtThisDiscount;
	private TextView txtPayStatus;
    private Context context = this;
    private LayoutInflater mInflater;
    private ViewPager viewPager;
	private LinearLayout linViewDot;
    private List<View> viewPagerItems = new ArrayList<View>();
    private List<View> dots = new ArrayList<View>();
    /**
     * Kept in the order the database returns it. Index 0 is shown by default, and menu positions
     * map onto this order through initData.
     */
    private List<MyAccountTopupHistory> mathList;
    private List<MyAccountTopupHistoryItem> mathiList;
    private MyAccountTopupHistory math;
    private PullToRefreshView pullToRefreshView;
    private DBService dbService;
    private List<Map<String, Object>> listItems;
    private MyAccount_Menu menuWindow;
    /**
     * Menu positions line up with mathList because initData adds one entry per record in the same
     * order. The record is picked from the list as it stood before the reload on the next line,
     * and its billing number then selects the items. With no selected record nothing changes, but
     * the UI is still redrawn and the menu closed.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			if(math!=null)
			{
				math=mathList.get(position);
				mathList=dbService.getMyAccountTopupHistoryList(userInfo.getPassportID(), student.getCustomerID());
				mathiList=dbService.getMyAccountTopupHistoryItemList(math.getBillingNumber());
			}
			refreshUI();
			menuWindow.dismiss();
		}
    };
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myaccount_topup_history);
        setTopMenu(getString(R.string.topup_history), R.id.btnChooseDate, null,true, true);
        dbService=new DBService(context);
        userInfo = getCurrentUserInfo();
        // userInfo and student must both be set before findView, which builds the refresh listener
        // key from them.
        student=(Students)getIntent().getSerializableExtra("MyAccount_Home_Student_Key");
        findView();
        showAndCacheData();
    }	
	private void showAndCacheData() 
	{
		// The cached and offline branches close this dialog themselves; the network branch leaves
		// that to jsonCallBack.
		loading("", "数据加载中，请稍候...");
		mathList =dbService.getMyAccountTopupHistoryList(userInfo.getPassportID(), student.getCustomerID());
		// A cached list is shown at once; otherwise the data must come from the network.
		if(mathList!=null&&mathList.size()>0)
		{
			math=mathList.get(0);
			mathiList=dbService.getMyAccountTopupHistoryItemList(math.getBillingNumber());
			initData();
			refreshUI();
			cancelLoading();
			if (pullToRefreshView.isRefresh()) 
			{
				// simulate a pull-down gesture so the header refresh runs
				pullToRefreshView.setPullState(1);
				// The three synthetic events are a press at y 0, a drag to y 350 and a cancel, all
				// stamped with the current uptime.
				pullToRefreshView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),MotionEvent.ACTION_DOWN, 0, 0, 0)); 
				pullToRefreshView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),MotionEvent.ACTION_MOVE, 0,350, 0));
				pullToRefreshView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),MotionEvent.ACTION_CANCEL, 0,350, 0)); 
			}
		}else
		{
			// Empty cache and no connection ends with an alert and an empty screen, since math
			// stays null.
			if (NetLive()) 
        	{
				asynGetMyAccountTopupHistory(student.getCustomerID());
        	}else
        	{
				cancelLoading();
        		showAlertDialog("提示", getString(R.string.NoInternet), context, "确定");
        	}
		}
	}
    /**
     * Does nothing while math is null, so the layout defaults remain until a record exists.
     * Billing number and top-up type are not set here; initViewpager points those fields at views
     * inside the pager pages.
     */
    private void refreshUI() 
    {
    	if(math!=null)
    	{
    		txtTime.setText("充值日期: "+Tools.getDateFormat(math.getTopupTime(),false,true));
    		txtStudentName.setText(student.getCustomerName());
    		txtTopupAmount.setText(math.getTopupAmount()+"元");
    		txtPaidAmount.setText(math.getPaidAmount()+"元");
    		txtDiscountBase.setText(math.getDiscountBase()+"元");
    		txtThisDiscount.setText(math.getThisDiscount());
    		txtPayStatus.setText(math.getPayStatus());
            initViewpager();
    	}
	}
	 private void findView() 
	 {
		 mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 pullToRefreshView=(PullToRefreshView)findViewById(R.id.pullToRefreshView);
		 viewPager = (ViewPager) findViewById(R.id.viewPager);
		 linViewDot=(LinearLayout)findViewById(R.id.linViewDot);
		 txtTime=(TextView)findViewById(R.id.txtTime);
		 txtStudentName=(TextView)findViewById(R.id.txtStudentName);
		 txtBillingNumber=(TextView)findViewById(R.id.txtBillingNumber);
		 txtTopupType=(TextView)findViewById(R.id.txtTopupType);
		 txtTopupAmount=(TextView)findViewById(R.id.txtTopupAmount);
		 txtPaidAmount=(TextView)findViewById(R.id.txtPaidAmount);
		 txtDiscountBase=(TextView)findViewById(R.id.txtDiscountBase);
		 txtThisDiscount=(TextView)findViewById(R.id.txtThisDiscount);
		 txtPayStatus=(TextView)findViewById(R.id.txtPayStatus);
		 topMenu.imgList.setOnClickListener(new View.OnClickListener()
	        {
				public void onClick(View arg0) 
				{
					// listItems is null until initData first runs, so taps before any data loads
					// do nothing.
					if(listItems!=null&&listItems.isEmpty()==false)
					{
						menuWindow = new MyAccount_Menu(getBaseContext(),listItems,itemClickListener);
						menuWindow.showAtLocation((View) findViewById(R.id.TopHead),Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				}
	        });
		 pullToRefreshView.setIsFlooterEnable(false);
		 // The second argument joins the class name, passport ID and customer ID with underscores,
		 // e.g. the class name followed by _P1_C7 for passport P1 and customer C7.
		 pullToRefreshView.setOnHeaderRefreshListener(this, this.getClass().getName()+"_"+userInfo.getPassportID()+"_"+student.getCustomerID());	
	}
	 /**
	  * Rebuilds listItems from scratch, one map per record holding the formatted top-up time under
	  * "name". A null mathList leaves an empty list, which keeps the menu button inert.
	  */
	 private void initData() 
	 {
		 listItems = new ArrayList<Map<String, Object>>();
		if (mathList!=null) 
		{
			for (int i = 0, len = mathList.size(); i < len; i++) 
			{
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("name", Tools.getDateFormat(mathList.get(i).getTopupTime(),false,true));
				listItems.add(listItem);
			}
		}
	}
	 /**
	  * Receives the Message passed by AsynHttpRequest, whose obj is the response body as a string.
	  */
	 private MessageHandler.CallBack jsonCallBack = new MessageHandler.CallBack()
		{
			public void exec(Object data) 
			{
				Message msg = (Message) data;
	        	String html = (String) msg.obj;
	        	JSONObject jo=null;
	        	JSONArray ja=new JSONArray();
	        	// When htmlCheck flags the body, only this branch runs. The try block and its
	        	// finally belong to the else, so the screen keeps its current data and the refresh
	        	// header is closed here.
	        	if (htmlCheck(html)) 
	        	{
	        		cancelLoading();
	        		Toast.makeText(context, getResources().getString(R.string.HttpGetDataError), Toast.LENGTH_SHORT).show();
	        		pullToRefreshView.onHeaderRefreshComplete();
				}else
				try 
				{
					int len=0;
					ja = JsonHelper.getJsonArrayFromString(html);
					len=ja.length();
					for (int i = 0; i < len; i++) 
					{
						jo = (JSONObject)ja.opt(i);
						// prev keeps the last good record so an element that fails to parse,
						// leaving math null, does not clear the selection. E.g. with three
						// elements where only the third fails, math ends as the second.
						MyAccountTopupHistory prev=math;
						setModel(jo);
						if(math!=null)
							dbService.saveMyAccountTopupHistory(math);
						else
							math=prev;
					}
					// The list is re-read so it holds cached rows as well as new ones. The first
					// row becomes the selected record, whichever element was parsed last.
					if(math!=null)
					{
						mathList =dbService.getMyAccountTopupHistoryList(userInfo.getPassportID(), student.getCustomerID());
						math=mathList.get(0);
						mathiList=dbService.getMyAccountTopupHistoryItemList(math.getBillingNumber());
					}
					pullToRefreshView.setLastUpdateTime();
				}catch (final JSONException e) 
	        	{
	        		Toast.makeText(context, getResources().getString(R.string.HttpGetDataError), Toast.LENGTH_SHORT).show();
	        	}finally
	        	{
	        		// Runs after success and after a JSONException, so the menu, summary and pager
	        		// are redrawn and the dialog and refresh header are closed either way.
	        		initData();
					refreshUI();
					cancelLoading();
					pullToRefreshView.onHeaderRefreshComplete();
	        	}
			}
		};
		/**
		 * Posts the customer ID under the parameter name StudenID to the URL in
		 * getAccountRechargeList, UTF-8 encoded; the reply arrives in jsonCallBack.
		 */
		private void asynGetMyAccountTopupHistory(String studenID) 
		{
			AsynHttpRequest asynHttp = new AsynHttpRequest(jsonCallBack, httpClient); 
			String url = getString(R.string.getAccountRechargeList);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("StudenID",studenID));
			asynHttp.getStringByPost(url,params,"utf-8");
		}
		/**
		 * Pulling the header down always goes to the network, even when cached data is on screen.
		 */
		@Override
		public void onHeaderRefresh(PullToRefreshView view) 
		{
			asynGetMyAccountTopupHistory(student.getCustomerID());
		}
		/**
		 * Left empty because findView disables the footer.
		 */
		public void onFooterRefresh(PullToRefreshView view) 
		{
		}
		/**
		 * Replaces math with a record built from one JSON element, stamped with the current
		 * passport and customer IDs, with money fields rounded by Tools.twoDecimal. Each PayList
		 * entry is saved as soon as it parses, so if a later entry throws, the items already saved
		 * stay in the database while math becomes null.
		 */
		private void setModel(JSONObject jo) 
		{
			MyAccountTopupHistoryItem mathi;
			try 
			{
				// A fresh object is created for every JSON element; the caller saves it right
				// after this returns, unless a missing or malformed key left math null.
				math=new MyAccountTopupHistory();
				math.setPassportID(userInfo.getPassportID());
				math.setStudentID(student.getCustomerID());
				math.setID(jo.getString("ID"));
				math.setBillingNumber(jo.getString("RechargeCode"));
				math.setTopupType(jo.getString("RechargeType"));
				math.setBillingStatus(jo.getString("AuditStatus"));
				math.setTopupAmount(Tools.twoDecimal(jo.getDouble("RechargeMoney")));
				math.setPaidAmount(Tools.twoDecimal(jo.getDouble("realMoney")));
				math.setDiscountBase(Tools.twoDecimal(jo.getDouble("NewDiscountMoney")));
				math.setTopupAmount(Tools.twoDecimal(jo.getDouble("RechargeMoney")));
				math.setThisDiscount(Tools.twoDecimal(jo.getDouble("NewDiscount")));
				math.setPayStatus(jo.getString("PayStatus"));
				math.setTopupTime(jo.getString("RechargeTime"));
				mathi=new MyAccountTopupHistoryItem();
				JSONObject js;
				JSONArray ja=JsonHelper.getJsonArrayFromString(jo.getString("PayList"));
				for (int i = 0, len = ja.length(); i < len; i++) 
				{
					js = (JSONObject)ja.opt(i);
					mathi=MyAccountTopupHistoryItem.setModel(js);
					dbService.saveMyAccountTopupHistoryItem(mathi);
				}
			} catch (JSONException e) 
			{
				e.printStackTrace();
				math=null;
			}
		}
		/**
		 * Clears the old pages and dots first, so repeated calls from refreshUI do not stack
		 * views.
		 */
		private void initViewpager() 
		{
			viewPagerItems.clear();
			viewPager.removeAllViews();
			dots.clear();
			linViewDot.removeAllViews();
			int len=0;
			// One page and one dot per payment item. Each pass repoints the txt fields at the new
			// page's views, so after the loop they refer to the last page.
			if(mathiList!=null&&mathiList.size()>0)
			{
				len=mathiList.size();
				View v,vd;
				for (int i = 0; i < len; i++) 
	        	{
					v = mInflater.inflate(R.layout.myaccount_topup_history_item,null);
					vd = mInflater.inflate(R.layout.dot_item,null);
	    			txtBillingNumber=(TextView)v.findViewById(R.id.txtBillingNumber);
	    			txtTopupType=(TextView)v.findViewById(R.id.txtTopupType);
	    			txtPayAmount=(TextView)v.findViewById(R.id.txtPayAmount);
	    			txtPayTime=(TextView)v.findViewById(R.id.txtPayTime);
	    			txtBillingNumber.setText(mathiList.get(i).getBillingNumber());
	    			txtTopupType.setText(mathiList.get(i).getTopupType());
	    			txtPayAmount.setText(mathiList.get(i).getTopupAmount()+"元");
	    			txtPayTime.setText(Tools.getDateFormat(mathiList.get(i).getTopupTime(),true,true));
	    			viewPagerItems.add(v);
	    			dots.add(vd);
					linViewDot.addView(vd);
				}
			}else
			{
				View v,vd;
				v = mInflater.inflate(R.layout.myaccount_topup_history_item,null);
				vd = mInflater.inflate(R.layout.dot_item,null);
    			txtBillingNumber=(TextView)v.findViewById(R.id.txtBillingNumber);
    			txtTopupType=(TextView)v.findViewById(R.id.txtTopupType);
    			txtPayAmount=(TextView)v.findViewById(R.id.txtPayAmount);
    			txtPayTime=(TextView)v.findViewById(R.id.txtPayTime);
    			txtBillingNumber.setText(getResources().getString(R.string.noMsg));
    			txtTopupType.setText(getResources().getString(R.string.noMsg));
    			txtPayAmount.setText(getResources().getString(R.string.noMsg));
    			txtPayAmount.setTextColor(getResources().getColor(R.color.myaccount_gray_typeface));
    			txtPayTime.setText(getResources().getString(R.string.noMsg));
    			viewPagerItems.add(v);
    			dots.add(vd);
				linViewDot.addView(vd);
			}
			// len stays 0 on the placeholder path, so the dot row appears only for two or more
			// items; one item or none hides it.
			if (len < 2)
				linViewDot.setVisibility(View.GONE);
			else
				linViewDot.setVisibility(View.VISIBLE);
			// A new listener is attached on each rebuild, and its oldPosition starts at 0 to match
			// dot 0 being focused on the next line.
			viewPager.setAdapter(new MyAdapter());
	        viewPager.setOnPageChangeListener(new MyPageChangeListener());
	        ((View)dots.get(0).findViewById(R.id.v_dot_item)).setBackgroundResource(R.drawable.dot_focused);
		}
		/**
		 * Serves the prebuilt views in viewPagerItems directly, each view acting as its own page
		 * key.
		 */
		private class MyAdapter extends PagerAdapter {

			@Override
			public int getCount() {
				return viewPagerItems.size();
			}

			@Override
			public Object instantiateItem(View container, int position) {
				// If adding throws, the view is removed from the pager and added once more.
				try {
					((ViewPager) container).addView(viewPagerItems.get(position));
				}catch (Exception e) {
					((ViewPager) container).removeView(viewPagerItems.get(position));
					((ViewPager) container).addView(viewPagerItems.get(position));
				}
				return viewPagerItems.get(position);
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Identity check, matching instantiateItem, which returns the page view itself.
				return view == object;
			}

			@Override
			public void finishUpdate(View arg0) {
			}

			@Override
			public void restoreState(Parcelable arg0, ClassLoader arg1) {
			}

			@Override
			public Parcelable saveState() {
				// No pager state is saved, so restoreState has nothing to read back.
				return null;
			}

			@Override
			public void startUpdate(View arg0) {
			}
		}
		/**
		 * Moves the focused dot from the previously selected page to the new one. oldPosition
		 * holds the index of the dot currently focused.
		 */
		private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
			private int oldPosition = 0;
			public void onPageSelected(int position) {
				((View)dots.get(oldPosition).findViewById(R.id.v_dot_item)).setBackgroundResource(R.drawable.dot_normal);
				((View)dots.get(position).findViewById(R.id.v_dot_item)).setBackgroundResource(R.drawable.dot_focused);
				oldPosition = position;
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		}
}
