/*
 * Shows a six-week month calendar that marks the days a user has signed in, and lets the user sign
 * in for today. On creation it builds a 42-cell grid and draws it from a sign-in record cached
 * locally per passport ID. It then requests fresh sign-in state over HTTP; a successful reply
 * replaces the cache, takes the server's date as today, and redraws the grid. Pressing the sign
 * button sends the sign-in request and redraws from the returned state. Each redraw walks the
 * cells from the grid's first date, then refreshes the score text and enables or disables the
 * button.
 */
package sydania.android.client;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

import org.json.JSONObject;

import sydania.android.calendar.DateWidgetDayCellSign;
import sydania.android.calendar.DateWidgetDayHeader;
import sydania.android.calendar.DayStyle;
import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.DBService;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler;
import sydania.android.model.SignStateInfo;
import sydania.android.model.UserInfo;

public class SignInActivity extends InternalBaseActivity {

	/**
	 * Static, so one instance is shared by every instance of this activity. getCalendarStartDate
	 * mutates it in place so that it holds the first date shown in the grid, which may fall in the
	 * previous month.
	 */
	public static Calendar calStartDate = Calendar.getInstance();

	Button btnSign;
	DBService dbService;
	UserInfo userInfo;

	// 日历使用变量
	private LinearLayout layContent = null;

	// 日历面板上的所有日期格子
	private ArrayList<DateWidgetDayCellSign> days = new ArrayList<DateWidgetDayCellSign>();

	// 已签到的日期列表
	private ArrayList<String> dates = new ArrayList<String>();

	// 获得焦点的日期格子序号
	private int focusDayIndex = 0;
	/**
	 * Day of month that updateCalendar focuses when called with isClickDayCellPaging true; a value
	 * of 0 matches no cell.
	 */
	private int clickDayNum = 0;
	// 今天的日期
	private Calendar calToday = Calendar.getInstance();
	// 临时
	private Calendar calCalendar = Calendar.getInstance();
	// 选择的日期
	private Calendar calSelected = Calendar.getInstance();

	// 当前显示的年份和月份（显示月份的1号作为基准）
	private int iMonthViewCurrentMonth = 0;
	/**
	 * Zero-based month and the year of the month on display, recorded by UpdateStartDateForMonth
	 * before the start date is rolled back; updateCalendar compares each cell's month against it
	 * to decide focus.
	 */
	private int iMonthViewCurrentYear = 0;
	/**
	 * Used both for the weekday header and for rolling calStartDate back, so header columns and
	 * dates line up only because both read this one value.
	 */
	private int iFirstDayOfWeek = Calendar.SUNDAY;

	/**
	 * Screen width in pixels and the side of one square cell; onCreate derives both.
	 */
	private int Calendar_Width = 0;
	private int Cell_Width = 0;
	private int StatusBar_Height = 0;

	private SignStateInfo signStateInfo;

	/**
	 * Together with the passport ID, the key under which the raw sign-in JSON is cached in the
	 * local database.
	 */
	private String SignInDBStoreId = "signInfo"; // 存储用户签到信息db标识

	ArrayList<String> Calendar_Source = null; // 当月日程信息

	// 所有日程的数据集合 key: 日期序号 value: 该日期得到签到信息
	Hashtable<Integer, Integer> calendar_Hashtable = new Hashtable<Integer, Integer>();

	/**
	 * Indexed like days; updateCalendar reads flag[i] only when the array is non-null.
	 */
	Boolean[] flag = null;// 有日程的位置值为true
	Calendar startDate = null; // 日历控件添加的最开始的第一个日期

	Calendar endDate = null; // 日历控件添加的最结尾的最后一个个日期

	/**
	 * Keeps -1 until a background thread finds an entry for today's cell index in
	 * calendar_Hashtable and copies its value here.
	 */
	int dayvalue = -1; // 用来标记是否存在TaskHashTable中

	RelativeLayout mainLayout = null; // 整个界面的大布局

	LinearLayout arrange_layout = null;
	LinearLayout linearLayoutCalendar = null;
	LinearLayout linCalendarCourse = null;

	ScrollView view;
	// 以上是日历使用变量

	RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

	/**
	 * Passed to today's cell through setIsFirstSign. It is set true only after a sign-in reply
	 * with a non-empty date list, and reset to false each time stored or fetched state is loaded.
	 */
	public boolean todayisFirstSigned = false; // 今天是否是第一次签到

	/**
	 * Server date fields. While currentDateString is empty, getCurrentCalendar and GetTodayDate
	 * use the device clock instead; currentMonth is 1-based.
	 */
	private String currentDateString = "";

	private int currentYear;
	private int currentMonth;
	private int currentDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		// Adding one rounds the cell width up so seven cells fill the row: a 720-pixel display
		// gives 720 / 7 = 102, plus 1 = 103, and 7 × 103 = 721 covers the width.
		Calendar_Width = d.getWidth();
		Cell_Width = Calendar_Width / 7 + 1;

		StatusBar_Height = getStatusBarHeight(SignInActivity.this);

		// 日历使用变量
		LayoutInflater li = getLayoutInflater();
		mainLayout = (RelativeLayout) li
				.inflate(R.layout.signin_page, null);
		setContentView(mainLayout);

		// Both must exist before createView, which reads the cache keyed by this user's passport
		// ID.
		userInfo = this.getCurrentUserInfo();
		dbService = new DBService(this);

		linearLayoutCalendar = (LinearLayout) findViewById(R.id.linearLayoutCalendar);
		btnSign = (Button) findViewById(R.id.btn_sign);

		btnSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					asynSignIn();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		topMenu = (TopMenu) findViewById(R.id.TopHead);
		// The header's right-hand text only opens a placeholder dialog.
		topMenu.init(getString(R.string.sign_everyday), true, "积分兑换");
		topMenu.txtNameTwo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SignInActivity.this.showAlertDialog("提示",
						getString(R.string.opensoon), SignInActivity.this, "确定");
			}
		});
		topMenu.imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		createView();
		// 日历使用变量

	}

	private void createView() {
		linearLayoutCalendar = (LinearLayout) findViewById(R.id.linearLayoutCalendar);
		linCalendarCourse = (LinearLayout) findViewById(R.id.linCalendarCourse);

		// Sets today, the selection and the shown month, and computes the grid's first date; this
		// must run before the first updateCalendar.
		calStartDate = getCalendarStartDate();

		// Creates the header and the 42 day cells, filling days and layContent; updateCalendar
		// iterates days and invalidates layContent, so this must come first.
		linearLayoutCalendar.addView(generateCalendarMain());

		DateWidgetDayCellSign daySelected = null;
		try {
			// First draw, before any sign-in data is loaded; a ParseException is ignored and
			// leaves no cell focused.
			daySelected = updateCalendar(false, false, false);
		} catch (ParseException e) {
		};

		if (daySelected != null) {
			daySelected.requestFocus();
		}

		// Runs after the grid exists because both the cached path and the network path redraw it.
		getSignStateInfo(); // 获取签到信息

		
		new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);

		 view = new ScrollView(this);

		// 整体页面的布局（包括topmenu）
		arrange_layout = createLayout(LinearLayout.VERTICAL);
		arrange_layout.setPadding(5, 2, 0, 0);

		mainLayout.setBackgroundColor(Color.WHITE);

		// GetStartDate counts from a Monday and is separate from calStartDate; endDate lands 41
		// days later, so the range spans 42 days.
		startDate = GetStartDate();
		calToday = GetTodayDate();
		endDate = GetEndDate(startDate);

		// 获取日程信息，但是不参与显示当前日期
		new Thread() {
			@Override
			public void run() {
				// Runs off the UI thread and stores today's hashtable value in dayvalue; nothing
				// here waits for the thread to finish.
				int day = GetNumFromDate(calToday, startDate);
				// 根据每日的日期值获得这天的日程信息
				if (calendar_Hashtable != null
						&& calendar_Hashtable.containsKey(day))
					dayvalue = calendar_Hashtable.get(day);
			}
		}.start();
		// 日历使用变量
	}
	
	/** 
	* 重新生成日历得到起始日期
	*/
	private void updateCalendarDate()
	{
		// Called after the server date has been stored, so getCurrentCalendar now returns the
		// server's day and the grid is re-based on the server's month.
		calStartDate = getCalendarStartDate();
		
		startDate = GetStartDate();
		calToday = GetTodayDate();
		endDate = GetEndDate(startDate);

		// 获取日程信息，但是不参与显示当前日期
		new Thread() {
			@Override
			public void run() {
				int day = GetNumFromDate(calToday, startDate);
				// 根据每日的日期值获得这天的日程信息
				if (calendar_Hashtable != null
						&& calendar_Hashtable.containsKey(day))
					dayvalue = calendar_Hashtable.get(day);
			}
		}.start();
	}

	/**
	 * Redraws all 42 cells from calStartDate, one day per cell, and returns the cell that matches
	 * calSelected, or null. The flags choose the focus rule. With paging, the first cell in the
	 * shown month whose day is clickDayNum gets focus. Without a click, when the shown month
	 * differs from today's month, day 1 of the shown month gets focus. After the loop it repaints
	 * the grid and refreshes the score text and button.
	 */
	private DateWidgetDayCellSign updateCalendar(boolean isClickDayCell,
			boolean isClickDayCellPaging, boolean isClickToday)
			throws ParseException {
		DateWidgetDayCellSign daySelected = null;
		boolean bIsSelection = false;
		// A selection time of exactly 0 ms counts as no selection.
		if (calSelected.getTimeInMillis() != 0) {
			bIsSelection = true;
		}
		int iSelectedYear = calSelected.get(Calendar.YEAR);
		int iSelectedMonth = calSelected.get(Calendar.MONTH);
		int iSelectedDay = calSelected.get(Calendar.DAY_OF_MONTH);

		// 重新设置面板上的每一项，并标识出选中的项
		calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());
		// Cleared after the first paging or day-1 match, so each pass focuses at most one such
		// cell.
		boolean bFocusDayIndex = true;
		for (int i = 0; i < days.size(); i++) {
			int iYear = calCalendar.get(Calendar.YEAR);
			int iMonth = calCalendar.get(Calendar.MONTH);
			int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);
			int iDayOfWeek = calCalendar.get(Calendar.DAY_OF_WEEK);

			DateWidgetDayCellSign dayCell = days.get(i);
			boolean bToday = false;

			if (calToday.get(Calendar.YEAR) == iYear
					&& calToday.get(Calendar.MONTH) == iMonth
					&& calToday.get(Calendar.DAY_OF_MONTH) == iDay) {
				bToday = true;
				// Today takes focus only when it lies in the month on display.
				if ((iMonth == iMonthViewCurrentMonth) && (bFocusDayIndex)) {
					focusDayIndex = i;
				}
				
				// Only today's cell receives the first-sign flag.
				dayCell.setIsFirstSign(todayisFirstSigned);
			}

			if (isClickDayCellPaging) {
				if ((bToday == true) && (isClickToday == false)) {
					days.get(i).isTodayGetFocus = false;
				}
				if ((iDay == clickDayNum) && (iMonth == iMonthViewCurrentMonth)
						&& (bFocusDayIndex)) {
					focusDayIndex = i;
					days.get(i).bTouchedDown = true;
					bFocusDayIndex = false;
				}

			}

			else if (!isClickDayCell && ((iMonth == iMonthViewCurrentMonth))
					&& calToday.get(Calendar.MONTH) != iMonthViewCurrentMonth
					&& iDay == 1 && bFocusDayIndex) {
				focusDayIndex = i;
				days.get(i).bTouchedDown = true;
				bFocusDayIndex = false;
			}

			boolean bHoliday = false;
			// Saturdays, Sundays and the first day of the year are drawn as holidays.
			if ((iDayOfWeek == Calendar.SATURDAY)
					|| (iDayOfWeek == Calendar.SUNDAY)) {
				bHoliday = true;
			}
			if ((iMonth == Calendar.JANUARY) && (iDay == 1)) {
				bHoliday = true;
			}

			boolean bSelected = false;
			if (bIsSelection && (iSelectedDay == iDay)
					&& (iSelectedMonth == iMonth)
					&& (iSelectedYear == iYear)) {
				bSelected = true;
			}
			dayCell.setSelected(bSelected);
			boolean hasRecord = false;

			// 用来判断当前日期是否存在日程安排
			if (flag != null && flag[i] == true) {
				if ((calendar_Hashtable != null)) {
					// 根据第几个日期生成的键判断是否存在值
					if (calendar_Hashtable.containsKey(i)) {
						hasRecord = false;
					}
				}
			}

			if (bSelected)
				daySelected = dayCell;

			// 是否签到
			dayCell.setSignIn(checkDateSigned(iYear, iMonth+1, iDay));
			
			dayCell.setData(iYear, iMonth, iDay, false, bToday, bHoliday,
					iMonthViewCurrentMonth, hasRecord, curriculumList); // 设置数据

			// Adding by DATE rolls across month and year ends, so the 42 cells run on without
			// gaps.
			calCalendar.add(Calendar.DATE, 1);
		}
		layContent.invalidate();

		updateAtherView();
		return daySelected;
	}
	
	/** 
	* 判读日期是否已签到
	*/
	private boolean checkDateSigned(int year, int month,int day){
		// Callers pass a 1-based month (iMonth+1), and the string is unpadded: month 3 and day 5
		// end in "/3/5". Stored entries must use the same form or no match is found. A null or
		// empty list means no day is signed.
		String dateString = year+"/"+month+"/"+day;
		return dates ==null || dates.isEmpty()?false:dates.contains(dateString);
	}

	/**
	 * 根据passportID查询用户签到状态
	 * 
	 * */
	private void getSignStateInfo() {
		// The network callbacks or the offline branch of asynGetSignInfo close the loading dialog
		// opened here.
		loading("", "数据加载中，请稍候...");
		// 首先读取本地数据
		String signInfo = dbService.getGlobalString(
				userInfo.getPassportID(), SignInDBStoreId);
		
		// The cached JSON is drawn first so signed days appear before the reply arrives. A parse
		// failure is swallowed, and the network request still runs.
		if (signInfo != null && !signInfo.equals("")) {
			try {
				signStateInfo = SignStateInfo
						.setSignInfo(JsonHelper
								.getJsonObjectFromString(signInfo));
				
				dates = signStateInfo.getSignedDateList();
				todayisFirstSigned=false;
				updateCalendar(false, false, false);
			} catch (Exception e) {

			}
			asynGetSignInfo();
		} 
		else {
			asynGetSignInfo();
		}
	}

	/**
	 * 异步请求用户签到信息
	 * 
	 * */
	private void asynGetSignInfo() {
		// Offline, the grid is still redrawn from whatever dates are loaded, and the user is told
		// there is no connection.
		if (NetLive()) {
			AsynHttpRequest asynHttp = new AsynHttpRequest(
					new MessageHandler.CallBack() {
						@Override
						public void exec(Object result) {
							Message msg = ((Message) result);
							String html = (String) msg.obj;
							JSONObject jsonObject = null;
							// htmlCheck decides failure on the raw response. An empty body, or a
							// JSON empty-string literal made of two quote characters, also counts
							// as failure.
							if (htmlCheck(html)) {
								showSignInfoFailed();
							} else {
								if (!html.equals("\"\"") && !html.equals("")) {
									try {
										// Inserts commas between back-to-back objects, so {a}{b}
										// becomes {a},{b} before parsing.
										html = html.replace("}{", "},{");
										jsonObject = JsonHelper
												.getJsonObjectFromString(html);

									} catch (Exception e) {
										
									}
									if (jsonObject == null) {
										showSignInfoFailed();
										return;
									}

									try {
										signStateInfo = SignStateInfo
												.setSignInfo(jsonObject);
										
										dates = signStateInfo.getSignedDateList();
										// These server date fields must be set before
										// updateCalendarDate so that today and the grid's month
										// come from the server rather than the device clock.
										currentDateString = signStateInfo.getCurrentDate();
										currentYear = signStateInfo.getYear();
										currentMonth = signStateInfo.getMonth();
										currentDay = signStateInfo.getDay();
										todayisFirstSigned=false;
										// 更新db
										dbService.deleteGlobalString(
												userInfo.getPassportID(), SignInDBStoreId);
										// Written after the delete so only one record remains; the
										// stored text is the comma-fixed response.
										dbService.insertGlobalString(
												userInfo.getPassportID(), SignInDBStoreId,
												html);
										
										updateCalendarDate();
										
										try {
											updateCalendar(false, false, false);
										} catch (ParseException e) {
											e.printStackTrace();
										}
									} catch (Exception e) {
										
									}
									// Reached even when reading the state throws, because that
									// exception is caught just above, so the loading dialog closes
									// on that path too.
									cancelLoading();
								} 
								else {
									showSignInfoFailed();
								}
							}
						}
					}, httpClient);

			// The passport ID is appended without encoding as the only query parameter.
			String url = getString(R.string.getSignInfo);
			url = url + "?passportID=" + userInfo.getPassportID();
			asynHttp.getStringByGet(url, "utf-8");
		} 
		else {
			try {
				updateCalendar(false, false, false);
			} catch (ParseException e) {

			}
			cancelLoading();
			showAlertDialogBack("提示", getString(R.string.NoInternet),
					SignInActivity.this, "确定");
		}
	}

	/** 签到信息获取失败：仍重画日历，关闭加载框并提示 */
	private void showSignInfoFailed() {
		// The grid is redrawn before the dialog so it still shows any dates loaded from the cache.
		try {
			updateCalendar(false, false, false);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		cancelLoading();
		showAlertDialogBack("提示", getString(R.string.getSignInfoFail),
				SignInActivity.this, "确定");
	}

	/**
	 * 异步提交用户签到
	 * 
	 * **/
	private void asynSignIn() {

		// Every response path closes this dialog, and so does the offline branch.
		loading("", "数据加载中，请稍候...");

		if (NetLive()) {
			AsynHttpRequest asynHttp = new AsynHttpRequest(
					new MessageHandler.CallBack() {
						@Override
						public void exec(Object result) {
							Message msg = ((Message) result);
							String html = (String) msg.obj;
							JSONObject jsonObject = null;
							if (htmlCheck(html)) {
								cancelLoading();
								showAlertDialog("提示",
										getString(R.string.signFail),
										SignInActivity.this, "确定");
							} else {
								// Unlike the info request, a literal false body also means
								// failure, and a successful reply is not written to the cache.
								if (!html.equals("\"\"") && !html.equals("") && !html.equals("false")) {
									try {
										html = html.replace("}{", "},{");
										jsonObject = JsonHelper
												.getJsonObjectFromString(html);

									} catch (Exception e) {

									}
									if (jsonObject == null) {
										cancelLoading();
										showAlertDialog("提示",
												getString(R.string.signFail),
												SignInActivity.this, "确定");
										return;
									}

									try {
										 signStateInfo = null;
										 dates = null;
										signStateInfo = SignStateInfo
												.setSignInfo(jsonObject);
										dates= signStateInfo.getSignedDateList();
										// A non-empty returned date list is taken as success and
										// marks today's cell as a first sign-in on the redraw
										// below.
										if (dates != null && !dates.isEmpty()){ // 签到成功
											todayisFirstSigned=true;
										}
										
										try {
											updateCalendar(false, false, false);
										} catch (ParseException e) {
											e.printStackTrace();
										}
										
										updateCalendar(false, false, false);
									} catch (Exception e) {

									}
									cancelLoading();
								} else {

									cancelLoading();
									showAlertDialog("提示",
											getString(R.string.signFail),
											SignInActivity.this, "确定");
								}
							}
						}
					}, httpClient);

			String url = getString(R.string.signInAction);
			url = url + "?passportID=" + userInfo.getPassportID();
			asynHttp.getStringByGet(url, "utf-8");
		} else {
			cancelLoading();
			showAlertDialog("提示", getString(R.string.NoInternet),
					SignInActivity.this, "确定");
		}
	}

	/**
	 * 更新页面上签到信息
	 * 
	 * */
	private void updateAtherView(){
		// Does nothing until sign-in state is loaded. When today is unsigned, it shows the total
		// and today's available points prefixed with +, and enables the button. When today is
		// signed, it shows the total and the consecutive-day count in the same text view, and
		// disables the button.
		if(signStateInfo !=null){
			if(!signStateInfo.getTodayIsSigned()){// 未签到
				//设置积分
		        setTotalSignSocre(signStateInfo.getTotalScore());
		        
		        //设置今日可获得积分
		        setSignInMaybeScore("+"+signStateInfo.getTodayMaybeScore());
		        // 设置btnSign
		        btnSign.setEnabled(true);
		        btnSign.setText("点击签到");
		        btnSign.setTextColor(getResources().getColor(R.color.white));
			}
			else{ // 已签到
				// 设置积分
				setTotalSignSocre(signStateInfo.getTotalScore());
				
				// 设置连续签到天数
				setSignConsecutiveDays(signStateInfo.getConsecutiveDays());
				
				// 设置btnSign
			     btnSign.setEnabled(false);
			     btnSign.setText("已签到");
			     btnSign.setTextColor(getResources().getColor(R.color.color_sign_unenable));
			}
		}
		
	}
	
	/**
	 * 设置月份信息
	 * 
	 *            
	 */
	private void setCurrentMonth(int currentYear, int currentMonth){
		TextView  txt_current_month = (TextView) findViewById(R.id.txt_current_month);
		txt_current_month.setText(currentYear+"年"+currentMonth+"月");
	}
	
	// 设置可以累积获得分数
	private void setSignInMaybeScore(String signScore) {
		TextView txt_score_info =  (TextView) findViewById(R.id.txt_score_info);
		// The resource must contain a format placeholder so that signScore appears in the result.
		// indexOf then colours its first occurrence red; if the value were absent, index would be
		// -1 and setSpan would throw.
		String text4 = String.format(getResources().getString(R.string.sign_score_info) ,signScore);
		
	    int index = text4.indexOf(signScore);
	    SpannableStringBuilder style2 = new SpannableStringBuilder(text4);
	    style2.setSpan(new ForegroundColorSpan(Color.RED), index, index + signScore.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	    txt_score_info.setText(style2);
	}
	
	//  设置累积签到连续天数
	private void setSignConsecutiveDays(String daysCount) {
		TextView txt_score_info =  (TextView) findViewById(R.id.txt_score_info);
		// Same highlighting as setSignInMaybeScore, using the consecutive-days resource and the
		// same text view.
		String text4 = String.format(getResources().getString(R.string.sign_consecutive_days) ,daysCount);
		
	    int index = text4.indexOf(daysCount);
	    SpannableStringBuilder style2 = new SpannableStringBuilder(text4);
	    style2.setSpan(new ForegroundColorSpan(Color.RED), index, index + daysCount.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	    txt_score_info.setText(style2);

	}
	
	// 设置总分
	private void setTotalSignSocre(String totalSignScore) {
		TextView txt_total_score =  (TextView) findViewById(R.id.txt_total_score);
		// Same highlighting approach, coloured with the total-score colour.
		String text4 = String.format(getResources().getString(R.string.sign_total_score) ,totalSignScore);
		
	    int index = text4.indexOf(totalSignScore);
	    int length= totalSignScore.length();
	    SpannableStringBuilder style2 = new SpannableStringBuilder(text4);
	    style2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_total_score)), index, index+length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	    txt_total_score.setText(style2);

	}
	
	
	// 第一步：设置日历中的起始日期
	private Calendar getCalendarStartDate() {
		// Resets today and the selection to the current date (the server date when known), starts
		// the grid from the selection, then aligns it to the week holding the first of that month.
		Calendar currentCalendar = getCurrentCalendar();
		long millis = currentCalendar.getTimeInMillis();
		
		calToday.setTimeInMillis(millis); // millis
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);

		calSelected = getCurrentCalendar();

		if (calSelected.getTimeInMillis() == 0) {
			calStartDate.setTimeInMillis(millis);// millis
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		} else {
			calStartDate.setTimeInMillis(calSelected.getTimeInMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		}

		UpdateStartDateForMonth();
		return calStartDate;
	}

	/**
	 * Records the shown month before moving calStartDate, sets it to midnight on the 1st, updates
	 * the title, then steps back to the week start. With Sunday as week start and a 1st on a
	 * Wednesday (DAY_OF_WEEK 4), iDay is 4 - 1 = 3, so the grid begins three days earlier, on a
	 * Sunday.
	 */
	private void UpdateStartDateForMonth() {
		// 重新设置每一格的时间,日历显示的开始日期应该是这个月的初始日期的第一周的星期的第一天或者第二天（每周开始时间不唯一）
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		// 这一段其实只是为了把时分秒和日期都过滤了，只拿年月信息显示
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);

		// 控制标题上的月份显示
		setCurrentMonth(calStartDate.get(Calendar.YEAR),calStartDate.get(Calendar.MONTH)+1);
		// ----------------------------
		int iDay = 0;
		int iStartDay = iFirstDayOfWeek;
		if (iStartDay == Calendar.MONDAY) {
			// For a Monday start, a Sunday 1st gives 1 - 2 = -1, which becomes 6, so the grid
			// begins on the previous Monday.
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}

		// A negative DAY_OF_WEEK amount moves the date back across the month boundary, just as
		// subtracting days does.
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
		// ----------------------------
	}

	// 第二步：
	private LinearLayout createLayout(int iOrientation) {
		// Full width with wrapped height.
		LinearLayout lay = new LinearLayout(this);
		lay.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		lay.setOrientation(iOrientation);
		return lay;
	}

	private View generateCalendarHeader() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		// Seven header cells, half as tall as a day cell, each labelled through DayStyle from the
		// week-start setting.
		for (int iDay = 0; iDay < 7; iDay++) {
			DateWidgetDayHeader day = new DateWidgetDayHeader(this, Cell_Width,
					Cell_Width / 2);
			int iWeekDay = DayStyle.getWeekDay(iDay, iFirstDayOfWeek);
			day.setData(iWeekDay);
			layRow.addView(day);
		}

		return layRow;
	}

	private View generateCalendarMain() {
		// 日历部分的布局（其中包含的一个layrow为线性垂直布局）
		layContent = createLayout(LinearLayout.VERTICAL);
		layContent.setBackgroundColor(Color.argb(255, 105, 105, 103));
		layContent.addView(generateCalendarHeader());

		// Cleared so that days holds exactly the 42 new cells in row order, matching the indexes
		// updateCalendar uses for flag and the hashtable.
		days.clear();
		for (int iRow = 0; iRow < 6; iRow++) {
			layContent.addView(generateCalendarRow());
		}
		return layContent;
	}

	private View generateCalendarRow() {
		// 一个星期的布局
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		for (int iDay = 0; iDay < 7; iDay++) {
			DateWidgetDayCellSign dayCell = new DateWidgetDayCellSign(this, Cell_Width,
					Cell_Width);
			days.add(dayCell);
			layRow.addView(dayCell);
		}
		return layRow;
	}

	// 获取今天的时间 年月日，时分秒都过滤为0; getTodayDate()
	public Calendar GetTodayDate() {
		Calendar cal_Today = getCurrentCalendar();
		// Replaces the date part with the server date when one is known, converting the month to
		// 0-based.
		if(!currentDateString.equalsIgnoreCase(""))
		{
			cal_Today.set(currentYear,currentMonth-1,currentDay);
		}
		cal_Today.set(Calendar.HOUR_OF_DAY, 0);
		cal_Today.set(Calendar.MINUTE, 0);
		cal_Today.set(Calendar.SECOND, 0);
		cal_Today.setFirstDayOfWeek(Calendar.SUNDAY);
		return cal_Today;
	}

	// 获取开始日期，这个开始日期日历上面的不一定是这个月的1号，很可能是这一个月的1号的上一个月的几号，然后再把这一个月补全的日期
	// 设置开始日期，以这个月的第一天为基准，日历上显示的是这个月的第一个周的星期时间
	public Calendar GetStartDate() {
		Calendar cal_Now = getCurrentCalendar();
		cal_Now.set(Calendar.DAY_OF_MONTH, 1);// 即为当月1号
		// 时分秒过滤为0
		cal_Now.set(Calendar.HOUR_OF_DAY, 0);
		cal_Now.set(Calendar.MINUTE, 0);
		cal_Now.set(Calendar.SECOND, 0);
		cal_Now.setFirstDayOfWeek(Calendar.SUNDAY);

		// Steps back to the Monday on or before the 1st. A 1st on a Wednesday gives 4 - 2 = 2 days
		// back; a 1st on a Sunday gives -1, which becomes 6.
		int iDay = cal_Now.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY; // 距离周一相差天数
		if (iDay < 0) {
			// 如果那一天是在星期天的话，
			iDay = 6;
		}
		cal_Now.add(Calendar.DAY_OF_WEEK, -iDay);
		return cal_Now;
	}

	// 确定界面底部显示日程的范围（也就是信息化的范围），一般和日历显示范围一致
	// 设置结束日期为开始时间后41天的时间
	public Calendar GetEndDate(Calendar startDate) {
		
		getCurrentCalendar();
		// Cloned so the caller's start date is not moved; adding 41 days covers 42 cells.
		Calendar endDate = (Calendar) startDate.clone();
		endDate.add(Calendar.DAY_OF_MONTH, 41);
		return endDate;
	}
	
	
	private Calendar getCurrentCalendar(){
		// 自定义 年月日时分秒
		Calendar calendar =Calendar.getInstance();
		// Only the date part is replaced; hour, minute and second stay those of the device clock.
		if(!currentDateString.equalsIgnoreCase("")){
			calendar.set(currentYear,currentMonth-1,currentDay);
		}
		
		return calendar;
	}

	// 根据开始时间和当前要求的时间之差，得到这天的position值
	private int GetNumFromDate(Calendar now, Calendar returnDate) {
		// Works on clones zeroed to midnight so the difference is whole days; a date ten days
		// after the start gives index 10.
		Calendar cNow = (Calendar) now.clone();
		Calendar cReturnDate = (Calendar) returnDate.clone();
		setTimeToMidnight(cNow);
		setTimeToMidnight(cReturnDate);
		long todayMs = cNow.getTimeInMillis();
		long returnMs = cReturnDate.getTimeInMillis();
		long intervalMs = todayMs - returnMs;
		int index = millisecondsToDays(intervalMs);
		return index;
	}

	private void setTimeToMidnight(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	private int millisecondsToDays(long intervalMs) {
		// Integer division happens before Math.round, so any remainder is dropped: 1.5 days of
		// milliseconds gives 1.
		return (int) Math.round((intervalMs / (1000 * 86400)));
	}

	// 通过反射读取系统资源获取状态栏高度
	public static int getStatusBarHeight(Context context) {
		// Reads the platform's internal status_bar_height dimension id by reflection and converts
		// it to pixels; any failure leaves the result at 0.
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			int x = Integer.parseInt(c.getField("status_bar_height").get(obj)
					.toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}
}
