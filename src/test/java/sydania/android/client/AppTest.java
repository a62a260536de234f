package sydania.android.client;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import xuedaservice.android.baidupush.client.PushMessageReceiver;

/**
 * Base of the app's tests: drives screens the way a person does and waits for the replies of the
 * server stand-in (stubs/server, started by the README's test command).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { PhoneShadows.PhoneToast.class, PhoneShadows.NoSandbox.class, PhoneShadows.RealViewAnimator.class })
public abstract class AppTest {

	/** The app's static lists outlive a test's screens: start each test with them empty. */
	@Before
	public void clearStaticLists() {
		PushMessageReceiver.ehList.clear();
		BaseActivity.activityList = new ArrayList<Activity>();
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds (background requests need real time). */
	protected static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
		fail("timed out waiting for " + what);
	}

	/** Starts a screen with the given intent, through its whole start-up. */
	protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent.setClass(app(), screen)).setup().get();
	}

	/** Waits for the next screen the app starts and returns its intent. */
	protected static Intent nextStarted(final String what) {
		final Intent[] started = new Intent[1];
		waitFor(what, new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(app()).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** Starts the screen an intent names, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Intent intent) throws ClassNotFoundException {
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Starts the app from its launcher. */
	protected static void launcher() {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Robolectric.buildActivity(LoadingActivity.class, intent).setup();
	}

	/** Today plus offset days, as the stand-in dates its records. */
	protected static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/**
	 * Starts the app as a returning user with no saved login, logs in through the logged-out
	 * screen and the login screen, and returns the main menu.
	 */
	protected static Dispark_HomeActivity loginAs(String mobile, String password) throws Exception {
		app().getSharedPreferences("isFirstLoading", 0).edit().putBoolean("isFirstLoading", false).commit();
		app().getSharedPreferences("fristrun", 0).edit().putBoolean("fristrun", false).commit();
		launcher();
		Activity loggedOut = follow(nextStarted("the logged-out screen"));
		click(loggedOut, R.id.loginButton);
		Activity login = follow(nextStarted("the login screen"));
		type(login, R.id.mobileEditText, mobile);
		type(login, R.id.pwdEditText, password);
		click(login, R.id.LoginButton);
		return follow(nextStarted("the main menu"));
	}

	/** Whether a line of the device log holds the text. */
	protected static boolean logged(String text) {
		for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
			if (line.msg != null && line.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	protected static String text(Activity screen, int id) {
		View v = screen.findViewById(id);
		assertNotNull("view " + id, v);
		return ((TextView) v).getText().toString();
	}

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
