/*
 * Sends HTTP GET and form-encoded POST requests and returns the response body as bytes, or as a
 * string in a charset the caller chooses, while carrying cookies between calls in cookieList. Each
 * byte-returning method turns cookieList into a Cookie header and runs the request on a fresh
 * DefaultHttpClient. It then merges the cookies that client received through resetCookie, reads
 * the body and shuts the client's connection manager down. The token overloads differ only in the
 * value sent for the cookie named Cloud, and getHttpClient and getHttpClient2 return configured
 * clients that ignore cookieList.
 */
package sydania.android.helper;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

@SuppressWarnings("deprecation")
public class HttpClientHelper {
	private static final String TAG = "CustomerHttpClient";
	/**
	 * Milliseconds (10 * 1000 = 10 s); only getHttpClient and getHttpClient2 apply this and
	 * REQUEST_TIMEOUT.
	 */
	private static final int SO_TIMEOUT = 10 * 1000;
	private static final int REQUEST_TIMEOUT = 10 * 1000;

	private static final String USER_AGENT = "xuedaandroid/1.0"
			+ "(compatible;xuedaandroidclient 1.0;android 2.2;)";

	/**
	 * Shared by every request made through this instance: read to build each Cookie header and
	 * updated after each response.
	 */
	private List<Cookie> cookieList = new ArrayList<Cookie>();

	// 将保存的cookie列表转换为Cookie字符串
	public String getCookieString() {
		// Each cookie adds name=value;domain=d; so a=1 on x.com and b=2 on y.com give
		// a=1;domain=x.com;b=2;domain=y.com; and an empty list gives an empty string, which is
		// still sent as the header.
		String strCook = "";
		for (int i = 0; i < cookieList.size(); i++) {
			Cookie ck = cookieList.get(i);
			strCook += ck.getName() + "=" + ck.getValue() + ";domain="
					+ ck.getDomain() + ";";
		}
		return strCook;
	}

	// http请求结果为字节数组
	public byte[] getBytesByPost(String url, List<NameValuePair> param)
			throws IllegalStateException, IOException {
		HttpParams httpParams = new BasicHttpParams();
		// A new client per call starts with an empty cookie store, so stored cookies reach the
		// server only through the manual header, and afterwards the store holds just what this
		// exchange set.
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);
		HttpPost httpost = new HttpPost(url);

		String strCook = getCookieString();
		// set cookie
		httpost.setHeader("Cookie", strCook);
		// set user agent
		httpost.setHeader("User-Agent", USER_AGENT);
		// 设置参数
		httpost.setEntity(new UrlEncodedFormEntity(param, HTTP.UTF_8));

		try {
			HttpResponse httpResp = httpclient.execute(httpost);
			resetCookie(httpclient.getCookieStore().getCookies());
			Log.i("CustomerHttpClient", "ByPostUrl:" + url);
			InputStream inputStream = httpResp.getEntity().getContent();
			// The byte array is produced before the finally block runs, which matters because
			// shutting the connection manager down closes the connection the stream reads from.
			return Utility.streamToBytes(inputStream);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	// http请求结果为String
	public String getStringByPost(String url, List<NameValuePair> param,
			String encoding) throws UnsupportedEncodingException,
			IllegalStateException, IOException {
		// The encoding only decodes the response; an unknown charset name throws
		// UnsupportedEncodingException after the request has already been sent.
		return new String(getBytesByPost(url, param), encoding);
	}

	/**
	 * Same flow as the POST version without a body, so any query parameters must already be in
	 * url.
	 */
	public byte[] getBytesByGet(String url) throws IllegalStateException,
			IOException {
		HttpParams httpParams = new BasicHttpParams();
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);
		HttpGet httpget = new HttpGet(url);// 创建httpget.
		String strCook = getCookieString();
		// set cookie
		httpget.setHeader("Cookie", strCook);
		// set user agent
		httpget.setHeader("User-Agent", USER_AGENT);
		try {
			HttpResponse httpResp = httpclient.execute(httpget);
			resetCookie(httpclient.getCookieStore().getCookies());
			System.out.println("ByGetUrl:" + url);
			InputStream inputStream = httpResp.getEntity().getContent();
			return Utility.streamToBytes(inputStream);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	public String getStringByGet(String url, String encoding)
			throws UnsupportedEncodingException, IllegalStateException,
			IOException {
		return new String(getBytesByGet(url), encoding);
	}

	// 整理网络请求后返回的cookie值放入cookie列表中，同名同域的旧值被替换
	private void resetCookie(List<Cookie> list) {
		Cookie oldCook;
		Cookie newCook;
		// For each received cookie, stored entries with the same name and domain are removed and
		// the new one is appended: stored sid=1 on a.com followed by received sid=2 on a.com
		// leaves sid=2, while other names or domains stay. An empty list changes nothing.
		if (!list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				newCook = list.get(i);
				for (int j = 0; j < cookieList.size(); j++) {
					oldCook = cookieList.get(j);
					if ((oldCook.getName().equals(newCook.getName()))
							&& (oldCook.getDomain()
									.equals(newCook.getDomain()))) {
						cookieList.remove(j);
					}
				}
				cookieList.add(newCook);
			}
		}
	}

	// /////////////////////////////////////////////////数据交换服务

	// 将保存的cookie列表转换为Cookie字符串，Cloud的值用传入的token替换
	public String getCookieString(String strUserToken) { // combine to request
															// cookie values
		String strCook = "";
		// Same format as getCookieString(), but the cookie named Cloud keeps its domain and takes
		// strUserToken as its value: Cloud=old;domain=x.com; with token t becomes
		// Cloud=t;domain=x.com;. Without a stored Cloud cookie the token is not sent.
		for (int i = 0; i < cookieList.size(); i++) {
			Cookie ck = cookieList.get(i);
			if (ck.getName().equals("Cloud")) {
				strCook += ck.getName() + "=" + strUserToken + ";domain="
						+ ck.getDomain() + ";";
			} else {
				strCook += ck.getName() + "=" + ck.getValue() + ";domain="
						+ ck.getDomain() + ";";
			}
		}
		return strCook;
	}

	// http请求结果为字节数组
	public byte[] getBytesByPost(String url, List<NameValuePair> param,
			String strUserToken) throws IllegalStateException, IOException {
		// Same as the two-argument POST apart from building the header with
		// getCookieString(strUserToken).
		HttpParams httpParams = new BasicHttpParams();
		DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);
		HttpPost httpost = new HttpPost(url);
		String strCook = getCookieString(strUserToken);
		// set cookie
		httpost.setHeader("Cookie", strCook);
		// set user agent
		httpost.setHeader("User-Agent", USER_AGENT);
		// 设置参数
		httpost.setEntity(new UrlEncodedFormEntity(param, HTTP.UTF_8));
		try {
			HttpResponse httpResp = httpclient.execute(httpost);
			httpResp.getStatusLine().getStatusCode();
			resetCookie(httpclient.getCookieStore().getCookies());
			System.out.println("ByPostUrl:" + url);
			InputStream inputStream = httpResp.getEntity().getContent();
			return Utility.streamToBytes(inputStream);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	// http请求结果为String
	public String getStringByPost(String url, List<NameValuePair> param,
			String encoding, String strUserToken)
			throws UnsupportedEncodingException, IllegalStateException,
			IOException {
		return new String(getBytesByPost(url, param, strUserToken), encoding);
	}

	/**
	 * Registers http on port 80 and https on 443 with a ThreadSafeClientConnManager so one client
	 * can serve several threads; the caller owns it, and nothing here attaches cookieList or shuts
	 * its connection manager down.
	 */
	public HttpClient getHttpClient() {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				httpParams, schReg);
		// 自己建立的客户已经设置好了参数，可以直接返回了, 或者返回 httpclient 没区别。
		HttpClient httpclient = new DefaultHttpClient(conMgr, httpParams);

		return httpclient;
	}

	/**
	 * Same timeouts, but DefaultHttpClient builds its own default connection manager and scheme
	 * registry.
	 */
	public HttpClient getHttpClient2() {
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
		// 自己建立的客户已经设置好了参数，可以直接返回了, 或者返回 httpclient 没区别。
		HttpClient httpclient = new DefaultHttpClient(httpParams);

		return httpclient;
	}
}
