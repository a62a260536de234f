package sydania.android.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import sydania.android.client.R;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 列表在顶部时下拉露出刷新头，拉过刷新头高度松开就调用IXListViewListener.onRefresh()；
 * 开启加载更多时，在底部上拉（或点击列表尾）调用onLoadMore()。
 * setXListViewListener传入的编号用来在本地记下该列表的最近更新时间，isRefresh()据此判断是否需要刷新。
 */
public class MyListView extends ListView {
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/** 手指移动距离与刷新头拉开高度之比 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 上拉超过这个高度（像素）松开就加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/** 距最近更新超过这个时间（毫秒）就需要刷新 */
	private static final long REFRESH_INTERVAL = 10 * 60 * 1000;
	private static final String PREFERENCES_NAME = "MyListView";

	private float mLastY = -1;
	private IXListViewListener mListViewListener;
	/** 保存最近更新时间用的列表编号 */
	private int mUpdateKey = -1;

	// 刷新头
	private LinearLayout mHeaderView;
	private View mHeaderContainer;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHintTextView;
	private TextView mHeaderTimeView;
	private int mHeaderViewHeight;
	private int mHeaderState = STATE_NORMAL;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 列表尾
	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHintView;
	private int mFooterPull;
	private int mFooterPaddingBottom;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;

	public MyListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// 刷新头：外层高度为拉开的高度，初始为0
		mHeaderView = new LinearLayout(context);
		mHeaderContainer = inflater.inflate(R.layout.asr_listview_header, mHeaderView, false);
		mHeaderArrow = (ImageView) mHeaderContainer.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHintTextView = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTimeView = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
		mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0));
		// 刷新头内容（xlistview_header_content）的高度
		mHeaderContainer.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderViewHeight = mHeaderContainer.getMeasuredHeight();
		addHeaderView(mHeaderView);

		// 列表尾
		mFooterView = inflater.inflate(R.layout.asr_listview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterPaddingBottom = mFooterContent.getPaddingBottom();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 列表尾只加一次，且在最后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
			setPullLoadEnable(mEnablePullLoad);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 是否允许下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContainer.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 是否允许上拉加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterContent.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		} else {
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 刷新结束，收起刷新头
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
		}
		setHeaderState(STATE_NORMAL);
		resetHeaderHeight();
	}

	/**
	 * 加载更多结束
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
		}
		setFooterState(STATE_NORMAL);
		resetFooterHeight();
	}

	/**
	 * listener：刷新与加载更多的回调；updateKey：列表编号，用来保存最近更新时间
	 */
	public void setXListViewListener(IXListViewListener listener, int updateKey) {
		mListViewListener = listener;
		mUpdateKey = updateKey;
		showUpdateTime();
	}

	/**
	 * 记下当前时间为该列表的最近更新时间
	 */
	public void setAsr_UpdateTime() {
		if (mUpdateKey != -1) {
			getPreferences().edit().putLong("UpdateTime_" + mUpdateKey, System.currentTimeMillis()).commit();
		}
		showUpdateTime();
	}

	/**
	 * 从未更新过，或距最近更新已超过REFRESH_INTERVAL，就需要刷新
	 */
	public boolean isRefresh() {
		long lastTime = getLastUpdateTime();
		return lastTime <= 0 || System.currentTimeMillis() - lastTime > REFRESH_INTERVAL;
	}

	private long getLastUpdateTime() {
		if (mUpdateKey == -1) {
			return 0;
		}
		return getPreferences().getLong("UpdateTime_" + mUpdateKey, 0);
	}

	private SharedPreferences getPreferences() {
		return getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	private void showUpdateTime() {
		long lastTime = getLastUpdateTime();
		mHeaderTimeView.setText(lastTime <= 0 ? "暂无"
				: new SimpleDateFormat("MM-dd HH:mm").format(new Date(lastTime)));
	}

	/**
	 * 按下记下位置；移动时在顶部拉开刷新头、在底部拉开列表尾；松开（或取消）时，松开处与上次位置之差也算作拉动，
	 * 拉开够高就开始刷新或加载
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			pull(ev.getRawY() - mLastY);
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pull(ev.getRawY() - mLastY);
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && getVisibleHeight() > mHeaderViewHeight) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				if (mEnablePullLoad && mFooterPull > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void pull(float deltaY) {
		if (deltaY == 0) {
			return;
		}
		if (getFirstVisiblePosition() == 0 && mEnablePullRefresh && (getVisibleHeight() > 0 || deltaY > 0)) {
			updateHeaderHeight(deltaY / OFFSET_RADIO);
		} else if (getLastVisiblePosition() == getCount() - 1 && mEnablePullLoad && (mFooterPull > 0 || deltaY < 0)) {
			updateFooterHeight(-deltaY / OFFSET_RADIO);
		}
	}

	private void updateHeaderHeight(float delta) {
		setVisibleHeight((int) delta + getVisibleHeight());
		if (!mPullRefreshing) {
			setHeaderState(getVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
		}
		setSelection(0);
	}

	private void updateFooterHeight(float delta) {
		mFooterPull = Math.max(0, mFooterPull + (int) delta);
		if (!mPullLoading) {
			setFooterState(mFooterPull > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
		mFooterContent.setPadding(mFooterContent.getPaddingLeft(), mFooterContent.getPaddingTop(),
				mFooterContent.getPaddingRight(), mFooterPaddingBottom + mFooterPull);
	}

	/**
	 * 刷新中保留整个刷新头，否则收起
	 */
	private void resetHeaderHeight() {
		setVisibleHeight(mPullRefreshing ? mHeaderViewHeight : 0);
	}

	private void resetFooterHeight() {
		mFooterPull = 0;
		mFooterContent.setPadding(mFooterContent.getPaddingLeft(), mFooterContent.getPaddingTop(),
				mFooterContent.getPaddingRight(), mFooterPaddingBottom);
	}

	private void startRefresh() {
		if (mPullRefreshing) {
			return;
		}
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		if (state == mHeaderState) {
			return;
		}
		if (state == STATE_LOADING) {
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderHintTextView.setText("正在加载...");
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
			mHeaderHintTextView.setText(state == STATE_READY ? "松开刷新数据" : "下拉刷新");
		}
		mHeaderState = state;
	}

	private void setFooterState(int state) {
		if (state == STATE_LOADING) {
			mFooterProgressBar.setVisibility(View.VISIBLE);
			mFooterHintView.setVisibility(View.INVISIBLE);
		} else {
			mFooterProgressBar.setVisibility(View.INVISIBLE);
			mFooterHintView.setVisibility(View.VISIBLE);
			mFooterHintView.setText(state == STATE_READY ? "松开载入更多" : "查看更多");
		}
	}

	/**
	 * 刷新与加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
