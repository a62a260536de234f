/*
 * Full-screen popup where the user binds a nickname and picks a child's grade, then both are
 * posted with the user's account fields to a server. The constructor inflates the layout and wires
 * eight radio buttons that share one selected-grade field. It also wires cancel, submit and
 * dismissal on a touch outside the panel. Submitting checks the nickname, then sendFeedBack hands
 * off to asynSendFeedBack, which builds the POST and handles the reply in a callback. On success
 * the nickname and a bound flag go to SharedPreferences and the popup closes; on failure the
 * owning activity shows a toast or an error dialog.
 */
package sydania.android.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.MessageHandler;
import sydania.android.model.UserInfo;

public class Circle_Reg extends PopupWindow {
	/**
	 * Grade label sent with the nickname. It starts equal to radio0's label, so that label is sent
	 * if no radio button is ever tapped.
	 */
	String childgrade ="小学1-6年级";
	RadioButton radio0,radio1,radio2,radio3;
	RadioButton radio4,radio5,radio6,radio7;
	private Button btn_cancel,btn_binding;
	private View mMenuView;
	/**
	 * This field is named Context and hides the Context type inside this class.
	 * Context.LAYOUT_INFLATER_SERVICE below therefore reads the static constant through this
	 * instance field, which Java allows.
	 */
	Context Context;
	/**
	 * Owning activity whose htmlCheck, showAlertDialog and cancelLoading are used in the reply
	 * callback.
	 */
	BaseActivity mBaseActivity;
	/**
	 * Supplies passportID, userid, mobile and token for the bind request.
	 */
	UserInfo UI;
	TextView editText1;
	public Circle_Reg(Context context,BaseActivity internalBaseActivity,UserInfo mUI){
		    super(context);
		    Context = context;
		    mBaseActivity = internalBaseActivity;
		    UI = mUI;
	        LayoutInflater inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // Inflated with no parent, so the root view's own layout params are ignored; the
	        // popup's size comes from setWidth and setHeight further down.
	        mMenuView = inflater.inflate(R.layout.circle_reg, null);
	        btn_cancel = (Button) mMenuView
	            .findViewById(R.id.btn_cancel);
	        btn_binding = (Button) mMenuView
		            .findViewById(R.id.btn_binding);
	        editText1 = (TextView) mMenuView.findViewById(R.id.editText1);
	        radio0 = (RadioButton) mMenuView.findViewById(R.id.radio0); 
	        radio1 = (RadioButton) mMenuView.findViewById(R.id.radio1); 
	        radio2 = (RadioButton) mMenuView.findViewById(R.id.radio2);
	        radio3 = (RadioButton) mMenuView.findViewById(R.id.radio3);
	        
	        radio4 = (RadioButton) mMenuView.findViewById(R.id.radio4); 
	        radio5 = (RadioButton) mMenuView.findViewById(R.id.radio5); 
	        radio6 = (RadioButton) mMenuView.findViewById(R.id.radio6);
	        radio7 = (RadioButton) mMenuView.findViewById(R.id.radio7);
	        		
	        
	        // Each of the eight radio listeners stores its own label in childgrade and checks only
	        // its own button, clearing the other seven by hand. After any tap the checked button
	        // and childgrade agree, so a new button must be added to every listener.
	        radio0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					childgrade = "小学1-6年级";
					radio0.setChecked(true);
					radio1.setChecked(false); 
					radio2.setChecked(false);
					radio3.setChecked(false); 
					radio4.setChecked(false);
					radio5.setChecked(false); 
					radio6.setChecked(false); 
					radio7.setChecked(false);
					
				}
			});
	        radio1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// radio1 sends the catch-all label, not a grade, while radio2 to radio7 step
					// through the secondary grades in order.
					childgrade = "其他";
					radio0.setChecked(false);
					radio1.setChecked(true); 
					radio2.setChecked(false);
					radio3.setChecked(false); 
					radio4.setChecked(false);
					radio5.setChecked(false); 
					radio6.setChecked(false); 
					radio7.setChecked(false);
				}
			});
	        radio2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					childgrade = "初一";
					radio0.setChecked(false);
					radio1.setChecked(false); 
					radio2.setChecked(true);
					radio3.setChecked(false);
					radio4.setChecked(false); 
					radio5.setChecked(false); 
					radio6.setChecked(false); 
					radio7.setChecked(false);
				}
			});
	        radio3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					childgrade = "初二";
					radio0.setChecked(false);
					radio1.setChecked(false); 
					radio2.setChecked(false); 
					radio3.setChecked(true);
					radio4.setChecked(false); 
					radio5.setChecked(false); 
					radio6.setChecked(false); 
					radio7.setChecked(false);
				}
			});
	        radio4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					childgrade = "初三";
					radio0.setChecked(false);
					radio1.setChecked(false); 
					radio2.setChecked(false); 
					radio3.setChecked(false);
					radio4.setChecked(true);	 
					radio5.setChecked(false); 
					radio6.setChecked(false); 
					radio7.setChecked(false);
				}
			});
	        radio5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					childgrade = "高一";
					radio0.setChecked(false);
					radio1.setChecked(false); 
					radio2.setChecked(false); 
					radio3.setChecked(false);
					radio4.setChecked(false); 
					radio5.setChecked(true);	 
					radio6.setChecked(false); 
					radio7.setChecked(false);
				}
			});
	        radio6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					childgrade = "高二";
					radio0.setChecked(false);
					radio1.setChecked(false); 
					radio2.setChecked(false); 
					radio3.setChecked(false);
					radio4.setChecked(false); 
					radio5.setChecked(false);	 
					radio6.setChecked(true); 
					radio7.setChecked(false);
				}
			});
	        radio7.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					childgrade = "高三";
					radio0.setChecked(false);
					radio1.setChecked(false); 
					radio2.setChecked(false); 
					radio3.setChecked(false);
					radio4.setChecked(false); 
					radio5.setChecked(false);	 
					radio6.setChecked(false); 
					radio7.setChecked(true);
				}
			});
	        //取消按钮
	        btn_cancel.setOnClickListener(new View.OnClickListener() {
	 
	            public void onClick(View v) {
	                //销毁弹出框
	                dismiss();
	            }
	        });
	        //绑定昵称
	        btn_binding.setOnClickListener(new View.OnClickListener() {
	 
	            // Checks the trimmed nickname: blank shows one toast, more than 7 characters shows
	            // another, e.g. " abcdefgh " trims to 8 and is rejected. A name that passes is
	            // sent as typed, without trimming.
	            public void onClick(View v) {
	        		String strName = editText1.getText().toString();
	        	    if(strName.trim().equals("")){
	        	    	Toast.makeText(Context,"请输入昵称",Toast.LENGTH_SHORT).show();
	        	    }else if(strName.trim().length()>7){
	        	    	Toast.makeText(Context,"最多输入7个字符",Toast.LENGTH_SHORT).show();
	        	    }else{
	        	    	sendFeedBack(strName,childgrade);
	        	    }
	            }
	        });
	        //设置弹出窗体的View
	        this.setContentView(mMenuView);
	        //设置弹出窗体的宽
	        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
	        //设置弹出窗体的高
	        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
	        //设置弹出窗体可点击
	        this.setFocusable(true);
	        //设置弹出窗体动画效果
	        this.setAnimationStyle(R.style.path_popwindow_anim_enterorout_window);

	        //实例化一个ColorDrawable颜色为半透明
	        ColorDrawable dw = new ColorDrawable(0xb0000000);
	        this.setBackgroundDrawable(dw);
	        
	        //点击弹出框上方的区域时关闭
	        mMenuView.setOnTouchListener(new View.OnTouchListener() {
	 
				// Dismisses when a finger lifts above the top edge of pop_layout, that is, on the
				// dimmed area. getTop is in the coordinates of pop_layout's parent and getY in
				// mMenuView's, so the test relies on pop_layout's parent being mMenuView.
				public boolean onTouch(View v, MotionEvent event) {
	                 
	                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
	                int y=(int) event.getY();
	                if(event.getAction()==MotionEvent.ACTION_UP){
	                   if(y<height){
	                         dismiss();
	                    }
	                 }               
	                // Returning true consumes every touch on the root, including ACTION_DOWN, so
	                // this listener keeps getting the gesture through to its ACTION_UP.
	                return true;
	             }
	        });
	     
	}
	/**
	 * The grade travels as strAbstract and is sent under the childgrade key.
	 */
	private void sendFeedBack(String strName,String strAbstract) {
		asynSendFeedBack(strName,strAbstract);
	}
	private void asynSendFeedBack(final String strName,String strAbstract) {
		// The callback receives a Message whose obj holds the response body as a String.
		AsynHttpRequest asynHttp = new AsynHttpRequest(new MessageHandler.CallBack() {
			@Override
			public void exec(Object result) {
				Message msg = (Message) result;
				String html = (String) msg.obj;
				// A true htmlCheck result counts as a failed fetch: an error dialog shows, loading
				// is cleared and the popup stays open.
				if (mBaseActivity.htmlCheck(html)) {
					mBaseActivity.showAlertDialog("提示",
									Context.getString(R.string.HttpGetDataError),
									Context, "确定");
					mBaseActivity.cancelLoading();
					return;
				}else{
                    // Starts false, so a body that is not JSON, or whose result key is missing or
                    // not a boolean, falls through to the failure toast.
                    boolean sendSucceed=false;
					try {
						JSONObject jb = new JSONObject(html);
						sendSucceed = jb.getBoolean("result");
					} catch (JSONException e) {
						Log.e(getClass().getName() + " Error:", e.toString());
					}
					if (sendSucceed){
						Toast.makeText(Context,"绑定成功",Toast.LENGTH_SHORT).show();
						// Mode 0 is MODE_PRIVATE. The flag (1) and the nickname are written in two
						// separate edits, each committed on its own, so the flag is stored first.
						SharedPreferences IsBindNickName = Context.getSharedPreferences("IsBindNickName", 0);
						IsBindNickName.edit().putInt("IsBindNickName", 1).commit();
						IsBindNickName.edit().putString("BindNickName", strName).commit();
						Circle_Reg.this.dismiss();
					}
					else{
						mBaseActivity.cancelLoading();
						Toast.makeText(Context,"绑定失败，请稍后再试！",Toast.LENGTH_SHORT).show();
					}
				}
			}
		}, BaseActivity.httpClient);

		// Form fields for the POST, sent as UTF-8 to the URL held in the BindCircleUserInfo string
		// resource; the reply is handled by the callback above.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("passportID", UI.getPassportID()));
		params.add(new BasicNameValuePair("userid",UI.getUserID()));
		params.add(new BasicNameValuePair("mobile",UI.getMobile()));
		params.add(new BasicNameValuePair("nickname",strName));
		params.add(new BasicNameValuePair("childgrade",strAbstract));
		params.add(new BasicNameValuePair("token",UI.getToken()));
		asynHttp.getStringByPost(Context.getString(R.string.BindCircleUserInfo), params, "utf-8"); 
	}
}
