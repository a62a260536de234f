/*
 * Stand-in for iFlytek's speech SDK class com.iflytek.speech.SpeechError (not served by any
 * registry). Here: the error that the stand-in login and recognizer dialog hand to their
 * listeners' onEnd; null there means success.
 */
package com.iflytek.speech;

public class SpeechError extends Exception {
	private static final long serialVersionUID = 1L;

	public SpeechError(String description) {
		super(description);
	}
}
