/*
 * Loads an image file at a bounded size. A bounds-only decode reads its dimensions, a power-of-two
 * sampled decode brings it near the limit, and exact scaling fits it within maxWidth x maxHeight.
 * An optional JPEG round trip then shrinks the data.
 */
package sydania.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片文件的读取与压缩
 */
public class ImageUtils {

	/**
	 * 读取图片文件，缩放到不超过maxWidth x maxHeight（保持比例）；
	 * compress为true时再按JPEG压缩到不超过maxSizeKB千字节。读取失败时返回null。
	 */
	public Bitmap getImageFromFile(String filePath, int maxWidth, int maxHeight, boolean compress, int maxSizeKB) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		// A file that cannot be read as an image leaves these bounds non-positive.
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		// Sampling by a power of two first keeps a large camera photo from filling the memory.
		int sample = 1;
		// For example, a 4000x3000 file with limits 800x600: sample goes to 2, then to 4, and
		// stops because 4000/8 is under 800. The decode gives 1000x750, and a scale of 0.8 then
		// gives 800x600.
		while (opts.outWidth / (sample * 2) >= maxWidth || opts.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
		if (bitmap == null) {
			return null;
		}
		float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		if (scale < 1) {
			int w = Math.max(1, (int) (bitmap.getWidth() * scale));
			int h = Math.max(1, (int) (bitmap.getHeight() * scale));
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
			// createScaledBitmap can hand back the same object when the size is unchanged, and
			// recycling it then would break the returned bitmap.
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		if (!compress) {
			return bitmap;
		}
		// Lowers the JPEG quality step by step until the data fits maxSizeKB (or quality 10).
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() > maxSizeKB * 1024 && quality > 10) {
			quality -= 10;
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] data = baos.toByteArray();
		Bitmap compressed = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (compressed == null) {
			return bitmap;
		}
		// The decoded JPEG copy replaces the source, so the source is freed here; if that decode
		// failed, the uncompressed bitmap was returned above instead.
		bitmap.recycle();
		return compressed;
	}
}
