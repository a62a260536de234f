/*
 * Checks the daily check-in screen opened from the main menu's top bar. It covers the stamped days
 * of its month grid, the total score, the streak text and the server's refusal of a second
 * check-in on one day. openCheckIn waits until the screen has stopped loading and shows a total.
 * stamped walks the grid and collects the dates of stamped cells, and thisMonth builds the
 * expected dates in the same yyyy-MM-dd form and sorted set, so the two compare equal.
 */
package sydania.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.junit.Test;

import sydania.android.calendar.DateWidgetDayCellSign;

/** The daily check-in. */
public class MainMenuSignInTest extends AppTest {

	/**
	 * Every call opens a fresh screen, so a second call gives a second, independent copy of the
	 * state read from the server.
	 */
	private static SignInActivity openCheckIn(Dispark_HomeActivity menu) throws Exception {
		menu.topMenu.txtNameTwo.performClick();
		final SignInActivity screen = follow(nextStarted("the check-in"));
		waitFor("the check-in state", new Callable<Boolean>() {
			public Boolean call() {
				return !screen.isLoading && text(screen, R.id.txt_total_score).length() > 0;
			}
		});
		return screen;
	}

	/** The stamped days of the month grid, as yyyy-MM-dd. */
	private static Set<String> stamped(View view) throws Exception {
		Set<String> days = new TreeSet<String>();
		if (view instanceof DateWidgetDayCellSign) {
			// The stamp is read from the cell's private hasSigned field by reflection. The
			// recursion collects stamped cells at any depth of the grid's view tree.
			Field signed = DateWidgetDayCellSign.class.getDeclaredField("hasSigned");
			signed.setAccessible(true);
			if (signed.getBoolean(view)) {
				days.add(new SimpleDateFormat("yyyy-MM-dd").format(((DateWidgetDayCellSign) view).getDate().getTime()));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				days.addAll(stamped(((ViewGroup) view).getChildAt(i)));
			}
		}
		return days;
	}

	/** The days of this month among today plus each offset. */
	private static Set<String> thisMonth(int... offsets) {
		// Each offset is added to today and kept only when it lands in the current month. On the
		// 3rd, offsets -1 and -2 give the 2nd and the 1st, while -5 is dropped. An offset of -40
		// always lands in an earlier month, since no month has 40 days.
		Set<String> days = new TreeSet<String>();
		for (int offset : offsets) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, offset);
			if (c.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)) {
				days.add(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
			}
		}
		return days;
	}

	@Test
	public void checkInStampsTodayAndAddsItsPoints() throws Exception {
		Dispark_HomeActivity menu = loginAs("13800000002", "abc123");
		final SignInActivity screen = openCheckIn(menu);
		View grid = screen.findViewById(R.id.linearLayoutCalendar);
		// Before signing, the account has days -1, -2, -5 and -40 stamped. The streak of 3 after
		// signing counts today, -1 and -2, since -5 breaks the run.
		assertEquals(thisMonth(-1, -2, -5, -40), stamped(grid));
		assertEquals("总积分：20", text(screen, R.id.txt_total_score));
		assertEquals("签到成功，获得+5积分", text(screen, R.id.txt_score_info));

		click(screen, R.id.btn_sign);
		waitFor("the check-in", new Callable<Boolean>() {
			public Boolean call() {
				return !screen.findViewById(R.id.btn_sign).isEnabled();
			}
		});
		assertEquals(thisMonth(0, -1, -2, -5), stamped(grid));
		// One check-in adds 5 points, taking 20 to 25.
		assertEquals("总积分：25", text(screen, R.id.txt_total_score));
		assertEquals("已连续签到3天", text(screen, R.id.txt_score_info));

		// the server keeps it: the screen opened again shows today signed
		SignInActivity again = openCheckIn(menu);
		assertEquals("已签到", text(again, R.id.btn_sign));
		assertFalse(again.findViewById(R.id.btn_sign).isEnabled());
		assertEquals("总积分：25", text(again, R.id.txt_total_score));
		assertEquals(thisMonth(0, -1, -2, -5), stamped(again.findViewById(R.id.linearLayoutCalendar)));
	}

	@Test
	public void secondCheckInOnTheSameDayAddsNothing() throws Exception {
		Dispark_HomeActivity menu = loginAs("13900000003", "123456");
		final SignInActivity first = openCheckIn(menu);
		// Both screens are opened before either signs, so the second still shows a total of 0 and
		// an offered check-in.
		SignInActivity stale = openCheckIn(menu);
		assertEquals("总积分：0", text(stale, R.id.txt_total_score));
		click(first, R.id.btn_sign);
		waitFor("the check-in", new Callable<Boolean>() {
			public Boolean call() {
				return !first.findViewById(R.id.btn_sign).isEnabled();
			}
		});
		assertEquals("总积分：5", text(first, R.id.txt_total_score));

		// the other screen still offers the check-in: the server refuses a second one
		assertEquals("点击签到", ((Button) stale.findViewById(R.id.btn_sign)).getText().toString());
		// The stale screen's request is refused with a failure dialog, and a freshly opened screen
		// still shows 5, so no points were added twice.
		click(stale, R.id.btn_sign);
		MainMenuTest.waitForDialog("签到失败，请稍后再试");
		assertEquals("总积分：5", text(openCheckIn(menu), R.id.txt_total_score));
	}
}
