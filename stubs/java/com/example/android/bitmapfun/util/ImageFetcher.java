/*
 * Stand-in for the BitmapFun sample's ImageFetcher (a small image-loading library no registry
 * serves): shows the loading image, downloads the picture off the main thread, scales it down to
 * about the requested size, keeps it in a memory cache and sets it on the view on the main thread.
 */
package com.example.android.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageFetcher {
	private static final String TAG = "ImageFetcher";
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private static final ExecutorService executor = Executors.newFixedThreadPool(2);

	private final int imageSize;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int loadingImage;
	private volatile boolean exitTasksEarly;

	/** imageSize: the longest side, in pixels, that downloaded pictures are scaled down to (context is unused). */
	public ImageFetcher(Context context, int imageSize) {
		this.imageSize = imageSize;
	}

	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	/** While true, pending downloads stop and finished ones are not shown. */
	public void setExitTasksEarly(boolean exitEarly) {
		exitTasksEarly = exitEarly;
	}

	public void loadImage(final String url, final ImageView imageView) {
		if (url == null || url.length() == 0) {
			imageView.setTag(null);
			setLoading(imageView);
			return;
		}
		Bitmap cached = memoryCache.get(url);
		imageView.setTag(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		setLoading(imageView);
		executor.execute(new Runnable() {
			public void run() {
				if (exitTasksEarly) {
					return;
				}
				final Bitmap bitmap = download(url);
				if (bitmap == null || exitTasksEarly) {
					return;
				}
				memoryCache.put(url, bitmap);
				handler.post(new Runnable() {
					public void run() {
						// A recycled row may wait for another picture by now.
						if (!exitTasksEarly && url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private void setLoading(ImageView imageView) {
		if (loadingImage != 0) {
			imageView.setImageResource(loadingImage);
		} else {
			imageView.setImageDrawable(null);
		}
	}

	private Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			is.close();
			byte[] data = os.toByteArray();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			int sample = 1;
			while (imageSize > 0 && Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= imageSize) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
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
