/*
 * Circle search screen: on open it loads a grid of hot circles, then runs a name search and lists
 * the matches, and the search box can rerun that search. onCreate builds the views, reads the
 * user, shows a loading indicator and starts asynGetHotCircle. That reply chains into
 * asyngetMyPostbar after a parse or a parse failure, unless htmlCheck rejects it, so the first
 * search uses the keyStr from the launch extras. Both callbacks parse the same Circles JSON shape
 * into gridLists or listLists, and a tap opens Circle_List with the circle's numeric ID.
 */
package sydania.android.client;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler;
import sydania.android.model.UserInfo;

public class Circle_Search_Home extends InternalBaseActivity implements View.OnClickListener {
	UserInfo UI;
	String keyStr;
	GridView gridView1;
	ListView listView1;
	/**
	 * Hot circles plus blank padding cells; appended to by the reply and never cleared.
	 */
	List<Map<String, Object>> gridLists = new ArrayList<Map<String, Object>>();
	/**
	 * Search results, replaced by a new list on each successful reply; null until the first one.
	 */
	List<Map<String, Object>> listLists;

	/**
	 * Shown by listView1 in place of rows when the result list is empty.
	 */
	TextView myEmpty;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_search_home);
		initView();
		UI = getCurrentUserInfo();
		loading("", "数据加载中，请稍候...");
		asynGetHotCircle();
	}
	private void initView(){
		View layout = findViewById(R.id.iceHeader);
		TextView txtSearch=(TextView) layout.findViewById(R.id.txtSearch);
		final EditText edtSearch=(EditText) layout.findViewById(R.id.edtSearch);
		txtSearch.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The term is kept in keyStr, which asyngetMyPostbar reads when it builds its
				// request. Blank or whitespace-only input shows a toast and sends nothing.
				keyStr = edtSearch.getText().toString();
				if(keyStr.trim().equals("")){
					Toast.makeText(Circle_Search_Home.this,"请输入搜索内容",Toast.LENGTH_SHORT).show();
				}else{
					loading("", "数据加载中，请稍候...");
					asyngetMyPostbar();
				}
			}
		});
		topMenu=(TopMenu) findViewById(R.id.TopHead);
		topMenu.init("搜索结果",R.id.top_menu_list, null, true, false);
		topMenu.imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Launch extras may carry a starting keyStr, shown in the box and used by the first search
		// after the hot-circle load.
		if(getIntent().getExtras()!=null){
			keyStr = getIntent().getExtras().getString("keyStr");
			edtSearch.setText(keyStr);
		}
		
		gridView1 = (GridView) findViewById(R.id.gridView1);
		listView1 = (ListView) findViewById(R.id.listView1);
		myEmpty = (TextView) findViewById(R.id.myEmptyText);
        listView1.setEmptyView(myEmpty);

	}
	
	private void asyngetMyPostbar() {
		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
			@Override
			public void exec(Object result) {
				Message msg = (Message) result;
				String html = (String) msg.obj;
				if (htmlCheck(html)) {
					cancelLoading();
					return;
				} else {

					// An empty body or the JSON empty string "\"\"" means no results. Parsing is
					// skipped and listLists is replaced with an empty list.
					if (!html.equals("\"\"") && !html.equals("")){
						try {
							// Puts a comma between back-to-back objects, e.g. {"a":1}{"b":2}
							// becomes {"a":1},{"b":2}, before the Circles value is turned into an
							// array.
							html = html.replace("}{", "},{");
							JSONArray jsonArrayCircles = JsonHelper.getJsonArrayFromString(new JSONObject(html)
									.getString("Circles"));
							listLists = new ArrayList<Map<String,Object>>();
							for (int i = 0; i < jsonArrayCircles.length(); i++) {
								JSONObject jh = (JSONObject) jsonArrayCircles.opt(i);
								Map<String, Object> c = new HashMap<String, Object>();
								c.put("ID", jh.getString("ID"));
								c.put("Title", jh.getString("GuardianCircleName"));
								c.put("Createdate", "创建时间："+jh.getString("Createdate"));
								listLists.add(c);
							}
						} catch (Exception e) {
							cancelLoading();
							return;
						}
					} else {
						listLists = new ArrayList<Map<String,Object>>();
					}
					if (listLists == null){
						listLists = new ArrayList<Map<String,Object>>();
					}
					// With 8 or more results the list gets layout weight 1 and takes a share of
					// its LinearLayout's spare height; with 7 or fewer it wraps its rows.
					if (listLists.size()>7){
						LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);//获取LayoutParams对象
						listView1.setLayoutParams(lp);	
					}else {
						LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);//获取LayoutParams对象
						listView1.setLayoutParams(lp);	
					}
					SimpleAdapter simpleAdapter = new SimpleAdapter(Circle_Search_Home.this,
							listLists, R.layout.circle_search_home_item, 
							new String[] { "Title","Createdate" },new int[] { R.id.txtName, R.id.txtTime });
					listView1.setAdapter(simpleAdapter);
					listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = null;
							intent = new Intent(Circle_Search_Home.this, Circle_List.class);
							// IDs arrive as strings and are parsed to int for Circle_List's
							// circleID extra; the row is read from listLists at tap time.
							intent.putExtra("circleID", Integer.parseInt(listLists.get(position).get("ID").toString()));
							startActivity(intent);
						}
					});
					cancelLoading();
				}

			}
		}, httpClient);
		// Posts the search term as circleName with the user token, in UTF-8.
		String url = getString(R.string.queryCircle);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("circleName",keyStr));
		params.add(new BasicNameValuePair("token",UI.getToken()));
		asynHttp.getStringByPost(url, params, "utf-8");
	}
	private void asynGetHotCircle() {
		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
			@Override
			public void exec(Object result) {
				Message msg = (Message) result;
				String html = (String) msg.obj;
				if (htmlCheck(html)) {
					cancelLoading();
					return;
				} else {

					if (!html.equals("\"\"") && !html.equals("")){
						try {
							html = html.replace("}{", "},{");
							JSONArray jsonArrayCircles = JsonHelper.getJsonArrayFromString(new JSONObject(html)
									.getString("Circles"));
							for (int i = 0; i < jsonArrayCircles.length(); i++) {
								JSONObject jh = (JSONObject) jsonArrayCircles.opt(i);
								Map<String, Object> c = new HashMap<String, Object>();
								c.put("ID", jh.getString("ID"));
								c.put("Title", jh.getString("GuardianCircleName"));
								gridLists.add(c);
							}
							// 用空白项补足8格
							for (int i = 0; i < (8- jsonArrayCircles.length()); i++) {
								Map<String, Object> c = new HashMap<String, Object>();
								c.put("ID","");
								c.put("Title","");
								gridLists.add(c);
							}
						} catch (Exception e) {
							cancelLoading();
							loading("", "数据加载中，请稍候...");
							asyngetMyPostbar();
							return;
						}
					}
					
					SimpleAdapter simpleAdapter = new SimpleAdapter(Circle_Search_Home.this,
							gridLists, R.layout.circle_personal_grid_item, new String[] { "Title" },
							new int[] { R.id.txtName });
					gridView1.setAdapter(simpleAdapter);
					gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Padding cells carry an empty ID, so taps on them do nothing.
							String circleID = gridLists.get(position).get("ID").toString();
							if (circleID.equals("")) {
								return;
							}
							Intent intent = null;
							intent = new Intent(Circle_Search_Home.this, Circle_List.class);
							intent.putExtra("circleID", Integer.parseInt(circleID));
							startActivity(intent);
						}
					});
					
					// After the grid is built, the loading indicator is reset and the search runs
					// with the current keyStr.
					cancelLoading();
					loading("", "数据加载中，请稍候...");
					asyngetMyPostbar();
				}

			}
		}, httpClient);
		// Only the token is sent; the reply's Circles array fills the grid.
		String url = getString(R.string.getHotCircle);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token",UI.getToken()));
		asynHttp.getStringByPost(url, params, "utf-8");

	}
	/**
	 * Does nothing; this screen's views use their own anonymous listeners.
	 */
	@Override
	public void onClick(View v) {
		
	}
}
