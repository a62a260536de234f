package stub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Parents' accounts (seed/accounts.json): log in, the device's push channel, registration (by
 * contract or by SMS), the SMS codes, reset and change of the password. A parent whose Password is
 * empty is a customer the school knows (by contract) who has no login yet.
 */
public class AccountApi {

	/** The last code sent to each mobile; a registration or reset needs one and uses it up. */
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Random random = new Random();

	void register(final StubServer server) {
		server.on("getLoginAllUser", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> parent = parentByMobile(server.store, r.get("mobile"));
				if (!registered(parent)) {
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
					Map<String, Object> student = Store.obj();
					for (String key : new String[] { "CustomerID", "CustomerName", "CustomerCode", "Birthday", "Grade",
							"BranchID", "BranchName", "CurSchoolID", "CurSchoolName", "ManagerStaffID", "ManagerName",
							"ManagerStaffMobile", "Mobile" }) {
						student.put(key, s.get(key));
					}
					students.add(student);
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

		// registration as a contract customer: the mobile and the contract must belong together
		server.on("getContractsIsExist", new StubServer.Endpoint() {
			public Object handle(Request r) {
				return Store.obj("result", contractOf(server.store, r.get("cellPhoneNo"), r.get("contractCode")) != null);
			}
		});
		server.on("getRegisterCheckCode", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> parent = contractOf(server.store, r.get("mobile"), r.get("contractCode"));
				if (parent == null) {
					return Store.obj("result", false, "message", "合同或手机号不正确", "code", "");
				}
				if (registered(parent)) {
					return Store.obj("result", false, "message", "该号码已注册，请直接登录", "code", "");
				}
				return Store.obj("result", true, "message", "验证码已发送", "code", newCode(r.get("mobile")));
			}
		});
		server.on("confirmRegisterUrl", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> parent = parentByMobile(server.store, r.get("mobile"));
				if (parent == null || registered(parent) || codes.remove(r.get("mobile")) == null) {
					return Store.obj("result", false, "message", "注册失败，请重新获取验证码");
				}
				parent.put("Password", r.get("password"));
				parent.put("Email", r.get("email"));
				return Store.obj("result", true, "message", "注册成功");
			}
		});

		// registration by SMS: a customer the school knows is "Signed" and only sets a password
		server.on("RegAllUserSendMsg", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> parent = parentByMobile(server.store, r.get("mobile"));
				if (registered(parent)) {
					return Store.obj("result", false, "message", "该号码已注册，请直接登录", "code", "", "type", "");
				}
				return Store.obj("result", true, "message", "验证码已发送", "code", newCode(r.get("mobile")),
						"type", parent == null ? "Unsigned" : parent.get("UserType"));
			}
		});
		server.on("FindPasswordAllUserSendMsg", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> parent = parentByMobile(server.store, r.get("mobile"));
				if (!registered(parent)) {
					return Store.obj("result", false, "message", "该号码尚未注册", "code", "", "type", "");
				}
				return Store.obj("result", true, "message", "验证码已发送", "code", newCode(r.get("mobile")),
						"type", parent.get("UserType"));
			}
		});
		server.on("ResetPasswordAllUser", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> parent = parentByMobile(server.store, r.get("mobile"));
				if (parent == null || codes.remove(r.get("mobile")) == null) {
					return Store.obj("result", false, "message", "请先获取验证码");
				}
				parent.put("Password", r.get("password"));
				return Store.obj("result", true, "message", "密码设置成功");
			}
		});
		server.on("GCRegister", new StubServer.Endpoint() {
			public Object handle(Request r) {
				String mobile = r.get("mobile");
				if (parentByMobile(server.store, mobile) != null || codes.remove(mobile) == null) {
					return Store.obj("result", false, "message", "注册失败，请重新获取验证码");
				}
				List<Map<String, Object>> parents = server.store.list("accounts", "parents");
				int n = 1001 + parents.size();
				parents.add(Store.obj("PassportID", "P" + n, "UserID", "U" + n, "Mobile", mobile, "Password",
						r.get("password"), "RealName", "", "Email", "", "UserType", "Unsigned", "AssetInfo", 0,
						"CourseConfirmFunction", "0", "CityID", "", "CityName", "", "NickName", "未设置",
						"Students", new ArrayList<Object>()));
				return Store.obj("result", true, "message", "注册成功");
			}
		});

		server.on("UpdatePasswordAllUser", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> parent = parentByMobile(server.store, r.get("mobile"));
				if (!registered(parent) || !parent.get("Password").equals(r.get("oldpwd"))) {
					return Store.obj("result", false, "message", "旧密码输入错误");
				}
				parent.put("Password", r.get("newpwd"));
				return Store.obj("result", true, "message", "密码修改成功");
			}
		});
		// the user agreement, linked from the registration form
		server.on("RegisterRuls", new StubServer.Endpoint() {
			public Object handle(Request r) {
				String html = "<html><head><meta charset=\"utf-8\"></head><body>"
						+ server.store.section("accounts").get("Agreement") + "</body></html>";
				return new StubServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			}
		});
	}

	/** A new six-digit code for the mobile, which replaces the one sent before. */
	private String newCode(String mobile) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(mobile, code);
		return code;
	}

	private static boolean registered(Map<String, Object> parent) {
		return parent != null && !"".equals(parent.get("Password"));
	}

	/** The parent with this mobile and this contract, or null. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> contractOf(Store store, String mobile, String contractCode) {
		Map<String, Object> parent = parentByMobile(store, mobile);
		List<Object> contracts = parent == null ? null : (List<Object>) parent.get("Contracts");
		return contracts != null && contracts.contains(contractCode) ? parent : null;
	}

	static Map<String, Object> parentByMobile(Store store, String mobile) {
		return Store.find(store.list("accounts", "parents"), "Mobile", mobile);
	}

	/** The parent logged in with this token, or null. */
	static Map<String, Object> parentByToken(Store store, String token) {
		return token.isEmpty() ? null : Store.find(store.list("accounts", "parents"), "Token", token);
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
