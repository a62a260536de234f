/*
 * Stand-in for the receiver base class of Baidu's push SDK (which no registry serves). Here it
 * is a plain BroadcastReceiver: it turns this stand-in's broadcasts (a bind result sent by
 * PushManager.startWork, or a push message sent to the app's package, e.g. by a test) into
 * onBind and onMessage callbacks of the app's own receiver.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushEventReceiver extends BroadcastReceiver {

	/** Bind result: extras method, errorCode, channelId, userId, content */
	public static final String ACTION_BIND = "com.baidu.android.pushservice.standin.BIND";
	/** Push message: extra message (the pushed text) */
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.standin.MESSAGE";

	public static final String EXTRA_METHOD = "method";
	public static final String EXTRA_ERROR_CODE = "errorCode";
	public static final String EXTRA_CHANNEL_ID = "channelId";
	public static final String EXTRA_USER_ID = "userId";
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_MESSAGE = "message";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_BIND.equals(action)) {
			onBind(context, intent.getStringExtra(EXTRA_METHOD),
					intent.getIntExtra(EXTRA_ERROR_CODE, -1),
					intent.getStringExtra(EXTRA_CHANNEL_ID),
					intent.getStringExtra(EXTRA_USER_ID),
					intent.getStringExtra(EXTRA_CONTENT));
		} else if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra(EXTRA_MESSAGE));
		}
	}

	/**
	 * Result of PushManager.startWork: errorCode 0 means bound, with the channel and user ids.
	 */
	public abstract void onBind(Context context, String method, int errorCode,
			String channelId, String userId, String content);

	/**
	 * A message pushed to this app.
	 */
	public abstract void onMessage(Context context, String message);
}
