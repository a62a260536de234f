/*
 * Collects a mobile number and a contract number, checks them locally, then asks the server
 * whether they belong together before a verification code is requested. The button listener checks
 * for an empty mobile, then the pattern, then an empty contract, and only then calls
 * checkContractIsExist, which opens a loading dialog and starts asynExistsContract. The
 * asynchronous callback parses the JSON reply and, on success, passes a check-code URL to
 * SendCheckCode. onResume and onPause report the screen to the statistics service.
 */
package sydania.android.client;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.MessageHandler;

public class RegisterActivity extends InternalBaseActivity{	
	private EditText mobileEditText,contract_numberEditText;
	private Button nextButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		
		setTopMenu(getString(R.string.StrRegister));
		
		mobileEditText = (EditText) findViewById(R.id.mobileEditText);
		contract_numberEditText = (EditText) findViewById(R.id.contract_numberEditText);
		nextButton = (Button) findViewById(R.id.nextButton);
		
		nextButton.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				//CheckPhoneAndContract
				if (mobileEditText.getText().toString().trim().equals("")){
					showAlertDialog("提示","请输入手机号",RegisterActivity.this,"确定");
				}else {
					// Accepts eleven digits that start with 13 plus any digit, 15 plus any digit
					// except 4, or 18 plus 0 or 5 through 9; for example 15912345678 passes and
					// 15412345678 fails. The matcher runs on the untrimmed text, so surrounding
					// spaces fail the match even though the empty check above trims.
					Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
					Matcher m = p.matcher(mobileEditText.getText());
					if (!m.matches()) {
						showAlertDialog("提示","请输入正确的手机号",RegisterActivity.this,"确定");
					} else {
						if (contract_numberEditText.getText().toString().trim().equals("")){
							showAlertDialog("提示","请输入合同号",RegisterActivity.this,"确定");
						} else
							checkContractIsExist(mobileEditText.getText().toString(), contract_numberEditText.getText().toString());
					}
				}					
			}
		});
		
		mobileEditText.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			// Enables the button and swaps its background whenever the field holds any text, even
			// only spaces; the click handler then does the stricter checks.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!mobileEditText.getText().toString().equals("")){
					nextButton.setEnabled(true);
					nextButton.setBackgroundResource(R.drawable.next_button_selector);
				} else {
					nextButton.setEnabled(false);
					nextButton.setBackgroundResource(R.drawable.next_dy);
				}
			}
		});
	}
	
	public void checkContractIsExist(String mobile,String contract){
		if (NetLive()) {
			// Each branch of the asynExistsContract callback closes the dialog opened here.
			loading("", "正在验证手机与合同...");	
			asynExistsContract(mobile, contract);
		} else {
			showAlertDialog("提示",getString(R.string.NoInternet),RegisterActivity.this,"确定");
		}
	}
	
	public void asynExistsContract(String mobileNum, String contractNum) {
		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
			@Override
			public void exec(Object result) {
				Message msg = (Message) result;
				String html = (String) msg.obj;
				System.out.println(html);
				// When htmlCheck flags the body, it is not parsed and a data error is shown
				// instead.
				if (htmlCheck(html)) {
					showAlertDialog("提示",getString(R.string.HttpGetDataError),RegisterActivity.this,"确定");
					cancelLoading();
				} else {
					boolean sendSucceed = false;
					try{
						JSONObject jo = new JSONObject(html);
						// A missing or non-boolean "result", or a body that is not JSON, is
						// reported as a data error.
						sendSucceed = jo.getBoolean("result");
					} catch (JSONException e){
						Log.e(getClass().getName() + " Error:", e.toString());
						showAlertDialog("提示",getString(R.string.HttpGetDataError),RegisterActivity.this,"确定");
						cancelLoading();
						return;
					}
					if (sendSucceed){
						cancelLoading();
						// The contract number is URI-encoded but the mobile is appended as is;
						// when reached from the button it has already matched the digit-only
						// pattern. The URL goes to SendCheckCode with the screen's mobile text and
						// the name of the next activity.
						String registerCheckCodeUrl = getString(R.string.getRegisterCheckCode)+"?mobile="+mobileNum+"&contractCode="+Uri.encode(contractNum);
						SendCheckCode(RegisterActivity.this,mobileEditText.getText().toString(),"sydania.android.client.VerificationCodeActivity", registerCheckCodeUrl);
					} else {
						showAlertDialog("提示","合同或手机号不正确",RegisterActivity.this,"确定");
						cancelLoading();
					}					
				}
			}
		}, httpClient);

		// The form values are read from the edit texts again rather than from the method
		// arguments, and are sent with a platform string such as android4.4 and the current user's
		// token.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("__pp_platform", "android" + Build.VERSION.RELEASE));
		params.add(new BasicNameValuePair("cellPhoneNo", mobileEditText.getText().toString()));
		params.add(new BasicNameValuePair("contractCode", contract_numberEditText.getText().toString()));
		params.add(new BasicNameValuePair("token", getCurrentUserInfo().getToken()));
				
		String url = getString(R.string.getContractsIsExist);
	
		asynHttp.getStringByPost(url, params, "utf-8");
	}
	
	 /**
	  * Holds the log tag used by the lifecycle hooks below.
	  */
	 public class Conf {
	        public static final String TAG = "Baidu Mobstat";
	    }
	
	    /**
	     * Each hook calls the super method before notifying StatService, so resume and pause
	     * reports stay paired.
	     */
	    @Override
	    public void onResume() {
	        Log.w(Conf.TAG, "Activity1.OnResume()");
	        super.onResume();
	        StatService.onResume(this);
	    }
	
	    @Override
	    public void onPause() {
	        Log.w(Conf.TAG, "Activity1.onPause()");
	        super.onPause();
	        StatService.onPause(this);
	    }
}
