/*
 * Stand-in for iFlytek's speech SDK class com.iflytek.ui.RecognizerDialog (not served by any
 * registry). The real dialog records the microphone and has iFlytek's service recognise the
 * speech. Here there is neither: show() opens a plain dialog, then hands back as the recognised
 * result the text of the setting below, and closes. The text is RecognizerDialog.result if a test
 * has set it, otherwise the system property "speech.result". With no text, onEnd gets a
 * SpeechError ("nothing was said"), as the real dialog does on silence.
 */
package com.iflytek.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public class RecognizerDialog extends Dialog {
	/** The text "recognised" by the next show(); null falls back to the system property. */
	public static String result = null;

	private RecognizerDialogListener listener;
	private String engine;
	private SpeechConfig.RATE sampleRate = SpeechConfig.RATE.rate16k;
	private TextView txtState;

	public RecognizerDialog(Context context, String params) {
		super(context);
		setTitle("语音输入");
		txtState = new TextView(context);
		txtState.setGravity(Gravity.CENTER);
		txtState.setTextSize(16);
		txtState.setPadding(24, 24, 24, 24);
		setContentView(txtState);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void setEngine(String engine, String params, String grammar) {
		this.engine = engine;
	}

	public void setSampleRate(SpeechConfig.RATE rate) {
		this.sampleRate = rate;
	}

	@Override
	public void show() {
		txtState.setText("请说话…（" + engine + "，" + sampleRate + "）");
		super.show();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				recognise();
			}
		});
	}

	private void recognise() {
		String text = result != null ? result : System.getProperty("speech.result", "");
		dismiss();
		if (listener == null) {
			return;
		}
		if (text == null || text.length() == 0) {
			listener.onEnd(new SpeechError("您好像没有说话哦"));
			return;
		}
		ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
		results.add(new RecognizerResult(text));
		listener.onResults(results, true);
		listener.onEnd(null);
	}
}
