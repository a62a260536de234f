/*
 * Shows a paged list of questions fetched by HTTP POST: either all questions filtered by a tag,
 * or, when the "isMy" intent extra is 1, only the current user's questions. loadHistory starts an
 * AsyncUploadQuestion for pageIndexHistory. The task's background step posts the request, and its
 * post-execute step parses the JSON into a QuestionsList, rebuilds the tag menu in tag mode and
 * sends the result to mHandler. The handler replaces the list on page 1 or appends on later pages,
 * then calls the refresh methods that rebind the adapter, toggle the load-more footer and show or
 * hide the empty tip. Paging, the total count, the three load-more flags and the tag IDs are
 * activity fields shared by all of these steps.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import sydania.android.helper.DateFormat;
import sydania.android.helper.FormatUtils;
import sydania.android.helper.HttpClientHelper;
import sydania.android.helper.JsonHelper;
import sydania.android.model.Questions;
import sydania.android.model.QuestionsList;
import sydania.android.model.UserInfo;
import sydania.android.util.DownPullRefreshListView;

/**
 * 问题列表 / 我的提问
 */
public class Ask_IssueList extends InternalBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Holds the activity itself; inner classes use it for toasts, inflating rows and building
	 * intents.
	 */
	Context mContext = this;
	/**
	 * The only message code mHandler acts on; onDestroy removes any pending message with it.
	 */
	private static final int Message_histoty_success = 0;

	private DownPullRefreshListView lstViewHomework;
	private MyAdapter historyAdapter;
	private LinearLayout footerHistory;

	private TextView mLoadMoreTextViewHistory;
	private ProgressBar mLoadMoreProgressBarHistory;

	private TextView tv_tip_my_course;
	/**
	 * Set in onScroll: true when the last visible row is the last item in the list.
	 */
	private boolean loadMoreHistory = false;
	/**
	 * True while fewer items are loaded than the server total; cleared once everything is loaded.
	 */
	private boolean loadMore1History = false;
	/**
	 * False while a request is in flight, set true after a non-empty refresh; all three flags must
	 * be true before the next page is requested.
	 */
	private boolean loadMoreStateHistory = false;
	/**
	 * 1-based page to request next; reset to 1 on refresh and incremented by the handler after
	 * each non-empty page is added.
	 */
	private int pageIndexHistory = 1;
	/**
	 * Matches the literal 15 sent as pageSize, and is used to recompute the page index when a tag
	 * returns nothing.
	 */
	public final static int pageSize = 15;
	/**
	 * Server total (ItemCount); it is compared with the loaded list size to decide whether more
	 * pages exist.
	 */
	private int countHistory = 0;
	private boolean hasHistoryDate = true;
	private List<Questions> listHistoryCourse;
	private AsyncUploadQuestion asyncRefresh;
	TextView txtTitle;
	TextView txtEstablish;
	TextView txtAbout;
	TextView txtCreationTime;

	UserInfo userInfo;
	int circleID = 0;
	/**
	 * 1 selects my-questions mode: a different endpoint, a passportID parameter, no tag menu, and
	 * the date shown in place of the mobile.
	 */
	int isMy = 0;
	/**
	 * Tag filter sent as tagID; "0" matches the "全部" entry the menu always puts first.
	 */
	String TagsID = "0";
	/**
	 * Previous tag, restored when a newly chosen tag returns no questions.
	 */
	String oldTagsID = "0";
	
	String topName="问题列表";
	String topTwoName="筛选";
	/**
	 * Stays null until the first successful tag-mode response, so the filter button does nothing
	 * before then.
	 */
	List<Map<String, Object>> listItems; // 标签菜单数据
	Ask_TypeMenu menuWindow; // 弹出框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_issuelist);
		userInfo = getCurrentUserInfo();
		isMy = getIntent().getIntExtra("isMy", 0);
		if (isMy == 1) {
			topName = "我的提问";
			topTwoName = "";
		}
		initView();
		initData();
	}

	private void initView() {
		topMenu = (TopMenu) findViewById(R.id.TopHead);
		topMenu.init(topName, true, topTwoName);
		// 顶部栏的按钮事件
		topMenu.imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right-hand top button opens the tag popup; picks in it go to itemClickListener.
		topMenu.txtNameTwo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listItems != null) {
					// A new popup is built on each tap from the current listItems.
					menuWindow = new Ask_TypeMenu(getBaseContext(), listItems,
							itemClickListener);
					// 显示窗口
					menuWindow.showAtLocation((View) findViewById(R.id.main),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
				}
			}
		});
	
		tv_tip_my_course = (TextView) findViewById(R.id.tv_tip_my_course);
		listHistoryCourse = new ArrayList<Questions>();
		lstViewHomework = (DownPullRefreshListView) findViewById(R.id.lstViewHomework);
		historyAdapter = new MyAdapter();

		// Inflated once; setItemListHistory adds or removes it depending on whether more pages
		// remain.
		footerHistory = (LinearLayout) View.inflate(mContext,
				R.layout.load_more, null);
		mLoadMoreProgressBarHistory = (ProgressBar) footerHistory
				.findViewById(R.id.progress);
		mLoadMoreTextViewHistory = (TextView) footerHistory
				.findViewById(R.id.load_text);

		// Pull-down refresh restarts from page 1.
		mOnRefreshListenerHistory = new DownPullRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				loadHistory(true);
			}
		};

		loadMoreListenerHistory = new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads the next page only when scrolling stops at the bottom, more items exist
				// and no request is pending.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& loadMoreHistory && loadMore1History
						&& loadMoreStateHistory) {
					loadHistory(false);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lstViewHomework.setFirstItemIndex(firstVisibleItem);

				// 是否要加载新的数据
				if (firstVisibleItem != 1) {
					loadMoreHistory = ((firstVisibleItem + visibleItemCount) == totalItemCount);
				} else {
					loadMoreHistory = false;
				}
			}
		};
		lstViewHomework.setOnItemClickListener(this);
	}

	private void initData() {
		// The loading dialog is dismissed by the handler's cancelLoading calls.
		loading("", "数据加载中，请稍候...");
		loadHistory(true);
	}

	/**
	 * loadFlag true refreshes from page 1 and still sends the request after the offline toast;
	 * false requests the next page, stops when offline and shows the footer progress.
	 */
	protected void loadHistory(boolean loadFlag) {
		if (loadFlag) {
			if (!NetLive()) {
				Toast.makeText(mContext, R.string.NoInternet, Toast.LENGTH_LONG)
						.show();
			}
			pageIndexHistory = 1;
		} else {
			// 如果没有联网,直接退出
			if (!NetLive()) {
				Toast.makeText(mContext, R.string.NoInternet, Toast.LENGTH_LONG)
						.show();
				return;
			}
			mLoadMoreProgressBarHistory.setVisibility(View.VISIBLE);
			mLoadMoreTextViewHistory.setText("更多");
		}
		// Blocks another next-page request until this result is handled.
		loadMoreStateHistory = false;
		// A new task is needed each time because an AsyncTask runs only once; onDestroy can cancel
		// only the latest one.
		asyncRefresh = new AsyncUploadQuestion();
		asyncRefresh.setPageIndex(pageIndexHistory);
		asyncRefresh.execute();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Message_histoty_success:

				QuestionsList questions = (QuestionsList) msg.obj;
				// On a null result, a non-positive count or a null list, the loading dialog is
				// dismissed and the view is redrawn from the current list without changing the
				// page index.
				if (questions == null) {
					// 返回失败
					cancelLoading();
					reflashHistory();
					return;
				}

				// 总的记录数
				int questionsCount = questions.getQuestionsCount();
				if (questionsCount <= 0) {
					cancelLoading();
					reflashHistory();
					return;
				}
				// Stored before appending, so setItemListHistory compares the new size against the
				// new total.
				countHistory = questionsCount;

				List<Questions> courseList = questions
						.getQuestionsList();
				if (courseList == null) {
					// 返回失败
					cancelLoading();
					reflashHistory();
					return;
				}

				courseList = questions.getQuestionsList();

				if (courseList == null || courseList.isEmpty()) {
					cancelLoading();
					reflashHistory();
				} else {
					// Example with a total of 40: page 1 gives 15 items and index 2, page 2 gives
					// 30 and index 3, page 3 gives 40, which equals the total, so the footer is
					// removed.
					if (pageIndexHistory == 1) {
						listHistoryCourse.clear();
						if (!courseList.isEmpty()) {
							// 下一页page
							pageIndexHistory++;
							for (Questions course : courseList) {
								listHistoryCourse.add(course);
							}
						}
						reflashHistoryFirst();
					} else {
						if (!courseList.isEmpty()) {
							// 下一页page
							pageIndexHistory++;
							for (Questions course : courseList) {
								listHistoryCourse.add(course);
							}
						}
						reflashHistorySecond();
					}
					cancelLoading();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 刷新
	 */
	private void reflashHistory() {
		// Here pageIndexHistory still holds the page just requested, because nothing was appended.
		if (pageIndexHistory == 1) {
			reflashHistoryFirst();
		} else {
			reflashHistorySecond();
		}
	}

	private void reflashHistoryFirst() {
		// With items, it hides the tip, re-enables paging and rebinds; with none, it shows the
		// empty tip.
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
	 * The append path only touches views when the list has items.
	 */
	private void reflashHistorySecond() {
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
		// Cancels the in-flight task and drops any queued result, so the handler does not update
		// views after destroy.
		if (asyncRefresh != null) {
			asyncRefresh.cancel(true);
		}
		mHandler.removeMessages(Message_histoty_success);
		countHistory = 0;
		if (listHistoryCourse != null) {
			listHistoryCourse.clear();
		}
	}

	private AbsListView.OnScrollListener loadMoreListenerHistory;

	private DownPullRefreshListView.OnRefreshListener mOnRefreshListenerHistory;

	/**
	 * true rebinds the adapter and installs the scroll and refresh listeners, which therefore
	 * attach only after the first non-empty result; false just notifies the adapter and resets the
	 * footer.
	 */
	private void setItemListHistory(boolean bol) {
		if (bol) {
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

		// The footer-count checks of 1 and 0 keep footerHistory from being added twice or removed
		// when absent; it is not added while the total is 0.
		if (countHistory == listHistoryCourse.size()) {
			// 已经全部加载!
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

		// The list and the tip are shown as alternatives.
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

	/** 异步加载问题列表 */
	public class AsyncUploadQuestion extends AsyncTask<String, Integer, String> {
		/**
		 * Set through setPageIndex before execute; onPostExecute may overwrite it before copying
		 * it back.
		 */
		private int pageIndex = 1;
		private HttpClientHelper client = new HttpClientHelper();

		private void setPageIndex(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		/**
		 * Runs on the UI thread. On a null result or a parse exception, the unfilled QuestionsList
		 * is still sent to the handler so the view is redrawn.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			QuestionsList questions = new QuestionsList();
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// "Questions" and "Tags" hold JSON arrays encoded as strings, which JsonHelper
					// converts.
					JSONArray jsonArrayQuestions = JsonHelper.getJsonArrayFromString(jsonObject.getString("Questions"));
					JSONArray jsonArrayTags = null;
	
					if (isMy != 1) {
						jsonArrayTags = JsonHelper.getJsonArrayFromString(jsonObject.getString("Tags"));
					}
					// Total across all pages; it becomes countHistory in the handler.
					int allHomeWorkTotal = jsonObject.getInt("ItemCount");// 个数

					int len = jsonArrayQuestions.length();
					List<Questions> communications = new ArrayList<Questions>();
					for (int i = 0; i < len; i++) {
						// Each field is read with getString, so a missing key throws, and the
						// exception drops the whole page.
						JSONObject jh = (JSONObject) jsonArrayQuestions.opt(i);
						Questions c = new Questions();
						c.setID(jh.getString("ID"));
						c.setQuestion(jh.getString("Question"));
						c.setPassportID(jh.getString("PassportID"));
						c.setMobile(jh.getString("Mobile"));
						c.setIsAnswer(jh.getString("IsAnswer"));
						c.setVisitsCount(jh.getString("VisitsCount"));
						c.setResolved(jh.getString("Resolved"));
						c.setUnresolved(jh.getString("Unresolved"));
						c.setTagName(jh.getString("TagName"));
						c.setHotLevel(jh.getString("HotLevel"));
						c.setCreateDate(jh.getString("CreateDate"));
						communications.add(c);
					}
					
					if (isMy != 1) {
						// The menu is rebuilt on every tag-mode response. "count" actually carries
						// the tag ID, which the popup shows in txtCount and itemClickListener
						// reads back.
						listItems = new ArrayList<Map<String, Object>>();
						Map<String, Object> listItem = new HashMap<String, Object>();
						listItem.put("name", "全部");
						listItem.put("count", "0");
						listItems.add(listItem);
						for (int j = 0; j < jsonArrayTags.length(); j++) {
							JSONObject jh = (JSONObject) jsonArrayTags.opt(j);
							Map<String, Object> listItem1 = new HashMap<String, Object>();
							listItem1.put("name", jh.getString("TagName"));
							listItem1.put("count", jh.getString("ID"));
							listItems.add(listItem1);
						}
						// An empty tag result reverts the tag and keeps the old list. Example: 30
						// items loaded gives 30 / 15 + 1 = 3, so the handler takes the append path
						// with nothing new and leaves the items as they are.
						if (communications.size() <= 0) {
							TagsID = oldTagsID;
							Toast.makeText(mContext, "该标签暂无内容！",
									Toast.LENGTH_SHORT).show();
							// 保留已加载的页数和总数
							pageIndex = listHistoryCourse.size() / pageSize + 1;
							allHomeWorkTotal = countHistory;
						}
					}

					questions.setQuestionsCount(allHomeWorkTotal);
					questions.setQuestionsList(communications);
					// Publishes the requested page back to the activity; the handler increments it
					// after appending.
					pageIndexHistory = pageIndex;
				} catch (Exception e) {
					cancelLoading();
				}
			} else {
				cancelLoading();
			}
			// 得到消息
			Message message = new Message();
			message.what = Message_histoty_success;
			message.obj = questions;
			mHandler.sendMessage(message); // 往消息主体Handler发送了一个消息，调用它的handleMessage()方法
		}

		protected String doInBackground(String... params) {
			// Endpoint for tag mode; my-questions mode replaces it below.
			String url = getString(R.string.GetQuestions);
			Log.d("ExudaUrl", url);
			Date td = new Date();
			String endDate = new DateFormat().formatYMD(td);
			Log.d("endDate:", endDate);
			try {
				List<NameValuePair> params1 = new ArrayList<NameValuePair>();
				if (isMy == 1) {
					params1.add(new BasicNameValuePair("passportID", userInfo.getPassportID()));
					url = getString(R.string.GetMyQuestions);
				} else {
					params1.add(new BasicNameValuePair("tagID", TagsID));
				}
				params1.add(new BasicNameValuePair("pageindex", pageIndex + ""));
				params1.add(new BasicNameValuePair("pageSize", 15 + ""));
				params1.add(new BasicNameValuePair("token", userInfo.getToken()));
				String result = client.getStringByPost(url, params1, "utf-8");
				// A null, empty or "error" (any case) body is returned as null, as is any
				// exception.
				if (result == null || "error".equalsIgnoreCase(result)
						|| "".equals(result)) {
					return null;
				}
				return result;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	private class MyAdapter extends BaseAdapter {
		/**
		 * Set only from a non-empty list. It refers to listHistoryCourse itself, so appended items
		 * show after notifyDataSetChanged.
		 */
		private List<Questions> mHomeworkList;

		public void setHomeWorkDate(List<Questions> homeworkList) {
			if (homeworkList != null && homeworkList.size() > 0) {
				mHomeworkList = homeworkList;
			}
		}

		public int getCount() {
			return mHomeworkList.size();
		}

		public Object getItem(int position) {
			return mHomeworkList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		private class ItemViewCache {
			public TextView txtTagName;
			public TextView txtMobile;
			public TextView txtQuestion;
		}

		/**
		 * Reassigned on every getView call to the cache of the row being bound.
		 */
		private ItemViewCache viewCache;

		/**
		 * Recycled rows reuse the views cached in their tag instead of calling findViewById again.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				viewCache = new ItemViewCache();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.ask_item, null);
				viewCache.txtTagName = (TextView) convertView
						.findViewById(R.id.txtTagName);
				viewCache.txtQuestion = (TextView) convertView
						.findViewById(R.id.txtQuestion);
				viewCache.txtMobile = (TextView) convertView
						.findViewById(R.id.txtMobile);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ItemViewCache) convertView.getTag();
			}

			Questions h = mHomeworkList.get(position);
			if (h != null) {
				viewCache.txtTagName.setText(h.getTagName());
				viewCache.txtQuestion.setText(h.getQuestion());
				// FormatUtils masks the mobile; my-questions mode hides the tag and shows the
				// create date instead.
				viewCache.txtMobile.setText(FormatUtils.maskMobile(h.getMobile()));
				if (isMy == 1) {
					viewCache.txtTagName.setVisibility(View.GONE);
					viewCache.txtMobile.setText(h.getCreateDate());
				}
				// Each bound row gets a listener that opens Ask_InfoActivity with the question ID
				// and the mode.
				convertView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, Ask_InfoActivity.class);
						intent.putExtra("questionid",
								mHomeworkList.get(position).getID());
						intent.putExtra("isMy",isMy);
						startActivity(intent);
						overridePendingTransition(R.anim.in_right_to_left,
								R.anim.out_right_to_left);
					}
				});
			}

			return convertView;
		}

	}

	public void onClick(View v) {

	}

	// 菜单点击事件
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String tagId = listItems.get(position).get("count").toString();
			listItems.get(position).get("name").toString();
			if (!TagsID.equals(tagId)) {
				loading("", "数据加载中，请稍候...");
				oldTagsID = TagsID;
				TagsID = tagId;
				loadHistory(true);
			}

			menuWindow.dismiss();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Treats a tap at adapter count + 1 as the footer and loads the next page under the same
		// flags as scrolling.
		if(lstViewHomework.getFooterViewsCount() > 0 && position == historyAdapter.getCount()+1 && loadMoreHistory && loadMoreStateHistory){
			loadHistory(false);
        }
		
	}

}
