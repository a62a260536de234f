/*
 * Sends HTTP GET and POST requests with a fresh DefaultHttpClient per call, while keeping cookies
 * in this object so a session carries across calls. Before each request, the stored cookies are
 * joined into a Cookie header. After it, resetCookie merges back the cookies the server set, and
 * the body is read into bytes before the client's connections are shut down. The String variants
 * decode those bytes with the caller's encoding. The token variants send the cookie named Cloud
 * with its value replaced by a given token.
 */
package xd.studycenter.helper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import sydania.android.helper.Utility;

public class HttpClientHelper {
	private static final String USER_AGENT = "xuedaandroid/1.0(compatible;xuedaandroidclient 1.0;android 2.2;)";
	/**
	 * Cookies kept between requests; getCookieString reads them and only resetCookie updates them.
	 */
	private List<Cookie> cookieList=new ArrayList<Cookie>();
	public String getCookieString(){
		String cookieStr="";
		// Joins every stored cookie as name=value;domain=...; so a cookie a with value 1 and
		// domain d gives a=1;domain=d;. An empty list gives an empty string, and the Cookie header
		// is still sent.
		for(int i=0;i<cookieList.size();i++){
			Cookie cookie=cookieList.get(i);
			cookieStr=cookieStr+cookie.getName()+"="+cookie.getValue()+";domain="+cookie.getDomain()+";";
		}
		return cookieStr;
	}
	public byte[] getBytesByPost(String url, List<NameValuePair> paramsList) throws IllegalStateException, IOException{
		HttpParams httpParams = new BasicHttpParams();
		// A new client per call starts with an empty cookie store, so after execute it holds only
		// the cookies set by this exchange, which resetCookie merges into cookieList.
		DefaultHttpClient client = new DefaultHttpClient(httpParams);
		try {
		HttpPost post = new HttpPost(url);
		String strCook=this.getCookieString();
		post.setHeader("Cookie",strCook);
		post.setHeader("User-Agent", USER_AGENT);
		// The form body is always UTF-8; the encoding passed to getStringByPost only decodes the
		// response.
		post.setEntity(new UrlEncodedFormEntity(paramsList, HTTP.UTF_8));
		HttpResponse response = client.execute(post);	
		resetCookie(client.getCookieStore().getCookies());
		System.out.println("ByPostUrl:"+url);
		InputStream is = response.getEntity().getContent();
		// The body is read inside try, so it is complete before finally shuts the connection
		// manager down.
		return Utility.streamToBytes(is);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
	public String getStringByPost(String url, List<NameValuePair> paramsList, String encoding) throws UnsupportedEncodingException, IllegalStateException, IOException{
		// An encoding name Java does not know raises UnsupportedEncodingException after the
		// request has already been sent.
		return new String(getBytesByPost(url, paramsList), encoding);
	}
	public byte[] getBytesByGet(String url) throws IllegalStateException, IOException{
		HttpParams httpParams = new BasicHttpParams();
		DefaultHttpClient client = new DefaultHttpClient(httpParams);
		try {
		HttpGet get = new HttpGet(url);
		String strCook=this.getCookieString();
		get.setHeader("Cookie",strCook);
		get.setHeader("User-Agent", USER_AGENT);
		HttpResponse response = client.execute(get);
		resetCookie(client.getCookieStore().getCookies());
		System.out.println("ByGetUrl:"+url);
		InputStream is = response.getEntity().getContent();
		return Utility.streamToBytes(is);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
	public String getStringByGet(String url, String encoding) throws UnsupportedEncodingException, IllegalStateException, IOException{
		return new String(getBytesByGet(url), encoding);
	}
	// 用新cookie替换同名同域的旧cookie
	private void resetCookie(List<Cookie>list){
		// Each new cookie first removes stored ones with the same name and domain and is then
		// appended. A stored a@d=1 followed by a new a@d=2 leaves only a@d=2, now at the end of
		// the list. An empty list leaves the stored cookies unchanged.
		if(!list.isEmpty()){
			for(int i=0;i<list.size();i++){
				Cookie cookie=list.get(i);
				for(int j=0;j<cookieList.size();j++){
					Cookie old=cookieList.get(j);
					if(old.getName().equals(cookie.getName())&&old.getDomain().equals(cookie.getDomain())){
						cookieList.remove(j);
					}
				}
				cookieList.add(cookie);
			}
		}
	}
	
	
	/**
	 * 拼接cookie字符串，Cloud的值替换为用户token
	 * @param strUserToken 用户token
	 */
	public String getCookieString(String strUserToken){
		String cookieStr="";
		for(int i=0;i<cookieList.size();i++){
			Cookie cookie=cookieList.get(i);
			// The name match is exact and case-sensitive; with token t, a stored Cloud cookie for
			// domain d is sent as Cloud=t;domain=d;.
			if(cookie.getName().equals("Cloud")){
				cookieStr=cookieStr+cookie.getName()+"="+strUserToken+";domain="+cookie.getDomain()+";";
			}else{
				cookieStr=cookieStr+cookie.getName()+"="+cookie.getValue()+";domain="+cookie.getDomain()+";";
			}

		}
		return cookieStr;
	}
	/**
	 * Same as getBytesByPost except for the header. The token changes only what is sent, and the
	 * stored Cloud cookie keeps its value unless the response replaces it.
	 */
	public byte[] getBytesByPost(String url, List<NameValuePair> paramsList,String strUserToken) throws IllegalStateException, IOException{
		HttpParams httpParams = new BasicHttpParams();
		DefaultHttpClient client = new DefaultHttpClient(httpParams);
		try {
		HttpPost post = new HttpPost(url);
		String strCook=this.getCookieString(strUserToken);
		post.setHeader("Cookie",strCook);
		post.setHeader("User-Agent", USER_AGENT);
		post.setEntity(new UrlEncodedFormEntity(paramsList, HTTP.UTF_8));
		HttpResponse response = client.execute(post);
		resetCookie(client.getCookieStore().getCookies());
		System.out.println("ByPostUrl:"+url);
		InputStream is = response.getEntity().getContent();
		return Utility.streamToBytes(is);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
	public String getStringByPost(String url, List<NameValuePair> paramsList, String encoding,String strUserToken) throws UnsupportedEncodingException, IllegalStateException, IOException{
		// Decodes with the given encoding, as getStringByPost does.
		return new String(getBytesByPost(url, paramsList, strUserToken), encoding);
	}
}
