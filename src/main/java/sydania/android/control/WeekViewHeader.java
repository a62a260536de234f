/*
 * Draws a white header cell with a 1-pixel border, showing a day number in the upper half and a
 * weekday name in the lower half. setDay and setData supply the two values. Both start at -1, and
 * text is drawn as soon as either one differs from -1.
 */
package sydania.android.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

import sydania.android.calendar.DayStyle;
import sydania.android.client.R;

/**
 * 周视图头
 */
public class WeekViewHeader extends View {
	private RectF rect = new RectF();
	private Paint paint = new Paint();
	private int iWeekDay; // 星期几
	private int iDay; // 几号

	private static final int DayTextSize = 18;
	private static final int WeekTextSize = 14;

	public WeekViewHeader(Context context, int iWidth, int iHeight) {
		super(context);
		this.iWeekDay = -1;
		this.iDay = -1;
		setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		rect.set(0, 0, getWidth(), getHeight());
		rect.inset(1, 1); // 减去一个像素不填充

		drawDayHeader(canvas);
	}

	private void drawDayHeader(Canvas canvas) {
		paint.setAntiAlias(true);
		canvas.drawColor(getResources().getColor(R.color.calendar_cell_border_color));
		paint.setColor(getResources().getColor(R.color.white));
		canvas.drawRect(rect, paint);
		if (iWeekDay != -1 || iDay != -1) {
			drawCellText(canvas, iDay + "日", false);
			drawCellText(canvas, DayStyle.getWeekDayName(iWeekDay), true);
		}
	}

	private void drawCellText(Canvas canvas, String Name, boolean bottom) {
		paint.setColor(getResources().getColor(R.color.darkgrey));
		paint.setTextSize(DayTextSize);
		paint.setFakeBoldText(true);
		int iPosX = (int) rect.left + ((int) rect.width() >> 1)
				- ((int) paint.measureText(Name) >> 1);
		// The top-half baseline is half the height minus half the spare room in that half; for
		// example, height 60 and text height 20 give 30 - (30 - 20)/2 = 25.
		int iPosY = (getHeight() >> 1) - ((getHeight() >> 1) - getTextHeight(paint)) / 2;
		if (bottom) {
			// The weekday line uses the smaller, non-bold size, which is set before its height is
			// measured, and is centered in the lower half the same way.
			paint.setTextSize(WeekTextSize);
			paint.setFakeBoldText(false);
			iPosY = (int) (getHeight() - ((getHeight() >> 1) - getTextHeight(paint)) / 2 - paint
					.getFontMetrics().bottom);
		}
		canvas.drawText(Name, iPosX, iPosY, paint);
	}

	private int getTextHeight(Paint pt) {
		return (int) (-pt.ascent() + pt.descent());
	}

	public void setData(int iWeekDay) {
		this.iWeekDay = iWeekDay;
	}

	public void setDay(int iDay) {
		this.iDay = iDay;
	}

}
