/*
 * Shows the current user's finished, reviewed lessons, fetched from a server, under two tabs: all
 * of them, or only those marked red. onCreate wires the views and starts an ALL load, and the tab
 * buttons reload through getCourseReviewsList. Its callback filters the JSON reply into
 * curriculumList, sorts it newest start first and binds it through MyAdapter. curriculumList is
 * shared by that callback, the adapter and both click handlers, and is null until the first reply
 * gets past the empty and parse checks. Each row's stamp icon toggles the red mark through
 * getISEmphasis, which flips the item's flag in place on success.
 */
package sydania.android.client;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.control.Star_level;
import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.CustomToast;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler;
import sydania.android.model.Curriculum;
import sydania.android.model.Students;
import sydania.android.model.UserInfo;

public class Assistance_programActivity extends InternalBaseActivity {
	ListView list;
	/**
	 * Created with the activity but only attached to the list after a load that yields at least
	 * one item.
	 */
	private MyAdapter adapter = new MyAdapter();
	Button AllButton, red_SealButton;
	/**
	 * Replaced by a new list on each parsed reply, and indexed by position from the adapter, the
	 * row click handler and the stamp listener.
	 */
	List<Curriculum> curriculumList;
	/**
	 * One shared holder field, not per row: after each getView call it refers to the cache of the
	 * row bound most recently.
	 */
	private ItemViewCache viewCache;
	/**
	 * Reset to false at the start of every toggle reply, then set from the reply's "success" flag.
	 */
	private Boolean isSuccess;
	/**
	 * ALL and RED are the selector values for getCourseReviewsList; the sort step tests the
	 * literal 1, which equals ALL.
	 */
	private static final int ALL = 1;
	private static final int RED = 2;
	private Students students;
	private String studentsID = "";
	LinearLayout isEmpty_Layout;
	TextView EmptyTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assistance_program);
		setTopMenu(getString(R.string.strAssistance_program));
		students = getCurrentStudentsInfo();
		// The ID sent with the list query comes from the user info's customer ID, not from the
		// students object.
		studentsID = getCurrentUserInfo().getCustomerID();
		list = (ListView) findViewById(R.id.Course_reviewsListView);
		AllButton = (Button) findViewById(R.id.AllButton);
		red_SealButton = (Button) findViewById(R.id.red_SealButton);
		isEmpty_Layout= (LinearLayout) findViewById(R.id.isEmpty_Layout);
		EmptyTextView= (TextView) findViewById(R.id.EmptyTextView);
		AllButton.setOnClickListener(listener);
		red_SealButton.setOnClickListener(listener);
		// The request is asynchronous, so this dialog stays up until the callback calls
		// cancelLoading.
		loading("", "数据加载中，请稍候...");
		getCourseReviewsList(ALL);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				Intent intent = new Intent();
				intent.setClass(Assistance_programActivity.this,
				 Assistance_program_DetailsActivity.class);
				// arg2 is the row position, which indexes curriculumList directly because the
				// adapter maps positions one to one.
				Curriculum curriculum = curriculumList.get(arg2);
				Bundle bundle = new Bundle();
				bundle.putSerializable("Curriculum",curriculum);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	/**
	 * Shared by both tab buttons and dispatched on view id. The request starts first, but since it
	 * is asynchronous the restyling below takes effect before the reply arrives.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			loading("", "数据加载中，请稍候...");
			Button img = (Button) arg0;
			switch (img.getId()) {
			case R.id.AllButton:
				getCourseReviewsList(ALL);
				AllButton.setTextColor(getResources().getColor(
						R.color.EB9414));
				AllButton.setBackgroundResource(R.drawable.btn_one_select);
				red_SealButton.setTextColor(getResources().getColor(
						R.color.darkgray));
				red_SealButton.setBackgroundResource(R.drawable.btn_two);
				break;
			case R.id.red_SealButton:
				getCourseReviewsList(RED);
				AllButton.setTextColor(getResources().getColor(
						R.color.darkgray));
				AllButton.setBackgroundResource(R.drawable.btn_one);
				red_SealButton.setTextColor(getResources().getColor(
						R.color.EB9414));

				red_SealButton.setBackgroundResource(R.drawable.btn_two_select);
				break;
			}
		}
	};

	/**
	 * The server always returns the student's full set, and strSelector filters on the client: ALL
	 * keeps records with AsignStatus 3, RED keeps those that also have IsEmphasis 1.
	 */
	private void getCourseReviewsList(int strSelector) {

		String url = getString(R.string.getCRMassistance_program)
				+ "?studentsID=" + studentsID;
		AsynHttpRequest rq = new AsynHttpRequest(new MessageHandler.CallBack() {
			@Override
			public void exec(Object paramObject) {
				Message msg = (Message) paramObject;
				String html = (String) msg.obj;
				JSONArray jsonArray = null;
				if (htmlCheck(html))
					return;

				// An empty body, or one that is only a JSON empty string, counts as no data: the
				// dialog closes and the list and empty view keep their previous state.
				if (html.equals("\"\"") || html.equals("")) {
					cancelLoading();
					return;
				}

				try {

					// Puts commas between back-to-back objects, so a body such as {..}{..} becomes
					// {..},{..} before it is parsed as an array.
					html = html.replace("}{", "},{");
					// If parsing fails here, the error alert is shown and the list is left as the
					// previous load set it.
					jsonArray = JsonHelper.getJsonArrayFromString(html);
				} catch (Exception e1) {
					cancelLoading();
					showAlertDialog("提示", getString(R.string.HttpGetDataError), Assistance_programActivity.this, "确定");
					return;
				}
				// A fresh list is made before the loop, so the previous items are gone even if the
				// loop or the sort below fails partway.
				curriculumList = new ArrayList<Curriculum>();
				try {
					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject jsonCourse = (JSONObject) jsonArray.opt(i);
						// 标红
						if (jsonCourse.getInt("AsignStatus") == 3
								&& jsonCourse.getInt("IsEmphasis") == 1
								&& strSelector == RED) {

							// RED branch. For string fields, JSON null comes back from getString
							// as the text "null", and that is stored as an empty string; for
							// example {AsignStatus:3, IsEmphasis:0} is skipped here but kept under
							// ALL.
							Curriculum coursemodel = new Curriculum();
							coursemodel
									.setAppreciationRemark(!jsonCourse
											.getString("AppreciationRemark")
											.equals("null") ? jsonCourse
											.getString("AppreciationRemark")
											: "");
							coursemodel
									.setAsignStatus(jsonCourse
											.getInt("AsignStatus"));
							coursemodel.setAssignID(!jsonCourse
									.getString("AssignID").equals("null") ? jsonCourse
									.getString("AssignID") : "");
							coursemodel.setEndTime(!jsonCourse
									.getString("EndTime").equals("null") ? jsonCourse
									.getString("EndTime") : "");
							coursemodel.setStartTime(!jsonCourse
									.getString("StartTime").equals("null") ? jsonCourse
									.getString("StartTime") : "");
							coursemodel.setStudentName(!jsonCourse
									.getString("StudentName").equals("null") ? jsonCourse
									.getString("StudentName") : "");
							coursemodel
									.setStudentUserID(!jsonCourse
											.getString("StudentUserID")
											.equals("null") ? jsonCourse
											.getString("StudentUserID") : "");
							coursemodel.setSubjectName(!jsonCourse
									.getString("SubjectName").equals("null") ? jsonCourse
									.getString("SubjectName") : "");
							coursemodel.setTeacherName(!jsonCourse
									.getString("TeacherName").equals("null") ? jsonCourse
									.getString("TeacherName") : "");
							coursemodel
									.setTeachingSchoolName(!jsonCourse
											.getString("TeachingSchoolName")
											.equals("null") ? jsonCourse
											.getString("TeachingSchoolName")
											: "");
							// The level fields are copied without the "null" check that the text
							// fields get.
							coursemodel.setStydyAttentionLevel(jsonCourse
									.getString("StydyAttentionLevel"));
							coursemodel.setStydyAttitudeLevel(jsonCourse
									.getString("StydyAttitudeLevel"));
							coursemodel.setThinkSkillLevel(jsonCourse
									.getString("ThinkSkillLevel"));
							coursemodel
									.setUnderstandsSkillLevel(jsonCourse
											.getString("UnderstandsSkillLevel"));
							coursemodel.setAllLevel(jsonCourse
									.getString("AllLevel"));
							// TeachHours goes through My_ScheduleActivigy.subZeroAndDot before
							// being stored as the lesson count.
							coursemodel.setCourseCount(My_ScheduleActivigy.subZeroAndDot(jsonCourse
									.getString("TeachHours")));
							coursemodel.setIsRed(jsonCourse
									.getInt("IsEmphasis"));
							// An empty ApplyStatus maps to 0; any other value is read with getInt,
							// which throws JSONException for non-numeric text and ends the loop,
							// keeping the records added so far.
							coursemodel
									.setApplyStatus(jsonCourse.getString(
											"ApplyStatus").equals("") ? 0
											: jsonCourse
													.getInt("ApplyStatus"));
							curriculumList.add(coursemodel);
						}
						// 全部
						if (jsonCourse.getInt("AsignStatus") == 3
								&& strSelector == ALL) {

							// ALL branch: the same mapping for every record with AsignStatus 3,
							// whatever IsEmphasis holds; only one branch can run because
							// strSelector is one of the two values.
							Curriculum coursemodel = new Curriculum();
							coursemodel
									.setAppreciationRemark(!jsonCourse
											.getString("AppreciationRemark")
											.equals("null") ? jsonCourse
											.getString("AppreciationRemark")
											: "");
							coursemodel
									.setAsignStatus(jsonCourse
											.getInt("AsignStatus"));
							coursemodel.setAssignID(!jsonCourse
									.getString("AssignID").equals("null") ? jsonCourse
									.getString("AssignID") : "");
							coursemodel.setEndTime(!jsonCourse
									.getString("EndTime").equals("null") ? jsonCourse
									.getString("EndTime") : "");
							coursemodel.setStartTime(!jsonCourse
									.getString("StartTime").equals("null") ? jsonCourse
									.getString("StartTime") : "");
							coursemodel.setStudentName(!jsonCourse
									.getString("StudentName").equals("null") ? jsonCourse
									.getString("StudentName") : "");
							coursemodel
									.setStudentUserID(!jsonCourse
											.getString("StudentUserID")
											.equals("null") ? jsonCourse
											.getString("StudentUserID") : "");
							coursemodel.setSubjectName(!jsonCourse
									.getString("SubjectName").equals("null") ? jsonCourse
									.getString("SubjectName") : "");
							coursemodel.setTeacherName(!jsonCourse
									.getString("TeacherName").equals("null") ? jsonCourse
									.getString("TeacherName") : "");
							coursemodel
									.setTeachingSchoolName(!jsonCourse
											.getString("TeachingSchoolName")
											.equals("null") ? jsonCourse
											.getString("TeachingSchoolName")
											: "");
							coursemodel.setStydyAttentionLevel(jsonCourse
									.getString("StydyAttentionLevel"));
							coursemodel.setStydyAttitudeLevel(jsonCourse
									.getString("StydyAttitudeLevel"));
							coursemodel.setThinkSkillLevel(jsonCourse
									.getString("ThinkSkillLevel"));
							coursemodel
									.setUnderstandsSkillLevel(jsonCourse
											.getString("UnderstandsSkillLevel"));
							coursemodel.setCourseCount(My_ScheduleActivigy.subZeroAndDot(jsonCourse
									.getString("TeachHours")));
							coursemodel.setAllLevel(jsonCourse
									.getString("AllLevel"));
							coursemodel.setIsRed(jsonCourse
									.getInt("IsEmphasis"));
							coursemodel
									.setApplyStatus(jsonCourse.getString(
											"ApplyStatus").equals("") ? 0
											: jsonCourse
													.getInt("ApplyStatus"));
							curriculumList.add(coursemodel);
						}
					}

					// Pairwise exchange sort, newest first. Start times must match "yyyy-MM-dd
					// HH:mm": if item i starts at 08:00 and item j on the same day at 10:00, they
					// swap, so the latest start ends at index 0. A time that fails to parse throws
					// into the general catch and leaves the list partly sorted.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					for (int i = 0; i < curriculumList.size(); i++) {
						for (int j = i + 1; j < curriculumList.size(); j++) {
							// Both start times are parsed again on every inner step, so n items
							// cost about n² parses.
							Date date = sdf.parse(curriculumList.get(i)
									.getStartTime());
							Date date2 = sdf.parse(curriculumList.get(j)
									.getStartTime());
							// Under RED every kept item has IsEmphasis 1, so this check passes for
							// each pair and the swap runs as in the ALL case.
							if (curriculumList.get(i).getIsRed() == 1
									&& strSelector == RED) {
								if (date.getTime() < date2.getTime()) {
									Curriculum temp = curriculumList.get(i);
									curriculumList.set(i,
											curriculumList.get(j));
									curriculumList.set(j, temp);
								}
							}
							if (strSelector == 1) {
								if (date.getTime() < date2.getTime()) {
									Curriculum temp = curriculumList.get(i);
									curriculumList.set(i,
											curriculumList.get(j));
									curriculumList.set(j, temp);
								}
							}
						}
					}
				} catch (JSONException e) {
					// Only the JSON failure path closes the dialog here; every path also reaches
					// the cancelLoading call at the end.
					cancelLoading();
					System.out.println(e.toString());
					Log.e(getClass().getName() + " Error:", e.toString());
				} catch (Exception ex) {

					Log.e(getClass().getName() + " Error:", ex.toString());
				}
				// setAdapter makes the list query the adapter again, so no notify is needed on
				// this path.
				if (curriculumList != null && curriculumList.size() > 0) {
					list.setAdapter(adapter);
					isEmpty_Layout.setVisibility(View.GONE);
				} else {
					// On this path the list exists but is empty; the notify lets a list already
					// holding this adapter drop rows from the previous load.
					curriculumList.clear();
					adapter.notifyDataSetChanged();
					if(strSelector==ALL)
					{
						EmptyTextView.setText("您还没有点评的课程");
					}else
					{
						EmptyTextView.setText("您还没有标红任何点评");
					}
					isEmpty_Layout.setVisibility(View.VISIBLE);
				}
				cancelLoading();
			}

		}, httpClient);

		// The reply body is decoded as UTF-8 and passed as msg.obj to the callback above.
		rq.getStringByGet(url, "utf-8");

	}

	/**
	 * Row view holder kept in each row's tag, so the findViewById lookups run only when a row is
	 * first inflated; commentTextView is never assigned.
	 */
	class ItemViewCache {
		public Star_level Star_level1;
		public TextView Star_level_count, nameTextView, courseTextView,
				dateTextView, timeTextView, commentTextView,
				class_hourTextView;
		public ImageView qzImageView;
	}

	/**
	 * Reads curriculumList live on each call, so changing that list and calling
	 * notifyDataSetChanged is enough to refresh the rows.
	 */
	public class MyAdapter extends BaseAdapter {
		int count = 0;

		@Override
		public int getCount() {
			count = curriculumList.size();
			return count;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returning false while isEnabled returns true for each position keeps every row
			// clickable.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public Object getItem(int position) {
			return curriculumList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Removes nothing; it only asks the list to redraw from the current data.
		 */
		public void removeItem(int position) {
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A row is inflated only when no recycled view is offered; a recycled view brings its
			// holder through the tag.
			if (convertView == null) {
				viewCache = new ItemViewCache();
				convertView = LayoutInflater.from(Assistance_programActivity.this).inflate(R.layout.assistance_program_item, null);
				viewCache.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
				viewCache.courseTextView = (TextView) convertView.findViewById(R.id.courseTextView);
				viewCache.dateTextView = (TextView) convertView.findViewById(R.id.dateTextView);
				viewCache.timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
				viewCache.qzImageView = (ImageView) convertView.findViewById(R.id.qzImageView);
				viewCache.Star_level1 = (Star_level) convertView.findViewById(R.id.Star_level1);
				viewCache.Star_level_count = (TextView) convertView.findViewById(R.id.Star_level_count);
				viewCache.class_hourTextView = (TextView) convertView.findViewById(R.id.class_hourTextView);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ItemViewCache) convertView.getTag();
			}

			Curriculum cp = curriculumList.get(position);
			viewCache.nameTextView.setText(cp.getStudentName());
			viewCache.courseTextView.setText(cp.getSubjectName());
			// Start and end are split at the space, so a start of "D 08:00" and an end of "D
			// 09:30" show "D" as the date and "08:00-09:30" as the time.
			String[] date = cp.getStartTime().split(" ");
			String[] time = cp.getEndTime().split(" ");
			viewCache.dateTextView.setText(date[0]); // set text
			viewCache.timeTextView.setText(date[1] + "-" + time[1]);
			if (cp.getIsRed() == 1) {
				viewCache.qzImageView.setImageResource(R.drawable.qz_red);
			} else {
				viewCache.qzImageView.setImageResource(R.drawable.qz);
			}
			// A new listener is set on each bind, so the icon always carries the position it was
			// last bound to.
			viewCache.qzImageView.setOnClickListener(new lvButtonListener(
					position));
			// setStar_level_all receives the overall level to fill the star control; the same
			// value is shown as the score text.
			setStar_level_all("", cp.getAllLevel(), viewCache.Star_level1); // 判断星级个数
			viewCache.Star_level_count.setText(cp.getAllLevel() + "分");
			viewCache.class_hourTextView.setText(cp.getCourseCount() + "课时");
			return convertView;
		}

		/** 为ListView行中的标红图标定义的监听器 */
		class lvButtonListener implements View.OnClickListener {
			/**
			 * Row position captured when the row was bound, used to fetch the Curriculum on click.
			 */
			private int position;

			public lvButtonListener(int pos) {
				position = pos;
			}

			@Override
			public void onClick(View v) {
				int vid = v.getId();
				// Every row's icon comes from the same layout and shares one id, so this test
				// passes for any row's icon.
				if (vid == viewCache.qzImageView.getId()) {
					loading("", "正在提交，请稍候...");
					Curriculum cp = (Curriculum) getItem(position);
					// The current flag picks the request: marked rows send cancel (type 1),
					// unmarked rows send add (type 0), which also carries the student user ID and
					// the passport ID.
					if (cp.getIsRed() == 1) {
						String url = getString(R.string.getCRMEmphasisCancle)
								+ "?assignID=" + cp.getAssignID();
						getISEmphasis(url, cp, 1);
					} else {
						UserInfo UI = getCurrentUserInfo();
						String url = getString(R.string.getCRMEmphasisAdd)
								+ "?assignID=" + cp.getAssignID()
								+ "&studentID=" + cp.getStudentUserID()
								+ "&passportID=" + UI.getPassportID();
						getISEmphasis(url, cp, 0);
					}
				}

			}
		}

	}

	/**
	 * Sends one toggle request and updates cp in place on success: type 1 (cancel) sets IsRed to
	 * 0, type 0 (add) sets it to 1. The item stays in the list, even under the RED tab, until the
	 * next load.
	 */
	private void getISEmphasis(String url, final Curriculum cp, final int type) {
		AsynHttpRequest rq = new AsynHttpRequest(new MessageHandler.CallBack() {
			@Override
			public void exec(Object paramObject) {
				Message msg = (Message) paramObject;
				String html = (String) msg.obj;
				JSONObject jsonObject = null;
				isSuccess = false;
				// When htmlCheck reports the reply, the dialog closes and nothing else happens.
				if (htmlCheck(html)) {
					cancelLoading();
					return;
				}

				try {
					// A null body leaves jsonObject null, so the next block ends in the general
					// catch with only a log entry.
					if (html != null) {
						jsonObject = JsonHelper.getJsonObjectFromString(html);
					}
				} catch (JSONException e1) {
					System.out.println(e1.toString());
					cancelLoading();
					CustomToast customToast = new CustomToast(
							Assistance_programActivity.this);
					// The toast text depends on type, and the toast shows for 1000 ms.
					customToast.setText(type == 1 ? "取消标红失败" : "标红失败");
					customToast.showToast(1000L);
					return;
				}
				try {

					isSuccess = jsonObject.getBoolean("success");
					String s;
					// A false "success" leaves cp unchanged and shows the failure text; the
					// adapter is refreshed either way.
					if (isSuccess) {
						cp.setIsRed(type == 1 ? 0 : 1);
						s = type == 1 ? "取消标红成功" : "标红成功";
					} else {
						s = type == 1 ? "取消标红失败" : "标红失败";
					}
					adapter.notifyDataSetChanged();
					cancelLoading();
					CustomToast customToast = new CustomToast(
							Assistance_programActivity.this);
					customToast.setText(s);
					customToast.showToast(1000L);
				} catch (JSONException e) {
					cancelLoading();
					System.out.println(e.toString());
					Log.e(getClass().getName() + " Error:", e.toString());
				} catch (Exception ex) {

					Log.e(getClass().getName() + " Error:", ex.toString());
				}
				// This closes the dialog on the path where the general catch only logged.
				cancelLoading();
			}
		}, httpClient);

		rq.getStringByGet(url, "utf-8");
	}

	/**
	 * Page tracking calls for Baidu Mobile Stats are kept in onResume and onPause so that each
	 * resume has a matching pause.
	 */
	@Override
	public void onResume() {
		Log.w(Conf.TAG, "Activity1.OnResume()");
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		Log.w(Conf.TAG, "Activity1.onPause()");
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Holds the log tag used by onResume and onPause.
	 */
	public class Conf {
		public static final String TAG = "Baidu Mobstat";
	}

}
