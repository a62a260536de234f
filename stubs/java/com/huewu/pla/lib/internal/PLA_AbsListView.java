/*
 * Stand-in for the base list of the PinterestLikeAdapterView library (com.huewu.pla, a small UI
 * library no registry serves). Here it is a small working staggered ("waterfall") list: a vertical
 * scroll view holding header views, the adapter's items laid out in two columns (each item goes
 * under the shorter column) and footer views. It reports scrolling through its own
 * OnScrollListener, with positions counted over headers, items and footers as a list does.
 * Items are all created at once (no recycling): fine for the photo wall's pages of 15.
 */
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A change in the adapter's data rebuilds every item view through fillItems, each layout or scroll
 * change recomputes the visible range through reportScroll, and touch events together with the
 * idleChecker poll drive the scroll state. Unlike the library's list, which may hand getView any
 * recycled view of the same type, fillItems offers each position only the view it had before, and
 * only when its view type is unchanged.
 */
public class PLA_AbsListView extends ScrollView {

	public interface OnScrollListener {
		/** scrollState: 0 idle, 1 scrolling under the finger, 2 flinging. */
		public void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	static final int SCROLL_STATE_IDLE = 0;
	static final int SCROLL_STATE_TOUCH_SCROLL = 1;
	static final int SCROLL_STATE_FLING = 2;

	private static final int COLUMN_COUNT = 2;

	private LinearLayout headerBox;
	private ColumnsLayout columns;
	private LinearLayout footerBox;

	private ListAdapter adapter;
	private final List<View> itemViews = new ArrayList<View>();
	private final List<Integer> itemTypes = new ArrayList<Integer>();
	private OnScrollListener scrollListener;
	private int scrollState = SCROLL_STATE_IDLE;
	private int lastCheckedScrollY;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	/** Reports idle once a fling has come to rest. */
	private final Runnable idleChecker = new Runnable() {
		public void run() {
			if (getScrollY() != lastCheckedScrollY) {
				lastCheckedScrollY = getScrollY();
				setScrollState(SCROLL_STATE_FLING);
				postDelayed(this, 50);
			} else {
				setScrollState(SCROLL_STATE_IDLE);
			}
		}
	};

	public PLA_AbsListView(Context context) {
		super(context);
		init(context);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setFillViewport(true);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		headerBox = new LinearLayout(context);
		headerBox.setOrientation(LinearLayout.VERTICAL);
		columns = new ColumnsLayout(context);
		footerBox = new LinearLayout(context);
		footerBox.setOrientation(LinearLayout.VERTICAL);
		content.addView(headerBox, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		content.addView(columns, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		content.addView(footerBox, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		itemViews.clear();
		itemTypes.clear();
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fillItems();
	}

	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
		reportScroll();
	}

	protected void addHeaderView(View v) {
		headerBox.addView(v, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void addFooterView(View v) {
		if (v.getParent() == footerBox) {
			return;
		}
		footerBox.addView(v, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public boolean removeFooterView(View v) {
		if (v.getParent() != footerBox) {
			return false;
		}
		footerBox.removeView(v);
		return true;
	}

	public int getFooterViewsCount() {
		return footerBox.getChildCount();
	}

	/** (Re)creates the item views from the adapter, reusing the previous view of each position. */
	private void fillItems() {
		columns.removeAllViews();
		int count = adapter == null ? 0 : adapter.getCount();
		List<View> oldViews = new ArrayList<View>(itemViews);
		List<Integer> oldTypes = new ArrayList<Integer>(itemTypes);
		itemViews.clear();
		itemTypes.clear();
		for (int i = 0; i < count; i++) {
			int type = adapter.getItemViewType(i);
			View convertView = null;
			if (i < oldViews.size() && oldTypes.get(i).intValue() == type) {
				convertView = oldViews.get(i);
			}
			View child = adapter.getView(i, convertView, columns);
			if (child.getParent() != null) {
				((ViewGroup) child.getParent()).removeView(child);
			}
			columns.addView(child);
			itemViews.add(child);
			itemTypes.add(Integer.valueOf(type));
		}
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		reportScroll();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		reportScroll();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			setScrollState(SCROLL_STATE_TOUCH_SCROLL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastCheckedScrollY = getScrollY();
			removeCallbacks(idleChecker);
			// The library's list reports the fling state as soon as a fling starts; here state 2
			// is only reported once a 50 ms poll after the finger lifts sees the scroll still
			// moving, and idle follows the first poll that sees no change.
			postDelayed(idleChecker, 50);
			break;
		}
		return handled;
	}

	private void setScrollState(int state) {
		if (state != scrollState) {
			scrollState = state;
			if (scrollListener != null) {
				scrollListener.onScrollStateChanged(this, state);
			}
		}
	}

	/** Positions run over headers, then items, then footers, like a list's. */
	private void reportScroll() {
		if (scrollListener == null) {
			return;
		}
		int headers = headerBox.getChildCount();
		int items = columns.getChildCount();
		int total = headers + items + getFooterViewsCount();
		int top = getScrollY();
		int bottom = top + getHeight();
		int first = -1;
		int last = -1;
		for (int i = 0; i < total; i++) {
			View v;
			View box;
			if (i < headers) {
				box = headerBox;
				v = headerBox.getChildAt(i);
			} else if (i < headers + items) {
				box = columns;
				v = columns.getChildAt(i - headers);
			} else {
				box = footerBox;
				v = footerBox.getChildAt(i - headers - items);
			}
			int vTop = box.getTop() + v.getTop();
			int vBottom = box.getTop() + v.getBottom();
			if (v.getVisibility() == View.VISIBLE && vBottom > top && vTop < bottom) {
				if (first < 0) {
					first = i;
				}
				last = i;
			}
		}
		if (first < 0) {
			scrollListener.onScroll(this, 0, 0, total);
		} else {
			scrollListener.onScroll(this, first, last - first + 1, total);
		}
	}

	/** Lays its children out in columns of equal width, each child under the shortest column. */
	private static class ColumnsLayout extends ViewGroup {
		private int spacing;
		private int[] lefts = new int[0];
		private int[] tops = new int[0];

		ColumnsLayout(Context context) {
			super(context);
			spacing = (int) (4 * context.getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int columnWidth = Math.max(0, (width - spacing * (COLUMN_COUNT + 1)) / COLUMN_COUNT);
			int[] heights = new int[COLUMN_COUNT];
			for (int c = 0; c < COLUMN_COUNT; c++) {
				heights[c] = spacing;
			}
			int count = getChildCount();
			lefts = new int[count];
			tops = new int[count];
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() == GONE) {
					continue;
				}
				child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				int shortest = 0;
				for (int c = 1; c < COLUMN_COUNT; c++) {
					if (heights[c] < heights[shortest]) {
						shortest = c;
					}
				}
				lefts[i] = spacing + shortest * (columnWidth + spacing);
				tops[i] = heights[shortest];
				heights[shortest] += child.getMeasuredHeight() + spacing;
			}
			int height = 0;
			for (int c = 0; c < COLUMN_COUNT; c++) {
				height = Math.max(height, heights[c]);
			}
			if (count == 0) {
				height = 0;
			}
			setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int count = Math.min(getChildCount(), lefts.length);
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() == GONE) {
					continue;
				}
				child.layout(lefts[i], tops[i], lefts[i] + child.getMeasuredWidth(), tops[i] + child.getMeasuredHeight());
			}
		}
	}
}
