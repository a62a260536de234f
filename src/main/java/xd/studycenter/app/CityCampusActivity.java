/*
 * Shows the schools of the inherited commonSchoolList as markers on a map. The map engine is
 * started before the layout that holds the map view is set. The top menu's map button only
 * finishes the screen back to the list. A city chosen in the city list is passed back to the list
 * page with result code 100.
 */
package xd.studycenter.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import xd.studycenter.control.BaseActivity;
import xd.studycenter.model.School;

import sydania.android.client.R;

/**
 * 校区地图：把校区列表（commonSchoolList）中的校区标在地图上。
 * 在这里选了城市（城市列表返回200）时，以结果码100把所选城市交回列表页，由列表页加载该城市的校区。
 */
public class CityCampusActivity extends BaseActivity {
	private BMapManager mBMapManager;
	private MapView mapView;
	private MapController controller;
	private String CityName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 地图引擎须在地图控件创建前启动
		mBMapManager = new BMapManager(this);
		mBMapManager.init(getString(R.string.MapKey), null);
		mBMapManager.start();
		setContentView(R.layout.city_campus_map);

		// The title city comes from the first school; an empty list keeps the empty name.
		if (commonSchoolList.size() > 0 && commonSchoolList.get(0).getCityName() != null) {
			CityName = commonSchoolList.get(0).getCityName();
		}
		setTopMenu("校区地图", CityName, true, true, true);
		// 地图页右上角的按钮回到列表
		topMenu.imgMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mapView = (MapView) findViewById(R.id.bmapsView);
		controller = mapView.getController();
		mapView.setBuiltInZoomControls(true);
		controller.setZoom(12);
		showSchools();
	}

	/**
	 * 每个有坐标的校区一个标注，地图移到第一个校区
	 */
	private void showSchools() {
		ItemizedOverlay overlay = new ItemizedOverlay(getResources().getDrawable(
				R.drawable.icon_marka), mapView);
		GeoPoint first = null;
		for (School school : commonSchoolList) {
			GeoPoint point = getGeoPoint(school);
			if (point == null) {
				continue;
			}
			overlay.addItem(new OverlayItem(point, school.getSchoolName(), school.getSchoolAddress()));
			if (first == null) {
				first = point;
			}
		}
		// Clearing the overlays first keeps a repeated call from stacking markers.
		mapView.getOverlays().clear();
		mapView.getOverlays().add(overlay);
		mapView.refresh();
		// If no school has usable coordinates, the map keeps its default centre.
		if (first != null) {
			controller.animateTo(first);
		}
	}

	/**
	 * PositionX是经度，PositionY是纬度；缺少或不是数字时返回null
	 */
	private GeoPoint getGeoPoint(School school) {
		try {
			double lon = Double.parseDouble(school.getPositionX());
			double lat = Double.parseDouble(school.getPositionY());
			// GeoPoint takes integer microdegrees, latitude first; a PositionY of 34.25 becomes
			// 34250000.
			return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
		} catch (NullPointerException e) {
			return null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 城市列表（请求码100）选中城市时返回200
		if (resultCode == 200 && data != null) {
			Intent city = new Intent("hot");
			city.putExtra("module", data.getStringExtra("module"));
			// A missing CityID is sent on as 0.
			city.putExtra("CityID", data.getIntExtra("CityID", 0));
			city.putExtra("CityName", data.getStringExtra("CityName"));
			setResult(100, city);
			finish();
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
		// The map view is destroyed before the engine it was created with.
		mapView.destroy();
		if (mBMapManager != null) {
			mBMapManager.destroy();
			mBMapManager = null;
		}
		super.onDestroy();
	}
}
