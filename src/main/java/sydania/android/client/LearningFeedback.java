/*
 * Shows the feedback conversation for one course between the logged-in parent and the teacher
 * side. It has a collapsible header with four star ratings, a written appraisal and a satisfaction
 * vote, and it sends text that is typed or dictated. onCreate reads TeacherID and CourseID from
 * the intent, builds the views and starts speech input. showAndCacheData then either draws what
 * dbService has cached, or calls asynGetAssignAndTeacherAppreciation, which chains into
 * asynGetCourseCommunications; that call fills ccList, saves each row and redraws through
 * showTalkContent. A footer pull-to-refresh repeats the same chain, while sends and votes update
 * the shown views directly and report to the server.
 */
package sydania.android.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig.RATE;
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
import sydania.android.control.ResizeLayout;
import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.DBService;
import sydania.android.helper.DensityUtil;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler.CallBack;
import sydania.android.helper.ShareContentCustomizeDemo;
import sydania.android.helper.Tools;
import sydania.android.model.CourseCommunication;
import sydania.android.model.Curriculum;
import sydania.android.model.UserInfo;
import sydania.android.util.pushMasUtil;

/**
 * Acts as the footer and header refresh listener for pullToRefreshView, as the click listener for
 * the voice button, and as the dictation dialog's listener, so results arrive in onResults and
 * onEnd.
 */
public class LearningFeedback extends InternalBaseActivity implements PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnHeaderRefreshListener, OnClickListener, RecognizerDialogListener{
	
	/**
	 * Holds the activity itself, so anonymous listeners can pass it to toasts, dialogs and
	 * DensityUtil without writing LearningFeedback.this.
	 */
	private Context context = this;
	private EditText edtContent;
	private LinearLayout linTalkingContent;
	private ScrollView scrTalkContent;
	/**
	 * Message code that the resize listener posts and that InputHandler's case 1 handles; the two
	 * values must stay equal.
	 */
	private static final int MSG_RESIZE = 1;  
	/**
	 * BIGGER and SMALLER travel in arg1 of the resize message, but InputHandler does not read
	 * arg1, so both cases scroll the same way.
	 */
	private static final int BIGGER = 1;
	private static final int SMALLER = 2; 
	/**
	 * Messages for this user and course, first loaded from dbService and later replaced by the
	 * server list; showTalkContent draws from it.
	 */
	List<CourseCommunication> ccList = new ArrayList<CourseCommunication>();
	private Button btnVoiceDialogue;
	private Button btnSend;
	private ResizeLayout relLearningFeebackRoot;
	private PullToRefreshView pullToRefreshView;
	/**
	 * Finger Y position on ACTION_DOWN over btnShowOrHide; slideUpOrDown compares it with y2, the
	 * Y position on ACTION_UP.
	 */
	float y1 = 0;
	float y2 = 0;
	/**
	 * Last touch point inside a message bubble, relative to that bubble; showPopupCopy adds it to
	 * the bubble's window position to place the copy popup near the finger.
	 */
	float x3 = 0;
	float y3 = 0;
	/**
	 * Display size captured in onCreate; it turns absolute coordinates into offsets from the
	 * screen centre, which is what Gravity.CENTER in showPopupCopy expects.
	 */
	float SCREEN_Width = 0;
	float SCREEN_Height = 0;
	private RelativeLayout relStarContent;
	private Button btnShowOrHide;
	/**
	 * True while the star header is fully shown; hideStar and showStar check it, so repeated calls
	 * do not start a second animation.
	 */
	boolean isShowStar = true;
	
	private LinearLayout linContainer;
	private RatingBar Star_level1;
	private RatingBar Star_level2;
	private RatingBar Star_level3;
	private RatingBar Star_level4;
	private TextView appreciationRemarkTextView;
	
    private Button btnRefresh;
    
	private Button btnCopy;
    private TextView txtViewTeacherName;
    private RelativeLayout reviewRLayout;
    private TextView errorTxt;
    private TextView txtSatisfaction;
    private RelativeLayout satisfactionRLayout;
    private Button btnFx;
    

	
	private View root;

	private ClipboardManager cmb;
	private String txtCopy;
	
	private PushApplication mApplication;
	private pushMasUtil mSpUtil;
    
	Curriculum curriculum;
	
	/**
	 * Scratch fields for the time of the separator being built; they are filled in showTalkTime
	 * and compared with the pre* fields.
	 */
	int year,month,day,hour,minute;
	Calendar ca,caToday;
	
	/**
	 * Running counters used as view IDs for avatars, so each bubble's text can be placed LEFT_OF
	 * or RIGHT_OF its own avatar; they increase on every bubble and never reset.
	 */
	int imgID = 0;
	int imgLogoID = 0;
	
	/**
	 * Minute-level time of the last separator drawn; a new separator is added only when a
	 * message's minute differs from it.
	 */
	int preYear,preMonth,preDay,preHour,preMinute;
	
    /** 读取数据的dbService*/
    DBService dbService;
    
    /** 登录用户*/
    UserInfo userInfo;
	
	private RadioGroup radioGroup;
	private Button btnSubmit;
	/**
	 * Satisfaction choice sent by btnSubmit: 0 is the radio0 option and the default when nothing
	 * is checked, 1 is radio1.
	 */
	int isRadio = 0;
	
	/** 本次提交的满意度，返回时带回上一页 */
	private String isSatisfaction = "";
	
	/**
	 * Both come from intent extras in onCreate; assignID keys the cache lookups, the refresh key
	 * and the server calls.
	 */
	String teacherID;
    String assignID;
    
  //弹出复制框
  	private PopupWindow popupCopy;
    
    // 语音听写UI
	private RecognizerDialog iatDialog;
	// 存储听写结果
    StringBuilder builder;
    
    /**
     * Runs on the UI thread; any resize of the root layout ends up here and scrolls the
     * conversation to its newest entry.
     */
    private InputHandler mHandler = new InputHandler();
    
    private class InputHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 (MSG_RESIZE) is handled; any other code falls through to the base
			// Handler.
			switch (msg.what) {
			case 1:
				scrollToBottom(scrTalkContent, linTalkingContent);
				break;
			}
			super.handleMessage(msg);
		}
    	
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Display size is read right after the content view is set and before any popup is placed,
		// because showPopupCopy depends on it.
		setContentView(R.layout.learning_feedback);

		Display display = getWindowManager().getDefaultDisplay();
        SCREEN_Width = display.getWidth(); 
        SCREEN_Height = display.getHeight(); 
        
		ShareSDK.initSDK(this);
		setTopMenu("学习反馈");
		cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 

		mApplication = PushApplication.getInstance();
		mSpUtil = mApplication.getPushInfo();
	    dbService = new DBService(context);
        userInfo = getCurrentUserInfo();
        
        // The IDs are read before findView, because findView builds the refresh key from assignID
        // and the user's passport ID.
        teacherID = (String) this.getIntent().getSerializableExtra("TeacherID");
        assignID = (String) this.getIntent().getSerializableExtra("CourseID");
        // Order matters: findView creates the views and popup, xunfeiInit sets mSharedPreferences,
        // which showIatDialog reads later, and showAndCacheData needs the views to draw into.
        findView();
        xunfeiInit();
        showAndCacheData();
	}
	

	
	/**
	 * 先读取本地缓存，有，显示；没有，初始化（获取安排、老师信息）
	 */
	private void showAndCacheData() {
		// The loading dialog is opened here and closed on every branch below, or in the network
		// callbacks when the request chain starts.
		loading("", "数据加载中，请稍候...");
    	curriculum = dbService.getCurriculumByAssignID(assignID);
    	ccList = dbService.getCourseCommunicationList(userInfo.getPassportID(), assignID);
		// The network is used only when both caches are empty; if either one has data, the cached
		// content is drawn first.
		if (curriculum == null && (ccList == null || ccList.size() <= 0)) {
			if(NetLive())
			{
				asynGetAssignAndTeacherAppreciation();
			}
			else
			{
				cancelLoading();
				showAlertDialog("提示",getString(R.string.NoInternet),context,"确定");
			}
		} else {
			showTalkContent();
			cancelLoading();
			
			// A refresh is forced when the refresh view reports one or the push flag is set; the
			// push flag is cleared first, so the same notification does not force the refresh
			// again.
			if(pullToRefreshView.isRefresh() || mSpUtil.getiIsPush())
			{
				if(mSpUtil.getiIsPush())
				{
					mSpUtil.setIsPush(false);
				}
				
				if(NetLive())
				{
					// The footer must be enabled before the fake gesture, because findView
					// disables it by default.
					pullToRefreshView.setIsFlooterEnable(true);
					// Sends a synthetic down, move and cancel sequence that drags 350 px upward
					// from the origin, the same movement a user's pull on the footer makes;
					// onFooterRefresh then reloads the data.
					pullToRefreshView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));  
					pullToRefreshView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 0, -350, 0));  
					pullToRefreshView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, -350, 0));
				}
				else
				{
					showAlertDialog("提示",getString(R.string.NoInternet),context,"确定");
					// Without a network this returns before the IsNew check below, so the
					// remark-status update is skipped in that case.
					return;
				}
			}
			
			String isNew = "";
			if(getIntent().getStringExtra("IsNew") != null)
			{
				isNew=getIntent().getStringExtra("IsNew");
			}
			// An IsNew extra equal to "new" marks the course as opened by reporting target status
			// "0" to the server; a missing extra counts as an empty string and does nothing.
			if(isNew.equals("new"))
			{
				UpdateCourseRemarkStatus(curriculum.getAssignID(),"0");
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the ShareSDK instance started in onCreate.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}
	
	private void xunfeiInit()
	{
        // The speech parameters are just "appid=" plus the resource value; the same string
        // configures the dialog and the SpeechUser login.
        this.mInitParams = "appid=" + getString(R.string.xunfei_appid);
        this.iatDialog = new RecognizerDialog(this, mInitParams);
        this.iatDialog.setListener(this);
        // The login result arrives in the listener field, which only shows a toast when login
        // reports an error.
        SpeechUser.getUser().login(this, null, null, mInitParams, listener);
        this.mSharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
	}
	
	private void findView() {

		// The copy popup is built once and reused; btnCopy copies whatever text showPopupCopy last
		// stored in txtCopy.
		root = getLayoutInflater().inflate(R.layout.text_copy_dialogxml, null); 
		btnCopy = (Button) root.findViewById(R.id.btnCopy);
		
		popupCopy = new PopupWindow(root, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT); 
		// A focusable, outside-touchable PopupWindow dismisses on an outside tap only when it has
		// a background drawable, which is why an empty BitmapDrawable is set.
		popupCopy.setFocusable(true);  
		popupCopy.setOutsideTouchable(true);  
		popupCopy.setBackgroundDrawable(new BitmapDrawable());
		
		relLearningFeebackRoot = (ResizeLayout) findViewById(R.id.relLearningFeebackRoot);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pullToRefreshView);
		edtContent = (EditText) findViewById(R.id.edtContent);
		linTalkingContent = (LinearLayout) findViewById(R.id.linTalkingContent);
		btnVoiceDialogue = (Button) findViewById(R.id.btnVoiceDialogue);
		btnSend = (Button) findViewById(R.id.btnSend);
		scrTalkContent = (ScrollView) findViewById(R.id.scrTalkContent);
		relStarContent = (RelativeLayout) findViewById(R.id.relStarContent);

        btnShowOrHide = (Button) findViewById(R.id.btnShowOrHide);
        
        linContainer = (LinearLayout) findViewById(R.id.linContainer);
        
        btnRefresh = (Button) findViewById(R.id.btnRefresh);
        
        btnCopy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cmb.setText(txtCopy);	
				popupCopy.dismiss();
			}
		});
        
        // Returns false so the button still gets its normal touch handling after slideUpOrDown
        // sees the event.
        btnShowOrHide.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				slideUpOrDown(event);
				return false;
			}
		});

        btnVoiceDialogue.setOnClickListener(this);
        
        btnSend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendTalkContent();
			}
		});


        
        // ResizeLayout reports size changes of the root, for example when the soft keyboard opens
        // or closes; h < oldh means the layout got smaller.
        relLearningFeebackRoot.setOnResizeListener(new ResizeLayout.OnResizeListener() { 
            @Override 
            public void OnResize(int w, int h, int oldw, int oldh) { 
            int change = BIGGER; 
            if (h < oldh) { 
            change = SMALLER; 
            } 
            Message msg =new Message(); 
            msg.what = MSG_RESIZE; 
            msg.arg1 = change; 
            mHandler.sendMessage(msg); 
            } 
            }); 
        
        
        btnRefresh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Scrolls to the bottom first, then sends the same synthetic upward drag used in
				// showAndCacheData to start a footer refresh by hand.
				scrollToBottom(scrTalkContent,linTalkingContent);	
				pullToRefreshView.setIsFlooterEnable(true);
				pullToRefreshView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),MotionEvent.ACTION_DOWN, 0, 0, 0));  
				pullToRefreshView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),MotionEvent.ACTION_MOVE, 0, -350, 0));  
				pullToRefreshView.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),MotionEvent.ACTION_CANCEL, 0, -350, 0));
			}
			
		});
        
		// Header pulls are off and footer pulls are off until a refresh is requested; the listener
		// key joins the passport ID and assignID with "_", so each user and course gets its own
		// key.
		pullToRefreshView.setIsHeaderEnable(false);
		pullToRefreshView.setIsFlooterEnable(false);
    	pullToRefreshView.setOnFooterRefreshListener(this,userInfo.getPassportID() + "_" + assignID);

		
		topMenu.imgBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A satisfaction vote made on this screen is returned to the caller as result code
				// 3 with a "result" extra; without a vote the activity finishes with no result
				// set.
				if(!isSatisfaction.equals(""))
				{
					Intent editList = new Intent(LearningFeedback.this, After_school_ReviewsActivity.class);
					editList.putExtra("result", isSatisfaction);
					setResult(3, editList);
				}
				finish();
			}
		});

	}

	/**
	 * Fills the star header from curriculum. When an appraisal remark exists, touches on the list
	 * collapse the header and the first touch on the input pins it in the collapsed position
	 * without animation; otherwise the header is hidden and list touches only close the keyboard.
	 */
	private void showStarContent()
	{
		txtViewTeacherName.setText(curriculum.getSubjectName() + "  " + curriculum.getTeacherName());
		// The remark counts as present only when it is not null, not the text "null" (in any case)
		// and not empty.
		if(curriculum.getAppreciationRemark() != null && 
				!curriculum.getAppreciationRemark().equalsIgnoreCase("null") && !curriculum.getAppreciationRemark().equalsIgnoreCase(""))
		{
			linContainer.setVisibility(View.VISIBLE);

			setStar_level_1(getString(R.string.starLevel1Txt),curriculum.getStydyAttitudeLevel());
	 		setStar_level_2(getString(R.string.starLevel2Txt),curriculum.getStydyAttentionLevel());
	 		setStar_level_3(getString(R.string.starLevel3Txt),curriculum.getThinkSkillLevel());
	 		setStar_level_4(getString(R.string.starLevel4Txt),curriculum.getUnderstandsSkillLevel());

			appreciationRemarkTextView.setText(curriculum.getAppreciationRemark());
			// Consumes every touch on the star area, so taps there do not reach the views behind
			// it.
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
			
			edtContent.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					if(isShowStar)
					{
						// Same collapsed position that hideStar sets when its animation ends,
						// applied at once: the top margin is minus the absolute value of (header
						// height − dip2px(82)).
						float height = relStarContent.getHeight();  
						linContainer.clearAnimation();
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
						float h=height - DensityUtil.dip2px(context, 82f);
						if(h > 0)
						{
							params.setMargins(0, -(int)h, 0, 0);
						}
						else
						{
							params.setMargins(0, (int)h, 0, 0);
						}
						linContainer.setLayoutParams(params);
						btnShowOrHide.setEnabled(true);
						isShowStar = false;
					}

					return false;
				}
			});

		}
		else
		{
			linContainer.setVisibility(View.GONE);
			
			scrTalkContent.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					closeSoftKeyboard();
					return false;
				}
			});
		}
	}
	
	/**
	 * On release, a drag of more than 1 px up hides the header and more than 1 px down shows it; a
	 * release at exactly the press Y toggles it, and a movement of 1 px or less that is not zero
	 * does nothing. Example: press at 100, release at 40 gives 60 upward, so hideStar runs.
	 */
	private void slideUpOrDown(MotionEvent event) {
		switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:  
	            y1 = event.getY();
	            break;  
	         
	        case MotionEvent.ACTION_UP:  
	            y2 = event.getY();
	            if(y1 - y2 > 1)//上拉
	            {
	            	hideStar();
	            }
	            else if(y2 - y1 > 1)//下拉
	            {
	            	showStar();
	            }
	            else if(y2 - y1 == 0 )
	            {
	            	if(isShowStar)
	            	{
	            		hideStar();
	            	}
	            	else
	            	{
	            		showStar();
	            	}
	            }
	            break;
		}
	}
	
	/**
	 * 收起星星
	 */
	private void hideStar()
	{
		if(isShowStar)
		{
			// The button is disabled while the 400 ms animation runs and enabled again in
			// onAnimationEnd, so a second tap cannot start an overlapping slide.
			btnShowOrHide.setEnabled(false);
			final float height = relStarContent.getHeight();  
			// A TranslateAnimation only moves the drawing, so onAnimationEnd clears it and sets
			// real layout margins to keep the container where the slide ended.
			TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -height);
			anim.setDuration(400);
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
					// h is the header height minus dip2px(82), and the top margin becomes −|h|.
					// Example: height 400 and dip2px(82) = 246 give h = 154, so the margin is
					// −154.
					float h=height - DensityUtil.dip2px(context, 82f);
					if(h > 0)
					{
						params.setMargins(0, -(int)h, 0, 0);
					}
					else
					{
						params.setMargins(0, (int)h, 0, 0);
					}
					linContainer.setLayoutParams(params);
					btnShowOrHide.setEnabled(true);
				}
			});
			
			linContainer.startAnimation(anim);
			// The flag changes as soon as the animation starts, not when it ends, so calls made
			// during the slide already see the header as hidden.
			isShowStar = false;
		}
		
	}
	
	/**
	 * 显示星星
	 */
	private void showStar()
	{
		if(!isShowStar)
		{
			btnShowOrHide.setEnabled(false);
			final float height = relStarContent.getHeight();  
			TranslateAnimation anim = new TranslateAnimation(0, 0, 0, height);  
			anim.setDuration(400);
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
					// The shown position always uses a top margin of dip2px(82), whatever the
					// header height is.
					params.setMargins(0, DensityUtil.dip2px(context, 82f), 0, 0);
					linContainer.setLayoutParams(params);
					btnShowOrHide.setEnabled(true);
				}
			});
			
			linContainer.startAnimation(anim);
			isShowStar = true;
		}
	}
	
	/**
	 * Clears the input before the request, so the text typed is lost if sending fails; only text
	 * that is exactly empty is rejected, and whitespace-only text is sent.
	 */
	private void sendTalkContent() {
		if(NetLive())
		{
			String txt = edtContent.getText().toString();
			if(txt != null && !txt.equalsIgnoreCase(""))
			{
				edtContent.setText("");
				asynSendContent(txt);
				closeSoftKeyboard();	
			}
			else
			{
				Toast.makeText(context, "不能发送空内容...", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast.makeText(context, "网络不给力...", Toast.LENGTH_SHORT).show();
		}
	}
	

	/**
	 * Rebuilds the whole column: all child views are removed, a new header is inflated and bound,
	 * and then every message in ccList is added in list order. The fields for stars, satisfaction
	 * and the share button are reassigned to the new header views on each call.
	 */
	private void showTalkContent() {
		  linTalkingContent.removeAllViews();

		  View v = View.inflate(this, R.layout.learning_feedback_header_item, null);
		  Star_level1 = (RatingBar)v.findViewById(R.id.Star_level1);
		  Star_level2 = (RatingBar)v.findViewById(R.id.Star_level2);
		  Star_level3 = (RatingBar)v.findViewById(R.id.Star_level3);
		  Star_level4 = (RatingBar)v.findViewById(R.id.Star_level4);
		  txtViewTeacherName = (TextView)v.findViewById(R.id.txtViewTeacherName);
		  reviewRLayout = (RelativeLayout)v.findViewById(R.id.reviewRLayout);
		  errorTxt = (TextView)v.findViewById(R.id.errorTxt);
		  appreciationRemarkTextView = (TextView) v.findViewById(R.id.appreciationRemarkTextView);//课后评价
		  
		  txtSatisfaction = (TextView)v.findViewById(R.id.txtSatisfaction);
		  satisfactionRLayout =  (RelativeLayout)v.findViewById(R.id.satisfactionRLayout);
		  radioGroup = (RadioGroup)v.findViewById(R.id.radioGroup1);
		  btnSubmit = (Button)v.findViewById(R.id.btnSubmit);
		  btnFx = (Button)v.findViewById(R.id.btnFx);

		  // Unlike showStarContent, this check calls equals directly on the remark and compares
		  // "null" case-sensitively.
		  if(!curriculum.getAppreciationRemark().equals("")&&!curriculum.getAppreciationRemark().equals("null"))
		  {
			  reviewRLayout.setVisibility(View.VISIBLE);
			  // The level strings are parsed with Float.valueOf, so each must be numeric text.
			  Star_level1.setRating(Float.valueOf(curriculum.getStydyAttitudeLevel()));
			  Star_level1.setIsIndicator(true);
			  Star_level2.setRating(Float.valueOf(curriculum.getStydyAttentionLevel()));
			  Star_level2.setIsIndicator(true);
			  Star_level3.setRating(Float.valueOf(curriculum.getThinkSkillLevel()));
			  Star_level3.setIsIndicator(true);
			  Star_level4.setRating(Float.valueOf(curriculum.getUnderstandsSkillLevel()));
			  Star_level4.setIsIndicator(true);
			  
			  appreciationRemarkTextView.setText(curriculum.getAppreciationRemark());
			  
			  btnFx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//分享内容
					String shareCritiqueww = "//我的课后评价分享，来自示例应用：学习态度"+curriculum.getStydyAttitudeLevel()+"分；上课注意力"+
							curriculum.getStydyAttentionLevel()+"分；思维能力"+curriculum.getThinkSkillLevel()+"分；应用能力"+
							curriculum.getUnderstandsSkillLevel()+"分；"+curriculum.getAppreciationRemark()+"。";
					showShare(false,null,shareCritiqueww);
				}
			  });
		  }
		  else
		  {
			  errorTxt.setVisibility(View.VISIBLE);
			  btnFx.setVisibility(View.INVISIBLE);
		  }
		  
		  // A non-empty CourseCanvass means a vote was already made: "0" shows the satisfied label
		  // and "1" the dissatisfied one, and any other value leaves the label unset. Null or
		  // empty shows the voting form instead.
		  if(curriculum.getCourseCanvass() != null && !curriculum.getCourseCanvass().equals(""))
		  {
			  if(curriculum.getCourseCanvass().equals("0"))
			  {
				  txtSatisfaction.setText("满意");
			  }
			  if(curriculum.getCourseCanvass().equals("1"))
			  {
				  txtSatisfaction.setText("不满意");
			  }
		  }
		  else
		  {
			  satisfactionRLayout.setVisibility(View.VISIBLE);
			  radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				  @Override
				  public void onCheckedChanged(RadioGroup group, int checkedId) {
					  // Reads the checked ID from the group rather than the checkedId argument; an
					  // ID other than radio0 or radio1 leaves isRadio unchanged.
					  int radioButtonId = group.getCheckedRadioButtonId();
					  switch (radioButtonId) {
					  case R.id.radio0:
						  isRadio = 0;
						  break;
					  case R.id.radio1:
						  isRadio = 1;
						  break;					
					  }				   
				  } 
			  });     
			  btnSubmit.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View view) {
			            if(NetLive())
			            {
			            	loading("", "正在提交，请稍候...");
			            	getISEmphasis(curriculum,isRadio);
			            }
			            else
			            {
			            	onCreateDialog("提示",getString(R.string.NoInternet), "确定");
			            }
			        }
			  });
		  }
		  
		  // Replaces any header title set earlier with the subject name only.
		  txtViewTeacherName.setText(curriculum.getSubjectName());

		  
		  linTalkingContent.addView(v);
		  // Only rows whose poster is "Customer" (drawn as sent bubbles on the right) or the
		  // teacher-side value (drawn as replies on the left), compared ignoring case, are shown;
		  // other posters are skipped with no separator.
		  if(ccList != null && ccList.size() > 0)
		  {

				int len = ccList.size();
				for(int i = 0 ; i < len ; i++)
				{
					if(ccList.get(i).getPoster().equalsIgnoreCase("Customer"))
					{
						// Passes true for the last row, so the separator state is reset after it
						// and the next appended message always gets its own separator.
						showTalkTime(true,ccList.get(i).getDatetime(),(i == len-1));
						showSendContend(ccList.get(i).getCommcontent());
					}
					else if(ccList.get(i).getPoster().equalsIgnoreCase("Xueda"))
					{
						showTalkTime(true,ccList.get(i).getDatetime(),(i == len-1));
						showServiceContent(ccList.get(i).getCommcontent());
					}
				}
		  }
	}
	
	

	
	/**
	 * 显示对话内容时间分割线
	 * @param datetime
	 * @param resetTime
	 */
	private void showTalkTime(boolean isAsyn,String datetime,boolean resetTime) {	
		// Both calendars start at the current time; when isAsyn is true, ca is set to the parsed
		// datetime, and on a parse failure it keeps the current time.
		caToday = Calendar.getInstance();
		ca = Calendar.getInstance();
		
		if(isAsyn)
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
			try {
				ca.setTime(sdf.parse(datetime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		else
		{
			// When isAsyn is false, datetime is ignored and replaced by the current time in the
			// same "yyyy-MM-dd HH:mm" format, so Tools gets one format in both cases.
			datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(ca.getTime());
		}
		
        year = ca.get ( Calendar.YEAR ) ;   
		month = ca.get ( Calendar.MONTH ) ; 
		day = ca.get ( Calendar.DAY_OF_MONTH ) ;  
        hour = ca.get ( Calendar.HOUR_OF_DAY );   
        minute = ca.get ( Calendar.MINUTE ) ;  
        // A separator is drawn only when the minute differs from the last one drawn. Example:
        // messages at 10:05, 10:05 and 10:07 produce separators for the first and third only.
        if(minute != preMinute || hour != preHour || day != preDay || month != preMonth || year != preYear)
        {
        	preYear = year;
			preMonth = month;
			preDay = day;
			preHour = hour;
			preMinute = minute;
	        LinearLayout linearLayout = new LinearLayout(context); // 创建线性布局
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
	        params.setMargins(1, DensityUtil.dip2px(context, 28f), 1, DensityUtil.dip2px(context, 12f));
	        linearLayout.setLayoutParams(params);
	        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			 
			TextView txtTime = new TextView(context);
			txtTime.setPadding(12, 0, 12, 0);
			txtTime.setBackgroundDrawable(getResources().getDrawable(R.drawable.talk_time_background));
			txtTime.setGravity(Gravity.CENTER_HORIZONTAL);
			txtTime.setTextColor(Color.WHITE);
			// Asks Tools to include the date when the message is not from today, and only the time
			// otherwise.
			boolean isShowDateTime = false;
			if(day != caToday.get(Calendar.DAY_OF_MONTH) || month != caToday.get(Calendar.MONTH) || year != caToday.get ( Calendar.YEAR ))
			{
				isShowDateTime = true;
			}
			txtTime.setText(Tools.getDateTimeFormat(datetime, isShowDateTime,false));
			linearLayout.addView(txtTime);
			linTalkingContent.addView(linearLayout);
        }
        
        // Zeroing the pre* fields makes the next call differ from them, so the next message always
        // gets a separator.
        if(resetTime)
        {
        	preYear = 0;
        	preMonth = 0;
        	preDay = 0;
        	preHour = 0;
        	preMinute = 0;
        }
    	
	}
	
	/**
	 * Collapses the header, then shows the copy popup centred on the screen and offset to the
	 * touch point. Example: touch x3 = 50 in a bubble at window x 100 on a 720-wide screen gives
	 * 50 + 100 − 360 = −210 from centre; Y is also raised by dip2px(42) to sit above the finger.
	 */
	private void showPopupCopy(View v,final String content)
	{
		hideStar();
		int[] location = new int[2];
		v.getLocationInWindow(location);
		popupCopy.showAtLocation(v, Gravity.CENTER, (int)x3 + location[0] - (int)SCREEN_Width/2, (int)y3 + location[1] - (int)SCREEN_Height/2 - DensityUtil.dip2px(context, 42f));    
		// txtCopy is set after the popup is shown; btnCopy reads it only when tapped, so it holds
		// this bubble's text by then.
		txtCopy = content;
	}
	
	/**
	 * 显示老师的回复内容
	 * @param content
	 */
	private void showServiceContent(final String content)
	{
		
		
		RelativeLayout relativeLayout = new RelativeLayout(context);
		LayoutParams layoutParam = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		layoutParam.setMargins(1, DensityUtil.dip2px(context, 12f), 1, 1);
		relativeLayout.setLayoutParams(layoutParam);
		
		// Each reply avatar gets the next imgLogoID as its view ID, so the RIGHT_OF rule below can
		// refer to it.
		int id=imgLogoID + 1;
		imgLogoID = id;
		
		
		ImageView imgView = new ImageView(context);
		RelativeLayout.LayoutParams layoutParam1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParam1.setMargins(DensityUtil.dip2px(context, 12f), DensityUtil.dip2px(context, 12f), 1, 1);
		layoutParam1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		imgView.setLayoutParams(layoutParam1);
		imgView.setImageDrawable(getResources().getDrawable(R.drawable.logo2));
		imgView.setId(id);
		relativeLayout.addView(imgView);
    	
		TextView txtText = new TextView(context);
		RelativeLayout.LayoutParams layoutParam2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParam2.setMargins(DensityUtil.dip2px(context, 2f), DensityUtil.dip2px(context, 12f), DensityUtil.dip2px(context, 45f), 1);
		layoutParam2.addRule(RelativeLayout.RIGHT_OF,id);
		
		txtText.setLayoutParams(layoutParam2);
		
		txtText.setPadding(DensityUtil.dip2px(context, 24f), DensityUtil.dip2px(context, 4f), DensityUtil.dip2px(context, 7f), DensityUtil.dip2px(context, 4f));
		txtText.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_green_selector));
		txtText.setTextColor(Color.BLACK);
		txtText.setGravity(Gravity.CENTER_VERTICAL);
		txtText.setText(content);
		txtText.setTextSize((float)16);
		// Saves the touch point and returns false, so the long click can still fire and use the
		// point in showPopupCopy.
		txtText.setOnTouchListener((new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				x3 = event.getX();
				y3 = event.getY();
				return false;
			}
		}));
		txtText.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				showPopupCopy(v,content);
				return false;
			}
		});
    	
		relativeLayout.addView(txtText);
		linTalkingContent.addView(relativeLayout);
		
		scrollToBottom(scrTalkContent,linTalkingContent);
	}

	/**
	 * 显示发送的内容
	 * @param content
	 */
	private void showSendContend(final String content) {
		RelativeLayout relativeLayout = new RelativeLayout(context);
		LayoutParams layoutParam = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		layoutParam.setMargins(1, DensityUtil.dip2px(context, 12f), 1, 1);
		relativeLayout.setLayoutParams(layoutParam);
		
		// Sent bubbles use their own counter, imgID, for the avatar ID that the LEFT_OF rule
		// refers to.
		int id=imgID + 1;
		imgID = id;
		
		ImageView imgView = new ImageView(context);
		RelativeLayout.LayoutParams layoutParam1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// The negative left margin lets the right-aligned avatar ignore space on its left.
		layoutParam1.setMargins(-DensityUtil.dip2px(context, 52f), DensityUtil.dip2px(context, 12f), DensityUtil.dip2px(context, 12f), 1);
		layoutParam1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imgView.setLayoutParams(layoutParam1);
		imgView.setImageDrawable(getResources().getDrawable(R.drawable.user_picture));
		imgView.setId(id);
		relativeLayout.addView(imgView);
    	
		TextView txtText = new TextView(context);
		RelativeLayout.LayoutParams layoutParam2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParam2.setMargins(DensityUtil.dip2px(context, 45f), DensityUtil.dip2px(context, 12f), DensityUtil.dip2px(context, 52f), 1);
		layoutParam2.addRule(RelativeLayout.LEFT_OF,id);

		txtText.setLayoutParams(layoutParam2);
		
		txtText.setPadding(DensityUtil.dip2px(context, 7f), DensityUtil.dip2px(context, 4f), DensityUtil.dip2px(context, 21f), DensityUtil.dip2px(context, 4f));
		txtText.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_white_selector));
		txtText.setTextColor(Color.BLACK);
		txtText.setGravity(Gravity.CENTER_VERTICAL);
		txtText.setText(content);
		txtText.setTextSize((float)16);
		
    	
		txtText.setOnTouchListener((new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				x3 = event.getX();
				y3 = event.getY();
				return false;
			}
		}));
		txtText.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				showPopupCopy(v,content);
				return false;
			}
		});
		relativeLayout.addView(txtText);
		linTalkingContent.addView(relativeLayout);
		
		scrollToBottom(scrTalkContent,linTalkingContent);
	}
	
	/**
	 * 提交聊天的内容
	 * @param CommContent
	 */
	private void asynSendContent(final String CommContent)
	{
		AsynHttpRequest asynHttp = new AsynHttpRequest(new CallBack() {
			@Override
			public void exec(Object response) {
				
				Message msg = (Message) response;
	            String html = (String) msg.obj;
	            		
				// When htmlCheck reports a bad response, a failure toast is shown; otherwise the
				// response must be a JSON object with a true "result".
				if (htmlCheck(html)) {
					Toast.makeText(context, "发送失败...", Toast.LENGTH_SHORT).show();
				} else {
					
					  boolean result = false;
					  
					  try{
					    JSONObject jsonObject = new JSONObject(html);
					    result = jsonObject.getBoolean("result");
					  }catch (JSONException e) {  

					  }
					
					if(result)
					{
						// On success a separator with the current time and the sent bubble are
						// added; the message is not written to dbService here, so the cache gets
						// it from the next fetch.
						showTalkTime(false,"",false);
						showSendContend(CommContent);
					}
					else
					{
						Toast.makeText(context, "发送失败...", Toast.LENGTH_SHORT).show();
					}

				}
			}
		}, httpClient);
		String url = getString(R.string.courseCommunicationPost);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The server receives the parent's mobile and passport ID, the teacher IDs and names, the
		// course ID, the poster role "Customer", the text and the user's token, posted as UTF-8.
		BasicNameValuePair bs1 = new BasicNameValuePair("ParentMobile", userInfo.getMobile());
		BasicNameValuePair bs2 = new BasicNameValuePair("ParentPassportID", userInfo.getPassportID());
		BasicNameValuePair bs3 = new BasicNameValuePair("XuedaPassportID", curriculum.getTeacherPassportID());
		BasicNameValuePair bs4 = new BasicNameValuePair("Poster", "Customer");
		BasicNameValuePair bs5 = new BasicNameValuePair("TeacherID", teacherID);
		BasicNameValuePair bs6 = new BasicNameValuePair("TeacherName", curriculum.getTeacherName());
		BasicNameValuePair bs7 = new BasicNameValuePair("SubjectName", curriculum.getSubjectName());
		BasicNameValuePair bs8 = new BasicNameValuePair("CourseID", assignID);
		BasicNameValuePair bs9 = new BasicNameValuePair("CommContent", CommContent);
		BasicNameValuePair bs10 = new BasicNameValuePair("token", userInfo.getToken());
		params.add(bs1);
		params.add(bs2);
		params.add(bs3);
		params.add(bs4);
		params.add(bs5);
		params.add(bs6);
		params.add(bs7);
		params.add(bs8);
		params.add(bs9);
		params.add(bs10);
		asynHttp.getStringByPost(url, params, "utf-8");
	}
	
	
	/**
	 * 获取聊天对话内容
	 */
	private void asynGetCourseCommunications()
	{
		
		AsynHttpRequest asynHttp = new AsynHttpRequest(new CallBack() {
			@Override
			public void exec(Object response) {
	
				Message msg = (Message) response;
	            String html = (String) msg.obj;
				JSONArray jsonArray = new JSONArray();
				
				if (!htmlCheck(html)) {
					try {
						// ccList is cleared before parsing, so a JSON error partway through keeps
						// only the rows read so far; the finally block redraws from them anyway.
						ccList.clear();
						jsonArray = JsonHelper.getJsonArrayFromString(html);
						int len = jsonArray.length();
						for (int i = 0; i < len; i++) {
							JSONObject jsonObject = (JSONObject) jsonArray
									.opt(i);
							// Each parsed row is tied to the current user's passport ID, then
							// added to the list and saved to dbService one at a time.
							CourseCommunication cc = CourseCommunication
									.setModel(jsonObject,
											userInfo.getPassportID());
							ccList.add(cc);
							dbService.saveCourseCommunication(cc);
						}
					} catch (JSONException e) {
					
					} finally {
						// Runs whether parsing succeeded or not: it redraws, closes the loading
						// dialog, stamps the refresh time and ends the footer refresh.
						showTalkContent();
						cancelLoading();
						pullToRefreshView.setLastUpdateTime();
						pullToRefreshView.onFooterRefreshComplete();
					}

				} else {
					// A bad response ends loading and the refresh without redrawing or stamping
					// the update time, so the old content stays on screen.
					cancelLoading();
					pullToRefreshView.onFooterRefreshComplete();
				}
			}
		}, httpClient);
		String url = getString(R.string.getCourseCommunications);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		BasicNameValuePair bs1 = new BasicNameValuePair("ParentMobile", userInfo.getMobile());
		BasicNameValuePair bs2 = new BasicNameValuePair("ParentPassportID", userInfo.getPassportID());
		BasicNameValuePair bs3 = new BasicNameValuePair("TeacherID", teacherID);
		BasicNameValuePair bs4 = new BasicNameValuePair("CourseID", assignID);
		BasicNameValuePair bs5 = new BasicNameValuePair("token", userInfo.getToken());
		params.add(bs1);
		params.add(bs2);
		params.add(bs3);
		params.add(bs4);
		params.add(bs5);
		asynHttp.getStringByPost(url, params, "utf-8");
	
	}
	
	/**
	 * First step of the load chain. It fetches the course and teacher appraisal by AssignID,
	 * stores the first array element as curriculum, and then starts the message fetch, which
	 * closes the loading dialog.
	 */
	private void asynGetAssignAndTeacherAppreciation()
	{
			// 获取课程
			AsynHttpRequest asynHttp = new AsynHttpRequest(new CallBack() {
							@Override
							public void exec(Object response) {
								Message msg = (Message) response;
								String html = (String) msg.obj;

								JSONArray jsonArray = new JSONArray();

								if (htmlCheck(html)) {
									cancelLoading();
									pullToRefreshView.onFooterRefreshComplete();
								} else {
									try {
										jsonArray = JsonHelper
												.getJsonArrayFromString(html);
										// Only element 0 of the returned array is used; any other
										// elements are ignored.
										JSONObject jsonCourse = (JSONObject) jsonArray
												.opt(0);
										curriculum = Curriculum.setCurriculum(
												jsonCourse,
												userInfo.getPassportID());
										dbService.saveCurriculum(curriculum);
										
										String isNew = "";
										if(getIntent().getStringExtra("IsNew") != null)
										{
											isNew=getIntent().getStringExtra("IsNew");
										}
										if(isNew.equals("new"))
										{
											UpdateCourseRemarkStatus(curriculum.getAssignID(),"0");
										}
										// The message fetch starts only after the course is saved,
										// so showTalkContent there has a curriculum to read.
										asynGetCourseCommunications();
									} catch (Exception e) {
										cancelLoading();
										pullToRefreshView.onFooterRefreshComplete();
										showAlertDialog("提示", getString(R.string.HttpGetDataError), context, "确定");
									}
								}
							}
						}, httpClient);

				String url = getString(R.string.getAssignAndTeacherAppreciation);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				BasicNameValuePair bs1 = new BasicNameValuePair("AssignID",
						assignID);
				BasicNameValuePair bs2 = new BasicNameValuePair("token",
						userInfo.getToken());
				params.add(bs1);
				params.add(bs2);
				asynHttp.getStringByPost(url, params, "utf-8");
	}
	
	/**
	 * Posts the scroll to the UI thread's queue, so it runs after views just added have had a
	 * chance to be measured. The offset is the content height minus the viewport height, with a
	 * floor of 0. Example: content 1800 in a 1200 viewport scrolls to 600; content 900 stays at 0.
	 */
	public void scrollToBottom(final View scroll, final View inner) {

		// A local Handler that hides the mHandler field; it is created on the calling thread,
		// which is the UI thread here.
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
	public void onPause() {
		super.onPause();
	}


	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		//获取对话内容
		asynGetAssignAndTeacherAppreciation();
		
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
	}

	@Override
	protected void onStart() {
		super.onStart();

	}
	
	/**
	 * Only the voice button is registered with this listener; clicks are serialised on mSynObj.
	 */
	public void onClick(View v)
    {
        synchronized (mSynObj) 
        {
            switch(v.getId())
            {
                // 开始听写
                case R.id.btnVoiceDialogue:
                    showIatDialog();
                    break;
                default:
                	break;
            }
        }
    }
    
    public void showIatDialog() 
    {
    	hideStar();
        // A new builder for each dictation session, so onResults collects only this session's
        // text.
        this.builder = new StringBuilder();

        String engine = this.mSharedPreferences.getString(getString(R.string.preference_key_iat_engine),
                getString(R.string.preference_default_iat_engine));
        String area = null;
        // For the "poi" engine, a province that differs from its default adds "search_area=" plus
        // the province, and the city is appended right after it only when it also differs.
        // Example: province P and city C give "search_area=PC,"; with the default province no area
        // is sent.
        if ("poi".equals(engine)) 
        {
            String defaultProvince = getString(R.string.preference_default_poi_province);
            String province = this.mSharedPreferences.getString(getString(R.string.preference_key_poi_province),
                defaultProvince);
            String defaultCity = getString(R.string.preference_default_poi_city);
            String city = this.mSharedPreferences.getString(getString(R.string.preference_key_poi_city),defaultCity);

            if (!defaultProvince.equals(province)) 
            {
            	area = "search_area=" + province;
            	if (!defaultCity.equals(city)) 
            		area +=  city;
            }
        }
        
        // A non-empty area ends with a comma; otherwise an empty string is passed instead of null.
        if (TextUtils.isEmpty(area)) 	
        	area = "";
        else	
        	area += ",";

        this.iatDialog.setEngine(engine, area, null);

        String rate = this.mSharedPreferences.getString(getString(R.string.preference_key_iat_rate),getString(R.string.preference_default_iat_rate));
        // Four rate names map to the matching sample rates; any other stored value leaves the
        // dialog's rate unchanged.
        if (rate.equals("rate8k")) 
        {
        	this.iatDialog.setSampleRate(RATE.rate8k);
        } else if (rate.equals("rate11k")) 
        {
        	this.iatDialog.setSampleRate(RATE.rate11k);
        } else if (rate.equals("rate16k")) 
        {
        	this.iatDialog.setSampleRate(RATE.rate16k);
        } else if (rate.equals("rate22k")) 
        {
        	this.iatDialog.setSampleRate(RATE.rate22k);
        } 

        this.iatDialog.show();
    }
    
    
	/**
	 * Set in xunfeiInit; showIatDialog reads mSharedPreferences, so xunfeiInit must run first.
	 */
	private String mInitParams;
	private SharedPreferences mSharedPreferences;
	/**
	 * Lock taken by onClick.
	 */
	protected Object mSynObj = new Object();
	
	/**
	 * 初始化监听器。
	 */
	private SpeechListener listener = new SpeechListener() {

		@Override
		public void onData(byte[] data) 
		{
			
		}

		@Override
		public void onEnd(SpeechError error) 
		{
			// Only login failures are reported, as a toast; success is silent.
			if (error != null) 
				Toast.makeText(LearningFeedback.this.context, getString(R.string.text_login_fail),Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onEvent(int eventType, Bundle params) 
		{
		}
	};
    
    /**
	 * 听写结束回调。
	 */
	@Override
	public void onEnd(SpeechError error) 
	{
		// After error-free dictation, the collected text is appended to the input and the cursor
		// moved to the end; after an error the collected text is dropped.
		if (null == error) 
		{
			edtContent.append(builder);
			edtContent.setSelection(edtContent.length());
		}		
	}

	/**
	 * 听写结果回调。
	 */
	@Override
	public void onResults(ArrayList<RecognizerResult> results, boolean isLast) 
	{
		// Results can arrive in several batches; each batch's texts are appended in order until
		// onEnd.
		for (RecognizerResult recognizerResult : results) 
        {
			builder.append(recognizerResult.text);
        }
	}
	
	/**
	 * Sends the satisfaction vote (type 0 or 1) as a GET request. When the server returns true
	 * "result", the form is hidden, the label is set, CourseCanvass is updated in dbService, and
	 * isSatisfaction is kept so the back button can return it.
	 */
	private void getISEmphasis(final Curriculum cp,final int type) {

		AsynHttpRequest asynHttp = new AsynHttpRequest(new CallBack() {

			@Override
			public void exec(Object response) {

				Message msg = (Message) response;
				String html = (String) msg.obj;
				JSONObject jsonObject = null;

				if (htmlCheck(html))
				{
					cancelLoading();
					showAlertDialog("提示", "请求超时，请重试。", LearningFeedback.this, "确定");
				}
				else 
				{
					// A null response or a JSON error leaves jsonObject null; the getBoolean call
					// below then throws, and the general catch shows the timeout dialog.
					if (html != null) 
					{
						try {
							jsonObject = JsonHelper.getJsonObjectFromString(html);
						} catch (JSONException ex) {
							System.out.println(ex.toString());
						}
					}

					try {
						
						if(Boolean.valueOf(jsonObject.getBoolean("result"))){
							satisfactionRLayout.setVisibility(View.GONE);
							
							String contentAssist = "感谢您的评价";
							
							if(type == 0)
							{
								txtSatisfaction.setText("满意");
							}
							if(type == 1)
							{
								txtSatisfaction.setText("不满意");
							}
						
						    dbService.updateCourseCanvassByAssignID(cp.getAssignID(),type+"");
						    // Stored as text, "0" or "1", which is the value the back button
						    // returns as "result".
						    isSatisfaction = type + "";
					
							cancelLoading();
							showAlertDialog("提示", contentAssist, LearningFeedback.this, "确定");
						}else{
							cancelLoading();
							String contentAssist = "请求超时，请重试。";
							showAlertDialog("提示", contentAssist, LearningFeedback.this, "确定");
						}
					} catch (JSONException ex) {
						cancelLoading();
						System.out.println(ex.toString());
						Log.e(getClass().getName() + " Error:", ex.toString());
					} catch (Exception ex) {
						cancelLoading();
						Log.e(getClass().getName() + " Error:", ex.toString());
						showAlertDialog("提示", "请求超时，请重试。", LearningFeedback.this, "确定");
					}
				}
			}
		}, httpClient);
		
		// The query contains the course ID, the start time cut at its first space (the date when
		// StartTime holds date and time), the URI-encoded subject name, the teacher IDs, the
		// survey value and an empty Remark.
		String url = getString(R.string.getCoursecanvasspost) + "?courseID="+ curriculum.getAssignID() + "&coursedatetime=" + curriculum.getStartTime().split(" ")[0] + 
				     "&subjectname=" + Uri.encode(curriculum.getSubjectName()) + "&teacheruserid=" + curriculum.getTeacherID() + "&teacherpassportid="+curriculum.getTeacherPassportID()+
				     "&survey=" + type + "&Remark=";
		asynHttp.getStringByGet(url, "utf-8");
		
	}
	
	/**
	 * Reports a new remark status for the course. The reply is parsed but its content is not used,
	 * so errors only reach the console.
	 */
	private void UpdateCourseRemarkStatus(String assignCourseID,String targetStatus)
	{
		AsynHttpRequest asynHttp = new AsynHttpRequest(new CallBack() {

			@Override
			public void exec(Object response) {

				Message msg = (Message) response;
				String html = (String) msg.obj;

				if (!htmlCheck(html) && html != null) 
				{
					try {
						JsonHelper.getJsonObjectFromString(html);
					} catch (JSONException ex) {
						System.out.println(ex.toString());
					}
				}
			}
		}, httpClient);
		
		String url = getString(R.string.getCRMUpdateCourseRemarkStatus) + 
				"?assignCourseID="+assignCourseID+"&targetStatus="+targetStatus+
				"&token="+getCurrentUserInfo().getToken();
		asynHttp.getStringByGet(url, "utf-8");
		
	}
	
	 /**
     * 分享课后评价
     */
    private void showShare(boolean silent, String platform,String text) {
        final OnekeyShare oks = new OnekeyShare();

        // 分享时Notification的图标和文字
        oks.setNotification(R.drawable.icon,  getString(R.string.app_name));
        // address是接收人地址，仅在信息和邮件使用
        oks.setAddress("");
        // title标题，在印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用，否则可以不提供
        oks.setTitle("我的课后评价分享");
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl("http://share.example/app/index.htm");
        String url = "http://share.example/app/index.htm";
        String s;
		// The text and link together are limited to 140 characters; longer text is cut and ends
		// with "... " before the link. Example: a 120-character text and a 40-character link total
		// 160, 20 over, so the text keeps 120 − 4 − 20 = 96 characters, and 96 + 4 + 40 = 140.
		int strCount = text.length() + url.length();
		// 总长度超过140字时截断正文
		if (strCount > 140) 
		{
			text = text.substring(0, text.length() - 4 - (strCount - 140));
			s = text + "... "
					+ url;
		} 
		else 
			s = text + url;
		
        oks.setText(s);
		oks.setUrl("http://share.example/app/index.htm");
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment(getString(R.string.share));
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://share.example/app/index.htm");
        // venueName是分享社区名称，仅在Foursquare使用
        oks.setVenueName(getString(R.string.app_name));
        // venueDescription是分享社区描述，仅在Foursquare使用
        oks.setVenueDescription("");
        
        // 启动分享静默，不显示编辑界面
        oks.setSilent(silent);
        // A null platform lets the share menu offer every platform; a non-null one limits sharing
        // to that platform.
        if (platform != null) 
        {
        	oks.setPlatform(platform);
        }
 
        // The customize callback gets the same final string s that was set as the text.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo(s));
 
        // 显示快捷分享菜单
        oks.show(this);
    }
}
