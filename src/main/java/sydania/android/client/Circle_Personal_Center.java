/*
 * Shows the signed-in user's personal center: nickname and child grade, the user's posts and the
 * user's circles, all fetched from the server. onCreate builds the views and starts a chain of
 * three asynchronous POST requests: guardian info, then posts, then circles. Each callback starts
 * the next request unless htmlCheck reports a problem or parsing throws, so a failure leaves every
 * later section unloaded. Posts and circles each feed two views built from the same row maps, a
 * short preview and a full list, and onClick switches between them. Bottom-bar taps replace this
 * screen with the circle home or discover screen.
 */
package sydania.android.client;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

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
import sydania.android.model.Postbar;
import sydania.android.model.UserInfo;

public class Circle_Personal_Center extends InternalBaseActivity implements View.OnClickListener {
	GridView gridView1;
	GridView gridView2;
	ListView listView1;
	ListView listView2;
	/**
	 * All circle rows plus blank padding cells; backs gridView2. gridListsTop4 holds the same map
	 * objects for the first four circles and backs gridView1.
	 */
	List<Map<String, Object>> gridLists = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> gridListsTop4 = new ArrayList<Map<String, Object>>();
	
	/**
	 * All post rows, backing listView2; listListsTop2 shares the first two of these maps and backs
	 * listView1.
	 */
	List<Map<String, Object>> listLists = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> listListsTop2 = new ArrayList<Map<String, Object>>();
	/**
	 * Current user; its passport ID and token are sent with each of the three requests.
	 */
	UserInfo UI;
	TextView txtName,txtGrade,txtMyQ;
	TextView myEmpty,myEmptyQText;
	private List<Postbar> listHistoryCourse;
	/**
	 * Registration popup for nickname and grade, created anew on each tap of the placeholder
	 * labels.
	 */
	Circle_Reg menuWindow;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_personal_center);
		initView();
		// Must be set before asynGetGuardianInfo, which reads the passport ID and token from it.
		UI = getCurrentUserInfo();
		loading("", "数据加载中，请稍候...");
		asynGetGuardianInfo();
	}

	private void initView() {
		topMenu = (TopMenu) findViewById(R.id.TopHead);
		topMenu.init("个人中心", R.id.top_menu_list, null, false, false);
		topMenu.imgBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		txtName=(TextView)findViewById(R.id.txtName);
		txtGrade=(TextView)findViewById(R.id.txtGrade);
		myEmpty=(TextView)findViewById(R.id.myEmptyText);
		myEmptyQText=(TextView)findViewById(R.id.myEmptyQText);
		listView1=(ListView)findViewById(R.id.listView1);
		listView2=(ListView)findViewById(R.id.listView2);
		// The preview list and preview grid show these texts when their adapters hold no rows.
		listView1.setEmptyView(myEmpty);
		gridView1=(GridView)findViewById(R.id.gridView1);
		gridView1.setEmptyView(myEmptyQText);
		gridView2=(GridView)findViewById(R.id.gridView2);
		
		txtMyQ=(TextView)findViewById(R.id.txtMyQ);
		((TextView)(findViewById(R.id.txtMyH))).setOnClickListener(this);
		txtMyQ.setOnClickListener(this);
		findViewById(R.id.llFind).setOnClickListener(this);
		findViewById(R.id.llCircle).setOnClickListener(this);
		//修改图标和颜色
		ImageView imgPersonal_center=(ImageView)findViewById(R.id.imgPersonal_center);
		TextView txtPersonal_center=(TextView)findViewById(R.id.txtPersonal_center);
		// Highlights the personal-center icon and label in the bottom bar as the current tab.
		txtPersonal_center.setTextColor(0xFFFC8113);
		imgPersonal_center.setImageResource(R.drawable.personal_center_icon_press);
	}

	private void asynGetGuardianInfo() {
		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
			public void exec(Object obj) {
				Message msg = (Message) obj;
				String html = (String) msg.obj;
				// When htmlCheck returns true the dialog is closed and nothing further is
				// requested.
				if (htmlCheck(html)) {
					cancelLoading();
				} else {
					// An empty body or a JSON empty string skips parsing but still continues to
					// the posts request.
					if (!html.equals("\"\"") && !html.equals("")) {
						try{
							// Turns back-to-back objects into comma-separated array elements
							// before the JSON is parsed.
							html = html.replace("}{", "},{");
							JSONArray jsonArrayCircles = JsonHelper.getJsonArrayFromString(new JSONObject(html)
									.getString("Postbars"));
							boolean isNull = false;
							// Each entry overwrites both labels, so the last entry is what shows;
							// isNull ends true when at least one entry exists.
							for (int i = 0; i < jsonArrayCircles.length(); i++) {
								isNull = true;
								JSONObject jh = (JSONObject) jsonArrayCircles.opt(i);
								Map<String, Object> c = new HashMap<String, Object>();
								txtName.setText("个人昵称："+jh.getString("NickName"));
								txtGrade.setText("孩子年级："+jh.getString("ChildGrade"));
							}
							// With no entries, placeholder text is shown and tapping either label
							// opens Circle_Reg anchored at the bottom centre of the main layout.
							if(!isNull){
								txtName.setText("个人昵称：未设置");
								txtGrade.setText("孩子年级：未设置");
								txtName.setOnClickListener(new View.OnClickListener(){

									public void onClick(View v) {
										menuWindow = new Circle_Reg(Circle_Personal_Center.this, new BaseActivity(), UI);
										menuWindow.showAtLocation((View) Circle_Personal_Center.this.findViewById(R.id.main),
												Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

									}
									
								});
								txtGrade.setOnClickListener(new View.OnClickListener(){

									public void onClick(View v) {
										menuWindow = new Circle_Reg(Circle_Personal_Center.this, new BaseActivity(), UI);
										menuWindow.showAtLocation((View) Circle_Personal_Center.this.findViewById(R.id.main),
												Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
									}
									
								});
							}
						}catch (Exception ex) {
							// Returning here skips the next request, so posts and circles stay
							// unloaded after a parse error.
							cancelLoading();
							return;
						}
					
					}
					// The dialog is reopened right away so it stays on screen while the posts
					// request runs.
					cancelLoading();
					loading("", "数据加载中，请稍候...");
					asyngetMyPostbar();
					
				}
			}
			
		}, httpClient);

		String url = getString(R.string.getGuardianInfo);
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("passportID", UI.getPassportID()));
		params.add(new BasicNameValuePair("token", UI.getToken()));
		
		asynHttp.getStringByPost(url, params, "utf-8");
	}
	
	
	private void asyngetMyPostbar() {
		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
			public void exec(Object obj) {
				Message msg = (Message) obj;
				String html = (String) msg.obj;
				if (htmlCheck(html)) {
					cancelLoading();
				} else {
					if (!html.equals("\"\"") && !html.equals("")) {
						try{
							html = html.replace("}{", "},{");

							JSONArray jsonArrayCircles = JsonHelper.getJsonArrayFromString(new JSONObject(html)
									.getString("Postbars"));
							for (int i = 0; i < jsonArrayCircles.length(); i++) {
								JSONObject jh = (JSONObject) jsonArrayCircles.opt(i);
								Map<String, Object> c = new HashMap<String, Object>();
								c.put("ID", jh.getString("ID"));
								c.put("Title", jh.getString("Title"));
								// The first two rows go to the preview as well; the same map
								// object sits in both lists.
								if(i<2){
								listListsTop2.add(c);
								}
								listLists.add(c);

							}
						}catch (Exception ex) {
							cancelLoading();
							return;
						}
					
					}

					// Adapters are attached even when the body was empty, leaving the preview list
					// on its empty view.
					SimpleAdapter simpleAdapterTop2 = new SimpleAdapter(Circle_Personal_Center.this, listListsTop2,
							R.layout.circle_personal_cener_list_item, new String[] { "Title" }, new int[] {R.id.txtName});
					listView1.setAdapter(simpleAdapterTop2);
					listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent=new Intent(Circle_Personal_Center.this,Circle_Info.class);
							// The position indexes the same list that backs this adapter, so the
							// row's ID is the tapped post.
							intent.putExtra("postbarID",listListsTop2.get(position).get("ID").toString());
							startActivity(intent);
						}
					});
					
					SimpleAdapter simpleAdapter = new SimpleAdapter(Circle_Personal_Center.this, listLists,
							R.layout.circle_personal_cener_list_item, new String[] { "Title" }, new int[] {R.id.txtName});
					listView2.setAdapter(simpleAdapter);
					listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent=new Intent(Circle_Personal_Center.this,Circle_Info.class);
							intent.putExtra("postbarID",listLists.get(position).get("ID").toString());
							startActivity(intent);
						}
					});
					
					cancelLoading();
					loading("", "数据加载中，请稍候...");
					asynGetMyCircle();
				}
			}
		}, httpClient);
		// The posts endpoint takes passportID, whereas the circles endpoint below takes
		// myPassportID.
		String url = getString(R.string.getMyPostbars);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("passportID", UI.getPassportID()));
		params.add(new BasicNameValuePair("token", UI.getToken()));
		asynHttp.getStringByPost(url, params, "utf-8");
	}
	private void asynGetMyCircle() {
		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
			public void exec(Object obj) {
				Message msg = (Message) obj;
				String html = (String) msg.obj;
				if (htmlCheck(html)) {
					cancelLoading();
				} else {
					if (!html.equals("\"\"") && !html.equals("")) {
						try{
							html = html.replace("}{", "},{");

							JSONArray jsonArrayCircles = JsonHelper.getJsonArrayFromString(new JSONObject(html)
									.getString("Circles"));
							for (int i = 0; i < jsonArrayCircles.length(); i++) {
								JSONObject jh = (JSONObject) jsonArrayCircles.opt(i);
								Map<String, Object> c = new HashMap<String, Object>();
								c.put("ID", jh.getString("ID"));
								c.put("Title", jh.getString("GuardianCircleName"));
								if(i<4){
								gridListsTop4.add(c);
								}
								gridLists.add(c);
							}
							// blank placeholder cells for the full grid
							if(jsonArrayCircles.length()>=4){
								for(int i=1;i<4-(jsonArrayCircles.length()/4);i++){
									Map<String, Object> c = new HashMap<String, Object>();
									c.put("ID", "");
									c.put("Title", "");
									gridLists.add(c);
								}
							}
						}catch (Exception ex) {
							cancelLoading();
							return;
						}
					
					}

					// The preview grid holds only rows from the response, because padding is
					// appended to gridLists alone.
					SimpleAdapter simpleAdapterTop4 = new SimpleAdapter(Circle_Personal_Center.this, gridListsTop4,
							R.layout.circle_personal_grid_item, new String[] { "Title" }, new int[] {R.id.txtName});
					gridView1.setAdapter(simpleAdapterTop4);
					gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent=new Intent(Circle_Personal_Center.this,Circle_List.class);
							// The circle ID travels to Circle_List as an int parsed from the
							// string stored in the row.
							intent.putExtra("circleID",Integer.parseInt(gridListsTop4.get(position).get("ID").toString()));
							startActivity(intent);
						}
					});
					
					SimpleAdapter simpleAdapter = new SimpleAdapter(Circle_Personal_Center.this, gridLists, R.layout.circle_personal_grid_item,
							new String[] { "Title" }, new int[] {R.id.txtName});
					gridView2.setAdapter(simpleAdapter);
					gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							String circleID = gridLists.get(position).get("ID").toString();
							// Padding cells carry an empty ID, so tapping them does nothing.
							if (circleID.length() == 0) {
								return;
							}
							Intent intent=new Intent(Circle_Personal_Center.this,Circle_List.class);
							intent.putExtra("circleID",Integer.parseInt(circleID));
							startActivity(intent);
						}
					});
					
					
					// Last link of the chain: the dialog is closed and no further request follows.
					cancelLoading();
				}
			}
		}, httpClient);
		String url = getString(R.string.getMyCircle);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Same token as the earlier requests, but this endpoint names the user parameter
		// myPassportID.
		params.add(new BasicNameValuePair("myPassportID", UI.getPassportID()));
		params.add(new BasicNameValuePair("token", UI.getToken()));
		asynHttp.getStringByPost(url, params, "utf-8");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtMyQ:
			// The size includes padding cells, so 4 circles already make 6 entries and allow the
			// switch; with 3 or fewer the tap is ignored.
			if(gridLists.size()>4){
			if(gridView1.getVisibility()!=View.GONE){
				gridView2.setVisibility(View.VISIBLE);;
				gridView1.setVisibility(View.GONE);
			}else{
				gridView2.setVisibility(View.GONE);;
				gridView1.setVisibility(View.VISIBLE);
			}
			}
			break;
		case R.id.txtMyH:
			// Switching only happens with more than two posts, since otherwise the preview already
			// shows them all.
			if(listLists.size()>2){
				if(listView1.getVisibility()!=View.GONE){
					listView2.setVisibility(View.VISIBLE);
					listView1.setVisibility(View.GONE);
				}else{
					listView2.setVisibility(View.GONE);
					listView1.setVisibility(View.VISIBLE);
				}
				}
			break;
			
		case R.id.llCircle:
			Intent intent = new Intent(this,Circle_Home.class);
			startActivity(intent);
			// Finishing replaces this screen instead of stacking the new one on top of it.
			this.finish();
			break;
		case R.id.llFind:
			intent = new Intent(this,DiscoverActivity.class);
			startActivity(intent);
			this.finish();
			break;
		}
		
	}
}
