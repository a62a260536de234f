package sydania.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;

import sydania.android.model.Homework;

/**
 * 
 *@Description 作业时间排序
 *
 */
public class HomeWorkComparable implements Comparator<Homework> {
	/**
	 * This is static, so changing it flips the order for every instance at once.
	 */
	public static boolean sortASC = true;

	@Override
	public int compare(Homework another1, Homework another2) {
		int result = 0;
		try {
			if (sortASC) {
				long pro1Price = getLongFormTime(another1.getCreateTime());
				long pro2Price = getLongFormTime(another2.getCreateTime());

				if (pro1Price < pro2Price) {
					result = -1;
				} else if (pro1Price == pro2Price) {
					result = 0;
				} else {
					result = 1;
				}
			} else {
				long pro1Price = getLongFormTime(another1.getCreateTime());
				long pro2Price = getLongFormTime(another2.getCreateTime());

				if (pro1Price < pro2Price) {
					result = 1;
				} else if (pro1Price == pro2Price) {
					result = 0;
				} else {
					result = -1;
				}
			}

		} catch (Exception e) {

		}
		// If either CreateTime is null or unparsable, the pair compares as equal (0).
		return result;
	}

	private Long getLongFormTime(String createTime) throws ParseException {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe. Times
		// must look like "2015-12-31 08:00:00".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.parse(createTime).getTime();
	}

}
