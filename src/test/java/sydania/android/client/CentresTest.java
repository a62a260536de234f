/*
 * Robolectric tests that drive the study-centre screens end to end: they log in, open the
 * nearby-campus list at a position set through system properties, follow each started intent into
 * the next activity, and hand pickers' answers back with receiveResult as the platform would. The
 * helpers at the bottom build those answers, tap rows, and read a list's rows into one "name
 * distance|name distance" string that assertRows waits on. Two reflection helpers build and fill
 * the map SDK's route results, so the drive and walk title builders can be checked against two
 * plans.
 */
package sydania.android.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKRoutePlan;
import com.baidu.mapapi.search.MKStep;
import com.baidu.mapapi.search.MKWalkingRouteResult;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import xd.studycenter.app.CampusDetailActivity;
import xd.studycenter.app.CityCampusActivity;
import xd.studycenter.app.MainActivity2;
import xd.studycenter.app.OnlineSignUpActivity;
import xd.studycenter.app.RoutePlanActivity;
import xd.studycenter.app.SelectschoolActivity;
import xd.studycenter.app.ShowMapActivity;
import xd.studycenter.app.RouteDriveResult;
import xd.studycenter.app.RouteWalkResult;
import xd.studycenter.app.TransitListActivity;
import xd.studycenter.control.TopMenu;
import xd.studycenter.helper.SQLiteHelperSchool;
import xd.studycenter.model.School;

/** Study centres: nearby campuses, a city's campuses and their map, details, routes, sign-up. */
public class CentresTest extends AppTest {

	/** The seeded campuses around 天安门 (within the 10 km the list asks for), nearest first. */
	private static final String AROUND = "东城校区 1.2km|西城校区 2.6km|朝阳校区 4.9km";

	/**
	 * Runs before every test, so the nearby list and the located route start are computed from the
	 * same point; test 139 reads 39.915 back as the route's start latitude.
	 */
	@Before
	public void standAtTiananmen() {
		System.setProperty("location.latitude", "39.915");
		System.setProperty("location.longitude", "116.404");
	}

	@Test
	public void nearbyCampusesComeNearestFirstAndTheAddressRowListsAChosenCity() throws Exception {
		// nearby() logs in, opens the tile and returns only once the three campuses in AROUND are
		// shown.
		MainActivity2 list = nearby();
		// The single header is the address row, so item positions start at 1 and position 2 is the
		// second campus.
		assertEquals(1, ((ListView) list.findViewById(R.id.listView)).getHeaderViewsCount());
		// the phone icon of the second row dials that campus
		row(list, 2).findViewById(R.id.imgCallphone).performClick();
		Intent call = nextStarted("the call");
		// Action and data are joined so that one failed assertion shows both.
		assertEquals(Intent.ACTION_CALL + " tel:010-66021004", call.getAction() + " " + call.getDataString());

		list.topMenu.findViewById(R.id.llAddress).performClick();
		Intent picker = nextStarted("the city picker");
		// The "module" extra tells the picker which screen asked; this screen sends "xuedaSound".
		assertEquals(CitiesListActivity.class.getName() + " xuedaSound", picker.getComponent().getClassName() + " " + picker.getStringExtra("module"));
		// Result code 200 is the list screen's city answer; city() builds it from the picker's own
		// intent.
		shadowOf(list).receiveResult(picker, 200, city(picker, 200, 3, "广州"));
		// After a city is picked, the row shows only the campus name and no distance, so the
		// expected string has none.
		assertRows(list, "天河校区");
		// each refresh adds a title bar over the last one: the newest shows
		assertEquals("广州", TopMenu.txtUserAddress.getText().toString());
	}

	@Test
	public void theCallIconOfACampusWithoutAPhoneSaysSo() throws Exception {
		// a campus stored on the phone without a phone number, in a city the server has none for
		School quiet = new School();
		quiet.setSchoolID(901);
		quiet.setSchoolName("测试校区");
		quiet.setCityID(9);
		// The empty phone number is what makes the call icon refuse.
		quiet.setSchoolTelphone("");
		quiet.setPositionX("116.40");
		quiet.setPositionY("39.91");
		// The campus is inserted into the local store before the list opens, so picking city 9 can
		// find it.
		new SQLiteHelperSchool(app()).insert(quiet);
		MainActivity2 list = nearby();
		list.topMenu.findViewById(R.id.llAddress).performClick();
		Intent picker = nextStarted("the city picker");
		shadowOf(list).receiveResult(picker, 200, city(picker, 200, 9, "测试"));
		assertRows(list, "测试校区");
		// Position 1 is the only campus, after the header.
		row(list, 1).findViewById(R.id.imgCallphone).performClick();
		assertEquals("手机号码为空！", alertMessage());
	}

	@Test
	public void theMapShowsTheListedCampusesAndACityChosenThereGoesBackToTheList() throws Exception {
		MainActivity2 list = nearby();
		list.topMenu.imgMap.performClick();
		Intent mapIntent = nextStarted("the map");
		CityCampusActivity map = follow(mapIntent);
		MapView view = (MapView) map.findViewById(R.id.bmapsView);
		// The first overlay holds the campus markers, in the list's order.
		ItemizedOverlay points = (ItemizedOverlay) view.getOverlays().get(0);
		assertEquals("东城校区 西城校区 朝阳校区", points.getItem(0).getTitle() + " " + points.getItem(1).getTitle() + " " + points.getItem(2).getTitle());
		assertEquals(3, points.size());
		// The map centre is in microdegrees: 39915500 is 39.9155 degrees.
		assertEquals(39915500, view.getMapCenter().getLatitudeE6());

		map.topMenu.findViewById(R.id.llAddress).performClick();
		Intent picker = nextStarted("the city picker");
		shadowOf(map).receiveResult(picker, 200, city(picker, 200, 2, "上海"));
		// Picking a city on the map finishes the map screen instead of reloading it.
		assertTrue(map.isFinishing());
		// The map's result is passed to the list by hand, with the code and intent the map set.
		shadowOf(list).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		assertRows(list, "徐汇校区|浦东校区|静安校区");
	}

	@Test
	public void campusDetailsCallShareRouteAndSignUp() throws Exception {
		// The last row is 朝阳校区, the third and farthest campus.
		CampusDetailActivity detail = detailOfTheLastRow();
		assertEquals("朝阳校区|朝阳区朝阳门外大街18号丰联广场5层|400-000-0000", text(detail, R.id.txtSchoolName) + "|" + text(detail, R.id.txtAddress) + "|" + text(detail, R.id.txtPhone));
		assertTrue(text(detail, R.id.txtIntroduction).contains("以初高中数理化提分见长"));

		click(detail, R.id.phoneButton);
		assertEquals("tel:400-000-0000", nextStarted("the call").getDataString());
		click(detail, R.id.imgShare);
		// The share goes through a chooser, whose EXTRA_INTENT extra holds the actual share
		// intent.
		Intent share = nextStarted("the share chooser").getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("#校区简介分享#来自示例学堂:校区名:朝阳校区,地址:朝阳区"));
		click(detail, R.id.letsgo);
		Intent from = nextStarted("the route from the campus");
		// "from" starts the route at the campus: PositionX carries the longitude (116.4614) and
		// PositionY the latitude (39.9146).
		assertEquals("from 116.4614 39.9146", from.getAction() + " " + from.getDoubleExtra("PositionX", 0) + " " + from.getDoubleExtra("PositionY", 0));
		click(detail, R.id.reach);
		assertEquals("to", nextStarted("the route to the campus").getAction());

		click(detail, R.id.btnSignUp);
		// The form opens with the detail screen's city and campus already filled in.
		OnlineSignUpActivity form = follow(nextStarted("the sign-up"));
		assertEquals("北京 朝阳校区", text(form, R.id.signCity) + " " + text(form, R.id.signSchool));
	}

	@Test
	public void routesToTheCampusByTransitDrivingAndWalkingOpenOnTheMap() throws Exception {
		CampusDetailActivity detail = detailOfTheLastRow();
		click(detail, R.id.reach);
		RoutePlanActivity plan = follow(nextStarted("the route to the campus"));
		// the located position is the start: the transit plans come at once
		assertRows(plan, R.id.routelistView, "目标地点");
		Intent transitMap = nextStartedOnRow(plan, 0);
		// The start latitude 39.915 is the position set before the test; the target longitude
		// 116.4614 is the campus's.
		assertEquals("transit 39.915 116.4614", transitMap.getStringExtra("type") + " " + transitMap.getDoubleExtra("currentmLat1", 0) + " " + transitMap.getDoubleExtra("targetmLon1", 0));
		// The transit list is launched straight from the intent the plan row would have started.
		TransitListActivity transits = launch(TransitListActivity.class, transitMap);
		assertEquals("目标地点", ((TextView) ((ListView) transits.findViewById(R.id.listView)).getAdapter().getView(0, null, null).findViewById(R.id.routePlan)).getText());

		click(plan, R.id.drive);
		// Tapping txtNameMinor runs the search in the mode chosen just before it.
		click(plan, R.id.txtNameMinor);
		assertRows(plan, R.id.routelistView, "从起点驾车到终点，约4.9公里->目标地址");
		ShowMapActivity map = follow(nextStartedOnRow(plan, 0));
		// The route overlay is added after the search answers, so the test waits until the map has
		// any overlay.
		waitFor("the route on the map", () -> !((MapView) map.findViewById(R.id.bmapView)).getOverlays().isEmpty());
		assertTrue(((MapView) map.findViewById(R.id.bmapView)).getOverlays().get(0) instanceof RouteOverlay);

		// a typed start
		click(plan, R.id.walk);
		// A typed start replaces the located one, and its name takes the place of "起点" in the
		// title.
		type(plan, R.id.start, "西单");
		click(plan, R.id.txtNameMinor);
		assertRows(plan, R.id.routelistView, "从西单步行到终点->目标地址");
	}

	@Test
	public void afterASwapWithATypedPlaceTheRouteFromTheCampusStartsAtTheCampus() throws Exception {
		CampusDetailActivity detail = detailOfTheLastRow();
		click(detail, R.id.reach);
		RoutePlanActivity plan = follow(nextStarted("the route to the campus"));
		assertRows(plan, R.id.routelistView, "目标地点");
		click(plan, R.id.walk);
		type(plan, R.id.start, "西单");
		// btnChange swaps the two fields: the campus name becomes the start and the typed place
		// becomes the end.
		click(plan, R.id.btnChange);
		assertEquals("朝阳校区 西单", text(plan, R.id.start) + " " + text(plan, R.id.end));
		click(plan, R.id.txtNameMinor);
		// After the swap, the typed place is the destination in the title.
		assertRows(plan, R.id.routelistView, "从起点步行到西单->目标地址");
		Intent map = nextStartedOnRow(plan, 0);
		// The start coordinates are now the campus's, not the located position's.
		assertEquals("116.4614 39.9146", map.getDoubleExtra("currentmLon1", 0) + " " + map.getDoubleExtra("currentmLat1", 0));
	}

	@Test
	public void onlineSignUpTakesCityCampusGradeSubjectAndParent() throws Exception {
		// The phone number used to log in is the one prefilled on the form.
		click(loginAs("13800000002", "abc123"), R.id.LLApply);
		OnlineSignUpActivity form = follow(nextStarted("the sign-up"));
		assertEquals("13800000002", text(form, R.id.lblPhone));
		click(form, R.id.Spinner_mySpinner);
		Intent picker = nextStarted("the city picker");
		assertEquals("onlineSignUp", picker.getStringExtra("module"));
		// Code 400 is the sign-up's city answer; for this code city() also adds
		// module=onlineSignUp.
		shadowOf(form).receiveResult(picker, 400, city(picker, 400, 2, "上海"));

		click(form, R.id.Spinner_campus);
		Intent campus = nextStarted("the campuses of 上海");
		SelectschoolActivity schools = follow(campus);
		assertRows(schools, "徐汇校区|浦东校区|静安校区");
		((ListView) schools.findViewById(R.id.listView)).performItemClick(null, 1, 1);
		shadowOf(form).receiveResult(campus, shadowOf(schools).getResultCode(), shadowOf(schools).getResultIntent());

		click(form, R.id.Spinner_grade);
		Intent gradeIntent = nextStarted("the grades");
		Activity grades = follow(gradeIntent);
		// Grid cell 5 is 六年级 and list item 2 is 英语, as the assertion below shows.
		pick(grades, R.id.gridView1, 5);
		shadowOf(form).receiveResult(gradeIntent, shadowOf(grades).getResultCode(), shadowOf(grades).getResultIntent());
		click(form, R.id.Spinner_subject);
		Intent subjectIntent = nextStarted("the subjects");
		Activity subjects = follow(subjectIntent);
		pick(subjects, R.id.lstViewTopPosts, 2);
		shadowOf(form).receiveResult(subjectIntent, shadowOf(subjects).getResultCode(), shadowOf(subjects).getResultIntent());
		assertEquals("上海 徐汇校区 六年级 英语", text(form, R.id.signCity) + " " + text(form, R.id.signSchool) + " " + text(form, R.id.signGrade) + " " + text(form, R.id.signClass));

		type(form, R.id.txtTel, "李娜");
		type(form, R.id.lblPhone, PHONE);
		click(form, R.id.btnComplete);
		// The form finishes only after the server has stored the sign-up.
		waitFor("the sign-up stored", () -> form.isFinishing());
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signUpRefusesAMissingFieldAMalformedPhoneAndTheSameSignUpTwice() throws Exception {
		Dispark_HomeActivity menu = loginAs("13900000003", "123456");
		click(menu, R.id.LLApply);
		OnlineSignUpActivity form = follow(nextStarted("the sign-up"));
		// Each press reports only the first missing field, in this order: city, campus, grade,
		// subject, parent's name, phone.
		refused(form, "请选择城市");
		answer(form, R.id.Spinner_mySpinner, 400, "CityID", 3, "CityName", "广州");
		refused(form, "请选择校区");
		answer(form, R.id.Spinner_campus, 500, "SchoolID", 301, "SchoolName", "天河校区");
		refused(form, "请选择年级");
		// Grade and subject answers carry string "value" and "text" extras; city and campus
		// answers carry an int id.
		answer(form, R.id.Spinner_grade, 550, "value", "10", "text", "高一");
		refused(form, "请选择科目");
		answer(form, R.id.Spinner_subject, 450, "value", "4", "text", "物理");
		refused(form, "请输入家长姓名");
		type(form, R.id.txtTel, "赵敏");
		// A phone of only whitespace counts as empty.
		type(form, R.id.lblPhone, " ");
		refused(form, "请输入家长电话");
		// Each number is refused: one has 10 digits, two have 11 digits with the prefixes 154 and
		// 123, and one has 12 digits.
		for (String phone : new String[] { "1390000000", "15412345678", "12345678901", "139000000031" }) {
			type(form, R.id.lblPhone, phone);
			refused(form, "请输入正确的家长电话");
		}
		// Changing the prefix 139 to 158 gives a valid number that is still unique to this run.
		type(form, R.id.lblPhone, PHONE.replaceFirst("^139", "158"));
		click(form, R.id.btnComplete);
		waitFor("the sign-up stored", () -> form.isFinishing());

		// the same parent, campus and subject again: the stand-in has it already
		click(menu, R.id.LLApply);
		// Only the grade differs from the first sign-up, yet the server refuses it as the same
		// sign-up.
		OnlineSignUpActivity again = follow(nextStarted("the sign-up"));
		answer(again, R.id.Spinner_mySpinner, 400, "CityID", 3, "CityName", "广州");
		answer(again, R.id.Spinner_campus, 500, "SchoolID", 301, "SchoolName", "天河校区");
		answer(again, R.id.Spinner_grade, 550, "value", "11", "text", "高二");
		answer(again, R.id.Spinner_subject, 450, "value", "4", "text", "物理");
		type(again, R.id.txtTel, "赵敏");
		type(again, R.id.lblPhone, PHONE.replaceFirst("^139", "158"));
		click(again, R.id.btnComplete);
		waitFor("the refusal", () -> "报名失败！".equals(alertMessage()));
		// After a refusal the button is enabled again, so the parent can retry.
		assertTrue(again.findViewById(R.id.btnComplete).isEnabled());
	}

	@Test
	public void eachDrivingAndWalkingPlanIsTitledByItsOwnRoute() throws Exception {
		// the route search stand-in answers with one plan; Baidu's may hold several
		MKDrivingRouteResult drive = make(MKDrivingRouteResult.class, MKPlanNode.class, new MKPlanNode());
		MKWalkingRouteResult walk = make(MKWalkingRouteResult.class, MKPlanNode.class, new MKPlanNode());
		for (String way : new String[] { "经长安街", "经二环" }) {
			MKRoute route = make(MKRoute.class, String.class, way);
			call(route, "addStep", make(MKStep.class, String.class, way));
			MKRoutePlan plan = new MKRoutePlan();
			call(plan, "addRoute", route);
			call(drive, "addPlan", plan);
			// The same plan is added to both results, so both title lists must match.
			call(walk, "addPlan", plan);
		}
		// Each title is the text of its route's step followed by "->目标地址".
		String[] titles = { "经长安街->目标地址", "经二环->目标地址" };
		assertArrayEquals(titles, new RouteDriveResult(drive).getdrivetitle());
		assertArrayEquals(titles, new RouteWalkResult(walk).getwalktitle());
	}

	private static <T> T make(Class<T> type, Class<?> argType, Object arg) throws Exception {
		// getDeclaredConstructor matches exactly one parameter type; setAccessible allows a
		// constructor that is not public.
		Constructor<T> c = type.getDeclaredConstructor(argType);
		c.setAccessible(true);
		return c.newInstance(arg);
	}

	private static void call(Object target, String name, Object arg) throws Exception {
		// Walks from the object's class up through its superclasses and invokes every declared
		// method with that name with the one argument, so adders declared on a parent are found
		// too.
		for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
			for (Method m : type.getDeclaredMethods()) {
				if (m.getName().equals(name)) {
					m.setAccessible(true);
					m.invoke(target, arg);
				}
			}
		}
	}

	/** A phone of this run only, so that a second run on the same stand-in signs up afresh. */
	private static final String PHONE = "139" + String.format("%08d", System.currentTimeMillis() % 100000000);

	/** The main menu's nearby-campuses tile, once the campuses around 天安门 have landed. */
	private static MainActivity2 nearby() throws Exception {
		// LL4 is the main menu's nearby-campuses tile.
		click(loginAs("13800000001", "123456"), R.id.LL4);
		MainActivity2 list = follow(nextStarted("the nearby campuses"));
		assertRows(list, AROUND);
		return list;
	}

	/** The last nearby row (list position 3, after the header row) opens its campus. */
	private static CampusDetailActivity detailOfTheLastRow() throws Exception {
		MainActivity2 list = nearby();
		((ListView) list.findViewById(R.id.listView)).performItemClick(null, 3, 3);
		// Opening a row starts the detail screen, which follow turns into a running activity.
		return follow(nextStarted("the campus details"));
	}

	/** The answer of the city picker (CitiesListActivity): its own intent with the city. */
	private static Intent city(Intent picker, int resultCode, int id, String name) {
		// Copying the picker's intent keeps its component and extras; the "hot" action marks the
		// answer.
		Intent city = new Intent(picker).setAction("hot").putExtra("CityID", id).putExtra("CityName", name);
		// Only the sign-up's code, 400, gets module=onlineSignUp.
		return resultCode == 400 ? city.putExtra("module", "onlineSignUp") : city;
	}

	/** Taps a chooser row of the sign-up and hands back the chooser's answer. */
	private static void answer(OnlineSignUpActivity form, int chooser, int resultCode, String k1, Object v1, String k2, String v2) {
		click(form, chooser);
		Intent asked = nextStarted("the chooser");
		// The Integer or String overload is chosen so the form can read the extra back with the
		// matching getter.
		Intent answer = v1 instanceof Integer ? new Intent().putExtra(k1, (Integer) v1) : new Intent().putExtra(k1, (String) v1);
		shadowOf(form).receiveResult(asked, resultCode, answer.putExtra(k2, v2));
	}

	private static void refused(OnlineSignUpActivity form, String message) {
		// The button stays enabled after a refusal, so the next case can press it again.
		click(form, R.id.btnComplete);
		assertEquals(message, alertMessage());
		assertTrue(form.findViewById(R.id.btnComplete).isEnabled());
	}

	private static String alertMessage() {
		// Null when no alert has been shown; otherwise the message is turned into a String for
		// comparison.
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private static void pick(Activity chooser, int list, int position) {
		AdapterView<?> view = (AdapterView<?>) chooser.findViewById(list);
		// Waits until the chooser's list holds more than position items; for example, position 5
		// needs 6.
		waitFor("the choices", () -> view.getAdapter() != null && view.getAdapter().getCount() > position);
		view.performItemClick(null, position, position);
	}

	private static Intent nextStartedOnRow(RoutePlanActivity plan, int position) {
		((ListView) plan.findViewById(R.id.routelistView)).performItemClick(null, position, position);
		// Clicking a route row starts the map of that route.
		return nextStarted("the map of the route");
	}

	private static android.view.View row(Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.listView);
		// getView with no view to reuse builds a new row for the position, whether or not it is on
		// screen.
		return list.getAdapter().getView(position, null, list);
	}

	/** Each row after the header rows: the campus name and its distance, or the route's title. */
	private static String rows(Activity screen, int id) {
		ListView list = (ListView) screen.findViewById(id);
		StringBuilder b = new StringBuilder();
		// Starts after the header rows and yields "" while the adapter is not set yet.
		for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			// Campus lists name their rows by txtSchoolName; the route list uses routePlan.
			TextView name = (TextView) row.findViewById(id == R.id.listView ? R.id.txtSchoolName : R.id.routePlan);
			TextView distance = (TextView) row.findViewById(R.id.txtDistance);
			b.append(b.length() > 0 ? "|" : "").append(name.getText());
			// The distance is added only when the row has a non-empty one, giving, for example,
			// "东城校区 1.2km".
			if (distance != null && distance.length() > 0) {
				b.append(" ").append(distance.getText());
			}
		}
		return b.toString();
	}

	private static void assertRows(Activity screen, String expected) {
		assertRows(screen, R.id.listView, expected);
	}

	private static void assertRows(Activity screen, int id, String expected) {
		try {
			// Waits until the rows equal the expected string.
			waitFor(expected, () -> expected.equals(rows(screen, id)));
		} catch (AssertionError e) {
			// On a timeout the rows are compared once more, so the failure shows expected and
			// actual; if they now match, the original error is rethrown.
			assertEquals(expected, rows(screen, id));
			throw e;
		}
	}
}
