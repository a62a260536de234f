/*
 * Runs the ask-a-question screen. On creation it posts one request whose reply holds both the hot
 * questions and the tag list: the questions fill lstViewTopPosts through MyAdapter, and the tags
 * are kept in listItems for the tag popup. Choosing a tag in the popup stores its ID in TagsID.
 * The submit button requires that ID to be something other than "0" before asynSendFeedBack posts
 * the question. Every request opens a loading dialog first, and every branch of its callback
 * closes it.
 */
package sydania.android.client;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.FormatUtils;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler;
import sydania.android.model.Questions;
import sydania.android.model.UserInfo;

public class Ask_HomeActivity extends InternalBaseActivity implements View.OnClickListener{
	/**
	 * Same object as the activity, kept so the anonymous listeners and the adapter can build
	 * intents, toasts and inflaters without a qualified this.
	 */
	Context mContext = this;
	 /**
	  * A fresh popup is built on every tag-button click; itemClickListener dismisses the latest
	  * one.
	  */
	 Ask_TypeMenu menuWindow;

	 private List<Questions> QuestionsList;
	private MyAdapter questionsAdapter;
    /**
     * One map per tag, where "name" holds TagName and "count" holds the tag ID. It stays null
     * until the hot-questions reply is parsed, and while it is null the tag button does nothing.
     */
    List<Map<String,Object>> listItems ;
    TextView txtIssueList,TxtType,txtViewLeftC;
    EditText edtQuestion;
    ListView lstViewTopPosts;
    /**
     * "0" means no tag is chosen yet, and the submit path refuses to send while it holds that
     * value.
     */
    String TagsID="0";
    /**
     * Holds the QuestionID from the last submit reply, and 0 when that reply could not be read.
     */
    int sendSucceed=0;
    UserInfo userInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_home);
		// Read once here; the hot-questions request takes its token from this object, while the
		// submit request fetches the user info again.
		userInfo=getCurrentUserInfo();
		 initView();
		 // With no network, neither the request nor the loading dialog starts, so listItems stays
		 // null and the tag popup can't open.
		 if (!NetLive()) {
				Toast.makeText(mContext, R.string.NoInternet, Toast.LENGTH_LONG).show();
			} else {
				loading("", "数据加载中，请稍候...");
				asynGetHotQuestions();
			}
	}
	private void initView() {
		topMenu=(TopMenu)findViewById(R.id.TopHead);
		topMenu.init("提问知行",true, "我的提问");
		topMenu.imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topMenu.txtNameTwo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0) {
				Intent intent=new Intent(mContext,Ask_IssueList.class);
				intent.putExtra("isMy", 1);
				startActivity(intent);
            }
        }); 
		
		findViewById(R.id.txtIssueList).setOnClickListener(this);
		findViewById(R.id.txtPhone).setOnClickListener(this);
		findViewById(R.id.txtConsult).setOnClickListener(this);
		lstViewTopPosts=(ListView)findViewById(R.id.lstViewTopPosts);
		TxtType=(TextView)findViewById(R.id.TxtType);
		txtViewLeftC=(TextView)findViewById(R.id.txtViewLeftC);
		
		TxtType.setOnClickListener(this);	
		findViewById(R.id.txtAdd).setOnClickListener(this);	
		edtQuestion=(EditText)findViewById(R.id.edtQuestion);
		// Caps the question at 500 characters and keeps the "n/500" counter current. onTextChanged
		// stores the text in temp before afterTextChanged reads it. Example: pasting to 520
		// characters with the cursor at 520 shows a toast, deletes characters 500 to 519 and puts
		// the cursor at min(520, 500) = 500.
		edtQuestion.addTextChangedListener(new TextWatcher() {
		     private CharSequence temp;//当前输入的文本   
            private int editStart;//光标开始位置   
            
			public void afterTextChanged(Editable s) {
				 editStart = edtQuestion.getSelectionStart();   
	                if (temp.length() > 500) {   
	                    Toast.makeText(mContext, "最多输入500个字符", Toast.LENGTH_SHORT).show();   
	                    s.delete(500, s.length());   
	                    int tempSelection = Math.min(editStart, 500);   
	                    // setText runs this watcher again on the shortened text. The length is
	                    // then 500, so no further trimming happens.
	                    edtQuestion.setText(s);   
	                    edtQuestion.setSelection(tempSelection);   
	                }  
	                String txt = temp.length() + "";   
	                SpannableString ss = new SpannableString(txt + "/500");   
	                txtViewLeftC.setText(ss);   
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				 
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}
		});
	}

	
	/**
	 * Posts tagID "0" with the user's token. The callback rebuilds QuestionsList and listItems
	 * from the reply's "Questions" and "Tags" strings.
	 */
	private void asynGetHotQuestions() {
		AsynHttpRequest asynHttp=new AsynHttpRequest(new MessageHandler.CallBack() {
			@SuppressWarnings("rawtypes")
			@Override
			public void exec(Object message) {
				Message msg=(Message)message;
				String html=(String)msg.obj;
				if(htmlCheck(html))
				{
					cancelLoading();
				}else
				{
					if(!html.equals("\"\"")&&!html.equals("")) {
						try {
							
							// Inserts a comma between back-to-back objects such as {..}{..}, so
							// the joined objects parse as array elements.
							html = html.replace("}{", "},{");
							JSONObject jsonObject=null;
							JSONArray jsonArrayQuestions=null;
							JSONArray jsonArrayTags=null;
							jsonObject=new JSONObject(html);
							jsonArrayQuestions=JsonHelper.getJsonArrayFromString(jsonObject.getString("Questions"));
							jsonArrayTags=JsonHelper.getJsonArrayFromString(jsonObject.getString("Tags"));
                            
							QuestionsList =new ArrayList<Questions>();
							// getString throws if any of the eleven keys is missing. Control then
							// drops to the catch with the list half built and no adapter set.
							for (int i = 0; i < jsonArrayQuestions.length(); i++) {
								jsonObject=(JSONObject)jsonArrayQuestions.opt(i);
								Questions c=new Questions();
								c.setID(jsonObject.getString("ID"));
								c.setQuestion(jsonObject.getString("Question"));
								c.setPassportID(jsonObject.getString("PassportID"));
								c.setMobile(jsonObject.getString("Mobile"));
								c.setIsAnswer(jsonObject.getString("IsAnswer"));
								c.setVisitsCount(jsonObject.getString("VisitsCount"));
								c.setResolved(jsonObject.getString("Resolved"));
								c.setUnresolved(jsonObject.getString("Unresolved"));
								c.setTagName(jsonObject.getString("TagName"));
								c.setHotLevel(jsonObject.getString("HotLevel"));
								c.setCreateDate(jsonObject.getString("CreateDate"));
								QuestionsList.add(c);
							}
							
							listItems = new ArrayList<Map<String, Object>>();  
					        for(int i=0;i<jsonArrayTags.length();i++){  
					        	jsonObject=(JSONObject)jsonArrayTags.opt(i);
					        	Map<String, Object> map = new HashMap<String, Object>();
					            Map<String, Object> listItem  = new HashMap<String, Object>();  
					            listItem.put("name", jsonObject.getString("TagName"));  
					            // The tag ID goes under "count", and itemClickListener reads it
					            // back from there into TagsID.
					            listItem.put("count", jsonObject.getString("ID"));
					            listItems.add(listItem);  
					        }  

							// The size check matters because setHomeWorkDate ignores an empty
							// list, which would leave the adapter's list null.
							if (QuestionsList.size() > 0) {
								questionsAdapter = new MyAdapter();
								questionsAdapter.setHomeWorkDate(QuestionsList);
								lstViewTopPosts.setAdapter(questionsAdapter);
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
		String url=getString(R.string.gethotquestions);
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tagID","0"));
		params.add(new BasicNameValuePair("token",userInfo.getToken()));
		
		asynHttp.getStringByPost(url,params,"utf-8");
	}
	
	/**
	 * Posts the passport ID, mobile, question text, the current TagsID and a token. A reply whose
	 * QuestionID is not 0 counts as success.
	 */
	private void asynSendFeedBack(final String question) {
		AsynHttpRequest asynHttp=new AsynHttpRequest(new MessageHandler.CallBack() {
			@SuppressWarnings("rawtypes")
			@Override
			public void exec(Object message) {
				Message msg = (Message)message;
    			String html = (String)msg.obj;
    			
    			if(htmlCheck(html))
    			{
    				showAlertDialog("提示",getString(R.string.HttpGetDataError),
        					mContext,"确定");
    				cancelLoading();
    			}else
    			{
    				// A JSON error is only logged; sendSucceed is cleared first so the check
    				// below then sees 0.
    				sendSucceed=0;
    				try {
    					JSONObject jsonObject = new JSONObject(html);
    					sendSucceed=jsonObject.getInt("QuestionID");
    				} catch (JSONException e) {
    					Log.e(getClass().getName()+" Error:", e.toString());
    				}
    				
        			if(sendSucceed != 0)
        			{
        				cancelLoading();
        				// Resetting TagsID to "0" forces the user to pick a tag again before the
        				// next question can pass the submit checks.
        				TagsID="0";
        				 TxtType.setText("选择标签");  
        				edtQuestion.setText("");
        				Toast.makeText(mContext, "问题提交成功！", Toast.LENGTH_SHORT).show();
        			}else
        			{
        				cancelLoading();
        				Toast.makeText(mContext, "提交失败，请稍后再试！", Toast.LENGTH_SHORT).show();
        			}
    			}
			}
		}, httpClient);
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("passportID", userInfo.getPassportID()));
		params.add(new BasicNameValuePair("mobile", userInfo.getMobile()));
		params.add(new BasicNameValuePair("question", question));
		params.add(new BasicNameValuePair("TagID", TagsID));
		// The token is fetched again here instead of taken from the userInfo field read in
		// onCreate.
		params.add(new BasicNameValuePair("token", getCurrentUserInfo().getToken()));	
		asynHttp.getStringByPost(getString(R.string.AddQuestion),params,"utf-8");
	}
	
	/**
	 * 提交问题
	 */
	private void sendFeedBack(String strAbstract) {
		// The loading dialog opened here is closed by the asynSendFeedBack callback on every path.
		if(NetLive()){
			loading("", "正在提交数据，请稍候...");
			asynSendFeedBack(strAbstract);
		}
		else{
			showAlertDialog("提示",getString(R.string.NoInternet),mContext,"确定");
		}
	}
	  
	 /**
	  * position indexes listItems in the same order it was handed to Ask_TypeMenu, so each row
	  * maps to its own tag's ID and name.
	  */
	 private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){   
		 public void onItemClick(AdapterView<?> parent, View v, int position,   
		   long id) {
			 String ID=listItems.get(position).get("count").toString();;
			 String TagName=listItems.get(position).get("name").toString();
			 TagsID=ID;
		     TxtType.setText(TagName);  
		     menuWindow.dismiss();  
		 }  
		   
	 };  

	
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txtPhone:
			// ACTION_CALL places the call directly, without the dialer's confirm step, and the
			// platform requires the CALL_PHONE permission for it.
			Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + "400-000-0000"));
			startActivity(intent);
			break;
		case R.id.txtIssueList:
			// Opens the full issue list. Unlike the top-bar button, it passes no "isMy" extra.
			Intent intent2 = new Intent(mContext,Ask_IssueList.class);
			startActivity(intent2);
			break;
		case R.id.txtConsult:
			Intent it = new Intent("android.intent.action.VIEW",
					Uri.parse("http://chat.looyu.com/chat/chat/p.do?c=COMPANY_ID&f=FORM_ID&g=GROUP_ID&refer=m.tutoring.example&loc=m.tutoring.example"));
			// Pins the stock browser activity by class name, and lets the system choose a handler
			// when that browser is not installed.
			it.setClassName("com.android.browser",
					"com.android.browser.BrowserActivity");
			try {
				startActivity(it);
			} catch (ActivityNotFoundException e) {
				it.setComponent(null);
				startActivity(it);
			}
			break;
		case R.id.TxtType:
			 // listItems is null until the tag list has loaded, and until then the click is
			 // ignored.
			 if(listItems != null){  
				  
				//隐藏软键盘
				View view_ = getWindow().peekDecorView();
				   if (view_ != null) 
				   {  
				       InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				       inputmanger.hideSoftInputFromWindow(view_.getWindowToken(),0); 
				  }  
				    menuWindow=new Ask_TypeMenu(getBaseContext(), listItems, itemClickListener);
		            menuWindow.showAtLocation((View) this.findViewById(R.id.main),   
		       Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);  
	       }  
			break;	
		case R.id.txtAdd:
			//隐藏软键盘
			View view_ = getWindow().peekDecorView();
			   if (view_ != null) 
			   {  
			       InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			       inputmanger.hideSoftInputFromWindow(view_.getWindowToken(),0); 
			  }  
			// Checks run in order (empty, under 10 trimmed characters, over 501, no tag), and the
			// first one that fails shows its toast and stops. Example: "  abc  " trims to length 3
			// and gets the minimum-length toast.
			String strAbstract = edtQuestion.getText().toString();
			if(strAbstract.trim().equals(""))
			{
				Toast.makeText(mContext, "请输入您的问题", Toast.LENGTH_SHORT).show();
				break;
			}else if(strAbstract.trim().length()<10)
			{
				Toast.makeText(mContext, "最少输入10个字", Toast.LENGTH_SHORT).show();
				break;
			
			}else if(strAbstract.trim().length()>501)
			{
				Toast.makeText(mContext, "最多输入50个字", Toast.LENGTH_SHORT).show();
				break;
			}else if(TagsID.equals("0"))
			{
				Toast.makeText(mContext, "请选择问题标签", Toast.LENGTH_SHORT).show();
				break;
			}else
			{
				// The text is sent as typed, untrimmed.
				sendFeedBack(strAbstract);
			}
		break;
		default:
			break;
		}
	}
	
	/**
	 * Binds QuestionsList to rows of ask_item, reusing recycled row views through an ItemViewCache
	 * stored as the view's tag.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<Questions> mHomeworkList;
		private ItemViewCache viewCache;
		/**
		 * A null or empty list is ignored and the previous list is kept.
		 */
		public void setHomeWorkDate(List<Questions> homeworkList) {
			if (homeworkList != null && homeworkList.size() > 0) {
				mHomeworkList = homeworkList;
			}
		}

		@Override
		public int getCount() {
			return mHomeworkList.size();
		}

		@Override
		public Object getItem(int position) {
			return mHomeworkList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The views are looked up only when a row is first inflated. Recycled rows take them
			// from the tag, so the shared viewCache field is set again before each use.
			if (convertView == null) {
				viewCache = new ItemViewCache();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.ask_item, null);
				viewCache.txtTagName = (TextView) convertView.findViewById(R.id.txtTagName);
				viewCache.txtQuestion = (TextView) convertView.findViewById(R.id.txtQuestion);
				viewCache.txtMobile = (TextView) convertView.findViewById(R.id.txtMobile);

				convertView.setTag(viewCache);
			} else {
				viewCache = (ItemViewCache) convertView.getTag();
			}
			Questions h = mHomeworkList.get(position);
			if (h != null) {
				
				viewCache.txtTagName.setText(h.getTagName());
				viewCache.txtQuestion.setText(h.getQuestion());
				viewCache.txtMobile.setText(FormatUtils.maskMobile(h.getMobile()));
				// The listener is set again on every bind so that a recycled row opens the
				// question now at its position. The ID is passed as "questionid", which
				// Ask_InfoActivity reads.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v)
					{
						Intent intent=new Intent();
						intent.setClass(mContext, Ask_InfoActivity.class);
						intent.putExtra("questionid", mHomeworkList.get(position).getID());
						startActivity(intent);
						overridePendingTransition(R.anim.in_right_to_left, R.anim.out_right_to_left);
					}
				});
			
			}
			return convertView;
		}

		private class ItemViewCache {
			public TextView txtTagName;
			public TextView txtQuestion;
			public TextView txtMobile;
			
		}
	}
}
