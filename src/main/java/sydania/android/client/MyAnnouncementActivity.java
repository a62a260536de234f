/*
 * Shows a single announcement in a translucent, title-less window. Its title and text come from
 * the intent extras "name" and "count" and are bound to a one-row list by a SimpleAdapter, and the
 * cancel button closes the window.
 */
package sydania.android.client;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAnnouncementActivity extends InternalBaseActivity {
	private ListView mListView;
	private List<Map<String, String>> listItems;
	private Button mButton;
	private String nameStr;
	private String contentStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate and setContentView so the translucent, title-less theme
		// applies when the window and views are created.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announcement);
		Bundle bundle = getIntent().getExtras();
		mListView = (ListView) findViewById(R.id.menuList);
		
		// Without extras both strings stay null, and the row is still added with empty values.
		if (bundle != null) {
			nameStr = bundle.getString("name");
			contentStr = bundle.getString("count");
		}
	
		listItems = new ArrayList<Map<String, String>>();
		// Keys "name" and "count" must match the from-array given to the SimpleAdapter below.
		Map<String, String> listItem = new HashMap<String, String>();
		listItem.put("name", nameStr);
		listItem.put("count", contentStr);
		listItems.add(listItem);
		
		List<Map<String, String>> list = listItems;
		if (list.size() > 0) {
			SimpleAdapter simpleAdapter = new SimpleAdapter(this, list,
					R.layout.home_announcement_item, new String[] { "name", "count" }, new int[] { R.id.txtName, R.id.txtCount });
			mListView.setAdapter(simpleAdapter);
			simpleAdapter.notifyDataSetChanged();
		} else {
			finish();
		}

		mButton = (Button) findViewById(R.id.btn_cancel);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("Announcement", "===test onclick event===");
				// Closing the activity reveals whatever lies behind the translucent window.
				finish();
			}
		});
	}
}
