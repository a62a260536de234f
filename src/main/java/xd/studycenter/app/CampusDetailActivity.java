/*
 * Shows a campus detail screen built from intent extras: name, address, introduction and
 * coordinates. Its buttons open route planning, online sign-up, a phone call and a share sheet.
 * Creation also starts two POST requests keyed by discoverID: one records a visit, and one fetches
 * a discover entry whose first element supplies the share title, image and body. Apart from a
 * timeout, each branch of that fetch's callback ends by starting page 1 of the comments, which
 * AsyncUploadQuestion loads ten at a time and passes to mHandler on the UI thread. mHandler
 * appends pages to listHistoryCourse and advances pageIndexHistory. The scroll listener asks for
 * the next page only when the last row is visible, fewer comments are held than the server's
 * ItemCount, and no request is pending.
 */
package xd.studycenter.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xd.studycenter.helper.SQLiteHelperCollectSchool;

import sydania.android.client.BaseActivity;
import sydania.android.client.Circle_Reg;
import sydania.android.client.InternalBaseActivity;
import sydania.android.client.R;
import sydania.android.client.TopMenu;
import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.AsynImageLoader;
import sydania.android.helper.DateFormat;
import sydania.android.helper.HttpClientHelper;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler;
import sydania.android.model.CircleComment;
import sydania.android.model.CircleCommentList;
import sydania.android.model.UserInfo;
import sydania.android.util.DownPullRefreshListView;

public class CampusDetailActivity extends InternalBaseActivity
{
	/**
	 * The "what" code of the page-loaded message that AsyncUploadQuestion posts and mHandler
	 * handles as case 0; onDestroy drops any still queued.
	 */
	private static final int Message_histoty_success = 0;
	private LinearLayout favorView;
	private TextView txtSchoolName,txtAddress,txtPhone,txtIntroduction;
	private LinearLayout letsgo,reach;
	private LinearLayout phoneButton;
	private Button btnSignUp;
	String SchoolName="",CityName="";
	int SchoolID;
	String SchoolAddress;
	String SchoolTelphone;
	String PositionX;
	String PositionY;
	private int CityID;
	private double mLat1;
	private double mLon1;
	String Introduction;
	private ImageView imgBack;
	private TextView tv_tip_my_course;
	SQLiteHelperCollectSchool collectSchool;
	HashMap<String, Object> DrawalleMap;
	Circle_Reg menuWindow;
	String url="";
	
	
	
	private MyAdapter historyAdapter;
	private LinearLayout footerHistory;
	private LayoutInflater inflater;
	private DownPullRefreshListView lstViewHomework;
	/**
	 * Comments gathered across pages: cleared when page 1 arrives and appended for later pages.
	 * Its size compared with countHistory decides whether scrolling may load more.
	 */
	private List<CircleComment> listHistoryCourse;
	
	/**
	 * Runs after page 1. It re-enables scroll loading only if rows arrived. With none it clears
	 * hasHistoryDate and leaves loadMoreStateHistory false, so no later page is requested.
	 */
	private void reflashHistoryFirst(){
		if(listHistoryCourse == null || listHistoryCourse.size() <= 0){			
			hasHistoryDate = false;
			return;
		}		
		loadMoreStateHistory = true;
	}
	/**
	 * Same re-enable rule for later pages, without touching hasHistoryDate.
	 */
	private void reflashHistorySecond(){
		if(listHistoryCourse == null || listHistoryCourse.size() <= 0){			
			return;
		}		
		loadMoreStateHistory = true;		
	}
	/**
	 * Called on mHandler's early-exit paths, where pageIndexHistory was not advanced, so a value
	 * of 1 still means the first page produced nothing usable.
	 */
	private void reflashHistory(){
		if(pageIndexHistory == 1)
			reflashHistoryFirst();
		else
			reflashHistorySecond();		
	}
	String shareBody="";
	String shareTitle="";
	private TopMenu topMenu;
	private UserInfo userInfo;
	int IsBindNick;
	String BindNickName;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.campus_detail);
		
		collectSchool = new SQLiteHelperCollectSchool(this);
	
		txtSchoolName = (TextView)findViewById(R.id.txtSchoolName);
		txtAddress = (TextView)findViewById(R.id.txtAddress);
		txtPhone = (TextView)findViewById(R.id.txtPhone);
		phoneButton=(LinearLayout)findViewById(R.id.phoneButton);
		
		txtIntroduction=(TextView)findViewById(R.id.txtIntroduction);
		SchoolName=getIntent().getStringExtra("SchoolName");
		CityName=getIntent().getStringExtra("CityName");
		SchoolID=getIntent().getIntExtra("SchoolID", 0);
		SchoolAddress=getIntent().getStringExtra("SchoolAddress");
		SchoolTelphone=getIntent().getStringExtra("SchoolTelphone");
		PositionX=getIntent().getStringExtra("PositionX");
		PositionY=getIntent().getStringExtra("PositionY");
		Introduction=getIntent().getStringExtra("Introduction");
		CityID=getIntent().getIntExtra("CityID", 0);
		 ShareSDK.initSDK(this);
		 userInfo=getCurrentUserInfo();
		    //获取绑定状态
			SharedPreferences IsBindNickName = getSharedPreferences("IsBindNickName", 0);
			IsBindNick = IsBindNickName.getInt("IsBindNickName", 0);
			// A nonzero stored flag means a nickname was bound. The stored BindNickName is used
			// only while the profile nickname equals the literal in the check; otherwise the
			// profile nickname is kept.
			if (IsBindNick!=0) 
			{
				if(userInfo.getNickName().equals("未设置"))
				{
						BindNickName = IsBindNickName.getString("BindNickName", "");
				}else 
				{
						BindNickName=userInfo.getNickName();
				}
			}
			
			letsgo=(LinearLayout)findViewById(R.id.letsgo);
			
			letsgo.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					
					// The two route buttons differ only in the action string passed to enterMoudel
					// ("from" here, "to" below).
					enterMoudel(RoutePlanActivity.class,"from");
					
				}
			});
			
			reach=(LinearLayout)findViewById(R.id.reach);
			reach.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					
					enterMoudel(RoutePlanActivity.class,"to");
					
				}
			});
			
			
	
		
		txtSchoolName.setText(SchoolName);
		txtAddress.setText(SchoolAddress);
		// phoneButton dials whatever this label shows, so this text is the number that gets
		// called.
		txtPhone.setText("400-000-0000");
		txtIntroduction.setText("         " + Introduction);
		
		// PositionX and PositionY must be numeric strings. A missing or malformed extra makes
		// parseDouble throw during creation. X becomes longitude and Y latitude.
		mLon1 = Double.parseDouble(PositionX);
		mLat1 = Double.parseDouble(PositionY);		
		
		topMenu = (TopMenu) this.findViewById(R.id.TopHead);
    	topMenu.init("校区简介", R.id.imgShare, null, true, true);
    	topMenu.imgBack.setOnClickListener(new View.OnClickListener() 
    	{
			public void onClick(View v) 
			{
				finish();
			}
		});
    	
    	
    	topMenu.imgList.setOnClickListener(new View.OnClickListener() 
    	{
			public void onClick(View v) 
			{
				showShare(false, null, "ssd");
			}
		});
    	
		
		// initView must run first: the detail request started by initData ends in loadHistory,
		// whose result handler writes into listHistoryCourse, and initView is what creates that
		// list.
		initView();
		initData();
		
		
		btnSignUp=(Button)findViewById(R.id.btnSignUp);
		btnSignUp.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				
				// When offline, sign-up is not opened. The dialog instead offers the wireless
				// settings.
				if (!checkInternet()) 
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(CampusDetailActivity.this);
					builder.setMessage(R.string.NoInternet);
					builder.setTitle("提示");
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						
							// Confirming opens the system wireless settings and finishes this
							// screen; cancelling only closes the dialog.
							Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
	                        startActivity(intent);
	                        finish();
						}
					});
					
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							return;
						}
					});
					builder.create().show();
				}
				else 
				{
					Intent intent=new Intent(CampusDetailActivity.this,OnlineSignUpActivity.class);
					intent.putExtra("CityName",CityName);
					intent.putExtra("CityID",CityID);
					intent.putExtra("SchoolName",SchoolName);
					intent.putExtra("SchoolID",SchoolID);
					startActivity(intent);
				}
				
				
			}
		});
		
		
		phoneButton.setOnClickListener(new android.view.View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				String phoneno = txtPhone.getText().toString();
				// Guards against a blank label before building a tel: URI.
				if (phoneno == null || "".equals(phoneno.trim())) 
				{
					
					new BaseActivity().alert("提示", "手机号码为空！");
					
				} 
				else 
				{
					// ACTION_CALL places the call without a dialer confirmation; the platform
					// requires the CALL_PHONE permission for it.
					Intent intent = new Intent(
							Intent.ACTION_CALL, Uri
							.parse("tel:"
									+ phoneno));
					startActivity(intent);
				}
			}
		});
		
		url=getString(R.string.getSchoolInfo);
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(true) keeps onPostExecute from running, and removing queued messages stops
		// mHandler from touching the list after the screen is gone.
		if (asyncRefresh != null) {
			asyncRefresh.cancel(true);
		}
		mHandler.removeMessages(Message_histoty_success);
	}

	private AsyncUploadQuestion asyncRefresh;
	/**
	 * True while the last row of the list is on screen; set by onScroll.
	 */
	private boolean loadMoreHistory = false;
	/**
	 * True while fewer comments are held than countHistory; recomputed on each idle scroll.
	 */
	private boolean loadMore1History = false;
	/**
	 * Acts as a gate: loadHistory clears it, and reflashHistoryFirst/Second set it again only
	 * after a page brings rows, so one request runs at a time.
	 */
	private boolean loadMoreStateHistory = false;
	/**
	 * Page to request next; 1 restarts the list.
	 */
	private int pageIndexHistory = 1;
	public static final int pageSize = 10;
	private boolean hasHistoryDate = true;
	private ProgressBar mLoadMoreProgressBarHistory;
	private AbsListView.OnScrollListener loadMoreListenerHistory;
	private TextView mLoadMoreTextViewHistory;
	/**
	 * Server-reported total (ItemCount) from the latest page, including the placeholder row
	 * counted when it is 0.
	 */
	private int countHistory = 0;
	String sharePic="";
	
	private DownPullRefreshListView.OnRefreshListener mOnRefreshListenerHistory;
	
	/**
	 * discoverID comes from the "circleID" extra when extras exist, else it keeps its "0"
	 * initializer. Both requests below read discoverID rather than their argument.
	 */
	private void initData(){
		if(getIntent().getExtras() != null)
			discoverID = getIntent().getExtras().getString("circleID");
		loading("","数据加载中，请稍候...");
		// The two requests are independent. The loading indicator shown above is cancelled by the
		// detail callback, not by the visit request.
		asynGetDiscoverByID(circleID);
		asynSendFeedBack();		
	}
	
	private void asynSendFeedBack() {
		 AsynHttpRequest asynHttp = new AsynHttpRequest(
				 new MessageHandler.CallBack() {
					 @Override
					 public void exec(Object data) {
						 Message msg = (Message)data;  
						 String html = (String)msg.obj;		

						 // A timeout response is dropped; the visit request has no retry.
						 if (htmlCheck(html))//超时
						 {
							 return;			
						 }
						 try 
						 {
							 JSONObject	 jsonObj = new JSONObject(html);
									
						 } 
						 catch (JSONException e) 
						 {
									
						 }
						
					}
				}, httpClient);
		 List<NameValuePair> params = new ArrayList<NameValuePair>();            
		 params.add(new BasicNameValuePair("discoverID",""+discoverID));
		 params.add(new BasicNameValuePair("token", getCurrentUserInfo().getToken()));
		 
		 asynHttp.getStringByPost(getString(R.string.AddDiscoverVisitTimes), 			
			 										params, "utf-8");
	}
	
	
	
	
	String circleID="0",discoverID="0";
	
	/**
	 * 异步获取发现详情，成功后加载评论列表
	 */
	private void asynGetDiscoverByID(String postbarID) 
	{	
        AsynHttpRequest asynHttp = new AsynHttpRequest(
					new MessageHandler.CallBack() 
					{
						@Override
						public void exec(Object data) 
						{
											
							Message msg = (Message)data;  
							String html = (String)msg.obj;							
							// On a timeout the comment list is never requested, and the screen
							// stays without comments.
							if (htmlCheck(html))//超时
							{
								cancelLoading();//取消圈子列表loading状态
								return;			
							}
							// An empty body, bare or as a quoted empty string, means no detail
							// entry, so it goes straight to page 1 of the comments.
							if(html.equals("\"\"")||html.equals("")){
								cancelLoading();
								loading("","数据加载中，请稍候...");
								loadHistory(true);
								return;
							}
							try
							{
								// Inserts commas between back-to-back objects so that adjacent
								// entries in the Discover value become valid JSON array elements.
								html = html.replace("}{", "},{");
								JSONObject jsonObj = new JSONObject(html);
								
								 JSONArray jsonArrayCircles = JsonHelper
										.getJsonArrayFromString(jsonObj.getString("Discover"));
								 
								 for (int i = 0; i < jsonArrayCircles.length(); i++) {

									JSONObject jh = (JSONObject) jsonArrayCircles
											.opt(i);
									// Only the first element is read; later elements are skipped
									// by the switch.
									switch (i) {
									case 0:
										inflater = LayoutInflater.from(CampusDetailActivity.this);
										LinearLayout headView = (LinearLayout) inflater.inflate(
												R.layout.discovery_info_item, null);
										
										ImageView imgAd = (ImageView) headView.findViewById(R.id.imageView1);
										favorView = (LinearLayout) headView.findViewById(R.id.favor);
										
											int width=getWindowManager().getDefaultDisplay().getWidth();
											// Keeps the image's aspect ratio at full screen width.
											// Example: screen 1080, Width 640, Height 360 gives
											// 1080/640*360 = 607.5, truncated to 607 pixels.
											int height=(int)((float)width/jh.getInt("Width")*jh.getInt("Height"));
											imgAd.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
											        height));
										// 图片异步
										AsynImageLoader asynImageLoader = new AsynImageLoader();
										asynImageLoader.showImageAsyn(imgAd, jh.getString("ImageURL"), R.drawable.default_image2);										
										shareTitle=jh.getString("DiscoverTitle");
										sharePic=jh.getString("ImageURL");
										shareBody=jh.getString("DiscoverContent");
									
										// 此课件已赞信息
										praiseCount = jh.getInt("praiseCount");
										jh.getBoolean("isPraised");
										
										

									}
								}
							} 
							catch (Exception e) 
							{
								// Any parse or missing-key error still goes on to load the
								// comments, so the share fields may stay empty.
								cancelLoading();//取消圈子列表loading状态	
								loading("","数据加载中，请稍候...");
								loadHistory(true);
								return;
							}
							cancelLoading();//取消圈子列表loading状态
							
							// The indicator is cancelled and shown again so the same message
							// covers the comment request.
							loading("","数据加载中，请稍候...");
							loadHistory(true);
						}
			}, httpClient);
		String Url =getString(R.string.GetDiscoverByID);
        List<NameValuePair> params = new ArrayList<NameValuePair>();            
		params.add(new BasicNameValuePair("discoverID",""+discoverID));
		params.add(new BasicNameValuePair("passportID", userInfo.getPassportID()));
		params.add(new BasicNameValuePair("token", userInfo.getToken()));
		asynHttp.getStringByPost(Url, 			
			 										params, "utf-8");
	}
	
	private void initView()
	{	
		
		listHistoryCourse = new ArrayList<CircleComment>();
		historyAdapter = new MyAdapter();
		
		
		footerHistory = (LinearLayout) View.inflate(this,
				R.layout.load_more, null);
		mLoadMoreProgressBarHistory = (ProgressBar) footerHistory
				.findViewById(R.id.progress);
		mLoadMoreTextViewHistory = (TextView) footerHistory
				.findViewById(R.id.load_text);
		
		// Pull-to-refresh restarts from page 1, and the handler then replaces the list.
		mOnRefreshListenerHistory = new DownPullRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				loadHistory(true);
			}
		};
		
		loadMoreListenerHistory = new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					Log.v("底部1", scrollState + "");
					Log.v("底部", "loadMoreHistory:" + loadMoreHistory
							+ ",loadMore1History:" + loadMore1History
							+ ",loadMoreStateHistory:" + loadMoreStateHistory);
					// Example: with ItemCount 23 and 20 rows held, 20 < 23, so one more page is
					// fetched. At 23 rows the condition fails and loading stops.
					loadMore1History = listHistoryCourse.size() < countHistory;
					if (loadMoreHistory && loadMore1History && loadMoreStateHistory) {
						
							loadHistory(false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// loadMoreHistory becomes true only when the list has items and the last item is
				// on screen. Otherwise it is reset to false.
				if (totalItemCount > 0)
					loadMoreHistory = (firstVisibleItem + visibleItemCount == totalItemCount);
				else
					loadMoreHistory = false;
			}
		};
	}
	
	
	
	protected void loadHistory(boolean loadFlag){
		if(loadFlag){ //是否首页加载
			// A first-page load only warns when offline and still sends the request; a next-page
			// load returns without one.
			if (!NetLive())
			{
				Toast.makeText(this, R.string.NoInternet, Toast.LENGTH_LONG).show();
			}			
			pageIndexHistory = 1;
		}
		else{
			if (!NetLive())
			{
				Toast.makeText(this, R.string.NoInternet, Toast.LENGTH_LONG).show();
				return;
			}			
			mLoadMoreProgressBarHistory.setVisibility(View.VISIBLE);
			mLoadMoreTextViewHistory.setText("更多");
		}
		// Closes the scroll gate before the task starts, so further scrolling cannot start a
		// second request until the handler reopens it.
		loadMoreStateHistory = false;
		asyncRefresh = new AsyncUploadQuestion();
		// 得到新的页码
		asyncRefresh.setPageIndex(pageIndexHistory);
		asyncRefresh.execute();
	}
	
	private class AsyncUploadQuestion extends
			AsyncTask<String, Integer, String> {
		/**
		 * Copied from pageIndexHistory by loadHistory before execute; onPostExecute writes it back
		 * only after a successful parse.
		 */
		private int pageIndex = 1;// 显示从第几页
		private HttpClientHelper client = new HttpClientHelper();

		public AsyncUploadQuestion() {
		}
		
		private void setPageIndex(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			CircleCommentList comments = new CircleCommentList();

			String result2 = result;
			
			if(result2!=null){
				try 
				{
					JSONObject jsonObject = new JSONObject(
							result);
					JSONArray jsonArray = JsonHelper
							.getJsonArrayFromString(jsonObject
									.getString("DiscoverCommentList"));
					// ItemCount is the total across all pages, not the size of this page, so
					// countHistory can exceed the rows delivered so far.
					int allHomeWorkTotal = jsonObject.getInt("ItemCount");
					int len = jsonArray.length();
					List<CircleComment> Communications = new ArrayList<CircleComment>();
					for (int i = 0; i < len; i++) 
					{
						isNull=false;
						JSONObject jh = (JSONObject) jsonArray
								.opt(i);
						
						CircleComment c = new CircleComment();
						
						
						c.setID(jh.getString("ID"));
						c.setSenderPassportID(jh.getString("SenderPassportID"));
						c.setComment(jh.getString("Comment"));
						c.setParentCommentsID(jh.getInt("ParentCommentID"));
						c.setType(jh.getString("Type"));
	
						c.setStatus(jh.getInt("Status"));
						c.setSenderName(jh.getString("SenderName"));

						
						
						Communications.add(c);
					}
					
					// With no comments, a placeholder row with ID "0" is added and the count
					// raised to 1. mHandler then takes its normal path, and the adapter shows that
					// row blank. Since 1 < 1 is false, no further page is requested.
					if(allHomeWorkTotal==0)
					{
						isNull=true;
						CircleComment c = new CircleComment();						
						
						
						c.setID("0");
						c.setGuardianCircleID(1);
						c.setPostBarID(1);
						c.setComment("");
						c.setParentCommentsID(0);
						c.setSenderName("\u3000\u3000\u3000\u3000\u3000\u3000暂无跟帖"+11);		
						c.setSenderPassportID("");		
						c.setType("");		
						c.setCreatedate("");
						c.setStatus(1);
						c.setHit(1);
						
						
						
						Communications.add(c);
						allHomeWorkTotal++;
					}
		
					comments.setCircleCommentCount(allHomeWorkTotal);
					
					comments.setCircleCommentList(Communications);
					// Only a parsed response moves pageIndexHistory to the requested page;
					// mHandler then advances it past that page.
					pageIndexHistory = pageIndex;// 获取当前页码
				}
				catch(Exception e)
				{
					cancelLoading();//取消圈子列表loading状态	
				}
			}
			else
			{
				cancelLoading();//取消圈子列表loading状态	
				
			}
			
			// The message is always sent, even after a null result or a parse failure. In those
			// cases the comment list is empty, its count stays 0, and the handler only cancels
			// loading and re-runs reflashHistory.
			Message message = new Message();
			message.what = Message_histoty_success;
			message.obj = comments;
			mHandler.sendMessage(message);
		}

		@Override
		protected String doInBackground(String... params) {
			String url = getString(R.string.GetDiscoverCommentsPaging);
			Date td = new Date();
			// endDate is only logged; it is not sent with the request.
			String endDate =new DateFormat().formatYMD(td);
			Log.d("endDate:",endDate);
			String result = null;
			try 
			{
				List<NameValuePair> params1 = new ArrayList<NameValuePair>();            
				
				params1.add(new BasicNameValuePair("discoverID", ""+discoverID));
				params1.add(new BasicNameValuePair("pageIndex", pageIndex+""));
				params1.add(new BasicNameValuePair("pageSize", pageSize+""));
				params1.add(new BasicNameValuePair("token", userInfo.getToken()));
				

				result = client.getStringByPost(url, 			
					 										params1, "utf-8");
				
				
				// 读取从服务器端获取Json数据
				if (result == null || "error".equalsIgnoreCase(result) || "".equals(result)) {
					result = null;
				}
			
			} catch (Exception e) {
				e.printStackTrace();
				// 客户端断网
			}
			return result;
		}

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {			
			super.handleMessage(msg);
			switch (msg.what) {	
			case 0:
				CircleCommentList comments = (CircleCommentList)msg.obj;				
				if(comments == null)
				{
					cancelLoading();				
					reflashHistory();				
					return;
				}
				// A count of 0 here comes only from a null result or a parse failure, because a
				// real empty answer already carries the placeholder count of 1.
				countHistory = comments.getCircleCommentCount();
				if(countHistory <= 0)
				{
					cancelLoading();				
					reflashHistory();					
					return;
				}
							
				List<CircleComment> courseList = comments.getCircleCommentList();
				if(courseList == null) 
				{
					cancelLoading();				
					reflashHistory();				
					return;
				}
				
				
				
				courseList = comments.getCircleCommentList();
				
				
				
				if(courseList == null || courseList.isEmpty()) 
				{
					cancelLoading();				
					reflashHistory();				
					return;
				}				

				// Page 1 replaces the held rows and later pages append. Example with ItemCount 23:
				// page 1 gives 10 rows and next page 2, page 2 gives 20 and next 3, page 3 gives
				// 23 and next 4.
				if(pageIndexHistory == 1){
					listHistoryCourse.clear();	
					if(!courseList.isEmpty()){	
						pageIndexHistory +=1;						
						for (CircleComment cour : courseList) 					
							listHistoryCourse.add(cour);
					}
					reflashHistoryFirst();
				}
				else{					
					if(!courseList.isEmpty()){	
						pageIndexHistory +=1;						
						for (CircleComment cour : courseList) 					
							listHistoryCourse.add(cour);	
					}					
					reflashHistorySecond();					
				}								
				cancelLoading();
				
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Launches the given screen with the action string and school extras. The address is taken
	 * from the label, and the coordinates are sent as the parsed doubles rather than the original
	 * strings.
	 */
	void enterMoudel(Class<?> enterActivityName,String mark)
     {
			
		   Intent intent = new Intent(this, enterActivityName);  
		   intent.setAction(mark);
			intent.putExtra("SchoolName",SchoolName);
			intent.putExtra("CityName",CityName);
			intent.putExtra("SchoolAddress",txtAddress.getText());
			intent.putExtra("SchoolTelphone",SchoolTelphone);
			intent.putExtra("Introduction", Introduction);
			intent.putExtra("PositionX",mLon1);
			intent.putExtra("PositionY",mLat1);
	     	startActivity(intent);  
	 } 
	private int praiseCount=0;
	Boolean isNull=false;	
	
	
	private class MyAdapter  extends BaseAdapter 
	{		
		 
		private List<CircleComment> mHomeworkList;
		
		/**
		 * A null or empty list is ignored and the previous list kept. A non-empty list must be set
		 * before the adapter is queried, because getCount and getView read mHomeworkList directly.
		 */
		public void setHomeWorkDate(List<CircleComment> homeworkList){
			if(homeworkList!=null && homeworkList.size()>0)
				this.mHomeworkList = homeworkList;
		}

		@Override
		public int getCount()
		{
			
			return mHomeworkList.size();
		}

		@Override
		public Object getItem(int position) {
			return mHomeworkList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			CircleComment h = mHomeworkList.get(position);
			
			ItemViewCache viewCache = null;
			
			
			if (convertView == null) 
			{
				viewCache = new ItemViewCache();
				convertView = LayoutInflater.from(CampusDetailActivity.this).inflate(R.layout.discover_info_comments_item, null);
				viewCache.txtName = (TextView) convertView.findViewById(R.id.txtName);
				

				convertView.setTag(viewCache);// 如果把holder绑定在view上，在滑动后获取到的convertView依然保持之前独立设置过的Tag
			} 
			else 
			{
				viewCache = (ItemViewCache) convertView.getTag();
			}
			
			
			if (h != null) 									
			{
				// The ID "0" placeholder added for an empty comment list renders as an empty row.
				if(h.getID().equals("0"))
				{
					viewCache.txtName.setText("");
				}
				else
				{
					// Each real row shows sender name and comment text joined by a colon.
					viewCache.txtName.setText(h.getSenderName()+":"+h.getComment());
				}
				
				

			}
			return convertView;
			
			
			
			
		}
		
		private class ItemViewCache
		{
			public TextView txtTitle,txtName;

		}


	}
	
	  /**
	   * Opens the share sheet with the campus name and address, the discover image saved from the
	   * detail response, and the app link. The silent flag is passed through, and a null platform
	   * leaves the platform choice to the sheet.
	   */
	  public void showShare(boolean silent, String platform, String shareCritique2) 
	  {
			OnekeyShare oks = new OnekeyShare();
			
			String shareCritique="#校区简介分享#来自示例学堂:";
			shareCritique=shareCritique+"校区名:"+txtSchoolName.getText()+",地址:"+txtAddress.getText();
			
			
			
			// 分享时Notification的图标和文字
			oks.setNotification(R.drawable.icon, getString(R.string.app_name));
			// address是接收人地址
			oks.setAddress("");
			
			oks.setTitle("校区简介分享");
			// titleUrl是标题的网络链接
			oks.setTitleUrl("http://app.campus.example/app/index.htm");
			//设置分享文字，超过140字时截断并加上链接
			String appUrl = "http://app.campus.example/app/index.htm";
			// Limits text plus link to 140 characters. Example: text 120, link 40 gives 160, so
			// the text is cut to 120-4-20 = 96 characters; adding "... " (4) and the link (40)
			// makes exactly 140.
			int strCount=shareCritique.length()+appUrl.length();
			if (strCount>140) {
				shareCritique=shareCritique.substring(0,shareCritique.length()-4-(strCount-140));
				shareCritique+="... "+appUrl;
			}else {
				// Within the limit the link is appended directly, with no separator.
				shareCritique+=appUrl;
				
			}
			oks.setText(shareCritique);
			oks.setImageUrl(sharePic);
			oks.setUrl("http://app.campus.example/app/index.htm");
			// comment是我对这条分享的评论
			oks.setComment(getString(cn.sharesdk.onekeyshare.R.string.share));
			// site是分享此内容的网站名称
			oks.setSite(getString(R.string.app_name));
			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl("http://app.campus.example/app/index.htm");
			// setVenueName是当前活动的名称
			oks.setVenueName(getString(R.string.app_name));
			oks.setVenueDescription("");
			// silent表示希望不被用户感知，则通知将以静默的方式来提示用户
			oks.setSilent(silent);
			if(platform!=null)
				oks.setPlatform(platform);
			
			 oks.show(this);
	  }

}
