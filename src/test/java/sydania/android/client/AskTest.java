/*
 * Robolectric tests of the question-and-answer screens opened from the main menu's ask tile, run
 * against the questions and tags the server holds. The job tests cover the hot list, asking with a
 * tag, the paged and tag-filtered list with pull-to-refresh, one's own questions and a question's
 * answer page. The rule tests cover refused input and when the tag filter reloads. Requests return
 * in the background and rows appear only after the looper runs, so every helper that opens a
 * screen waits on that screen's isLoading flag. drag sends raw touch sequences so that paging and
 * refresh go through the list's own gesture handling.
 */
package sydania.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sydania.android.model.Questions;

/** Questions and answers: from the main menu's ask tile. */
public class AskTest extends AppTest {

	// --- jobs

	@Test
	public void askHomeShowsTheMostVisitedQuestionsTheTagsAndTheLinks() throws Exception {
		Ask_HomeActivity home = askHome("13800000001", "123456");
		// The order is checked as well: the hot list comes in the server's most-visited order.
		assertEquals(Arrays.asList("3", "15", "6", "18", "5"), ids(home.lstViewTopPosts));
		View first = row(home.lstViewTopPosts, 0);
		assertEquals("升学择校", text(first, R.id.txtTagName));
		assertEquals("中考志愿应该怎么填报，冲稳保怎么搭配？", text(first, R.id.txtQuestion));
		// The asker's mobile shows its first three and last four digits, with stars in between.
		assertEquals("137****4444", text(first, R.id.txtMobile));

		click(home, R.id.TxtType);
		// The home screen's tag menu has only the five tags; the list's menu also offers 全部, used
		// further down.
		assertEquals(Arrays.asList("学习方法", "升学择校", "课程安排", "心理辅导", "费用缴纳"), tagNames());

		click(home, R.id.txtPhone);
		Intent call = nextStarted("the phone call");
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());

		click(home, R.id.txtConsult);
		Intent chat = nextStarted("the chat page");
		assertEquals(Intent.ACTION_VIEW, chat.getAction());
		assertEquals("chat.looyu.com", chat.getData().getHost());
		assertEquals("com.android.browser.BrowserActivity", chat.getComponent().getClassName());
	}

	@Test
	public void aQuestionAskedWithATagIsListedAmongMyQuestions() throws Exception {
		Ask_HomeActivity home = askHome("13800000001", "123456");
		// uptimeMillis makes the text unique, so the newest question found later is this one.
		String question = "下周六上午的物理课可以改到周日下午吗？" + SystemClock.uptimeMillis();
		type(home, R.id.edtQuestion, question);
		// The counter shows the typed length over 500, e.g. a 30-character question reads 30/500.
		assertEquals(question.length() + "/500", text(home, R.id.txtViewLeftC));
		click(home, R.id.TxtType);
		chooseTag("课程安排");
		assertEquals("课程安排", text(home, R.id.TxtType));
		click(home, R.id.txtAdd);
		waitFor("the question sent", () -> "问题提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After sending, the tag label and the text reset for the next question.
		assertEquals("选择标签", text(home, R.id.TxtType));
		assertEquals("", text(home, R.id.edtQuestion));

		Ask_IssueList mine = list(home, R.id.txtNameMinor);
		// Position 0 holds the pull-to-refresh header, so the first question sits at 1.
		Questions newest = (Questions) lv(mine).getItemAtPosition(1);
		assertEquals(question, newest.getQuestion());
		assertEquals("课程安排", newest.getTagName());
		// In one's own list the mobile field carries the asking date, which here is today.
		assertTrue(text(row(lv(mine), 1), R.id.txtMobile).startsWith(day(0)));
	}

	@Test
	public void questionListPagesFiltersByTagAndRefreshes() throws Exception {
		Ask_HomeActivity home = askHome("13800000001", "123456");
		Ask_IssueList list = list(home, R.id.txtIssueList);
		assertEquals("问题列表", text(list, R.id.txtUserDeatail));
		// A page holds 15 questions, and the footer row means more can load.
		assertEquals(15, ids(lv(list)).size());
		assertEquals(1, lv(list).getFooterViewsCount());

		click(list, R.id.txtNameMinor);
		chooseTag("学习方法");
		waitFor("the tag's questions", () -> !list.isLoading);
		assertEquals(15, ids(lv(list)).size());
		// Every loaded question carries the chosen tag.
		assertEquals(new HashSet<String>(Arrays.asList("学习方法")), tags(lv(list)));

		// the last page, then no more
		scrollToEnd(lv(list));
		// The second page adds two questions, 17 in all, and the footer goes away because nothing
		// is left.
		waitFor("the next page", () -> ids(lv(list)).size() == 17);
		assertEquals(0, lv(list).getFooterViewsCount());
		// 17 distinct ids show the second page did not repeat the first.
		assertEquals(17, new HashSet<String>(ids(lv(list))).size());
		assertEquals(new HashSet<String>(Arrays.asList("学习方法")), tags(lv(list)));

		// pulled down at the top: the first page again
		pullToRefresh(lv(list));
		// The refresh reloads only the first page of the same tag and brings the footer back.
		assertEquals(15, ids(lv(list)).size());
		assertEquals(1, lv(list).getFooterViewsCount());
		assertEquals(new HashSet<String>(Arrays.asList("学习方法")), tags(lv(list)));
	}

	@Test
	public void myQuestionsAreTheParentsOwnWithTheirDates() throws Exception {
		Ask_HomeActivity home = askHome("13800000002", "abc123");
		Ask_IssueList mine = list(home, R.id.txtNameMinor);
		assertEquals("我的提问", text(mine, R.id.txtUserDeatail));
		// Only this parent's two questions, in this order.
		assertEquals(Arrays.asList("21", "6"), ids(lv(mine)));
		View first = row(lv(mine), 1);
		assertEquals("孩子刚上六年级，数学应用题总是读不懂题意怎么办？", text(first, R.id.txtQuestion));
		assertEquals(day(-3) + " 09:20", text(first, R.id.txtMobile));
		// Here the tag view is hidden and the mobile field shows the date and time instead.
		assertEquals(View.GONE, first.findViewById(R.id.txtTagName).getVisibility());
	}

	@Test
	public void aQuestionsPageShowsItsAnswerOrThatThereIsNoneYet() throws Exception {
		Ask_HomeActivity home = askHome("13800000002", "abc123");
		// The hot list has no header row, so row 0 is its first question.
		row(home.lstViewTopPosts, 0).performClick();
		Ask_InfoActivity answered = info();
		assertEquals("升学择校", text(answered, R.id.txtTagName));
		assertEquals("137****4444", text(answered, R.id.txtMobile));
		assertEquals("中考志愿应该怎么填报，冲稳保怎么搭配？", text(answered, R.id.txtQuestion));
		assertEquals("知行教育", text(answered, R.id.txtName));
		// The answer is dated 56 days back from today and shown to the minute.
		assertEquals(day(-56) + " 16:30", text(answered, R.id.txtTime));
		assertEquals("建议按照一冲、两稳、一保的原则填报，具体可以和学管师预约一对一规划。", text(answered, R.id.txtTitle));
		// With an answer present the no-answer note is hidden; the unanswered question below shows
		// the note and hides and empties the answer area.
		assertEquals(View.GONE, answered.findViewById(R.id.txtNOAnswer).getVisibility());

		Ask_IssueList mine = list(home, R.id.txtNameMinor);
		row(lv(mine), 1).performClick();
		Ask_InfoActivity open = info();
		assertEquals("孩子刚上六年级，数学应用题总是读不懂题意怎么办？", text(open, R.id.txtQuestion));
		assertEquals(View.VISIBLE, open.findViewById(R.id.txtNOAnswer).getVisibility());
		assertEquals(View.GONE, open.findViewById(R.id.txtIsshow).getVisibility());
		assertEquals("", text(open, R.id.txtTitle));
	}

	@Test
	public void aQuestionWithAShortMobileIsListedAndOpens() throws Exception {
		// asked from another phone of the parent, whose number is a short one
		JSONObject me = new JSONObject(ResultsTest.get(app().getString(R.string.getLoginAllUser) + "?mobile=13800000001&password=123456"));
		String question = "请问周日下午的数学课可以调到晚上吗？" + SystemClock.uptimeMillis();
		ResultsTest.get(app().getString(R.string.AddQuestion) + "?passportID=" + me.getString("PassportID") + "&token=" + me.getString("Token")
				+ "&mobile=10086&TagID=3&question=" + URLEncoder.encode(question, "UTF-8"));

		Ask_IssueList list = list(askHome("13800000001", "123456"), R.id.txtIssueList);
		View first = row(lv(list), 1);
		assertEquals(question, text(first, R.id.txtQuestion));
		// The short number is shown whole, while an 11-digit one is masked.
		assertEquals("10086", text(first, R.id.txtMobile));
		first.performClick();
		Ask_InfoActivity info = info();
		assertEquals(question, text(info, R.id.txtQuestion));
		assertEquals("10086", text(info, R.id.txtMobile));
	}

	// --- rules

	@Test
	public void aQuestionTooShortTooLongOrWithoutATagIsNotSent() throws Exception {
		Ask_HomeActivity home = askHome("13900000003", "123456");
		// Empty text, blank text, 9 characters against the 10 minimum, and a valid 12 characters
		// with no tag chosen are each refused by a toast.
		String[][] refused = { { "", "请输入您的问题" }, { "   ", "请输入您的问题" }, { "孩子数学不好怎么办", "最少输入10个字" },
				{ "孩子数学总是不及格怎么办", "请选择问题标签" } };
		for (String[] r : refused) {
			type(home, R.id.edtQuestion, r[0]);
			click(home, R.id.txtAdd);
			assertEquals(r[0], r[1], ShadowToast.getTextOfLatestToast());
		}
		// over 500 characters: cut back to 500
		type(home, R.id.edtQuestion, new String(new char[520]).replace('\0', '问'));
		assertEquals("最多输入500个字符", ShadowToast.getTextOfLatestToast());
		// The toast and the trim happen as the text is set, without pressing send.
		assertEquals(500, text(home, R.id.edtQuestion).length());
		assertEquals("500/500", text(home, R.id.txtViewLeftC));

		Ask_IssueList mine = list(home, R.id.txtNameMinor);
		// Nothing above was sent, and this account has asked nothing, so the list shows its empty
		// tip and no rows.
		assertEquals("这里什么都没发现，快来说两句吧！", text(mine, R.id.tv_tip_my_course));
		assertEquals(0, ids(lv(mine)).size());
	}

	@Test
	public void theTagFilterReloadsOnlyForAnotherTagAndKeepsTheListForAnEmptyTag() throws Exception {
		Ask_HomeActivity home = askHome("13800000002", "abc123");
		Ask_IssueList list = list(home, R.id.txtIssueList);
		click(list, R.id.txtNameMinor);
		chooseTag("升学择校");
		waitFor("the tag's questions", () -> !list.isLoading);
		// For this account's login the tag holds two questions, ids 18 and 3.
		assertEquals(Arrays.asList("18", "3"), ids(lv(list)));

		// the same tag again: no new request
		Dialog loading = ShadowDialog.getLatestDialog();
		click(list, R.id.txtNameMinor);
		chooseTag("升学择校");
		// The latest dialog is still the same object, so choosing the current tag again showed no
		// loading dialog and sent no request.
		assertSame(loading, ShadowDialog.getLatestDialog());

		// a tag without questions: the list and the filter stay
		click(list, R.id.txtNameMinor);
		chooseTag("费用缴纳");
		waitFor("the empty tag", () -> !list.isLoading);
		// An empty tag gets only the toast; the previous rows stay.
		assertEquals("该标签暂无内容！", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("18", "3"), ids(lv(list)));
		// The toast count shows that the refresh below reloads the kept tag rather than the empty
		// one, since no second empty-tag toast appears.
		int toasts = ShadowToast.shownToastCount();
		pullToRefresh(lv(list));
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(Arrays.asList("18", "3"), ids(lv(list)));

		click(list, R.id.txtNameMinor);
		// 全部 clears the filter: a full page comes back with more than one tag.
		chooseTag("全部");
		waitFor("all questions", () -> !list.isLoading);
		assertEquals(15, ids(lv(list)).size());
		assertTrue(tags(lv(list)).size() > 1);
	}

	// --- helpers

	/** Logs in and opens the main menu's ask tile, with its hot questions in. */
	private static Ask_HomeActivity askHome(String mobile, String password) throws Exception {
		click(loginAs(mobile, password), R.id.LL3);
		Ask_HomeActivity home = follow(nextStarted("the ask screen"));
		// The screen's own isLoading flag turns false once the hot-question request has finished
		// in the background.
		waitFor("the hot questions", () -> !home.isLoading);
		return home;
	}

	/** Opens a question list with a click and waits for its first page. */
	private static Ask_IssueList list(Activity from, int id) throws Exception {
		click(from, id);
		Ask_IssueList list = follow(nextStarted("the question list"));
		waitFor("the first page", () -> !list.isLoading);
		return list;
	}

	private static Ask_InfoActivity info() throws Exception {
		Ask_InfoActivity info = follow(nextStarted("the question's page"));
		waitFor("the question", () -> !info.isLoading);
		return info;
	}

	private static ListView lv(Ask_IssueList list) {
		return (ListView) list.findViewById(R.id.lstViewHomework);
	}

	private static List<String> ids(ListView list) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Header and footer rows are skipped because their items are not Questions.
			if (list.getItemAtPosition(i) instanceof Questions) {
				ids.add(((Questions) list.getItemAtPosition(i)).getID());
			}
		}
		return ids;
	}

	private static HashSet<String> tags(ListView list) {
		HashSet<String> tags = new HashSet<String>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof Questions) {
				tags.add(((Questions) list.getItemAtPosition(i)).getTagName());
			}
		}
		return tags;
	}

	/** The row shown at a list position (laid out first). */
	private static View row(ListView list, int position) {
		// Children exist only for laid-out rows and are indexed from the first visible position,
		// e.g. position 3 with first visible 2 is child 1.
		waitFor("the rows", () -> list.getChildCount() > position - list.getFirstVisiblePosition());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static GridView tagMenu() {
		PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		GridView grid = (GridView) menu.getContentView().findViewById(R.id.menuList);
		// Once laid out, the grid has one child per tag; reading names before that would miss
		// some.
		waitFor("the tags", () -> grid.getChildCount() == grid.getCount());
		return grid;
	}

	private static List<String> tagNames() {
		GridView grid = tagMenu();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(text(grid.getChildAt(i), R.id.txtName));
		}
		return names;
	}

	/** Taps a tag of the open tag menu. */
	private static void chooseTag(String name) {
		GridView grid = tagMenu();
		// An unknown name gives index -1, and getChildAt(-1) returns null.
		int i = tagNames().indexOf(name);
		grid.performItemClick(grid.getChildAt(i), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger drags over the view from y0 to y1 and rests before it lifts (the looper not run). */
	private static void drag(View v, int y0, int y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves, 20 ms apart, cover the way in tenths, e.g. y0 0 and y1 500 pass 50, 100,
			// and so on up to 500.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 100, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, y1, 0));
	}

	private static void scrollToEnd(ListView list) {
		// At most ten upward drags, stopping once the last row is visible, so a list that cannot
		// scroll ends the loop.
		for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			drag(list, list.getHeight() - 10, 10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Pulls the list down at its top, and waits till the refresh is done. */
	private static void pullToRefresh(ListView list) {
		// First return to the top, since pulling only refreshes while the first row is visible.
		for (int i = 0; i < 10 && list.getFirstVisiblePosition() > 0; i++) {
			drag(list, 10, list.getHeight() - 10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The looper is not run after this pull, so the header stays in its refreshing state for
		// the check below.
		drag(list, 10, list.getHeight() - 10);
		TextView tip = (TextView) list.findViewById(R.id.head_tipsTextView);
		assertEquals("正在刷新...", tip.getText().toString()); // the reply lands when the looper runs
		// The tip goes back to its idle text once the refreshed page is in.
		waitFor("the refresh", () -> tip.getText().toString().equals("下拉刷新"));
	}

}
