package sydania.android.helper;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照图片的处理：读取照片的旋转角度，把处理后的图片保存为待上传的文件
 */
public class UserPicUtil {
	private static final String TAG = "UserPicUtil";
	/** 待上传图片的保存目录（存储卡上） */
	private static final String PIC_DIR = "xdServicePic";

	private static UserPicUtil instance;

	private UserPicUtil() {
	}

	public static synchronized UserPicUtil getInstance() {
		if (instance == null) {
			instance = new UserPicUtil();
		}
		return instance;
	}

	/**
	 * 读取照片EXIF中记录的方向，返回需要旋转的角度（0、90、180、270）
	 */
	public int getPicDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			Log.e(TAG, "getPicDegree: " + e.toString());
		}
		return degree;
	}

	/**
	 * 把图片以JPEG格式保存到存储卡的xdServicePic目录下，返回文件的完整路径
	 */
	public String saveImage(Bitmap bitmap, String fileName) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), PIC_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		FileOutputStream fos = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.flush();
		} finally {
			fos.close();
		}
		return file.getAbsolutePath();
	}
}
