/*
 * Handles the push service's callbacks. On a bind result it stores the channel and user ids in
 * shared preferences when the error code is 0, then passes the result to every registered
 * EventHandler. On a message it parses the JSON, stores the key and value in the app-wide push
 * info and raises its pending flag. No routing happens here; a screen later reads the flag and
 * acts on the stored key.
 */
package xuedaservice.android.baidupush.client;

import android.content.Context;
import android.util.Log;

import com.baidu.android.pushservice.PushEventReceiver;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.app.PushApplication;
import sydania.android.util.SharePreferenceUtil;
import sydania.android.util.pushMasUtil;

/**
 * 推送接收：绑定结果保存 channelId/userId 并通知 ehList；推送消息保存为待处理（HomeActivity 按 key 跳转）
 */
public class PushMessageReceiver extends PushEventReceiver {
	private static final String TAG = "PushMessageReceiver";

	/** 等待绑定结果的界面（如 LoginActivity），在 onDestroy 中移除 */
	public static ArrayList<EventHandler> ehList = new ArrayList<EventHandler>();

	public static interface EventHandler {
		public void onBind(String method, int errorCode, String content);
	}

	@Override
	public void onBind(Context context, String method, int errorCode,
			String channelId, String userId, String content) {
		Log.d(TAG, "onBind errorCode=" + errorCode + " channelId=" + channelId + " userId=" + userId);
		// Ids are saved only on success, but the handlers below are called either way, so they
		// also receive failure codes.
		if (errorCode == 0) {
			// LoginActivity 把这两个 ID 提交给服务器
			SharePreferenceUtil spUtil = PushApplication.getInstance().getSpUtil();
			spUtil.setChannelId(channelId);
			spUtil.setUserId(userId);
		}
		// 复制一份再遍历：处理者可能在回调中移除自己
		for (EventHandler handler : new ArrayList<EventHandler>(ehList)) {
			handler.onBind(method, errorCode, content);
		}
	}

	/**
	 * 消息格式：{"key":"A","value":{"CI":"..."}}，key 为 A、C、N、IA、W、I，value 为该 key 的参数
	 */
	@Override
	public void onMessage(Context context, String message) {
		Log.d(TAG, "onMessage: " + message);
		if (message == null) {
			return;
		}
		String key = "";
		String value = "";
		try {
			JSONObject jo = new JSONObject(message);
			key = jo.optString("key");
			// optString turns the nested value object into its JSON text, so the reader has to
			// parse it again; a missing value becomes "".
			value = jo.optString("value");
		} catch (JSONException e) {
			Log.e(TAG, "bad message: " + e.toString());
			return;
		}
		// A message with no key is dropped here, before anything is stored, so the pending flag is
		// never raised for it.
		if (key.equals("")) {
			return;
		}
		pushMasUtil pushInfo = PushApplication.getInstance().getPushInfo();
		pushInfo.setMessageKey(key);
		pushInfo.setMessageValue(value);
		// The flag is raised last, after this call has stored the key and value.
		pushInfo.setIsPush(true);
	}
}
