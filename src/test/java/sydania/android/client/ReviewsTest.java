/*
 * Drives the review screens end to end under Robolectric. Each test logs in, opens the home
 * dashboard's review tile and walks from the hub's groups to a staff page, then to the rating or
 * conversation screen. It follows every started intent and polls with waitFor until the server's
 * data has been drawn. Assertions read widgets back as flattened strings (hub rows, staff lists,
 * threads, star levels), so a whole screen is checked in one equality. Several tests change state
 * on the server (ratings, votes, read marks, sent messages), and direct HTTP helpers check what
 * the server kept apart from the app.
 */
package sydania.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ui.RecognizerDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sydania.android.control.MyListView;

/**
 * Reviews: the review hub, the staff of each group, rating a staff member, the conversations with
 * the school, the service star vote and the ad page, against the stand-in's seed/reviews.json (the
 * staff come from seed/accounts.json, seed/lessons.json and seed/centres.json). The conversation's
 * ViewFlipper takes the same shadow as in ResultsTest: in one JVM Robolectric keeps the shadow a
 * class got first, and a test after ResultsTest then failed casting it to ShadowViewAnimator.
 */
public class ReviewsTest extends AppTest {

	/**
	 * Runs after every test, so a result set for the voice dialog cannot feed a later test's voice
	 * button.
	 */
	@After
	public void nothingSpoken() {
		RecognizerDialog.result = null;
	}

	// ---- the jobs

	@Test
	public void hubShowsTheFourGroupsFromTheCacheAndOpensAGroupsPage() throws Exception {
		Rv_HomeActivity hub = hub("13800000001", "123456");
		List<String> rows = hubRows(hub);
		// The first row's unread count and colour depend on which threads other tests have read,
		// so that part is cut out before comparing. The text still ends with the vote button's
		// label because this row shows its function buttons.
		assertEquals("学管师 陈老师每周都主动沟通，孩子很喜欢她。 服务之星评选", rows.get(0).replaceAll(" \\d+ (red|blue)", ""));
		assertEquals("教师 欢迎使用学大直通车，快来评价一下你的教师吧 1 red", rows.get(1));
		// Only the start is fixed here: this row's count falls as its threads are read.
		assertTrue(rows.get(2), rows.get(2).startsWith("校区 校区环境很好，自习室很安静。 "));
		assertEquals("咨询师 郑老师推荐的课程很适合孩子。 0 blue", rows.get(3));
		// kept on the phone: the hub opened again shows them before any reply
		hub.finish();
		// A fresh launch with an empty intent, read before any pull, shows the rows came from the
		// phone's cache.
		Rv_HomeActivity again = launch(Rv_HomeActivity.class, new Intent());
		assertEquals(rows, hubRows(again));
		// a group opens the staff on its page
		((ListView) again.findViewById(R.id.xListView)).performItemClick(null, 2, 2);
		Rv_Review review = follow(nextStarted("the teachers"));
		assertEquals("点评教师", text(review, R.id.txtUserDeatail));
		assertEquals(1, ((android.support.v4.view.ViewPager) review.findViewById(R.id.vPager)).getCurrentItem());
	}

	@Test
	public void staffPagesListEachChildsStaffWithButtonsToRateAndToTalk() throws Exception {
		// Group 0 opens the staff screen, and then all four pages are read by tapping each tab in
		// turn.
		Rv_Review review = review(hub("13800000001", "123456"), 0);
		// ("新": unread messages; other tests read some of these threads)
		assertEquals("[张小明, 学管师 陈静, 张小红, 学管师 刘洋]", staff(review, 0).toString().replace(" 新", ""));
		assertEquals("[张小明, 数学 王磊 新, 英语 孙丽, 张小红, 物理 周强, 英语 孙丽]", staff(review, 1).toString());
		assertEquals("[张小明, 校区 中关村校区, 张小红, 校区 朝阳校区]", staff(review, 2).toString().replace(" 新", ""));
		assertEquals("[张小明, 咨询师 郑凯, 张小红, 咨询师 郑凯]", staff(review, 3).toString());
		assertEquals("点评咨询师", review.topMenu.txtUserDeatail.getText().toString());
		// Rows alternate a child's name and that child's staff, so row 4 is the second child's
		// physics teacher.
		View zhou = rows(review.list1).get(4);
		zhou.findViewById(R.id.btnRv).performClick();
		// extras flattens the started intent. The rating and conversation intents must carry the
		// same student and staff fields and differ only in the target class.
		assertEquals("Comment 2002 张小红 Teacher 4003 周强 物理 4003", extras(nextStarted("the rating")));
		zhou.findViewById(R.id.llbj).performClick();
		assertEquals("CommentInteractive 2002 张小红 Teacher 4003 周强 物理 4003", extras(nextStarted("the conversation")));
	}

	@Test
	public void ratingIsStoredAndTheConversationOpensShowingIt() throws Exception {
		Rv_Review review = review(hub("13800000002", "abc123"), 1);
		assertEquals("[王乐乐, 语文 吴芳]", staff(review, 1).toString());
		rows(review.list1).get(1).findViewById(R.id.btnRv).performClick();
		Comment comment = follow(nextStarted("the rating"));
		assertEquals("点评教师 语文 吴芳 教学水平：", text(comment, R.id.txtUserDeatail) + " " + text(comment, R.id.txtViewTeacherName) + " "
				+ text(comment, R.id.Star_level1TextView));
		// Levels 4, 3, 5 and 4 average to 4.0, which the overall bar shows.
		stars(comment, 4, 3, 5, 4);
		assertEquals(4.0f, ((RatingBar) comment.findViewById(R.id.ratingBarScore)).getRating(), 0);
		type(comment, R.id.edtComment, "吴老师讲课生动，乐乐爱上了写作文。");
		// The top menu's list image acts as submit. A successful submit starts the conversation
		// and finishes the rating screen.
		comment.topMenu.imgList.performClick();
		Intent opened = nextStarted("the conversation");
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(comment.isFinishing());
		CommentInteractive talk = follow(opened);
		// The conversation reads the rating back from the server, so it is polled rather than read
		// at once. The hidden submit button shows a rated staff member cannot be rated again here.
		waitFor("the stored rating", () -> stars(talk).equals("4.0 3.0 5.0 4.0 = 4.0"));
		assertEquals("点评教师 语文 吴芳", text(talk, R.id.txtUserDeatail) + " " + text(talk, R.id.txtViewTeacherName));
		assertEquals(View.GONE, talk.findViewById(R.id.btnSubmit).getVisibility());
		// the hub, refreshed, shows the rating's text as the teachers' comment
		Rv_HomeActivity hub = launch(Rv_HomeActivity.class, new Intent());
		// The hub draws cached rows first, so it must be pulled to fetch the new comment.
		pull(hub);
		waitFor("the new comment", () -> hubRows(hub).get(1).startsWith("教师 吴老师讲课生动，乐乐爱上了写作文。 "));
	}

	@Test
	public void conversationShowsTheRatingAndThreadAndSendsTypedAndSpokenMessages() throws Exception {
		Rv_Review review = review(hub("13800000001", "123456"), 0);
		// Row 1 of the first page is the first child's managing teacher, and llbj is that row's
		// talk button.
		rows(review.list).get(1).findViewById(R.id.llbj).performClick();
		Intent opened = nextStarted("the conversation");
		CommentInteractive talk = conversation(opened, "学大：下周三下午有家长会，请您准时参加。");
		assertEquals("点评学管师 学管师 陈静", text(talk, R.id.txtUserDeatail) + " " + text(talk, R.id.txtViewTeacherName));
		assertEquals("5.0 5.0 4.0 5.0 = 5.0", stars(talk));
		assertEquals("[学大：张小明家长您好，我是学管师陈静，孩子的学习情况我会及时和您沟通。, 家长：陈老师好，孩子数学基础弱，麻烦多关注。, "
				+ "学大：好的，已和王老师商量，每周加一次函数专项练习。, 学大：本周张小明的作业全部按时完成，继续保持。, 学大：下周三下午有家长会，请您准时参加。]",
				thread(talk).toString());
		type(talk, R.id.edtContent, "收到，家长会我会准时到。");
		// The time is taken before sending, so assertSentNow accepts both this minute and the next
		// one if the clock rolls over while the send is awaited.
		String sent = hhmm();
		click(talk, R.id.btnSend);
		waitFor("the message sent", () -> last(thread(talk)).equals("家长：收到，家长会我会准时到。"));
		assertSentNow(talk, sent);
		// A successful send empties the input box.
		assertEquals("", text(talk, R.id.edtContent));
		// The recognizer dialog's static result is what the voice button copies into the input
		// box.
		RecognizerDialog.result = "请问家长会在几楼";
		click(talk, R.id.btnVoiceDialogue);
		assertEquals("请问家长会在几楼", text(talk, R.id.edtContent));
		click(talk, R.id.btnSend);
		waitFor("the spoken message sent", () -> last(thread(talk)).equals("家长：请问家长会在几楼"));
		// the server keeps them: opened again with the phone's cache emptied
		app().deleteDatabase("sydaNia.db");
		CommentInteractive again = conversation(opened, "家长：请问家长会在几楼");
		assertEquals(thread(talk), thread(again));
	}

	@Test
	public void conversationOpensFromTheWeeklyFeedbackAndFromAPush() throws Exception {
		Dispark_HomeActivity menu = loginAs("13800000001", "123456");
		click(home(menu), R.id.tblContactXueDa1);
		WeekoffeedbackActivity weekly = follow(nextStarted("the weekly feedback"));
		ListView list = (ListView) weekly.findViewById(R.id.lstViewHomework);
		waitFor("the weekly messages", () -> list.getAdapter() != null);
		rows(list).get(1).performClick();
		CommentInteractive liu = conversation(nextStarted("the conversation with 刘洋"), "家长：刘老师好，小红物理比较吃力，请多帮助。");
		assertEquals("学管师 刘洋", text(liu, R.id.txtViewTeacherName));
		assertEquals("[学大：张小红家长您好，我是朝阳校区的学管师刘洋。, 家长：刘老师好，小红物理比较吃力，请多帮助。]", thread(liu).toString());
		// not rated yet: the stars can be given here
		assertEquals(View.VISIBLE, liu.findViewById(R.id.btnSubmit).getVisibility());
		// a push of the school's reply (key I) opens the thread with 陈静
		push("{\"key\":\"I\",\"value\":{\"SI\":\"2001\",\"SN\":\"张小明\",\"OI\":\"3001\",\"ON\":\"陈静\",\"CA\":\"M\",\"XI\":\"3001\"}}");
		// Opening the dashboard after the broadcast is what starts the screen the push asked for.
		home(menu);
		CommentInteractive chen = conversation(nextStarted("the pushed conversation"), "学大：下周三下午有家长会，请您准时参加。");
		assertEquals("点评学管师 学管师 陈静", text(chen, R.id.txtUserDeatail) + " " + text(chen, R.id.txtViewTeacherName));
	}

	@Test
	public void serviceStarVoteCountsTheParentsVoteOnce() throws Exception {
		Intent opened = starVote(hub("13800000001", "123456"));
		StarofServicesActivity star = star(opened);
		// The count and share are read before voting, so the test holds whatever earlier tests did
		// to the totals.
		int votes = Integer.parseInt(text(star, R.id.number));
		String share = text(star, R.id.ranking2);
		assertEquals("陈静 北京分公司 中关村校区 投票", text(star, R.id.name) + " " + text(star, R.id.location) + " "
				+ text(star, R.id.department) + " " + text(star, R.id.vote));
		click(star, R.id.vote);
		waitFor("the vote", () -> text(star, R.id.vote).equals("已投票"));
		assertEquals(String.valueOf(votes + 1), text(star, R.id.number));
		assertFalse(star.findViewById(R.id.vote).isEnabled());
		// the server counted it: opened again
		StarofServicesActivity again = star(opened);
		assertEquals(votes + 1 + " 已投票 false", text(again, R.id.number) + " " + text(again, R.id.vote) + " "
				+ again.findViewById(R.id.vote).isEnabled());
		// Shares are compared as numbers after dropping the percent sign, and one more vote must
		// raise this teacher's share.
		assertTrue(share + " < " + text(again, R.id.ranking2), percent(share) < percent(text(again, R.id.ranking2)));
		// the other child's managing teacher: the parent has voted already
		click(again, R.id.btnChooseStudent);
		// The student chooser is a popup whose list items are maps with a name key; item 1 is the
		// second child.
		ListView menu = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.menuList);
		assertEquals("张小红", ((Map<?, ?>) menu.getItemAtPosition(1)).get("name"));
		menu.performItemClick(null, 1, 1);
		// The parent's single vote also covers the other child's managing teacher, so the button
		// stays disabled.
		waitFor("the other teacher", () -> text(again, R.id.name).equals("刘洋"));
		assertEquals("朝阳校区 已投票 false", text(again, R.id.department) + " " + text(again, R.id.vote) + " "
				+ again.findViewById(R.id.vote).isEnabled());
	}

	@Test
	public void adPageOfAPushShowsTheTargetPage() throws Exception {
		Dispark_HomeActivity menu = loginAs("13800000001", "123456");
		String url = "http://appservice.tutoring.example/ANDROID4/reviewAd1";
		// A push with key W carries a url that the dashboard opens in the ad page's web view.
		push("{\"key\":\"W\",\"value\":{\"url\":\"" + url + "\"}}");
		home(menu);
		Rv_AdActivity ad = follow(nextStarted("the ad page"));
		assertEquals("学大活动", text(ad, R.id.txtUserDeatail));
		WebView web = (WebView) ad.findViewById(R.id.adWebWiew);
		waitFor("the page loaded", () -> url.equals(shadowOf(web).getLastLoadedUrl()));
		// The page is fetched directly over HTTP because the shadow web view only records the
		// loaded url and renders nothing.
		assertTrue(get(url).contains("<h3>暑期一对一辅导报名</h3><p>七月一日起开课，老学员续报享九折。</p>"));
	}

	// ---- the rules the jobs rest on

	@Test
	public void unreadCountsFallAsThreadsAreRead() throws Exception {
		Rv_HomeActivity hub = hub("13800000001", "123456");
		assertTrue(hubRows(hub).get(2), hubRows(hub).get(2).endsWith(" 3 red"));
		Rv_Review review = review(hub, 2);
		// school takes 1 and then 3: rows 0 and 2 on this page are children's names, so rows 1 and
		// 3 are the two school threads. Reading the first drops the count from 3 to 2, the second
		// drops it to 0, and a zero count is drawn blue.
		for (int school = 1; school <= 3; school += 2) {
			rows(review.list2).get(school).findViewById(R.id.llbj).performClick();
			conversation(nextStarted("a school's thread"), school == 1 ? "学大：中关村校区本周六开放自习室，欢迎同学们来自习。" : "学大：朝阳校区下周一停电检修，课程改到周二。");
			pull(hub);
			// A final copy is needed because the lambda cannot capture the changing loop variable.
			final String count = school == 1 ? " 2 red" : " 0 blue";
			waitFor("the count" + count, () -> hubRows(hub).get(2).endsWith(count));
		}
		// read on the phone too: the staff lose their mark
		assertEquals("[张小明, 校区 中关村校区, 张小红, 校区 朝阳校区]", staff(review(hub, 2), 2).toString());
	}

	@Test
	public void ratingWithoutTextIsRefusedAndNotStored() throws Exception {
		Rv_Review review = review(hub("13800000002", "abc123"), 0);
		rows(review.list).get(1).findViewById(R.id.btnRv).performClick();
		Comment comment = follow(nextStarted("the rating"));
		stars(comment, 1, 1, 1, 1);
		comment.topMenu.imgList.performClick();
		// With no text the submit shows this toast and starts nothing, which the null next-started
		// check confirms.
		assertEquals("请输入您的评价内容...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app()).getNextStartedActivity());
		rows(review.list).get(1).findViewById(R.id.llbj).performClick();
		CommentInteractive talk = conversation(nextStarted("the conversation"), "学大：王乐乐家长您好，我是学管师黄敏。");
		// The conversation still shows five on every level and a visible submit button, so the
		// refused rating was not stored.
		assertEquals("5.0 5.0 5.0 5.0 = 5.0", stars(talk));
		assertEquals(View.VISIBLE, talk.findViewById(R.id.btnSubmit).getVisibility());
	}

	@Test
	public void aParentHasOneVote() throws Exception {
		Intent opened = starVote(hub("13800000002", "abc123"));
		StarofServicesActivity star = star(opened);
		assertEquals("黄敏", text(star, R.id.name));
		int votes = Integer.parseInt(text(star, R.id.number));
		click(star, R.id.vote);
		waitFor("the vote", () -> text(star, R.id.vote).equals("已投票"));
		// a second vote, sent all the same, is refused and not counted
		assertEquals(403, post("voting", "MngTeacherPassportID=3003&StudentID=2003&token=" + star.getCurrentUserInfo().getToken()));
		StarofServicesActivity again = star(opened);
		assertEquals(votes + 1 + " 已投票", text(again, R.id.number) + " " + text(again, R.id.vote));
	}

	// ---- helpers

	/** The main menu's home tile: the home dashboard. */
	static HomeActivity home(Dispark_HomeActivity menu) throws Exception {
		// LL1 is the menu's home tile, and the dashboard it starts is followed and returned.
		click(menu, R.id.LL1);
		return follow(nextStarted("the home dashboard"));
	}

	/**
	 * Logs in, taps the dashboard's review tile and waits until the hub's list has an adapter,
	 * meaning its groups have been set.
	 */
	static Rv_HomeActivity hub(String mobile, String password) throws Exception {
		click(home(loginAs(mobile, password)), R.id.tblCommentsXueDa);
		final Rv_HomeActivity hub = follow(nextStarted("the review hub"));
		waitFor("the hub's groups", () -> ((ListView) hub.findViewById(R.id.xListView)).getAdapter() != null);
		return hub;
	}

	/** The hub's rows: group, comment, unread count and its colour, and the vote's button where shown. */
	static List<String> hubRows(Rv_HomeActivity hub) {
		List<String> texts = new ArrayList<String>();
		for (View row : rows((ListView) hub.findViewById(R.id.xListView))) {
			// A row counts as red when the count's text colour equals this resource colour, and as
			// blue otherwise.
			boolean red = ((TextView) row.findViewById(R.id.txtCommentsCount)).getCurrentTextColor() == hub.getResources().getColor(
					R.color.rv_home_f01106);
			texts.add(text(row, R.id.txtCategory) + " " + text(row, R.id.txtCommcontent) + " " + text(row, R.id.txtCommentsCount)
					+ (red ? " red" : " blue") + (row.findViewById(R.id.functionButton).getVisibility() == View.VISIBLE
							? " " + text(row, R.id.startofservices) : ""));
		}
		return texts;
	}

	/** The managing teacher's row shows its buttons: the service star vote's is tapped. */
	static Intent starVote(Rv_HomeActivity hub) {
		// Only row 0 is expected to show the function buttons, and the assertion fails early if
		// they are hidden.
		View row = rows((ListView) hub.findViewById(R.id.xListView)).get(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.functionButton).getVisibility());
		row.findViewById(R.id.startofservices).performClick();
		return nextStarted("the service star vote");
	}

	/** Pulls the hub's list down, as a person does to refresh it. */
	static void pull(Rv_HomeActivity hub) {
		ListView list = (ListView) hub.findViewById(R.id.xListView);
		// Down at y 0, a move to y 400, then up imitates a finger pulling the list down. All three
		// events carry the same time.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 400, 0));
	}

	/** The staff screen opened from the hub's group, once its staff have come. */
	static Rv_Review review(Rv_HomeActivity hub, int group) throws Exception {
		((ListView) hub.findViewById(R.id.xListView)).performItemClick(null, group + 1, group + 1);
		final Rv_Review review = follow(nextStarted("the staff"));
		// group indexes both the hub row, offset by the header, and lists(); for example, group 2
		// clicks position 3 and waits on list2, the schools page.
		waitFor("the staff", () -> !rows(lists(review)[group]).isEmpty());
		return review;
	}

	/**
	 * The lists come in tab order, so index 0 to 3 matches the tab ids that staff taps.
	 */
	static MyListView[] lists(Rv_Review review) {
		return new MyListView[] { review.list, review.list1, review.list2, review.list3 };
	}

	/** A page's rows, the page's tab tapped first: a child's name, or a staff member with "新" if unread. */
	static List<String> staff(Rv_Review review, int page) {
		// Tapping the tab first brings that page into view before its rows are drawn.
		click(review, new int[] { R.id.text1, R.id.text2, R.id.text3, R.id.text4 }[page]);
		List<String> texts = new ArrayList<String>();
		for (View row : rows(lists(review)[page])) {
			// A row with a student-name view is a child's header. Otherwise it is a staff member,
			// marked 新 when its talk button's background was created from the layout_frame
			// drawable.
			texts.add(row.findViewById(R.id.txtStudentName) != null ? text(row, R.id.txtStudentName)
					: text(row, R.id.txtOsideClass) + " " + text(row, R.id.txtOsideName)
							+ (shadowOf(row.findViewById(R.id.llbj).getBackground()).getCreatedFromResId() == R.drawable.layout_frame ? " 新" : ""));
		}
		return texts;
	}

	/**
	 * Broadcasts the payload to the app's own push receiver, then idles the main looper so the
	 * receiver has run before the test goes on.
	 */
	static void push(String message) {
		Intent push = new Intent(com.baidu.android.pushservice.PushEventReceiver.ACTION_MESSAGE).setPackage(app().getPackageName());
		app().sendBroadcast(push.putExtra(com.baidu.android.pushservice.PushEventReceiver.EXTRA_MESSAGE, message));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Flattens a started intent into its class's simple name followed by seven extras in a fixed
	 * order; a missing extra prints as null.
	 */
	static String extras(Intent i) {
		return i.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + i.getStringExtra("StudentID") + " "
				+ i.getStringExtra("StudentName") + " " + i.getStringExtra("Category") + " " + i.getStringExtra("OsideID") + " "
				+ i.getStringExtra("OsideName") + " " + i.getStringExtra("OsideClass") + " " + i.getStringExtra("XuedaPassportID");
	}

	/**
	 * Sets the four level bars in order, so callers must pass at least four values.
	 */
	static void stars(Comment comment, int... levels) {
		int[] bars = { R.id.Star_level1, R.id.Star_level2, R.id.Star_level3, R.id.Star_level4 };
		for (int i = 0; i < 4; i++) {
			((RatingBar) comment.findViewById(bars[i])).setRating(levels[i]);
		}
	}

	/** The conversation's four levels and overall score. */
	static String stars(Activity talk) {
		String s = "";
		for (int id : new int[] { R.id.Star_level1, R.id.Star_level2, R.id.Star_level3, R.id.Star_level4 }) {
			// getRating returns a float, so level 4 prints as 4.0, which matches the expected
			// strings.
			s += ((RatingBar) talk.findViewById(id)).getRating() + " ";
		}
		return s + "= " + ((RatingBar) talk.findViewById(R.id.ratingBarScore)).getRating();
	}

	/** A conversation, once its rating and its thread, with the message given, have come from the server. */
	static CommentInteractive conversation(Intent opened, final String message) throws Exception {
		final CommentInteractive talk = follow(opened);
		// Both the message and the first level bar must be present before the conversation is
		// returned.
		waitFor(message, () -> thread(talk).contains(message) && talk.findViewById(R.id.Star_level1) != null);
		return talk;
	}

	/** The thread's messages: the school's ("学大：") on the left, the parent's ("家长：") on the right. */
	static List<String> thread(Activity talk) {
		List<String> messages = new ArrayList<String>();
		ViewGroup lines = (ViewGroup) talk.findViewById(R.id.linTalkingContent);
		for (int i = 0; i < lines.getChildCount(); i++) {
			// Only RelativeLayout children are message bubbles; other children, such as time
			// dividers, are skipped.
			if (lines.getChildAt(i) instanceof RelativeLayout) {
				TextView text = (TextView) ((ViewGroup) lines.getChildAt(i)).getChildAt(1);
				// Child 1 of a bubble is its text. A LEFT_OF rule on it means the bubble lines up
				// on the right, which marks the parent's messages.
				boolean parent = ((RelativeLayout.LayoutParams) text.getLayoutParams()).getRules()[RelativeLayout.LEFT_OF] != 0;
				messages.add((parent ? "家长：" : "学大：") + text.getText());
			}
		}
		return messages;
	}

	/** The time divider just above the thread's last message shows the time it was sent (today's, HH:mm). */
	static void assertSentNow(Activity talk, String before) {
		ViewGroup lines = (ViewGroup) talk.findViewById(R.id.linTalkingContent);
		// The child before last is the divider just above the last message, and its first child
		// holds the time.
		String shown = ((TextView) ((ViewGroup) lines.getChildAt(lines.getChildCount() - 2)).getChildAt(0)).getText().toString();
		assertTrue(shown, shown.equals(before) || shown.equals(hhmm()));
	}

	/**
	 * Formats the current local time with a 24-hour clock, for example 09:05.
	 */
	static String hhmm() {
		return new SimpleDateFormat("HH:mm").format(new Date());
	}

	/**
	 * Returns an empty string for an empty thread, so polling with equals does not throw before
	 * any message has come.
	 */
	static String last(List<String> items) {
		return items.isEmpty() ? "" : items.get(items.size() - 1);
	}

	/**
	 * Follows the intent and waits until the vote count text is non-empty.
	 */
	static StarofServicesActivity star(Intent opened) throws Exception {
		final StarofServicesActivity star = follow(opened);
		waitFor("the votes", () -> text(star, R.id.number).length() > 0);
		return star;
	}

	/**
	 * Turns a share such as "12.5%" into 12.5.
	 */
	static float percent(String share) {
		return Float.parseFloat(share.replace("%", ""));
	}

	static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Copies the body in 4096-byte chunks until read returns -1 at the end of the stream, then
		// decodes it as UTF-8.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	/** Posts a form to the stand-in's endpoint and returns the status. */
	static int post(String endpoint, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://appservice.tutoring.example/ANDROID4/" + endpoint).openConnection();
		// Turning output on and writing a body makes the connection send a POST. getResponseCode
		// then returns the status, 403 included, without throwing.
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		return c.getResponseCode();
	}

	/** The rows of a list (without its header and footer), each drawn by its adapter. */
	static List<View> rows(ListView list) {
		// Unwrapping the header adapter leaves out header and footer rows, so index 0 is the first
		// data row; a null adapter yields an empty list.
		ListAdapter a = list.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		List<View> rows = new ArrayList<View>();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// Each row is drawn fresh with no view to recycle, so the views returned are separate
			// from those the list shows.
			rows.add(a.getView(i, null, list));
		}
		return rows;
	}

	/**
	 * The id must name a TextView inside v; otherwise the cast or the call throws.
	 */
	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
