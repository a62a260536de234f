package sydania.android.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

import sydania.android.client.R;

/**
 * One cell of the weekday row above a calendar grid: the weekday name centred on the week colour.
 */
public class DateWidgetDayHeader extends View {
	private int fTextSize = 0;
	private Paint pt = new Paint();
	private RectF rect = new RectF();
	private int iWeekDay = -1; // -1: not set yet, only the background is drawn

	public DateWidgetDayHeader(Context context, int iWidth, int iHeight) {
		super(context);
		// Half the cell height, e.g. a 35 px header row gives 17 px text.
		fTextSize = iHeight / 2;
		setLayoutParams(new LinearLayout.LayoutParams(iWidth, iHeight));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// As in the day cells, the border colour stays visible as a 1 px frame.
		rect.set(0, 0, getWidth(), getHeight());
		rect.inset(1, 1);
		canvas.drawColor(getResources().getColor(R.color.calendar_cell_border_color));
		pt.setShader(null);
		pt.setColor(getResources().getColor(R.color.Calendar_WeekBgColor));
		canvas.drawRect(rect, pt);
		if (iWeekDay != -1) {
			drawDayName(canvas);
		}
	}

	private void drawDayName(Canvas canvas) {
		String sDayName = DayStyle.getWeekDayName(iWeekDay);
		pt.setAntiAlias(true);
		pt.setTypeface(null);
		pt.setFakeBoldText(true);
		pt.setTextSize(fTextSize);
		pt.setColor(getResources().getColor(R.color.Calendar_WeekFontColor));
		int iPosX = (int) rect.left + ((int) rect.width() >> 1)
				- ((int) pt.measureText(sDayName) >> 1);
		int iPosY = (int) (getHeight() - (getHeight() - getTextHeight()) / 2 - pt
				.getFontMetrics().bottom);
		canvas.drawText(sDayName, iPosX, iPosY, pt);
	}

	private int getTextHeight() {
		return (int) (-pt.ascent() + pt.descent());
	}

	/**
	 * iWeekDay is a Calendar weekday (Calendar.SUNDAY to Calendar.SATURDAY).
	 */
	public void setData(int iWeekDay) {
		this.iWeekDay = iWeekDay;
	}
}
