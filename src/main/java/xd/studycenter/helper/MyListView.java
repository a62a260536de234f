/*
 * Adds one fixed text header to the list in both constructors.
 */
package xd.studycenter.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 校区列表：带一行不可点击的表头，所以数据行从position 1开始（取数据用position-1）
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
		addHeader(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addHeader(context);
	}

	private void addHeader(Context context) {
		TextView header = new TextView(context);
		// 10 dp is converted to pixels for the current screen, e.g. 20 px at density 2.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				context.getResources().getDisplayMetrics());
		header.setPadding(padding, padding, padding, padding);
		header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		header.setTextColor(0xFF666666);
		header.setText("校区列表");
		// Passing false makes the header not selectable, so taps on it do not act like an item.
		addHeaderView(header, null, false);
	}
}
