/*
 * Shows a list of campuses, either for a city chosen elsewhere (intent action "hot") or near the
 * device's position as found by the Baidu location client. When online, the nearby list comes from
 * a distance query built from the location fix. The city list comes from a per-city query whose
 * result is also written to the local school database. When offline, or when that database already
 * holds the city, rows are read back from the database. Every successful path replaces the static
 * SchoolList, points commonSchoolList at it, sets MainAdapter and dismisses the loading indicator.
 * Tapping a row either returns the campus to the caller with result code 500 (module
 * "onlineSignUp") or opens CampusDetailActivity.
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

public class MainActivity2 extends BaseActivity{
	/**
	 * City shown in the title and used for the offline database lookup, until a "hot" intent
	 * supplies another name.
	 */
	private String CityName = "北京";
	private String module;
	private Intent intent;
	private MyListView listView;
	private TextView txtPhone;
	private String url;
	private int CityID;
	boolean blinternet;
	/**
	 * Longitude (x) and latitude (y) of the last accepted location fix, kept static and read when
	 * the nearby query URL is built.
	 */
	static double x = 0;
	static double y = 0;
	public LocationClient mLocClient=null;

	/**
	 * error type
	 */
	int[] error = { 62 ,63,67,162,163,164,165,166,167};	
	/**
	 * IDs of collected schools, filled once in onCreate from the collect database.
	 */
	ArrayList<Integer> arrayList = null;

	/**
	 * Static list that the adapter reads on every call. Each loader swaps in a fresh list rather
	 * than editing this one, then sets the adapter again.
	 */
	static List<School> SchoolList = new ArrayList<School>();
	private MainAdapter adapter =new MainAdapter();
	static SQLiteHelperCity citySQLHelper;
	static SQLiteHelperSchool schoolSQLHelper;
	static SQLiteHelperCollectSchool collectSQLHelper;
	/**
	 * 界面缓存控制
	 * */
	private HashMap<Integer,View> lmap =new HashMap<Integer,View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.around_layout);
		
		intent = getIntent();
		// The module extra decides the title and what a row tap does. onActivityResult may replace
		// it.
		module = intent.getStringExtra("module");		
		
		mLocClient= new LocationClient(getApplicationContext());
		// Handles fixes requested in refreshListView and handleList. Every outcome stops the
		// client, which ends the periodic scan set in setLocationOption.
		mLocClient.registerLocationListener(new BDLocationListener(){

			@Override
			public void onReceivePoi(BDLocation location) {
				
			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null fix is handled like a failed location: stop, dismiss loading, alert.
				if(null == location)
				{
					mLocClient.stop();
					cancelLoading();
					alert("提示", getString(R.string.locate_error));
					return;
				}
				//判断是否在定位错误的数组中，若在就提示失败
				Arrays.sort(error);
				// binarySearch requires a sorted array. A negative index means the location type
				// is not in error, so the fix is accepted.
				int i =Arrays.binarySearch(error, location.getLocType());
				if(i<0){
					x = location.getLongitude();
					y = location.getLatitude();
					mLocClient.stop();
					url = getString(R.string.getCitiesList);
					// The nearby query reads x and y, so they must be set before this call.
					asynGetAroundSchoolSDetail(url,1);//查询最相近的学校
				}else{
					mLocClient.stop();
					cancelLoading();
					alert("提示", getString(R.string.locate_error));
				}
			}});
		// Connectivity is sampled only once, here. refreshListView uses this value even when it is
		// called later from onActivityResult.
		blinternet = checkInternet();
		
		listView = (MyListView) findViewById(R.id.listView);
		
		citySQLHelper = new SQLiteHelperCity(getApplicationContext());
		schoolSQLHelper = new SQLiteHelperSchool(getApplicationContext());
		collectSQLHelper = new SQLiteHelperCollectSchool(getApplicationContext());
		
		// Reads the collect table once per activity creation.
		arrayList = getCollectSchool();
		refreshListView(intent);
	}
	
	/**
	 * 根据传入的Intent刷新学校列表
	 * */
	private void refreshListView(Intent intent)
	{
		// A city picked elsewhere: its ID comes from the intent, 0 when the extra is missing, and
		// the local database is tried before the network.
		if( "hot".equals(intent.getAction())){
			CityID = intent.getIntExtra("CityID",0);
			CityName = intent.getStringExtra("CityName");
			if ("onlineSignUp".equals(intent.getStringExtra("module"))) {
				setTopMenu("选择校区", "",true,false,false);
				
			} else {
	  
				setTopMenu("身边校区", CityName,true,true,true);
			}
			loading("","正在刷新请稍候...");
			
			// Zero cached rows for the city means a network fetch, which also fills the database,
			// so the next visit to that city reads locally.
			if (schoolSQLHelper.countListByCityID(String.valueOf(CityID))==0){
				if (blinternet) {
					asynGetSchoolsListByCityID(String.valueOf(CityID),1);
				}else{
					cancelLoading();
					onCreateDialog("提示", "请检查网络设置","确定");
				}
			}else{
				bindDataFromSchoolDataBase(String.valueOf(CityID),1);
			}
			
		}
		// Any other action locates the device. When offline, the current CityName is resolved to
		// an ID through the school database instead.
		if( !"hot".equals(intent.getAction())){
			if ("onlineSignUp".equals(intent.getStringExtra("module"))) {
				setTopMenu("选择校区", "",true,false,false);
				
			} else {
	  
				setTopMenu("身边校区", CityName,true,true,true);
			}
			 
			if (blinternet) {
				loading("","正在刷新请稍候...");
				mLocClient.start();
				setLocationOption();
				mLocClient.requestLocation();

			}else{
				// No loading indicator was shown on this offline path, so none is cancelled before
				// the dialog.
				if(schoolSQLHelper.countListByCityName(CityName)==0){
					onCreateDialog("提示", "请检查网络设置","确定");
				}else{
					int cityid = schoolSQLHelper.getCityIDByName(CityName);
					bindDataFromSchoolDataBase(String.valueOf(cityid),1);
				}
				
			}
		}
		
		// The listener is set again on every refresh, replacing the previous one.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//根据 传递过来的"module"做相应的操作
				if ("onlineSignUp".equals(module)) {
					  // Row positions are one ahead of SchoolList indexes, so row 1 maps to entry
					  // 0.
					  int hihi=position-1;
					  MainActivity2.this.intent.putExtra("SchoolName",SchoolList.get(hihi).getSchoolName());
					  MainActivity2.this.intent.putExtra("CityName",SchoolList.get(hihi).getCityName());
					  MainActivity2.this.intent.putExtra("SchoolID",SchoolList.get(hihi).getSchoolID());
					  // The launching intent itself carries the chosen campus back with result
					  // code 500.
					  setResult(500,MainActivity2.this.intent);
			    	  finish();
					
				} else {
					int hihi=position-1;
					Intent it=new Intent(MainActivity2.this,CampusDetailActivity.class);
					it.putExtra("SchoolID",SchoolList.get(hihi).getSchoolID());
					it.putExtra("SchoolName",SchoolList.get(hihi).getSchoolName());
					it.putExtra("CityName",SchoolList.get(hihi).getCityName());
					it.putExtra("SchoolAddress",SchoolList.get(hihi).getSchoolAddress());
					it.putExtra("SchoolTelphone",SchoolList.get(hihi).getSchoolTelphone());
					it.putExtra("PositionX",SchoolList.get(hihi).getPositionX());
					it.putExtra("PositionY",SchoolList.get(hihi).getPositionY());
					it.putExtra("Introduction",SchoolList.get(hihi).getIntroduction());
					it.putExtra("CityID",SchoolList.get(hihi).getCityID());
					startActivity(it);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode,
			Intent data) {	
		// Result code 100 also replaces module before refreshing, and 200 refreshes with the
		// current module. A null data intent or any other code changes nothing.
		switch (resultCode){
		case 100:

	    	if(data!=null) {
	    		module = data.getStringExtra("module");
	    		refreshListView(data);
	    	}
	    	break;
		case 200:
	    	if(data!=null) {
	    		refreshListView(data);
	    	}
	    	break;
	    default:
	    	break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops any location request still running, so no callback arrives after the activity is
		// gone.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onDestroy();
	}

	/**
     * 设置相关参数，LocationClientOption
     */
	private void setLocationOption(){
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");
        // bd09ll is Baidu's own latitude/longitude system, so x and y are in that system.
        option.setCoorType("bd09ll");
        /**
         * set scan span
         */
        int nScanSpan = 5000;
        // 5000 ms between repeated fixes. The listener stops the client after the first outcome
        // anyway.
        option.setScanSpan(nScanSpan);
        /**
         * 设置是否使用缓存
         */
        option.disableCache(true);
        /**
         * 设置最多可返回的POI个数
         */
        option.setPoiNumber(5);
        /**
         * 设置poi查询的范围 (m)
         */
        option.setPoiDistance(1000.0f);
        option.setPoiExtraInfo(true);
        mLocClient.setLocOption(option);
    }
	
	private void asynGetAroundSchoolSDetail(String url,int intOperateType){
		String Url = null;
		// With x = 116.3 and y = 39.9 the suffix is
		// ?PositionX=116.3&PositionY=39.9&DistanceLimit=10 after the configured base URL. Passing
		// strings keeps MessageFormat from applying number grouping.
		String PositionX = String.valueOf(x);
		String PositionY = String.valueOf(y);
		String distance = "10";
		 
		Url = getString(R.string.getAroundSchoolSDetail)+MessageFormat.format("?PositionX={0}&PositionY={1}&DistanceLimit={2}",	 
				PositionX, PositionY, distance);
		AsynHttpRequest request = new AsynHttpRequest(
				new MessageHandler.CallBack() {
					@Override
					public void exec(Object msg) {
						Message m = (Message) msg;
						String html = (String) m.obj;
						// A body that is empty or only a quoted empty string means no nearby
						// campuses.
						if(!html.equals("\"\"")&&!html.equals("")){
							try{
								// 服务端返回的对象之间缺少逗号，补上后再解析
								JSONArray jsonArray = JsonHelper.getJsonArrayFromString(html.replace("}{", "},{"));
								
								List<School> schoolList = new ArrayList<School>();
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
									
									// A school object that throws JSONException, for example on a
									// missing key, is skipped and the others are kept.
									try {
										School school = new School();
										school.setCityID(!jsonObject.getString("CityID").equals(null) ? jsonObject.getInt("CityID") : 0);
										school.setSchoolID(!jsonObject.getString("SchoolID").equals(null) ? jsonObject.getInt("SchoolID") : 0);
										school.setSchoolName(!jsonObject.getString("SchoolName").equals(null) ? jsonObject.getString("SchoolName") : "");
										school.setCityName(!jsonObject.getString("CityName").equals(null) ? jsonObject.getString("CityName") : "");
										school.setSchoolAddress(!jsonObject.getString("SchoolAddress").equals(null) ? jsonObject.getString("SchoolAddress") : "");
										school.setSchoolTelphone(!jsonObject.getString("SchoolTelphone").equals(null) ? jsonObject.getString("SchoolTelphone") : "");
										school.setPositionX(!jsonObject.getString("PositionX").equals(null) ? jsonObject.getString("PositionX") : "");
										school.setPositionY(!jsonObject.getString("PositionY").equals(null) ? jsonObject.getString("PositionY") : "");
										school.setIntroduction(!jsonObject.getString("TeacherQuality").equals(null) ? jsonObject.getString("TeacherQuality") : "");
										school.setDistance(!jsonObject.getString("Distance").equals(null) ? jsonObject.getString("Distance") : "");
			
										schoolList.add(school);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								SchoolList = schoolList;
								// commonSchoolList refers to the same list object, so the sort
								// below reorders it too.
								commonSchoolList = SchoolList;
								  // Sorted by ascending Distance, with a JSON null last. Any other
								  // value that is not a number throws, the outer catch logs it,
								  // and the adapter is not set.
								  Collections.sort(SchoolList,new Comparator<School>(){
									  public int compare(School s,School t){
										  Double a = (s.getDistance() == null || s.getDistance().equals("null")) ? Double.MAX_VALUE : Double.parseDouble(s.getDistance());
										  Double b = (t.getDistance() == null || t.getDistance().equals("null")) ? Double.MAX_VALUE : Double.parseDouble(t.getDistance());
										  return a.compareTo(b);
									  }
								  });
								
								// Setting the adapter again makes the list reread SchoolList.
								listView.setAdapter(adapter);
								cancelLoading();
							}
							catch (Exception ex) {
								Log.e(new StringBuilder(getClass().getName())
										.append(" Error:").toString(), ex.toString());
								ex.printStackTrace();
							}
						}else{
							cancelLoading();
							alert("提示", getString(R.string.NoRecord));
						}
					}
				}, httpClient);
		
		request.getStringByGet(Url, "utf-8");
		
	}
	
	private void asynGetSchoolsListByCityID(String CityID,int intOperateType) {
		
		// For CityID 12 the request is the configured base URL followed by ?CityID=12.
		String url = getString(R.string.getCitySchoolsList) + "?CityID="+CityID;
		AsynHttpRequest request = new AsynHttpRequest(
				new MessageHandler.CallBack() {
					@Override
					public void exec(Object msg) {
						Message m = (Message) msg;
						String html = (String) m.obj;
						// htmlCheck is tried first. A true result ends with the no-record alert
						// and nothing is parsed.
						if (htmlCheck(html)) {
		 			        cancelLoading();
		 			        alert("提示", getString(R.string.NoRecord));
		 			    } else if(!html.equals("\"\"")&&!html.equals("")){
							try{
								JSONArray jsonArray = JsonHelper.getJsonArrayFromString(html);
								// The list is shown before the rows are written to the database,
								// so the inserts run after binding.
								bindDataFromSchoolJsonArray(jsonArray,intOperateType);
								putDBFromSchoolJsonArray(jsonArray);
							}
							catch (JSONException e) {
								Log.e(new StringBuilder(getClass().getName())
										.append(" Error:").toString(), e.toString());
								e.printStackTrace();
								cancelLoading();
								alert("提示", getString(R.string.NoRecord));
							}
						} else {
							cancelLoading();
							alert("提示", getString(R.string.NoRecord));
						}
					}
		
				}, httpClient);
		request.getStringByGet(url,"utf-8");
	}
	
	void putDBFromSchoolJsonArray(JSONArray jsonArray){
		// Each object is inserted on its own. A JSONException, such as a missing or non-numeric
		// SchoolID or CityID, skips only that school.
		for(int i=0; i< jsonArray.length(); i++){
			JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
			School school = new School();
			try {
				school.setSchoolID(jsonObject.getInt("SchoolID"));
				school.setSchoolName(!jsonObject.getString("SchoolName").equals(null) ? jsonObject.getString("SchoolName") : "");
				school.setCityID(jsonObject.getInt("CityID"));
				school.setCityName(!jsonObject.getString("CityName").equals(null) ? jsonObject.getString("CityName") : "");
				school.setSchoolAddress(!jsonObject.getString("SchoolAddress").equals(null) ? jsonObject.getString("SchoolAddress") : "");
				school.setSchoolTelphone(!jsonObject.getString("SchoolTelphone").equals(null) ? jsonObject.getString("SchoolTelphone") : "");
				school.setPositionX(!jsonObject.getString("PositionX").equals(null) ? jsonObject.getString("PositionX") : "");
				school.setPositionY(!jsonObject.getString("PositionY").equals(null) ? jsonObject.getString("PositionY") : "");
				school.setIntroduction(!jsonObject.getString("TeacherQuality").equals(null) ? jsonObject.getString("TeacherQuality") : "");
				school.setDistance(!jsonObject.getString("Distance").equals(null) ? jsonObject.getString("Distance") : "");
				
				
				schoolSQLHelper.insert(school);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	private void bindDataFromSchoolJsonArray(JSONArray jsonArray, int intOperateType) {
		List<School> schoolList = new ArrayList<School>();
		// One try wraps the whole loop, so a bad object stops parsing at that point. Schools
		// parsed before it are still bound below.
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				School school = new School();
				
				school.setSchoolID(jsonObject.getInt("SchoolID"));
				school.setSchoolName(!jsonObject.getString("SchoolName").equals(null) ? jsonObject.getString("SchoolName") : "");
				school.setCityID(jsonObject.getInt("CityID"));
				school.setCityName(!jsonObject.getString("CityName").equals(null) ? jsonObject.getString("CityName") : "");
				school.setSchoolAddress(!jsonObject.getString("SchoolAddress").equals(null) ? jsonObject.getString("SchoolAddress") : "");
				school.setSchoolTelphone(!jsonObject.getString("SchoolTelphone").equals(null) ? jsonObject.getString("SchoolTelphone") : "");
				school.setPositionX(!jsonObject.getString("PositionX").equals(null) ? jsonObject.getString("PositionX") : "");
				school.setPositionY(!jsonObject.getString("PositionY").equals(null) ? jsonObject.getString("PositionY") : "");
				school.setIntroduction(!jsonObject.getString("TeacherQuality").equals(null) ? jsonObject.getString("TeacherQuality") : "");
				school.setDistance(!jsonObject.getString("Distance").equals(null) ? jsonObject.getString("Distance") : "");

				schoolList.add(school);
			}
		} catch (JSONException e) {
			cancelLoading();
			e.printStackTrace();
			Log.e(new StringBuilder(getClass().getName())
			.append(" Error:").toString(), e.toString());
		} catch (Exception ex) {
			cancelLoading();
			ex.printStackTrace();
			Log.e(new StringBuilder(getClass().getName())
					.append(" Error:").toString(), ex.toString());
		}

		SchoolList = schoolList;
		commonSchoolList = SchoolList;
		listView.setAdapter(adapter);
		cancelLoading();
	}
	private void bindDataFromSchoolDataBase(String CityID, int intOperateType) {
		Cursor cursor = schoolSQLHelper.getSchoolListByCityID(CityID);
		handleCursorFromSchoolDataBase(cursor,intOperateType);
	}
	/**
	 * Columns are read by fixed index: 1 SchoolID, 2 name, 3 CityID, 5 city name, 7 to 11 address,
	 * phone, coordinates and introduction, 14 distance. They must match the school table's column
	 * order, and other columns are ignored.
	 */
	private void handleCursorFromSchoolDataBase(Cursor cursor,int intOperateType) {
	    List<School> schoolList = new ArrayList<School>();
		while(cursor.moveToNext()){
    		School school = new School();
    		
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
		cursor.close();//使用完cursor关闭一下 && 使用完数据库关闭
		schoolSQLHelper.getReadableDatabase().close();
		
		SchoolList=schoolList;
			
		commonSchoolList = SchoolList;
		listView.setAdapter(adapter);
		cancelLoading();
	}

	/**
	 * 读取已收藏学校的ID列表
	 * */
	private ArrayList<Integer> getCollectSchool() {
		// Column 1 of each collect row is taken as a school ID. An empty table gives an empty
		// list.
		Cursor cursor = collectSQLHelper.getSchoolList();
		ArrayList<Integer> collect=new ArrayList<Integer>();
		while(cursor.moveToNext()){
    		collect.add(cursor.getInt(1));
		}
			
		cursor.close();//使用完cursor关闭一下 && 使用完数据库关闭
		collectSQLHelper.getReadableDatabase().close();
		return collect;

	
	}
	
	/**
	 * Same start, option, request order as the online branch of refreshListView. The result
	 * arrives in the listener registered in onCreate.
	 */
	private void handleList() {
		mLocClient.start();
		setLocationOption();
		mLocClient.requestLocation();					
	}
	
	/**
	 * Holds a row's child views, so they are looked up once per inflated row and reached later
	 * through the row's tag.
	 */
	final class ItemViewCache{
		public TextView txtSchoolName;
		public TextView txtAddress;
		public TextView txtPhone;
		public TextView PositionX;
		public TextView PositionY;
		public TextView txtDistance;
		public ImageView imgStar;
	}
	
	/**
	 * Serves rows straight from the static SchoolList, so replacing that list and setting the
	 * adapter again is how new data appears.
	 */
	public class MainAdapter extends BaseAdapter{
		int count=0;
		
		public int getCount() {
			count=SchoolList.size();
			return count;
		}
		
		public boolean areAllItemsEnabled() {
			return false;
		}
		
		public boolean isEnabled(int position) {
			return true;
		}
		
		public Object getItem(int position) {
			return SchoolList.get(position);
		}

		public long getItemId(int position) {
			// Row IDs are list positions, not school IDs.
			return position;
		}

	
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
		    ItemViewCache viewCache;
			// A row is inflated and its child views looked up when lmap has no entry for the
			// position. Otherwise the holder is read from the cached view's tag.
			if(lmap.get(position)==null)
			{
	            viewCache = new ItemViewCache();
	            convertView = LayoutInflater.from(MainActivity2.this).inflate(R.layout.main_item, null);
	 
	            viewCache.txtSchoolName = (TextView)convertView.findViewById(R.id.txtSchoolName);
	            viewCache.txtAddress = (TextView)convertView.findViewById(R.id.txtAddress);
	            viewCache.txtPhone = (TextView) convertView.findViewById(R.id.txtPhone);
	            viewCache.PositionX = (TextView) convertView.findViewById(R.id.txtHiddenPositionX);
	            viewCache.PositionY = (TextView) convertView.findViewById(R.id.txtHiddenPositionY);
	            viewCache.txtDistance = (TextView) convertView.findViewById(R.id.txtDistance);
	            lmap.put(position, view);
	            
	            convertView.setTag(viewCache);
	            
			}else{
	            View cachedView=lmap.get(position); 
				viewCache = (ItemViewCache)cachedView.getTag();
	        }
			School school = SchoolList.get(position);
			viewCache.txtSchoolName.setText(school.getSchoolName());
			viewCache.txtAddress.setText(school.getSchoolAddress());
			// Every row shows the same fixed number text. The call button below dials the school's
			// own telephone.
			viewCache.txtPhone.setText("400-000-0000");
			viewCache.PositionX.setText(school.getPositionX().toString());
			viewCache.PositionY.setText(school.getPositionY().toString());
			// Distance is rounded half up to one decimal: "3.456" becomes 3.5 and shows "3.5km",
			// "2.04" shows "2.0km". A null or the text "null" leaves the field blank, and other
			// non-numeric text throws NumberFormatException.
			if(school.getDistance() != null && !school.getDistance().equals("null")){
				Double d=Double.parseDouble(school.getDistance());
				Double value=BigDecimal.valueOf(d).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
				viewCache.txtDistance.setText(value+"km");
			}
			else{
				viewCache.txtDistance.setText("");
			}

			 ImageView imgCallphone=(ImageView)convertView.findViewById(R.id.imgCallphone);
			 
			 imgCallphone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String phoneno = school.getSchoolTelphone();
					// A null or blank school phone number gives an alert instead of a call.
					if(phoneno==null ||"".equals(phoneno.trim())){
						MainActivity2.this.alert("提示", "手机号码为空！");
					}
					
					
					else{				
					     //ACTION_CALL 直接拨号
					        Intent intent = new Intent(Intent.ACTION_CALL,
					        Uri.parse("tel:" + "" + phoneno));
					     // ACTION_CALL needs the CALL_PHONE permission on Android. The number is
					     // the school's telephone exactly as stored.
					     startActivity(intent);
					}
				}
			});	
			
			 return convertView;
		}
	}

}
