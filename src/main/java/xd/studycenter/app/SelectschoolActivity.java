/*
 * Shows a list of study-center campuses, either those near the device's current location or all
 * campuses of one city, and lets the user call one, open its details or pick it. refreshListView
 * chooses the source: a "hot" intent action carries a city ID, and that city's campuses are read
 * from the local SQLite cache, or fetched from the server and then cached when none are stored.
 * Any other action starts the Baidu LocationClient, whose listener requests campuses near the
 * reported coordinates. Each loader replaces the static SchoolList and rebinds MainAdapter, which
 * reads that list directly. In onlineSignUp mode a tapped campus goes back to the caller as a
 * result; otherwise it opens CampusDetailActivity.
 */
package xd.studycenter.app;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xd.studycenter.control.BaseActivity;
import xd.studycenter.helper.AsynHttpRequest;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler;
import xd.studycenter.helper.MyListView;
import xd.studycenter.helper.SQLiteHelperCity;
import xd.studycenter.helper.SQLiteHelperCollectSchool;
import xd.studycenter.helper.SQLiteHelperSchool;
import xd.studycenter.model.School;

import sydania.android.client.R;

public class SelectschoolActivity extends BaseActivity {
	private TextView txtPhone;
	private Intent intent;
	/**
	 * City used when no "hot" intent has set one; the offline location branch looks it up in the
	 * school cache by this name.
	 */
	private String CityName = "北京";
	private String module;
	private MyListView listView;
	/**
	 * Static and replaced, not mutated, by every loader; the adapter and the click handler both
	 * index into whatever list it holds at the time.
	 */
	static List<School> SchoolList = new ArrayList<School>();
	private String url;
	static SQLiteHelperCity citySQLHelper;
	static SQLiteHelperSchool schoolSQLHelper;
	static SQLiteHelperCollectSchool collectSQLHelper;
	public LocationClient mLocClient = null;
	/**
	 * Longitude (x) and latitude (y) from the last good location fix, read by
	 * asynGetAroundSchoolSDetail to build the nearby-campus query.
	 */
	static double x,y;
	/**
	 * Read once in onCreate, so a connection change while the activity is open is not seen by
	 * later refreshes.
	 */
	boolean blinternet;
	/**
	 * Location result types that the listener treats as a failed fix; binarySearch needs this
	 * array sorted, which is why the listener sorts it first.
	 */
	int army[] = {62,63,67,162,163,164,165,166,167};
	/**
	 * IDs of collected schools, read from column 1 of the collect table once at creation.
	 */
	ArrayList<Integer> array = null;
	private MainAdapter adapter = new MainAdapter();
	private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	/**
	 * Set only by the "hot" branch of refreshListView and passed on to CampusDetailActivity.
	 */
	private int CityID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.around_layout);		
		intent = getIntent();
		module = intent.getStringExtra("module");
		
		mLocClient = new LocationClient(getApplicationContext());
		mLocClient.registerLocationListener(new BDLocationListener() {
			
			@Override
			public void onReceiveLocation(BDLocation arg0) {
				if(arg0 == null){
					mLocClient.stop();		
					cancelLoading();
					alert("提示", getString(R.string.locate_error));
				}
				else{
					Arrays.sort(army);
					// A negative binarySearch result means the type is not in army, so the fix is
					// accepted and its coordinates feed the nearby request.
					if(Arrays.binarySearch(army, arg0.getLocType()) < 0){
						x = arg0.getLongitude();
						y = arg0.getLatitude();
						mLocClient.stop();	
						url = getString(R.string.getCitiesList);
						asynGetAroundSchoolSDetail(url,1);	
					}
					else{
						mLocClient.stop();		
						cancelLoading();
						alert("提示", getString(R.string.locate_error));
					}
				}
			}
			
			@Override
			public void onReceivePoi(BDLocation arg0) {
				
			}

		});
		
		blinternet = checkInternet();
		
		listView = (MyListView) findViewById(R.id.listView);
		citySQLHelper = new SQLiteHelperCity(getApplicationContext());
		schoolSQLHelper = new SQLiteHelperSchool(getApplicationContext());	
		collectSQLHelper = new SQLiteHelperCollectSchool(getApplicationContext());	
		
		// The helpers must exist before this call and before refreshListView, since both query
		// through them.
		array = this.getCollectSchool();
		
		refreshListView(intent);
		
	}

	/**
	 * Called from onCreate and again from onActivityResult with the returned intent, so each call
	 * rereads the action, city and module from whichever intent it is given.
	 */
	private void refreshListView(Intent intent){
		if("hot".equals(intent.getAction())){
			CityID = intent.getIntExtra("CityID",0);
			CityName = intent.getStringExtra("CityName");
			if("onlineSignUp".equals(intent.getStringExtra("module"))){
				setTopMenu("选择校区", "", true, false, false);//返回按钮，选择按钮
			}else{
				setTopMenu("身边学大", CityName, true, true, true);//返回按钮，选择按钮
			}
			loading("", "正在刷新请稍候...");
			// Reads from the cache when it has any row for this city; the network is used only to
			// fill an empty cache.
			if(schoolSQLHelper.countListByCityID(String.valueOf(CityID)) == 0)
			{		
				if(blinternet)
				{
					asynGetSchoolsListByCityID( String.valueOf(CityID),1);	
				}
				else
				{
					cancelLoading();
					onCreateDialog("提示","无法与服务器通讯。请连接到移动数据网络或者WiFi","确定");
				}
			}
			else
			{
				bindDataFromSchoolDataBase( String.valueOf(CityID),1);	
			}
		}
		
		// Any non-"hot" action means "near me": online it relies on the location listener to load
		// data and close the loading dialog; offline it falls back to the cached campuses of
		// CityName.
		if(!("hot".equals(intent.getAction()))){
			if("onlineSignUp".equals(intent.getStringExtra("module"))){
				setTopMenu("选择校区", "", true, false, false);//返回按钮，选择按钮
			}else {
				setTopMenu("身边学大", CityName, true, false, false);//返回按钮，选择按钮
			}
			if(blinternet){
				loading("", "正在刷新请稍候...");
				
				mLocClient.start();
				setLocationOption();
				mLocClient.requestLocation();	
			}
			else{
				// No loading dialog was shown on this offline path, so only the dialog is needed
				// when nothing is cached.
				if(schoolSQLHelper.countListByCityName(CityName) == 0)
				{
					onCreateDialog("提示","无法与服务器通讯。请连接到移动数据网络或者WiFi","确定");	
				}
				else{
					int cityid = schoolSQLHelper.getCityIDByName(CityName);
					bindDataFromSchoolDataBase( String.valueOf(cityid),1);	
				}
			}
		}
		
		// Registered on each refresh, replacing the previous listener. The index is position minus
		// one, so position 1 maps to SchoolList index 0.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if ("onlineSignUp".equals(module)) {
					SelectschoolActivity.this.intent.putExtra("SchoolName", SchoolList.get(position - 1).getSchoolName());
					SelectschoolActivity.this.intent.putExtra("CityName", SchoolList.get(position - 1).getCityName());
					SelectschoolActivity.this.intent.putExtra("SchoolID", SchoolList.get(position - 1).getSchoolID());
					// Result code 500 returns the chosen campus in the same intent that started
					// this activity.
					setResult(500, SelectschoolActivity.this.intent);
					finish();
				} else {
					Intent intent = new Intent(SelectschoolActivity.this, CampusDetailActivity.class);				
					intent.putExtra("SchoolID", SchoolList.get(position - 1).getSchoolID());						
					intent.putExtra("SchoolName", SchoolList.get(position - 1).getSchoolName());
					intent.putExtra("CityName", SchoolList.get(position - 1).getCityName());
					intent.putExtra("SchoolAddress", SchoolList.get(position - 1).getSchoolAddress());
					intent.putExtra("SchoolTelphone", SchoolList.get(position - 1).getSchoolTelphone());
					intent.putExtra("PositionX", SchoolList.get(position - 1).getPositionX());
					intent.putExtra("PositionY", SchoolList.get(position - 1).getPositionY());
					intent.putExtra("Introduction", SchoolList.get(position - 1).getIntroduction());
					intent.putExtra("CityID", CityID);
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Code 100 also replaces module, which changes whether a tap returns a result; code 200
		// only reloads the list.
		switch (resultCode) {

		case 100:
			if(data!=null){
				module = data.getStringExtra("module");
				refreshListView(data);
			}
			break;
		case 200:
			if(data!=null){
				refreshListView(data);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Applied after start and before requestLocation; coordinates are requested in bd09ll, the
	 * system whose longitude and latitude are sent to the server.
	 */
	private void setLocationOption(){ 
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");// 设置坐标类型
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.disableCache(true);// 禁止启用缓存定位
		option.setPoiNumber(5);// 最多返回POI个数
		option.setPoiDistance(1000);// poi查询距离
		option.setPoiExtraInfo(true);// 是否需要POI的电话和地址等详细信息
		mLocClient.setLocOption(option);
	}
	
	/**
	 * Sort key for a campus: the numeric Distance, e.g. "2.5" gives 2.5, while null makes
	 * parseDouble throw and "abc" fails to parse, and both fall back to Double.MAX_VALUE.
	 */
	private static Double distanceOf(School school) {
		try {
			return Double.parseDouble(school.getDistance());
		} catch (Exception e) {
			return Double.MAX_VALUE;
		}
	}
	
	/**
	 * Queries campuses around the stored fix, e.g. x=116.3, y=39.9 gives
	 * "?PositionX=116.3&PositionY=39.9&DistanceLimit=10" appended to the configured address.
	 */
	private void asynGetAroundSchoolSDetail(String url, int intOperateType){
		String PositionX = String.valueOf(x);
		String PositionY = String.valueOf(y);
		String DistanceLimit = "10";
		String requstUrl = getString(R.string.getAroundSchoolSDetail)+
				MessageFormat.format("?PositionX={0}&PositionY={1}&DistanceLimit={2}",PositionX,PositionY,DistanceLimit);
		AsynHttpRequest asynHttpRequest=new AsynHttpRequest(new MessageHandler.CallBack() {
			public void exec(Object arg0) {
				Message msg=(Message)arg0;
				String html=(String)msg.obj;
				// An empty body or a JSON empty string means no campuses were found.
				if (html.equals("\"\"")||html.equals("")) {
					cancelLoading();
					alert("提示", getString(R.string.NoRecord));
					return;
				}
				try {
					// Inserting a comma between back-to-back objects lets a body of concatenated
					// objects parse as array elements.
					JSONArray jsonArray = JsonHelper.getJsonArrayFromString(html.replace("}{", "},{"));
					List<School> schoolList = new ArrayList<School>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						// A record missing a required key is skipped; the rest of the array is
						// still read.
						try {
							School school=new School();
							school.setSchoolID(!jsonObject.getString("SchoolID").equals(null)?jsonObject.getInt("SchoolID"):0);
							school.setSchoolName(!jsonObject.getString("SchoolName").equals(null)?jsonObject.getString("SchoolName"):"");
							school.setCityName(!jsonObject.getString("CityName").equals(null)?jsonObject.getString("CityName"):"");
							school.setSchoolAddress(!jsonObject.getString("SchoolAddress").equals(null)?jsonObject.getString("SchoolAddress"):"");
							school.setSchoolTelphone(!jsonObject.getString("SchoolTelphone").equals(null)?jsonObject.getString("SchoolTelphone"):"");
							school.setPositionX(!jsonObject.getString("PositionX").equals(null)?jsonObject.getString("PositionX"):"");
							school.setPositionY(!jsonObject.getString("PositionY").equals(null)?jsonObject.getString("PositionY"):"");
							school.setIntroduction(!jsonObject.getString("TeacherQuality").equals(null)?jsonObject.getString("TeacherQuality"):"");
							school.setDistance(!jsonObject.getString("Distance").equals(null)?jsonObject.getString("Distance"):"");
							schoolList.add(school);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// The new list is also stored as commonSchoolList unless the user is picking a
					// campus for sign-up.
					SchoolList = schoolList;
					if (!"onlineSignUp".equals(module)) {
						commonSchoolList = SchoolList;
					}
					// The sort reorders SchoolList in place, and commonSchoolList may point to the
					// same list. A Distance that is null or not numeric sorts last.
					Collections.sort(SchoolList, new Comparator<School>() {   
				        public int compare(School o1, School o2) {
				        	Double a = distanceOf(o1);
				        	Double b = distanceOf(o2);
							return a.compareTo(b);   
				    }   
					});		
					// Setting the adapter again makes the list redraw from the newly assigned
					// SchoolList.
					listView.setAdapter(adapter);
					cancelLoading();
				}catch (Exception ex) {
					Log.e(getClass().getName() + " Error:", ex.toString());
					ex.printStackTrace();
				}
			}
		}, httpClient);
		asynHttpRequest.getStringByGet(requstUrl, "utf-8");
	}
	
	
	/**
	 * Loads one city's campuses from the server, shows them, then writes them to the cache so
	 * later visits to this city read from the database.
	 */
	private void asynGetSchoolsListByCityID(String CityID, int intOperateType) {
		String url = getString(R.string.getCitySchoolsList) + "?CityID="+CityID;
		AsynHttpRequest asynHttpRequest = new AsynHttpRequest(
				new MessageHandler.CallBack() {
					public void exec(Object arg0) {
						Message msg = (Message) arg0;
						String html = (String) msg.obj;
						if(htmlCheck(html)){
							cancelLoading();
							alert("提示", getString(R.string.NoRecord));
							return;
						}
						if (html.equals("\"\"")||html.equals("")) {
							cancelLoading();
							alert("提示", getString(R.string.NoRecord));
							return;
						}
						
			
						try {
							JSONArray jsonArray = JsonHelper.getJsonArrayFromString(html);
							
							// The list is bound before the cache is written, so the user sees the
							// campuses without waiting for the inserts.
							bindDataFromSchoolJsonArray(jsonArray, intOperateType);
							
							putDBFromSchoolJsonArray(jsonArray);
						}catch (JSONException e) {
							Log.e(getClass().getName() + " Error:", e.toString());
							e.printStackTrace();
							cancelLoading();
							alert("提示", getString(R.string.NoRecord));
						} 
						
						
					}
				}, httpClient);
		asynHttpRequest.getStringByGet(url, "utf-8");
	}

	/**
	 * Inserts each record as its own row; a record missing a key is skipped, and the records
	 * before and after it are still inserted.
	 */
	void putDBFromSchoolJsonArray(JSONArray jsonArray){
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
			School school=new School();
			try {
				school.setSchoolID(jsonObject.getInt("SchoolID"));
				school.setSchoolName(!jsonObject.getString("SchoolName").equals(null)?jsonObject.getString("SchoolName"):"");
				school.setCityID(jsonObject.getInt("CityID"));
				school.setCityName(!jsonObject.getString("CityName").equals(null)?jsonObject.getString("CityName"):"");
				school.setSchoolAddress(!jsonObject.getString("SchoolAddress").equals(null)?jsonObject.getString("SchoolAddress"):"");
				school.setSchoolTelphone(!jsonObject.getString("SchoolTelphone").equals(null)?jsonObject.getString("SchoolTelphone"):"");
				school.setPositionX(!jsonObject.getString("PositionX").equals(null)?jsonObject.getString("PositionX"):"");
				school.setPositionY(!jsonObject.getString("PositionY").equals(null)?jsonObject.getString("PositionY"):"");
				school.setIntroduction(!jsonObject.getString("TeacherQuality").equals(null)?jsonObject.getString("TeacherQuality"):"");
				school.setDistance(!jsonObject.getString("Distance").equals(null)?jsonObject.getString("Distance"):"");
				schoolSQLHelper.insert(school);
			} catch (JSONException e) {					
				e.printStackTrace();
			}
					
		}
	}
	
	/**
	 * Builds the list from a city response. A JSONException ends the loop early, but the schools
	 * read before it are still bound, because the assignment sits after the catch.
	 */
	private void bindDataFromSchoolJsonArray(JSONArray jsonArray, int intOperateType){
		List<School> schoolList = new ArrayList<School>();
		try {	
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					School school=new School();
					school.setSchoolID(jsonObject.getInt("SchoolID"));
					school.setSchoolName(!jsonObject.getString("SchoolName").equals(null)?jsonObject.getString("SchoolName"):"");
					school.setCityID(jsonObject.getInt("CityID"));
					school.setCityName(!jsonObject.getString("CityName").equals(null)?jsonObject.getString("CityName"):"");
					school.setSchoolAddress(!jsonObject.getString("SchoolAddress").equals(null)?jsonObject.getString("SchoolAddress"):"");
					school.setSchoolTelphone(!jsonObject.getString("SchoolTelphone").equals(null)?jsonObject.getString("SchoolTelphone"):"");
					school.setPositionX(!jsonObject.getString("PositionX").equals(null)?jsonObject.getString("PositionX"):"");
					school.setPositionY(!jsonObject.getString("PositionY").equals(null)?jsonObject.getString("PositionY"):"");
					school.setIntroduction(!jsonObject.getString("TeacherQuality").equals(null)?jsonObject.getString("TeacherQuality"):"");
					school.setDistance(!jsonObject.getString("Distance").equals(null)?jsonObject.getString("Distance"):"");
					schoolList.add(school);
			}	
		}catch (JSONException e) {	
			cancelLoading();
			e.printStackTrace();
			Log.e(getClass().getName() + " Error:", e.toString());
		} catch (Exception ex) {
			cancelLoading();
			ex.printStackTrace();
			Log.e(getClass().getName() + " Error:", ex.toString());
		}
		SchoolList = schoolList;
		if (!"onlineSignUp".equals(module)) {
			commonSchoolList = SchoolList;
		}
		listView.setAdapter(adapter);
		cancelLoading();
	}
	
	/**
	 * Cached counterpart of bindDataFromSchoolJsonArray: reads the stored rows for a city and
	 * binds them the same way.
	 */
	private void bindDataFromSchoolDataBase(String CityID, int intOperateType) {
		Cursor cursor = null;
		
		cursor = schoolSQLHelper.getSchoolListByCityID(CityID);
		
		handleCursorFromSchoolDataBase(cursor,intOperateType);	
	}
	
	
	/**
	 * Reads columns by position, so these indexes must follow the school table's column order. The
	 * cursor and the database are closed before binding.
	 */
	private void handleCursorFromSchoolDataBase(Cursor cursor, int intOperateType) {
		List<School> schoolList = new ArrayList<School>();
		while (cursor.moveToNext()) {
				School school=new School();
				school.setSchoolID(cursor.getInt(1));
				school.setSchoolName(cursor.getString(2));
				school.setCityID(cursor.getInt(3));
				school.setCityName(cursor.getString(5));
				school.setSchoolAddress(cursor.getString(7));
				school.setSchoolTelphone(cursor.getString(8));
				school.setPositionX(cursor.getString(9));
				school.setPositionY(cursor.getString(10));
				school.setIntroduction(cursor.getString(11));
				school.setDistance(cursor.getString(14));
				schoolList.add(school);
		}
		cursor.close();
		schoolSQLHelper.getReadableDatabase().close();
		SchoolList = schoolList;
		if (!"onlineSignUp".equals(module)) {
			commonSchoolList = SchoolList;
		}
		listView.setAdapter(adapter);
		cancelLoading();
	}
	
	/**
	 * Returns the IDs in column 1 of every collected-school row, in cursor order; an empty table
	 * gives an empty list.
	 */
	private ArrayList<Integer> getCollectSchool(){
		Cursor cursor = null;
		cursor = collectSQLHelper.getSchoolList();
		ArrayList<Integer> ar = new ArrayList<Integer>(); 
		while (cursor.moveToNext()) {
			ar.add(cursor.getInt(1));
		}
		cursor.close();
		collectSQLHelper.getReadableDatabase().close();
		return ar;
	}
	
	/**
	 * Same start, option and request order that refreshListView uses to trigger a location fix.
	 */
	private void handleList(){
		mLocClient.start();
		setLocationOption();
		mLocClient.requestLocation();	
	}
	
	/**
	 * Holds a row's views, stored as the row's tag, so they are found by ID only once per
	 * inflation.
	 */
	final class ItemViewCache {
		public TextView txtSchoolName;
		public TextView txtAddress;
		public TextView txtPhone;
		public ImageView imgStar;
		public TextView PositionX;
		public TextView PositionY;
		public TextView txtDistance;
	}
	
	/**
	 * 校区列表适配器
	 *
	 */
	public class MainAdapter extends BaseAdapter{
		int count = 0;
		@Override   
			public int getCount() {
					// Reads the static list each time, so after a loader swaps SchoolList the
					// adapter reports the new size.
					count = SchoolList.size();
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
				return SchoolList.get(position);
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				ItemViewCache viewCache = null;
				// A new main_item row is inflated and its TextViews looked up into a fresh
				// ItemViewCache.
				if(lmap.get(position) == null){
					viewCache = new ItemViewCache();
					convertView = LayoutInflater.from(SelectschoolActivity.this).inflate(R.layout.main_item, null);
					viewCache.txtSchoolName = (TextView) convertView.findViewById(R.id.txtSchoolName);
					viewCache.txtAddress = (TextView) convertView.findViewById(R.id.txtAddress);
					viewCache.txtPhone = (TextView) convertView.findViewById(R.id.txtPhone);
					viewCache.PositionX = (TextView) convertView.findViewById(R.id.txtHiddenPositionX);
					viewCache.PositionY = (TextView) convertView.findViewById(R.id.txtHiddenPositionY);
					viewCache.txtDistance = (TextView) convertView.findViewById(R.id.txtDistance);
					lmap.put(position, null);
					convertView.setTag(viewCache);
				}
				else{
					View cachedView = lmap.get(position);
					viewCache = (ItemViewCache)cachedView.getTag();
				}
				final School school = SchoolList.get(position);						
				viewCache.txtSchoolName.setText(school.getSchoolName());
				viewCache.txtAddress.setText(school.getSchoolAddress());
				viewCache.txtPhone.setText(school.getSchoolTelphone());
				viewCache.PositionX.setText(school.getPositionX().toString());
				viewCache.PositionY.setText(school.getPositionY().toString());
				
				// A missing distance, or the text "null" that JSON null becomes through getString,
				// shows as blank.
				if (school.getDistance()!=null&&!school.getDistance().equals("null")) {
					Double y = Double.parseDouble(school.getDistance());
					// Rounds half-up to one decimal, e.g. "1.25" becomes 1.3 and shows as "1.3km".
					double b = BigDecimal.valueOf(y).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();  
					viewCache.txtDistance.setText(b + "km");
				}else {
					viewCache.txtDistance.setText("");
				}	
				ImageView imgCallphone=(ImageView)convertView.findViewById(R.id.imgCallphone);
				// Each row's call button captures that row's school, so the tap dials the number
				// shown on it.
				imgCallphone.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {				
							String phoneno=school.getSchoolTelphone();
							// A null or blank number shows an alert instead of starting a call.
							if (phoneno==null||"".equals(phoneno.trim())) {
								SelectschoolActivity.this.alert("提示", "手机号码为空！");
							}else {
								// ACTION_CALL places the call directly with the tel: URI rather
								// than opening the dialer first.
								Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ phoneno));        
				        		startActivity(intent);
							}						
					}
				});
				return convertView;
			}
		}
}
