/*
 * Shows after-class course reviews as two tabs of paged records: the first list can be narrowed by
 * a subject ID, and the second is requested with IsEmphasis "Yes". For each list, page 1 is first
 * read from the local DBService cache and then POSTed for, and both routes post a MyCustomerList
 * into mHandler. The handler clears or appends the backing list, then calls the refresh helpers,
 * which bind the adapter, manage the load-more footer and toggle the shared empty layout. Scroll
 * and pull listeners request the next page or a reload, and the tab buttons swap lists. The top
 * menu opens a subject popup that reloads the first list, and the adapter draws rows and toggles
 * each record's red mark with a GET request.
 */
package sydania.android.client;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.control.MyListView;
import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.CustomToast;
import sydania.android.helper.DBService;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler;
import sydania.android.model.ClassListCustomerJson;
import sydania.android.model.Curriculum;
import sydania.android.model.MyCustomerList;
import sydania.android.model.SelectAssignCourseGroup;
import sydania.android.model.UserInfo;
import sydania.android.util.DownPullRefreshListView;

/**
 * @category 课后点评列表页
 */
public class After_school_ReviewsActivity extends InternalBaseActivity {


	private Boolean isSuccess;
	/**
	 * Set to ALL (1) when the first tab is chosen and RED (2) for the second; currentPage carries
	 * the same choice as 0 or 1 and is what the list code reads.
	 */
	private int isRed = 1;// 全部1,标红2.
	Button AllButton, red_SealButton;
	LinearLayout isEmpty_Layout;
	TextView EmptyTextView;
	// 添加标红个数的代码
	private static final int ALL = 1;
	/**
	 * Values of Message.what that mHandler switches on; loadHistory and its callback post the
	 * literal 0, and loadClassCourse and its callback post 1, matching these constants.
	 */
	private static final int Message_histoty_success = 0;
	private static final int Message_CurrentMonth_success = 1;
	private static final int RED = 2;

	/**
	 * Filled from the user info in onCreate and sent as StudentsIDs in all three POST requests; it
	 * also keys the cache reads in loadClassCourse and loadHistory.
	 */
	private String studentsID = "";
	/**
	 * Index into currentMonthList of the row last opened from the first list, so onActivityResult
	 * knows which record to update; stays -1 until a row is clicked.
	 */
	private int mPosition = -1;

	/**
	 * Each list gets its own inflated load_more footer; the setItemList methods add it while more
	 * records may remain and remove it once the list size matches the reported count.
	 */
	private LinearLayout footerClassCourse, footerHistory;
	/**
	 * Set by onScroll: true when the last adapter row is on screen, except when the first visible
	 * position is 1.
	 */
	private boolean loadMoreCurrentMonth, loadMoreHistory;
	/**
	 * True while the list holds a different number of rows than the count last reported, so
	 * another page may exist.
	 */
	private boolean loadMore1CurrentMonth, loadMore1History;
	private DownPullRefreshListView mDownPullRefreshListViewCurrentMonth, mDownPullRefreshListViewHistory;
	private ProgressBar mLoadMoreProgressBarCurrentMonth, mLoadMoreProgressBarHistory;
	private TextView mLoadMoreTextViewCurrentMonth, mLoadMoreTextViewHistory;
	private DownPullRefreshListView.OnRefreshListener mOnRefreshListenerCurrentMonth, mOnRefreshListenerHistory;
	private AbsListView.OnScrollListener loadMoreListenerCurrentMonth, loadMoreListenerHistory;
	/**
	 * Cleared when a request starts and set again when a page is bound or the request fails; with
	 * the two flags above it must be true on SCROLL_STATE_IDLE, so scrolling does not start a
	 * second page request while one is pending.
	 */
	private boolean loadMoreStateCurrentMonth, loadMoreStateHistory;
	/**
	 * Next page to request for each list: reset to 1 by a reload, restored to the requested page
	 * by the network callback and moved forward by mHandler after each non-empty page.
	 */
	private int pageIndexHistory = 1;
	private int pageIndexCurrentMonth = 1;
	/**
	 * 0 while the first list is showing and 1 for the second; each setItemList method changes the
	 * visibility of its own list only when that list is the current one.
	 */
	private int currentPage = 0;
	/**
	 * Count taken from the last MyCustomerList each list received; compared with the list size to
	 * decide whether the load-more footer is needed.
	 */
	private int countHistory = 0;
	private int countCurrentMonth = 0;
	/**
	 * Become false when a first page binds with no rows; the tab buttons then show 暂无数据 instead of
	 * requesting again, and a later non-empty bind sets them back to true.
	 */
	private boolean hasCurrentMonthDate = true;
	private boolean hasHistoryDate = true;
	/**
	 * Subject filter sent with the first list's requests; empty means no filter, and the subject
	 * popup replaces it with the chosen entry's ID.
	 */
	private String SubjectID = "";

	DBService dBService;
	UserInfo UI;
	MyListView list;
	List<Curriculum> curriculumListRed;
	List<Curriculum> currentMonthList;
	private MyCurriculumAdapter adapterfst;
	/**
	 * Backing lists of the two tabs; after setData the adapters hold these same list objects, so
	 * clearing or appending here followed by notifyDataSetChanged is what updates the rows.
	 */
	List<Curriculum> allCurriculumList,withinThreeMonthsList;
	private MyCurriculumAdapter adaptersnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.after_school_reviews);
		//添加标题栏
		topMenu = (TopMenu)findViewById(R.id.TopHead);
		topMenu.init(getString(R.string.strClass_comments_on),R.id.top_menu_list,null,true,true);
		dBService = new DBService(this);
		// 当前登录用户信息
		UI = getCurrentUserInfo();
		studentsID = UI.getAllStudentsID();// 学生ID

		AllButton = (Button) findViewById(R.id.AllButton);
		red_SealButton = (Button) findViewById(R.id.red_SealButton);
		isEmpty_Layout = (LinearLayout)findViewById(R.id.isEmpty_Layout);
		EmptyTextView = (TextView)findViewById(R.id.EmptyTextView);
		AllButton.setOnClickListener(listener);
		red_SealButton.setOnClickListener(listener);
		topMenu.imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The list icon fetches subject groups and opens the filter popup; the second tab hides
		// this icon.
		topMenu.imgList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading("", "数据加载中，请稍候...");
				getCourseReviewsList();
			}
		});

		mDownPullRefreshListViewCurrentMonth = (DownPullRefreshListView) findViewById(R.id.my_custom_home_page_list_fst);
		mDownPullRefreshListViewHistory = (DownPullRefreshListView) findViewById(R.id.my_custom_home_page_list_snd);
		// 本月
		mDownPullRefreshListViewCurrentMonth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Position 0 is skipped and positions are shifted down by one, and positions past
				// the list size fall outside the records, so only 1..size open a record; position
				// 3 maps to currentMonthList index 2.
				if (arg2 != 0 && arg2 <= currentMonthList.size()) {
					if (NetLive()) {
						Intent intent = new Intent();
						intent.setClass(After_school_ReviewsActivity.this, LearningFeedback.class);

						Curriculum curriculum = currentMonthList.get(arg2 - 1);
						// Remembered so onActivityResult can write the returned satisfaction value
						// back to this row.
						mPosition = arg2 - 1;
						String isNew = "old";
						// A record still flagged new is switched to old in memory and in the
						// database before opening, so its highlighted background is gone when the
						// list redraws; IsNew tells the detail screen which state it had.
						if (curriculum.getCourseRemarkStatus().equals("new")) {
							isNew = "new";
							curriculum.setCourseRemarkStatus("old");
							dBService.updateCourseRemarkStatusByAssignID(curriculum.getAssignID());
							// removeItem only calls notifyDataSetChanged; no row is removed, the
							// list just redraws with the new status.
							adapterfst.removeItem(arg2);
						}
						Bundle bundle = new Bundle();
						bundle.putSerializable("Curriculum", curriculum);
						bundle.putString("IsNew", isNew);
						bundle.putString("TeacherID", curriculum.getTeacherID());
						bundle.putString("TeacherName", curriculum.getTeacherName());
						bundle.putString("SubjectName", curriculum.getSubjectName());
						bundle.putString("CourseID", curriculum.getAssignID());
						intent.putExtras(bundle);
						// Request code 0; the detail screen's result returns through
						// onActivityResult, which acts only on result code 3.
						startActivityForResult(intent, 0);
					} else {
						onCreateDialog("提示", getString(R.string.NoInternet), "确定");
					}
				}
			}
		});
		// 本月
		footerClassCourse = (LinearLayout) View.inflate(this, R.layout.load_more, null);
		// Two separate footers are inflated, one per list, since a single view can sit in only one
		// parent.
		footerHistory = (LinearLayout) View.inflate(this, R.layout.load_more, null);

		mLoadMoreProgressBarCurrentMonth = (ProgressBar) footerClassCourse.findViewById(R.id.progress);
		mLoadMoreTextViewCurrentMonth = (TextView) footerClassCourse.findViewById(R.id.load_text);

		mOnRefreshListenerCurrentMonth = new DownPullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads from page 1, which replaces the current list.
				loadClassCourse(true);
			}
		};

		loadMoreListenerCurrentMonth = new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The next page is requested only after scrolling stops with the last row visible,
				// more rows expected and no request pending.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && loadMoreCurrentMonth && loadMore1CurrentMonth
						&& loadMoreStateCurrentMonth) {
					loadClassCourse(false);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mDownPullRefreshListViewCurrentMonth.setFirstItemIndex(firstVisibleItem);
				if (firstVisibleItem != 1) {
					// The last row is on screen when first visible plus visible count equals the
					// total: 4 + 6 with 10 rows gives true, 3 + 6 gives false.
					loadMoreCurrentMonth = ((firstVisibleItem + visibleItemCount) == totalItemCount);
				} else {
					loadMoreCurrentMonth = false;
				}
			}
		};
		currentMonthList = new ArrayList<Curriculum>();
		// The constructor keeps only the parent view and the user; the context and BaseActivity
		// arguments are not stored.
		adapterfst = new MyCurriculumAdapter(After_school_ReviewsActivity.this, this.findViewById(R.id.main),
				new BaseActivity(), UI);
		// 历史记录
		adaptersnd = new MyCurriculumAdapter(After_school_ReviewsActivity.this, this.findViewById(R.id.main),
				new BaseActivity(), UI);
		mLoadMoreProgressBarHistory = (ProgressBar) footerHistory.findViewById(R.id.progress);
		mLoadMoreTextViewHistory = (TextView) footerHistory.findViewById(R.id.load_text);
		withinThreeMonthsList = new ArrayList<Curriculum>();

		mOnRefreshListenerHistory = new DownPullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadHistory(true);
			}
		};

		loadMoreListenerHistory = new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && loadMoreHistory && loadMore1History
						&& loadMoreStateHistory) {
					loadHistory(false);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mDownPullRefreshListViewHistory.setFirstItemIndex(firstVisibleItem);
				if (firstVisibleItem != 1) {
					loadMoreHistory = ((firstVisibleItem + visibleItemCount) == totalItemCount);
				} else {
					loadMoreHistory = false;
				}
			}
		};

		// Only the first list loads here; the second list is requested the first time its tab is
		// chosen.
		getCurrentMonthData();
	}


	// 本月课程列表
	private void getCurrentMonthData(){
		// Marks the first tab as current before loading, so setItemListCurrentMonth may show its
		// list and hide the empty layout.
		currentPage = 0;
		loadClassCourse(true);
	}
	// 历史
	private void getClassHistoryListData(){
		// Same for the second tab, loading page 1 of the emphasised list.
		currentPage = 1;
		loadHistory(true);
	}

	/**
	 * A reload (true) restarts at page 1, while a load-more (false) keeps pageIndexCurrentMonth,
	 * which mHandler has already advanced, and shows the footer's progress state. Page 1 first
	 * posts cached rows from the cache slot numbered 1, which the network callback also writes, so
	 * the list is not blank during the request. With no cache, a loading dialog covers the wait.
	 */
	protected void loadClassCourse(boolean loadFlag) {
		if (loadFlag) {
			pageIndexCurrentMonth = 1;
		} else {
			mLoadMoreProgressBarCurrentMonth.setVisibility(View.VISIBLE);
			mLoadMoreTextViewCurrentMonth.setText("正在加载数据...");
		}
		loadMoreStateCurrentMonth = false;
		if (pageIndexCurrentMonth == 1) {
			MyCustomerList queryCourseList = dBService.getCurriculumListByToken(studentsID, 1, 1);// 本月数据
			if (queryCourseList != null && queryCourseList.getMyCustomerCount() > 0) {
				Message message = new Message();
				message.what = 1;
				message.obj = queryCourseList;
				mHandler.sendMessage(message);
			} else {
				loading("", "数据加载中，请稍候...");
			}
		}
		if (NetLive()) {
			asynGetMyCustomerListCurrentMonth(pageIndexCurrentMonth);// 本月数据
		} else {
			onCreateDialog("提示", getString(R.string.NoInternet), "确定");
			cancelLoading();// 停止显示加载动画
		}
	}
	/**
	 * Posts one page request of size 10 with Status 3 and the current SubjectID; offset is
	 * captured per call, so each callback knows which page it answered even if
	 * pageIndexCurrentMonth changed meanwhile.
	 */
	private void asynGetMyCustomerListCurrentMonth(final int offset) {

		loadMoreStateCurrentMonth = false;// 正在加载数据
		// 本月课程资源
		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
			@Override
			public void exec(Object arg0) {
				Message msg = (Message) arg0;
				String html = (String) msg.obj;
				// When htmlCheck flags the response, the page is dropped: the footer returns to
				// 加载更多 and loadMoreStateCurrentMonth is set again, so scrolling retries the same
				// page index.
				if (htmlCheck(html)) {
					cancelLoading();// 停止显示加载动画
					loadMoreStateCurrentMonth = true;
					mLoadMoreProgressBarCurrentMonth.setVisibility(View.GONE);
					mLoadMoreTextViewCurrentMonth.setText("加载更多");
					mDownPullRefreshListViewCurrentMonth.onRefreshComplete();
				} else {
					MyCustomerList myCustomerList = null;
					// A body of "" or an empty string, or one the parser rejects, leaves
					// myCustomerList null; mHandler then treats it as no data.
					if (!html.equals("\"\"") && !html.equals("")) {
						try {
							// Inserts a comma between adjacent objects, turning }{ into },{ before
							// parsing.
							html = html.replace("}{", "},{");
							myCustomerList = ClassListCustomerJson.getCustomerFromJson(html, UI.getPassportID());// 返回对象
						} catch (Exception e) {
						}
					}
					// Only a non-empty first page replaces the cache, so the cache holds page 1 of
					// the last non-empty load and later pages are not stored.
					if (myCustomerList != null && myCustomerList.getMyCustomerCount() > 0) {
						if (offset == 1) {
							dBService.deleteCurriculumByPassportID(UI.getPassportID(), 1);
							dBService.insertCurriculumList(myCustomerList.getMyCustomerList(), 1);
						}
					}
					// Resets the index to the page this response answers: if the cached page 1 was
					// already handled and moved the index to 2, this puts it back to 1, so the
					// network page 1 clears and replaces the list instead of being appended.
					pageIndexCurrentMonth = offset;
					Message message = new Message();
					message.what = 1;
					message.obj = myCustomerList;
					mHandler.sendMessage(message);
				}
			}
		}, httpClient);

		String uurl = getString(R.string.getCRMSelectAssignCoursePaging);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("StudentsIDs", studentsID));
		params.add(new BasicNameValuePair("Status", "3"));
		params.add(new BasicNameValuePair("PageSize", "10"));
		params.add(new BasicNameValuePair("SubjectID", SubjectID));
		params.add(new BasicNameValuePair("PageIndex", String.valueOf(offset)));
		params.add(new BasicNameValuePair("token", UI.getToken()));
		asynHttp.getStringByPost(uurl, params, "utf-8");
	}
	/**
	 * Created during construction, so it runs on the thread that built the activity; cached and
	 * network results both arrive here, and only this code adds rows to the backing lists. what 0
	 * feeds the second list and what 1 the first.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Message_histoty_success:// 历史记录
				MyCustomerList threeMyCustomerList = (MyCustomerList) msg.obj;
				// A null or zero-count result still refreshes: on page 1 the existing rows are
				// rebound, or the empty layout is shown when there are none, and on later pages
				// the list stays as it is.
				if(threeMyCustomerList==null){
					cancelLoading();;
					reflashHistory();
					break;
				}
				countHistory = threeMyCustomerList.getMyCustomerCount();
				if(countHistory<=0){
					cancelLoading();
					reflashHistory();
					break;
				}
				List<Curriculum> courseList = threeMyCustomerList.getMyCustomerList();
				if (courseList != null && !courseList.isEmpty()) {
					// Page 1 replaces the list and rebinds the adapter, and later pages append.
					// Either way the index advances, so after a first page of 10 rows
					// pageIndexHistory becomes 2 and the next scroll requests page 2.
					if (pageIndexHistory == 1) {
						withinThreeMonthsList.clear();
						if (!courseList.isEmpty()) {
							pageIndexHistory++;
							for (Curriculum course : courseList) {
								withinThreeMonthsList.add(course);
							}
						}
						reflashHistoryFirst();
					} else {
						if (!courseList.isEmpty()) {
							pageIndexHistory++;
							for (Curriculum course : courseList) {
								withinThreeMonthsList.add(course);
							}

						}
						reflashHistorySecond();
					}
					cancelLoading();
				} else {
					cancelLoading();// 停止显示加载动画
					reflashHistory();
				}
				break;
			case Message_CurrentMonth_success:// 本月的
				// Same handling as the history case, applied to currentMonthList and
				// pageIndexCurrentMonth.
				MyCustomerList myCustomerListListList = (MyCustomerList) msg.obj;
				if (myCustomerListListList == null) {
					cancelLoading();
					reflashClassCourse();
					break;
				}
				countCurrentMonth = myCustomerListListList.getMyCustomerCount();
				if(countCurrentMonth<=0){
					cancelLoading();;
					reflashClassCourse();
					break;
				}
				List<Curriculum> myCustomerLists = myCustomerListListList.getMyCustomerList();
				if (myCustomerLists != null && !myCustomerLists.isEmpty()) {
					if (pageIndexCurrentMonth == 1) {
						currentMonthList.clear();
						if (!myCustomerLists.isEmpty()) {
							pageIndexCurrentMonth++;
							for (Curriculum myCustomer : myCustomerLists) {
								currentMonthList.add(myCustomer);
							}
						}
						reflashCurrentMonthListFirst();
					} else {
						if (!myCustomerLists.isEmpty()) {
							pageIndexCurrentMonth++;
							for (Curriculum myCustomer : myCustomerLists) {
								currentMonthList.add(myCustomer);
							}
						}
						reflashCurrentMonthListSecond();
					}
					cancelLoading();
				} else {
					cancelLoading();
					reflashClassCourse();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Used when a result carries no rows: on page 1 it rebinds or shows the empty layout, and on
	 * later pages it only refreshes what is already there.
	 */
	private void reflashClassCourse() {
		if (pageIndexCurrentMonth == 1) {
			reflashCurrentMonthListFirst();
		} else {
			reflashCurrentMonthListSecond();
		}
	}

	/**
	 * First-page bind: with rows it attaches the adapter and listeners; with none it marks the
	 * first list as empty and shows the empty layout.
	 */
	private void reflashCurrentMonthListFirst() {
		if (currentMonthList != null && currentMonthList.size() > 0) {
			loadMoreStateCurrentMonth = true;
			setItemListCurrentMonth(true);
		} else {
			hasCurrentMonthDate = false;
			EmptyTextView.setText("您还没有点评的课程");
			isEmpty_Layout.setVisibility(View.VISIBLE);
		}

	}

	private void reflashCurrentMonthListSecond() {
		if (currentMonthList != null && currentMonthList.size() > 0) {
			loadMoreStateCurrentMonth = true;
			setItemListCurrentMonth(false);
		}

	}

	/**
	 * true is a first-page bind that sets the adapter, scroll and refresh listeners and ends the
	 * refresh animation; false is an append that redraws and resets the footer text. The listeners
	 * are attached only here, so load-more and pull-to-refresh start working after the first
	 * non-empty page.
	 */
	private void setItemListCurrentMonth(boolean b) {
		if (b) {
			adapterfst.setData(currentMonthList);
			if (mDownPullRefreshListViewCurrentMonth != null) {
				mDownPullRefreshListViewCurrentMonth.setAdapter(adapterfst);
				mDownPullRefreshListViewCurrentMonth.setOnScrollListener(loadMoreListenerCurrentMonth);
				mDownPullRefreshListViewCurrentMonth.setOnRefreshListener(mOnRefreshListenerCurrentMonth);
				mDownPullRefreshListViewCurrentMonth.onRefreshComplete();
			}
		} else {
			adapterfst.notifyDataSetChanged();
			mLoadMoreProgressBarCurrentMonth.setVisibility(View.GONE);
			mLoadMoreTextViewCurrentMonth.setText("加载更多");
		}
		// A list holding as many rows as the reported count needs no footer: with a count of 23,
		// the footer stays at 10 and 20 rows and is removed at 23. The footer-count checks keep it
		// from being added twice.
		if (countCurrentMonth == currentMonthList.size()) {
			loadMore1CurrentMonth = false;
			if (mDownPullRefreshListViewCurrentMonth != null
					&& mDownPullRefreshListViewCurrentMonth.getFooterViewsCount() == 1) {
				mDownPullRefreshListViewCurrentMonth.removeFooterView(footerClassCourse);
			}

		} else {
			loadMore1CurrentMonth = true;
			if (mDownPullRefreshListViewCurrentMonth != null
					&& mDownPullRefreshListViewCurrentMonth.getFooterViewsCount() == 0) {
				mDownPullRefreshListViewCurrentMonth.addFooterView(footerClassCourse);
			}
		}
		if (mDownPullRefreshListViewCurrentMonth != null) {
			mDownPullRefreshListViewCurrentMonth.onRefreshComplete();
		}
		// The empty layout is shared by both tabs, so it is hidden and this list shown only when
		// the first tab is current (currentPage 0).
		if (currentMonthList.isEmpty()) {
			hasCurrentMonthDate = false;
			EmptyTextView.setText("您还没有点评的课程");
			isEmpty_Layout.setVisibility(View.VISIBLE);
			mDownPullRefreshListViewCurrentMonth.setVisibility(View.GONE);
		} else {
			hasCurrentMonthDate = true;
			if (currentPage == 0) {
				EmptyTextView.setText("您还没有点评的课程");
				isEmpty_Layout.setVisibility(View.GONE);
				mDownPullRefreshListViewCurrentMonth.setVisibility(View.VISIBLE);
			}
		}
	}
	//历史
	private void reflashHistory() {
		if (pageIndexHistory == 1) {
			reflashHistoryFirst();
		} else {
			reflashHistorySecond();
		}
	}

	private void reflashHistoryFirst() {
		if (withinThreeMonthsList != null && withinThreeMonthsList.size() > 0) {
			loadMoreStateHistory = true;
			setItemListHistory(true);
		} else {
			hasHistoryDate = false;
			EmptyTextView.setText("您还没有点评的课程");
			isEmpty_Layout.setVisibility(View.VISIBLE);
		}
	}
	private void reflashHistorySecond() {
		if (withinThreeMonthsList != null && withinThreeMonthsList.size() > 0) {
			loadMoreStateHistory = true;
			setItemListHistory(false);
		}

	}
	/**
	 * Mirror of setItemListCurrentMonth for the second list, with currentPage 1 gating the
	 * visibility change.
	 */
	private void setItemListHistory(boolean b) {
		if (b) {
			adaptersnd.setData(withinThreeMonthsList);
			if (mDownPullRefreshListViewHistory != null) {
				mDownPullRefreshListViewHistory.setAdapter(adaptersnd);
				mDownPullRefreshListViewHistory.setOnScrollListener(loadMoreListenerHistory);
				mDownPullRefreshListViewHistory.setOnRefreshListener(mOnRefreshListenerHistory);
				mDownPullRefreshListViewHistory.onRefreshComplete();
			}
		} else {
			adaptersnd.notifyDataSetChanged();
			mLoadMoreProgressBarHistory.setVisibility(View.GONE);
			mLoadMoreTextViewHistory.setText("加载更多");
		}
		if (countHistory == withinThreeMonthsList.size()) {
			loadMore1History = false;
			if (mDownPullRefreshListViewHistory != null
					&& mDownPullRefreshListViewHistory.getFooterViewsCount() == 1) {
				mDownPullRefreshListViewHistory.removeFooterView(footerHistory);
			}

		} else {
			loadMore1History = true;
			if (mDownPullRefreshListViewHistory != null
					&& mDownPullRefreshListViewHistory.getFooterViewsCount() == 0) {
				mDownPullRefreshListViewHistory.addFooterView(footerHistory);
			}
		}
		if (mDownPullRefreshListViewHistory != null) {
			mDownPullRefreshListViewHistory.onRefreshComplete();
		}
		if (withinThreeMonthsList.isEmpty()) {
			hasHistoryDate = false;
			EmptyTextView.setText("您还没有点评的课程");
			isEmpty_Layout.setVisibility(View.VISIBLE);
			mDownPullRefreshListViewHistory.setVisibility(View.GONE);
		} else {
			hasHistoryDate = true;
			if (currentPage == 1) {
				EmptyTextView.setText("您还没有点评的课程");
				isEmpty_Layout.setVisibility(View.GONE);
				mDownPullRefreshListViewHistory.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Same flow as loadClassCourse for the second list, reading the cache slot numbered 2.
	 */
	protected void loadHistory(boolean loadFlag) {
		if (loadFlag) {
			pageIndexHistory = 1;
		} else {
			mLoadMoreProgressBarHistory.setVisibility(View.VISIBLE);
			mLoadMoreTextViewHistory.setText("正在加载数据...");
		}
		loadMoreStateHistory = false;
		if (pageIndexHistory == 1) {
			MyCustomerList queryCourseList = dBService.getCurriculumListByToken(studentsID, 1, 2);// 数据
			if (queryCourseList != null && queryCourseList.getMyCustomerCount() > 0) {
				Message message = new Message();
				message.what = 0;
				message.obj = queryCourseList;
				mHandler.sendMessage(message);
			} else {
				loading("", "数据加载中，请稍候...");
			}
		}
		if (NetLive()) {
			asynGetCourseListHistory(pageIndexHistory);// 异步获取网络课程资源
		} else {
			onCreateDialog("提示", getString(R.string.NoInternet), "确定");
			cancelLoading();// 停止显示加载动画
		}
	}
	/**
	 * Differs from the first list's request by sending IsEmphasis Yes and no SubjectID, so the
	 * subject filter does not apply here; results reach mHandler as what 0, and page 1 replaces
	 * cache slot 2. loadMoreStateHistory is cleared by loadHistory before this is called.
	 */
	private void asynGetCourseListHistory(final int offset) {
		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
			@Override
			public void exec(Object arg0) {
				Message msg = (Message) arg0;
				String html = (String) msg.obj;
				if (htmlCheck(html)) {
					cancelLoading();// 停止显示加载动画
					loadMoreStateHistory = true;
					mLoadMoreProgressBarHistory.setVisibility(View.GONE);
					mLoadMoreTextViewHistory.setText("加载更多");
					mDownPullRefreshListViewHistory.onRefreshComplete();
				} else {
					MyCustomerList myCustomerList = null;
					if (!html.equals("\"\"") && !html.equals("")) {
						try {
							html = html.replace("}{", "},{");
							myCustomerList = ClassListCustomerJson.getCustomerFromJson(html, UI.getPassportID());// 返回对象
						} catch (Exception e) {
						}
					}

					if (myCustomerList != null && myCustomerList.getMyCustomerCount() > 0) {
						if (offset == 1) {
							dBService.deleteCurriculumByPassportID(UI.getPassportID(), 2);
							dBService.insertCurriculumList(myCustomerList.getMyCustomerList(), 2);
						}
					}
					pageIndexHistory = offset;
					Message message = new Message();
					message.what = 0;
					message.obj = myCustomerList;
					mHandler.sendMessage(message);
				}
			}
		}, httpClient);

		String uurl = getString(R.string.getCRMSelectAssignCoursePaging);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("StudentsIDs", studentsID));
		params.add(new BasicNameValuePair("Status", "3"));
		params.add(new BasicNameValuePair("PageSize", "10"));
		params.add(new BasicNameValuePair("PageIndex", String.valueOf(offset)));
		params.add(new BasicNameValuePair("IsEmphasis", "Yes"));
		params.add(new BasicNameValuePair("token", UI.getToken()));
		asynHttp.getStringByPost(uurl, params, "utf-8");
	}

	/**
	 * Tab switch: the chosen button is disabled and styled as selected, the other is re-enabled,
	 * and the lists swap visibility. A tab's list is requested only when it holds no rows and its
	 * hasDate flag is still true; a list already known to be empty shows 暂无数据 instead.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Button img = (Button) v;
			switch (img.getId()) {
			case R.id.AllButton://我评论的
				currentPage = 0;
				isRed = ALL;// 1
				AllButton.setClickable(false);
				AllButton.setFocusable(false);
				AllButton.setEnabled(false);
				AllButton.setTextColor(getResources().getColor(R.color.white));
				AllButton.setBackgroundResource(R.drawable.btn_one_select);
				red_SealButton.setClickable(true);
				red_SealButton.setEnabled(true);
				red_SealButton.setFocusable(true);
				red_SealButton.setTextColor(getResources().getColor(R.color.darkgray));
				red_SealButton.setBackgroundResource(R.drawable.btn_two);
				// Only the first tab offers the subject filter icon, matching that only the first
				// list sends SubjectID.
				topMenu.imgList.setVisibility(View.VISIBLE);
				isEmpty_Layout.setVisibility(View.GONE);
				if (currentPage == 0) {
					mDownPullRefreshListViewHistory.setVisibility(View.GONE);
					mDownPullRefreshListViewCurrentMonth.setVisibility(View.VISIBLE);
				}
				
				if ((currentMonthList != null && !currentMonthList.isEmpty())) {
					// 已有数据，无需重新加载
				}else{
					if (hasCurrentMonthDate){
						getCurrentMonthData();
					}else{
						EmptyTextView.setText("暂无数据");
						isEmpty_Layout.setVisibility(View.VISIBLE);
					}
				}
				break;
			case R.id.red_SealButton://点评
				currentPage = 1;
				isRed = RED;// 2
				AllButton.setClickable(true);
				AllButton.setFocusable(true);
				AllButton.setEnabled(true);
				AllButton.setTextColor(getResources().getColor(R.color.darkgray));
				AllButton.setBackgroundResource(R.drawable.btn_one);
				red_SealButton.setClickable(false);
				red_SealButton.setEnabled(false);
				red_SealButton.setFocusable(false);
				red_SealButton.setTextColor(getResources().getColor(R.color.white));
				red_SealButton.setBackgroundResource(R.drawable.btn_two_select);
				topMenu.imgList.setVisibility(View.GONE);
				isEmpty_Layout.setVisibility(View.GONE);
				if (currentPage == 1) {
					mDownPullRefreshListViewHistory.setVisibility(View.VISIBLE);
					mDownPullRefreshListViewCurrentMonth.setVisibility(View.GONE);
				}
				if ((withinThreeMonthsList != null && !withinThreeMonthsList.isEmpty())) {
					// 已有数据，无需重新加载
				}else{
					if (hasHistoryDate){
						getClassHistoryListData();
					}else{
						EmptyTextView.setText("暂无数据");
						isEmpty_Layout.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 3 carries a new satisfaction value under result; it is stored on the row at
		// mPosition in currentMonthList, and the redraw shows 满意 for 0 or 不满意 for 1 when that
		// row's AsignStatus is 3.
		if (resultCode == 3) {// 如果满意度有变化就更新数据.
			String result = data.getStringExtra("result");
			currentMonthList.get(mPosition).setCourseCanvass(result);
			adapterfst.notifyDataSetChanged();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 根据科目进行过滤
	 * 
	 * @param Name
	 */
	public void groupWhere(String Name) {
		// Filters in place: rows whose SubjectName differs from Name are removed from the
		// adapter's list, which after setData is currentMonthList itself, so those rows stay gone
		// until the next reload. 全部科目 removes nothing and turns pull refresh back on.
		List<Curriculum> target = adapterfst.curriculumList;
		if (!Name.equals("全部科目")) {
			// i advances only when a row is kept, because a removal shifts the next row into slot
			// i; with subjects A, B, A and Name A, B is removed at i 1 and the loop ends with two
			// rows.
			for (int i = 0; i < target.size();) {
				Curriculum myObject = target.get(i);
				if (!myObject.getSubjectName().equals(Name)) {
					target.remove(myObject);
				} else {
					++i;
				}
			}
			list.setPullRefreshEnable(false);
		} else {
			list.setPullRefreshEnable(true);
		}

	}

	// 添加debug代码

	public class Conf {
		/**
		 * Log tag for the lifecycle messages written in onResume and onPause.
		 */
		static final public String TAG = "Baidu Mobstat";
	}

	/** 
	 *<p>用于跟踪Activity的生命周期
	 */
	@Override
	public void onResume() {
	    Log.w(Conf.TAG, "Activity1.OnResume()");
	    super.onResume();
	    // Called after super.onResume; onPause below makes the matching StatService.onPause call
	    // after super.onPause.
	    StatService.onResume(this);
	}

	@Override
	public void onPause() {
	    Log.w(Conf.TAG, "Activity1.onPause()");
	    super.onPause();
	    StatService.onPause(this);
	}

	List<SelectAssignCourseGroup> selectAssignCourseGroup;
	List<Map<String, Object>> listItems;

	Asr_Menu menuWindow;// 定义弹出框

	/**
	 * 科目分组
	 */
	private void getCourseReviewsList() {
		// Fetches subject groups for the filter popup. Without a network it shows an alert and
		// stops; otherwise it POSTs StudentsIDs, Status 3 and the token. The callback then parses
		// the array, builds menu rows with Group and shows Asr_Menu at the bottom of the main
		// view.
		if (!NetLive()) {
			cancelLoading();
			showAlertDialog("提示", getString(R.string.NoInternet), this, "确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {}
			});
		} else {
			/*
			 * 监听请求
			 */
			AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
				private List<SelectAssignCourseGroup> selectAssignCourseGroup3;
				@Override
				public void exec(Object arg0) {
					Message msg = (Message) arg0;
					String html = (String) msg.obj;
					JSONArray jsonArray = null;
					JSONObject jsonCourse = null;
					SelectAssignCourseGroup curriculum;
					if (htmlCheck(html)) {
						showAlertDialog("提示", getString(R.string.HttpGetDataError), After_school_ReviewsActivity.this, "确定");
						cancelLoading();// 停止显示加载动画
					} else if (!html.equals("\"\"") && !html.equals("")) {
						try {
							html = html.replace("}{", "},{");
							jsonArray = JsonHelper.getJsonArrayFromString(html);
						} catch (Exception e) {
							showAlertDialog("提示", getString(R.string.HttpGetDataError), After_school_ReviewsActivity.this, "确定");
							cancelLoading();// 停止显示加载动画
							return;
						}

						// Recreated for every response, because Group.group removes its entries
						// while building the menu rows.
						selectAssignCourseGroup = new ArrayList<SelectAssignCourseGroup>();

						try {
							// A body that fails to parse has already returned above with the
							// error alert; a row lacking a field ends the loop, its exception is
							// logged, and the menu offers the subjects read before it.
							for (int i = 0; i < jsonArray.length(); i++) {
								curriculum = new SelectAssignCourseGroup();
								jsonCourse = (JSONObject) jsonArray.opt(i);

								curriculum.setAllCount(jsonCourse.getInt("AllCount"));
								curriculum.setSubjectName(jsonCourse.getInt("NewCount"));
								curriculum.setSubjectID(jsonCourse.getString("SubjectID"));
								curriculum.setSubjectName(jsonCourse.getString("SubjectName"));

								selectAssignCourseGroup.add(curriculum);
							}
						} catch (Exception ex) {
							Log.e(this.getClass().getName() + " Error:", ex.toString());
						}
						Group gp = new Group();
						listItems = gp.group();
						cancelLoading();
						if (listItems != null) {
							// 实例化自定义的MenuPopupWindow
							menuWindow = new Asr_Menu(getBaseContext(), listItems, itemClickListener,
									selectAssignCourseGroup);
							// 显示窗口
							menuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
									0, 0);
						}
					} else {
						cancelLoading();// 停止显示加载动画
					}
				}
			}, httpClient);

			String uurl = getString(R.string.getCRMSelectAssignCourseGroup);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("StudentsIDs", studentsID));
			params.add(new BasicNameValuePair("Status", "3"));
			params.add(new BasicNameValuePair("token", UI.getToken()));
			asynHttp.getStringByPost(uurl, params, "utf-8");
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			menuWindow.getSelectAssignCourseGroups();
			// The map's count key holds the subject ID, empty for 全部科目 at position 0, so picking
			// an entry sets the filter and reloads the first list from page 1 with it.
			String id2 = listItems.get(position).get("count").toString();
			SubjectID = id2;
			getCurrentMonthData();
			menuWindow.dismiss();
		}
	};

	/**
	 * 分组类
	 */
	class Group {
		/**
		 * Builds the popup rows: a leading 全部科目 entry with an empty ID, then one entry per group.
		 * Each group's name joins the subject name, four full-width spaces and NewCount/AllCount
		 * with 条, so counts 2 and 5 end in 2/5条, and its count key holds the SubjectID.
		 */
		public List<Map<String, Object>> group() {
			List<SelectAssignCourseGroup> target = selectAssignCourseGroup;
			List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("name", "全部科目");
			listItem.put("count", "");
			listItems.add(listItem);
			// i is never incremented; each pass removes the first entry, so the loop ends once
			// selectAssignCourseGroup is empty and the rows keep the server's order.
			for (int i = 0; i < target.size();) {
				SelectAssignCourseGroup myObject = target.get(i);
				target.remove(myObject);
				listItem = new HashMap<String, Object>();
				listItem.put("name", myObject.getSubjectName() + "　　　　" + myObject.getNewCount() + "/"
						+ myObject.getAllCount() + "条");
				listItem.put("count", myObject.getSubjectID());
				listItems.add(listItem);
			}
			return listItems;
		}
	}

	/*
	 * 内部类
	 * 
	 */
	class GroupContiner {
		private String Name;
		private int Count;

		public String getName() {
			return Name;
		}

		public void setCount(int Count) {
			this.Count = Count;
		}

		public int getCount() {
			return Count;
		}

		public void setName(String objectId) {
			this.Name = objectId;
		}
	}

	/**
	 * 定制课程
	 */
	public class MyCurriculumAdapter extends BaseAdapter {

		private View mParent;// 父容器
		private List<Curriculum> curriculumList;
		private Boolean isSuccess;
		/**
		 * One cache field shared by all rows: getView points it at the holder of the row being
		 * drawn, and lvButtonListener compares against its image's ID, which is the same resource
		 * ID for every row.
		 */
		private ItemViewCache viewCache;
		int count = 0;// 记录数目
		UserInfo currentUser;

		// ItemViewCache有多个元素,将其缓存以后,避免频繁的findViewById()操作
		private class ItemViewCache {
			public LinearLayout backgroundLLayout;
			public TextView nameTextView;
			public TextView courseTextView;
			public TextView dateTextView;
			public TextView timeTextView;
			public TextView commentTextView;
			public ImageView qzImageView;
			public TextView review_tipsNumText;
			public TextView myTextView;
		}

		public MyCurriculumAdapter(Context context, View parent, BaseActivity baseActivity, UserInfo currentUser) {
			mParent = parent;
			this.currentUser = currentUser;
		}

		/**
		 * 记录条数
		 */
		@Override
		public int getCount() {
			// Reads the current size of the list passed to setData, so rows appended by mHandler
			// show up after notifyDataSetChanged.
			count = curriculumList.size();
			return count;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Reporting that not all items are enabled, while isEnabled returns true for each
			// position, still leaves every row clickable.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		/**
		 * 返回当前选定的条目
		 */
		@Override
		public Object getItem(int position) {
			return curriculumList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 当前条目被点击
		 * 
		 * @param position
		 */
		public void removeItem(int position) {
			notifyDataSetChanged();
		}

		/**
		 * 定制
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Holder reuse: a new row inflates the layout and stores its looked-up views as the
			// tag, and a recycled row reads them back.
			if (convertView == null) {
				viewCache = new ItemViewCache();
				convertView = LayoutInflater.from(After_school_ReviewsActivity.this).inflate(R.layout.after_school_eviews_item,
						null);
				viewCache.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
				viewCache.courseTextView = (TextView) convertView.findViewById(R.id.courseTextView);
				viewCache.dateTextView = (TextView) convertView.findViewById(R.id.dateTextView);
				viewCache.timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
				viewCache.qzImageView = (ImageView) convertView.findViewById(R.id.qzImageView);
				viewCache.commentTextView = (TextView) convertView.findViewById(R.id.commentTextView);
				viewCache.backgroundLLayout = (LinearLayout) convertView.findViewById(R.id.backgroundLLayout);
				viewCache.review_tipsNumText = (TextView) convertView.findViewById(R.id.review_tipsNumText);
				viewCache.myTextView = (TextView) convertView.findViewById(R.id.myTextView);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ItemViewCache) convertView.getTag();
			}
			Curriculum cp = curriculumList.get(position);
			viewCache.nameTextView.setText(cp.getStudentName());
			viewCache.courseTextView.setText(cp.getSubjectName());
			// Start and end times are read as a date and a time separated by a space: StartTime "D
			// T1" and EndTime "D T2" show D in the date field and T1-T2 in the time field. The '-'
			// char is appended as text because the left side is already a String.
			String[] date = cp.getStartTime().split(" ");
			String[] time = cp.getEndTime().split(" ");
			viewCache.dateTextView.setText(date[0]);
			viewCache.timeTextView.setText(date[1] + '-' + time[1]);
			// IsRed 1 shows the red seal image and any other value shows the plain one; tapping
			// the image toggles the mark through lvButtonListener.
			if (cp.getIsRed() == 1) {
				viewCache.qzImageView.setImageResource(R.drawable.qz_red);
			} else {
				viewCache.qzImageView.setImageResource(R.drawable.qz);
			}
			viewCache.qzImageView.setOnClickListener(new lvButtonListener(position));
			// An empty remark or the literal text null both show 暂无点评.
			if (cp.getAppreciationRemark().equals("") || cp.getAppreciationRemark().equals("null")) {
				viewCache.commentTextView.setText("暂无点评");
			} else {
				viewCache.commentTextView.setText("教师点评：" + cp.getAppreciationRemark());
			}
			// 设置背景
			if (cp.getCourseRemarkStatus().equals("new")) {
				// Rows still marked new get the highlight color until opened, when the item click
				// switches them to old.
				viewCache.backgroundLLayout.setBackgroundResource(R.color.ase_list_b);
			} else {
				viewCache.backgroundLLayout.setBackgroundResource(R.color.white);
			}

			//tips显示评论数
			if(cp.getCourseCommCount()>0){
				// The badge appears only for a positive comment count.
				viewCache.review_tipsNumText.setVisibility(View.VISIBLE);
				viewCache.review_tipsNumText.setText(cp.getCourseCommCount()+"");
			}else{
				viewCache.review_tipsNumText.setVisibility(View.GONE);
			}
			//评价满意度显示
			if(cp.getAsignStatus()==3 ){
				// Satisfaction text shows only when AsignStatus is 3: CourseCanvass 0 reads 满意, 1
				// reads 不满意, and anything else stays blank. The text is cleared first because the
				// row view may be recycled.
				viewCache.myTextView.setText("");
				if(cp.getCourseCanvass().equals("0") ){
					viewCache.myTextView.setText("满意");
				}
				if(cp.getCourseCanvass().equals("1")){
					viewCache.myTextView.setText("不满意");
				}
			}else{
				viewCache.myTextView.setText("");
			}
			return convertView;
		}

		// 请求是否是重点关注
		private void getISEmphasis(String url, final Curriculum cp, final int type) {
			/*
			 * 监听请求
			 */
			AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
				@Override
				public void exec(Object arg0) {
					Message msg = (Message) arg0;
					String html = (String) msg.obj;
					JSONObject jsonObject = null;
					// type 1 means the mark was cancelled, so success stores IsRed 0 in memory and
					// in the database, and type 0 stores 1. On failure the row keeps its state. An
					// unparsable body shows the failure toast.
					isSuccess = false;
					if (!htmlCheck(html)) {
						if (html != null) {
							try {
								jsonObject = JsonHelper.getJsonObjectFromString(html);
							} catch (JSONException e) {
								System.out.println(e.toString());
								cancelLoading();
								CustomToast customToast = new CustomToast(After_school_ReviewsActivity.this);
								customToast.setText(type == 1 ? "取消标红失败" : "标红失败");
								customToast.showToast(1000);
								return;
							}
						}
						try {
							isSuccess = jsonObject.getBoolean("success");
							String s = "";
							if (isSuccess) {
								cp.setIsRed(type == 1 ? 0 : 1);
								s = (type == 1) ? "取消标红成功" : "标红成功";
								if(type == 1){
									dBService.updateCurriculumByAssignID(cp.getAssignID(),0);
								}else{
									dBService.updateCurriculumByAssignID(cp.getAssignID(),1);
								}
							} else {
								s = (type == 1) ? "取消标红失败" : "标红失败";
							}
							notifyDataSetChanged();
							cancelLoading();
							CustomToast customToast = new CustomToast(After_school_ReviewsActivity.this);
							customToast.setText(s);
							customToast.showToast(1000);
						} catch (JSONException e) {
							cancelLoading();// 停止显示加载动画
							System.out.println(e.toString());
							Log.e(this.getClass().getName() + " Error:", e.toString());
						} catch (Exception ex) {
							Log.e(this.getClass().getName() + " Error:", ex.toString());
						}
					}
					cancelLoading();// 停止显示加载动画
				}
			}, httpClient);

			// Sends the mark or unmark request as a GET; lvButtonListener has already put assignID
			// and the token in url, and the callback above updates cp and the cache.
			asynHttp.getStringByGet(url, "utf-8");
		}

		/**
		 * 向公用的模型里面放数据
		 * 
		 * @param content
		 */
		public void setData(List<Curriculum> content) {
			// A null or empty list is ignored and the previous list stays bound; otherwise the
			// adapter keeps this very list object, not a copy.
			if (content != null && content.size() > 0) {
				this.curriculumList = content;
				notifyDataSetChanged();
			}
		}

		/**
		 * 学生点评
		 */
		class review_tipsButtonListener implements View.OnClickListener {
			/**
			 * Opens LearningFeedback for the row at position, then clears the row's comment count
			 * in memory and in the database, so the badge disappears on redraw.
			 */
			private int position;

			public review_tipsButtonListener(int pos) {
				position = pos;
			}

			@Override
			public void onClick(View arg0) {
				Curriculum cp = (Curriculum) getItem(position);
				Intent intent = new Intent(After_school_ReviewsActivity.this, LearningFeedback.class);
				Bundle bundle = new Bundle();
				bundle.putString("TeacherID", cp.getTeacherID());
				bundle.putString("TeacherName", cp.getTeacherName());
				bundle.putString("SubjectName", cp.getSubjectName());
				bundle.putString("CourseID", cp.getAssignID());
				intent.putExtras(bundle);
				startActivity(intent);
				cp.setCourseCommCount(0);
				notifyDataSetChanged();
				dBService.updateCurriculumByStudentUserID(cp);
			}

		}

		class lvButtonListener implements View.OnClickListener {

			private int position;

			public lvButtonListener(int pos) {
				position = pos;
			}

			@Override
			public void onClick(View v) {

				int vid = v.getId();
				// Acts only on the seal image; since every row's image has the same ID, a tap on
				// any row's image passes this check.
				if (vid == viewCache.qzImageView.getId()) {
					if (NetLive()) {
						loading("", "正在提交，请稍候...");
						Curriculum cp = (Curriculum) getItem(position);
						// A row already marked red sends a cancel request (type 1) with assignID
						// and the token; otherwise it sends an add request (type 0) that also
						// carries the student's user ID and passportID. The loading dialog opened
						// above is closed in getISEmphasis's callback.
						if (cp.getIsRed() == 1) {
							String url = getString(R.string.getCRMEmphasisCancle) + "?assignID=" + cp.getAssignID()
									+ "&token=" + UI.getToken();
							getISEmphasis(url, cp, 1);
						} else {
							String url = getString(R.string.getCRMEmphasisAdd) + "?assignID=" + cp.getAssignID()
									+ "&studentID=" + cp.getStudentUserID() + "&passportID=" + UI.getPassportID()
									+ "&token=" + UI.getToken();
							getISEmphasis(url, cp, 0);
						}
					} else {
						onCreateDialog("提示", getString(R.string.NoInternet), "确定");
					}
				}
			}
		}
	}
}
