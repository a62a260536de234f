package stub;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Study results (seed/results.json): the children's exams with their subject scores and read flag,
 * the monthly figures per subject of the subject report, the lessons' plans and knowledge points,
 * the lesson threads (what the parent and the teacher wrote about a lesson), the managing
 * teachers' weekly feedback and the homework papers. The reviewed lessons themselves, with their
 * remark, red mark, "new review" flag and unread thread count, are the lessons of
 * seed/lessons.json (LessonsApi). Seeded times are days from today ("Day") and a time of day.
 */
public class ResultsApi {
	/** An exam's subjects, as the app's keys name them (ChineseScore, ChineseTotal, ...). */
	static final String[] EXAM_SUBJECTS = { "Chinese", "Mathematics", "English", "LiberalArts", "Science", "Biology",
			"History", "Geography", "Physics", "Chemistry", "Politics", "Sports", "KeXue" };

	void register(final StubServer server) {
		final Store store = server.store;
		for (String list : new String[] { "threads", "weekly" }) {
			for (Map<String, Object> m : store.list("results", list)) {
				m.put("Datetime", Store.day(Store.num(m.remove("Day"))) + " " + m.remove("Time"));
			}
		}

		// ---- exam scores

		// the exams of the parent's children, child by child, each with its subjects and totals
		server.on("getCRMGetcustomerallexamscore", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> parent = AccountApi.parentByToken(store, r.get("token"));
				if (parent == null) {
					return "\"\"";
				}
				List<Object> result = new ArrayList<Object>();
				for (Map<String, Object> student : AccountApi.studentsOf(store, parent)) {
					for (Map<String, Object> e : store.list("results", "exams")) {
						if (student.get("CustomerID").equals(e.get("StudentID"))) {
							result.add(exam(e, student));
						}
					}
				}
				return result;
			}
		});
		// the parent has seen the scores: the children's exams are no longer new
		server.on("getCRMUpdateStudentScoreStatus", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> parent = AccountApi.parentByToken(store, r.get("token"));
				if (parent == null) {
					return Store.obj("result", false);
				}
				for (Map<String, Object> e : store.list("results", "exams")) {
					if (((List<?>) parent.get("Students")).contains(e.get("StudentID"))) {
						e.put("IsRead", true);
					}
				}
				return Store.obj("result", true);
			}
		});

		// ---- subject report

		// the monthly figures of the parent's children from begindate (inclusive) to enddate
		server.on("getMYSUBJECTPR", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> parent = parentByAccessToken(store, r.get("accessToken"));
				if (parent == null) {
					return "\"\"";
				}
				List<Object> result = new ArrayList<Object>();
				for (Map<String, Object> f : store.list("results", "figures")) {
					if (!((List<?>) parent.get("Students")).contains(f.get("StudentID"))) {
						continue;
					}
					List<?> pr = (List<?>) f.get("Pr");
					for (int m = 1; m <= 12; m++) {
						String month = String.format("%d-%02d-01", Store.num(f.get("Year")), m);
						if (pr.get(m - 1) != null && month.compareTo(r.get("begindate")) >= 0 && month.compareTo(r.get("enddate")) < 0) {
							result.add(Store.obj("Pr", pr.get(m - 1), "Month", m, "Year", f.get("Year"), "SubjectID",
									f.get("SubjectID"), "SubjectName", subjectName(store, f.get("SubjectID"))));
						}
					}
				}
				return result;
			}
		});

		// ---- after-class reviews and lesson plans

		// the children's lessons of a status, newest first, a page at a time: of one subject
		// (SubjectID) or of all, or only the red-marked ones (IsEmphasis=Yes)
		server.on("getCRMSelectAssignCoursePaging", new StubServer.Endpoint() {
			public Object handle(Request r) {
				if (!LessonsApi.ownsStudents(store, r.get("token"), r.get("StudentsIDs"))) {
					return "\"\"";
				}
				String subject = r.get("SubjectID").isEmpty() ? null : subjectName(store, r.get("SubjectID"));
				List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> l : reviewed(store, r.get("StudentsIDs"), r.get("Status"))) {
					if ((subject == null || subject.equals(l.get("Subject")))
							&& (!"Yes".equals(r.get("IsEmphasis")) || Store.num(l.get("IsEmphasis")) == 1)) {
						found.add(l);
					}
				}
				int size = r.getInt("PageSize", 10);
				int from = Math.min(found.size(), (r.getInt("PageIndex", 1) - 1) * size);
				List<Object> page = new ArrayList<Object>();
				for (Map<String, Object> l : found.subList(from, Math.min(found.size(), from + size))) {
					Map<String, Object> o = lesson(store, l);
					o.put("ItemCount", found.size());
					page.add(o);
				}
				return page;
			}
		});
		// the children's lessons of a status by subject: how many, and how many with a review the
		// parent has not read
		server.on("getCRMSelectAssignCourseGroup", new StubServer.Endpoint() {
			public Object handle(Request r) {
				if (!LessonsApi.ownsStudents(store, r.get("token"), r.get("StudentsIDs"))) {
					return "\"\"";
				}
				List<Map<String, Object>> lessons = reviewed(store, r.get("StudentsIDs"), r.get("Status"));
				List<Object> groups = new ArrayList<Object>();
				for (Map<String, Object> s : store.list("results", "subjects")) {
					int all = 0, unread = 0;
					for (Map<String, Object> l : lessons) {
						if (s.get("SubjectName").equals(l.get("Subject"))) {
							all++;
							unread += Boolean.TRUE.equals(l.get("CommentIsNew")) ? 1 : 0;
						}
					}
					if (all > 0) {
						groups.add(Store.obj("SubjectID", String.valueOf(s.get("SubjectID")), "SubjectName", s.get("SubjectName"),
								"AllCount", all, "NewCount", unread));
					}
				}
				return groups;
			}
		});
		// a lesson's review has been read (targetStatus 0) or is new again
		server.on("getCRMUpdateCourseRemarkStatus", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> parent = AccountApi.parentByToken(store, r.get("token"));
				Map<String, Object> l = Store.find(LessonsApi.lessons(store), "AssignID", r.get("assignCourseID"));
				if (parent == null || l == null || !LessonsApi.owns(store, parent, l)) {
					return Store.obj("result", false);
				}
				l.put("CommentIsNew", !"0".equals(r.get("targetStatus")));
				return Store.obj("result", true);
			}
		});
		// the lessons of the students (IDs joined by commas), for the tutoring plan's list
		server.on("getCRMassistance_program", new StubServer.Endpoint() {
			public Object handle(Request r) {
				List<Object> result = new ArrayList<Object>();
				for (Map<String, Object> l : LessonsApi.lessonsOf(store, r.get("studentsID"))) {
					result.add(lesson(store, l));
				}
				return result.isEmpty() ? (Object) "\"\"" : result;
			}
		});
		// a lesson's plan; a lesson without one has every field null
		server.on("getCRMAccess_to_lesson_plans", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> plan = Store.find(store.list("results", "plans"), "AssignID", r.get("AssignID"));
				Map<String, Object> o = Store.obj();
				for (String key : new String[] { "CourseTask", "InstructionalObjectives", "TeachingFocus", "Teacheractivity",
						"StudentActivity" }) {
					o.put(key, plan == null ? null : plan.get(key));
				}
				return Collections.singletonList(o);
			}
		});
		// the knowledge points of a lesson and how well the student knows each (out of 5)
		server.on("getCRMThis_section_knowledge", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> plan = Store.find(store.list("results", "plans"), "AssignID", r.get("AssignID"));
				List<?> points = plan == null ? null : (List<?>) plan.get("Knowledge");
				return points == null || points.isEmpty() ? "\"\"" : points;
			}
		});

		// ---- weekly feedback of the managing teachers

		server.on("getCommunicationsPaging", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> parent = AccountApi.parentByPassport(store, r.get("ParentPassportID"));
				if (parent == null || !r.get("token").equals(parent.get("Token")) || !"WMng".equals(r.get("Category"))) {
					return "error";
				}
				List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> m : store.list("results", "weekly")) {
					if (((List<?>) parent.get("Students")).contains(m.get("StudentID"))) {
						found.add(m);
					}
				}
				newestFirst(found, "Datetime");
				int size = r.getInt("pageSize", 10);
				int from = Math.min(found.size(), (r.getInt("pageIndex", 1) - 1) * size);
				List<Object> page = new ArrayList<Object>();
				for (Map<String, Object> m : found.subList(from, Math.min(found.size(), from + size))) {
					Map<String, Object> staff = Store.find(store.list("accounts", "staff"), "StaffID", m.get("StaffID"));
					Map<String, Object> student = Store.find(store.list("accounts", "students"), "CustomerID", m.get("StudentID"));
					page.add(Store.obj("ID", m.get("ID"), "Category", "WMng", "CustomerMobile", parent.get("Mobile"), "OsideID",
							m.get("StaffID"), "Poster", "Xueda", "Commcontent", m.get("Commcontent"), "FromPlatefrom", "CRM",
							"Status", "1", "Datetime", m.get("Datetime"), "OsideName", staff.get("Name"), "StudentID",
							m.get("StudentID"), "StudentName", student.get("CustomerName")));
				}
				return Store.obj("WMngResults", page, "ItemCount", found.size());
			}
		});

		// ---- a lesson's feedback: the lesson with its review, and its thread

		server.on("getAssignAndTeacherAppreciation", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> l = ownLesson(store, r.get("token"), r.get("AssignID"));
				return l == null ? (Object) "\"\"" : Collections.singletonList(lesson(store, l));
			}
		});
		// the thread of a lesson, oldest first; the parent has now read the teacher's messages
		server.on("getCourseCommunications", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> l = ownLesson(store, r.get("token"), r.get("CourseID"));
				if (l == null) {
					return "\"\"";
				}
				Map<String, Object> teacher = Store.find(store.list("accounts", "staff"), "StaffID", l.get("TeacherID"));
				Map<String, Object> parent = AccountApi.parentByToken(store, r.get("token"));
				List<Object> thread = new ArrayList<Object>();
				for (Map<String, Object> m : store.list("results", "threads")) {
					if (l.get("AssignID").equals(m.get("AssignID"))) {
						thread.add(Store.obj("ID", m.get("ID"), "TeacherID", Store.num(l.get("TeacherID")), "TeacherName",
								teacher.get("Name"), "CustomerMobile", parent.get("Mobile"), "CourseID", Store.num(l.get("AssignID")),
								"Poster", m.get("Poster"), "Commcontent", m.get("Commcontent"), "FromPlatefrom",
								"Customer".equals(m.get("Poster")) ? "Android" : "CRM", "Status", "1", "Datetime", m.get("Datetime")));
					}
				}
				l.put("CommCount", 0);
				return thread;
			}
		});
		// the parent writes about a lesson: the message joins its thread
		server.on("courseCommunicationPost", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> l = ownLesson(store, r.get("token"), r.get("CourseID"));
				if (l == null || r.get("CommContent").trim().isEmpty() || !"Customer".equals(r.get("Poster"))) {
					return Store.obj("result", false);
				}
				List<Map<String, Object>> threads = store.list("results", "threads");
				long id = 1;
				for (Map<String, Object> m : threads) {
					id = Math.max(id, Store.num(m.get("ID")) + 1);
				}
				threads.add(Store.obj("ID", id, "AssignID", l.get("AssignID"), "Poster", "Customer", "Commcontent",
						r.get("CommContent"), "Datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
				return Store.obj("result", true);
			}
		});

		// ---- homework

		// the papers of the parent's children (studentId 0: all of them; subjectID 0: all subjects)
		// given from beginTime to endTime, newest first, a page at a time
		server.on("getExedaSubjetHomework", new StubServer.Endpoint() {
			@SuppressWarnings("unchecked")
			public Object handle(Request r) throws Exception {
				Map<String, Object> q = (Map<String, Object>) r.json();
				Map<String, Object> parent = parentByAccessToken(store, String.valueOf(q.get("accessToken")));
				if (parent == null) {
					return "error";
				}
				List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> h : store.list("results", "homework")) {
					String day = Store.day(Store.num(h.get("Day")));
					if (((List<?>) parent.get("Students")).contains(h.get("StudentID"))
							&& (Store.num(q.get("studentId")) == 0 || Store.num(q.get("studentId")) == Store.num(h.get("StudentID")))
							&& (Store.num(q.get("subjectID")) == 0 || Store.num(q.get("subjectID")) == Store.num(h.get("SubjectID")))
							&& day.compareTo(String.valueOf(q.get("beginTime"))) >= 0 && day.compareTo(String.valueOf(q.get("endTime"))) <= 0) {
						found.add(h);
					}
				}
				Collections.sort(found, new Comparator<Map<String, Object>>() {
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return Store.num(a.get("Day")) - Store.num(b.get("Day"));
					}
				});
				Collections.reverse(found);
				int size = Store.num(q.get("pageSize"));
				int from = Math.min(found.size(), (Store.num(q.get("pageIndex")) - 1) * size);
				SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				List<Object> page = new ArrayList<Object>();
				for (Map<String, Object> h : found.subList(from, Math.min(found.size(), from + size))) {
					Date created = full.parse(Store.day(Store.num(h.get("Day"))) + " " + h.get("Time") + ":00");
					String finished = null;
					if (h.get("FinishDay") != null) {
						Date d = full.parse(Store.day(Store.num(h.get("FinishDay"))) + " " + h.get("FinishTime"));
						finished = new SimpleDateFormat("yyyy/M/d H:m:s").format(d);
					}
					Map<String, Object> teacher = Store.find(store.list("accounts", "staff"), "StaffID", h.get("TeacherID"));
					page.add(Store.obj("ID", h.get("ID"), "SubjectName", subjectName(store, h.get("SubjectID")), "CreateUserName",
							teacher.get("Name"), "PaperCreateTime", "/Date(" + created.getTime() + "+0800)/", "PaperFinishTime", finished,
							"TotalCount", h.get("TotalCount"), "NoDoneCount", notDone(h), "RightCount", h.get("RightCount"),
							"ErrorCount", h.get("ErrorCount")));
				}
				return Store.obj("AnswerPaperResultInfos", page, "TotalCount", found.size());
			}
		});
		// one paper's page: .../getExedaHomeworkForID<ID>?accesstoken=...
		server.on("getExedaHomeworkForID", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> parent = parentByAccessToken(store, r.get("accesstoken"));
				Map<String, Object> h = Store.find(store.list("results", "homework"), "ID", r.name.substring("getExedaHomeworkForID".length()));
				if (parent == null || h == null || !((List<?>) parent.get("Students")).contains(h.get("StudentID"))) {
					return page("没有权限", "<p>没有权限查看这份作业。</p>");
				}
				Map<String, Object> student = Store.find(store.list("accounts", "students"), "CustomerID", h.get("StudentID"));
				Map<String, Object> teacher = Store.find(store.list("accounts", "staff"), "StaffID", h.get("TeacherID"));
				StringBuilder body = new StringBuilder();
				body.append("<h3>").append(subjectName(store, h.get("SubjectID"))).append("作业解析</h3><p>学生：")
						.append(student.get("CustomerName")).append("　老师：").append(teacher.get("Name")).append("</p><p>共")
						.append(h.get("TotalCount")).append("题，答对").append(h.get("RightCount")).append("题，答错")
						.append(h.get("ErrorCount")).append("题，未答").append(notDone(h)).append("题</p><ol>");
				int right = Store.num(h.get("RightCount")), wrong = Store.num(h.get("ErrorCount"));
				for (int i = 0; i < Store.num(h.get("TotalCount")); i++) {
					body.append("<li>").append(i < right ? "正确" : i < right + wrong ? "错误" : "未答").append("</li>");
				}
				return page("作业解析", body.append("</ol>").toString());
			}
		});
	}

	/** An exam as the score screen reads it: every subject's score and full mark (0 if not taken), and the totals. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> exam(Map<String, Object> e, Map<String, Object> student) {
		Map<String, Object> o = Store.obj("ExamID", e.get("ExamID"), "CustomerID", Store.num(e.get("StudentID")), "CustomerName",
				student.get("CustomerName"), "SchoolYear", e.get("SchoolYear"), "ScoreType", e.get("ScoreType"), "Semester",
				e.get("Semester"), "StudentScoreStatus", Boolean.TRUE.equals(e.get("IsRead")) ? "old" : "new");
		Map<String, Object> scores = (Map<String, Object>) e.get("Scores");
		int mine = 0, full = 0;
		for (String subject : EXAM_SUBJECTS) {
			List<Object> s = (List<Object>) scores.get(subject);
			int score = s == null ? 0 : Store.num(s.get(0)), total = s == null ? 0 : Store.num(s.get(1));
			o.put(subject + "Score", score);
			o.put(subject + "Total", total);
			mine += score;
			full += total;
		}
		o.put("TotalMyScore", mine);
		o.put("TotalScore", full);
		return o;
	}

	/** A lesson as the app's course parsing reads it, with its overall level (the mean of the four). */
	static Map<String, Object> lesson(Store store, Map<String, Object> l) {
		Map<String, Object> o = LessonsApi.json(store, l, false);
		int sum = 0;
		for (Object level : (List<?>) l.get("Levels")) {
			sum += Store.num(level);
		}
		o.put("AllLevel", String.valueOf(Math.round(sum / 4.0)));
		return o;
	}

	/** The students' lessons of a status (any if empty), newest first. */
	static List<Map<String, Object>> reviewed(Store store, String studentIDs, String status) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> l : LessonsApi.lessonsOf(store, studentIDs)) {
			if (status.isEmpty() || status.equals(String.valueOf(l.get("Status")))) {
				found.add(l);
			}
		}
		Collections.reverse(found);
		return found;
	}

	/** The lesson assignID if it is a lesson of a child of the token's parent, or null. */
	static Map<String, Object> ownLesson(Store store, String token, String assignID) {
		Map<String, Object> parent = AccountApi.parentByToken(store, token);
		Map<String, Object> l = Store.find(LessonsApi.lessons(store), "AssignID", assignID);
		return parent == null || l == null || !LessonsApi.owns(store, parent, l) ? null : l;
	}

	/** The parent holding this access token of the school's other services (getEXUEDATOKEN). */
	static Map<String, Object> parentByAccessToken(Store store, String accessToken) {
		return accessToken.isEmpty() ? null : Store.find(store.list("accounts", "parents"), "AccessToken", accessToken);
	}

	static String subjectName(Store store, Object subjectID) {
		Map<String, Object> s = Store.find(store.list("results", "subjects"), "SubjectID", subjectID);
		return s == null ? null : (String) s.get("SubjectName");
	}

	static int notDone(Map<String, Object> h) {
		return Store.num(h.get("TotalCount")) - Store.num(h.get("RightCount")) - Store.num(h.get("ErrorCount"));
	}

	static void newestFirst(List<Map<String, Object>> items, final String key) {
		Collections.sort(items, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return String.valueOf(b.get(key)).compareTo(String.valueOf(a.get(key)));
			}
		});
	}

	static StubServer.Reply page(String title, String body) {
		String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
		return new StubServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}
}
