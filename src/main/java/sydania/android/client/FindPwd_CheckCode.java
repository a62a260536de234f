/*
 * Shows the phone number that a verification code was sent to, and checks the user's entry against
 * the code passed in by the launching intent before moving on to the password-reset screen.
 * onCreate reads the mobileNum and checkcode extras, builds the notice with the number in red, and
 * wires up a click listener and a text watcher. When the entry matches, Findpwd_Reset starts with
 * mobileNum.
 */
package sydania.android.client;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class FindPwd_CheckCode extends InternalBaseActivity {

	private TextView txtView;
	private EditText editTxt;
	private Button btn;
	private Intent intent;
	String mobileNum;
	String checkCode;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityList.add(this);
		setContentView(R.layout.findpwd_checkcode);
		setTopMenu(getString(R.string.StrInputCheckCode));
		
		intent = getIntent();
        mobileNum=intent.getStringExtra("mobileNum");
        checkCode=intent.getStringExtra("checkcode");
        
		txtView = (TextView) findViewById(R.id.txtViewCheckCode);
		editTxt = (EditText) findViewById(R.id.txtEditCheckCode);
		btn = (Button) findViewById(R.id.nextCheckCodeButton);
		
		
		
		String txt="已向您的手机号: "+mobileNum+" 发送了验证信息，请将短信中的数字作为验证码填写在下面";
		SpannableString ss = new SpannableString(txt);
		// The number starts at index 9, right after the seven-character prefix, the colon and the
		// space. For an 11-digit number the red span covers indices 9 to 20, with the end
		// excluded.
		ss.setSpan(new ForegroundColorSpan(Color.RED), 9, 9+mobileNum.length(),Spannable. SPAN_EXCLUSIVE_EXCLUSIVE);
		txtView.setText(ss);
		
		
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both checks compare the trimmed entry, so surrounding spaces are ignored. An
				// empty entry gets its own prompt before any comparison with checkCode.
				if(editTxt.getText().toString().trim().equals("")){
					showAlertDialog("提示", "请输入验证码", FindPwd_CheckCode.this, "确定");
				} else if(!editTxt.getText().toString().trim().equals(checkCode)){
					showAlertDialog("提示", "请输入验证码有误", FindPwd_CheckCode.this, "确定");
				}else{
					Intent intent = new Intent(FindPwd_CheckCode.this,Findpwd_Reset.class);
					intent.putExtra("mobileNum", mobileNum);
					startActivity(intent);
				}
			}
		});

		editTxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only the background drawable depends on whether the field is empty. The button
				// is enabled in both branches, so a tap still reaches the checks in the click
				// listener.
				if (!editTxt.getText().toString().equals("")) {
					btn.setEnabled(true);
					btn.setBackgroundResource(R.drawable.next_button_selector);

				} else {
					btn.setEnabled(true);
					btn.setBackgroundResource(R.drawable.next_dy);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
