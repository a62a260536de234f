/*
 * Static string checks for input validation: emptiness, whitespace stripping, refresh flags,
 * concatenated equality, and number, phone and username formats. All of them build on isNull,
 * which counts null, text that is blank after trimming and the literal text "null" as empty. The
 * format checks return true for such empty input.
 */
package sydania.android.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @description 字符串判断内容
 */
public class CheckStringUtil {
	/**
	 * @param str
	 * @return 判断字符串是否为null或者为空
	 */
	public static boolean isNull(String str) {
		return (str == null || (str != null && str.trim().length() == 0) || "null".equals(str)) ? true : false;
	}

	public static boolean isNullParser(String str) {
		return (str == null || (str != null && str.trim().length() == 0) || "null".equals(str)) ? true : false;
	}

	/**
	 * @param str
	 * @return 去除字符串的空格
	 */
	public static String clearBlank(String str) {
		String dest = "";
		if (str != null && str.trim().length() != 0) {
			// \s* matches every run of whitespace, so all spaces, tabs and line breaks anywhere in
			// the string are removed. Null or blank input gives the empty string.
			Pattern p = Pattern.compile("\\s*|\t|\r\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * 是否重新加载的参数
	 * 
	 * @param isrefresh
	 *            大于0的数字:重新加载
	 * @return
	 */
	public static boolean isReflash(String isrefresh) {
		boolean isflag = false;
		if (!isNull(isrefresh)) {
			Integer code = 0;
			// Any text that is not a plain integer counts as 0. For example, "3" gives true, while
			// "0", "-1" and "abc" give false.
			try {
				code = Integer.valueOf(isrefresh);
			} catch (Exception e) {
				code = 0;
			}
			isflag = (code > 0) ? true : false;
		}
		return isflag;
	}

	/**
	 * @return 判断前三个字符串拼接后与后三个字符串拼接后是否相等
	 */
	public static boolean equals(String str1, String str2, String str3, String str4, String str5, String str6) {
		// Empty parts become "" through getValue. For example, ("a", null, "b", "ab", "null", " ")
		// compares "ab" with "ab" and matches. Only the second concatenation is trimmed.
		String par1 = (getValue(str1) + getValue(str2) + getValue(str3));
		String par2 = (getValue(str4) + getValue(str5) + getValue(str6));
		return par1.equals(par2.trim());
	}

	/**
	 * @param str1
	 * @return 为空时返回空字符串,否则返回原字符串
	 */
	public static String getValue(String str1) {
		return (isNull(str1)) ? "" : str1;
	}

	/**
	 * @param mobiles
	 *            接受一个字符串
	 * @return 验证手机号码
	 */
	public static boolean isMobileNO(String mobiles) {
		// Apart from empty input, this requires exactly eleven digits starting with 1.
		return ((isNull(mobiles)) || (mobiles.startsWith("1") && mobiles.length() == 11 && isNumeric(mobiles))) ? true : false;
	}

	/**
	 * @param str
	 * @return 判断字符串是否是数字
	 */
	public static boolean isNumeric(String str) {
		boolean isflag = false;
		if (isNull(str)) {
			isflag = true;
		} else {
			Pattern pattern = Pattern.compile("[0-9]*");
			Matcher isNum = pattern.matcher(str);
			isflag = isNum.matches();
		}
		return isflag;
	}

	/**
	 * @param phone
	 * @return 判断电话号码
	 */
	public static boolean isPhone(String phone) {
		boolean isflag = false;
		if (isNull(phone)) {
			isflag = true;
		} else {
			// Accepts 3-4 digits, a hyphen and 7-8 digits, optionally followed by a hyphen and a
			// 1-5 digit extension.
			Pattern p = Pattern.compile("(^(\\d{3,4})-(\\d{7,8})-(\\d{1,5}))|(^(\\d{3,4})-(\\d{7,8})$)");
			Matcher m = p.matcher(phone);
			isflag = m.matches();
		}
		return isflag;
	}

	/**
	 * @param username
	 * @return 判断用户名是否只含字母或汉字
	 */
	public static boolean isUsername(String username) {
		boolean isflag = false;
		if (isNull(username)) {
			isflag = true;
		} else {
			String regex = "^[a-zA-Z\u4e00-\u9fa5]+$";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(username);
			isflag = m.matches();
		}
		return isflag;
	}
}
