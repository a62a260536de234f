package stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * My account (seed/myaccount.json): each student's account (balances), top-ups with their
 * payments, orders (which are also the contracts), refunds of orders and transfers between two
 * students; the parent's students come from seed/accounts.json. Record times are days from today
 * ("Day") and a time of day.
 */
public class MyAccountApi {

	void register(final StubServer server) {
		final Store store = server.store;
		// the parent's students: parentID is the passport (BaseActivity.getStudentsList) or one of
		// the parent's students (AccountInfo sends the stored CustomerID)
		server.on("getCRMStudentsInfoList", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> parent = AccountApi.parentByPassport(store, r.get("parentID"));
				Map<String, Object> child = Store.find(store.list("accounts", "students"), "CustomerID", r.get("parentID"));
				if (parent == null && child != null) {
					parent = AccountApi.parentByPassport(store, (String) child.get("PassportID"));
				}
				if (parent == null || !r.get("token").equals(parent.get("Token"))) {
					return "没有权限";
				}
				List<Object> result = new ArrayList<Object>();
				for (Map<String, Object> s : AccountApi.studentsOf(store, parent)) {
					Map<String, Object> item = Store.obj();
					item.putAll(s);
					item.remove("PassportID");
					item.remove("InquiryStaffID");
					item.put("XDSchoolName", s.get("CurSchoolName"));
					result.add(item);
				}
				return result;
			}
		});
		// the contracts of the parent's students: one per order, refunded or not, paid or not
		server.on("getContractsByPassportID", new StubServer.Endpoint() {
			public Object handle(Request r) {
				Map<String, Object> parent = AccountApi.parentByPassport(store, r.get("passportID"));
				if (parent == null || !r.get("token").equals(parent.get("Token"))) {
					return "没有权限";
				}
				List<Object> result = new ArrayList<Object>();
				for (Map<String, Object> s : AccountApi.studentsOf(store, parent)) {
					for (Map<String, Object> o : of(store, "orders", "StudentID", s.get("CustomerID"))) {
						boolean refunded = !of(store, "refunds", "OrderID", o.get("ID")).isEmpty();
						result.add(Store.obj("ContractCode", o.get("ContractCode"), "BuyCount", String.valueOf(o.get("BuyCount")),
								"ContractAmount", money(num(o.get("BuyCount")) * realPrice(o)),
								"ContractClassString", o.get("ProductType"), "ContractStatusString", refunded ? "已退订" : "执行中",
								// the server's blank pay status is the HTML entity
								"PayStatusString", Boolean.TRUE.equals(o.get("Paid")) ? "已付款" : "&nbsp;",
								"SignDate", Store.day(((Number) o.get("Day")).intValue()), "StudentName", s.get("CustomerName")));
					}
				}
				return result;
			}
		});
		// the student's account; a history's flag is "1" when the student has such records
		server.on("selectAccount", new StubServer.Endpoint() {
			public Object handle(Request r) {
				String id = r.get("StudentID");
				List<Object> result = new ArrayList<Object>();
				Map<String, Object> account = Store.find(store.list("myaccount", "accounts"), "StudentID", id);
				if (account != null) {
					Map<String, Object> item = Store.obj();
					item.putAll(account);
					item.put("IsRecharge", flag(of(store, "recharges", "StudentID", id)));
					item.put("IsOrder", flag(of(store, "orders", "StudentID", id)));
					item.put("IsCancelOrder", flag(refundsOf(store, id)));
					item.put("IsTransfer", flag(transfersOf(store, id)));
					result.add(item);
				}
				return result;
			}
		});
		// top-ups: the paid amount and the pay status come from the payments that succeeded
		server.on("getAccountRechargeList", new StubServer.Endpoint() {
			public Object handle(Request r) {
				List<Object> result = new ArrayList<Object>();
				for (Map<String, Object> t : of(store, "recharges", "StudentID", r.get("StudenID"))) {
					double paid = 0;
					List<Object> payments = new ArrayList<Object>();
					for (Object p : (List<?>) t.get("Payments")) {
						Map<?, ?> pay = (Map<?, ?>) p;
						if ("支付成功".equals(pay.get("PayStatus"))) {
							paid += num(pay.get("PayMoney"));
						}
						payments.add(Store.obj("ID", pay.get("ID"), "RechargeCode", t.get("RechargeCode"), "PayMoney", pay.get("PayMoney"),
								"RechargeType", pay.get("RechargeType"), "PayStatus", pay.get("PayStatus"), "PayTime", time(pay)));
					}
					double total = num(t.get("RechargeMoney"));
					result.add(Store.obj("ID", t.get("ID"), "RechargeCode", t.get("RechargeCode"), "RechargeType", t.get("RechargeType"),
							"AuditStatus", t.get("AuditStatus"), "RechargeMoney", total, "realMoney", paid,
							"NewDiscountMoney", t.get("NewDiscountMoney"), "NewDiscount", t.get("NewDiscount"),
							"PayStatus", paid >= total ? "已付清" : paid > 0 ? "部分付款" : "未付款", "RechargeTime", time(t),
							"PayList", payments));
				}
				return result;
			}
		});
		// orders: the real price is the original price times the discount
		server.on("getOrderList", new StubServer.Endpoint() {
			public Object handle(Request r) {
				List<Object> result = new ArrayList<Object>();
				for (Map<String, Object> o : of(store, "orders", "StudentID", r.get("StudenID"))) {
					result.add(Store.obj("ID", o.get("ID"), "ContractCode", o.get("ContractCode"), "ProductType", o.get("ProductType"),
							"Grade", o.get("Grade"), "Subject", o.get("Subject"), "OriginalPrice", o.get("OriginalPrice"),
							"RealPrice", realPrice(o), "BuyCount", o.get("BuyCount"), "Discount", o.get("Discount"),
							"RealTotalMoney", realPrice(o) * num(o.get("BuyCount")), "SignDate", time(o)));
				}
				return result;
			}
		});
		// refunds: what was not used of the order goes back
		server.on("getOrderCancelList", new StubServer.Endpoint() {
			public Object handle(Request r) {
				String id = r.get("StudenID");
				Map<String, Object> student = Store.find(store.list("accounts", "students"), "CustomerID", id);
				List<Object> result = new ArrayList<Object>();
				for (Map<String, Object> f : refundsOf(store, id)) {
					Map<String, Object> o = Store.find(store.list("myaccount", "orders"), "ID", f.get("OrderID"));
					Map<String, Object> parent = AccountApi.parentByPassport(store, (String) student.get("PassportID"));
					result.add(Store.obj("ID", f.get("ID"), "StudentName", student.get("CustomerName"), "CustomerName", parent.get("RealName"),
							"ProductType", o.get("ProductType"), "ContractCode", o.get("ContractCode"),
							"CreateUserName", f.get("CreateUserName"), "AccountReceived", realPrice(o) * num(o.get("BuyCount")),
							"BuyCount", o.get("BuyCount"), "UsedCount", f.get("UsedCount"),
							"ReturnCount", num(o.get("BuyCount")) - num(f.get("UsedCount")), "RealPrice", realPrice(o),
							"CreateDate", time(f)));
				}
				return result;
			}
		});
		// transfers: in (2) or out (3) for the student asked about; the student shown is the other one
		server.on("getAccountTransferList", new StubServer.Endpoint() {
			public Object handle(Request r) {
				String id = r.get("StudenID");
				List<Object> result = new ArrayList<Object>();
				for (Map<String, Object> t : transfersOf(store, id)) {
					boolean in = id.equals(t.get("ToID"));
					Map<String, Object> other = Store.find(store.list("accounts", "students"), "CustomerID", in ? t.get("FromID") : t.get("ToID"));
					result.add(Store.obj("ID", t.get("ID"), "OperateType", in ? 2 : 3, "Status", t.get("Status"),
							"OperateUserName", t.get("OperateUserName"), "OperateJobName", t.get("OperateJobName"),
							"OperateSchoolName", t.get("OperateSchoolName"), "Money", t.get("Money"),
							"CustomerName", other.get("CustomerName"), "StudentCode", other.get("CustomerCode"),
							"CustomerCompanyShortName", other.get("BranchName"), "CustomerSchoolShortName", other.get("CurSchoolName"),
							"OperateDateTime", time(t)));
				}
				return result;
			}
		});
	}

	/** The records of a list in seed/myaccount.json whose field equals value. */
	static List<Map<String, Object>> of(Store store, String list, String field, Object value) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : store.list("myaccount", list)) {
			if (String.valueOf(item.get(field)).equals(String.valueOf(value))) {
				result.add(item);
			}
		}
		return result;
	}

	static List<Map<String, Object>> refundsOf(Store store, String studentID) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : of(store, "orders", "StudentID", studentID)) {
			result.addAll(of(store, "refunds", "OrderID", o.get("ID")));
		}
		// oldest first: the refund record screen shows the last one it reads
		Collections.sort(result, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return time(a).compareTo(time(b));
			}
		});
		return result;
	}

	static List<Map<String, Object>> transfersOf(Store store, String studentID) {
		List<Map<String, Object>> result = of(store, "transfers", "FromID", studentID);
		result.addAll(of(store, "transfers", "ToID", studentID));
		return result;
	}

	static String flag(List<?> records) {
		return records.isEmpty() ? "0" : "1";
	}

	static double num(Object n) {
		return ((Number) n).doubleValue();
	}

	static double realPrice(Map<String, Object> order) {
		return num(order.get("OriginalPrice")) * num(order.get("Discount"));
	}

	static String money(double value) {
		return String.format(Locale.ROOT, "%.2f", value);
	}

	/** The record's date and time, yyyy-MM-dd HH:mm:ss, from its days from today and time of day. */
	static String time(Map<?, ?> record) {
		return Store.day(((Number) record.get("Day")).intValue()) + " " + record.get("Time");
	}
}
