/*
 * Stand-in for iFlytek's speech SDK class com.iflytek.speech.SpeechConfig (not served by any
 * registry). Here: only the sample rates the app picks for the recognizer dialog.
 */
package com.iflytek.speech;

public class SpeechConfig {
	public enum RATE {
		rate8k, rate11k, rate16k, rate22k
	}
}
