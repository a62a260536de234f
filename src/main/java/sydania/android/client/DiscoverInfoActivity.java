/*
 * Shows one discover post as a header (image, title, body, visit count, praise button) above a
 * paged list of its comments, and lets the user comment on, praise or share the post. onCreate
 * reads the stored nickname-binding flag and wires the top menu, then initView builds the widgets
 * and listeners and initData starts two requests: the post itself and a visit-count increment.
 * When the post reply arrives, even an empty or unparsable one, loadHistory(true) starts an
 * AsyncUploadQuestion task for comment page 1. That task hands its parsed page to mHandler, which
 * fills listHistoryCourse and advances pageIndexHistory. Pull-to-refresh, scrolling to the end or
 * tapping the footer load further pages, gated by loadMoreHistory, loadMore1History and
 * loadMoreStateHistory; comments and praise both go through the three-argument asynSendFeedBack.
 */
package sydania.android.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.AsynImageLoader;
import sydania.android.helper.DateFormat;
import sydania.android.helper.HttpClientHelper;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler;
import sydania.android.model.CircleComment;
import sydania.android.model.CircleCommentList;
import sydania.android.model.UserInfo;
import sydania.android.util.DownPullRefreshListView;

/**
 * Implements OnItemClickListener so taps on list rows, including the load-more footer, reach
 * onItemClick.
 */
public class DiscoverInfoActivity extends InternalBaseActivity implements
		OnItemClickListener {
	/**
	 * Praise total shown in the header; set from the post's "praiseCount" and raised by one when
	 * the user praises locally.
	 */
	private int praiseCount = 0;
	private DownPullRefreshListView lstViewHomework;
	TopMenu topMenu;
	Context mContext = this;

	private LayoutInflater inflater;
	private TextView txtTitle;
	private TextView txtEstablish;
	private TextView txtTime;
	private TextView txtHit;
	private TextView txtBody;
	/**
	 * sharePic, shareTitle and shareBody are filled from the first element of the post's
	 * "Discover" array and read later by showShare.
	 */
	String sharePic = "";
	/**
	 * Zero means no nickname is bound; in that case the send, share and praise actions open the
	 * Circle_Reg popup instead of acting.
	 */
	int IsBindNick;
	String shareTitle = "";
	String shareBody = "";
	Boolean sendSucceed = false;
	String circleID = "0";
	String guardianCircleID = "0";
	String SenderPassportID = "0";
	Boolean isNull = false;
	/**
	 * Post ID sent with every request; stays "0" unless the launching intent carries a "circleID"
	 * extra.
	 */
	String discoverID = "0";
	Circle_Reg menuWindow;
	LinearLayout main;
	RelativeLayout relTalkBottom;
	EditText edtContent;
	Button btnSend;

	/**
	 * Sender name for comments added locally after a successful post; only set when IsBindNick is
	 * non-zero.
	 */
	String BindNickName;

	/**
	 * Praise area inside the header; only assigned while the post reply is parsed, so
	 * setfavorViewMethod must run after that point.
	 */
	private LinearLayout favorView;
	private Boolean isParsed;
	private UserInfo userInfo;

	/**
	 * Hides the keyboard of edtContent for touches that no child view consumed, then keeps default
	 * handling; edtContent comes from initView, so onCreate must have run.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) edtContent.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtContent.getWindowToken(), 0);
		return super.onTouchEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discover_info);
		// Must precede any showShare call; onDestroy pairs it with stopSDK.
		ShareSDK.initSDK(this);
		// Loaded first because the nickname check below and every request (passport ID and token)
		// read it.
		userInfo = getCurrentUserInfo();
		SharedPreferences IsBindNickName = getSharedPreferences(
				"IsBindNickName", 0);
		// Default 0 makes a fresh install count as not bound.
		IsBindNick = IsBindNickName.getInt("IsBindNickName", 0);
		if (IsBindNick != 0) {
			// The profile nickname equal to the placeholder "未设置" means no real nickname, so the
			// stored "BindNickName" is used instead.
			if (userInfo.getNickName().equals("未设置")) {
				BindNickName = IsBindNickName.getString("BindNickName", "");
			} else {
				BindNickName = userInfo.getNickName();
			}
		}
		topMenu = (TopMenu) findViewById(R.id.TopHead);
		topMenu.init(getString(R.string.strDiscover), R.id.imgShare, null, true,
				true);
		topMenu.imgBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The top menu's list image acts as the share button; bound users get the share panel with
		// no silent mode and no fixed platform, and showShare overwrites the third argument
		// anyway.
		topMenu.imgList.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (IsBindNick == 0) {
					menuWindow = new Circle_Reg(mContext, new BaseActivity(),
							userInfo);
					menuWindow.showAtLocation(
							(View) findViewById(R.id.main), Gravity.BOTTOM
									| Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					showShare(false, null, "ssd");
				}
			}
		});

		// initView must run before initData, because the request callbacks use lstViewHomework,
		// listHistoryCourse and the adapter created there.
		initView();
		initData();
	}

	private void initData() {

		if (getIntent().getExtras() != null) {
			// The extra is named "circleID" but fills discoverID, which all requests send.
			discoverID = getIntent().getExtras().getString("circleID");

		}

		// This dialog stays until the post callback cancels it; the callback then opens a fresh
		// one for the comment page.
		loading("", "数据加载中，请稍候...");
		// asynGetDiscoverByID does not read its parameter; the request takes discoverID from the
		// field.
		asynGetDiscoverByID(circleID);
		// Runs alongside the post request; its reply only feeds a log line on bad JSON and never
		// touches the views.
		asynSendFeedBack();
	}

	private void initView() {
		main = (LinearLayout) findViewById(R.id.main);
		edtContent = (EditText) findViewById(R.id.edtContent);
		relTalkBottom = (RelativeLayout) findViewById(R.id.relTalkBottom);
		btnSend = (Button) findViewById(R.id.btnSend);
		btnSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (IsBindNick == 0) {
					// 显示注册框
					menuWindow = new Circle_Reg(mContext, new BaseActivity(),
							userInfo);
					menuWindow.showAtLocation((View) findViewById(R.id.main),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					// Whitespace-only input is rejected, but the untrimmed text is what gets sent.
					if (edtContent.getText().toString().trim().equals("")) {
						Toast.makeText(mContext, "请输入您想说的话", Toast.LENGTH_SHORT)
								.show();
					} else {
						sendFeedBack(edtContent.getText().toString(), "");
					}
				}
			}
		});

		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtEstablish = (TextView) findViewById(R.id.txtEstablish);
		txtTime = (TextView) findViewById(R.id.txtTime);
		txtHit = (TextView) findViewById(R.id.txtHit);
		txtBody = (TextView) findViewById(R.id.txtBody);
		tv_tip_my_course = (TextView) findViewById(R.id.tv_tip_my_course);

		// ListView

		listHistoryCourse = new ArrayList<CircleComment>();

		lstViewHomework = (DownPullRefreshListView) findViewById(R.id.lstViewHomework);

		// 历史消息适配器
		historyAdapter = new MyAdapter();

		// 历史消息Footer
		footerHistory = (LinearLayout) View.inflate(mContext,
				R.layout.load_more, null);
		mLoadMoreProgressBarHistory = (ProgressBar) footerHistory
				.findViewById(R.id.progress);
		mLoadMoreTextViewHistory = (TextView) footerHistory
				.findViewById(R.id.load_text);

		// 历史消息下拉刷新
		mOnRefreshListenerHistory = new DownPullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts from page 1, so mHandler replaces the list instead of
				// appending.
				loadHistory(true); // 刷新历史消息
			}
		};

		// 历史消息上拉加载更多
		loadMoreListenerHistory = new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				Log.i("底部", new StringBuilder().append(scrollState).toString());
				// Acts only once scrolling stops, and loads only if all three flags hold: last row
				// visible (set in onScroll), server total not yet reached (set in
				// setItemListHistory) and no page request in flight (cleared in loadHistory, set
				// again when a page is shown).
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					Log.v("底部1",
							new StringBuilder().append(scrollState).toString());
					Log.v("底部", "loadMoreHistory:" + loadMoreHistory
							+ ",loadMore1History:" + loadMore1History
							+ ",loadMoreStateHistory:" + loadMoreStateHistory);
					if (loadMoreHistory && loadMore1History
							&& loadMoreStateHistory) {
						loadHistory(false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				Log.v("底部2", "firstVisibleItem:" + firstVisibleItem);
				lstViewHomework
						.setFirstItemIndex(firstVisibleItem);
				// Auto-load is armed when the last visible row is the last one, unless the first
				// visible position is exactly 1.
				if (firstVisibleItem != 1) {
					Log.v("底部3", "firstVisibleItem:" + firstVisibleItem
							+ ",visibleItemCount:" + visibleItemCount
							+ ",totalItemCount:" + totalItemCount);
					// totalItemCount includes header and footer rows; e.g. firstVisibleItem 4,
					// visibleItemCount 8, totalItemCount 12 gives 4 + 8 = 12, so the flag turns
					// true, while 3 + 8 = 11 leaves it false.
					loadMoreHistory = firstVisibleItem + visibleItemCount != totalItemCount ? false
							: true;
				} else {
					loadMoreHistory = false;
				}
			}
		};

		lstViewHomework.setOnItemClickListener(this);
	}

	/**
	 * 加载更多
	 * 
	 * @param loadFlag
	 */
	protected void loadHistory(boolean loadFlag) {
		// A refresh with no network only shows a toast and still requests page 1; a next-page load
		// without network returns early and leaves pageIndexHistory unchanged.
		if (loadFlag) {
			if (!NetLive()) {
				Toast.makeText(mContext, R.string.NoInternet, Toast.LENGTH_LONG)
						.show();
			}
			// Page 1 makes mHandler clear listHistoryCourse before adding the reply.
			pageIndexHistory = 1;
		} else {
			if (!NetLive()) {
				Toast.makeText(mContext, R.string.NoInternet, Toast.LENGTH_LONG)
						.show();
				return;
			}
			// Shows the footer spinner for the duration of the page request; setItemListHistory
			// hides it again.
			mLoadMoreProgressBarHistory.setVisibility(View.VISIBLE);
			mLoadMoreTextViewHistory.setText("更多");
		}

		// Blocks further auto-loads until a page is shown and sets it back to true.
		loadMoreStateHistory = false;
		// A new task each time, since an AsyncTask instance runs only once; the field keeps the
		// latest one for onDestroy to cancel.
		asyncRefresh = new AsyncUploadQuestion();
		// pageIndexHistory already names the next page to fetch, because mHandler increments it
		// after each non-empty page.
		asyncRefresh.setPageIndex(pageIndexHistory);
		asyncRefresh.execute();
	}

	/**
	 * doInBackground sends the literal "10" as page size rather than reading this constant.
	 */
	public static final int pageSize = 10;
	private static final int Message_histoty_success = 0;
	private LinearLayout footerHistory;
	private TextView tv_tip_my_course;
	private ProgressBar mLoadMoreProgressBarHistory;
	private TextView mLoadMoreTextViewHistory;
	private List<CircleComment> listHistoryCourse;
	private boolean loadMoreHistory;// 用于有更多自动刷新
	private boolean loadMore1History;// 用于判断是否有更多的显示
	/**
	 * After each non-empty page it holds the next page to request, not the one just shown.
	 */
	private int pageIndexHistory = 1;// 当前页数，从1开始
	/**
	 * Server's ItemCount; setItemListHistory compares it with the loaded size to decide whether
	 * more pages exist.
	 */
	private int countHistory = 0;// 总条数
	private boolean hasHistoryDate = true;// 是否有消息
	private boolean loadMoreStateHistory;// 是否能再次刷新
	private MyAdapter historyAdapter;
	private DownPullRefreshListView.OnRefreshListener mOnRefreshListenerHistory;
	private OnScrollListener loadMoreListenerHistory;
	/**
	 * Latest comment-page task, cancelled in onDestroy.
	 */
	private AsyncUploadQuestion asyncRefresh;

	/**
	 * Runs on the main thread with the CircleCommentList posted by
	 * AsyncUploadQuestion.onPostExecute; a null result, zero count or empty list only re-renders
	 * the current list, while a non-empty page is added and pageIndexHistory advanced.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case Message_histoty_success:
				CircleCommentList comments = (CircleCommentList) msg.obj;
				if (comments == null) {
					cancelLoading();

					reflashHistory();
					break;
				}
				int commentCount = comments.getCircleCommentCount();
				if (commentCount <= 0) {
					cancelLoading();

					reflashHistory();
					break;
				}
				// Recorded before the list checks, so a reply with a count but no rows still
				// updates the total.
				countHistory = commentCount;
				List<CircleComment> courseList = comments
						.getCircleCommentList();
				if (courseList == null) {
					cancelLoading();
					reflashHistory();
					break;
				}

				courseList = comments.getCircleCommentList();
				if (courseList == null || courseList.isEmpty()) {
					cancelLoading();
					reflashHistory();
					break;
				}
				// Example: a first reply of 10 rows at page 1 clears the list, adds the 10 and
				// moves to page 2; the next reply appends its rows and moves to page 3.
				if (pageIndexHistory == 1) {
					listHistoryCourse.clear();
					if (!courseList.isEmpty()) {
						pageIndexHistory += 1;
						for (CircleComment course : courseList) {
							listHistoryCourse.add(course);
						}
					}
					reflashHistoryFirst();
				} else {
					if (!courseList.isEmpty()) {
						pageIndexHistory += 1;
						for (CircleComment course : courseList) {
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
	 * Re-renders without new data, picking the full rebind for page 1 and the in-place update for
	 * later pages.
	 */
	private void reflashHistory() {
		if (pageIndexHistory == 1) {
			reflashHistoryFirst();
		} else {
			reflashHistorySecond();
		}
	}

	/**
	 * With rows present it re-enables loading and rebinds the adapter; with none it shows the tip
	 * view and leaves loadMoreStateHistory false, so auto-loading stays off.
	 */
	private void reflashHistoryFirst() {
		if (listHistoryCourse != null && listHistoryCourse.size() > 0) {
			tv_tip_my_course.setText("");
			tv_tip_my_course.setVisibility(View.GONE);
			loadMoreStateHistory = true;
			setItemListHistory(true);
		} else {
			hasHistoryDate = false;
			tv_tip_my_course.setText("");
			tv_tip_my_course.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Does nothing on an empty list, which also leaves loadMoreStateHistory false.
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
	 * Cancels the running page task and drops queued page messages so mHandler does not update
	 * views after teardown.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (asyncRefresh != null) {
			asyncRefresh.cancel(true);
		}
		mHandler.removeMessages(Message_histoty_success);
		countHistory = 0;
		if (listHistoryCourse != null) {
			listHistoryCourse.clear();
		}
		ShareSDK.stopSDK(this);
	}

	/**
	 * Finishes on the first back press, ignoring auto-repeats; returns false for every key.
	 */
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		if (KeyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}
	/**
	 * With b true it rebinds the adapter and attaches the scroll and refresh listeners, which
	 * exist on the list only from this point; with b false it notifies the adapter and resets the
	 * footer text and spinner.
	 */
	private void setItemListHistory(boolean b) {

		if (b) {
			historyAdapter.setHomeWorkDate(listHistoryCourse);
			if (lstViewHomework != null) {
				lstViewHomework.setAdapter(historyAdapter); // 重新设置Adapter会导致列表滚到顶部
				lstViewHomework.setOnScrollListener(loadMoreListenerHistory);
				lstViewHomework.setOnRefreshListener(mOnRefreshListenerHistory);
				lstViewHomework.onRefreshComplete();
			}
		} else {
			historyAdapter.notifyDataSetChanged();
			mLoadMoreProgressBarHistory.setVisibility(View.GONE);
			mLoadMoreTextViewHistory.setText("加载更多");
		}
		// Example: ItemCount 25 with 20 rows loaded keeps the footer and allows more loading; at
		// 25 rows the footer is removed and loadMore1History turns false.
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
		if (listHistoryCourse.isEmpty()) {
			hasHistoryDate = false;
			tv_tip_my_course.setText("");
			tv_tip_my_course.setVisibility(View.VISIBLE);
			lstViewHomework.setVisibility(View.GONE);
		} else {
			hasHistoryDate = true;
			tv_tip_my_course.setText("");
			tv_tip_my_course.setVisibility(View.GONE);
			lstViewHomework.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Renders one line per comment as "sender:comment"; after setHomeWorkDate it holds the same
	 * list object as listHistoryCourse, so later appends show after notifyDataSetChanged without a
	 * rebind.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<CircleComment> mHomeworkList;
		private ItemViewCache viewCache;

		public void setHomeWorkDate(List<CircleComment> homeworkList) {
			// Null or empty lists are ignored and the previous reference is kept.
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
			CircleComment h = mHomeworkList.get(position);
			if (convertView == null) {
				viewCache = new ItemViewCache();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.discover_info_comments_item, null);
				viewCache.txtName = (TextView) convertView
						.findViewById(R.id.txtName);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ItemViewCache) convertView.getTag();
			}

			if (h != null) {
				// ID "0" marks the placeholder row that onPostExecute builds for a post with no
				// comments, shown as an empty line.
				if (h.getID().equals("0")) {
					viewCache.txtName.setText("");
				} else {
					viewCache.txtName.setText(h.getSenderName() + ":"
							+ h.getComment());
				}
			}
			return convertView;
		}

		/**
		 * Holder stored as the row view's tag so recycled rows skip findViewById; only txtName is
		 * bound.
		 */
		private class ItemViewCache {
			public TextView txtName;
			public TextView txtTitle;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// List positions include the header, so with one header and N comment rows the footer sits
		// at N + 1; tapping it loads the next page under the same flags as scrolling, and other
		// taps do nothing.
		if (lstViewHomework.getFooterViewsCount() >= 1
				&& position == historyAdapter.getCount() + 1) {
			if (loadMoreHistory && loadMoreStateHistory) {
				loadHistory(false);
			}
			return;
		}
	}

	/**
	 * Posts discoverID, passport ID and token; on an htmlCheck failure it stops without loading
	 * comments, on an empty reply it skips the header, and otherwise it builds the header before
	 * loading comment page 1.
	 */
	private void asynGetDiscoverByID(String postbarID) {
		AsynHttpRequest asynHttp = new AsynHttpRequest(
				new MessageHandler.CallBack() {
					@Override
					public void exec(Object arg0) {

						// 得到handler中的内容
						Message msg = (Message) arg0;
						String html = (String) msg.obj;
						// 判断数据错误
						if (htmlCheck(html)) {
							cancelLoading();
							return;
						}
						// 判断json字符串
						if (html.equals("\"\"") || html.equals("")) {
							cancelLoading();
							// 获取历史消息
							loading("", "数据加载中，请稍候...");
							loadHistory(true);
							return;
						}
						// 解析json串
						try {
							// Puts commas between objects written back to back, turning "}{" into
							// "},{" before parsing.
							html = html.replace("}{", "},{");
							JSONObject jsonObject = new JSONObject(html);
							JSONArray jsonArrayCircles = JsonHelper
									.getJsonArrayFromString(jsonObject
											.getString("Discover"));
							for (int i = 0; i < jsonArrayCircles.length(); i++) {
								// 获取json对象
								JSONObject jh = (JSONObject) jsonArrayCircles
										.opt(i);
								// Only the first array element builds the header; any later
								// elements are read and skipped.
								switch (i) {
								// 头部
								case 0:
									inflater = LayoutInflater.from(mContext);
									LinearLayout headView = (LinearLayout) inflater
											.inflate(R.layout.discovery_info_item,
													null);

									TextView txtHit = (TextView) headView
											.findViewById(R.id.txtHit);
									TextView txtBody = (TextView) headView
											.findViewById(R.id.txtBody);
									ImageView imgAd = (ImageView) headView
											.findViewById(R.id.imageView1);
									favorView = (LinearLayout) headView
											.findViewById(R.id.favor);
									// The header is added before setItemListHistory sets the
									// adapter, since the comment page is only requested after this
									// callback.
									lstViewHomework.addHeaderView(headView);
									int width = DiscoverInfoActivity.this
											.getWindowManager()
											.getDefaultDisplay().getWidth();
									int Width = jh.getInt("Width");
									int Height = jh.getInt("Height");
									// Scales the image to screen width keeping the server's aspect
									// ratio, e.g. screen 1080, Width 540, Height 300 gives 1080 /
									// 540 * 300 = 600 px high.
									int height = (int) ((float) width / (float) Width * (float) Height);
									imgAd.setLayoutParams(new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT, height));
									AsynImageLoader asynImageLoader = new AsynImageLoader();
									asynImageLoader.showImageAsyn(imgAd,
											jh.getString("ImageURL"),
											R.drawable.default_image2);
									shareTitle = jh.getString("DiscoverTitle");
									sharePic = jh.getString("ImageURL");
									shareBody = jh
											.getString("DiscoverContent");

									praiseCount = jh.getInt("praiseCount");

									Log.i("dev", "jsn="
											+ String.valueOf(praiseCount));

									// 是否已点赞
									boolean isPraised = jh
											.getBoolean("isPraised");

									// favorView was assigned just above, which this call depends
									// on.
									setfavorViewMethod(praiseCount, isPraised);

									txtHit.setText("浏览  " + jh.getInt("VistisTimes"));
									txtBody.setText(Html.fromHtml("<font color=#8ccccd>"
											+ jh.getString("DiscoverTitle")
											+ "</font>"
											+ " "
											+ jh.getString("DiscoverContent")));
									break;
								}
							}

						} catch (Exception e) {
							Log.e(getClass().getName() + " Error:", e.toString());
							showAlertDialog("提示", getString(R.string.HttpGetDataError), mContext, "确定");
						}
						// Reached on success and failure alike, so the comment list is always
						// requested after a non-empty reply.
						cancelLoading();
						// 获取历史消息
						loading("", "数据加载中，请稍候...");
						loadHistory(true);
					}
				}, httpClient);

		String url = getString(R.string.GetDiscoverByID);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("discoverID", discoverID + ""));
		params.add(new BasicNameValuePair("passportID", userInfo.getPassportID()));
		params.add(new BasicNameValuePair("token", userInfo.getToken()));
		asynHttp.getStringByPost(url, params, "utf-8");

	}

	/**
	 * An already-praised post shows the normal icon and orange count with no click listener, so it
	 * cannot be praised again; otherwise it shows the click icon and installs a listener that
	 * re-reads IsBindNick from preferences, so a nickname bound since onCreate takes effect.
	 */
	protected void setfavorViewMethod(final int praiseCount,
			final Boolean isPraised) {
		final ImageView imageView = (ImageView) favorView
				.findViewById(R.id.favorImage);
		final TextView favorNumber = (TextView) favorView
				.findViewById(R.id.favorNumber);
		favorNumber.setText(String.valueOf(praiseCount));
		Log.i("dev", "=" + String.valueOf(praiseCount));
		// 判断是否已点赞

		if (isPraised) {// 已点赞
			imageView.setImageResource(R.drawable.btn_favor_normal);
			favorNumber.setTextColor(Color.parseColor("#fc8113"));
		} else {// 未点赞
			imageView.setImageResource(R.drawable.btn_favor_click);
			favorNumber.setTextColor(Color.parseColor("#848485"));

			favorView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					SharedPreferences IsBindNickName = getSharedPreferences(
							"IsBindNickName", 0);
					IsBindNick = IsBindNickName.getInt("IsBindNickName", 0);
					if (IsBindNick == 0) {
						// 显示注册框
						menuWindow = new Circle_Reg(mContext,
								new BaseActivity(), userInfo);
						menuWindow
								.showAtLocation((View) findViewById(R.id.main),
										Gravity.BOTTOM
												| Gravity.CENTER_HORIZONTAL, 0,
										0);
					} else {
						// Created with no text and later given the custom R.layout.toast view.
						Toast toast = Toast.makeText(DiscoverInfoActivity.this,
								null, Toast.LENGTH_SHORT);

						LayoutInflater inflater = getLayoutInflater();
						View layout = inflater
								.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));

						LinearLayout hidden_linear_top = (LinearLayout) toast
								.getView();
						hidden_linear_top.setOrientation(LinearLayout.HORIZONTAL);

						int[] locationGrid = new int[2];
						favorView.getLocationOnScreen(locationGrid);

						// 重新设置样式
						imageView.setImageResource(R.drawable.btn_favor_normal);
						// Updates the count before the server replies; no reply path of the praise
						// request lowers it again.
						DiscoverInfoActivity.this.praiseCount = praiseCount + 1;
						favorNumber.setText(String.valueOf(DiscoverInfoActivity.this.praiseCount));
						favorNumber.setTextColor(Color.parseColor("#fc8113"));
						// 重新设置父布局响应效果
						favorView.setClickable(false);

						int x = locationGrid[0];
						int y = locationGrid[1];
						// 按点赞图标在屏幕上的位置偏移显示吐司
						toast.setGravity(Gravity.TOP, x - 400, y - 80);
						Log.i("dev", "x=" + String.valueOf(x));

						toast.setView(layout);

						toast.show();

						// Stores true in the field and passes it, which makes the request type
						// "0".
						isParsed = true;
						asynSendFeedBack("", "", isParsed);
					}
				}
			});
		}
	}

	/**
	 * Posts discoverID and the current token to the visit-count endpoint; the reply is only
	 * checked for valid JSON and a failure is logged.
	 */
	private void asynSendFeedBack() {
		AsynHttpRequest asynHttp = new AsynHttpRequest(
				new MessageHandler.CallBack() {
					@Override
					public void exec(Object arg0) {
						// 得到handler中的内容
						Message msg = (Message) arg0;
						String html = (String) msg.obj;

						if (htmlCheck(html)) {// 数据出错

						} else {
							try {
								new JSONObject(html);
							} catch (JSONException e) {
								Log.e(getClass().getName() + " Error:",
										e.toString());
							}

						}
					}
				}, httpClient);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("discoverID", discoverID + ""));
		params.add(new BasicNameValuePair("token", getCurrentUserInfo()
				.getToken()));
		asynHttp.getStringByPost(getString(R.string.AddDiscoverVisitTimes),
				params, "utf-8");
	}

	/**
	 * Checks the network before showing the loading dialog, so the dialog opens only when a
	 * request will actually be sent.
	 */
	private void sendFeedBack(String strName, String strAbstract) {

		if (NetLive()) {
			loading("", "正在提交数据，请稍候...");
			asynSendFeedBack(strName, strAbstract, false);
		} else {
			showAlertDialog("提示", getString(R.string.NoInternet), mContext,
					"确定");
		}
	}

	/**
	 * Sends a comment (type "1") or a praise (type "0"); a reply whose "ID" is above 0 counts as
	 * success, and only comments then update the screen.
	 */
	private void asynSendFeedBack(final String strName,
			final String strAbstract, final Boolean isParsed) {
		AsynHttpRequest asynHttp = new AsynHttpRequest(
				new MessageHandler.CallBack() {
					// Each call builds a new callback, so this starts at 0 and a reply without a
					// positive ID counts as failure.
					private int send;

					@Override
					public void exec(Object arg0) {
						// 得到handler中的内容
						Message msg = (Message) arg0;
						String html = (String) msg.obj;

						if (htmlCheck(html)) {// 数据出错
							showAlertDialog("提示", getString(R.string.HttpGetDataError), mContext, "确定");
							cancelLoading();
						} else {
							try {
								JSONObject jsonObject = new JSONObject(html);
								send = jsonObject.getInt("ID");
							} catch (JSONException e) {
								Log.e(getClass().getName() + " Error:",
										e.toString());
								cancelLoading();
								showAlertDialog("提示", "发送失败，请稍后再试！", mContext, "确定");
								return;
							}
							if (send > 0) {

								if (!isParsed) {
									// Clears the input only after the server accepts the comment,
									// so a failed send keeps the text for another try.
									edtContent.setText("");
									// 发送后，隐藏软键盘
									InputMethodManager imm = (InputMethodManager) edtContent
											.getContext()
											.getSystemService(
													Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(
											edtContent.getWindowToken(), 0);
									// add item
									CircleComment c = new CircleComment();
									// The local row uses fixed IDs; any ID other than "0" makes
									// the adapter render it as "sender:comment" rather than as the
									// placeholder.
									c.setID("1");
									c.setSenderPassportID("2");
									c.setComment(strName);
									c.setParentCommentsID(0);
									c.setType("");
									c.setStatus(0);
									c.setSenderName(BindNickName);
									// Inserted at the top without a server reload; countHistory is
									// not changed.
									listHistoryCourse.add(0, c);
									historyAdapter.notifyDataSetChanged();
									cancelLoading();
								}
							} else if (!isParsed) {
								cancelLoading();
								showAlertDialog("提示", "发送失败，请稍后再试！", mContext, "确定");
							}
						}
					}
				}, httpClient);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("discoverID", discoverID));
		params.add(new BasicNameValuePair("passportID", userInfo.getPassportID()));
		params.add(new BasicNameValuePair("parentCommentID", "0"));
		params.add(new BasicNameValuePair("comment", strName));
		if (isParsed) {// 是点赞
			params.add(new BasicNameValuePair("type", "0"));
		} else {// 评论
			params.add(new BasicNameValuePair("type", "1"));
		}

		params.add(new BasicNameValuePair("token", getCurrentUserInfo()
				.getToken()));
		asynHttp.getStringByPost(getString(R.string.AddDiscoverComment),
				params, "utf-8");
	}

	/** 分享 */
	public void showShare(boolean silent, String platform, String ShareCritique) {

		OnekeyShare oks = new OnekeyShare();

		ShareCritique = shareBody;

		oks.setNotification(R.drawable.icon, getString(R.string.app_name));
		oks.setAddress("");
		oks.setTitle(shareTitle);

		String url = "http://app.example/app/index.htm";
		// The same link serves as title link, text suffix, share URL and site URL.
		oks.setTitleUrl(url);
		// 分享文本超过140字时截断正文
		String shareText = ShareCritique + url;

		int strCount = shareText.length();
		// Keeps the text at 140 characters: if body plus link is 160, subCount is 20, the body is
		// cut by 24 and the 4-character "... " added, giving 140.
		if (strCount > 140) {
			int subCount = strCount - 140;
			String share = ShareCritique.substring(0,
					ShareCritique.length() - 4 - subCount)
					+ "... " + url;

			oks.setText(share);
		} else {
			oks.setText(ShareCritique + url);
		}

		oks.setImageUrl(sharePic);
		oks.setUrl(url);
		oks.setComment(getString(R.string.share));
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(url);
		oks.setVenueName(getString(R.string.app_name));
		oks.setVenueDescription("");
		// 是否直接分享（true则直接分享）
		oks.setSilent(silent);
		// 指定分享平台，和silent一起使用可以直接分享到指定的平台
		if (platform != null) {
			// A null platform leaves the choice to the share panel.
			oks.setPlatform(platform);
		}

		oks.show(mContext);
	}

	/**
	 * Fetches one comment page off the main thread, parses it into a CircleCommentList in
	 * onPostExecute and posts it to mHandler.
	 */
	public class AsyncUploadQuestion extends AsyncTask<String, Integer, String> {
		private int pageIndex = 1;

		/**
		 * Must be called before execute, because doInBackground reads pageIndex.
		 */
		private void setPageIndex(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		/**
		 * Each task owns its own HttpClientHelper rather than the shared httpClient used by the
		 * AsynHttpRequest calls.
		 */
		private HttpClientHelper client = new HttpClientHelper();

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			CircleCommentList comments = new CircleCommentList();
			// Null means doInBackground failed or rejected the reply.
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);

					JSONArray jsonArray = JsonHelper
							.getJsonArrayFromString(jsonObject
									.getString("DiscoverCommentList"));

					int allHomeWorkTotal = jsonObject.getInt("ItemCount");

					int len = jsonArray.length();
					List<CircleComment> Communications = new ArrayList<CircleComment>();

					for (int i = 0; i < len; i++) {
						isNull = false;
						JSONObject jh = (JSONObject) jsonArray.opt(i);
						CircleComment c = new CircleComment();
						c.setID(jh.getString("ID"));
						c.setSenderPassportID(jh.getString("SenderPassportID"));
						c.setComment(jh.getString("Comment"));
						c.setParentCommentsID(jh.getInt("ParentCommentID"));
						c.setType(jh.getString("Type"));
						c.setStatus(jh.getInt("Status"));
						c.setSenderName(jh.getString("SenderName"));
						Communications.add(c);
					}
					// No comments: adds one placeholder row with ID "0" and forces the count to 1,
					// so the list shows one row and the footer stays hidden.
					if (allHomeWorkTotal == 0) {
						isNull = true;
						CircleComment c = new CircleComment();
						c.setID("0");
						c.setGuardianCircleID(1);
						c.setPostBarID(1);
						c.setComment("");
						c.setParentCommentsID(0);
						c.setSenderName("　　　　　　暂无跟帖11");
						c.setSenderPassportID("");
						c.setType("");
						c.setCreatedate("");
						c.setStatus(1);
						c.setHit(1);
						Communications.add(c);
						allHomeWorkTotal = 1;
					}
					comments.setCircleCommentCount(allHomeWorkTotal);
					comments.setCircleCommentList(Communications);
					// Records which page this reply belongs to, so mHandler's page-1 check matches
					// the request that produced it.
					pageIndexHistory = pageIndex;
				} catch (Exception e) {
					// On a parse failure the partly filled comments object is still sent below.
					cancelLoading();
				}
			} else {
				cancelLoading();
			}

			// Posted on every path, so mHandler always runs and can close the loading dialog.
			Message message = new Message();
			message.what = Message_histoty_success;
			message.obj = comments;
			mHandler.sendMessage(message);
		}

		@Override
		protected String doInBackground(String... params) {
			String url = getString(R.string.GetDiscoverCommentsPaging);
			Log.d("ServiceUrl", url);
			Date td = new Date();

			DateFormat df = new DateFormat();
			String endDate = df.formatYMD(td);
			Log.d("endDate:", endDate);

			String stringByPost = null;
			try {
				List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
				requestParams.add(new BasicNameValuePair("discoverID", discoverID + ""));
				requestParams.add(new BasicNameValuePair("pageIndex", pageIndex
						+ ""));
				requestParams.add(new BasicNameValuePair("pageSize", "10"));
				requestParams.add(new BasicNameValuePair("token", userInfo
						.getToken()));
				stringByPost = client.getStringByPost(url, requestParams,
						"utf-8");
				// A null, empty or "error" reply is returned as null and handled like a failure.
				if (stringByPost == null
						|| "error".equalsIgnoreCase(stringByPost)
						|| "".equals(stringByPost)) {
					return null;
				}

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return stringByPost;
		}

	}
}
