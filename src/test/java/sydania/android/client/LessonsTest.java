package sydania.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import sydania.android.calendar.DateWidgetDayCell;
import sydania.android.model.Curriculum;

/**
 * Lessons: the month and week schedules, a lesson's details and rating, rescheduling, and the two
 * tabs of "my schedule", against the stand-in's seed/lessons.json (dates are days from today).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(LessonsTest.Runner.class)
public class LessonsTest extends AppTest {

	/**
	 * Robolectric's android-all holds a few classes of Android's old org.apache.http (among them
	 * conn.ssl.SSLSocketFactory); inside the sandbox they hide httpclient's, and an https request
	 * (the reschedule's changeInsert) then fails. The package is taken whole from httpclient.
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.http.")
					.build();
		}
	}

	// ---- the jobs

	@Test
	public void monthScheduleShowsEveryChildsLessonsAndConfirmsATakenOne() throws Exception {
		MyCalendar month = month("13800000001", "123456");
		// today: 张小明's maths and 张小红's English, with a lesson dot on today's cell
		assertEquals("[18:00-20:00 张小明 数学 排定, 19:00-21:00 张小红 英语 排定]", rows(month).toString());
		assertTrue(pixels(cell(month, 0), Color.RED, false) > 0);
		// yesterday's English of 张小明 took place: confirm it
		showDay(month, -1, "张小明 英语");
		View row = row(month, "张小明 英语");
		assertEquals(View.VISIBLE, row.findViewById(R.id.btnClassConfirm).getVisibility());
		row.findViewById(R.id.btnClassConfirm).performClick();
		dialogButton(R.id.positiveButton);
		waitFor("the confirmation", () -> rows(month).contains("18:00-20:00 张小明 英语 已上"));
		// it stays confirmed: the schedule opened again shows it from the server
		MyCalendar again = reopen(month);
		showDay(again, -1, "张小明 英语");
		assertTrue(rows(again).contains("18:00-20:00 张小明 英语 已上"));
	}

	@Test
	public void pushOfANewLessonOpensTheMonthSchedule() throws Exception {
		Dispark_HomeActivity menu = loginAs("13800000001", "123456");
		Intent push = new Intent(com.baidu.android.pushservice.PushEventReceiver.ACTION_MESSAGE).setPackage(app().getPackageName());
		app().sendBroadcast(push.putExtra(com.baidu.android.pushservice.PushEventReceiver.EXTRA_MESSAGE,
				"{\"key\":\"A\",\"value\":{\"CI\":\"61005\"}}"));
		shadowOf(Looper.getMainLooper()).idle();
		click(menu, R.id.LL1);
		follow(nextStarted("the home dashboard"));
		Intent opened = nextStarted("the month schedule");
		assertEquals("61005", opened.getStringExtra("courseID"));
		final MyCalendar month = follow(opened);
		waitFor("the month's lessons", () -> !month.isLoading);
		assertEquals("[18:00-20:00 张小明 数学 排定, 19:00-21:00 张小红 英语 排定]", rows(month).toString());
	}

	@Test
	public void newLessonIsMarkedUntilItsDayIsOpened() throws Exception {
		MyCalendar month = month("13800000002", "abc123");
		DateWidgetDayCell today = cell(month, 0);
		assertTrue("新", pixels(today, Color.RED, true) > 20);
		today.performClick();
		MyCalendar again = reopen(month);
		assertEquals(0, pixels(cell(again, 0), Color.RED, true));
		assertEquals("[16:00-18:00 王乐乐 语文 排定]", rows(again).toString());
	}

	@Test
	public void weekScheduleOpensFromTheTopBarAndListsTheDaysLessons() throws Exception {
		MyCalendar month = month("13800000001", "123456");
		month.findViewById(R.id.imgMonthWeek).performClick();
		final MyWeekCalendar week = follow(nextStarted("the week schedule"));
		waitFor("the week's lessons", () -> !week.isLoading);
		assertEquals("[18:00-20:00 张小明 数学 排定, 19:00-21:00 张小红 英语 排定]", rows(week).toString());
		// another day of the week lists its own: tomorrow, or yesterday on a Saturday
		if (cell(week, 1) != null) {
			cell(week, 1).performClick();
			assertEquals("[18:00-20:00 张小明 英语 排定]", rows(week).toString());
		} else {
			cell(week, -1).performClick();
			assertEquals("[18:00-20:00 张小明 英语 已上]", rows(week).toString());
		}
		// "月" goes back to the month
		week.findViewById(R.id.imgMonthWeek).performClick();
		assertTrue(week.isFinishing());
	}

	@Test
	public void lessonDetailsShowTheReviewAndTakeARating() throws Exception {
		MyCalendar month = month("13800000001", "123456");
		showDay(month, -8, "张小明 英语");
		Course_DetailsActivity details = open(month, "张小明 英语");
		assertEquals("科目：英语", text(details, R.id.subjectNameTextView));
		assertEquals("教师：孙丽", text(details, R.id.teacherNameTextView));
		assertEquals("上课校区：中关村校区", text(details, R.id.teachingSchoolNameTextView));
		assertEquals("时间：" + day(-8) + "   14:00-16:00", text(details, R.id.timeTextView));
		assertEquals("课程状态：已上", text(details, R.id.asignStatusTextView));
		assertEquals("学习态度：", text(details, R.id.Star_level1TextView));
		assertEquals("口语进步明显，单词默写还需加强。", text(details, R.id.appreciationRemarkTextView));
		// share the review
		click(details, R.id.btnFx);
		Intent share = nextStarted("the share chooser");
		assertTrue(share.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT)
				.contains("学习态度4分；上课注意力4分；思维能力3分；应用能力4分；口语进步明显"));
		// open the lesson's feedback
		details.topMenu.imgList.performClick();
		Intent feedback = nextStarted("the lesson's feedback");
		assertEquals(LearningFeedback.class.getName(), feedback.getComponent().getClassName());
		assertEquals("61002", feedback.getStringExtra("CourseID"));
		// satisfied: stored, and the rating drawer is gone
		assertEquals(View.VISIBLE, details.findViewById(R.id.slidingdrawer).getVisibility());
		click(details, R.id.btnOk);
		waitFor("the thanks", () -> "感谢您的评价".equals(dialogText()));
		assertEquals(View.GONE, details.findViewById(R.id.slidingdrawer).getVisibility());
		MyCalendar again = reopen(month);
		showDay(again, -8, "张小明 英语");
		assertEquals(View.GONE, open(again, "张小明 英语").findViewById(R.id.slidingdrawer).getVisibility());
	}

	@Test
	public void lessonIsRescheduledToAFreeSlotOfItsTeacher() throws Exception {
		MyCalendar month = month("13800000001", "123456");
		showDay(month, 8, "张小明 数学");
		Course_DetailsActivity details = open(month, "张小明 数学");
		click(details, R.id.Application_adjusts_the_classButton);
		Intent toCalendar = nextStarted("the free slots");
		Cur_Transfer_Courses_CalendarActivity slots = follow(toCalendar);
		List<String> offered = slots(slots);
		assertFalse(offered.isEmpty());
		// choose the first one
		View first = buttons(slots).get(0);
		first.performClick();
		assertEquals(offered.get(0), dialogText());
		dialogButton(R.id.positiveButton);
		waitFor("the request", () -> slots.isFinishing());
		shadowOf(details).receiveResult(toCalendar, shadowOf(slots).getResultCode(), shadowOf(slots).getResultIntent());
		assertEquals("调课已申请", text(details, R.id.resultTextView));
		assertEquals(View.GONE, details.findViewById(R.id.Application_adjusts_the_classButton).getVisibility());
		// the server keeps the request: the lesson shows as applied when opened again
		MyCalendar again = reopen(month);
		showDay(again, 8, "张小明 数学");
		assertEquals("调课已申请", text(open(again, "张小明 数学"), R.id.resultTextView));
	}

	@Test
	public void lessonIsRescheduledThroughTheWheelFromTheLessonPlan() throws Exception {
		MyCalendar month = month("13800000001", "123456");
		showDay(month, 9, "张小红 物理");
		Curriculum lesson = lesson(month, "张小红 物理");
		Assistance_program_DetailsActivity plan = launch(Assistance_program_DetailsActivity.class,
				new Intent().putExtra("Curriculum", lesson));
		click(plan, R.id.Application_adjusts_the_classButton);
		Transfer_coursesActivity wheel = follow(nextStarted("the wheel"));
		// a day after the lesson is within 48 hours of it: refused
		turnTo(wheel, 10, 15);
		click(wheel, R.id.LoginButton);
		assertEquals("您好，48小时内的时候不可以选择", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// three days after it is taken
		turnTo(wheel, 12, 15);
		click(wheel, R.id.LoginButton);
		Course_DetailsActivity details = follow(nextStarted("the lesson's details"));
		assertEquals("调课已申请", text(details, R.id.resultTextView));
		MyCalendar again = reopen(month);
		showDay(again, 9, "张小红 物理");
		assertEquals("调课已申请", text(open(again, "张小红 物理"), R.id.resultTextView));
	}

	@Test
	public void myScheduleListsScheduledAndTakenLessonsInTwoTabs() throws Exception {
		MyCalendar month = month("13800000002", "abc123");
		showDay(month, 3, "王乐乐 语文");
		Curriculum lesson = lesson(month, "王乐乐 语文");
		lesson.setIsLoad(1);
		Assistance_program_DetailsActivity plan = launch(Assistance_program_DetailsActivity.class,
				new Intent().putExtra("Curriculum", lesson));
		plan.topMenu.imgBack.performClick();
		final My_ScheduleActivigy schedule = follow(nextStarted("my schedule"));
		waitFor("the scheduled lessons", () -> !schedule.isLoading);
		List<String> scheduled = scheduleRows(schedule);
		assertEquals(day(0) + " 16:00-18:00 语文", scheduled.get(0));
		assertEquals(day(3) + " 16:00-18:00 语文", scheduled.get(1));
		click(schedule, R.id.aboveButton);
		waitFor("the taken lessons", () -> !schedule.isLoading);
		assertEquals("[" + day(-3) + " 16:00-18:00 语文, " + day(-9) + " 10:00-12:00 语文]", scheduleRows(schedule).toString());
		ListView list = (ListView) schedule.findViewById(R.id.Course_reviewsListView);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Course_DetailsActivity details = follow(nextStarted("the lesson's details"));
		assertEquals("时间：" + day(-3) + "   16:00-18:00", text(details, R.id.timeTextView));
	}

	// ---- the rules they rest on

	@Test
	public void rescheduleOffersOnlyWeekdaySlotsAtLeast48HoursAhead() throws Exception {
		MyCalendar month = month("13800000001", "123456");
		// within 48 hours: no reschedule button
		showDay(month, 1, "张小明 英语");
		assertEquals(View.GONE, open(month, "张小明 英语").findViewById(R.id.Application_adjusts_the_classButton).getVisibility());
		// the free slots of the weeks around a lesson ten days ahead, back to tomorrow's week
		showDay(month, 10, "张小明 英语");
		click(open(month, "张小明 英语"), R.id.Application_adjusts_the_classButton);
		Cur_Transfer_Courses_CalendarActivity slots = follow(nextStarted("the free slots"));
		List<String> seen = new ArrayList<String>(slots(slots));
		// back a week at a time (two at most), to the week of tomorrow
		Calendar sunday = at(10);
		sunday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		for (int page = 0; page < 2 && sunday.after(at(1)); page++) {
			click(slots, R.id.imgBtn_left);
			sunday.add(Calendar.DATE, -7);
			Calendar saturday = (Calendar) sunday.clone();
			saturday.add(Calendar.DATE, 6);
			assertEquals(cn(sunday) + "~" + cn(saturday), text(slots, R.id.txtName));
			seen.addAll(slots(slots));
		}
		assertTrue(seen.size() > 0);
		SimpleDateFormat f = new SimpleDateFormat("yyyy年M月d日 H:mm");
		for (String slot : seen) {
			Calendar c = Calendar.getInstance();
			c.setTime(f.parse(slot.substring(0, slot.indexOf('~'))));
			int weekday = c.get(Calendar.DAY_OF_WEEK);
			assertTrue(slot, weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY);
			assertTrue(slot, c.getTimeInMillis() - System.currentTimeMillis() >= 48 * 3600 * 1000L);
		}
	}

	@Test
	public void monthsPageBackAndForthAcrossTheYear() throws Exception {
		MyCalendar month = month("13800000001", "123456");
		Calendar shown = at(0);
		for (int step : new int[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 }) {
			page(month, step > 0 ? R.id.btn_next_month : R.id.btn_pre_month);
			shown.add(Calendar.MONTH, step);
			assertEquals((shown.get(Calendar.MONTH) + 1) + "月   " + shown.get(Calendar.YEAR), text(month, R.id.Top_Date));
		}
		// back on this month, its lessons are marked again
		assertTrue(cellsWithLessons(month) > 3);
		page(month, R.id.btn_pre_month);
		shown.add(Calendar.MONTH, -1);
		assertEquals((shown.get(Calendar.MONTH) + 1) + "月   " + shown.get(Calendar.YEAR), text(month, R.id.Top_Date));
	}

	@Test
	public void weeksPageBackAndForthAcrossTheYear() throws Exception {
		MyCalendar month = month("13800000001", "123456");
		month.findViewById(R.id.imgMonthWeek).performClick();
		final MyWeekCalendar week = follow(nextStarted("the week schedule"));
		waitFor("the week's lessons", () -> !week.isLoading);
		Calendar sunday = at(0);
		sunday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		int k = 0;
		for (int step : new int[] { 60, -120 }) {
			for (int i = 0; i < Math.abs(step); i++) {
				click(week, step > 0 ? R.id.btn_next_week : R.id.btn_pre_week);
				k += Integer.signum(step);
				Calendar shown = (Calendar) sunday.clone();
				shown.add(Calendar.DATE, 7 * k);
				if (k == 0) {
					shown = at(0);
				}
				assertEquals(shown.get(Calendar.YEAR) + "年" + (shown.get(Calendar.MONTH) + 1) + "月 (第" + shown.get(Calendar.WEEK_OF_YEAR)
						+ "周)", text(week, R.id.Top_Date));
			}
		}
	}

	// ---- helpers

	/** The lessons last loaded are a static list too: a test starts as the app does, without any. */
	@Before
	public void noLessonsLoaded() {
		BaseActivity.curriculumList = null;
	}

	/** Logs in, and opens the month schedule from the main menu's home tile and the dashboard's schedule tile. */
	static MyCalendar month(String mobile, String password) throws Exception {
		Dispark_HomeActivity menu = loginAs(mobile, password);
		click(menu, R.id.LL1);
		home = follow(nextStarted("the home dashboard"));
		return schedule(home);
	}

	static HomeActivity home;

	static MyCalendar schedule(HomeActivity home) throws Exception {
		click(home, R.id.tblRowCurriculum);
		final MyCalendar month = follow(nextStarted("the month schedule"));
		waitFor("the month's lessons", () -> !month.isLoading);
		return month;
	}

	/**
	 * The month schedule opened again from the dashboard, after going back to it, with the phone's
	 * cache of lessons emptied: what it shows comes from the server.
	 */
	static MyCalendar reopen(MyCalendar month) throws Exception {
		month.finish();
		app().deleteDatabase("sydaNia.db");
		return schedule(home);
	}

	static Calendar at(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return c;
	}

	static String cn(Calendar c) {
		return new SimpleDateFormat("yyyy年M月d日").format(c.getTime());
	}

	/** Draws the screen and lets time pass until the condition holds (animations run while drawn). */
	static void settle(Activity screen, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			draw(screen);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	static void draw(Activity screen) {
		View root = screen.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** Pages the month schedule and waits for the month's lessons. */
	static void page(final MyCalendar month, int button) throws Exception {
		click(month, button);
		settle(month, () -> {
			android.view.animation.Animation a = month.findViewById(R.id.linearLayoutCalendar).getAnimation();
			return (a == null || a.hasEnded()) && !month.isLoading && month.findViewById(R.id.btn_next_month).isEnabled()
					&& month.findViewById(R.id.btn_pre_month).isEnabled();
		});
	}

	static List<View> find(View v, Class<?> type, List<View> found) {
		if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) {
			found.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				find(((ViewGroup) v).getChildAt(i), type, found);
			}
		}
		return found;
	}

	static List<View> cells(Activity screen) {
		return find(screen.getWindow().getDecorView(), DateWidgetDayCell.class, new ArrayList<View>());
	}

	/** The calendar's cell of today plus offset days, or null when the grid does not show it. */
	static DateWidgetDayCell cell(Activity screen, int offset) {
		String wanted = day(offset);
		for (View v : cells(screen)) {
			if (new SimpleDateFormat("yyyy-MM-dd").format(((DateWidgetDayCell) v).getDate().getTime()).equals(wanted)) {
				return (DateWidgetDayCell) v;
			}
		}
		return null;
	}

	/** Shows the lessons of today plus offset days, paging the months as needed, until a row holds the text. */
	static void showDay(final MyCalendar month, int offset, final String row) throws Exception {
		DateWidgetDayCell cell;
		while ((cell = cell(month, offset)) == null) {
			page(month, offset < 0 ? R.id.btn_pre_month : R.id.btn_next_month);
		}
		cell.performClick();
		settle(month, () -> rows(month).toString().contains(row));
	}

	/** The rows of a schedule's lesson list: time, child, subject and status. */
	static List<String> rows(Activity screen) {
		List<String> rows = new ArrayList<String>();
		ListView list = (ListView) screen.findViewById(R.id.listViewCourse);
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView status = (TextView) row.findViewById(R.id.statusTextView);
			rows.add(text(row, R.id.timeTextView) + " " + text(row, R.id.nameTextView) + " " + text(row, R.id.courseTextView) + " "
					+ (status.getVisibility() == View.VISIBLE ? status.getText() : "待确认"));
		}
		return rows;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static View row(MyCalendar month, String child) {
		ListView list = (ListView) month.findViewById(R.id.listViewCourse);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if ((text(row, R.id.nameTextView) + " " + text(row, R.id.courseTextView)).equals(child)) {
				return row;
			}
		}
		throw new AssertionError("no row " + child);
	}

	/** The lesson of a row, as the schedule hands it to the lesson's details. */
	static Curriculum lesson(MyCalendar month, String child) throws Exception {
		ListView list = (ListView) month.findViewById(R.id.listViewCourse);
		List<String> rows = rows(month);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(child)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return (Curriculum) nextStarted("the lesson's details").getSerializableExtra("Curriculum");
			}
		}
		throw new AssertionError("no row " + child);
	}

	static Course_DetailsActivity open(MyCalendar month, String child) throws Exception {
		ListView list = (ListView) month.findViewById(R.id.listViewCourse);
		List<String> rows = rows(month);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(child)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return follow(nextStarted("the lesson's details"));
			}
		}
		throw new AssertionError("no row " + child);
	}

	static List<String> scheduleRows(My_ScheduleActivigy schedule) {
		List<String> rows = new ArrayList<String>();
		ListView list = (ListView) schedule.findViewById(R.id.Course_reviewsListView);
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.dateTextView) + " " + text(row, R.id.timeTextView) + " " + text(row, R.id.courseTextView));
		}
		return rows;
	}

	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView message = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.message);
		return message == null ? null : message.getText().toString();
	}

	static void dialogButton(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pixels of a colour in a cell: the lesson dot (left half) or the "新" corner (right half). */
	static int pixels(View cell, int colour, boolean right) {
		Bitmap b = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
		cell.draw(new Canvas(b));
		int n = 0;
		for (int x = right ? b.getWidth() / 2 : 0; x < (right ? b.getWidth() : b.getWidth() / 2); x++) {
			for (int y = 0; y < b.getHeight() / 2; y++) {
				n += b.getPixel(x, y) == colour ? 1 : 0;
			}
		}
		return n;
	}

	static int cellsWithLessons(Activity screen) {
		int n = 0;
		for (View v : cells(screen)) {
			n += pixels(v, Color.RED, false) + pixels(v, Color.GREEN, false) > 0 ? 1 : 0;
		}
		return n;
	}

	/** The reschedule buttons of the shown week, once the teacher's slots arrived and the week is drawn. */
	static List<View> buttons(final Cur_Transfer_Courses_CalendarActivity slots) throws Exception {
		settle(slots, () -> !slots.isLoading);
		draw(slots);
		return find(slots.findViewById(R.id.linearLayoutCalendar), sydania.android.control.WeekViewBtn.class, new ArrayList<View>());
	}

	/** The slots offered in the shown week, as the confirmation shows each: "2026年12月24日 8:00~10:00". */
	static List<String> slots(Cur_Transfer_Courses_CalendarActivity slots) throws Exception {
		List<String> offered = new ArrayList<String>();
		for (View b : buttons(slots)) {
			// scrolled into view: drawn, it takes taps
			b.draw(new Canvas(Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888)));
			b.performClick();
			offered.add(dialogText());
			dialogButton(R.id.negativeButton);
		}
		return offered;
	}

	/** Turns the wheels to the lesson's day plus days, at the hour. */
	static void turnTo(Transfer_coursesActivity wheel, int days, int hour) {
		Calendar c = at(days);
		((kankan.wheel.widget.WheelView) wheel.findViewById(R.id.month)).setCurrentItem(c.get(Calendar.MONTH));
		((kankan.wheel.widget.WheelView) wheel.findViewById(R.id.day)).setCurrentItem(c.get(Calendar.DATE) - 1);
		((kankan.wheel.widget.WheelView) wheel.findViewById(R.id.hour)).setCurrentItem(hour);
		((kankan.wheel.widget.WheelView) wheel.findViewById(R.id.mins)).setCurrentItem(0);
	}
}
