package stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Lessons (seed/lessons.json): the month and week schedules, the new-lesson flag, confirmations,
 * ratings, importance, the teacher's free slots and reschedule requests. A lesson's date is its
 * offset in days from today ("Day"), its times "Start" and "End" (HH:mm); "Status" is 1
 * (scheduled), 3 (taken) or 8 (exception).
 */
public class LessonsApi {

	void register(final StubServer server) {
		final Store store = server.store;

		// the month schedule: the students' lessons between two dates, of the given statuses
		server.on("getAssignCourseByDateTerm", new StubServer.Endpoint() {
			public Object handle(Request r) throws Exception {
				if (!ownsStudents(store, r.get("token"), r.get("StudentsIDs"))) {
					return "\"\"";
				}
				String from = r.get("StartDate");
				String to = r.get("EndDate");
				String statuses = "," + r.get("Status") + ",";
				boolean confirm = "1".equals(r.get("CourseConfirm"));
				List<Object> result = new ArrayList<Object>();
				for (Map<String, Object> l : lessonsOf(store, r.get("StudentsIDs"))) {
					String start = startTime(l);
					if (start.compareTo(from) >= 0 && start.compareTo(to) <= 0 && statuses.contains("," + l.get("Status") + ",")) {
						result.add(json(store, l, confirm));
					}
				}
				return result;
			}
		});
		// the week schedule and the two tabs of "my schedule": all the students' lessons
		server.on("getCRMAssignCourseBy_StudentIDs_StatusList", new StubServer.Endpoint() {
			public Object handle(Request r) throws Exception {
				// the week schedule sends the parent's token, "my schedule" none
				if (r.params.containsKey("token") && !ownsStudents(store, r.get("token"), r.get("studentsID"))) {
					return "\"\"";
				}
				List<Object> result = new ArrayList<Object>();
				for (Map<String, Object> l : lessonsOf(store, r.get("studentsID"))) {
					result.add(json(store, l, false));
				}
				return result;
			}
		});
		// seen lessons lose their "new" mark: assignCourseIDs "A|B"
		server.on("updateCourseStatus", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> parent = AccountApi.parentByToken(store, r.get("token"));
				List<Map<String, Object>> lessons = new ArrayList<Map<String, Object>>();
				for (String id : r.get("assignCourseIDs").split("\\|")) {
					Map<String, Object> l = Store.find(lessons(store), "AssignID", id);
					if (parent == null || l == null || !owns(store, parent, l)) {
						return Store.obj("result", false, "message", "课程不存在");
					}
					lessons.add(l);
				}
				for (Map<String, Object> l : lessons) {
					l.put("IsNew", !"0".equals(r.get("targetStatus")));
				}
				return Store.obj("result", true, "message", "更新成功");
			}
		});
		// the parent confirms that a taken lesson took place
		server.on("getConfirmCourse", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> l = Store.find(lessons(store), "AssignID", r.get("AssignID"));
				if (l == null || Store.num(l.get("Status")) != 3) {
					return Store.obj("ExecuteResult", false);
				}
				l.put("Confirmed", true);
				return Store.obj("ExecuteResult", true);
			}
		});
		// satisfied (survey 0) or not (1) with a taken lesson; a lesson is rated once
		server.on("getCoursecanvasspost", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> l = Store.find(lessons(store), "AssignID", r.get("courseID"));
				String survey = r.get("survey");
				if (l == null || Store.num(l.get("Status")) != 3 || !"".equals(l.get("CourseCanvass"))
						|| !(survey.equals("0") || survey.equals("1"))) {
					return Store.obj("result", false);
				}
				l.put("CourseCanvass", survey);
				return Store.obj("result", true);
			}
		});
		// the red mark (importance) of a lesson
		server.on("getCRMEmphasisAdd", new Emphasis(store, 1));
		server.on("getCRMEmphasisCancle", new Emphasis(store, 0));
		// the teacher's free slots of a week (BeginTime to Endtime, yyyy-M-d), each as long as the
		// lesson to move (applyedStartTime to applyedEndTime): free of the teacher's lessons
		server.on("getCRMGetSchedule", new StubServer.Endpoint() {
			public Object handle(Request r) throws Exception {
				if (AccountApi.parentByToken(store, r.get("token")) == null) {
					return "\"\"";
				}
				SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d");
				SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				int hours = (int) ((full.parse(r.get("applyedEndTime")).getTime() - full.parse(r.get("applyedStartTime")).getTime()) / 3600000L);
				Calendar day = Calendar.getInstance();
				day.setTime(in.parse(r.get("BeginTime")));
				Date last = in.parse(r.get("Endtime"));
				List<Object> slots = new ArrayList<Object>();
				for (; !day.getTime().after(last); day.add(Calendar.DATE, 1)) {
					String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
					// slots from 08:00 to 21:00, an hour apart
					for (int h = 8; h + hours <= 21; h += hours + 1) {
						if (teacherFree(store, r.get("teacherid"), date, h, h + hours)) {
							slots.add(Store.obj("Date", new SimpleDateFormat("yyyy/M/d").format(day.getTime()), "Hour", hours,
									"StartTime", h, "EndTime", h + hours, "StartTime_EndTime", h + ":00-" + (h + hours) + ":00"));
						}
					}
				}
				return slots;
			}
		});
		// a reschedule request, from the free-slot calendar (https, with the token) or the wheel
		StubServer.Endpoint changeInsert = new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> parent = AccountApi.parentByPassport(store, r.get("passportID"));
				Map<String, Object> l = Store.find(lessons(store), "AssignID", r.get("courseID"));
				boolean tokenOk = !r.params.containsKey("token") || parent != null && r.get("token").equals(parent.get("Token"));
				if (parent == null || !tokenOk || l == null || !owns(store, parent, l) || Store.num(l.get("Status")) != 1
						|| Store.num(l.get("ApplyStatus")) != 0) {
					return Store.obj("success", false);
				}
				l.put("ApplyStatus", 1);
				store.list("lessons", "requests").add(Store.obj("AssignID", l.get("AssignID"), "From", startTime(l),
						"To", r.get("applyedStartTime"), "ToEnd", r.get("applyedEndTime"), "PassportID", r.get("passportID")));
				return Store.obj("success", true);
			}
		};
		server.on("changeInsert", changeInsert);
		server.on("getCRMChangeInsert", changeInsert);
	}

	/**
	 * Sets IsEmphasis of the lesson assignID to a value, for the parent of the token, or of the
	 * passportID where no token comes; a cancel that names the lesson alone (the lesson plans) is
	 * taken by the lesson.
	 */
	static class Emphasis implements StubServer.Endpoint {
		final Store store;
		final int value;

		Emphasis(Store store, int value) {
			this.store = store;
			this.value = value;
		}

		public Object handle(Request r) {
			Map<String, Object> parent = r.params.containsKey("token") ? AccountApi.parentByToken(store, r.get("token"))
					: AccountApi.parentByPassport(store, r.get("passportID"));
			boolean byLesson = value == 0 && !r.params.containsKey("token") && !r.params.containsKey("passportID");
			Map<String, Object> l = Store.find(lessons(store), "AssignID", r.get("assignID"));
			if (l == null || !byLesson && (parent == null || !owns(store, parent, l))) {
				return Store.obj("success", false);
			}
			l.put("IsEmphasis", value);
			return Store.obj("success", true);
		}
	}

	static List<Map<String, Object>> lessons(Store store) {
		return store.list("lessons", "lessons");
	}

	/** The lessons of the students (IDs joined by commas), by start time. */
	static List<Map<String, Object>> lessonsOf(Store store, String studentIDs) {
		String ids = "|" + studentIDs + "|";
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> l : lessons(store)) {
			if (ids.contains("|" + l.get("StudentID") + "|")) {
				result.add(l);
			}
		}
		Collections.sort(result, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return startTime(a).compareTo(startTime(b));
			}
		});
		return result;
	}

	static String startTime(Map<String, Object> l) {
		return Store.day(Store.num(l.get("Day"))) + " " + l.get("Start");
	}

	static String endTime(Map<String, Object> l) {
		return Store.day(Store.num(l.get("Day"))) + " " + l.get("End");
	}

	@SuppressWarnings("unchecked")
	static boolean owns(Store store, Map<String, Object> parent, Map<String, Object> lesson) {
		return ((List<Object>) parent.get("Students")).contains(lesson.get("StudentID"));
	}

	/** Whether the token is a parent's and each of the students (IDs joined by "|") is a child of theirs. */
	@SuppressWarnings("unchecked")
	static boolean ownsStudents(Store store, String token, String studentIDs) {
		Map<String, Object> parent = AccountApi.parentByToken(store, token);
		if (parent == null) {
			return false;
		}
		for (String id : studentIDs.split("\\|")) {
			if (!((List<Object>) parent.get("Students")).contains(id)) {
				return false;
			}
		}
		return true;
	}

	/** Whether the teacher has no lesson (other than a cancelled one) overlapping date from hour to hour. */
	static boolean teacherFree(Store store, String teacherID, String date, int from, int to) {
		String start = String.format("%s %02d:00", date, from);
		String end = String.format("%s %02d:00", date, to);
		for (Map<String, Object> l : lessons(store)) {
			if (teacherID.equals(l.get("TeacherID")) && startTime(l).compareTo(end) < 0 && endTime(l).compareTo(start) > 0) {
				return false;
			}
		}
		return true;
	}

	/** A lesson as the app's course parsing reads it (Curriculum.setCurriculum). */
	static Map<String, Object> json(Store store, Map<String, Object> l, boolean withConfirm) {
		Map<String, Object> student = Store.find(store.list("accounts", "students"), "CustomerID", l.get("StudentID"));
		Map<String, Object> teacher = Store.find(store.list("accounts", "staff"), "StaffID", l.get("TeacherID"));
		int status = Store.num(l.get("Status"));
		@SuppressWarnings("unchecked")
		List<Object> levels = (List<Object>) l.get("Levels");
		int hours = Integer.parseInt(((String) l.get("End")).substring(0, 2)) - Integer.parseInt(((String) l.get("Start")).substring(0, 2));
		Map<String, Object> o = Store.obj("AssignID", l.get("AssignID"), "StudentUserID", l.get("StudentID"),
				"StudentName", student.get("CustomerName"), "AsignStatus", status, "SubjectName", l.get("Subject"),
				"TeacherID", l.get("TeacherID"), "TeacherName", teacher.get("Name"), "XuedaPassportID", l.get("TeacherID"),
				"StartTime", startTime(l), "EndTime", endTime(l), "CourseCount", hours + ".00",
				"TeachHours", status == 3 ? hours + ".00" : "0.00", "TeachingSchoolName", student.get("CurSchoolName"),
				"IsEmphasis", l.get("IsEmphasis"), "ApplyStatus", Store.num(l.get("ApplyStatus")) == 0 ? "" : l.get("ApplyStatus"),
				"StydyAttitudeLevel", String.valueOf(levels.get(0)), "StydyAttentionLevel", String.valueOf(levels.get(1)),
				"ThinkSkillLevel", String.valueOf(levels.get(2)), "UnderstandsSkillLevel", String.valueOf(levels.get(3)),
				"AppreciationRemark", l.get("Remark"), "CourseStatus", Boolean.TRUE.equals(l.get("IsNew")) ? "new" : "old",
				"CourseRemarkStatus", Boolean.TRUE.equals(l.get("CommentIsNew")) ? "new" : "old",
				"CourseCommCount", l.get("CommCount"), "CourseCanvass", l.get("CourseCanvass"));
		if (withConfirm) {
			// 31 scheduled, 32 taken and waiting for the parent's confirmation, 33 confirmed, 35 exception
			o.put("TargetAssignStatus", status == 1 ? 31 : status == 8 ? 35 : Boolean.TRUE.equals(l.get("Confirmed")) ? 33 : 32);
		}
		return o;
	}
}
