package sydania.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @description 保存已有数据
 */
public class pushMasUtil {
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public pushMasUtil(Context context, String name) {
		super();
		// Same layout as SharePreferenceUtil: a private preferences file and one editor reused by
		// every setter.
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * @description 保存是否推送的标志
	 * @param isPush 是否推送
	 */
	public void setIsPush(Boolean isPush) {
		// putBoolean takes a primitive boolean, so passing null here throws NullPointerException
		// on unboxing.
		editor.putBoolean("isPush", isPush);
		editor.commit();
	}

	/**
	 * @description 读取是否推送的标志
	 * @return 是否推送
	 */
	public Boolean getiIsPush() {
		// Returns false when the flag was never saved.
		return sp.getBoolean("isPush", false);
	}

	/**
	 * @description 保存消息的key
	 * @param messageKey 消息的key
	 */
	public void setMessageKey(String messageKey) {
		editor.putString("messageKey", messageKey);
		editor.commit();
	}

	/**
	 * @description 获取消息的key
	 * @return 消息的key
	 */
	public String getMessageKey() {
		// The key and value are saved under separate entries and can go out of step. Each returns
		// "" until it is saved.
		return sp.getString("messageKey", "");
	}

	/**
	 * @description 推送的消息的值
	 * @param messageValue 消息的值
	 */
	public void setMessageValue(String messageValue) {
		editor.putString("messageValue", messageValue);
		editor.commit();
	}

	/**
	 * @description 推送的消息的值
	 * @return 消息的值
	 */
	public String getMessageValue() {
		return sp.getString("messageValue", "");
	}
}
