/*
 * Tests the main menu after login: today's announcement overlay, the screen each tile starts, the
 * signed-customer check, the double back press, the dashboard's access token and badges, and the
 * festival page with its share link. It also holds the static helpers the other MainMenu tests use
 * to tap list rows, wait for a dialog message, read an intent's class and fetch a page. Tapping
 * and checking both rely on idling Robolectric's main looper, so queued UI work has run before a
 * view is read.
 */
package sydania.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xd.studycenter.app.MainActivity2;
import xd.studycenter.app.OnlineSignUpActivity;

/** The main menu, the home dashboard's access token, the festival page. */
public class MainMenuTest extends AppTest {

	// helpers shared by the MainMenu tests

	/** Taps a list row (or footer) as a person would, once the list is laid out. */
	static void clickItem(ListView list, int position) {
		// Idling first lets the list lay out its rows. getChildAt then takes an index among the
		// visible children, so position 16 with first visible 10 reads child 6, and the position
		// must be on screen. The idle after the click lets work queued by it run before the caller
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The showing CustomDialog's message, or null. */
	static String dialogMessage() {
		// Gives null when there is no dialog, the latest one is not showing, or it has no view
		// with the message id.
		Dialog d = ShadowDialog.getLatestDialog();
		TextView message = d != null && d.isShowing() ? (TextView) d.findViewById(R.id.message) : null;
		return message == null ? null : message.getText().toString();
	}

	static void waitForDialog(final String message) {
		// Polls until the showing dialog's message equals the text; a dialog with another message
		// keeps it waiting.
		waitFor("the dialog \"" + message + "\"", new Callable<Boolean>() {
			public Boolean call() {
				return message.equals(dialogMessage());
			}
		});
	}

	static String className(Intent intent) {
		// Needs an explicit component, as getComponent is null for an implicit intent; the
		// Discover test in the city tests checks this before calling.
		return intent.getComponent().getClassName();
	}

	/** The titles of the announcement overlay, once it is on the main menu. */
	private static List<String> overlayTitles(final Dispark_HomeActivity menu) {
		// The overlay is added into main2 after the menu opens, so its child count is polled. Each
		// adapter item is a Map whose "name" entry is the title.
		final LinearLayout main2 = (LinearLayout) menu.findViewById(R.id.main2);
		waitFor("the announcements", new Callable<Boolean>() {
			public Boolean call() {
				return main2.getChildCount() > 0;
			}
		});
		ListView list = (ListView) main2.findViewById(R.id.menuList);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add((String) ((Map<?, ?>) list.getAdapter().getItem(i)).get("name"));
		}
		return titles;
	}

	@Test
	public void mainMenuShowsTodaysAnnouncementsAndEachTileOpensItsScreen() throws Exception {
		Dispark_HomeActivity menu = loginAs("13800000001", "123456");
		// the Android announcements running today, not the finished one nor the iPhone one
		assertEquals("[寒假班报名开始, 系统维护公告]", overlayTitles(menu).toString());
		click(menu, R.id.btn_cancel);
		// Cancelling removes the overlay's views from main2.
		assertEquals(0, ((LinearLayout) menu.findViewById(R.id.main2)).getChildCount());

		// tiles and screens are parallel arrays: the tile at each index must start the screen at
		// the same index, so both must keep the same length and order.
		int[] tiles = { R.id.LL1, R.id.LL2, R.id.LL3, R.id.LL4, R.id.LL5, R.id.LL6, R.id.LLPhone, R.id.LLConsulting,
				R.id.LLApply, R.id.btn_go };
		Class<?>[] screens = { HomeActivity.class, Circle_Home.class, Ask_HomeActivity.class, MainActivity2.class,
				Activity_List.class, More.class, ConnectXuDa.class, More_Consult.class, OnlineSignUpActivity.class,
				FestivalActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			click(menu, tiles[i]);
			assertEquals(screens[i].getName(), className(nextStarted("the screen of tile " + i)));
		}
		menu.topMenu.txtNameTwo.performClick();
		assertEquals(SignInActivity.class.getName(), className(nextStarted("the check-in")));

		click(menu, R.id.LLConsulting);
		More_Consult consult = follow(nextStarted("the online consult"));
		assertTrue(shadowOf((WebView) consult.findViewById(R.id.webUrl)).getLastLoadedUrl().startsWith("http://chat.looyu.com/"));
	}

	@Test
	public void onlyASignedCustomerOpensTheHomeDashboard() throws Exception {
		Dispark_HomeActivity menu = loginAs("13900000003", "123456");
		overlayTitles(menu);
		click(menu, R.id.LL1);
		// This parent is not a signed customer, so the tap shows a toast and starts nothing,
		// leaving no next started activity.
		assertEquals("您不是签约用户", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void backTwiceLeavesTheAppAndForgetsTheLogin() throws Exception {
		Dispark_HomeActivity menu = loginAs("13800000002", "abc123");
		// The first back press only warns with a toast. The second finishes the menu and stores
		// AutoLogin as false, which the default of true in getBoolean makes visible.
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出星火助手", ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(menu.isFinishing());
		assertFalse(app().getSharedPreferences("UserInfo", 0).getBoolean("AutoLogin", true));
	}

	@Test
	public void homeDashboardGetsTheAccessTokenOfTheParentsLogin() throws Exception {
		Dispark_HomeActivity menu = loginAs("13800000001", "123456");
		click(menu, R.id.LL1);
		HomeActivity home = follow(nextStarted("the home dashboard"));
		assertEquals("张伟", ((TextView) home.findViewById(R.id.txtUserDeatail)).getText().toString());
		// The token arrives after the dashboard opens and is stored under AccessToken in the
		// UserInfo preferences. The test waits for it, then checks that the login info read back
		// carries the same token.
		waitFor("the access token", new Callable<Boolean>() {
			public Boolean call() {
				return !app().getSharedPreferences("UserInfo", 0).getString("AccessToken", "").isEmpty();
			}
		});
		// the screens that use it read it back with the login
		assertEquals(app().getSharedPreferences("UserInfo", 0).getString("AccessToken", ""), home.getCurrentUserInfo()
				.getAccessToken());
	}

	@Test
	public void homeDashboardBadgesCountTheChildsNewLessonsReviewsAndScores() throws Exception {
		Dispark_HomeActivity menu = loginAs("13800000008", "123456");
		HomeActivity home = openHome(menu);
		// The three badges are new lessons, reviews and scores, in that order.
		assertEquals("2 1 1", badges(home));
		// the new score is read once its screen is opened: with nothing new the badge goes
		click(home, R.id.tblRowResultsInquiry);
		follow(nextStarted("the scores"));
		// Each poll opens a new dashboard through openHome and reads its badges, until the score
		// badge is hidden.
		waitFor("the score read", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return badges(openHome(menu)).equals("2 1 -");
			}
		});
	}

	private static HomeActivity openHome(Dispark_HomeActivity menu) throws Exception {
		click(menu, R.id.LL1);
		final HomeActivity home = follow(nextStarted("the home dashboard"));
		// The lesson count text is filled in when the counts arrive, so its being non-empty marks
		// them loaded.
		waitFor("the badge counts", new Callable<Boolean>() {
			public Boolean call() {
				return text(home, R.id.txtCourseNum).length() > 0;
			}
		});
		return home;
	}

	/** The three badges, "-" for a hidden one. */
	private static String badges(HomeActivity home) {
		StringBuilder b = new StringBuilder();
		// Badges are joined with spaces in lesson, review, score order. A badge that is not
		// VISIBLE, whether INVISIBLE or GONE, shows as "-".
		for (int id : new int[] { R.id.txtCourseNum, R.id.txtCommentsNum, R.id.txtScoreNum }) {
			View v = home.findViewById(id);
			b.append(b.length() > 0 ? " " : "").append(v.getVisibility() == View.VISIBLE ? text(home, id) : "-");
		}
		return b.toString();
	}

	@Test
	public void festivalPageShowsTheParentsDetailsAndSharesIt() throws Exception {
		Dispark_HomeActivity menu = loginAs("13800000001", "123456");
		click(menu, R.id.btn_go);
		FestivalActivity festival = follow(nextStarted("the festival page"));
		WebView web = (WebView) festival.findViewById(R.id.webView1);
		String url = shadowOf(web).getLastLoadedUrl();
		// The login's token must not appear in the log.
		assertFalse("the token is logged", logged(festival.getCurrentUserInfo().getToken()));
		// The page is fetched outside the web view, which under Robolectric only records the
		// loaded URL.
		String page = fetch(url);
		assertTrue(page, page.contains("张伟（13800000001）感谢 张小明在中关村校区的老师 张小红在朝阳校区的老师"));

		// the page's share link
		String link = page.replaceAll("(?s).*<a href=\"([^\"]*)\">分享</a>.*", "$1");
		// The link is resolved against the page URL and handed to the web view client as a tapped
		// link would be, which starts the share chooser.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new URL(new URL(url), link).toString());
		Intent chooser = nextStarted("the share chooser");
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("//我的学习成绩分享，来自示例学习助手：http://portal.example/app/index.htm",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Reads a page as the web view would (its URL carries Chinese text unencoded). */
	static String fetch(String url) throws Exception {
		URL u = new URL(url);
		// The multi-argument URI constructor quotes characters not allowed in each part, and
		// toASCIIString percent-encodes the non-ASCII text as UTF-8, so the URL can be opened.
		URL encoded = new URL(new URI(u.getProtocol(), u.getHost(), u.getPath(), u.getQuery(), null).toASCIIString());
		InputStream in = encoded.openStream();
		// The \A delimiter matches only at the start of the input, so the single token is the
		// whole body; an empty body gives no token and an empty string.
		Scanner s = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A");
		String text = s.hasNext() ? s.next() : "";
		in.close();
		return text;
	}
}
