/*
 * Builds date strings relative to the device clock: the current time, times some days or months
 * back, day and hour checks, and short relative labels for list items. Formatting goes through one
 * DateFormat per DateUtil, and getInstance returns a new DateUtil on every call. Stored times use
 * the compact yyyyMMddHHmmss pattern in getTimeBefore and compareTimeByCurrent.
 */
package sydania.android.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间工具类
 */
public class DateUtil {

	private String formatPattern = "yyyyMMddHHmmss";
	private DateFormat df = new DateFormat();

	public static DateUtil getInstance() {
		return new DateUtil();
	}

	/**
	 * 获取当前时间yyyy-mm-dd hh:mm:ss
	 * 
	 * @return
	 */
	public String getCurrentTime() {
		Date d = new Date();
		return df.formatHMDHMS(d);
	}

	/**
	 * 获取当前时间yyyy-mm-dd
	 * 
	 * @return
	 */
	public String getCurrentTimeYMD() {
		Date d = new Date();
		return df.formatYMD(d);
	}

	/**
	 * 获取月份之前的时间
	 * 
	 * @param month
	 * @return
	 */
	public String getTimeBeforeMonth(int month) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -month);
		return df.formatYMD(c.getTime());
	}

	/**
	 * 给定时间是否为今天 是返回true
	 * 
	 * @param time
	 * @return
	 */
	public boolean isToday(long time) {
		Date old = new Date(time);
		Date now = new Date();
		// Fields are compared in the default time zone, so any hour on the current calendar day
		// counts as today.
		if ((old.getDate() == now.getDate()) && (old.getMonth() == now.getMonth())
				&& (old.getYear() == now.getYear())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取是否允许震动，晚上23点到第二天9点前不震动
	 * 
	 * @return
	 */
	public boolean donotShakeTime() {
		Date d = new Date();

		int hour = d.getHours();
		// Hours 23 and 0 through 8 return false; hours 9 through 22 return true.
		if (hour > 22 || hour <= 8) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 自定义日期
	 * 
	 * @param day
	 * @param month
	 * @return
	 */
	public String getTimeBefore(int day, int month) {
		Calendar c = Calendar.getInstance();
		// Days are subtracted before months, and a count of zero or less leaves that field alone.
		if (day > 0) {
			c.add(Calendar.DATE, -day);
		}
		if (month > 0) {
			c.add(Calendar.MONTH, -month);
		}
		SimpleDateFormat sdf = new SimpleDateFormat(formatPattern);
		return sdf.format(c.getTime());
	}

	/**
	 * 自定义日期
	 * 
	 * @param day
	 * @param month
	 * @return
	 */
	public String getTimeBeforeYMD(int day, int month) {
		Calendar c = Calendar.getInstance();
		if (day > 0) {
			c.add(Calendar.DATE, -day);
		}
		if (month > 0) {
			c.add(Calendar.MONTH, -month);
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(c.getTime());
	}

	/**
	 * 获取最近系统n天下载的记录，以防过多
	 * 
	 * @param oldTime
	 * @param limit
	 * @return
	 */
	public String getTimeByLimit(String oldTime, int limit) {
		String time = oldTime;
		// "0" means there is no earlier time. It, or a time more than limit days old, becomes now
		// minus limit days; for example, limit 7 and a time 10 days old give 7 days ago. Any other
		// time is returned unchanged.
		if (oldTime.equals("0")
				|| compareTimeByCurrent(oldTime, limit)) {

			time = getTimeBefore(limit, 0);
		}
		return time;
	}

	/**
	 * 比较时间操作天数
	 * 
	 * @param oldTime
	 * @param limit
	 * @return
	 */
	private boolean compareTimeByCurrent(String oldTime, int limit) {
		boolean after = false;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(formatPattern);
			Date now = new Date();
			Date calc = sdf.parse(oldTime); // 下载时间
			Calendar c = Calendar.getInstance();
			c.setTime(calc);
			c.add(Calendar.DATE, limit); // 加上系统文件存取时间
			after = now.after(c.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A time that fails to parse yields false, so getTimeByLimit keeps it as given.
		return after;
	}

	// ------------------------------------------------------------------------------------------------
	// 时间格式化

	/**
	 * 作业列表时间格式化
	 * 
	 * @param time
	 * @return
	 */
	public String homeworkTimeFormat(String time) {
		DateFormat format;
		try {

			format = new DateFormat();
			Date d = format.formatHMDHMSToDate(time);
			Date now = new Date();
			// "昨天" needs the same calendar year, because the year and DAY_OF_YEAR are compared
			// separately; a time on the last day of the previous year shows as yyyy-MM-dd.
			int year = now.getYear() - d.getYear();
			Calendar cNow = Calendar.getInstance();
			Calendar cTime = Calendar.getInstance();
			cTime.setTime(d);
			int day = cNow.get(Calendar.DAY_OF_YEAR) - cTime.get(Calendar.DAY_OF_YEAR);

			if (year == 0 && day == 0) {
				time = format.formatHM(d);
			} else if (year == 0 && day == 1) {
				time = "昨天";
			} else if (year == 0) {
				time = format.formatHD(d);
			} else {
				time = format.formatYMD(d);
			}
		} catch (Exception e) {
			// An unparsable time leaves d null; the resulting NullPointerException lands here and
			// the input is returned unchanged.
			e.printStackTrace();
		}

		return time;

	}

	/**
	 * 系统消息时间戳
	 */
	public String dateDiff(String startTime) {
		String formatTimeStr = null;
		DateFormat format;
		Date nowTime = new Date();
		String endTime = new SimpleDateFormat("yyyy-MM-dd").format(nowTime);
		Date time = null;
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");

		try {

			format = new DateFormat();
			// sd.parse reads only the leading yyyy-MM-dd, so both values are midnights and l / nd
			// counts calendar days; a date three days back gives 3.
			time = sd.parse(startTime);
			Date now = sd.parse(endTime);
			long l = now.getTime() - time.getTime();

			long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
			// 日期毫秒生成天数
			int day = (int) (l / nd);

			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			// year is read before the zone switch, and c is then moved back by day days so that
			// its weekday and year are those of the start date.
			c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
			c.add(Calendar.DAY_OF_YEAR, -(day));
			if (day == 0) {
				// A start time without a time of day is returned as given.
				Date today = format.formatHMDHMSToDate(startTime);
				formatTimeStr = today == null ? startTime : format.formatHM(today);
			} else {
				if (day == 1) {
					formatTimeStr = "昨天";
				} else {
					// 一周的第几天
					formatTimeStr = "" + c.get(Calendar.DAY_OF_WEEK) + "";

					// Two to six days back shows the weekday name of that date, where DAY_OF_WEEK
					// 1 is Sunday; for example, day 3 counted from a Thursday (5) lands on 2,
					// which is 星期一.
					if (day < 7 && day >= 0) {
						if ("1".equals(formatTimeStr)) {
							formatTimeStr = "星期天";
						} else if ("2".equals(formatTimeStr)) {
							formatTimeStr = "星期一";
						} else if ("3".equals(formatTimeStr)) {
							formatTimeStr = "星期二";
						} else if ("4".equals(formatTimeStr)) {
							formatTimeStr = "星期三";
						} else if ("5".equals(formatTimeStr)) {
							formatTimeStr = "星期四";
						} else if ("6".equals(formatTimeStr)) {
							formatTimeStr = "星期五";
						} else if ("7".equals(formatTimeStr)) {
							formatTimeStr = "星期六";
						}
					} else if (day >= 7) {
						// Seven or more days back gives MM-dd within the current year and
						// yyyy-MM-dd otherwise; a start date after today (negative day) also gives
						// yyyy-MM-dd.
						if (year != c.get(Calendar.YEAR)) {
							formatTimeStr = format.formatYMD(time);
						} else {
							formatTimeStr = format.formatHD(time);
						}
					} else {
						formatTimeStr = format.formatYMD(time);
					}
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
			formatTimeStr = startTime;
		}
		return formatTimeStr;

	}
}
