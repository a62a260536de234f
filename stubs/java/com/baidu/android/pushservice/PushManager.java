/*
 * Stand-in for Baidu push's PushManager (no registry serves the SDK). startWork binds this
 * device: it gives it a channel id and a user id (generated once, then kept in this stand-in's
 * own preferences) and hands the result to the app's receiver by a broadcast to the app's
 * package (PushEventReceiver.ACTION_BIND, errorCode 0; an empty api key fails with errorCode 1).
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {

	private static final String SP_NAME = "push_standin_ids";

	public static void startWork(Context context, int loginType, String apiKey) {
		Intent intent = new Intent(PushEventReceiver.ACTION_BIND);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushEventReceiver.EXTRA_METHOD, "bind");

		if (apiKey == null || apiKey.trim().length() == 0) {
			intent.putExtra(PushEventReceiver.EXTRA_ERROR_CODE, 1);
			intent.putExtra(PushEventReceiver.EXTRA_CONTENT, "{\"error\":\"empty api key\"}");
			context.sendBroadcast(intent);
			return;
		}

		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		String channelId = sp.getString("channelId", "");
		String userId = sp.getString("userId", "");
		if (channelId.length() == 0 || userId.length() == 0) {
			Random random = new Random();
			channelId = digits(random, 19);
			userId = digits(random, 18);
			sp.edit().putString("channelId", channelId).putString("userId", userId).commit();
		}

		String content;
		try {
			JSONObject jo = new JSONObject();
			jo.put("channelId", channelId);
			jo.put("userId", userId);
			jo.put("loginType", loginType);
			content = jo.toString();
		} catch (JSONException e) {
			content = "";
		}
		intent.putExtra(PushEventReceiver.EXTRA_ERROR_CODE, 0);
		intent.putExtra(PushEventReceiver.EXTRA_CHANNEL_ID, channelId);
		intent.putExtra(PushEventReceiver.EXTRA_USER_ID, userId);
		intent.putExtra(PushEventReceiver.EXTRA_CONTENT, content);
		context.sendBroadcast(intent);
	}

	// n random digits, the first one not 0
	private static String digits(Random random, int n) {
		StringBuilder sb = new StringBuilder();
		sb.append(1 + random.nextInt(9));
		for (int i = 1; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}
}
