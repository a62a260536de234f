/*
 * Shows the review home screen: a pull-to-refresh list with one row per review category, loaded
 * from a local database cache and refreshed from a server. On start, init reads the cached rows
 * for the current user's passport ID. If the cache is empty, it shows a loading prompt and fetches
 * at once. Otherwise it binds the cached rows and feeds the list synthetic touch events.
 * getCourseReviewsList posts the user's credentials, parses the reply into category rows and
 * picture rows, rewrites the database and rebinds. The adapter draws each row from the shared
 * commentsList, which that callback and onRestart both replace.
 */
package sydania.android.client;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import sydania.android.control.MyListView;
import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.DBService;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler;
import sydania.android.model.CommentsList;
import sydania.android.model.CommentsListPic;
import sydania.android.model.UserInfo;

/**
 * 
 * 评价主页
 *
 */
public class Rv_HomeActivity extends InternalBaseActivity
{
	private Context mContext;
	private MyAdapterList adapter = new MyAdapterList();
	MyListView list;
	/**
	 * Rows the adapter draws, by position; reassigned from the database in init, onRestart and the
	 * network callback, so the adapter always reads whichever list is current.
	 */
	List<CommentsList> commentsList;
	/**
	 * Picture rows from groups whose Category is "AD"; stored and reloaded alongside commentsList.
	 */
	List<CommentsListPic> commentsListPicList;
	DBService dBService;
	/**
	 * Holder for the row being bound in getView; reassigned on every getView call, so it is only
	 * valid inside that call.
	 */
	private ItemViewCache viewCache;
	/**
	 * Current user; its passport ID keys every database read and write here, and its mobile and
	 * token go into the request.
	 */
	UserInfo UI;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rv_home);
		//标题
		setTopMenu(getString(R.string.rv_home_title));
		mContext = this;
		// UI and dBService must be set before init, which reads the cache by passport ID straight
		// away.
		UI = getCurrentUserInfo();
		dBService = new DBService(this);
		init();
	}
	
	private void init()
	{
		list = (MyListView)findViewById(R.id.xListView);
		// Only pull-to-refresh is used; onLoadMore is empty.
		list.setPullLoadEnable(false);
		list.setXListViewListener(new MyListView.IXListViewListener(){
	
					@Override
					public void onRefresh()
					{
						getCourseReviewsList();
					}
					
					@Override
					public void onLoadMore()
					{
						
					}
				}, 7);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3)
			{
				Intent intent = new Intent();
				intent.setClass(mContext, Rv_Review.class);
				Bundle bundle = new Bundle();
				// The click position minus one is passed as "sorting", so position 1 arrives as 0.
				bundle.putInt("sorting", arg2 - 1);
				intent.putExtras(bundle);
				startActivity(intent);	
			}
		});
		
		commentsList = dBService.getCommentsListByCategory(UI.getPassportID());
		commentsListPicList = dBService.getCommentsListPicByCategory(UI.getPassportID());
		
		// An empty cache means nothing can be shown yet, so a blocking loading prompt covers the
		// first fetch.
		if (commentsList.size() <= 0)
		{
			loading("", "数据加载中，请稍候...");
			getCourseReviewsList();
		}
		else
		{
			BindListView();
			if (NetLive()&&list.isRefresh())
			{
				// With cached rows shown and a network present, the list gets a down event and
				// then a move event, built with the current uptime as both down and event time;
				// onWindowFocusChanged later sends the matching move and up events while
				// isRefresh() still holds.
				list.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),							
								  SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,	0, 0, 
								  0));
				list.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
								  SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,	0, 240, 
								  0));
			}
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		Log.v("getRefreshList",NetLive()+"");
		// Runs on every focus change, gaining or losing, so the synthetic move and up pair is sent
		// each time both checks pass.
		if (NetLive()&&list.isRefresh())
		{
			list.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),							
							  SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,	0, 230, 
							  0));
			list.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
							  SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,	0, 474, 
							  0));
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Ends both the refresh and load-more indicators; called on every exit path of a fetch so the
	 * list never stays in its refreshing state.
	 */
	private void onLoad()
	{
		list.stopRefresh();
		list.stopLoadMore();
	}
	
	private void BindListView()
	{
		// The adapter is attached only when there are rows; otherwise the list is emptied in place
		// and the adapter, if already attached, redraws as empty.
		if(commentsList != null && commentsList.size()>0)
		{	
			list.setAdapter(adapter);
		}
		else {
			commentsList.clear();
			adapter.notifyDataSetChanged();
		}
	}
	//获取评价列表
	private void getCourseReviewsList()
	{
		// Without a network the pending refresh and prompt are dismissed, and the dialog's only
		// button closes this screen.
		if (!NetLive())
		{
			onLoad();
			cancelLoading();
			showAlertDialog("提示", getString(R.string.NoInternet), this, "确定",
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface arg0, int arg1)
						{
							finish();							
						}
					});
		}
		else {
			
			AsynHttpRequest asynHttp = new AsynHttpRequest(
					new MessageHandler.CallBack()
					{
						
						@Override
						public void exec(Object arg0)
						{
							Message msg = (Message) arg0;	
							String html = (String) msg.obj;
							JSONArray jsonArray = null;
							
							// A reply that fails htmlCheck gets the same error dialog as
							// unparseable JSON, with the cache left as it was.
							if(htmlCheck(html)){
								showAlertDialog("提示", getString(R.string.HttpGetDataError), mContext, "确定");
								cancelLoading();
								onLoad();
								return;
							}
							// An empty body, or a body that is just two quote characters, is
							// treated as no data: the prompt and refresh end and the shown rows
							// stay as they are.
							if(!html.equals("\"\"") && !html.equals("") ){
									try
									{		
										String jsonStr = html;
										// Adjacent objects written back to back, as "}{", get a
										// comma between them so the text parses as one JSON array.
										jsonStr = jsonStr.replace("}{", "},{");				
										jsonArray = JsonHelper.getJsonArrayFromString(jsonStr);	
										
									} catch (Exception e)
									{
									}
									if (jsonArray == null)
									{
										showAlertDialog("提示", getString(R.string.HttpGetDataError), mContext, "确定");
										cancelLoading();
										onLoad();
										return;
									}
									commentsList = new ArrayList<CommentsList>();
									List<CommentsList> commentsList2 = new ArrayList<CommentsList>();
									commentsListPicList = new ArrayList<CommentsListPic>();						
									try {
										// Cached rows for this passport are replaced only after
										// every group has parsed. If anything below throws, the
										// catch binds the cached rows again.
										for (int i = 0; i < jsonArray.length(); i++)
										{
											JSONObject jsonCourse = (JSONObject)jsonArray.opt(i);
											
											// Each top-level group carries a Category and a
											// "value" array. "AD" groups become picture rows; any
											// other group becomes comment rows.
											if(jsonCourse.getString("Category").equals("AD")){
												JSONArray jsonArray_value = jsonCourse.getJSONArray("value");
												
												for (int j = 0; j < jsonArray_value.length(); j++)
												{
													JSONObject jsonCourse_value = (JSONObject)jsonArray_value.opt(j);
													
													CommentsListPic commentsListPic = new CommentsListPic();
													commentsListPic.setPassportID(UI.getPassportID());
													// get throws for a missing key, which lands in the
													// catch below; a JSON null becomes an empty string
													// rather than the text "null".
													commentsListPic.setPicUrl(jsonCourse_value.get("PicUrl") != JSONObject.NULL ? jsonCourse_value.getString("PicUrl") : "");
													commentsListPic.setTargetURL(jsonCourse_value.get("TargetURL") != JSONObject.NULL ? jsonCourse_value.getString("TargetURL") : "");
													commentsListPicList.add(commentsListPic);
												}
												
											}else{
												JSONArray jsonArray_value = jsonCourse.getJSONArray("value");
												for (int j = 0; j < jsonArray_value.length(); j++)
												{
													JSONObject jsonCourse_value = (JSONObject)jsonArray_value.opt(j);
													
													CommentsList comments = new CommentsList();
													comments.setPassportID(UI.getPassportID());
													comments.setCustomerMobile(jsonCourse_value.get("CustomerMobile") != JSONObject.NULL ? jsonCourse_value.getString("CustomerMobile") : "");
													comments.setCategory(jsonCourse_value.get("Category") != JSONObject.NULL ? jsonCourse_value.getString("Category") : "");
													comments.setOsideID(jsonCourse_value.get("OsideID") != JSONObject.NULL ? jsonCourse_value.getString("OsideID") : "");
													comments.setFirstComment(jsonCourse_value.get("FirstComment") != JSONObject.NULL ? jsonCourse_value.getString("FirstComment") : "");
													comments.setCommentsCount(jsonCourse_value.get("CommentsCount") != JSONObject.NULL ? jsonCourse_value.getString("CommentsCount") : "");
													comments.setNewmsg(jsonCourse_value.get("newmsg") != JSONObject.NULL ? jsonCourse_value.getString("newmsg") : "");	
													commentsList.add(comments);
												}
												
												// Rebuilds the list in this fixed category order,
												// matched case-insensitively. Every matching row is
												// copied, and a category with no row gets a blank
												// placeholder. Example: if the server sends one
												// teacher row and one school row, the result is
												// placeholder inquiry, school, teacher, placeholder
												// mngteacher, which makes four rows.
												String[] categoryList = {"inquiry","school","teacher","mngteacher"};
												for(int j = 0; j < categoryList.length; j++)
												{
													boolean isTrue = true;
													for (int k = 0; k < commentsList.size(); k++)
													{
														if(commentsList.get(k).getCategory().toLowerCase().equals(categoryList[j])){
															commentsList2.add(commentsList.get(k));
															isTrue = false;
														}
													}
													if(isTrue){
														CommentsList comments = new CommentsList();
														comments.setPassportID(UI.getPassportID());
														comments.setCustomerMobile("");
														comments.setCategory(categoryList[j]);
														comments.setOsideID("");
														comments.setFirstComment("");
														comments.setCommentsCount("");
														comments.setNewmsg("");
														commentsList2.add(comments);
													}
												}
												
												commentsList.clear();
												// From here on commentsList is the reordered list;
												// the parsed list was cleared first.
												commentsList = commentsList2;
											}
										}
										// Old rows for this passport are deleted before the new
										// ones are inserted, so each refresh replaces the cache
										// rather than adding to it.
										dBService.deleteCommentsListByPassportID(UI.getPassportID());
										dBService.deleteCommentsListPicByPassportID(UI.getPassportID());
										dBService.insertCommentsListPicList(commentsListPicList);
										dBService.insertCommentsList(commentsList);
										
										commentsList.clear();
										commentsListPicList.clear();
										// The rows shown come from what the database returns after
										// the write, not from the parsed lists.
										commentsList = dBService.getCommentsListByCategory(UI.getPassportID());
										commentsListPicList = dBService.getCommentsListPicByCategory(UI.getPassportID());
									} catch (Exception ex) {
										// Only the comment rows are reread here;
										// commentsListPicList keeps whatever was parsed before the
										// failure.
										commentsList = dBService.getCommentsListByCategory(UI.getPassportID());
										onLoad();
										Log.e(getClass().getName()+" Error:",ex.toString());
									}
									// Reached after both success and the catch, so the list is
									// rebound and the prompt dismissed either way.
									BindListView();
									list.setAsr_UpdateTime();
									cancelLoading();
									onLoad();
							}else {
								cancelLoading();	
								onLoad();	
							}	
						}
					}, httpClient);
			String url = getString(R.string.getCommentsList);
			List<NameValuePair> params = new ArrayList<NameValuePair>();	
			// The request sends the user's mobile, passport ID and token as form fields in UTF-8.
			params.add(new BasicNameValuePair("Parentmobile", UI.getMobile()));
			params.add(new BasicNameValuePair("ParentPassportID", UI.getPassportID()));	
			params.add(new BasicNameValuePair("token", UI.getToken()));	
			asynHttp.getStringByPost(url, params, "utf-8");
		}
	}
	
	@Override
	protected void onRestart()
	{
		System.out.println("onRestart");
		// Rereads the cached rows whenever this screen comes back from being stopped, then redraws
		// before the base restart runs.
		commentsList = dBService.getCommentsListByCategory(UI.getPassportID());
		adapter.notifyDataSetChanged();
		super.onRestart();
	}
	
	/**
	 * Returns null if the URL does not parse or the download fails. The connection blocks, so a
	 * caller should not run this on the UI thread.
	 */
	public Bitmap returnBitMap(String url)
	{
		URL myFileUrl = null;
		Bitmap bitmap = null;

		try
		{
			myFileUrl = new URL(url);
		} catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		if (myFileUrl == null)
		{
			return bitmap;
		}

		try
		{
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// decodeStream also returns null if the bytes are not a decodable image.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		return bitmap;
	}
		
	public class MyAdapterList extends BaseAdapter
	{
		int count = 0;
		
		public int getCount()
		{
			// Reads the size from the current commentsList on every call, so a reassigned list is
			// picked up at the next redraw.
			count = commentsList.size();
			return count;
		}

		/**
		 * Tells the list that not every item is enabled, even though isEnabled returns true for
		 * each position.
		 */
		public boolean areAllItemsEnabled() {    
		    return false;    
		} 
		
		public boolean isEnabled(int position) {    
		    return true;    
		}
		
		public Object getItem(int position)
		{
			return commentsList.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}
		public void removeItem(int position) {

			notifyDataSetChanged();
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A new row view is inflated only when no recycled one is given; its child views are
			// looked up once and kept in a holder attached as the tag.
			if (convertView == null)
			{
				viewCache = new ItemViewCache();
				convertView = getLayoutInflater().inflate(R.layout.rv_home_item, null);
				viewCache.txtCategory = (TextView) convertView.findViewById(R.id.txtCategory);
				viewCache.commentspoint = (ImageView) convertView.findViewById(R.id.commentspoint);
				viewCache.txtCategoryInfo = (TextView) convertView.findViewById(R.id.txtCategoryInfo);
				viewCache.txtCategoryInfo_two = (TextView) convertView.findViewById(R.id.txtCategoryInfo_two);
				viewCache.CommentsCountImg = (ImageView) convertView.findViewById(R.id.CommentsCountImg);
				viewCache.txtCommentsCount = (TextView) convertView.findViewById(R.id.txtCommentsCount);
				viewCache.txtCommcontent = (TextView) convertView.findViewById(R.id.txtCommcontent);
				viewCache.functionButton = (RelativeLayout) convertView.findViewById(R.id.functionButton);
				viewCache.startofservices = (TextView) convertView.findViewById(R.id.startofservices);
				viewCache.btnWeekoffeedback = (TextView) convertView.findViewById(R.id.btnWeekoffeedback);
				viewCache.line = convertView.findViewById(R.id.line);
				convertView.setTag(viewCache);
			}
			else
			{
				viewCache = (ItemViewCache) convertView.getTag();
			}
			String categoryName = "";
			CommentsList cp = commentsList.get(position);
			// Every recycled row starts with the function buttons hidden; only an "mngteacher" row
			// turns them back on, so another category never shows them from an earlier use of the
			// view.
			viewCache.functionButton.setVisibility(View.GONE);
			//功能按钮
			if (cp.getCategory().toLowerCase().equals("mngteacher"))
			{
				viewCache.functionButton.setVisibility(View.VISIBLE);
				viewCache.btnWeekoffeedback.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent();
						intent.setClass(mContext, WeekoffeedbackActivity.class);
						startActivity(intent);
					}
				});
				viewCache.startofservices.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent();
						intent.setClass(Rv_HomeActivity.this, StarofServicesActivity.class);
						startActivity(intent);
					}
				});
				categoryName = "学管师";
				viewCache.txtCategoryInfo.setText("关注孩子成长的每一天");
				viewCache.txtCategoryInfo_two.setText("学管师需要你的沟通");
				
				viewCache.txtCategoryInfo.setBackgroundColor(Color.parseColor("#99cd6e"));
				viewCache.commentspoint.setBackgroundDrawable(getResources().getDrawable(R.drawable.pointofmngteacher));
			}	
			if (cp.getCategory().toLowerCase().equals("teacher"))
			{
				categoryName = "教师";
				viewCache.txtCategoryInfo.setText("人类灵魂的工程师");
				viewCache.txtCategoryInfo_two.setText("园丁需要你的赞美");			
				viewCache.txtCategoryInfo.setBackgroundColor(Color.parseColor("#9cd6eb"));
				viewCache.commentspoint.setBackgroundDrawable(getResources().getDrawable(R.drawable.pointofteacher));
			}	
			if (cp.getCategory().toLowerCase().equals("school"))
			{
				categoryName = "校区";
				viewCache.txtCategoryInfo.setText("我的校区我做主");
				viewCache.txtCategoryInfo_two.setText("校区需要你的爱护");				
				viewCache.txtCategoryInfo.setBackgroundColor(Color.parseColor("#e8b954"));
				viewCache.commentspoint.setBackgroundDrawable(getResources().getDrawable(R.drawable.pointofschool));
			}	
			if (cp.getCategory().toLowerCase().equals("inquiry"))
			{
				categoryName = "咨询师";
				viewCache.txtCategoryInfo.setText("为每个孩子提供最适合的教育");
				viewCache.txtCategoryInfo_two.setText("咨询师需要你的信任");				
				viewCache.txtCategoryInfo.setBackgroundColor(Color.parseColor("#c68b74"));
				viewCache.commentspoint.setBackgroundDrawable(getResources().getDrawable(R.drawable.pointofinquiry));
			}	
			viewCache.txtCommentsCount.setText(cp.getCommentsCount());
			// Only the exact string "true" shows the red bubble and red count; any other value,
			// including an empty placeholder, shows blue.
			if(cp.getNewmsg().equals("true")){
				viewCache.CommentsCountImg.setImageResource(R.drawable.message_bubble_red);
				viewCache.txtCommentsCount.setTextColor(getResources().getColor(R.color.rv_home_f01106));
			}else {
				viewCache.CommentsCountImg.setImageResource(R.drawable.message_bubble_blue);
				viewCache.txtCommentsCount.setTextColor(getResources().getColor(R.color.rv_home_329cde));
			}
			
			viewCache.txtCategory.setText(categoryName);
			// A row without a first comment, such as a placeholder, shows an invitation that
			// includes the category label.
			if (cp.getFirstComment().equals(""))
			{
				viewCache.txtCommcontent.setText("欢迎使用学大直通车，快来评价一下你的" + categoryName + "吧");
			}
			else
			{
				viewCache.txtCommcontent.setText(cp.getFirstComment());
			}
			viewCache.line.setVisibility(View.GONE);
			// The divider is hidden only at position 3, the fourth row; when the list holds just
			// the four category rows, that is the last one.
			if (position!=3)
			{
				viewCache.line.setVisibility(View.VISIBLE);
			}			
			return convertView;
		}

	}

	/**
	 * Keeps a row's child views after the first lookup so a recycled row skips findViewById;
	 * stored as the row view's tag.
	 */
	class ItemViewCache
	{
		public TextView txtCategory;
		public TextView txtCategoryInfo;
		public TextView txtCategoryInfo_two;
		public TextView txtCommcontent;
		public TextView txtCommentsCount;
		public Button btnRv;
		public RelativeLayout functionButton;
		public TextView startofservices;
		public TextView btnWeekoffeedback;
		public View line;
		public ImageView CommentsCountImg;
		public ImageView commentspoint;
	}
}
