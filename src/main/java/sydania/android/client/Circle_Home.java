/*
 * Shows a home screen for circles and posts. If NetLive() is true, it opens a loading dialog and
 * posts the user's token to a server endpoint. From the JSON reply it fills an ad slot, four
 * top-circle slots and a list of posts. Each slot, circle tag and post row starts Circle_List or
 * Circle_Info with an ID from that reply. A handler task run 800 ms after the request starts, and
 * the create-circle button, both read a stored nickname flag and show the Circle_Reg popup when it
 * is 0. onDestroy clears that handler so the delayed task cannot run after the screen is gone.
 */
package sydania.android.client;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.AsynImageLoader;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler;
import sydania.android.model.Postbar;
import sydania.android.model.UserInfo;

public class Circle_Home extends InternalBaseActivity implements OnClickListener {
	private ListView lstViewTopPosts;
	/**
	 * Runs the delayed nickname check posted in onCreate; onDestroy removes its pending callbacks.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Holds the last value read from the "IsBindNickName" preference; 0, which is also the default
	 * when the key is absent, makes the code show the Circle_Reg popup.
	 */
	int IsBindNick;
	Circle_Reg menuWindow;
	UserInfo UI;
	TextView txtTop1, txtTop2, txtTop3, txtTop4, txtAd;
	ImageView imgAd;
	RelativeLayout rlImgAd;
	LinearLayout llTop1, llTop2, llTop3, llTop4;
	/**
	 * Rebuilt from scratch on each server reply and handed to the adapter only when it holds at
	 * least one post.
	 */
	private List<Postbar> listHistoryCourse;
	private MyAdapter historyAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_home);
		// UI must be set before the request is sent, because asynGetHomePageCirclePostBar reads
		// its token and the popup code passes it on.
		UI = getCurrentUserInfo();
		initView();
		// When offline, only a toast is shown: no request is sent and no delayed popup is
		// scheduled.
		if (!NetLive()) {
			Toast.makeText(this, R.string.NoInternet, Toast.LENGTH_LONG).show();
		} else {
			loading("", "数据加载中，请稍候...");
			asynGetHomePageCirclePostBar();
			// 延迟0.8秒
			mHandler.postDelayed(new Runnable() {
				public void run() {
					// The flag is read when the task runs, not when it is posted, and the task
					// does not wait for the server reply.
					SharedPreferences IsBindNickName = getSharedPreferences("IsBindNickName", Activity.MODE_PRIVATE);
					IsBindNick = IsBindNickName.getInt("IsBindNickName", 0);
					if (IsBindNick == 0) {
						menuWindow = new Circle_Reg(Circle_Home.this, new BaseActivity(), UI);
						menuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
					}
				}
			}, 800);
		}
	}

	private void initView() {
		ImageView imgCircle = (ImageView) this.findViewById(R.id.imgCircle);
		TextView txtCircle = (TextView) this.findViewById(R.id.txtCircle);
		txtCircle.setTextColor(Color.rgb(252, 129, 19));
		imgCircle.setImageResource(R.drawable.circle_icon_press);

		View layout = findViewById(R.id.iceHeader);
		// Declared final so the anonymous click listener below can capture them.
		final TextView txtSearch = (TextView) layout.findViewById(R.id.txtSearch);
		final EditText edtSearch = (EditText) layout.findViewById(R.id.edtSearch);
		txtSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String strName = edtSearch.getText().toString();
				// Whitespace-only input is rejected, but non-blank input is passed on untrimmed as
				// "keyStr".
				if (strName.trim().equals("")) {
					Toast.makeText(Circle_Home.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(Circle_Home.this, Circle_Search_Home.class);
					intent.putExtra("keyStr", strName);
					startActivity(intent);
				}
			}
		});

		topMenu = (TopMenu) findViewById(R.id.TopHead);
		topMenu.init("家长圈", true, "建圈");
		topMenu.imgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Circle_Home.this.finish();

			}
		});
		// The second header label, set to "建圈" above, opens Circle_Add only when a nickname flag
		// is stored; otherwise it shows the same popup as onCreate.
		topMenu.txtNameTwo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 取客户端是否已经设置过昵称
				SharedPreferences IsBindNickName = getSharedPreferences("IsBindNickName", Activity.MODE_PRIVATE);
				// Read again on every click rather than using the cached field, so the value
				// stored at that moment decides which branch runs.
				IsBindNick = IsBindNickName.getInt("IsBindNickName", 0);
				if (IsBindNick == 0) {// 如果没有设置过昵称
					menuWindow = new Circle_Reg(Circle_Home.this, new BaseActivity(), UI);
					menuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
				} else {
					Intent intent = new Intent(Circle_Home.this, Circle_Add.class);
					startActivity(intent);
				}
			}
		});

		// Created here but attached to the list only after a reply with at least one post.
		historyAdapter = new MyAdapter();
		imgAd = (ImageView) findViewById(R.id.imgAd);
		txtAd = (TextView) findViewById(R.id.txtAd);

		txtTop1 = (TextView) findViewById(R.id.txtTop1);
		txtTop2 = (TextView) findViewById(R.id.txtTop2);
		txtTop3 = (TextView) findViewById(R.id.txtTop3);
		txtTop4 = (TextView) findViewById(R.id.txtTop4);

		lstViewTopPosts = ((ListView) this.findViewById(R.id.lstViewTopPosts));
		rlImgAd = (RelativeLayout) findViewById(R.id.rlImgAd);

		llTop1 = (LinearLayout) findViewById(R.id.llTop1);
		llTop2 = (LinearLayout) findViewById(R.id.llTop2);
		llTop3 = (LinearLayout) findViewById(R.id.llTop3);
		llTop4 = (LinearLayout) findViewById(R.id.llTop4);

		// These two views are handled by this activity's own onClick switch.
		this.findViewById(R.id.llPersonal_center).setOnClickListener(this);
		this.findViewById(R.id.llFind).setOnClickListener(this);

	}

	@SuppressWarnings("deprecation")
	private void asynGetHomePageCirclePostBar() {
		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {

			@Override
			public void exec(Object arg0) {
				Message msg = (Message) arg0;
				String html = (String) msg.obj;
				if (htmlCheck(html)) {
					cancelLoading();
				} else {
					// An empty body or a JSON empty string ("\"\"") means there is no data, so
					// only the loading dialog is closed.
					if (!html.equals("\"\"") && !html.equals("")) {
						try {
							// Inserts a comma between objects that follow each other directly, so
							// "[{...}{...}]" becomes "[{...},{...}]" and can be parsed as an
							// array.
							html = html.replace("}{", "},{");
							JSONObject jsonObject = new JSONObject(html);
							// Both fields are read as text and turned into arrays by JsonHelper; a
							// missing key throws before any view is changed.
							JSONArray jsonArrayCircles = JsonHelper.getJsonArrayFromString(jsonObject.getString("Circles"));
							JSONArray jsonArrayPostBar = JsonHelper.getJsonArrayFromString(jsonObject.getString("PostBar"));
							// Index 0 fills the ad, indexes 1 to 4 fill the four top slots, and
							// later entries are skipped; with fewer than five circles, the unused
							// slots keep their text and get no click listener.
							for (int i = 0; i < jsonArrayCircles.length(); i++) {
								// Final so that each listener keeps its own circle object and
								// reads that circle's ID only when clicked.
								final JSONObject jh = (JSONObject) jsonArrayCircles.opt(i);
								switch (i) {
								case 0: // 第一个Top显示为广告
									AsynImageLoader asynImageLoader = new AsynImageLoader();

									// The image loads asynchronously; default_image is passed as
									// the resource for when no image is available.
									asynImageLoader.showImageAsyn(imgAd, jh.getString("ImageURL"), R.drawable.default_image);

									txtAd.setText(jh.getString("GuardianCircleName"));
									imgAd.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											Intent intent = new Intent(Circle_Home.this, Circle_List.class);
											try {
												// If "ID" is missing, the error is printed and
												// Circle_List still starts, with no circleID extra.
												intent.putExtra("circleID", jh.getInt("ID"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
											startActivity(intent);
										}
									});
									break;
								case 1:
									txtTop1.setText(jh.getString("GuardianCircleName"));
									llTop1.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											Intent intent = new Intent(Circle_Home.this, Circle_List.class);
											try {
												intent.putExtra("circleID", jh.getInt("ID"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
											startActivity(intent);
										}
									});
									break;
								case 2:
									txtTop2.setText(jh.getString("GuardianCircleName"));
									llTop2.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											Intent intent = new Intent(Circle_Home.this, Circle_List.class);
											try {
												intent.putExtra("circleID", jh.getInt("ID"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
											startActivity(intent);
										}
									});
									break;
								case 3:
									txtTop3.setText(jh.getString("GuardianCircleName"));
									llTop3.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											Intent intent = new Intent(Circle_Home.this, Circle_List.class);
											try {
												intent.putExtra("circleID", jh.getInt("ID"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
											startActivity(intent);
										}
									});
									break;
								case 4:
									txtTop4.setText(jh.getString("GuardianCircleName"));
									llTop4.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											Intent intent = new Intent(Circle_Home.this, Circle_List.class);
											try {
												intent.putExtra("circleID", jh.getInt("ID"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
											startActivity(intent);
										}
									});
									break;
								default:
									break;
								}
							}

							// 获取PostBar
							listHistoryCourse = new ArrayList<Postbar>();
							// Each post is copied key by key; a missing key or wrong type throws,
							// skips the rest of the parsing so no posts are shown, and the finally
							// block still closes the dialog.
							for (int i = 0; i < jsonArrayPostBar.length(); i++) {
								JSONObject jh = (JSONObject) jsonArrayPostBar.opt(i);
								Postbar c = new Postbar();
								c.setID(jh.getString("ID"));
								c.setGuardianCircleID(jh.getInt("GuardianCircleID"));
								c.setTitle(jh.getString("Title"));
								c.setBody(jh.getString("Body"));
								c.setGuardianCircleName(jh.getString("GuardianCircleName"));
								c.setSenderPassportID(jh.getString("SenderPassportID"));
								c.setSender(jh.getString("Sender"));
								c.setVisitTimes(jh.getInt("VisitTimes"));
								c.setHotLevel(jh.getInt("HotLevel"));
								c.setCreatedate(jh.getString("Createdate"));
								c.setStatus(jh.getInt("Status"));
								listHistoryCourse.add(c);
							}

							// This guard matters because the adapter's list stays null until it
							// receives a non-empty list, and getCount would then fail.
							if (listHistoryCourse.size() > 0) {
								historyAdapter.setHomeWorkDate(listHistoryCourse);
								lstViewTopPosts.setAdapter(historyAdapter);
							}

						} catch (Exception e) {
						} finally {
							// Closes the dialog whether parsing succeeds or throws.
							cancelLoading();
						}
					} else {
						cancelLoading();
					}

				}
			}
		}, httpClient);
		// The token is sent as a UTF-8 form POST, and the reply text arrives in exec above as the
		// Message's obj.
		String url = getString(R.string.getHomePageCirclePostBar);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", UI.getToken()));
		asynHttp.getStringByPost(url, params, "utf-8");
	}

	/**
	 * Feeds post rows to lstViewTopPosts, caching each row's text views in its tag.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<Postbar> mHomeworkList;
		private ItemViewCache viewCache;

		public void setHomeWorkDate(List<Postbar> i) {

			// A null or empty list is ignored, so any earlier list stays in place.
			if (i != null && i.size() > 0) {
				mHomeworkList = i;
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
			// Row IDs are just positions, because posts carry string IDs.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when there is no view to recycle; recycled rows get their
			// cached views back from the tag.
			if (convertView == null) {
				viewCache = new ItemViewCache();
				convertView = LayoutInflater.from(Circle_Home.this).inflate(R.layout.circle_home_item, null);
				viewCache.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
				viewCache.txtName = (TextView) convertView.findViewById(R.id.txtName);
				viewCache.txtHit = (TextView) convertView.findViewById(R.id.txtHit);
				viewCache.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
				viewCache.txtCircleName = (TextView) convertView.findViewById(R.id.txtCircleName);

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
				String GuardianCircleName = h.getGuardianCircleName();
				// Names of eight or more characters are cut to their first seven: an 8-character
				// name "ABCDEFGH" shows as "#ABCDEFG#", while a 7-character name is shown in full.
				if (GuardianCircleName.toString().length() >= 8) {
					GuardianCircleName = GuardianCircleName.substring(0, 7);
				}

				viewCache.txtCircleName.setText("#" + GuardianCircleName + "#");
				// 点击圈子事件
				viewCache.txtCircleName.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(Circle_Home.this, Circle_List.class);
						intent.putExtra("circleID", h.getGuardianCircleID());
						startActivity(intent);
					}
				});

				// 点击帖子查看详情
				convertView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(Circle_Home.this, Circle_Info.class);
						// Reads the post from the list by the position captured when the row was
						// bound.
						intent.putExtra("postbarID", mHomeworkList.get(position).getID());
						startActivity(intent);
						overridePendingTransition(R.anim.in_right_to_left, R.anim.out_right_to_left);
						// Adds one to the local visit count and redraws, so the "阅读" count on the
						// row goes from 41 to 42 without a reload; the server copy is not touched
						// here.
						mHomeworkList.get(position).setVisitTimes(h.getVisitTimes() + 1);
						historyAdapter.notifyDataSetChanged();
					}
				});
			}
			return convertView;
		}

		/**
		 * Stores the five text views of a row, which saves a findViewById lookup each time the row
		 * is rebound.
		 */
		private class ItemViewCache {
			public TextView txtTitle;
			public TextView txtName;
			public TextView txtHit;
			public TextView txtTime;
			public TextView txtCircleName;

		}
	}

	@Override
	protected void onDestroy() {
		// 离开时取消延迟弹出的昵称窗口
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only the two IDs registered in initView are handled; other views do nothing here.
		switch (v.getId()) {
		case R.id.llPersonal_center:
			Intent intent = new Intent(this, Circle_Personal_Center.class);
			startActivity(intent);
			break;
		case R.id.llFind:
			intent = new Intent(this, DiscoverActivity.class);
			startActivity(intent);
			break;
		}
	}

}
