/*
 * Shows review records for the current user's students on four pager pages, one per category:
 * MngTeacher, Teacher, School and Inquiry. On create, cached rows are read through DBService; with
 * no cached students a network fetch runs under a loading dialog, otherwise the cached rows are
 * grouped and bound at once. A fetch posts the user's mobile, passport ID and token, parses the
 * nested JSON into CommentsDetail rows, replaces this passport's cached rows, and then
 * refactorData and BindListView rebuild what the lists show. The four listInfo lists and four
 * commentsInfoList accumulators are shared by the fetch, the page listener and onRestart. A cursor
 * image under four tab labels slides one tab width per page change, and the tab colors follow the
 * current page.
 */
package sydania.android.client;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import sydania.android.control.MyAdapter;
import sydania.android.control.MyListView;
import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.DBService;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler;
import sydania.android.model.CommentsDetail;
import sydania.android.model.CommentsInfo;
import sydania.android.model.UserInfo;

public class Rv_Review extends InternalBaseActivity {
	public final static String CommentsDetail_KEY = "CommentsDetail";
	private ViewPager viewPager;
	private ImageView imageView;
	private TextView textView1,textView2,textView3,textView4;
	private View view1,view2,view3,view4;
	/**
	 * Width in pixels of the cursor bitmap, set in InitImageView and used with offset to size one
	 * tab step.
	 */
	private int bmpW;
	/**
	 * Left margin that centers the cursor inside its quarter of the screen; computed in
	 * InitImageView.
	 */
	private int offset = 0;
	/**
	 * Page the cursor was last animated to; both onPageSelected versions read it as the start of
	 * the slide and then overwrite it.
	 */
	private int currIndex = 0; 
	private List<View> views;
	private Context mContext;
	private MyAdapter adapter,adapter1,adapter2,adapter3;
	/**
	 * Flattened rows for pages 0 to 3: each student name as a String, followed by that student's
	 * CommentsDetail objects. Null until refactorData runs.
	 */
	private List<Object> listInfo,listInfo1,listInfo2,listInfo3;
	/**
	 * Entries of the form "id-name", split on "-" in refactorData.
	 */
	private ArrayList<String> studentList; 
	//data
	UserInfo UI;
	DBService dBService;
	List<CommentsDetail> commentsDetailList,commentsDetailList1,commentsDetailList2,commentsDetailList3;
	/**
	 * Per-category accumulators that refactorData appends to; every caller clears them before a
	 * rebuild.
	 */
	List<CommentsInfo>  commentsInfoList = new ArrayList<CommentsInfo>(),commentsInfoList1 = new ArrayList<CommentsInfo>(),commentsInfoList2 = new ArrayList<CommentsInfo>(),commentsInfoList3 = new ArrayList<CommentsInfo>();
	//views
	MyListView list,list1,list2,list3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rv_review);
		mContext = this;
		// The order of the Init calls matters: InitViewPager calls onPageSelected, which needs
		// imageView, offset, bmpW and the text views, and it ends with InitList, which sets the
		// list fields that BindListView uses.
		UI = getCurrentUserInfo();
		dBService = new DBService(this);
		InitImageView();
		InitTextView();
		InitViewPager();
		studentList = dBService.getStudentIDAndNameListByPassportID(UI.getPassportID());
		
		// With no cached students the screen has nothing to show, so it fetches from the network
		// behind a loading dialog. Otherwise it shows the cache first.
		if(studentList.size()<=0){
			//加载等待
			loading("","数据加载中，请稍候...");
			getCourseReviewsList();
		}else{
			refactorData();
			BindListView();
			if(NetLive()){
				if(list.isRefresh()){
					// simulate a pull-down gesture on the list
					list.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),MotionEvent.ACTION_DOWN,0,0,0));
					list.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),MotionEvent.ACTION_MOVE,0,240,0));
				}
			}
		}
	} 	
	
	/**
	 * Appends to the four commentsInfoList fields, so callers must clear them first. Each listInfo
	 * field is reset first, so a category that comes back empty ends up with no rows.
	 */
	private void refactorData(){
		listInfo = new ArrayList<Object>();
		listInfo1 = new ArrayList<Object>();
		listInfo2 = new ArrayList<Object>();
		listInfo3 = new ArrayList<Object>();
		// Read again because a fetch may have replaced the cached rows since onCreate.
		studentList = dBService.getStudentIDAndNameListByPassportID(UI.getPassportID());
		for(int i=0,len=studentList.size();i<len;i++){
			// Index 1 is read only when a category has rows; an entry with no "-" then throws
			// ArrayIndexOutOfBoundsException, and a name that itself contains "-" is cut at that
			// hyphen.
			String[] idAndName = studentList.get(i).split("-");
			commentsDetailList = dBService.getCommentsDetailListByCategory(UI.getPassportID(),"MngTeacher",idAndName[0]);
			commentsDetailList1 = dBService.getCommentsDetailListByCategory(UI.getPassportID(),"Teacher",idAndName[0]);
			commentsDetailList2 = dBService.getCommentsDetailListByCategory(UI.getPassportID(),"School",idAndName[0]);
			commentsDetailList3 = dBService.getCommentsDetailListByCategory(UI.getPassportID(),"Inquiry",idAndName[0]);
				
			if(commentsDetailList.size()>0){
				CommentsInfo cInfo = new CommentsInfo();
				cInfo.setCommentsDetailList(commentsDetailList);
				cInfo.setStudentName(idAndName[1]);	
				commentsInfoList.add(cInfo);
				// Rebuilt from the whole accumulator after each student. For example, student A
				// with two Teacher rows and B with one gives listInfo1 = [A, a1, a2] after A and
				// [A, a1, a2, B, b1] after B.
				listInfo = setMyAdapterList(commentsInfoList);
			}
			if(commentsDetailList1.size()>0){
				CommentsInfo cInfo1 = new CommentsInfo();
				cInfo1.setCommentsDetailList(commentsDetailList1);
				cInfo1.setStudentName(idAndName[1]);					
				commentsInfoList1.add(cInfo1);
				listInfo1 = setMyAdapterList(commentsInfoList1);
			}
			if(commentsDetailList2.size()>0){
				CommentsInfo cInfo2 = new CommentsInfo();
				cInfo2.setCommentsDetailList(commentsDetailList2);
				cInfo2.setStudentName(idAndName[1]);	
				commentsInfoList2.add(cInfo2);
				listInfo2 = setMyAdapterList(commentsInfoList2);
			}
			if(commentsDetailList3.size()>0){
				CommentsInfo cInfo3 = new CommentsInfo();
				cInfo3.setCommentsDetailList(commentsDetailList3);
				cInfo3.setStudentName(idAndName[1]);	
				commentsInfoList3.add(cInfo3);
				listInfo3 = setMyAdapterList(commentsInfoList3);
			}
		}
	}
	

	/**
	 * Makes the flat header-and-rows list that MyAdapter receives. It collects all names, flattens
	 * all details, then after each name appends every detail whose own student name matches it,
	 * ignoring case.
	 */
	private ArrayList<Object> setMyAdapterList(List<CommentsInfo> commentsInfoList) {
		ArrayList<Object> listName = new ArrayList<Object>();
		ArrayList<Object> listDetail = new ArrayList<Object>();
		ArrayList<Object> listInfo = new ArrayList<Object>();
		for (int i = 0, size = commentsInfoList.size(); i < size; i++) {
			listName.add(commentsInfoList.get(i).getStudentName());
		}
		for (int i = 0, size = commentsInfoList.size(); i < size; i++) {
			for (int j = 0, size1 = commentsInfoList.get(i)
					.getCommentsDetailList().size(); j < size1; j++) {
				listDetail.add(commentsInfoList.get(i)
						.getCommentsDetailList().get(j));
			}
		}
		for (int i = 0,len = listName.size(); i < len; i++) {
			String name = (String) listName.get(i);
			listInfo.add(name);
			for (int j = 0,len1 = listDetail.size(); j < len1; j++) {
				// Matching is by the detail's student name, not by which CommentsInfo the detail
				// came from. Two students whose names differ only in case each get both sets of
				// rows, and a detail whose name matches no listed student is dropped.
				if (((CommentsDetail)listDetail.get(j)).getStudentName().equalsIgnoreCase(	name)) {
					listInfo.add(listDetail.get(j));
				}
			}
		}
		return listInfo;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus change, whether gained or lost, because hasFocus is never checked.
		Log.v("getRefreshList",NetLive()+"");
		if(NetLive()){
			if(list.isRefresh()){
				// Finishes the gesture started in onCreate on the first page's list: a move to y
				// 230, then an up at y 474.
				list.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),MotionEvent.ACTION_MOVE,0,230,0));
				list.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),MotionEvent.ACTION_UP,0,474,0));
			} 
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Ends the refresh and load-more state on all four lists, because a pull on any of them starts
	 * the same fetch.
	 */
	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
		
		list1.stopRefresh();
		list1.stopLoadMore();
		
		list2.stopRefresh();
		list2.stopLoadMore();
		
		list3.stopRefresh();
		list3.stopLoadMore();
	}
	
	/**
	 * All four pages come from one layout, so the same id is looked up inside each page's own
	 * view.
	 */
	private void InitList() {
		list = (MyListView) view1.findViewById(R.id.Score_inquiryListView);
		// Load-more is turned off, and each onLoadMore below is empty. Each onRefresh starts the
		// same fetch, which reloads every category.
		list.setPullLoadEnable(false);
		list.setXListViewListener(new MyListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				//刷新获取数据
				getCourseReviewsList();
			}
			@Override
			public void onLoadMore() {
			}
		}, 6);
		
		list1 = (MyListView) view2.findViewById(R.id.Score_inquiryListView);
		list1.setPullLoadEnable(false);
		list1.setXListViewListener(new MyListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				//刷新获取数据
				getCourseReviewsList();
			}
			@Override
			public void onLoadMore() {
			}
		}, 6);
		
		list2 = (MyListView) view3.findViewById(R.id.Score_inquiryListView);
		list2.setPullLoadEnable(false);
		list2.setXListViewListener(new MyListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				//刷新获取数据
				getCourseReviewsList();
			}
			@Override
			public void onLoadMore() {
			}
		}, 6);
		
		list3 = (MyListView) view4.findViewById(R.id.Score_inquiryListView);
		list3.setPullLoadEnable(false);
		list3.setXListViewListener(new MyListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				//刷新获取数据
				getCourseReviewsList();
			}
			@Override
			public void onLoadMore() {
			}
		}, 6);
	}
	
	private void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		// The four pages differ only by the data that BindListView later gives them.
		view1 = inflater.inflate(R.layout.rv_review_teacher, null);
		view2 = inflater.inflate(R.layout.rv_review_teacher, null);
		view3 = inflater.inflate(R.layout.rv_review_teacher, null);
		view4 = inflater.inflate(R.layout.rv_review_teacher, null);
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		// Opening page comes from the "sorting" intent extra, with 0 (MngTeacher) as the default.
		int CurrentItem = getIntent().getIntExtra("sorting", 0);
		viewPager.setCurrentItem(CurrentItem);
		// The listener is attached only on the next line, so setCurrentItem fires no callback
		// here. The outer onPageSelected sets up the cursor and colors without binding, because
		// the list fields are still null until InitList runs.
		onPageSelected(CurrentItem);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		InitList();
	}
	
	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.cursor);
		// Decodes the cursor drawable only to read its width.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.rv_select_type)
				.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		// center the cursor within a quarter of the screen width
		offset = (screenW / 4 - bmpW) / 2;

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);
	}
	
	private void InitTextView() {
		textView1 = (TextView) findViewById(R.id.text1);
		textView2 = (TextView) findViewById(R.id.text2);
		textView3 = (TextView) findViewById(R.id.text3);
		textView4 = (TextView) findViewById(R.id.text4);

		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));
		textView3.setOnClickListener(new MyOnClickListener(2));
		textView4.setOnClickListener(new MyOnClickListener(3));
	}
	
	/**
	 * Tapping tab index i only selects page i; the page-change listener then moves the cursor,
	 * recolors the tabs and binds the list.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * One tab step in pixels, fixed when the listener is built after InitImageView. With
		 * offset 30 and bmpW 60 this is 120, a quarter of a 480 px screen; integer division can
		 * leave it a pixel or so short.
		 */
		int one = offset * 2 + bmpW;
		int two = one * 2;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Slides from the old page's position to the new one. For example, going from page 1
			// to page 3 with a 120 px step moves from x 120 to x 360. setFillAfter keeps the
			// cursor at the end point.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* arg0, 0, 0);
			currIndex = arg0;
			animation.setFillAfter(true);
			animation.setDuration(300);
			imageView.startAnimation(animation);

			// Colors come from the pager's current item, not from arg0; the selected tab gets the
			// highlight color and the others get gray.
			switch (viewPager.getCurrentItem()) {
			case 1:
				textView1.setTextColor(Color.parseColor("#8c8c8b"));
				textView2.setTextColor(Color.parseColor("#f49a16"));
				textView3.setTextColor(Color.parseColor("#8c8c8b"));
				textView4.setTextColor(Color.parseColor("#8c8c8b"));
				break;
			case 2:
				textView1.setTextColor(Color.parseColor("#8c8c8b"));
				textView2.setTextColor(Color.parseColor("#8c8c8b"));
				textView3.setTextColor(Color.parseColor("#f49a16"));
				textView4.setTextColor(Color.parseColor("#8c8c8b"));
				break;
			case 3:
				textView1.setTextColor(Color.parseColor("#8c8c8b"));
				textView2.setTextColor(Color.parseColor("#8c8c8b"));
				textView3.setTextColor(Color.parseColor("#8c8c8b"));
				textView4.setTextColor(Color.parseColor("#f49a16"));
				break;
			default:
				textView1.setTextColor(Color.parseColor("#f49a16"));
				textView2.setTextColor(Color.parseColor("#8c8c8b"));
				textView3.setTextColor(Color.parseColor("#8c8c8b"));
				textView4.setTextColor(Color.parseColor("#8c8c8b"));
				break;
			}
			// Builds a new adapter for the selected page from the current listInfo, so a page
			// shows data fetched while another page was visible.
			BindListView();			
		}
	}
	
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// A pager with a single page never removes that page's view.
			if (getCount() > 1)
				container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page view itself is returned as its key, so isViewFromObject below can match by
			// identity.
			container.addView(mListViews.get(position), 0);
			
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
		
	/**
	 * Only the visible page gets a new adapter. A null list leaves that page's current
	 * adapter in place.
	 */
	private void BindListView() {
		switch (viewPager.getCurrentItem()) {
		case 1:
			setTopMenu("点评教师");
			if (listInfo1 != null) {
				adapter1 = new MyAdapter(mContext, listInfo1);
				list1.setAdapter(adapter1);
			}
			break;
		case 2:
			setTopMenu("点评校区");
			if (listInfo2 != null) {
				adapter2 = new MyAdapter(mContext, listInfo2);
				list2.setAdapter(adapter2);
			}
			break;
		case 3:
			setTopMenu("点评咨询师");
			if (listInfo3 != null) {
				adapter3 = new MyAdapter(mContext, listInfo3);
				list3.setAdapter(adapter3);
			}
			break;
		default:
			setTopMenu("点评学管师");
			if (listInfo != null) {
				adapter = new MyAdapter(mContext, listInfo);
				list.setAdapter(adapter);
			}
			break;
		}
	}
	
	private void getCourseReviewsList(){
		// Offline: stops the refresh indicators, closes the loading dialog, and shows an alert
		// whose button closes this screen.
		if (!NetLive()) {
			onLoad();
			cancelLoading();
			showAlertDialog("提示", getString(R.string.NoInternet), this, "确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
			}});
		}else{
			AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack(){
				public void exec(Object asyn) {
					Message msg = (Message) asyn;
					// The response body arrives as a String in the Message's obj.
					String html = (String) msg.obj;
					JSONArray jsonArray = null;
					// When htmlCheck flags the response, an error is shown and the cached rows
					// stay as they are.
					if(htmlCheck(html)){
						showAlertDialog("提示", getString(R.string.HttpGetDataError), mContext, "确定");
						cancelLoading();
						onLoad();
					}else
					//对象模型实体化
					if (!html.equals("\"\"") && !html.equals("")) {
						try {
							// Puts commas between objects that are run together, so "{a}{b}"
							// becomes "{a},{b}".
							String json = html.replace("}{", "},{");//修复json数据异常
							jsonArray = JsonHelper.getJsonArrayFromString(json);
						} catch (Exception e) {

						}
						try {
							// All four CommentsInfo lists are emptied before the rebuild, because
							// refactorData only appends to them. The old rows are deleted only
							// after the parse below has succeeded.
							studentList.clear();
							commentsDetailList = new ArrayList<CommentsDetail>();
							commentsDetailList1 = new ArrayList<CommentsDetail>();
							commentsDetailList2 = new ArrayList<CommentsDetail>();
							commentsDetailList3 = new ArrayList<CommentsDetail>();
							commentsInfoList.clear();
							commentsInfoList1.clear();
							commentsInfoList2.clear();
							commentsInfoList3.clear();
							
							// If parsing above failed, jsonArray is still null and this loop
							// throws into the catch below, which shows the error. BindListView and
							// onLoad then run anyway with the rows shown before.
							for(int i=0;i<jsonArray.length();i++){
								// Expected shape: each top item has Category and a value array;
								// each value has StudentID, StudentName and a XuedaInfo array;
								// each XuedaInfo item becomes one row.
								JSONObject jsonCourse = (JSONObject) jsonArray.opt(i);                             							
								JSONArray jsonArrayValue = jsonCourse.getJSONArray("value");
								
								for(int j=0;j<jsonArrayValue.length();j++){									
									JSONObject jsonCourseValue = (JSONObject) jsonArrayValue.opt(j);
									JSONArray jsonArrayXd = jsonCourseValue.getJSONArray("XuedaInfo");
									
									for(int k=0,len=jsonArrayXd.length();k<len;k++){
										CommentsDetail commentsDetail = new CommentsDetail();
										JSONObject jsonObject = (JSONObject) jsonArrayXd.opt(k);
										commentsDetail.setPassportID(UI.getPassportID());
										// A JSON null gives "", and a missing key throws
										// JSONException. That ends the whole parse in the catch
										// below, before the cached rows for this passport are
										// deleted.
										commentsDetail.setCategory(
												(jsonCourse.get("Category") != JSONObject.NULL) ? jsonCourse
														.getString("Category") : "");
										commentsDetail.setOsideID(
												(jsonObject.get("OsideID") != JSONObject.NULL) ? jsonObject.getString(
														"OsideID"): "");
										commentsDetail.setOsideName(
												(jsonObject.get("OsideName") != JSONObject.NULL) ? jsonObject.getString(
														"OsideName") : "");
										commentsDetail.setOsideClass(
												(jsonObject.get("OsideClass") != JSONObject.NULL) ? jsonObject.getString(
														"OsideClass") : "");
										commentsDetail.setNewmsg(
												(jsonObject.get("newmsg") != JSONObject.NULL) ? jsonObject.getString(
														"newmsg") : "");
										commentsDetail.setXuedaPassportID(
												(jsonObject.get("XuedaPassportID") != JSONObject.NULL) ? jsonObject
														.getString("XuedaPassportID")
														: "");
										commentsDetail.setStudentID(
												(jsonCourseValue.get("StudentID") != JSONObject.NULL) ? jsonCourseValue
														.getString("StudentID")
														: "");
										commentsDetail
												.setStudentName((jsonCourseValue.get("StudentName") != JSONObject.NULL) ? jsonCourseValue
														.getString("StudentName")
														: "");
										// Rows from every category go into this single list; their
										// Category field is what refactorData later filters on
										// when it reads them back from the database.
										commentsDetailList.add(commentsDetail);
									}	
								}	
							}
							// Delete then insert replaces this passport's cached rows with the new
							// set.
							dBService.deleteCommentsDetailByPassportID(UI.getPassportID());
							dBService.insertcommentsDetailListList(commentsDetailList);
							commentsDetailList.clear();	
							// Reads the rows back from the database grouped by category and
							// student, and fills the four listInfo lists.
							refactorData();
						} catch (Exception ex) {
							showAlertDialog("提示", getString(R.string.HttpGetDataError), mContext, "确定");
							onLoad();
							
							Log.e(getClass().getName() + " Error:", ex.toString());
						}
						 
						// Only the visible page is rebound here; the other pages pick up the new
						// data when they are selected.
						BindListView();
						//更新刷新时间
						list.setAsr_UpdateTime();
						cancelLoading();
						onLoad();
					}else{
						cancelLoading();
						onLoad();
					}
				}	
			},httpClient);
			String url = getString(R.string.getCommentsDetail);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Sent as form parameters to the URL held in the getCommentsDetail string resource,
			// with UTF-8 encoding.
			params.add(new BasicNameValuePair("Parentmobile", UI.getMobile()));
			params.add(new BasicNameValuePair("ParentPassportID", UI.getPassportID()));
			params.add(new BasicNameValuePair("token", UI.getToken()));
			asynHttp.getStringByPost(url, params, "utf-8");
		}
	}
	
	/**
	 * Same cursor slide and tab colors as MyOnPageChangeListener, but no list binding, so it is
	 * safe to call from InitViewPager before the lists exist.
	 */
	public void onPageSelected(int position) {
		int one =  offset * 2 + bmpW;
        int two = one * 2;
        Animation animation = new TranslateAnimation(currIndex*one, one*position, 0, 0); 
        currIndex = position; 
        animation.setFillAfter(true);
        animation.setDuration(300); 
        imageView.startAnimation(animation);

        switch (viewPager.getCurrentItem()) {
		case 1:
			textView1.setTextColor(Color.parseColor("#8c8c8b"));
			textView2.setTextColor(Color.parseColor("#f49a16"));
			textView3.setTextColor(Color.parseColor("#8c8c8b"));
			textView4.setTextColor(Color.parseColor("#8c8c8b"));
			break;
		case 2:
			textView1.setTextColor(Color.parseColor("#8c8c8b"));
			textView2.setTextColor(Color.parseColor("#8c8c8b"));
			textView3.setTextColor(Color.parseColor("#f49a16"));
			textView4.setTextColor(Color.parseColor("#8c8c8b"));
			break;
		case 3:
			textView1.setTextColor(Color.parseColor("#8c8c8b"));
			textView2.setTextColor(Color.parseColor("#8c8c8b"));
			textView3.setTextColor(Color.parseColor("#8c8c8b"));
			textView4.setTextColor(Color.parseColor("#f49a16"));
			break;
		default:
			textView1.setTextColor(Color.parseColor("#f49a16"));
			textView2.setTextColor(Color.parseColor("#8c8c8b"));
			textView3.setTextColor(Color.parseColor("#8c8c8b"));
			textView4.setTextColor(Color.parseColor("#8c8c8b"));
			break;
		} 
	}
	
	@Override
	protected void onRestart() {
		 	System.out.println("onRestart");
		 	// The accumulators are cleared first because refactorData only appends to them. Then
		 	// the visible page is rebound so that rows changed while the screen was stopped are
		 	// shown.
		 	commentsInfoList.clear();
			commentsInfoList1.clear();
			commentsInfoList2.clear();
			commentsInfoList3.clear();
			refactorData();
			BindListView();
	        super.onRestart();
	}
}
