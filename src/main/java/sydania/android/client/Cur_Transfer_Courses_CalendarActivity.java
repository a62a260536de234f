/*
 * Shows one week of a course's timetable as a grid and lets the user pick a free slot to move the
 * course to. Startup reads the Curriculum extra, derives the course date and start hour, moves
 * calStartDate to the Sunday of that week and posts a schedule request for the week's range; the
 * callback parses the reply into mySchedule and rebuilds the day header and the hour grid. Week
 * buttons and horizontal flings shift the week by one, recompute BeginTime and Endtime and fetch
 * again. getISEmphasis posts the chosen transfer and, on success, hands the updated Curriculum
 * back as the activity result. calStartDate is static, so every instance of this activity shares
 * it.
 */
package sydania.android.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.calendar.DayStyle;
import sydania.android.control.WeekViewBody;
import sydania.android.control.WeekViewBtn;
import sydania.android.control.WeekViewHeader;
import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler;
import sydania.android.helper.Tools;
import sydania.android.model.Curriculum;
import sydania.android.model.Schedule;
import sydania.android.model.UserInfo;

public class Cur_Transfer_Courses_CalendarActivity extends InternalBaseActivity
		implements AdapterView.OnItemClickListener, GestureDetector.OnGestureListener {
	public static boolean ist = true;

	/**
	 * Holds the Sunday of the shown week between calls; UpdateCurrentWeekDisplay and
	 * generateCalendarHeader move it forward by days and always move it back by the same amount
	 * before returning.
	 */
	public static Calendar calStartDate = Calendar.getInstance();

	private LinearLayout linearLayoutCalendarHeader;
	private LinearLayout draw_form_one;
	private LinearLayout linearLayoutCalendar;
	private TextView schooltimeTextView;
	private TextView schoolTitle;
	private TextView txtName;
	/**
	 * Calendar_Width is the display width; 80 px go to the time column and the rest is split over
	 * seven day columns, e.g. a 720 px display gives (720 - 80) / 7 = 91 px per cell.
	 */
	private int Calendar_Width = 0;
	private int Cell_Width = 0;
	private int Cell_Height = 0;
	private int StatusBar_Height = 0;

	Button btn_pre_week = null;
	Button btn_next_week = null;

	private int iWeekViewCurrentYear = 0; // 当前周的年份
	private int iWeekViewCurrentWeek = 0; // 当前周的 the number of week

	private int iFirstDayOfWeek = Calendar.SUNDAY; // 一周的第一天是星期天

	/**
	 * Replaced on each parsed reply and read by generateCalendarRow; it stays null until the first
	 * reply has been handled.
	 */
	List<Schedule> mySchedule;
	private String teacherid;
	/**
	 * BeginTime and Endtime are written by UpdateCurrentWeekDisplay as the Sunday and Saturday of
	 * the shown week in yyyy-M-d form and sent as the request range.
	 */
	private String BeginTime;
	private String Endtime;
	private Curriculum curriculum;
	UserInfo UI;
	/**
	 * Minute parts of the course's start and end times; a candidate slot keeps them, so a course
	 * running from :30 to :30 offered at hour 14 gets 14:30 as its new start.
	 */
	private String startMinuteTime;
	private String endMinuteTime;
	/**
	 * 申请调课时间
	 */
	private String applyedEndTime;
	/**
	 * Both are the course's own start and end strings with ":00" appended as seconds, sent with
	 * every schedule request.
	 */
	private String applyedStartTime;
	private int iYears;
	private int iMonth;
	private int iDay;
	/**
	 * Eighteen hourly row labels; row index i stands for hour i + 6, so 14:00 is index 8.
	 */
	private String[] time = { "06:00", "07:00", "08:00", "09:00", "10:00",
			"11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00",
			"18:00", "19:00", "20:00", "21:00", "22:00", "23:00" };
	/**
	 * nextPage and prePage count how many more weeks may be browsed forward and back; each click
	 * moves one from one counter to the other and hides a button at zero, keeping the view within
	 * two weeks of the course week.
	 */
	private int nextPage = 2;
	private int prePage = 2;
	/**
	 * Unpadded yyyy/M/d, the same form generateCalendarRow formats each day column in, so the
	 * course's own day can be found by string equality.
	 */
	private String p_startDate;
	/**
	 * The start hour with ":00", e.g. a start of 08:45 gives 08:00, so it equals one of the time
	 * labels.
	 */
	private String P_StartTime;
	/**
	 * Course length in hour rows; getCourseCount is parsed as a double and truncated, so "2.0"
	 * gives 2 and "1.5" gives 1.
	 */
	private int iCourseCount;
	private ViewFlipper viewFlipper = null;
	/** The activity. */
	private Activity mActivity = null;

	/** gesture detector */
	private GestureDetector gd;

	/** first touch down time */
	long downTime;
	/** first touch down x location */
	float downXValue;
	/** last touch location */
	private float lastTouchX;
	private float lastTouchY;
	private boolean hasMoved = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_courses_calendar);
		// 设置顶部菜单
		setTopMenu(getString(R.string.strApplication_adjusts_the_class));

		// Kept for the week listeners, which load animations with it.
		mActivity = this;
		inti();
	}
	/**
	 * 初始化控件
	 */
	private void inti()
	{
		// The activity is its own gesture listener; dispatchTouchEvent feeds it every event, so
		// flings are seen even over child views.
		gd=new GestureDetector(this);
		txtName = (TextView) findViewById(R.id.txtName);

		linearLayoutCalendarHeader = (LinearLayout) findViewById(R.id.draw_form_two);
		draw_form_one = (LinearLayout) findViewById(R.id.draw_form_one);
		schooltimeTextView = (TextView) findViewById(R.id.schooltimeTextView);
		schoolTitle = (TextView) findViewById(R.id.schoolTitle);
		// 解析获取数据
		curriculum = (Curriculum) getIntent().getSerializableExtra("Curriculum");
		// 获取缓存用户信息
		UI = getCurrentUserInfo();

		// Start and end are split on a space into date and clock parts; both strings need that
		// space or the indexing below throws.
		String[] date = curriculum.getStartTime().split(" ");
		String[] time = curriculum.getEndTime().split(" ");
		schooltimeTextView.setText(date[0] + "   " + date[1] + "-" + time[1]);
		startMinuteTime = date[1].split(":")[1];
		endMinuteTime = time[1].split(":")[1];
		schoolTitle.setText(curriculum.getSubjectName());
		// The date part splits on "-" into year, month and day, which seed the week shown first.
		String[] day = date[0].split("-");
		iYears = Integer.valueOf(day[0]);
		iMonth = Integer.valueOf(day[1]);
		iDay = Integer.valueOf(day[2]);
		p_startDate = iYears + "/" + iMonth + "/" + iDay;
		P_StartTime = date[1].split(":")[0] + ":00";
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Calendar_Width = display.getWidth();
		Cell_Width = (Calendar_Width - 80) / 7;
		Cell_Height = (display.getHeight() - StatusBar_Height) / 13;

		// 上一周按钮
		btn_pre_week = (Button) findViewById(R.id.imgBtn_left);

		// 下一周按钮
		btn_next_week = (Button) findViewById(R.id.imgBtn_right);

		// 上一周
		btn_pre_week.setOnClickListener(new Pre_WeekOnClickListener());
		// 下一周
		btn_next_week.setOnClickListener(new Next_WeekOnClickListener());

		
		// The dialog stays up until the schedule callback calls cancelLoading.
		loading("", "数据加载中，请稍候...");
		// 开始刷新页面
		UpdateStartDateForWeek();
		teacherid = curriculum.getTeacherID();
		applyedStartTime = curriculum.getStartTime() + ":00";
		applyedEndTime = curriculum.getEndTime() + ":00";
		iCourseCount=(int)Double.parseDouble(curriculum.getCourseCount());
		System.out.println("applyedStartTime:" + applyedStartTime);
		getCourseReviewsList();
	}

	/**
	 * 获取列表信息
	 */
	private void getCourseReviewsList() {
		// The reply is handled only when htmlCheck returns false; the grid is rebuilt from it on
		// this callback, not in the calling method.
		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
			public void exec(Object arg0) {
				Message msg = (Message) arg0;
				String html = (String) msg.obj;
				Log.v("html", html);
				JSONArray jsonArray = null;
				if (!htmlCheck(html)) {
					// An empty reply or a quoted empty string closes the dialog without redrawing,
					// so the grid of the previous week stays.
					if (html.equals("\"\"") || html.equals("")) {
						cancelLoading();
						return;
					}

					try {
						// Replacing "}{" with "},{" lets objects that arrive back to back be read
						// as separate array elements; a parse failure leaves the array null, and
						// the general catch below then leaves mySchedule empty, so the grid is
						// drawn with no offered slots.
						jsonArray = JsonHelper.getJsonArrayFromString(html.replace("}{", "},{"));

					} catch (Exception e) {

					}

					mySchedule = new ArrayList<Schedule>();
					try {

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonCourse = (JSONObject) jsonArray.opt(i);

							Schedule coursemodel = new Schedule();

							coursemodel.setDate(!jsonCourse.getString("Date")
									.equals(null) ? jsonCourse.getString(
											"Date").toString() : "");

							// Hour is the slot length in rows; StartTime and EndTime are whole
							// hours that generateCalendarRow pads and compares with the row
							// labels.
							coursemodel.setHour(jsonCourse.getInt("Hour"));

							coursemodel.setStartTime(jsonCourse
									.getInt("StartTime"));
							coursemodel.setEndTime(jsonCourse
									.getInt("EndTime"));
							coursemodel
									.setStartTime_EndTime(!jsonCourse.getString(
											"StartTime_EndTime").equals(null) ? jsonCourse
											.getString("StartTime_EndTime")
											.toString()
											: "");

							mySchedule.add(coursemodel);
						}

					} catch (JSONException e) {
						cancelLoading();
						System.out.println(e.toString());
						Log.e(getClass().getName() + " Error:", e.toString());
					} catch (Exception ex) {
						Log.e(getClass().getName() + " Error:", ex.toString());
					}
					
					
					// Rebuilds both header and grid, so it has to follow the parsing that fills
					// mySchedule.
					createHeaderView();
					cancelLoading();
				}
			}

		}, httpClient);

		// 获取数据接口
		String url = getString(R.string.getCRMGetSchedule);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The teacher, the shown week's range and the course's own times go as POST fields,
		// together with the user's token.
		params.add(new BasicNameValuePair("teacherid", teacherid));
		params.add(new BasicNameValuePair("BeginTime", BeginTime));
		params.add(new BasicNameValuePair("Endtime", Endtime));
		params.add(new BasicNameValuePair("applyedStartTime", applyedStartTime));
		params.add(new BasicNameValuePair("applyedEndTime", applyedEndTime));
		params.add(new BasicNameValuePair("token", UI.getToken()));
		Log.v("url",
				url + "?" + teacherid + "&" + BeginTime + "&" + Endtime + "&"
						+ applyedStartTime + "&" + applyedEndTime);
		asynHttp.getStringByPost(url, params, "utf-8");
	}

	/**
	 * Moves the view one week back: day, week and year are set from the counters, the range label
	 * and request range are refreshed and the schedule is fetched again.
	 */
	class Pre_WeekOnClickListener implements View.OnClickListener {// 设置上一周监听接口的对象

		@Override
		public void onClick(View v) {

			iWeekViewCurrentWeek--; // 当前周-1

			calStartDate.set(Calendar.DAY_OF_WEEK, iFirstDayOfWeek); // 这里是日历WeekViewControl
																		// 中日历显示的星期
			calStartDate.set(Calendar.WEEK_OF_YEAR, iWeekViewCurrentWeek); // 这里是日历WeekViewControl
																			// 中日历显示的周数
			calStartDate.set(Calendar.YEAR, iWeekViewCurrentYear); // 这里是日历WeekViewControl
																	// 中日历显示的年份
			UpdateCurrentWeekDisplay(); // 更新日历显示
			
			getCourseReviewsList();

			AnimationUtils.loadAnimation(mActivity, R.anim.push_left_in);
			AnimationUtils.loadAnimation(mActivity, R.anim.push_left_out);

			// One week back means one more allowed forward and one fewer back; at zero the back
			// button hides, which also stops swipes, as onFling checks visibility.
			prePage--;
			nextPage++;
			Log.v("tag",
					String.valueOf(prePage) + " " + String.valueOf(nextPage));
			if (prePage <= 0) {
				btn_pre_week.setVisibility(View.INVISIBLE);
			}
			if (nextPage > 0) {
				btn_next_week.setVisibility(View.VISIBLE);
			}
			draw_form_one.startAnimation(AnimationUtils.loadAnimation(Cur_Transfer_Courses_CalendarActivity.this,
					R.anim.push_right_in));
		}
	}

	class Next_WeekOnClickListener implements View.OnClickListener { // 设置下一周监听接口的对象

		@Override
		public void onClick(View v) { // 设置监听接口的实现方法
			// Same as the back listener with the direction reversed; the grid itself is redrawn
			// later by the fetch callback.
			iWeekViewCurrentWeek++; // 当前周+1
			calStartDate.set(Calendar.DAY_OF_WEEK, iFirstDayOfWeek); // 从星期天开始
			calStartDate.set(Calendar.WEEK_OF_YEAR, iWeekViewCurrentWeek); // 指定星期
			calStartDate.set(Calendar.YEAR, iWeekViewCurrentYear); // 指定年
			UpdateCurrentWeekDisplay(); // 将星期的选定显示出来
			
			getCourseReviewsList();

			prePage++;
			nextPage--;
			Log.v("tag",
					String.valueOf(prePage) + " " + String.valueOf(nextPage));
			if (nextPage <= 0) {
				btn_next_week.setVisibility(View.INVISIBLE);
			}
			if (prePage > 0) {
				btn_pre_week.setVisibility(View.VISIBLE);
			}
			draw_form_one.startAnimation(AnimationUtils.loadAnimation(Cur_Transfer_Courses_CalendarActivity.this, R.anim.push_left_in));

		}

	}

	/**
	 * Seeds calStartDate with the course date (Calendar months start at 0, hence iMonth - 1) and
	 * derives the week counters the week buttons use.
	 */
	private void UpdateStartDateForWeek() { // 日历的开始日期

		calStartDate.set(iYears, iMonth - 1, iDay); // 设为课程的开始日期
		// The week and year are read before moving back to Sunday, so they are those of the course
		// date itself; a late-December day of week 1 counts in the next year, as its week does.
		iWeekViewCurrentWeek = calStartDate.get(Calendar.WEEK_OF_YEAR); // 当前周数
		iWeekViewCurrentYear = calStartDate.get(Calendar.YEAR) + (iWeekViewCurrentWeek == 1 && iMonth == 12 ? 1 : 0); // 当前周所属的年份

		// Moves back to that week's Sunday and clears the clock, so every day column starts at
		// midnight.
		calStartDate.set(Calendar.DAY_OF_WEEK, iFirstDayOfWeek); // 这个定义从周日开始
																	// ,Calendar的星期从周日开始
		calStartDate.set(Calendar.HOUR_OF_DAY, 0); // 小时
		calStartDate.set(Calendar.MINUTE, 0); // 分钟
		calStartDate.set(Calendar.SECOND, 0);

		UpdateCurrentWeekDisplay();
	}

	/**
	 * Builds the range label and request range from calStartDate, e.g. a week starting on the 1st
	 * gives a label ending on the 7th; the +6 and -6 days leave calStartDate as it was.
	 */
	private void UpdateCurrentWeekDisplay() { // 日历的显示情况

		// 日期输出格式
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-M-d");
		String strDateFrom = sdf.format(calStartDate.getTime()); // 这里是取的时间
		BeginTime = sdf1.format(calStartDate.getTime());
		calStartDate.add(Calendar.DAY_OF_WEEK, 6);
		strDateFrom = strDateFrom + "~" + sdf.format(calStartDate.getTime());
		Endtime = sdf1.format(calStartDate.getTime());
		calStartDate.add(Calendar.DAY_OF_WEEK, -6);
		// 输出日期到界面
		txtName.setText(strDateFrom);
	}

	/**
	 * 初始化课程表顶部
	 */
	private void createHeaderView() {
		// Clears the header and, through generateCalendarHeader, the grid body, so a new week
		// never stacks on the old one.
		linearLayoutCalendarHeader = (LinearLayout) findViewById(R.id.draw_form_two);
		linearLayoutCalendarHeader.removeAllViews();
		linearLayoutCalendarHeader.addView(generateCalendarMainHeader());
	}

	private View generateCalendarMainHeader() {
		LinearLayout layContent = createLayout(LinearLayout.VERTICAL);
		layContent.setBackgroundColor(Color.argb(255, 105, 105, 103));
		layContent.addView(generateCalendarHeader());
		return layContent;
	}

	/**
	 * 添加课程表头部
	 */
	private View generateCalendarHeader() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);

		LinearLayout layContent = createLayout(LinearLayout.HORIZONTAL);
		layContent.setBackgroundColor(Color.argb(255, 105, 105, 103));

		WeekViewHeader weekHeader;
		// Column 0 holds the time labels and columns 1 to 7 hold the days. Each day column moves
		// calStartDate on by one day, and after this loop it is moved back to the week start. The
		// week buttons set week and year explicitly and do not rely on it.
		for (int iDay = 0; iDay < 8; iDay++) {
			if (iDay == 0) {
				// The 80 px header cell matches the 80 px time column below it.
				weekHeader = new WeekViewHeader(this, 80, 86);
				layContent.addView(generateCalendarRow(iDay));
			} else {
				weekHeader = new WeekViewHeader(this, Cell_Width, 86);
				int Day = calStartDate.get(Calendar.DAY_OF_MONTH);

				int iWeekDay = DayStyle.getWeekDay(iDay - 1, iFirstDayOfWeek);
				weekHeader.setData(iWeekDay);
				weekHeader.setDay(Day);
				// generateCalendarRow reads calStartDate, so it has to run before the date is
				// moved on, or the column would get the next day.
				layContent.addView(generateCalendarRow(iDay));
				calStartDate.add(Calendar.DAY_OF_WEEK, 1);

			}
			layRow.addView(weekHeader);
		}
		calStartDate.add(Calendar.DAY_OF_WEEK, -7);

		linearLayoutCalendar = (LinearLayout) findViewById(R.id.linearLayoutCalendar);
		linearLayoutCalendar.removeAllViews();
		linearLayoutCalendar.addView(layContent);

		return layRow;
	}

	/**
	 * True once hasMoved is set or the pointer is more than 10 px from the last touch on either
	 * axis.
	 */
	private boolean moved(MotionEvent evt) {
		if (hasMoved == true ||Math.abs(evt.getX() - lastTouchX) > 10 || Math.abs(evt.getY() - lastTouchY) > 10) {
			return true;
		} else {
			return false;
		}
	}

	private View generateCalendarMain() {
		LinearLayout layContent = createLayout(LinearLayout.HORIZONTAL);
		layContent.setBackgroundColor(Color.argb(255, 105, 105, 103));

		for (int iRow = 0; iRow < 8; iRow++) {
			layContent.addView(generateCalendarRow(iRow));
		}

		return layContent;
	}

	/**
	 * Column 0 gets the 18 time labels; a day column gets, per hour row, either the course's own
	 * block, an offered slot button or a 60 px empty cell.
	 */
	private View generateCalendarRow(int iRow) {

		LinearLayout layRow = createLayout(LinearLayout.VERTICAL);
		SimpleDateFormat df = new SimpleDateFormat("yyyy/M/d");
		String date = df.format(calStartDate.getTime());
		// Read once per column; 1 and 7 are Sunday and Saturday, which get no slot buttons below.
		int day_of_week=calStartDate.get(Calendar.DAY_OF_WEEK);
		WeekViewBody weekBody;
		WeekViewBtn weekBtn;
		for (int iDay = 0; iDay < 18; iDay++) {
			if (iRow == 0) {

				weekBody = new WeekViewBody(this, 80, 60);
				weekBody.setTime(time[iDay]);
			
				layRow.addView(weekBody);
			} else {
				try {
					// Rows are filled only when Tools.jisuan_4 gives at least 48 for this date and
					// hour; other rows get just the empty cell below.
					if (Double.valueOf(Tools.jisuan_4(date + " " + time[iDay]+":00")) >= 48) {
						// The course's own slot is drawn iCourseCount rows tall and the index
						// jumps past it.
						if (p_startDate.equals(date) && time[iDay].equals(P_StartTime)) {
							weekBody = new WeekViewBody(this, Cell_Width, iCourseCount * 60);
							weekBody.setiHours(iCourseCount);
							layRow.addView(weekBody);
							iDay = iDay + iCourseCount;
						}
						
						for (int i = 0; i < mySchedule.size(); i++) {
							int Hour = mySchedule.get(i).getHour();
							String s = "";
							// Hours below 10 are padded so, for instance, 8 becomes 08:00 and
							// equals its row label.
							if (mySchedule.get(i).getStartTime() < 10) {
								s = "0" + mySchedule.get(i).getStartTime()+ ":00";
							} else {
								s = mySchedule.get(i).getStartTime()+ ":00";
							}
							// A slot matches only when its Date equals this column's yyyy/M/d
							// string and its padded start equals the row's label. Example: a
							// 2-hour slot at 14 sits at index 8, the button is 120 px tall, the
							// index becomes 10, one 60 px cell follows and the loop resumes at
							// index 11, which is 17:00.
							if (day_of_week!=1&&day_of_week!=7&&mySchedule.get(i).getDate().equals(date) && time[iDay].equals(s)) {
								weekBtn = new WeekViewBtn(this, Cell_Width,Hour * 60);
								// The button carries the candidate times with the course's own
								// minutes, ready to be passed to getISEmphasis.
								weekBtn.setApplyedStartTime(mySchedule.get(i).getDate()+ " "+ mySchedule.get(i).getStartTime()+":"+startMinuteTime);
								weekBtn.setApplyedEndTime(mySchedule.get(i).getDate()+ " "+ mySchedule.get(i).getEndTime()+":"+endMinuteTime);
								weekBtn.setCurriculum(curriculum);
								weekBtn.setUI(UI);
								layRow.addView(weekBtn);
								iDay = iDay + Hour;
							}
						}
					} 
					// Added for every hour row that does not throw, including rows that just
					// received a block or button.
					weekBody = new WeekViewBody(this, Cell_Width, 60);
					layRow.addView(weekBody);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		return layRow;
	}



	private LinearLayout createLayout(int iOrientation) { // 自定义布局
		LinearLayout lay = new LinearLayout(this);
		// Wrap-content size, so each column is as wide as its fixed-width cells.
		lay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		lay.setOrientation(iOrientation);
		return lay;
	}

	/**
	 * Posts the chosen slot together with course and user details; context is cast to Activity on
	 * success, so it must be one.
	 */
	public void getISEmphasis(final String applyedStartTime,
			final String applyedEndTime, final Curriculum curriculum, final UserInfo UI,
			final Context context) {
		// 提交调课申请

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("applyedStartTime", applyedStartTime));
		params.add(new BasicNameValuePair("applyedEndTime", applyedEndTime));
		params.add(new BasicNameValuePair("studentName", curriculum.getStudentName()));
		params.add(new BasicNameValuePair("subjectName", curriculum.getSubjectName()));
		params.add(new BasicNameValuePair("teacherName", curriculum.getTeacherName()));
		params.add(new BasicNameValuePair("StartTime", curriculum.getStartTime()));
		params.add(new BasicNameValuePair("endTime", curriculum.getEndTime()));
		params.add(new BasicNameValuePair("studentID", curriculum.getStudentUserID()));
		params.add(new BasicNameValuePair("courseID", curriculum.getAssignID()));
		params.add(new BasicNameValuePair("schoolName", curriculum.getTeachingSchoolName()));
		params.add(new BasicNameValuePair("passportID", UI.getPassportID()));
		params.add(new BasicNameValuePair("customerName", UI.getRealName()));
		params.add(new BasicNameValuePair("userEmail", UI.getEMail()));
		params.add(new BasicNameValuePair("token", UI.getToken()));

		String url = "https://service.example/android/changeInsert";
		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
			public void exec(Object arg0) {

				Message msg = (Message) arg0;
				String html = (String) msg.obj;

				JSONObject jsonObject = null;
				String contentAssist = null;
				Boolean Issec = false;
				Log.v("html", html);
				if (!htmlCheck(html)) {

					// A null reply leaves jsonObject null; reading success then throws and the
					// general catch shows the failure toast.
					if (html != null) {
						try {
							jsonObject = JsonHelper
									.getJsonObjectFromString(html);
						} catch (JSONException e) {
							System.out.println(e.toString());
						}

					}
					try {
						Boolean success = jsonObject.getBoolean("success");
						Issec = success.booleanValue();
						if (Issec) {
							// 返回结果并关闭
							Bundle b = new Bundle();
							// Status and load flags are set on the shared Curriculum before it is
							// returned, so the caller's list can show the request as sent.
							curriculum.setApplyStatus(1);
							curriculum.setIsLoad(1);
							b.putSerializable("Curriculum", curriculum);
							Intent mIntent = new Intent();
							mIntent.putExtras(b);
							((Activity) context).setResult(Activity.RESULT_OK, mIntent);
							((Activity) context).finish();
						}else{
							contentAssist = "调课申请失败，请从新申请！";
							Toast.makeText(
									Cur_Transfer_Courses_CalendarActivity.this,
									contentAssist, Toast.LENGTH_LONG).show();
						}

					} catch (JSONException e) {
						cancelLoading();
						System.out.println(e.toString());
						Log.e(getClass().getName() + " Error:", e.toString());
					} catch (Exception ex) {
						Log.e(getClass().getName() + " Error:", ex.toString());
						Toast.makeText(
								Cur_Transfer_Courses_CalendarActivity.this,
								"调课申请失败，请从新申请！", Toast.LENGTH_LONG).show();
					}
					cancelLoading();
				}
			}

		}, httpClient);

		asynHttp.getStringByPost(url, params, "utf-8");

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		gd.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gd.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A drag of over 120 px to the left goes to the next week and one to the right to the
		// previous week, each only while its button is visible, so swipes keep the same two-week
		// limit.
		if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 0) {
			if (btn_next_week.getVisibility() == View.VISIBLE) {
				btn_next_week.performClick();
			}
		} else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 0) {
			if (btn_pre_week.getVisibility() == View.VISIBLE) {
				btn_pre_week.performClick();
			}
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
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
}
