/*
 * Stand-in for the Baidu search SDK's MKSearch, Baidu's route search service. Here it answers
 * locally: each transit, driving or walking search gets, on the main thread through the
 * listener given to init, a result with one plan holding one route of one step between the two
 * nodes it was given (named by their place names, measured by their points when both have one).
 * A node with neither a point nor a name gets a null result with error NO_RESULT.
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;

import java.util.Locale;

public class MKSearch {
	/**
	 * Error code for a search that has no answer.
	 */
	public static final int NO_RESULT = 100;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return listener != null;
	}

	/**
	 * @return 0 when the search was sent, -1 when init was not given a listener
	 */
	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		return search(start, end, new Answer() {
			void found(MKPlanNode from, MKPlanNode to) {
				// 不换乘的方案：只有一段步行
				int distance = distance(from, to);
				MKTransitRoutePlan plan = new MKTransitRoutePlan(Math.max(distance, 0));
				plan.addRoute(route(from, to, "步行", distance));
				MKTransitRouteResult result = new MKTransitRouteResult(from);
				result.addPlan(plan);
				listener.onGetTransitRouteResult(result, 0);
			}

			void none() {
				listener.onGetTransitRouteResult(null, NO_RESULT);
			}
		});
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		return search(start, end, new Answer() {
			void found(MKPlanNode from, MKPlanNode to) {
				MKRoutePlan plan = new MKRoutePlan();
				plan.addRoute(route(from, to, "驾车", distance(from, to)));
				MKDrivingRouteResult result = new MKDrivingRouteResult(from);
				result.addPlan(plan);
				listener.onGetDrivingRouteResult(result, 0);
			}

			void none() {
				listener.onGetDrivingRouteResult(null, NO_RESULT);
			}
		});
	}

	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		return search(start, end, new Answer() {
			void found(MKPlanNode from, MKPlanNode to) {
				MKRoutePlan plan = new MKRoutePlan();
				plan.addRoute(route(from, to, "步行", distance(from, to)));
				MKWalkingRouteResult result = new MKWalkingRouteResult(from);
				result.addPlan(plan);
				listener.onGetWalkingRouteResult(result, 0);
			}

			void none() {
				listener.onGetWalkingRouteResult(null, NO_RESULT);
			}
		});
	}

	/**
	 * Releases the search (the SDK spells it so): answers not yet given are dropped, and later
	 * searches return -1.
	 */
	public void destory() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}

	/** How one kind of search answers its listener. */
	private abstract class Answer {
		abstract void found(MKPlanNode from, MKPlanNode to);

		abstract void none();
	}

	/**
	 * Answers on the main thread: found when both nodes are known, none otherwise.
	 */
	private int search(MKPlanNode start, MKPlanNode end, final Answer answer) {
		if (listener == null) {
			return -1;
		}
		final MKPlanNode from = copy(start);
		final MKPlanNode to = copy(end);
		handler.post(new Runnable() {
			public void run() {
				if (known(from) && known(to)) {
					answer.found(from, to);
				} else {
					answer.none();
				}
			}
		});
		return 0;
	}

	/**
	 * The caller may change its nodes after the call, so the search works on copies.
	 */
	private static MKPlanNode copy(MKPlanNode node) {
		MKPlanNode copy = new MKPlanNode();
		if (node != null) {
			copy.pt = node.pt;
			copy.name = node.name;
		}
		return copy;
	}

	private static boolean known(MKPlanNode node) {
		return node.pt != null || (node.name != null && node.name.trim().length() > 0);
	}

	/**
	 * One route of one step, e.g. "从起点步行到终点，约1.2公里".
	 */
	private static MKRoute route(MKPlanNode from, MKPlanNode to, String mode, int distance) {
		String content = "从" + label(from, "起点") + mode + "到" + label(to, "终点");
		String tip = distance >= 0 ? content + "，约" + format(distance) : content;
		MKRoute route = new MKRoute(tip);
		route.addStep(new MKStep(tip));
		return route;
	}

	private static String label(MKPlanNode node, String fallback) {
		return node.name != null && node.name.trim().length() > 0 ? node.name.trim() : fallback;
	}

	/**
	 * Great-circle distance in metres, or -1 when a node has no point.
	 */
	private static int distance(MKPlanNode from, MKPlanNode to) {
		if (from.pt == null || to.pt == null) {
			return -1;
		}
		double lat1 = Math.toRadians(from.pt.getLatitudeE6() / 1E6);
		double lat2 = Math.toRadians(to.pt.getLatitudeE6() / 1E6);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians((to.pt.getLongitudeE6() - from.pt.getLongitudeE6()) / 1E6);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}

	private static String format(int metres) {
		if (metres < 1000) {
			return metres + "米";
		}
		return String.format(Locale.US, "%.1f公里", metres / 1000.0);
	}
}
