/*
 * Shows, for one counterpart picked by the launching intent (category plus OsideID), a four-part
 * star rating panel and a chat-style message thread. onCreate copies the intent extras into
 * commentsDetail, builds the views and the speech dialog, then calls showAndCacheData. That method
 * reads ratings and messages from the local database and falls back to HTTP fetches, whose
 * callbacks save each record and redraw. A footer pull-to-refresh fetches both again. Sending a
 * message or submitting a rating posts to the server and updates the views in place. The lists
 * cxList and cList, the panel flag isShowStar and the last-shown timestamp fields are shared
 * between the redraw methods.
 */
package sydania.android.client;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechListener;
import com.iflytek.speech.SpeechUser;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.app.PushApplication;
import sydania.android.control.PullToRefreshView;
import sydania.android.control.PullToRefreshView.OnFooterRefreshListener;
import sydania.android.control.PullToRefreshView.OnHeaderRefreshListener;
import sydania.android.control.ResizeLayout;
import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.DBService;
import sydania.android.helper.DensityUtil;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler.CallBack;
import sydania.android.helper.Tools;
import sydania.android.model.CommentXueda;
import sydania.android.model.CommentsDetail;
import sydania.android.model.Communication;
import sydania.android.model.UserInfo;
import sydania.android.util.pushMasUtil;

/**
 * The activity is its own footer-refresh listener (registered in findView), the click listener for
 * the voice button, and the listener for the speech recognizer dialog (registered in xunfeiInit).
 */
public class CommentInteractive extends InternalBaseActivity implements OnFooterRefreshListener,OnHeaderRefreshListener,OnClickListener,RecognizerDialogListener {
	
	private Context context=this;
	private EditText edtContent;
	private ImageView imgBtnLeft;
	private ImageView imgBtnRight;
	private LinearLayout linContainer;
	private LinearLayout linTalkingContent;
	private ViewFlipper vflipComment;
	private LinearLayout vflipLinearLayout;
	private Button btnVoiceDialogue;
	private Button btnSend;
	private Button btnShowOrHide;
	private Button btnRefresh;
	private Button btnSubmit;
	private RelativeLayout relStarContent;
	private RelativeLayout relStarTJContent;
	private ScrollView scrTalkContent;
	private ScrollView scrContainer;
    private TextView txtViewTeacherName;
    private TextView txtViewTime;
    
    /**
     * Four per-aspect rating bars plus an overall bar. They are re-bound each time showStarContent
     * inflates a fresh rating view, so they always point at the most recent inflated item.
     */
    private RatingBar Star_level1;
    private RatingBar Star_level2;
    private RatingBar Star_level3;
    private RatingBar Star_level4;
    private RatingBar ratingBarScore;
    private TextView Star_level1TextView;
    private TextView Star_level2TextView;
    private TextView Star_level3TextView;
    private TextView Star_level4TextView;
    private TextView appreciationRemarkTextView;
    
    private LayoutInflater mInflater;
    private PushApplication mApplication;
    private pushMasUtil mSpUtil;
    
	/**
	 * Ratings and messages for the current counterpart. They come from the local database or are
	 * refilled by the HTTP callbacks before the views are redrawn from them.
	 */
	List<CommentXueda> cxList=new ArrayList<CommentXueda>();
	List<Communication> cList=new ArrayList<Communication>();
	CommentsDetail commentsDetail;
	DBService dbService;
	UserInfo userInfo;
	/**
	 * Read from the intent and defaulting to true; together with the push flag and the new-message
	 * extra, it decides whether showAndCacheData forces a refresh.
	 */
	boolean IsRefresh;
	
	/**
	 * Scratch calendar fields used by showTalkTime to split a message time into parts for
	 * comparison with the pre* fields.
	 */
	Calendar ca;
	Calendar caToday;
	int year;
	int month;
	int day;
	int hour;
	int minute;
	
	private PopupWindow popupCopy;
	private Button btnCopy;
	
	private ClipboardManager cmb;
	
	private View root;
	
	private PullToRefreshView pullToRefreshView;  //刷新控件
	
	private ResizeLayout resCommentInteractiveRoot;
	
	private Animation inLeftToRight;
	private Animation outLeftToRight;
	private Animation inRightToLeft;
	private Animation outRightToLeft;
	
	/**
	 * Touch-down and touch-up coordinates: x1 and x2 for horizontal swipes in slide, y1 and y2 for
	 * vertical swipes in slideUpOrDown.
	 */
	float x1 = 0;
	float x2 = 0;
	float y1 = 0;
	float y2 = 0;
	
	/**
	 * Last touch position inside a message bubble, in bubble coordinates. Recorded by the bubble
	 * touch listeners and used by showPopupCopy to place the copy popup near the finger.
	 */
	float x3 = 0;
	float y3 = 0;
	/**
	 * Display size captured in onCreate. showPopupCopy uses it because a popup shown with CENTER
	 * gravity is offset from the screen centre.
	 */
	float SCREEN_Width = 0;
	float SCREEN_Height = 0;
	
	/**
	 * Rating item views currently shown in display mode; InputHandler checks whether it is empty
	 * before touching the flipper.
	 */
	List<View> lstView=new ArrayList<View>();
	
	/**
	 * True while the star panel is expanded. It starts true, and hideStar, showStar and the
	 * edit-box touch listener flip it.
	 */
	boolean isShowStar=true;
	
	/**
	 * 科大讯飞
	 */
	private static final int BIGGER = 1;
	/**
	 * Values for arg1 of a MSG_RESIZE message; InputHandler treats SMALLER separately and every
	 * other value as growing.
	 */
	private static final int SMALLER = 2;
	private SharedPreferences mSharedPreferences;

	// 语音听写UI
	private RecognizerDialog iatDialog;
	private String mInitParams;
	/**
	 * Collects recognised text for one dictation session. showIatDialog creates it fresh,
	 * onResults appends to it, and onEnd copies it into the edit box.
	 */
	StringBuilder builder;
	private final static int MSG_RESIZE = 1;
	
	/**
	 * Text of the bubble that was long-pressed last; the copy button puts it on the clipboard.
	 */
	private String txtCopy;
	
	private InputHandler mHandler = new InputHandler();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. commentsDetail must be filled before findView, because findView
        // builds the refresh listener key from its category and OsideID. findView must run before
        // showAndCacheData, which uses pullToRefreshView and the inflated views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_interactive);
        Display display = getWindowManager().getDefaultDisplay();
        SCREEN_Width = display.getWidth();
		SCREEN_Height= display.getHeight();
        cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        mApplication = PushApplication.getInstance();
	    mSpUtil = mApplication.getPushInfo();
	    dbService=new DBService(context);
        userInfo = getCurrentUserInfo();
        commentsDetail=new CommentsDetail();
        commentsDetail.setPassportID(userInfo.getPassportID());
        commentsDetail.setStudentID((String) getIntent().getSerializableExtra("StudentID"));
        commentsDetail.setStudentName((String) getIntent().getSerializableExtra("StudentName"));
        commentsDetail.setCategory((String) getIntent().getSerializableExtra("Category"));
        commentsDetail.setOsideID((String) getIntent().getSerializableExtra("OsideID"));
        commentsDetail.setOsideName((String) getIntent().getSerializableExtra("OsideName"));
        commentsDetail.setOsideClass((String) getIntent().getSerializableExtra("OsideClass"));
        commentsDetail.setXuedaPassportID((String) getIntent().getSerializableExtra("XuedaPassportID"));
        commentsDetail.setNewmsg((String) getIntent().getSerializableExtra("Newmsg"));
        // The extra defaults to true, so any caller that leaves it out gets a forced refresh once
        // the cached data is shown.
        IsRefresh = getIntent().getBooleanExtra("IsRefresh", true);
        setTitleName(commentsDetail.getCategory());
        
        findView();
        xunfeiInit();
		showAndCacheData();
    }
    
    private void xunfeiInit(){
    	// 语音听写
		mInitParams = "appid=" + getString(R.string.xunfei_appid);
		iatDialog = new RecognizerDialog(this, mInitParams);
		iatDialog.setListener(this);
		SpeechUser.getUser().login(this, null, null, mInitParams, listener);
		// Private preferences named after the package; showIatDialog reads the engine, area and
		// sample rate settings from them.
		mSharedPreferences = getSharedPreferences(getPackageName(),
				Activity.MODE_PRIVATE);
    }
    
    private void setTitleName(String category){
    	// Maps the category case-insensitively to a Chinese screen title. A null or unrecognised
    	// category leaves the title empty.
    	String titleName="";
    	if(category!=null){
			if(category.equalsIgnoreCase("Teacher")){
				titleName="点评教师";
			}else if(category.equalsIgnoreCase("School")){
				titleName="点评校区";
			}else if(category.equalsIgnoreCase("MngTeacher")){
				titleName="点评学管师";
			}else if(category.equalsIgnoreCase("Inquiry")){
				titleName="点评咨询师";
			}
		}
        setTopMenu(titleName, R.id.imgIWantToReview, null,true, false);
        
    }
    
    /*
     * 显示用户数据
     */
    private void showAndCacheData(){
    	loading("", "数据加载中，请稍候...");
    	// Only the literal string "true" (any case) in the Newmsg extra counts as a new message;
    	// null or any other value leaves newMsg false.
    	boolean newMsg=false;
    	if(commentsDetail.getNewmsg()!=null && commentsDetail.getNewmsg().equalsIgnoreCase("true")){
    		newMsg=true;
    	}
    	
    	// Cache first. If the database already holds ratings for this user, category and
    	// counterpart, they are drawn at once. Otherwise a fetch is started, and the loading
    	// dialog stays up until its callback closes it.
    	cxList=dbService.getCommentXuedaList(userInfo.getPassportID(), commentsDetail.getCategory().toLowerCase(), commentsDetail.getOsideID());
		if(cxList!=null && cxList.size()>0){
			showStarContent(false);
		}else if(NetLive()){
			asynGetXuedaJudge();
		}else{
			cancelLoading();
			showAlertDialog("提示",getString(R.string.NoInternet), this, "确定");
			return;
		}
		
		cList= dbService.getCommunicationList(userInfo.getPassportID(), commentsDetail.getCategory().toLowerCase(), commentsDetail.getOsideID());
		if(cList!=null && cList.size()>0){
			showTalkContent(false);
			// Cached messages close the loading dialog here, even when a rating fetch started
			// above is still running.
			cancelLoading();
		}else if(NetLive()){
			asynGetCommunications();
		}else{
			cancelLoading();
			showAlertDialog("提示",getString(R.string.NoInternet), this, "确定");
			return;
		}
		if(NetLive()){
			// A refresh is forced when the view is already refreshing, when the screen was opened
			// from a push, when IsRefresh is set, or when there is a new message.
			if(pullToRefreshView.isRefresh() || mSpUtil.getiIsPush() || IsRefresh || newMsg){
				pullToRefreshView.setIsFlooterEnable(true);
				// Feeds a synthetic gesture into the pull-to-refresh view with its footer enabled:
				// down at y 0, move to y -350, then cancel, an upward drag of 350 px.
				// onFooterRefresh, registered in findView, is this screen's footer listener and
				// fetches both ratings and messages.
				pullToRefreshView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),MotionEvent.ACTION_DOWN,0,0,0));
				pullToRefreshView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),MotionEvent.ACTION_MOVE,0,-350,0));
				pullToRefreshView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),MotionEvent.ACTION_CANCEL,0,-350,0));
			}
		}
    }
    
    private void findView(){
    	//选择聊天内容弹出菜单
    	root = this.getLayoutInflater().inflate(R.layout.text_copy_dialogxml, null);
        btnCopy=(Button)root.findViewById(R.id.btnCopy);
		// The popup is focusable and touchable outside, and it has a background drawable. On
		// Android that combination lets a tap outside the popup dismiss it.
		popupCopy= new PopupWindow(root,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		popupCopy.setFocusable(true);
		popupCopy.setOutsideTouchable(true);
		popupCopy.setBackgroundDrawable(new BitmapDrawable());
		
        resCommentInteractiveRoot = (ResizeLayout) findViewById(R.id.resCommentInteractiveRoot);
        
        //下啦刷新
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
        
		vflipComment = (ViewFlipper) findViewById(R.id.vflipComment);
		mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imgBtnLeft=(ImageView) findViewById(R.id.imgBtnLeft);
		imgBtnRight=(ImageView) findViewById(R.id.imgBtnRight);
		txtViewTeacherName = (TextView) findViewById(R.id.txtViewTeacherName);
		edtContent=(EditText) findViewById(R.id.edtContent);
		linTalkingContent=(LinearLayout) findViewById(R.id.linTalkingContent);
		vflipLinearLayout=(LinearLayout) findViewById(R.id.vflipLinearLayout);
		btnVoiceDialogue=(Button) findViewById(R.id.btnVoiceDialogue);
		btnSend=(Button) findViewById(R.id.btnSend);
		scrTalkContent = (ScrollView) findViewById(R.id.scrTalkContent);
		relStarContent=(RelativeLayout) findViewById(R.id.relStarContent);
		btnShowOrHide=(Button) findViewById(R.id.btnShowOrHide);
		linContainer = (LinearLayout) findViewById(R.id.linContainer);
		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		
		// Two animation pairs for the rating flipper: showNext uses the left-to-right pair and
		// showPrevious the right-to-left pair.
		inLeftToRight = AnimationUtils.loadAnimation(context, R.anim.in_left_to_right);
		outLeftToRight = AnimationUtils.loadAnimation(context, R.anim.out_left_to_right);
		inRightToLeft = AnimationUtils.loadAnimation(context, R.anim.in_right_to_left);
		outRightToLeft = AnimationUtils.loadAnimation(context, R.anim.out_right_to_left);
		
		btnCopy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies whatever showPopupCopy last stored in txtCopy, then closes the popup.
				cmb.setText(txtCopy);	//复制/粘贴
				popupCopy.dismiss();
			}
		});
		
		btnVoiceDialogue.setOnClickListener(this);
		
		btnSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendTalkContent();
			}
		});
		
		btnRefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The manual refresh button scrolls the thread to the bottom first, then fires the
				// same synthetic footer drag as showAndCacheData, so it goes through
				// onFooterRefresh as well.
				scrollToBottom(scrTalkContent, linTalkingContent);
				pullToRefreshView.setIsFlooterEnable(true);
				pullToRefreshView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),MotionEvent.ACTION_DOWN,0,0,0));
				pullToRefreshView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),MotionEvent.ACTION_MOVE,0,-350,0));
				pullToRefreshView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),MotionEvent.ACTION_CANCEL,0,-350,0));
			}
		});
		
		//下拉刷新
		pullToRefreshView.setIsHeaderEnable(false);  //关闭下啦刷新，显示底部加载更多
        // The footer stays off until a refresh is forced. The forced paths enable it just before
        // feeding the synthetic drag.
        pullToRefreshView.setIsFlooterEnable(false);
		// The second argument joins category, passport ID and OsideID with underscores, for
		// example Teacher_p1_o9, so each counterpart gets its own key.
		pullToRefreshView.setOnFooterRefreshListener(this,commentsDetail.getCategory()+"_"+userInfo.getPassportID()+"_"+commentsDetail.getOsideID());
	
    }
    
    /*
     * 手指手势滑动底部
     */
	private void slideUpOrDown(MotionEvent event){
		// Only the down and up events count; moves in between are ignored, so the decision rests
		// on the net vertical distance.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			y1 = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			y2 = event.getY();
			// More than 1 px upward collapses the panel and more than 1 px downward expands it.
			// For example, down at y 100 and up at y 140 gives y2 - y1 = 40, so showStar runs. A
			// movement of exactly zero is a tap and toggles the panel; a nonzero difference of 1
			// px or less does nothing.
			if (y1 - y2 > 1) {  //向上滑动 
				hideStar();
			} else if (y2 - y1 > 1) { 	//向下滑动
				showStar();
			} else if(y2 - y1==0){
				if(isShowStar){
					hideStar();
				}else{
					showStar();
				}
			}
			break;
		}
	}
	
	/**
	 * Slides the container up by the star panel's height over 200 ms, then fixes the result with a
	 * negative top margin, because a view animation does not move the view's real layout position.
	 */
	private void hideStar(){
		if(isShowStar){
			// The toggle button is disabled until the animation ends. isShowStar is cleared at
			// once, so a second call during the animation fails the guard and cannot start another
			// slide.
			btnShowOrHide.setEnabled(false);
			final float height = relStarContent.getHeight();
			TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -height);
			anim.setDuration(200);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					linContainer.clearAnimation();
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
					// The end margin reproduces where the translate animation stopped, so the view
					// does not jump after clearAnimation. Shown state has a top margin of 82dp;
					// hidden is 82dp minus the star panel height. Example at 1.5 density: panel
					// 300 px, 82dp = 123 px, so h = 177 and the margin goes from 123 to -177: the
					// margin is 82dp minus the panel height, so -h.
					float h=height-DensityUtil.dip2px(context, 82);
					params.setMargins(0, -(int) h, 0, 0);
					linContainer.setLayoutParams(params);
					btnShowOrHide.setEnabled(true);
				}
			});
			// The height is read when the method runs, so the panel must already be laid out; a
			// height of 0 would slide nothing.
			linContainer.startAnimation(anim);
			isShowStar=false;
		}
	}
	
	/**
	 * Mirror of hideStar. It slides down by the panel height and then restores the expanded layout
	 * with the fixed 82dp top margin.
	 */
	private void showStar(){
		if(!isShowStar){
			btnShowOrHide.setEnabled(false);
			final float height = relStarContent.getHeight();
			TranslateAnimation anim = new TranslateAnimation(0, 0, 0, height);
			anim.setDuration(200);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					linContainer.clearAnimation();
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
					params.setMargins(0, DensityUtil.dip2px(context, 82), 0, 0);
					linContainer.setLayoutParams(params);
					btnShowOrHide.setEnabled(true);
				}
			});
			linContainer.startAnimation(anim);
			isShowStar=true;
		}
	}
    
    /*
     * 手指手势滑动
     */
   	private void slide (MotionEvent event)
   	{
   		// Horizontal swipe on the rating flipper. Only a net movement of more than 80 px changes
   		// the page.
   		switch (event.getAction()) {
   			case MotionEvent.ACTION_DOWN:
   				x1 = event.getX();
   				break;
   			case MotionEvent.ACTION_UP:
   				x2 = event.getX();
   				// Finger moving left goes to the previous page and moving right to the next. For
   				// example, down at x 300 and up at x 150 gives 150 > 80, so showPrevious runs. A
   				// 60 px swipe is ignored.
   				if (x1 - x2 > 80) { 
   					showPrevious();
   				} else if (x2 - x1 > 80) {
   					showNext();
   				}
   				break;
   		} 
   	}
    
    /**
     * Sets the in and out animations before every flip, because the flipper keeps whichever pair
     * was set last and both directions share it.
     */
    private void showPrevious(){  
        vflipComment.setInAnimation(inRightToLeft);  
        vflipComment.setOutAnimation(outRightToLeft);  
        vflipComment.showPrevious(); 
    }

    private void showNext(){  
        vflipComment.setInAnimation(inLeftToRight);  
        vflipComment.setOutAnimation(outLeftToRight);  
        vflipComment.showNext();
    }

    /*
     * 显示评论内容
     */
    private void showStarContent(boolean isGetFromSqlite){
    	// Pass true to reread the ratings from the database first; showAndCacheData and
    	// asynGetXuedaJudge pass false because cxList is already current.
    	if(isGetFromSqlite){
    		cxList=dbService.getCommentXuedaList(userInfo.getPassportID(), commentsDetail.getCategory().toLowerCase(), commentsDetail.getOsideID());
    	}
    	btnShowOrHide.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				slideUpOrDown(event);
				return false;
			}
		});
		// Tapping the edit box while the panel is open collapses it at once, with no animation. It
		// uses the same margin formula as the end of hideStar, so both paths leave the same
		// layout. Returning false lets the EditText still take focus and open the keyboard.
		edtContent.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(isShowStar){
					final float height = relStarContent.getHeight();
					linContainer.clearAnimation();
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
					float h=height-DensityUtil.dip2px(context, 82);
					params.setMargins(0, -(int) h, 0, 0);
					linContainer.setLayoutParams(params);
					btnShowOrHide.setEnabled(true);
					isShowStar=false;
				}
				return false;
			}
		});
		
		//显示即可，无需动画
		String level1Name="";
	    String level2Name="";
	    String level3Name="";
	    String level4Name="";
    	// Picks the four aspect labels for the category, compared case-insensitively. An unknown
    	// category leaves the labels empty, but the bars are still shown.
    	if(commentsDetail.getCategory().equalsIgnoreCase("Teacher")){
    		level1Name=getString(R.string.starLevel1Teacher);
    		level2Name=getString(R.string.starLevel2Teacher);
    		level3Name=getString(R.string.starLevel3Teacher);
    		level4Name=getString(R.string.starLevel4Teacher);
    	}else if(commentsDetail.getCategory().equalsIgnoreCase("School")){
    		level1Name=getString(R.string.starLevel1School);
    		level2Name=getString(R.string.starLevel2School);
    		level3Name=getString(R.string.starLevel3School);
    		level4Name=getString(R.string.starLevel4School);
    	}else if(commentsDetail.getCategory().equalsIgnoreCase("MngTeacher")){
    		level1Name=getString(R.string.starLevel1MngTeacher);
    		level2Name=getString(R.string.starLevel2MngTeacher);
    		level3Name=getString(R.string.starLevel3MngTeacher);
    		level4Name=getString(R.string.starLevel4MngTeacher);
    	}else if(commentsDetail.getCategory().equalsIgnoreCase("Inquiry")){
    		level1Name=getString(R.string.starLevel1Inquiry);
    		level2Name=getString(R.string.starLevel2Inquiry);
    		level3Name=getString(R.string.starLevel3Inquiry);
    		level4Name=getString(R.string.starLevel4Inquiry);
    	}
    	// A new rating view is inflated on every call, and the Star_level fields are rebound to
    	// it. Any earlier item loses its field references.
    	View v=mInflater.inflate(R.layout.vflip_tj_comment_item, null);
    	Star_level1=(RatingBar)v.findViewById(R.id.Star_level1);
        Star_level2=(RatingBar)v.findViewById(R.id.Star_level2);
        Star_level3=(RatingBar)v.findViewById(R.id.Star_level3);
        Star_level4=(RatingBar)v.findViewById(R.id.Star_level4);
        ratingBarScore=(RatingBar)v.findViewById(R.id.ratingBarScore);
        btnSubmit=(Button)v.findViewById(R.id.btnSubmit);
        Star_level1TextView=(TextView)v.findViewById(R.id.Star_level1TextView);
        Star_level2TextView=(TextView)v.findViewById(R.id.Star_level2TextView);
        Star_level3TextView=(TextView)v.findViewById(R.id.Star_level3TextView);
        Star_level4TextView=(TextView)v.findViewById(R.id.Star_level4TextView);
        
        Star_level1TextView.setText(level1Name);
        Star_level2TextView.setText(level2Name);
        Star_level3TextView.setText(level3Name);
        Star_level4TextView.setText(level4Name);
        
        // No stored rating means entry mode. The bars start editable at 5 stars, the submit button
        // is shown, and tapping the thread collapses the panel and closes the keyboard.
        if(cxList==null || cxList.isEmpty()){
        	if(mSpUtil.getiIsPush()){
                mSpUtil.setIsPush(false);
            }
        	dynamicShowStar();
        	vflipLinearLayout.removeAllViews();
        	linContainer.setVisibility(View.VISIBLE);
        	vflipLinearLayout.addView(v);
        	scrTalkContent.setOnTouchListener(new OnTouchListener() {
    			@Override
    			public boolean onTouch(View v, MotionEvent event) {
    				closeSoftKeyboard();
    				hideStar();
    				return false;
    			}
    		});
        	btnSubmit.setVisibility(View.VISIBLE);
        	 btnSubmit.setOnClickListener(new OnClickListener() {
     			@Override
     			public void onClick(View v) {
     				// Submission needs a connection. The top-menu list button stays disabled until
     				// the submit callback re-enables it, whatever the outcome.
     				if(NetLive()){
     					topMenu.imgList.setEnabled(false);
     					asynSendJudeContent();
     				}else{
     					Toast.makeText(context, "网络不给力,请检查...", Toast.LENGTH_SHORT).show();
     				}
     			}
     		});
        }else{
        	btnSubmit.setVisibility(View.VISIBLE);
        	// When the screen was opened from a push, the intent may lack subject or counterpart
        	// names. The stored record fills them in, but only where the record's value is
        	// non-empty, and the push flag is cleared so this runs once.
        	if(mSpUtil.getiIsPush()){
                mSpUtil.setIsPush(false);
                if(cxList.get(0).getSubjectName()!=null && !cxList.get(0).getSubjectName().equalsIgnoreCase("")){
                    commentsDetail.setOsideClass(cxList.get(0).getSubjectName());
                }
                if(cxList.get(0).getOsideName()!=null && !cxList.get(0).getOsideName().equalsIgnoreCase("")){
                    commentsDetail.setOsideName(cxList.get(0).getOsideName());
                }
            }
        	
            float level1;
            float level2;
            float level3;
            float level4;
        
			// Display mode. The flipper and the container are emptied first, so a redraw after a
			// refresh does not stack a second item on the old one.
			lstView.clear();
        	vflipComment.removeAllViews();
        	vflipLinearLayout.removeAllViews();
        	boolean isVISIBLE=false;
        	//只显示第一条评价
    		for(int i=0;i>=0;i--){
    			btnSubmit.setVisibility(View.GONE);
    			CommentXueda ct = cxList.get(i);
    			// A record without comment content is skipped. isVISIBLE then stays false, the
    			// container visibility is left unchanged, and the submit button stays hidden.
    			if(ct.getCommContent()==null){
    				continue;
    			}
    			// Missing levels count as 0. The overall score is the ceiling of the mean. For
    			// example, levels 4, 5, 4 and 4 sum to 17, and 17 / 4 = 4.25 rounds up to 5 stars;
    			// levels 4, 5, 3 and 4 give exactly 4.
    			level1=(ct.getLevel1()==null?0:Float.valueOf(ct.getLevel1()));
    			level2=(ct.getLevel2()==null?0:Float.valueOf(ct.getLevel2()));
    			level3=(ct.getLevel3()==null?0:Float.valueOf(ct.getLevel3()));
    			level4=(ct.getLevel4()==null?0:Float.valueOf(ct.getLevel4()));
    			float rating=level1+level2+level3+level4;
    			Star_level1.setRating(level1);
        		Star_level1.setIsIndicator(true);
        		Star_level2.setRating(ct.getLevel2()==null?0:Float.valueOf(ct.getLevel2()));
        		Star_level2.setIsIndicator(true);
        		Star_level3.setRating(ct.getLevel3()==null?0:Float.valueOf(ct.getLevel3()));
        		Star_level3.setIsIndicator(true);
        		Star_level4.setRating(ct.getLevel4()==null?0:Float.valueOf(ct.getLevel4()));
        		Star_level4.setIsIndicator(true);
        		ratingBarScore.setRating((float)Math.ceil(rating/4.0));
        		ratingBarScore.setIsIndicator(true);
        		vflipLinearLayout.addView(v);
    			lstView.add(v);
    			isVISIBLE=true;
    		}
    		if(isVISIBLE){
    			linContainer.setVisibility(View.VISIBLE);
    		}
    		// A long-clickable flipper keeps receiving the full gesture, so slide sees the up
    		// event. The listener returns false, so the flipper's own handling still runs.
    		vflipComment.setLongClickable(true);
    		vflipComment.setOnTouchListener(new OnTouchListener() {
   				@Override
   				public boolean onTouch(View v, MotionEvent event) {
   					slide(event);
   					return false;
   				}
   			});
    		imgBtnLeft.setOnClickListener(new OnClickListener() {
   					@Override
   				public void onClick(View v) {
   					showPrevious();
   				}
   			});
   			imgBtnRight.setOnClickListener(new OnClickListener() {
   				@Override
   				public void onClick(View v) {
   					showNext();
   				}
   			});
   			// Consumes every touch on the star panel, so taps on it do not fall through to the
   			// views underneath. This listener is only installed in display mode.
   			relStarContent.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				scrTalkContent.setOnTouchListener(new OnTouchListener() {
    			@Override
    			public boolean onTouch(View v, MotionEvent event) {
    				closeSoftKeyboard();
    				hideStar();
    				return false;
    			}
    		});
        }
        // The header shows the class or subject followed by the counterpart name, using any values
        // the push branch above filled in.
        txtViewTeacherName.setText(commentsDetail.getOsideClass()+" "+commentsDetail.getOsideName());
    }
    
    private void sendTalkContent(){
		if(NetLive()){
			String txt=edtContent.getText().toString();
			// The box is cleared before the post. If the server rejects the message, the text is
			// not put back; only the failure toast is shown.
			if(txt!=null && !txt.equalsIgnoreCase("")){
				edtContent.setText("");
				asynSendCommContent(txt);
				closeSoftKeyboard();
			}else{
				Toast.makeText(context, "不能发送空内容...", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(context, "网络不给力...", Toast.LENGTH_SHORT).show();
		}
    }
    
	/*
	 * 显示聊天内容
	 */ 
    private void showTalkContent(boolean isGetFromSqlite){
		// Rebuilds the whole thread from cList on every call; bubbles added earlier by sending are
		// dropped and only the list's contents are shown again.
		linTalkingContent.removeAllViews();
    	if(isGetFromSqlite){
    		cList= dbService.getCommunicationList(userInfo.getPassportID(), commentsDetail.getCategory().toLowerCase(), commentsDetail.getOsideID());
    	}
		if(cList!=null && cList.size()>0){
			int len=cList.size();
			for(int i=0;i<len;i++){
				// Customer entries become right-aligned user bubbles and Xueda entries
				// left-aligned logo bubbles, compared case-insensitively. Entries with any other
				// poster are skipped without a time label.
				if(cList.get(i).getPoster().equalsIgnoreCase("Customer")){
					// The last entry passes true for resetTime. This clears the remembered minute
					// after the loop, so the next message sent afterwards always gets its own time
					// label.
					showTalkTime(true,cList.get(i).getDatetime(),(i==len-1));
					showSendContend(cList.get(i).getCommcontent());
				}else if(cList.get(i).getPoster().equalsIgnoreCase("Xueda")){
					showTalkTime(true,cList.get(i).getDatetime(),(i==len-1));
					showServiceContent(cList.get(i).getCommcontent());
				}
			}
		}
	}
	
	/**
	 * Year, month, day, hour and minute of the last time label added to the thread. showTalkTime
	 * adds a new label only when a message's minute differs from these.
	 */
	int preYear; 
	int preMonth; 
	int preDay; 
	int preHour; 
	int preMinute;
	
	/*
	 * 显示时间
	 */
	private void showTalkTime(boolean isAsyn,String datetime,boolean resetTime){
		// When isAsyn is true, the message time is parsed from "yyyy-MM-dd HH:mm". If parsing
		// fails, ca keeps the current time, but the raw string is still what gets formatted. When
		// isAsyn is false, the current time is used and formatted into datetime.
		caToday = Calendar.getInstance();
		ca = Calendar.getInstance();
		if(isAsyn){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				ca.setTime(sdf.parse(datetime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else{
			datetime=new SimpleDateFormat("yyyy-MM-dd HH:mm").format(ca.getTime());
		}
		
		year = ca.get(Calendar.YEAR); 
		month = ca.get(Calendar.MONTH); 
		day = ca.get(Calendar.DAY_OF_MONTH); 
		hour = ca.get(Calendar.HOUR_OF_DAY);
		minute=ca.get(Calendar.MINUTE);
		
		// Consecutive messages in the same minute share one label. For example, messages at 10:05,
		// 10:05 and 10:06 get labels before the first and the third only.
		if(minute!=preMinute || hour!=preHour || day!=preDay || month!=preMonth || year!=preYear){
			preYear=year;
			preMonth=month;
			preDay=day;
			preHour=hour;
			preMinute=minute;
			
			LinearLayout linearLayout=new LinearLayout(context);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			params.setMargins(1, DensityUtil.dip2px(context, 28), 1, DensityUtil.dip2px(context, 12));
			linearLayout.setLayoutParams(params);
			linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			
			TextView txtTime=new TextView(context);
			txtTime.setPadding(12, 0, 12, 0);
			txtTime.setBackgroundDrawable(getResources().getDrawable(R.drawable.talk_time_background));
			txtTime.setGravity(Gravity.CENTER_HORIZONTAL);
			txtTime.setTextColor(Color.WHITE);
			
			boolean isShowDateTime=false;
			// The label includes the date only for messages that are not from today; messages from
			// today show just the time, by way of Tools.getDateTimeFormat.
			if(!(day==caToday.get(Calendar.DAY_OF_MONTH) && month==caToday.get(Calendar.MONTH) && year==caToday.get(Calendar.YEAR))){
				isShowDateTime=true;
			}
			
			txtTime.setText(Tools.getDateTimeFormat(datetime, isShowDateTime, false));
			
			linearLayout.addView(txtTime);
			linTalkingContent.addView(linearLayout);
		}
		
		// After a reset, every stored field is 0. Year 0 matches no parsed or current date, so the
		// next call always adds a label.
		if(resetTime){
			preYear=0;
			preMonth=0;
			preDay=0;
			preHour=0;
			preMinute=0;
		}
	}
   
    /**
     * Collapses the panel first, then shows the copy popup near the touch point. Because the popup
     * uses CENTER gravity, its offsets are measured from the screen centre. For example, on a
     * 480x800 screen, with the bubble at window position (100, 300) and a touch at (50, 20) inside
     * it, x = 50 + 100 - 240 = -90. At density 1.5, 42dp is 63 px, so y = 20 + 300 - 400 - 63 =
     * -143, which places the popup above the finger.
     */
    private void showPopupCopy(View v,String content){
    	hideStar();
    	int[] location = new int[2];  
    	v.getLocationInWindow(location);  //获取在当前窗口内的绝对坐标  
    	popupCopy.showAtLocation(v, Gravity.CENTER, ((int)x3+location[0]-(int)SCREEN_Width/2), ((int)y3+location[1]-(int)SCREEN_Height/2-DensityUtil.dip2px(context, 42)));
    	txtCopy=content;
	}
    
    /**
     * Counters that give each avatar image a new positive id. The bubble's RIGHT_OF or LEFT_OF
     * rule needs that id to find its sibling inside the same RelativeLayout.
     */
    int imgID=0;
    int imgLogoID=0;
    /**
     * Adds a left-aligned row: a logo image, then a green bubble laid out to its right. The 45dp
     * right margin keeps long text away from the right edge. The thread then scrolls to the
     * bottom.
     */
    private void showServiceContent(final String content){
    	RelativeLayout relativeLayout=new RelativeLayout(context);
    	RelativeLayout.LayoutParams layoutParam=new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	layoutParam.setMargins(1, DensityUtil.dip2px(context, 12), 1, 1);
    	relativeLayout.setLayoutParams(layoutParam);
    	
    	int id=imgLogoID+1;
    	imgLogoID=id;
    	
		ImageView imgView =new ImageView(context);
		RelativeLayout.LayoutParams layoutParam1=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParam1.setMargins(DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 12), 1, 1);
		layoutParam1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		imgView.setLayoutParams(layoutParam1);
		imgView.setImageDrawable(getResources().getDrawable(R.drawable.logo2));
		imgView.setId(id);
		relativeLayout.addView(imgView);
		
		TextView txtText=new TextView(context);
		RelativeLayout.LayoutParams layoutParam2=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParam2.setMargins(DensityUtil.dip2px(context, 02), DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 45), 1);
		layoutParam2.addRule(RelativeLayout.RIGHT_OF, id);
		txtText.setLayoutParams(layoutParam2);
		txtText.setPadding(DensityUtil.dip2px(context, 24), DensityUtil.dip2px(context, 4), DensityUtil.dip2px(context, 7), DensityUtil.dip2px(context, 4));
		txtText.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_green_selector));
		txtText.setTextColor(Color.BLACK);
		txtText.setGravity(Gravity.CENTER_VERTICAL);
		txtText.setText(content);
		txtText.setTextSize(16);
		// Records where the finger touched so showPopupCopy can place the popup there. Returning
		// false leaves the event unconsumed, so the long-click below still fires.
		txtText.setOnTouchListener(new View.OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		       x3=event.getX();
		       y3=event.getY();
		        return false;
		    }
		});
		txtText.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				showPopupCopy(v,content);
			    return false;
			}
		});
		
		relativeLayout.addView(txtText);

		linTalkingContent.addView(relativeLayout);
		
		scrollToBottom(scrTalkContent, linTalkingContent);
	}
	
	/**
	 * Mirror of showServiceContent for the parent's own messages. The avatar is aligned to the
	 * right, and the white bubble sits to its left with a 45dp left margin.
	 */
	private void showSendContend(final String content){
		RelativeLayout relativeLayout=new RelativeLayout(context);
    	RelativeLayout.LayoutParams layoutParam=new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	layoutParam.setMargins(1, DensityUtil.dip2px(context, 12), 1, 1);
    	relativeLayout.setLayoutParams(layoutParam);
    	
    	int id=imgID+1;
    	imgID=id;
    	ImageView imgView =new ImageView(context);
		RelativeLayout.LayoutParams layoutParam1=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// The avatar's left margin is a negative 52dp. The bubble's 52dp right margin, measured
		// from the avatar's left side, then keeps the bubble clear of the avatar.
		layoutParam1.setMargins(-DensityUtil.dip2px(context, 52), DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 12), 1);
		layoutParam1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    	imgView.setLayoutParams(layoutParam1);
		imgView.setImageDrawable(getResources().getDrawable(R.drawable.user_picture));
		imgView.setId(id);
		relativeLayout.addView(imgView);
		
		TextView txtText=new TextView(context);
		RelativeLayout.LayoutParams layoutParam2=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParam2.setMargins(DensityUtil.dip2px(context, 45), DensityUtil.dip2px(context, 12), DensityUtil.dip2px(context, 52), 1);
		layoutParam2.addRule(RelativeLayout.LEFT_OF, id);
		
		txtText.setLayoutParams(layoutParam2);
		txtText.setPadding(DensityUtil.dip2px(context, 07), DensityUtil.dip2px(context, 4), DensityUtil.dip2px(context, 21), DensityUtil.dip2px(context, 4));
		txtText.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_white_selector));
		txtText.setTextColor(Color.BLACK);
		txtText.setGravity(Gravity.CENTER_VERTICAL);
		txtText.setText(content);
		txtText.setTextSize(16);
		txtText.setOnTouchListener(new View.OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		       x3=event.getX();
		       y3=event.getY();
		        return false;
		    }
		});
		txtText.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				showPopupCopy(v,content);
			    return false;
			}
		});
		
		
		relativeLayout.addView(txtText);
		
		linTalkingContent.addView(relativeLayout);
		
		scrollToBottom(scrTalkContent, linTalkingContent);
	}
    
    /*
     * 发送数据
     */
    private void asynSendCommContent(final String CommContent) {
		AsynHttpRequest asynHttp = new AsynHttpRequest(new CallBack() {
			@Override
			public void exec(Object message) {
				Message msg = (Message) message;
				String html = (String) msg.obj;
				if(htmlCheck(html)){
					Toast.makeText(context, "发送失败...", Toast.LENGTH_SHORT).show();
				}else{
					JSONObject jsonObject;
					boolean result = false;
					try {
						jsonObject = new JSONObject(html);
						result = jsonObject.getBoolean("result");
					} catch (JSONException e) {
					}
					if(result){
						// On success the message is appended locally under the current time,
						// without a reload. showTalkTime skips the label when the last label was
						// already this minute.
						showTalkTime(false,"",false);
						showSendContend(CommContent);
					}else{
						Toast.makeText(context, "发送失败...", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}, httpClient);
		String url = getString(R.string.communicationPost);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ParentMobile", userInfo.getMobile()));
		params.add(new BasicNameValuePair("ParentPassportID", userInfo.getPassportID()));
		params.add(new BasicNameValuePair("ParentName", userInfo.getRealName()));
		params.add(new BasicNameValuePair("XuedaPassportID", commentsDetail.getXuedaPassportID()));
		params.add(new BasicNameValuePair("Poster", "Customer"));
		params.add(new BasicNameValuePair("Category", commentsDetail.getCategory()));
		params.add(new BasicNameValuePair("OsideID", commentsDetail.getOsideID()));
		params.add(new BasicNameValuePair("OsideName", commentsDetail.getOsideName()));
		params.add(new BasicNameValuePair("CommContent", CommContent));
		params.add(new BasicNameValuePair("StudentName", commentsDetail.getStudentName()));
		params.add(new BasicNameValuePair("StudentID", commentsDetail.getStudentID()));
		params.add(new BasicNameValuePair("token", userInfo.getToken()));
		// Sends the parent's identity, counterpart details, Poster "Customer", the text and the
		// token as UTF-8 form fields.
		asynHttp.getStringByPost(url, params, "utf-8");
	}
    
    /*
     * 评论
     */
    private void asynGetXuedaJudge() {
		AsynHttpRequest asynHttp = new AsynHttpRequest(new CallBack() {
			@Override
			public void exec(Object message) {
				Message msg = (Message) message;
				String html = (String) msg.obj;
				JSONArray array = new JSONArray();
				if(!htmlCheck(html)){
					try {
						cxList.clear();
						vflipComment.removeAllViews();
						JSONArray jsonArray = JsonHelper.getJsonArrayFromString(html);
						int len=jsonArray.length();
						// Walks the array from the last element to the first, so cxList holds the
						// records in reverse server order, and showStarContent's single displayed
						// item is the server's last element.
						for(int i=(len-1);i>=0;i--){
							JSONObject jsonObject =(JSONObject) jsonArray.opt(i);
							CommentXueda cx=CommentXueda.setModel(jsonObject, userInfo.getPassportID(),commentsDetail.getCategory());
							cxList.add(cx);
				dbService.saveCommentXueda(cx);
						}
						// The panel is drawn straight from cxList, so the database is not read
						// again. If the parse throws partway, the redraw is skipped and only the
						// loading dialog is closed.
						showStarContent(false);
						cancelLoading();
					} catch (JSONException e) {
						cancelLoading();
					}
				}
			}
		}, httpClient);
		String url = getString(R.string.getXuedaJudge);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ParentMobile", userInfo.getMobile()));  //MobilePhone
		params.add(new BasicNameValuePair("ParentPassportID", userInfo.getPassportID()));
		params.add(new BasicNameValuePair("Category", commentsDetail.getCategory()));
		params.add(new BasicNameValuePair("OsideID", commentsDetail.getOsideID()));
		params.add(new BasicNameValuePair("token", userInfo.getToken()));
		asynHttp.getStringByPost(url, params, "utf-8");
	}
    
    /*
     * 聊天内容
     */
    private void asynGetCommunications() {
		AsynHttpRequest asynHttp = new AsynHttpRequest(new CallBack() {
			@Override
			public void exec(Object message) {
				Message msg = (Message) message;
				String html = (String) msg.obj;
				JSONArray array = new JSONArray();
				if(!htmlCheck(html)){
					try {
						cList.clear();
						JSONArray jsonArray = JsonHelper.getJsonArrayFromString(html);
						int len=jsonArray.length();
						for(int i=0;i<len;i++){
							JSONObject jsonObject =(JSONObject) jsonArray.opt(i);
							Communication c=Communication.setModel(jsonObject, userInfo.getPassportID());
							cList.add(c);
				dbService.saveCommunication(c);
						}
					} catch (JSONException e) {
					} finally{
						showTalkContent(false);
						cancelLoading();
						pullToRefreshView.setLastUpdateTime();
				        pullToRefreshView.onFooterRefreshComplete();
					}
				}else{
					cancelLoading();
					// A flagged response also ends the footer refresh, leaving the thread as it
					// was.
					pullToRefreshView.onFooterRefreshComplete();
				}
				
			}
		}, httpClient);
		String url = getString(R.string.getCommunications);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ParentMobile", userInfo.getMobile()));
		params.add(new BasicNameValuePair("ParentPassportID", userInfo.getPassportID()));
		params.add(new BasicNameValuePair("Category", commentsDetail.getCategory()));
		params.add(new BasicNameValuePair("OsideID", commentsDetail.getOsideID()));
		params.add(new BasicNameValuePair("token", userInfo.getToken()));
		asynHttp.getStringByPost(url, params, "utf-8");
	}
   
   /*
    * 刷新聊天界面，滑动到底部
    */
   public void scrollToBottom(final View scroll, final View inner) {
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }
                int offset = inner.getMeasuredHeight() - scroll.getHeight();
                if (offset < 0) {
                    offset = 0;
                }
                scroll.scrollTo(0, offset);
            }
        });
    }

   @Override
   public void onPause(){
		super.onPause();
	} 
	
	/**
	 * Processes MSG_RESIZE messages. If any rating views were shown, the flipper is emptied in
	 * both branches, and the thread is scrolled back to the bottom after the size change.
	 */
	private class InputHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE: {
				if (msg.arg1 == SMALLER) {
					if(lstView.size()>0){
						vflipComment.removeAllViews();
					}
				} else {
					if(lstView.size()>0){
						vflipComment.removeAllViews();
						int len=lstView.size();
						for(int i=0;i<len;i++){
						}
					}
				}
				scrollToBottom(scrTalkContent, linTalkingContent);
				break;
			}
			default:
				break;
			}
			super.handleMessage(msg);
		};
	}
	
	/**
	 * Lock held by onClick while it dispatches a click.
	 */
	protected Object mSynObj = new Object();
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		asynGetXuedaJudge();
		asynGetCommunications();
	}
	
	/**
	 * Receives the result of the speech login started in xunfeiInit; only a failure is reported,
	 * as a toast.
	 */
	private SpeechListener listener = new SpeechListener() {
		@Override
		public void onEvent(int eventType, Bundle params) {
		}

		@Override
		public void onData(byte[] data) {
		}

		@Override
		public void onEnd(SpeechError error) {
			if (error != null)
				Toast.makeText(context, getString(R.string.text_login_fail),Toast.LENGTH_SHORT).show();
		}
	};
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void onClick(View v) {
		// Only the voice button is handled here; other buttons have their own anonymous listeners.
		synchronized (mSynObj) {
			switch (v.getId()) {
			case R.id.btnVoiceDialogue: {
				showIatDialog();
			}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Collapses the panel, resets the text buffer, configures the recognizer from preferences and
	 * opens the dialog. The builder must be new before the dialog starts delivering onResults, or
	 * text from the previous session would be appended again.
	 */
	public void showIatDialog() {
		hideStar();
		builder = new StringBuilder();
		String engine = mSharedPreferences.getString(
				getString(R.string.preference_key_iat_engine),
				getString(R.string.preference_default_iat_engine));

		String area = null;

		// An area is added only for the "poi" engine, and only when a province other than the
		// default is stored. The city is appended to the province only when it is also not the
		// default.
		if ("poi".equals(engine)) {
			String defaultProvince = getString(R.string.preference_default_poi_province);
			String province = mSharedPreferences.getString(
							getString(R.string.preference_key_poi_province),
							defaultProvince);

			String defaultCity = getString(R.string.preference_default_poi_city);
			String city = mSharedPreferences.getString(
					getString(R.string.preference_key_poi_city), defaultCity);
			if (!defaultProvince.equals(province)) {
				area = "search_area=" + province;
				if (!defaultCity.equals(city)) {
					area += city;
				}
			}
		}

		// A non-empty area gets a trailing comma. For example, for province P and city C, both
		// non-default, the area is "search_area=PC,"; with the default city it is
		// "search_area=P,".
		if (TextUtils.isEmpty(area)) {
			area = "";
		} else {
			area = area +",";
		}
		
		iatDialog.setEngine(engine, area, null);
		String rate = mSharedPreferences.getString(getString(R.string.preference_key_iat_rate),
				getString(R.string.preference_default_iat_rate));
		// Unrecognised rate strings match none of the branches, so the dialog keeps its previous
		// sample rate.
		if (rate.equals("rate8k")) {
			iatDialog.setSampleRate(SpeechConfig.RATE.rate8k);
		} else if (rate.equals("rate11k")) {
			iatDialog.setSampleRate(SpeechConfig.RATE.rate11k);
		} else if (rate.equals("rate16k")) {
			iatDialog.setSampleRate(SpeechConfig.RATE.rate16k);
		} else if (rate.equals("rate22k")) {
			iatDialog.setSampleRate(SpeechConfig.RATE.rate22k);
		}
		
		iatDialog.show();
	}
	
	/**
	 * At the end of a session without an error, the recognised text is appended to whatever is
	 * already in the box, and the cursor moves to the end. On error the text is dropped.
	 */
	@Override
	public void onEnd(SpeechError error) {
		if(error == null){
			edtContent.append(builder);
			edtContent.setSelection(edtContent.length());
		}
	}

	/**
	 * Results can arrive in several batches. Each batch is appended in order, and onEnd delivers
	 * the combined text.
	 */
	@Override
	public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
		for (RecognizerResult recognizerResult : results) {
			builder.append(recognizerResult.text);
		}
	}
	
	/*
     * 提交评价
     */
    private void asynSendJudeContent() {
		AsynHttpRequest asynHttp = new AsynHttpRequest(new CallBack() {
			@Override
			public void exec(Object message) {
				// Re-enabled first, so the top-menu list button comes back on success and on
				// failure alike.
				topMenu.imgList.setEnabled(true);
				Message msg = (Message) message;
				String html = (String) msg.obj;
				if(htmlCheck(html)){
					Toast.makeText(context, "提交失败,请稍候再试...", Toast.LENGTH_SHORT).show();
				}else{
					JSONObject jsonObject;
					boolean result = false;
					try {
						jsonObject = new JSONObject(html);
						result = jsonObject.getBoolean("result");
						System.out.println("result: "+result);
					} catch (JSONException e) {
						System.out.println("error: "+e.toString());
					}
					if(result){
						Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
						Star_level1.setIsIndicator(true);
			        	Star_level2.setIsIndicator(true);
			        	Star_level3.setIsIndicator(true);
			        	Star_level4.setIsIndicator(true);
			        	ratingBarScore.setIsIndicator(true);
		        		btnSubmit.setVisibility(View.GONE);
					}else{
						Toast.makeText(context, "提交失败,请稍候再试...", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}, httpClient);
		String url = getString(R.string.xuedaJudgePost);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ParentMobile", userInfo.getMobile()));
		params.add(new BasicNameValuePair("ParentPassportID", userInfo.getPassportID()));
		params.add(new BasicNameValuePair("ParentName", userInfo.getRealName()));
		params.add(new BasicNameValuePair("OsideID", commentsDetail.getOsideID()));
		params.add(new BasicNameValuePair("OsideName", commentsDetail.getOsideName()));
		params.add(new BasicNameValuePair("SubjectName", commentsDetail.getOsideClass()));
		// Ratings are sent as float text, for example "4.0" or "3.5", straight from the rating
		// bars.
		params.add(new BasicNameValuePair("Level1", String.valueOf(Star_level1.getRating())));
		params.add(new BasicNameValuePair("Level2", String.valueOf(Star_level2.getRating())));
		params.add(new BasicNameValuePair("Level3", String.valueOf(Star_level3.getRating())));
		params.add(new BasicNameValuePair("Level4", String.valueOf(Star_level4.getRating())));
		params.add(new BasicNameValuePair("CommContent", ""));
		params.add(new BasicNameValuePair("Category", commentsDetail.getCategory()));
		params.add(new BasicNameValuePair("StudentName", commentsDetail.getStudentName()));
		params.add(new BasicNameValuePair("StudentID", commentsDetail.getStudentID()));
		params.add(new BasicNameValuePair("token", userInfo.getToken()));
		asynHttp.getStringByPost(url, params, "utf-8");
	}
    /**
     * Sets up entry mode. All bars start at 5 before the listener is attached, so these initial
     * values trigger no recalculation. After that, any change to one aspect recomputes the overall
     * bar.
     */
    private void dynamicShowStar(){
    	ratingBarScore.setRating(5);
    	Star_level1.setRating(5);
    	Star_level2.setRating(5);
    	Star_level3.setRating(5);
    	Star_level4.setRating(5);
    	
    	RatingBar.OnRatingBarChangeListener orbcl=new RatingBar.OnRatingBarChangeListener(){
			@Override
			public void onRatingChanged(RatingBar ratingBar,float rating, boolean fromUser) {
				float averageRating=0;
				// The bar is identified by its view id. The new value arrives as rating, because
				// the reported value is passed in separately instead of reading the changed bar
				// again.
				switch(ratingBar.getId())
				{
					case R.id.Star_level1:
						averageRating=getAverageRating(1,rating);
						break;
					case R.id.Star_level2:
						averageRating=getAverageRating(2,rating);
						break;
					case R.id.Star_level3:
						averageRating=getAverageRating(3,rating);
						break;
					case R.id.Star_level4:
						averageRating=getAverageRating(4,rating);
						break;
					default:
						break;
				}
				ratingBarScore.setRating(averageRating);
			}
    	}; 
    	Star_level1.setOnRatingBarChangeListener(orbcl);
    	Star_level2.setOnRatingBarChangeListener(orbcl);
    	Star_level3.setOnRatingBarChangeListener(orbcl);
    	Star_level4.setOnRatingBarChangeListener(orbcl);
    }
    
    /**
     * Sums the four aspects, with r in place of aspect i, and returns the ceiling of the mean, so
     * any fraction rounds up. For example, three bars at 5 and one changed to 2 give 17 / 4 =
     * 4.25, shown as 5 stars; all four at 3 give exactly 3. An i outside 1 to 4 leaves the sum 0
     * and returns 0.
     */
    private float getAverageRating(int i,float r){
    	float rating=0;
    	switch (i){
    		case 1:
    			rating=r+Star_level2.getRating()+Star_level3.getRating()+Star_level4.getRating();
    			break;
			case 2:
				rating=Star_level1.getRating()+r+Star_level3.getRating()+Star_level4.getRating();
    			break;
			case 3:
				rating=Star_level1.getRating()+Star_level2.getRating()+r+Star_level4.getRating();
    			break;
			case 4:
				rating=Star_level1.getRating()+Star_level2.getRating()+Star_level3.getRating()+r;
    			break;
		}
    	return (float)Math.ceil(rating/4);
    }
    
}
