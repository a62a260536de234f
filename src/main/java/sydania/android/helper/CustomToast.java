package sydania.android.helper;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * 可指定显示时长的提示
 */
public class CustomToast {
	private Toast toast;

	public CustomToast(Context context) {
		toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
	}

	public void setText(String text) {
		toast.setText(text);
	}

	public void showToast(long duration) {
		toast.show();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				toast.cancel();
			}
		}, duration);
	}
}
