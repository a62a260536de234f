/*
 * Draws a line chart in onDraw from the values set through the setters, each of which calls
 * invalidate. Keys are sorted and spread evenly along the x axis regardless of their numeric gaps.
 * Values map linearly from 0 to totalvalue onto the plot height.
 */
package sydania.android.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import sydania.android.helper.DensityUtil;

/**
 * 折线图：横轴为map的键（如月份，按从小到大排列），纵轴为对应的值（0到总值，按间隔画刻度）
 */
public class MyChartView extends View {

	/** 图表样式 */
	public enum Mstyle {
		Line
	}

	private Mstyle mstyle = Mstyle.Line;
	private HashMap<Double, Double> map;
	private int totalvalue = 100; // 纵轴最大值
	private int pjvalue = 20; // 纵轴刻度间隔
	private String xstr = ""; // 横轴单位
	private String ystr = ""; // 纵轴单位
	private boolean isylineshow = true; // 是否画横向网格线
	private int margint = 20; // 上边距
	private int marginb = 20; // 下边距
	/**
	 * The left and right margins are converted from dp in the constructor; the top and bottom
	 * margins stay in raw pixels.
	 */
	private int marginl;
	private int marginr;
	private Paint paint = new Paint();

	public MyChartView(Context context) {
		super(context);
		marginl = DensityUtil.dip2px(context, 40);
		marginr = DensityUtil.dip2px(context, 20);
	}

	/**
	 * map：键为横轴值，值为纵轴值；totalvalue：纵轴最大值；pjvalue：纵轴刻度间隔；
	 * xstr、ystr：两轴的单位；isylineshow：是否画横向网格线
	 */
	public void SetTuView(HashMap<Double, Double> map, int totalvalue, int pjvalue, String xstr, String ystr,
			boolean isylineshow) {
		this.map = map;
		this.totalvalue = totalvalue > 0 ? totalvalue : 100;
		// Non-positive inputs fall back so that the tick loop in onDraw always advances. A zero
		// step would keep v at 0 forever; with the fallback, only 0 and the top value are
		// labelled.
		this.pjvalue = pjvalue > 0 ? pjvalue : this.totalvalue;
		this.xstr = xstr == null ? "" : xstr;
		this.ystr = ystr == null ? "" : ystr;
		this.isylineshow = isylineshow;
		invalidate();
	}

	public void setMap(HashMap<Double, Double> map) {
		this.map = map;
		invalidate();
	}

	public void setMargint(int margint) {
		this.margint = margint;
		invalidate();
	}

	public void setMarginb(int marginb) {
		this.marginb = marginb;
		invalidate();
	}

	public void setMstyle(Mstyle mstyle) {
		this.mstyle = mstyle;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int left = marginl;
		int right = width - marginr;
		int top = margint;
		int bottom = height - marginb;
		// When the margins leave no room, nothing is drawn at all.
		if (right <= left || bottom <= top) {
			return;
		}
		float textSize = DensityUtil.dip2px(getContext(), 12);
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);

		// 纵轴刻度与网格线
		paint.setColor(Color.parseColor("#8c8c8b"));
		paint.setStrokeWidth(1);
		paint.setTextAlign(Paint.Align.RIGHT);
		// For a total of 100 and step 30, the labels are 0, 30, 60 and 90, and the top value 100
		// gets no label.
		for (int v = 0; v <= totalvalue; v += pjvalue) {
			float y = valueToY(v, top, bottom);
			// Shifting the baseline down by a third of the text size roughly centres the label on
			// its tick.
			canvas.drawText(v + ystr, left - 6, y + textSize / 3, paint);
			// No grid line is drawn at 0, because the x axis is drawn there.
			if (isylineshow && v > 0) {
				paint.setColor(Color.parseColor("#DDDDDD"));
				canvas.drawLine(left, y, right, y, paint);
				paint.setColor(Color.parseColor("#8c8c8b"));
			}
		}
		// 坐标轴
		paint.setStrokeWidth(2);
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);

		if (map == null || map.isEmpty()) {
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("暂无数据", (left + right) / 2, (top + bottom) / 2, paint);
			return;
		}

		// 横轴按键从小到大等距排列
		TreeMap<Double, Double> sorted = new TreeMap<Double, Double>(map);
		int count = sorted.size();
		// There are count + 1 gaps, so each end keeps one empty step. For example, 300 px and 5
		// points give a step of 60 and x from left + 60 to left + 300.
		float step = (right - left) / (float) (count + 1);
		List<float[]> points = new ArrayList<float[]>();
		int i = 1;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStrokeWidth(1);
		for (Map.Entry<Double, Double> entry : sorted.entrySet()) {
			float x = left + step * i;
			float y = valueToY(entry.getValue(), top, bottom);
			points.add(new float[] { x, y });
			canvas.drawText(formatNumber(entry.getKey()) + xstr, x, bottom + textSize + 6, paint);
			i++;
		}

		// 折线
		paint.setColor(Color.parseColor("#f49a16"));
		paint.setStrokeWidth(DensityUtil.dip2px(getContext(), 2));
		paint.setStyle(Paint.Style.STROKE);
		if (mstyle == Mstyle.Line && points.size() > 1) {
			Path path = new Path();
			path.moveTo(points.get(0)[0], points.get(0)[1]);
			for (int j = 1; j < points.size(); j++) {
				path.lineTo(points.get(j)[0], points.get(j)[1]);
			}
			canvas.drawPath(path, paint);
		}

		// 数据点和数值
		paint.setStyle(Paint.Style.FILL);
		float radius = DensityUtil.dip2px(getContext(), 3);
		int j = 0;
		// values() follows the same key order as entrySet() above, so j stays matched to its
		// point.
		for (Double value : sorted.values()) {
			float[] p = points.get(j++);
			paint.setColor(Color.parseColor("#f49a16"));
			canvas.drawCircle(p[0], p[1], radius, paint);
			paint.setColor(Color.parseColor("#333333"));
			canvas.drawText(formatNumber(value), p[0], p[1] - radius - 4, paint);
		}
	}

	// 数值对应的纵坐标，超出范围的值画在边上
	private float valueToY(double value, int top, int bottom) {
		double v = Math.max(0, Math.min(value, totalvalue));
		// For example, top 20, bottom 220, total 100 and value 25 give 220 - 200 * 25 / 100 = 170.
		// A value of 150 clamps to the top edge.
		return (float) (bottom - (bottom - top) * v / totalvalue);
	}

	// 整数不带小数点，如 3.0 显示为 3
	private String formatNumber(double d) {
		if (d == Math.floor(d) && !Double.isInfinite(d)) {
			return String.valueOf((long) d);
		}
		// Values are rounded to two decimals, e.g. 3.14159 becomes 3.14. Infinite values also land
		// here, since floor leaves them unchanged.
		return String.valueOf(Math.round(d * 100) / 100.0);
	}
}
