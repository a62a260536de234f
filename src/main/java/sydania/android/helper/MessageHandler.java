package sydania.android.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler on a given looper that hands each message to its callback.
 */
public class MessageHandler extends Handler {

	private CallBack callBack;

	public MessageHandler(Looper looper, CallBack callBack) {
		super(looper);
		this.callBack = callBack;
	}

	@Override
	public void handleMessage(Message msg) {
		if (callBack != null) {
			callBack.exec(msg);
		}
	}

	/**
	 * 回调接口，参数为请求返回的Message
	 */
	public interface CallBack {
		public void exec(Object arg0);
	}
}
