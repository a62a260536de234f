/*
 * Loads one activity item by the ID passed in the intent extras and shows its title, creation date
 * and content. onCreate sets up the views, then initData reads "questionid" and starts an
 * asynchronous POST. Its callback, run through MessageHandler, parses the reply and fills the text
 * views before closing the loading dialog.
 */
package sydania.android.client;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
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
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler;
import sydania.android.model.UserInfo;

public class Activity_InfoActivity extends InternalBaseActivity {
	TextView txtTagName;
	TextView txtTime;
	TextView txtQuestion;
	TextView txtNOAnswer;
	TextView txtName;
	TextView txtTitle;
	TextView txtMobile;
	String questionid;
	UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_info);
		userInfo=this.getCurrentUserInfo();
		
		initView();
		initData();
		

	}
	private void initView() 
	{
		this.topMenu=(TopMenu)this.findViewById(R.id.TopHead);
		this.topMenu.init("学大活动", true);
		this.topMenu.imgBack.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				finish();
			}
		});
		
		txtTagName=(TextView)findViewById(R.id.txtTagName);
		txtTime=(TextView)findViewById(R.id.txtTime);
		txtQuestion=(TextView)findViewById(R.id.txtQuestion);

	}
	private void initData() 
	{
		// Without extras, questionid stays null and is passed to asynGetActiveByID unchanged.
		if(getIntent().getExtras()!=null)
		{
			questionid=getIntent().getExtras().getString("questionid");
		}
		
		this.loading("", "数据加载中，请稍候...");
		asynGetActiveByID(questionid);

	}
	/**
	 * 获取动态
	 * @param questionid
	 */
	private void asynGetActiveByID(String questionid)
	{
		AsynHttpRequest asynHttp = new AsynHttpRequest(
				new MessageHandler.CallBack()
				{
					public void exec(Object message)
					{
						String html = (String) ((Message) message).obj;
						// A response rejected by htmlCheck, or an empty one (an empty string or a
						// JSON empty string), closes the loading dialog without any message.
						if (htmlCheck((String) html))
						{
							cancelLoading();
							return;
						}
						if (html.equals("\"\"") || html.equals(""))
						{
							cancelLoading();
							return;
						}
						try
						{
							// Inserts a comma between back-to-back objects, turning {"a":1}{"b":2}
							// into {"a":1},{"b":2} so they can be read as array elements.
							html=html.replace("}{","},{");
							JSONObject json_body = new JSONObject(html);
							// The "active" field holds the array as a string, so it is parsed a
							// second time through JsonHelper.
							JSONArray jsonArrayCircles = JsonHelper.getJsonArrayFromString(json_body
									.getString("active"));
							for (int i = 0; i < jsonArrayCircles.length(); i++)
							{
								JSONObject jh = (JSONObject) jsonArrayCircles.opt(i);
								// Only the first element fills the views; later elements match no
								// case and are skipped.
								switch (i)
								{
									case 0:
										txtTagName.setText(jh.getString("Title"));
										txtTime.setText(jh.getString("CreateDate"));
										txtQuestion.setText(jh.getString("Content"));
									default:
								}
							}
						}
						catch (Exception ex)
						{
							// A parse error or missing field shows a toast; views already filled
							// keep their text.
							Log.e("Activity_InfoActivity", "Failed to parse active info response", ex);
							cancelLoading();
							Toast.makeText(Activity_InfoActivity.this, R.string.HttpGetDataError, Toast.LENGTH_LONG).show();
							return;
						}
						cancelLoading();
					}
				}, this.httpClient);

		String url = this.getString(R.string.GetActiveByID);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("activeID",questionid));
		params.add(new BasicNameValuePair("token", userInfo.getToken()));
		asynHttp.getStringByPost(url, params, "utf-8");
	}
}
