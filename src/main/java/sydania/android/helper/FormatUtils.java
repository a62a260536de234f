/*
 * Static helpers that turn numbers, server date strings and text into display strings. They cover
 * float percentages and two-decimal values, "/Date(ms+offset)/" timestamps as local date text,
 * blank checks and whitespace removal, EditText error hints, HTML image sizes scaled to the screen
 * width, and phone number masking. No method keeps state between calls.
 */
package sydania.android.helper;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用类，格式化数据的工具类.(格式化数值型，日期型，字符型，判断非空)
 */
public class FormatUtils {

	/**
	 * 函数名:百分比取整
	 * 函数功能：功能介绍：把0.01转化为1%
	 */

	public static String parseFloat(float f) {
		// DecimalFormat rounds half-even by default, so 0.125f becomes 12.5 and prints as "12%".
		DecimalFormat fnum = new DecimalFormat("##0");

		String s = String.valueOf(fnum.format(f * 100));

		String dd = s + "%";
		return dd;
	}

	/**
	 * 函数名:两位小数
	 * 函数功能：功能介绍：把0.0123转化为1.23%
	 */
	public static String parseFloatTwo(float f) {
		// At least one integer digit is always printed, so 0.001f gives "0.10%".
		DecimalFormat fnum = new DecimalFormat("##0.00");
		String s = String.valueOf(fnum.format(f * 100));
		String dd = s + "%";
		return dd;
	}

	/**
	 * 函数名: 函数功能：功能介绍： 返回需要转换的float字符串
	 * 
	 * @param :格式化精确到小数点后两位0.00
	 */
	public static String parseFloatTwoFromPre(float f) {
		// No scaling by 100 here: 3.14159f gives "3.14".
		DecimalFormat fnum = new DecimalFormat("##0.00");
		String dd = fnum.format(f);
		return dd;
	}

	/**
	 * 函数名或使用的方法名：parseFloatZero(float f) 函数功能：功能介绍：把0.01转化为1%
	 */

	public static String parseFloatZero(float f) {
		DecimalFormat fnum = new DecimalFormat("##0");
		String s = String.valueOf(fnum.format(f * 100));
		String dd = s + "%";

		return dd;
	}

	/**
	 * 函数名：两位小数 函数功能：功能介绍：123.123===》123.12（四舍五入）
	 */

	public static float parseFloatWithF(float f) {
		// Built from the float's decimal text, so rounding works on the decimal literal and not on
		// the exact binary value.
		BigDecimal b1 = new BigDecimal(Float.toString(f));
		// For example, 123.125f reads as "123.125" and rounds up to 123.13; the result is then the
		// nearest float to that value.
		float f1 = b1.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

		return f1;
	}

	/**
	 * 函数名：日期格式化 函数功能：日期格式化型：
	 * "/Date(1383245569000)" 1383245569000这种格式转化为日期型，格式为yy-mm-dd
	 * hh:mm:ss
	 */

	public static String parseDate(String time) {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The number is the text between the first "(" and the last "+", read as milliseconds
		// since the epoch. The offset after "+" is dropped, and the date is formatted in the
		// device's default time zone. Input without a "+" throws StringIndexOutOfBoundsException.
		long l = Long.parseLong(time.substring(time.indexOf("(") + 1,
				time.lastIndexOf("+")));// ("/Date(1383211200000+0800)/")"
		// 01383211200000
		Date ddddd = new Date(l);
		String sss = sdf1.format(ddddd);
		return sss;
	}

	public static String parseDateZYB(String time) {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long l = Long.parseLong(time.substring(time.indexOf("(") + 1,
				time.lastIndexOf("+")));// ("/Date(1383211200000+0800)/")"
		// 01383211200000
		Date ddddd = new Date(l);
		String sss = sdf1.format(ddddd);
		return sss;
	}

	public static String parseDateForHis(String time) {
		// Only values that start with "/Date" after trimming are converted; any other value comes
		// back unchanged.
		if (time.trim().startsWith("/Date")) {
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long l = Long.parseLong(time.substring(time.indexOf("(") + 1,
					time.lastIndexOf("+")));// ("/Date(1383211200000+0800)/")"
			// 01383211200000
			Date ddddd = new Date(l);
			String sss = sdf1.format(ddddd);
			time = sss;
		}
		return time;

	}

	/**
	 * 函数功能：功能介绍：判断是否为空：为空返回true，不为空返回false
	 */
	public static boolean isNull(String text) {
		// A string of spaces does not count as empty.
		return text == null || "".equals(text);

	}

	/**
	 * 函数功能：功能介绍：替换空格
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// \s covers tabs and line breaks, so every whitespace character is removed; null
			// yields an empty string.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * 函数功能：功能介绍：EidtText判断为空有红色提示！
	 */
	public static void showEditTextError(EditText edit, String toast) {
		// The message is wrapped in a red font tag and parsed as HTML, then shown as the field's
		// error after the field takes focus.
		Spanned html = Html.fromHtml("<font color='red'>" + toast + "</font>");
		edit.requestFocus();
		edit.setError(html);

	}

	/**
	 * 函数功能：功能介绍：根据屏幕宽 动态缩放html内容中的图片高宽
	 */
	public static String scaleWidthString(String source, Context mContext,
			Float widthScale) {
		String mSource = source;
		List<String> oldStringArray = new ArrayList<String>();// 旧的标签list
		List<String> newStringArray = new ArrayList<String>();// 新的标签list

		// 屏幕宽度
		DisplayMetrics displayMetrics = mContext.getResources()
				.getDisplayMetrics();
		// 缩放后允许的最大宽度
		float width = displayMetrics.widthPixels * widthScale;

		// 正则表达式
		String reg = "WIDTH=\"(\\d+.?\\d+)\" HEIGHT=\"(\\d+.?\\d+)\"";
		// 匹配器
		Matcher m = Pattern.compile(reg).matcher(mSource);

		// In reg the dot matches any character and each number needs at least two digits, so a
		// single-digit value such as WIDTH="5" is not matched and stays unchanged.
		while (m.find()) {
			String s = m.group(0);// 得到 WIDTH="1080" HEIGHT="749.6239067055394"
			String w = m.group(1); // 得到 1080
			String h = m.group(2); // 得到 749.6239067055394

			// 添加旧标签
			oldStringArray.add(s);

			// An oversized image gets the allowed width and a proportional height with one
			// decimal. For example, widthPixels 1080 and widthScale 0.5 give width 540.0, so
			// WIDTH="1080" HEIGHT="720" becomes WIDTH="540.0" HEIGHT="360.0".
			if (Float.valueOf(w) > width) { // 图片宽度比允许宽度大，需要进行缩放
				String newString = new String(s);
				// 按比例缩放高度
				float sacleHightF = Float.valueOf(h) * width / Float.valueOf(w);
				// 保留一位小数
				DecimalFormat format = new DecimalFormat("#.0");
				String sacleHight = format.format(sacleHightF);

				// 替换宽度
				newString = newString.replace("WIDTH=\"" + w + "\"", "WIDTH=\"" + width + "\"");
				// 替换高度
				newString = newString.replace("HEIGHT=\"" + h + "\"", "HEIGHT=\"" + sacleHight + "\"");

				// 添加新标签
				newStringArray.add(newString);
			} else {
				// 重新添加旧标签
				newStringArray.add(s);
			}

		}

		for (int i = 0; i < oldStringArray.size(); i++) {
			String oldStr = oldStringArray.get(i);
			String newStr = newStringArray.get(i);
			// replaceAll treats oldStr as a regex, in which a dot matches any character. A tag
			// that appears more than once in the source is replaced everywhere on its first pass.
			mSource = mSource.replaceAll(oldStr, newStr);// 对源字符串进行替换

		}
		return mSource;
	}

	public static String formatLongToTimeStr(String time) {
		// Uses the same /Date parsing as parseDate but keeps only the yyyy-MM-dd part.
		if (time.trim().startsWith("/Date")) {
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			long l = Long.parseLong(time.substring(time.indexOf("(") + 1,
					time.lastIndexOf("+")));// ("/Date(1383211200000+0800)/")"
			// 01383211200000
			Date ddddd = new Date(l);
			String sss = sdf1.format(ddddd);
			time = sss;
		}
		return time;

	}
	public static String formatLongToTimeStrSS(String time) {
		if (time.trim().startsWith("/Date")) {
			// "HH" is the 24-hour clock (00 to 23).
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long l = Long.parseLong(time.substring(time.indexOf("(") + 1,
					time.lastIndexOf("+")));
			Date ddddd = new Date(l);
			String sss = sdf1.format(ddddd);
			time = sss;
		}
		return time;

	}

	/**
	 * 手机号打码：保留前3位和从第7位起的字符，如13812345678为138****5678；不足7位的原样返回
	 */
	public static String maskMobile(String mobile) {
		// A 7-character input keeps only the first three characters, so "1234567" gives "123****";
		// null throws NullPointerException.
		return mobile.length() < 7 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(7);
	}
}
