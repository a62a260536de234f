/*
 * Shows one circle's header (name, creator, creation date, description) above a paged list of its
 * posts, with pull-to-refresh and load-more at the bottom. onCreate reads circleID and calls
 * asynGetCircle, whose callback fills the header and then calls loadHistory(true). loadHistory
 * starts an AsyncUploadQuestion for pageIndexHistory; the task parses the JSON into a PostbarList
 * and posts it to mHandler on the main thread. The handler merges the page into listHistoryCourse,
 * advances pageIndexHistory and calls the reflash methods, which bind the adapter and show or hide
 * the footer. The list, page index, server total and three load-more flags are shared by the
 * listeners, the handler and the task.
 */
package sydania.android.client;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.DateFormat;
import sydania.android.helper.HttpClientHelper;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler;
import sydania.android.model.Postbar;
import sydania.android.model.PostbarList;
import sydania.android.model.UserInfo;
import sydania.android.util.DownPullRefreshListView;

/**
 * 
 * @content 某个圈子帖子列表
 */

public class Circle_List extends InternalBaseActivity implements AdapterView.OnItemClickListener
{
	/**
	 * Header fields, filled only by the asynGetCircle callback from the first element of the
	 * "Circle" array.
	 */
	TextView txtTitle,txtEstablish,txtCreationTime,txtAbout;
	private Context context = this;
	private MyAdapter historyAdapter;
	private DownPullRefreshListView lstViewHomework;
	private LinearLayout footerHistory;
	/**
	 * Set by onScroll when the last row is on screen; one of the three conditions for loading the
	 * next page.
	 */
	private boolean loadMoreHistory;// 是否需要加载更多
	/**
	 * False once the list holds as many posts as the server total, which stops further pages and
	 * removes the footer.
	 */
	private boolean loadMore1History;// 是否需要真正加载更多
	/**
	 * Next page to request. A refresh resets it to 1; the task writes back the page it fetched and
	 * the handler adds one after a non-empty page, so loading page 2 leaves it at 3.
	 */
	private int pageIndexHistory = 1; // 加载更多的页码
	/**
	 * Cleared when a request starts and set again when a page has been merged, so scrolling or
	 * tapping the footer cannot start a second request while one is running.
	 */
	private boolean loadMoreStateHistory;// 是否真正加载更多
	/**
	 * Written by the reflash methods to record whether the last result left any posts to show.
	 */
	private boolean hasHistoryDate = true; // 有无帖子记录
	private ProgressBar mLoadMoreProgressBarHistory;
	private TextView mLoadMoreTextViewHistory;
	//帖子列表
	private List<Postbar> listHistoryCourse; 
	
	private UserInfo userInfo;
	/**
	 * The message code the task sends to mHandler on success and on failure alike.
	 */
	private static final int Message_histoty_success = 0;
	/**
	 * Server total from "ItemCount"; compared with listHistoryCourse.size() to decide whether more
	 * pages exist.
	 */
	private int countHistory = 0;// 总共的加载更多项数量
	private TextView tv_tip_my_course; // 提示信息

	/**
	 * Last task started, kept so onDestroy can cancel it.
	 */
	private AsyncUploadQuestion asyncRefresh;
	/**
	 * Sent as the pageSize request parameter; the page count is decided by the server's total, not
	 * by this value.
	 */
	public static final int pageSize = 10; // 每页加载的帖子数量
	/**
	 * Stays 0 when the intent has no extras, and 0 is then sent in both requests.
	 */
	int circleID=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_list);
		// 获取当前用户信息
		userInfo = getCurrentUserInfo();
		initView();
		initTop("圈子");
		initData();
	}
	private void initData() {
		if(getIntent().getExtras()!=null)
		{
			 circleID=getIntent().getExtras().getInt("circleID");
		}
		
		// 加载数据
		loading("", "数据加载中，请稍候...");
		// Only the header is requested here; the first page of posts is requested from this call's
		// callback.
		asynGetCircle(circleID);
	}
	
	private void initTop(String Name) {
		topMenu = (TopMenu) findViewById(R.id.TopHead);
		// The header gets a back image and a second text action, whose click handlers are set
		// below.
		topMenu.init(Name, true, "说两句");

		topMenu.imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Circle_List.this.finish();
			}
		});
		topMenu.txtNameTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A stored value of 0, also the default when nothing was saved, shows the
				// registration popup; any other value opens the topic composer for this circle.
				int IsBindNick = getSharedPreferences("IsBindNickName", 0).getInt("IsBindNickName", 0);
				if (IsBindNick == 0) {
					menuWindow = new Circle_Reg(Circle_List.this, new BaseActivity(),userInfo);
					menuWindow.showAtLocation((View) Circle_List.this.findViewById(R.id.main), Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					Intent intent = new Intent(Circle_List.this, Circle_Add_Topic.class);
					intent.putExtra("circleID", circleID);
					startActivity(intent);
				}
			}
		});
	}
	Circle_Reg menuWindow;
	/**
	 * 初始化视图控件
	 */
	private void initView() {
		txtEstablish = (TextView) findViewById(R.id.txtEstablish);
		txtCreationTime = (TextView) findViewById(R.id.txtCreationTime);
		txtAbout = (TextView) findViewById(R.id.txtAbout);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		tv_tip_my_course = (TextView) findViewById(R.id.tv_tip_my_course);
		listHistoryCourse = new ArrayList<Postbar>();

		lstViewHomework = (DownPullRefreshListView) findViewById(R.id.lstViewHomework);
		historyAdapter = new MyAdapter();

		// Inflated once and reused; setItemListHistory adds it to or removes it from the list as
		// the total requires.
		footerHistory = (LinearLayout) View.inflate(this, R.layout.load_more, null);
		mLoadMoreProgressBarHistory = (ProgressBar) footerHistory.findViewById(R.id.progress);
		mLoadMoreTextViewHistory = (TextView) footerHistory.findViewById(R.id.load_text);

		// 下拉刷新监听事件
		mOnRefreshListenerHistory = new DownPullRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// 初始化
				loadHistory(true);
			}
		};
		/**
		 * 加载更多监听事件
		 */
		loadMoreListenerHistory = new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling has stopped, the last row is visible,
				// the server has more posts and no request is running.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && loadMoreHistory && loadMore1History
						&& loadMoreStateHistory) {
					loadHistory(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				((DownPullRefreshListView) lstViewHomework).setFirstItemIndex(firstVisibleItem);
				// When the first visible row is 1 the flag is forced false; otherwise it is true
				// when the rows reach the end, e.g. first 5, 6 visible, 11 total gives true.
				if (firstVisibleItem != 1) {
					loadMoreHistory = (firstVisibleItem + visibleItemCount == totalItemCount) ? true : false;
				} else {
					loadMoreHistory = false;
				}
			}
		};
		lstViewHomework.setOnItemClickListener(this);
	}

	/**
	 * loadFlag true restarts from page 1; false requests the next page and shows the footer's
	 * progress bar.
	 */
	protected void loadHistory(boolean loadFlag) {
		if (loadFlag) {
			// 下拉刷新时不用显示加载更多
			if (!NetLive()) {
				Toast.makeText(context, R.string.NoInternet, Toast.LENGTH_LONG).show();
			}
			pageIndexHistory = 1;

		} else {
			// 无网络时不开启加载更多线程
			if (!NetLive()) {
				Toast.makeText(context, R.string.NoInternet, Toast.LENGTH_LONG).show();
				return;
			}

			mLoadMoreProgressBarHistory.setVisibility(View.VISIBLE);
			mLoadMoreTextViewHistory.setText("更多");

		}
		// Blocks further load-more triggers until the handler merges this page.
		loadMoreStateHistory = false;
		// 向服务器获取最新列表
		asyncRefresh = new AsyncUploadQuestion();
		// The page is fixed when the task starts; the task copies it back to pageIndexHistory only
		// after parsing succeeds.
		asyncRefresh.setPageIndex(pageIndexHistory);
		asyncRefresh.execute();
	}

	/**
	 * 刷新帖子列表
	 */
	private void reflashHistory() {
		// Used on failure and empty paths, where the page index has not moved, to redraw for
		// either the first page or a later one.
		if (pageIndexHistory == 1) {
			reflashHistoryFirst();
		} else {
			reflashHistorySecond();
		}

	}

	private void reflashHistoryFirst() {
		// 分页获取到最新的帖子数据
		if (listHistoryCourse != null && listHistoryCourse.size() > 0) {
			tv_tip_my_course.setText("");
			tv_tip_my_course.setVisibility(View.GONE);
			loadMoreStateHistory = true;
			setItemListHistory(true);
		} else {
			hasHistoryDate = false;
			tv_tip_my_course.setText("这里什么都没发现，快来说两句吧！");
			tv_tip_my_course.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * For a later page with nothing new, the list and its flags are left as they are.
	 */
	private void reflashHistorySecond() {
		// 分页获取到最新的帖子数据
		if (listHistoryCourse != null && listHistoryCourse.size() > 0) {
			tv_tip_my_course.setText("");
			tv_tip_my_course.setVisibility(View.GONE);
			loadMoreStateHistory = true;
			setItemListHistory(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the task and removing queued messages keeps the handler from updating views
		// after the activity is gone.
		if (asyncRefresh != null) {
			asyncRefresh.cancel(true);
		}
		mHandler.removeMessages(Message_histoty_success);
		countHistory = 0;
		if (listHistoryCourse != null) {
			listHistoryCourse.clear();
		}
	}

	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		// Returns false for every key, so the system's own key handling still runs after finishing
		// on back.
		if (KeyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Circle_List.this.finish();
		}
		return false;
	}

	/**
	 * 设置各类型列表
	 */
	private void setItemListHistory(boolean first) {
		// The adapter is given listHistoryCourse itself, so later pages appended to that list only
		// need notifyDataSetChanged.
		if (first) {
			historyAdapter.setHomeWorkDate(listHistoryCourse);
			if (lstViewHomework != null) {
				lstViewHomework.setAdapter(historyAdapter);
				lstViewHomework.setOnScrollListener(loadMoreListenerHistory);
				lstViewHomework.setOnRefreshListener(mOnRefreshListenerHistory);
				lstViewHomework.onRefreshComplete();
			}
		} else {
			historyAdapter.notifyDataSetChanged();
			mLoadMoreProgressBarHistory.setVisibility(View.GONE);
			mLoadMoreTextViewHistory.setText("加载更多");

		}
		// E.g. total 23 with pages of 10: after the third page the size is 23, so loading stops
		// and the footer is removed.
		if (countHistory == listHistoryCourse.size()) {
			loadMore1History = false;
			if (lstViewHomework != null && lstViewHomework.getFooterViewsCount() == 1) {
				lstViewHomework.removeFooterView(footerHistory);
			}
		} else {
			loadMore1History = true;
			// The footer is added only when the total is non-zero and no footer is attached yet.
			if (lstViewHomework != null && lstViewHomework.getFooterViewsCount() == 0 && countHistory != 0) {
				lstViewHomework.addFooterView(footerHistory);
			}
		}
		// 刷新完成
		if (lstViewHomework != null) {
			lstViewHomework.onRefreshComplete();
		}

		// 如果没有记录给出提示
		if (listHistoryCourse.isEmpty()) {
			hasHistoryDate = false;
			tv_tip_my_course.setText("里什么都没发现，快来说两句吧！");
			tv_tip_my_course.setVisibility(View.VISIBLE);
			lstViewHomework.setVisibility(View.GONE);
		} else {
			hasHistoryDate = true;
			tv_tip_my_course.setText("");
			tv_tip_my_course.setVisibility(View.GONE);
			lstViewHomework.setVisibility(View.VISIBLE);
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case Message_histoty_success:
				PostbarList posts = (PostbarList) msg.obj;
				// A null list means the request or its parsing failed; the page index is
				// unchanged, so the same page is asked for next time.
				if (posts == null) {
					cancelLoading();
					reflashHistory();
					break;
				}
				countHistory = posts.getPostbarCount();
				// 总条数为0时直接返回
				if (countHistory <= 0) {
					listHistoryCourse.clear();
					historyAdapter.notifyDataSetChanged();
					cancelLoading();
					reflashHistory();
					break;
				}

				List<Postbar> courseList = posts.getPostbarList();
				if (courseList == null) {
					cancelLoading();
					reflashHistory();
					break;
				}

				courseList = posts.getPostbarList();
				if (courseList != null && !courseList.isEmpty()) {
					// 第一次加载则要清空列表
					if (pageIndexHistory == 1) {
						listHistoryCourse.clear();

						if (!courseList.isEmpty()) {
							// The index moves on only after items arrive, so an empty or failed
							// page is requested again.
							pageIndexHistory++;
							for (Postbar course : courseList) {
								listHistoryCourse.add(course);
							}
						}
						reflashHistoryFirst();
					} else {
						if (!courseList.isEmpty()) {
							pageIndexHistory++;
							for (Postbar course : courseList) {
								listHistoryCourse.add(course);
							}
						}
						reflashHistorySecond();
					}
					cancelLoading();
				} else {
					cancelLoading();
					reflashHistory();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 缓存列表项视图
	 */
	private static class ItemViewCache {
		public TextView txtTitle;
		public TextView txtName;
		public TextView txtHit;
		public TextView txtTime;
	}

	/**
	 * setHomeWorkDate ignores null or empty lists and keeps any previous one; getCount relies on a
	 * list having been set before the adapter is attached, which setItemListHistory(true) ensures.
	 */
	private class MyAdapter extends BaseAdapter {
		private ItemViewCache viewCache;
		private List<Postbar> mHomeworkList;

		public void setHomeWorkDate(List<Postbar> homeworkList) {
			if (homeworkList != null && homeworkList.size() > 0) {
				this.mHomeworkList = homeworkList;
			}
		}

		@Override
		public int getCount() {
			return mHomeworkList.size();
		}

		@Override
		public Object getItem(int position) {
			return mHomeworkList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// New rows store their text views in a tag; recycled rows reuse them without further
			// lookups.
			if (convertView == null) {
				viewCache = new ItemViewCache();
				convertView = LayoutInflater.from(Circle_List.this).inflate(R.layout.circle_list_item, null);
				viewCache.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
				viewCache.txtName = (TextView) convertView.findViewById(R.id.txtName);
				viewCache.txtHit= (TextView) convertView.findViewById(R.id.txtHit);
				viewCache.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ItemViewCache) convertView.getTag();
			}
			final Postbar h = mHomeworkList.get(position);
			if (h != null) {
				viewCache.txtTitle.setText(h.getTitle());
				viewCache.txtName.setText(h.getSender());
				viewCache.txtHit.setText("阅读" + h.getVisitTimes());
				viewCache.txtTime.setText(h.getCreatedate());
				// The listener is set again on every bind, so a recycled row opens the post now at
				// its position, passing its ID to Circle_Info with a slide animation.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(Circle_List.this, Circle_Info.class);
						intent.putExtra("postbarID", mHomeworkList.get(position).getID());
						startActivity(intent);
						overridePendingTransition(R.anim.in_right_to_left, R.anim.out_right_to_left);
					}
				});
			}

			return convertView;
		}
	} // end class MyAdapter

	@Override
	protected void onRestart() {

		super.onRestart();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only position getCount() + 1 counts, with a footer attached and the same flags as the
		// scroll path.
		if (lstViewHomework.getFooterViewsCount() > 0 && position == historyAdapter.getCount() + 1 && loadMoreHistory
				&& loadMoreStateHistory) {
			loadHistory(false);
		}
	}

	// 下拉刷新监听事件
	private DownPullRefreshListView.OnRefreshListener mOnRefreshListenerHistory;
	// 加载更多监听事件
	private AbsListView.OnScrollListener loadMoreListenerHistory;
	// 异步更新
	public class AsyncUploadQuestion extends AsyncTask<String, Integer, String> {
		/**
		 * Page sent with the request; loadHistory sets it before execute.
		 */
		private int pageIndex = 1;
		private HttpClientHelper client = new HttpClientHelper();

		private void setPageIndex(int pageIndex) {
			this.pageIndex = pageIndex;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A message is always sent, even after a null result or a parse error, so the handler
			// runs every time. In that case it carries no list.
			PostbarList posts = null;
			// Any missing key or wrong type throws, which shows a toast and leaves posts null.
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsonArray = JsonHelper.getJsonArrayFromString(jsonObject.getString("PostbartList"));
					int allHomeWorkTotal = jsonObject.getInt("ItemCount");				
					int len = jsonArray.length();
					List<Postbar> Communications = new ArrayList<Postbar>();
					for (int i = 0; i < len; i++) {
						JSONObject jh = (JSONObject) jsonArray.opt(i);
						Postbar c = new Postbar();
						c.setID(jh.getString("ID"));
						c.setGuardianCircleID(jh.getInt("GuardianCircleID"));
						c.setTitle(jh.getString("Title"));
						c.setBody(jh.getString("Body"));
						c.setImageID(jh.getString("ImageID"));
						c.setSenderPassportID(jh.getString("SenderPassportID"));
						c.setSender(jh.getString("Sender"));
						c.setVisitTimes(jh.getInt("VisitTimes"));
						c.setHotLevel(jh.getInt("HotLevel"));
						c.setCreatedate(jh.getString("Createdate"));
						c.setStatus(jh.getInt("Status"));
						Communications.add(c);
					}
					posts = new PostbarList();
					posts.setPostbarCount(allHomeWorkTotal);
					posts.setPostbarList(Communications);
					// Recorded only after a full parse, so a failure leaves the page index as it
					// was.
					pageIndexHistory = pageIndex;
				} catch (Exception e) {
					cancelLoading();
					//解析服务器返回数据异常
					Toast.makeText(context, "数据加载失败，请稍后重试", Toast.LENGTH_LONG).show();
				}
			} else {

				cancelLoading();
			}
			Message message = new Message();
			message.what = Message_histoty_success;
			message.obj = posts;
			mHandler.sendMessage(message);
		}

		@Override
		protected String doInBackground(String... params) {

			String url = getString(R.string.getPostbarPaging);
			Log.d("ExudaUrl", url);
			// endDate is only logged and is not part of the request.
			Date td = new Date();
			String endDate = new DateFormat().formatYMD(td);
			Log.d("endDate:", endDate);
			try {

				List<NameValuePair> params1 = new ArrayList<NameValuePair>();

				params1.add(new BasicNameValuePair("circleID", circleID+""));
				params1.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
				params1.add(new BasicNameValuePair("pageSize", pageSize + ""));
				params1.add(new BasicNameValuePair("token", userInfo.getToken()));

				String result = client.getStringByPost(url, params1, "utf-8");
				// A body of "error" in any case, or an empty body, becomes null, which the handler
				// treats as a failed page.
				if (result != null && !"error".equalsIgnoreCase(result) && !"".equals(result)) {
					return result;
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Requests the circle's header; the post list load is chained from its callback.
	 */
	private void asynGetCircle(int circleID) {

		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
			@Override
			public void exec(Object obj) {
				Message msg = (Message) obj;
				String html = (String) msg.obj;
				// When htmlCheck returns true, loading is dismissed and the post list is not
				// requested.
				if (htmlCheck(html)) {
					cancelLoading();

				} else {
					// An empty body or one holding only two quote marks skips parsing, but the
					// posts are still loaded below.
					if (html.equals("\"\"") || html.equals("")) {
					} else {
						try {
							// 解析出圈子信息
							html = html.replace("}{", "},{");
						
							JSONArray jsonArrayCircles = JsonHelper
									.getJsonArrayFromString(new JSONObject(html).getString("Circle"));
							for (int i = 0; i < jsonArrayCircles.length(); i++) {
								JSONObject jh = (JSONObject) jsonArrayCircles.opt(i);
								// Only the first circle in the array is shown; any further entries
								// are ignored.
								switch (i) {
								case 0:
									txtTitle.setText(jh.getString("GuardianCircleName"));
									txtEstablish.setText("创建人：" + jh.getString("CreaterName"));
									// Keeps only the text before the first space of Createdate.
									txtCreationTime.setText("创建时间：" + jh.getString("Createdate").split(" ")[0]);
									txtAbout.setText(jh.getString("CircleDesc"));
									break;
								default:
									break;
								}
							}
						} catch (Exception e) {
							Log.e(getClass().getName() + " Error:", e.toString());
							Toast.makeText(context, R.string.HttpGetDataError, Toast.LENGTH_LONG).show();
						}
					}
					cancelLoading();
					// 加载数据
					loading("", "数据加载中，请稍候...");
					// The post list is only requested after the circle header response is handled,
					// so the header and the first page load one after the other. A parse failure
					// is reported above and the posts are still loaded.
					loadHistory(true);
				}
			}
		}, httpClient);

		// The URL comes from a string resource; the circle ID and the user's token are posted with
		// it.
		String url = getString(R.string.getCircle);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circleID", circleID + ""));
		params.add(new BasicNameValuePair("token", userInfo.getToken()));
		asynHttp.getStringByPost(url, params, "utf-8");
	}

	
}
