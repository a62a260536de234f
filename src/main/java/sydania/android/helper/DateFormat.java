package sydania.android.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化类
 */
public class DateFormat {

	/**
	 * Every method builds a new formatter from the pattern table and stores it here before using
	 * it.
	 */
	private SimpleDateFormat sdf;
	private String[] fs = { // 0: yyyy-MM-dd HH:mm:ss, 1: yyyy-MM-dd, 2: yyyy年MM月dd日,
							// 3: MM-dd, 4: HH:mm
			"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyy年MM月dd日", "MM-dd", "HH:mm" };

	/**
	 * 格式化输出年月日时分秒 如 2012-11-11 16:09:09
	 * 
	 * @param d
	 * @return
	 */
	public String formatHMDHMS(Date d) {
		sdf = new SimpleDateFormat(fs[0]);
		return sdf.format(d);
	}

	/**
	 * 格式化输出年月日 如 2012-11-11
	 * 
	 * @param d
	 * @return
	 */
	public String formatYMD(Date d) {
		sdf = new SimpleDateFormat(fs[1]);
		return sdf.format(d);
	}

	/**
	 * 格式化输出月日 如 11-11
	 * 
	 * @param d
	 * @return
	 */
	public String formatHD(Date d) {
		sdf = new SimpleDateFormat(fs[3]);
		return sdf.format(d);
	}

	/**
	 * 格式化输出小时分钟 如 14:06
	 * 
	 * @param d
	 * @return
	 */
	public String formatHM(Date d) {
		sdf = new SimpleDateFormat(fs[4]);
		return sdf.format(d);
	}

	/**
	 * 格式化成对象 java.util.date
	 * 
	 * @param time
	 * @return
	 */
	public Date formatHMDHMSToDate(String time) {
		// Returns null when the string does not match "yyyy-MM-dd HH:mm:ss".
		Date date = null;
		try {
			sdf = new SimpleDateFormat(fs[0]);
			date = sdf.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 格式化字符为yy/MM/dd -== 变为 yyyy-MM-dd
	 * 
	 * @param d
	 * @return
	 */
	public String formatyyyyMMdd(String d) {
		Date _date;
		// Slashes become dashes before parsing, so "2012/1/5" comes out as "2012-01-05". If
		// parsing fails, the dash-replaced input is returned.
		String s = d.replace('/', '-');
		sdf = new SimpleDateFormat(fs[1]);
		try {
			_date = sdf.parse(s);
			s = sdf.format(_date);
		} catch (ParseException e) {
		}
		return s;
	}

	/**
	 * 格式化生日 0000-00-00 == 变为 0000年00月00日
	 * 
	 * @param d
	 * @return
	 */
	public String formatDateBirthday(String d) {
		Date _date;
		// "1990/3/7" becomes "1990年03月07日". If the input does not parse, the dash-replaced input
		// is returned.
		String s = d.replace('/', '-');
		sdf = new SimpleDateFormat(fs[1]);
		try {
			_date = sdf.parse(s);
			sdf = new SimpleDateFormat(fs[2]);
			s = sdf.format(_date);
		} catch (ParseException e) {
		}

		return s;
	}

	/**
	 * 自定义的格式化
	 * 
	 * @param d
	 * @param format
	 * @return
	 */
	public String formatCustom(Date d, String format) {
		sdf = new SimpleDateFormat(format);
		return sdf.format(d);
	}

	/**
	 * 字符串转为对象
	 * 
	 * @param d
	 *            字符串
	 * @return 返回日期类型
	 */
	public Date getHMDToDate(String d) {
		Date date = null;

		sdf = new SimpleDateFormat(fs[1]);
		try {
			// Returns null when the string is not "yyyy-MM-dd".
			date = sdf.parse(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;

	}

}
