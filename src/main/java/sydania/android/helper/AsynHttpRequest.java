package sydania.android.helper;

import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 异步访问HttpRequest （提供回调函数，获取请求返回结果）
 * 
 */
public class AsynHttpRequest implements Runnable {

	private List<NameValuePair> paramsList;
	private HttpClientHelper http;
	private String url;
	private String encoding;
	private boolean isPost;
	private boolean isBytesRequest;
	private MessageHandler.CallBack callBack;
	private MessageHandler messageHandler;

	/**
	 * The handler is bound to the looper of the thread that builds this object, so results come
	 * back on that thread.
	 */
	public AsynHttpRequest(MessageHandler.CallBack callBack,
			HttpClientHelper http) {
		this.callBack = callBack;
		Looper looper = Looper.myLooper();
		this.http = http;
		messageHandler = new MessageHandler(looper, this.callBack);
	}

	private AsynHttpRequest(AsynHttpRequest source) {
		this.callBack = source.callBack;
		this.http = source.http;
		this.messageHandler = source.messageHandler;
		this.url = source.url;
		this.encoding = source.encoding;
		this.paramsList = source.paramsList;
		this.isPost = source.isPost;
		this.isBytesRequest = source.isBytesRequest;
	}

	private void sendMessage(Object msg) {
		Message message = Message.obtain();
		message.obj = msg;
		messageHandler.sendMessage(message);
	}

	/**
	 * Exactly one message is sent per request: a byte[] for byte requests, otherwise the String.
	 * A failed request sends null or "页面异常", which the callers' htmlCheck takes as a failure.
	 */
	@Override
	public void run() {
		try {
			String html = "";
			byte[] bytes = null;
			if (isPost) {
				// Post
				if (isBytesRequest)
					bytes = http.getBytesByPost(url, paramsList);
				else
					html = http.getStringByPost(url, paramsList, encoding);
			} else {
				// Get
				if (isBytesRequest)
					bytes = http.getBytesByGet(url);
				else
					html = http.getStringByGet(url, encoding);
			}

			if (isBytesRequest)
				sendMessage(bytes);
			else
				sendMessage(html);

		} catch (IOException | IllegalStateException e) {
			e.printStackTrace();
			sendMessage(isBytesRequest ? null : "页面异常");
		}

	}

	// get请求--文本
	public void getStringByGet(String url, String encoding) {
		this.url = url;
		this.encoding = encoding;
		isPost = false;
		isBytesRequest = false;
		// Each request method sets the shared fields and then starts a new thread on a copy of
		// them, which reads them in run().
		new Thread(new AsynHttpRequest(this)).start();
	}

	// get请求--二进制(图片)
	public void getBytesByGet(String url) {
		// The encoding field is not needed here, because byte requests never read it.
		this.url = url;
		isPost = false;
		isBytesRequest = true;
		new Thread(new AsynHttpRequest(this)).start();
	}

	// post请求--二进制(图片)
	public void getBytesByPost(String url, List<NameValuePair> paramsList) {
		this.url = url;
		this.paramsList = paramsList;
		isPost = true;
		isBytesRequest = true;
		new Thread(new AsynHttpRequest(this)).start();
	}

	// post请求--文本
	public void getStringByPost(String url, List<NameValuePair> paramsList,
			String encoding) {
		this.url = url;
		this.paramsList = paramsList;
		this.encoding = encoding;
		isPost = true;
		isBytesRequest = false;
		new Thread(new AsynHttpRequest(this)).start();
	}

}
