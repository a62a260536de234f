/*
 * Plans a transit, driving or walking route between the device's position and a school position
 * passed in the launching Intent, and lists the candidate plans. onCreate reads the Intent action
 * to fix the direction ("to" the school or "from" it), then starts the map manager, the search
 * object and the location client. The first accepted location result builds the start and end
 * nodes and runs a search for the mode held in view. SearchListenerAdapter stores each result in a
 * static field and fills routelistView through TransitListAdapter, and tapping a row opens
 * ShowMapActivity with the same coordinates and mode. The show* coordinate fields, stNode/enNode,
 * toOrfrom, myLocation and view are shared by every listener, so each search reads whatever the
 * latest location result, swap or mode tap left there.
 */
package xd.studycenter.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.Arrays;

import xd.studycenter.control.BaseActivity;

import sydania.android.client.R;
import sydania.android.client.TopMenu;
import sydania.android.util.MKSearchListenerAdapter;

public class RoutePlanActivity extends BaseActivity {
	LinearLayout mBtnDrive;
	LinearLayout mBtnTransit;
	LinearLayout mBtnWalk;
	ImageView mBtnDriveButton = null;
	ImageView mBtnTransitButton = null;
	ImageView mBtnWalkButton = null;
	Button mBtnCusRoute = null;
	Button mBtnPre = null;
	Button mBtnNext = null;
	int nodeIndex = -2;
	MKRoute route = null;
	TransitOverlay transit = null;
	int searchType = -1;
	private PopupOverlay pop = null;
	private TextView popupText = null;
	private View viewCache = null;
	MKSearch mSearch = null;
	private String SchoolName = "";
	/**
	 * Selected mode as set by changeButton: 0 transit, 1 drive, 2 walk; the search click switches
	 * on this value.
	 */
	private int buttonNumber = 0;
	/**
	 * Start and end nodes reused by every search; each node gets either a point or, with pt
	 * cleared to null, a typed name.
	 */
	MKPlanNode stNode = new MKPlanNode();
	MKPlanNode enNode = new MKPlanNode();
	private String CityName = "北京";
	public LocationClient mLocClient = null;
	/**
	 * Longitude and latitude of the last accepted location result, static so they are shared by
	 * every instance of the activity.
	 */
	static double x;
	static double y;
	/**
	 * Location types treated as failed readings; onReceiveLocation looks up the reported type here
	 * by binary search, which needs the array sorted ascending.
	 */
	int[] error = { 62, 63, 67, 162, 163, 164, 165, 166, 167 };
	private MyLocationListener myListener = null;
	/**
	 * True after returning from ShowMapActivity, so the next location result does not rerun the
	 * automatic search; the search click sets it back to false.
	 */
	private boolean mapReturn = false;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.routeplan);
		intent = getIntent();

		initView();
		// Placeholder for the user's side; the search click compares the field text against this
		// same literal to decide whether to route from coordinates.
		myLocation = "我的位置";
		loading("", "数据加载中，请稍候...");
		// The map manager must be started before mSearch.init at the end of onCreate, because the
		// search is bound to it.
		mBMapManager = new BMapManager(this);
		mBMapManager.init(getString(R.string.MapKey), null);
		mBMapManager.start();

		// Transit is the default mode: the first location result searches by transit unless a mode
		// button was tapped first.
		view = mBtnTransit;

		mSearch = new MKSearch();
		mLocClient = new LocationClient(this);
		// Action "to" routes from the user's position to the school, so only the start field is
		// editable; PositionX/PositionY give the school's longitude and latitude. editEnable runs
		// before those are read, so onReceiveLocation assigns the show* fields again.
		if ("to".equals(intent.getAction())) {
			CityName = intent.getStringExtra("CityName");
			SchoolName = intent.getStringExtra("SchoolName");
			editEnable("to", myLocation);
			editSt.setEnabled(true);
			editEn.setEnabled(false);
			toOrfrom = "to";
			targetmLon1 = intent.getDoubleExtra("PositionX", 0);
			targetmLat1 = intent.getDoubleExtra("PositionY", 0);
		}
		// Action "from" is the mirror case: the school is the start and the user's side is the
		// editable end field.
		if ("from".equals(intent.getAction())) {
			CityName = intent.getStringExtra("CityName");
			SchoolName = intent.getStringExtra("SchoolName");
			editSt.setEnabled(false);
			editEn.setEnabled(true);
			editEnable("from", myLocation);
			toOrfrom = "from";
			targetmLon1 = intent.getDoubleExtra("PositionX", 0);
			targetmLat1 = intent.getDoubleExtra("PositionY", 0);
		}
		// Reopened from the map screen: both fields are filled from extras and made unfocusable,
		// and all coordinates come straight from extras.
		if ("com.zeng.show".equals(intent.getAction())) {
			int index = intent.getIntExtra("index", 0);
			searchType = 1;
			editSt.setText(intent.getStringExtra("editSt"));
			editSt.setFocusable(false);
			editEn.setText(intent.getStringExtra("editEn"));
			editEn.setFocusable(false);
			currentmLon1 = intent.getDoubleExtra("currentmLon1", 0);
			currentmLat1 = intent.getDoubleExtra("currentmLat1", 0);
			targetmLon1 = intent.getDoubleExtra("targetmLon1", 0);
			targetmLat1 = intent.getDoubleExtra("targetmLat1", 0);
		}

		// Options must be set before start(); the listener registered here drives the first
		// automatic search.
		setLocationOption();
		myListener = new MyLocationListener();
		mLocClient.registerLocationListener(myListener);// 注册监听函数
		mLocClient.start();

		searchAdapter = new SearchListenerAdapter();
		mSearch.init(mBMapManager, searchAdapter);
	}

	private void initView() {
		mBtnDrive = (LinearLayout) findViewById(R.id.drive);
		mBtnTransit = (LinearLayout) findViewById(R.id.transit);
		mBtnTransitButton = (ImageView) findViewById(R.id.transitButton);
		mBtnDriveButton = (ImageView) findViewById(R.id.driveButton);
		mBtnWalkButton = (ImageView) findViewById(R.id.walkButton);
		// The transit icon starts pressed to match the default mode set in onCreate.
		mBtnTransitButton.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.bus_press));
		mBtnWalk = (LinearLayout) findViewById(R.id.walk);
		topMenu = (TopMenu) findViewById(R.id.TopHead);
		topMenu.init("查询路线", true, "搜索");
		imgBack = (ImageView) findViewById(R.id.top_menu_back);
		imgBack.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Hide the soft keyboard before leaving; peekDecorView returns null when the
				// window has no decor yet, so the check avoids using a missing window token.
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) RoutePlanActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(),
							0);
				}
				finish();
			}
		});
		searchTextView = (TextView) topMenu.findViewById(R.id.txtNameMinor);
		searchTextView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

			}
		});
		// The top bar's right-hand text starts the search for the mode in buttonNumber.
		txtNameTwo = (TextView) topMenu.findViewById(R.id.txtNameMinor);
		txtNameTwo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) RoutePlanActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(),
							0);
				}
				loading("", "数据加载中，请稍候...");
				// Each case builds the nodes alike: read the user-side field (end field in "from"
				// mode, start field otherwise); if it still holds the placeholder both ends use
				// coordinates, otherwise the user side is searched by name with pt null and the
				// school side by its point.
				switch (buttonNumber) {
				case 0:
					// 公交

					if ("from".equals(toOrfrom)) {
						myLocation = editEn.getText().toString();
						toOrfrom = "from";
					} else {
						myLocation = editSt.getText().toString();
						toOrfrom = "to";
					}
					if ("我的位置".equals(myLocation)) {
						// GeoPoint takes integer microdegrees: latitude 39.9151 becomes
						// (int)(39.9151 * 1E6) = 39915100, and the cast drops any further
						// fraction.
						stNode.pt = new GeoPoint((int) (showcurLat1 * 1E6),
								(int) (showcurLon1 * 1E6));
						enNode.pt = new GeoPoint((int) (showtarLat1 * 1E6),
								(int) (showtarLon1 * 1E6));

					} else if ("from".equals(toOrfrom)) {
						stNode.pt = new GeoPoint((int) (showcurLat1 * 1E6),
								(int) (showcurLon1 * 1E6));
						enNode.name = myLocation;
						enNode.pt = null;

					} else {
						stNode.name = myLocation;
						stNode.pt = null;
						enNode.pt = new GeoPoint((int) (showtarLat1 * 1E6),
								(int) (showtarLon1 * 1E6));

					}
					// Transit search takes a single city; the result arrives in
					// onGetTransitRouteResult.
					mSearch.transitSearch(CityName, stNode, enNode);

					break;
				case 1:
					// 自驾
					if ("from".equals(toOrfrom)) {
						myLocation = editEn.getText().toString();
						toOrfrom = "from";
					} else {
						myLocation = editSt.getText().toString();
						toOrfrom = "to";
					}
					if ("我的位置".equals(myLocation)) {
						stNode.pt = new GeoPoint((int) (showcurLat1 * 1E6),
								(int) (showcurLon1 * 1E6));
						enNode.pt = new GeoPoint((int) (showtarLat1 * 1E6),
								(int) (showtarLon1 * 1E6));

					} else if ("from".equals(toOrfrom)) {
						stNode.pt = new GeoPoint((int) (showcurLat1 * 1E6),
								(int) (showcurLon1 * 1E6));
						enNode.name = myLocation;
						enNode.pt = null;

					} else {
						stNode.name = myLocation;
						stNode.pt = null;
						enNode.pt = new GeoPoint((int) (showtarLat1 * 1E6),
								(int) (showtarLon1 * 1E6));

					}
					// Driving and walking searches take a city for each end; both ends use
					// CityName here.
					mSearch.drivingSearch(CityName, stNode, CityName, enNode);

					break;
				case 2:
					// 步行
					if ("from".equals(toOrfrom)) {
						myLocation = editEn.getText().toString();
						toOrfrom = "from";
					} else {
						myLocation = editSt.getText().toString();
						toOrfrom = "to";
					}
					if ("我的位置".equals(myLocation)) {
						stNode.pt = new GeoPoint((int) (showcurLat1 * 1E6),
								(int) (showcurLon1 * 1E6));
						enNode.pt = new GeoPoint((int) (showtarLat1 * 1E6),
								(int) (showtarLon1 * 1E6));

					} else if ("from".equals(toOrfrom)) {
						stNode.pt = new GeoPoint((int) (showcurLat1 * 1E6),
								(int) (showcurLon1 * 1E6));
						enNode.name = myLocation;
						enNode.pt = null;

					} else {
						stNode.name = myLocation;
						stNode.pt = null;
						enNode.pt = new GeoPoint((int) (showtarLat1 * 1E6),
								(int) (showtarLon1 * 1E6));

					}
					mSearch.walkingSearch(CityName, stNode, CityName, enNode);
					break;

				}
				// An explicit search re-enables the automatic search that onActivityResult
				// switched off.
				mapReturn = false;

			}
		});

		editSt = (EditText) findViewById(R.id.start);
		editEn = (EditText) findViewById(R.id.end);
		btnChange = (ImageView) findViewById(R.id.btnChange);
		// Swaps direction: the user-side text is saved into myLocation first, so editEnable writes
		// it into the opposite field while the school name takes the other one, and the show*
		// coordinates swap roles.
		btnChange.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if ("to".equals(toOrfrom)) {
					myLocation = editSt.getText().toString();
					editSt.setEnabled(false);
					editEn.setEnabled(true);
					editEnable("from", myLocation);
				} else {
					myLocation = editEn.getText().toString();
					editSt.setEnabled(true);
					editEn.setEnabled(false);
					editEnable("to", myLocation);
				}

			}
		});
		// Mode buttons only select the mode and check connectivity; they do not start a search
		// themselves.
		OnClickListener clickListener = new OnClickListener() {
			public void onClick(View v) {
				SearchButtonProcess(v);
			}
		};
		mBtnDrive.setOnClickListener(clickListener);
		mBtnTransit.setOnClickListener(clickListener);
		mBtnWalk.setOnClickListener(clickListener);
		routelistView = (ListView) findViewById(R.id.routelistView);
		routelistView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The list's mode is taken from view, the last mode button tapped; each
						// branch opens ShowMapActivity with its own request code (800 transit, 802
						// walk, 801 drive), and onActivityResult handles all three alike.
						if (mBtnTransit.equals(view)) {
							// Only the transit launch passes the tapped row index; the walk and
							// drive launches carry none.
							routeIndex = arg2;
							Intent it = new Intent(RoutePlanActivity.this,
									ShowMapActivity.class);
							it.setAction("com.zeng.show");
							it.putExtra("editSt", editSt.getText().toString());
							it.putExtra("editEn", editEn.getText().toString());
							it.putExtra("currentmLon1", showcurLon1);
							it.putExtra("currentmLat1", showcurLat1);
							it.putExtra("targetmLon1", showtarLon1);
							it.putExtra("targetmLat1", showtarLat1);
							it.putExtra("CityName", CityName);
							it.putExtra("index", routeIndex);
							it.putExtra("type", "transit");
							it.putExtra("toOrfrom", toOrfrom);
							it.putExtra("myLocation", myLocation);
							startActivityForResult(it, 800);
						}
						if (mBtnWalk.equals(view)) {
							Intent it = new Intent(RoutePlanActivity.this,
									ShowMapActivity.class);

							it.putExtra("editSt", editSt.getText().toString());
							it.putExtra("editEn", editEn.getText().toString());
							it.putExtra("currentmLon1", showcurLon1);
							it.putExtra("currentmLat1", showcurLat1);
							it.putExtra("targetmLon1", showtarLon1);
							it.putExtra("targetmLat1", showtarLat1);
							it.putExtra("CityName", CityName);
							if ("from".equals(toOrfrom)) {
								myLocation = editEn.getText().toString();
								toOrfrom = "from";
							} else {
								myLocation = editSt.getText().toString();
								toOrfrom = "to";
							}
							it.putExtra("myLocation", myLocation);
							it.putExtra("toOrfrom", toOrfrom);
							// Within this branch view is mBtnWalk, so this chain puts type "walk".
							if (view.equals(mBtnDrive)) {
								it.putExtra("type", "drive");
							} else if (view.equals(mBtnTransit)) {
								it.putExtra("type", "transit");
							} else {
								it.putExtra("type", "walk");
							}

							startActivityForResult(it, 802);
						}
						if (mBtnDrive.equals(view)) {
							Intent it = new Intent(RoutePlanActivity.this,
									ShowMapActivity.class);

							it.putExtra("editSt", editSt.getText().toString());
							it.putExtra("editEn", editEn.getText().toString());
							it.putExtra("currentmLon1", showcurLon1);
							it.putExtra("currentmLat1", showcurLat1);
							it.putExtra("targetmLon1", showtarLon1);
							it.putExtra("targetmLat1", showtarLat1);
							it.putExtra("CityName", CityName);
							if ("from".equals(toOrfrom)) {
								myLocation = editEn.getText().toString();
								toOrfrom = "from";
							} else {
								myLocation = editSt.getText().toString();
								toOrfrom = "to";
							}
							it.putExtra("myLocation", myLocation);
							it.putExtra("toOrfrom", toOrfrom);
							// Within this branch view is mBtnDrive, so this chain puts type
							// "drive".
							if (view.equals(mBtnDrive)) {
								it.putExtra("type", "drive");
							} else if (view.equals(mBtnTransit)) {
								it.putExtra("type", "transit");
							} else {
								it.putExtra("type", "walk");
							}

							startActivityForResult(it, 801);
						}
					}
				});
	}

	/**
	 * Assigns display coordinates and field texts for a direction; a director other than "to" or
	 * "from" changes nothing.
	 */
	private void editEnable(String director, String location) {
		if ("from".equals(director)) {
			// In "from" mode the school is the start, so the "cur" fields hold the start point
			// and the "tar" fields the end point, not the device position.
			showcurLon1 = targetmLon1;
			showcurLat1 = targetmLat1;
			showtarLon1 = currentmLon1;
			showtarLat1 = currentmLat1;
			editSt.setText(SchoolName);
			editEn.setText(myLocation);
			toOrfrom = "from";
		} else if ("to".equals(director)) {
			// In "to" mode the device position is the start and the school the end.
			showcurLon1 = currentmLon1;
			showcurLat1 = currentmLat1;
			showtarLon1 = targetmLon1;
			showtarLat1 = targetmLat1;
			editSt.setText(myLocation);
			editEn.setText(SchoolName);
			toOrfrom = "to";
		}
	}

	/**
	 * Must run before each start(), since onResume and onActivityResult restart or rebuild the
	 * client.
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 是否打开gps
		option.setAddrType("all");
		option.setCoorType("bd09ll");// 定位要求的返回值的类型
		option.setScanSpan(500000);// 设置定时定位的时间间隔，单位是毫秒
		option.disableCache(true);// 是否禁止启用缓存定位为禁止。
		option.setPoiNumber(5);
		option.setPoiDistance(1000);
		option.setPoiExtraInfo(true);
		mLocClient.setLocOption(option);
	}

	private TextView txtNameTwo;
	private EditText editSt;
	private EditText editEn;
	private ImageView btnChange;
	private MapController controller;
	private ProgressDialog progressDialog;
	private SearchListenerAdapter searchAdapter;
	private String myLocation;
	private ImageView imgBack;
	private TopMenu topMenu;
	ListView routelistView;
	private TransitListAdapter adapter;
	private int routeIndex;
	private String toOrfrom;
	private TextView searchTextView;
	public static MKTransitRouteResult result;
	/**
	 * Latest wrapped results are kept in static fields, reachable through the class without an
	 * instance.
	 */
	public static RouteTransitResult routeResult;
	public static RouteDriveResult driveResult;
	public static RouteWalkResult walkResult;
	/**
	 * Last tapped mode button, compared against mBtnTransit/mBtnDrive/mBtnWalk by the location
	 * listener and the row click handler.
	 */
	LinearLayout view;

	/**
	 * Plan titles from the latest result; list rows read this array.
	 */
	String[] title;
	/**
	 * Coordinates used for searches and passed to the map screen: cur is the route start and tar
	 * the route end, assigned by direction in editEnable and onReceiveLocation.
	 */
	double showcurLon1;
	double showcurLat1;
	double showtarLon1;
	double showtarLat1;
	private boolean mIsStart;
	/**
	 * School position from the Intent (target) and device position from the last location result
	 * (current), in degrees.
	 */
	double targetmLat1;
	double targetmLon1;
	double currentmLat1;
	double currentmLon1;

	BMapManager mBMapManager = null;

	/**
	 * Highlights the tapped mode and records it in view; without a connection it offers the
	 * wireless settings screen, and confirming there also finishes this activity.
	 */
	void SearchButtonProcess(View v) {

		// 判断网络是否可用
		changeButton(v);
		if (!checkInternet()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.NoInternet);
			builder.setTitle("提示");
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(
									Settings.ACTION_WIRELESS_SETTINGS);
							startActivity(intent);
							finish();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}

		// view is updated even when the network check fails, so the mode still changes.
		view = (LinearLayout) v;

	}

	/**
	 * Exactly one icon shows the pressed state; any view that is neither transit nor drive selects
	 * walk.
	 */
	public void changeButton(View view) {
		if (mBtnTransit.equals(view)) {
			mBtnTransitButton.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.bus_press));
			mBtnDriveButton.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.drive_normal));
			mBtnWalkButton.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.walk_normal));
			buttonNumber = 0;
		} else if (mBtnDrive.equals(view)) {
			mBtnTransitButton.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.bus_normal));
			mBtnDriveButton.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.drive_press));
			mBtnWalkButton.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.walk_normal));
			buttonNumber = 1;
		} else {
			mBtnTransitButton.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.bus_normal));
			mBtnDriveButton.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.drive_normal));
			mBtnWalkButton.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.walk_press));
			buttonNumber = 2;
		}

	}

	

	// 定位类

	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation result) {
			// 返回位置结果
			if (result == null) {
				cancelLoading();
				alert("提示", "定位失败");
				return;
			} else {

				// Sorting keeps binarySearch valid; a negative index means the type is not listed
				// and the reading is accepted. Example: a type of 61 is absent and gives a
				// negative index, while 62 is found at index 0 and is reported as a failure.
				Arrays.sort(error);

				int index = Arrays.binarySearch(error, result.getLocType());
				if (index < 0) {
					x = result.getLongitude();
					y = result.getLatitude();
					currentmLon1 = x;
					currentmLat1 = y;
					// Updates stop after the first accepted reading; onResume and onActivityResult
					// start them again.
					mLocClient.stop();
					if (view != null) {
						// Direction here follows the launching Intent's action rather than
						// toOrfrom; for any other action neither block runs and the nodes keep
						// their previous points.
						if ("to".equals(intent.getAction())) {
							showcurLon1 = currentmLon1;
							showcurLat1 = currentmLat1;
							showtarLon1 = targetmLon1;
							showtarLat1 = targetmLat1;
							stNode.pt = new GeoPoint((int) (showcurLat1 * 1E6),
									(int) (showcurLon1 * 1E6));
							enNode.pt = new GeoPoint((int) (showtarLat1 * 1E6),
									(int) (showtarLon1 * 1E6));
						}
						if ("from".equals(intent.getAction())) {
							showcurLon1 = targetmLon1;
							showcurLat1 = targetmLat1;
							showtarLon1 = currentmLon1;
							showtarLat1 = currentmLat1;
							stNode.pt = new GeoPoint((int) (showcurLat1 * 1E6),
									(int) (showcurLon1 * 1E6));
							enNode.pt = new GeoPoint((int) (showtarLat1 * 1E6),
									(int) (showtarLon1 * 1E6));
						}
						// Skipped after returning from the map screen so the list shown before
						// stays in place.
						if (mapReturn == false) {
							if (mBtnTransit.equals(view)) {
								mSearch.transitSearch(CityName, stNode, enNode);
								mLocClient.stop();
							} else if (mBtnDrive.equals(view)) {
								mSearch.drivingSearch(CityName, stNode,
										CityName, enNode);
								mLocClient.stop();
							} else {
								mSearch.walkingSearch(CityName, stNode,
										CityName, enNode);
								mLocClient.stop();
							}
						}
					}
				} else {
					// A listed failure type dismisses the loading dialog and shows a short toast;
					// the client is not stopped, so a later reading may still succeed.
					cancelLoading();
					Toast.makeText(RoutePlanActivity.this, "定位不成功",
							Toast.LENGTH_SHORT).show();
				}
			}

		}

		@Override
		public void onReceivePoi(BDLocation arg0) {

		}
	}

	@Override
	protected void onPause() {
		// Updates stop while paused; onResume registers a listener and starts them again.
		mLocClient.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The old listener is unregistered before a new one is added, so one reading does not
		// trigger two searches.
		setLocationOption();
		if (myListener != null) {
			mLocClient.unRegisterLocationListener(myListener);
		}
		myListener = new MyLocationListener();
		mLocClient.registerLocationListener(myListener);// 注册监听函数
		mLocClient.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Whatever the request or result code, the search, map manager and location client are
		// rebuilt, and mapReturn is set so the next reading refreshes coordinates without
		// searching again.
		mSearch.destory();
		if (mBMapManager != null) {
			mBMapManager.destroy();
		}
		mBMapManager = new BMapManager(this);
		mBMapManager.init(getString(R.string.MapKey), null);
		mBMapManager.start();
		mSearch = new MKSearch();
		searchAdapter = new SearchListenerAdapter();
		mSearch.init(mBMapManager, searchAdapter);
		mLocClient = new LocationClient(this);
		setLocationOption();
		mapReturn = true;
		myListener = new MyLocationListener();
		mLocClient.registerLocationListener(myListener);// 注册监听函数
		mLocClient.start();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The search is released before the map manager it was initialised with.
		if (mSearch != null) {
			mSearch.destory();
		}
		if (mBMapManager != null) {
			mBMapManager.destroy();
			mBMapManager = null;
		}
		super.onDestroy();
	}

	private class SearchListenerAdapter extends MKSearchListenerAdapter {

		/**
		 * Result types this screen does not use just defer to the base adapter.
		 */
		@Override
		public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
			super.onGetAddrResult(arg0, arg1);
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
			super.onGetBusDetailResult(arg0, arg1);
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result,
				int error) {
			// 错误号可参考MKEvent中的定义
			if (result == null || result.getNumPlan() == 0) {
				cancelLoading();
				Toast.makeText(RoutePlanActivity.this, "抱歉，未找到结果",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				// Reached when a result with plans came back. With no titles the list keeps its
				// old rows and the loading dialog stays up.
				if (result.getNumPlan() > 0) {
					// The wrapper supplies the row titles shown in the list.
					RouteDriveResult r = new RouteDriveResult(result);
					driveResult = r;

					title = driveResult.getdrivetitle();
					if (title != null && title.length > 0) {

						// A new adapter replaces the previous list contents.
						adapter = new TransitListAdapter(title);
						routelistView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						cancelLoading();

					}

				}

			}
		}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			super.onGetPoiDetailSearchResult(arg0, arg1);
		}

		@Override
		public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
			super.onGetPoiResult(arg0, arg1, arg2);
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
			super.onGetSuggestionResult(arg0, arg1);
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			// Same flow as driving: null or zero plans gives a toast, otherwise the wrapped result
			// is kept in routeResult and its titles fill the list.
			if (res == null || res.getNumPlan() == 0) {
				cancelLoading();
				Toast.makeText(RoutePlanActivity.this, "抱歉，未找到结果",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (res.getNumPlan() > 0) {
					RouteTransitResult r = new RouteTransitResult(res);
					routeResult = r;
					title = routeResult.getbustitle();
					// 展示公交线路列表
					if (title != null && title.length > 0) {

						adapter = new TransitListAdapter(title);
						routelistView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						cancelLoading();

					}

				}

			}
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result,
				int error) {
			// 错误号可参考MKEvent中的定义
			if (result == null || result.getNumPlan() == 0) {
				cancelLoading();
				Toast.makeText(RoutePlanActivity.this, "抱歉，未找到结果",
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (result.getNumPlan() > 0) {
					// Stored in walkResult; its titles fill the list as in the other two
					// callbacks.
					RouteWalkResult r = new RouteWalkResult(result);
					walkResult = r;
					title = walkResult.getwalktitle();
					if (title != null && title.length > 0) {

						adapter = new TransitListAdapter(title);
						routelistView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						cancelLoading();

					}

				}

			}
		}

	}

	/**
	 * Backs routelistView with one row per entry of the title array passed in.
	 */
	private class TransitListAdapter extends BaseAdapter {
		int count = 0;
		String[] t;

		public TransitListAdapter(String[] title) {
			t = title;

		}

		public int getCount() {
			// count is recomputed on every call from the array length.
			count = t.length;
			return count;
		}

		public boolean areAllItemsEnabled() {
			return false;
		}

		public boolean isEnabled(int position) {
			return true;
		}

		public Object getItem(int position) {
			return t[position];
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are reused: a new row inflates transitplan_item and caches its TextView in the tag,
		 * while a recycled row takes the cached holder back.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewCache viewCache;
			if (convertView == null) {
				viewCache = new ItemViewCache();
				convertView = LayoutInflater.from(RoutePlanActivity.this)
						.inflate(R.layout.transitplan_item, null);
				viewCache.routePlan = (TextView) convertView
						.findViewById(R.id.routePlan);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ItemViewCache) convertView.getTag();
			}
			// Row text is read from the activity's title field at this position.
			viewCache.routePlan.setText(title[position].toString());
			return convertView;
		}
	}

	/**
	 * View holder kept in each row's tag so findViewById runs once per inflated row.
	 */
	class ItemViewCache {
		public TextView routePlan;
	}

}
