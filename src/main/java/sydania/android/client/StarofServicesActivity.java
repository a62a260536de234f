/*
 * Shows vote details for the teacher who manages one of the signed-in user's students, and lets
 * the user vote for that teacher. init reads the students stored for the user's passport ID and
 * splits the user's pipe-separated student IDs, manager IDs and school names, then selects index 0
 * of each and posts to the vote-info URL through refreshUI. refreshUI fills the text views and
 * turns the vote button on or off according to IsVoted. Picking a name from the top-menu popup,
 * whose rows initData builds, selects that same position in the student list and in all three
 * arrays, then refreshes the screen. A vote click posts the selected fields through commitVote,
 * which raises the shown count by one and locks the button.
 */
package sydania.android.client;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.helper.DBService;
import sydania.android.model.Students;
import sydania.android.model.UserInfo;

public class StarofServicesActivity extends InternalBaseActivity {
	private List<Students> students;
	private List<Students> list;
	private TextView vote, name, location, department, number, ranking2;
	/**
	 * Vote count read back from the number view when a vote succeeds, before it is raised by one.
	 */
	private int praiseCount;

	/**
	 * Fields for the current selection; the vote click reads them, and itemClickListener replaces
	 * them when a different student is picked.
	 */
	private String studentsID;
	private String managerStallID;
	private String token;
	private String studentName;
	private String branchName;
	private String managerName;
	private String schoolName;
	private DBService dbService;
	private UserInfo UI;
	/**
	 * Shared request for vote info, built in init and reused by itemClickListener, which
	 * overwrites its keys before each refresh.
	 */
	private RequestParams params;
	private String urlString;
	private ProgressDialog progressDialog;

	private Button btnChooseStudent;

	private Students student;

	/**
	 * Raw pipe-separated strings from the user info, and below them their split arrays, indexed by
	 * the same position as students.
	 */
	String allStudfentsID;
	String allManagerStaffID;
	String allSchoolName;

	String[] studentsIDS;
	String[] managerStaffIDS;
	String[] schoolNames;

	/**
	 * IsVoted from the latest vote-info response; a value above zero means the vote is already
	 * cast.
	 */
	private String isVoted;

	private MyAccount_Menu menuWindow;
	private List<Map<String, Object>> listItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.starservice_layout);
		// dbService must exist before init, which loads the student list from it.
		dbService = new DBService(StarofServicesActivity.this);
		init();
		// Must run after init, because it reads the students list that init loads.
		initData();

		topMenu = (TopMenu) findViewById(R.id.TopHead);
		// Passes btnChooseStudent as the id for TopMenu's list button, with null text so the
		// layout's own label stays, and shows both the back and list controls.
		topMenu.init("学大服务之星评选", R.id.btnChooseStudent, null, true, true);
		// Replaces the listener that TopMenu set on the back image, so the back click closes this
		// screen directly.
		topMenu.imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		// Opens the student picker at the bottom centre of the main view, but only when initData
		// found at least one student.
		topMenu.imgList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!listItems.isEmpty()) {
					menuWindow = new MyAccount_Menu(StarofServicesActivity.this.getBaseContext(), listItems,
							itemClickListener);
					menuWindow.showAtLocation((View) StarofServicesActivity.this.findViewById(R.id.main),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		});

	}

	private void init() {
		// Shown before the first request; the success, failure and JSON-error paths of refreshUI
		// each dismiss it.
		progressDialog = ProgressDialog.show(StarofServicesActivity.this, null, "数据正在加载");
		UI = getCurrentUserInfo();
		token = UI.getToken();
		UI.getPassportID();
		students = dbService.getStudentListByPassportID(UI.getPassportID());
		// The first stored student is the default selection, so at least one student must be
		// stored for this passport ID.
		student = students.get(0);
		allStudfentsID = UI.getAllStudentsID();
		// split takes a regex, so the pipe is escaped; "a|b" gives ["a","b"].
		studentsIDS = allStudfentsID.split("\\|");

		allManagerStaffID = UI.getAllManagerStaffID();
		managerStaffIDS = allManagerStaffID.split("\\|");

		allSchoolName = UI.getAllSchoolName();
		schoolNames = allSchoolName.split("\\|");

		name = (TextView) findViewById(R.id.name);
		location = (TextView) findViewById(R.id.location);
		department = (TextView) findViewById(R.id.department);
		number = (TextView) findViewById(R.id.number);
		ranking2 = (TextView) findViewById(R.id.ranking2);

		// Index 0 of each array is chosen, to match students.get(0).
		managerStallID = managerStaffIDS[0];
		studentsID = studentsIDS[0];
		token = UI.getToken();
		studentName = student.getCustomerName();
		branchName = student.getBranchName();
		managerName = student.getManagerName();

		schoolName = schoolNames[0];

		vote = (TextView) findViewById(R.id.vote);
		vote.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A fresh request is built on every click from the current selection fields, so it
				// always reflects the latest pick.
				RequestParams params = new RequestParams();
				params.put("MngTeacherPassportID", managerStallID);
				params.put("StudentID", studentsID);
				params.put("StudentName", studentName);
				params.put("token", token);
				params.put("BranchName", branchName);
				params.put("SchoolName", schoolName);
				params.put("MngName", managerName);

				commitVote(getResources().getString(R.string.voting), params);
			}
		});

		urlString = getResources().getString(R.string.getVoteInfo);

		// Same keys as the vote request, without StudentName.
		params = new RequestParams();
		params.put("MngTeacherPassportID", managerStaffIDS[0]);
		params.put("StudentID", studentsIDS[0]);
		params.put("token", UI.getToken());
		params.put("BranchName", branchName);
		params.put("SchoolName", schoolNames[0]);
		params.put("MngName", managerName);
		refreshUI(urlString, params);
	}

	private void initData() {
		listItems = new ArrayList<Map<String, Object>>();
		if (students != null && students.size() > 0) {
			int len = students.size();
			for (int i = 0; i < len; i++) {
				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("name", students.get(i).getCustomerName());
				listItems.add(listItem);
			}
		}
	}

	/**
	 * position indexes students and the three split arrays together, so each array needs at least
	 * as many entries as there are students.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 为了强制等待
			progressDialog.show();
			student = students.get(position);
			token = UI.getToken();
			studentName = student.getCustomerName();
			branchName = student.getBranchName();
			managerName = student.getManagerName();
			managerStallID = managerStaffIDS[position];
			studentsID = studentsIDS[position];
			schoolName = schoolNames[position];
			// put replaces the earlier value for each key in the shared params, so no stale
			// selection is left.
			params.put("MngTeacherPassportID", managerStaffIDS[position]);
			params.put("StudentID", studentsIDS[position]);
			params.put("token", UI.getToken());
			params.put("BranchName", branchName);
			params.put("MngName", managerName);
			params.put("SchoolName", schoolNames[position]);

			refreshUI(urlString, params);

			// menuWindow was set when the list button opened the popup, so it is present whenever
			// an item is clicked.
			menuWindow.dismiss();
		}

	};

	@SuppressWarnings("deprecation")
	private void refreshUI(String url, RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				Toast.makeText(StarofServicesActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				try {
					JSONObject jsonObj = new JSONObject(responseBody);

					String teacherName, branchName2, schoolName, teacherVote, votePercent;
					teacherName = jsonObj.getString("TeacherName");
					branchName2 = jsonObj.getString("BranchName");
					schoolName = jsonObj.getString("SchoolName");
					teacherVote = jsonObj.getString("TeacherVote");
					votePercent = jsonObj.getString("VotePercent");
					isVoted = jsonObj.getString("IsVoted");

					// 已经投票的置灰
					if (Integer.parseInt(isVoted) > 0) {
						vote.setBackgroundResource(R.drawable.btn_voted);
						vote.setEnabled(false);
						vote.setClickable(false);
						vote.setText("已投票");
					} else{
						vote.setBackgroundResource(R.drawable.btn_vote_selector);
						vote.setEnabled(true);
						vote.setClickable(true);
						vote.setText("投票");
					}
					// VotePercent is a fraction turned into a whole percent: "0.256" gives 25.6,
					// then intValue truncates that to 25, giving "25%".
					votePercent = String.valueOf(Float.valueOf(votePercent) * 100);
					votePercent = String.valueOf(String.valueOf(Float.valueOf(votePercent).intValue())) + "%";

					name.setText(teacherName);
					location.setText(branchName2);
					department.setText(schoolName);
					number.setText(teacherVote);
					ranking2.setText(votePercent);
					progressDialog.dismiss();

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(StarofServicesActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Sends the vote without the progress dialog; the reply body is not read.
	 */
	private void commitVote(String url, RequestParams params) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(StarofServicesActivity.this, "投票失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				vote.setBackgroundResource(R.drawable.btn_voted);

				// Reads the count that refreshUI wrote, so "12" becomes 13, and then locks the
				// button the same way refreshUI does when IsVoted is above zero.
				praiseCount = Integer.parseInt(number.getText().toString());
				number.setText(String.valueOf(praiseCount += 1));
				vote.setBackgroundResource(R.drawable.btn_voted);
				vote.setEnabled(false);
				vote.setClickable(false);
				vote.setText("已投票");

			}
		});

	}
}
