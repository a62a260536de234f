package sydania.android.helper;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 通用工具：金额格式、日期格式、时间差
 */
public class Tools {

	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss",
			"yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd" };

	/**
	 * 保留两位小数（四舍五入），如 12.5 -> "12.50"，86.625 -> "86.63"；double运算的误差不会显示成"-0.00"
	 */
	public static String twoDecimal(double value) {
		return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * 四舍五入保留 scale 位小数
	 */
	public static double reservedDecimal(double value, int scale) {
		return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 日期显示：withTime 加上时分，withYear 加上年份；无法解析时原样返回
	 */
	public static String getDateFormat(String time, boolean withTime, boolean withYear) {
		Date date = parse(time);
		if (date == null) {
			return time;
		}
		String pattern = (withYear ? "yyyy-MM-dd" : "MM-dd") + (withTime ? " HH:mm" : "");
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 时间显示：withDate 在时分前加上日期，withSeconds 加上秒
	 */
	public static String getDateTimeFormat(String datetime, boolean withDate, boolean withSeconds) {
		Date date = parse(datetime);
		if (date == null) {
			return datetime;
		}
		String pattern = (withDate ? "yyyy-MM-dd " : "") + (withSeconds ? "HH:mm:ss" : "HH:mm");
		return new SimpleDateFormat(pattern).format(date);
	}

	public static boolean isEmail(String email) {
		return email != null
				&& Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email.trim());
	}

	/**
	 * 两个时间（yyyy-M-d HH:mm:ss）相差的小时数：time1 - time2
	 */
	public static double jisuan(String time1, String time2) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
		long cha = sdf.parse(time1).getTime() - sdf.parse(time2).getTime();
		return cha * 1.0 / (1000 * 60 * 60);
	}

	/**
	 * 现在到所给时间（yyyy-M-d HH:mm:ss）的小时数，过去的时间为负
	 */
	public static double jisuan_3(String time) throws Exception {
		return jisuan(time, new SimpleDateFormat("yyyy-M-d HH:mm:ss").format(new Date()));
	}

	/**
	 * 现在到所给时间（yyyy/M/d HH:mm:ss，调课日历的时段）的小时数，过去的时间为负
	 */
	public static double jisuan_4(String time) throws Exception {
		return jisuan_3(time.replace('/', '-'));
	}

	private static Date parse(String time) {
		if (time == null) {
			return null;
		}
		for (String pattern : DATE_PATTERNS) {
			try {
				return new SimpleDateFormat(pattern).parse(time);
			} catch (ParseException e) {
				// 试下一个格式
			}
		}
		return null;
	}
}
