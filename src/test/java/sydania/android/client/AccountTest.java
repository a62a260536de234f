/*
 * Robolectric tests of the account flows. Each test drives real screens with typed text and taps,
 * lets the app reach the server, and checks the next started screen, the dialogs shown and the
 * saved preferences. The first group runs whole jobs end to end: login, registration by contract
 * or by SMS, password reset and change, account switch, and push routing. The second group checks
 * the rules that refuse input on the screen or at the server. The helpers chain AppTest's launch,
 * follow, click and nextStarted. Started intents are taken from a queue, so every expected start
 * must be consumed with nextStarted in order, or later checks read the wrong intent.
 */
package sydania.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushEventReceiver;

import java.util.Random;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import sydania.android.app.PushApplication;

/** Jobs of the account: log in, register, SMS code, reset and change the password, log out, push. */
public class AccountTest extends AppTest {

	@Test
	public void signedLoginBindsPushShowsTheGuideOnceAndTheNextStartLogsInByItself() throws Exception {
		// This account is a signed one: its first login leads to the guide, while the unsigned
		// account in the next test goes straight to the menu.
		login(loginScreen(), "13800000002", "abc123");
		// the guide comes only after the server took the push channel with the new token
		assertStarted(LoggedGuide.class, nextStarted("the guide after the first login"));
		// A non-empty channel id means the bind callback succeeded and saved its ids.
		assertFalse(PushApplication.getInstance().getSpUtil().getChannelId().isEmpty());
		// Starting again with the login saved goes directly to the login screen, carrying the
		// saved mobile, instead of the logged-out screen.
		launcher();
		Intent saved = nextStarted("the saved login");
		assertEquals("13800000002", saved.getStringExtra("mobilenum"));
		// Starting that screen runs the automatic login; reaching the main menu rather than the
		// guide shows the guide appears only once.
		follow(saved);
		assertStarted(Dispark_HomeActivity.class, nextStarted("the main menu"));
	}

	@Test
	public void unsignedLoginGoesStraightToTheMainMenu() throws Exception {
		login(loginScreen(), "13900000003", "123456");
		assertStarted(Dispark_HomeActivity.class, nextStarted("the main menu"));
		// The account type is kept under UserType in the UserInfo preferences.
		assertEquals("Unsigned", app().getSharedPreferences("UserInfo", 0).getString("UserType", ""));
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndClearsThePassword() throws Exception {
		LoginActivity screen = loginScreen();
		login(screen, "13800000001", "wrong1");
		// dialogMessage waits past the loading dialog, which shows first while the request runs.
		assertEquals("手机号或密码错误", dialogMessage());
		// After a refusal the password field is emptied, so the next attempt starts blank.
		assertEquals("", text(screen, R.id.pwdEditText));
		// Same screen reused: an unregistered number gets a different server message.
		login(screen, "13812340000", "123456");
		assertEquals("该号码尚未注册", dialogMessage());
	}

	@Test
	public void contractCustomerRegistersAndIsLoggedIn() throws Exception {
		// With the first-load flag cleared, the launcher leads to the logged-out screen.
		app().getSharedPreferences("isFirstLoading", 0).edit().putBoolean("isFirstLoading", false).commit();
		launcher();
		Activity loggedOut = follow(nextStarted("the logged-out screen"));
		click(loggedOut, R.id.registerButton);
		Activity register = follow(nextStarted("the registration"));
		type(register, R.id.mobileEditText, "13800000004");
		type(register, R.id.contract_numberEditText, "HT20140004");
		click(register, R.id.nextButton);
		Intent verify = nextStarted("the code screen");
		Activity code = follow(verify);
		// The code the server returned travels on the intent as the checkcode extra; typing it
		// back does what reading the SMS would.
		type(code, R.id.codeEditText, verify.getStringExtra("checkcode"));
		click(code, R.id.nextButton);
		Activity form = follow(nextStarted("the email and password form"));
		type(form, R.id.emailEditText, "chengang@example.com");
		type(form, R.id.pwdEditText, "chen2014");
		type(form, R.id.pwd_twoEditText, "chen2014");
		((CheckBox) form.findViewById(R.id.SaveLoginCheckBox)).setChecked(true);
		click(form, R.id.AccomplishButton);
		// Finishing the registration restarts the app with the new login, which logs in by itself
		// before the guide appears.
		follow(nextStarted("the start with the new login"));
		follow(nextStarted("the automatic login"));
		assertStarted(LoggedGuide.class, nextStarted("the guide"));
		assertEquals("陈刚", app().getSharedPreferences("UserInfo", 0).getString("realName", ""));
		assertEquals("2004", app().getSharedPreferences("UserInfo", 0).getString("AllStudentsID", ""));
		// The new password must not appear in any line of the device log.
		assertFalse("the password is in a logged address", logged("chen2014"));
	}

	@Test
	public void newNumberRegistersBySmsAndIsLoggedIn() throws Exception {
		// nextInt(90000000) + 10000000 gives an 8-digit tail from 10000000 to 99999999, so the
		// number is 11 digits, e.g. 13912345678, and unlikely to be registered already.
		String mobile = "139" + (10000000 + new Random().nextInt(90000000));
		// The invitation-code link opens FindPwd for a new number; the forgotten-password test
		// below uses the same screen through another link.
		FindPwd sms = smsScreen(loginScreen(), R.id.getInvitationCodeTextView, mobile);
		Activity reset = follow(nextAfterCode(sms));
		type(reset, R.id.editTxtPwd, "sms2024");
		type(reset, R.id.editTxtRepwd, "sms2024");
		click(reset, R.id.btnOK);
		// The success dialog's positive button continues into the login.
		assertEquals("密码设置成功", dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertStarted(LoggedGuide.class, nextStarted("the guide"));
		assertEquals(mobile, app().getSharedPreferences("UserInfo", 0).getString("loginMobile", ""));
	}

	@Test
	public void forgottenPasswordIsResetAndOnlyTheNewOneLogsIn() throws Exception {
		// nextInt(9000) + 1000 gives 1000 to 9999, e.g. new4821, so each run sets a password that
		// differs from the previous one.
		String password = "new" + (1000 + new Random().nextInt(9000));
		LoginActivity login = loginScreen();
		FindPwd sms = smsScreen(login, R.id.forgetPasswordTextView, "13800000006");
		Activity reset = follow(nextAfterCode(sms));
		type(reset, R.id.editTxtPwd, password);
		type(reset, R.id.editTxtRepwd, password);
		click(reset, R.id.btnOK);
		assertEquals("密码设置成功", dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// The reset logs in by itself. Its next screen is taken off the queue so the checks below
		// see only their own starts.
		nextStarted("the automatic login's next screen");
		// The old password is now refused on the same login screen.
		login(login, "13800000006", "old123");
		assertEquals("手机号或密码错误", dialogMessage());
		login(login, "13800000006", password);
		assertStarted(Dispark_HomeActivity.class, nextStarted("the main menu"));
		assertFalse("the password is in a logged address", logged(password));
	}

	@Test
	public void passwordIsChangedOnlyWithTheRightOldOne() throws Exception {
		// Tile LL6 of the main menu opens More.
		More more = follow(tile(loginAs("13800000007", "abc123"), R.id.LL6));
		// Entry 0 of More's list opens the password change; the switching test uses entry 5.
		More_ChangePwd screen = follow(moreItem(more, 0));
		changePassword(screen, "abc124", "chg2024");
		// The refusal arrives as a standard AlertDialog, read through its shadow, not as the app's
		// own dialog that dialogMessage looks for. The wait skips past the loading ProgressDialog.
		waitFor("the refusal", new Callable<Boolean>() {
			public Boolean call() {
				return !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
			}
		});
		assertEquals("旧密码输入错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		changePassword(screen, "abc123", "chg2024");
		assertEquals("密码已经设置成功", dialogMessage());
		// The loading flag is cleared again once the successful reply has been handled.
		assertFalse(screen.isLoading);
		// the next start logs in with the saved, old password: refused; the new one is typed
		launcher();
		LoginActivity login = follow(nextStarted("the saved login"));
		assertEquals("手机号或密码错误", dialogMessage());
		login(login, "13800000007", "chg2024");
		assertStarted(Dispark_HomeActivity.class, nextStarted("the main menu"));
		// Neither the wrong old password nor the new one may appear in the device log.
		assertFalse("a password is in a logged address", logged("abc124") || logged("chg2024"));
	}

	@Test
	public void switchingTheAccountClearsTheSavedLogin() throws Exception {
		More more = follow(tile(loginAs("13800000001", "123456"), R.id.LL6));
		// Entry 5 starts no screen by itself; it first asks for confirmation.
		moreItem(more, 5);
		assertEquals("您确定要切换其他账户吗？", dialogMessage());
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertStarted(LoginActivity.class, nextStarted("the login screen"));
		// Switching empties the saved password, so the launcher below falls back to the logged-out
		// screen.
		assertEquals("", app().getSharedPreferences("UserInfo", 0).getString("password", ""));
		launcher();
		assertStarted(Not_Logged_InActivity.class, nextStarted("the logged-out screen"));
	}

	@Test
	public void pushMessageIsRoutedByTheHomeScreen() throws Exception {
		Dispark_HomeActivity menu = loginAs("13800000001", "123456");
		// setPackage limits the broadcast to this app, where PushMessageReceiver.onMessage stores
		// key IA and its value as pending; idle delivers it.
		app().sendBroadcast(new Intent(PushEventReceiver.ACTION_MESSAGE).setPackage(app().getPackageName())
				.putExtra(PushEventReceiver.EXTRA_MESSAGE, "{\"key\":\"IA\",\"value\":{\"url\":\"http://app.example/ad/7\"}}"));
		shadowOf(Looper.getMainLooper()).idle();
		// Opening a tile lets the home screen act on the pending push. The screen started is the
		// one key IA leads to, with the pushed address as TargetURL, not the tile's own screen.
		follow(tile(menu, R.id.LL1));
		Intent routed = nextStarted("the pushed screen");
		assertStarted(Rv_AdActivity.class, routed);
		assertEquals("http://app.example/ad/7", routed.getStringExtra("TargetURL"));
	}

	// ---- the rules the jobs rest on ----

	@Test
	public void malformedMobilesAreRefusedOnTheScreenAndNothingIsSent() throws Exception {
		// Launched directly with an empty intent, so no login flow runs before the checks.
		LoginActivity login = launch(LoginActivity.class, new Intent());
		// A 10-digit number, a 170 prefix and a 128 prefix are each refused with the same message.
		for (String mobile : new String[] { "1380000000", "17000000001", "12800000001" }) {
			login(login, mobile, "123456");
			assertEquals(mobile, "请输入正确的手机号码", latestMessage());
		}
		// The flag still being false shows that none of the refused numbers started a request.
		assertFalse(login.isLoading);
		RegisterActivity register = launch(RegisterActivity.class, new Intent());
		// Registration runs its own number check: it refuses these 154 and 181 prefixes, with
		// wording slightly different from the login screen's.
		for (String mobile : new String[] { "15400000004", "18100000004" }) {
			type(register, R.id.mobileEditText, mobile);
			type(register, R.id.contract_numberEditText, "HT20140004");
			click(register, R.id.nextButton);
			assertEquals(mobile, "请输入正确的手机号", latestMessage());
		}
		assertFalse(register.isLoading);
	}

	@Test
	public void passwordsMustMixLettersAndDigitsWithinEachFormsLength() throws Exception {
		Activity form = launch(Email_PwdActivity.class, new Intent().putExtra("mobileNum", "13800000004"));
		type(form, R.id.emailEditText, "a@example.com");
		// Eight digits alone are refused, because this form needs letters and digits together, 6
		// to 16 long.
		assertEquals("密码为6-16数字和字母的组合", passwordCheck(form, R.id.pwdEditText, R.id.pwd_twoEditText, R.id.AccomplishButton, "12345678"));
		// Sixteen characters pass the first field, but a repetition one character shorter is
		// refused with the repeat prompt.
		assertEquals("请再次输入密码", passwordCheck(form, R.id.pwdEditText, R.id.pwd_twoEditText, R.id.AccomplishButton, "abcdef1234567890", "abcdef123456789"));
		Activity reset = launch(Findpwd_Reset.class, new Intent().putExtra("mobileNum", "13800000006"));
		// The reset form allows 6 to 12 characters: five are too few, and eight letters lack a
		// digit.
		assertEquals("请输入6－12位字母与数字的组合", passwordCheck(reset, R.id.editTxtPwd, R.id.editTxtRepwd, R.id.btnOK, "abc12"));
		assertEquals("请输入6－12位字母与数字的组合", passwordCheck(reset, R.id.editTxtPwd, R.id.editTxtRepwd, R.id.btnOK, "abcdefgh"));
		Activity change = launch(More_ChangePwd.class, new Intent().putExtra("mobileNum", "13800000001"));
		// The old password is filled in so that only the checks on the new password can refuse.
		type(change, R.id.editTxtoldPwd, "123456");
		assertEquals("新密码为6-12数字和字母的组合", passwordCheck(change, R.id.editTxtnewPwd, R.id.editTxtRepnewwd, R.id.btnOKpwd, "ab1"));
		// Two valid new passwords that differ in one character are refused as a mismatch.
		assertEquals("两次输入的新密码不一致", passwordCheck(change, R.id.editTxtnewPwd, R.id.editTxtRepnewwd, R.id.btnOKpwd, "abc123", "abc124"));
	}

	@Test
	public void typedCodeMustBeTheOneTheServerSent() throws Exception {
		Activity verify = launch(VerificationCodeActivity.class,
				new Intent().putExtra("mobileNum", "13800000004").putExtra("checkcode", "482913"));
		// A code one digit off the one on the intent is refused on the screen.
		type(verify, R.id.codeEditText, "482914");
		click(verify, R.id.nextButton);
		assertEquals("请输入验证码有误！", latestMessage());
		// no code sent yet: none is right
		FindPwd sms = follow(linkFrom(launch(LoginActivity.class, new Intent()), R.id.forgetPasswordTextView));
		type(sms, R.id.mobileNumText, "13800000006");
		type(sms, R.id.txtEditCheckCode, "482913");
		click(sms, R.id.btnNext);
		assertEquals("请输入正确的验证码", latestMessage());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void serverRefusesCodesForTheWrongKindOfNumber() throws Exception {
		LoginActivity login = launch(LoginActivity.class, new Intent());
		FindPwd register = follow(linkFrom(login, R.id.getInvitationCodeTextView));
		type(register, R.id.mobileNumText, "13800000001");
		// A number that is already registered cannot ask for a registration code.
		click(register, R.id.btnSend);
		assertEquals("该号码已注册，请直接登录", dialogMessage());
		FindPwd forgot = follow(linkFrom(login, R.id.forgetPasswordTextView));
		// The forgotten-password link refuses a number that was never registered.
		type(forgot, R.id.mobileNumText, "13812340000");
		click(forgot, R.id.btnSend);
		assertEquals("该号码尚未注册", dialogMessage());
		RegisterActivity contract = launch(RegisterActivity.class, new Intent());
		// A registered mobile paired with the contract number used in the registration test fails
		// the contract check.
		type(contract, R.id.mobileEditText, "13800000001");
		type(contract, R.id.contract_numberEditText, "HT20140004");
		click(contract, R.id.nextButton);
		assertEquals("合同或手机号不正确", dialogMessage());
	}

	// ---- helpers ----

	/** The app's start with no saved login, through the logged-out screen to the login screen. */
	private static LoginActivity loginScreen() throws Exception {
		// Clearing the first-load flag sends the launcher to the logged-out screen.
		app().getSharedPreferences("isFirstLoading", 0).edit().putBoolean("isFirstLoading", false).commit();
		launcher();
		Activity loggedOut = follow(nextStarted("the logged-out screen"));
		click(loggedOut, R.id.loginButton);
		return follow(nextStarted("the login screen"));
	}

	private static void login(LoginActivity screen, String mobile, String password) {
		type(screen, R.id.mobileEditText, mobile);
		type(screen, R.id.pwdEditText, password);
		// Only the click is idled. Callers wait for the server's answer through nextStarted or
		// dialogMessage.
		click(screen, R.id.LoginButton);
	}

	private static Intent linkFrom(Activity screen, int link) {
		click(screen, link);
		// Returns the started intent without starting its screen; callers hand it to follow.
		return nextStarted("the screen of the link");
	}

	/** The login screen's link to FindPwd, the mobile typed and a code asked for. */
	private static FindPwd smsScreen(LoginActivity login, int link, String mobile) throws Exception {
		final FindPwd screen = follow(linkFrom(login, link));
		type(screen, R.id.mobileNumText, mobile);
		click(screen, R.id.btnSend);
		// The label reaches 59秒 only after the server accepted the request, so by then the screen
		// holds a code; the button stays disabled during the countdown.
		waitFor("the countdown", new Callable<Boolean>() {
			public Boolean call() {
				return text(screen, R.id.btnSend).equals("59秒");
			}
		});
		assertFalse(screen.findViewById(R.id.btnSend).isEnabled());
		return screen;
	}

	/** Types the code the server sent (as the SMS would bring it) and goes on. */
	private static Intent nextAfterCode(FindPwd screen) {
		// The screen's private code field, read by reflection, holds what the SMS would bring.
		type(screen, R.id.txtEditCheckCode, (String) ReflectionHelpers.getField(screen, "code"));
		click(screen, R.id.btnNext);
		return nextStarted("the new password screen");
	}

	private static Intent tile(Dispark_HomeActivity menu, int tile) {
		click(menu, tile);
		return nextStarted("the tile's screen");
	}

	/** Taps an entry of More's list; returns the screen it starts, or null. */
	private static Intent moreItem(More more, int position) {
		ListView list = (ListView) more.findViewById(R.id.listViewFeedBack);
		// Builds the row from the adapter so the click carries a view for that position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		// Null when the entry opens a dialog instead of a screen, as entry 5 does.
		return shadowOf(app()).getNextStartedActivity();
	}

	private static void changePassword(Activity screen, String old, String password) {
		type(screen, R.id.editTxtoldPwd, old);
		type(screen, R.id.editTxtnewPwd, password);
		type(screen, R.id.editTxtRepnewwd, password);
		click(screen, R.id.btnOKpwd);
	}

	/** Types the password (and its repetition: the same unless given) and returns the form's message. */
	private static String passwordCheck(Activity form, int field, int again, int button, String... passwords) {
		// The first argument goes in the field and the last in the repeat field. With one
		// argument, e.g. "abc12", both fields get the same text; two arguments make them differ.
		type(form, field, passwords[0]);
		type(form, again, passwords[passwords.length - 1]);
		click(form, button);
		return latestMessage();
	}

	private static void assertStarted(Class<?> screen, Intent intent) {
		// Compares the expected screen's class name with the intent's component class name.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	/** The message of the dialog shown last (the app's CustomDialog). */
	private static String latestMessage() {
		// Works only for the app's dialogs, which have a message view; for any other dialog
		// findViewById returns null and getText throws.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
	}

	/** Waits until the dialog shown last is one of the app's (not the loading one) and returns its message. */
	private static String dialogMessage() {
		waitFor("a dialog", new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// Only the app's dialogs have a message view, so this skips the loading dialog and
				// waits for the real reply.
				return d != null && d.isShowing() && d.findViewById(R.id.message) != null;
			}
		});
		return latestMessage();
	}
}
