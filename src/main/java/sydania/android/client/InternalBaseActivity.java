package sydania.android.client;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.control.Star_level;
import sydania.android.helper.DBService;
import sydania.android.model.Students;
import sydania.android.model.UserInfo;

/**
 * 登录后各界面的基类：顶部菜单、星级显示、登录用户的保存与退出
 */
public class InternalBaseActivity extends BaseActivity {

	protected TopMenu topMenu;

	private View.OnClickListener finishListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	private TopMenu.OnBackClickListener finishBackListener = new TopMenu.OnBackClickListener() {
		public void onClick() {
			finish();
		}
	};

	/**
	 * 顶部菜单：标题和返回按钮
	 */
	public void setTopMenu(String title) {
		setTopMenu(title, true);
	}

	public void setTopMenu(String title, boolean imgBackVisbile) {
		topMenu = (TopMenu) findViewById(R.id.TopHead);
		topMenu.init(title, imgBackVisbile);
		topMenu.backClickListener = finishBackListener;
	}

	/**
	 * 顶部菜单：标题、返回按钮和月/周切换按钮
	 */
	public void setTopMenu(String title, String monthOrWeek, int drawableID, boolean imgBackVisbile,
			boolean isListVisbile) {
		topMenu = (TopMenu) findViewById(R.id.TopHead);
		topMenu.init(title, monthOrWeek, drawableID, imgBackVisbile, isListVisbile);
		topMenu.imgBack.setOnClickListener(finishListener);
		topMenu.backClickListener = finishBackListener;
	}

	/**
	 * 顶部菜单：标题、返回按钮和右侧按钮（imgID）
	 */
	public void setTopMenu(String title, int imgID, String txt, boolean imgBackVisbile, boolean isListVisbile) {
		topMenu = (TopMenu) findViewById(R.id.TopHead);
		topMenu.init(title, imgID, txt, imgBackVisbile, isListVisbile);
		topMenu.imgBack.setOnClickListener(finishListener);
	}

	public void setStar_level_1(String title, String starCount) {
		setStar_level(R.id.Star_level1, R.id.Star_level1TextView, title, starCount);
	}

	public void setStar_level_2(String title, String starCount) {
		setStar_level(R.id.Star_level2, R.id.Star_level2TextView, title, starCount);
	}

	public void setStar_level_3(String title, String starCount) {
		setStar_level(R.id.Star_level3, R.id.Star_level3TextView, title, starCount);
	}

	public void setStar_level_4(String title, String starCount) {
		setStar_level(R.id.Star_level4, R.id.Star_level4TextView, title, starCount);
	}

	public void setStar_level_5(String title, String starCount) {
		setStar_level(R.id.Star_level5, R.id.Star_level5TextView, title, starCount);
	}

	/**
	 * 列表项中的星级
	 */
	public void setStar_level_all(String title, String starCount, Star_level starLevel) {
		starLevel.init(title, starCount);
	}

	private void setStar_level(int starID, int titleID, String title, String starCount) {
		TextView txtTitle = (TextView) findViewById(titleID);
		if (txtTitle != null) {
			txtTitle.setText(title);
		}
		((Star_level) findViewById(starID)).init(title, starCount);
	}

	/**
	 * 保存登录接口返回的用户及其学生信息（Students数组，学生存入本地数据库），成功时返回true
	 */
	public boolean bindDataFromJsonArray(JSONObject jsonObject, String password) throws JSONException {
		if (jsonObject == null || !jsonObject.optBoolean("result")) {
			return false;
		}
		UserInfo ui = new UserInfo();
		ui.setLoginMobile(jsonObject.getString("Mobile"));
		ui.setPassword(password);
		ui.setAutoLogin(true);
		ui.setRealName(jsonObject.optString("RealName"));
		ui.setMobile(jsonObject.getString("Mobile"));
		ui.setEMail(jsonObject.optString("Email"));
		ui.setPassportID(jsonObject.getString("PassportID"));
		ui.setUserID(jsonObject.optString("UserID"));
		ui.setToken(jsonObject.optString("Token"));
		ui.setUserType(jsonObject.optString("UserType"));
		ui.setAssetInfo(jsonObject.optDouble("AssetInfo", 0));
		ui.setCourseConfirmFunction(jsonObject.optString("CourseConfirmFunction"));
		ui.setCityID(jsonObject.optString("CityID"));
		ui.setCityName(jsonObject.optString("CityName"));
		ui.setNickName(jsonObject.optString("NickName"));

		JSONArray students = jsonObject.optJSONArray("Students");
		StringBuilder studentIDs = new StringBuilder();
		StringBuilder managerIDs = new StringBuilder();
		StringBuilder schoolNames = new StringBuilder();
		DBService dbService = new DBService(this);
		for (int i = 0; students != null && i < students.length(); i++) {
			JSONObject student = students.getJSONObject(i);
			dbService.saveStudent(toStudent(student, ui.getPassportID()));
			String separator = i == 0 ? "" : "|";
			studentIDs.append(separator).append(student.getString("CustomerID"));
			managerIDs.append(separator).append(student.optString("ManagerStaffID"));
			schoolNames.append(separator).append(student.optString("CurSchoolName"));
		}
		ui.setCustomerID(students != null && students.length() > 0
				? students.getJSONObject(0).getString("CustomerID") : "");
		ui.setAllStudentsID(studentIDs.toString());
		ui.setAllManagerStaffID(managerIDs.toString());
		ui.setAllSchoolName(schoolNames.toString());
		setUserInfo(ui);
		return true;
	}

	private static Students toStudent(JSONObject json, String passportID) {
		Students s = new Students();
		s.setPassportID(passportID);
		s.setCustomerID(json.optString("CustomerID"));
		s.setCustomerName(json.optString("CustomerName"));
		s.setCustomerCode(json.optString("CustomerCode"));
		s.setBirthday(json.optString("Birthday"));
		s.setGrade(json.optString("Grade"));
		s.setBranchID(json.optString("BranchID"));
		s.setBranchName(json.optString("BranchName"));
		s.setCurSchoolID(json.optString("CurSchoolID"));
		s.setCurSchoolName(json.optString("CurSchoolName"));
		s.setManagerName(json.optString("ManagerName"));
		s.setManagerStaffMobile(json.optString("ManagerStaffMobile"));
		s.setMobile(json.optString("Mobile"));
		return s;
	}

	/**
	 * 退出登录：清除保存的密码和自动登录
	 */
	public void LoginOutFromApp() {
		SharedPreferences preferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		preferences.edit().putBoolean("AutoLogin", false).remove("password").commit();
	}

	/**
	 * 清除通知栏中的推送通知
	 */
	public void clearNotification() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}
}
