/*
 * Shows a homework explanation page: it loads the HomeworkUrl intent extra into a WebView with
 * JavaScript and zoom enabled, under a top bar whose back arrow closes the screen, and the
 * hardware back key also closes it.
 */
package sydania.android.client;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HomeworkDetail extends InternalBaseActivity {

	
	/**
	 * Set and loaded in findView.
	 */
	WebView webView1 ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homeworkdetail);
		
		// 初始化元件
		findView();
		
		
	}

	
	@SuppressLint("SetJavaScriptEnabled") private void findView() {
		topMenu = (TopMenu) findViewById(R.id.TopHead);
		topMenu.init("查看解析", true);
		topMenu.imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		
		getIntent();
		String Url = getIntent().getStringExtra("HomeworkUrl");
		
		webView1= (WebView) findViewById(R.id.webView1);
		webView1.getSettings().setJavaScriptEnabled(true);
		webView1.requestFocus();
		webView1.getSettings().setBuiltInZoomControls(true);            //支持手势缩放
		webView1.getSettings().setSupportZoom(true);                    //支持二指缩放
		// Setting a WebViewClient, even an empty one, keeps link clicks inside this WebView
		// instead of handing them to another app.
		webView1.setWebViewClient(new WebViewClient(){
        });
		Log.d("homeworkUrl", Url);
		webView1.loadUrl(Url);
		
		
	}

	/**
	 * Back finishes the activity and consumes the key, so pages opened inside the WebView are not
	 * stepped back through; other keys get default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			
			finish();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	
}
