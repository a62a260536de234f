/*
 * Shows a month grid of the signed-in user's scheduled courses, with the courses of one focused
 * day listed in a panel beneath it. Start-up measures the screen, builds a week header and six
 * rows of seven day cells, then getCurriculumListByMonth works out the viewed month's first and
 * last date, draws cached rows from the local database and asks the server for the month; each
 * response replaces curriculumList, is saved, and is redrawn through updateCalendar and
 * showFocusDayCourse. Buttons, horizontal flings and taps on days of a neighbouring month shift
 * iMonthViewCurrentMonth/Year and calStartDate, then reload after a slide animation. The shared
 * state is calStartDate (the first grid cell), the days list indexed by focusDayIndex, and
 * curList, the focused day's subset that MyAdapter reads. Opening a day that has new courses marks
 * them old on the server and locally, and a course awaiting confirmation can be confirmed from its
 * row.
 */
package sydania.android.client;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.app.PushApplication;
import sydania.android.calendar.DateWidgetDayCell;
import sydania.android.calendar.DateWidgetDayCell.OnItemClick;
import sydania.android.calendar.DateWidgetDayHeader;
import sydania.android.calendar.DayStyle;
import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.CustomToast;
import sydania.android.helper.DBService;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler.CallBack;
import sydania.android.model.Curriculum;
import sydania.android.model.UserInfo;
import sydania.android.util.pushMasUtil;

/**
 * The activity is also its own GestureDetector listener: dispatchTouchEvent hands every touch to
 * detector, and onFling turns horizontal swipes over the grid into month changes and vertical
 * swipes into collapsing or expanding the course panel.
 */
@SuppressWarnings("unused")
public class MyCalendar extends InternalBaseActivity implements
		OnGestureListener {

	/**
	 * Courses of the focused day only, refilled by getFocusDayCourse; MyAdapter reads this list
	 * directly, so it must be refilled before the adapter is set or notified.
	 */
	List<Curriculum> curList = new ArrayList<Curriculum>();
	DBService dbService;

	/**
	 * A single adapter instance, attached by showFocusDayCourse whenever curList is not empty and
	 * detached during month changes.
	 */
	private MyAdapter adapter = new MyAdapter();

	private pushMasUtil mSpUtil;
	private PushApplication mApplication;

	// 当前用户信息
	UserInfo userInfo;

	/**
	 * Scroll container added below the grid in createView; dispatchTouchEvent forwards every touch
	 * to it, and onCreate creates it before any touch can arrive.
	 */
	ScrollView view;

	// -----------------------------------------------------

	public static Calendar calStartDate = Calendar.getInstance();
	/**
	 * Vertical container for the week header and the six week rows; updateCalendar invalidates it
	 * after refilling the cells.
	 */
	private LinearLayout layContent = null;

	/* dayBar */

	private ArrayList<DateWidgetDayCell> days = new ArrayList<DateWidgetDayCell>();
	/**
	 * Index into days of the cell whose courses are listed after a load; updateCalendar sets it to
	 * today, the clicked day number, or the 1st of a month other than today's, and its initial 0
	 * is the top-left cell.
	 */
	private int focusDayIndex = 0;
	/**
	 * Day of month of the last clicked cell; after a click pages to another month, updateCalendar
	 * gives focus to the cell with this same day number in the new month.
	 */
	private int clickDayNum = 0;

	/* today */
	private Calendar calToday = Calendar.getInstance();

	/* init value */
	private Calendar calCalendar = Calendar.getInstance();

	/* selected date */
	private Calendar calSelected = Calendar.getInstance();

	/**
	 * Zero-based like Calendar.MONTH; preMonth and nextMonth wrap it within 0..11 and move the
	 * year alongside.
	 */
	private int iMonthViewCurrentMonth = 0;
	private int iMonthViewCurrentYear = 0;
	/**
	 * Column order of the grid and header; with SUNDAY the first column is Sunday, and
	 * UpdateStartDateForMonth backs calStartDate up to this weekday.
	 */
	private int iFirstDayOfWeek = Calendar.SUNDAY;
	private int Calendar_Width = 0;
	/**
	 * Screen width over seven plus one pixel, so seven cells fill the width; for a 720 px screen
	 * this gives 102 + 1 = 103 px. Cells are square, so this is also the row height used in the
	 * fling and panel margin sums.
	 */
	private int Cell_Width = 0;
	/**
	 * Used only in onFling to find where the calendar area ends on screen.
	 */
	private int StatusBar_Height = 0;

	// 初始化颜色值
	public static int Calendar_WeekBgColor = 0;
	/**
	 * These colour statics are 0 until getColorForDayCell runs in onCreate; static fields can be
	 * read without a reference to this activity.
	 */
	public static int Calendar_DayBgColor = 0;
	public static int isHoliday_BgColor = 0;
	public static int unPresentMonth_FontColor = 0;
	public static int isPresentMonth_FontColor = 0;
	public static int isToday_BgColor = 0;
	public static int special_Reminder = 0;
	public static int common_Reminder = 0;
	public static int Calendar_WeekFontColor = 0;
	public static int Calendar_ActivityCellColor = 0;
	public static int Calendar_CourseTextColor = 0;
	// ------

	/* today string */
	TextView Top_Date = null;
	/**
	 * The month buttons are disabled while a month animation runs and enabled again by
	 * showFocusDayCourse once the new month is drawn.
	 */
	Button btn_pre_month = null;
	Button btn_next_month = null;
	TopMenu TopMenu;
	RelativeLayout relTopDate;

	/* calendar */
	RelativeLayout mainLayout = null;
	LinearLayout arrange_layout = null;
	Button btnToday = null;
	LinearLayout linearLayoutCalendar = null;
	ListView listViewCourse = null;
	ImageView imgNoCourses = null;
	LinearLayout linCalendarCourse = null;

	ArrayList<String> Calendar_Source = null;
	/**
	 * Maps a cell index to an index in Calendar_Source; updateCalendar reads it per cell and the
	 * background threads read it for dayvalue. Hashtable is synchronized, so those threads can
	 * read it alongside the UI thread.
	 */
	Hashtable<Integer, Integer> calendar_Hashtable = new Hashtable<Integer, Integer>();
	/**
	 * Per-cell marker read by updateCalendar; while it is null every cell is drawn with hasRecord
	 * false.
	 */
	Boolean flag[] = null;

	/**
	 * First and last dates of the visible range; GetEndDate puts endDate 41 days after startDate,
	 * so the pair spans the 42 cells.
	 */
	Calendar startDate = null;
	Calendar endDate = null;

	/**
	 * Stays -1 until a background lookup finds an entry in calendar_Hashtable.
	 */
	int dayvalue = -1;
	String UserName = "";

	/**
	 * Request code for the course details screen; onActivityResult only handles results carrying
	 * this code.
	 */
	public static final int startResult_Coures_detailsActivity = 0;

	/**
	 * Bundle key used both to send a Curriculum to the details screen and to read the one it
	 * returns.
	 */
	public static final String Course_KEY = "Curriculum";

	/**
	 * The detector uses this activity as both context and gesture listener.
	 */
	private GestureDetector detector = new GestureDetector(this);

	/**
	 * -1 by -1 is MATCH_PARENT in both directions; this one instance is mutated for each
	 * top-margin change of the course panel and applied again with setLayoutParams.
	 */
	RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
			-1, -1);

	/**
	 * Set by vertical flings; the list's idle-scroll handler uses it to keep the panel collapsed
	 * at the bottom of the list or expanded at the top.
	 */
	private boolean isScrollUp = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: userInfo and the colours are ready before createView, because
		// createView already starts the month load, which reads userInfo for the database query
		// and the request parameters.
		super.onCreate(savedInstanceState);

		dbService = new DBService(this);

		mApplication = PushApplication.getInstance();
		mSpUtil = mApplication.getPushInfo();

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay(); // 获取屏幕宽高
		// Width in pixels of the default display; everything in the grid is sized from it.
		Calendar_Width = display.getWidth(); // 获取屏幕宽度px

		// 获取cell宽度
		Cell_Width = Calendar_Width / 7 + 1; // 分辨率

		// 获取状态栏高度
		StatusBar_Height = getStatusBarHeight(MyCalendar.this);

		LayoutInflater inflater = (LayoutInflater) getLayoutInflater();

		// The inflated root is kept so createView can change its background.
		mainLayout = (RelativeLayout) inflater.inflate(R.layout.mycalendar,
				null);

		setContentView(mainLayout);

		// Title with a right-hand button; its listener below opens the week view.
		setTopMenu(this.getString(R.string.strMy_Schedule), "周", R.drawable.week_selector, true, true);
		// 周课表
		topMenu.backClickListener = new TopMenu.OnBackClickListener() {
			public void onClick() {
				startActivity(new Intent(MyCalendar.this, MyWeekCalendar.class));
			}
		};

		userInfo = getCurrentUserInfo();

		getColorForDayCell();

		// createView builds the grid and starts the month load; the following call lists the
		// courses of the cell at focusDayIndex straight away, which after the first updateCalendar
		// is today's cell when today belongs to the viewed month.
		createView();
		// 首次进入显示考勤
		showFocusDayCourse(false, days.get(focusDayIndex));
	}

	// 初始化DayCell相关颜色值
	private void getColorForDayCell() {
		// Resolves each colour resource once into the static fields the day cells are drawn with.
		Resources res = this.getResources();
		Calendar_WeekBgColor = res.getColor(R.color.Calendar_WeekBgColor);
		Calendar_DayBgColor = res.getColor(R.color.Calendar_DayBgColor);
		isHoliday_BgColor = res.getColor(R.color.isHoliday_BgColor);
		unPresentMonth_FontColor = res
				.getColor(R.color.unPresentMonth_FontColor);
		isPresentMonth_FontColor = res
				.getColor(R.color.isPresentMonth_FontColor);
		isToday_BgColor = res.getColor(R.color.isToday_BgColor);
		special_Reminder = res.getColor(R.color.specialReminder);
		common_Reminder = res.getColor(R.color.commonReminder);
		Calendar_WeekFontColor = res.getColor(R.color.Calendar_WeekFontColor);
		Calendar_ActivityCellColor = res.getColor(R.color.white);
		Calendar_CourseTextColor = res.getColor(R.color.green);
	}

	/**
	 * 根据月份提取当月的课表信息
	 * 
	 * @param isClickDayCell
	 *            是否点击日期
	 * @param isClickDayCellPaging
	 *            点击日期后是否有翻页操作
	 * @param isClickToday
	 *            是否点击今日
	 */
	private void getCurriculumListByMonth(boolean isClickDayCell,
			boolean isClickDayCellPaging, boolean isClickToday) {

		// The request range is the whole viewed month: from its first day to the end of its last
		// day.
		final SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");

		Calendar calendar = Calendar.getInstance();
		// DATE is set to 1 in the same batch as YEAR and MONTH, so the result is the 1st of the
		// viewed month whatever day the calendar was created on.
		calendar.set(Calendar.YEAR, iMonthViewCurrentYear);
		calendar.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calendar.set(Calendar.DATE, 1);
		// 今年月月第一天
		String startTime = f.format(calendar.getTime());

		// Moving to the 1st of the next month and stepping back one day gives the last day of the
		// viewed month; for month 11 the MONTH value 12 rolls into January of the next year, so
		// December still ends on the 31st.
		calendar.set(Calendar.MONTH, iMonthViewCurrentMonth + 1);
		calendar.set(Calendar.DATE, 1);
		calendar.add(Calendar.DATE, -1);
		// 本月的最后1天
		String endTime = f.format(calendar.getTime()) + " 23:59:59";

		// A loading dialog is shown here; every path afterwards closes it, through
		// redrawAndStopLoading or through the response handler.
		loading("", "数据加载中，请稍候...");

		// After a push message the cache is skipped: the list is emptied and only the server reply
		// is drawn.
		if (mSpUtil.getiIsPush()) { // 消息推送
			curriculumList = new ArrayList<Curriculum>(); // 无缓存课程，等服务器返回
			getAssignCourseByDateTerm(startTime, endTime, isClickDayCell,
					isClickDayCellPaging, isClickToday);
		} else { // 点击
			// Cached rows for this passport ID and range; the 3 is passed through as
			// saveCurriculum also receives it.
			curriculumList = dbService.getCurriculumListByPassportIDAndDateTerm(
					userInfo.getPassportID(), startTime, endTime, 3);
			// With cached rows the grid is drawn at once and then refreshed from the server; with
			// none, only the request is sent and the dialog stays until it answers.
			if (curriculumList != null && curriculumList.size() > 0) {
				redrawAndStopLoading(isClickDayCell, isClickDayCellPaging, isClickToday);
				getAssignCourseByDateTerm(startTime, endTime, isClickDayCell,
						isClickDayCellPaging, isClickToday);
			} else {
				getAssignCourseByDateTerm(startTime, endTime, isClickDayCell,
						isClickDayCellPaging, isClickToday);
			}
		}
	}

	/**
	 * 初始化
	 */
	private void createView() {

		/* today string */
		TopMenu = (TopMenu) this.findViewById(R.id.TopHead);
		// Header views: the month title bar and its previous, next and today buttons.
		relTopDate = (RelativeLayout) this.findViewById(R.id.relativeLayout1);
		Top_Date = (TextView) this.findViewById(R.id.Top_Date);
		btn_pre_month = (Button) this.findViewById(R.id.btn_pre_month);
		btn_next_month = (Button) this.findViewById(R.id.btn_next_month);
		btnToday = (Button) this.findViewById(R.id.btn_tadoy);

		linearLayoutCalendar = (LinearLayout) this
				.findViewById(R.id.linearLayoutCalendar);
		listViewCourse = (ListView) this.findViewById(R.id.listViewCourse);
		imgNoCourses = (ImageView) this.findViewById(R.id.imgNoCourses);
		linCalendarCourse = (LinearLayout) this
				.findViewById(R.id.linCalendarCourse);

		btn_pre_month.setOnClickListener(new Pre_MonthOnClickListener());
		btn_next_month.setOnClickListener(new Next_MonthOnClickListener());
		btnToday.setOnClickListener(new Current_MonthOnClickListener());

		// Returning true consumes every touch on the top menu so it is not passed to views beneath
		// it; the activity's dispatchTouchEvent still sees these touches first.
		TopMenu.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		relTopDate.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		listViewCourse.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// When scrolling stops at the last row after an upward fling, the panel is
					// pulled up over the grid by Cell_Width * 3 + 35 - 88 dp; for a 103 px cell at
					// density 2 that is -(309 + 35 - 176) = -168 px.
					if (listViewCourse.getLastVisiblePosition() == (listViewCourse
							.getCount() - 1) && isScrollUp) {

						layoutParam
								.setMargins(
										0,
										-(Cell_Width * 3 + 35 - dipToPx(MyCalendar.this, 88)),
										0, 0);
						linCalendarCourse.setLayoutParams(layoutParam);
					}

					// When scrolling stops at the first row after a downward fling, the panel
					// returns to its resting 88 dp top margin below the header.
					if (listViewCourse.getFirstVisiblePosition() == 0
							&& !isScrollUp) {

						layoutParam.setMargins(0,
								dipToPx(MyCalendar.this, 88), 0, 0);
						linCalendarCourse.setLayoutParams(layoutParam);

					}
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				case OnScrollListener.SCROLL_STATE_FLING:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		// END: 日历事件
		// 提取一个日历对象
		calStartDate = getCalendarStartDate();

		// 生成日历表
		linearLayoutCalendar.addView(generateCalendarMain());

		DateWidgetDayCell daySelected = null;
		try {
			// The cells must already exist, as generateCalendarMain has just created them, before
			// updateCalendar fills them; a ParseException leaves daySelected null and the request
			// below redraws the cells anyway.
			daySelected = updateCalendar(false, false, false);
		} catch (ParseException e1) {
		}

		// calSelected starts at the current time, so on the first draw today's cell is the
		// selected one and takes focus.
		if (daySelected != null)
			daySelected.requestFocus();

		// 显示当月课程
		getCurriculumListByMonth(false, false, false);

		// END: 日历事件
		// ---------------------------------------------

		LinearLayout.LayoutParams Param1 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		view = new ScrollView(this);

		// Vertical layout placed inside the scroll container, with a small left and top padding.
		arrange_layout = createLayout(LinearLayout.VERTICAL);
		arrange_layout.setPadding(5, 2, 0, 0);

		mainLayout.setBackgroundColor(Color.WHITE);

		// startDate here is the Monday on or before the 1st of the current month, and calToday
		// becomes a new instance with hour, minute and second zeroed.
		startDate = GetStartDate();
		calToday = GetTodayDate();
		endDate = GetEndDate(startDate);

		view.addView(arrange_layout, Param1);

		linearLayoutCalendar.addView(view);

		// Looks up dayvalue off the UI thread using the day offset of today from startDate.
		new Thread() {
			public void run() {
				int day = GetNumFromDate(calToday, startDate);
				if (calendar_Hashtable != null
						&& calendar_Hashtable.containsKey(day)) {
					dayvalue = calendar_Hashtable.get(day);
				}
			}
		}.start();
	}

	/**
	 * Both calendars are cloned before their time is zeroed, so the callers' objects are left
	 * untouched; the result is how many days returnDate lies before now, negative when it lies
	 * after.
	 */
	private int GetNumFromDate(Calendar now, Calendar returnDate) {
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

	private int millisecondsToDays(long intervalMs) {
		// The divisor 1000 * 86400 is 86,400,000 ms per day and fits an int; the division is on
		// longs, so 259,200,000 ms gives 3.
		return (int) (Math.round(intervalMs / (1000 * 86400)));
	}

	/**
	 * Zeroes the time of day in place, down to milliseconds.
	 */
	private void setTimeToMidnight(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * Full width, height wrapping its content, with the given orientation.
	 */
	private LinearLayout createLayout(int iOrientation) {
		LinearLayout lay = new LinearLayout(MyCalendar.this);
		lay.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		lay.setOrientation(iOrientation);
		return lay;
	}

	/* generate week header */
	private View generateCalendarHeader() {
		// Seven header cells, each Cell_Width wide and 35 px high; that 35 px also appears in the
		// fling bound and panel margin sums, so they change together.
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		for (int iDay = 0; iDay < 7; iDay++) {
			DateWidgetDayHeader day = new DateWidgetDayHeader(MyCalendar.this,
					Cell_Width, 35);
			// The weekday shown in each column comes from DayStyle.getWeekDay with the column
			// index and iFirstDayOfWeek.
			int iWeekDay = DayStyle.getWeekDay(iDay, iFirstDayOfWeek);
			day.setData(iWeekDay);
			layRow.addView(day);
		}
		return layRow;
	}

	/* generate days */
	private View generateCalendarMain() {
		// Clearing days first keeps it at exactly 42 cells in row order, so index i is row * 7 +
		// column and matches the i-th day counted from calStartDate in updateCalendar.
		layContent = createLayout(LinearLayout.VERTICAL);

		layContent.setBackgroundColor(Color.argb(255, 105, 105, 103));
		layContent.addView(generateCalendarHeader());

		days.clear();
		for (int iRow = 0; iRow < 6; iRow++) {
			layContent.addView(generateCalendarRow());
		}
		return layContent;
	}

	/**
	 * Shared click handler for all 42 cells; the clicked date is compared against the viewed
	 * month, not against the cell's position.
	 */
	private OnItemClick mOnDayCellClick = new OnItemClick() {

		@Override
		public void OnClick(DateWidgetDayCell item) {

			Calendar calDate = item.getDate();

			int curYear = calDate.get(Calendar.YEAR);
			int curMonth = calDate.get(Calendar.MONTH);
			int curDay = calDate.get(Calendar.DATE);

			// Remembered so updateCalendar can focus the same day number after a page change.
			clickDayNum = curDay;

			int iYear = calToday.get(Calendar.YEAR);
			int iMonth = calToday.get(Calendar.MONTH);
			int iDay = calToday.get(Calendar.DATE);

			boolean isClickToday = false;
			if ((curYear == iYear) && (curMonth == iMonth) && (curDay == iDay))
				isClickToday = true;

			// Year is compared before month; viewing month 0 and clicking a trailing cell from
			// December of the previous year gives curYear smaller, so the view pages back.
			if (curYear < iMonthViewCurrentYear) {
				preMonth(true, isClickToday);
			} else if (curYear > iMonthViewCurrentYear) {
				nextMonth(true, isClickToday);
			} else if (curMonth < iMonthViewCurrentMonth) {
				preMonth(true, isClickToday);
			} else if (curMonth > iMonthViewCurrentMonth) {
				nextMonth(true, isClickToday);
			} else {
				// Same month: list this day's courses and mark it read, clear the pressed and
				// today-focus flags on every cell, then flag only this cell, giving it today-focus
				// only when it is today.
				showFocusDayCourse(true, item);
				setDaysBTouchedDownFalse(false);
				item.bTouchedDown = true;
				item.isNew = false;
				if (isClickToday) {
					item.isTodayGetFocus = true;
				}
				item.setSelected(true);
				try {
					// isClickDayCell true skips the focus-the-1st branch in updateCalendar, so the
					// clicked cell keeps its pressed state.
					updateCalendar(true, false, isClickToday);
				} catch (ParseException e) {
				}
			}
		}
	};

	/* generate a week row */
	private View generateCalendarRow() {
		// One row of seven square cells; each cell gets the shared click handler and is appended
		// to days in order.
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);

		for (int iDay = 0; iDay < 7; iDay++) {
			DateWidgetDayCell dayCell = new DateWidgetDayCell(MyCalendar.this,
					Cell_Width, Cell_Width);
			dayCell.setItemClick(mOnDayCellClick);

			days.add(dayCell);
			layRow.addView(dayCell);
		}
		return layRow;
	}

	/* get a date */
	private Calendar getCalendarStartDate() {

		// calToday is refreshed to now on every call.
		calToday.setTimeInMillis(System.currentTimeMillis());
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);
		// A zero calSelected means no selection, so the view starts from now; otherwise it starts
		// from the selected time. UpdateStartDateForMonth then moves calStartDate to the grid
		// start.
		if (calSelected.getTimeInMillis() == 0) {
			calStartDate.setTimeInMillis(System.currentTimeMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		} else {
			calStartDate.setTimeInMillis(calSelected.getTimeInMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		}

		UpdateStartDateForMonth();
		return calStartDate;
	}

	private void UpdateStartDateForMonth() {
		// The month and year are recorded before calStartDate is moved, because after backing up
		// to the start of the week it may lie in the previous month.
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		calStartDate.set(Calendar.DATE, 1);
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);
		// The title is given a one-based month, hence the + 1.
		UpdateCurrentMonthDisplay(calStartDate.get(Calendar.YEAR),
				calStartDate.get(Calendar.MONTH) + 1);
		int iDay = 0;
		int iStartDay = iFirstDayOfWeek;
		// The Monday branch maps Sunday (difference -1) to 6. In the Sunday branch the difference
		// is never negative since DAY_OF_WEEK is at least SUNDAY; a 1st falling on Wednesday gives
		// 4 - 1 = 3.
		if (iStartDay == Calendar.MONDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0)
				iDay = 6;
		}
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0)
				iDay = 6;
		}

		// Backing up by that many days makes the first cell the start of the week that holds the
		// 1st; when the 1st falls on Sunday nothing moves and the grid starts on the 1st.
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	/**
	 * Walks calCalendar from calStartDate, one day per cell, setting today, focus, weekend,
	 * selection and record flags for each cell; returns the selected cell, or null when none is
	 * selected or none is visible.
	 */
	private DateWidgetDayCell updateCalendar(boolean isClickDayCell,
			boolean isClickDayCellPaging, boolean isClickToday)
			throws ParseException {

		DateWidgetDayCell daySelected = null;
		boolean bIsSelection = false;

		// preMonth, nextMonth and the today button set calSelected to 0, so after paging no cell
		// is drawn as selected.
		if (calSelected.getTimeInMillis() != 0)
			bIsSelection = true;

		int iSelectedYear = calSelected.get(Calendar.YEAR);
		int iSelectedMonth = calSelected.get(Calendar.MONTH);
		int iSelectedDay = calSelected.get(Calendar.DATE);

		calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());

		/* each days */
		boolean bFocusDayIndex = true;
		for (int i = 0; i < days.size(); i++) {
			int iYear = calCalendar.get(Calendar.YEAR);
			int iMonth = calCalendar.get(Calendar.MONTH);
			int iDay = calCalendar.get(Calendar.DATE);
			int iDayOfWeek = calCalendar.get(Calendar.DAY_OF_WEEK);
			DateWidgetDayCell dayCell = days.get(i);
			boolean bToday = false;

			// 判断系统当前时间
			if ((calToday.get(Calendar.YEAR) == iYear)
					&& (calToday.get(Calendar.MONTH) == iMonth)
					&& (calToday.get(Calendar.DATE) == iDay)) {
				// Today takes focus only when its month is the viewed month, since the grid can
				// show today as a leading or trailing day of a neighbouring month, and only while
				// no earlier cell has claimed focus.
				bToday = true;

				// 刚进来系统当前时间
				if ((iMonth == iMonthViewCurrentMonth) && bFocusDayIndex)
					focusDayIndex = i;
			}

			// After a click paged the month, today's cell loses its today-focus unless today was
			// the day clicked, and the first cell in the viewed month with the clicked day number
			// takes focus; clearing bFocusDayIndex stops later cells, today included, from taking
			// it back.
			if (isClickDayCellPaging) {
				if (bToday && !isClickToday) {
					days.get(i).isTodayGetFocus = false;
				}

				if ((iDay == clickDayNum) && (iMonth == iMonthViewCurrentMonth)
						&& bFocusDayIndex) {
					focusDayIndex = i;
					days.get(i).bTouchedDown = true;
					bFocusDayIndex = false;
				}

			} else if (!isClickDayCell
					&& ((iMonth == iMonthViewCurrentMonth)
							&& (calToday.get(Calendar.MONTH) != iMonthViewCurrentMonth || calToday.get(Calendar.YEAR) != iMonthViewCurrentYear)
							&& (iDay == 1) && bFocusDayIndex)) {
				// On a plain load of a month other than today's, the 1st of that month takes
				// focus; when today's month is shown, the focus set for today stays.
				focusDayIndex = i;
				days.get(i).bTouchedDown = true;
				bFocusDayIndex = false;
			}

			// 国假
			boolean bHoliday = false;
			// Saturdays and Sundays are flagged as holidays, and January 1 is flagged as well
			// below.
			if ((iDayOfWeek == Calendar.SATURDAY)
					|| (iDayOfWeek == Calendar.SUNDAY))
				bHoliday = true;

			if ((iMonth == Calendar.JANUARY) && (iDay == 1))
				bHoliday = true;

			// 是否选择
			boolean bSelected = false;
			// Selected only when year, month and day all match calSelected and a selection exists.
			if ((bIsSelection) && (iSelectedDay == iDay)
					&& (iSelectedMonth == iMonth)
					&& (iSelectedYear == iYear)) {
				bSelected = true;
			}

			dayCell.setSelected(bSelected);
			boolean hasRecord = false;
			// A cell has a record only when its flag is set and the Calendar_Source entry it maps
			// to contains UserName.
			if (flag != null && flag[i]) { // check if the date has record
				if (calendar_Hashtable != null
						&& calendar_Hashtable.containsKey(i)) {
					hasRecord = Calendar_Source.get(
							calendar_Hashtable.get(i)).contains(
							UserName);
				}

			}
			if (bSelected)
				daySelected = dayCell;

			// The cell receives its date, today and holiday flags, the viewed month and the whole
			// curriculumList.
			dayCell.setData(iYear, iMonth, iDay, false, bToday, bHoliday,
					iMonthViewCurrentMonth, hasRecord, curriculumList);

			// Adding to DATE rolls across month and year ends, so the 42 cells run on as
			// consecutive days.
			calCalendar.add(Calendar.DATE, 1);
		}

		// Redraws the grid container with the new cell data.
		layContent.invalidate();

		return daySelected;
	}

	/* show calendar date */
	private void UpdateCurrentMonthDisplay(int y, int m) {
		// Title text built from a one-based month, a separator and the year.
		String date = m + "月" + "   " + y;

		Top_Date.setText(date);
	}

	/* pre month */
	private void preMonth(boolean isClickDayCellPaging, boolean isClickToday) {
		// Clearing calSelected means updateCalendar draws no selection in the new month.
		calSelected.setTimeInMillis(0); // bIsSelection
		iMonthViewCurrentMonth--;

		// Going back from January (0) wraps to December (11) of the previous year.
		if (iMonthViewCurrentMonth == -1) {
			iMonthViewCurrentMonth = 11;
			iMonthViewCurrentYear--;
		}

		// The day is set to 1 before the month so a grid start on, say, the 30th cannot roll into
		// the month after the target; the time is zeroed as well.
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);
		calStartDate.set(Calendar.MILLISECOND, 0);

		UpdateStartDateForMonth();
		// startDate is a copy of the new grid start, and endDate is 41 days after it.
		startDate = (Calendar) calStartDate.clone();
		endDate = GetEndDate(startDate);

		boolean isCurMonth = checkIsCurMonth(iMonthViewCurrentYear,
				iMonthViewCurrentMonth);
		// When the target is today's month every cell gets today-focus, otherwise none does;
		// pressed flags are cleared on all cells.
		setDaysBTouchedDownFalse(isCurMonth);

		// Detaching the adapter empties the day list while the animation runs.
		listViewCourse.setAdapter(null);

		new Thread() {
			public void run() {
				int day = GetNumFromDate(calToday, startDate);
				if (calendar_Hashtable != null
						&& calendar_Hashtable.containsKey(day)) {
					dayvalue = calendar_Hashtable.get(day);
				}
			}
		}.start();
		// The button ignores taps until showFocusDayCourse enables it again after the new month is
		// drawn.
		btn_pre_month.setEnabled(false);
		Animation anim = AnimationUtils.loadAnimation(MyCalendar.this,
				R.anim.push_right_in);

		anim.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			// The month is loaded only when the slide animation ends, passing on the paging and
			// today flags from the click.
			public void onAnimationEnd(Animation animation) {
				getCurriculumListByMonth(false, isClickDayCellPaging,
						isClickToday);
			}
		});

		linearLayoutCalendar.startAnimation(anim);
	}

	/* next month */
	private void nextMonth(boolean isClickDayCellPaging, boolean isClickToday) {
		// Same steps as preMonth, moving forward.
		calSelected.setTimeInMillis(0); // bIsSelection
		iMonthViewCurrentMonth++;

		// Going forward from December (11) wraps to January (0) of the next year.
		if (iMonthViewCurrentMonth == 12) {
			iMonthViewCurrentMonth = 0;
			iMonthViewCurrentYear++;
		}

		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);

		UpdateStartDateForMonth();
		startDate = (Calendar) calStartDate.clone();
		endDate = GetEndDate(startDate);

		boolean isCurMonth = checkIsCurMonth(iMonthViewCurrentYear,
				iMonthViewCurrentMonth);
		setDaysBTouchedDownFalse(isCurMonth);

		listViewCourse.setAdapter(null);

		new Thread() {
			public void run() {
				int day = 5;
				if (calendar_Hashtable != null
						&& calendar_Hashtable.containsKey(day)) {
					dayvalue = calendar_Hashtable.get(day);
				}
			}
		}.start();

		// Disabled until the new month is drawn, as with the previous-month button.
		btn_next_month.setEnabled(false);

		Animation anim = AnimationUtils.loadAnimation(MyCalendar.this,
				R.anim.push_left_in);

		anim.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {

				getCurriculumListByMonth(false, isClickDayCellPaging,
						isClickToday);
			}
		});

		linearLayoutCalendar.startAnimation(anim);
	}

	/**
	 * 查询并显示当前点中的日
	 * 
	 * @param isClickShow
	 *            是否点中
	 * @param dayCell
	 */
	private void showFocusDayCourse(boolean isClickShow,
			DateWidgetDayCell dayCell) {

		// Both month buttons are enabled here, and the panel is reset to its expanded 88 dp
		// margin.
		btn_pre_month.setEnabled(true);
		btn_next_month.setEnabled(true);

		layoutParam.setMargins(0, dipToPx(MyCalendar.this, 88), 0, 0);
		linCalendarCourse.setLayoutParams(layoutParam);

		// 获取今日课程
		getFocusDayCourse(dayCell);

		// With courses, the list is shown and each row opens the details screen; with none, the
		// list is hidden and the empty image shown.
		if (curList.size() > 0) {
			listViewCourse.setAdapter(adapter);
			listViewCourse.setVisibility(View.VISIBLE);
			listViewCourse
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							Intent intent = new Intent();
							intent.setClass(MyCalendar.this,
									Course_DetailsActivity.class);
							// Row positions map one to one onto curList indexes, so arg2 picks the
							// tapped course.
							Curriculum curriculum = curList.get(arg2);
							Bundle bundle = new Bundle();
							bundle.putSerializable(Course_KEY, curriculum);
							bundle.putString("IsNew", "old");
							intent.putExtras(bundle);
							startActivityForResult(intent,
									startResult_Coures_detailsActivity);
							overridePendingTransition(R.anim.hold, R.anim.fade);
						}
					});

			imgNoCourses.setVisibility(View.INVISIBLE);

			// Only a user tap on a cell marks its courses as read; loads pass false and leave the
			// status untouched.
			if (isClickShow) {
				boolean flag = false;
				StringBuffer sbIDs = new StringBuffer();
				int len = curList.size();
				// Collects every AssignID of the day joined by "|", and notes whether any course
				// has status "new", ignoring case.
				for (int i = 0; i < len; i++) {
					sbIDs.append(curList.get(i).getAssignID());
					sbIDs.append("|");

					if (curList.get(i).getCourseStatus()
							.equalsIgnoreCase("new")) {
						flag = true;
					}
				}

				// All of the day's IDs are sent, not only the new ones; the trailing separator is
				// removed first, so IDs 17 and 42 go as "17|42". The cells' courses are then set
				// to "old" locally.
				if (flag) {
					String iDs = sbIDs.toString();
					updateCourseStatus(curList,
							iDs.substring(0, iDs.length() - 1), "0");
					updateDayCellCourseStatus(dayCell);
				}
			}
		} else {
			listViewCourse.setAdapter(null);
			listViewCourse.setVisibility(View.GONE);
			imgNoCourses.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取当天的课程
	 * 
	 * @param dayCell
	 *            当前的日期
	 */

	private void getFocusDayCourse(DateWidgetDayCell dayCell) {

		// Fills curList with the courses in curriculumList whose start date is the cell's date and
		// whose subject name is not empty.
		curList.clear();

		Calendar calDate = dayCell.getDate();

		int curYear = calDate.get(Calendar.YEAR);
		// Calendar months are zero-based while the stored text is one-based, hence the + 1 before
		// comparing.
		int curMonth = calDate.get(Calendar.MONTH) + 1;
		int curDay = calDate.get(Calendar.DATE);

		// The title follows the focused cell, so a focused leading or trailing day shows that
		// day's month.
		UpdateCurrentMonthDisplay(curYear, curMonth);

		for (int i = 0; i < curriculumList.size(); i++) {
			Curriculum c = curriculumList.get(i);
			String timeAll = c.getStartTime();
			int inputYear = 0;
			int inputMonth = 0;
			int inputDay = 0;
			if (timeAll != null && timeAll.length() > 0) {
				// The date part of a start time such as yyyy-MM-dd HH:mm:ss is split at the space
				// and then at '-', giving year, month and day; an entry with no start time keeps 0
				// for all three and never matches.
				String[] times = timeAll.split(" ")[0].split("-");
				inputYear = Integer.parseInt(times[0]);
				inputMonth = Integer.parseInt(times[1]);
				inputDay = Integer.parseInt(times[2]);
			}

			if ((inputYear == curYear) && (inputMonth == curMonth)
					&& (inputDay == curDay) && (c.getSubjectName().length() > 0)) {
				curList.add(c);
			}
		}
	}

	/**
	 * 在点击时更新DayCell课程状态
	 * 
	 * @param dayCell
	 *            当前的日期
	 */

	private void updateDayCellCourseStatus(DateWidgetDayCell dayCell) {
		// Uses the same date and subject match as getFocusDayCourse; curList holds the same
		// Curriculum objects, so the listed rows see the "old" status as well.
		Calendar calDate = dayCell.getDate();
		int curYear = calDate.get(Calendar.YEAR);
		int curMonth = calDate.get(Calendar.MONTH) + 1;
		int curDay = calDate.get(Calendar.DATE);

		for (int i = 0; i < curriculumList.size(); i++) {
			String timeAll = curriculumList.get(i).getStartTime();
			int inputYear = 0;
			int inputMonth = 0;
			int inputDay = 0;
			if (timeAll != null && timeAll.length() > 0) {
				String[] times = timeAll.split(" ")[0].split("-");
				inputYear = Integer.parseInt(times[0]);
				inputMonth = Integer.parseInt(times[1]);
				inputDay = Integer.parseInt(times[2]);
			}

			if ((inputYear == curYear) && (inputMonth == curMonth)
					&& (inputDay == curDay)
					&& (curriculumList.get(i).getSubjectName().length() > 0)) {
				curriculumList.get(i).setCourseStatus("old");
				// Each changed course is written back to the local database with the same 3 used
				// when saving.
				dbService.saveCurriculum(curriculumList.get(i), 3);
			}
		}
	}

	/**
	 * 获取今天日期，并取小时，分，秒归零
	 */

	public Calendar GetTodayDate() {
		// Today with hour, minute and second zeroed; milliseconds are left as they are.
		Calendar cal_Today = Calendar.getInstance();

		cal_Today.set(Calendar.HOUR_OF_DAY, 0); // 获取当前的日期与时间（24小时）
		cal_Today.set(Calendar.MINUTE, 0);
		cal_Today.set(Calendar.SECOND, 0);

		cal_Today.setFirstDayOfWeek(Calendar.SUNDAY);

		return cal_Today;
	}

	/**
	 * 获取今月第一天，并取小时，分，秒归零
	 */

	public Calendar GetStartDate() {
		// The 1st of the current month with the time zeroed, moved back to the Monday on or before
		// it.
		Calendar cal_Now = Calendar.getInstance();

		cal_Now.set(Calendar.DATE, 1);
		cal_Now.set(Calendar.HOUR_OF_DAY, 0);
		cal_Now.set(Calendar.MINUTE, 0);
		cal_Now.set(Calendar.SECOND, 0);
		cal_Now.setFirstDayOfWeek(Calendar.SUNDAY);

		int iDay = 0;
		// Sunday gives -1, mapped to 6; so a 1st falling on Sunday moves back six days to the
		// Monday before it.
		iDay = cal_Now.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
		if (iDay < 0) {
			iDay = 6;
		}

		cal_Now.add(Calendar.DAY_OF_WEEK, -iDay);

		return cal_Now;
	}

	/**
	 * 获取显示界面最后一天，并取小时，分，秒归零
	 * 
	 * @param startDate
	 *            显示界面的第一天
	 */

	public Calendar GetEndDate(Calendar startDate) {
		// Adds 41 days to a copy, so the first and last of 42 consecutive days are returned.
		Calendar cal = Calendar.getInstance();
		Calendar endDate = (Calendar) startDate.clone();

		endDate.add(Calendar.DATE, 41);

		return endDate;
	}

	/**
	 * 批量修改课程状态
	 * 
	 * @param curList
	 *            传入课程列表
	 * @param assignCourseIDs
	 *            传入需要修改的任务IDs
	 * @param targetStatus
	 *            传入修改的状态
	 */

	private void updateCourseStatus(List<Curriculum> curList,
			String assignCourseIDs, String targetStatus) {

		// Posts the IDs and target status with the user's token; only a reply whose "result" is
		// true changes anything locally.
		AsynHttpRequest asynHttp;

		CallBack callBack = new CallBack() {
			@Override
			public void exec(Object object) {
				Message msg = (Message) object;
				String html = (String) msg.obj;

				// When htmlCheck returns true the reply is ignored.
				if (htmlCheck(html)) {

				} else {
					// --取返回值
					boolean result = false;
					JSONObject jsonObject;
					String errMessage = "";
					// A parse failure leaves result false, so no course is changed.
					try {
						jsonObject = new JSONObject(html);
						result = jsonObject.getBoolean("result");
						errMessage = jsonObject.getString("message");
					} catch (JSONException jsonEx) {

					}
					// --
					if (result == true) {
						// Every course in curriculumList with an AssignID in the sent list becomes
						// "old"; TextUtils.equals also tolerates null IDs.
						for (Curriculum curriculum1 : curList) {
							for (Curriculum curriculum2 : curriculumList) {
								if (TextUtils.equals(curriculum2.getAssignID(),
										curriculum1.getAssignID()))
									curriculum2
											.setCourseStatus("old");
							}
						}
					}
				}
			}
		};

		asynHttp = new AsynHttpRequest(callBack, httpClient);

		String url = getString(R.string.updateCourseStatus);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("assignCourseIDs", assignCourseIDs));
		params.add(new BasicNameValuePair("targetStatus", targetStatus));
		params.add(new BasicNameValuePair("token", userInfo.getToken()));
		asynHttp.getStringByPost(url, params, "utf-8");
	}

	/** 按已有数据重画日历和焦点日的课程，并关闭加载框 */
	private void redrawAndStopLoading(boolean isClickDayCell,
			boolean isClickDayCellPaging, boolean isClickToday) {
		// Redraws the grid and the focused day from whatever curriculumList currently holds, and
		// closes the loading dialog even when updateCalendar throws.
		try {
			updateCalendar(isClickDayCell, isClickDayCellPaging, isClickToday);
			showFocusDayCourse(false, days.get(focusDayIndex));
		} catch (ParseException e) {
		}
		cancelLoading();
	}

	private void getAssignCourseByDateTerm(String startDate, String endDate,
			final boolean isClickDayCell, final boolean isClickDayCellPaging,
			final boolean isClickToday) {

		// Without a network connection, the cached or empty list is drawn and an alert shown
		// instead of a request.
		if (NetLive()) {
			AsynHttpRequest asynHttp;

			CallBack callBack = new CallBack() {
				@Override
				public void exec(Object object) {

					Message msg = (Message) object;
					String html = (String) msg.obj;
					// A reply that htmlCheck flags, an empty body, or a quoted empty JSON string
					// leaves the existing data drawn.
					if (htmlCheck(html)) {
						redrawAndStopLoading(isClickDayCell, isClickDayCellPaging, isClickToday);
					} else if ((html.equals("\"\"")) || html.equals("")) {
						redrawAndStopLoading(isClickDayCell, isClickDayCellPaging, isClickToday);
					} else {
						JSONArray jsonArray = null;
						try {
							// Replacing "}{" with "},{" lets objects that arrive back to back
							// parse as array elements; if parsing still fails, the existing data
							// is drawn and an alert shown.
							jsonArray = JsonHelper
									.getJsonArrayFromString(html.replace("}{",
											"},{"));
						} catch (Exception ex) {
							redrawAndStopLoading(isClickDayCell, isClickDayCellPaging, isClickToday);
							showAlertDialog("提示", "数据加载失败，请稍后重试",
									MyCalendar.this, "确定");
							return;
						}

						// The month list is replaced wholesale, so cached rows drawn earlier are
						// dropped in favour of the reply.
						curriculumList = new ArrayList<Curriculum>();
						Curriculum c;
						JSONObject jsonCourse;
						try {
							for (int i = 0; i < jsonArray.length(); i++) {
								jsonCourse = (JSONObject) jsonArray.opt(i);
								c = Curriculum.setCurriculum(jsonCourse,
										userInfo.getPassportID());
								curriculumList.add(c);
								// Each parsed course is saved, so the next load of this month can
								// draw from the cache first.
								dbService.saveCurriculum(c, 3);
							}

							// The push flag is cleared only after a successful parse, so after a
							// failed reply the next load skips the cache again.
							if (mSpUtil.getiIsPush()) { // 消息推送
								mSpUtil.setIsPush(false);
							}

							updateCalendar(isClickDayCell, isClickDayCellPaging,
									isClickToday);
							showFocusDayCourse(false, days.get(focusDayIndex));
						} catch (Exception ex) {

						}
						// Closes the dialog even when building or drawing the list threw.
						cancelLoading();
					}
				}
			};

			asynHttp = new AsynHttpRequest(callBack, httpClient);

			String url = getString(R.string.getAssignCourseByDateTerm);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("StudentsIDs", userInfo
					.getAllStudentsID()));
			// The status filter and the date range are sent together with the student IDs,
			// confirmation setting and token.
			params.add(new BasicNameValuePair("Status", "1,3,8"));
			params.add(new BasicNameValuePair("StartDate", startDate));
			params.add(new BasicNameValuePair("EndDate", endDate));
			params.add(new BasicNameValuePair("CourseConfirm", userInfo
					.getCourseConfirmFunction()));
			params.add(new BasicNameValuePair("token", userInfo.getToken()));
			asynHttp.getStringByPost(url, params, "utf-8");
		} else {
			redrawAndStopLoading(isClickDayCell, isClickDayCellPaging, isClickToday);
			showAlertDialog("提示", getString(R.string.NoInternet), MyCalendar.this,
					"确定");
		}
	}

	public static int dipToPx(Context context, float dpValue) {
		// Rounds dp to the nearest pixel: 88 dp at density 2.0 gives 176.5, truncated to 176, and
		// at 1.5 gives 132.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int pxToDip(Context context, float pxValue) {
		// Inverse of dipToPx, rounded the same way.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int getStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		try {
			// Reads the status bar height by reflection on the internal dimen class; any failure
			// leaves the height at 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	// GestureDetector相关--------------------
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch reaches the gesture detector and the scroll container first, then the normal
		// dispatch, so views that consume a touch do not hide it from the fling logic.
		detector.onTouchEvent(ev);
		view.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// Bottom edge of the calendar area in pixels: 90 dp of header, the 35 px week header, the
		// status bar and six square rows. At density 2 with 103 px cells and a 50 px bar this is
		// 180 + 35 + 50 + 618 = 883.
		int height = dipToPx(MyCalendar.this, 90) + 35 + StatusBar_Height
				+ Cell_Width * 6;
		// Only flings that start and end above that edge change the month: moving left by more
		// than 41 px goes forward, moving right goes back, each through the button's click.
		if (e1.getY() < height && e2.getY() < height) {
			if ((e1.getX() - e2.getX() > 41) && (Math.abs(velocityX) > 0)) {
				btn_next_month.performClick();
			} else if ((e2.getX() - e1.getX() > 41) && (Math.abs(velocityX) > 0)) {
				btn_pre_month.performClick();
			}
		}
		// Vertical flings anywhere on screen, while the focused day has courses, collapse the
		// panel over the grid (upward) or restore it (downward) and record the direction for the
		// scroll listener.
		if (curList != null && curList.size() > 0) {
			if ((e1.getY() - e2.getY() > 41) && (Math.abs(velocityY) > 0)) {
				isScrollUp = true;
				layoutParam
						.setMargins(
								0,
								-(Cell_Width * 3 + 35 - dipToPx(MyCalendar.this,
										88)), 0, 0);
				linCalendarCourse.setLayoutParams(layoutParam);
			} else if ((e2.getY() - e1.getY() > 41) && (Math.abs(velocityY) > 0)) {
				isScrollUp = false;
				layoutParam.setMargins(0, dipToPx(MyCalendar.this, 88), 0, 0);
				linCalendarCourse.setLayoutParams(layoutParam);
			}
		}

		// Returning false leaves the touch to the normal dispatch.
		return false;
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

	// -----------------

	// --日历事件

	/* previous month button click */
	class Pre_MonthOnClickListener implements Button.OnClickListener {
		@Override
		public void onClick(View v) {

			// A plain button press: not a paging click and not a click on today.
			preMonth(false, false);
		}
	}

	/* nextMonth button click */
	class Next_MonthOnClickListener implements Button.OnClickListener {
		@Override
		public void onClick(View v) {

			nextMonth(false, false);
		}
	}

	/* back calendar current month */
	class Current_MonthOnClickListener implements Button.OnClickListener {
		@Override
		public void onClick(View v) {

			calSelected.setTimeInMillis(0);
			// iMonthViewCurrentYear is not set here; UpdateStartDateForMonth reads it back from
			// calStartDate after the year is set.
			iMonthViewCurrentMonth = Calendar.getInstance().get(
					Calendar.MONTH);

			calStartDate.set(Calendar.DAY_OF_MONTH, 1);
			calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
			// Date.getYear counts from 1900, hence the added 1900.
			calStartDate
					.set(Calendar.YEAR, (new Date().getYear()) + 1900);

			UpdateStartDateForMonth();
			startDate = (Calendar) calStartDate.clone();
			endDate = GetEndDate(startDate);

			// Today's month is shown, so every cell gets today-focus and loses its pressed state.
			setDaysBTouchedDownFalse(true);

			listViewCourse.setAdapter(null);

			new Thread() {
				public void run() {
					int day = 5;
					if (calendar_Hashtable != null
							&& calendar_Hashtable.containsKey(day)) {
						dayvalue = calendar_Hashtable.get(day);
					}
				}
			}.start();

			Animation anim = AnimationUtils.loadAnimation(MyCalendar.this,
					R.anim.push_right_in);

			anim.setAnimationListener(new AnimationListener() {
				public void onAnimationStart(Animation animation) {

				}

				public void onAnimationRepeat(Animation animation) {

				}

				public void onAnimationEnd(Animation animation) {

					// A plain load, so updateCalendar gives focus to today.
					getCurriculumListByMonth(false, false, false);
				}
			});

			linearLayoutCalendar.startAnimation(anim);
		}
	}

	/**
	 * Clears the pressed flag on all cells and sets today-focus on all of them to match
	 * isCurMonth.
	 */
	private void setDaysBTouchedDownFalse(boolean isCurMonth) {
		for (DateWidgetDayCell dayCell : days) {
			dayCell.bTouchedDown = false;

			if (isCurMonth) {
				dayCell.isTodayGetFocus = true;
			} else {
				dayCell.isTodayGetFocus = false;
			}
		}
	}

	/* 判断是否为当前月 */
	private boolean checkIsCurMonth(int y, int m) {
		// Compares with calToday using a zero-based month.
		int iYear = calToday.get(Calendar.YEAR);
		int iMonth = calToday.get(Calendar.MONTH);
		if (y == iYear && m == iMonth) {
			return true;
		} else {
			return false;
		}
	}

	// --------日历事件结束

	/**
	 * 课程CustomAdapter类
	 * 
	 */
	public class MyAdapter extends BaseAdapter {

		int count = 0;

		public MyAdapter() {
		}

		@Override
		public int getCount() {
			// The count is read from curList each time, so the list follows curList as soon as the
			// adapter is set or notified.
			count = curList.size();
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
			return curList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The row's child views are looked up once per new row and kept in its tag, so
			// recycled rows skip findViewById.
			final ItemViewCache viewCache;
			if (convertView == null) {
				viewCache = new ItemViewCache();
				convertView = LayoutInflater.from(MyCalendar.this).inflate(
						R.layout.my_calendar_item, null);
				viewCache.nameTextView = (TextView) convertView
						.findViewById(R.id.nameTextView);
				viewCache.timeTextView = (TextView) convertView
						.findViewById(R.id.timeTextView);
				viewCache.courseTextView = (TextView) convertView
						.findViewById(R.id.courseTextView);
				viewCache.statusTextView = (TextView) convertView
						.findViewById(R.id.statusTextView);
				viewCache.btnClassConfirm = (Button) convertView
						.findViewById(R.id.btnClassConfirm);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ItemViewCache) convertView.getTag();
			}

			final Curriculum cp = curList.get(position);
			// Both times must contain a space; the part after it is cut to five characters, so
			// 08:30:00 and 10:00:00 show as 08:30-10:00.
			final String[] date = cp.getStartTime().split(" ");
			final String[] time = cp.getEndTime().split(" ");

			if (date[1].length() > 5) {
				date[1] = date[1].substring(0, 5);
			}

			if (time[1].length() > 5) {
				time[1] = time[1].substring(0, 5);
			}

			viewCache.timeTextView.setText(date[1] + "-" + time[1]);

			viewCache.nameTextView.setText(cp.getStudentName());
			viewCache.courseTextView.setText(cp.getSubjectName());
			// A target status of -1 shows the base status as text; 32 shows the confirm button;
			// any other target status is shown as text.
			if (cp.getTargetAssignStatus() != -1) {
				if (cp.getTargetAssignStatus() == 32) {
					isBtnClassConfirmVisibility(viewCache, true);
					// The listener is attached again on every bind, because recycled rows would
					// otherwise keep the listener of an earlier course.
					final ItemViewCache cache = viewCache;
					viewCache.btnClassConfirm
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// The dialog shows the student, subject, date and time range;
									// the positive button checks the network and then submits the
									// confirmation for this row's course and position.
									showConfirmDialog(cp.getStudentName(), cp
											.getSubjectName()
											+ "\n"
											+ date[0]
											+ "   "
											+ cache.timeTextView.getText(),
											MyCalendar.this, "取消", "确认已上",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											},
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													if (NetLive()) {
														loading("",
																"提交状态，请稍候...");
														getISEmphasis(
																cp.getAssignID(),
																position);
													} else {
														cancelLoading();
														showAlertDialog(
																"提示",
																getString(R.string.NoInternet),
																MyCalendar.this,
																"确定");
													}
												}
											});
								}
							});
				} else {
					isBtnClassConfirmVisibility(viewCache, false);
					viewCache
							.statusTextView
							.setText(getCourseStatus(cp.getTargetAssignStatus()));
				}
			} else {
				isBtnClassConfirmVisibility(viewCache, false);
				viewCache.statusTextView.setText(getCourseStatus(cp
						.getAsignStatus()));
			}
			return convertView;
		}

		/**
		 * Exactly one of the status text and the confirm button is visible.
		 */
		private void isBtnClassConfirmVisibility(ItemViewCache viewCache,
				Boolean isTrue) {
			if (isTrue) {
				viewCache.statusTextView.setVisibility(View.GONE);
				viewCache.btnClassConfirm.setVisibility(View.VISIBLE);
			} else {
				viewCache.statusTextView.setVisibility(View.VISIBLE);
				viewCache.btnClassConfirm.setVisibility(View.GONE);
			}
		}

		// 将任务状态码转换为显示文字
		private String getCourseStatus(int t) {
			// Turns a status code into its label; 1 and 31, 3 and 33, and 8 and 35 share a label,
			// and unknown codes give an empty string.
			String status = null;
			switch (t) {
			case 1:
				status = "排定";
				break;
			case 3:
				status = "已上";
				break;
			case 8:
				status = "异常";
				break;
			case 35:
				status = "异常";
				break;
			case 31:
				status = "排定";
				break;
			case 32:
				status = "待确认";
				break;
			case 33:
				status = "已上";
				break;
			case 34:
				status = "未上";
				break;
			default:
				status = "";
				break;
			}
			return status;
		}

	}

	// 缓存item的内部类
	class ItemViewCache {
		/**
		 * Holds one row's child views, kept in the row's tag.
		 */
		public TextView nameTextView;

		public TextView timeTextView;

		public TextView courseTextView;

		public TextView statusTextView;

		public Button btnClassConfirm;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		// On RESULT_OK from the details screen, the returned course is read; when its apply status
		// is 1, every curList entry with the same AssignID gets apply status 1.
		switch (requestCode) {

		case startResult_Coures_detailsActivity:
			switch (resultCode) {
			case Activity.RESULT_OK:
				Curriculum curriculum = (Curriculum) intent
						.getSerializableExtra(Course_KEY);
				if (curriculum.getApplyStatus() == 1) {
					for (int i = 0; i < curList.size(); i++) {
						if (curList.get(i).getAssignID()
								.equals(curriculum.getAssignID())) {
							Log.v("setApplyStatus", curriculum.getAssignID());
							curList.get(i).setApplyStatus(1);
						}
					}
				}

			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume and pause calls to the analytics service are made in pairs with the lifecycle.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	public class Conf {
		/**
		 * Log tag string constant.
		 */
		public static final String TAG = "Baidu Mobstat";
	}

	/**
	 * Posts the confirmation for one course; position must still index the same course in curList
	 * as when its row was bound.
	 */
	private void getISEmphasis(final String AssignID, final int position) {

		AsynHttpRequest asynHttp;

		CallBack callBack = new CallBack() {
			@Override
			public void exec(Object object) {

				Message msg = (Message) object;
				String html = (String) msg.obj;

				// A reply flagged by htmlCheck only closes the dialog; a missing or unparseable
				// reply shows a failure toast.
				if (htmlCheck(html)) {
					cancelLoading();
					return;
				}
				JSONObject map = null;

				if (html != null) {
					try {
						map = JsonHelper.getJsonObjectFromString(html);
					} catch (JSONException ex) {
						System.out.println(ex.toString());
					}
				}
				if (map == null) {
					cancelLoading();
					CustomToast failToast = new CustomToast(MyCalendar.this);
					failToast.setText("确认失败");
					failToast.showToast(1000);
					return;
				}
				try {

					Boolean bool = map.getBoolean("ExecuteResult");
					if (bool) {
						// 33 is not 32, so on the next bind the row shows its status text in place
						// of the confirm button; the database row is updated and the list redrawn.
						curList.get(position).setTargetAssignStatus(33);// 本地数据库修改
						dbService.updateCurriculumByStudentUserID_ok(curList
								.get(position).getAssignID());
						adapter.notifyDataSetChanged();

						CustomToast customToast = new CustomToast(
								MyCalendar.this);
						customToast.setText("确认成功");
						customToast.showToast(1000);
					}

				} catch (JSONException ex) {
					cancelLoading();
					System.out.println(ex.toString());
					Log.e(getClass().getName() + " Error:", ex.toString());
				} catch (Exception ex) {
					Log.e(getClass().getName() + " Error:", ex.toString());
				}
				// Reached after a true or false ExecuteResult and after caught exceptions, so the
				// dialog always closes once the reply has parsed.
				cancelLoading();
			}
		};
		asynHttp = new AsynHttpRequest(callBack, httpClient);
		String url = getString(R.string.getConfirmCourse);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("AssignID", AssignID));
		params.add(new BasicNameValuePair("ConfirmPersonStyle", "2"));
		params.add(new BasicNameValuePair("ConfirmSource", "1"));
		asynHttp.getStringByPost(url, params, "utf-8");
	}

}
