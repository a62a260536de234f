/*
 * Shows one question's detail. It reads the "questionid" extra, opens a loading dialog and posts
 * that ID with the user's token. From the first element of the reply's "Question" array it fills
 * the tag, masked mobile and question text. When the answer is not empty it also shows the answer
 * and its date; otherwise it shows the no-answer view and hides txtIsshow.
 */
package sydania.android.client;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.FormatUtils;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler;
import sydania.android.model.UserInfo;

public class Ask_InfoActivity extends InternalBaseActivity {
	UserInfo userInfo;
	TextView txtTagName,txtQuestion,txtMobile,txtName,txtTime,txtTitle,txtIsshow,txtNOAnswer;
	String topName = "问题详情";
	int isMy;
	/**
	 * Stays null when the starting intent carries no extras.
	 */
	String questionid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_info);
		userInfo=getCurrentUserInfo();
		isMy = getIntent().getIntExtra("isMy", 0);
		if(isMy==1){
			topName = "问题详情";
		}
		// initView has to run before initData, because the request callback writes into the views
		// found there.
		initView();
		initData();
	}
	private void initView() {
		topMenu=(TopMenu)findViewById(R.id.TopHead);
		topMenu.init(topName,true);
		topMenu.imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txtTagName=(TextView)findViewById(R.id.txtTagName);
		txtMobile=(TextView)findViewById(R.id.txtMobile);
		txtQuestion=(TextView)findViewById(R.id.txtQuestion);
		txtName=(TextView)findViewById(R.id.txtName);
		txtTime=(TextView)findViewById(R.id.txtTime);
		txtTitle=(TextView)findViewById(R.id.txtTitle);
		txtIsshow=(TextView)findViewById(R.id.txtIsshow);
		txtNOAnswer=(TextView)findViewById(R.id.txtNOAnswer);
	}
	private void initData() {
		if(getIntent().getExtras()!=null) {
			questionid=getIntent().getExtras().getString("questionid");
		}
		loading("", "数据加载中，请稍候...");
		asynGetQuestionDetail(questionid);
		
	}
	private void asynGetQuestionDetail(String questionid) {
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
							
							// Inserts a comma between back-to-back objects so the joined objects
							// parse as array elements.
							html = html.replace("}{", "},{");
							JSONObject jsonObject=null;
							JSONArray jsonArrayCircles=null;
							jsonObject=new JSONObject(html);
							jsonArrayCircles=JsonHelper.getJsonArrayFromString(jsonObject.getString("Question"));

							for (int i = 0; i < jsonArrayCircles.length(); i++) {
								jsonObject =(JSONObject) jsonArrayCircles.opt(i);
								// Only index 0 fills the views, and any later elements are read
								// but ignored.
								switch(i){
									case 0:
										txtTagName.setText(jsonObject.getString("TagName"));
										txtMobile.setText(FormatUtils.maskMobile(jsonObject.getString("Mobile")));
										txtQuestion.setText(jsonObject.getString("Question"));
										// An empty "Answer" marks the question as unanswered. A
										// filled one shows a fixed responder name together with
										// ACreateDate and the answer text.
										if(!jsonObject.getString("Answer").equals("")){
											txtName.setText("知行教育");
											txtTime.setText(jsonObject.getString("ACreateDate"));
											txtTitle.setText(jsonObject.getString("Answer"));
										}else{
											txtNOAnswer.setVisibility(View.VISIBLE);
											txtIsshow.setVisibility(View.GONE);
										}
										break;
								}
								
							}
						} catch (Exception e) {
							// Any parse error or missing key leaves the views partly filled,
							// closes the loading dialog and tells the user loading failed.
							cancelLoading();
							Toast.makeText(Ask_InfoActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// Reached after a successful fill and also when the reply is empty, so in both
					// cases the dialog closes.
					cancelLoading();
				}
			}
		}, httpClient);
		String url=getString(R.string.GetQuestionDetail);
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("questionid", questionid));
		params.add(new BasicNameValuePair("token", userInfo.getToken()));
		asynHttp.getStringByPost(url,params,"utf-8");
	}
}
