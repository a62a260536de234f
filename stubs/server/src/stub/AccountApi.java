package stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Parents' accounts (seed/accounts.json): log in, the device's push channel.
 */
public class AccountApi {

	void register(final StubServer server) {
		server.on("getLoginAllUser", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> parent = parentByMobile(server.store, r.get("mobile"));
				if (parent == null) {
					return Store.obj("result", false, "message", "该号码尚未注册");
				}
				if (!parent.get("Password").equals(r.get("password"))) {
					return Store.obj("result", false, "message", "手机号或密码错误");
				}
				parent.put("Token", UUID.randomUUID().toString().replace("-", ""));
				parent.put("DeviceID", r.get("deviceid"));
				Map<String, Object> reply = Store.obj("result", true, "message", "登录成功");
				for (String key : new String[] { "PassportID", "UserID", "Mobile", "RealName", "Email", "Token",
						"UserType", "AssetInfo", "CourseConfirmFunction", "CityID", "CityName", "NickName" }) {
					reply.put(key, parent.get(key));
				}
				List<Object> students = new ArrayList<Object>();
				for (Map<String, Object> s : studentsOf(server.store, parent)) {
					students.add(Store.obj("CustomerID", s.get("CustomerID"), "CustomerName", s.get("CustomerName"),
							"ManagerStaffID", s.get("ManagerStaffID"), "CurSchoolName", s.get("CurSchoolName")));
				}
				reply.put("Students", students);
				return reply;
			}
		});
		// the push channel of the parent's device, for the school's messages
		server.on("getSaveAPP_DeviceID", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> parent = parentByPassport(server.store, r.get("passportid"));
				if (parent == null || !r.get("token").equals(parent.get("Token"))) {
					return Store.obj("result", "false");
				}
				parent.put("AChannelID", r.get("AChannelID"));
				parent.put("AUserID", r.get("AUserID"));
				return Store.obj("result", "true");
			}
		});
	}

	static Map<String, Object> parentByMobile(Store store, String mobile) {
		return Store.find(store.list("accounts", "parents"), "Mobile", mobile);
	}

	static Map<String, Object> parentByPassport(Store store, String passportID) {
		return Store.find(store.list("accounts", "parents"), "PassportID", passportID);
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> studentsOf(Store store, Map<String, Object> parent) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Object id : (List<Object>) parent.get("Students")) {
			result.add(Store.find(store.list("accounts", "students"), "CustomerID", id));
		}
		return result;
	}
}
