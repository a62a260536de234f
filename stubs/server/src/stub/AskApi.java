package stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Questions and answers (seed/ask.json): the tags, the parents' questions with their asker,
 * visits and answer; hot questions, the question lists (all, by tag, the parent's own), a
 * question's page (which counts a visit) and asking a new question.
 */
public class AskApi {
	/** How many questions the hot list shows. */
	static final int HOT = 5;

	void register(final StubServer server) {
		// seeded dates are offsets from today
		for (Map<String, Object> q : server.store.list("ask", "questions")) {
			q.put("CreateDate", Store.day(Store.num(q.remove("CreateDay"))) + " " + q.remove("CreateTime"));
			if (q.containsKey("AnswerDay")) {
				q.put("ACreateDate", Store.day(Store.num(q.remove("AnswerDay"))) + " " + q.remove("AnswerTime"));
			}
		}
		// the most visited questions (of a tag, or of all with tag "0") and all the tags
		server.on("gethotquestions", new StubServer.Endpoint() {
			public Object handle(Request r) {
				if (AccountApi.parentByToken(server.store, r.get("token")) == null) {
					return refused();
				}
				List<Map<String, Object>> hot = questions(server.store, r.get("tagID"), null);
				Collections.sort(hot, new Comparator<Map<String, Object>>() {
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return Store.num(b.get("VisitsCount")) - Store.num(a.get("VisitsCount"));
					}
				});
				return Store.obj("Questions", shown(server.store, hot.subList(0, Math.min(HOT, hot.size()))), "Tags",
						server.store.list("ask", "tags"));
			}
		});
		// all questions, newest first, of one tag or of all ("0"), a page at a time
		server.on("GetQuestions", new StubServer.Endpoint() {
			public Object handle(Request r) {
				if (AccountApi.parentByToken(server.store, r.get("token")) == null) {
					return refused();
				}
				Map<String, Object> reply = page(server.store, questions(server.store, r.get("tagID"), null), r);
				reply.put("Tags", server.store.list("ask", "tags"));
				return reply;
			}
		});
		// the parent's own questions, newest first, a page at a time
		server.on("GetMyQuestions", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> parent = AccountApi.parentByPassport(server.store, r.get("passportID"));
				if (parent == null || !r.get("token").equals(parent.get("Token"))) {
					return refused();
				}
				return page(server.store, questions(server.store, "0", r.get("passportID")), r);
			}
		});
		// one question with its answer; each look counts a visit
		server.on("GetQuestionDetail", new StubServer.Endpoint() {
			public Object handle(Request r) {
				if (AccountApi.parentByToken(server.store, r.get("token")) == null) {
					return refused();
				}
				Map<String, Object> q = Store.find(server.store.list("ask", "questions"), "ID", r.get("questionid"));
				List<Object> found = new ArrayList<Object>();
				if (q != null) {
					q.put("VisitsCount", (long) Store.num(q.get("VisitsCount")) + 1);
					@SuppressWarnings("unchecked")
					Map<String, Object> shown = (Map<String, Object>) shown(server.store, Collections.singletonList(q)).get(0);
					shown.put("Answer", str(q.get("Answer")));
					shown.put("ACreateDate", str(q.get("ACreateDate")));
					found.add(shown);
				}
				return Store.obj("Question", found);
			}
		});
		// a new question of the parent under a tag; replies its new ID, or 0 when refused
		server.on("AddQuestion", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> parent = AccountApi.parentByPassport(server.store, r.get("passportID"));
				if (parent == null || !r.get("token").equals(parent.get("Token"))) {
					return Store.obj("QuestionID", 0, "message", "登录已过期，请重新登录");
				}
				Map<String, Object> tag = Store.find(server.store.list("ask", "tags"), "ID", r.get("TagID"));
				if (tag == null || r.get("question").trim().isEmpty()) {
					return Store.obj("QuestionID", 0, "message", "请选择标签并输入问题");
				}
				List<Map<String, Object>> all = server.store.list("ask", "questions");
				long id = 1;
				for (Map<String, Object> q : all) {
					id = Math.max(id, Store.num(q.get("ID")) + 1);
				}
				String mobile = r.get("mobile").isEmpty() ? str(parent.get("Mobile")) : r.get("mobile");
				all.add(Store.obj("ID", id, "TagID", tag.get("ID"), "PassportID", parent.get("PassportID"), "Mobile", mobile,
						"Question", r.get("question"), "VisitsCount", 0L, "Resolved", 0L, "Unresolved", 0L,
						"CreateDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "Answer", ""));
				return Store.obj("QuestionID", id);
			}
		});
	}

	/** The questions of a tag ("0" or "": all) and of an asker (null: anyone), newest first. */
	static List<Map<String, Object>> questions(Store store, String tagID, String passportID) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> q : store.list("ask", "questions")) {
			boolean tagged = tagID.isEmpty() || tagID.equals("0") || tagID.equals(str(q.get("TagID")));
			if (tagged && (passportID == null || passportID.equals(q.get("PassportID")))) {
				result.add(0, q);
			}
		}
		return result;
	}

	/** One page (pageindex from 1, pageSize) of the questions, with the count of them all. */
	static Map<String, Object> page(Store store, List<Map<String, Object>> questions, Request r) {
		int size = Math.max(1, r.getInt("pageSize", 15));
		int from = Math.max(0, (r.getInt("pageindex", 1) - 1) * size);
		List<Map<String, Object>> page = questions.subList(Math.min(from, questions.size()),
				Math.min(from + size, questions.size()));
		return Store.obj("ItemCount", questions.size(), "Questions", shown(store, page));
	}

	/** The questions as the app lists them: asker, tag name, visits, hot level, answered or not. */
	static List<Object> shown(Store store, List<Map<String, Object>> questions) {
		List<Object> result = new ArrayList<Object>();
		for (Map<String, Object> q : questions) {
			Map<String, Object> tag = Store.find(store.list("ask", "tags"), "ID", q.get("TagID"));
			int visits = Store.num(q.get("VisitsCount"));
			result.add(Store.obj("ID", q.get("ID"), "Question", q.get("Question"), "PassportID", q.get("PassportID"),
					"Mobile", q.get("Mobile"), "IsAnswer", str(q.get("Answer")).isEmpty() ? "0" : "1",
					"VisitsCount", visits, "Resolved", q.get("Resolved"), "Unresolved", q.get("Unresolved"),
					"TagName", tag == null ? "" : tag.get("TagName"), "HotLevel", Math.min(5, visits / 50),
					"CreateDate", q.get("CreateDate")));
		}
		return result;
	}

	static Map<String, Object> refused() {
		return Store.obj("result", false, "message", "登录已过期，请重新登录");
	}

	static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}
}
