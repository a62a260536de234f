/*
 * Stand-in for the WheelView of kankan's android-wheel picker library (a small UI library no
 * registry serves). Here it is a plain vertical picker: it holds a list of text items and a
 * current item, draws a few rows around the current one (the current one in a band in the
 * middle), steps through the items when dragged up or down or when a row above or below the
 * middle is tapped, and tells its changed listeners the old and new item index. A cyclic wheel
 * goes on from the last item to the first and back.
 */
package kankan.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class WheelView extends View {

	/** Rows shown: the current item and two on each side */
	private static final int VISIBLE_ITEMS = 5;
	private static final int TEXT_SIZE_SP = 18;

	private String[] items = new String[0];
	private int currentItem = 0;
	private boolean cyclic = false;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint bandPaint = new Paint();
	private int itemHeight;
	private int touchSlop;

	/** Touch state: where the finger went down, where it was last, and the drag not yet turned into steps */
	private float downY;
	private float lastY;
	private float dragOffset;
	private boolean dragging;

	public WheelView(Context context) {
		super(context);
		initPaints(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints(context);
	}

	private void initPaints(Context context) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
				context.getResources().getDisplayMetrics());
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextSize(textSize);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setFakeBoldText(true);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		bandPaint.setColor(0xFFE3F2FD);
		itemHeight = (int) (textSize * 2);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Sets the items shown; the current item is kept when it still exists, otherwise it becomes
	 * the last one.
	 */
	public void setItems(String[] items) {
		this.items = items != null ? items : new String[0];
		if (currentItem >= this.items.length) {
			setCurrentItem(this.items.length - 1);
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item (wrapped on a cyclic wheel, limited to the items otherwise) and
	 * tells the listeners when it changed.
	 */
	public void setCurrentItem(int index) {
		if (items.length == 0) {
			return;
		}
		if (cyclic) {
			index = ((index % items.length) + items.length) % items.length;
		} else {
			index = Math.max(0, Math.min(index, items.length - 1));
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float widest = valuePaint.measureText("00");
		for (int i = 0; i < items.length; i++) {
			widest = Math.max(widest, valuePaint.measureText(items[i]));
		}
		int width = (int) widest + itemHeight + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		float centerX = getWidth() / 2f;
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, bandPaint);
		if (items.length == 0) {
			return;
		}
		float textMiddle = (valuePaint.descent() + valuePaint.ascent()) / 2;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int row = -half; row <= half; row++) {
			int index = currentItem + row;
			if (cyclic) {
				index = ((index % items.length) + items.length) % items.length;
			} else if (index < 0 || index >= items.length) {
				continue;
			}
			float y = centerY + row * itemHeight + dragOffset - textMiddle;
			canvas.drawText(items[index], centerX, y, row == 0 ? valuePaint : itemPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || items.length == 0) {
			return false;
		}
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			lastY = y;
			dragOffset = 0;
			dragging = false;
			// A scrolling parent must not take the drag away from the wheel.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(y - downY) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				dragOffset += y - lastY;
				// Dragging down brings the earlier items to the middle, dragging up the later ones.
				while (dragOffset > itemHeight / 2 && canStep(-1)) {
					step(-1);
					dragOffset -= itemHeight;
				}
				while (dragOffset < -itemHeight / 2 && canStep(1)) {
					step(1);
					dragOffset += itemHeight;
				}
				if (!canStep(-1) && dragOffset > 0 || !canStep(1) && dragOffset < 0) {
					dragOffset = 0;
				}
				invalidate();
			}
			lastY = y;
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				// A tap on a row above or below the middle makes that row the current item.
				int rows = Math.round((y - getHeight() / 2f) / itemHeight);
				for (int i = 0; i < Math.abs(rows) && canStep(rows > 0 ? 1 : -1); i++) {
					step(rows > 0 ? 1 : -1);
				}
			}
			dragOffset = 0;
			dragging = false;
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragOffset = 0;
			dragging = false;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Moves one item at a time, so listeners see every item passed (a cyclic wheel going from its
	 * last item to its first is seen as that step).
	 */
	private void step(int delta) {
		setCurrentItem(currentItem + delta);
	}

	private boolean canStep(int delta) {
		int index = currentItem + delta;
		return cyclic || (index >= 0 && index < items.length);
	}
}
