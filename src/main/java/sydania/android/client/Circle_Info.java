/*
 * Shows one discussion post with its replies in pages, and lets the user post a reply. onCreate
 * reads the post id from the intent, requests the post, and in the same pass sends the visit-count
 * request. The post callback adds the post as a list header and then starts the first page of
 * comments. AsyncUploadQuestion fetches and parses a page and hands it to mHandler, which adds it
 * to listHistoryCourse and moves pageIndexHistory forward. Three flags, loadMoreHistory,
 * loadMore1History and loadMoreStateHistory, must all be true before scrolling or a footer tap
 * fetches the next page.
 */
package sydania.android.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.DateFormat;
import sydania.android.helper.HttpClientHelper;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler;
import sydania.android.model.CircleComment;
import sydania.android.model.CircleCommentList;
import sydania.android.model.UserInfo;
import sydania.android.util.DownPullRefreshListView;

@SuppressWarnings({ "deprecation", "unused" })
public class Circle_Info extends InternalBaseActivity  implements AdapterView.OnItemClickListener{
	
	private LayoutInflater inflater;
	LinearLayout main;
	// Set from the "result" field of the reply response and read right after in the same callback.
	Boolean sendSucceed =false;
	
	// Post id sent with every request; it stays "0" when the intent carries no extras.
	String circleID="0";
	// Both ids are filled from the post response and sent with a reply; they stay "0" if the post
	// request fails or has not answered yet.
	String guardianCircleID="0";
	String SenderPassportID="0";
	// Activity-wide switch read by MyAdapter.getView: true after a page reports zero comments, so
	// every row is drawn as the placeholder layout; each parsed real comment sets it back to
	// false.
	Boolean isNull = false;
	// The post callback fills local TextViews of the same names inside an inflated header, not
	// these fields.
	private TextView txtTitle ;
	private TextView txtEstablish ;
	private TextView txtTime;
	private TextView txtHit ;
	private TextView txtBody ;
	
	private UserInfo userInfo ;
	
	// Comments from all loaded pages in order; the adapter keeps this same list object, so rows
	// appended here show after notifyDataSetChanged.
	private List<CircleComment> listHistoryCourse;
	private ProgressBar mLoadMoreProgressBarHistory;
	private TextView mLoadMoreTextViewHistory;
	private TextView tv_tip_my_course;
	Button btnSend;
	EditText edtContent;
	RelativeLayout relTalkBottom;
	
	private LinearLayout footerHistory;
	// loadMoreHistory: the last row is on screen. loadMore1History: fewer rows are loaded than the
	// server total. loadMoreStateHistory: no page request is running and the list has rows.
	private boolean loadMoreHistory;
	private boolean loadMore1History;
	private boolean loadMoreStateHistory;
	private static final int Message_histoty_success = 0;
	private DownPullRefreshListView lstViewHomework;
	private Context context = this;
	// Next page to request. The handler raises it after each non-empty page, and a pull-to-refresh
	// sets it back to 1.
	private int pageIndexHistory = 1;
	private AsyncUploadQuestion asyncRefresh;
	private boolean hasHistoryDate = true;
	private MyAdapter historyAdapter;
	// Rows per page, also used to number each comment's floor.
	public static final int pageSize = 10;
	
	Circle_Reg menuWindow;
	// Total comment count reported by the server as ItemCount, compared with the loaded size to
	// decide whether the footer stays.
	private int countHistory = 0;
	int IsBindNick;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_info);
		this.userInfo = getCurrentUserInfo();
		initView();
		initData();
		
		
		// Runs after initData, so circleID already holds the id from the intent when the
		// visit-count request is built.
		asynSendFeedBack();
		
	}
	
	private void initData(){
		if(this.getIntent().getExtras()!=null){
			circleID=this.getIntent().getExtras().getString("postbarID");
			
		}
		
		// The post callback closes this dialog, whether it succeeds or fails.
		loading("","数据加载中，请稍候...");	
		asynGetPostbar(circleID);
		
	}
	private void initView(){
		
		main=(LinearLayout) findViewById(R.id.main);
		edtContent=(EditText)findViewById(R.id.edtContent);
		relTalkBottom=(RelativeLayout)findViewById(R.id.relTalkBottom);
		btnSend=(Button)findViewById(R.id.btnSend);
		btnSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if(edtContent.getText().toString().trim().equals("")){
		        	Toast.makeText(Circle_Info.this, "请输入您想说的话", Toast.LENGTH_SHORT).show();
		        	
				}else{
					InputMethodManager imm = (InputMethodManager) edtContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
					imm.hideSoftInputFromWindow(edtContent.getWindowToken(), 0); //强制隐藏键盘
					// The reply bar reappears only when the top-right reply button is pressed
					// again.
					relTalkBottom.setVisibility(View.GONE);
	        		sendFeedBack(edtContent.getText().toString(),"");
	        	}
				
			}
		});
		
		
		topMenu=(TopMenu)this.findViewById(R.id.TopHead);
		topMenu.init("话题", true, "回复");
		topMenu.imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				InputMethodManager imm = (InputMethodManager) edtContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(edtContent.getWindowToken(), 0); //强制隐藏键盘
				Circle_Info.this.finish();
			}
		});
		
		topMenu.txtNameTwo.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				
				// A missing or 0 value opens the Circle_Reg popup, anchored at the bottom of main,
				// instead of the reply bar.
				SharedPreferences IsBindNickName = getSharedPreferences("IsBindNickName", Context.MODE_PRIVATE );
				IsBindNick = IsBindNickName.getInt("IsBindNickName", 0);
				
				if(IsBindNick==0){
				
					menuWindow = new Circle_Reg(Circle_Info.this,new BaseActivity(), userInfo);					
					menuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					
				}
				else{
					
						
				InputMethodManager imm = (InputMethodManager) edtContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.showSoftInput(edtContent, InputMethodManager.SHOW_FORCED);  //强制显示键盘
				
				relTalkBottom.setVisibility(View.VISIBLE);
				edtContent.requestFocus();
				edtContent.setFocusable(true);
				edtContent.setFocusableInTouchMode(true);
				
				// Showing the keyboard is asked for again after edtContent has taken focus and
				// become focusable.
				InputMethodManager imm2 = (InputMethodManager) edtContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm2.showSoftInput(edtContent, InputMethodManager.SHOW_FORCED);  //强制显示键盘
				
				}
			}
			
		});
		
		
		
		
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtEstablish = (TextView) findViewById(R.id.txtEstablish);
		txtTime = (TextView) findViewById(R.id.txtTime);
		txtHit= (TextView) findViewById(R.id.txtHit);
		txtBody = (TextView) findViewById(R.id.txtBody);
		
		tv_tip_my_course = (TextView) findViewById(R.id.tv_tip_my_course);
		listHistoryCourse = new ArrayList<CircleComment>();
		lstViewHomework=(DownPullRefreshListView) findViewById(R.id.lstViewHomework);
		historyAdapter = new MyAdapter();
		footerHistory = (LinearLayout) View.inflate(this,
				R.layout.load_more, null);
		mLoadMoreProgressBarHistory = (ProgressBar) footerHistory
				.findViewById(R.id.progress);
		mLoadMoreTextViewHistory = (TextView) footerHistory
				.findViewById(R.id.load_text);	
		
		// 下拉刷新的监听
		mOnRefreshListenerHistory = new DownPullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				
				// Pull-to-refresh always reloads from page 1.
				loadHistory(true);
			}
		};
		
		// 加载更多的监听
		loadMoreListenerHistory = new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动停止且已滑到最后一项时加载下一页
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& loadMoreHistory && loadMore1History && loadMoreStateHistory) {
					loadHistory(false);					
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				lstViewHomework.setFirstItemIndex(firstVisibleItem);
				// 如果到了最后一项
				if (firstVisibleItem != 1) {
					if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
						loadMoreHistory = true;
					} else {
						loadMoreHistory = false;
					}
				}else{
					loadMoreHistory = false;
				}				
			}
		};
		lstViewHomework.setOnItemClickListener(this);
	}
	
	private DownPullRefreshListView.OnRefreshListener mOnRefreshListenerHistory;
	private AbsListView.OnScrollListener loadMoreListenerHistory;
	// With true, the page resets to 1 and the request still goes out after the offline toast. With
	// false, the footer spinner shows and an offline state ends the call. A new AsyncTask is made
	// for each call because one AsyncTask instance can run only once.
	protected void loadHistory(boolean loadFlag) {		
		if (loadFlag) {
			if (NetLive()) {
				
			} else {
				Toast.makeText(context, R.string.NoInternet,
						Toast.LENGTH_LONG).show();
			}
			pageIndexHistory = 1;
		}else{
			if (NetLive()) {					
				mLoadMoreProgressBarHistory.setVisibility(View.VISIBLE);
				mLoadMoreTextViewHistory.setText("更多");				
			} else {
				Toast.makeText(context, R.string.NoInternet,
						Toast.LENGTH_LONG).show();				
				return;
			}
		}
		
		
		// Blocks any further page fetch until the page is shown or showLoadFailed restores the
		// flag.
		loadMoreStateHistory = false;
		asyncRefresh = new AsyncUploadQuestion();
		asyncRefresh.setPageIndex(pageIndexHistory);
		asyncRefresh.execute();
	}
	

	// Called from the handler for an empty or invalid page, where pageIndexHistory has not been
	// raised, so it picks the branch for the page just requested.
	private void reflashHistory() {	
		
	if (pageIndexHistory == 1) {
		reflashHistoryFirst();
	} else {
		reflashHistorySecond();
	}		
		
	}
	
	private void reflashHistoryFirst(){
		
		// An empty first page shows the "no replies" tip and does not attach the adapter.
		if (listHistoryCourse == null
				|| listHistoryCourse.size() <= 0) {
			hasHistoryDate = false;			
			tv_tip_my_course.setText("暂无跟帖");
			tv_tip_my_course.setVisibility(View.VISIBLE);
		} else {
			tv_tip_my_course.setText("");
			tv_tip_my_course.setVisibility(View.GONE);
			loadMoreStateHistory = true;
			setItemListHistory(true);
		}
		
	}
	
	// An empty later page changes nothing and leaves loadMoreStateHistory false, so only a
	// pull-to-refresh can load again.
	private void reflashHistorySecond(){
		if (listHistoryCourse == null
				|| listHistoryCourse.size() <= 0) {
		} else {
			tv_tip_my_course.setText("");
			tv_tip_my_course.setVisibility(View.GONE);
			loadMoreStateHistory = true;
			setItemListHistory(false);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the running page fetch and drops queued success messages, so the handler does
		// not touch views after the activity is destroyed.
		if (asyncRefresh != null) {
			asyncRefresh.cancel(true);
		}
		mHandler.removeMessages(Message_histoty_success);
		countHistory = 0;
		if (listHistoryCourse != null) {
			listHistoryCourse.clear();
			
		}
	}
	
	
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		if (KeyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// 点击返回键后
			finish();
		}
		// Returns false for every key, so the event is not consumed and default handling still
		// runs.
		return false;
	}

	private void setItemListHistory(boolean fromFirstPage) {

		// The adapter and the scroll and refresh listeners are attached only when the first page
		// has data, so scroll loading cannot start before rows exist.
		if (fromFirstPage) {
			historyAdapter.setHomeWorkDate(listHistoryCourse);
			if(lstViewHomework!=null){
				lstViewHomework.setAdapter(historyAdapter);
				lstViewHomework.setOnScrollListener(loadMoreListenerHistory);
				lstViewHomework
						.setOnRefreshListener(mOnRefreshListenerHistory);
				lstViewHomework.onRefreshComplete();
			}
			
		}else{
			historyAdapter.notifyDataSetChanged();
			mLoadMoreProgressBarHistory.setVisibility(View.GONE);
			mLoadMoreTextViewHistory.setText("加载更多");
		}
		
		// Footer rule with numbers: with 25 comments in total, page 1 leaves 10 loaded, so the
		// footer is added and loading stays on. Once page 3 makes it 25, the footer is removed. No
		// footer is added while countHistory is 0.
		if (countHistory == listHistoryCourse.size()) {
			//全部加载完毕后，移除底部栏
			loadMore1History = false;			
			if(lstViewHomework!=null&&lstViewHomework.getFooterViewsCount() == 1){
				lstViewHomework.removeFooterView(footerHistory);	
			}
		}else {
			loadMore1History = true;			
			if(lstViewHomework!=null&&lstViewHomework.getFooterViewsCount() == 0&&countHistory!=0){
				lstViewHomework.addFooterView(footerHistory);
			}			
		}

		if(lstViewHomework!=null){
			lstViewHomework.onRefreshComplete();
		}

		if (listHistoryCourse.isEmpty()) {
			hasHistoryDate = false;			
			tv_tip_my_course.setText("暂无跟帖");
			tv_tip_my_course.setVisibility(View.VISIBLE);
			lstViewHomework.setVisibility(View.GONE);
		} else {
			hasHistoryDate = true;
			tv_tip_my_course.setText("");
			tv_tip_my_course.setVisibility(View.GONE);
			lstViewHomework.setVisibility(View.VISIBLE);

		}
	}

	// Adapter over the shared comment list; each row is a comment, or the placeholder layout while
	// isNull is set.
	private class MyAdapter extends BaseAdapter {

		private class ItemViewCache {			
			public TextView txtTitle;			
			public TextView txtName;	
			public TextView txtHit;
			public TextView txtTime;
		}
		private List<CircleComment> mHomeworkList;
		private ItemViewCache viewCache;

		/**
		 * A null or empty list is ignored, keeping the previous list.
		 */
		public void setHomeWorkDate(List<CircleComment> homeworkList) {
			if (homeworkList != null && homeworkList.size() > 0) {
				mHomeworkList = homeworkList;
			}
		}

		public int getCount() {
			return mHomeworkList.size();
		}

		public Object getItem(int position) {
			return mHomeworkList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * In placeholder mode a new load_more view is inflated on each call and convertView is not
		 * reused. Otherwise convertView is reused through the ItemViewCache kept in its tag.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			CircleComment h = mHomeworkList.get(position);

			if(isNull){
				viewCache = new ItemViewCache();
				convertView = LayoutInflater.from(Circle_Info.this).inflate(
						R.layout.load_more, null);
				viewCache.txtTitle = (TextView) convertView
						.findViewById(R.id.load_text);					
				convertView.setTag(viewCache);
				viewCache.txtTitle.setText("暂无跟帖");
			}else{
				if (convertView == null) {
					viewCache = new ItemViewCache();
					convertView = LayoutInflater.from(Circle_Info.this).inflate(
							R.layout.circle_info_item, null);
					viewCache.txtTitle = (TextView) convertView
							.findViewById(R.id.txtTitle);					
					viewCache.txtName = (TextView) convertView
							.findViewById(R.id.txtName);
					viewCache.txtHit= (TextView) convertView
							.findViewById(R.id.txtHit);
					viewCache.txtTime = (TextView) convertView
							.findViewById(R.id.txtTime);
					convertView.setTag(viewCache);
				} else {
					viewCache = (ItemViewCache) convertView.getTag();
				}
				if (h != null) {
					viewCache.txtTitle.setText(h.getComment());					
					viewCache.txtName.setText(h.getSenderName());	
					// Shows the floor number set by AsyncUploadQuestion, followed by a suffix.
					viewCache.txtHit.setText(h.getHit()+"楼");
					viewCache.txtTime.setText(h.getCreatedate());
				}
			}
			
			

			return convertView;
		}

	}
	
	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
			// Positions count the header views, so with one header before the rows the footer sits
			// at getCount()+1; a tap there acts like scrolling to the end.
			if ((lstViewHomework.getFooterViewsCount() > 0)
					&& position == (historyAdapter.getCount() + 1)
					&& (loadMoreHistory) && (loadMoreStateHistory)) {
				loadHistory(false);
				return;
			}
	}
	
	// Posts postbarID and token. If htmlCheck flags the reply, the dialog closes and comments are
	// never loaded. Otherwise the first post object becomes the list header and the comment load
	// starts.
	private void asynGetPostbar(String postbarID) {

		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {

			@Override
			public void exec(Object response) {

				Message msg = (Message)response;
				String html = (String)msg.obj;
				if (htmlCheck(html)){
					cancelLoading();
					return;
				}
				else {
					if(!html.equals("\"\"") && !html.equals("")){
						try {
							String jsonHomeworkList = "";					

				            // Puts a comma between objects that are back to back, e.g. [{a}{b}]
				            // becomes [{a},{b}], so the array parses.
				            html=html.replace("}{","},{");
				            
				            jsonHomeworkList = new JSONObject(html).getString("Postbar");
							
							JSONArray json = JsonHelper.getJsonArrayFromString(jsonHomeworkList); //如果最外层是[]的话
							JSONObject jh = null;
							
							for (int i = 0; i < json.length(); i++) {				
								jh = (JSONObject) json.opt(i);
								// Only the first object is used; any further elements are skipped.
								switch (i) {

								case 0:										
									
									inflater =LayoutInflater.from(context);
									//加载布局
									LinearLayout headView=(LinearLayout) inflater.inflate(R.layout.circle_info_body_item,null);
									
									//实例化控件
									TextView txtTitle = (TextView) headView
											.findViewById(R.id.txtTitle);
									TextView txtEstablish = (TextView) headView
											.findViewById(R.id.txtEstablish);
									TextView txtTime = (TextView) headView
											.findViewById(R.id.txtTime);
									TextView txtHit= (TextView) headView
											.findViewById(R.id.txtHit);
									TextView txtBody = (TextView) headView
											.findViewById(R.id.txtBody);
									
									//添加帖子正文作为列表头部
									lstViewHomework.addHeaderView(headView);
									
									txtTitle.setText(jh.getString("Title"));
									txtEstablish.setText(jh.getString("Sender"));
									txtTime.setText(jh.getString("Createdate"));
									txtHit.setText("阅读"+jh.getString("VisitTimes"));
									txtBody.setText(jh.getString("Body"));	
									
									// Kept for the reply request, which sends both values back.
									guardianCircleID=jh.getString("GuardianCicleID");
									SenderPassportID=jh.getString("SenderPassportID");
									
									break;
								
								default:
									break;
								}

							}
						} catch (Exception e) {
							// After a parse failure the toast shows and control still falls
							// through to loading comments.
							cancelLoading();
							Log.e(getClass().getName() + " Error:", e.toString());
							Toast.makeText(context, R.string.HttpGetDataError, Toast.LENGTH_LONG).show();
						}
					}
					
					// The dialog is closed and opened again so a single dialog covers the comment
					// fetch that follows.
					cancelLoading();
					loading("", "数据加载中，请稍候...");
					loadHistory(true);
				}
				
			}
		}, httpClient);

		String url = getString(R.string.getpostbar);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("postbarID",
				postbarID+""));
		
		params.add(new BasicNameValuePair("token", userInfo.getToken()));

		asynHttp.getStringByPost(url, params, "utf-8");
	}
	
	// Posts postbarID and token to the visit-count address. The response is only parsed so that
	// malformed JSON gets logged; nothing on screen changes.
	private void asynSendFeedBack() {

		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {

			@Override
			public void exec(Object response) {				
				Message msg = (Message)response;				
				String html = (String)msg.obj;
				if (htmlCheck(html))
					return;
				else {	
					
					try {
						@SuppressWarnings("unused")
						JSONObject json = new JSONObject(html);						
					} catch (JSONException e) {
						Log.e(getClass().getName() + " Error:", e.toString());																	
					}	
				}			
			}
		}, httpClient);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("postbarID", circleID));		
		params.add(new BasicNameValuePair("token", this.getCurrentUserInfo().getToken()));		
		asynHttp.getStringByPost(getString(R.string.AddVisitTimes), params, "utf-8");
	}
	
	// Offline, a dialog is shown and nothing is sent.
	private void sendFeedBack(String strName, String strAbstract) {	
		
		if (NetLive()) {
			loading("", "正在提交数据，请稍候...");
			asynSendFeedBack(strName, strAbstract);// 新增回复
		} else {
			showAlertDialog("提示", getString(R.string.NoInternet),
					this, "确定");
		}
	}
	
	// Posts the reply text with ParentCommentsID "0" and type "1". After success, pressing OK
	// starts a new Circle_Info for the same postbarID and finishes this one, so the post and its
	// replies reload from page 1.
	private void asynSendFeedBack(String strName, String strAbstract) {

		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {

			@Override
			public void exec(Object response) {				
				Message msg = (Message)response;				
				String html = (String)msg.obj;
				if (htmlCheck(html)){
					
					// A reply that htmlCheck flags gets the generic error dialog, and the loading
					// dialog is closed.
					showAlertDialog("提示", getString(R.string.HttpGetDataError),
							Circle_Info.this, "确定");
					cancelLoading();
					return;
				}					
				else {	
					
					sendSucceed = false;
					try {
						JSONObject json = new JSONObject(html);
						sendSucceed = json.getBoolean("result");
						
					} catch (JSONException e) {
						Log.e(getClass().getName() + " Error:", e.toString());					
					}
					
					// sendSucceed is cleared before parsing, so a response that fails to parse
					// counts as a failed send.
					if(sendSucceed){
						cancelLoading();
						showAlertDialog("提示", "发送成功", Circle_Info.this,"确定", new DialogInterface.OnClickListener(){
		        			@Override
		        			public void onClick(DialogInterface dialog, int which){
		        				Intent intent = new Intent(); 
		        				intent.setClass(Circle_Info.this, Circle_Info.class);
		        				intent.putExtra("postbarID",circleID );
		                		startActivity(intent);
		        				finish();	
		        				}			
		        			}
		        		);

					}else{
						cancelLoading();	
						showAlertDialog("提示", '发' + "送失败，请稍后再试！", Circle_Info.this,"确定");

					}
						
				}			
			}
		}, httpClient);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("postbarID", circleID));
		params.add(new BasicNameValuePair("guardianCircleID", guardianCircleID));
		params.add(new BasicNameValuePair("SenderPassportID", SenderPassportID));
		params.add(new BasicNameValuePair("ParentCommentsID", "0"));
		params.add(new BasicNameValuePair("Comment", strName));
		params.add(new BasicNameValuePair("type", "1"));
		params.add(new BasicNameValuePair("token", this.getCurrentUserInfo().getToken()));
		
		asynHttp.getStringByPost(getString(R.string.CreateComments), params, "utf-8");
		
	}
	
	/**
	 * 异步分页获取跟帖列表
	 */
	@SuppressWarnings("unused")
	public class AsyncUploadQuestion extends AsyncTask<String, Integer, String> {
		/**
		 * Copied from pageIndexHistory by loadHistory before execute.
		 */
		private int pageIndex = 1;		
		private HttpClientHelper client = new HttpClientHelper();

		private void setPageIndex(int pageIndex) {
			this.pageIndex = pageIndex;
		}		

		/**
		 * Page loading is turned back on only if rows are already shown, so an empty list waits
		 * for a pull-to-refresh.
		 */
		private void showLoadFailed() {
			Toast.makeText(context, R.string.HttpGetDataError, Toast.LENGTH_LONG).show();
			mLoadMoreProgressBarHistory.setVisibility(View.GONE);
			if (lstViewHomework != null) {
				lstViewHomework.onRefreshComplete();
			}
			loadMoreStateHistory = !listHistoryCourse.isEmpty();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			CircleCommentList comments = new CircleCommentList();
			if (result != null) {
				try {
					
                    JSONObject jsonObject = new JSONObject(result);                    
					JSONArray jsonArray = JsonHelper.getJsonArrayFromString(jsonObject.getString("commentList")); //如果最外层是[]的话
					JSONObject jh = null;
					
					// Total across all pages, not the length of this page.
					int allHomeWorkTotal = jsonObject.getInt("ItemCount");
					int len = jsonArray.length();
					List<CircleComment> Communications = new ArrayList<CircleComment>();
					
					
					for (int i = 0; i < len; i++) {	
						isNull = false;
							
						jh = (JSONObject) jsonArray.opt(i);
					            	
						CircleComment c = new CircleComment();
		            			            			            	
		            	c.setID(jh.getString("ID"));
		    			c.setGuardianCircleID(jh.getInt("GuardianCircleID"));		
		    			c.setPostBarID(jh.getInt("PostBarID"));	
		    			c.setComment(jh.getString("Comment"));	
		    			c.setParentCommentsID(jh.getInt("ParentCommentsID"));	
		    			c.setSenderName(jh.getString("SenderName"));	
		    			c.setSenderPassportID(jh.getString("SenderPassportID"));	
		    			c.setType(jh.getString("Type"));	
		    			c.setCreatedate(jh.getString("Createdate"));
		    			c.setStatus(jh.getInt("Status"));
		    			// Floor number with numbers: page 3, pageSize 10 and i=4 give (3-1)*10+4+1
		    			// = 25.
		    			c.setHit((pageIndex-1)*pageSize+i+1);
		    			
						Communications.add(c);						
					}					
					
					// A zero total becomes a count of 1 with one placeholder comment. The handler
					// then shows one placeholder row, and since the size equals the count, the
					// footer is removed.
					if(allHomeWorkTotal==0){
						
						isNull = true;
						
						allHomeWorkTotal=1;						
		            	CircleComment c = new CircleComment();
		            			            			            			            	
		            	c.setID("1");
		    			c.setGuardianCircleID(1);		
		    			c.setPostBarID(1);	
		    			c.setComment("");	
		    			c.setParentCommentsID(0);	
		    			c.setSenderName("　　　　　　暂无跟帖");	
		    			c.setSenderPassportID("");	
		    			c.setType("");	
		    			c.setCreatedate("");
		    			c.setStatus(1);
		    			c.setHit(1);
		    			
						Communications.add(c);	
						
					}
										
					comments.setCircleCommentCount(allHomeWorkTotal);
					comments.setCircleCommentList(Communications);	
					// Records the page just fetched; the handler raises it after appending the
					// rows.
					pageIndexHistory = pageIndex;
					
				} catch (Exception e) {
					cancelLoading();
					Log.e(getClass().getName() + " Error:", e.toString());
					showLoadFailed();
					return;
				}
			}else{
				cancelLoading();
				showLoadFailed();
				return;
				
			}
			
			// Sent only after the response has been parsed.
			Message message = new Message();
			message.what = Message_histoty_success;
			message.obj = comments;
			mHandler.sendMessage(message);	
		}

		/**
		 * Runs off the UI thread. A null, empty or "error" (any case) reply becomes null, which
		 * onPostExecute treats as failure; endDate is only logged.
		 */
		@Override
		protected String doInBackground(String... params) {

			String url =getString(R.string.getCircleCommentsPaging);

			String stringByPost = null;
			Log.d("ExudaUrl", url);			
			
			Date td = new Date();		
			
			String endDate = new DateFormat().formatYMD(td);
			Log.d("endDate:", endDate);			
			
			try {
				List<NameValuePair> postParams = new ArrayList<NameValuePair>();
				postParams.add(new BasicNameValuePair("postbarID", circleID));			
				postParams.add(new BasicNameValuePair("pageIndex", pageIndex+""));
				postParams.add(new BasicNameValuePair("pageSize", pageSize+""));
				postParams.add(new BasicNameValuePair("token", userInfo.getToken()));
				stringByPost = client.getStringByPost(url, postParams, "utf-8");
				if (stringByPost == null
						|| "error".equalsIgnoreCase(stringByPost)
						|| "".equals(stringByPost)) {
					stringByPost = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				stringByPost = null;
			}
			return stringByPost;

		}

	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		// Handled on the main thread after onPostExecute returns. A null list, a count of 0 or
		// less, or an empty page closes the dialog and calls reflashHistory without changing the
		// list.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Message_histoty_success:
				CircleCommentList comments = (CircleCommentList) msg.obj;
				if (comments == null) {
					cancelLoading();
					reflashHistory();
					break;
				}	
				
				countHistory = comments.getCircleCommentCount();	
				if (countHistory <= 0) {
					cancelLoading();
					reflashHistory();
					break;
				}
				
				List<CircleComment> courseList = comments.getCircleCommentList();
				if(courseList==null){
					cancelLoading();
					reflashHistory();
					break;
				}
				
				
				courseList = comments.getCircleCommentList();				
				if (courseList == null || courseList.isEmpty()) {
					cancelLoading();
					reflashHistory();
					break;
				}
						
				
				// Page 1 clears the list first, so a pull-to-refresh replaces the rows; later
				// pages append to them.
				if (pageIndexHistory == 1) {
					listHistoryCourse.clear();
					if (!courseList.isEmpty()) {
						pageIndexHistory++;
						for (CircleComment course : courseList) {
							listHistoryCourse.add(course);
						}
					}
					reflashHistoryFirst();	
				} else {
					if (!courseList.isEmpty()) {
						pageIndexHistory++;
						for (CircleComment course : courseList) {
							listHistoryCourse.add(course);
						}
					}
					
					reflashHistorySecond();	
				}
				
				cancelLoading();		
				break;

			}

		}
	};
	
	
}
