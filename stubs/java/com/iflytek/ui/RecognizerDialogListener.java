/*
 * Stand-in for iFlytek's speech SDK interface com.iflytek.ui.RecognizerDialogListener (not served
 * by any registry). Here: receives the text of the stand-in RecognizerDialog.
 */
package com.iflytek.ui;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public interface RecognizerDialogListener {
	void onResults(ArrayList<RecognizerResult> results, boolean isLast);

	void onEnd(SpeechError error);
}
