/*
 * Changes the signed-in user's password. The button checks three fields in a fixed order, then
 * changePwd confirms a network connection, shows a loading indicator and posts the old and new
 * passwords along with the mobile number taken from the launching intent. The "result" flag in the
 * JSON response chooses between a success dialog that finishes the screen and an alert saying the
 * old password was wrong. An unusable response shows the data-error alert.
 */
package sydania.android.client;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

public class More_ChangePwd extends InternalBaseActivity {
    private EditText eTxtOldPwd;
    private EditText eTxtPwd;
    private EditText eTxtRepWd;
    private Button btnOK;
    private String pwd;
    private String repwd;
    private String oldPwd;
    private String mobilenum;
    String activityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityList.add(More_ChangePwd.this);
        setContentView(R.layout.more_changepwd);
        setTopMenu(getString(R.string.StrChangePwd));
        eTxtOldPwd = (EditText) findViewById(R.id.editTxtoldPwd);
        eTxtPwd = (EditText) findViewById(R.id.editTxtnewPwd);
        eTxtRepWd = (EditText) findViewById(R.id.editTxtRepnewwd);
        btnOK = (Button) findViewById(R.id.btnOKpwd);
        Intent i = getIntent();
        activityName = i.getStringExtra("activityName");
        // Filled by More's "mobileNum" extra; if the extra is absent the value is null, and string
        // concatenation puts the text null into the URL.
        mobilenum = i.getStringExtra("mobileNum");

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldPwd = eTxtOldPwd.getText().toString();
                pwd = eTxtPwd.getText().toString();
                repwd = eTxtRepWd.getText().toString();

                // Checks run in order and stop at the first failure, so each tap shows at most one
                // alert; a field counts as blank when it is empty after trimming.
                if (oldPwd.trim().equals("")) {
                    showAlertDialog("提示", "请输入旧密码", More_ChangePwd.this, "确定");
                } else if (pwd.trim().equals("")) {
                    showAlertDialog("提示", "请输入新密码", More_ChangePwd.this, "确定");
                } else if (!validatePassword(pwd)) {
                    showAlertDialog("提示", "新密码为6-12数字和字母的组合", More_ChangePwd.this, "确定");
                } else if (repwd.trim().equals("")) {
                    showAlertDialog("提示", "请再次输入新密码", More_ChangePwd.this, "确定");
                } else if (!pwd.trim().equals(repwd.trim())) {
                    showAlertDialog("提示", "两次输入的新密码不一致", More_ChangePwd.this, "确定");
                } else {
                    System.out.println(" mobilenum=" + mobilenum);
                    changePwd(mobilenum, pwd, oldPwd);
                }

            }
        });
    }

    // 判断密码是否符合规范
    private boolean validatePassword(String pwd) {
        // Allows 6 to 16 ASCII letters and digits, and the loop below also requires at least one
        // of each: "abc123" passes, "abcdef" fails for lack of a digit, and "abc12" fails at five
        // characters.
        String strPattern = "^[a-zA-Z0-9]{6,16}$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(pwd);

        if (m.matches()) {
            char[] cstr = pwd.toCharArray();
            // Always true once the pattern has matched, since the pattern already bounds the
            // length.
            if (cstr.length >= 6 && cstr.length <= 16) {
                int ccount = 0;
                int scount = 0;
                for (char c : cstr) {
                    // Ranges 65–90 and 97–122 are A–Z and a–z, and 48–57 are 0–9.
                    if ((c > 64 && c < 91) || (c > 96 && c < 123)) {
                        ccount++;
                    }
                    if (c > 47 && c < 58) {
                        scount++;
                    }
                }
                if (ccount!=0&&scount!=0) {
                    return true;
                }
            }

        }
        return false;
    }


    /**
     * 更改密码
     *
     * @param mobile 手机号
     * @param pwd    新密码
     * @param oldPwd 旧密码
     */

    private void changePwd(String mobile, String pwd, String oldPwd) {
        // Without a connection, no indicator is shown and no request is sent.
        if (NetLive()) {
            // 显示进度
            loading("", "正在设置新密码请稍候...");
            // 异步更改密码
            asynChangePwd(mobile, pwd, oldPwd);
        } else {
            // 提示信息
            showAlertDialog("提示", getString(R.string.NoInternet), More_ChangePwd.this, "确定");
        }
    }

    private void asynChangePwd(String mobileNum, String pwd, String oldpwd) {
        AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
            public void exec(Object response) {
                Message msg = (Message) response;
                String html = (String) msg.obj;
                System.out.println("html=" + html);
                if (htmlCheck(html)) {
                    cancelLoading();
                    showAlertDialog("提示", getString(R.string.HttpGetDataError),
                            More_ChangePwd.this, "确定");
                } else {
                    boolean sendSucceed = false;
                    try {
                        JSONObject jsonObject = new JSONObject(html);
                        // getBoolean and getString throw if their key is missing; if "result" was
                        // read as true before "message" failed, the catch does not return and the
                        // success path below still runs.
                        sendSucceed = jsonObject.getBoolean("result");
                        String message = jsonObject.getString("message");
                        System.out.println("result=" + sendSucceed
                                + "|message=" + message);
                    } catch (JSONException e) {
                        System.out.println( 0);
                        Log.e(this.getClass().getName() + " Error:",
                                e.toString());
                        cancelLoading();
                        if (!sendSucceed) {
                            showAlertDialog("提示", getString(R.string.HttpGetDataError),
                                    More_ChangePwd.this, "确定");
                            return;
                        }
                    }
                    if (sendSucceed) {
                        cancelLoading();
                        showAlertDialog("提示", "密码已经设置成功",
                                More_ChangePwd.this, "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                    } else {
                        // A parsed result of false is reported as a wrong old password.
                        alert("提示", "旧密码输入错误");
                        cancelLoading();
                    }
                }
            }
        }, httpClient);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        System.out.println(mobileNum);
        // The platform value is "android" followed by the OS release string, for example
        // "android4.4".
        params.add(new BasicNameValuePair("__pp_platform", "android" + Build.VERSION.RELEASE));
        // 密码放在请求体中，不拼入地址
        params.add(new BasicNameValuePair("oldpwd", oldpwd));
        params.add(new BasicNameValuePair("newpwd", pwd));
        // The mobile number is concatenated into the query string without encoding.
        String url = getString(R.string.UpdatePasswordAllUser) + "?mobile="
                + mobileNum;
        asynHttp.getStringByPost(url, params, "utf-8");
    }
}
