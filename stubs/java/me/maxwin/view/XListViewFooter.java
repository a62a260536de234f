/*
 * Stand-in for XListView's footer (me.maxwin.view, a small UI library no registry serves): the
 * "load more" row at the end of the list, built from the app's xlistview_footer layout; setState
 * switches it between its normal text and "loading" (progress bar shown).
 */
package me.maxwin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import sydania.android.client.R;

public class XListViewFooter extends LinearLayout {
	/** 0 is the normal state (what the callers pass as a plain 0). */
	static final int STATE_NORMAL = 0;
	public static final int STATE_LOADING = 2;

	private TextView hintView;
	private ProgressBar progressBar;

	public XListViewFooter(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, true);
		hintView = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
		progressBar = (ProgressBar) findViewById(R.id.xlistview_footer_progressbar);
		setState(STATE_NORMAL);
	}

	public void setState(int state) {
		if (state == STATE_LOADING) {
			progressBar.setVisibility(View.VISIBLE);
			hintView.setText("正在加载...");
		} else {
			progressBar.setVisibility(View.GONE);
			hintView.setText("查看更多");
		}
	}
}
