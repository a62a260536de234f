/*
 * Shows exam scores grouped by student, one page per CustomerID, which the user pages through with
 * arrow buttons or horizontal flings and can share per exam. getCourseReviewsList on first load
 * and getRefreshList on pull-to-refresh each fetch every exam for the user's token as a JSON
 * array. Each exam becomes an ExamDataContract with one CourseScores entry per subject that has a
 * nonzero score and total, and its course list is padded to an even length, stored through
 * dBService and passed to BindListView. BindListView groups the exams into groupContiners, fills
 * the header, builds or rebinds the visible page and sends a status-update request. Each page in
 * the ViewFlipper holds a MyListView bound to the shared MyAdapter, which draws the exams of group
 * PAGE and gives every row its own MyGridAdapter of course cells. PAGE and listPosition are shared
 * state these adapters read, so PAGE must change before setView builds a page, and listPosition
 * must be set before a row's grid adapter is made.
 */
package sydania.android.client;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.control.MyListView;
import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.DBService;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler;
import sydania.android.model.CourseScores;
import sydania.android.model.ExamDataContract;
import sydania.android.model.UserInfo;

/**
 * 我的成绩
 */
public class Score_InquiryActivity extends InternalBaseActivity implements AdapterView.OnItemClickListener,GestureDetector.OnGestureListener {
	/**
	 * Header text: the student name prefix plus the CustomerName of the first exam in the shown
	 * group, set by both getCurPageData and BindListView.
	 */
	private TextView txtName;
	/**
	 * Previous and next arrows. Both share one onClickListener, flings reach them through
	 * performClick, and the click handler hides whichever arrow would step past either end of
	 * groupContiners.
	 */
	private Button imgBtn_right,imgBtn_left;
	/**
	 * These two layouts are switched as a pair: every path that shows one of them hides the other,
	 * so only one of the empty notice and the score pages is visible.
	 */
	LinearLayout isEmpty_Layout;
	RelativeLayout isNoEmpty_Layout;
	/**
	 * The MyListView inside the page view that setView built last. It stays null until the first
	 * page is built, which is why onWindowFocusChanged and the first-load callback check it.
	 */
	MyListView list;
	/**
	 * One adapter instance serves every page's list. It keeps no rows of its own and reads
	 * groupContiners and PAGE each time it is asked, so moving PAGE and calling
	 * notifyDataSetChanged is how a page's rows change.
	 */
	private MyAdapter adapter = new MyAdapter();
	/**
	 * Replaced for each row in MyAdapter.getView; only the grid adapter of the last row drawn is
	 * held here, while each GridView keeps its own.
	 */
	private MyGridAdapter adapter_grid;

	/**
	 * Exams parsed from the latest response. Group.group removes every exam from this list as it
	 * groups them, so after BindListView it is empty and groupContiners holds the data.
	 */
	List<ExamDataContract> curriculumList;
	/**
	 * Course list of the exam being parsed. A new list is made for each exam and handed to that
	 * exam, so no two exams share one.
	 */
	List<CourseScores> myCourseScores;
	private String resultsAll;
	/**
	 * Exams grouped by CustomerID, one group per page, in the order each customer first appears in
	 * the response. Being static, it is shared by all instances of this activity and outlives
	 * them; each BindListView replaces it.
	 */
	static List<GroupContiner> groupContiners;
	/**
	 * User info read once in init; its PassportID is stored on every parsed exam, while the
	 * request token is read afresh from getCurrentUserInfo for each request.
	 */
	UserInfo UI;
	DBService dBService;
	private LayoutInflater mInflater;
	
	// 当前第几页
	private int PAGE = 0;

	// 背景图片
	private Bitmap bitmap, bitmap2;

	/**
	 * Holds the page views. setView removes index 0 when two pages are already present before it
	 * appends one, and the click handler removes index 0 after each flip, so the flipper holds at
	 * most two pages.
	 */
	private ViewFlipper viewFlipper = null;

	private Activity mActivity = null;

	// 手势
	private GestureDetector gestureDetector = null;

	// 当前试图的位置 索引
	private int mCurrPos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_inquiry);
		setTopMenu(getString(R.string.strScore_Inquiry));

		ShareSDK.initSDK(this);
		mActivity = this;
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dBService=new DBService(this);
		init();
	}
	/**
	 * Wires the views, then starts the first load. gd has to be created here, before any touch,
	 * since dispatchTouchEvent passes every event to it; mPadding must be set before any row is
	 * drawn.
	 */
	private void  init() {
		 UI=getCurrentUserInfo();
		
		txtName=(TextView) findViewById(R.id.txtName);
		imgBtn_right=(Button) findViewById(R.id.imgBtn_right);
		imgBtn_left=(Button) findViewById(R.id.imgBtn_left);
		
		onClickListener listener=new onClickListener();
		imgBtn_right.setOnClickListener(listener);
		imgBtn_left.setOnClickListener(listener);
		
		isEmpty_Layout=(LinearLayout) findViewById(R.id.isEmpty_Layout);
		isNoEmpty_Layout=(RelativeLayout) findViewById(R.id.isNoEmpty_Layout);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
		gd=new GestureDetector(this);
		
		// Ten dip of padding for rows and grid cells, converted once; at density 2.0 it is 20 px.
		mPadding = Score_InquiryActivity.convertDipOrPx(this,10);
		// The loading dialog stays up until BindListView or an error path calls cancelLoading.
		loading("", "数据加载中，请稍候...");
		getCourseReviewsList();
	}
	/**
	 * 窗口重新上线，刷新数据
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		if(list!=null){
			if(NetLive())//判断网络状况
			{
				if(list.isRefresh()){
					// A synthetic move at y 230 followed by a release at y 474, both with the same
					// timestamp, is fed straight into the list's touch handling rather than
					// through the view tree, so the gesture detector in dispatchTouchEvent never
					// sees it.
					list.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),MotionEvent.ACTION_MOVE,0,230,0));
					list.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),MotionEvent.ACTION_UP,0,474,0));
				}
				
			}
		 }
		super.onWindowFocusChanged(hasFocus);
	}
	private View v;
	/**
	 * Builds a fresh page for group next and appends it to the flipper; curr only says which way
	 * the user moved, so that next can wrap around. The field list is switched to the new page's
	 * list.
	 */
	private void setView(int curr, int next) {
		v = mInflater.inflate(R.layout.score_inquiry_flipper_item, null);
		list = (MyListView) v.findViewById(R.id.Score_inquiryListView);
		list.setPullLoadEnable(false);// 禁用底部加载更多
		// 实现listViewLintener
		list.setXListViewListener(new MyListView.IXListViewListener() {
			public void onRefresh() {
				getRefreshList();
			}
			@Override
			public void onLoadMore() {
				
			}
		}, 1);

		list.setDivider(null);

		// 判断是否超过页数
		if (curr < next) {
			if (next > groupContiners.size() - 1) {
				next = 0;
			}
		} else if (curr > next) {
			if (next < 0) {
				next = groupContiners.size() - 1;
			}
		}

		// The header follows next, but the rows come from the shared adapter, which reads PAGE;
		// the two agree only because the click handler moves PAGE in step.
		getCurPageData(next);
		// 清除之前的缓存view
		if (viewFlipper.getChildCount() > 1)
			viewFlipper.removeViewAt(0);

		// Appended last, so it sits at index 1 beside the shown page, which showNext or
		// showPrevious then reveals.
		viewFlipper.addView(v, viewFlipper.getChildCount());
		mCurrPos = next;
	
	}
	/**
	 * Points the current list at the shared adapter and shows the score layout, with the header
	 * taken from group intPage. With no groups at all it starts a full reload instead of drawing
	 * anything.
	 */
	void getCurPageData(int intPage) {
		if(groupContiners!=null && groupContiners.size()>0){
			// Every group has at least one exam, because Group adds the exam it starts from before
			// scanning for more, so get(0) has an element.
			txtName.setText(getString(R.string.strStudent_name)+groupContiners.get(intPage).getMyObjectList().get(0).getCustomerName());
			list.setAdapter(adapter);
			/**
			 * 更新帅选标签页中数据
			 * */
			adapter.notifyDataSetChanged();
			isEmpty_Layout.setVisibility(View.GONE);
			isNoEmpty_Layout.setVisibility(View.VISIBLE);
		}else{
			// No grouped data: the whole first-load path runs again, including its network check
			// and a new flipper page when data arrives.
			loading("", "数据加载中，请稍候...");
			getCourseReviewsList();
		}

	}
	
	/**
	 * First load. Without network it shows a dialog whose button closes the activity. Otherwise it
	 * GETs every exam score for the user's token, parses each exam with its subject scores, stores
	 * them in bulk through dBService and hands them to BindListView to build the first page.
	 */
	private void getCourseReviewsList() {	
		if(!NetLive())//判断网络状况
		{
			cancelLoading();
			showAlertDialog("提示", getString(R.string.NoInternet), this, "确定", new DialogInterface.OnClickListener() {  
	            public void onClick(DialogInterface dialog, int which) {  
	            	Score_InquiryActivity.this.finish();
	            }
			});	
		}
		else{
			String url = getString(R.string.getCRMGetcustomerallexamscore);
	        // The token goes into the query string as is; the base URL comes from a string
	        // resource.
	        url += "?token=" + getCurrentUserInfo().getToken();
	        
	        new AsynHttpRequest(new MessageHandler.CallBack() {
	    		
	    		@Override
	    		public void exec(Object result) {
	    			
	    			Message msg = (Message) result;
	            	String html = (String) msg.obj;
	    			JSONArray jsonArray =null;
	    			// When htmlCheck returns true the response is treated as failed: an error
	    			// dialog is shown, and the current data and layouts are left as they were.
	    			if (htmlCheck(html)) {
	    				showAlertDialog("提示", getString(R.string.HttpGetDataError), Score_InquiryActivity.this, "确定");
	                	cancelLoading();
	                } else if (html.equals("\"\"") || html.equals("") || html.equals("[]")) {
	                	cancelLoading();
	                	isEmpty_Layout.setVisibility(View.VISIBLE);
	    				isNoEmpty_Layout.setVisibility(View.GONE);
	                }else {
	                	 // Back-to-back objects are split before parsing, so [{...}{...}] becomes
	                	 // [{...},{...}]. If the text still fails to parse, an error dialog is
	                	 // shown and nothing else changes.
	                	 try {
	                		//解析返回的josn
	         			    jsonArray = JsonHelper.getJsonArrayFromString(html.replace("}{", "},{"));
	         			} catch (Exception e) {
	         				showAlertDialog("提示", getString(R.string.HttpGetDataError), Score_InquiryActivity.this, "确定");
	         				cancelLoading();
	         				return;
	         			}	
	         				
	         			curriculumList=new ArrayList<ExamDataContract>();
	        			// Any missing key or wrongly typed value throws JSONException and ends the
	        			// loop. Exams parsed earlier stay in curriculumList and are still shown by
	        			// BindListView below, and their course rows are already stored, but
	        			// insertExamDataContractList is skipped.
	        			try{
	        				for (int i = 0; i < jsonArray.length(); i++) {
	        					myCourseScores = new ArrayList<CourseScores>();
	        					JSONObject jsonCourse = (JSONObject) jsonArray.opt(i);
	        					ExamDataContract coursemodel=new ExamDataContract();
	        					
                                coursemodel.setPassportID(UI.getPassportID());//保存当前登陆人账号
                                coursemodel.setExamID(jsonCourse.getString("ExamID"));
	        					coursemodel.setCustomerName(jsonCourse.getString("CustomerName"));
	        					coursemodel.setCustomerID(jsonCourse.getInt("CustomerID"));
	        					coursemodel.setSchoolYear(jsonCourse.getString("SchoolYear"));
	        					coursemodel.setScoreType(jsonCourse.getInt("ScoreType"));
	        					coursemodel.setSemester(jsonCourse.getInt("Semester"));
	        					coursemodel.setTotalMyScore(jsonCourse.getInt("TotalMyScore"));
	        					coursemodel.setTotalScore(jsonCourse.getInt("TotalScore"));
	        					coursemodel.setStudentScoreStatus((!jsonCourse.getString("StudentScoreStatus").equals(null))?jsonCourse.getString("StudentScoreStatus"):"");//new 表示未更新状态
	        					
	        					//解析课程成绩
	        					if(jsonCourse.getInt("ChineseScore")!=0&&jsonCourse.getInt("ChineseTotal")!=0)
	        					{
	        						// A subject gets a CourseScores entry only when both its score
	        						// and its total are nonzero, so a real score of 0 is left out
	        						// as well. The thirteen blocks below repeat this in a fixed
	        						// order, which is the order the grid shows them.
	        						CourseScores courseScores=new CourseScores();
	        						// getString gives the numeric CustomerID as text;
	        						// groupDataBase looks course rows up with the same text form,
	        						// CustomerID plus an empty string.
	        						courseScores.setCustomerID(jsonCourse.getString("CustomerID"));
	        						courseScores.setExamID(jsonCourse.getString("ExamID"));
	        						courseScores.setCourse_name("语文");//语文
	        						courseScores.setScore(jsonCourse.getInt("ChineseScore"));
	        						courseScores.setTotal(jsonCourse.getInt("ChineseTotal"));
	        						myCourseScores.add(courseScores);
	        					}
	        					if(jsonCourse.getInt("MathematicsScore")!=0&&jsonCourse.getInt("MathematicsTotal")!=0)
	        					{
	        						CourseScores courseScores=new CourseScores();
	        						courseScores.setCustomerID(jsonCourse.getString("CustomerID"));
	        						courseScores.setExamID(jsonCourse.getString("ExamID"));
	        						courseScores.setCourse_name("数学");//数学
	        						courseScores.setScore(jsonCourse.getInt("MathematicsScore"));
	        						courseScores.setTotal(jsonCourse.getInt("MathematicsTotal"));
	        						myCourseScores.add(courseScores);
	        					}
	        					if(jsonCourse.getInt("EnglishScore")!=0&&jsonCourse.getInt("EnglishTotal")!=0)
	        					{
	        						CourseScores courseScores=new CourseScores();
	        						courseScores.setCustomerID(jsonCourse.getString("CustomerID"));
	        						courseScores.setExamID(jsonCourse.getString("ExamID"));
	        						courseScores.setCourse_name("外语");//外语
	        						courseScores.setScore(jsonCourse.getInt("EnglishScore"));
	        						courseScores.setTotal(jsonCourse.getInt("EnglishTotal"));
	        						myCourseScores.add(courseScores);
	        					}
	        					if(jsonCourse.getInt("LiberalArtsScore")!=0&&jsonCourse.getInt("LiberalArtsTotal")!=0)
	        					{
	        						CourseScores courseScores=new CourseScores();
	        						courseScores.setCustomerID(jsonCourse.getString("CustomerID"));
	        						courseScores.setExamID(jsonCourse.getString("ExamID"));
	        						courseScores.setCourse_name("文综");//文综
	        						courseScores.setScore(jsonCourse.getInt("LiberalArtsScore"));
	        						courseScores.setTotal(jsonCourse.getInt("LiberalArtsTotal"));
	        						myCourseScores.add(courseScores);
	        					}
	        					if(jsonCourse.getInt("ScienceScore")!=0&&jsonCourse.getInt("ScienceTotal")!=0)
	        					{
	        						CourseScores courseScores=new CourseScores();
	        						courseScores.setCustomerID(jsonCourse.getString("CustomerID"));
	        						courseScores.setExamID(jsonCourse.getString("ExamID"));
	        						courseScores.setCourse_name("理综");//理综
	        						courseScores.setScore(jsonCourse.getInt("ScienceScore"));
	        						courseScores.setTotal(jsonCourse.getInt("ScienceTotal"));
	        						myCourseScores.add(courseScores);
	        					}
	        					if(jsonCourse.getInt("BiologyScore")!=0&&jsonCourse.getInt("BiologyTotal")!=0)
	        					{
	        						CourseScores courseScores=new CourseScores();
	        						courseScores.setCustomerID(jsonCourse.getString("CustomerID"));
	        						courseScores.setExamID(jsonCourse.getString("ExamID"));
	        						courseScores.setCourse_name("生物");//生物
	        						courseScores.setScore(jsonCourse.getInt("BiologyScore"));
	        						courseScores.setTotal(jsonCourse.getInt("BiologyTotal"));
	        						myCourseScores.add(courseScores);
	        					}
	        					if(jsonCourse.getInt("HistoryScore")!=0&&jsonCourse.getInt("HistoryTotal")!=0)
	        					{
	        						CourseScores courseScores=new CourseScores();
	        						courseScores.setCustomerID(jsonCourse.getString("CustomerID"));
	        						courseScores.setExamID(jsonCourse.getString("ExamID"));
	        						courseScores.setCourse_name("历史");//历史
	        						courseScores.setScore(jsonCourse.getInt("HistoryScore"));
	        						courseScores.setTotal(jsonCourse.getInt("HistoryTotal"));
	        						myCourseScores.add(courseScores);
	        					}
	        					if(jsonCourse.getInt("GeographyScore")!=0&&jsonCourse.getInt("GeographyTotal")!=0)
	        					{
	        						CourseScores courseScores=new CourseScores();
	        						courseScores.setCustomerID(jsonCourse.getString("CustomerID"));
	        						courseScores.setExamID(jsonCourse.getString("ExamID"));
	        						courseScores.setCourse_name("地理");//地理
	        						courseScores.setScore(jsonCourse.getInt("GeographyScore"));
	        						courseScores.setTotal(jsonCourse.getInt("GeographyTotal"));
	        						myCourseScores.add(courseScores);
	        					}
	        					if(jsonCourse.getInt("PhysicsScore")!=0&&jsonCourse.getInt("PhysicsTotal")!=0)
	        					{
	        						CourseScores courseScores=new CourseScores();
	        						courseScores.setCustomerID(jsonCourse.getString("CustomerID"));
	        						courseScores.setExamID(jsonCourse.getString("ExamID"));
	        						courseScores.setCourse_name("物理");//物理
	        						courseScores.setScore(jsonCourse.getInt("PhysicsScore"));
	        						courseScores.setTotal(jsonCourse.getInt("PhysicsTotal"));
	        						myCourseScores.add(courseScores);
	        					}
	        					if(jsonCourse.getInt("ChemistryScore")!=0&&jsonCourse.getInt("ChemistryTotal")!=0)
	        					{
	        						CourseScores courseScores=new CourseScores();
	        						courseScores.setCustomerID(jsonCourse.getString("CustomerID"));
	        						courseScores.setExamID(jsonCourse.getString("ExamID"));
	        						courseScores.setCourse_name("化学");//化学
	        						courseScores.setScore(jsonCourse.getInt("ChemistryScore"));
	        						courseScores.setTotal(jsonCourse.getInt("ChemistryTotal"));
	        						myCourseScores.add(courseScores);
	        					}
	        					if(jsonCourse.getInt("PoliticsScore")!=0&&jsonCourse.getInt("PoliticsTotal")!=0)
	        					{
	        						CourseScores courseScores=new CourseScores();
	        						courseScores.setCustomerID(jsonCourse.getString("CustomerID"));
	        						courseScores.setExamID(jsonCourse.getString("ExamID"));
	        						courseScores.setCourse_name("政治");//政治
	        						courseScores.setScore(jsonCourse.getInt("PoliticsScore"));
	        						courseScores.setTotal(jsonCourse.getInt("PoliticsTotal"));
	        						myCourseScores.add(courseScores);
	        					}
	        					if(jsonCourse.getInt("SportsScore")!=0&&jsonCourse.getInt("SportsTotal")!=0)
	        					{
	        						CourseScores courseScores=new CourseScores();
	        						courseScores.setCustomerID(jsonCourse.getString("CustomerID"));
	        						courseScores.setExamID(jsonCourse.getString("ExamID"));
	        						courseScores.setCourse_name("体育");//体育
	        						courseScores.setScore(jsonCourse.getInt("SportsScore"));
	        						courseScores.setTotal(jsonCourse.getInt("SportsTotal"));
	        						myCourseScores.add(courseScores);
	        					}
	        					if(jsonCourse.getInt("KeXueScore")!=0&&jsonCourse.getInt("KeXueTotal")!=0)
	        					{
	        						CourseScores courseScores=new CourseScores();
	        						courseScores.setCustomerID(jsonCourse.getString("CustomerID"));
	        						courseScores.setExamID(jsonCourse.getString("ExamID"));
	        						courseScores.setCourse_name("科学");//科学
	        						courseScores.setScore(jsonCourse.getInt("KeXueScore"));
	        						courseScores.setTotal(jsonCourse.getInt("KeXueTotal"));
	        						myCourseScores.add(courseScores);
	        					}
	        					
	        					//单数课程数据
	        					if(myCourseScores.size() % 2 != 0){
	        						// Padding entry: an odd subject count gets one blank course
	        						// with an empty name and zero score and total, so the count is
	        						// always even. For example, 3 subjects become 4 entries and 0
	        						// stay 0. The grid draws it as an empty cell, and the share
	        						// summary skips it because its score is 0.
	        						CourseScores courseScores=new CourseScores();
	        						courseScores.setCustomerID(jsonCourse.getString("CustomerID"));
	        						courseScores.setExamID(jsonCourse.getString("ExamID"));
	        						courseScores.setCourse_name("");
	        						courseScores.setScore(0);
	        						courseScores.setTotal(0);
	        						myCourseScores.add(courseScores);
	        					}
	        					//保存课程成绩到数据库
        						dBService.insertCourseScoresList(myCourseScores);
	        					// The exam keeps this same list object; grouping and drawing read
	        					// it from the exam.
	        					coursemodel.setCourseScores(myCourseScores);
	        					curriculumList.add(coursemodel);
	        				}
	        				// All exams are stored together, and only after every exam has parsed.
	        				dBService.insertExamDataContractList(curriculumList);
	        			}
	        			catch(JSONException ex)
	        			{
	        				// cancelLoading is called again by BindListView below, which runs
	        				// after either catch.
	        				cancelLoading();
	        				System.out.println(ex.toString());
	        				Log.e(getClass().getName() + " Error:", ex.toString());
	        				
	        			}
	        			catch(Exception ex){
	        				// Any other failure is only logged, and the partly built list is still
	        				// shown.
	        				Log.e(getClass().getName() + " Error:",ex.toString());
	        			}
	        			// First load builds a new page: when there is data, BindListView calls
	        			// setView(mCurrPos, 0).
	        			BindListView(false,false);
	        			// list is still null when no exam was found before any page existed.
	        			if(list!=null)
	        		    	list.setAsr_UpdateTime();
	                }
	    			
	    		}
	    	} , httpClient).getStringByGet(url, "utf-8");
		}
	}
	/**
	 * Fire-and-forget GET to the status-update URL with the token. The response is only parsed and
	 * then discarded, and a parse failure is printed; nothing on screen depends on it.
	 * BindListView sends it each time it shows data, refreshes included.
	 */
	private void UpdateCourseRemarkStatus() {
		  AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
				@Override
				public void exec(Object result) {
					Message msg = (Message) result;
					String html = (String) msg.obj;
					
		        	if (htmlCheck(html)) {

		            } else if (html != null) {
						try {
							JsonHelper.getJsonObjectFromString(html);
					     }catch (JSONException e) 
							{System.out.println(e.toString());
							
							} 
		      }					
				}	      	       
	      }	,httpClient);	  
          
	      String url=getString(R.string.getCRMUpdateStudentScoreStatus);
	      url+="?token="+getCurrentUserInfo().getToken();

	      asynHttp.getStringByGet(url,"utf-8");
	}
	 //dp转为px
    private int mPadding;//GridViewItem四周边距
    /**
     * Scales dip by screen density and rounds half away from zero: 10 dip at density 2.75 is 27.5
     * plus 0.5, which casts to 28 px, and -10 dip becomes -28.
     */
    public static int convertDipOrPx(Context context,int dip){
	    float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (dip * scale + (dip >= 0 ? 0.5f : -0.5f));
	}
    /**
     * Groups curriculumList into groupContiners and draws group PAGE. With isDataBase true, each
     * exam's courses are reloaded from dBService during grouping; with isrRefresh true, the
     * current page is redrawn in place instead of a new flipper page being built.
     */
    private void BindListView( Boolean isDataBase,Boolean isrRefresh) {
    	Log.v("getRefreshList", "Group_groupContiners");
    	System.out.println("Group_groupContiners");
    	Group gp = new Group();
    	groupContiners = new ArrayList<GroupContiner>();
    	// Grouping consumes curriculumList: both Group methods remove every exam from it.
    	if(isDataBase){
    		groupContiners = gp.groupDataBase(curriculumList);
    	}else{
    		groupContiners = gp.group(curriculumList);
    	}
    	// Data is shown only if group PAGE exists and has an exam. After a refresh that returns
    	// fewer groups, say PAGE 2 with only 2 groups, this is false and the empty layout is shown
    	// even though groups 0 and 1 exist.
    	if (groupContiners != null && groupContiners.size() > PAGE && groupContiners.get(PAGE).getMyObjectList().size() > 0) {
			 txtName.setText(getString(R.string.strStudent_name)+groupContiners.get(PAGE).getMyObjectList().get(0).getCustomerName());
		     isEmpty_Layout.setVisibility(View.GONE);
		     isNoEmpty_Layout.setVisibility(View.VISIBLE);
		     if(isrRefresh){
		    	 // A refresh keeps the page that pulled it and just rebinds that page's list.
		    	 getCurPageData(mCurrPos);
		     }else{
		    	 // Otherwise a new page is built for group 0 from the current position.
		    	 setView(mCurrPos, 0);
		     }	    
		     //修改课程是否已读

		     UpdateCourseRemarkStatus();
		     // With one group there is no next page, so the right arrow is hidden; the left arrow
		     // is not touched here.
		     if(groupContiners.size()<=1)
		    	 imgBtn_right.setVisibility(View.INVISIBLE);
    	} else {
    		// curriculumList is already empty after grouping; clearing it and notifying leave the
    		// shared adapter with no rows before the empty layout is shown.
    		curriculumList.clear();
    		adapter.notifyDataSetChanged();
    		isEmpty_Layout.setVisibility(View.VISIBLE);
    		isNoEmpty_Layout.setVisibility(View.GONE);
		}	 
    	// Runs on both branches, closing the dialog opened by init or getCurPageData.
    	cancelLoading();		
	}
    
   //手势左右滑动
    private GestureDetector gd ;  
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
    	// Every touch goes to the gesture detector first, before the views get it, so a fling is
    	// seen even when the list consumes the events; the detector's result is ignored and normal
    	// dispatch continues.
    	gd.onTouchEvent(event);
    	return super.dispatchTouchEvent(event);
    }
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Only reached for events no view consumed; the detector has already seen them in
		// dispatchTouchEvent.
		return gd.onTouchEvent(event); 
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		// A fling counts if it travels more than 120 px horizontally; with a minimum velocity of
		// 0, any nonzero horizontal speed passes.
		final int FLING_MIN_DISTANCE=120,FLING_MIN_VELOCITY=0;
		// A finger moving left, for example from x 400 to x 250 (150 px), goes to the next group
		// if one exists; moving right by more than 120 px goes to the previous one.
		if((e1.getX()-e2.getX())>FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY){  
			if(groupContiners!=null){
				int allPage=groupContiners.size();
				if(PAGE < allPage-1){
					// Paging goes through the button's click handler, so visibility, PAGE and the
					// animation stay in one place.
					imgBtn_right.performClick();//向左划
				}
			}
        }else if((e2.getX()-e1.getX())>FLING_MIN_DISTANCE && Math.abs(velocityX ) > FLING_MIN_VELOCITY){
        	if(PAGE > 0){
        		imgBtn_left.performClick();//向右划
        	}
        }
		// Returns true whether or not a page changed.
		return true;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	/**
	 * 按钮事件处理
	 */
	private class onClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) 
		{
			int allPage = groupContiners.size();
			Button img = (Button)v;
			switch (img.getId()){
			// Previous group: PAGE drops by one unless it is already 0, the right arrow returns,
			// and the left arrow hides at the first group.
			case R.id.imgBtn_left:
				if(PAGE > 0){
					  PAGE--;
					  imgBtn_right.setVisibility(View.VISIBLE);
				}
				if(PAGE == 0){
					imgBtn_left.setVisibility(View.INVISIBLE);
				}

				// Builds the previous page before the flip; setView wraps mCurrPos - 1 to the last
				// group only when it goes below 0.
				setView(mCurrPos, mCurrPos - 1);

				Animation rInAnim = AnimationUtils.loadAnimation(mActivity,
						R.anim.push_right_in);
				Animation rOutAnim = AnimationUtils.loadAnimation(mActivity,
						R.anim.push_right_out);

				// 赋值View动画
				viewFlipper.setInAnimation(rInAnim);
				viewFlipper.setOutAnimation(rOutAnim);
				// With two children, showNext from index 0 lands on index 1, the page setView just
				// appended, and the right-in and right-out animations give the backward look.
				// Removing index 0 then leaves only the new page.
				viewFlipper.showNext();// 下一个
				viewFlipper.removeViewAt(0);
            break;

			// Next group: PAGE grows while below allPage, the left arrow returns, and the right
			// arrow hides once PAGE reaches the last index, allPage - 1.
			case R.id.imgBtn_right:
				if(PAGE < allPage){
					  PAGE++;
					  imgBtn_left.setVisibility(View.VISIBLE);
				}
				if(PAGE ==(allPage-1)){
					imgBtn_right.setVisibility(View.INVISIBLE);
				}

		        // Builds the next page; setView wraps mCurrPos + 1 to 0 past the last group.
		        setView(mCurrPos, mCurrPos + 1);

		        Animation lInAnim = AnimationUtils.loadAnimation(mActivity,
						R.anim.push_left_in);
		        Animation lOutanim = AnimationUtils.loadAnimation(mActivity,
						R.anim.push_left_out);

		        viewFlipper.setInAnimation(lInAnim);
		        viewFlipper.setOutAnimation(lOutanim);
		        // With two children, showPrevious from index 0 wraps to index 1, again the new
		        // page, so both arrows reveal the same child and only the animations differ.
		        viewFlipper.showPrevious();//上一个
		        viewFlipper.removeViewAt(0);
	            break;
			}
		}

	}
	/**
	 * Rows of one page: one row per exam of group PAGE, each with its header texts, a red total
	 * score, a grid of course cells and a share button.
	 */
	public class MyAdapter extends BaseAdapter {
		int count = 0;
		@Override
		public int getCount() {
			// Zero rows when PAGE is past the end, for example after grouping returned fewer
			// groups.
			count = groupContiners.size() > PAGE ? groupContiners.get(PAGE).getMyObjectList().size() : 0;
			return count;
		}
		@Override
		public boolean areAllItemsEnabled() {

			return false;
		}
		@Override
		public boolean isEnabled(int position) {

			return true;
		}
		@Override
		public Object getItem(int position) {
			return groupContiners.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the holder stored in a recycled row's tag; only a freshly inflated row looks
			// up its views and saves its backgrounds.
			ItemViewCache viewCache = null;
			if (convertView == null) {
				viewCache = new ItemViewCache();
				convertView = LayoutInflater.from(Score_InquiryActivity.this).inflate(R.layout.score_inquiry_item, null);
				viewCache.txtSchoolYear = (TextView) convertView.findViewById(R.id.txtSchoolYear);
				viewCache.txtSemester = (TextView) convertView.findViewById(R.id.txtSemester);
				viewCache.txtScoreType = (TextView) convertView.findViewById(R.id.txtScoreType);
				viewCache.listview_item_gridview=(GridView) convertView.findViewById(R.id.listview_item_gridview);
				viewCache.txtTotalScore=(TextView) convertView.findViewById(R.id.txtTotalScore);
				viewCache.tableRow1 = (TableRow) convertView.findViewById(R.id.tableRow1);
				viewCache.tableRow2 = (TableRow) convertView.findViewById(R.id.tableRow2);
				viewCache.tableRow3 = (TableRow) convertView.findViewById(R.id.tableRow3);
				// The layout's own backgrounds are saved once per inflated row, so a recycled row
				// that was drawn as new can be put back to them.
				viewCache.background1 = viewCache.tableRow1.getBackground();
				viewCache.background2 = viewCache.tableRow2.getBackground();
				viewCache.background3 = viewCache.tableRow3.getBackground();
				viewCache.btnFx=(Button) convertView.findViewById(R.id.btnFx);
				
				convertView.setTag(viewCache);
			} else {
				viewCache = (ItemViewCache) convertView.getTag();
			}
			
			
			// 加载数据
			final ExamDataContract cp = (ExamDataContract) groupContiners.get(PAGE).getMyObjectList().get(position);
			// The row's exam is looked up through PAGE and position at draw time.
			viewCache.txtSchoolYear.setText(cp.getSchoolYear());
			viewCache.txtSemester.setText(cp.getSemesterName(cp.getSemester()));
			viewCache.txtScoreType.setText(cp.getScoreTypeName(cp.getScoreType()));
			// The student's own total in red, then a slash and the full total, for example 560/750
			// with 560 in red.
			viewCache.txtTotalScore.setText(Html.fromHtml("<font color=\"#FF0000\" >"+cp.getTotalMyScore()+"</font>"+"/"+cp.getTotalScore()));
			// MyGridAdapter reads listPosition instead of taking a row argument. It has to be set
			// before adapter_grid is made for this row's GridView, which keeps the row it was made
			// for when the grid is laid out later.
			listPosition=position;//记录当前Item 行索引  GridView
			//调用gridview显示数据
			String allcjString="";
			// Builds the share summary from the courses with a nonzero score: 语文 95 and 数学 88 give
			// 语文95分,数学88分, and the padding entry adds nothing. It is rebuilt each time the row is
			// drawn.
			int count=groupContiners.get(PAGE).getMyObjectList().get(listPosition).getCourseScores().size();
			for(int i=0;i<count;i++)
			{
				CourseScores cs=(CourseScores) groupContiners.get(PAGE).getMyObjectList().get(listPosition).getCourseScores().get(i);
			    if(cs.getScore()!=0){
			    	allcjString+=cs.getCourse_name()+cs.getScore()+"分,";
			    }
			}
			cp.setResultsAll(allcjString);
			// A new grid adapter per row, made after listPosition is set, so it keeps this row.
			adapter_grid=new MyGridAdapter();
			viewCache.listview_item_gridview.setAdapter(adapter_grid);

			// Exams whose status is exactly "new" get the highlighted row backgrounds with
			// mPadding on every side. Others get the saved backgrounds back, which matters because
			// rows are recycled.
			if(cp.getStudentScoreStatus().equals("new"))
			{
				
				viewCache.tableRow1.setBackgroundResource(R.drawable.shape_top_corner_no_bottom_line_new);
				viewCache.tableRow1.setPadding(mPadding,mPadding ,mPadding , mPadding);
				viewCache.tableRow2.setBackgroundResource(R.drawable.shape_no_corner_without_bottom_new);
				viewCache.tableRow2.setPadding(mPadding,mPadding ,mPadding , mPadding);
				viewCache.tableRow3.setBackgroundResource(R.drawable.shape_no_corner_without_bottom_new);
				viewCache.tableRow3.setPadding(mPadding,mPadding ,mPadding , mPadding);
			}
			else
			{
				resetBackground(viewCache.tableRow1, viewCache.background1);
				resetBackground(viewCache.tableRow2, viewCache.background2);
				resetBackground(viewCache.tableRow3, viewCache.background3);
			}
		
			//分享成绩事件
			viewCache.btnFx.setOnClickListener(new View.OnClickListener() {
				// The listener is replaced on each draw, so a recycled row shares the exam it now
				// shows. The message is built from cp when tapped and passed to showShare with no
				// fixed platform.
				@Override
				public void onClick(View view) {
					//学生信息
					showShare(false, null,"//我的学习成绩分享，来自示例应用："+cp.getCustomerName()+"，"+cp.getSchoolYear()+"学年度，"+cp.getSemesterName(cp.getSemester())+"，"+cp.getScoreTypeName(cp.getScoreType())+"成绩："+cp.getResultsAll()+"总分"+cp.getTotalMyScore()+"分。");
				}
			});	
			return convertView;
		}
	}
	//TableRow中显示个人信息
	class ItemViewCache {
		public TextView txtSchoolYear;
		public TextView txtSemester;
		public TextView txtScoreType;
		public GridView listview_item_gridview;
		public TextView txtTotalScore;
		public TableRow tableRow1,tableRow2,tableRow3;
		public Drawable background1,background2,background3;
		public Button btnFx;
		
		
	}
	/**
	 * Setting a background can replace a view's padding with the drawable's own, so the four
	 * paddings are read first and applied again.
	 */
	private void resetBackground(View view, Drawable background) {
		int l = view.getPaddingLeft(), t = view.getPaddingTop(), r = view.getPaddingRight(), b = view.getPaddingBottom();
		view.setBackgroundDrawable(background);
		view.setPadding(l, t, r, b);
	}
	//当前单击的行
	private int listPosition;
	//自定义GridVIew
	public class MyGridAdapter extends BaseAdapter {
		/**
		 * count holds the value getCount last stored, and getView uses it to find the last two
		 * cells.
		 */
		int count = 0;
		// 本GridView所属的行
		private final int listPosition = Score_InquiryActivity.this.listPosition;
		@Override
		public int getCount() {
			// Course count of this adapter's row in group PAGE; it is even, because parsing pads
			// odd counts.
			count =groupContiners.get(PAGE).getMyObjectList().get(listPosition).getCourseScores().size();
			return count;
		}
		@Override
		public boolean areAllItemsEnabled() {

			return false;
		}
		@Override
		public boolean isEnabled(int position) {

			return true;
		}
		@Override
		public Object getItem(int position) {
			return groupContiners.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Draws one course cell and picks its background by position. New exams get a new
			// base, even positions get a left-column shape when there are more than two cells, and
			// the last two positions get bottom-corner shapes.
			GridItemViewCache viewCache = null;
			if (convertView == null) {
				viewCache = new GridItemViewCache();
				convertView = LayoutInflater.from(Score_InquiryActivity.this).inflate(R.layout.score_inquiry_gridview_item, null);
				viewCache.txtCourse_title = (TextView) convertView.findViewById(R.id.txtCourse_title);
				convertView.setTag(viewCache);
			} else {
				viewCache = (GridItemViewCache) convertView.getTag();
			}	
			// 加载数据
			final CourseScores cp = (CourseScores) groupContiners.get(PAGE).getMyObjectList().get(listPosition).getCourseScores().get(position);
			// The row's exam supplies the new status that selects the highlighted shapes.
			final ExamDataContract cp2=groupContiners.get(PAGE).getMyObjectList().get(listPosition);
		
			// The padding entry, with its empty name, shows as a blank cell.
			if(!cp.getCourse_name().equals(""))//加载课程
				viewCache.txtCourse_title.setText(Html.fromHtml(cp.getCourse_name()+"：<font color=\"#FF0000\" >"+cp.getScore()+"</font>"+"/"+cp.getTotal()));
			else 
				viewCache.txtCourse_title.setText("");
		
			
			resultsAll+=cp.getScore()+",";
			
			//重新设置背景
			String isNew=cp2.getStudentScoreStatus();//课程是否已读
			int bottom = mPadding;
			int top=mPadding;
			int right=mPadding;
			int left=mPadding;
			// Cells of a new exam start from this base. Cells of other exams that match no rule
			// below get no background set here.
			if(isNew.equals("new"))
			{
				viewCache.txtCourse_title.setBackgroundResource(R.drawable.shape_no_corner_without_bottom_new);
			}
			
			// For count 4, positions 0 and 2 are left-column cells, and position 2 is then
			// overridden below as the second-to-last cell.
			if(count>2){
				if(position%2==0){
					if(isNew.equals("new"))
						viewCache.txtCourse_title.setBackgroundResource(R.drawable.shape_no_corner_without_bottom_l_new);
					else 
						viewCache.txtCourse_title.setBackgroundResource(R.drawable.shape_no_corner_without_bottom_l);
				}
			}
			
			// Last cell, position count - 1. On API 14 and up it gets the l bottom-corner
			// drawable; below that it gets the r drawable ending in _7.
			if(count==position+1)
			{
				
				int shape_new=R.drawable.shape_bottom_corner_no_top_line_r_new_7,shape=R.drawable.shape_bottom_corner_no_top_line_r_7;
				//适配低版本是否按钮内边距
				if(Build.VERSION.SDK_INT>=14)//14是手机版本 android4.0
				{
					shape_new=R.drawable.shape_bottom_corner_no_top_line_l_new;
					shape=R.drawable.shape_bottom_corner_no_top_line_l;				
				}
				if(isNew.equals("new"))
					viewCache.txtCourse_title.setBackgroundResource(shape_new);
				else 
					viewCache.txtCourse_title.setBackgroundResource(shape);
			}
			// Second-to-last cell, position count - 2, mirrors the rule above: the r drawable on
			// API 14 and up, the l drawable ending in _7 below. With count 2 this is position 0,
			// and the previous rule takes position 1.
			if((count-1)==position+1)
			{
				
				int shape_new=R.drawable.shape_bottom_corner_no_top_line_l_new_7,shape=R.drawable.shape_bottom_corner_no_top_line_l_7;
				//适配低版本是否按钮内边距
				if(Build.VERSION.SDK_INT>=14)//14是手机版本 android4.0
				{
					shape_new=R.drawable.shape_bottom_corner_no_top_line_r_new;
					shape=R.drawable.shape_bottom_corner_no_top_line_r;		
				}
				if(isNew.equals("new"))
					viewCache.txtCourse_title.setBackgroundResource(shape_new);
				else 
					viewCache.txtCourse_title.setBackgroundResource(shape);
			}
			// Padding is reapplied last, because each setBackgroundResource above may replace it
			// with the drawable's padding.
			viewCache.txtCourse_title.setPadding(left, top, right, bottom);		
			return convertView;
		}
	}
	class GridItemViewCache {
		public TextView txtCourse_title;
	}
	
	public void onLoadMore(){
    	
    }
    /**
     * Ends the list's refresh and load-more indicators; every exit of getRefreshList calls it.
     */
    private void onLoad() {
        list.stopRefresh();
        list.stopLoadMore();
    }
    /**
     * Pull-to-refresh. It uses the same request and parsing as the first load, without the network
     * check. Each course and exam is saved to dBService one by one as it is built, and the result
     * redraws the current page instead of building a new one.
     */
    private void getRefreshList() {
    	AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
			@Override
			public void exec(Object result) {
				Message msg = (Message) result;
				String html = (String) msg.obj;
				// The full response is logged to both Log and standard output.
				Log.v("getRefreshList", html);
				System.out.println(html);
				JSONArray jsonArray =null;
				if (htmlCheck(html)) {
					onLoad();
					showAlertDialog("提示", getString(R.string.HttpGetDataError), Score_InquiryActivity.this, "确定");
	            } else if (!html.equals("\"\"") && !html.equals("") && !html.equals("[]")) {   
	            	 try {
	            		//解析返回的josn
	     			    jsonArray = JsonHelper.getJsonArrayFromString(html.replace("}{", "},{"));
	     			} catch (Exception e) {
	     			    onLoad();
	     			    showAlertDialog("提示", getString(R.string.HttpGetDataError), Score_InquiryActivity.this, "确定");
	     			    return;
	     			}	
     				
     				curriculumList=new ArrayList<ExamDataContract>();
        			// As in the first load, a JSONException ends the loop and the exams parsed so
        			// far are still shown, but here each of them is already saved.
        			try{
        		        for (int i = 0; i < jsonArray.length(); i++) {
        					myCourseScores = new ArrayList<CourseScores>();
        					JSONObject jsonCourse = (JSONObject) jsonArray.opt(i);
        					ExamDataContract coursemodel=new ExamDataContract();
        					
        					coursemodel.setPassportID(UI.getPassportID());//保存当前登陆人账号
							coursemodel.setExamID(jsonCourse.getString("ExamID"));
        					coursemodel.setCustomerName(jsonCourse.getString("CustomerName"));
        					coursemodel.setCustomerID(jsonCourse.getInt("CustomerID"));
        					coursemodel.setSchoolYear(jsonCourse.getString("SchoolYear"));
        					coursemodel.setScoreType(jsonCourse.getInt("ScoreType"));
        					coursemodel.setSemester(jsonCourse.getInt("Semester"));
        					coursemodel.setTotalMyScore(jsonCourse.getInt("TotalMyScore"));
        					coursemodel.setTotalScore(jsonCourse.getInt("TotalScore"));
        					coursemodel.setStudentScoreStatus((!jsonCourse.getString("StudentScoreStatus").equals(null))?jsonCourse.getString("StudentScoreStatus"):"");//new 表示未更新状态
        					//解析课程成绩
        					if(jsonCourse.getInt("ChineseScore")!=0&&jsonCourse.getInt("ChineseTotal")!=0)
        					{
        						CourseScores courseScores=new CourseScores();
        						courseScores.setCustomerID(jsonCourse.getString("CustomerID"));
        						courseScores.setExamID(jsonCourse.getString("ExamID"));
        						courseScores.setCourse_name("语文");//语文
        						courseScores.setScore(jsonCourse.getInt("ChineseScore"));
        						courseScores.setTotal(jsonCourse.getInt("ChineseTotal"));
        						myCourseScores.add(courseScores);
        						// Each course is saved as soon as it is built, unlike the first
        						// load's single bulk insert per exam.
        						dBService.saveCourseScores(courseScores);
        					}
        					if(jsonCourse.getInt("MathematicsScore")!=0&&jsonCourse.getInt("MathematicsTotal")!=0)
        					{
        						CourseScores courseScores=new CourseScores();
        						courseScores.setCustomerID(jsonCourse.getString("CustomerID"));
        						courseScores.setExamID(jsonCourse.getString("ExamID"));
        						courseScores.setCourse_name("数学");//数学
        						courseScores.setScore(jsonCourse.getInt("MathematicsScore"));
        						courseScores.setTotal(jsonCourse.getInt("MathematicsTotal"));
        						myCourseScores.add(courseScores);
        						dBService.saveCourseScores(courseScores);
        					}
        					if(jsonCourse.getInt("EnglishScore")!=0&&jsonCourse.getInt("EnglishTotal")!=0)
        					{
        						CourseScores courseScores=new CourseScores();
        						courseScores.setCustomerID(jsonCourse.getString("CustomerID"));
        						courseScores.setExamID(jsonCourse.getString("ExamID"));
        						courseScores.setCourse_name("外语");//外语
        						courseScores.setScore(jsonCourse.getInt("EnglishScore"));
        						courseScores.setTotal(jsonCourse.getInt("EnglishTotal"));
        						myCourseScores.add(courseScores);
        						dBService.saveCourseScores(courseScores);
        					}
        					if(jsonCourse.getInt("LiberalArtsScore")!=0&&jsonCourse.getInt("LiberalArtsTotal")!=0)
        					{
        						CourseScores courseScores=new CourseScores();
        						courseScores.setCustomerID(jsonCourse.getString("CustomerID"));
        						courseScores.setExamID(jsonCourse.getString("ExamID"));
        						courseScores.setCourse_name("文综");//文综
        						courseScores.setScore(jsonCourse.getInt("LiberalArtsScore"));
        						courseScores.setTotal(jsonCourse.getInt("LiberalArtsTotal"));
        						myCourseScores.add(courseScores);
        						dBService.saveCourseScores(courseScores);
        					}
        					if(jsonCourse.getInt("ScienceScore")!=0&&jsonCourse.getInt("ScienceTotal")!=0)
        					{
        						CourseScores courseScores=new CourseScores();
        						courseScores.setCustomerID(jsonCourse.getString("CustomerID"));
        						courseScores.setExamID(jsonCourse.getString("ExamID"));
        						courseScores.setCourse_name("理综");//理综
        						courseScores.setScore(jsonCourse.getInt("ScienceScore"));
        						courseScores.setTotal(jsonCourse.getInt("ScienceTotal"));
        						myCourseScores.add(courseScores);
        						dBService.saveCourseScores(courseScores);
        					}
        					if(jsonCourse.getInt("BiologyScore")!=0&&jsonCourse.getInt("BiologyTotal")!=0)
        					{
        						CourseScores courseScores=new CourseScores();
        						courseScores.setCustomerID(jsonCourse.getString("CustomerID"));
        						courseScores.setExamID(jsonCourse.getString("ExamID"));
        						courseScores.setCourse_name("生物");//生物
        						courseScores.setScore(jsonCourse.getInt("BiologyScore"));
        						courseScores.setTotal(jsonCourse.getInt("BiologyTotal"));
        						myCourseScores.add(courseScores);
        						dBService.saveCourseScores(courseScores);
        					}
        					if(jsonCourse.getInt("HistoryScore")!=0&&jsonCourse.getInt("HistoryTotal")!=0)
        					{
        						CourseScores courseScores=new CourseScores();
        						courseScores.setCustomerID(jsonCourse.getString("CustomerID"));
        						courseScores.setExamID(jsonCourse.getString("ExamID"));
        						courseScores.setCourse_name("历史");//历史
        						courseScores.setScore(jsonCourse.getInt("HistoryScore"));
        						courseScores.setTotal(jsonCourse.getInt("HistoryTotal"));
        						myCourseScores.add(courseScores);
        						dBService.saveCourseScores(courseScores);
        					}
        					if(jsonCourse.getInt("GeographyScore")!=0&&jsonCourse.getInt("GeographyTotal")!=0)
        					{
        						CourseScores courseScores=new CourseScores();
        						courseScores.setCustomerID(jsonCourse.getString("CustomerID"));
        						courseScores.setExamID(jsonCourse.getString("ExamID"));
        						courseScores.setCourse_name("地理");//地理
        						courseScores.setScore(jsonCourse.getInt("GeographyScore"));
        						courseScores.setTotal(jsonCourse.getInt("GeographyTotal"));
        						myCourseScores.add(courseScores);
        						dBService.saveCourseScores(courseScores);
        					}
        					if(jsonCourse.getInt("PhysicsScore")!=0&&jsonCourse.getInt("PhysicsTotal")!=0)
        					{
        						CourseScores courseScores=new CourseScores();
        						courseScores.setCustomerID(jsonCourse.getString("CustomerID"));
        						courseScores.setExamID(jsonCourse.getString("ExamID"));
        						courseScores.setCourse_name("物理");//物理
        						courseScores.setScore(jsonCourse.getInt("PhysicsScore"));
        						courseScores.setTotal(jsonCourse.getInt("PhysicsTotal"));
        						myCourseScores.add(courseScores);
        						dBService.saveCourseScores(courseScores);
        					}
        					if(jsonCourse.getInt("ChemistryScore")!=0&&jsonCourse.getInt("ChemistryTotal")!=0)
        					{
        						CourseScores courseScores=new CourseScores();
        						courseScores.setCustomerID(jsonCourse.getString("CustomerID"));
        						courseScores.setExamID(jsonCourse.getString("ExamID"));
        						courseScores.setCourse_name("化学");//化学
        						courseScores.setScore(jsonCourse.getInt("ChemistryScore"));
        						courseScores.setTotal(jsonCourse.getInt("ChemistryTotal"));
        						myCourseScores.add(courseScores);
        						dBService.saveCourseScores(courseScores);
        					}
        					if(jsonCourse.getInt("PoliticsScore")!=0&&jsonCourse.getInt("PoliticsTotal")!=0)
        					{
        						CourseScores courseScores=new CourseScores();
        						courseScores.setCustomerID(jsonCourse.getString("CustomerID"));
        						courseScores.setExamID(jsonCourse.getString("ExamID"));
        						courseScores.setCourse_name("政治");//政治
        						courseScores.setScore(jsonCourse.getInt("PoliticsScore"));
        						courseScores.setTotal(jsonCourse.getInt("PoliticsTotal"));
        						myCourseScores.add(courseScores);
        						dBService.saveCourseScores(courseScores);
        					}
        					if(jsonCourse.getInt("SportsScore")!=0&&jsonCourse.getInt("SportsTotal")!=0)
        					{
        						CourseScores courseScores=new CourseScores();
        						courseScores.setCustomerID(jsonCourse.getString("CustomerID"));
        						courseScores.setExamID(jsonCourse.getString("ExamID"));
        						courseScores.setCourse_name("体育");//体育
        						courseScores.setScore(jsonCourse.getInt("SportsScore"));
        						courseScores.setTotal(jsonCourse.getInt("SportsTotal"));
        						myCourseScores.add(courseScores);
        						dBService.saveCourseScores(courseScores);
        					}
        					if(jsonCourse.getInt("KeXueScore")!=0&&jsonCourse.getInt("KeXueTotal")!=0)
        					{
        						CourseScores courseScores=new CourseScores();
        						courseScores.setCustomerID(jsonCourse.getString("CustomerID"));
        						courseScores.setExamID(jsonCourse.getString("ExamID"));
        						courseScores.setCourse_name("科学");//科学
        						courseScores.setScore(jsonCourse.getInt("KeXueScore"));
        						courseScores.setTotal(jsonCourse.getInt("KeXueTotal"));
        						myCourseScores.add(courseScores);
        						dBService.saveCourseScores(courseScores);
        					}
        					
        					//单数课程数据
        					if(myCourseScores.size() % 2 != 0){
        						CourseScores courseScores=new CourseScores();
        						courseScores.setCustomerID(jsonCourse.getString("CustomerID"));
        						courseScores.setExamID(jsonCourse.getString("ExamID"));
        						courseScores.setCourse_name("");
        						courseScores.setScore(0);
        						courseScores.setTotal(0);
        						myCourseScores.add(courseScores);
        						// The blank padding entry is saved too.
        						dBService.saveCourseScores(courseScores);
        					}
        					
        					coursemodel.setCourseScores(myCourseScores);
        					System.out.println("curriculumList");
        					curriculumList.add(coursemodel);
        					//更新单个考试
        					dBService.saveExamDataContract(coursemodel);
        				}
        				
        			}
        			catch(JSONException ex)
        			{
        				cancelLoading();
        				System.out.println(ex.toString());
        				Log.e(getClass().getName() + " Error:", ex.toString());
        				
        			}
        			catch(Exception ex){
        				Log.e(getClass().getName() + " Error:",ex.toString());
        			} 
				// With isrRefresh true, the current page is rebound and PAGE is kept.
				BindListView(false,true);
    			list.setAsr_UpdateTime();
        		onLoad();
                }else{
                	// No exams: only the layouts switch, and groupContiners and the adapter keep
                	// the old data.
                	isEmpty_Layout.setVisibility(View.VISIBLE);
		    		isNoEmpty_Layout.setVisibility(View.GONE);
		    		onLoad();
				}
			}
    	} , httpClient);
         
        // Same URL and token as the first load.
        String url=getString(R.string.getCRMGetcustomerallexamscore);
        url+="?token="+getCurrentUserInfo().getToken();
       
        asynHttp.getStringByGet(url,"utf-8");
    }
    /**
     * Opens the share screen with a fixed title, links, comment and site name, and uses
     * shareCritique plus the link as text, cut to 140 characters. platform is set only when it is
     * not null; silent is passed on as is.
     */
    public void showShare(boolean silent, String platform,String shareCritique) {
		final OnekeyShare oks = new OnekeyShare();

        oks.setNotification(R.drawable.icon, getString(R.string.app_name));
        oks.setAddress("");
        // title标题
        oks.setTitle("我的成绩分享");
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://share.example/app/index.htm");
        // text是分享文本，超过140字时截断
        String url="http://share.example/app/index.htm";
        
        String allText=shareCritique+url;
        
       // Truncation keeps the text at exactly 140 characters. For a critique of 130 and a link of
       // 34, the total of 164 is 24 over, so 130 - 4 - 24 = 102 characters are kept, then "... "
       // (4) and the link (34) give 140.
       if(allText.length()>140){
    	   allText=shareCritique.substring(0, shareCritique.length()-4-(allText.length()-140));
    	   allText=allText+"... "+url;
       }else{
    	   allText=shareCritique+url;
       }
      
        oks.setText(allText);
        oks.setUrl("http://share.example/app/index.htm");
        // comment是我对这条分享的评论
        oks.setComment(getString(R.string.share));
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://share.example/app/index.htm");

        oks.setVenueName(getString(R.string.app_name));
		oks.setVenueDescription("");
        oks.setSilent(silent);
        if (platform != null) {
        	oks.setPlatform(platform);
		}
        oks.show(this);
	}
    
    /**
     * Stops ShareSDK, which onCreate started, before the normal teardown.
     */
    protected void onDestroy() {
    	// 退出时释放SDK
    	ShareSDK.stopSDK(this);
		super.onDestroy();
	}
    
    /**
     * Groups exams by CustomerID. Both methods empty the list they are given and return groups in
     * the order each customer first appears.
     */
    class Group{
		// 取出的元素会从target中移除，所以总是取索引0
		public List<GroupContiner> group(List<ExamDataContract> target){
			// Customer IDs 5, 7, 5, 9, 7 give groups {5, 5}, {7, 7} and {9}, each in original
			// order, and leave target empty. i never changes, so the outer loop ends only when
			// target is empty.
			List<GroupContiner> result=new ArrayList<GroupContiner>(); 
			int i=0;
			while(i<target.size()){
				ExamDataContract myObject=target.get(i);
					target.remove(myObject);
					GroupContiner gc=new GroupContiner(); 
					gc.getMyObjectList().add(myObject); 
					int j=0;
					while(j<target.size()){
						ExamDataContract _myObject=target.get(j);
						if(_myObject.getCustomerID()==myObject.getCustomerID()){
							gc.getMyObjectList().add(_myObject); 
							target.remove(_myObject);
							// No j++ here: the removal shifts the next exam down to index j.
							continue;
						}
						j++;
					}
				result.add(gc);
			}
			return result;
		}
		/**
		 * Same grouping, but each exam's course list is replaced by the rows dBService returns for
		 * its CustomerID text and ExamID.
		 */
		public List<GroupContiner> groupDataBase(List<ExamDataContract> target){
			List<GroupContiner> result=new ArrayList<GroupContiner>(); 
			int i=0;
			while(i<target.size()){
				ExamDataContract myObject=target.get(i);
				//获取考试的所有课程成绩
				List<CourseScores> myCourseScoresList = dBService.getCourseScoresListByToken(myObject.getCustomerID()+"",myObject.getExamID());
				myObject.setCourseScores(myCourseScoresList);
					target.remove(myObject);
					GroupContiner gc=new GroupContiner(); 
					gc.getMyObjectList().add(myObject); 
					int j=0;
					while(j<target.size()){
						ExamDataContract _myObject=target.get(j);
						if(_myObject.getCustomerID()==myObject.getCustomerID()){

							List<CourseScores> _myCourseScoresList = dBService.getCourseScoresListByToken(_myObject.getCustomerID()+"",_myObject.getExamID());
							_myObject.setCourseScores(_myCourseScoresList);
							gc.getMyObjectList().add(_myObject); 
							target.remove(_myObject);
							continue;
						}
						j++;
					}
				result.add(gc);
			}
			return result;
		}
	}
	/**
	 * One page's data: the exams of one CustomerID.
	 */
	class GroupContiner{
		private String objectId=new String();
		private List<ExamDataContract> myObjectList=new ArrayList<ExamDataContract>();
		public String getObjectId() {
			return objectId;
		}
		public void setObjectId(String objectId) {
			this.objectId = objectId;
		}
		public List<ExamDataContract> getMyObjectList() {
			return myObjectList;
		}
		public void setMyObjectList(List<ExamDataContract> myObjectList) {
			this.myObjectList = myObjectList;
		}	
	}
}
