/*
 * Shows a paged list of activities loaded from the server, with pull-to-refresh and a load-more
 * footer. loadHistory starts an AsyncUploadQuestion for pageIndexHistory. Its onPostExecute parses
 * the JSON into a QuestionsList and posts it to mHandler. The handler replaces or extends
 * listHistoryCourse, advances the page and redraws through the reflash methods and
 * setItemListHistory. Scroll and footer triggers load the next page only while loadMoreHistory,
 * loadMore1History and loadMoreStateHistory are all true; loadHistory clears loadMoreStateHistory,
 * and only a redraw of a non-empty list sets it again.
 */
package sydania.android.client;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import sydania.android.helper.DateFormat;
import sydania.android.helper.HttpClientHelper;
import sydania.android.helper.JsonHelper;
import sydania.android.model.Questions;
import sydania.android.model.QuestionsList;
import sydania.android.model.UserInfo;
import sydania.android.util.DownPullRefreshListView;

public class Activity_List extends InternalBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	List<Map<String, Object>> listItems;
	Context mContext = this;// 初始化Context
	/**
	 * Guard against overlapping page loads: cleared when a request starts, set again when a
	 * non-empty list is drawn.
	 */
	private boolean loadMoreStateHistory;// 历史作业是否可加载更多
	private static final int Message_histoty_success = 0;// 获取历史作业列表
	private List<Questions> listHistoryCourse;// 获取历史作业集合 对象
	private TextView tv_tip_my_course; //有无纠正根据提示
	private MyAdapter historyAdapter;// 解析数据
	private LinearLayout footerHistory;// 处理ListView
	private ProgressBar mLoadMoreProgressBarHistory;// 加载更多进度
	private TextView mLoadMoreTextViewHistory;// 加载更多Text
	/**
	 * Set by onScroll when the last row, footer included, is on screen.
	 */
	private boolean loadMoreHistory;// 监听执行加载更多
	/**
	 * True while the loaded row count differs from the server's total, i.e. more pages exist.
	 */
	private boolean loadMore1History;// 是否可加载更多
	private DownPullRefreshListView lstViewHomework;// 自定义ListView
	/**
	 * Next page to request; reset to 1 on refresh and incremented by the handler after each
	 * non-empty page.
	 */
	private int pageIndexHistory = 1;// 历史作业当前页
	public static final int pageSize = 15;
	/**
	 * Server total from ItemCount, compared with listHistoryCourse.size() to decide whether the
	 * footer stays.
	 */
	private int countHistory = 0;// 总条数
	private boolean hasHistoryDate = true;// 是否有历史作业
	private AsyncUploadQuestion asyncRefresh;
	int circleID=0;
	Ask_TypeMenu menuWindow; //窗口对象
	UserInfo userInfo = null;
	TextView txtAbout,txtTitle,txtCreationTime,txtEstablish;
	/**
	 * Tag id of the last menu choice; itemClickListener reloads only when a different entry is
	 * picked.
	 */
	String TagsID="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitylist);
		userInfo = getCurrentUserInfo();
		initView();
		initData();
	}

	private void initView() {
		// 初始化顶部
		topMenu = (TopMenu) findViewById(R.id.TopHead);
		topMenu.init("示例活动",true);
		topMenu.imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Activity_List.this.finish();
				
			}
		});
		//无纠正的加载中
		tv_tip_my_course = (TextView) findViewById(R.id.tv_tip_my_course);
		// 历史作业
		listHistoryCourse = new ArrayList<Questions>();
		lstViewHomework = (DownPullRefreshListView) findViewById(R.id.lstViewHomework);
		historyAdapter = new MyAdapter();
		// Footer is inflated once and reused; setItemListHistory adds or removes this same
		// instance.
		footerHistory = (LinearLayout) View.inflate(mContext, R.layout.load_more,null);
		mLoadMoreProgressBarHistory = (ProgressBar) footerHistory.findViewById(R.id.progress);
		mLoadMoreTextViewHistory = (TextView) footerHistory.findViewById(R.id.load_text);
		lstViewHomework.setOnItemClickListener(this);
	}

	private void initData() {
		// The handler calls cancelLoading on every outcome, so this dialog is closed after the
		// first response.
		loading("", "数据加载中，请稍候...");
		loadHistory(true);
	}

	/**
	 * loadFlag true reloads from page 1; false fetches the next page. When offline, a refresh only
	 * shows the toast and still starts the request, while a load-more returns early.
	 */
	protected void loadHistory(boolean loadFlag) {
		if (loadFlag) {
			boolean flag = NetLive();
			if (!flag) {
				Toast.makeText(mContext,R.string.NoInternet,Toast.LENGTH_LONG).show();
			}
			// Page 1 makes the handler clear the list before adding, so a refresh replaces rather
			// than appends.
			pageIndexHistory = 1;
		} else {
			boolean flag = NetLive();
			if (!flag) {
				Toast.makeText(mContext, R.string.NoInternet,Toast.LENGTH_LONG).show();
				return;
			}
			// Footer shows progress while the page loads; setItemListHistory(false) hides it and
			// restores "加载更多".
			mLoadMoreProgressBarHistory.setVisibility(View.VISIBLE);
			mLoadMoreTextViewHistory.setText("更多");
		}
		// Blocks scroll and footer triggers until this request's results are drawn.
		loadMoreStateHistory = false;
		asyncRefresh = new AsyncUploadQuestion();
		// The task keeps its own copy of the page; onPostExecute writes it back after a successful
		// parse.
		asyncRefresh.setPageIndex(pageIndexHistory);
		asyncRefresh.execute();

	}
	/**
	 * Created on the main thread, so results are applied there and may touch views.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Message_histoty_success:
				QuestionsList questions = (QuestionsList) msg.obj;
				// A null result, a count of 0 or less, or a null or empty list each stop here: the
				// dialog closes and the current list is redrawn without moving the page.
				if(questions == null){
					cancelLoading();
					reflashHistory();
					break;
				}
				int questionsCount = questions.getQuestionsCount();
				if(questionsCount<=0){
					cancelLoading();
					reflashHistory();
					break;
				}
				countHistory = questionsCount;
				List<Questions> courseList = questions.getQuestionsList();
				if(courseList == null){
					cancelLoading();
					reflashHistory();
					break;
				}
				courseList = questions.getQuestionsList();
				if (null == courseList || courseList.isEmpty()) {
					cancelLoading();
					reflashHistory();
					break;
				}
				// Page 1 replaces the list, later pages append. Example with ItemCount 40: pages
				// give 15, 15 and 10 rows, the index goes 1→2→3→4, and at 40 rows
				// setItemListHistory removes the footer.
				if (pageIndexHistory == 1) {
					listHistoryCourse.clear();
					if (!courseList.isEmpty()) {
						pageIndexHistory++;
						for (Questions course : courseList) {
							listHistoryCourse.add(course);
						}
					}
					reflashHistoryFirst();
				} else {
					if (!courseList.isEmpty()) {
						pageIndexHistory++;
						for (Questions course : courseList) {
							listHistoryCourse.add(course);
						}
					}
					reflashHistorySecond();
				}
				cancelLoading();
				break;
			}
		}
	};
	/**
	 * 分类菜单点击
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The menu entry's "count" value is used as the tag id.
			String tagId = listItems.get(position).get("count").toString();
			listItems.get(position).get("name").toString();
			// TagsID is updated after the reload starts, and only on a change, so tapping the
			// current entry just closes the menu.
			if (!tagId.equals(TagsID)) {
				loading("", "数据加载中，请稍候...");
				loadHistory(true);
				TagsID = tagId;
			}
			menuWindow.dismiss();
		}
	};
	/**
	 * Used when a response carries no rows; pageIndexHistory picks between the first-page and
	 * later-page redraw.
	 */
	private void reflashHistory() {
		if (pageIndexHistory == 1) {
			reflashHistoryFirst();
		} else {
			reflashHistorySecond();
		}
	}
	
	/**
	 * With rows, hides the tip and rebinds the adapter; with none, shows the empty tip.
	 */
	private void reflashHistoryFirst() {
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
	 * For later pages an empty list changes nothing, so existing rows stay visible.
	 */
	private void reflashHistorySecond() {
		if (listHistoryCourse != null && listHistoryCourse.size() > 0) {
			tv_tip_my_course.setText("");
			tv_tip_my_course.setVisibility(View.GONE);
			loadMoreStateHistory = true;
			setItemListHistory(false);
		}
	}

	/**
	 * Holds the same list object as listHistoryCourse, so rows the handler appends appear after
	 * notifyDataSetChanged.
	 */
	private class MyAdapter extends BaseAdapter {

		private List<Questions> mHomeworkList;
		private ItemViewCache viewCache;

		public void setHomeWorkDate(List<Questions> homeworkList) {
			// Null or empty input is ignored and the previous reference is kept.
			if (homeworkList != null && homeworkList.size() > 0) {
				mHomeworkList = homeworkList;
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// View holder: only new rows inflate and look up their TextViews; recycled rows reuse
			// those cached in the tag.
			if (convertView == null) {
				viewCache = new ItemViewCache();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_listitem, null);
				viewCache.txtTagName = (TextView) convertView.findViewById(R.id.txtTagName);
				viewCache.txtQuestion = (TextView) convertView.findViewById(R.id.txtQuestion);
				viewCache.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ItemViewCache) convertView.getTag();
			}
			final Questions h = mHomeworkList.get(position);
			if (h != null) {
				viewCache.txtTagName.setText(h.getTagName());
				viewCache.txtQuestion.setText(h.getQuestion());
				viewCache.txtTime.setText("示例教育    "+ h.getCreateDate());
				// 点击ListView进行跳转
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.setClass(mContext, Activity_InfoActivity.class);
						intent.putExtra("questionid",mHomeworkList.get(position).getID());
						startActivity(intent);
						overridePendingTransition(R.anim.in_right_to_left,R.anim.out_right_to_left);
					}
				});
			}
			return convertView;
		}

		private class ItemViewCache {
			public TextView txtTagName;
			public TextView txtQuestion;
			public TextView txtTime;
		}

	}

	/**
	 * Cancelling the task means onPostExecute does not run, and removing queued messages means
	 * none already posted is handled after destruction.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (asyncRefresh != null) {
			asyncRefresh.cancel(true);
		}
		mHandler.removeMessages(Message_histoty_success);
		countHistory = 0;
		if (listHistoryCourse != null)
			listHistoryCourse.clear();
	}

	/**
	 * refresh true sets the adapter, the scroll listener and the refresh listener afresh; false
	 * only notifies the adapter and resets the footer text and progress.
	 */
	private void setItemListHistory(boolean refresh) {
		if (refresh) {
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

		// Equal counts mean every row is loaded. With ItemCount 15 and 15 rows, loadMore1History
		// becomes false and the footer is removed if present.
		if (countHistory == listHistoryCourse.size()) {
			loadMore1History = false;
			if (lstViewHomework != null) {
				if (lstViewHomework.getFooterViewsCount() == 1) {
					lstViewHomework.removeFooterView(footerHistory);
				}
			}
		} else {
			loadMore1History = true;
			if (lstViewHomework != null) {
				// The footer is added only when it is absent and the server reported a non-zero
				// total.
				if (lstViewHomework.getFooterViewsCount() == 0
						&& countHistory != 0) {
					lstViewHomework.addFooterView(footerHistory);
				}
			}
		}
		if (lstViewHomework != null) {
			lstViewHomework.onRefreshComplete();
		}
		// An empty list hides the ListView entirely and shows the tip instead.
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

	@Override
	public void onClick(View view) {

	}

	/**
	 * Position getCount()+1 is treated as a tap on the footer; with 15 rows that is position 16.
	 * It loads only when the end is visible and no load is running.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
		if(lstViewHomework.getFooterViewsCount() > 0 
				&& position == (historyAdapter.getCount() + 1)
				&& loadMoreHistory && loadMoreStateHistory){
			loadHistory(false);
		}
	}

	/**
	 * 下拉刷新
	 */
	private DownPullRefreshListView.OnRefreshListener mOnRefreshListenerHistory = new DownPullRefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			loadHistory(true);
		}
	};
	/**
	 * 监听更多
	 */
	private AbsListView.OnScrollListener loadMoreListenerHistory = new AbsListView.OnScrollListener() {
		// Loads the next page only when scrolling stops, the end is visible, more rows exist and
		// no load is running.
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (loadMoreHistory && loadMore1History && loadMoreStateHistory) {
					loadHistory(false);
				}
			}
		}

		// Passes the first visible index to the list view. The end counts as reached when first
		// plus visible equals total: first 5, visible 12, total 17 gives true. A first index of 1
		// never counts.
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lstViewHomework.setFirstItemIndex(firstVisibleItem);
			if (firstVisibleItem != 1) {
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					loadMoreHistory = true;
				} else {
					loadMoreHistory = false;
				}
			} else {
				loadMoreHistory = false;
			}
		}
	};
	/**
	 * 异步处理数据
	 */
	public class AsyncUploadQuestion extends AsyncTask<String, Integer, String> {

		private int pageIndex = 1;
		private HttpClientHelper client = new HttpClientHelper();

		private void setPageIndex(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		/**
		 * Posts pageindex, a pageSize of "15" matching the pageSize constant, and the user token.
		 * Returns the body, or null when the body is null, empty or "error", or when the request
		 * throws.
		 */
		@Override
		protected String doInBackground(String... params) {
			String url = getString(R.string.GetAllActivities);
			Log.d("ExudaUrl", url);
			Date td = new Date();
			String  endDate = new DateFormat().formatYMD(td);
			Log.d("endDate:",endDate);
			String stringByPost = null;
			List<NameValuePair> params1 = null;
			try {
				params1 = new ArrayList<NameValuePair>();
				params1.add(new BasicNameValuePair("pageindex", String.valueOf(pageIndex)));
				params1.add(new BasicNameValuePair("pageSize", "15"));
				params1.add(new BasicNameValuePair("token",userInfo.getToken()));
				stringByPost = client.getStringByPost(url, params1, "utf-8");
				if (stringByPost != null && !"error".equalsIgnoreCase(stringByPost)&& !"".equals(stringByPost)) {

					return stringByPost;
				} else {
					stringByPost = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				stringByPost = null;
				return stringByPost;
			}
			return stringByPost;
		}

		/**
		 * Runs on the main thread. It always sends a message, so the handler runs once per
		 * completed task; after a failure the message holds a QuestionsList with nothing set.
		 */
		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			QuestionsList questions = new QuestionsList();
			if(s != null){
				int allHomeWorkTotal;
				try {
					JSONObject jsonObject = new JSONObject(s);
					// "Activities" holds the array as a string, so it is parsed separately from
					// the outer object.
					JSONArray jsonArrayQuestions = JsonHelper.getJsonArrayFromString(jsonObject.getString("Activities"));
					allHomeWorkTotal = jsonObject.getInt("ItemCount");
					int len = jsonArrayQuestions.length();
					List<Questions> Communications = new ArrayList<Questions>();
					for (int i = 0; i < len; i++) {
						JSONObject jh = (JSONObject) jsonArrayQuestions.opt(i);
						Questions question = new Questions();
						question.setID(jh.getString("ID"));
						// CRLF line breaks in the content become two spaces, so they never appear
						// in the row text.
						question.setQuestion(jh.getString("Content").replace("\r\n", "  "));
						question.setTagName(jh.getString("Title"));
						question.setCreateDate(jh.getString("CreateDate"));
						Communications.add(question);
					}
					questions.setQuestionsCount(allHomeWorkTotal);
					questions.setQuestionsList(Communications);
					pageIndexHistory = pageIndex;
				} catch (Exception e) {
					cancelLoading();
				}
			}else{
				cancelLoading();
			}
			Message message = new Message();
			message.what = Message_histoty_success;
			message.obj = questions;
			mHandler.sendMessage(message);
		}

	}
}
