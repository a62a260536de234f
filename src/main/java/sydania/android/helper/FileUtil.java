package sydania.android.helper;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件上传
 */
public class FileUtil {
	private static final String TAG = "FileUtil";
	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	/**
	 * 上传实景图片：以multipart/form-data方式POST图片文件和文字字段，返回服务器的回复。
	 * 字段：passportID、title、content、cityName、cityID、mobile、userID，文件字段为picture。
	 * 服务器返回错误状态时回复为"error"加状态码。
	 */
	public static String uploadImage(String url, File file, String passportID, String title, String content,
			String cityName, String cityID, String mobile, String userID) throws IOException {
		String boundary = "----xdServiceBoundary" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(30 * 1000);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Charset", "utf-8");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try {
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			writeField(dos, boundary, "passportID", passportID);
			writeField(dos, boundary, "title", title);
			writeField(dos, boundary, "content", content);
			writeField(dos, boundary, "cityName", cityName);
			writeField(dos, boundary, "cityID", cityID);
			writeField(dos, boundary, "mobile", mobile);
			writeField(dos, boundary, "userID", userID);

			dos.write((PREFIX + boundary + LINE_END).getBytes("utf-8"));
			dos.write(("Content-Disposition: form-data; name=\"picture\"; filename=\"" + file.getName() + "\""
					+ LINE_END).getBytes("utf-8"));
			dos.write(("Content-Type: image/jpeg" + LINE_END + LINE_END).getBytes("utf-8"));
			InputStream is = new FileInputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = is.read(buffer)) != -1) {
					dos.write(buffer, 0, len);
				}
			} finally {
				is.close();
			}
			dos.write(LINE_END.getBytes("utf-8"));
			dos.write((PREFIX + boundary + PREFIX + LINE_END).getBytes("utf-8"));
			dos.flush();
			dos.close();

			int code = conn.getResponseCode();
			Log.i(TAG, "uploadImage " + url + " : " + code);
			if (code >= 400) {
				return "error" + code;
			}
			return new String(Utility.streamToBytes(conn.getInputStream()), "utf-8");
		} finally {
			conn.disconnect();
		}
	}

	private static void writeField(DataOutputStream dos, String boundary, String name, String value)
			throws IOException {
		dos.write((PREFIX + boundary + LINE_END).getBytes("utf-8"));
		dos.write(("Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END).getBytes("utf-8"));
		dos.write(("Content-Type: text/plain; charset=utf-8" + LINE_END + LINE_END).getBytes("utf-8"));
		dos.write((value == null ? "" : value).getBytes("utf-8"));
		dos.write(LINE_END.getBytes("utf-8"));
	}
}
