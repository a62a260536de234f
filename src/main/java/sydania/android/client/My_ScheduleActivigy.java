/*
 * Shows the current user's courses in two tabs: scheduled courses (AsignStatus 1) and courses
 * already taken (any other status). onCreate loads the first tab, and each tab press loads its
 * own; both post the user's student IDs to a server URL. The async callback parses the JSON reply
 * into Curriculum objects, keeps those matching the tab, orders them by start time and stores them
 * in curriculumList. MyAdapter reads that shared field directly for its count and rows, so the
 * list must be replaced before the adapter is attached or refreshed. Tapping a row opens the
 * course details screen with that Curriculum.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler;
import sydania.android.model.Curriculum;
import sydania.android.model.UserInfo;

public class My_ScheduleActivigy extends InternalBaseActivity {
	ListView list;
	private MyAdapter adapter = new MyAdapter();
	private static final int SCHEDULED = 1;
	private static final int ABOVE = 2;
	/**
	 * Rebuilt by every response, and null until the first one arrives; both MyAdapter and the item
	 * click listener index straight into it.
	 */
	List<Curriculum> curriculumList;
	Button scheduledButton, aboveButton;
	UserInfo UI;
	private String studentsID = "";
	LinearLayout isEmpty_Layout;
	TextView EmptyTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_schedule);
		setTopMenu(this.getString(R.string.strMy_Schedule));

		list = (ListView) findViewById(R.id.Course_reviewsListView);
		scheduledButton = (Button) findViewById(R.id.scheduledButton);
		aboveButton = (Button) findViewById(R.id.aboveButton);
		EmptyTextView = (TextView) findViewById(R.id.EmptyTextView);
		isEmpty_Layout = (LinearLayout) findViewById(R.id.isEmpty_Layout);
		UI = getCurrentUserInfo();
		// Sent unchanged as the studentsID post parameter of every request.
		studentsID = UI.getAllStudentsID();

		scheduledButton.setOnClickListener(listener);
		aboveButton.setOnClickListener(listener);
		loading("", "数据加载中，请稍候...");
		// The first load always uses the scheduled tab.
		getCourseReviewsList(SCHEDULED);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent();
				intent.setClass(My_ScheduleActivigy.this, Course_DetailsActivity.class);
				// arg2 is the row position, which equals the index in curriculumList because
				// getItemId and getItem map positions one to one.
				Curriculum curriculum = curriculumList.get(arg2);
				Bundle bundle = new Bundle();
				// The details screen receives the course under Course_KEY, so Curriculum must be
				// Serializable.
				bundle.putSerializable(Course_KEY, curriculum);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.hold, R.anim.fade);
			}
		});
	}

	private Curriculum curriculum;

	public final static String Course_KEY = "Curriculum";

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The loading dialog is opened here and closed by the response callback, once for each
			// request.
			loading("", "数据加载中，请稍候...");
			Button img = (Button) v;
			switch (img.getId()) {
			case R.id.scheduledButton:
				getCourseReviewsList(SCHEDULED);
				// The request goes out first, then the tabs are restyled: the selected tab gets
				// the EB9414 colour and its _select background, and the other reverts to dark
				// gray.
				scheduledButton.setTextColor(getResources().getColor(R.color.EB9414));
				scheduledButton.setBackgroundResource(R.drawable.btn_one_select);
				aboveButton.setTextColor(getResources().getColor(R.color.darkgray));
				aboveButton.setBackgroundResource(R.drawable.btn_two);
				break;
			case R.id.aboveButton:
				getCourseReviewsList(ABOVE);
				scheduledButton.setTextColor(getResources().getColor(R.color.darkgray));
				scheduledButton.setBackgroundResource(R.drawable.btn_one);
				aboveButton.setTextColor(getResources().getColor(R.color.EB9414));
				aboveButton.setBackgroundResource(R.drawable.btn_two_select);
				break;
			}
		}
	};

	/**
	 * strSelector picks the tab: SCHEDULED (1) keeps courses with AsignStatus 1, and ABOVE (2)
	 * keeps all others. The request returns at once, and the callback runs later with the reply
	 * body in msg.obj.
	 */
	private void getCourseReviewsList(final int strSelector) {
		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
			@Override
			public void exec(Object param) {
				Message msg = (Message) param;
				String html = (String) msg.obj;
				JSONArray jsonArray = null;
				// When htmlCheck flags the reply, the callback stops before any parsing and leaves
				// the shown list as it was.
				if (htmlCheck(html)) {
					return;
				}
				// An empty body, or a JSON empty-string literal, means no data; only the loading
				// dialog is dismissed, and the previous list stays shown.
				if (html.equals("\"\"") || html.equals("")) {
					cancelLoading();
					return;
				}

				try {
					// Adjacent objects are given a comma so the array can be parsed, e.g.
					// [{..}{..}] becomes [{..},{..}]. If parsing fails, jsonArray stays null. The
					// loop's NullPointerException then lands in the generic catch, and the empty
					// view is shown under a failure alert.
					jsonArray = JsonHelper.getJsonArrayFromString(html.replace("}{", "},{"));
				} catch (Exception ex) {
					showAlertDialog("提示", "数据加载失败，请稍后重试", My_ScheduleActivigy.this, "确定");
				}

				// A fresh list on each response, so results from the other tab never mix in.
				curriculumList = new ArrayList<Curriculum>();
				try {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonCourse = (JSONObject) jsonArray.opt(i);

						// The literals 2 and 1 stand for ABOVE and SCHEDULED; the two tests
						// exclude each other, so a row is added at most once.
						if (jsonCourse.getInt("AsignStatus") != 1 && strSelector == 2) {
							curriculumList.add(addCurriculumModel(jsonCourse));
						}
						if (jsonCourse.getInt("AsignStatus") == 1 && strSelector == 1) {
							curriculumList.add(addCurriculumModel(jsonCourse));
						}
					}

					// Pairwise swap sort on start time. After filtering, every item matches the
					// tab, so the scheduled tab ends in ascending order and the taken tab in
					// descending order. For example, start times 10:00, 08:00 and 09:00 on one day
					// become 08:00, 09:00, 10:00 on the scheduled tab.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					for (int i = 0; i < curriculumList.size(); i++) {
						for (int j = i + 1; j < curriculumList.size(); j++) {

							// Start times must be in yyyy-MM-dd HH:mm form; a parse failure jumps
							// to the generic catch and leaves the list partly sorted.
							Date dt1 = sdf.parse(curriculumList.get(i).getStartTime());
							Date dt2 = sdf.parse(curriculumList.get(j).getStartTime());

							if (curriculumList.get(i).getAsignStatus() != 1 && strSelector == 2) {
								if (dt1.getTime() < dt2.getTime()) {
									Curriculum temp = curriculumList.get(i);
									curriculumList.set(i, curriculumList.get(j));
									curriculumList.set(j, temp);
								}
							}

							if (curriculumList.get(i).getAsignStatus() == 1 && strSelector == 1) {
								if (dt1.getTime() > dt2.getTime()) {
									Curriculum temp = curriculumList.get(i);
									curriculumList.set(i, curriculumList.get(j));
									curriculumList.set(j, temp);
								}
							}
						}
					}
				} catch (JSONException e) {
					// A missing or non-numeric field ends the loop; rows added before it are still
					// shown.
					cancelLoading();
					System.out.println(e.toString());
					Log.e(getClass().getName() + " Error:", e.toString());
				} catch (Exception ex) {
					Log.e(getClass().getName() + " Error:", ex.toString());
				}

				curriculumList.size();

				// Setting the adapter again makes the ListView rebuild its rows from the new
				// curriculumList.
				if (curriculumList != null && curriculumList.size() > 0) {
					list.setAdapter(adapter);
					isEmpty_Layout.setVisibility(View.GONE);
				} else {
					// Clearing and notifying blanks rows left from an earlier tab if the adapter
					// is already attached; the empty panel text then names the current tab.
					curriculumList.clear();
					adapter.notifyDataSetChanged();
					if (strSelector == SCHEDULED) {
						EmptyTextView.setText("您还没有排定的课程");
					} else {
						EmptyTextView.setText("您还没有已上的课程");
					}
					isEmpty_Layout.setVisibility(View.VISIBLE);
				}

				cancelLoading();
			}
		}, httpClient);

		String url = getString(R.string.getCRMAssignCourseBy_StudentIDs_StatusList);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("studentsID", studentsID));
		asynHttp.getStringByPost(url, params, "utf-8");
	};

	/**
	 * Maps one JSON course to a Curriculum. Text fields whose value reads "null", which is what
	 * getString gives for a JSON null, become empty strings; the four level fields are copied as
	 * they are. Any missing key throws JSONException to the caller.
	 */
	public Curriculum addCurriculumModel(JSONObject jsonCourse) throws JSONException {
		Curriculum coursemodel = new Curriculum();

		coursemodel.setAppreciationRemark(!jsonCourse.getString("AppreciationRemark").equals("null") ? jsonCourse.getString("AppreciationRemark")
				: "");
		coursemodel.setAsignStatus(jsonCourse.getInt("AsignStatus"));
		coursemodel.setAssignID((!jsonCourse.getString("AssignID").equals("null")) ? jsonCourse.getString("AssignID") : "");
		coursemodel.setEndTime((!jsonCourse.getString("EndTime").equals("null")) ? jsonCourse.getString("EndTime") : "");
		coursemodel.setStartTime((!jsonCourse.getString("StartTime").equals("null")) ? jsonCourse.getString("StartTime") : "");
		coursemodel.setStudentName((!jsonCourse.getString("StudentName").equals("null")) ? jsonCourse.getString("StudentName") : "");
		coursemodel.setStudentUserID((!jsonCourse.getString("StudentUserID").equals("null")) ? jsonCourse.getString("StudentUserID") : "");
		coursemodel.setSubjectName((!jsonCourse.getString("SubjectName").equals("null")) ? jsonCourse.getString("SubjectName") : "");
		coursemodel.setTeacherName((!jsonCourse.getString("TeacherName").equals("null")) ? jsonCourse.getString("TeacherName") : "");
		coursemodel.setTeacherID((!jsonCourse.getString("TeacherID").equals("null")) ? jsonCourse.getString("TeacherID") : "");
		coursemodel.setTeachingSchoolName(!jsonCourse.getString("TeachingSchoolName").equals("null") ? jsonCourse.getString("TeachingSchoolName")
				: "");
		coursemodel.setStydyAttentionLevel(jsonCourse.getString("StydyAttentionLevel"));
		coursemodel.setStydyAttitudeLevel(jsonCourse.getString("StydyAttitudeLevel"));
		coursemodel.setThinkSkillLevel(jsonCourse.getString("ThinkSkillLevel"));
		coursemodel.setUnderstandsSkillLevel(jsonCourse.getString("UnderstandsSkillLevel"));
		// Status 3 rows show TeachHours instead of CourseCount; either value is trimmed by
		// subZeroAndDot, so 2.50 becomes 2.5.
		coursemodel.setCourseCount(subZeroAndDot(jsonCourse.getInt("AsignStatus") == 3 ? jsonCourse.getString("TeachHours") : jsonCourse
				.getString("CourseCount")));
		coursemodel.setIsRed(jsonCourse.getInt("IsEmphasis"));
		// An empty ApplyStatus counts as 0; otherwise it must parse as an int.
		coursemodel.setApplyStatus(jsonCourse.getString("ApplyStatus").equals("") ? 0 : jsonCourse.getInt("ApplyStatus"));
		return coursemodel;
	}

	/**
	 * Strips trailing zeros and then a dangling dot from a decimal string: 3.00 becomes 3. and
	 * then 3, and 1.50 becomes 1.5. Strings with no dot, such as 10, or with the dot first, such
	 * as .50, are returned unchanged, so zeros in whole numbers are kept.
	 */
	public static String subZeroAndDot(String s) {
		if (s.indexOf(".") > 0) {
			// 去掉多余的0
			s = s.replaceAll("0+?$", "");
			// 如最后一位是.则去掉
			s = s.replaceAll("[.]$", "");
		}
		return s;
	}

	/**
	 * Holds a row's views and is stored as the row's tag, so recycled rows skip findViewById.
	 */
	class ItemViewCache {
		public TextView nameTextView;
		public TextView class_hourTextView;
		public TextView dateTextView;
		public TextView timeTextView;
		public TextView campusTextView;
		public TextView courseTextView;
	}

	/**
	 * Keeps no copy of the data: every call reads the activity's current curriculumList.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewCache viewCache;
			if (convertView == null) {
				viewCache = new ItemViewCache();
				convertView = LayoutInflater.from(My_ScheduleActivigy.this).inflate(R.layout.my_schedule_item, null);
				viewCache.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
				viewCache.class_hourTextView = (TextView) convertView.findViewById(R.id.class_hourTextView);
				viewCache.dateTextView = (TextView) convertView.findViewById(R.id.dateTextView);
				viewCache.timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
				viewCache.campusTextView = (TextView) convertView.findViewById(R.id.campusTextView);
				viewCache.courseTextView = (TextView) convertView.findViewById(R.id.courseTextView);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ItemViewCache) convertView.getTag();
			}
			Curriculum cp = curriculumList.get(position);
			viewCache.nameTextView.setText(cp.getStudentName());
			// Both times are split at the space and must contain one, as the yyyy-MM-dd HH:mm form
			// does. A start of yyyy-MM-dd 09:00 and an end of yyyy-MM-dd 10:30 show the date part
			// and 09:00-10:30.
			String[] date = cp.getStartTime().split(" ");
			String[] time = cp.getEndTime().split(" ");
			viewCache.dateTextView.setText(date[0]);
			viewCache.timeTextView.setText(date[1] + "-" + time[1]);
			viewCache.class_hourTextView.setText(String.valueOf(cp.getCourseCount()) + "课时");
			viewCache.campusTextView.setText(cp.getTeachingSchoolName());
			viewCache.courseTextView.setText(cp.getSubjectName());

			return convertView;
		}

	}

	public class Conf {

		public static final String TAG = "Baidu Mobstat";
	}

	@Override
	public void onResume() {

		Log.w(Conf.TAG, "Activity1.OnResume()");
		super.onResume();
		// Paired with StatService.onPause below, so the statistics library sees when this screen
		// is visible.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {

		Log.w(Conf.TAG, "Activity1.onPause()");
		super.onPause();
		StatService.onPause(this);
	}
}
