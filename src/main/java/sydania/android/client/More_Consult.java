/*
 * Registers the screen, titles it 在线沟通 and loads a fixed chat page into the layout's WebView,
 * changing no WebView settings before the load.
 */
package sydania.android.client;

import android.os.Bundle;
import android.webkit.WebView;

public class More_Consult extends InternalBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityList.add(More_Consult.this);
		setContentView(R.layout.more_consult);
		setTopMenu("在线沟通");
		
		WebView webView = (WebView)findViewById(R.id.webUrl);

		webView.loadUrl("http://chat.looyu.com/chat/chat/p.do?c=YOUR_COMPANY_ID&f=YOUR_FORM_ID&g=YOUR_GROUP_ID&refer=m.school.example&loc=m.school.example");
	}
}
