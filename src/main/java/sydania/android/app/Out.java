/*
 * Global debug switch for diagnostic output; showToast shows a long toast only while DEBUG is
 * true.
 */
package sydania.android.app;

import android.content.Context;
import android.widget.Toast;

public class Out {
	// 输出控制
	public static boolean DEBUG = false;

	public static void out(String strings) {
	}

	public static void log(String key, String value) {
	}

	public static void showToast(Context c, String text) {
		if (DEBUG) {
			Toast.makeText(c, text, Toast.LENGTH_LONG).show();
		}
	}
}
