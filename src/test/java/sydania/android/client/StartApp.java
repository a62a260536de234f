/*
 * Walks the app's start screens in one test: run() starts the launcher activity, and for each
 * screen it waits, logs and saves a picture, then asks next() for the activity that screen
 * started. next() runs the main looper and polls Robolectric's record of started intents, turning
 * the first one into a live activity through AppTest.follow. When nothing starts within five
 * seconds it returns null, which ends the walk. settle() gives each screen time for its posted
 * work before it is pictured.
 */
package sydania.android.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the app from its launcher under Robolectric, follows the
 * screens it opens (on the first-run guide it swipes to the last page and taps its button), prints
 * each screen's name and saves a picture of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void run() throws Exception {
		Intent intent = AppTest.app().getPackageManager().getLaunchIntentForPackage(AppTest.app().getPackageName());
		Activity screen = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
		// n numbers the pictures, not the screens: the guide uses two numbers, one before and one
		// after its page change, so later files keep counting from there.
		for (int n = 1; screen != null; n++) {
			// Runs the screen's queued and delayed main-thread work first, so the picture shows it
			// after that work.
			settle(1500);
			System.out.println("screen " + n + ": " + screen.getClass().getSimpleName());
			save(screen, n);
			if (screen instanceof LoadingGuid) {
				((ViewPager) screen.findViewById(R.id.contentPager)).setCurrentItem(2);
				settle(500);
				save(screen, ++n);
				// The click is what should start the next screen, which next() then picks up.
				screen.findViewById(R.id.txtopen).performClick();
			}
			screen = next();
		}
	}

	private static Activity next() throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			// Idling before each check lets the runnable that starts the next activity run;
			// without it the started-intent queue could stay empty.
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(AppTest.app()).getNextStartedActivity();
			if (started != null) {
				return AppTest.follow(started);
			}
			Thread.sleep(50);
		}
		return null;
	}

	private static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	private static void save(Activity screen, int n) throws Exception {
		View root = screen.getWindow().getDecorView();
		// The decor view's size comes from Robolectric's layout in setup(); the bitmap matches it
		// pixel for pixel.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// For example, the first screen gives "1-LoadingActivity.png"; a later run with the same
		// number and class overwrites it.
		File file = new File(dir, n + "-" + screen.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("  picture: " + file);
	}
}
