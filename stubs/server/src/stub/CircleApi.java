package stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The parents' circle and the Discover photo wall (seed/circle.json): circles, their posts and
 * replies, the guardians' nicknames, photos with their likes (type 0) and comments (type 1), and the
 * pictures themselves (seeded ones are plain PNGs of their colour, uploaded ones are kept as sent).
 */
public class CircleApi {
	static final String PICTURE_URL = "http://appservice.tutoring.example/ANDROID4/CirclePicture?id=";

	private Store store;
	/** Uploaded pictures by photo ID, and the generated ones by picture id. */
	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();

	void register(final StubServer server) {
		store = server.store;
		System.setProperty("java.awt.headless", "true");

		// --- circle home, circles, search, personal centre ---
		on(server, "getHomePageCirclePostBar", new Handler() {
			Object handle(Request r, Map<String, Object> me) {
				List<Object> circles = new ArrayList<Object>();
				for (Map<String, Object> c : top(byActivity(), 5)) {
					circles.add(circleJson(c));
				}
				List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>(list("posts"));
				Collections.sort(posts, new Comparator<Map<String, Object>>() {
					public int compare(Map<String, Object> a, Map<String, Object> b) {
						return hot(b) - hot(a);
					}
				});
				List<Object> hot = new ArrayList<Object>();
				for (Map<String, Object> p : top(posts, 10)) {
					hot.add(postJson(p));
				}
				return Store.obj("Circles", circles, "PostBar", hot);
			}
		});
		on(server, "getCircle", new Handler() {
			Object handle(Request r, Map<String, Object> me) {
				List<Object> result = new ArrayList<Object>();
				Map<String, Object> c = Store.find(list("circles"), "ID", r.get("circleID"));
				if (c != null) {
					result.add(circleJson(c));
				}
				return Store.obj("Circle", result);
			}
		});
		on(server, "getPostbarPaging", new Handler() {
			Object handle(Request r, Map<String, Object> me) {
				List<Map<String, Object>> posts = newestFirst(where(list("posts"), "Circle", r.get("circleID")));
				List<Object> page = new ArrayList<Object>();
				for (Map<String, Object> p : page(posts, r)) {
					page.add(postJson(p));
				}
				return Store.obj("ItemCount", posts.size(), "PostbartList", page);
			}
		});
		on(server, "getHotCircle", new Handler() {
			Object handle(Request r, Map<String, Object> me) {
				return circles(top(byActivity(), 8));
			}
		});
		on(server, "queryCircle", new Handler() {
			Object handle(Request r, Map<String, Object> me) {
				List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				String key = r.get("circleName").trim();
				for (Map<String, Object> c : list("circles")) {
					if (key.length() > 0 && String.valueOf(c.get("Name")).contains(key)) {
						found.add(c);
					}
				}
				return circles(found);
			}
		});
		on(server, "getMyCircle", new Handler() {
			Object handle(Request r, Map<String, Object> me) {
				// the circles the parent created or posted in
				List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> c : list("circles")) {
					boolean posted = false;
					for (Map<String, Object> p : where(list("posts"), "Circle", c.get("ID"))) {
						posted |= p.get("Sender").equals(me.get("PassportID"));
					}
					if (posted || c.get("Creater").equals(me.get("PassportID"))) {
						mine.add(c);
					}
				}
				return circles(mine);
			}
		}, "myPassportID");
		on(server, "getMyPostbars", new Handler() {
			Object handle(Request r, Map<String, Object> me) {
				List<Object> mine = new ArrayList<Object>();
				for (Map<String, Object> p : newestFirst(where(list("posts"), "Sender", me.get("PassportID")))) {
					mine.add(postJson(p));
				}
				return Store.obj("Postbars", mine);
			}
		}, "passportID");
		// the guardian's details come under "Postbars", where the personal centre reads them
		on(server, "getGuardianInfo", new Handler() {
			Object handle(Request r, Map<String, Object> me) {
				List<Object> result = new ArrayList<Object>();
				Map<String, Object> g = Store.find(list("guardians"), "PassportID", me.get("PassportID"));
				if (g != null) {
					result.add(Store.obj("PassportID", g.get("PassportID"), "NickName", g.get("NickName"),
							"ChildGrade", g.get("ChildGrade")));
				}
				return Store.obj("Postbars", result);
			}
		}, "passportID");
		on(server, "BindCircleUserInfo", new Handler() {
			Object handle(Request r, Map<String, Object> me) {
				String nickname = r.get("nickname").trim();
				if (nickname.length() == 0) {
					return Store.obj("result", false);
				}
				Map<String, Object> g = Store.find(list("guardians"), "PassportID", me.get("PassportID"));
				if (g == null) {
					g = Store.obj("PassportID", me.get("PassportID"));
					list("guardians").add(g);
				}
				g.put("NickName", nickname);
				g.put("ChildGrade", r.get("childgrade"));
				return Store.obj("result", true);
			}
		}, "passportID");
		on(server, "CreateCircle", new Handler() {
			Object handle(Request r, Map<String, Object> me) {
				String name = r.get("circleName").trim();
				if (name.length() == 0 || r.get("circleDESC").trim().length() == 0) {
					return Store.obj("CurrentCircleID", 0);
				}
				long id = nextID("circles");
				list("circles").add(Store.obj("ID", id, "Name", name, "Desc", r.get("circleDESC").trim(), "Creater",
						me.get("PassportID"), "City", r.get("circleCity"), "CityID", r.get("circleCityID"), "Day", 0L,
						"Time", now("HH:mm:ss"), "Color", "#3C9FD5"));
				return Store.obj("CurrentCircleID", id);
			}
		}, "passportID");

		// --- posts and replies ---
		on(server, "CreatePostbar", new Handler() {
			Object handle(Request r, Map<String, Object> me) {
				Map<String, Object> c = Store.find(list("circles"), "ID", r.get("guardianCicleID"));
				if (c == null || r.get("title").trim().length() == 0 || r.get("body").trim().length() == 0) {
					return Store.obj("CreatePostbar", "0");
				}
				long id = nextID("posts");
				list("posts").add(Store.obj("ID", id, "Circle", c.get("ID"), "Sender", me.get("PassportID"), "Title",
						r.get("title").trim(), "Body", r.get("body"), "Visits", 0L, "Day", 0L, "Time", now("HH:mm")));
				return Store.obj("CreatePostbar", String.valueOf(id));
			}
		}, "passportID");
		// the post's circle comes under "GuardianCicleID", where the post's page reads it
		on(server, "getpostbar", new Handler() {
			Object handle(Request r, Map<String, Object> me) {
				List<Object> result = new ArrayList<Object>();
				Map<String, Object> p = Store.find(list("posts"), "ID", r.get("postbarID"));
				if (p != null) {
					Map<String, Object> json = postJson(p);
					json.put("GuardianCicleID", p.get("Circle"));
					result.add(json);
				}
				return Store.obj("Postbar", result);
			}
		});
		on(server, "AddVisitTimes", new Handler() {
			Object handle(Request r, Map<String, Object> me) {
				return Store.obj("result", visit(Store.find(list("posts"), "ID", r.get("postbarID"))));
			}
		});
		on(server, "getCircleCommentsPaging", new Handler() {
			Object handle(Request r, Map<String, Object> me) {
				// oldest first: the page numbers the replies as floors
				List<Map<String, Object>> replies = where(list("comments"), "Post", r.get("postbarID"));
				List<Object> page = new ArrayList<Object>();
				for (Map<String, Object> c : page(replies, r)) {
					Map<String, Object> post = Store.find(list("posts"), "ID", c.get("Post"));
					page.add(Store.obj("ID", c.get("ID"), "GuardianCircleID", post.get("Circle"), "PostBarID", c.get("Post"),
							"Comment", c.get("Comment"), "ParentCommentsID", 0, "SenderName", nickname(c.get("Sender")),
							"SenderPassportID", c.get("Sender"), "Type", "1", "Createdate", date(c), "Status", 1));
				}
				return Store.obj("ItemCount", replies.size(), "commentList", page);
			}
		});
		// the replying parent is the token's owner (SenderPassportID is the post's sender)
		on(server, "CreateComments", new Handler() {
			Object handle(Request r, Map<String, Object> me) {
				Map<String, Object> p = Store.find(list("posts"), "ID", r.get("postbarID"));
				if (p == null || r.get("Comment").trim().length() == 0) {
					return Store.obj("result", false);
				}
				list("comments").add(Store.obj("ID", nextID("comments"), "Post", p.get("ID"), "Sender", me.get("PassportID"),
						"Comment", r.get("Comment"), "Day", 0L, "Time", now("HH:mm")));
				return Store.obj("result", true);
			}
		});

		// --- the photo wall ---
		server.on("GetGuardianCircleDiscoverPaging", new StubServer.Endpoint() {
			public Object handle(Request r) {
				List<Map<String, Object>> photos = newestFirst(list("photos"));
				List<Object> page = new ArrayList<Object>();
				for (Map<String, Object> p : page(photos, r)) {
					page.add(Store.obj("ID", p.get("ID"), "ImageURL", PICTURE_URL + "d" + p.get("ID"), "DiscoverTitle",
							p.get("Title"), "DiscoverContent", p.get("Content"), "Width", p.get("Width"), "Height",
							p.get("Height")));
				}
				return Store.obj("ItemCount", photos.size(), "AMContent", store.section("circle").get("announcement"),
						"DiscoverList", page);
			}
		});
		// the visits come under "VistisTimes", where the photo's page reads them
		on(server, "GetDiscoverByID", new Handler() {
			Object handle(Request r, Map<String, Object> me) {
				List<Object> result = new ArrayList<Object>();
				Map<String, Object> p = Store.find(list("photos"), "ID", r.get("discoverID"));
				if (p != null) {
					List<Map<String, Object>> likes = where(where(list("photoComments"), "Photo", p.get("ID")), "Type", 0);
					result.add(Store.obj("ID", p.get("ID"), "ImageURL", PICTURE_URL + "d" + p.get("ID"), "DiscoverTitle",
							p.get("Title"), "DiscoverContent", p.get("Content"), "Width", p.get("Width"), "Height",
							p.get("Height"), "CityName", p.get("City"), "praiseCount", likes.size(), "isPraised",
							Store.find(likes, "Sender", me.get("PassportID")) != null, "VistisTimes", p.get("Visits")));
				}
				return Store.obj("Discover", result);
			}
		}, "passportID");
		on(server, "AddDiscoverVisitTimes", new Handler() {
			Object handle(Request r, Map<String, Object> me) {
				return Store.obj("result", visit(Store.find(list("photos"), "ID", r.get("discoverID"))));
			}
		});
		on(server, "GetDiscoverCommentsPaging", new Handler() {
			Object handle(Request r, Map<String, Object> me) {
				List<Map<String, Object>> comments = newestFirst(
						where(where(list("photoComments"), "Photo", r.get("discoverID")), "Type", 1));
				List<Object> page = new ArrayList<Object>();
				for (Map<String, Object> c : page(comments, r)) {
					page.add(Store.obj("ID", c.get("ID"), "SenderPassportID", c.get("Sender"), "Comment", c.get("Comment"),
							"ParentCommentID", 0, "Type", "1", "Status", 1, "SenderName", nickname(c.get("Sender"))));
				}
				return Store.obj("ItemCount", comments.size(), "DiscoverCommentList", page);
			}
		});
		// type 0 is a like (once per parent), type 1 a comment; the reply's ID is 0 when refused
		on(server, "AddDiscoverComment", new Handler() {
			Object handle(Request r, Map<String, Object> me) {
				Map<String, Object> p = Store.find(list("photos"), "ID", r.get("discoverID"));
				int type = r.getInt("type", -1);
				List<Map<String, Object>> likes = p == null ? null
						: where(where(list("photoComments"), "Photo", p.get("ID")), "Type", 0);
				if (p == null || (type == 0 && Store.find(likes, "Sender", me.get("PassportID")) != null)
						|| (type == 1 && r.get("comment").trim().length() == 0) || type < 0 || type > 1) {
					return Store.obj("ID", 0);
				}
				long id = nextID("photoComments");
				list("photoComments").add(Store.obj("ID", id, "Photo", p.get("ID"), "Sender", me.get("PassportID"), "Type",
						(long) type, "Comment", type == 1 ? r.get("comment") : ""));
				return Store.obj("ID", id);
			}
		}, "passportID");
		// a multipart upload of the photo ("picture") with its title, text and city
		server.on("uploadPicture", new StubServer.Endpoint() {
			public Object handle(Request r) throws Exception {
				Map<String, Object> parent = AccountApi.parentByPassport(store, r.get("passportID"));
				byte[] picture = r.files.get("picture");
				BufferedImage image = picture == null ? null : ImageIO.read(new ByteArrayInputStream(picture));
				if (parent == null || image == null || r.get("title").trim().length() == 0) {
					return "error";
				}
				long id = nextID("photos");
				pictures.put("d" + id, picture);
				list("photos").add(Store.obj("ID", id, "Title", r.get("title").trim(), "Content", r.get("content"), "Sender",
						parent.get("PassportID"), "City", r.get("cityName"), "CityID", r.get("cityID"), "Width",
						(long) image.getWidth(), "Height", (long) image.getHeight(), "Visits", 0L, "Day", 0L));
				return Store.obj("result", true, "ID", id);
			}
		});
		// pictures: "c<ID>" a circle's, "d<ID>" a photo's
		server.on("CirclePicture", new StubServer.Endpoint() {
			public Object handle(Request r) throws Exception {
				String id = r.get("id");
				byte[] bytes = pictures.get(id);
				Map<String, Object> item = id.length() < 2 ? null
						: Store.find(list(id.startsWith("c") ? "circles" : "photos"), "ID", id.substring(1));
				if (bytes == null && item != null) {
					int w = item.get("Width") == null ? 200 : ((Number) item.get("Width")).intValue();
					int h = item.get("Height") == null ? 120 : ((Number) item.get("Height")).intValue();
					BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
					java.awt.Graphics2D g = image.createGraphics();
					g.setColor(Color.decode(String.valueOf(item.get("Color"))));
					g.fillRect(0, 0, w, h);
					g.dispose();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					ImageIO.write(image, "png", out);
					bytes = out.toByteArray();
					pictures.put(id, bytes);
				}
				if (bytes == null) {
					return new StubServer.Reply(404, "text/plain", "no picture".getBytes());
				}
				boolean png = bytes.length > 1 && bytes[1] == 'P';
				return new StubServer.Reply(200, png ? "image/png" : "image/jpeg", bytes);
			}
		});
	}

	/** An endpoint that needs the parent's token: me is the parent the token belongs to. */
	private abstract static class Handler {
		abstract Object handle(Request r, Map<String, Object> me) throws Exception;
	}

	private void on(StubServer server, String name, Handler h) {
		on(server, name, h, null);
	}

	/** passportKey, when given, names the parameter that must be the token owner's passport ID. */
	private void on(StubServer server, String name, final Handler h, final String passportKey) {
		server.on(name, new StubServer.Endpoint() {
			public Object handle(Request r) throws Exception {
				Map<String, Object> me = AccountApi.parentByToken(store, r.get("token"));
				if (me == null || (passportKey != null && !me.get("PassportID").equals(r.get(passportKey)))) {
					return Store.obj("result", false, "message", "没有权限：登录已失效，请重新登录");
				}
				return h.handle(r, me);
			}
		});
	}

	private List<Map<String, Object>> list(String key) {
		return store.list("circle", key);
	}

	private long nextID(String key) {
		long max = 0;
		for (Map<String, Object> item : list(key)) {
			max = Math.max(max, ((Number) item.get("ID")).longValue());
		}
		return max + 1;
	}

	private static List<Map<String, Object>> where(List<Map<String, Object>> items, String field, Object value) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : items) {
			if (String.valueOf(item.get(field)).equals(String.valueOf(value))) {
				result.add(item);
			}
		}
		return result;
	}

	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> items) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>(items);
		Collections.reverse(result);
		return result;
	}

	private static List<Map<String, Object>> top(List<Map<String, Object>> items, int n) {
		return items.subList(0, Math.min(n, items.size()));
	}

	private static List<Map<String, Object>> page(List<Map<String, Object>> items, Request r) {
		int size = Math.max(1, r.getInt("pageSize", 10));
		int from = (Math.max(1, r.getInt("pageIndex", 1)) - 1) * size;
		return items.subList(Math.min(from, items.size()), Math.min(from + size, items.size()));
	}

	/** Circles with the most posts first. */
	private List<Map<String, Object>> byActivity() {
		List<Map<String, Object>> circles = new ArrayList<Map<String, Object>>(list("circles"));
		Collections.sort(circles, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return where(list("posts"), "Circle", b.get("ID")).size() - where(list("posts"), "Circle", a.get("ID")).size();
			}
		});
		return circles;
	}

	/** A post's heat: its visits plus ten for each reply. */
	private int hot(Map<String, Object> post) {
		return ((Number) post.get("Visits")).intValue() + 10 * where(list("comments"), "Post", post.get("ID")).size();
	}

	private boolean visit(Map<String, Object> item) {
		if (item == null) {
			return false;
		}
		item.put("Visits", ((Number) item.get("Visits")).longValue() + 1);
		return true;
	}

	private String nickname(Object passportID) {
		Map<String, Object> g = Store.find(list("guardians"), "PassportID", passportID);
		return g == null ? "家长" : String.valueOf(g.get("NickName"));
	}

	private static String now(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	private static String date(Map<String, Object> item) {
		return Store.day(((Number) item.get("Day")).intValue()) + " " + item.get("Time");
	}

	private Map<String, Object> circleJson(Map<String, Object> c) {
		return Store.obj("ID", c.get("ID"), "GuardianCircleName", c.get("Name"), "CircleDesc", c.get("Desc"), "ImageURL",
				PICTURE_URL + "c" + c.get("ID"), "CreaterPassportID", c.get("Creater"), "CreaterName",
				nickname(c.get("Creater")), "Createdate", date(c), "CircleCity", c.get("City"), "PostCount",
				where(list("posts"), "Circle", c.get("ID")).size());
	}

	private Map<String, Object> circles(List<Map<String, Object>> circles) {
		List<Object> result = new ArrayList<Object>();
		for (Map<String, Object> c : circles) {
			result.add(circleJson(c));
		}
		return Store.obj("Circles", result);
	}

	private Map<String, Object> postJson(Map<String, Object> p) {
		Map<String, Object> c = Store.find(list("circles"), "ID", p.get("Circle"));
		return Store.obj("ID", String.valueOf(p.get("ID")), "GuardianCircleID", p.get("Circle"), "GuardianCircleName",
				c.get("Name"), "Title", p.get("Title"), "Body", p.get("Body"), "ImageID", "0", "SenderPassportID",
				p.get("Sender"), "Sender", nickname(p.get("Sender")), "VisitTimes", p.get("Visits"), "HotLevel", hot(p),
				"Createdate", date(p), "Status", 1);
	}
}
