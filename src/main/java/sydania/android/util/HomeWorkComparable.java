/*
 * Orders Homework items by CreateTime parsed as yyyy-MM-dd HH:mm:ss. The order is earliest first
 * when the static sortASC flag is true and latest first otherwise.
 */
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
	 * Shared by all instances and read on each compare call, so it must be set before sorting
	 * starts.
	 */
	public static boolean sortASC = true;

	@Override
	public int compare(Homework another1, Homework another2) {
		int result = 0;
		try {
			if (sortASC) {
				long pro1Price = getTimeOrMin(another1);
				long pro2Price = getTimeOrMin(another2);

				if (pro1Price < pro2Price) {
					result = -1;
				} else if (pro1Price == pro2Price) {
					result = 0;
				} else {
					result = 1;
				}
			} else {
				long pro1Price = getTimeOrMin(another1);
				long pro2Price = getTimeOrMin(another2);

				// Same comparison with the results swapped, which puts the newest items first.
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
		// A null or unparsable CreateTime is treated as the earliest possible time.
		return result;
	}

	private Long getLongFormTime(String createTime) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.parse(createTime).getTime();
	}

	/**
	 * Two items that both fail to parse get the same value and compare as equal.
	 */
	private long getTimeOrMin(Homework homework) {
		try {
			return getLongFormTime(homework.getCreateTime());
		} catch (Exception e) {
			return Long.MIN_VALUE;
		}
	}

}
