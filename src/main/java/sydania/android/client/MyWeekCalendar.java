/*
 * Shows one week of calendar cells with the signed-in user's courses for the focused day listed
 * below them. onCreate measures the screen, builds the seven-cell grid and loads courses from the
 * local database; if none are cached, they are fetched from the server, filtered, sorted and
 * shown, and if some are cached, a background thread refreshes the database while the cached copy
 * is shown. The week buttons, the today button and horizontal flings move calStartDate by a week
 * and always re-render through updateCalendar followed by showFocusDayCourse. Tapping a day lists
 * its courses and posts any "new" ones to the server to be marked old. createView must run before
 * any data is shown, because updateCalendar needs the days cells and the header label it creates.
 */
package sydania.android.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import sydania.android.calendar.DateWidgetDayCell;
import sydania.android.calendar.DateWidgetDayHeader;
import sydania.android.calendar.DayStyle;
import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.DBService;
import sydania.android.helper.HttpClientHelper;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler;
import sydania.android.model.Curriculum;
import sydania.android.model.UserInfo;

/**
 * 周课表
 */
public class MyWeekCalendar extends InternalBaseActivity implements
		GestureDetector.OnGestureListener {

	/**
	 * Extra key under which a tapped Curriculum is passed to the details screen; onActivityResult
	 * reads the same key back as a literal string.
	 */
	public static final String Course_KEY = "Curriculum";
	ScrollView view;

	/**
	 * Courses of the focused day only, refilled by getFocusDayCourse; the adapter reads this list
	 * directly, so its contents must change only before the adapter is set again.
	 */
	List<Curriculum> curList = new ArrayList<Curriculum>();
	private MyAdapter adapter = new MyAdapter();
	/**
	 * Holds the four text views of one list row and is stored as the row's tag, so a recycled row
	 * skips findViewById.
	 */
	class ItemViewCache {
		public TextView timeTextView;
		public TextView nameTextView;
		public TextView statusTextView;
		public TextView courseTextView;
	}

	/**
	 * Adapter over curList that shows time range, student, subject and a status label for each
	 * course.
	 */
	public class MyAdapter extends BaseAdapter {
		int count = 0;

		@Override
		public int getCount() {
			// The count is re-read on every call, so clearing or refilling curList is seen the
			// next time the list lays out.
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

		/**
		 * A new row is inflated and its view cache attached as a tag only when convertView is
		 * null; a recycled row reuses its cached views and is only re-filled.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewCache viewCache = null;
			if (convertView == null) {
				viewCache = new ItemViewCache();
				convertView = LayoutInflater.from(MyWeekCalendar.this).inflate(
						R.layout.my_calendar_item, null);
				viewCache.nameTextView = (TextView) convertView
						.findViewById(R.id.nameTextView);
				viewCache.timeTextView = (TextView) convertView
						.findViewById(R.id.timeTextView);
				viewCache.courseTextView = (TextView) convertView
						.findViewById(R.id.courseTextView);
				viewCache.statusTextView = (TextView) convertView
						.findViewById(R.id.statusTextView);
				convertView.setTag(viewCache);

			} else {
				viewCache = (ItemViewCache) convertView.getTag();
			}
			Curriculum cp = curList.get(position);
			// Start and end times must contain a space followed by a time part, because index 1 is
			// read without a check; for example "09:30:00" is shortened to "09:30".
			String[] Date = cp.getStartTime().split(" ");
			String[] EndDate = cp.getEndTime().split(" ");
			// 只显示 HH:mm
			if(Date[1].length()>5){
				Date[1] = Date[1].substring(0,5);
			}
			if(EndDate[1].length()>5){
				EndDate[1] = EndDate[1].substring(0, 5);
			}
			viewCache.timeTextView.setText(Date[1] + "-"
					+ EndDate[1]);
			viewCache.nameTextView.setText(cp.getStudentName());
			viewCache.courseTextView.setText(cp.getSubjectName());
			// 排定1
			// 已上3
			// 异常8
			viewCache.statusTextView.setText(getCourseStatus(cp.getAsignStatus()));
			return convertView;

		}

		/**
		 * Maps assignment status codes 1, 3 and 8 to their labels; any other code gives an empty
		 * label.
		 */
		private String getCourseStatus(int asignStatus) {
			String status = "";
			switch (asignStatus) {
			case 1:
				status = "排定";
				break;
			case 3:
				status = "已上";
				break;
			case 8:
				status = "异常";
				break;
			}
			return status;
		}
	}

	/**
	 * The activity itself is the gesture listener; only onFling does any work, and it switches the
	 * week.
	 */
	private GestureDetector detector = new GestureDetector(this);
	private LinearLayout layContent = null;
	private ArrayList<DateWidgetDayCell> days = new ArrayList<DateWidgetDayCell>();
	/**
	 * Index into days of the cell whose courses are listed; updateCalendar sets it, and it keeps
	 * its old value when neither the today rule nor the Sunday rule matches.
	 */
	private int focusDayIndex = 0;
	private Calendar calToday = Calendar.getInstance(); // 今天
	private Calendar calCalendar = Calendar.getInstance(); // 当前日历显示的日期,即:当前周的周日
	private Calendar calSelected = Calendar.getInstance(); // 当前选中的

	/**
	 * Start-of-week rule used by the header and by UpdateStartDateForWeek; with SUNDAY, each row
	 * runs Sunday to Saturday.
	 */
	private int iFirstDayOfWeek = Calendar.SUNDAY;
	private int Calendar_Width = 0;
	private int Cell_Width = 0;
	private int StatusBar_Height = 0;
	TextView Top_Date = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbService = new DBService(this);
		
		// 随着手机型号的不同，TOP区的高度不同，再加上状态栏的高度，所以需要程序自己获取状态栏的高度
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		Calendar_Width = display.getWidth(); // 获取得到的手机宽度值
		// Seven cells share the screen width, plus one pixel; for a 480-pixel-wide screen, 480 / 7
		// = 68, so each cell is 69 pixels wide.
		Cell_Width = (Calendar_Width / 7) + 1;
		
		// Used by onFling to work out how far down the screen a swipe can start and still change
		// the week.
		StatusBar_Height = getStatusBarHeight(this);
		
		mainLayout = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.my_week_calendar, null); // 链接布局文件
		setContentView(mainLayout);

		setTopMenu(getString(R.string.strMy_Schedule), "月", R.drawable.month_selector, true, true); // 调用父类的方法设置顶部菜单

		userInfo = getCurrentUserInfo();
		// createView must come first: it finds Top_Date and creates the seven cells that
		// showAndCacheData renders into.
		createView();
		showAndCacheData(); // 先从本地取得数据
	}

	Hashtable<Integer, Integer> calendar_Hashtable = new Hashtable<Integer, Integer>();

	ArrayList<String> Calendar_Source = null;

	Boolean[] flag = null;

	Calendar startDate = null;
	Calendar endDate = null;

	int dayvalue = -1;

	String UserName = "";

	/**
	 * Shows cached courses when any exist and then refreshes the cache in the background;
	 * otherwise it fetches from the server, which also renders, or shows a no-network alert. The
	 * loading dialog is closed here in the cached and offline cases and by the server callback in
	 * the fetch case.
	 */
	private void showAndCacheData() {
		loading("","数据加载中，请稍候...");
		
		curriculumList = dbService.getCurriculumListByPassportID(userInfo
				.getPassportID());
		if (curriculumList != null && curriculumList.size() > 0) {
			try {
				// updateCalendar must run before showFocusDayCourse, because it sets the
				// focusDayIndex that picks which cell's courses are listed.
				updateCalendar(false); // 判断课表是否重叠
				showFocusDayCourse(false, days.get(focusDayIndex));
			} catch (ParseException e) {
			}
			cancelLoading();
			
			// The refresh thread is started at most once per activity instance; it writes only to
			// the database, so the screen keeps the cached data until the courses are loaded
			// again.
			if (NetLive()) {
				if (myThreadGetInfo == null){
					myThreadGetInfo = new MyThreadGetInfo();
					myThreadGetInfo.start();	
				}
			}
		}else{
			if(NetLive()){
				getCourseReviewsList();
			}else{
				cancelLoading();
				showAlertDialog("提示", getString(R.string.NoInternet), MyWeekCalendar.this, "确定");
			}
		}
	}
	
	/** View初始化 */
	Button btn_pre_week = null;
	Button btn_next_week = null;
	
	RelativeLayout mainLayout = null;
	LinearLayout arrange_layout = null;

	Button btnToday = null;
	LinearLayout linearLayoutCalendar = null;
	ListView listViewCourse = null;
	ImageView imgNoCourses = null;

	/**
	 * Finds the controls, wires the three week buttons, computes the week's Sunday and builds the
	 * calendar grid with a scroll area beneath it.
	 */
	private void createView() {
		// Top_Date must be found before getCalendarStartDate, because UpdateStartDateForWeek
		// writes the year, month and week into it.
		Top_Date = (TextView) findViewById(R.id.Top_Date);

		btn_pre_week = (Button) findViewById(R.id.btn_pre_week);
		btn_next_week = (Button) findViewById(R.id.btn_next_week);

		btnToday = (Button) findViewById(R.id.btn_tadoy);

		linearLayoutCalendar = (LinearLayout) findViewById(R.id.linearLayoutCalendar);
		listViewCourse = (ListView) findViewById(R.id.listViewCourse);
		imgNoCourses = (ImageView) findViewById(R.id.imgNoCourses);

		btn_pre_week.setOnClickListener(new Pre_WeekOnClickListener());
		btn_next_week.setOnClickListener(new Next_WeekOnClickListener());
		btnToday.setOnClickListener(new Current_WeekOnClickListener());

		// 获得开始日期
		calStartDate = getCalendarStartDate();

		// The grid must be added before updateCalendar, which walks the days list that
		// generateCalendarMain fills.
		linearLayoutCalendar.addView(generateCalendarMain());
		DateWidgetDayCell daySelected = null;
		try {
			daySelected = updateCalendar(false);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (daySelected != null)
			daySelected.requestFocus();

		LinearLayout.LayoutParams Param1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		view = new ScrollView(this);

		// 创建一个容器，线性的布局 ，垂直方向
		arrange_layout = createLayout(1);
		arrange_layout.setPadding(5, 2, 0, 0);
		mainLayout.setBackgroundColor(Color.WHITE);

		// startDate is the Sunday on or before the 1st of the current month, and endDate is six
		// days after it; calToday is replaced with today at midnight.
		startDate = GetStartDate();
		calToday = GetTodayDate();
		endDate = GetEndDate(startDate);

		view.addView(this.arrange_layout, Param1);
		linearLayoutCalendar.addView(view);
		
		// Looks up dayvalue by the day offset of today from startDate, off the UI thread; the
		// value stays -1 when the table has no such key.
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
	 * 两个日期相差多少天
	 * @param now 当天日期
	 * @param returnDate 要比较的日期
	 * @return  多少天
	 */
    private int GetNumFromDate(Calendar now,  Calendar returnDate)
    {
        // Clones are normalized, so the callers' calendars keep their time of day.
        Calendar cNow = (Calendar) now.clone();
        Calendar cReturnDate = (Calendar) returnDate.clone();
        setTimeToMidnight(cNow);
        setTimeToMidnight(cReturnDate);

        long todayMs = cNow.getTimeInMillis();
        long returnMs = cReturnDate.getTimeInMillis();
      
        long intervalMs = todayMs - returnMs;
        // Positive when now is after returnDate; for example, today on the 10th with returnDate on
        // the Sunday three days before the 1st gives 12.
        int  index = millisecondsToDays(intervalMs);
        return index ;
    }	
	
    private int millisecondsToDays(long intervalMs) { 
        // The division is between whole numbers and truncates before rounding; 172,800,000 ms
        // gives 2 days.
        return Math.round(intervalMs/(1000 * 86400)); 
    } 
    
   /**
     * 将时间设为零点
     */
    private void setTimeToMidnight(Calendar calendar) { 
        calendar.set(Calendar.HOUR_OF_DAY, 0); 
        calendar.set(Calendar.MINUTE, 0); 
        calendar.set(Calendar.SECOND, 0); 
        calendar.set(Calendar.MILLISECOND, 0); 
    } 
	
	/**
	 * 创建一个容器，线性的布局
	 * 
	 * @param iOrientation
	 *            布局方向
	 **/
	private LinearLayout createLayout(int iOrientation) {
		// Orientation 0 makes a horizontal row and 1 a vertical column, following LinearLayout's
		// HORIZONTAL and VERTICAL values.
		LinearLayout lay = new LinearLayout(this);
		lay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		lay.setOrientation(iOrientation);
		return lay;
	}

	/**
	 * 显示天的星期标题
	 * 
	 * @return LinearLayout
	 */
	private View generateCalendarHeader() {
		LinearLayout layRow = createLayout(0);
		// One half-height header cell per weekday, ordered from iFirstDayOfWeek, so the header
		// lines up with the cells below it.
		for (int iDay = 0; iDay < 7; iDay++) {
			DateWidgetDayHeader day = new DateWidgetDayHeader(this, Cell_Width,
					Cell_Width / 2);

			int iWeekDay = DayStyle.getWeekDay(iDay, iFirstDayOfWeek);
			day.setData(iWeekDay);
			layRow.addView(day);
		}
		return layRow;
	}

	/**
	 * 创建日历的主体
	 * 
	 * @return LinearLayout
	 */
	private View generateCalendarMain() {
		// days is cleared before generateCalendarRow adds seven new cells, so the list holds
		// exactly the cells on screen and indexes 0 to 6 line up with the weekdays.
		layContent = createLayout(1);
		layContent.setBackgroundColor(Color.argb(255, 105, 105, 103));
		layContent.addView(generateCalendarHeader());
		days.clear();
		layContent.addView(generateCalendarRow());
		return layContent;
	}

	/**
	 * 创建代表周的LInearLayout
	 */
	private View generateCalendarRow() {
		LinearLayout layRow = createLayout(0);
		for (int iDay = 0; iDay < 7; iDay++) {
			DateWidgetDayCell dayCell = new DateWidgetDayCell(this, Cell_Width,
					Cell_Width);
			dayCell.setItemClick(mOnDayCellClick);
			days.add(dayCell);
			layRow.addView(dayCell);
		}
		return layRow;
	}

	/**
	 * 获得日历的开始日期
	 */
	private Calendar getCalendarStartDate() {
		// Starts from the selected date when there is one, otherwise from now, then moves
		// calStartDate to that week's Sunday at midnight.
		calToday.setTimeInMillis(System.currentTimeMillis());
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);

		// A calSelected time of zero means nothing is selected; the week buttons set it to zero.
		if (calSelected.getTimeInMillis() == 0) {
			calStartDate.setTimeInMillis(System.currentTimeMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		} else {
			calStartDate.setTimeInMillis(calSelected.getTimeInMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		}

		UpdateStartDateForWeek();
		return calStartDate;
	}

	/**
	 * 获得周开始的日期
	 */
	private void UpdateStartDateForWeek() {
		// Week and year are recorded before the date is moved, and the week buttons read them to
		// decide whether the shown week is today's week.
		iWeekViewCurrentWeek = calStartDate.get(Calendar.WEEK_OF_YEAR);
		iWeekViewCurrentYear = calStartDate.get(Calendar.YEAR);

		// Because the week starts on Sunday, setting DAY_OF_WEEK to SUNDAY stays in the same week;
		// milliseconds are not cleared here.
		calStartDate.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);

		UpdateCurrentWeekDisplay(calStartDate.get(Calendar.YEAR),
				(calStartDate.get(Calendar.MONTH) + 1), calStartDate
						.get(Calendar.WEEK_OF_YEAR));

		int iDay = 0;

		// Offset of the current weekday from the first day of the week; with SUNDAY as first day
		// and the date already on Sunday, the offset is 0 and the final add changes nothing.
		if (iFirstDayOfWeek == Calendar.MONDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}

		if (iFirstDayOfWeek == Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	private int iWeekViewCurrentYear = 0;
	private int iWeekViewCurrentWeek = 0;

	/**
	 * Walks the seven cells from calStartDate one day at a time and gives each its date, today,
	 * weekend and selected flags and the full course list. It returns the selected cell, or null
	 * when no cell matches calSelected.
	 */
	private DateWidgetDayCell updateCalendar(boolean isClickDayCell)
			throws ParseException {
		DateWidgetDayCell daySelected = null;
		boolean bIsSelection = false;
		// calSelected starts as the current time, so a selection is active on first display until
		// a week button sets it to zero.
		if (calSelected.getTimeInMillis() != 0)
			bIsSelection = true;
		int iSelectedYear = calSelected.get(Calendar.YEAR);
		int iSelectedWeek = calSelected.get(Calendar.WEEK_OF_YEAR);
		int iSelectedDay = calSelected.get(Calendar.DAY_OF_MONTH);
		calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());

		for (int i = 0; i < days.size(); i++) {
			int iYear = calCalendar.get(Calendar.YEAR);
			int iWeek = calCalendar.get(Calendar.WEEK_OF_YEAR);
			int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);
			int iDayOfWeek = calCalendar.get(Calendar.DAY_OF_WEEK);

			DateWidgetDayCell dayCell = days.get(i);
			boolean bToday = false;
			// When the cell is today and the shown week is today's week, the focus goes to today's
			// cell.
			if (calToday.get(Calendar.YEAR) == iYear
					&& calToday.get(Calendar.WEEK_OF_YEAR) == iWeek
					&& calToday.get(Calendar.DAY_OF_MONTH) == iDay) {
				bToday = true;

				if (iWeek == iWeekViewCurrentWeek) {
					focusDayIndex = i;
				}
			}
			// 显示的不是本周时，焦点落在周日
			if (isClickDayCell == false && iWeek == iWeekViewCurrentWeek) {
				if (calToday.get(Calendar.WEEK_OF_YEAR) != iWeekViewCurrentWeek) {
					if (calCalendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
						focusDayIndex = i;
						days.get(i).bTouchedDown = true;
					}
				}
			}
			boolean bHoliday = false;
			// Saturday and Sunday cells are marked as holidays.
			if (iDayOfWeek == Calendar.SATURDAY
					|| iDayOfWeek == Calendar.SUNDAY)
				bHoliday = true;
			boolean bSelected = false;

			if ((bIsSelection) && iSelectedDay == iDay
					&& iSelectedWeek == iWeek && iSelectedYear == iYear)
				bSelected = true;
			dayCell.setSelected(bSelected);

			boolean hasRecord = false;
			// hasRecord stays false unless flag marks this cell and the table maps the cell index
			// to an entry of Calendar_Source that contains UserName.
			if (flag != null && flag[i]) {
				if (calendar_Hashtable != null
						&& calendar_Hashtable.containsKey(i)) {
					hasRecord = Calendar_Source.get(calendar_Hashtable.get(i))
							.contains(UserName);
				}
			}

			if (bSelected)
				daySelected = dayCell;
			dayCell.setData(iYear, calCalendar.get(Calendar.MONTH), iDay,
					Boolean.valueOf(true), Boolean.valueOf(bToday),
					Boolean.valueOf(bHoliday), calSelected.get(Calendar.MONTH),
					hasRecord, curriculumList);

			// Moves to the next day for the next cell; calCalendar is shared, so it is reset from
			// calStartDate at the top of each call.
			calCalendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		layContent.invalidate();

		return daySelected;
	}

	/**
	 * 显示年、月及周数
	 */
	private void UpdateCurrentWeekDisplay(int y, int m, int w) {
		String date = y + "年" + m + "月" + " (第" + w + "周)";
		 Top_Date.setText(date);
	}

	/**
	 * 日期选择响应函数
	 */
	private DateWidgetDayCell.OnItemClick mOnDayCellClick = new DateWidgetDayCell.OnItemClick() {
		// The cell's course list is shown before the touched flags are cleared, and only the
		// clicked cell is then marked touched and no longer new.
		public void OnClick(DateWidgetDayCell item) {
			showFocusDayCourse(true, item);
			setDaysBTouchedDownFalse(false);
			item.bTouchedDown = true;
			item.isNew = false;
			
			// 设置当天GetFoucus为true
			Calendar calDate = item.getDate();
			int curYear = calDate.get(Calendar.YEAR);
			int curMonth = calDate.get(Calendar.MONTH);
			int curDay = calDate.get(Calendar.DAY_OF_MONTH);

			int iYear = calToday.get(Calendar.YEAR);
			int iMonth = calToday.get(Calendar.MONTH);
			int iDay = calToday.get(Calendar.DAY_OF_MONTH);

			// Clicking today's cell marks it as the focused today cell.
			if (curYear == iYear && curMonth == iMonth && curDay == iDay) {
				item.isTodayGetFocus = true;
			}

			item.setSelected(true);
			// 更新日历显示
			try {
				// The true argument keeps updateCalendar from moving the focus to Sunday when a
				// day was clicked in another week.
				updateCalendar(true);
			} catch (ParseException e) {
			}
		}
	};

	/**
	 * Fills curList for the given cell and either attaches the adapter or shows the empty image.
	 * Only a click-driven call, with at least one course still "new", sends the course IDs to the
	 * server and marks that day's courses old locally.
	 */
	private void showFocusDayCourse(boolean isClickShow,
			DateWidgetDayCell dayCell) {
		getFocusDayCourse(dayCell);
		if(curList.size() > 0){
			listViewCourse.setAdapter(adapter);
			listViewCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					Intent intent = new Intent();
					intent.setClass(MyWeekCalendar.this,
							Course_DetailsActivity.class);
					Curriculum curriculum = curList.get(position);
					Bundle bundle = new Bundle();
					bundle.putSerializable(Course_KEY, curriculum);
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
					overridePendingTransition(R.anim.hold, R.anim.fade);
				}
			});
			imgNoCourses.setVisibility(View.INVISIBLE);
			
			// The local flag shadows the field of the same name and records whether any listed
			// course is still "new".
			if (isClickShow) {
				boolean flag = false;
				StringBuffer sbIDs = new StringBuffer();
				int len = curList.size();
				for (int i = 0; i < len; i++) {
					sbIDs.append(curList.get(i).getAssignID());
					sbIDs.append("|");
					if (curList.get(i).getCourseStatus()
							.equalsIgnoreCase("new")) {
						flag = true;
					}
				}

				if (flag) {
					String iDs = sbIDs.toString();
					// IDs are joined with "|" and the trailing separator removed; assignment IDs
					// 12 and 15 give "12|15".
					UpdateCourseStatus(curList,
							iDs.substring(0, iDs.length() - 1), "0");
					// The day's courses are saved as old in the database right away, whatever the
					// server answers.
					updateDayCellCourseStatus(dayCell);
				}
			}
		}else{
			listViewCourse.setAdapter(null);
			imgNoCourses.setVisibility(View.VISIBLE);
		}
	}

	/** 上周按钮响应函数 */
	class Pre_WeekOnClickListener implements View.OnClickListener {
		public void onClick(View v) {

			linearLayoutCalendar.startAnimation(AnimationUtils.loadAnimation(
					MyWeekCalendar.this, R.anim.push_right_in));
			
			 // Clearing the selection means updateCalendar selects no cell in the new week.
			 calSelected.setTimeInMillis(0);
			 
			iWeekViewCurrentWeek = iWeekViewCurrentWeek - 1;
			if (iWeekViewCurrentWeek == 1) {
				iWeekViewCurrentWeek = 53;
				iWeekViewCurrentYear = iWeekViewCurrentYear - 1;
			}

			// The week's Sunday moves back seven days. UpdateStartDateForWeek then re-reads the week
			// and year from calStartDate, so the counters above do not decide the week shown.
			calStartDate.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			calStartDate.add(Calendar.DATE, -7);
			calStartDate.set(Calendar.HOUR_OF_DAY, 0);
			calStartDate.set(Calendar.MINUTE, 0);
			calStartDate.set(Calendar.SECOND, 0);
			calStartDate.set(Calendar.MILLISECOND, 0);

			UpdateStartDateForWeek();
			
			// A clone, so later changes to calStartDate do not move startDate or endDate.
			startDate = (Calendar) calStartDate.clone();			
			endDate = GetEndDate(startDate);

			// Decides whether the cells keep today-focus behaviour, based on the week and year set
			// by UpdateStartDateForWeek.
			boolean isCurWeek = checkIsCurWeek(iWeekViewCurrentYear,
					iWeekViewCurrentWeek);
			setDaysBTouchedDownFalse(isCurWeek);
			// The list is emptied first, so the old week's courses are not shown if rendering
			// fails.
			listViewCourse.setAdapter(null);

			new Thread() {
				public void run() {

					// Same background lookup of dayvalue as in createView, using the new
					// startDate.
					int day = GetNumFromDate( calToday,  startDate);
									
					if (calendar_Hashtable != null
							&& calendar_Hashtable
									.containsKey(day)) {
						dayvalue = calendar_Hashtable.get(day);
					}
				}
			}.start();
			try {
				// Re-renders the cells; with no selection and another week shown, the focus falls
				// on the Sunday cell, whose courses are then listed.
				updateCalendar(false);
				showFocusDayCourse(false, days.get(focusDayIndex));
			} catch (ParseException e) {
			}
		}
	}

	/** 下周按钮响应函数 */
	class Next_WeekOnClickListener implements View.OnClickListener {
		public void onClick(View v) {

			linearLayoutCalendar.startAnimation(AnimationUtils.loadAnimation(
					MyWeekCalendar.this, R.anim.push_left_in));

			calSelected.setTimeInMillis(0);
			iWeekViewCurrentWeek = iWeekViewCurrentWeek + 1;
			if (iWeekViewCurrentWeek == 53) {
				iWeekViewCurrentWeek = 1;
				iWeekViewCurrentYear = iWeekViewCurrentYear + 1;
			}
			// Snaps to the week's Sunday before adding seven days, so the result is always the
			// next Sunday.
			calStartDate.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			calStartDate.add(Calendar.DATE, 7);
			UpdateStartDateForWeek();

			startDate = (Calendar) calStartDate.clone();
			endDate = GetEndDate(startDate);

			boolean isCurWeek = checkIsCurWeek(iWeekViewCurrentYear,
					iWeekViewCurrentWeek);
			setDaysBTouchedDownFalse(isCurWeek);
			listViewCourse.setAdapter(null);

			new Thread() {
				public void run() {
					int day = 5;
					if (calendar_Hashtable != null
							&& calendar_Hashtable
									.containsKey(day)) {
						dayvalue = calendar_Hashtable.get(day);
					}
				}
			}.start();
			try {
				updateCalendar(false);
				showFocusDayCourse(false, days.get(focusDayIndex));
			} catch (ParseException e) {
			}
		}
	}

	/** 本周按钮响应函数 */
	class Current_WeekOnClickListener implements View.OnClickListener {
		public void onClick(View v) {

			linearLayoutCalendar.startAnimation(AnimationUtils.loadAnimation(
					MyWeekCalendar.this, R.anim.push_right_in));

			calSelected.setTimeInMillis(0);
			// UpdateStartDateForWeek overwrites this week number with the one read from
			// calStartDate, and it also sets the year.
			iWeekViewCurrentWeek = Calendar.getInstance().get(
					Calendar.WEEK_OF_YEAR);
			calStartDate.setTimeInMillis(System.currentTimeMillis());
			calStartDate.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			UpdateStartDateForWeek();

			startDate = (Calendar) calStartDate.clone();
			endDate = GetEndDate(startDate);

			boolean isCurWeek = checkIsCurWeek(iWeekViewCurrentYear,
					iWeekViewCurrentWeek);
			setDaysBTouchedDownFalse(isCurWeek);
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
			try {
				updateCalendar(false);
				showFocusDayCourse(false, days.get(focusDayIndex));
			} catch (ParseException e) {
			}
		}
	}
	
   /**
     * 获得当前日期
     */
    public Calendar GetTodayDate()
    {
    	// Today at midnight (milliseconds are kept) with Sunday as the first day of the week; it
    	// is used by createView for calToday.
    	Calendar cal_Today = Calendar.getInstance();	
    	cal_Today.set(Calendar.HOUR_OF_DAY, 0);
    	cal_Today.set(Calendar.MINUTE, 0);
    	cal_Today.set(Calendar.SECOND, 0);
    	cal_Today.setFirstDayOfWeek(Calendar.SUNDAY);
    	return cal_Today;
    }
    
    /**
     * 获得本月1日所在星期的开始日期
     */
    public Calendar GetStartDate()
    {
    	// Sunday is the first day of the week.
    	// Saturday is the last day of the week.
    	Calendar cal_Now = Calendar.getInstance();	
    	// Goes to the 1st of the current month and then back to the Sunday on or before it; when
    	// the 1st is a Thursday (DAY_OF_WEEK 5), it steps back 4 days.
    	cal_Now.set(Calendar.DAY_OF_MONTH, 1);
    	cal_Now.set(Calendar.HOUR_OF_DAY, 0);
    	cal_Now.set(Calendar.MINUTE, 0);
    	cal_Now.set(Calendar.SECOND, 0);
    	cal_Now.setFirstDayOfWeek(Calendar.SUNDAY);
    	
    	int toDay = cal_Now.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		if (toDay < 0) {
			toDay = 6;
		}
		cal_Now.add(Calendar.DATE,-toDay);
    	return cal_Now;
    }

    /**
     * 获得星期结束日期
     */
    public Calendar GetEndDate(Calendar startDate)
    {
    	// The returned end date is a clone moved six days forward, so a Sunday start gives the
    	// Saturday of the same week.
    	Calendar endDate = Calendar.getInstance();
    	endDate=(Calendar) startDate.clone();
      
    	endDate.add(Calendar.DATE, 6);
    	return endDate;  
    }
	
	/**
	 * Sets every course starting on the cell's date with a non-empty subject to "old" and saves
	 * each one; it keeps the local copy in step with the server request sent just before.
	 */
	private void updateDayCellCourseStatus(
			DateWidgetDayCell dayCell) {

		Calendar calDate = dayCell.getDate();
		int curYear = calDate.get(Calendar.YEAR);
		int curMonth = calDate.get(Calendar.MONTH) + 1;
		int curDay = calDate.get(Calendar.DAY_OF_MONTH);

		for (int i = 0; i < curriculumList.size(); i++) {
			String timeAll = curriculumList.get(i)
					.getStartTime();
			int inputYear = 0;
			int inputMonth = 0;
			int inputDay = 0;

			if (timeAll != null && timeAll.length() > 0) {
				// Start time must begin with "yyyy-MM-dd" before a space; a malformed part makes
				// parseInt throw.
				String[] times = timeAll.split(" ")[0].split("-");
				inputYear = Integer.parseInt(times[0]);
				inputMonth = Integer.parseInt(times[1]);
				inputDay = Integer.parseInt(times[2]);
			}

			if (inputYear == curYear && inputMonth == curMonth
					&& inputDay == curDay
					&& curriculumList.get(i).getSubjectName().length() > 0) {
				(curriculumList.get(i))
				.setCourseStatus("old");
				dbService.saveCurriculum(curriculumList.get(i));
			}

		}
	}

	/**
	 * Clears curList and refills it with the courses starting on the cell's date that have a
	 * non-empty subject, in curriculumList order; it also sets the header to that date's year,
	 * month and week.
	 */
	private void getFocusDayCourse(DateWidgetDayCell dayCell) {

		curList.clear();

		Calendar calDate = dayCell.getDate();
		int curYear = calDate.get(Calendar.YEAR);
		int curMonth = calDate.get(Calendar.MONTH) + 1;
		int curDay = calDate.get(Calendar.DAY_OF_MONTH);

		//设置要显示的日期
		UpdateCurrentWeekDisplay(curYear, curMonth,
				calDate.get(Calendar.WEEK_OF_YEAR));

		// 判断当天是否有课表数据
		for (int i = 0; i < curriculumList.size(); i++) {
			Curriculum c = curriculumList.get(i);
			String timeAll = c.getStartTime();
			int inputYear = 0;
			int inputMonth = 0;
			int inputDay = 0;

			// An empty or null start time leaves year, month and day at 0, so that course never
			// matches a real date.
			if (timeAll != null && timeAll.length() > 0) {
				String[] times = timeAll.split(" ")[0].split("-");
				inputYear = Integer.parseInt(times[0]);
				inputMonth = Integer.parseInt(times[1]);
				inputDay = Integer.parseInt(times[2]);
			}

			// Month is compared 1-based, because curMonth has 1 added to Calendar's 0-based month.
			if (inputYear == curYear && inputMonth == curMonth
					&& inputDay == curDay
					&& c.getSubjectName().length() > 0) {
				curList.add(c);
			}
		}
	}

	DBService dbService;
	UserInfo userInfo;

	/**
	 * Static, so its value outlives one activity instance; getCalendarStartDate resets it on each
	 * create, and the week buttons move it.
	 */
	public static Calendar calStartDate = Calendar.getInstance(); // 当前周的日期:周日
	
	/**
	 * 更改课程状态为old
	 */
	private void UpdateCourseStatus(final List<Curriculum> curList,
			final String assignCourseIDs, final String targetStatus) {
		// Posts the joined IDs with the target status and the user token, without waiting for the
		// reply. On a true result, each matching entry in curriculumList is set to "old".
		AsynHttpRequest asynHttp = new AsynHttpRequest(
				new MessageHandler.CallBack() {
					@Override
					public void exec(Object argument) {
						Message msg = (Message) argument;
						String html = (String) msg.obj;
						// htmlCheck decides whether the reply is handled at all; when it returns
						// true, nothing else runs.
						if (htmlCheck(html))
							return;
						boolean result = false;
						try {
							JSONObject jsonObject = new JSONObject(html);
							result = jsonObject.getBoolean("result");
							jsonObject.getString("message");
						} catch (JSONException e) {
							cancelLoading();
						}

						// A reply that is not valid JSON leaves result false, which closes the
						// loading dialog only.
						if (result) {

							for (Curriculum curr : curList) {
								for (Curriculum currPerson : curriculumList) {
									// Entries with a null assignment ID are skipped, so they are
									// never matched.
									if (currPerson.getAssignID() != null
											&& currPerson.getAssignID().equals(curr
											.getAssignID())) {
										currPerson.setCourseStatus("old");
									}
								}
							}

						} else {
							cancelLoading();
						}

					}
				}, httpClient);

		String url = getString(R.string.updateCourseStatus);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("assignCourseIDs", assignCourseIDs));
		params.add(new BasicNameValuePair("targetStatus", targetStatus));
		params.add(new BasicNameValuePair("token", getCurrentUserInfo()
				.getToken()));
		asynHttp.getStringByPost(url, params, "utf-8");
	}

	/**
	 * Fetches all assigned courses for the user's students, keeps statuses 1, 3 and 8, sorts them
	 * by start time and shows the focused day. The list is replaced in memory only; nothing here
	 * saves it to the database.
	 */
	private void getCourseReviewsList() {

		AsynHttpRequest asynHttp = new AsynHttpRequest(
				new MessageHandler.CallBack() {
					@Override
					public void exec(Object argument) {
						Message msg = (Message) argument;
						String html = (String) msg.obj;

						if (htmlCheck(html))
							return;
						// An empty reply, or one that is just two quote characters, means there
						// are no courses; the dialog closes and the old list stays.
						if (html.equals("\"\"") || html.equals("")) {
							cancelLoading();	
							return;
						}
						JSONArray jsonArray = null;
						try {
							// 多课拼接问题解决
							String s = html.replace("}{", "},{");// 变为 {"":""},
																	// {"":""}
							jsonArray = JsonHelper.getJsonArrayFromString(s);
						} catch (Exception e) {
							cancelLoading();
							showAlertDialog("提示", "数据加载失败，请稍后重试",
									MyWeekCalendar.this, "确定");
							return;
						}

						// The list is replaced only after the reply parses, so a failed parse
						// keeps the previous courses.
						curriculumList = new ArrayList<Curriculum>();
						// 获取课程并根据时间进行重新排序
						try {
							for (int i = 0; i < jsonArray.length(); i++) {

								JSONObject jsonCourse = (JSONObject) jsonArray
										.opt(i);

								// Statuses other than 1, 3 and 8 are dropped, matching the three
								// labels the adapter can show.
								if (jsonCourse.getInt("AsignStatus") == 1
										|| jsonCourse.getInt("AsignStatus") == 3
										|| jsonCourse.getInt("AsignStatus") == 8) {
									curriculumList.add(Curriculum
											.setCurriculum(jsonCourse,
													userInfo.getPassportID()));
								}
							}

							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm");
							// Exchange sort by start time, parsed as "yyyy-MM-dd HH:mm"; a start
							// time that does not parse ends in the catch, leaving the list partly
							// sorted and nothing rendered.
							for (int i = 0; i < curriculumList.size(); i++) {
								for (int j = i + 1; j < curriculumList.size(); j++) {
									Date date = sdf.parse(curriculumList.get(i)
											.getStartTime());
									Date date2 = sdf.parse(curriculumList.get(
											j).getStartTime());

									// 按开始时间排序
									if (date.getTime() > date2.getTime()) {
										Curriculum temp = curriculumList.get(i);

										curriculumList.set(i,
												curriculumList.get(j));
										curriculumList.set(j, temp);
									}
								}
							}
							// 显示当天的课程list
							updateCalendar(false);
							showFocusDayCourse(false,
									days.get(focusDayIndex));
						} catch (JSONException e) {
						} catch (Exception e) {
						}
						// Runs after either outcome of the try, so the loading dialog closes even
						// when sorting or rendering fails.
						cancelLoading();
					}
				}, httpClient);

		String url = getString(R.string.getCRMAssignCourseBy_StudentIDs_StatusList);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("studentsID", userInfo
				.getAllStudentsID()));
		params.add(new BasicNameValuePair("token", userInfo.getToken()));
		asynHttp.getStringByPost(url, params, "utf-8");
	}

	/**
	 * 在线程中获取课表信息
	 */
	public class MyThreadGetInfo extends Thread {
		/**
		 * Synchronous fetch on this worker thread with the same parameters and status filter as
		 * getCourseReviewsList; each kept course is saved to the database, and any failure ends
		 * the run silently.
		 */
		@Override
		public void run() {
			try {
				String url = getString(R.string.getCRMAssignCourseBy_StudentIDs_StatusList);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("studentsID", userInfo
						.getAllStudentsID()));
				params.add(new BasicNameValuePair("token", userInfo.getToken()));

				HttpClientHelper clientHelper = new HttpClientHelper();

				String html = clientHelper.getStringByPost(url, params,
						"UTF-8");

				// Back-to-back objects are joined with commas so the reply parses as one array,
				// the same repair used by getCourseReviewsList.
				JSONArray array = JsonHelper.getJsonArrayFromString(html.replace("}{", "},{"));

				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonCourse = array.getJSONObject(i);
					if (jsonCourse.getInt("AsignStatus") == 1
							|| jsonCourse.getInt("AsignStatus") == 3
							|| jsonCourse.getInt("AsignStatus") == 8) {
						Curriculum c = Curriculum.setCurriculum(jsonCourse,
								userInfo.getPassportID());
						dbService.saveCurriculum(c);
					}
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Set once in showAndCacheData and asked to stop in onPause.
	 */
	MyThreadGetInfo myThreadGetInfo;
	
	public static int dipToPx(Context context, float dpValue) {
		// Scales by screen density and rounds to the nearest pixel; at density 1.5, 90 dp gives
		// 135.5 and then 135 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int pxToDip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Inverse of dipToPx with the same rounding; at density 2.0, 101 px gives 51 dp.
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * 获取系统顶部状态栏的高度
	 */
	public static int getStatusBarHeight(Context context) {

		// Stays 0 when the lookup fails, so onFling's height limit then leaves out the status bar.
		int statusBarHeight = 0;

		try {
			// Reads the status-bar dimension ID through reflection on the platform's internal
			// resource class, then resolves it to pixels with the app's resources.
			Class<?> c = Class.forName("com.android.internal.R$dimen");

			Object o = c.newInstance();

			Field field = c.getField("status_bar_height");

			int x = Integer.parseInt(field.get(o).toString());

			statusBarHeight = context.getResources()
					.getDimensionPixelSize(x);

		} catch (Exception e1) {
			e1.printStackTrace();

		}
		return statusBarHeight;

	}

	// 判断是否要显示下一周或上一周的 手势响应函数
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		/**
		 * 调用GestureDetector的onTouchEvent方法. 
		 * **
		 * 让OnGestureListener回调有效。
		 * **/
		detector.onTouchEvent(ev);
		// The scroll view also gets every event, so it must already exist; createView builds it
		// during onCreate, before any touch arrives.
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

		// Flings count only above this height; at density 2.0 with a 50-pixel status bar and
		// 103-pixel cells, it is 180 + 35 + 50 + 618 = 883 pixels.
		int height = dipToPx(this,90) + 35 + StatusBar_Height + (6 * Cell_Width);


		if (!(e1.getY() < height && 
		e2.getY()	< height))
			return false;
		// A leftward swipe of more than 21 pixels shows the next week and a rightward one the
		// previous week, both through the buttons' click handlers.
		if (e1.getX() - e2.getX() > 21 && Math.abs(velocityX) > 0) {
			btn_next_week.performClick();
		} else if (e2.getX() - e1.getX() > 21 && Math.abs(velocityX) > 0) {
			btn_pre_week.performClick();
		}
		return false;
	}

	/**
	 * Clears the touched flag on all seven cells and gives each one the today-focus flag only when
	 * the shown week is today's week.
	 */
	private void setDaysBTouchedDownFalse(boolean isCurWeek) {
		if (isCurWeek) {
			for (DateWidgetDayCell dayCell : days) {
				dayCell.bTouchedDown = false;
				dayCell.isTodayGetFocus = true;
			}
		} else {
			for (DateWidgetDayCell dayCell : days) {
				dayCell.bTouchedDown = false;
				dayCell.isTodayGetFocus = false;
			}
		}
	}

	/**
	 * True only when both the year and the week number equal calToday's.
	 */
	private boolean checkIsCurWeek(int y, int w) {
		int iYear = calToday.get(Calendar.YEAR);
		int iWeek = calToday.get(Calendar.WEEK_OF_YEAR);
		if (y == iYear && w == iWeek) {
			return true;
		} else {
			return false;
		}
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
	
	/**
	 * Request code 0 matches the code used when a course row opens the details screen.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 0	// 描述请求和处理代码，二者要一致才处理运行
				&& resultCode == RESULT_OK	// 返回数据的处理代码，OK时，是正常运行
		) {
			Curriculum curriculum = (Curriculum) data
					.getSerializableExtra("Curriculum");
			// Copies an applied status onto the matching rows of curList; these are the same
			// objects held in curriculumList, so both lists see the change.
			if (curriculum.getApplyStatus() == 1) {
				for (int i = 0; i < curList.size(); i++) {
					if (curList.get(i).getAssignID().equals(curriculum.getAssignID())) {
						curList.get(i).setApplyStatus(1);
					}
				}

				return;
			}
		}
	}
	
	/**
	 * Tag constant for the statistics service.
	 */
	public class Conf {
		public static final String TAG = "Baidu Mobstat";
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause, so the statistics service can measure time spent on
		// this screen.
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Asks the refresh thread to stop when the activity leaves the foreground; its catch
		// swallows any resulting exception.
		if(myThreadGetInfo!=null && myThreadGetInfo.isAlive())
			myThreadGetInfo.interrupt();
		StatService.onPause(this);
	}
}
