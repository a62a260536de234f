/*
 * Stand-in for iFlytek's speech SDK class com.iflytek.speech.SpeechUser (not served by any
 * registry). The real one logs in to iFlytek's speech service; here login checks that the
 * parameters carry an "appid=" and reports the outcome to the listener on the main thread
 * (onEnd(null) on success, a SpeechError otherwise).
 */
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechUser {
	private static SpeechUser user;

	public static synchronized SpeechUser getUser() {
		if (user == null) {
			user = new SpeechUser();
		}
		return user;
	}

	public void login(Context context, String userName, String password, String params,
			final SpeechListener listener) {
		final SpeechError error;
		if (params == null || params.indexOf("appid=") < 0
				|| params.substring(params.indexOf("appid=") + 6).trim().length() == 0) {
			error = new SpeechError("appid missing");
		} else {
			error = null;
		}
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onEnd(error);
				}
			});
		}
	}
}
