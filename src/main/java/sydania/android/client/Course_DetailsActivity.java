/*
 * Shows one course's details from a Curriculum passed in the starting Intent, and shapes the
 * screen by its assignment status: status 1 offers a class-change request through another
 * activity, status 3 shows the teacher's ratings and remark plus a survey drawer, and status 8
 * marks the record as abnormal. The two survey buttons send a GET request through getISEmphasis.
 * On success it stores the answer locally and keeps it in isSatisfaction, which the top-bar back
 * button hands to the caller with result code 3. A class-change reply in onActivityResult replaces
 * curriculum, and the hardware back key returns the current curriculum with RESULT_OK. The share
 * button builds a text from the four scores and the remark, and showShare cuts it so that it fits
 * 140 characters once the link is added.
 */
package sydania.android.client;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mobstat.StatService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.DBService;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler;
import sydania.android.helper.Tools;
import sydania.android.model.Curriculum;

public class Course_DetailsActivity extends InternalBaseActivity {
	/**
	 * Key for reading the incoming Curriculum in onCreate and for returning it in returnOnClick;
	 * onCreate calls getters on it with no null check, so the extra is required.
	 */
	public static final String Course_KEY="Curriculum";
	/**
	 * Request code that onActivityResult matches to recognise the reply from the class-change
	 * calendar screen.
	 */
	static final int SEND_TheClasses_REQUEST = 0;

	private  TextView courseCountTextView ;
	private TextView timeTextView;
	private TextView teacherNameTextView;
	private TextView teachingSchoolNameTextView;
	private TextView asignStatusTextView;
	private TextView subjectNameTextView ;
	private TextView appreciationRemarkTextView; 
	private Button Application_adjusts_the_classButton;
	private Curriculum curriculum;
	private LinearLayout commentLinearLayout;
	private TextView resultTextView;
	DBService dBService;
	
	
	private RelativeLayout  relStarContent;
	private Button btnOk,btnON,btnFx;
	private SlidingDrawer slidingdrawer;
	boolean isShowStar=true;
	private TextView txtShowOrHide;
	private String shareCritique;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_details);
		// Initialised before any share can happen and stopped in onDestroy, so the share button
		// works only between those two calls.
		ShareSDK.initSDK(this);
		courseCountTextView=(TextView) findViewById(R.id.courseCountTextView);
		timeTextView=(TextView) findViewById(R.id.timeTextView);
		teacherNameTextView=(TextView) findViewById(R.id.teacherNameTextView);
		teachingSchoolNameTextView=(TextView) findViewById(R.id.teachingSchoolNameTextView);
		asignStatusTextView=(TextView) findViewById(R.id.asignStatusTextView);
		subjectNameTextView=(TextView) findViewById(R.id.subjectNameTextView);
		appreciationRemarkTextView=(TextView) findViewById(R.id.appreciationRemarkTextView);
		Application_adjusts_the_classButton =(Button)findViewById(R.id.Application_adjusts_the_classButton);
		
		commentLinearLayout =(LinearLayout) findViewById(R.id.commentLinearLayout);
		resultTextView = (TextView)findViewById(R.id.resultTextView); 
		relStarContent= (RelativeLayout) findViewById(R.id.relStarContent);
		slidingdrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
		
		btnOk=(Button) findViewById(R.id.btnOk);
		btnON=(Button) findViewById(R.id.btnON);
		//分享的逻辑 
		btnFx=(Button) findViewById(R.id.btnFx);
		btnFx.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Concatenates the four level getters and the remark; any length limit is applied
				// later in showShare, not here.
				String shareCritiqueww="//我的课后评价分享，来自伴学助手：学习态度"+curriculum.getStydyAttitudeLevel()+"分；上课注意力"+curriculum.getStydyAttentionLevel()
					+"分；思维能力"+curriculum.getThinkSkillLevel()+"分；应用能力"+curriculum.getUnderstandsSkillLevel()+"分；"+curriculum.getAppreciationRemark()+"。";
				showShare(false, null, shareCritiqueww);
				
			}
		});
		
		dBService = new DBService(this);
		curriculum = (Curriculum) getIntent().getSerializableExtra(Course_KEY);
		// Defaults to an empty string so the equals check at the end of onCreate works when the
		// extra is absent.
		String isNew="";
		if (getIntent().getStringExtra("IsNew")!=null)
		{
			isNew=getIntent().getStringExtra("IsNew");
		}
		// Only status 3 gets the feedback icon, the custom back handler and possibly the survey
		// drawer; every other status gets a plain title and a hidden drawer.
		if(curriculum.getAsignStatus()==3){
			setTopMenu(getString(R.string.strCourseDetails),R.id.imgIWantToTalk,null,true,true);
			topMenu.imgList.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Course_DetailsActivity.this,LearningFeedback.class);
					Bundle bundle=new Bundle();
			        bundle.putString("TeacherID", curriculum.getTeacherID());
			        bundle.putString("CourseID", curriculum.getAssignID());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			
			topMenu.imgBack.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// isSatisfaction stays empty until a survey submission succeeds; only then
					// does the caller get result code 3 with "result" set to "0" or "1".
					if(!isSatisfaction.equals("")){
						Intent editList = new Intent(Course_DetailsActivity.this, After_school_ReviewsActivity.class);
						editList.putExtra("result", isSatisfaction);
						setResult(3,editList);
					}
					finish();
				}
			});
			
			// The drawer is shown only when the canvass value is an empty string; null or any
			// non-empty value hides it.
			if(curriculum.getCourseCanvass()!=null)
			{
				if(curriculum.getCourseCanvass().equals(""))
				{
					slidingdrawer.setVisibility(View.VISIBLE);
				}
				else
				{
					slidingdrawer.setVisibility(View.GONE);
				}
			}
			else
			{
				slidingdrawer.setVisibility(View.GONE);
			}
			
		}else{
			setTopMenu(getString(R.string.strCourseDetails));
			slidingdrawer.setVisibility(View.GONE);
		}
		
		 btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// btnOk submits survey value 0 and btnON submits value 1; the loading dialog
				// opened here is dismissed by every branch of the getISEmphasis callback.
				if(NetLive())
				{
					loading("", "正在提交，请稍候...");
				    getISEmphasis(curriculum, 0);
				}
				else
				{
				    onCreateDialog("提示",getString(R.string.NoInternet),"确定");
				}
			}
		});
		  btnON.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(NetLive())
				{
					loading("", "正在提交，请稍候...");
				     getISEmphasis(curriculum, 1);
				}
				else
				{
				     onCreateDialog("提示",getString(R.string.NoInternet),"确定");
				}
			}
		});
		  
		  this.courseCountTextView.setText(new StringBuilder(
					String.valueOf(getString(R.string.strCourseCount)))
					.append(this.curriculum.getCourseCount())
					.append("课时")
					.toString());
			  

		
		// Both times are split on a space: date[0] is the date part, and date[1] and time[1] are
		// the clock parts, shown as "date   start-end"; a value without a space throws an index
		// exception here.
		String[] date = this.curriculum.getStartTime().split(" ");
		String[] time = this.curriculum.getEndTime().split(" ");
		this.timeTextView
				.setText(new StringBuilder(String
						.valueOf(getString(R.string.strTime)))
						.append(date[0])
						.append("   ")
						.append(date[1])
						.append("-").append(time[1]).toString());
		
		this.teacherNameTextView
				.setText(new StringBuilder(String
						.valueOf(getString(R.string.strTeacherName)))
						.append(this.curriculum.getTeacherName()).toString());
		this.teachingSchoolNameTextView
				.setText(new StringBuilder(String.valueOf(getString(R.string.strTeachingSchoolName))).append(
						this.curriculum.getTeachingSchoolName()).toString());

		// Statuses other than 1, 3 and 8 leave the status text as the layout defines it.
		switch (this.curriculum.getAsignStatus()) {
		case 1:
			this.asignStatusTextView.setText(new StringBuilder(
					String.valueOf(getString(R.string.strAsignStatus)))
					.append("排定").toString());
			Application_adjusts_the_classButton.setVisibility(View.VISIBLE);
			// Only an apply status of 0 wires the class-change button; statuses 1 to 3 hide it and
			// show the request outcome instead.
			if (this.curriculum.getApplyStatus() == 0) {

				Application_adjusts_the_classButton.setOnClickListener(new OnClickListener() {
				
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Course_DetailsActivity.this,Cur_Transfer_Courses_CalendarActivity.class);
							Bundle bundle=new Bundle();
					        bundle.putSerializable("Curriculum", curriculum);
							intent.putExtras(bundle);
	        	            Log.v("SEND_TheClasses_REQUEST","0");
							startActivityForResult(intent, SEND_TheClasses_REQUEST);
							
						}
					});
				
				try {
					// ":00" is appended to the start time before Tools.jisuan_3, and the result is
					// compared as hours; below 48 the button is disabled and hidden. A thrown
					// exception is only printed, so the button stays visible.
					Double separated_by_time=Tools.jisuan_3(curriculum.getStartTime()+":00");
			    	Log.v("separated_by_time", separated_by_time+"");
				    // 距上课不足48小时则不能调课
				    if(separated_by_time<48){
				    	Application_adjusts_the_classButton.setBackgroundResource(R.drawable.button_s3dl);
				    	Application_adjusts_the_classButton.setEnabled(false);
				    	Application_adjusts_the_classButton.setVisibility(View.GONE);
				    	
				    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Application_adjusts_the_classButton.setVisibility(View.GONE);
				String strResult = "";
				resultTextView.setVisibility(View.VISIBLE);
				// An apply status outside 1 to 3 leaves resultTextView visible but empty.
				switch (this.curriculum.getApplyStatus()) {
				case 1:
					strResult = "调课已申请";                                                    
					break;
				case 2:
					strResult = "调课申请成功";
					break;
				case 3:
					strResult = "调课申请失败";
					break;

				default:
					break;
				}
				resultTextView.setText(strResult);
			} 
			break;
		case 3:
			this.asignStatusTextView.setText(new StringBuilder(String
					.valueOf(getString(R.string.strAsignStatus))).append("已上")
					.toString());
			// The rating block appears only when the remark is neither empty nor the literal text
			// "null".
			if(!this.curriculum.getAppreciationRemark().equals("") && !this.curriculum.getAppreciationRemark().equals("null")){
				commentLinearLayout.setVisibility(View.VISIBLE);
				
				setStar_level_1(getString(R.string.starLevel1Txt),this.curriculum.getStydyAttitudeLevel());
				setStar_level_2(getString(R.string.starLevel2Txt),this.curriculum.getStydyAttentionLevel());
				setStar_level_3(getString(R.string.starLevel3Txt),this.curriculum.getThinkSkillLevel());
				setStar_level_4(getString(R.string.starLevel4Txt),this.curriculum.getUnderstandsSkillLevel());
				
				appreciationRemarkTextView.setText(this.curriculum.getAppreciationRemark());
			}
			break;
		case  8:
			this.asignStatusTextView.setText(new StringBuilder(String.valueOf(getString(R.string.strAsignStatus))).append("异常").append(" （请等待系统同步）").toString());
			break;
		}

		

		this.subjectNameTextView.setText(new StringBuilder(String
				.valueOf(getString(R.string.strSubjectName))).append(
				this.curriculum.getSubjectName()).toString());
		
		// Only an opening marked "new" sends the status update, with target status "0".
		if(isNew.equals("new"))
		{
		   UpdateCourseRemarkStatus(curriculum.getAssignID(),"0");
		}

	}

	@Override
	protected void onDestroy() {
		// 程序销毁的时候调用ShareSDK的stopSDK方法
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	

	
	
	/**
	 * Returns the hours from now until time2 (format yyyy-M-d HH:mm:ss), negative if time2 is
	 * past; e.g. 90 minutes ahead gives 5,400,000 ms / 3,600,000 = 1.5.
	 */
	public static double jisuan(String time2) throws Exception {  
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm:ss");  
	    Date time_1 = new Date();  
	    Date time_2 = sdf.parse(time2);  
	    long cha = time_2.getTime() - time_1.getTime();  
	    double result = cha * 1.0 / (1000 * 60 * 60);     
	    return result;  
	}
	
	/**
	 * Sends the update and parses the reply only to log a JSON error; the parsed object is
	 * discarded and nothing on screen changes.
	 */
	private void UpdateCourseRemarkStatus(String assignCourseID,String targetStatus){
		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
			public void exec(Object response) {
				Message msg = (Message) response;
				String html = (String) msg.obj;
				if (!htmlCheck(html)) {
					if (html != null) {
						try {
							JsonHelper
									.getJsonObjectFromString(html);
						} catch (JSONException e) {
							System.out.println(e.toString());
						}
					}
				}
			}
		}, httpClient);
		// 更新课程评价状态
		String url = getString(R.string.getCRMUpdateCourseRemarkStatus) + "?assignCourseID=" + assignCourseID+"&targetStatus="+targetStatus+"&token="+getCurrentUserInfo().getToken();
		asynHttp.getStringByGet(url, "utf-8");	
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// The header is looked up here because it is needed only when the returned curriculum has
	// isLoad equal to 1.
	final  TopMenu topHead = (TopMenu) findViewById(R.id.TopHead);
		 if (requestCode == SEND_TheClasses_REQUEST && resultCode == RESULT_OK) {
			 Log.v("data", data.toString());
			 // The returned object replaces curriculum for everything later, including
			 // returnOnClick; only apply status 1 refreshes the visible views.
			 curriculum=(Curriculum) data.getSerializableExtra("Curriculum");
			  
			 if(this.curriculum.getApplyStatus()==1)
			   {
				    Application_adjusts_the_classButton.setVisibility(View.GONE);
				    resultTextView.setVisibility(View.VISIBLE);
				 	resultTextView.setText("调课已申请");
			   }
			 
			 if (this.curriculum.getIsLoad()==1){
				 // Rewires the header back button so it returns the updated curriculum with
				 // RESULT_OK instead of running the listener set in onCreate.
				 topHead.imgBack.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							returnOnClick();
						}
					});
			 }

		 }
		 
	}
	
	/**
	 * The back key is consumed and always returns the current curriculum with RESULT_OK, even when
	 * nothing changed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			returnOnClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    private void returnOnClick(){
    	Bundle bundle = new Bundle();
    	bundle.putSerializable(Course_KEY, this.curriculum);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		overridePendingTransition(R.anim.hold, R.anim.fade);
		finish();
	}
	
     /**
      * Supplies the log tag used by the statistics lifecycle logs below.
      */
     public class Conf {
        public final static String TAG = "Baidu Mobstat";
     }
	
	@Override  
	   public void onResume() {  
	   Log.w(Conf.TAG, "Activity1.OnResume()");  
	   super.onResume();  
	   // StatService.onResume here and StatService.onPause below bracket each visible period for
	   // page statistics, so they must stay paired.
	   StatService.onResume(this);  
	} 
	@Override  
	   public void onPause() {  
	   Log.w(Conf.TAG, "Activity1.onPause()");  
	   super.onPause();  
	   StatService.onPause(this);  
	} 
	/**
	 * 课程课后评价 
	 */
	private String isSatisfaction="";
	/**
	 * cp keys the local database update while the URL is built from this.curriculum; both callers
	 * pass curriculum, so they are the same object.
	 */
	private void  getISEmphasis(final Curriculum cp,final int type){
		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
			public void exec(Object response) {
				Message msg = (Message) response;
				String html = (String) msg.obj;
				JSONObject jsonObject = null;
				// If the body is null or fails to parse, jsonObject stays null. The exception that
				// follows is caught below, which dismisses the loading dialog and shows an error.
				if (!htmlCheck(html)) {
					if (html != null) {
						
						try {
							jsonObject = JsonHelper
									.getJsonObjectFromString(html);
						} catch (JSONException e) {
							System.out.println(e.toString());
						}
					}
				} else {
					cancelLoading(); 
					
					showAlertDialog("提示", "请求超时，请重试。", Course_DetailsActivity.this,"确定");
					return;
				}
				try {
					
					// On a true result the answer is saved locally and in isSatisfaction, and the
					// drawer is hidden so that it cannot be submitted twice; a false result shows
					// the retry message.
					if(Boolean.valueOf(jsonObject.getBoolean("result"))){
						String contentAssist="感谢您的评价";
						dBService.updateCourseCanvassByAssignID(cp.getAssignID(), new StringBuilder().append(type).toString());
						isSatisfaction=new StringBuilder().append(type).toString();
						cancelLoading();
						showAlertDialog("提示", contentAssist, Course_DetailsActivity.this,"确定");
						slidingdrawer.setVisibility(View.GONE);
					}
					else{
						cancelLoading();
						String contentAssist="请求超时，请重试。";
						showAlertDialog("提示", contentAssist, Course_DetailsActivity.this,"确定");
					}
				} catch (JSONException e) {
					cancelLoading();
					System.out.println(e.toString());
					 Log.e(getClass().getName()+" Error:",e.toString());

				} catch (Exception ex) {
					cancelLoading();
					Log.e(getClass().getName()+" Error:",ex.toString()); 
					showAlertDialog("提示", "请求超时，请重试。", Course_DetailsActivity.this,"确定");
				}
				
			}
		}, httpClient);
		//获取课后评价提交
		String url = getString(R.string.getCoursecanvasspost)+ "?courseID=" 
		+ this.curriculum.getAssignID()+ "&coursedatetime="+ this.curriculum.getStartTime().split(" ")[0]+ 
		 "&subjectname="+ Uri.encode(this.curriculum.getSubjectName())+"&teacheruserid=" + this.curriculum.getTeacherID()+
		 "&teacherpassportid=" + 
		 this.curriculum.getTeacherPassportID()+"&survey=" + type+
		 "&Remark=";
		
		// The URL carries the assign ID, the date part of the start time, the subject name, the
		// teacher IDs and the survey value, with Remark left empty; only the subject name is
		// URL-encoded.
		asynHttp.getStringByGet(url, "utf-8");
	}
	
	 private void showShare(boolean silent, String platform,String text) {
			
			OnekeyShare oks = new OnekeyShare();
			oks.setNotification(R.drawable.icon, getString(R.string.app_name));
			oks.setAddress("");
			oks.setTitle("我的课后评价分享");
			// titleUrl是标题的网络链接
			oks.setTitleUrl("http://ppts.example/app/index.htm");
			//text是分享文本，加上链接后不超过140字
			String url="http://ppts.example/app/index.htm";
			// Example: a 150-character text plus the 33-character link gives 183; minus is 43, so
			// 150-4-43 = 103 characters are kept, "... " brings them to 107, and with the link the
			// total is exactly 140.
			int strCount=text.length()+url.length();
			if(strCount>140){
				int minus=strCount-140;//需减少的字数
				String txtOld=text;
				String txtSub=txtOld.substring(0,txtOld.length()-4-minus);//再留出"... "的4个字符
				text=txtSub+"... ";
			}
			
			
			oks.setText(text + url);
			
			// url是分享链接
			oks.setUrl("http://ppts.example/app/index.htm");
			// comment是对这条分享的评论
			oks.setComment(getString(R.string.share));
			// site是分享此内容的网站名称
			oks.setSite(getString(R.string.app_name));
			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl("http://ppts.example/app/index.htm");
			// venueName是分享社区名称
			oks.setVenueName(getString(R.string.app_name));
			// venueDescription是分享社区描述
			oks.setVenueDescription("");
			// 是否直接分享
			oks.setSilent(silent);
			// 指定分享平台
			if (platform != null) {
				// A null platform, which is what the share button passes, leaves the choice of
				// platform to the share menu.
				oks.setPlatform(platform);
			}

			// Opens the share UI with every field set above.
			oks.show(this);
		}

	
	
}
