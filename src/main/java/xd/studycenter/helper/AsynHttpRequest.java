/*
 * Runs one HttpClientHelper request on a new thread and hands the result to a MessageHandler tied
 * to the looper of the thread that built this object. Each public method stores its arguments in
 * fields and picks POST or GET and bytes or String. It then starts a thread whose run reads those
 * fields, so all fields are set before the thread starts. The result reaches the CallBack as
 * Message.obj. The HttpClientHelper is passed in, so its stored cookies carry over between
 * requests made through it.
 */
package xd.studycenter.helper;

import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import sydania.android.helper.MessageHandler;

public class AsynHttpRequest implements Runnable {
    private String url;
    private List<NameValuePair> paramsList;
    private String encoding;
    private boolean isPost;
    private boolean isBytesRequest;

    private MessageHandler.CallBack callBack;
    private HttpClientHelper http;
    private MessageHandler messageHandler;

    public AsynHttpRequest(MessageHandler.CallBack callBack, HttpClientHelper http) {
        this.callBack = callBack;
        // Captured on the constructing thread so that results are posted back there rather than to
        // the worker; myLooper returns null on a thread without a looper.
        Looper looper = Looper.myLooper();
        this.http = http;
        messageHandler = new MessageHandler(looper, this.callBack);
    }

    private void sendMessage(Object msg) {
        // Message.obtain takes a message from the platform's pool instead of allocating a new one.
        Message message = Message.obtain();
        message.obj = msg;
        messageHandler.sendMessage(message);
    }

    @Override
    public void run() {
        try {
            String html = "";
            byte[] bytes = null;
            if (isPost) {
                if (isBytesRequest) {
                    bytes = http.getBytesByPost(url, paramsList);
                } else {
                    html = http.getStringByPost(url, paramsList, encoding);
                }
            } else {
                if (isBytesRequest) {
                    bytes = http.getBytesByGet(url);
                } else {
                    html = http.getStringByGet(url, encoding);
                }
            }
            // The message carries a byte[] or a String, matching the request kind. A failed
            // request sends null or "页面异常", which the callers' htmlCheck takes as a failure.
            if (isBytesRequest) {
                sendMessage(bytes);
            } else {
                sendMessage(html);
            }
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            sendMessage(isBytesRequest ? null : "页面异常");
        }
    }

    public void getStringByPost(String url, List<NameValuePair> paramsList, String encoding) {

        this.url = url;
        this.paramsList = paramsList;
        this.encoding = encoding;
        this.isPost = true;
        this.isBytesRequest = false;
        new Thread(this).start();
    }

    public void getBytesByPost(String url, List<NameValuePair> paramsList) {
        this.url = url;
        this.paramsList = paramsList;
        this.isPost = true;
        this.isBytesRequest = true;
        new Thread(this).start();
    }

    /**
     * Leaves paramsList and encoding as earlier calls set them; the bytes GET path reads neither.
     */
    public void getBytesByGet(String url) {
        this.url = url;
        this.isPost = false;
        this.isBytesRequest = true;
        new Thread(this).start();
    }

    public void getStringByGet(String url, String encoding) {
        this.url = url;
        this.encoding = encoding;
        this.isPost = false;
        this.isBytesRequest = false;
        new Thread(this).start();
    }
}
