/*
 * Drives the my-account screens end to end under Robolectric. Each test logs in with a mobile and
 * password and opens the account home that MyAccount_Home_3D hosts. It then compares what the
 * views display, read as space-joined strings, with expected text. openAccount and openHistory
 * return only once their first asynchronously loaded view is filled, so later assertions never
 * read empty views. choose works through the popup menu a top button opens. Readers such as
 * balances, child, contracts and payments fix which views, in which order, make up each compared
 * string.
 */
package sydania.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sydania.android.model.Students;

/**
 * My account: balances of each child, the parent's and children's details with contracts, and the
 * top-up, order, refund and transfer histories (seed/myaccount.json, seed/accounts.json).
 */
public class MyAccountTest extends AppTest {

	@Test
	public void balancesOfTheChosenChild() throws Exception {
		// With no child chosen, the home shows 张小明, the first child of this account.
		MyAccount_Home home = openAccount("13800000001", "123456");
		assertEquals("张小明 初二 中关村校区", shows(home, R.id.txtName, R.id.txtGrade, R.id.txtSchool));
		// The six figures follow balances' order: lessons left, discount base, discount, account
		// value, order balance, available amount; here 2850.20 − 1550.25 = 1299.95 is the
		// available amount.
		assertEquals("37.5 11000.00元 0.90 2850.20元 1550.25元 1299.95元", balances(home));
		// Switching child reloads the figures asynchronously, so the name is awaited first;
		// asserting at once would read the previous child's values.
		choose(home, R.id.btnMyAccount, "张小红");
		waitShows(home, R.id.txtName, "张小红");
		assertEquals("高一 朝阳校区 20.0 1500.60元 0.95", shows(home, R.id.txtGrade, R.id.txtSchool,
				R.id.txtRemainingLessons, R.id.txtDiscount_baseValue, R.id.txtThe_discountValue));
	}

	@Test
	public void parentAndEachChildWithContracts() throws Exception {
		MyAccount_Home home = openAccount("13800000001", "123456");
		// relNoRecharge opens the parent's and children's details screen.
		click(home, R.id.relNoRecharge);
		final AccountInfo info = follow(nextStarted("account info"));
		// Contract rows arrive after the screen opens; until then rlContract can still hold the
		// "no contracts" text, so the wait keys on the first real contract number.
		waitFor("contracts", () -> contracts(info).startsWith("HT2001"));
		assertEquals("张伟 zhangwei@example.com 13800000001",
				shows(info, R.id.txtViewThenParentName, R.id.txtViewTheEmail, R.id.txtViewmobilenum));
		assertEquals("张小明 BJ2001 中关村校区 初二 2012-03-15 陈静", child(info));
		// Each line reads number, type, status, date, lessons, contract amount and payment status;
		// the running contract has an empty payment status, hence the trailing space.
		assertEquals("HT2001-01 一对一 已退订 " + day(-150) + " 40 7200.00 已付款\n"
				+ "HT2001-02 小班课 已退订 " + day(-90) + " 30 3600.00 已付款\n"
				+ "HT2001-03 一对一 执行中 " + day(-15) + " 12 1039.50 ", contracts(info));
		// A leftward drag from x 400 to 100 moves to the next child, who has no contracts; the
		// drag back at 58 must redraw the first child's three rows.
		swipe(info, 400, 100);
		assertEquals("张小红 BJ2002 朝阳校区 高一 2010-09-02 刘洋", child(info));
		assertEquals("暂无合同信息", contracts(info));
		swipe(info, 100, 400);
		assertEquals(3, contracts(info).split("\n").length);
	}

	@Test
	public void topUpsChosenByDateWithTheirPayments() throws Exception {
		// relItem1 is the top-up history; it opens on the record dated 16 days ago.
		Activity topUps = openHistory(openAccount("13800000001", "123456"), R.id.relItem1);
		assertEquals("充值日期: " + day(-16) + " 张小明 3000.00元 2000.00元 11000.00元 0.90 部分付款", topUp(topUps));
		// The payments of one top-up are listed newest first: 09:20 before 09:10, and the day
		// before at 70 comes second.
		assertEquals("CZ2001-02 POS刷卡 1000.00元 " + day(-16) + " 09:20\nCZ2001-02 现金 2000.00元 " + day(-16) + " 09:10",
				payments(topUps));
		// Top-ups are chosen by date alone, while orders, refunds and transfers use date and time
		// as their menu labels.
		choose(topUps, R.id.btnChooseDate, day(-155));
		assertEquals("充值日期: " + day(-155) + " 张小明 8000.00元 8000.00元 8000.00元 0.90 已付清", topUp(topUps));
		assertEquals("CZ2001-01 银行转账 3000.00元 " + day(-154) + " 14:30\nCZ2001-01 POS刷卡 5000.00元 " + day(-155) + " 10:05",
				payments(topUps));
	}

	@Test
	public void ordersChosenByDate() throws Exception {
		// relItem2 is the order history, opening on the newest order.
		Activity orders = openHistory(openAccount("13800000001", "123456"), R.id.relItem2);
		// 99 × 0.875 = 86.625: money is rounded half up
		assertEquals("订购日期: " + day(-15) + " 10:00 张小明 HT2001-03 一对一 初二 英语 99.00元 86.63元 12.00 0.88 1039.50元",
				order(orders));
		// The older order's figures are consistent: 200.00 × 0.90 = 180.00 and 40 × 180.00 =
		// 7200.00; the newer one's 1039.50 is 12 × 86.625, not 12 × 86.63 = 1039.56.
		choose(orders, R.id.btnChooseDate, day(-150) + " 09:30");
		assertEquals("订购日期: " + day(-150) + " 09:30 张小明 HT2001-01 一对一 初二 数学 200.00元 180.00元 40.00 0.90 7200.00元",
				order(orders));
	}

	@Test
	public void refundsChosenByDate() throws Exception {
		// relItem4 is the refund history.
		Activity refunds = openHistory(openAccount("13800000001", "123456"), R.id.relItem4);
		// it opens on the newest refund, the first in its date menu
		assertEquals("退订日期: " + day(-5) + " 09:15 张小明 张伟 张伟 一对一 HT2001-01 7200.00元 40.00 36.00 4.00 720.00元 180.00元",
				refund(refunds));
		choose(refunds, R.id.btnChooseDate, day(-20) + " 11:00");
		assertEquals("退订日期: " + day(-20) + " 11:00 张小明 张伟 张伟 小班课 HT2001-02 3600.00元 30.00 18.00 12.00 1440.00元 120.00元",
				refund(refunds));
	}

	@Test
	public void transfersChosenByDate() throws Exception {
		// relItem3 is the transfer history: direction, amount, the operator's name, job and
		// campus, then the student's name, number, company and campus.
		Activity transfers = openHistory(openAccount("13800000001", "123456"), R.id.relItem3);
		assertEquals("转让日期: " + day(-25) + " 10:30 转入 199.70元 刘洋 学习管理师 朝阳校区 张小红 BJ2002 北京分公司 朝阳校区",
				transfer(transfers));
		choose(transfers, R.id.btnChooseDate, day(-45) + " 14:00");
		assertEquals("转让日期: " + day(-45) + " 14:00 转出 500.00元 陈静 学习管理师 中关村校区 张小红 BJ2002 北京分公司 朝阳校区",
				transfer(transfers));
	}

	/** 张小红 has top-ups and transfers, but no order and so no refund. */
	@Test
	public void historyLinksOpenOnlyWhereTheServerFlagAllows() throws Exception {
		MyAccount_Home home = openAccount("13800000001", "123456");
		choose(home, R.id.btnMyAccount, "张小红");
		waitShows(home, R.id.txtName, "张小红");
		// A link whose history is empty only toasts its message and starts no screen.
		assertNoHistory(home, R.id.relItem2, "暂无订购记录");
		assertNoHistory(home, R.id.relItem4, "暂无退订记录");
		click(home, R.id.relItem1);
		Intent topUps = nextStarted("top-ups");
		// A history that exists opens for the chosen child, who travels as the Students extra
		// under MyAccount_Home.Student_Key.
		assertEquals(MyAccount_TopupHistory.class.getName(), topUps.getComponent().getClassName());
		assertEquals("张小红", ((Students) topUps.getSerializableExtra(MyAccount_Home.Student_Key)).getCustomerName());
	}

	/** Money shows two decimals: 1500.6 + 300.3 - 1800.9 is -2.3E-13 in double, shown as 0.00 (the half-up rounding: ordersChosenByDate). */
	@Test
	public void moneyShowsTwoDecimalsAndNoNegativeZero() throws Exception {
		MyAccount_Home home = openAccount("13800000001", "123456");
		choose(home, R.id.btnMyAccount, "张小红");
		waitShows(home, R.id.txtName, "张小红");
		// Account value, order balance and available amount; the last is the one whose
		// floating-point result would otherwise show as a negative zero.
		assertEquals("1800.90元 1800.90元 0.00元",
				shows(home, R.id.txtAccount_valueValue, R.id.txtOrder_the_balanceValue, R.id.txtThe_amount_availableValue));
	}

	@Test
	public void aStudentWithNoRecords() throws Exception {
		// The second account has one child with no records of any kind.
		MyAccount_Home home = openAccount("13800000002", "abc123");
		assertEquals("王乐乐 六年级 徐汇校区", shows(home, R.id.txtName, R.id.txtGrade, R.id.txtSchool));
		// With no top-ups the discount shows 1.00 and every amount 0.00元.
		assertEquals("0.0 0.00元 1.00 0.00元 0.00元 0.00元", balances(home));
		assertNoHistory(home, R.id.relItem1, "暂无充值记录");
		assertNoHistory(home, R.id.relItem2, "暂无订购记录");
		assertNoHistory(home, R.id.relItem3, "暂无转让记录");
		assertNoHistory(home, R.id.relItem4, "暂无退订记录");
		click(home, R.id.relNoRecharge);
		final AccountInfo info = follow(nextStarted("account info"));
		// There is no contract to wait for, so the child's name marks the end of loading.
		waitFor("the child", () -> text(info, R.id.txtViewmcNameText).equals("王乐乐"));
		assertEquals("暂无合同信息", contracts(info));
	}

	/** Logs in and opens my account from the home dashboard's tile; waits for the balances. */
	private static MyAccount_Home openAccount(String mobile, String password) throws Exception {
		// LL1 on the menu after login leads to the home dashboard, whose tblMyAccount tile opens
		// my account.
		click(loginAs(mobile, password), R.id.LL1);
		click(follow(nextStarted("the home dashboard")), R.id.tblMyAccount);
		MyAccount_Home_3D host = follow(nextStarted("my account"));
		// The account home runs inside the host's LocalActivityManager under its class name as id;
		// the tests act on that inner activity directly.
		final MyAccount_Home home = (MyAccount_Home) host.getLocalActivityManager().getActivity(MyAccount_Home.class.getName());
		// txtRemainingLessons stays empty until the balances have loaded.
		waitFor("the balances", () -> !text(home, R.id.txtRemainingLessons).isEmpty());
		return home;
	}

	/**
	 * Every history screen shows its record's date in txtTime, so one wait serves all four kinds.
	 */
	private static Activity openHistory(MyAccount_Home home, int link) throws Exception {
		click(home, link);
		final Activity history = follow(nextStarted("a history"));
		waitFor("a record", () -> !text(history, R.id.txtTime).isEmpty());
		return history;
	}

	/**
	 * getNextStartedActivity takes the intent off the queue, so a null here proves the click
	 * started nothing.
	 */
	private static void assertNoHistory(MyAccount_Home home, int link, String toast) {
		click(home, link);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	/** Taps the screen's top button and, in the menu it opens, the row that shows label. */
	private static void choose(Activity screen, int button, String label) {
		click(screen, button);
		// The menu's rows are Maps whose "name" entry is the label shown.
		ListView list = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.menuList);
		for (int i = 0; i < list.getCount(); i++) {
			if (label.equals(((Map<?, ?>) list.getItemAtPosition(i)).get("name"))) {
				// The row view is drawn afresh for the click, and its position also serves as its
				// id.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		// Reached only when no row's label matches.
		fail(label + " is not in the menu");
	}

	private static void waitShows(final Activity screen, final int id, final String text) {
		waitFor(text, () -> text(screen, id).equals(text));
	}

	/** A finger moving across the screen from x to x. */
	private static void swipe(Activity screen, float fromX, float toX) {
		// All three events share the down time t, so they form one gesture, 20 ms apart at height
		// 500.
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 500, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 500, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 500, 0));
	}

	private static String balances(Activity home) {
		return shows(home, R.id.txtRemainingLessons, R.id.txtDiscount_baseValue, R.id.txtThe_discountValue,
				R.id.txtAccount_valueValue, R.id.txtOrder_the_balanceValue, R.id.txtThe_amount_availableValue);
	}

	private static String child(Activity info) {
		return shows(info, R.id.txtViewmcNameText, R.id.txtViewmcNum, R.id.txtViewmcSchoolName, R.id.txtViewmcCGrade,
				R.id.txtViewmcbirthday, R.id.txtViewmcTeacherName);
	}

	/** The contract rows, one a line, or the text shown instead. */
	private static String contracts(Activity info) {
		// rlContract holds either one layout per contract or a single TextView with the text shown
		// instead.
		ViewGroup rows = (ViewGroup) info.findViewById(R.id.rlContract);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			b.append(i == 0 ? "" : "\n").append(row instanceof TextView ? ((TextView) row).getText().toString()
					: shows(row, R.id.txtViewContractContentNo0, R.id.txtViewContractTypeValue0,
							R.id.txtViewContractStatusValue0, R.id.txtViewContractDateValue0, R.id.txtViewmCourseTimeCount0,
							R.id.txtViewContractPayMoney0, R.id.txtViewPayMoney0));
		}
		return b.toString();
	}

	private static String topUp(Activity s) {
		return shows(s, R.id.txtTime, R.id.txtStudentName, R.id.txtTopupAmount, R.id.txtPaidAmount, R.id.txtDiscountBase,
				R.id.txtThisDiscount, R.id.txtPayStatus);
	}

	/** The payment pages, one a line. */
	private static String payments(Activity s) {
		ViewPager pages = (ViewPager) s.findViewById(R.id.viewPager);
		StringBuilder b = new StringBuilder();
		// Every adapter page must be an attached child; a page the pager had not created would
		// otherwise be left out of the string without notice.
		assertEquals(pages.getAdapter().getCount(), pages.getChildCount());
		for (int i = 0; i < pages.getChildCount(); i++) {
			b.append(i == 0 ? "" : "\n").append(shows(pages.getChildAt(i), R.id.txtBillingNumber, R.id.txtTopupType,
					R.id.txtPayAmount, R.id.txtPayTime));
		}
		return b.toString();
	}

	private static String order(Activity s) {
		return shows(s, R.id.txtTime, R.id.txtGradeSubject, R.id.txtOrderNumber, R.id.txtProductType, R.id.txtGrade, R.id.txtSubject,
				R.id.txtProductPrice, R.id.txtActualPrice, R.id.txtOrderQuantity, R.id.txtDiscount, R.id.txtOrderAmount);
	}

	private static String refund(Activity s) {
		return shows(s, R.id.txtTime, R.id.txtStudentName, R.id.txtParentName, R.id.txtRefundApplicants, R.id.txtProductType,
				R.id.txtOrderNumber, R.id.txtOrderAmount, R.id.txtOrderQuantity, R.id.txtUsedQuantity, R.id.txtRefundQuantity,
				R.id.txtRefundAmount, R.id.txtActualPrice);
	}

	private static String transfer(Activity s) {
		return shows(s, R.id.txtTime, R.id.txtOperationType, R.id.txtTransferAmount, R.id.txtOperator, R.id.txtOperatorJob,
				R.id.txtOperatorAgency, R.id.txtStudentName, R.id.txtStudentNumber, R.id.txtStudentCompany, R.id.txtStudentSchool);
	}

	private static String shows(Activity screen, int... ids) {
		// Searching from the decor view finds ids anywhere in the screen's window.
		return shows(screen.getWindow().getDecorView(), ids);
	}

	/** The texts of the views, joined by spaces. */
	private static String shows(View root, int... ids) {
		StringBuilder b = new StringBuilder();
		for (int id : ids) {
			// Each id must name a TextView in the tree; a missing id ends in a
			// NullPointerException.
			b.append(b.length() == 0 ? "" : " ").append(((TextView) root.findViewById(id)).getText());
		}
		return b.toString();
	}

}
