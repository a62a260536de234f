package sydania.android.calendar;

import java.util.Calendar;

/**
 * Week-day helpers for the calendar headers: which weekday stands in each column of a week row,
 * and its Chinese name.
 */
public class DayStyle {
	// Indexed by Calendar.SUNDAY (1) to Calendar.SATURDAY (7), minus one.
	private final static String[] vecStrWeekDayNames = { "周日", "周一", "周二", "周三", "周四",
			"周五", "周六" };

	/**
	 * Name of a Calendar weekday, e.g. Calendar.MONDAY gives "周一". A value outside SUNDAY to
	 * SATURDAY (such as the -1 of an unset header) gives "".
	 */
	public static String getWeekDayName(int iWeekDay) {
		if (iWeekDay < Calendar.SUNDAY || iWeekDay > Calendar.SATURDAY)
			return "";
		return vecStrWeekDayNames[iWeekDay - Calendar.SUNDAY];
	}

	/**
	 * Calendar weekday of column iDay (0 to 6) in a row that starts on iFirstDayOfWeek. With a
	 * Sunday start column 0 is Calendar.SUNDAY and column 6 Calendar.SATURDAY; with a Monday start
	 * column 6 is Calendar.SUNDAY.
	 */
	public static int getWeekDay(int iDay, int iFirstDayOfWeek) {
		return (iFirstDayOfWeek - Calendar.SUNDAY + iDay) % 7 + Calendar.SUNDAY;
	}
}
