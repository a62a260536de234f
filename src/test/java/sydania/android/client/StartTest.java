/*
 * Checks the start path from the launcher through the screens it leads to, using AppTest's
 * helpers: launcher() starts the app, and nextStarted() returns the next activity intent, which is
 * checked by class name. The stored "isFirstLoading" preference decides between the first-run
 * guide and the logged-out screen. The installed version code decides whether the update dialog
 * appears. Two further tests check that a failed request still answers its caller, and how a date
 * of today is shown.
 */
package sydania.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import sydania.android.helper.DateUtil;
import sydania.android.helper.MessageHandler;

/** Job: start the app from its launcher. */
public class StartTest extends AppTest {

	@Test
	public void firstStartShowsTheGuideAndEndsOnTheLoginScreen() throws Exception {
		launcher();
		Intent guide = nextStarted("the guide");
		assertEquals(LoadingGuid.class.getName(), guide.getComponent().getClassName());

		LoadingGuid screen = follow(guide);
		((ViewPager) screen.findViewById(R.id.contentPager)).setCurrentItem(2);
		click(screen, R.id.txtopen);
		assertEquals(LoginActivity.class.getName(), nextStarted("the login").getComponent().getClassName());
		// The flag is read with a default of true, so this passes only if the guide's button
		// stored false.
		assertFalse(app().getSharedPreferences("isFirstLoading", 0).getBoolean("isFirstLoading", true));
	}

	@Test
	public void laterStartWithoutASavedLoginShowsTheLoggedOutScreen() {
		// commit() writes at once, so the flag is in place before launcher() reads it.
		app().getSharedPreferences("isFirstLoading", 0).edit().putBoolean("isFirstLoading", false).commit();
		launcher();
		assertEquals(Not_Logged_InActivity.class.getName(), nextStarted("the logged-out screen").getComponent().getClassName());
	}

	@Test
	public void newerVersionOnTheServerShowsItsUpdateText() {
		// A version code of 0 makes the server's version count as newer, which is what brings up
		// the update dialog.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 0;
		launcher();
		waitFor("the update dialog", new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing();
			}
		});
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
		assertEquals("1.新增每日签到\n2.优化课表显示", message.getText().toString());

		// "以后再说": the start goes on
		final Dialog update = ShadowDialog.getLatestDialog();
		update.findViewById(R.id.negativeButton).performClick();
		waitFor("the dialog to close", new Callable<Boolean>() {
			public Boolean call() {
				return !update.isShowing();
			}
		});
		// The guide follows because this test stores no "isFirstLoading" flag, so the app still
		// treats the start as a first run.
		assertEquals(LoadingGuid.class.getName(), nextStarted("the guide").getComponent().getClassName());
	}

	@Test
	public void aRequestThatCannotConnectStillAnswersItsCallerWithAFailure() {
		final List<String> replies = new ArrayList<String>();
		MessageHandler.CallBack caller = new MessageHandler.CallBack() {
			public void exec(Object msg) {
				replies.add((String) ((Message) msg).obj);
			}
		};
		// Port 1 on localhost, where the connection is expected to fail.
		String nowhere = "http://localhost:1/";
		// Two request classes from two packages, one by GET and one by POST, report to the same
		// callback; each reply is the Message's obj as a String.
		new sydania.android.helper.AsynHttpRequest(caller, new sydania.android.helper.HttpClientHelper()).getStringByGet(nowhere, "utf-8");
		new xd.studycenter.helper.AsynHttpRequest(caller, new xd.studycenter.helper.HttpClientHelper())
				.getStringByPost(nowhere, new ArrayList<NameValuePair>(), "utf-8");
		// The two replies can arrive in either order, so the check below applies the same test to
		// both.
		waitFor("both answers", () -> replies.size() == 2);
		assertTrue(replies.toString(), new BaseActivity().htmlCheck(replies.get(0)) && new BaseActivity().htmlCheck(replies.get(1)));
	}

	@Test
	public void aMessageDatedTodayWithoutATimeIsShownAsGiven() {
		// day(0) comes from AppTest; a date of today with no time must come back unchanged.
		assertEquals(day(0), DateUtil.getInstance().dateDiff(day(0)));
	}
}
