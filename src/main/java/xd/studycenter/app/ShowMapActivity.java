/*
 * Shows one route on a Baidu map view. onCreate reads the endpoints, coordinates, plan index,
 * route type and city from the launching Intent, registers a search listener, builds the start and
 * end plan nodes, sets up the map controller and then sends a transit, driving or walking search.
 * The reply arrives through the listener, which draws the chosen plan as the map's only overlay
 * and pans to the route start. The controller field is set only by setOption, so setOption has to
 * run before any result is handled. The lifecycle overrides forward pause, resume, save and
 * restore to the map view, and onDestroy releases the map view, the search and the manager.
 */
package xd.studycenter.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.map.TransitOverlay;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKRoutePlan;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import xd.studycenter.control.BaseActivity;

import sydania.android.client.R;
import sydania.android.client.TopMenu;
import sydania.android.util.MKSearchListenerAdapter;

public class ShowMapActivity extends BaseActivity {
	private MapView mapView;
	private BMapManager manager;
	private MapController controller;
	private Intent intent;
	private String editEnString, editString;
	private TopMenu topMenu;
	private ImageView imgBack;
	private String type;
	private MKSearch search;
	/**
	 * onCreate overwrites these defaults with the Intent extras, and a missing extra becomes 0.0,
	 * so the search never uses these starting values.
	 */
	double currentmLon1 = 116.400244;
	double currentmLat1 = 39.963175;
	double targetmLon1, targetmLat1;
	/**
	 * Comes from the "index" extra and is used only by the transit handler; the driving and
	 * walking handlers always draw plan 0.
	 */
	private int routeIndex;
	private String CityName, toOrfrom, myLocation;
	/**
	 * The transit and driving handlers set this to false once they draw a plan, which silences
	 * their later error toasts; the walking handler neither reads nor clears it.
	 */
	private Boolean toast = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_layout);
		// The manager is passed to search.init below, so it has to exist before the listener is
		// registered.
		manager = new BMapManager(this);
		search = new MKSearch();
		intent = this.getIntent();
		topMenu = (TopMenu) findViewById(R.id.TopHead);
		mapView = (MapView) findViewById(R.id.bmapView);
		topMenu.init("查询路线", true);
		imgBack = (ImageView) findViewById(R.id.top_menu_back);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				finish();
			}
		});

		editString = intent.getStringExtra("editSt");
		editEnString = intent.getStringExtra("editEn");
		currentmLon1 = intent.getDoubleExtra("currentmLon1", 0.0);
		currentmLat1 = intent.getDoubleExtra("currentmLat1", 0.0);
		targetmLon1 = intent.getDoubleExtra("targetmLon1", 0.0);
		targetmLat1 = intent.getDoubleExtra("targetmLat1", 0.0);
		routeIndex = intent.getIntExtra("index", 0);
		type = intent.getStringExtra("type");
		CityName = intent.getStringExtra("CityName");
		toOrfrom = intent.getStringExtra("toOrfrom");
		myLocation = intent.getStringExtra("myLocation");
		MKPlanNode start = new MKPlanNode();
		MKPlanNode end = new MKPlanNode();

		search.init(manager, new MKSearchListenerAdapter() {
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult result,
					int iError) {
				super.onGetTransitRouteResult(result, iError);
				// This branch counts as an error only when result is null and iError is nonzero,
				// and the toast shows only while the toast flag is still true.
				if (result == null && iError != 0) {
					if (toast)
						Toast.makeText(ShowMapActivity.this, "获取错误",
								Toast.LENGTH_SHORT).show();
				} else if (result.getNumPlan() > 0) {
					toast = false;
					// routeIndex picks the plan, so index 1 draws the second plan in the result.
					MKTransitRoutePlan route = result.getPlan(routeIndex);
					TransitOverlay routeOverlay = new TransitOverlay(
							ShowMapActivity.this, mapView);
					routeOverlay.setData(route);
					if (mapView != null) {
						// Clearing first leaves this route as the only overlay and replaces any
						// route drawn before.
						mapView.getOverlays().clear();
						mapView.getOverlays().add(routeOverlay);
						mapView.refresh();
						// Pans to the start node's point. controller is never null here because
						// setOption runs before the search is sent.
						controller.animateTo(result.getStart().pt);
					}
				}

			}
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult result,
					int iError) {
                    super.onGetDrivingRouteResult(result,iError);
					
				if (result == null && iError != 0) {
					 if(toast)
					Toast.makeText(ShowMapActivity.this, "获取错误",
							Toast.LENGTH_SHORT).show();
					
				} else if (result.getNumPlan() > 0) {
					toast = false;
					// Driving always takes the first plan and that plan's first route, whatever
					// routeIndex holds.
					MKRoutePlan route = result.getPlan(0);
					MKRoute routeRet = route.getRoute(0);
					RouteOverlay routeOverlay = new RouteOverlay(
							ShowMapActivity.this, mapView);
					routeOverlay.setData(routeRet);
					if (mapView != null) {
						mapView.getOverlays().clear();
						mapView.getOverlays().add(routeOverlay);
						mapView.refresh();
						controller.animateTo(result.getStart().pt);
					}
				}

			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult result,
					int iError) {
				super.onGetWalkingRouteResult(result,iError);
				// This handler shows the toast on every error regardless of the toast flag.
				if (result == null && iError != 0) {
					 
					Toast.makeText(ShowMapActivity.this, "获取错误",
							Toast.LENGTH_SHORT).show();
					
				}
				else if (result.getNumPlan() > 0) {
					MKRoutePlan route = result.getPlan(0);
					MKRoute routeRet = route.getRoute(0);
					RouteOverlay routeOverlay = new RouteOverlay(
							ShowMapActivity.this, mapView);
					routeOverlay.setData(routeRet);
					if (mapView != null) {
						mapView.getOverlays().clear();
						mapView.getOverlays().add(routeOverlay);
						mapView.refresh();
						controller.animateTo(result.getStart().pt);
					}
				}

			}
		});

		// The nodes are filled in one of three ways. When myLocation equals 我的位置, both ends are
		// coordinates. When toOrfrom is "from", the start is the current position and the end is
		// named by myLocation. Any other value makes myLocation the named start and uses the
		// target coordinates as the end.
		if ("我的位置".equals(myLocation)) {
			// GeoPoint takes latitude first, then longitude, as integer microdegrees. A latitude
			// of 40.5 becomes 40500000, and the cast drops any fraction.
			start.pt = new GeoPoint((int) (currentmLat1 * 1E6),
					(int) (currentmLon1 * 1E6));
			end.pt = new GeoPoint((int) (targetmLat1 * 1E6),
					(int) (targetmLon1 * 1E6));
		} else if ("from".equals(toOrfrom)) {
			start.pt = new GeoPoint((int) (currentmLat1 * 1E6),
					(int) (currentmLon1 * 1E6));
			end.name = myLocation;
		} else {
			start.name = myLocation;
			end.pt = new GeoPoint((int) (targetmLat1 * 1E6),
					(int) (targetmLon1 * 1E6));
		}
		// Must come before the search call, because the result handlers call controller.animateTo.
		setOption();
		// type selects the search. Any value other than "transit" or "drive", including null,
		// falls through to walking. Each branch waits one second before sending.
		if ("transit".equals(type)) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// A transit search takes one city, while driving and walking take a city per node;
			// both are CityName here.
			search.transitSearch(CityName, start, end);
		} else if ("drive".equals(type)) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			search.drivingSearch(CityName, start, CityName, end);
		} else {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			search.walkingSearch(CityName, start, CityName, end);
		}

	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// Releases the map view first, then the search, and last the manager the search was
		// initialised with.
		mapView.destroyDrawingCache();
		mapView.removeAllViews();
		mapView.destroy();
		if (search != null) {
			search.destory();
		}
		if (manager != null) {
			manager.destroy();
		}
		super.onDestroy();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Stores the controller that the result handlers use, turns on the built-in zoom buttons and
	 * starts at zoom level 14.
	 */
	private void setOption() {
		controller = mapView.getController();
		mapView.setBuiltInZoomControls(true);
		controller.setZoom(14);
		controller.enableClick(true);

	}
}
