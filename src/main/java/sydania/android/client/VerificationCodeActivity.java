/*
 * Checks the SMS code the user types against the code passed in by the launching screen, then
 * moves on to Email_PwdActivity. The mobile number and expected code come from the "mobileNum" and
 * "checkcode" intent extras. An empty or wrong entry only shows a dialog. A match forwards the
 * number and finishes this screen.
 */
package sydania.android.client;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

//验证码
public class VerificationCodeActivity extends InternalBaseActivity {
	
	private TextView promptTextView;//提示手机号信息
	
	private EditText codeEditText;

	private Button nextButton;
	
	String mobileNum;//手机号
	
	String checkCode;//验证码
	
	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.verification_code);
		this.setTopMenu(this.getString(R.string.strVerification_code));//设置标题
		
		intent = getIntent();
		mobileNum = intent.getStringExtra("mobileNum");
		checkCode = intent.getStringExtra("checkcode");
		
		promptTextView = (TextView) findViewById(R.id.promptTextView);
		codeEditText = (EditText) findViewById(R.id.codeEditText);
		nextButton = (Button) findViewById(R.id.nextButton);
		
		// Puts the number inside a font tag, so the user sees it highlighted in the prompt.
		promptTextView.setText(Html.fromHtml("已向您的手机号：<font color=#FE6500>" + mobileNum + "</font> 发送了验证信息，请将短信中的数字作为验证码填写在下面。"));
		
		//下一步
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(codeEditText.getText().toString().trim().equals("")){
					onCreateDialog("提示", "请输入验证码！", "确定"); 
					
				}else if (!codeEditText.getText().toString().trim().equals(checkCode)) {
					onCreateDialog("提示", "请输入验证码有误！", "确定"); 
				
				}else{
					
					Intent intent = new Intent(VerificationCodeActivity.this,Email_PwdActivity.class);
					intent.putExtra("mobileNum", mobileNum);
					VerificationCodeActivity.this.startActivity(intent);
					// Finishing here takes this screen off the back stack, so pressing back from
					// the next screen skips it.
					VerificationCodeActivity.this.finish();
				}
			}
		});
		
		codeEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fires on every edit, including one that clears the field, so the button stays
				// enabled once the user has typed anything.
				nextButton.setEnabled(true);//按钮有效
				nextButton.setBackgroundResource(R.drawable.next_button_selector);//设置背景
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
