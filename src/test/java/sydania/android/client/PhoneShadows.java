package sydania.android.client;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Where Robolectric's phone differs from a real one for this app: every test runs with these
 * (one set for all, so that the test classes share Robolectric's set-up).
 */
public class PhoneShadows {

	/**
	 * Android's toast as a phone makes it for this app (target SDK 10): a text toast comes with its
	 * view, and a null text is allowed (Robolectric's own toast has neither).
	 */
	@Implements(Toast.class)
	public static class PhoneToast extends ShadowToast {
		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration) {
			Toast toast = ShadowToast.makeText(context, text == null ? "" : text, duration);
			LinearLayout view = new LinearLayout(context);
			TextView message = new TextView(context);
			message.setText(text);
			view.addView(message);
			toast.setView(view);
			return toast;
		}
	}

	/** LocalActivityManager starts the hosted screen through a check that Robolectric cannot answer. */
	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class NoSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/**
	 * Robolectric's ShadowViewAnimator keeps its own displayed child and does not wrap an index past
	 * the last child as Android does: the first score page added to the empty flipper stayed
	 * hidden. This shadow leaves ViewAnimator's own code in place.
	 */
	@Implements(ViewAnimator.class)
	public static class RealViewAnimator extends ShadowViewGroup {
	}
}
