/*
 * Shows a three-page chart of monthly values (Pr) per subject, loaded over HTTP for a date range,
 * with one page for each year span. onCreate sets up the top menu, the sliding cursor image and
 * the tab labels, then the ViewPager, which opens on the second page and starts the first fetch
 * using the default range. getCourseReviewsList parses the JSON reply into MySubjectpr records,
 * plots the first subject's month-to-Pr points into the current page's container, and caches the
 * records for that page; Group builds the de-duplicated subject rows shown by the top-menu popup.
 * Changing page moves the cursor, recolours the labels and, through BindListView, sets that page's
 * date range and fetches only when its cache is empty. Picking a subject in the popup redraws the
 * chart from the cached records. The callbacks share these fields, so the current pager item
 * decides which year's lists and container are used.
 */
package sydania.android.client;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.DensityUtil;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler;
import sydania.android.model.MySubjectpr;
import sydania.android.model.SelectAssignCourseGroup;
import sydania.android.model.UserInfo;
import sydania.android.util.MyChartView;

public class subject_ReportActivity extends InternalBaseActivity {
	
	private ViewPager viewPager;  //viewpager控件
    private List<View> views; //viewpager中的view集合
    /**
     * Left margin inside each of the three tab slots that centres the cursor image; set in
     * InitImageView.
     */
    private int offset = 0;// 动画图片偏移量
    /**
     * Page the cursor was last moved to, used as the start point of the next cursor animation.
     */
    private int currIndex = 0;// 当前页卡编号
    private int bmpW;// 动画图片宽度
    private ImageView imageView;//动画图片
    private TextView textView1,textView2,textView3;
    /**
     * Query range sent with the request; the defaults match page 1, which is shown first, and
     * BindListView rewrites both before each later fetch.
     */
    private String begindate="2014-01-01",enddate="2015-01-01";
    MyChartView tu;
    /**
     * Month (as a double) mapped to Pr for the subject being drawn; a new map is built on every
     * draw.
     */
    HashMap<Double, Double> map;
    LinearLayout qxt,qxt2014,qxt2015;
    RelativeLayout rllJt;
    TextView txtTitle;
    /**
     * Selected subject id as text; set from the first record of each reply or from the popup, and
     * parsed back to an int in initOnDraw.
     */
    private String SubjectID="";
    Asr_Menu menuWindow,menuWindow2014;
    /**
     * Cached records per page; null or empty tells BindListView that the page still has to be
     * fetched.
     */
    List<MySubjectpr> mySubjectprsList2013,mySubjectprsList2014,mySubjectprsList2015;
    /**
     * Popup rows for pages 0 and 1, each a map with "name" and "subjectID" keys built by Group.
     */
    List<Map<String, Object>> listItems,listItems2014;
    private String title2013,title2014;
    private View view1,view2,view3;
    UserInfo UI;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_report);
        // Read before the pager is set up because the first fetch puts this user's access token
        // into the URL.
        UI=getCurrentUserInfo();
        initTopMenu();
        // InitImageView and InitTextView must run before InitViewPager, since onPageSelected there
        // reads offset, bmpW, imageView and the three labels.
        InitImageView();
        InitTextView();
        InitViewPager();
	}
    
    private void initTopMenu() {
		topMenu = (TopMenu) findViewById(R.id.TopHead);
		topMenu.init("学科报告", R.id.top_menu_list, null, true, true);
		topMenu.imgBack.setOnClickListener(new View.OnClickListener() {// 返回按钮事件绑定
					public void onClick(View v) {
						finish();
					}
				});
		// A new popup is built on every tap from the current page's rows; page 2 has no case, so
		// tapping does nothing there.
		topMenu.imgList.setOnClickListener(new View.OnClickListener() {// 学科选择菜单事件绑定
					public void onClick(View v) {
						List<SelectAssignCourseGroup> selectAssignCourseGroup = null;
						switch (viewPager.getCurrentItem()) {
						case 0:
							menuWindow = new Asr_Menu(getBaseContext(),listItems,itemClickListener,selectAssignCourseGroup);
							menuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
							break;
						case 1:
							menuWindow2014 = new Asr_Menu(getBaseContext(),listItems2014,itemClickListener,selectAssignCourseGroup);
							menuWindow2014.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
							break;
						default:
							break;
						}
					}
				});
	}
    
    /**
	 * listview 点击事件处理
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		// arg2 indexes the popup rows in the same order Group produced them; the chart is redrawn
		// from cached records with no network request.
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			switch(viewPager.getCurrentItem()){
			case 0:
				String id=listItems.get(arg2).get("subjectID").toString();
				SubjectID=id;
				title2013=listItems.get(arg2).get("name").toString();
				txtTitle.setText(title2013);
				initOnDraw(mySubjectprsList2013);
				menuWindow.dismiss();
				break;
			case 1:
				String id2=listItems2014.get(arg2).get("subjectID").toString();
				SubjectID=id2;
				title2014=listItems2014.get(arg2).get("name").toString();
				txtTitle.setText(title2014);
				initOnDraw(mySubjectprsList2014);
				menuWindow2014.dismiss();
				break;
			}
		}
	};
	
	/**
	 * Keeps only records whose subject equals SubjectID, keyed by month: records (month 3, 80.0,
	 * subject 5), (4, 85.5, 5), (3, 70.0, 7) with SubjectID "5" give {3.0→80.0, 4.0→85.5}. A
	 * repeated month for the same subject overwrites the earlier value. The new chart then
	 * replaces the current page's content.
	 */
	private void initOnDraw(List<MySubjectpr> mySubjectprsList) {
		tu = new MyChartView(this);
		tu.SetTuView(map,100, 20, "", "", true);
		map = new HashMap<Double, Double>();
		for (int i = 0; i < mySubjectprsList.size(); i++) {
			if (Integer.parseInt(SubjectID)==mySubjectprsList.get(i).getSubjectID()) 
			{
				map.put((double) mySubjectprsList.get(i).getMonth(),mySubjectprsList.get(i).getPr());
			}
		}
		tu.setMap(map);
		tu.setMargint(20);
		tu.setMarginb(50);
		tu.setMstyle(MyChartView.Mstyle.Line);
		switch (viewPager.getCurrentItem()) {
		case 0:
			qxt.removeAllViews();
			qxt.addView(tu);
			break;
		case 1:
			qxt2014.removeAllViews();
			qxt2014.addView(tu);
			break;
		}
	}
	
	/**
	* 初始化ViewPager
	*/ 
	 private void InitViewPager() { 
	  viewPager = (ViewPager) findViewById(R.id.vPager); 
	  views = new ArrayList<View>(); 
	  LayoutInflater inflater = getLayoutInflater(); 
	  view1 = inflater.inflate(R.layout.subject_report_item, null); 
	  view2 = inflater.inflate(R.layout.subject_report_item, null); 
	  view3 = inflater.inflate(R.layout.subject_report_item, null);
	  views.add(view1); 
	  views.add(view2); 
	  views.add(view3);
	  viewPager.setAdapter(new MyViewPagerAdapter(views)); 
	  // The change listener is registered only after setCurrentItem, so onPageSelected is called
	  // directly to place the cursor and colour the labels; this variant does not call
	  // BindListView, so the first fetch comes from InitMyChart.
	  int CurrentItem=1;
	  viewPager.setCurrentItem(CurrentItem);
	  this.onPageSelected(CurrentItem);
	  viewPager.setOnPageChangeListener(new MyOnPageChangeListener()); 
	  InitMyChart();
	 } 

	 /**
	  * Each page inflates the same layout, so the chart container is looked up inside each page
	  * view separately before the loading dialog and first fetch start.
	  */
	 private void InitMyChart() {
		 qxt =(LinearLayout)view1.findViewById(R.id.qxt);
		 qxt2014 =(LinearLayout)view2.findViewById(R.id.qxt);
		 qxt2015 =(LinearLayout)view3.findViewById(R.id.qxt);
		 txtTitle=(TextView)findViewById(R.id.txtTitle);
			loading("", "数据加载中，请稍候...");
			getCourseReviewsList();
	
	}
		   
	 private void getCourseReviewsList(){
			// With no connection, the loading dialog is closed and the alert's button closes the
			// activity.
			if (!NetLive()) {
				cancelLoading();
				showAlertDialog("提示", getString(R.string.NoInternet),this, "确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
			} else {
				AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
							public void exec(Object arg0) {
								Message msg = (Message) arg0;
								// The subject menu stays hidden until at least one record has been
								// parsed from this reply.
								topMenu.imgList.setVisibility(View.GONE);
								String html = (String) msg.obj;
								JSONArray jsonArray = null;
								if (htmlCheck(html)) {
									showAlertDialog("提示", getString(R.string.HttpGetDataError), subject_ReportActivity.this, "确定");
									cancelLoading();
								} else {
									// 判断返回的是否为空
									if (!html.equals("\"\"") && !html.equals("")) {
										try {
											// Inserting a comma between back-to-back objects lets
											// them parse as separate array elements.
											jsonArray = JsonHelper.getJsonArrayFromString(html.replace("}{", "},{"));
										} catch (Exception e) {
											cancelLoading();
											showAlertDialog("提示", getString(R.string.HttpGetDataError), subject_ReportActivity.this, "确定");
											return;
										}
										try {
												tu = new MyChartView(subject_ReportActivity.this);
												tu.SetTuView(map,100, 20, "", "", true);
												map = new HashMap<Double, Double>();	
												List<MySubjectpr> mySubjectprsList=new ArrayList<MySubjectpr>();
												// The first record's subject becomes the default,
												// and only its rows are plotted at first; e.g. if
												// record 0 has subject 5, every later subject-5 row
												// is added to the map.
												int defaultSubjectID=0;
												for (int i = 0; i < jsonArray.length(); i++) {
													JSONObject jsonCourse = (JSONObject) jsonArray.opt(i);
													MySubjectpr mySubjectpr=new MySubjectpr();
													mySubjectpr.setPr(jsonCourse.getDouble("Pr"));
													mySubjectpr.setMonth(jsonCourse.getInt("Month"));
													mySubjectpr.setYear(jsonCourse.getInt("Year"));
													mySubjectpr.setSubjectID(jsonCourse.getInt("SubjectID"));
													mySubjectpr.setSubjectName(jsonCourse.getString("SubjectName"));
													mySubjectprsList.add(mySubjectpr);
													if(i==0)
													{
														SubjectID=mySubjectpr.getSubjectID()+"";
														defaultSubjectID=mySubjectpr.getSubjectID();
														txtTitle.setText(mySubjectpr.getSubjectName());
														topMenu.imgList.setVisibility(View.VISIBLE);
													}
													// defaultSubjectID is set at i == 0 before this
													// check, so the first record is always plotted.
													if (mySubjectpr.getSubjectID()==defaultSubjectID) 
													{
														map.put((double) mySubjectpr.getMonth(),mySubjectpr.getPr());
													}
												}
												tu.setMap(map);
												tu.setMargint(20);
												tu.setMarginb(50);
												tu.setMstyle(MyChartView.Mstyle.Line);
												 Group gp=new Group();   
												// The page that is current when the reply arrives
												// decides where the records are cached and the chart
												// is drawn.
												switch (viewPager.getCurrentItem()) {
												case 0:
													title2013=txtTitle.getText().toString();
													// A separate copy is cached per page, so each page's
													// list does not share storage with the local list.
													mySubjectprsList2013=new ArrayList<MySubjectpr>(mySubjectprsList);
													listItems=gp.removeDuplicateWithOrder(mySubjectprsList2013);
													qxt.removeAllViews();
													qxt.addView(tu);
													break;
												case 1:
													title2014=txtTitle.getText().toString();
													mySubjectprsList2014=new ArrayList<MySubjectpr>(mySubjectprsList);
													listItems2014=gp.removeDuplicateWithOrder(mySubjectprsList2014);
													qxt2014.removeAllViews();
													qxt2014.addView(tu);
													break;
												// Page 2 caches its records but builds no popup
												// rows.
												case 2:
													mySubjectprsList2015=new ArrayList<MySubjectpr>(mySubjectprsList);
													qxt2015.removeAllViews();
													qxt2015.addView(tu);
											    	break;
												}									
												cancelLoading();
												
										} catch (Exception ex) {
											cancelLoading();
											Log.e(getClass().getName() + " Error:",ex.toString());
										}
									} else
										cancelLoading();
								}
							}
						}, httpClient);
				String url = getString(R.string.getMYSUBJECTPR)+"?begindate="+begindate+"&enddate="+enddate+"&accessToken="+UI.getAccessToken();
				asynHttp.getStringByGet(url, "utf-8");
			}
		}
	 
	 /**
		* 初始化动画
		*/ 
		private void InitImageView() { 
		 imageView = (ImageView) findViewById(R.id.cursor);
		 // The bitmap is decoded only to measure its width.
		 bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.sr_triangle).getWidth();// 获取图片宽度
		 DisplayMetrics dm = new DisplayMetrics(); 
		 getWindowManager().getDefaultDisplay().getMetrics(dm); 
		 // Example: 720 px wide at density 2 gives 720 − 48 = 672; with bmpW 40, offset = (224 −
		 // 40) / 2 = 92.
		 int screenW =dm.widthPixels - DensityUtil.dip2px(this, 24);// 获取分辨率宽度
		 offset = (screenW / 3 - bmpW) / 2;// 计算偏移量
		 Matrix matrix = new Matrix(); 
		 matrix.postTranslate(offset, 0); 
		 imageView.setImageMatrix(matrix);// 设置动画初始位置 
		} 

		/**
		 * 初始化标题 
		 */
		private void InitTextView() {
		 textView1 = (TextView) findViewById(R.id.text1); 
		 textView2 = (TextView) findViewById(R.id.text2); 
		 textView3 = (TextView) findViewById(R.id.text3); 
		 textView1.setOnClickListener(new MyOnClickListener(0));
		 textView2.setOnClickListener(new MyOnClickListener(1)); 
		 textView3.setOnClickListener(new MyOnClickListener(2)); 
		} 
		
		/**
		 * 页卡切换监听 
		 */ 
		public void onPageSelected(int arg0) {
		 // One tab slot wide: with the numbers above, 92 × 2 + 40 = 224, which is 672 / 3. Moving
		 // from page 1 to page 2 slides the cursor from 224 to 448.
		 int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量 
		 int two = one * 2;// 页卡1 -> 页卡3 偏移量
		 Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0); 
		 currIndex = arg0; 
		 animation.setFillAfter(true);// True:图片停在动画结束位置
		 animation.setDuration(300); 
		 imageView.startAnimation(animation); 
		 // The label colour follows the pager's current item: the selected label is orange and the
		 // others are grey.
		 switch (viewPager.getCurrentItem()) {
		 case 1:
			 textView1.setTextColor(Color.parseColor("#8c8c8b"));
			 textView2.setTextColor(Color.parseColor("#f49a16"));
			 textView3.setTextColor(Color.parseColor("#8c8c8b"));
		  break;
		 case 2:
			 textView1.setTextColor(Color.parseColor("#8c8c8b"));
			 textView2.setTextColor(Color.parseColor("#8c8c8b"));
			 textView3.setTextColor(Color.parseColor("#f49a16"));
			 break;
		 case 3:
			 textView1.setTextColor(Color.parseColor("#8c8c8b"));
			 textView2.setTextColor(Color.parseColor("#8c8c8b"));
			 textView3.setTextColor(Color.parseColor("#8c8c8b"));
			 break;
		 default:
			 textView1.setTextColor(Color.parseColor("#f49a16"));
			 textView2.setTextColor(Color.parseColor("#8c8c8b"));
			 textView3.setTextColor(Color.parseColor("#8c8c8b"));
		 }
		 }
		 
		 /**
		  * A tap on a tab label switches the pager page, which then runs the page-change listener.
		  */
		 private class MyOnClickListener implements View.OnClickListener { 
			 private int index = 0;
			 public MyOnClickListener(int i) { 
				 index = i; 
			 } 
			 public void onClick(View v) { 
				 viewPager.setCurrentItem(index); 
			 } 
		 }; 

		 /**
		 * 页卡切换监听
		 */ 
			public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
				/**
				 * Computed when the listener is built, which happens in InitViewPager after
				 * InitImageView has set offset and bmpW.
				 */
				int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量 
				int two = one * 2;// 页卡1 -> 页卡3 偏移量 
				public void	onPageScrollStateChanged(int arg0) {
				 }
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				 }
				public void onPageSelected(int arg0) {
					 Animation animation = new TranslateAnimation(one * currIndex, one* arg0, 0, 0);
					 currIndex = arg0;
					 animation.setFillAfter(true);// True:图片停在动画结束位置 
					 animation.setDuration(300);
					 imageView.startAnimation(animation);
					 switch (viewPager.getCurrentItem()) {
					 case 1:
						 textView1.setTextColor(Color.parseColor("#8c8c8b"));
						 textView2.setTextColor(Color.parseColor("#f49a16"));
						 textView3.setTextColor(Color.parseColor("#8c8c8b"));
						 break;
					 case 2:
						 textView1.setTextColor(Color.parseColor("#8c8c8b"));
						 textView2.setTextColor(Color.parseColor("#8c8c8b"));
						 textView3.setTextColor(Color.parseColor("#f49a16"));
						 break;
					 case 3:
						 textView1.setTextColor(Color.parseColor("#8c8c8b"));
						 textView2.setTextColor(Color.parseColor("#8c8c8b"));
						 textView3.setTextColor(Color.parseColor("#8c8c8b"));
						 break;
					 default:
						 textView1.setTextColor(Color.parseColor("#f49a16"));
						 textView2.setTextColor(Color.parseColor("#8c8c8b"));
						 textView3.setTextColor(Color.parseColor("#8c8c8b"));
						}
					 // Runs after the visual update so the new page's date range is set and its
					 // data is loaded or its menu restored.
					 BindListView();
				 }
			 }
			/**
			 * 适配器 
			 */ 
			public class MyViewPagerAdapter extends PagerAdapter{
				private List<View> mListViews;
				public MyViewPagerAdapter(List<View> mListViews) { 
					this.mListViews = mListViews;
				} 
				@Override
				public void destroyItem(ViewGroup container, int position, Object object) { 
					 // A page's view is removed from the container only when the adapter holds
					 // more than one page.
					 if(getCount()>1)
					 {
						 container.removeView(mListViews.get(position)); 
					 }
				} 
			   
				@Override
				public Object instantiateItem(ViewGroup container, int position) { 
					// The page view itself is returned as the key, so isViewFromObject can compare
					// by identity.
					container.addView(mListViews.get(position), 0);
					return mListViews.get(position); 
				} 

				@Override
				public int getCount() { 
					return mListViews.size(); 
				} 

				@Override
				public boolean isViewFromObject(View arg0, Object arg1) { 
					return arg0 == arg1; 
				} 
			} 
			
			/**
			 * Hides the menu, restores the page title, sets that page's year range, then fetches
			 * if the page's cache is empty or shows the menu again if records are cached. The
			 * range must be set before getCourseReviewsList, which reads begindate and enddate.
			 */
			private void BindListView(){
				topMenu.imgList.setVisibility(View.GONE);
				switch (viewPager.getCurrentItem()) {
				case 0:
					txtTitle.setText(title2013);
					begindate = "2013-01-01";
					enddate = "2014-01-01";
					if(mySubjectprsList2013==null || mySubjectprsList2013.size()<=0)
			 		{
			 			loading("", "数据加载中，请稍候...");
			 			getCourseReviewsList();
			 		}
					else if(mySubjectprsList2013!=null && mySubjectprsList2013.size()>0)
					{
						if (mySubjectprsList2013.size() > 0)
							topMenu.imgList.setVisibility(View.VISIBLE);
					}
					break;
				case 1:
					txtTitle.setText(title2014);
					begindate = "2014-01-01";
					enddate = "2015-01-01";
					if(mySubjectprsList2014==null || mySubjectprsList2014.size()<=0)
			 		{
			 			loading("", "数据加载中，请稍候...");
			 			getCourseReviewsList();
			 		}
					else if(mySubjectprsList2014!=null && mySubjectprsList2014.size()>0)
					{
						if (mySubjectprsList2014.size() > 0)
							topMenu.imgList.setVisibility(View.VISIBLE);
					}
					break;
				case 2:
					txtTitle.setText("");
					begindate = "2015-01-01";
					enddate = "2016-01-01";
					if(mySubjectprsList2015==null || mySubjectprsList2015.size()<=0)
			 		{
			 			loading("", "数据加载中，请稍候...");
			 			getCourseReviewsList();
			 		}
					else if(mySubjectprsList2015!=null && mySubjectprsList2015.size()>0)
					{
						if (mySubjectprsList2015.size() > 0)
							topMenu.imgList.setVisibility(View.VISIBLE);
					}
					break;
				}
			}
			
			/**
			 * 数据去重
			 */
			class Group {    
			    /**
			     * Keeps the first record of each subject id in list order, since HashSet.add
			     * returns false for a repeat; subjects 5, 5, 7, 5 give rows for 5 and 7, and an
			     * empty list gives an empty result.
			     */
			    public List<Map<String, Object>> removeDuplicateWithOrder(List<MySubjectpr> list) {    
			        Set<Integer> set = new HashSet<Integer>();    
			        List<Map<String, Object>> newList = new ArrayList<Map<String, Object>>();
			        Map<String, Object> listItem=new HashMap<String, Object>();
			        for (Iterator<MySubjectpr> iter = list.iterator(); iter.hasNext();) {    
			        	MySubjectpr element = iter.next();
			            if (set.add(element.getSubjectID()))    
			            {
			            	listItem = new HashMap<String, Object>();
			                listItem.put("name",element.getSubjectName());
							listItem.put("subjectID",element.getSubjectID());
							newList.add(listItem);
			            }    
			        }    
			        return newList;    
			    }    
			  
			}

}
