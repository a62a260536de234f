/*
 * Builds the signed-in user's home screen: tiles that each open another screen, three badge
 * counters, and an announcement panel that is added to or removed from main2. onCreate loads the
 * current user, wires the top bar and every tile to one shared click listener, then checks the
 * stored push flag. When a push is pending and the user has a login mobile, the stored message key
 * and its JSON payload choose the target activity and its extras; otherwise the badge counts are
 * requested. Each request goes through AsynHttpRequest with a MessageHandler callback that runs
 * htmlCheck before parsing. getISEmphasis runs on every create and stores the returned access
 * token on the user.
 */
package sydania.android.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.app.PushApplication;
import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler;
import sydania.android.model.UserInfo;
import sydania.android.util.pushMasUtil;

public class HomeActivity extends InternalBaseActivity {

	/**
	 * Holds the log tag; onResume and onPause log under it and call StatService only behind a
	 * check on it.
	 */
	public class Conf
	{
		public static final String TAG = "Baidu Mobstat";
	}

	/**
	 * Current user, loaded in onCreate; the top bar and every request read their values from it,
	 * so it must be set before findView and the requests run.
	 */
	private UserInfo UI;
	private TextView txtNotice;
	private RelativeLayout rlNotice;

	private Toast mToast;

	private Context mContext = this;

	private View rlCurriculum;
	private View rlResultsInquiry;
	private View rlCommentsXueDa;
	private View rlMore;
	private View rlAfterSchoolReview;
	private View rlEvaluationQuestions;
	private View rlContactXueDa;

	private TextView txtCourseNum;
	private TextView txtCommentsNum;
	private TextView txtScoreNum;
	private LinearLayout LLYannouncement;

	private Button btnClose;

	AnnouncementActivity menuWindow;

	/**
	 * Filled from getAllStudentsID in onCreate and posted as "studentsids" for the badge counts.
	 */
	private String studentsID = "";

	/**
	 * Created in onCreate; AsynGetAnnouncement builds its own local list of the same name, which
	 * shadows this field.
	 */
	List<Map<String, Object>> listItems;
	private ListView list1;
	private Button btn_cancel;
	private LinearLayout main2;
	/**
	 * Announcement layout inflated in findView; it only shows once added to main2, and btn_cancel
	 * inside it detaches it again.
	 */
	private View root;

	private PushApplication mApplication;

	private long temptime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activityList.add(this);

		setContentView(R.layout.home);

		// Must come before topMenu.init, which takes the real name, and before any request, which
		// reads the token, passport ID, mobile or password.
		UI = getCurrentUserInfo();
		studentsID = UI.getAllStudentsID();

		topMenu = (TopMenu) findViewById(R.id.TopHead);
		topMenu.init(UI.getRealName(), true, "");

		topMenu.imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Tapping the name text opens SignInActivity with the same left-to-right animation pair
		// the tiles use.
		topMenu.txtNameTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						SignInActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_left_to_right,
						R.anim.out_left_to_right);
			}
		});

		listItems = new ArrayList<Map<String, Object>>();

		// Runs before any request is sent, so the badge TextViews and main2 exist by the time a
		// response callback writes to them.
		findView();
		mApplication = PushApplication.getInstance();
		pushMasUtil mSpUtil = mApplication.getPushInfo();

		Log.i("PushMessageReceiver", "IsPush: " + mSpUtil.getiIsPush().toString());

		// With a pending push the badge-count request is skipped and the stored message is routed
		// instead; getISEmphasis below still runs in both cases.
		if (mSpUtil.getiIsPush()) {

			Log.i("PushMessageReceiver", "LoginMobile: " + UI.getLoginMobile());

			// Without a login mobile the push branch starts no activity.
			if (UI.getLoginMobile() != null) {
				Log.i("PushMessageReceiver", "LoginMobile: "
						+ UI.getAutoLogin());
				// user had login!
				Intent intent = new Intent();
				// A malformed payload, or a key missing from it (getString throws), lands in the
				// catch, so no activity starts.
				try {
					JSONObject jsonContent = new JSONObject(
							mSpUtil.getMessageValue());
					// Auto-login users go straight to the push target; others get LoadingActivity
					// with no extras.
					if (UI.getAutoLogin()) {

						// The key checks are separate ifs on distinct values, so the one matching
						// key decides the class and the extras taken from the payload.
						if (mSpUtil.getMessageKey().equals("A")) {
							intent.setClass(this, MyCalendar.class);
							Bundle bundle = new Bundle();
							bundle.putString("courseID",
									jsonContent.getString("CI"));
							intent.putExtras(bundle);
						}

						if (mSpUtil.getMessageKey().equals("C")) {
							intent.setClass(this, LearningFeedback.class);
							Bundle bundle = new Bundle();
							bundle.putString("TeacherID",
									jsonContent.getString("TI"));
							bundle.putString("CourseID",
									jsonContent.getString("CI"));
							intent.putExtras(bundle);

							Log.i("PushMessageReceiver",
									"TeacherID: " + jsonContent.getString("TI"));
							Log.i("PushMessageReceiver",
									"CourseID: " + jsonContent.getString("CI"));
						}

						if (mSpUtil.getMessageKey().equals("N")) {
							intent.setClass(this, Score_InquiryActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("StudentID",
									jsonContent.getString("SI"));
							bundle.putString("ScoreType",
									jsonContent.getString("ST"));
							bundle.putString("SchoolYear",
									jsonContent.getString("SY"));
							bundle.putString("Semester",
									jsonContent.getString("S"));
							bundle.putString("Grade",
									jsonContent.getString("G"));
							intent.putExtras(bundle);
						}

						// "IA" and "W" share one target, both passing the payload's url as
						// TargetURL.
						if (mSpUtil.getMessageKey().equals("IA")
								|| mSpUtil.getMessageKey().equals("W")) {
							intent.setClass(this, Rv_AdActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("TargetURL",
									jsonContent.getString("url"));
							intent.putExtras(bundle);
						}

						if (mSpUtil.getMessageKey().equals("I")) {
							intent.setClass(this, CommentInteractive.class);
							Bundle bundle = new Bundle();
							bundle.putString("StudentID",
									jsonContent.getString("SI"));
							bundle.putString("StudentName",
									jsonContent.getString("SN"));
							bundle.putString("OsideID",
									jsonContent.getString("OI"));
							bundle.putString("OsideName",
									jsonContent.getString("ON"));

							// The CA code maps to a class name; any other code leaves it empty,
							// and the same value is sent as both Category and OsideClass.
							String OsideClass = "";

							if (jsonContent.getString("CA").equals("T")) {
								OsideClass = "Teacher";
							}

							if (jsonContent.getString("CA").equals("S")) {
								OsideClass = "School";
							}

							if (jsonContent.getString("CA").equals("M")) {
								OsideClass = "MngTeacher";
							}

							if (jsonContent.getString("CA").equals("I")) {
								OsideClass = "Inquiry";
							}

							bundle.putString("Category", OsideClass);
							bundle.putString("OsideClass", OsideClass);
							bundle.putString("XuedaPassportID",
									jsonContent.getString("XI"));
							// Passed as the string "true", not a boolean extra.
							bundle.putString("Newmsg", "true");
							intent.putExtras(bundle);
						}
					} else {
						intent.setClass(this, LoadingActivity.class);
					}
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
					// After a failed parse the push flag is cleared as well.
					mSpUtil.setIsPush(false);
				}
			}
		} else {
			// No pending push: request the three badge counts.
			AsynCheckIsExistUser();
		}

		getISEmphasis();
	}

	private void findView() {
		rlCurriculum = findViewById(R.id.tblRowCurriculum);
		rlResultsInquiry = findViewById(R.id.tblRowResultsInquiry);
		rlCommentsXueDa = findViewById(R.id.tblCommentsXueDa);
		rlMore = findViewById(R.id.tblMore1);
		rlAfterSchoolReview = findViewById(R.id.tblRowAfterschoolReview);
		rlEvaluationQuestions = findViewById(R.id.tblEvaluationQuestions);
		rlContactXueDa = findViewById(R.id.tblContactXueDa1);
		findViewById(R.id.tblMyAccount).setOnClickListener(listener);
		txtCourseNum = (TextView) findViewById(R.id.txtCourseNum);
		txtCommentsNum = (TextView) findViewById(R.id.txtCommentsNum);
		txtScoreNum = (TextView) findViewById(R.id.txtScoreNum);
		main2 = (LinearLayout) findViewById(R.id.main2);

		rlCurriculum.setOnClickListener(listener);
		rlResultsInquiry.setOnClickListener(listener);
		rlCommentsXueDa.setOnClickListener(listener);
		rlMore.setOnClickListener(listener);
		rlAfterSchoolReview.setOnClickListener(listener);
		rlEvaluationQuestions.setOnClickListener(listener);
		rlContactXueDa.setOnClickListener(listener);

		// Inflated with a null parent, so it has no layout params; AsynGetAnnouncement gives it
		// MATCH_PARENT in both directions before adding it.
		root = getLayoutInflater().inflate(R.layout.announcement, null);

		list1 = (ListView) root.findViewById(R.id.menuList);
		btn_cancel = (Button) root.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(listener);
		// Panel container inside root; its touch listener sits on this view.
		LLYannouncement = (LinearLayout) root
				.findViewById(R.id.LLYannouncement);
		// swallow touches so they don't reach the views under the announcement
		LLYannouncement.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return true;
			}
		});

	}

	/**
	 * Shared by every tile and btn_cancel; each tile id maps to an activity that opens with a
	 * left-to-right slide.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {

			Intent intent = null;
			switch (v.getId()) {
			case R.id.tblRowCurriculum:
				intent = new Intent(HomeActivity.this, MyCalendar.class);
				break;
			case R.id.tblRowAfterschoolReview:
				intent = new Intent(HomeActivity.this,
						After_school_ReviewsActivity.class);
				break;
			case R.id.tblContactXueDa1:
				intent = new Intent(HomeActivity.this,
						WeekoffeedbackActivity.class);
				break;
			case R.id.tblCommentsXueDa:
				intent = new Intent(HomeActivity.this, Rv_HomeActivity.class);
				break;
			case R.id.tblRowResultsInquiry:
				intent = new Intent(HomeActivity.this, Score_InquiryActivity.class);
				break;
			case R.id.tblEvaluationQuestions:
				intent = new Intent(HomeActivity.this, HomeworkPageActivity.class);
				break;

			case R.id.tblMore1:
				intent = new Intent(HomeActivity.this, More_option.class);
				break;
			case R.id.tblMyAccount:
				intent = new Intent(HomeActivity.this, MyAccount_Home_3D.class);
				break;
			// Returns early because this case builds no intent; it only detaches the panel.
			case R.id.btn_cancel:
				main2.removeView(root);
				return;
			default:
				break;
			}

			startActivity(intent);
			overridePendingTransition(R.anim.in_left_to_right,
					R.anim.out_left_to_right);

		}
	};

	private int ggIsTrue = 0;

	/**
	 * Posts studentsids and token to getCRMGetStatusNum and fills the three badge counters from
	 * the reply.
	 */
	private void AsynCheckIsExistUser() {
		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {

			@Override
			public void exec(Object data) {
				Message msg = (Message) data;
				String html = (String) msg.obj;

				if (htmlCheck(html)) {
					alert("提示", getString(R.string.HttpGetDataError));
					cancelLoading();
				} else {
					try {
						// Every '[' and ']' is stripped, so a one-element array such as
						// [{"CourseNum":2,"CommentsNum":0,"ScoreNum":1}] parses as a plain object;
						// brackets inside string values are removed too.
						JSONObject classHour = JsonHelper
								.getJsonObjectFromString(html.replace("[", "")
										.replace("]", ""));

						int CourseNum = classHour.getInt("CourseNum");
						int CommentsNum = classHour.getInt("CommentsNum");
						int ScoreNum = classHour.getInt("ScoreNum");

						txtCourseNum.setText(CourseNum + "");
						txtCommentsNum.setText(CommentsNum + "");
						txtScoreNum.setText(ScoreNum + "");

						// A badge shows only for a positive count: CourseNum 2 shows "2", while 0
						// hides the view entirely.
						if (CourseNum > 0) {
							txtCourseNum.setVisibility(View.VISIBLE);
						} else {
							txtCourseNum.setVisibility(View.GONE);
						}

						if (CommentsNum > 0) {
							txtCommentsNum.setVisibility(View.VISIBLE);
						} else {
							txtCommentsNum.setVisibility(View.GONE);
						}

						if (ScoreNum > 0) {
							txtScoreNum.setVisibility(View.VISIBLE);
						} else {
							txtScoreNum.setVisibility(View.GONE);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						Log.e(getClass().getName() + " Error:", e.toString());
					}

					cancelLoading();
				}
			}
		}, httpClient);

		String url = getString(R.string.getCRMGetStatusNum);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("studentsids", studentsID));
		params.add(new BasicNameValuePair("token", UI.getToken()));

		asynHttp.getStringByPost(url, params, "utf-8");
	}

	/**
	 * Posts passportID and the category string, then shows each announcement's AMTitle and
	 * AMContent as one list row.
	 */
	private void AsynGetAnnouncement() {
		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {

			@Override
			public void exec(Object data) {
				Message msg = (Message) data;
				String html = (String) msg.obj;

				if (htmlCheck(html)) {
					alert("提示", getString(R.string.HttpGetDataError));
					cancelLoading();
				} else {
					List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
					try {
						JSONObject jsonObject = new JSONObject(html);
						// A missing or non-array Announcement leaves the list empty, which removes
						// the panel below.
						if (jsonObject.has("Announcement")
								&& jsonObject.optJSONArray("Announcement") != null) {
							JSONArray jsonObject1 = jsonObject
									.optJSONArray("Announcement");

							for (int i = 0; i < jsonObject1.length(); i++) {
								Map<String, Object> listItem = new HashMap<String, Object>();
								JSONObject jsonobject = jsonObject1
										.getJSONObject(i);

								listItem.put("name",
										jsonobject.optString("AMTitle"));
								listItem.put("count",
										jsonobject.optString("AMContent"));

								listItems.add(listItem);
							}

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					SimpleAdapter simpleAdapter;
					// With rows, main2 is cleared and root added full-size; with none, only root
					// is removed.
					if (listItems.size() > 0) {
						simpleAdapter = new SimpleAdapter(HomeActivity.this,
								listItems, R.layout.home_announcement_item,
								new String[] { "name", "count" }, new int[] {
										R.id.txtName, R.id.txtCount });

						list1.setAdapter(simpleAdapter);
						// Clearing main2 first also detaches root if it is already there, since
						// addView throws for a child that still has a parent.
						main2.removeAllViews();
						root.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
						main2.addView(root);

					} else {
						main2.removeView(root);
					}

				}
			}
		}, httpClient);

		String url = getString(R.string.GetAnnouncementByHome);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("passportID", UI.getPassportID()));
		String categoryStr = getString(R.string.param_category);
		params.add(new BasicNameValuePair("category", categoryStr));

		asynHttp.getStringByPost(url, params, "utf-8");
	}

	@Override
	public void onResume() {
		// Logs before super.onResume and calls StatService after it; onPause mirrors this order.
		if (Conf.TAG != "") {
			Log.w(Conf.TAG, "Activity1.OnResume()");
		}
		super.onResume();
		if (Conf.TAG != "") {
			StatService.onResume(this);
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		ggIsTrue = 1;
	}

	@Override
	public void onPause() {
		if (Conf.TAG != "") {
			Log.w(Conf.TAG, "Activity1.onPause()");
		}
		super.onPause();
		if (Conf.TAG != "") {
			StatService.onPause(this);
		}
	}

	@Override
	protected void onStart() {

		// The inherited curriculumList is emptied and notifications cleared each time the screen
		// starts, before super.onStart.
		if (curriculumList != null) {
			curriculumList.clear();
		}

		clearNotification();
		super.onStart();
	}

	/**
	 * Posts the user's login mobile and password to getEXUEDATOKEN and stores the AccessToken from
	 * the reply on the user via setUserInfo.
	 */
	private void getISEmphasis() {
		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {

			@Override
			public void exec(Object data) {
				Message msg = (Message) data;
				String html = (String) msg.obj;

				JSONObject responsedata = null;
				// When htmlCheck flags the reply, nothing is parsed and cancelLoading is not
				// called.
				if (!htmlCheck(html)) {
					try {
						// If parsing fails, responsedata stays null and the getString below
						// throws, which the generic Exception branch catches and logs.
						responsedata = html != null ? JsonHelper
								.getJsonObjectFromString(html) : null;
					} catch (JSONException e) {
						System.out.println(e.toString());
					}

					try {

						String isSuccess = responsedata
								.getString("AccessToken");
						setUserInfo(UI, isSuccess);

					} catch (JSONException e) {
						cancelLoading();
						System.out.println(e.toString());
						Log.e(getClass().getName() + " Error:", e.toString());
					} catch (Exception e) {
						Log.e(getClass().getName() + " Error:", e.toString());
					}

					// Runs after both catch branches, so a JSONException path calls cancelLoading
					// twice.
					cancelLoading();
				}

			}
		}, httpClient);

		String url = getString(R.string.getEXUEDATOKEN);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", UI.getLoginMobile()));
		params.add(new BasicNameValuePair("password", UI.getPassword()));
		asynHttp.getStringByPost(url, params, "utf-8");
	}

}
