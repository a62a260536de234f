/*
 * Grade picker screen: it shows a loading indicator, posts to GetGradeInfo, and its asynchronous
 * callback splits the returned "grade" entries by position into four lists, each backing one grid.
 * Tapping any grid item returns that entry's text and value to the calling activity with result
 * code 550 and closes the screen. The lists are created only inside the callback, and a grid gets
 * an adapter only after its list is filled, so items can be tapped only once parsing has
 * succeeded.
 */
package sydania.android.client;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler;

public class Apply_GradeActivity extends InternalBaseActivity {
	
	GridView gridView1;
    GridView gridView2;
    GridView gridView3;
    GridView gridView4;
    
    /**
     * Each map holds "text" and "value" strings, and its index in a list equals its position in
     * the matching grid.
     */
    List<Map<String, Object>>listItems1;
    List<Map<String, Object>>listItems2;
    List<Map<String, Object>>listItems3;
    List<Map<String, Object>>listItems4;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_grade);		
		
		gridView1 = (GridView)findViewById(R.id.gridView1);
		gridView2 = (GridView)findViewById(R.id.gridView2);
		gridView3 = (GridView)findViewById(R.id.gridView3);
		gridView4 = (GridView)findViewById(R.id.gridView4);
        
    	// position indexes listItems1 directly because this grid's adapter was built from the same
    	// list.
    	gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("text", listItems1.get(position).get("text").toString());
				intent.putExtra("value", listItems1.get(position).get("value").toString());
				// The text and value extras, together with result code 550, are all the caller
				// receives.
				setResult(550, intent);
				finish();
			}
		});
    	
    	gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("text", listItems2.get(position).get("text").toString());
				intent.putExtra("value", listItems2.get(position).get("value").toString());
				setResult(550, intent);
				finish();
			}
		});
    	
    	gridView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("text", listItems3.get(position).get("text").toString());
				intent.putExtra("value", listItems3.get(position).get("value").toString());
				setResult(550, intent);
				finish();
			}
		});
    	
    	gridView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("text", listItems4.get(position).get("text").toString());
				intent.putExtra("value", listItems4.get(position).get("value").toString());
				setResult(550, intent);
				finish();
			}
		});
    	
    	
		topMenu = (TopMenu) findViewById(R.id.TopHead);
		topMenu.init("选择年级", true, "");
		topMenu.imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				finish();
			}
		});
		
		// Every branch of the callback ends in cancelLoading, so this indicator is removed once
		// the response is handled.
		loading("", "数据加载中，请稍候...");
		asynGetGradeInfo();		
	}	
	
	private void asynGetGradeInfo() {
		
		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {

			@Override
			public void exec(Object obj) {
				Message msg = (Message) obj;
				String html = (String) msg.obj;
				// When htmlCheck returns true, the body is not parsed and only the indicator is
				// removed.
				if(htmlCheck(html)){
					cancelLoading();
				}
				else{
					// An empty body, or a body made of two quote characters, means no data, and
					// the grids stay empty.
					if(!html.equals("\"\"") && !html.equals("")){
						try {
							// Inserts commas between back-to-back objects so they parse as array
							// elements; for example, [{"a":1}{"a":2}] becomes [{"a":1},{"a":2}].
							html = html.replace("}{", "},{");
							JSONObject objs = new JSONObject(html);
							
							// The "grade" member is itself a string holding a JSON array, which
							// JsonHelper turns into the array.
							JSONArray jsonArrayQuestions =  JsonHelper.getJsonArrayFromString(objs.getString("grade"));							
							listItems1 = new ArrayList<Map<String, Object>>();
							listItems2 = new ArrayList<Map<String, Object>>();
							listItems3 = new ArrayList<Map<String, Object>>();
							listItems4 = new ArrayList<Map<String, Object>>();
							
							for (int i = 0; i < jsonArrayQuestions.length(); i++) {
								
									JSONObject jh = (JSONObject) jsonArrayQuestions.opt(i);
									
									
									Map<String, Object> listItem = new HashMap<String, Object>();
									listItem.put("value", jh.getString("value"));
									listItem.put("text", jh.getString("text"));
									// Indices 0 to 5 go to the first grid, 6 to 8 to the second, 9
									// to 11 to the third, and the rest to the fourth; for example,
									// 14 entries split into 6, 3, 3 and 2.
									if(i<6)
										listItems1.add(listItem);
									else if(i<9)
										listItems2.add(listItem);
									else if(i<12)
										listItems3.add(listItem);
									else if(i>11)
										listItems4.add(listItem);
									
							}
							// An empty list leaves its grid without an adapter, so that grid shows
							// nothing.
							if(listItems1.size() > 0){
								SimpleAdapter simpleAdapterTop1 = new SimpleAdapter(Apply_GradeActivity.this,
										listItems1,
										R.layout.apply_grade_grid_item,
										new String[] { "text" }, 
										new int[] { R.id.txtName});
								gridView1.setAdapter(simpleAdapterTop1);
							}	
							if(listItems2.size() > 0){
								SimpleAdapter simpleAdapterTop2 = new SimpleAdapter(Apply_GradeActivity.this,
										listItems2,
										R.layout.apply_grade_grid_item,
										new String[] { "text" }, 
										new int[] { R.id.txtName});
								gridView2.setAdapter(simpleAdapterTop2);
							}
							
							if(listItems3.size() > 0){
								SimpleAdapter simpleAdapterTop3 = new SimpleAdapter(Apply_GradeActivity.this,
										listItems3,
										R.layout.apply_grade_grid_item,
										new String[] { "text" }, 
										new int[] { R.id.txtName});
								gridView3.setAdapter(simpleAdapterTop3);	
							}
							
							if(listItems4.size() > 0){
								SimpleAdapter simpleAdapterTop4 = new SimpleAdapter(Apply_GradeActivity.this,
										listItems4,
										R.layout.apply_grade_grid_item,
										new String[] { "text" }, 
										new int[] { R.id.txtName});
								gridView4.setAdapter(simpleAdapterTop4);		
							}
							
						} catch (Exception e) {
							cancelLoading();
							return;
						}	
					}
					cancelLoading();
				}
			}
			
		}, httpClient);

		// Posted with an empty parameter list, and the response is decoded as UTF-8.
		String url = "http://appservice.tutoring.example/ios/GetGradeInfo";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		asynHttp.getStringByPost(url, params, "utf-8");
	}	
}
