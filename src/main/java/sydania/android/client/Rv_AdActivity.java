/*
 * Shows a web page whose address arrives in the TargetURL intent extra, with a spinner dialog
 * while it loads. loadurl posts a show message and then the page load to a main-thread handler,
 * and the chrome client posts a hide message once progress reaches 100. Every link the page
 * follows is routed back through loadurl.
 */
package sydania.android.client;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Rv_AdActivity extends InternalBaseActivity{
	ProgressDialog pd;
	Handler handler;
	WebView wv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {			
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rv_ad);

		setTopMenu(getString(R.string.rv_ad_title));

		// init must run before loadurl because it assigns wv and pd, and handler must be assigned
		// before loadurl because the thread uses it at once.
		init();
		String CurrentItem = getIntent().getStringExtra("TargetURL");

		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					// Message 0 shows the spinner and message 1 hides it.
					switch (msg.what) {
					case 0:
						pd.show();
						break;
					case 1:
						pd.hide();
						break;
					default:
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
		loadurl(wv, CurrentItem);
	}
	
	public void init() {

		wv = (WebView) findViewById(R.id.adWebWiew);
		wv.getSettings().setJavaScriptEnabled(true);

		WebSettings webSettings = wv.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);				

		wv.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {			
				loadurl(view, url);
				// Returning true tells the WebView the navigation was handled here, through
				// loadurl, which shows the spinner again.
				return true;
			}

		});
		wv.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}
		});

		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("数据载入中，请稍候！");

	}

	public void loadurl(final WebView view, final String url) {

		new Thread() {
			public void run() {
				handler.sendEmptyMessage(0);
				// WebView只能在主线程调用
				handler.post(new Runnable() {
					public void run() {
						view.loadUrl(url);
					}
				});
			}
		}.start();
	}
}
