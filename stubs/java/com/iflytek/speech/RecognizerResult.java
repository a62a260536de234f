/*
 * Stand-in for iFlytek's speech SDK class com.iflytek.speech.RecognizerResult (not served by any
 * registry). Here: one piece of recognised text, as the stand-in RecognizerDialog hands it back.
 */
package com.iflytek.speech;

public class RecognizerResult {
	public String text;

	public RecognizerResult(String text) {
		this.text = text;
	}
}
