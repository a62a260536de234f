/*
 * Shows a paged, pull-to-refresh list of weekly feedback records fetched from a server. onCreate
 * builds the views, and initData shows a loading dialog and calls loadHistory, which starts an
 * AsyncUploadQuestion. That task posts the user's mobile, passport ID, page index and token,
 * parses the JSON reply into a CommunicationWeeksList and passes it to mHandler. The handler
 * replaces or appends entries in listHistoryCourse, depending on pageIndexHistory, and then calls
 * reflashHistoryFirst/Second and setItemListHistory to update the adapter, the load-more footer
 * and the empty tip. A scroll-triggered next page needs three flags to be true: loadMoreHistory
 * (scrolled to the bottom), loadMore1History (fewer entries than the server's total) and
 * loadMoreStateHistory (cleared when a request starts and set again once the list has entries).
 */
package sydania.android.client;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import sydania.android.helper.DBService;
import sydania.android.helper.DateFormat;
import sydania.android.helper.HttpClientHelper;
import sydania.android.helper.JsonHelper;
import sydania.android.model.Communication;
import sydania.android.model.CommunicationWeeksList;
import sydania.android.model.Homework;
import sydania.android.model.HomeworkList;
import sydania.android.model.UserInfo;
import sydania.android.util.DownPullRefreshListView;
import sydania.android.util.HomeWorkComparable;

public class WeekoffeedbackActivity extends InternalBaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Holds the activity itself, so anonymous listeners, Toasts and the inner task can reach it.
	 */
	private Context context = this;
	private DownPullRefreshListView lstViewHomework;
	private MyAdapter historyAdapter;
	private LinearLayout footerHistory;
	private TextView mLoadMoreTextViewHistory;
	private ProgressBar mLoadMoreProgressBarHistory;
	private TextView tv_tip_my_course;
	/**
	 * The only message code mHandler acts on, for both successful and failed requests.
	 */
	private static final int Message_histoty_success = 0;
	public static final int pageSize = 10;
	/**
	 * All entries loaded so far across pages; MyAdapter holds this same list object, so appended
	 * entries appear after notifyDataSetChanged.
	 */
	private List<Communication> listHistoryCourse;
	private DBService dbService;
	private UserInfo userInfo;
	private AsyncUploadQuestion asyncRefresh;
	/**
	 * Overwritten in onCreate with the current user's access token.
	 */
	private String UserToken = "YOUR_USER_TOKEN";
	// 查询是否还有历史活动
	private boolean loadMoreHistory, loadMoreStateHistory, loadMore1History;
	private boolean hasHistoryDate = true;
	/**
	 * Next page to request: reset to 1 on refresh and incremented after each non-empty page is
	 * stored, so after the first page it is 2 and a scroll load asks for page 2.
	 */
	private int pageIndexHistory = 1;
	/**
	 * Server-reported total (ItemCount), compared with listHistoryCourse.size() to decide whether
	 * more pages remain.
	 */
	private int countHistory = 0;
	private AbsListView.OnScrollListener loadMoreListenerHistory;
	private DownPullRefreshListView.OnRefreshListener mOnRefreshListenerHistory;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.week_of_feedback);
		// Runs before initData because it creates listHistoryCourse, the adapter and the tip view
		// that the handler later fills.
		initView();
		dbService = new DBService(context);
		userInfo = getCurrentUserInfo();
		UserToken = userInfo.getAccessToken();
		// Gives loadHistory an existing task to cancel; loadHistory creates a new one each time
		// because an AsyncTask can be executed only once.
		asyncRefresh = new AsyncUploadQuestion();
		initData();
	}

	/**
	 * 此函数用于初始化数据，因第一次打开软件时会预先加载一次数据
	 */
	private void initData() {
		loading("", "数据加载中，请稍候...");
		loadHistory(true);
	}

	/**
	 * 此函数用于刷新数据，首先会判断数据是第几页，从而判断是否有多次数据缓存，从而显示给用户需要的数据
	 */
	private void reflashHistory() {
		// Page 1 here means no page has been stored yet, because the handler increments the index
		// after storing the first page.
		if (pageIndexHistory == 1) {
			reflashHistoryFirst();
		} else {
			reflashHistorySecond();
		}
	}

	/**
	 * 此函数只用于无缓存数据，第一次加载页面时，会查询一次缓存，该函数用于显示该缓存数据 如果不存在缓存数据
	 * 需要给用户相应的提示，告诉用户当前无缓存
	 */
	private void reflashHistoryFirst() {

		// When entries exist, it hides the tip, re-allows load-more and rebinds the adapter as a
		// first page.
		if (listHistoryCourse != null && listHistoryCourse.size() > 0) {
			tv_tip_my_course.setText("");
			tv_tip_my_course.setVisibility(TextView.GONE);
			loadMoreStateHistory = true;
			setItemListHistory(true);
		} else {
			// When empty, it also hides the top menu's list button and shows the no-data tip.
			hasHistoryDate = false;
			topMenu.imgList.setVisibility(View.GONE);
			tv_tip_my_course.setText("暂无学管师周反馈数据");
			tv_tip_my_course.setVisibility(TextView.VISIBLE);
		}

	}

	/**
	 * 此函数用于第二次及第N次数据加载完毕后刷新listview 需要无条件支持翻页，此函数用于第二页到第N页的数据缓存
	 */
	private void reflashHistorySecond() {

		// There is no else branch, so a failed later page leaves the shown list and tip as they
		// were.
		if (listHistoryCourse != null && listHistoryCourse.size() > 0) {
			tv_tip_my_course.setText("");
			tv_tip_my_course.setVisibility(TextView.GONE);
			loadMoreStateHistory = true;
			setItemListHistory(false);
		}

	}

	/**
	 * 初始化页面布局.
	 */
	private void initView() {
		topMenu = (TopMenu) findViewById(R.id.TopHead);
		topMenu.init("学管师周反馈", R.id.top_menu_list, getString(R.string.strAssistance_program), true, true);
		topMenu.imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topMenu.imgList.setBackgroundResource(R.drawable.btn_choose_report);
		topMenu.imgList.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(WeekoffeedbackActivity.this, Assistance_programActivity.class));
			}
		});
		tv_tip_my_course = (TextView) findViewById(R.id.tv_tip_my_course);
		listHistoryCourse = new ArrayList<Communication>();
		lstViewHomework = (DownPullRefreshListView) findViewById(R.id.lstViewHomework);
		historyAdapter = new MyAdapter();
		lstViewHomework.setDivider(getResources().getDrawable(R.drawable.divider_line));
		footerHistory = (LinearLayout) View.inflate(this, R.layout.load_more, null);
		mLoadMoreProgressBarHistory = (ProgressBar) footerHistory.findViewById(R.id.progress);
		mLoadMoreTextViewHistory = (TextView) footerHistory.findViewById(R.id.load_text);

		// Pull-down always reloads from page 1.
		mOnRefreshListenerHistory = new DownPullRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				loadHistory(true);
			}
		};

		loadMoreListenerHistory = new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Loads the next page only when scrolling stops at the bottom, more entries remain
				// and no request is pending.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && loadMoreHistory == true && loadMore1History == true && loadMoreStateHistory == true) {
					loadHistory(false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				lstViewHomework.setFirstItemIndex(firstVisibleItem);
				// The bottom is reached when firstVisibleItem + visibleItemCount ==
				// totalItemCount, for example 5 + 7 == 12 gives true; when firstVisibleItem is
				// exactly 1 the flag is cleared regardless.
				if (firstVisibleItem != 1) {
					loadMoreHistory = (firstVisibleItem + visibleItemCount == totalItemCount);
				} else {
					loadMoreHistory = false;
				}
			}
		};

		lstViewHomework.setOnItemClickListener(this);
	}

	/**
	 * 加载历史活动 刷新第一页 和  查询缓存数据 
	 */
	protected void loadHistory(boolean loadFlag) {
		// true means refresh from page 1: offline only shows a Toast and still sends the request.
		// false means next page: offline aborts before any state changes.
		if (loadFlag) {
			if (!NetLive()) {
				Toast.makeText(context, R.string.NoInternet, Toast.LENGTH_LONG).show();
			}
			// Cancelling keeps an older task's onPostExecute from running, so a stale page cannot
			// reach mHandler after the index is reset.
			if (asyncRefresh != null) asyncRefresh.cancel(true);
			pageIndexHistory = 1;
		} else {
			if (!NetLive()) {
				Toast.makeText(context, R.string.NoInternet, Toast.LENGTH_LONG).show();
				return;
			}
			mLoadMoreProgressBarHistory.setVisibility(View.VISIBLE);
			mLoadMoreTextViewHistory.setText("更多");
		}

		// Blocks further load-more triggers until reflashHistoryFirst or reflashHistorySecond sets
		// it again.
		loadMoreStateHistory = false;

		asyncRefresh = new AsyncUploadQuestion();
		// The task keeps its own copy of the page number and writes it back to pageIndexHistory
		// only on a successful parse.
		asyncRefresh.setPageIndex(pageIndexHistory);
		asyncRefresh.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the pending request so its result is not delivered after the activity is gone.
		if (asyncRefresh != null) asyncRefresh.cancel(true);
		countHistory = 0;
		if (listHistoryCourse != null) listHistoryCourse.clear();
	}

	/**
	 * 消息处理函数，此处处理由异步获取公共活动函数返回的数据，以绑定到Listview中，用于展现数据
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CommunicationWeeksList coursesList;

			switch (msg.what) {
			/* 历史记录 */
			case Message_histoty_success:
				// A null obj means a null or error response, or a parse failure, in
				// AsyncUploadQuestion.
				coursesList = (CommunicationWeeksList) msg.obj;
				if (coursesList == null) {
					cancelLoading();
					reflashHistory();
					// The failure text is shown only when nothing was loaded before; otherwise the
					// old entries stay visible.
					if (listHistoryCourse.isEmpty()) tv_tip_my_course.setText("数据加载失败，请稍后重试");
					break;
				}
				countHistory = coursesList.getCommunicationCount();

				// 没有数据 推出该函数
				if (countHistory <= 0) {
					if (pageIndexHistory == 1 && !listHistoryCourse.isEmpty()) {
						listHistoryCourse.clear();
						setItemListHistory(true);
					}
					cancelLoading();
					reflashHistory();
					break;
				}

				List<Communication> courseList = coursesList.getCommunicationList();
				if (courseList == null) {
					cancelLoading();
					reflashHistory();
					break;
				}

				courseList = coursesList.getCommunicationList();

				if (courseList == null || courseList.isEmpty()) { // 数据为空 推出该函数
					cancelLoading();
					reflashHistory();
					break;
				}

				// 第一页 无缓存数据
				if (pageIndexHistory == 1) {
					listHistoryCourse.clear();
					if (!courseList.isEmpty()) {
						pageIndexHistory++;
						for (Communication course : courseList) {
							listHistoryCourse.add(course);
						}
					}
					reflashHistoryFirst();
				}

				// 第二页 有缓存数据
				else {
					if (!courseList.isEmpty()) {
						pageIndexHistory++;
						for (Communication course : courseList) {
							listHistoryCourse.add(course);
						}
					}
					reflashHistorySecond();
				}
				cancelLoading();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 异步获取学管师周反馈列表 参数 用户的手机号 网络请求 返回学管师周反馈列表
	 */
	public class AsyncUploadQuestion extends AsyncTask<String, Integer, String> {
		/**
		 * Page this task requests; it defaults to 1 unless setPageIndex is called before execute.
		 */
		private int pageIndex = 1;
		private HttpClientHelper client;

		public AsyncUploadQuestion() {
			client = new HttpClientHelper();
		}

		private void setPageIndex(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Stays non-null only on a full parse; a null result or any exception sets it to null,
			// which the handler treats as a failure.
			CommunicationWeeksList weeks = new CommunicationWeeksList();
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// WMngResults holds the array as a string, parsed separately, while ItemCount
					// is the total across all pages.
					JSONArray jsonArray = JsonHelper.getJsonArrayFromString(jsonObject.getString("WMngResults"));
					int allHomeWorkTotal = jsonObject.getInt("ItemCount");
					int len = jsonArray.length();
					List<Communication> Communications = new ArrayList<Communication>();
					for (int i = 0; i < len; i++) {
						// A missing key in any element throws, and the catch then discards the
						// whole page, not just that element.
						JSONObject jh = (JSONObject) jsonArray.opt(i);
						Communication c = new Communication();
						// The passport ID is taken from the integer OsideID; the same value is
						// stored again as a string in OsideID.
						c.setPassportID(jh.getInt("OsideID") + "");
						c.setID(jh.getInt("ID"));
						c.setCategory(jh.getString("Category"));
						c.setCustomerMobile(jh.getString("CustomerMobile"));
						c.setOsideID(jh.getString("OsideID"));
						c.setPoster(jh.getString("Poster"));
						c.setCommcontent(jh.getString("Commcontent"));
						c.setFromPlatefrom(jh.getString("FromPlatefrom"));
						c.setStatus(jh.getString("Status"));
						c.setDatetime(jh.getString("Datetime"));
						c.setOsideName(jh.getString("OsideName"));
						c.setStudentID(jh.getString("StudentID"));
						c.setStudentName(jh.getString("StudentName"));
						c.setOsideClass("学管师");
						Communications.add(c);
					}
					weeks.setCommunicationCount(allHomeWorkTotal);
					weeks.setCommunicationList(Communications);
					// Syncs the shared index with the page just parsed before the handler
					// increments it.
					pageIndexHistory = pageIndex;
				} catch (Exception e) {
					cancelLoading();
					Toast.makeText(context, "数据加载失败，请稍后重试", Toast.LENGTH_LONG).show();
					weeks = null;
				}
			} else {
				cancelLoading();
				weeks = null;
			}

			// Sent on success and on failure alike, so the handler always runs cancelLoading and
			// refreshes the view.
			Message message = new Message();
			message.what = Message_histoty_success;
			message.obj = weeks;
			mHandler.sendMessage(message);
		}

		@Override
		protected String doInBackground(String... params) {
			String url = getString(R.string.getCommunicationsPaging);
			Log.d("ExudaUrl", url);
			Date today = new Date();
			DateFormat formatter = new DateFormat();
			String endDate = formatter.formatYMD(today);
			Log.d("endDate:", endDate);
			String stringByPost = null;
			try {
				final List<NameValuePair> params1 = new ArrayList<NameValuePair>();
				params1.add(new BasicNameValuePair("ParentMobile", userInfo.getMobile()));
				params1.add(new BasicNameValuePair("ParentPassportID", userInfo.getPassportID()));
				params1.add(new BasicNameValuePair("Category", "WMng"));
				params1.add(new BasicNameValuePair("OsideID", "0"));
				params1.add(new BasicNameValuePair("pageIndex", pageIndex + ""));
				params1.add(new BasicNameValuePair("pageSize", "10"));
				params1.add(new BasicNameValuePair("token", userInfo.getToken()));

				stringByPost = client.getStringByPost(url, params1, "utf-8");
				// A literal "error" reply or an empty body is treated like no reply: null is
				// returned and onPostExecute reports failure.
				if (stringByPost != null && !"error".equalsIgnoreCase(stringByPost) && !("".equals(stringByPost))) {
					return stringByPost;
				}
				stringByPost = null;
			} catch (Exception e) {
				e.printStackTrace();
				stringByPost = null;
			}
			return stringByPost;
		}
	}

	private class MyAdapter extends BaseAdapter {

		/**
		 * Set only through setHomeWorkDate, which ignores null or empty lists and keeps any
		 * earlier reference.
		 */
		private List<Communication> mHomeworkList;
		private ItemViewCache viewCache;

		public void setHomeWorkDate(List<Communication> homeworkList) {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the ItemViewCache stored as the row's tag, so recycled rows skip inflation
			// and lookups.
			if (convertView == null) {
				viewCache = new ItemViewCache();
				convertView = LayoutInflater.from(WeekoffeedbackActivity.this).inflate(R.layout.week_of_feedback_item, null);
				viewCache.txtOsideName = (TextView) convertView.findViewById(R.id.txtOsideName);
				viewCache.txtDatetime = (TextView) convertView.findViewById(R.id.txtDatetime);
				viewCache.txtCommcontent = (TextView) convertView.findViewById(R.id.txtCommcontent);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ItemViewCache) convertView.getTag();
			}
			final Communication communication = mHomeworkList.get(position);
			if (communication != null) {
				viewCache.txtOsideName.setText(communication.getOsideName());
				viewCache.txtDatetime.setText(communication.getDatetime());
				viewCache.txtCommcontent.setText(communication.getCommcontent());
				// A new listener is attached on each bind, so a recycled row opens the entry now
				// shown in it.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(WeekoffeedbackActivity.this, CommentInteractive.class);
						Bundle bundle = new Bundle();
						communication.getID();
						bundle.putString("StudentID", communication.getStudentID());
						bundle.putString("StudentName", communication.getStudentName());
						// The category passed to CommentInteractive is the fixed "MngTeacher", not
						// the entry's own Category field.
						bundle.putString("Category", "MngTeacher");
						bundle.putString("OsideID", communication.getOsideID() + "");
						bundle.putString("OsideName", communication.getOsideName());
						bundle.putString("OsideClass", communication.getOsideClass());
						bundle.putString("XuedaPassportID", communication.getPassportID());
						intent.putExtras(bundle);
						startActivity(intent);
						overridePendingTransition(R.anim.in_left_to_right, R.anim.out_left_to_right);
					}
				});
			}

			return convertView;
		}

		private class ItemViewCache {
			public TextView txtOsideName, txtCommcontent, txtDatetime;
		}
	}

	/**
	 * 日期格式化为yyyy-MM-dd HH:mm:ss
	 * 
	 * @param exuedaDate
	 * @return
	 */
	private String getFormatETime(String exuedaDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Keeps the characters between the first 6 and the last 7 and parses them as milliseconds
		// since the epoch; input shorter than 13 characters or non-numeric content throws.
		String time = exuedaDate.substring(6, exuedaDate.length() - 7);
		Date date = new Date(Long.parseLong(time));
		return sdf.format(date);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first press of the back key finishes the activity; returning false leaves the event
		// unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) finish();
		return false;
	}

	/**
	 * For a first page it binds the adapter and attaches the scroll and refresh listeners; for
	 * later pages it only notifies the adapter and resets the footer.
	 */
	private void setItemListHistory(boolean firstPage) {
		if (firstPage) {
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

		// Everything is loaded when the total equals the list size; for example, ItemCount 25
		// after pages of 10, 10 and 5 removes the footer and disables load-more.
		if (countHistory == listHistoryCourse.size()) {
			loadMore1History = false;
			if (lstViewHomework != null && lstViewHomework.getFooterViewsCount() == 1) lstViewHomework.removeFooterView(footerHistory);
		} else {
			loadMore1History = true;
			// The footer is added only when it is absent and the server reported a non-zero total.
			if (lstViewHomework != null && lstViewHomework.getFooterViewsCount() == 0 && countHistory != 0) lstViewHomework.addFooterView(footerHistory);
		}

		if (lstViewHomework != null) lstViewHomework.onRefreshComplete();

		// An empty list hides the ListView itself, not just its rows, and shows the no-data tip.
		if (listHistoryCourse.isEmpty()) {
			hasHistoryDate = false;
			tv_tip_my_course.setText("暂无学管师周反馈数据");
			tv_tip_my_course.setVisibility(TextView.VISIBLE);
			lstViewHomework.setVisibility(View.GONE);
		} else {
			hasHistoryDate = true;
			tv_tip_my_course.setText("");
			tv_tip_my_course.setVisibility(TextView.GONE);
			lstViewHomework.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 将 yyyy/M/d H:m:s 格式的日期补零转换为 yyyy-MM-dd HH:mm:ss
	 * 
	 * @param oldDate
	 * @return
	 */
	private String getFormatDate(String oldDate) {
		// Expects a date and a time separated by a space, using "/" and ":" as separators;
		// single-digit parts get a leading zero, so month "3" becomes "03", and missing parts
		// throw ArrayIndexOutOfBoundsException.
		String[] times = oldDate.split(" ");
		String dateStr = times[0];
		String timeStr = times[1];
		String[] dateStrs = dateStr.split("/");
		String[] timeStrs = timeStr.split(":");

		String year = dateStrs[0];
		String month = dateStrs[1];
		String day = dateStrs[2];

		if (month.length() == 1) {
			month = "0" + month;
		}

		if (day.length() == 1) {
			day = "0" + day;
		}

		String hour = timeStrs[0];
		String minute = timeStrs[1];
		String second = timeStrs[2];

		if (hour.length() == 1) {
			hour = "0" + hour;
		}

		if (minute.length() == 1) {
			minute = "0" + minute;
		}

		if (second.length() == 1) {
			second = "0" + second;
		}

		return year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
	}

	/**
	 * 将已提交的作业按时间降序排列
	 * 
	 * @param homeworks
	 * @return
	 */
	private List<Homework> sortCreateTime(List<Homework> homeworks) {
		HomeWorkComparable sort = new HomeWorkComparable();
		// sortASC is a static field, so setting it to false for a descending sort stays in effect
		// for later comparisons; the list is sorted in place and the same list is returned.
		HomeWorkComparable.sortASC = false;
		Collections.sort(homeworks, sort);
		return homeworks;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (lstViewHomework.getFooterViewsCount() > 0) {
			// A tap on the footer row, at position getCount() + 1 (for example position 11 with 10
			// entries), loads the next page when the bottom and no-pending-request flags allow.
			if (position == historyAdapter.getCount() + 1 && loadMoreHistory == true && loadMoreStateHistory == true) {
				loadHistory(false);
			}
		}
	}
}
