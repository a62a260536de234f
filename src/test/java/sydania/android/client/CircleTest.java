/*
 * Robolectric tests of the parents' circle: its home screen, circle and post lists, replies, new
 * circles and topics, search, personal centre and nickname binding, plus the paging and
 * form-length rules behind them. The package-visible static helpers find a row by its text, first
 * among a list's children and then by building adapter views, and tap it the way a finger would.
 * They also run the main looper with idle, swipe to trigger page loads, and wait for dialogs,
 * toasts and popups. row() writes the adapter index of a match into the shared position array, and
 * tap() reads it back when the row is not on screen. unique() adds the time to names, so runs
 * against the same server do not find each other's circles.
 */
package sydania.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the parents' circle and the rules they rest on. */
public class CircleTest extends AppTest {

	// ---- helpers, also used by DiscoverTest ----

	/** Logs in, marks the phone as having bound a nickname before (or not) and opens the circle tile. */
	static Circle_Home circleHome(String mobile, String password, boolean bound) throws Exception {
		// The stored flag decides whether the nickname panel pops up: 0 makes it show, as the
		// binding tests assert.
		app().getSharedPreferences("IsBindNickName", 0).edit().putInt("IsBindNickName", bound ? 1 : 0).commit();
		// LL2 is the main menu's circle tile.
		click(loginAs(mobile, password), R.id.LL2);
		final Circle_Home home = follow(nextStarted("the circle home"));
		// The home screen counts as ready once the hot-post list has an adapter.
		waitFor("the hot posts", new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) home.findViewById(R.id.lstViewTopPosts)).getAdapter() != null;
			}
		});
		return home;
	}

	/**
	 * The row of a list (or the cell of a grid) that shows the text, once it is there: the row on
	 * screen, or else the row the list would show further down.
	 */
	static View row(final ViewGroup list, final String text) {
		// A one-element array lets the anonymous Callable hand back the row it found.
		final View[] found = new View[1];
		waitFor("a row showing " + text, new Callable<Boolean>() {
			public Boolean call() {
				// Rows on screen are searched first, and the search stops at the first match.
				for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
					found[0] = shows(list.getChildAt(i), text) ? list.getChildAt(i) : null;
				}
				// A plain ViewGroup has no adapter, so only its children are searched.
				Adapter adapter = list instanceof AdapterView ? ((AdapterView<?>) list).getAdapter() : null;
				for (int i = 0; adapter != null && i < adapter.getCount() && found[0] == null; i++) {
					// Rows below the screen are built fresh from the adapter; they have no parent,
					// which tap() checks.
					View v = adapter.getView(i, null, list);
					found[0] = shows(v, text) ? v : null;
					// When the loop stops on a match, position[0] holds the adapter index of that
					// row.
					position[0] = i;
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/**
	 * Shared between row(), which writes it, and tap(), which reads it for rows built from the
	 * adapter.
	 */
	private static final int[] position = new int[1];

	static boolean shows(View v, String text) {
		// Compares the whole text exactly, then searches the children depth first.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** A finger's tap on the row that shows the text: the row's own listener, or else the list's item click. */
	static void tap(AdapterView<?> list, String text) {
		View row = row(list, text);
		// A row with its own click listener handles the tap itself; otherwise the list's item
		// click is used.
		if (row.hasOnClickListeners()) {
			row.performClick();
		} else {
			// getPositionForView works only for a row attached to the list; a row built from the
			// adapter uses the index row() stored.
			int at = row.getParent() == list ? list.getPositionForView(row) : position[0];
			list.performItemClick(row, at, list.getAdapter().getItemId(at));
		}
		// idle(0) runs the tasks the click posted.
		idle(0);
	}

	static void idle(long millis) {
		// Advances Robolectric's main looper clock by millis and runs every task that falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A finger's slow swipe up over most of the view's height, then let go: the list scrolls down. */
	static void swipeUp(View v) {
		long down = SystemClock.uptimeMillis();
		// The swipe runs along the vertical centre line, from 90% to 10% of the view's height.
		float x = v.getWidth() / 2f, from = v.getHeight() * 0.9f, to = v.getHeight() * 0.1f;
		v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
		// Ten moves 50 ms apart take the finger up over 500 ms, then it rests 300 ms before
		// lifting.
		for (int i = 1; i <= 10; i++) {
			idle(50);
			v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
		}
		idle(300);
		v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
		idle(500);
	}

	/** Swipes up until the list holds the rows (or the swipes run out), letting each load land. */
	static void swipeUntil(ListView list, int rows) throws InterruptedException {
		// Makes at most 12 swipes and stops once the data rows equal the count exactly.
		for (int i = 0; i < 12 && count(list) != rows; i++) {
			swipeUp(list);
			// Real sleeps of 50 ms, with the looper run after each, let loads on other threads
			// post their rows.
			for (int t = 0; t < 10; t++) {
				Thread.sleep(50);
				idle(0);
			}
		}
	}

	static TextView textIn(View parent, int id) {
		return (TextView) parent.findViewById(id);
	}

	static void waitText(final View v, final int id, final String expected) {
		waitFor(expected, new Callable<Boolean>() {
			public Boolean call() {
				TextView t = textIn(v, id);
				return t != null && t.getText().toString().equals(expected);
			}
		});
	}

	/** The latest CustomDialog, once it shows the message; its positive button is then pressed. */
	static void confirm(final String message) {
		waitFor("the dialog " + message, new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Reads the message only when the latest dialog exists and is showing.
				TextView m = d == null || !d.isShowing() ? null : textIn(d.getWindow().getDecorView(), R.id.message);
				return m != null && message.equals(m.getText().toString());
			}
		});
		// Pressing the positive button closes the dialog so the flow can go on.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		idle(0);
	}

	static void waitToast(final String text) {
		waitFor("the toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static PopupWindow popup() {
		// The popup most recently shown in the app, or null if none has been shown.
		return shadowOf(app()).getLatestPopupWindow();
	}

	static void tapTop(Activity screen) {
		((TopMenu) screen.findViewById(R.id.TopHead)).txtNameTwo.performClick();
		// Runs what the top title's click posted.
		idle(0);
	}

	static void tapTopButton(Activity screen) {
		((TopMenu) screen.findViewById(R.id.TopHead)).imgList.performClick();
		idle(0);
	}

	static int count(ListView list) {
		// Counts only data rows: headers and footers are subtracted, and there are 0 rows while no
		// adapter is set.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String unique(String prefix) {
		// Adds the last five digits of the clock, zero-padded: a time ending in 01234 gives prefix
		// + "01234".
		return prefix + String.format("%05d", System.currentTimeMillis() % 100000);
	}

	// ---- jobs ----

	@Test
	public void homeShowsTheFeaturedCircleTopCirclesAndHotPosts() throws Exception {
		final Circle_Home home = circleHome("13800000001", "123456", true);
		assertEquals("家长交流圈", text(home, R.id.txtAd));
		assertEquals("中考冲刺", text(home, R.id.txtTop1));
		ListView hot = (ListView) home.findViewById(R.id.lstViewTopPosts);
		View hottest = row(hot, "孩子叛逆期");
		// The hottest post comes first, at position 0.
		assertEquals(0, hot.getPositionForView(hottest));
		assertEquals("#家长交流圈#", textIn(hottest, R.id.txtCircleName).getText().toString());
		// the featured circle's picture comes from the stand-in (a 200 x 120 placeholder)
		waitFor("the featured picture", new Callable<Boolean>() {
			public Boolean call() {
				// A picture 120 px high shows that the loaded image has replaced the default one.
				return ((BitmapDrawable) ((ImageView) home.findViewById(R.id.imgAd)).getDrawable()).getBitmap().getHeight() == 120;
			}
		});

		click(home, R.id.llTop1);
		Activity circle = follow(nextStarted("the circle's posts"));
		// The title is set once the circle's data arrives, so the test waits for it.
		waitText(circle.findViewById(R.id.main), R.id.txtTitle, "中考冲刺");
		row((ListView) circle.findViewById(R.id.lstViewHomework), "中考物理复习计划");
	}

	@Test
	public void aPostOpensFromItsCircleCountsTheVisitAndTakesAReply() throws Exception {
		click(circleHome("13800000001", "123456", true), R.id.imgAd);
		Activity circle = follow(nextStarted("the featured circle"));
		assertEquals("创建人：乐乐妈妈", text(circle, R.id.txtEstablish));
		ListView posts = (ListView) circle.findViewById(R.id.lstViewHomework);
		// The hit text has two characters before the number; substring(2) leaves the count.
		int visits = Integer.parseInt(textIn(row(posts, "成绩单出来了"), R.id.txtHit).getText().toString().substring(2));
		tap(posts, "成绩单出来了");

		Activity post = follow(nextStarted("the post"));
		ListView replies = (ListView) post.findViewById(R.id.lstViewHomework);
		waitText(replies, R.id.txtTitle, "成绩单出来了");
		// The top title shows the reply bar at the bottom.
		tapTop(post);
		assertEquals(View.VISIBLE, post.findViewById(R.id.relTalkBottom).getVisibility());
		String reply = unique("奖励看电影");
		type(post, R.id.edtContent, reply);
		click(post, R.id.btnSend);
		confirm("发送成功");

		// the post opens again: the reply is its last floor, and the visit was counted
		post = follow(nextStarted("the post again"));
		replies = (ListView) post.findViewById(R.id.lstViewHomework);
		View last = row(replies, reply);
		assertEquals("小明爸爸", textIn(last, R.id.txtName).getText().toString());
		// The last floor's number equals the count of data rows.
		assertEquals(count(replies) + "楼", textIn(last, R.id.txtHit).getText().toString());
		// The first txtHit in the list is the post's own visit count, which must have grown.
		assertTrue(Integer.parseInt(textIn(replies, R.id.txtHit).getText().toString().substring(2)) > visits);
	}

	@Test
	public void aNewCircleAndItsFirstTopicAppearInTheLists() throws Exception {
		Circle_Home home = circleHome("13800000001", "123456", true);
		tapTop(home);
		Activity add = follow(nextStarted("the new circle form"));
		String name = unique("周末读书会");
		type(add, R.id.edtName, name);
		type(add, R.id.edtAbstract, "每周推荐一本好书");
		tapTopButton(add);
		confirm("新建圈子成功");
		assertTrue(add.isFinishing());

		type(home, R.id.edtSearch, name);
		click(home, R.id.txtSearch);
		Activity search = follow(nextStarted("the search"));
		tap((ListView) search.findViewById(R.id.listView1), name);
		// The intent is kept, so the same circle can be opened again after the topic is added.
		android.content.Intent open = nextStarted("the new circle");
		Activity circle = follow(open);
		// A new circle has no posts, so the empty tip shows.
		waitText(circle.findViewById(R.id.main), R.id.tv_tip_my_course, "这里什么都没发现，快来说两句吧！");
		assertEquals("每周推荐一本好书", text(circle, R.id.txtAbout));

		tapTop(circle);
		Activity topic = follow(nextStarted("the new topic form"));
		type(topic, R.id.edtName, "本周推荐：小王子");
		type(topic, R.id.edtAbstract, "适合亲子共读");
		tapTopButton(topic);
		confirm("新建话题成功");
		assertTrue(topic.isFinishing());

		circle = follow(open);
		View post = row((ListView) circle.findViewById(R.id.lstViewHomework), "本周推荐：小王子");
		assertEquals("小明爸爸", textIn(post, R.id.txtName).getText().toString());
	}

	@Test
	public void searchFindsCirclesByNameBesideTheHotCircles() throws Exception {
		Circle_Home home = circleHome("13800000001", "123456", true);
		type(home, R.id.edtSearch, "学习");
		click(home, R.id.txtSearch);
		Activity search = follow(nextStarted("the search"));
		ListView found = (ListView) search.findViewById(R.id.listView1);
		row(found, "英语学习圈");
		// Only one circle matches "学习".
		assertEquals(1, found.getAdapter().getCount());
		AdapterView<?> hot = (AdapterView<?>) search.findViewById(R.id.gridView1);
		// The grid beside the results shows 8 hot circles.
		assertEquals(8, hot.getAdapter().getCount());
		row(hot, "家长交流圈");

		type(search, R.id.edtSearch, "考");
		click(search, R.id.txtSearch);
		row(found, "高考加油站");
		// A second search replaces the results, and both circles with "考" in their names are
		// listed.
		tap(found, "中考冲刺");
		Activity circle = follow(nextStarted("the circle found"));
		waitText(circle.findViewById(R.id.main), R.id.txtTitle, "中考冲刺");
	}

	@Test
	public void personalCentreShowsNicknameGradeMyPostsAndMyCircles() throws Exception {
		click(circleHome("13800000001", "123456", true), R.id.llPersonal_center);
		Activity me = follow(nextStarted("the personal centre"));
		waitText(me.findViewById(R.id.main), R.id.txtName, "个人昵称：小明爸爸");
		assertEquals("孩子年级：初二", text(me, R.id.txtGrade));
		final AdapterView<?> circles = (AdapterView<?>) me.findViewById(R.id.gridView1);
		waitFor("my circles", new Callable<Boolean>() {
			public Boolean call() {
				return circles.getAdapter() != null;
			}
		});
		row(circles, "家长交流圈");
		row(circles, "中考冲刺");
		click(me, R.id.txtMyH);
		ListView posts = (ListView) me.findViewById(R.id.listView2);
		row(posts, "期中考试后的家长会");
		tap(posts, "中考物理复习计划");
		Activity post = follow(nextStarted("my post"));
		waitText(post.findViewById(R.id.lstViewHomework), R.id.txtBody, "按章节复习，每周一套模拟题。");
	}

	@Test
	public void leavingTheCircleHomeAtOnceShowsNoNicknamePanelAfterIt() throws Exception {
		app().getSharedPreferences("IsBindNickName", 0).edit().putInt("IsBindNickName", 0).commit();
		click(loginAs("13900000003", "123456"), R.id.LL2);
		// The circle home is created and torn down at once, before the delayed panel can show.
		Robolectric.buildActivity(Circle_Home.class, nextStarted("the circle home")).setup().pause().stop().destroy();
		idle(1000);
		assertNull(popup());
	}

	@Test
	public void bindingANicknameOpensPostingAndTheServerKeepsIt() throws Exception {
		Circle_Home home = circleHome("13900000003", "123456", false);
		// The nickname panel appears only after a delay, so the clock is advanced a second.
		idle(1000);
		assertTrue(popup().isShowing());
		View panel = popup().getContentView();
		((TextView) panel.findViewById(R.id.editText1)).setText("敏敏妈");
		// The radio button picks the child's grade, which shows later as 高一.
		panel.findViewById(R.id.radio5).performClick();
		panel.findViewById(R.id.btn_binding).performClick();
		waitToast("绑定成功");
		assertFalse(popup().isShowing());

		tapTop(home);
		// Once bound, the top title opens the new-circle form instead of the panel.
		assertEquals(Circle_Add.class.getName(), nextStarted("the new circle form").getComponent().getClassName());
		click(home, R.id.llPersonal_center);
		Activity me = follow(nextStarted("the personal centre"));
		waitText(me.findViewById(R.id.main), R.id.txtName, "个人昵称：敏敏妈");
		assertEquals("孩子年级：高一", text(me, R.id.txtGrade));
	}

	// ---- rules ----

	@Test
	public void postsAndRepliesLoadPageByPageWhileScrollingAndStopAtTheEnd() throws Exception {
		click(circleHome("13800000001", "123456", true), R.id.imgAd);
		Activity circle = follow(nextStarted("the featured circle"));
		ListView posts = (ListView) circle.findViewById(R.id.lstViewHomework);
		row(posts, "开学准备清单");
		// The first page holds 10 posts.
		assertEquals(10, count(posts));
		swipeUntil(posts, 20);
		assertEquals(20, count(posts));
		swipeUntil(posts, 25);
		assertEquals(25, count(posts));
		// At the end of the data the loading footer is removed.
		assertEquals(0, posts.getFooterViewsCount());
		swipeUntil(posts, 26);
		// A further swipe loads nothing more: the count stays at 25.
		assertEquals(25, count(posts));

		tap(posts, "孩子叛逆期");
		ListView replies = (ListView) follow(nextStarted("the post")).findViewById(R.id.lstViewHomework);
		// Replies load 10 floors per page, 13 in all.
		row(replies, "10楼");
		assertEquals(10, count(replies));
		swipeUntil(replies, 13);
		assertEquals(13, count(replies));
		assertEquals("一起加油。", textIn(row(replies, "13楼"), R.id.txtTitle).getText().toString());
		assertEquals(0, replies.getFooterViewsCount());
	}

	@Test
	public void formsRefuseAnEmptyOrTooLongNameOrTitle() throws Exception {
		Circle_Home home = circleHome("13800000001", "123456", true);
		tapTop(home);
		Activity add = follow(nextStarted("the new circle form"));
		// A circle name may have at most 10 characters and a summary at most 70; whitespace counts
		// as empty.
		String[][] circleCases = { { "", "简介", "请输入圈子名称" }, { "一二三四五六七八九十百千", "简介", "最多输入10个字符" },
				{ "新圈子", " ", "请输入圈子简介" }, { "新圈子", new String(new char[71]).replace('\0', '字'), "最多输入70个字符" } };
		for (String[] c : circleCases) {
			type(add, R.id.edtName, c[0]);
			type(add, R.id.edtAbstract, c[1]);
			tapTopButton(add);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}

		click(home, R.id.imgAd);
		Activity circle = follow(nextStarted("the featured circle"));
		row((ListView) circle.findViewById(R.id.lstViewHomework), "开学准备清单");
		tapTop(circle);
		Activity topic = follow(nextStarted("the new topic form"));
		// A topic may have at most 20 characters and its body at most 500.
		String[][] topicCases = { { " ", "正文", "请输入话题" }, { new String(new char[22]).replace('\0', '题'), "正文", "最多输入20个字" },
				{ "话题", "", "请输入正文" }, { "话题", new String(new char[501]).replace('\0', '文'), "最多输入500个字" } };
		for (String[] c : topicCases) {
			type(topic, R.id.edtName, c[0]);
			type(topic, R.id.edtAbstract, c[1]);
			tapTopButton(topic);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		idle(500);
		assertFalse("nothing was sent", ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void withoutANicknamePostingAsksForOneAndTheBindingIsChecked() throws Exception {
		Circle_Home home = circleHome("13800000002", "abc123", false);
		click(home, R.id.imgAd);
		Activity circle = follow(nextStarted("the featured circle"));
		tapTop(circle);
		PopupWindow asked = popup();
		assertTrue(asked.isShowing());
		// Without a nickname, tapping the top title shows the panel and starts no activity.
		assertNull("no topic form", shadowOf(app()).getNextStartedActivity());
		View panel = asked.getContentView();
		// A nickname of only whitespace is refused, and so is one of 8 characters, above the limit
		// of 7.
		String[][] cases = { { " ", "请输入昵称" }, { "一二三四五六七八", "最多输入7个字符" } };
		for (String[] c : cases) {
			((TextView) panel.findViewById(R.id.editText1)).setText(c[0]);
			panel.findViewById(R.id.btn_binding).performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}

		// the same parent logs in on another phone: this phone's token is no longer valid
		InputStream in = new URL("http://appservice.tutoring.example/ANDROID4/getLoginAllUser?mobile=13800000002&password=abc123").openStream();
		in.close();
		((TextView) panel.findViewById(R.id.editText1)).setText("乐乐妈");
		panel.findViewById(R.id.btn_binding).performClick();
		// The binding fails with the app's HttpGetDataError message.
		confirm(app().getString(R.string.HttpGetDataError));
		assertTrue(asked.isShowing());
		// The panel stays open and the flag stays 0, so the nickname counts as unbound.
		assertEquals(0, app().getSharedPreferences("IsBindNickName", 0).getInt("IsBindNickName", 0));

		click(home, R.id.llFind);
		Activity wall = follow(nextStarted("the photo wall"));
		((TopMenu) wall.findViewById(R.id.TopHead)).imgList.performClick();
		// The photo wall's post button asks for the nickname too, with a new popup.
		assertTrue(popup() != asked && popup().isShowing());
		assertNull("no photo form", shadowOf(app()).getNextStartedActivity());
	}
}
