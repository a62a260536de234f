package sydania.android.client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

import sydania.android.model.City;
import sydania.android.model.City2;
import sydania.android.util.SideBar;
import xd.studycenter.app.OnlineSignUpActivity;

/** The city picker, for the online sign-up and for a Discover post. */
public class MainMenuCityTest extends AppTest {

	private static ListView cities(final CitiesListActivity picker) {
		final ListView list = (ListView) picker.findViewById(R.id.country_lvcountry);
		waitFor("the cities", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	/** The names the list shows, with each section's letter where its first row shows it. */
	private static List<String> shown(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView letter = (TextView) row.findViewById(R.id.catalog);
			names.add((letter.getVisibility() == View.VISIBLE ? letter.getText() + ":" : "")
					+ ((TextView) row.findViewById(R.id.title)).getText());
		}
		return names;
	}

	/** Hands the picker's result back to the screen that started it. */
	private static void returnResult(Activity caller, Intent request, CitiesListActivity picker) {
		assertEquals(true, picker.isFinishing());
		shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void signUpPicksACityBySideBarAndSearch() throws Exception {
		Dispark_HomeActivity menu = loginAs("13800000001", "123456");
		click(menu, R.id.LLApply);
		OnlineSignUpActivity signUp = follow(nextStarted("the online sign-up"));
		click(signUp, R.id.Spinner_mySpinner);
		Intent request = nextStarted("the city picker");
		CitiesListActivity picker = follow(new Intent(request)); // the picker changes its intent
		ListView list = cities(picker);
		assertEquals("[B:保定, 北京, C:长沙, 成都, 重庆, G:广州, H:杭州, N:南京, S:上海, 深圳, T:天津, W:武汉, X:西安, #:其他]",
				shown(list).toString());

		// touching "W" on the side bar shows it large and brings 武汉 into view
		SideBar bar = (SideBar) picker.findViewById(R.id.sidrbar);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 22.5f / 27, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("W", text(picker, R.id.dialog));
		assertEquals(View.VISIBLE, picker.findViewById(R.id.dialog).getVisibility());
		assertEquals(true, list.getFirstVisiblePosition() > 0 && list.getLastVisiblePosition() >= 11);

		// the search: the Chinese name containing the text, or the pinyin starting with its first letter
		type(picker, R.id.citySearch, "京");
		assertEquals("[B:北京, N:南京]", shown(list).toString());
		type(picker, R.id.citySearch, "bj");
		assertEquals("[B:保定, 北京]", shown(list).toString());
		type(picker, R.id.citySearch, "广");
		assertEquals("[G:广州]", shown(list).toString());
		MainMenuTest.clickItem(list, 0);
		assertEquals(400, shadowOf(picker).getResultCode());
		returnResult(signUp, request, picker);
		assertEquals("广州", text(signUp, R.id.signCity));
		assertEquals(((City2) list.getAdapter().getItem(0)).getRid(), shadowOf(picker).getResultIntent().getIntExtra("CityID", 0));
	}

	@Test
	public void aSearchThatMatchesNothingKeepsTheShownCitiesPickable() throws Exception {
		click(loginAs("13800000001", "123456"), R.id.LLApply);
		OnlineSignUpActivity signUp = follow(nextStarted("the online sign-up"));
		click(signUp, R.id.Spinner_mySpinner);
		Intent request = nextStarted("the city picker");
		CitiesListActivity picker = follow(new Intent(request)); // the picker changes its intent
		ListView list = cities(picker);
		type(picker, R.id.citySearch, "京");
		// no city's name holds "y", nor does its pinyin start with it: the rows shown stay, and are picked
		type(picker, R.id.citySearch, "y");
		assertEquals("[B:北京, N:南京]", shown(list).toString());
		MainMenuTest.clickItem(list, 1);
		assertEquals(400, shadowOf(picker).getResultCode());
		returnResult(signUp, request, picker);
		assertEquals("南京", text(signUp, R.id.signCity));
	}

	@Test
	public void discoverPostPicksACityAndThePickerMarksIt() throws Exception {
		loginAs("13800000002", "abc123");
		// as DiscoverActivity:284 starts it
		DiscoverIssueActivity issue = launch(DiscoverIssueActivity.class, new Intent());
		click(issue, R.id.citiesChange);
		Intent request;
		do {
			request = nextStarted("the city picker");
		} while (!CitiesListActivity.class.getName().equals(request.getComponent() == null ? "" : MainMenuTest.className(request)));
		CitiesListActivity picker = follow(new Intent(request)); // the picker changes its intent
		assertEquals("选择城市", text(picker, R.id.txtUserDeatail));
		ListView list = cities(picker);
		MainMenuTest.clickItem(list, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("北京", ((City) shadowOf(picker).getResultIntent().getSerializableExtra("city")).getCityName());
		returnResult(issue, request, picker);
		assertEquals("北京", text(issue, R.id.city));

		// opened again, the picker names and marks the city chosen before
		click(issue, R.id.citiesChange);
		picker = follow(nextStarted("the city picker again"));
		assertEquals("当前城市-北京", text(picker, R.id.txtUserDeatail));
		list = cities(picker);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(Color.rgb(0x1E, 0x88, 0xC8), ((TextView) row.findViewById(R.id.title)).getCurrentTextColor());
	}
}
