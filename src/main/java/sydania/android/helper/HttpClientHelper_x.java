package sydania.android.helper;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * 以JSON为请求体的POST请求（作业等接口使用）
 */
@SuppressWarnings("deprecation")
public class HttpClientHelper_x {
	private static final int SO_TIMEOUT = 10 * 1000;
	private static final int REQUEST_TIMEOUT = 10 * 1000;

	private static final String USER_AGENT = "xuedaandroid/1.0"
			+ "(compatible;xuedaandroidclient 1.0;android 2.2;)";

	// http请求结果为字节数组，json为请求体（UTF-8）
	private byte[] getBytesByPost(String url, String json)
			throws IllegalStateException, IOException {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);
		HttpPost httpost = new HttpPost(url);
		httpost.setHeader("User-Agent", USER_AGENT);
		httpost.setHeader("Accept", "application/json");
		StringEntity entity = new StringEntity(json, HTTP.UTF_8);
		entity.setContentType("application/json; charset=utf-8");
		httpost.setEntity(entity);

		try {
			HttpResponse httpResp = httpclient.execute(httpost);
			Log.i("HttpClientHelper_x", "ByPostUrl:" + url);
			InputStream inputStream = httpResp.getEntity().getContent();
			try {
				return Utility.streamToBytes(inputStream);
			} finally {
				inputStream.close();
			}
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	// http请求结果为String，encoding为返回内容的编码
	public String getStringByPost(String url, String json, String encoding)
			throws UnsupportedEncodingException, IllegalStateException,
			IOException {
		return new String(getBytesByPost(url, json), encoding);
	}
}
