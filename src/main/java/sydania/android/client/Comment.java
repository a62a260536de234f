/*
 * Lets a logged-in user rate and review a staff member or campus. onCreate builds a CommentsDetail
 * from intent extras and the current user, binds the views, picks the title and four criterion
 * labels from the category, and wires the rating bars so that the read-only overall bar shows the
 * rounded-up mean of the four. The submit button posts the ratings and text through
 * AsynHttpRequest; a JSON reply whose "result" is true opens CommentInteractive and closes this
 * screen. ResizeLayout size changes become messages for InputHandler, which slides the star panel
 * away when the layout shrinks and back when it grows.
 */
package sydania.android.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.control.ResizeLayout;
import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.DensityUtil;
import sydania.android.helper.MessageHandler;
import sydania.android.model.CommentsDetail;
import sydania.android.model.UserInfo;

public class Comment extends InternalBaseActivity {
	private ResizeLayout resCommentRoot;
	private TextView txtViewTeacherName;
	private RelativeLayout relStarContent;
	private RelativeLayout relContainer;
	private EditText edtComment;
	private RatingBar ratingBarScore;
	private RatingBar ratingBarLevel1,ratingBarLevel2,ratingBarLevel3,ratingBarLevel4;
	private TextView txtStarLevel1,txtStarLevel2,txtStarLevel3,txtStarLevel4;
	/**
	 * MSG_RESIZE is a Message.what code, while BIGGER and SMALLER are arg1 values, so sharing the
	 * value 1 does not clash.
	 */
	private static final int MSG_RESIZE = 1;
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	/**
	 * isShowStar records whether the star panel is in view; InputHandler reads it so that a grow
	 * only calls showStarContent when the panel was hidden. isFirst lets the resize listener tag
	 * the first resize with a different code.
	 */
	boolean isShowStar = true;
	boolean isFirst = true;
	/**
	 * cd holds the target and student details read from the intent; it feeds the submit request
	 * and is passed on as extras to CommentInteractive after a successful submit.
	 */
	CommentsDetail cd;
	private Context context = this;
	UserInfo userInfo;
		@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		
		// The result is dereferenced straight away, here and in the submit path, so this screen
		// needs a current user.
		userInfo=getCurrentUserInfo();
		
		
			// cd has to be filled before findView, which reads its OsideClass and OsideName for
			// the header text.
			cd=new CommentsDetail();
			cd.setPassportID(userInfo.getPassportID());
			cd.setStudentID((String) getIntent().getSerializableExtra("StudentID"));
			cd.setStudentName((String)getIntent().getSerializableExtra("StudentName"));
			cd.setCategory((String) getIntent().getSerializableExtra("Category"));
			cd.setOsideID((String)getIntent().getSerializableExtra("OsideID"));
			cd.setOsideName((String) getIntent().getSerializableExtra("OsideName"));
			cd.setOsideClass((String) getIntent().getSerializableExtra("OsideClass"));
			cd.setXuedaPassportID((String) getIntent().getSerializableExtra("XuedaPassportID"));
		// findView must run before setTitleName and dynamicShowStar, because both use the view
		// fields it assigns.
		findView();
		
		setTitleName(cd.getCategory());
		dynamicShowStar();
	}
	/**
	 * Matches the category case-insensitively against four values, and each match sets the title
	 * and the four criterion labels. A null or unmatched category leaves the title empty and the
	 * labels as the layout defines them. It also installs the submit click handler.
	 */
	private void setTitleName(String category) {
		String title = "";
		if(category!=null)
		{
			if(category.equalsIgnoreCase("Teacher"))
			{
				title = "点评教师";
				txtStarLevel1.setText(R.string.starLevel1Teacher);
				txtStarLevel2.setText(R.string.starLevel2Teacher);
				txtStarLevel3.setText(R.string.starLevel3Teacher);
				txtStarLevel4.setText(R.string.starLevel4Teacher);
			}
			else if(category.equalsIgnoreCase("School"))
			{
				title = "点评校区";
				txtStarLevel1.setText(R.string.starLevel1School);
				txtStarLevel2.setText(R.string.starLevel2School);
				txtStarLevel3.setText(R.string.starLevel3School);
				txtStarLevel4.setText(R.string.starLevel4School);
			}
			else if(category.equalsIgnoreCase("MngTeacher"))
			{
				title = "点评学管师";
				txtStarLevel1.setText(R.string.starLevel1MngTeacher);
				txtStarLevel2.setText(R.string.starLevel2MngTeacher);
				txtStarLevel3.setText(R.string.starLevel3MngTeacher);
				txtStarLevel4.setText(R.string.starLevel4MngTeacher);
			}
			else if(category.equalsIgnoreCase("Inquiry"))
			{
				title = "点评咨询师";
				txtStarLevel1.setText(R.string.starLevel1Inquiry);
				txtStarLevel2.setText(R.string.starLevel2Inquiry);
				txtStarLevel3.setText(R.string.starLevel3Inquiry);
				txtStarLevel4.setText(R.string.starLevel4Inquiry);
			}
		}
		
		
		
	
		setTopMenu(title,R.id.imgSubmit,null,true,true);
		
		topMenu.imgList.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Only an exactly empty text is rejected; whitespace-only text passes this check
				// and is sent.
				if(edtComment.getText().toString().equalsIgnoreCase(""))
					Toast.makeText(context, "请输入您的评价内容...", Toast.LENGTH_SHORT).show();
				else
				{
					if(NetLive())
					{
						// Disabling the button blocks repeat submits while the request is pending;
						// the callback in asynSendJudeContent enables it again on every reply.
						topMenu.imgList.setEnabled(false);
						// Each rating is sent as String.valueOf of a float, so 4 stars goes out as
						// "4.0". OsideClass is passed in the SubjectName slot.
						asynSendJudeContent(userInfo.getMobile(),
								cd.getOsideID(),
								cd.getOsideName(),
								cd.getOsideClass(),
								String.valueOf(ratingBarLevel1.getRating()),
								String.valueOf(ratingBarLevel2.getRating()),
								String.valueOf(ratingBarLevel3.getRating()),
								String.valueOf(ratingBarLevel4.getRating()),
								edtComment.getText().toString(),
								cd.getCategory());
					}
					else
						Toast.makeText(context, "网络不给力,请检查...", Toast.LENGTH_SHORT).show();
					
				}
			}
		});
	}
	/**
	 * Looks up all views and sets the header to OsideClass and OsideName joined by a space. The
	 * overall bar is disabled so it only shows the computed average. The resize listener reports
	 * SMALLER when the height shrank and BIGGER when it grew or stayed the same, then posts the
	 * result to mHandler.
	 */
	private void findView()
	{
		resCommentRoot = (ResizeLayout)findViewById(R.id.resCommentRoot);
		txtViewTeacherName = (TextView)findViewById(R.id.txtViewTeacherName);
		relStarContent = (RelativeLayout)findViewById(R.id.relStarContent);
		edtComment = (EditText)findViewById(R.id.edtComment);
		relContainer = (RelativeLayout)findViewById(R.id.relContainer);
		ratingBarScore = (RatingBar)findViewById(R.id.ratingBarScore);
		ratingBarLevel1 = (RatingBar)findViewById(R.id.Star_level1);
		ratingBarLevel2 = (RatingBar)findViewById(R.id.Star_level2);
		ratingBarLevel3 = (RatingBar)findViewById(R.id.Star_level3);
		ratingBarLevel4 = (RatingBar)findViewById(R.id.Star_level4);
		txtStarLevel1 = (TextView)findViewById(R.id.Star_level1TextView);
		txtStarLevel2 = (TextView)findViewById(R.id.Star_level2TextView);
		txtStarLevel3 = (TextView)findViewById(R.id.Star_level3TextView);
		txtStarLevel4 = (TextView)findViewById(R.id.Star_level4TextView);
		txtViewTeacherName.setText(cd.getOsideClass()+" "+cd.getOsideName());
		ratingBarScore.setEnabled(false);
		
		resCommentRoot.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				int change = BIGGER;
				if (h < oldh) {
					change = SMALLER;
				}
				Message msg = new Message();
				
				// the first resize comes from the initial layout and is not handled
				if (isFirst) {
					isFirst = false;
					// 1111 matches no case in InputHandler, so the first size change never moves
					// the panel.
					msg.what = 1111;
					msg.arg1 = change;
				} else {
					msg.what = MSG_RESIZE;
					msg.arg1 = change;
				}
				mHandler.sendMessage(msg);
			
			}
		});
	}
	
	 /**
	  * Every bar is set to 5 before the listener is attached, so these initial values do not run
	  * the averaging code and the overall bar starts at 5 directly.
	  */
	 private void dynamicShowStar() {
		ratingBarScore.setRating(5);
		ratingBarLevel1.setRating(5);
		ratingBarLevel2.setRating(5);
		ratingBarLevel3.setRating(5);
		ratingBarLevel4.setRating(5);
		
		// One listener serves all four bars; the bar's id picks which index getAverageRating
		// treats as the changed one, and the result is written to the overall bar.
		RatingBar.OnRatingBarChangeListener orbcl = new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				float averageRating = 0;
				switch (ratingBar.getId()) {
				case R.id.Star_level1:
					averageRating = getAverageRating(1,rating);
					break;
				case R.id.Star_level2:
					averageRating = getAverageRating(2,rating);
					break;
				case R.id.Star_level3:
					averageRating = getAverageRating(3,rating);
					break;
				case R.id.Star_level4:
					averageRating = getAverageRating(4,rating);
					break;

				default:
					break;
				}
				ratingBarScore.setRating(averageRating);
			}
		};
		
		ratingBarLevel1.setOnRatingBarChangeListener(orbcl);
		ratingBarLevel2.setOnRatingBarChangeListener(orbcl);
		ratingBarLevel3.setOnRatingBarChangeListener(orbcl);
		ratingBarLevel4.setOnRatingBarChangeListener(orbcl);
		
	}
	/**
	 * Adds changedRating to the current values of the other three bars, divides by 4 and rounds
	 * up. The changed bar's new value comes from the argument. For example, ratings 3, 5, 5, 5
	 * give 18 / 4 = 4.5, which becomes 5; ratings 1, 5, 5, 5 give 16 / 4 = 4. A remove outside 1
	 * to 4 leaves the sum at 0 and returns 0.
	 */
	private float getAverageRating(int remove, float changedRating) {
			float rating = 0;
			
			switch (remove) {
			case 1:
				rating = changedRating + ratingBarLevel2.getRating()
				+ ratingBarLevel3.getRating() + ratingBarLevel4.getRating();
				break;
			case 2:
				rating =  changedRating + ratingBarLevel1.getRating()
				+ ratingBarLevel3.getRating() + ratingBarLevel4.getRating();
				break;
			case 3:
				rating =  changedRating + ratingBarLevel1.getRating()
				+ ratingBarLevel2.getRating() + ratingBarLevel4.getRating();
				break;
			case 4:
				rating =  changedRating + ratingBarLevel1.getRating()
				+ ratingBarLevel2.getRating() + ratingBarLevel3.getRating();
				break;

			default:
				break;
			}
			return (float)Math.ceil(rating / 4);
		}
	 
	/**
	 * Slides relContainer up by the star panel's current height over 300 ms. When the slide ends,
	 * the animation is cleared and the top margin becomes 82dp minus the panel height, which is
	 * the 82dp margin showStarContent sets, moved up by that height. isShowStar turns false as
	 * soon as the slide starts, not when it ends.
	 */
	private void hideStarContent() {
			final float height = relStarContent.getHeight();
			TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -(height));
			anim.setDuration(300);
			anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					relContainer.clearAnimation();
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					// The margin is always 82dp - height: with height 300px and 82dp = 164px,
					// topMargin 136 gives margin -136; with height 100px, -64 gives margin 64.
					float topMargin = height - DensityUtil.dip2px(context, 82);
					params.setMargins(0, -(int)topMargin, 0, 0);
					relContainer.setLayoutParams(params);
				
					
				}
			});
			relContainer.startAnimation(anim);
			isShowStar = false;
		}
	 /**
	  * Reverse of hideStarContent: slides relContainer down by the panel height over 300 ms, then
	  * resets its top margin to 82dp. isShowStar turns true immediately, so a second BIGGER
	  * message during the slide does not start another one.
	  */
	 private void showStarContent() {
			final float height = relStarContent.getHeight();
			TranslateAnimation anim = new TranslateAnimation(0, 0, 0, height);
			anim.setDuration(300);
			anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					relContainer.clearAnimation();
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					params.setMargins(0, DensityUtil.dip2px(context, 82), 0, 0);
					relContainer.setLayoutParams(params);
				}
			});
			relContainer.startAnimation(anim);
			isShowStar = true;
		}
	 
	 /**
	  * Builds the form fields and posts them as UTF-8 to the URL held in the xuedaJudgePost string
	  * resource. Passport ID, real name and token come from userInfo, the student fields from cd,
	  * and the rest from the arguments.
	  */
	 private void asynSendJudeContent(String mobile,String OsideID,String OsideName,String SubjectName,String Level1,String Level2,String Level3,String Level4,String CommContent, String Category) {
			AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
				
				// Runs when the request finishes, and is the only place where the submit button is
				// enabled again.
				@Override
				public void exec(Object message) {
					topMenu.imgList.setEnabled(true);
					Message msg = (Message)message;
					String html = (String)msg.obj;
					// When htmlCheck returns true, the reply counts as a failure and is not
					// parsed.
					if(htmlCheck(html))
					{
						Toast.makeText(Comment.this.context, "提交失败,请稍候再试...", Toast.LENGTH_SHORT).show();
					}
					else
					{
						boolean result = false;
						// A reply that is not JSON or has no boolean "result" throws JSONException
						// and leaves result false, so it ends in the failure toast.
						try
						{
							JSONObject jb = new JSONObject(html);
							result = jb.getBoolean("result");
							System.out.println("result: "+result);
						}
						catch(JSONException je)
						{
							System.out.println("error: "+je.toString());
						}
						if(result)
						{
							Toast.makeText(Comment.this.context, "提交成功", Toast.LENGTH_SHORT).show();
							// Passes the same target and student extras on to CommentInteractive,
							// plus IsRefresh set to true; finish then removes this screen so Back
							// does not return to the submitted form.
							Intent intent=new Intent();
							intent.setClass(Comment.this.context,
									CommentInteractive.class);
							Bundle bundle = new Bundle();
							
							bundle.putString("StudentID", cd.getStudentID());
							bundle.putString("StudentName", cd.getStudentName());
							bundle.putString("Category", cd.getCategory());
							bundle.putString("OsideID", cd.getOsideID());
							bundle.putString("OsideName", cd.getOsideName());
							bundle.putString("OsideClass", cd.getOsideClass());
							bundle.putString("XuedaPassportID", cd.getXuedaPassportID());
							bundle.putBoolean("IsRefresh", true);
							intent.putExtras(bundle);
							Comment.this.startActivity(intent);
							finish();
						}
						else
						{
							Toast.makeText(Comment.this.context, "提交失败,请稍候再试...", Toast.LENGTH_SHORT).show();
						}
					}
				}
			},httpClient);
			String url = getString(R.string.xuedaJudgePost);
			List<NameValuePair> params = new ArrayList<NameValuePair>();  
			params.add(new BasicNameValuePair("ParentMobile", mobile));
			params.add(new BasicNameValuePair("ParentPassportID", userInfo.getPassportID()));
			params.add(new BasicNameValuePair("ParentName", userInfo.getRealName()));
			params.add(new BasicNameValuePair("OsideID", OsideID));
			params.add(new BasicNameValuePair("OsideName", OsideName));
			params.add(new BasicNameValuePair("SubjectName", SubjectName));
			params.add(new BasicNameValuePair("Level1", Level1));
			params.add(new BasicNameValuePair("Level2", Level2));
			params.add(new BasicNameValuePair("Level3", Level3));
			params.add(new BasicNameValuePair("Level4", Level4));
			params.add(new BasicNameValuePair("CommContent", CommContent));
			params.add(new BasicNameValuePair("Category", Category));
			params.add(new BasicNameValuePair("StudentName", cd.getStudentName()));
			params.add(new BasicNameValuePair("StudentID", cd.getStudentID()));
			params.add(new BasicNameValuePair("token", userInfo.getToken()));
			asynHttp.getStringByPost(url, params, "utf-8");
		}
	 
	 

	/**
	 * Handles resize messages on the thread that owns mHandler. Any code other than MSG_RESIZE,
	 * including the first-resize 1111, goes to the base handler unchanged.
	 */
	class InputHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE: {
				// Shows the panel only on a BIGGER resize while it is hidden; a SMALLER resize
				// runs the hide animation, and BIGGER while shown does nothing.
				if((msg.arg1 == BIGGER) && !isShowStar){
					showStarContent();
				}
				else if(msg.arg1 == SMALLER)
					hideStarContent();
				break;
			}
			}
			super.handleMessage(msg);

		}
	}
	
	/**
	 * Built with the no-argument Handler constructor while the activity is constructed, so it is
	 * bound to that thread's Looper, where the animations then start.
	 */
	private InputHandler mHandler = new InputHandler();

	/**
	 * Touches that no child view consumes reach this method and close the soft keyboard; returning
	 * false reports the event as not handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
				closeSoftKeyboard();				
				return false;
	}

	
	
}
