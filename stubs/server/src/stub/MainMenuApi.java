package stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Main menu and its screens (seed/mainmenu.json): announcements, the home dashboard's badge counts
 * and access token, the daily check-in, activities, feedback, the city picker's lists and the
 * festival page. Days in the seed are offsets from today.
 */
public class MainMenuApi {

	void register(final StubServer server) {
		final Store store = server.store;
		// the announcements running today for the app's platform (category)
		server.on("GetAnnouncementByHome", new StubServer.Endpoint() {
			public Object handle(Request r) {
				List<Object> list = new ArrayList<Object>();
				if (AccountApi.parentByPassport(store, r.get("passportID")) != null) {
					for (Map<String, Object> a : currentAnnouncements(store)) {
						if (a.get("Category").equals(r.get("category"))) {
							list.add(Store.obj("AMTitle", a.get("AMTitle"), "AMContent", a.get("AMContent")));
						}
					}
				}
				return Store.obj("Announcement", list);
			}
		});
		// all announcements running today, oldest first
		server.on("GetAnnouncementByMore", new StubServer.Endpoint() {
			public Object handle(Request r) {
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> a : currentAnnouncements(store)) {
					list.add(Store.obj("AMTitle", a.get("AMTitle"), "AMContent", a.get("AMContent")));
				}
				return Store.obj("Announcement", list);
			}
		});
		// badges of the parent's given students: new lessons, new lesson comments, unread exams
		server.on("getCRMGetStatusNum", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> parent = AccountApi.parentByToken(store, r.get("token"));
				if (parent == null) {
					return new ArrayList<Object>();
				}
				Set<String> ids = new HashSet<String>(Arrays.asList(r.get("studentsids").split("\\|")));
				Set<String> own = new HashSet<String>();
				for (Object id : (List<?>) parent.get("Students")) {
					own.add(String.valueOf(id));
				}
				ids.retainAll(own);
				int courses = 0, comments = 0, scores = 0;
				for (Map<String, Object> l : items(store, "lessons", "lessons")) {
					if (ids.contains(String.valueOf(l.get("StudentID")))) {
						courses += "true".equals(String.valueOf(l.get("IsNew"))) ? 1 : 0;
						comments += "true".equals(String.valueOf(l.get("CommentIsNew"))) ? 1 : 0;
					}
				}
				for (Map<String, Object> e : items(store, "results", "exams")) {
					if (ids.contains(String.valueOf(e.get("StudentID"))) && "false".equals(String.valueOf(e.get("IsRead")))) {
						scores++;
					}
				}
				return Arrays.asList((Object) Store.obj("CourseNum", courses, "CommentsNum", comments, "ScoreNum", scores));
			}
		});
		// the access token of the school's other services, for the parent's mobile and password
		server.on("getEXUEDATOKEN", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> parent = AccountApi.parentByMobile(store, r.get("username"));
				if (parent == null || !parent.get("Password").equals(r.get("password"))) {
					return Store.obj("result", false, "message", "用户名或密码错误");
				}
				parent.put("AccessToken", UUID.randomUUID().toString().replace("-", ""));
				return Store.obj("result", true, "AccessToken", parent.get("AccessToken"));
			}
		});
		server.on("getSignInfo", new StubServer.Endpoint() {
			public Object handle(Request r) {
				if (AccountApi.parentByPassport(store, r.get("passportID")) == null) {
					return "";
				}
				return signState(store, r.get("passportID"));
			}
		});
		// one check-in a day: a second one on the same day is refused and adds nothing
		server.on("signInAction", new StubServer.Endpoint() {
			public Object handle(Request r) {
				String passportID = r.get("passportID");
				if (AccountApi.parentByPassport(store, passportID) == null || signedDays(store, passportID).contains(Store.day(0))) {
					return "false";
				}
				store.list("mainmenu", "signIns").add(Store.obj("PassportID", passportID, "Date", Store.day(0),
						"Point", store.section("mainmenu").get("signPoint")));
				return signState(store, passportID);
			}
		});
		// activities, newest first, a page at a time
		server.on("GetAllActivities", new StubServer.Endpoint() {
			public Object handle(Request r) {
				if (AccountApi.parentByToken(store, r.get("token")) == null) {
					return "error";
				}
				List<Map<String, Object>> all = activities(store);
				int size = Math.max(1, r.getInt("pageSize", 15));
				int from = Math.max(0, (r.getInt("pageindex", 1) - 1) * size);
				List<Object> page = new ArrayList<Object>();
				for (int i = from; i < Math.min(all.size(), from + size); i++) {
					page.add(activity(all.get(i)));
				}
				return Store.obj("ItemCount", all.size(), "Activities", page);
			}
		});
		server.on("GetActiveByID", new StubServer.Endpoint() {
			public Object handle(Request r) {
				if (AccountApi.parentByToken(store, r.get("token")) == null) {
					return "error";
				}
				Map<String, Object> a = Store.find(store.list("mainmenu", "activities"), "ID", r.get("activeID"));
				return a == null ? "" : Store.obj("active", Arrays.asList((Object) activity(a)));
			}
		});
		// the feedback form's text (URL-encoded by the app inside the form) is kept
		server.on("sendFeedBackUrl", new StubServer.Endpoint() {
			public Object handle(Request r) throws Exception {
				Map<String, Object> parent = AccountApi.parentByToken(store, r.get("token"));
				String body = URLDecoder.decode(r.get("body"), "UTF-8");
				if (parent == null || body.trim().isEmpty()) {
					return Store.obj("result", false);
				}
				store.list("mainmenu", "feedback").add(Store.obj("PassportID", parent.get("PassportID"), "UserName",
						r.get("userName"), "Mobile", r.get("mobile"), "Body", body, "Platform", r.get("__pp_platform"),
						"Date", Store.day(0)));
				return Store.obj("result", true);
			}
		});
		server.on("GetAllCity", new StubServer.Endpoint() {
			public Object handle(Request r) {
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> c : store.list("mainmenu", "cities")) {
					list.add(Store.obj("ID", c.get("ID"), "CityName", c.get("CityName"), "CityEName", c.get("CityEName"),
							"Status", c.get("Status")));
				}
				return Store.obj("City", list);
			}
		});
		// the cities whose name contains CityName (all of them when it is not given)
		server.on("GetCityListByCityName", new StubServer.Endpoint() {
			public Object handle(Request r) {
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> c : store.list("mainmenu", "cities")) {
					if (String.valueOf(c.get("CityName")).contains(r.get("CityName"))) {
						list.add(Store.obj("Rid", c.get("ID"), "CityName", c.get("CityName"), "CityEName", c.get("CityEName")));
					}
				}
				return list;
			}
		});
		// the festival page: the sender (checked by passport and token), the children and their
		// schools, and a share link
		server.on("welcome.html", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> parent = AccountApi.parentByPassport(store, r.get("senderUserID"));
				StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
						.append(r.get("campaign")).append("</title></head><body>");
				if (parent == null || !r.get("token").equals(parent.get("Token"))) {
					html.append("<p>登录已失效，请重新登录</p>");
				} else {
					html.append("<h1>").append(r.get("campaign")).append("快乐</h1><p>").append(parent.get("RealName"))
							.append("（").append(parent.get("Mobile")).append("）感谢");
					for (Map<String, Object> s : AccountApi.studentsOf(store, parent)) {
						html.append(" ").append(s.get("CustomerName")).append("在").append(s.get("CurSchoolName"))
								.append("的老师");
					}
					html.append("</p><a href=\"welcome.html#share\">分享</a>");
				}
				return new StubServer.Reply(200, "text/html; charset=utf-8",
						html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
			}
		});
	}

	/** The list under key in a section, empty when the section or the list is absent. */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> items(Store store, String section, String key) {
		Map<String, Object> s = store.section(section);
		Object l = s == null ? null : s.get(key);
		return l == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) l;
	}

	/** Announcements running today (StartDay <= 0 <= EndDay), the earliest started first. */
	static List<Map<String, Object>> currentAnnouncements(Store store) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : store.list("mainmenu", "announcements")) {
			if (Store.num(a.get("StartDay")) <= 0 && Store.num(a.get("EndDay")) >= 0) {
				list.add(a);
			}
		}
		Collections.sort(list, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Store.num(a.get("StartDay")) - Store.num(b.get("StartDay"));
			}
		});
		return list;
	}

	static List<Map<String, Object>> activities(Store store) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(store.list("mainmenu", "activities"));
		Collections.sort(list, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Store.num(b.get("CreateDay")) - Store.num(a.get("CreateDay"));
			}
		});
		return list;
	}

	static Map<String, Object> activity(Map<String, Object> a) {
		return Store.obj("ID", a.get("ID"), "Title", a.get("Title"), "Content", a.get("Content"), "CreateDate",
				Store.day(Store.num(a.get("CreateDay"))));
	}

	/** The days (yyyy-MM-dd) the parent checked in: seeded ones by offset, later ones by date. */
	static Set<String> signedDays(Store store, String passportID) {
		Set<String> days = new TreeSet<String>();
		for (Map<String, Object> s : store.list("mainmenu", "signIns")) {
			if (passportID.equals(s.get("PassportID"))) {
				days.add(s.containsKey("Date") ? (String) s.get("Date") : Store.day(Store.num(s.get("Day"))));
			}
		}
		return days;
	}

	/** The check-in state as the app reads it: dates as yyyy/M/d, this month's check-ins. */
	static Map<String, Object> signState(Store store, String passportID) {
		Set<String> days = signedDays(store, passportID);
		int total = 0;
		for (Map<String, Object> s : store.list("mainmenu", "signIns")) {
			total += passportID.equals(s.get("PassportID")) ? Store.num(s.get("Point")) : 0;
		}
		boolean today = days.contains(Store.day(0));
		int streak = 0;
		for (int d = today ? 0 : -1; days.contains(Store.day(d)); d--) {
			streak++;
		}
		List<Object> month = new ArrayList<Object>();
		for (String day : days) {
			if (day.startsWith(Store.day(0).substring(0, 8))) {
				month.add(Store.obj("CheckInDate", slashed(day) + " 0:00:00"));
			}
		}
		return Store.obj("IsCheckIn", today, "TotalPoint", total, "ConsecutiveTimes", streak, "TodayPoint",
				store.section("mainmenu").get("signPoint"), "CurrentDate", slashed(Store.day(0)),
				"CurrentMonthCheckInData", month);
	}

	/** yyyy-MM-dd as yyyy/M/d. */
	static String slashed(String day) {
		String[] p = day.split("-");
		return Integer.parseInt(p[0]) + "/" + Integer.parseInt(p[1]) + "/" + Integer.parseInt(p[2]);
	}
}
