/*
 * Drives the logged-in app under Robolectric from the main menu into the activities list, the
 * contact screen, the More list and the feedback form. It checks what each screen shows and which
 * screen or intent each tap starts. Each test logs in with loginAs and taps a tile. It then takes
 * the intent that tap started with nextStarted and hands it to follow to get the new screen to
 * assert on. Work that finishes later is awaited with waitFor polls, list taps go through
 * MainMenuTest.clickItem, and dialogs are awaited with MainMenuTest.waitForDialog.
 */
package sydania.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sydania.android.model.Questions;

/** Activities, contact, the More screens and the feedback form. */
public class MainMenuMoreTest extends AppTest {

	/** The texts of a row, joined by "|". */
	private static String rowText(View view) {
		// A TextView, Buttons included, ends the recursion with its own text. Any other view that
		// is not a ViewGroup gives an empty string, since the loop below never runs for it.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		// Children are joined depth first, and a separator goes in only when both the text so far
		// and the child's text are non-empty. So children "A", "" and "B" give "A|B", and a
		// leading empty child adds nothing.
		StringBuilder b = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String t = rowText(((ViewGroup) view).getChildAt(i));
			b.append(b.length() > 0 && t.length() > 0 ? "|" : "").append(t);
		}
		return b.toString();
	}

	@Test
	public void activitiesLoadAPageAtATimeUntilTheLastAndOpenOne() throws Exception {
		Dispark_HomeActivity menu = loginAs("13800000001", "123456");
		click(menu, R.id.LL5);
		Activity_List screen = follow(nextStarted("the activities"));
		final ListView list = (ListView) screen.findViewById(R.id.lstViewHomework);
		// the pull header, the first 15 of 17, newest first, and the "more" footer
		waitFor("the first page", new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == 17;
			}
		});
		// Position 0 is the pull header, so position 1 holds the first, newest activity.
		assertEquals("寒假学习规划讲座", ((Questions) list.getItemAtPosition(1)).getTagName());
		assertEquals(1, list.getFooterViewsCount());

		// scrolled to the end, the footer loads the rest; then there is no more to load
		list.setSelection(16);
		MainMenuTest.clickItem(list, 16);
		waitFor("the last page", new Callable<Boolean>() {
			public Boolean call() {
				// 18 is the header plus all 17 activities, with no footer counted any more.
				return list.getCount() == 18;
			}
		});
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("秋季班结业式", ((Questions) list.getItemAtPosition(17)).getTagName());

		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Position 1 is the first activity row. Subtracting the first visible position turns it
		// into a child index, and that row view is tapped directly rather than through
		// performItemClick.
		list.getChildAt(1 - list.getFirstVisiblePosition()).performClick();
		final Activity_InfoActivity info = follow(nextStarted("the activity's page"));
		// The page loads the activity after it opens, so the test polls for the title before
		// comparing the body and the time with the list row.
		waitFor("the activity", new Callable<Boolean>() {
			public Boolean call() {
				return text(info, R.id.txtTagName).equals("寒假学习规划讲座");
			}
		});
		assertEquals("名师讲解寒假如何查漏补缺。\r\n地点：各校区多功能厅", text(info, R.id.txtQuestion));
		assertEquals(((Questions) list.getItemAtPosition(1)).getCreateDate(), text(info, R.id.txtTime));
	}

	@Test
	public void contactListsEachChildsManagingTeacherToCallAndTheHotlines() throws Exception {
		Dispark_HomeActivity menu = loginAs("13800000001", "123456");
		click(menu, R.id.LLPhone);
		ConnectXuDa screen = follow(nextStarted("the contact screen"));
		LinearLayout students = (LinearLayout) screen.findViewById(R.id.linearLayoutStudent);
		assertEquals(2, students.getChildCount());
		// The students layout holds one ListView per child. The second child's list has rows for
		// name and number, managing teacher and phone, and tapping the phone row starts an
		// ACTION_CALL intent with a tel: URI of that number.
		ListView second = (ListView) students.getChildAt(1);
		assertEquals("张小红|学生编号： BJ2002", rowText(second.getChildAt(0)));
		assertEquals("学管师：刘洋", rowText(second.getChildAt(1)));
		assertEquals("联系电话：13700000002", rowText(second.getChildAt(2)));
		second.getChildAt(2).performClick();
		Intent call = nextStarted("the call");
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13700000002", call.getDataString());

		ListView hotlines = (ListView) screen.findViewById(R.id.listViewHotline);
		// Row 1 of the hotline list is read and tapped, and its tel: URI carries the number as
		// shown, dashes included.
		assertEquals("全国辅导咨询热线: 400-000-0002", rowText(hotlines.getChildAt(1)));
		hotlines.getChildAt(1).performClick();
		assertEquals("tel:400-000-0002", nextStarted("the hotline call").getDataString());
	}

	@Test
	public void moreShowsTheNewestAnnouncementTheVersionTheUpdateCheckAndSharesTheApp() throws Exception {
		Dispark_HomeActivity menu = loginAs("13800000001", "123456");
		click(menu, R.id.LL6);
		More more = follow(nextStarted("More"));
		ListView items = (ListView) more.findViewById(R.id.listViewFeedBack);

		// Rows 1 to 4 of the More list open the announcement, about, the update check and sharing;
		// row 0 is not tapped here.
		MainMenuTest.clickItem(items, 1);
		MyAnnouncementActivity announcement = follow(nextStarted("the announcement"));
		ListView rows = (ListView) announcement.findViewById(R.id.menuList);
		assertEquals("系统维护公告|本周六22:00至24:00系统维护，暂停服务。", rowText(rows.getAdapter().getView(0, null, rows)));
		click(announcement, R.id.btn_cancel);
		assertTrue(announcement.isFinishing());

		MainMenuTest.clickItem(items, 2);
		More_about about = follow(nextStarted("about"));
		assertEquals("当前版本: v1.0", text(about, R.id.versionNameTextView));
		click(about, R.id.btnIntroduction);
		LoadingGuid replay = follow(nextStarted("the guide"));
		assertEquals("返回学大直通车", text(replay, R.id.txtopen));
		// The guide replayed from about goes back by starting about again, which nextStarted then
		// yields.
		click(replay, R.id.txtopen);
		assertEquals(More_about.class.getName(), MainMenuTest.className(nextStarted("about again")));

		MainMenuTest.clickItem(items, 3);
		// The update check reports through a dialog, not a new screen.
		MainMenuTest.waitForDialog("已经是最新版本");

		MainMenuTest.clickItem(items, 4);
		More_MaxCard card = follow(nextStarted("the share screen"));
		// Sharing starts a chooser whose wrapped EXTRA_INTENT holds the download text.
		card.topMenu.imgList.performClick();
		Intent chooser = nextStarted("the share chooser");
		assertEquals("扫描二维码，下载学大直通车http://share.example/app/index.htm",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void switchAccountLogsInAnotherParentAndQuitClosesTheScreens() throws Exception {
		Dispark_HomeActivity menu = loginAs("13800000002", "abc123");
		click(menu, R.id.LL6);
		More more = follow(nextStarted("More"));
		// Rows 5 and 6 of the More list switch the account and quit, each after a confirmation
		// dialog whose positive button is pressed.
		MainMenuTest.clickItem((ListView) more.findViewById(R.id.listViewFeedBack), 5);
		MainMenuTest.waitForDialog("您确定要切换其他账户吗？");
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue(more.isFinishing());
		// getBoolean defaults to true here, so reading false proves the switch stored AutoLogin as
		// false.
		assertFalse(app().getSharedPreferences("UserInfo", 0).getBoolean("AutoLogin", true));
		LoginActivity login = follow(nextStarted("the login"));
		type(login, R.id.mobileEditText, "13900000003");
		type(login, R.id.pwdEditText, "123456");
		click(login, R.id.LoginButton);
		menu = follow(nextStarted("the main menu"));
		assertEquals("赵敏", menu.getCurrentUserInfo().getRealName());

		click(menu, R.id.LL6);
		more = follow(nextStarted("More"));
		MainMenuTest.clickItem((ListView) more.findViewById(R.id.listViewFeedBack), 6);
		MainMenuTest.waitForDialog("您确定要退出课堂助手吗？");
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// The looper is idled so any queued work of the quit runs before both screens are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(more.isFinishing());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneIsRefused() throws Exception {
		Dispark_HomeActivity menu = loginAs("13800000001", "123456");
		click(menu, R.id.LL1);
		HomeActivity home = follow(nextStarted("the home dashboard"));
		click(home, R.id.tblMore1);
		More_option form = follow(nextStarted("the feedback form"));

		// A text of spaces only is refused with a toast.
		type(form, R.id.editTxtOption, "   ");
		click(form, R.id.btnPostOption);
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

		// 150 characters pasted before 100 typed ones: the text is cut at 240
		EditText box = (EditText) form.findViewById(R.id.editTxtOption);
		// The cursor is put at the start so the 150 pasted characters go before the 100 typed
		// ones. The 240 limit keeps all of the paste and cuts the typed text from its end: 150 +
		// 90 = 240.
		box.setText("一".repeat(100));
		box.setSelection(0);
		box.getText().insert(0, "二".repeat(150));
		assertEquals("二".repeat(150) + "一".repeat(90), box.getText().toString());
		assertEquals("240/240字", text(form, R.id.txtViewLeftC));

		type(form, R.id.editTxtOption, "希望增加作业提醒");
		// The counter reads 8 after this 8-character text, so the earlier 240 characters are gone.
		assertEquals("8/240字", text(form, R.id.txtViewLeftC));
		click(form, R.id.btnPostOption);
		// A successful post shows a dialog, and its positive button closes the form.
		MainMenuTest.waitForDialog("反馈信息提交成功");
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue(form.isFinishing());
	}
}
