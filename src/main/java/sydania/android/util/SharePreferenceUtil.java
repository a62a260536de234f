package sydania.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @description 获取配置文件中的数据的帮助类
 */
public class SharePreferenceUtil {
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	/**
	 * @param context
	 * @param name
	 *            配置文件的名称
	 */
	public SharePreferenceUtil(Context context, String name) {
		super();
		// The file is private to the app. A single editor is created here and reused by every
		// setter.
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	/**
	 * @param appid
	 *            将全局条件AppId存入到配置文件中
	 */
	public void setAppId(String appid) {
		editor.putString("appid", appid);
		// commit() writes synchronously, and its success flag is ignored here.
		editor.commit();
	}

	/**
	 * @return appid 获取APP的ID
	 */
	public String getAppId() {
		// Each getter returns "" for a key that was never saved.
		return sp.getString("appid", "");
	}

	/**
	 * @param userId
	 *            将全局条件UserId存到到配置文件中
	 */
	public void setUserId(String userId) {
		editor.putString("userId", userId);
		editor.commit();
	}

	/**
	 * @return UserId 获取用户的ID
	 */
	public String getUserId() {
		return sp.getString("userId", "");
	}

	/**
	 * @param ChannelId
	 *            将全局条件ChannelId的数据存到配置的文件中
	 */
	public void setChannelId(String ChannelId) {
		editor.putString("ChannelId", ChannelId);
		editor.commit();
	}

	/**
	 * @return ChannelId 推送消息渠道ID
	 */
	public String getChannelId() {
		return sp.getString("ChannelId", "");
	}
}
