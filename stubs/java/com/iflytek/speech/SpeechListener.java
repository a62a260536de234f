/*
 * Stand-in for iFlytek's speech SDK interface com.iflytek.speech.SpeechListener (not served by
 * any registry). Here: the callback of the stand-in SpeechUser.login.
 */
package com.iflytek.speech;

import android.os.Bundle;

public interface SpeechListener {
	void onData(byte[] data);

	void onEnd(SpeechError error);

	void onEvent(int eventType, Bundle params);
}
