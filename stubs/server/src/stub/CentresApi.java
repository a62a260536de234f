package stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Study centres (seed/centres.json): the campuses with their positions, the campuses around a
 * position (distance in km, computed from the position sent) and those of a city; the grades and
 * subjects of the online sign-up, and the sign-ups it stores.
 */
public class CentresApi {

	void register(final StubServer server) {
		// campuses within DistanceLimit km of (PositionX = longitude, PositionY = latitude), in the
		// stored order: the app sorts them by Distance itself
		server.on("getAroundSchoolSDetail", new StubServer.Endpoint() {
			public Object handle(Request r) {
				double lon, lat, limit;
				try {
					lon = Double.parseDouble(r.get("PositionX"));
					lat = Double.parseDouble(r.get("PositionY"));
					limit = Double.parseDouble(r.get("DistanceLimit"));
				} catch (NumberFormatException e) {
					return "\"\"";
				}
				List<Object> around = new ArrayList<Object>();
				for (Map<String, Object> c : campuses(server.store)) {
					double km = km(lat, lon, Double.parseDouble((String) c.get("PositionY")),
							Double.parseDouble((String) c.get("PositionX")));
					if (km <= limit) {
						around.add(row(c, Math.round(km * 100) / 100.0));
					}
				}
				return around.isEmpty() ? "\"\"" : around;
			}
		});
		// the campuses of a city; no position was sent, so no distance
		server.on("getCitySchoolsList", new StubServer.Endpoint() {
			public Object handle(Request r) {
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> c : campuses(server.store)) {
					if (String.valueOf(c.get("CityID")).equals(r.get("CityID").trim())) {
						list.add(row(c, null));
					}
				}
				return list.isEmpty() ? "\"\"" : list;
			}
		});
		server.on("GetGradeInfo", new StubServer.Endpoint() {
			public Object handle(Request r) {
				return Store.obj("grade", server.store.list("centres", "grades"));
			}
		});
		server.on("GetSubjectInfo", new StubServer.Endpoint() {
			public Object handle(Request r) {
				return Store.obj("subject", server.store.list("centres", "subjects"));
			}
		});
		// a sign-up for a campus, grade and subject; one phone signs up once for a campus and subject
		server.on("SignUpOnlineZhiTongChe", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> campus = Store.find(campuses(server.store), "SchoolID", r.get("ApplySchool"));
				if (campus == null || Store.find(server.store.list("centres", "grades"), "value", r.get("ApplyClass")) == null
						|| Store.find(server.store.list("centres", "subjects"), "value", r.get("ApplySubject")) == null
						|| r.get("ParentName").trim().isEmpty() || r.get("Tel").trim().isEmpty()) {
					return Store.obj("result", false, "message", "报名信息不完整");
				}
				List<Map<String, Object>> signups = server.store.list("centres", "signups");
				for (Map<String, Object> s : signups) {
					if (s.get("Tel").equals(r.get("Tel")) && s.get("ApplySchool").equals(r.get("ApplySchool"))
							&& s.get("ApplySubject").equals(r.get("ApplySubject"))) {
						return Store.obj("result", false, "message", "该电话已报名此校区此科目");
					}
				}
				Map<String, Object> signup = Store.obj("SignUpID", (long) signups.size() + 1, "ApplyCity", r.get("ApplyCity"),
						"ApplySchool", r.get("ApplySchool"), "ApplyClass", r.get("ApplyClass"),
						"ApplySubject", r.get("ApplySubject"), "ParentName", r.get("ParentName"), "Tel", r.get("Tel"),
						"CreateDate", Store.day(0));
				signups.add(signup);
				return Store.obj("result", true, "message", "报名成功", "SignUpID", signup.get("SignUpID"));
			}
		});
	}

	static List<Map<String, Object>> campuses(Store store) {
		return store.list("centres", "campuses");
	}

	/** A campus as the app reads it; Distance is null when no position was given. */
	private static Map<String, Object> row(Map<String, Object> c, Double distance) {
		Map<String, Object> row = new LinkedHashMap<String, Object>(c);
		row.put("Distance", distance);
		return row;
	}

	/** Great-circle distance in km. */
	static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
