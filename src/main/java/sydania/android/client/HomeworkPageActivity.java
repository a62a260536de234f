/*
 * Shows the signed-in user's homework results as a paged list with pull-to-refresh. A first load
 * or a pull posts the rows cached in DBService to mHandler, then starts an AsyncUploadQuestion
 * that POSTs the page request, parses the JSON into Homework rows, saves page one to the database
 * and posts the result through the same handler. The handler replaces the list on page one and
 * appends on later pages, advancing pageIndexHistory. setItemListHistory then binds MyAdapter,
 * which shares the listHistoryCourse list, and adds or removes the load-more footer. The next page
 * loads when scrolling stops at the end or the footer is tapped, gated by three flags.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sydania.android.helper.DBService;
import sydania.android.helper.DateFormat;
import sydania.android.helper.HttpClientHelper_x;
import sydania.android.helper.JsonHelper;
import sydania.android.model.Homework;
import sydania.android.model.HomeworkList;
import sydania.android.model.UserInfo;
import sydania.android.util.DownPullRefreshListView;
import sydania.android.util.HomeWorkComparable;

/**
 * Registered as its own list item listener in initView, only so that a tap on the footer row loads
 * the next page.
 */
public class HomeworkPageActivity extends InternalBaseActivity implements
		AdapterView.OnItemClickListener {

	private Context context = this;
	/**
	 * Placeholder until onCreate replaces it with the current user's access token; the token is
	 * sent in every page request and appended to the detail URL.
	 */
	private String UserToken = "YOUR_ACCESS_TOKEN";;
	/**
	 * Rows asked for per request; with a server total of 20, pages bring 8, 8 and 4.
	 */
	public static final int pageSize = 8;// 每页默认的行数
	private boolean hasHistoryDate = true;
	/**
	 * loadMoreHistory means the last row is on screen and is set in onScroll; loadMore1History
	 * means the server total exceeds the rows held and is set in setItemListHistory.
	 */
	private boolean loadMoreHistory, loadMore1History;// 是否记载更多
	/**
	 * Cleared by loadHistory before every request and set again only when a non-empty list is
	 * rendered, so another page cannot be asked for while one is pending.
	 */
	private boolean loadMoreStateHistory;
	/**
	 * Server TotalCount from the latest result, compared with the list size to decide whether more
	 * pages remain.
	 */
	private int countHistory = 0;// 总记录数数

	/**
	 * The only message type mHandler acts on, used for both cached and network results.
	 */
	private static final int Message_histoty_success = 0;
	private ProgressBar mLoadMoreProgressBarHistory;
	private DBService dbService;
	private TextView tv_tip_my_course;// 无数据时的提示
	private TextView mLoadMoreTextViewHistory;
	private DownPullRefreshListView.OnRefreshListener mOnRefreshListenerHistory;
	private AbsListView.OnScrollListener loadMoreListenerHistory;
	private DownPullRefreshListView lstViewHomework;
	private AsyncUploadQuestion asyncRefresh;
	/**
	 * Page the next request asks for: reset to 1 on refresh, set to the task's page in
	 * onPostExecute, then stepped by one in mHandler after rows arrive.
	 */
	private int pageIndexHistory = 1;
	/**
	 * Once set, MyAdapter holds this same list, so clearing or adding here changes what the list
	 * view shows after the next notify or rebind.
	 */
	private List<Homework> listHistoryCourse;
	private LinearLayout footerHistory;
	private MyAdapter historyAdapter;
	private UserInfo userInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework);
		// initView must run first: it creates listHistoryCourse and the views that the loading
		// path touches.
		initView();
		dbService = new DBService(context);
		userInfo = this.getCurrentUserInfo();
		UserToken = userInfo.getAccessToken();
		// Created but not started; the first loadHistory(true) cancels it and makes a fresh task.
		asyncRefresh = new AsyncUploadQuestion();
		initData();
	}

	/**
	 * Shows the loading dialog, which the handler or the task's failure paths close with
	 * cancelLoading, then loads page one.
	 */
	private void initData() {
		this.loading("", "数据加载中，请稍候...");
		loadHistory(true);
	}

	/**
	 * Built during field setup, so it delivers on the thread that creates the activity; every
	 * result, cached or fresh, arrives here as a HomeworkList, or null on failure, and is applied
	 * in the order posted.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Message_histoty_success:

				HomeworkList coursesHistoty = (HomeworkList) msg.obj;
				// Null means the request or the parsing failed; rows already shown stay, and the
				// failure text appears only when there are none.
				if (coursesHistoty == null) {
					cancelLoading();
					reflashHistory();
					if (listHistoryCourse.isEmpty()) {
						tv_tip_my_course.setText("数据加载失败，请稍后重试");
					}
				} else {

					countHistory = coursesHistoty.getHomeworkCount();
					// A failed request sends null (handled above), so a count of zero or less
					// is the server's answer; on the first page it clears the rows shown.
					if (countHistory <= 0) {
						if (pageIndexHistory == 1 && !listHistoryCourse.isEmpty()) {
							listHistoryCourse.clear();
							setItemListHistory(true);
						}
						cancelLoading();
						reflashHistory();
						return;
					}
					List<Homework> courseList = coursesHistoty
							.getHomeworkList();
					if (courseList == null) {
						cancelLoading();
						reflashHistory();
						return;
					}
					courseList = coursesHistoty.getHomeworkList();
					if (courseList == null || courseList.isEmpty()) {
						cancelLoading();
						reflashHistory();
					} else {
						// Page one replaces the rows. Example: the cache posts 8 rows and the
						// index goes from 1 to 2; the network page 1 then sets it back to 1 in
						// onPostExecute, so the cached rows are cleared and replaced and the index
						// becomes 2 again.
						if (pageIndexHistory == 1) {
							listHistoryCourse.clear();
							if (!courseList.isEmpty()) {
								pageIndexHistory++;
								for (Homework course : courseList) {
									listHistoryCourse.add(course);
								}
							}
							reflashHistoryFirst();
						} else {
							if (!courseList.isEmpty()) {
								pageIndexHistory++;
								for (Homework course : courseList) {
									listHistoryCourse.add(course);
								}
							}
							reflashHistorySecond();
						}
						cancelLoading();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Picks the rebind path by pageIndexHistory when a result brings no rows.
	 */
	private void reflashHistory() {
		if (pageIndexHistory == 1) {
			reflashHistoryFirst();
		} else {
			reflashHistorySecond();
		}
	}

	/**
	 * With rows, binds them as a first page; without rows, hides the top menu's list button and
	 * shows the no-data text.
	 */
	private void reflashHistoryFirst() {
		if (listHistoryCourse != null && listHistoryCourse.size() > 0) {
			tv_tip_my_course.setText("");
			tv_tip_my_course.setVisibility(View.GONE);
			loadMoreStateHistory = true;
			setItemListHistory(true);
		} else {
			hasHistoryDate = false;
			topMenu.imgList.setVisibility(View.GONE);
			tv_tip_my_course.setText("暂时没有测评数据");
			tv_tip_my_course.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does nothing when the list is empty, so the screen stays as it was.
	 */
	private void reflashHistorySecond() {
		if (listHistoryCourse != null && listHistoryCourse.size() > 0) {
			tv_tip_my_course.setText("");
			tv_tip_my_course.setVisibility(View.GONE);
			loadMoreStateHistory = true;
			setItemListHistory(false);
		}
	}

	private void initView() {
		topMenu = (TopMenu) findViewById(R.id.TopHead);
		topMenu.init("课后作业", R.id.top_menu_list, null, true, true);
		topMenu.imgBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		topMenu.imgList.setBackgroundResource(R.drawable.btn_choose_report);
		topMenu.imgList.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeworkPageActivity.this,
						subject_ReportActivity.class);
				startActivity(intent);

			}
		});

		tv_tip_my_course = (TextView) findViewById(R.id.tv_tip_my_course);
		listHistoryCourse = new ArrayList<Homework>();
		lstViewHomework = (DownPullRefreshListView) findViewById(R.id.lstViewHomework);
		historyAdapter = new MyAdapter();
		lstViewHomework.setDivider(getResources().getDrawable(
				R.drawable.divider_line));
		// Footer row with the load-more spinner and text; setItemListHistory attaches and removes
		// it.
		footerHistory = (LinearLayout) View.inflate(this, R.layout.load_more,
				null);
		mLoadMoreProgressBarHistory = (ProgressBar) footerHistory
				.findViewById(R.id.progress);
		mLoadMoreTextViewHistory = (TextView) footerHistory
				.findViewById(R.id.load_text);
		// A pull-down refresh restarts from page one.
		mOnRefreshListenerHistory = new DownPullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadHistory(true);
			}
		};
		loadMoreListenerHistory = new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads only when scrolling stops, and only if the last row is visible, more rows
				// remain on the server and the previous page has been rendered.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (loadMoreHistory && loadMore1History
							&& loadMoreStateHistory) {
						loadHistory(false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lstViewHomework.setFirstItemIndex(firstVisibleItem);
				// True when the last visible position reaches the item count, footer included; a
				// first visible position of exactly 1 forces it false.
				if (firstVisibleItem != 1) {
					loadMoreHistory = (firstVisibleItem
							+ visibleItemCount == totalItemCount);
				} else {
					loadMoreHistory = false;
				}
			}
		};
		lstViewHomework.setOnItemClickListener(this);
	}

	/**
	 * loadFlag true restarts from page one: it warns when offline but still sends the request, and
	 * it cancels the previous task, whose onPostExecute AsyncTask then does not run. loadFlag
	 * false asks for the next page: it returns if a task is still running or the device is
	 * offline, and otherwise shows the footer spinner.
	 */
	protected void loadHistory(boolean loadFlag) {
		if (loadFlag) {
			if (!NetLive()) {
				Toast.makeText(context, R.string.NoInternet, Toast.LENGTH_LONG)
						.show();
			}
			if (asyncRefresh != null) {
				asyncRefresh.cancel(true);
			}
			pageIndexHistory = 1;
		} else {
			if (asyncRefresh != null
					&& asyncRefresh.getStatus() == AsyncTask.Status.RUNNING) {
				return;
			}
			if (!NetLive()) {
				Toast.makeText(context, R.string.NoInternet, Toast.LENGTH_LONG)
						.show();
				return;
			}
			mLoadMoreProgressBarHistory.setVisibility(View.VISIBLE);
			mLoadMoreTextViewHistory.setText("更多");
		}
		loadMoreStateHistory = false;
		// On page one the cached rows are posted before the request starts, so they show first and
		// are replaced when the network page arrives; an empty cache posts nothing.
		if (pageIndexHistory == 1) {
			HomeworkList homeworkList = dbService.getHomeworkList(userInfo
					.getPassportID());
			if (homeworkList != null && homeworkList.getHomeworkCount() > 0) {
				Message message = new Message();
				message.what = Message_histoty_success;
				message.obj = homeworkList;
				mHandler.sendMessage(message);
			}
		}
		// A fresh task each time, since an AsyncTask can be executed only once.
		asyncRefresh = new AsyncUploadQuestion();
		asyncRefresh.setPageIndex(pageIndexHistory);
		asyncRefresh.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops a late result from reaching the handler after the activity is gone.
		if (asyncRefresh != null) {
			asyncRefresh.cancel(true);
		}
		countHistory = 0;
		if (listHistoryCourse != null) {
			listHistoryCourse.clear();
		}
	}

	/**
	 * Back without key repeat closes the activity; false is returned for every key, reporting it
	 * as not handled.
	 */
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		if (KeyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	/**
	 * isFirstPage rebinds the adapter and attaches the scroll and refresh listeners; otherwise it
	 * only notifies the adapter and resets the footer. Either way the footer follows the totals:
	 * with TotalCount 20 and 8 rows it is added and loadMore1History is set; once 8, 8 and 4 rows
	 * make 20 it is removed and paging stops.
	 */
	private void setItemListHistory(boolean isFirstPage) {
		if (isFirstPage) {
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
		if (countHistory == listHistoryCourse.size()) {
			loadMore1History = false;
			if (lstViewHomework != null
					&& lstViewHomework.getFooterViewsCount() == 1) {
				lstViewHomework.removeFooterView(footerHistory);
			}
		} else {
			loadMore1History = true;
			if (lstViewHomework != null
					&& lstViewHomework.getFooterViewsCount() == 0
					&& countHistory != 0) {
				lstViewHomework.addFooterView(footerHistory);
			}
		}

		if (lstViewHomework != null) {
			lstViewHomework.onRefreshComplete();
		}

		// Shows the no-data text in place of the list when no rows are held.
		if (listHistoryCourse.isEmpty()) {
			hasHistoryDate = false;
			tv_tip_my_course.setText("暂时没有测评数据");
			tv_tip_my_course.setVisibility(View.VISIBLE);
			lstViewHomework.setVisibility(View.GONE);
		} else {
			hasHistoryDate = true;
			tv_tip_my_course.setText("");
			tv_tip_my_course.setVisibility(View.GONE);
			lstViewHomework.setVisibility(View.VISIBLE);

		}
	}

	private String getFormatETime(String exuedaDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 输出格式
		// Keeps the characters from index 6 up to the last 7 and reads them as epoch milliseconds.
		// For a 26-character input that is indices 6 to 18, 13 digits. Other input throws, and
		// onPostExecute's catch turns that into a failed load.
		String time = exuedaDate.substring(6, exuedaDate.length() - 7);
		Date date = new Date(Long.parseLong(time));
		// Formats in the device's default time zone, as SimpleDateFormat does unless told
		// otherwise.
		return sdf.format(date);
	}

	/**
	 * Splits on the space, then on slashes and colons, and pads each one-digit month, day, hour,
	 * minute and second with a zero, so 5 becomes 05; the year is kept as it is. Input without a
	 * space, two slashes and two colons throws, and onPostExecute treats that as a failed load.
	 */
	private String getFormatDate(String oldDate) {
		String[] fomatDate = oldDate.split(" ");
		String dateStr = fomatDate[0];
		String timeStr = fomatDate[1];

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

		return year + "-" + month + "-" + day + " " + hour + ":" + minute
				+ ":" + second;
	}

	/**
	 * Sorts the list in place and returns the same list. sortASC is a static flag on
	 * HomeWorkComparable, so setting it false here also holds for any later use of that class.
	 */
	private List<Homework> sortCreateTime(List<Homework> homeworks) {
		HomeWorkComparable sort = new HomeWorkComparable();
		HomeWorkComparable.sortASC = false;
		Collections.sort(homeworks, sort);
		return homeworks;
	}

	/**
	 * Binds Homework rows to homework_item views, reusing each recycled row through the
	 * ItemViewCache kept in its tag.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<Homework> mHomeworkList;
		private ItemViewCache viewCache;

		/**
		 * Ignores null or empty input and keeps the list it had; the activity always passes
		 * listHistoryCourse, so the adapter reads that same list.
		 */
		public void setHomeWorkDate(List<Homework> homeworkList) {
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
			if (convertView == null) {
				viewCache = new ItemViewCache();

				convertView = LayoutInflater.from(HomeworkPageActivity.this)
						.inflate(R.layout.homework_item, null);
				viewCache.txtSubject = (TextView) convertView
						.findViewById(R.id.txtSubject);
				viewCache.txtTeacher = (TextView) convertView
						.findViewById(R.id.txtTeacher);
				viewCache.txtCreateTime = (TextView) convertView
						.findViewById(R.id.txtCreateTime);
				viewCache.txtCompletionTime = (TextView) convertView
						.findViewById(R.id.txtCompletionTime);
				viewCache.txtTotalNum = (TextView) convertView
						.findViewById(R.id.txtTotalNum);
				viewCache.txtNoAnswerNum = (TextView) convertView
						.findViewById(R.id.txtNoAnswerNum);
				viewCache.txtRightNum = (TextView) convertView
						.findViewById(R.id.txtRightNum);
				viewCache.txtWrongNum = (TextView) convertView
						.findViewById(R.id.txtWrongNum);
				viewCache.btnAnalyzation = (Button) convertView
						.findViewById(R.id.btnAnalyzation);
				convertView.setTag(viewCache);

			} else {
				viewCache = (ItemViewCache) convertView.getTag();
			}

			// 设置数据
			Homework h = mHomeworkList.get(position);
			if (h != null) {
				viewCache.txtSubject.setText(h.getSubject());
				viewCache.txtTeacher.setText(h.getTeacher());
				if (h.getCreateTime() != null
						&& !h.getCreateTime().equalsIgnoreCase("")) {
					viewCache.txtCreateTime.setText(h.getCreateTime());
				} else {
					viewCache.txtCreateTime.setText("");
				}
				if (h.getCompletionTime() != null
						&& !h.getCompletionTime().equalsIgnoreCase("")) {
					viewCache.txtCompletionTime.setText(h.getCompletionTime());
				} else {
					viewCache.txtCompletionTime.setText("--");
				}
				viewCache.txtTotalNum.setText(String.valueOf(h.getTotalNum()));
				// 未答题不显示
				if (h.getNoAnswerNum() == 0) {
					viewCache.txtNoAnswerNum.setText("--");
				} else {
					viewCache.txtNoAnswerNum.setText(String.valueOf(h
							.getNoAnswerNum()));
				}
				// 正确数量不显示
				if (h.getRightNum() == 0) {
					viewCache.txtRightNum.setText("--");
				} else {
					viewCache.txtRightNum.setText(String.valueOf(h
							.getRightNum()));
				}
				// 错误数量不显示
				if (h.getWrongNum() == 0) {
					viewCache.txtWrongNum.setText("--");
				} else {
					viewCache.txtWrongNum.setText(String.valueOf(h
							.getWrongNum()));
				}
				// Captured per row; the click listener is set again on every bind because a
				// recycled view would otherwise keep the previous row's listener.
				final int PaperID = h.getID();
				// 作业的ID
				viewCache.btnAnalyzation.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The detail URL is the configured prefix, then the homework ID, then the
						// user's access token as a query parameter.
						String HomeworkUrl = getString(R.string.getExedaHomeworkForID)
								+ PaperID
								+ "?accesstoken="
								+ UserToken;
						Intent intent = new Intent(HomeworkPageActivity.this,
								HomeworkDetail.class);
						intent.putExtra("HomeworkUrl", HomeworkUrl);
						startActivity(intent);
						overridePendingTransition(R.anim.in_left_to_right,
								R.anim.out_left_to_right);

					}
				});

			}
			return convertView;
		}

		private class ItemViewCache {
			public TextView txtSubject;// 科目名称
			public TextView txtTeacher;// 老师名称
			public TextView txtCreateTime;// 作业布置的具体日期
			public TextView txtCompletionTime;// 作业完成的具体日期

			public TextView txtTotalNum; // 作业共有多少题
			public TextView txtNoAnswerNum;// 学生作业中的未回答的问题
			public TextView txtRightNum;// 学生作业中作对的问题
			public TextView txtWrongNum;// 学生作业中错误的问题

			public Button btnAnalyzation;// 作业解析
		}
	}

	/**
	 * A tap on the footer loads the next page. The footer is taken to be at position getCount()+1,
	 * which holds when one header row comes before the data rows. loadMore1History is not checked
	 * here, since the footer is attached only while the total exceeds the rows held.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (lstViewHomework.getFooterViewsCount() > 0) {
			if (position == historyAdapter.getCount() + 1) {
				if (loadMoreHistory && loadMoreStateHistory) {
					loadHistory(false);
				}
			}
		}
	}

	/**
	 * Fetches one page off the main thread; onPostExecute, which AsyncTask runs on the main
	 * thread, turns the reply into a HomeworkList.
	 */
	public class AsyncUploadQuestion extends AsyncTask<String, Integer, String> {
		private int pageIndex = 1;
		private HttpClientHelper_x client = new HttpClientHelper_x();

		/**
		 * Must be set before execute; the value is sent in the request and decides whether rows
		 * are cached and whether the handler replaces or appends.
		 */
		private void setPageIndex(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			HomeworkList ansyHomeworkList = new HomeworkList();
			if (result != null) {
				try {

					// A missing key or bad value throws, either here or in the date helpers, and
					// the catch below turns that into a null result.
					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsonArray = JsonHelper
							.getJsonArrayFromString(jsonObject
									.getString("AnswerPaperResultInfos"));
					int allHomeWorkTotal = jsonObject.getInt("TotalCount");

					int len = jsonArray.length();
					List<Homework> homeworks = new ArrayList<Homework>();
					for (int i = 0; i < len; i++) {
						// opt gives null for an entry that is not an object, which throws on the
						// first read and fails the whole page.
						JSONObject jh = (JSONObject) jsonArray.opt(i);
						Homework h = new Homework();
						// 用户id；
						h.setPassportID(userInfo.getPassportID());
						// 科目名称
						h.setSubject(jh.getString("SubjectName") != null ? jh
								.getString("SubjectName") : "");
						// 老师名称
						h.setTeacher(jh.getString("CreateUserName") != null ? jh
								.getString("CreateUserName") : "");

						// 作业布置的具体日期
						if (jh.getString("PaperCreateTime") != null
								&& !jh.getString("PaperCreateTime").equals("")
								&& !jh.getString("PaperCreateTime")
										.equalsIgnoreCase("null")) {
							// A JSON null comes back from getString as the text null, which the
							// check above skips.
							h.setCreateTime(getFormatETime(jh
									.getString("PaperCreateTime")));
						}
						// 作业完成的具体日期
						if (jh.getString("PaperFinishTime") != null
								&& !jh.getString("PaperFinishTime").equals("")
								&& !jh.getString("PaperFinishTime")
										.equalsIgnoreCase("null")) {
							h.setCompletionTime(getFormatDate(jh
									.getString("PaperFinishTime")));
						}
						// 作业中的总问题数量
						h.setTotalNum(jh.getInt("TotalCount"));
						// 作业中未回答的问题数量
						h.setNoAnswerNum(jh.getInt("NoDoneCount"));
						// 作业中答对的问题数量
						h.setRightNum(jh.getInt("RightCount"));
						// 作业中答错的问题数量
						h.setWrongNum(jh.getInt("ErrorCount"));
						// 作业的ID
						h.setID(jh.getInt("ID"));
						// 所有批改作业及未批改作业的总数
						h.setAllHomeWorkTotal(allHomeWorkTotal);
						homeworks.add(h);
					}
					// 在存入数据库的时候进行排序操作
					sortCreateTime(homeworks);

					// Only page one is written to the cache that loadHistory reads back on the
					// next first load.
					if (pageIndex == 1) {
						for (Homework h : homeworks) {
							dbService.saveHomework(h);
						}
					}
					ansyHomeworkList.setHomeworkCount(allHomeWorkTotal);
					ansyHomeworkList.setHomeworkList(homeworks);
					// Resets the shared index to this task's page, so the handler replaces rows
					// for page one and appends them for later pages.
					pageIndexHistory = pageIndex;
				} catch (Exception e) {
					cancelLoading();
					Toast.makeText(context, "数据加载失败，请稍后重试", Toast.LENGTH_LONG)
							.show();
					ansyHomeworkList = null;
				}
			} else {
				cancelLoading();
				ansyHomeworkList = null;
			}
			// Sent through mHandler like the cached rows, so both kinds of result follow one path.
			Message message = new Message();
			message.what = Message_histoty_success;
			message.obj = ansyHomeworkList;
			mHandler.sendMessage(message);
		}

		@Override
		protected String doInBackground(String... params) {
			// The request body sets studentId and subjectID to 0 and asks for everything from a
			// fixed start day up to today.
			String url = getString(R.string.getExedaSubjetHomework);
			Log.d("ExudaUrl", url);
			JSONObject json = new JSONObject();
			String stringByPost = null;

			Date today = new Date();
			DateFormat df = new DateFormat();
			String endDate = df.formatYMD(today);
			Log.d("endDate:", endDate);

			try {
				json.put("studentId", 0);
				json.put("subjectID", 0);
				json.put("beginTime", "2012-01-01");
				json.put("endTime", endDate);
				json.put("pageIndex", pageIndex);
				json.put("pageSize", pageSize);
				json.put("accessToken", UserToken);
				stringByPost = client.getStringByPost(url, json.toString(),
						"utf-8");
				// A null, empty or error reply returns null, which onPostExecute reports as a
				// failed load.
				if (stringByPost == null || "error".equalsIgnoreCase(stringByPost)
						|| "".equals(stringByPost)) {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				stringByPost = null;
			}
			return stringByPost;
		}
	}
}
