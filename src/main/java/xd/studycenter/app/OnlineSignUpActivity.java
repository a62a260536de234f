/*
 * Collects an online sign-up form (city, campus, grade, subject, parent name and phone), checks it
 * when the complete button is tapped, and posts it asynchronously to a sign-up URL. Each choice is
 * made in a separate picker screen started with startActivityForResult. onActivityResult stores
 * the returned ID or value in a field and shows the chosen label in a TextView, and submission
 * later reads those fields. The label texts double as state: validation compares them with
 * placeholder strings that reset() puts back. Helper methods also fetch city, school and grade
 * lists over HTTP, cache them through SQLite helpers, and build adapters from either source, each
 * list starting with a -1 sentinel entry.
 */
package xd.studycenter.app;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xd.studycenter.helper.HypyUtil;
import xd.studycenter.helper.SQLiteHelperCity;
import xd.studycenter.helper.SQLiteHelperGrade;
import xd.studycenter.helper.SQLiteHelperSchool;
import xd.studycenter.model.City;
import xd.studycenter.model.Grade;
import xd.studycenter.model.School;

import sydania.android.client.Apply_GradeActivity;
import sydania.android.client.Apply_SubjectActivity;
import sydania.android.client.CitiesListActivity;
import sydania.android.client.InternalBaseActivity;
import sydania.android.client.R;
import sydania.android.control.MyScrollView;
import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler;
import sydania.android.model.UserInfo;

/**
 * Form state lives in instance fields filled from the launching intent and from picker results.
 * The city, school and grade lists and their SQLite helpers are static, so they are shared by
 * every instance of this activity.
 */
public class OnlineSignUpActivity extends InternalBaseActivity {
	/**
	 * Must be assigned before putDBFromCityJsonArray or bindDataFromCityDataBase runs, since both
	 * call it directly.
	 */
	static SQLiteHelperCity citySQLHelper;
	/**
	 * Replaced as a whole by the city bind methods. Entry 0 is always the "-城市-" sentinel with ID
	 * -1.
	 */
	static List<City> CitiesList;
	ArrayAdapter<City> cityAdapter;
	private String CityName;
	
	static SQLiteHelperSchool  schoolSQLHelper;
	static List<School> SchoolList;
	private String SchoolName;
	ArrayAdapter<School> schoolAdapter;
	
	static SQLiteHelperGrade gradeSQLHelper;
	static List<Grade> GradeList;
	ArrayAdapter<Grade> gAdapter;
	private EditText lblPhone;
	
	private RelativeLayout mySpinner;
	private RelativeLayout Spinner_campus;	// 校区选择
	private RelativeLayout Spinner_grade;	// 年级
	private RelativeLayout Spinner_subject;	// 科目
	private TextView signCity;	//城市名称
	private TextView signSchool;	//学校名称
	private TextView signGrade; //年级
	private TextView signClass; //科目
	MyScrollView scrLoginBg;
	UserInfo userInfo;
	private EditText txtParentName;
	private EditText txtTel;
	private Button btnComplete;
	private Button btnReturn;
	private String url;
	/**
	 * Defaults to 0 when the launching intent has no CityID. The 400 picker result replaces it,
	 * and it is sent as ApplyCity.
	 */
	private int CityID;
	/**
	 * School ID kept as a string for the POST parameter, e.g. SchoolID 12 gives "12" and a missing
	 * extra gives "0".
	 */
	private String ApplySchool;
	private String ApplyCity;
	private String ApplyClass;
	private String gradeText;
	/**
	 * Set only by the 550 picker result, so it stays null until a grade is picked. Validation
	 * checks the grade label, not this field.
	 */
	private String gradeValue;
	private String subjectText;
	/**
	 * Set only by the 450 picker result and sent as ApplySubject. It is null until a subject is
	 * picked.
	 */
	private String subjectValue;
	private Intent intent;
	private String module;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up);
        // Supplies the cached mobile number that prefills the phone field here and again in
        // reset().
        userInfo = this.getCurrentUserInfo();
        intent = getIntent();
        module = intent.getStringExtra("module");
        SchoolName = intent.getStringExtra("SchoolName");
        CityName = intent.getStringExtra("CityName");
        CityID = intent.getIntExtra("CityID", 0);
        // intExtra is boxed and concatenated with "" to make the string, e.g. 7 becomes "7".
        ApplySchool = new Integer(intent.getIntExtra("SchoolID", 0)) + "";
        txtParentName = (EditText) findViewById(R.id.txtParentName);
        txtTel = (EditText) findViewById(R.id.txtTel);
        lblPhone = (EditText) findViewById(R.id.lblPhone);
        //在手机号码输入框里面显示缓存的手机号码
        lblPhone.setText(userInfo.getMobile());
        btnComplete = (Button) findViewById(R.id.btnComplete);
        btnReturn = (Button) findViewById(R.id.btnReturn);  
        signCity = (TextView) findViewById(R.id.signCity);
        signSchool = (TextView) findViewById(R.id.signSchool);
        signGrade = (TextView) findViewById(R.id.signGrade);
        signClass = (TextView) findViewById(R.id.signClass);
        mySpinner = (RelativeLayout)findViewById(R.id.Spinner_mySpinner); //城市选择
        Spinner_campus = (RelativeLayout)findViewById(R.id.Spinner_campus); //校区选择
        Spinner_grade = (RelativeLayout)findViewById(R.id.Spinner_grade); //年级选择
        Spinner_subject = (RelativeLayout)findViewById(R.id.Spinner_subject); //科目选择
        // One listener instance serves both edit texts and tells them apart by view ID.
        editTextListener etl = new editTextListener();
        txtTel.setOnTouchListener(etl);
        lblPhone.setOnTouchListener(etl);
        scrLoginBg = (MyScrollView) findViewById(R.id.scrLoginBg);//滚动窗口载体  
        
        // A school name is shown only when a city name also came with the intent. A school name
        // without a city is ignored.
        if(CityName != null){
    		signCity.setText(CityName);
    		if(SchoolName != null) signSchool.setText(SchoolName);
    	}
        // 城市选择
        mySpinner.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	    		Intent intent = new Intent(getBaseContext(), CitiesListActivity.class);
	    		// Passes the current city to the picker. The 400 branch of onActivityResult reads
	    		// the same CityID and CityName extras back.
	    		intent.putExtra("module", "onlineSignUp");
	    		intent.putExtra("CityID", CityID);
	    		intent.putExtra("CityName", CityName);
	    		// onActivityResult switches on resultCode, not on this request code, so request
	    		// codes 300, 560, 350 and 200 are not used to tell results apart.
	    		startActivityForResult(intent, 300);
			}
        });
        // 年级选择
        Spinner_grade.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	    		Intent intent = new Intent(getBaseContext(), Apply_GradeActivity.class);
	    		startActivityForResult(intent, 560);
			}
        });
        // 科目选择
        Spinner_subject.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	    		Intent intent = new Intent(getBaseContext(), Apply_SubjectActivity.class);
	    		startActivityForResult(intent, 350);
			}
        });
        // 学校选择
        Spinner_campus.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		String city = signCity.getText().toString();
        		// An empty label and the placeholder both count as no city chosen, so the school
        		// picker never opens without a city.
        		if("".equals(city) || "选择城市".equals(city)){
        			alert("", "请先选择城市");
        		}else{
        			Intent intent = new Intent(OnlineSignUpActivity.this, SelectschoolActivity.class);
        			intent.putExtra("module", "onlineSignUp");
        			intent.putExtra("CityID", CityID);
        			intent.putExtra("CityName", CityName);
        			// The intent action carries a flag to the school picker: "nothot" when
        			// CityName is "北京", "hot" for any other city.
        			if("北京".equals(CityName)){
        				intent.setAction("nothot");
        			}else{
        				intent.setAction("hot");
        			}
        			startActivityForResult(intent, 200);
        		}
        	}
        });
        
        setTopMenu("在线报名", true);
        
        btnComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled first to block repeat taps. Each failing check re-enables
				// it before returning. After the POST, only the failure branch re-enables it;
				// success finishes the activity.
				btnComplete.setEnabled(false);
				// 验证城市
				if("选择城市".equals(signCity.getText().toString().trim())){
					alert("", "请选择城市");
					btnComplete.setEnabled(true);
					return;
				}
				// 验证校区
				else if("选择校区".equals(signSchool.getText().toString().trim())){
					alert("", "请选择校区");
					btnComplete.setEnabled(true);
					return;
				}
				// 验证校区
				else if("".equals(signSchool.getText().toString().trim())) {
					alert("", "请选择校区");
					btnComplete.setEnabled(true);
					return;
				}
				// 验证年级
				else if("年级".equals(signGrade.getText().toString().trim())){
					alert("", "请选择年级");
					btnComplete.setEnabled(true);
					return;
				}
				// 验证科目
				else if("科目".equals(signClass.getText().toString().trim())){
					alert("", "请选择科目");
					btnComplete.setEnabled(true);
					return;
				}
				// 验证家长姓名
				else if("".equals(txtTel.getText().toString().trim())){
					alert("", "请输入家长姓名");
					btnComplete.setEnabled(true);
					return;
				}
				// 验证手机
				else if("".equals(lblPhone.getText().toString().trim())){
					alert("", "请输入家长电话");
					btnComplete.setEnabled(true);
					return;
				}
				else if(!isMatch(lblPhone.getText().toString().trim())){
					alert("", "请输入正确的家长电话");
					btnComplete.setEnabled(true);
					return;
				}
				else{
					AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
						@Override
						public void exec(Object page) {
							Message msg1 = (Message)page;
							String strHtml = (String) msg1.obj;
							// Success is decided by the substring "true" appearing anywhere in the
							// response body. Anything else shows the failure alert.
							if(strHtml.contains("true")){
								Toast.makeText(getApplicationContext(), "报名成功", Toast.LENGTH_SHORT).show();
								// Placeholders are restored before finishing.
								reset();
								finish();
							}else{
								alert("提示","报名失败！");
								btnComplete.setEnabled(true);
							}
						}
					}, httpClient);
					List<NameValuePair> params = new ArrayList<NameValuePair>(); 
					// The city ID is sent as a decimal string. It is "0" if no CityID came from
					// the intent or a picker.
					params.add(new BasicNameValuePair("ApplyCity",CityID+"")); 
					params.add(new BasicNameValuePair("ApplySchool",ApplySchool)); 
					params.add(new BasicNameValuePair("ApplyClass",gradeValue)); 
					params.add(new BasicNameValuePair("ApplySubject",subjectValue)); 
					params.add(new BasicNameValuePair("ParentName", txtTel.getText().toString())); 
					params.add(new BasicNameValuePair("Tel", lblPhone.getText().toString())); 
					// Posts the parameters form-encoded in UTF-8 to the URL held in a string
					// resource. The callback above runs when the reply arrives.
					asynHttp.getStringByPost(getString(R.string.SignUpOnlineZhiTongChe), params, "UTF-8");
				}
			}
        });
        btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only clears the form. The activity stays open.
				reset();
			}
        });
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on resultCode: 400 is the city, 500 the school, 550 the grade and 450 the
		// subject. A null data intent leaves all state as it was.
		switch(resultCode){
			case 400:
			{
				if(data != null){
		    		CityID = data.getIntExtra("CityID", 0);
		    		CityName = data.getStringExtra("CityName");
		    		// 判断切换城市是否相同
		    		if(!CityName.equals(signCity.getText().toString())) {
		    			signSchool.setText("选择校区");
		    		}
		    		signCity.setText(CityName);
				}
				break;
			}
			case 500:
			{
				if (data != null) {
					// Missing SchoolID becomes "0", the same rule as in onCreate.
					ApplySchool = new Integer(
							data.getIntExtra("SchoolID", 0)) + "";
					SchoolName = data
							.getStringExtra("SchoolName");
					signSchool.setText(SchoolName);
				}
	
				break;
			}
			case 550:
			{
				if(data != null){
					// The text is only displayed; the value is what the POST sends as ApplyClass.
					gradeText = data.getStringExtra("text");
		    		gradeValue = data.getStringExtra("value");
		    		signGrade.setText(gradeText);
				}
				break;
			}
			case 450:
			{
				if(data != null){
					subjectText = data.getStringExtra("text");
		    		subjectValue = data.getStringExtra("value");
		    		signClass.setText(subjectText);
				}
				break;
			}
		}
	}

	/**
	 * 异步获取热点城市列表
	 */
	private void asynGetHotCitiesList(String address, final int intOperateType) {
    	// Fetches a JSON array from address. A non-empty reply first builds the city list and
    	// adapter, then rewrites the SQLite cache from the same array. intOperateType is only
    	// passed along.
    	AsynHttpRequest asyn = new AsynHttpRequest(new MessageHandler.CallBack() {
			@Override
			public void exec(Object page) {
				Message msg1 = (Message)page;
				String strHtml = (String) msg1.obj;
				// Processing stops when the base-class htmlCheck returns true.
				if (htmlCheck(strHtml)) return;
				// An empty body and a JSON empty-string literal are both treated as no data and
				// show the NoRecord message.
				if (!strHtml.equals("\"\"") && !strHtml.equals("")) {
					try {
						JSONArray jsonArray = JsonHelper.getJsonArrayFromString(strHtml);
						bindDataFromCityJsonArray(jsonArray, intOperateType);
						putDBFromCityJsonArray(jsonArray);

						cancelLoading();
					} catch (JSONException e) {
						e.printStackTrace();
						cancelLoading();
					}
				}else{
					cancelLoading();
					alert("提示", getString(R.string.NoRecord));
				}
			}
		}, this.httpClient);
		asyn.getStringByGet(address, "utf-8");
	}

	//构造城市下拉列表
	private void bindDataFromCityJsonArray(JSONArray jsonArray,int intOperateType) {
		// The sentinel goes in first, so the list is never empty.
		List<City> hotCitiesList = new ArrayList<City>();
		City hcl = new City();
		hcl.setCityID(-1);
		hcl.setCityName("-城市-");
		hotCitiesList.add(hcl);
		JSONObject jsonCity;
		
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonCity = (JSONObject)jsonArray.opt(i);		
				City hotCities = new City();
				// getString throws JSONException when a key is missing. That ends the whole loop
				// through the catch and keeps the cities read so far, e.g. if the third element
				// lacks Rid, the list holds the sentinel plus the first two cities.
				hotCities.setCityID((jsonCity.getString("Rid")) != null ? jsonCity.getInt("Rid") : 0);
				hotCities.setCityName((jsonCity.getString("CityName")) != null ? jsonCity.getString("CityName") : "");
				hotCitiesList.add(hotCities);
			}
			
		} catch (JSONException e) {
			cancelLoading();
			e.printStackTrace();
			Log.e(getClass().getName() + " Error:", e.toString());
		} catch (Exception e) {
			
		}
		// Assigned even after an exception, so a partial list replaces the shared static list.
		CitiesList = hotCitiesList;
		// Always true, because the sentinel was added above.
		if(CitiesList != null && CitiesList.size() >0){
			mySpinner = (RelativeLayout)findViewById(R.id.Spinner_mySpinner);
			cityAdapter = new ArrayAdapter<City>(this, android.R.layout.simple_spinner_item,CitiesList);
			cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
	}
	
	/*将城市数据写入数据中*/
	void putDBFromCityJsonArray(JSONArray jsonArray) {	
		// Clears the whole city table first, so the cache mirrors only the latest response.
		citySQLHelper.delete();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonCity = (JSONObject) jsonArray.opt(i);
			City temp = new City();
			// The try is per element, so one bad element is skipped and the rest are still
			// inserted, unlike the bind loop, which stops at the first error.
			try {
			temp.setCityID((jsonCity.getString("Rid")) != null ? jsonCity.getInt("Rid") : 0);
			temp.setCityName((jsonCity.getString("CityName")) != null ? jsonCity.getString("CityName") : "");
			temp.setCityNamePinyin((jsonCity.getString("CityEName")) != null ? jsonCity.getString("CityEName") : "");
			String cityName =(jsonCity.getString("CityName")) != null ? jsonCity.getString("CityName") : "";
			// 重庆的拼音首字母需单独指定
			if("重庆".equals(cityName)){
				temp.setSimplePinyin("CQ");
			}else{
				String plainText = HypyUtil.cn2py((jsonCity.getString("CityName")) != null ? jsonCity.getString("CityName") : "");
				temp.setSimplePinyin(plainText.toUpperCase());
			}
			citySQLHelper.insert(temp);				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/* 缓存读取城市列表 */
	private void bindDataFromCityDataBase(int intOperateType) {
		Cursor cursor = citySQLHelper.getCityList();
		handleCursorFromCityDataBase(cursor, intOperateType);
	}
	
	private void handleCursorFromCityDataBase(Cursor cursor,int intOperateType) {
		List<City> hotCitiesList = new ArrayList<City>();
		City hcl = new City();
		hcl.setCityID(-1);
		hcl.setCityName("-城市-");
		hotCitiesList.add(hcl);
		// Reads ID from column 1 and name from column 2 of each row. Column 0 is skipped.
		while (cursor.moveToNext()) {
			City hotCities = new City();
			hotCities.setCityID(cursor.getInt(1));
			hotCities.setCityName(cursor.getString(2));
			hotCitiesList.add(hotCities);
		}
		// The cursor and the helper's readable database are both closed once the rows are copied.
		cursor.close();
		citySQLHelper.getReadableDatabase().close();
		CitiesList = hotCitiesList;
		if(CitiesList != null && CitiesList.size() >0){
			mySpinner = (RelativeLayout)findViewById(R.id.Spinner_mySpinner);
			cityAdapter = new ArrayAdapter<City>(this, android.R.layout.simple_spinner_item,CitiesList);
			cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
	} 
	/*
	 * 按城市加载学校列表，本地缓存为空时从网络获取
	 */
	void updateSpiner(String CityID){
		// This cursor is only used to count rows and is closed right away. The bind path runs its
		// own query.
		Cursor cursor = schoolSQLHelper.getSchoolListByCityID(CityID);
		int count = cursor.getCount();
		cursor.close();
		// A city with no cached schools, e.g. a count of 0 for "12", triggers a network fetch.
		// Otherwise the cached rows are used.
		if (count == 0){
			asynGetSchoolsListByCityID(CityID, 1); 
		}else{
			bindDataFromSchoolDataBase(CityID, 1);
		}
	}
	
	/**
	 * 异步获取根据城市ID获取学校列表
	 */
	private void asynGetSchoolsListByCityID(String CityID, final int intOperateType) {
		// The city ID is appended raw to the query string, e.g. "12" gives "...?CityID=12".
		String url= this.getResources().getString(R.string.getCitySchoolsList);
		url += "?CityID="+ CityID;
    	AsynHttpRequest asyn = new AsynHttpRequest(new MessageHandler.CallBack() {
			@Override
			public void exec(Object page) {
				Message msg1 = (Message)page;
				String strHtml = (String) msg1.obj;
				if (!strHtml.equals("\"\"") && !strHtml.equals("")) {
					try {
						JSONArray jsonArray = JsonHelper.getJsonArrayFromString(strHtml);
						// Binds first, then caches, from the same parsed array. A JSONException
						// from parsing skips both.
						bindDataFromSchoolJsonArray(jsonArray, intOperateType);
						putDBFromSchoolJsonArray(jsonArray);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					cancelLoading();
					alert("提示", getString(R.string.NoRecord));
				}
			}
		}, this.httpClient);
		asyn.getStringByGet(url, "utf-8");
	}
	
	//构造学校下拉列表
	private void bindDataFromSchoolJsonArray(JSONArray jsonArray,int intOperateType) {
		List<School> schoolsList = new ArrayList<School>();
		School scl = new School();
		scl.setSchoolID(-1);
		scl.setSchoolName("-学习中心-");
		schoolsList.add(scl);
		JSONObject jsonObject;
		
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = (JSONObject)jsonArray.opt(i);			
				School schools = new School();
				// getInt throws when SchoolID or CityID is missing or not numeric, which ends the
				// loop and keeps the schools read so far.
				schools.setSchoolID(jsonObject.getInt("SchoolID"));
				// String.equals(null) returns false for any string, so each field stores whatever
				// getString returns.
				schools.setSchoolName(!(jsonObject.getString("SchoolName").equals(null)) ? jsonObject.getString("SchoolName") : "");
				schools.setCityID(jsonObject.getInt("CityID"));
				schools.setCityName(!(jsonObject.getString("CityName").equals(null)) ? jsonObject.getString("CityName") : "");
				schools.setSchoolAddress(!(jsonObject.getString("SchoolAddress").equals(null)) ? jsonObject.getString("SchoolAddress") : "");
				schools.setSchoolTelphone(!(jsonObject.getString("SchoolTelphone").equals(null)) ? jsonObject.getString("SchoolTelphone") : "");
				schools.setPositionX(!(jsonObject.getString("PositionX").equals(null)) ? jsonObject.getString("PositionX") : "");
				schools.setPositionY(!(jsonObject.getString("PositionY").equals(null)) ? jsonObject.getString("PositionY") : "");
				schools.setDistance(!(jsonObject.getString("Distance").equals(null)) ? jsonObject.getString("Distance") : "");
				schoolsList.add(schools);
			}
		} catch (JSONException e) {
			cancelLoading();
			Log.e(getClass().getName() + " Error:", e.toString());
		} catch (Exception e) {
			
		}
		SchoolList = schoolsList;
		if(SchoolList != null && SchoolList.size() >0){
			Spinner_campus = (RelativeLayout)findViewById(R.id.Spinner_campus);
			schoolAdapter = new ArrayAdapter<School>(this, android.R.layout.simple_spinner_item,SchoolList);
			schoolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
	}

	//将学校数据写入本地数据库
	void putDBFromSchoolJsonArray(JSONArray jsonArray) {	
		// No rows are deleted first, unlike the city and grade caches, so each call inserts on top
		// of what is already stored.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
			School temp = new School();
			// A failing element is skipped and later elements are still inserted.
			try {
				temp.setSchoolID(jsonObject.getInt("SchoolID"));
				temp.setSchoolName(!(jsonObject.getString("SchoolName").equals(null)) ? jsonObject.getString("SchoolName") : "");
				temp.setCityID(jsonObject.getInt("CityID"));
				temp.setCityName(!(jsonObject.getString("CityName").equals(null)) ? jsonObject.getString("CityName") : "");
				temp.setSchoolAddress(!(jsonObject.getString("SchoolAddress").equals(null)) ? jsonObject.getString("SchoolAddress") : "");
				temp.setSchoolTelphone(!(jsonObject.getString("SchoolTelphone").equals(null)) ? jsonObject.getString("SchoolTelphone") : "");
				temp.setPositionX(!(jsonObject.getString("PositionX").equals(null)) ? jsonObject.getString("PositionX") : "");
				temp.setPositionY(!(jsonObject.getString("PositionY").equals(null)) ? jsonObject.getString("PositionY") : "");
				temp.setDistance(!(jsonObject.getString("Distance").equals(null)) ? jsonObject.getString("Distance") : "");
				schoolSQLHelper.insert(temp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/*缓存读取学校列表
	 * */
	private void bindDataFromSchoolDataBase(String CityID, int intOperateType) {
		Cursor cursor = schoolSQLHelper.getSchoolListByCityID(CityID);
		handleCursorFromSchoolDataBase(cursor, intOperateType);
	}
	
	private void handleCursorFromSchoolDataBase(Cursor cursor,int intOperateType) {
		List<School> schoolsList = new ArrayList<School>();
		School scl = new School();
		scl.setSchoolID(-1);
		scl.setSchoolName("-学习中心-");
		schoolsList.add(scl);
		// Only ID (column 1) and name (column 2) are copied. Address, phone and position are not
		// read from the cursor.
		while (cursor.moveToNext()) {
			School schools = new School();
			schools.setSchoolID(cursor.getInt(1));
			schools.setSchoolName(cursor.getString(2));
			schoolsList.add(schools);
		}
		cursor.close();
		schoolSQLHelper.getReadableDatabase().close();
		SchoolList = schoolsList;
		if(SchoolList != null && SchoolList.size() >0){
			Spinner_campus = (RelativeLayout)findViewById(R.id.Spinner_campus);
			schoolAdapter = new ArrayAdapter<School>(this, android.R.layout.simple_spinner_item,SchoolList);
			schoolAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
	}

	/**
	 * 异步获取学生在线报名的年级
	 * */
    private void asynGetGradeDetail(String address, final int intOperateType) {
    	// The request goes to the URL in the getGradeInfo resource.
    	String grade = this.getString(R.string.getGradeInfo);
    	AsynHttpRequest asyn = new AsynHttpRequest(new MessageHandler.CallBack() {
    		@Override
    		public void exec(Object page) {
    			Message msg1 = (Message)page;
    			String strHtml = (String) msg1.obj;
    			if (!strHtml.equals("\"\"") && !strHtml.equals("")) {
    				try {
    					// The reply is a JSON object whose "grade" array holds elements with
    					// "value" and "text". Any exception in parsing, binding or caching is
    					// swallowed.
    					JSONArray jsonArray = JsonHelper.getJsonObjectFromString(strHtml).getJSONArray("grade");
    					bindDataFromJsonArray(jsonArray, intOperateType);
    					putDBFromJsonArray(jsonArray);
    				} catch (Exception e) {
    				}
    			}
    		}
    	}, this.httpClient);
    	asyn.getStringByGet(grade, "utf-8");
	}
    
	//构造年级下拉列表
	private void bindDataFromJsonArray(JSONArray jsonArray,int intOperateType) {
		List<Grade> gradesList = new ArrayList<Grade>();
		Grade gcl = new Grade();
		gcl.setGradeID(-1);
		gcl.setGradeName("-年级-");
		gradesList.add(gcl);
		JSONObject jsonGrade;
		for (int i = 0; i < jsonArray.length(); i++) {
			jsonGrade = (JSONObject)jsonArray.opt(i);		
			Grade grades = new Grade();
			try {
				// The grade ID comes from "value" as an int and the name from "text". A missing
				// key skips only that element, because the try is inside the loop.
				grades.setGradeID((jsonGrade.getString("value")) != null ? jsonGrade.getInt("value") : 0);
				grades.setGradeName((jsonGrade.getString("text")) != null ? jsonGrade.getString("text") : "");
				gradesList.add(grades);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		GradeList = gradesList;
		// Always true, since gradesList was just created with the sentinel in it.
		if(GradeList != null){
			gAdapter = new ArrayAdapter<Grade>(this, android.R.layout.simple_spinner_item,GradeList);
			gAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
	}
	
	void putDBFromJsonArray(JSONArray jsonArray) {	
		// Empties the grade table before inserting the new rows.
		gradeSQLHelper.delete();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonGrade = (JSONObject) jsonArray.opt(i);
			Grade temp = new Grade();
			try {
				temp.setGradeID((jsonGrade.getString("value")) != null ? jsonGrade.getInt("value") : 0);
				temp.setGradeName((jsonGrade.getString("text")) != null ? jsonGrade.getString("text") : "");
				gradeSQLHelper.insert(temp);				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
		
	/*缓存读取列表
	 * */
	private void bindDataFromGradeDataBase(int intOperateType) {
		Cursor cursor = gradeSQLHelper.getGradeList();
		handleCursorFromGradeDataBase(cursor, intOperateType);
	}
	
	private void handleCursorFromGradeDataBase(Cursor cursor,int intOperateType) {
		List<Grade> gradesList = new ArrayList<Grade>();
		Grade gcl = new Grade();
		gcl.setGradeID(-1);
		gcl.setGradeName("-年级-");
		gradesList.add(gcl);
		while (cursor.moveToNext()) {
			Grade grades = new Grade();
			// Same column layout as the city cursor: ID in column 1, name in column 2.
			grades.setGradeID(cursor.getInt(1));
			grades.setGradeName(cursor.getString(2));
			gradesList.add(grades);
		}
		cursor.close();
		gradeSQLHelper.getReadableDatabase().close();
		GradeList = gradesList;
		if(GradeList != null){
			gAdapter = new ArrayAdapter<Grade>(this, android.R.layout.simple_spinner_item,GradeList);
			gAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		}
	} 
	
	/**
	 * Restores exactly the placeholder strings the validation checks compare against, and puts the
	 * cached mobile back in the phone field. CityID, ApplySchool, gradeValue and subjectValue keep
	 * their values.
	 */
	private void reset(){
		signCity.setText("选择城市");
		signSchool.setText("选择校区");
		lblPhone.setText(userInfo.getMobile());
		txtTel.setText("");
		signGrade.setText("年级");
		signClass.setText("科目");
	}
	
	/*@手机号码验证*/
	private boolean isMatch(String modString)
	{
	    // Accepts 11 digits: "13" plus any digit, "15" plus a digit other than 4, or "18" plus a
	    // character from [0,5-9], then 8 more digits. For example, 13812345678 matches and
	    // 15412345678 does not.
	    Pattern patt = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
	    Matcher matc = patt.matcher(modString);
	    return matc.matches();
	}

	/**
	 * Moves focus between the two text fields. The touched field becomes focusable in touch mode
	 * and takes focus, and the other loses both.
	 */
	class editTextListener implements View.OnTouchListener {  
	    @Override  
	    public boolean onTouch(View v, MotionEvent event) {  
	    	if (v.getId() == R.id.lblPhone) {
	        	lblPhone.setFocusableInTouchMode(true);  
	        	lblPhone.requestFocus();
	            //当输入框失去焦点的时候  
	            txtTel.setFocusableInTouchMode(false);
	            txtTel.clearFocus();
	        } 
	    	if (v.getId() == R.id.txtTel) {  
	        	txtTel.setFocusableInTouchMode(true);  
	        	txtTel.requestFocus();
	            //当输入框失去焦点的时候  
	            lblPhone.setFocusableInTouchMode(false);
	            lblPhone.clearFocus();
	        }  
	        // Returning false lets the EditText handle the touch itself, so the cursor and
	        // keyboard still work.
	        return false;  
	    }  
	}
}
