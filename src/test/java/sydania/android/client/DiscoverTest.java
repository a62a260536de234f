/*
 * Drives the Discover photo wall under Robolectric. Each test logs in through CircleTest's circle
 * home, taps the find tile and waits until the wall's photo cells appear. The static helpers wall,
 * photos, openPhoto and header are chained in that order: openPhoto looks up a cell that wall has
 * waited for, and header waits on the photo page's list. MediaStand answers the media store's call
 * by keeping the argument in its static file field. The camera tests write a JPEG to that file
 * before delivering the camera's result. settle alternates short sleeps with looper idling so that
 * loads can land.
 */
package sydania.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sydania.android.client.CircleTest.idle;
import static sydania.android.client.CircleTest.row;
import static sydania.android.client.CircleTest.swipeUntil;
import static sydania.android.client.CircleTest.swipeUp;
import static sydania.android.client.CircleTest.tapTop;
import static sydania.android.client.CircleTest.tapTopButton;
import static sydania.android.client.CircleTest.textIn;
import static sydania.android.client.CircleTest.unique;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import me.maxwin.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import sydania.android.model.City;

/** Jobs of Discover, the photo wall, and the rules they rest on. */
public class DiscoverTest extends AppTest {

	/**
	 * Returns only once the photo grid has at least one child, so callers can look up cells
	 * straight away.
	 */
	static DiscoverActivity wall(String mobile, String password) throws Exception {
		click(CircleTest.circleHome(mobile, password, true), R.id.llFind);
		final DiscoverActivity wall = follow(nextStarted("the photo wall"));
		waitFor("the first photos", new Callable<Boolean>() {
			public Boolean call() {
				return photos(wall).getChildCount() > 0;
			}
		});
		return wall;
	}

	/** The wall's photo cells (the stand-in list lays them out in its second box). */
	static ViewGroup photos(Activity wall) {
		// Walks a fixed nesting: child 0 of the list view, then that child's child 1. A change to
		// the list's layout breaks every lookup that goes through here.
		return (ViewGroup) ((ViewGroup) ((ViewGroup) wall.findViewById(R.id.list)).getChildAt(0)).getChildAt(1);
	}

	static Activity openPhoto(Activity wall, String title) throws Exception {
		// The click goes to the picture inside the cell, not to the cell itself, to start the
		// photo page.
		CircleTest.row(photos(wall), title).findViewById(R.id.news_pic).performClick();
		return follow(nextStarted("the photo " + title));
	}

	static View header(Activity photo) {
		final ListView list = (ListView) photo.findViewById(R.id.lstViewHomework);
		// Both checks are needed: the adapter can be set before the header row holding the like
		// count has been laid out.
		waitFor("the photo's page", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.findViewById(R.id.favorNumber) != null;
			}
		});
		View v = list.findViewById(R.id.favor);
		// Climbs from the like button until its parent is the list itself. The view returned is
		// the header row holding the like, its count, the body text and the visit count that
		// visits reads.
		while (v.getParent() instanceof View && v.getParent() != list) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Android's camera, as the test's stand-in: the media store's scan of the file the app names. */
	public static class MediaStand extends ContentProvider {
		/**
		 * Static so the test can read the path after the app's call. It keeps the last argument
		 * passed and is never cleared between tests.
		 */
		static String file;

		public Bundle call(String method, String arg, Bundle extras) {
			file = arg;
			Bundle out = new Bundle();
			// Each call returns this same content URI under EXTRA_STREAM, whatever the method or
			// argument.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Query, insert, delete and update do nothing; the camera path shown here only goes
			// through call.
			return null;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	// ---- jobs ----

	@Test
	public void wallShowsThePhotosWithTheAnnouncement() throws Exception {
		final DiscoverActivity wall = wall("13800000001", "123456");
		assertEquals("晒出孩子学习生活的精彩瞬间，优秀照片将在校区展出！", text(wall, R.id.txtAnnouncement));
		// The first page holds 15 photos, and the loop below uses that count to tell when the next
		// page has arrived.
		assertEquals(15, photos(wall).getChildCount());
		final ImageView picture = (ImageView) row(photos(wall), "航模社团").findViewById(R.id.news_pic);
		// the picture comes from the stand-in: a 300 x 360 placeholder
		waitFor("the picture", new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the height of 360 rather than for any bitmap, so a picture of another
				// size does not satisfy the wait.
				return picture.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight() == 360;
			}
		});
		// scrolled to its end, the wall loads the next page, the last one
		XListView list = (XListView) wall.findViewById(R.id.list);
		// Swipes at most 20 times, stopping as soon as the count moves off 15; settle gives each
		// swipe's load time to finish.
		for (int i = 0; i < 20 && photos(wall).getChildCount() == 15; i++) {
			swipeUp(list);
			settle();
		}
		row(photos(wall), "校园的早晨");
		// A zero footer count shows the wall expects no page after this one.
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void aPhotosPageCountsTheVisitTakesALikeAndACommentAndShares() throws Exception {
		DiscoverActivity wall = wall("13800000001", "123456");
		Activity photo = openPhoto(wall, "课间操");
		View head = header(photo);
		assertEquals("课间操 全校一起做课间操，很壮观。", textIn(head, R.id.txtBody).getText().toString());
		// Read before anything else happens, so that the third opening at the end can be compared
		// with it.
		int visits = visits(head);
		assertEquals("1", textIn(head, R.id.favorNumber).getText().toString());
		head.findViewById(R.id.favor).performClick();
		// The count goes from 1 to 2 on the click itself, before the page is ever reopened.
		assertEquals("2", textIn(head, R.id.favorNumber).getText().toString());

		String comment = unique("真整齐");
		type(photo, R.id.edtContent, comment);
		click(photo, R.id.btnSend);
		ListView comments = (ListView) photo.findViewById(R.id.lstViewHomework);
		row(comments, "小明爸爸:" + comment);

		tapTopButton(photo);
		Intent share = nextStarted("the share");
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser wraps the actual share intent under EXTRA_INTENT. Its text must begin with
		// the photo's body text.
		String shared = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.startsWith("全校一起做课间操，很壮观。http://app.example/app/index.htm"));

		// the photo opens again: the like and the comment (newest first) were kept
		photo = openPhoto(wall, "课间操");
		head = header(photo);
		assertEquals("2", textIn(head, R.id.favorNumber).getText().toString());
		// Once liked, the button on a freshly opened page has no click listener, so it cannot send
		// a second like.
		assertFalse("liked already", head.findViewById(R.id.favor).hasOnClickListeners());
		comments = (ListView) photo.findViewById(R.id.lstViewHomework);
		row(comments, "小明爸爸:" + comment);
		// Adapter position 2 must show the new comment; this is how newest-first ordering is
		// checked.
		assertTrue(CircleTest.shows(comments.getAdapter().getView(2, null, comments), "小明爸爸:" + comment));
		// by a third visit, the first two are counted
		assertTrue(visits(header(openPhoto(wall, "课间操"))) > visits);
	}

	static int visits(View header) {
		// Drops the first four characters of the hit label and parses the rest. Any label without
		// a four-character prefix followed by a plain integer throws NumberFormatException.
		return Integer.parseInt(textIn(header, R.id.txtHit).getText().toString().substring(4));
	}

	@Test
	public void aPhotoFromTheCameraIsPostedAndListedFirst() throws Exception {
		// Storage is marked mounted and MediaStand is registered under the media store's authority
		// before the wall opens, so both are in place when the form starts the camera.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildContentProvider(MediaStand.class).create(MediaStore.AUTHORITY);
		DiscoverActivity wall = wall("13800000001", "123456");
		tapTopButton(wall);
		Activity issue = follow(nextStarted("the photo form"));
		Intent camera = nextStarted("the camera");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap taken = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		// MediaStand.file is the path the app passed to the media store call. Writing a 64 x 48
		// JPEG there plays the camera's part before the result is delivered.
		FileOutputStream out = new FileOutputStream(MediaStand.file);
		taken.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// the start command draws in native graphics, where decoding the camera's file needs java.io open
		assertTrue(Object.class.getModule().isOpen("java.io", DiscoverTest.class.getModule()));
		// The result carries RESULT_OK and no data, so the form can only get the picture from the
		// file it named.
		shadowOf(issue).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(((ImageView) issue.findViewById(R.id.imageView1)).getDrawable() instanceof BitmapDrawable);

		String title = unique("春");
		type(issue, R.id.mobileEditText, title);
		type(issue, R.id.edtAbstract, "操场边的花开了");
		tapTop(issue);
		// Sending without a city is refused with this toast, which makes the city picker step
		// required.
		assertEquals("请选择所在城市", ShadowToast.getTextOfLatestToast());
		click(issue, R.id.citiesChange);
		Intent picker = nextStarted("the city picker");
		assertEquals(CitiesListActivity.class.getName(), picker.getComponent().getClassName());
		// The picker answers with a City under the "city" extra, and the form shows that city's
		// name.
		shadowOf(issue).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("city", new City(2, "上海", "shanghai", "1", "S")));
		assertEquals("上海", text(issue, R.id.city));
		tapTop(issue);

		final DiscoverActivity again = follow(nextStarted("the wall again"));
		waitFor("the new photo first", new Callable<Boolean>() {
			public Boolean call() {
				// After the post a new wall starts, and its first cell must show the new title.
				return photos(again).getChildCount() > 0 && CircleTest.shows(photos(again).getChildAt(0), title);
			}
		});
		View head = header(openPhoto(again, title));
		assertEquals(title + " 操场边的花开了", textIn(head, R.id.txtBody).getText().toString());
		final ImageView picture = (ImageView) head.findViewById(R.id.imageView1);
		waitFor("the stored picture", new Callable<Boolean>() {
			public Boolean call() {
				// A width of 64 matches the bitmap written above, which tells the stored picture
				// apart from any other picture.
				return ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 64;
			}
		});
	}

	// ---- rules ----

	@Test
	public void aPhotoTakenWhileTheFormWasRecreatedIsStillShown() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildContentProvider(MediaStand.class).create(MediaStore.AUTHORITY);
		tapTopButton(wall("13800000001", "123456"));
		// Built through a controller rather than followed, so the test can recreate the form
		// between starting the camera and receiving its result.
		ActivityController<DiscoverIssueActivity> form = Robolectric.buildActivity(DiscoverIssueActivity.class, nextStarted("the photo form")).setup();
		nextStarted("the camera");
		FileOutputStream out = new FileOutputStream(MediaStand.file);
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		form.recreate();
		// The result goes straight to the recreated form with its own request code. The picture
		// can only appear if the form still knows the file after recreation.
		shadowOf(form.get()).callOnActivityResult(DiscoverIssueActivity.SELECT_PIC_BY_TACK_PHOTO, Activity.RESULT_OK, null);
		assertTrue(((ImageView) form.get().findViewById(R.id.imageView1)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void wallAndCommentsLoadTheNextPageOnlyAtTheEndOrOnTheFooterAndStop() throws Exception {
		DiscoverActivity wall = wall("13800000001", "123456");
		XListView list = (XListView) wall.findViewById(R.id.list);
		int firstPage = photos(wall).getChildCount();
		swipeUp(list);
		settle();
		// A single swipe that stops short of the end must leave the count at the first page.
		assertEquals("a swipe short of the end loads nothing", firstPage, photos(wall).getChildCount());
		// Tapping the footer loads the next page without reaching the end. That page is the last
		// one, so the footer is removed.
		list.getFooter().performClick();
		settle();
		assertTrue(photos(wall).getChildCount() > firstPage);
		assertEquals("all loaded: the footer goes", 0, list.getFooterViewsCount());

		Activity photo = openPhoto(wall, "航模社团");
		header(photo);
		ListView comments = (ListView) photo.findViewById(R.id.lstViewHomework);
		row(comments, "乐乐妈妈:拍得真好。");
		assertEquals(10, CircleTest.count(comments));
		// The first page of comments has 10 rows; swipeUntil scrolls until 12 are present, which
		// is the whole list, so the footer goes.
		swipeUntil(comments, 12);
		assertEquals(12, CircleTest.count(comments));
		row(comments, "乐乐妈妈:飞得真高！");
		assertEquals(0, comments.getFooterViewsCount());
	}

	@Test
	public void aParentsSecondLikeIsNotCounted() throws Exception {
		DiscoverActivity wall = wall("13800000001", "123456");
		// two pages of the same photo, both opened before the like
		View first = header(openPhoto(wall, "朗诵比赛"));
		// Both pages are opened before either like is sent, so both still offer the like button.
		View second = header(openPhoto(wall, "朗诵比赛"));
		int likes = Integer.parseInt(textIn(first, R.id.favorNumber).getText().toString());
		first.findViewById(R.id.favor).performClick();
		second.findViewById(R.id.favor).performClick();
		// idle(0) and the half-second sleep give both like requests time to finish. Only then does
		// the third page read the count, which must have risen by exactly one.
		idle(0);
		Thread.sleep(500);
		View again = header(openPhoto(wall, "朗诵比赛"));
		assertEquals(String.valueOf(likes + 1), textIn(again, R.id.favorNumber).getText().toString());
	}

	private static void settle() throws InterruptedException {
		// Twenty rounds of a 50 ms sleep followed by idle(60) give background work and posted
		// messages about a second to finish.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			idle(60);
		}
	}
}
