/*
 * Shows a paged, staggered grid of discover items downloaded as JSON, with pull to refresh and
 * loading more on scroll. loadDataInfo starts every request. For the first page it first replays
 * this user's cached JSON from DBService, then runs a ContentTask that downloads and parses a page
 * off the main thread. Every result, cached or downloaded, reaches mHandler as a Message whose
 * arg1 is the 1-based page number. The handler replaces or appends resultDataList, which the
 * adapter shares, and redraws. Three boolean flags gate further loads: the scroll reached the end,
 * more items remain, and no request is pending.
 */
package sydania.android.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dodowaterfall.Helper;
import com.dodowaterfall.widget.ScaleImageView;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.huewu.pla.lib.internal.PLA_AbsListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;
import me.maxwin.view.XListViewFooter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.helper.DBService;
import sydania.android.model.DuitangInfo;
import sydania.android.model.UserInfo;

public class DiscoverActivity extends InternalBaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {
	/**
	 * Marks result messages; both the cache replay and ContentTask send this code, and onDestroy
	 * removes pending ones.
	 */
	private static final int Message_success = 0;
	private Context context = this;
	private UserInfo userInfo;
	private XListViewFooter xListViewFooter;
	TopMenu topMenu;
	private DBService dbService;
	Context mContext = this;
	String userPicPath = "";
	Circle_Reg menuWindow;
	int IsBindNick;
	TextView txtAnnouncement;
	/**
	 * Key under which the first page's raw JSON is cached, per passport ID.
	 */
	private String cacheDataID = "DiscoverCache";
	private XListView mAdapterView = null;
	private TextView mNoticeText = null;
	private StaggeredAdapter mAdapter = null;
	private int currentPage = 0;
	/**
	 * Replaced by a new task on every loadDataInfo call, since an AsyncTask can run only once;
	 * starting non-null gives onDestroy a task to cancel even before any request.
	 */
	ContentTask task = new ContentTask(this, 2);
	// 总共多少条
	private int allResultDataCount;
	// 查询的当前页码
	private int currentPageIndex = 0;
	/**
	 * Written by ContentTask only for the first page; the handler shows it only while the
	 * announcement text is still empty.
	 */
	private String AMContent;
	// 查询到数据列表
	List<DuitangInfo> resultDataList = new ArrayList<DuitangInfo>();
	// 判断是否加载历史数据，由滑动位置决定
	private boolean loadMoreHistory;
	// 判断是否加载历史数据，是否还有历史数据可加载--
	private boolean loadMore1History;
	// 判断是否加载历史数据，当前是否未在加载中
	private boolean loadMoreStateHistory;

	/**
	 * Attached to the list on every first-page draw in reflashListView.
	 */
	private PLA_AbsListView.OnScrollListener loadMoreScrollListener;
	private ImageFetcher mImageFetcher;

	/**
	 * Runs on the main thread, so all list and view updates for both cached and downloaded results
	 * happen here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Message_success:
				@SuppressWarnings("unchecked")
				// 查询到的数据列表
				List<DuitangInfo> result = (List<DuitangInfo>) msg.obj;
				// 当前页数
				currentPageIndex = msg.arg1;
				// 当结果不为空时,展示本页数据
				if (result != null && !result.isEmpty()) {
					// Text already set from the cache replay in loadDataInfo is kept, so the
					// downloaded AMContent appears only when there was no cache.
					if (txtAnnouncement.getText().equals("")) {
						txtAnnouncement.setText(AMContent);
					}
					// 第一页时
					if (currentPageIndex == 1) {
						// Cleared in place, not reassigned, because the adapter holds this same
						// list; the cache replay and the network first page both arrive as page 1,
						// so the downloaded items overwrite the cached ones.
						if (resultDataList != null
								&& !resultDataList.isEmpty()) {
							resultDataList.clear();
						}
						for (DuitangInfo course : result) {
							resultDataList.add(course);
						}
						reflashViewFirstRequest();
					} else {
						if (!result.isEmpty()) {
							for (DuitangInfo course : result) {
								resultDataList.add(course);
							}
						}
						// Later pages are appended, e.g. after pages 1 and 2 of 15 items each the
						// list holds 30.
						reflashViewSecondRequest();
					}
					cancelLoading();
				} else {
					// A null or empty result (failed download, no connection, bad JSON) keeps the
					// items already shown and redraws them.
					cancelLoading();
					reflshViewHistory();
					// Steps the page back so the next load asks for the same page again: page 3
					// empty gives index 2, and loadDataInfo then requests 2 + 1 = 3.
					if (currentPageIndex > 1) {
						currentPageIndex--;
					}
				}
				break;
			}
		}
	};

	/**
	 * 加载历史数据
	 */
	private void reflshViewHistory() {
		if (currentPageIndex == 1) {
			reflashViewFirstRequest();
		} else {
			reflashViewSecondRequest();
		}
	}

	/**
	 * 第一次加载展示数据
	 */
	private void reflashViewFirstRequest() {
		// With nothing to show, loadMoreStateHistory stays false, so onLoadMore and the scroll
		// listener stay blocked; only onRefresh, which checks no flag, starts a new load.
		if (resultDataList != null && !resultDataList.isEmpty()) {
			mAdapterView.setVisibility(View.VISIBLE);
			mNoticeText.setVisibility(View.GONE);
			reflashListView(true);
			// Reopens the gate that loadDataInfo closed before the request.
			loadMoreStateHistory = true;
		} else {
			mAdapterView.setVisibility(View.GONE);
			mNoticeText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 加载第二页及以上页码数据
	 */
	private void reflashViewSecondRequest() {
		// 如果查询集合数据》0时
		if (resultDataList != null && resultDataList.size() > 0) {
			loadMoreStateHistory = true;
			reflashListView(false);
		}
	}

	/**
	 * 刷新列表
	 * 
	 * @param isFirstLoad
	 *            是否为第一页数据
	 */
	private void reflashListView(boolean isFirstLoad) {
		// Gives the adapter resultDataList itself, so later appends show up after
		// notifyDataSetChanged without another setItemData call.
		if (isFirstLoad) {
			mAdapterView.setAdapter(mAdapter);
			mAdapterView.setOnScrollListener(loadMoreScrollListener);
			mAdapter.setItemData(resultDataList);
			mAdapter.notifyDataSetChanged();
			mAdapterView.stopRefresh();
			mAdapterView.computeScroll();
		} else {
			mAdapter.notifyDataSetChanged();
			// Puts the footer back to state 0 after loadDataInfo set it to STATE_LOADING.
			xListViewFooter.setState(0);
		}
		// Compares the server's ItemCount with the items held: total 40 with 30 loaded keeps the
		// footer and loadMore1History true; after a third page of 10, 40 equals 40 and the footer
		// is removed.
		if (allResultDataCount == resultDataList.size()) {
			loadMore1History = false;
			// 去掉底端的加载更多的按钮
			if (mAdapterView != null && mAdapterView.getFooterViewsCount() == 1) {
				mAdapterView.removeFooterView(xListViewFooter);
			}

		} else {
			loadMore1History = true;
			// The footer is added back only when none is attached and the server total is
			// non-zero.
			if (mAdapterView != null && mAdapterView.getFooterViewsCount() == 0
					&& allResultDataCount != 0) {
				mAdapterView.addFooterView(xListViewFooter);
			}
		}
		if (mAdapterView != null) {
			mAdapterView.computeScroll();
		}
		// 查询到的集合总数为空时、展示
		if (resultDataList.isEmpty()) {

			mAdapterView.setVisibility(View.GONE);
			mNoticeText.setVisibility(View.VISIBLE);
		} else {
			mAdapterView.setVisibility(View.VISIBLE);
			mNoticeText.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pull_to_refresh_sample);
		dbService = new DBService(context);
		userInfo = getCurrentUserInfo();
		txtAnnouncement = (TextView) findViewById(R.id.txtAnnouncement);
		mNoticeText = (TextView) findViewById(R.id.null_notice);
		topMenu = (TopMenu) findViewById(R.id.TopHead);
		topMenu.init(getString(R.string.strDiscover), R.id.imgCamera, null, false, true);
		mAdapterView = (XListView) findViewById(R.id.list);

		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setXListViewListener(this);
		// 滑动到底端以及停止滑动的时候再次加载数据
		loadMoreScrollListener = new PLA_AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(PLA_AbsListView view,
					int scrollState) {
				// Loads the next page only when scrolling has stopped (state 0) at the bottom,
				// more items remain and no request is pending.
				if (scrollState == 0 && loadMoreHistory && loadMore1History
						&& loadMoreStateHistory) {
					loadDataInfo(false);

				}
			}

			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True only when the last item is visible, e.g. first 10, visible 5, total 15; a
				// first visible position of 1 always gives false.
				if (firstVisibleItem != 1) {
					loadMoreHistory = (firstVisibleItem
							+ visibleItemCount == totalItemCount) ? true : false;
				} else {
					loadMoreHistory = false;
				}

			}
		};

		mAdapter = new StaggeredAdapter(this, mAdapterView);

		// Shared by the adapter's getView to load item images asynchronously.
		mImageFetcher = new ImageFetcher(this, 240);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		topMenu.imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topMenu.imgList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A missing preference reads as 0.
				SharedPreferences IsBindNickName = getSharedPreferences(
						"IsBindNickName", MODE_PRIVATE);

				IsBindNick = IsBindNickName.getInt("IsBindNickName", 0);
				// Flag 0 opens a Circle_Reg window at the bottom centre of R.id.main; any other
				// value opens DiscoverIssueActivity.
				if (IsBindNick == 0) {
					menuWindow = new Circle_Reg(DiscoverActivity.this,
							new BaseActivity(), userInfo);
					menuWindow.showAtLocation((View) findViewById(R.id.main),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					Intent intent = new Intent(DiscoverActivity.this,
							DiscoverIssueActivity.class);
					startActivity(intent);
				}

			}
		});
		mImageFetcher.setExitTasksEarly(false);

		mAdapterView.setAdapter(mAdapter);

		// Kept in a field so reflashListView can remove, re-add and reset this footer and
		// loadDataInfo can mark it loading.
		xListViewFooter = mAdapterView.getFooter();

		// The dialog stays until the handler calls cancelLoading for a result.
		loading("", "数据加载中，请稍候...");
		loadDataInfo(true);
		// 底下的几个按钮
		findViewById(R.id.llPersonal_center).setOnClickListener(this);
		findViewById(R.id.llCircle).setOnClickListener(this);
		ImageView imgFind = (ImageView) findViewById(R.id.imgFind);
		TextView txtFind = (TextView) findViewById(R.id.txtFind);
		// Highlights the discover tab of the bottom bar with an opaque ARGB colour and the pressed
		// icon.
		txtFind.setTextColor(0xFFFC8113);
		imgFind.setImageResource(R.drawable.find_icon_press);
	}

	/**
	 * 加载数据
	 * 
	 * @param loadFlag
	 *            是否从第一页重新加载
	 */
	private void loadDataInfo(Boolean loadFlag) {
		// A refresh while offline only warns and still resets to page 0, so cached data is
		// replayed and the download path yields an empty list.
		if (loadFlag) {
			if (!NetLive()) {
				Toast.makeText(context, R.string.NoInternet, Toast.LENGTH_LONG)
						.show();
			}
			currentPageIndex = 0;
		} else {
			// Loading more while offline returns at once and leaves every flag and the page index
			// unchanged.
			if (!NetLive()) {
				Toast.makeText(context, R.string.NoInternet, Toast.LENGTH_LONG)
						.show();
				return;
			}
			xListViewFooter.setState(XListViewFooter.STATE_LOADING);
		}
		// Blocks further page loads until the handler reopens the gate through a refresh method,
		// so one request at a time is issued from scrolling or the footer.
		loadMoreStateHistory = false;
		task = new ContentTask(this);
		String url = "";
		// 首次请求，或者请求缓存
		if (currentPageIndex == 0) {
			List<DuitangInfo> duitangs = new ArrayList<DuitangInfo>();
			String cacheString = dbService.getGlobalString(
					userInfo.getPassportID(), cacheDataID);
			// Parsed with the same field rules as parseNewsJSON; any exception drops the whole
			// replay silently, because the message is built only after the loop ends.
			if (cacheString != null) {
				try {
					JSONObject newsObject = new JSONObject(cacheString);
					allResultDataCount = newsObject.getInt("ItemCount");
					JSONArray blogsJson = newsObject
							.getJSONArray("DiscoverList");
					txtAnnouncement.setText(newsObject
							.getString("AMContent")
							.toString());
					for (int i = 0; i < blogsJson.length(); i++) {
						JSONObject newsInfoLeftObject = blogsJson
								.getJSONObject(i);
						DuitangInfo newsInfo1 = new DuitangInfo();

						newsInfo1.setAlbid("" + (newsInfoLeftObject
								.isNull("ID") ? "" : newsInfoLeftObject
										.getString("ID")));
						newsInfo1.setIsrc(newsInfoLeftObject
								.isNull("ImageURL") ? "" : newsInfoLeftObject
								.getString("ImageURL"));
						newsInfo1.setMsg(newsInfoLeftObject
								.isNull("DiscoverTitle") ? ""
								: newsInfoLeftObject.getString("DiscoverTitle"));
						newsInfo1.setHeight(newsInfoLeftObject
								.getInt("Height"));
						duitangs.add(newsInfo1);
					}
					if (duitangs != null && !duitangs.isEmpty()) {
						Message message = new Message();
						message.what = Message_success;
						message.obj = duitangs;
						// Arg1 1 makes the handler treat the cached items as the first page and
						// replace the list.
						message.arg1 = 1;
						mHandler.sendMessage(message);
					}
				} catch (Exception e) {
				}
			}
			// The first page is always downloaded after the cache replay; page index 0 tells the
			// task to store AMContent and rewrite the cache.
			url = "http://api.example/ANDROID4/GetGuardianCircleDiscoverPaging?"
					+ "pageIndex=1&pageSize=15";
			task.setPageIndex(0);
		} else {
			// Requests the page after the current one, 15 items per page.
			url = "http://api.example/ANDROID4/GetGuardianCircleDiscoverPaging?pageIndex="
					+ String.valueOf(currentPageIndex + 1) + "&pageSize=15";
			task.setPageIndex(currentPageIndex + 1);
		}
		Log.d("MainActivity", "current url:" + url);
		task.execute(url);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the last task and dropping queued result messages keeps the handler from
		// updating the views of a destroyed activity.
		task.cancel(true);
		mHandler.removeMessages(Message_success);
	}

	@Override
	public void onRefresh() {
		loadDataInfo(true);
	}

	@Override
	public void onLoadMore() {
		// Triggered from the footer, so it checks two of the three flags but not the scroll
		// position.
		if (loadMore1History && loadMoreStateHistory) {
			loadDataInfo(false);
		}
	}

	/**
	 * Downloads and parses one page in doInBackground; onPostExecute runs on the main thread and
	 * forwards the list to mHandler.
	 */
	private class ContentTask extends AsyncTask<String, Integer, List<DuitangInfo>> {
		private Context mContext;
		private int mType = 1;
		private int pageIndex = 0;
		public ContentTask(Context context) {
			super();
			mContext = context;
		}


		public ContentTask(Context context, int type) {
			this.mContext = context;
			this.mType = type;
		}

		/**
		 * 在页面中设置当前请求的第几页
		 * 
		 * @param pageIndex
		 */
		public void setPageIndex(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		protected List<DuitangInfo> doInBackground(String... params) {
			List<DuitangInfo> newsList = null;
			try {
				newsList = parseNewsJSON(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return newsList;
		}

		@Override
		protected void onPostExecute(List<DuitangInfo> result) {

			Message message = new Message();
			message.what = Message_success;
			message.obj = result;
			// Page index 0 stands for the first page and is reported to the handler as 1.
			if (this.pageIndex == 0) {
				message.arg1 = ++this.pageIndex;
			} else {
				message.arg1 = this.pageIndex;
			}
			mHandler.sendMessage(message);
		}

		@Override
		protected void onPreExecute() {
		}

		public List<DuitangInfo> parseNewsJSON(String url) throws IOException {
			List<DuitangInfo> duitangs = new ArrayList<DuitangInfo>();
			String json = "";
			// Without a connection nothing is downloaded and the parse below fails, so an empty
			// list comes back.
			if (Helper.checkConnection(mContext)) {
				try {
					json = Helper.getStringFromUrl(url);
				} catch (IOException e) {
					Log.e("IOException is : ", e.toString());
					e.printStackTrace();
					return duitangs;
				}
			}
			Log.d("MainActiivty", "json:" + json);
			if (json != null) {
				try {
					JSONObject newsObject = new JSONObject(json);
					// Written on the background thread and read by reflashListView after the
					// result message arrives.
					allResultDataCount = newsObject.getInt("ItemCount");
					JSONArray blogsJson = newsObject
							.getJSONArray("DiscoverList");
					if (this.pageIndex == 0) {
						AMContent = newsObject.getString("AMContent").toString();
					}
					for (int i = 0; i < blogsJson.length(); i++) {
						JSONObject newsInfoLeftObject = blogsJson
								.getJSONObject(i);
						DuitangInfo newsInfo1 = new DuitangInfo();
						// Null fields become empty strings; Height is required, and a missing or
						// non-numeric one throws JSONException, so the catch below returns only
						// the items parsed before it.
						newsInfo1.setAlbid("" + (newsInfoLeftObject
								.isNull("ID") ? "" : newsInfoLeftObject
								.getString("ID")));
						newsInfo1.setIsrc(newsInfoLeftObject
								.isNull("ImageURL") ? "" : newsInfoLeftObject
								.getString("ImageURL"));
						newsInfo1.setMsg(newsInfoLeftObject
								.isNull("DiscoverTitle") ? ""
								: newsInfoLeftObject.getString("DiscoverTitle"));
						newsInfo1.setHeight(newsInfoLeftObject
								.getInt("Height"));
						duitangs.add(newsInfo1);
					}
					// The first page replaces this user's cached JSON, deleting before inserting
					// so one entry per key remains.
					if (this.pageIndex == 0) {
						DBService dbService = new DBService(context);
						dbService.deleteGlobalString(userInfo.getPassportID(),
								cacheDataID);
						dbService.insertGlobalString(userInfo.getPassportID(),
								cacheDataID, json);
					}
					return duitangs;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return duitangs;
		}

	}

	public class StaggeredAdapter extends BaseAdapter {
		private Context mContext;
		private List<DuitangInfo> mInfos2;
		private XListView mListView;

		public StaggeredAdapter(Context context, XListView xListView) {
			mContext = context;
			mInfos2 = new ArrayList<DuitangInfo>();
			mListView = xListView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final DuitangInfo duitangInfo = mInfos2.get(position);
			// Inflates a row only when no recycled view is given; the ViewHolder is stored as the
			// view's tag and reused afterwards.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.infos_list, null);
				ViewHolder holder = new ViewHolder();
				holder.imageView = (ScaleImageView) convertView
						.findViewById(R.id.news_pic);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.news_title);
				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			// Sizes are set before the image loads so the staggered cell can reserve its space.
			holder.imageView.setImageWidth(duitangInfo.getWidth());
			holder.imageView.setImageHeight(duitangInfo.getHeight());
			String content = duitangInfo.getMsg();
			// Titles longer than 6 characters are cut to their first 6, e.g. "ABCDEFGHIJ" becomes
			// "ABCDEF".
			if (content.length() > 6) {
				content = duitangInfo.getMsg().substring(0, 6);
			}
			holder.contentView.setText(content);
			// Loads asynchronously, showing the placeholder set in onCreate until the image
			// arrives.
			mImageFetcher.loadImage(duitangInfo.getIsrc(), holder.imageView);
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(DiscoverActivity.this,
							DiscoverInfoActivity.class);
					// The item's ID field is passed on as circleID.
					intent.putExtra("circleID", duitangInfo.getAlbid());
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			ScaleImageView imageView;
			TextView contentView;
			TextView timeView;
		}

		@Override
		public int getCount() {
			return mInfos2.size();
		}

		@Override
		public Object getItem(int position) {
			return mInfos2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setItemData(List<DuitangInfo> datas) {
			// Stores the given list itself without copying; reflashListView passes resultDataList.
			mInfos2 = datas;
		}
	}

	@Override
	public void onClick(View view) {
		// Bottom tabs start their screen and finish this activity so it is not left behind it.
		switch (view.getId()) {
		case R.id.llPersonal_center:
			Intent intent = new Intent(mContext, Circle_Personal_Center.class);
			startActivity(intent);
			finish();
			break;
		case R.id.llCircle:
			Intent intent1 = new Intent(mContext, Circle_Home.class);
			startActivity(intent1);
			finish();
			break;

		}
	}
}
