package stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Reviews (seed/reviews.json): the parent's conversations with the school about each staff member
 * ("messages", a thread per parent, category and staff member; the school's messages are unread
 * until the parent opens the thread), the parent's ratings of the staff ("ratings"), the votes for
 * the managing teachers' service star ("votes", one per parent) and the ads of the review hub.
 * The staff of a child, by category: MngTeacher its managing teacher, Teacher the teachers of its
 * lessons (seed/lessons.json), School its campus (seed/centres.json), Inquiry its consultant.
 * Seeded times are days from today ("Day") and a time of day.
 */
public class ReviewsApi {
	static final String[] CATEGORIES = { "MngTeacher", "Teacher", "School", "Inquiry" };

	void register(final StubServer server) {
		final Store store = server.store;
		for (String list : new String[] { "messages", "ratings" }) {
			for (Map<String, Object> m : store.list("reviews", list)) {
				m.put("Datetime", Store.day(Store.num(m.remove("Day"))) + " " + m.remove("Time"));
			}
		}

		// the review hub: a row per category with the text of the parent's latest rating that has one
		// and the count of the school's unread messages, then the hub's ads
		server.on("getCommentsList", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> parent = parent(store, r);
				if (parent == null) {
					return "没有权限";
				}
				List<Object> rows = new ArrayList<Object>();
				for (String category : CATEGORIES) {
					List<Map<String, Object>> staff = staff(store, parent, category);
					int unread = 0;
					for (Map<String, Object> s : staff) {
						unread += unread(store, parent, category, (String) s.get("OsideID"));
					}
					String first = "";
					for (Map<String, Object> rating : store.list("reviews", "ratings")) {
						if (mine(rating, parent, category, null) && !"".equals(rating.get("Commcontent"))) {
							first = (String) rating.get("Commcontent");
						}
					}
					rows.add(Store.obj("CustomerMobile", parent.get("Mobile"), "Category", category, "OsideID",
							staff.isEmpty() ? "" : staff.get(0).get("OsideID"), "FirstComment", first, "CommentsCount",
							String.valueOf(unread), "newmsg", String.valueOf(unread > 0)));
				}
				List<Object> ads = new ArrayList<Object>();
				for (Map<String, Object> ad : store.list("reviews", "ads")) {
					String base = "http://appservice.tutoring.example/ANDROID4/";
					ads.add(Store.obj("PicUrl", base + "reviewAdPicture" + ad.get("ID"), "TargetURL", base + "reviewAd" + ad.get("ID")));
				}
				List<Object> groups = new ArrayList<Object>();
				groups.add(Store.obj("Category", "Comments", "value", rows));
				groups.add(Store.obj("Category", "AD", "value", ads));
				return groups;
			}
		});

		// the staff of each child, by category, each with its unread flag
		server.on("getCommentsDetail", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> parent = parent(store, r);
				if (parent == null) {
					return "没有权限";
				}
				List<Object> groups = new ArrayList<Object>();
				for (String category : CATEGORIES) {
					List<Object> children = new ArrayList<Object>();
					for (Map<String, Object> student : AccountApi.studentsOf(store, parent)) {
						List<Object> info = new ArrayList<Object>();
						for (Map<String, Object> s : staffOf(store, student, category)) {
							Map<String, Object> item = Store.obj();
							item.putAll(s);
							item.put("newmsg", String.valueOf(unread(store, parent, category, (String) s.get("OsideID")) > 0));
							info.add(item);
						}
						children.add(Store.obj("StudentID", student.get("CustomerID"), "StudentName", student.get("CustomerName"),
								"XuedaInfo", info));
					}
					groups.add(Store.obj("Category", category, "value", children));
				}
				return groups;
			}
		});

		// a rating of one of the parent's staff: four levels and a text
		server.on("xuedaJudgePost", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> parent = parent(store, r);
				if (parent == null || !known(store, parent, r.get("Category"), r.get("OsideID"))) {
					return Store.obj("result", false);
				}
				List<Map<String, Object>> ratings = store.list("reviews", "ratings");
				List<Object> levels = new ArrayList<Object>();
				for (int i = 1; i <= 4; i++) {
					levels.add(r.get("Level" + i));
				}
				ratings.add(Store.obj("ID", nextID(ratings), "PassportID", parent.get("PassportID"), "Category",
						r.get("Category"), "OsideID", r.get("OsideID"), "StudentID", r.get("StudentID"), "SubjectName",
						r.get("SubjectName"), "Levels", levels, "Commcontent", r.get("CommContent"), "Datetime", now()));
				return Store.obj("result", true);
			}
		});
		// the parent's ratings of one staff member, oldest first
		server.on("getXuedaJudge", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> parent = parent(store, r);
				if (parent == null) {
					return "没有权限";
				}
				List<Object> result = new ArrayList<Object>();
				for (Map<String, Object> rating : store.list("reviews", "ratings")) {
					if (mine(rating, parent, r.get("Category"), r.get("OsideID"))) {
						List<?> levels = (List<?>) rating.get("Levels");
						result.add(Store.obj("ID", rating.get("ID"), "CustomerMobile", parent.get("Mobile"), "OsideID",
								rating.get("OsideID"), "OsideName", name(store, (String) rating.get("Category"), (String) rating.get("OsideID")),
								"SubjectName", rating.get("SubjectName"), "Level1", levels.get(0), "Level2", levels.get(1),
								"Level3", levels.get(2), "Level4", levels.get(3), "Commcontent", rating.get("Commcontent"),
								"Status", "1", "Datetime", rating.get("Datetime")));
					}
				}
				return result;
			}
		});

		// the thread with one staff member, oldest first: the parent has now read the school's messages
		server.on("getCommunications", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> parent = parent(store, r);
				if (parent == null) {
					return "没有权限";
				}
				List<Object> result = new ArrayList<Object>();
				for (Map<String, Object> m : store.list("reviews", "messages")) {
					if (mine(m, parent, r.get("Category"), r.get("OsideID"))) {
						m.put("Read", true);
						result.add(Store.obj("ID", m.get("ID"), "Category", m.get("Category"), "CustomerMobile",
								parent.get("Mobile"), "OsideID", m.get("OsideID"), "Poster", m.get("Poster"), "Commcontent",
								m.get("Commcontent"), "FromPlatefrom", "APP", "Status", "1", "Datetime", m.get("Datetime")));
					}
				}
				return result;
			}
		});
		// the parent's message to the school about a staff member
		server.on("communicationPost", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> parent = parent(store, r);
				if (parent == null || !known(store, parent, r.get("Category"), r.get("OsideID")) || r.get("CommContent").isEmpty()) {
					return Store.obj("result", false);
				}
				List<Map<String, Object>> messages = store.list("reviews", "messages");
				messages.add(Store.obj("ID", nextID(messages), "PassportID", parent.get("PassportID"), "Category",
						r.get("Category"), "OsideID", r.get("OsideID"), "StudentID", r.get("StudentID"), "Poster", "Customer",
						"Commcontent", r.get("CommContent"), "Datetime", now(), "Read", true));
				return Store.obj("result", true);
			}
		});

		// ---- the service star of the managing teachers

		// a child's managing teacher: votes, share of all votes, and whether the parent has voted
		server.on("getVoteInfo", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> parent = AccountApi.parentByToken(store, r.get("token"));
				Map<String, Object> student = managedChild(store, parent, r.get("StudentID"), r.get("MngTeacherPassportID"));
				if (student == null) {
					return "没有权限";
				}
				List<Map<String, Object>> votes = store.list("reviews", "votes");
				int mine = 0;
				for (Map<String, Object> v : votes) {
					if (v.get("StaffID").equals(student.get("ManagerStaffID"))) {
						mine++;
					}
				}
				return Store.obj("TeacherName", student.get("ManagerName"), "BranchName", student.get("BranchName"), "SchoolName",
						student.get("CurSchoolName"), "TeacherVote", String.valueOf(mine), "VotePercent",
						String.format("%.4f", votes.isEmpty() ? 0 : (double) mine / votes.size()), "IsVoted",
						Store.find(votes, "PassportID", parent.get("PassportID")) == null ? "0" : "1");
			}
		});
		// a vote for a child's managing teacher: a parent has one vote
		server.on("voting", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> parent = AccountApi.parentByToken(store, r.get("token"));
				Map<String, Object> student = managedChild(store, parent, r.get("StudentID"), r.get("MngTeacherPassportID"));
				List<Map<String, Object>> votes = store.list("reviews", "votes");
				if (student == null || Store.find(votes, "PassportID", parent.get("PassportID")) != null) {
					return new StubServer.Reply(403, "application/json; charset=utf-8",
							Json.write(Store.obj("result", false, "message", "每位家长只能投一票")).getBytes(StandardCharsets.UTF_8));
				}
				votes.add(Store.obj("StaffID", student.get("ManagerStaffID"), "PassportID", parent.get("PassportID"), "StudentID",
						student.get("CustomerID"), "Datetime", now()));
				return Store.obj("result", true);
			}
		});

		// ---- the hub's ads: reviewAd<ID> the page, reviewAdPicture<ID> its picture

		server.on("reviewAd", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> ad = Store.find(store.list("reviews", "ads"), "ID", r.name.substring("reviewAd".length()));
				if (ad == null) {
					return new StubServer.Reply(404, "text/plain", "no ad".getBytes());
				}
				String html = "<html><head><meta charset=\"utf-8\"><title>" + ad.get("Title") + "</title></head><body><h3>"
						+ ad.get("Title") + "</h3><p>" + ad.get("Text") + "</p></body></html>";
				return new StubServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			}
		});
		server.on("reviewAdPicture", new StubServer.Endpoint() {
			public Object handle(Request r) throws Exception {
				Map<String, Object> ad = Store.find(store.list("reviews", "ads"), "ID", r.name.substring("reviewAdPicture".length()));
				if (ad == null) {
					return new StubServer.Reply(404, "text/plain", "no picture".getBytes());
				}
				BufferedImage image = new BufferedImage(320, 100, BufferedImage.TYPE_INT_RGB);
				java.awt.Graphics2D g = image.createGraphics();
				g.setColor(Color.decode(String.valueOf(ad.get("Color"))));
				g.fillRect(0, 0, 320, 100);
				g.dispose();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(image, "png", out);
				return new StubServer.Reply(200, "image/png", out.toByteArray());
			}
		});
	}

	/** The parent of the token, if the passport sent is theirs. */
	static Map<String, Object> parent(Store store, Request r) {
		Map<String, Object> parent = AccountApi.parentByToken(store, r.get("token"));
		return parent != null && parent.get("PassportID").equals(r.get("ParentPassportID")) ? parent : null;
	}

	/** The parent's child whose managing teacher this is. */
	static Map<String, Object> managedChild(Store store, Map<String, Object> parent, String studentID, String staffID) {
		if (parent == null || !((List<?>) parent.get("Students")).contains(studentID)) {
			return null;
		}
		Map<String, Object> student = Store.find(store.list("accounts", "students"), "CustomerID", studentID);
		return student.get("ManagerStaffID").equals(staffID) ? student : null;
	}

	/** A child's staff of a category, as the app reads them (OsideID, OsideName, OsideClass, XuedaPassportID). */
	static List<Map<String, Object>> staffOf(Store store, Map<String, Object> student, String category) {
		List<String> ids = new ArrayList<String>();
		if ("MngTeacher".equals(category)) {
			ids.add((String) student.get("ManagerStaffID"));
		} else if ("Teacher".equals(category)) {
			for (Map<String, Object> l : store.list("lessons", "lessons")) {
				if (l.get("StudentID").equals(student.get("CustomerID")) && !ids.contains(l.get("TeacherID"))) {
					ids.add((String) l.get("TeacherID"));
				}
			}
		} else if ("School".equals(category)) {
			ids.add((String) student.get("CurSchoolID"));
		} else if ("Inquiry".equals(category)) {
			ids.add((String) student.get("InquiryStaffID"));
		}
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (String id : ids) {
			Map<String, Object> staff = Store.find(store.list("accounts", "staff"), "StaffID", id);
			String subject = "MngTeacher".equals(category) ? "学管师" : "School".equals(category) ? "校区"
					: "Inquiry".equals(category) ? "咨询师" : (String) staff.get("Subject");
			result.add(Store.obj("OsideID", id, "OsideName", name(store, category, id), "OsideClass", subject,
					"XuedaPassportID", id));
		}
		return result;
	}

	/** The parent's staff of a category, each once. */
	static List<Map<String, Object>> staff(Store store, Map<String, Object> parent, String category) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> student : AccountApi.studentsOf(store, parent)) {
			for (Map<String, Object> s : staffOf(store, student, category)) {
				if (Store.find(result, "OsideID", s.get("OsideID")) == null) {
					result.add(s);
				}
			}
		}
		return result;
	}

	static boolean known(Store store, Map<String, Object> parent, String category, String osideID) {
		for (String c : CATEGORIES) {
			if (c.equalsIgnoreCase(category)) {
				return Store.find(staff(store, parent, c), "OsideID", osideID) != null;
			}
		}
		return false;
	}

	/** A staff member's name, or a campus's. */
	static String name(Store store, String category, String id) {
		if ("School".equalsIgnoreCase(category)) {
			return (String) Store.find(store.list("centres", "campuses"), "SchoolID", id).get("SchoolName");
		}
		return (String) Store.find(store.list("accounts", "staff"), "StaffID", id).get("Name");
	}

	/** Whether a message or rating is the parent's, in the category, with the staff member (any if null). */
	static boolean mine(Map<String, Object> item, Map<String, Object> parent, String category, String osideID) {
		return item.get("PassportID").equals(parent.get("PassportID")) && category.equalsIgnoreCase((String) item.get("Category"))
				&& (osideID == null || osideID.equals(item.get("OsideID")));
	}

	static int unread(Store store, Map<String, Object> parent, String category, String osideID) {
		int n = 0;
		for (Map<String, Object> m : store.list("reviews", "messages")) {
			if (mine(m, parent, category, osideID) && "Xueda".equals(m.get("Poster")) && !Boolean.TRUE.equals(m.get("Read"))) {
				n++;
			}
		}
		return n;
	}

	static long nextID(List<Map<String, Object>> items) {
		long id = 0;
		for (Map<String, Object> item : items) {
			id = Math.max(id, ((Number) item.get("ID")).longValue());
		}
		return id + 1;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
