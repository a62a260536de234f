package sydania.android.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片：先显示默认图，后台线程下载，下载后缓存并在主线程显示
 */
public class AsynImageLoader {
	private static final String TAG = "AsynImageLoader";

	/**
	 * Shared by every loader, so a picture shown once is not downloaded again while memory lasts.
	 */
	private static Map<String, SoftReference<Bitmap>> caches = new HashMap<String, SoftReference<Bitmap>>();
	private static ExecutorService executor = Executors.newFixedThreadPool(3);

	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 显示图片：缓存中有则直接显示，否则先显示defaultRes再异步下载
	 */
	public void showImageAsyn(final ImageView imageView, final String url, int defaultRes) {
		// The tag marks which url the view waits for, so a late download for an older url is
		// not shown over a newer one.
		imageView.setTag(url);
		Bitmap cached = getFromCache(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(defaultRes);
		if (url == null || url.trim().equals("")) {
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = loadImageFromUrl(url);
				if (bitmap == null) {
					return;
				}
				synchronized (caches) {
					caches.put(url, new SoftReference<Bitmap>(bitmap));
				}
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap getFromCache(String url) {
		if (url == null) {
			return null;
		}
		synchronized (caches) {
			SoftReference<Bitmap> ref = caches.get(url);
			return ref == null ? null : ref.get();
		}
	}

	/**
	 * 下载并解码图片，失败时返回null
	 */
	private Bitmap loadImageFromUrl(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			InputStream is = conn.getInputStream();
			byte[] data = Utility.streamToBytes(is);
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			Log.e(TAG, "load " + url + " : " + e.toString());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
