/*
 * Stand-in for the WheelMain helper that goes with kankan's wheel picker (a small UI library no
 * registry serves). It drives the date-and-time picker of the screen's layout: the WheelViews
 * with the ids year, month, day, hour and mins inside the view it is given.
 * initDateTimePicker() fills them with the months, the days of the shown month, the hours and
 * the minutes, starting at the present moment; getTime(hours) gives the chosen lesson span as
 * "MM-dd   HH:mm-HH:mm", ending the given number of hours after its start. The year is not
 * picked: it follows the month wheel past December and January (the screen counts it the same
 * way and writes it before the span), so the year wheel stays hidden.
 */
package kankan.wheel.widget;

import java.util.Calendar;
import java.util.GregorianCalendar;

import android.view.View;

import sydania.android.client.R;

public class WheelMain {

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	/** Year of the month shown, for the number of days */
	private int year;

	public WheelMain(View view) {
		this.view = view;
	}

	public void initDateTimePicker() {
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);

		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setItems(new String[] { String.valueOf(year) });
		wv_year.setVisibility(View.GONE);

		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setItems(numbers(1, 12));
		wv_month.setCyclic(true);
		wv_month.setCurrentItem(calendar.get(Calendar.MONTH));

		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setItems(numbers(1, daysInMonth()));
		wv_day.setCyclic(true);
		wv_day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);

		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_hours.setItems(numbers(0, 23));
		wv_hours.setCyclic(true);
		wv_hours.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));

		wv_mins = (WheelView) view.findViewById(R.id.mins);
		wv_mins.setItems(numbers(0, 59));
		wv_mins.setCyclic(true);
		wv_mins.setCurrentItem(calendar.get(Calendar.MINUTE));

		// Turning past December goes on to January of the next year, and back again; the days
		// follow the month (a day beyond the new month's end becomes its last day).
		wv_month.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (oldValue == 11 && newValue == 0) {
					year++;
				} else if (oldValue == 0 && newValue == 11) {
					year--;
				}
				wv_year.setItems(new String[] { String.valueOf(year) });
				wv_day.setItems(numbers(1, daysInMonth()));
			}
		});
	}

	/**
	 * The chosen month, day and start time, and the end time the given hours later, e.g.
	 * "03-05   14:30-16:30" for 2 hours.
	 */
	public String getTime(int hours) {
		int hour = wv_hours.getCurrentItem();
		int minute = wv_mins.getCurrentItem();
		int endHour = (hour + hours) % 24;
		return String.format("%02d-%02d   %02d:%02d-%02d:%02d", wv_month.getCurrentItem() + 1,
				wv_day.getCurrentItem() + 1, hour, minute, endHour, minute);
	}

	private int daysInMonth() {
		return new GregorianCalendar(year, wv_month.getCurrentItem(), 1)
				.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** Two-digit labels from first to last */
	private static String[] numbers(int first, int last) {
		String[] labels = new String[last - first + 1];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = String.format("%02d", first + i);
		}
		return labels;
	}
}
