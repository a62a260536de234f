/*
 * Implements the map SDK's search listener with an empty body for each callback, so a screen can
 * subclass it and override only the result it waits for.
 */
package sydania.android.util;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;

/**
 * 百度搜索回调的空实现：子类只重写需要的回调
 */
public class MKSearchListenerAdapter implements MKSearchListener {

	public void onGetAddrResult(MKAddrInfo result, int iError) {
	}

	public void onGetBusDetailResult(MKBusLineResult result, int iError) {
	}

	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {
	}

	public void onGetPoiDetailSearchResult(int type, int iError) {
	}

	/**
	 * A subclass that overrides the wrong callback gets no error: the result is dropped here.
	 */
	public void onGetPoiResult(MKPoiResult result, int type, int iError) {
	}

	public void onGetSuggestionResult(MKSuggestionResult result, int iError) {
	}

	public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {
	}

	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
	}
}
