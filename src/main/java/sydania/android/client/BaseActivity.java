/*
 * Base activity group that the app's screens build on: it shows dialogs, runs a timed loading
 * indicator, checks connectivity, fetches student, user and asset data over HTTP, and saves login
 * profiles in SharedPreferences. Fetch methods send a request through the shared static
 * httpClient, reject HTML or error-page replies with htmlCheck, parse the JSON with JsonHelper,
 * and return null on most failures. loading starts a countdown that cancelLoading must stop; if
 * the countdown reaches zero first, the activity closes itself. The profile setters commit their
 * values and then read them back through the matching getters. Each instance registers a broadcast
 * receiver in onResume so that other screens can close it, and removes it in onDestroy.
 */
package sydania.android.client;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.control.CustomDialog;
import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.HttpClientHelper;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler;
import sydania.android.model.Curriculum;
import sydania.android.model.Students;
import sydania.android.model.UserInfo;

/**
 * Deprecation warnings are suppressed because the class extends ActivityGroup.
 */
@SuppressWarnings("deprecation")
public class BaseActivity extends ActivityGroup {	
	/**
	 * Holds the most recent dialog built by showConfirmDialog or the showAlertDialog variants;
	 * their button handlers dismiss whatever this field holds when the button is clicked.
	 */
	private Dialog noticeDialog;
	/**
	 * One HTTP helper shared by every subclass and by the asynchronous send-code request.
	 */
	public static final HttpClientHelper httpClient = new HttpClientHelper();
	/**
	 * Static, so a cancelLoading call from any activity dismisses the last progress dialog opened
	 * by loading in any of them.
	 */
	protected static ProgressDialog dialog = null;//系统等待框
	protected static AlertDialog alert;
	/**
	 * Activities listed here are finished together by quitSystem and AlertExit.
	 */
	protected static List<Activity> activityList = new ArrayList<Activity>(); //程序活动主线列表
	public static List<Curriculum> curriculumList; //公开课列表
	
	/**
	 * Countdown timer for the loading timeout; loading replaces it and cancelLoading stops it.
	 */
	private Timer timer;
	
	/**
	 * 自定义提示框，两个按钮都只关闭对话框
	 */
	public void onCreateDialog(String title,String msg,String OkButtonText) {
		// Builds a CustomDialog whose negative and positive buttons both just dismiss it, so it
		// only informs the user.
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(BaseActivity.this);
		customBuilder.setTitle(title).setMessage(msg).setNegativeButton(null, new DialogInterface.OnClickListener() {	
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(OkButtonText,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
		customBuilder.create().show();
	}
	
	/**
	 * 弹出提示框
	 */
	public void alert(String title,CharSequence message) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface alertDialog, int which) {
					// 对话框消息
					alertDialog.cancel();
				}
			});
			// The dialog is also kept in the static alert field, so the field always points at the
			// last dialog shown by this method in any activity.
			alert = builder.create();
			alert.show();
	}
	
	/**
	 * 确认框
	 * @param title            for title of alert
	 * @param msg              for message of alert
	 * @param mContext         for context of alert
	 * @param negativeBtnText  for value of negative button
	 * @param positiveBtnText  for value of positive button
	 * @param negativeListener for negative button onClick
	 * @param positiveListener for postive button onClick
	 */
	public void showConfirmDialog(String title, String msg, final Context mContext,String negativeBtnText,String positiveBtnText,DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {
		// The caller supplies both listeners, so dismissing or acting on the dialog is up to them;
		// the dialog is also kept in noticeDialog.
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(mContext);
		customBuilder.setTitle(title).setMessage(msg);
		customBuilder.setNegativeButton(negativeBtnText, negativeListener).setPositiveButton(positiveBtnText, positiveListener);
		noticeDialog = customBuilder.create();
		noticeDialog.show();
	}
	
	/**
	 * alert dialog
	 * 
	 * @param msg
	 * @param mContext
	 *            context.
	 * 
	 */
	public void showAlertDialog(String title, String msg, final Context mContext,String positiveText) {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(mContext);		
		customBuilder.setTitle(title).setMessage(msg).setPositiveButton(positiveText,
			new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Dismisses through the field rather than the callback argument, so this closes
				// the newest dialog stored by these helpers.
				noticeDialog.dismiss();
			}
		});
		noticeDialog = customBuilder.create();
		noticeDialog.show();
	}
	
	/**
	 * alert dialog and back
	 * 
	 * @param msg
	 * @param mContext
	 *            context.
	 * 
	 */
	public void showAlertDialogBack(String title, String msg, final Context mContext,String positiveText) {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(mContext);		
		customBuilder.setTitle(title).setMessage(msg).setPositiveButton(positiveText,
			new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// After the dialog closes, mContext is cast to Activity and finished, so the
				// caller must pass an Activity here.
				noticeDialog.dismiss();
				((Activity)mContext).finish();
			}
		});
		noticeDialog = customBuilder.create();
		noticeDialog.show();
	}
	
	/**
	 * alert dialog and enable button
	 * 
	 * @param msg
	 *            message.
	 * 
	 * @param btn
	 *            enable button.
	 * 
	 * @param positiveText
	 *            button text.
	 * 
	 */
	public void showAlertDialogAndEnableButton(final Button btn, String title, String msg,String positiveText) {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);		
		customBuilder.setTitle(title).setMessage(msg).setPositiveButton(positiveText,
			new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Re-enables a button that the caller presumably disabled before the request, so
				// the user can try again once the message is acknowledged.
				btn.setEnabled(true);
				noticeDialog.dismiss();
			}
		});
		noticeDialog = customBuilder.create();
		noticeDialog.show();
	}
	
	/**
	 * alert dialog
	 * 
	 * @param msg
	 *            message.
	 * 
	 * @param mContext
	 *            context.
	 *            
	 * @param positiveText
	 *            button text.
	 *
	 * @param positiveListener
	 *            listener.
	 */
	public void showAlertDialog(String title, String msg, final Context mContext,String positiveText, DialogInterface.OnClickListener positiveListener) {
		// Like the three-argument variant, but the click behaviour comes entirely from
		// positiveListener, which must dismiss the dialog itself if needed.
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(mContext);		
		customBuilder.setTitle(title).setMessage(msg).setPositiveButton(positiveText, positiveListener);
		noticeDialog = customBuilder.create();
		noticeDialog.show();
	}
	
	/**
	 * True while a loading dialog is up; the timer task reads it to decide whether a timeout still
	 * matters.
	 */
	protected boolean isLoading=false;//界面是否在等待状态
	/**
	 * Countdown value in seconds; it is reset from a string resource each time loading runs.
	 */
	int seconds = 30;//服务请求过期时间
	public void loading(String title,String msg)
	{
		// ProgressDialog.show already displays the dialog; the indeterminate flag is true, so no
		// progress value is tracked.
		dialog = ProgressDialog.show(BaseActivity.this, title, msg, true);
		dialog.show();
		isLoading=true;
		// Cancels any countdown left over from an earlier loading call, so only one timer posts
		// timeouts at a time.
		if(timer!=null)
		{
			timer.cancel();
		}
		timer = new Timer();
        try
        {
        	// The timeout is read from a string resource; if it is missing or not a number, the
        	// catch falls back to 30 seconds.
        	seconds = Integer.parseInt(getString(R.string.getUrlReQuestExpiredTime));
        }
        catch(Exception e)
        {
        	seconds = 30;
        }		
		TimerTask task = new TimerTask() {
            public void run() {
        		Message msg = new Message();
        		// The message carries the value before the decrement; with seconds = 30 the ticks
        		// carry 30, 29, … and the one at about 30 s carries 0, which triggers the timeout
        		// if loading is still in progress.
        		msg.what=seconds;seconds--;
            	if(msg.what==0&&isLoading)
            	{
            		loadingHandler.sendMessage(msg);
            	}
            }
        };
		// Runs the task right away and then once per second on the timer's own thread, which is
		// why the timeout is passed to loadingHandler instead of touching the UI here.
		timer.schedule(task, 0, 1000);
	}
	
	/**
	 * Handles the timeout on the thread that created the activity: it hides the loading dialog,
	 * finishes the activity and shows a time-limit toast.
	 */
	Handler loadingHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==0)
			{
				try {
					isLoading = false;
					// cancelLoading also cancels the timer, so no later tick can post another
					// zero.
					cancelLoading();
					finish(); 
				} catch (Exception e) {
					Log.d("loadingHandlerError:",e.getMessage());
				}finally {
					// The toast and the timer cancel are in finally, so they run even when closing
					// the dialog or finishing the activity throws.
					Toast.makeText(BaseActivity.this, getString(R.string.HttpGetDataLimitedTime), Toast.LENGTH_SHORT).show();
					timer.cancel();
				}
			}
		}
	};
	
	/**
	 * Must be called on every completion path of a request started after loading; otherwise the
	 * timeout handler will finish the activity.
	 */
	public void cancelLoading()
	{
		if(timer!=null)
		{
			timer.cancel();
		}
		if(dialog!=null)
		{
			dialog.dismiss();
			// isLoading is cleared only when a dialog exists; with no dialog the flag is left as
			// it is, although the timer is still stopped.
			isLoading=false;
		}
	}
	
	/**
	 * 退出系统退出按钮
	 */
	protected void quitSystem(){
		// Finishes every activity in the shared list and then clears it, so a later call starts
		// from an empty list.
		System.out.println("activityList.size()=" + activityList.size());
		for (int i = 0; i < activityList.size(); i++) {
			if (null != activityList.get(i)) {
				activityList.get(i).finish();
			}
		}
		activityList.clear();
	}
	
	/**
	 * 退出确认对话框
	 */
	protected void AlertExit(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);	    
		builder.setMessage("确认退出重新登录吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The list is not cleared here, unlike in quitSystem; after finishing the
						// listed activities the login screen is started from this activity.
						for (int i = 0; i < activityList.size(); i++) {
							if (null != activityList.get(i)) {
								activityList.get(i).finish();
							}
						}
						dialog.dismiss();
						//重新登录页面
				    	Intent intent = new Intent(); 
				    	intent.setClass(BaseActivity.this, LoginActivity.class); 
				    	startActivity(intent); }
							
				});
		builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	/**
	 * 网络检测
	 */
	public boolean NetLive(){
		// True only when an active network exists and reports itself available; a null active
		// network means no connection.
		ConnectivityManager manager=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo=manager.getActiveNetworkInfo();
		if(networkinfo==null||!networkinfo.isAvailable()){
			return false;
		}
		else{
			return true;
		}	
	}
	
	/**
	 * 网络检测
	 */
	public static  boolean NetLive(Context context){
		// Static form of NetLive for callers that have only a Context.
		ConnectivityManager manager=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo=manager.getActiveNetworkInfo();
		if(networkinfo==null||!networkinfo.isAvailable()){
			return false;
		}
		else{
			return true;
		}	
	}
	
	public boolean checkInternet()
    {
        ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE); 
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Uses isConnected rather than isAvailable, and on failure also shows the no-internet
        // dialog before returning false.
        if(info != null && info.isConnected())
            return true;
        showAlertDialog("提示",getString(R.string.NoInternet),this, "确定");
        return false;
    }
	
	/**
	 * 检测html是否为错误页面，有则返回真，无则返回假
	 */
	public boolean htmlCheck(String Html){
		// Treats a reply as an error page if it contains any of several fixed error texts or an
		// HTML doctype or html tag; for example, a body starting with <!doctype html> becomes
		// <!DOCTYPE HTML> after upper-casing and matches. JSON replies normally contain none of
		// these.
		return Html.contains("页面异常")||Html.contains("没有权限")||Html.toUpperCase().contains("<!DOCTYPE")
				||Html.toLowerCase().contains("<html")||Html.toLowerCase().contains("</html>")||Html.contains("错误信息");
	}
	
	/**
	 * 从服务器获得学生列表信息
	 * @return
	 */
	public List<Students> getStudentsList(String passportID,String token){
		List<Students> StudentsInfolist = new ArrayList<Students> ();
		JSONArray jsonArray = null;

		// A GET request whose parentID and token are appended to the resource URL exactly as
		// given, with no encoding in this method.
		String url =this.getString(R.string.getCRMStudentsInfoList)+"?parentID="+passportID+"&token="+token;

		String html = null;
		try {
			html = httpClient.getStringByGet(url, "utf-8");
			System.out.println("学生信息：" + html);
			// Error pages give null, the same result as a network failure, so callers cannot tell
			// the two apart.
			if (htmlCheck(html)) {
				return null;
			}
		} catch (IOException e1) {
			Log.e(getClass().getName() + " Error:", e1.toString());
			return null;
		}
		if (html != null) {
			try {
				// If parsing fails, jsonArray stays null; the loop below then throws, and the
				// general catch returns null.
				jsonArray = JsonHelper.getJsonArrayFromString(html);
			} catch (JSONException e) {
				System.out.println(e.toString());
			}
		}
		try {			
			// Each array element becomes one Students object, so the list order follows the
			// server's order.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonCourse = (JSONObject) jsonArray.opt(i);
				Students userInfo = new Students();
				// JSONObject.getString throws for a missing key, so one record without any of
				// these fields makes the whole method return null.
				userInfo.setCustomerID(jsonCourse.getString("CustomerID")!=null?jsonCourse.getString("CustomerID"):"");
				userInfo.setCustomerName(jsonCourse.getString("CustomerName") != null?jsonCourse.getString("CustomerName"):"");
				userInfo.setBirthday(jsonCourse.getString("Birthday") != null?jsonCourse.getString("Birthday"):"");
				userInfo.setBranchID(jsonCourse.getString("BranchID") != null?jsonCourse.getString("BranchID"):"");
				userInfo.setBranchName(jsonCourse.getString("BranchName") != null?jsonCourse.getString("BranchName"):"");				
				userInfo.setCurSchoolID(jsonCourse.getString("CurSchoolID") != null?jsonCourse.getString("CurSchoolID"):"");
				userInfo.setCurSchoolName(jsonCourse.getString("CurSchoolName") != null?jsonCourse.getString("CurSchoolName"):"");
				userInfo.setCustomerCode(jsonCourse.getString("CustomerCode") != null?jsonCourse.getString("CustomerCode"):"");
				userInfo.setGrade(jsonCourse.getString("Grade")!=null?jsonCourse.getString("Grade"):"");
				userInfo.setManagerName(jsonCourse.getString("ManagerName") != null?jsonCourse.getString("ManagerName"):"");
				userInfo.setManagerStaffMobile(jsonCourse.getString("ManagerStaffMobile") != null?jsonCourse.getString("ManagerStaffMobile"):"");
				userInfo.setMobile(jsonCourse.getString("Mobile") != null?jsonCourse.getString("Mobile"):"");
				userInfo.setManagerStaffID(jsonCourse.getString("ManagerStaffID")!=null?jsonCourse.getString("ManagerStaffID"):"");
				StudentsInfolist.add(userInfo);
			}
		} catch (JSONException e) {
			Log.e(getClass().getName() + " Error:", e.toString());
			return null;
		} catch (Exception ex) {
			System.out.println(ex.toString());
			return null;
		}
		return StudentsInfolist;
	}
	
	/**
	 * 从内存中获得当前学生信息
	 * @return
	 */
	public Students getCurrentStudentsInfo() {
		Students UI = new Students();
		//检索
		try {
			// Reads the fields saved by setStudentsInfo; a missing key yields an empty string.
			SharedPreferences preferences = this.getSharedPreferences("StudentsInfo",
					Context.MODE_PRIVATE);
			UI.setCustomerID(preferences.getString("CustomerID", ""));
			UI.setCustomerName(preferences.getString("CustomerName", ""));
			UI.setCustomerCode(preferences.getString("CustomerCode", ""));
			UI.setManagerName(preferences.getString("ManagerName", ""));
			UI.setManagerStaffMobile(preferences.getString(
					"ManagerStaffMobile", ""));
		} catch (Exception ex) {
			Log.e(getClass().getName() + " Error:", ex.toString());
			return null;
		}
		return UI;
	}
	
	/**
	 * 对后台登录返回的学生信息进行一部分适配
	 */
	public Students setStudentsInfo(Students CurrentUser) {
		// Only five student fields are saved; the rest of the Students object is not persisted and
		// comes back empty from getCurrentStudentsInfo.
		SharedPreferences preferences = this.getSharedPreferences("StudentsInfo",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		try {
			editor.putString("CustomerID",CurrentUser.getCustomerID());
			editor.putString("CustomerCode", CurrentUser.getCustomerCode());		
			editor.putString("CustomerName", CurrentUser.getCustomerName());
			editor.putString("ManagerName", CurrentUser.getManagerName());
			editor.putString("ManagerStaffMobile", CurrentUser.getManagerStaffMobile());
		} catch (Exception e) {
			Log.e("preferences写入错误：", e.toString());
			return getCurrentStudentsInfo();
		}
		// If any put call throws, commit is skipped and the caller gets whatever was stored
		// before.
		editor.commit();
		return getCurrentStudentsInfo();
	}
	
	
	
	/**
	 * 从CRM上获得用户信息列表
	 * @return
	 */
	public List<UserInfo> getUserInfoList(String passportID,String token){
		// Unlike getStudentsList, this posts passportID and token as form fields and expects one
		// JSON object, not an array.
		List<UserInfo> userInfolist = new ArrayList<UserInfo> ();
		JSONObject jsonObject = null;		
	
		// 创建请求数据的集合	
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();	
		paramsList.add(new BasicNameValuePair("passportID", passportID));
		paramsList.add(new BasicNameValuePair("token", token));
	
		//POST
		String url = getString(R.string.getCRMUserInfoList);
		String html = null;
		try {
			html = httpClient.getStringByPost(url, paramsList, "utf-8");
			System.out.println("用户信息：" + html);
			if (htmlCheck(html)) {
				return null;
			}
		} catch (IOException e1) {
			Log.e(getClass().getName() + " Error:", e1.toString());
			return null;
		}
		if (html != null) {
			try {
				jsonObject = JsonHelper.getJsonObjectFromString(html);
			} catch (JSONException e) {
				System.out.println(e.toString());
			}
		}
		//turn json to UserInfo list
		try {
			UserInfo userInfo = new UserInfo();
			userInfo.setCustomerID(jsonObject.getString("CustomerID")!=null?jsonObject.getString("CustomerID"):"");
			userInfo.setRealName(jsonObject.getString("CustomerName") != null?jsonObject.getString("CustomerName"):"");
			// org.json returns the text null for a JSON null value, so that case is mapped to an
			// empty email.
			userInfo.setEMail(!"null".equals(jsonObject.getString("Email"))?jsonObject.getString("Email"):"");
			userInfo.setMobile(jsonObject.getString("Mobile") != null?jsonObject.getString("Mobile").toString():"");
			userInfolist.add(userInfo);

		} catch (JSONException e) {
			// A JSONException is only logged, so the method then returns the list, which is empty
			// if the failure came before add.
			Log.e(getClass().getName() + " Error:", e.toString());
		} catch (Exception ex) {
			System.out.println(ex.toString());
			return null;
		}
		return userInfolist;
	}
	
	/**
	 * 从内存中获取登陆用户详细信息
	 * @return
	 */
	public UserInfo getCurrentUserInfo() {
		UserInfo UI = new UserInfo();
		//检索
		try {
			// Reads back every key written by the setUserInfo overloads; missing strings default
			// to empty and AutoLogin to false.
			SharedPreferences preferences = this.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
			UI.setLoginMobile(preferences.getString("loginMobile", ""));
			UI.setPassword(preferences.getString("password", ""));
			
			UI.setRealName(preferences.getString("realName", ""));
			UI.setAutoLogin(preferences.getBoolean("AutoLogin", false));
			UI.setEMail(preferences.getString("eMail", ""));
			UI.setMobile(preferences.getString("mobile", ""));
			UI.setCustomerID(preferences.getString("CustomerID", ""));
			UI.setPassportID(preferences.getString("PassportID", ""));
			UI.setAllStudentsID(preferences.getString("AllStudentsID", ""));
			UI.setToken(preferences.getString("token", ""));
			// Asset info is stored as text and parsed here; text that is not a number throws, and
			// the catch makes the whole method return null.
			UI.setAssetInfo(Double.parseDouble(preferences.getString("AssetInfo", "0")));
			UI.setAccessToken(preferences.getString("AccessToken",""));
			UI.setCourseConfirmFunction(preferences.getString("CourseConfirmFunction", ""));
			UI.setUserID(preferences.getString("UserID", ""));
			UI.setCityName(preferences.getString("CityName", ""));
			UI.setCityID(preferences.getString("CityID", ""));
			UI.setNickName(preferences.getString("NickName", ""));
			UI.setAllManagerStaffID(preferences.getString("AllManagerStaffID", ""));
			UI.setAllSchoolName(preferences.getString("AllSchoolName", ""));
			UI.setUserType(preferences.getString("UserType", ""));
		} catch (Exception ex) {
			Log.e(getClass().getName() + " Error:", ex.toString());
			return null;
		}
		return UI;
	}
	
	/**
	 *  对后台登录返回的用户信息进行适配
	 * @return
	 */
	public UserInfo setUserInfo(UserInfo CurrentUser) {
		// Writes the full login profile, then commits synchronously and rereads it, so the
		// returned object shows what was actually stored.
		SharedPreferences preferences = this.getSharedPreferences("UserInfo",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		try {
			editor.putString("loginMobile", CurrentUser.getLoginMobile());
			editor.putString("password", CurrentUser.getPassword());
			editor.putString("realName", CurrentUser.getRealName());
			editor.putString("mobile", CurrentUser.getMobile());		
			editor.putString("eMail", CurrentUser.getEMail());
			editor.putBoolean("AutoLogin",CurrentUser.getAutoLogin());
			editor.putString("CustomerID",CurrentUser.getCustomerID());
			editor.putString("PassportID", CurrentUser.getPassportID());
			editor.putString("AllStudentsID", CurrentUser.getAllStudentsID());
			editor.putString("token", CurrentUser.getToken());
			// String concatenation writes a null asset value as the text null, which
			// getCurrentUserInfo then cannot parse, so it returns null.
			editor.putString("AssetInfo",CurrentUser.getAssetInfo()+ "");
			
			editor.putString("CourseConfirmFunction",CurrentUser.getCourseConfirmFunction());
			editor.putString("UserID",CurrentUser.getUserID());
			editor.putString("CityName",CurrentUser.getCityName());
			editor.putString("CityID",CurrentUser.getCityID());
			editor.putString("NickName",CurrentUser.getNickName());
			editor.putString("AllManagerStaffID",CurrentUser.getAllManagerStaffID());
			editor.putString("AllSchoolName",CurrentUser.getAllSchoolName());
			editor.putString("UserType",CurrentUser.getUserType());
		} catch (Exception e) {
			Log.e("preferences写入错误：", e.toString());
			return getCurrentUserInfo();
		}
		// commit, not apply, so the read right after it sees the new values.
		editor.commit();
		return getCurrentUserInfo();
	}
	
	
	/**
	 * 第三方登录时的用户信息适配
	 * @return
	 */
	public UserInfo setUserInfo(UserInfo CurrentUser, String AccessToken) {
		// Third-party login variant: it also saves AccessToken but leaves UserID, city, nickname,
		// staff, school and user type at their earlier stored values.
		SharedPreferences preferences = this.getSharedPreferences("UserInfo",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		try {
			editor.putString("loginMobile", CurrentUser.getLoginMobile());
			editor.putString("password", CurrentUser.getPassword());
			editor.putString("realName", CurrentUser.getRealName());
			editor.putString("mobile", CurrentUser.getMobile());		
			editor.putString("eMail", CurrentUser.getEMail());
			editor.putBoolean("AutoLogin",CurrentUser.getAutoLogin());
			
			editor.putString("CustomerID",CurrentUser.getCustomerID());
			editor.putString("PassportID", CurrentUser.getPassportID());
			editor.putString("AllStudentsID", CurrentUser.getAllStudentsID());
			editor.putString("token", CurrentUser.getToken());
			// toString throws on a null asset or course-confirm value; the catch then skips the
			// commit and returns the previous profile.
			editor.putString("AssetInfo",CurrentUser.getAssetInfo().toString());
			editor.putString("CourseConfirmFunction",CurrentUser.getCourseConfirmFunction().toString());
			editor.putString("AccessToken",AccessToken);
			
		} catch (Exception e) {
			Log.e("preferences写入错误：", e.toString());
			return getCurrentUserInfo();
		}
		editor.commit();
		return getCurrentUserInfo();
	}
	
	/**
	 * Returns 0 when nothing has been saved yet or when reading fails.
	 */
	public int getLoadversion(){
		int I = 0;
		try {
			SharedPreferences preferences = this.getSharedPreferences("Loadversion",Context.MODE_PRIVATE);			
			I= preferences.getInt("version", 0);
		} catch (Exception ex) {
			Log.e(getClass().getName() + " Error:", ex.toString());
		}
		return I;
	}
	/**
	 * A separate preferences file holds only this one int under the key version.
	 */
	public void setLoadversion(int version){
		SharedPreferences preferences = this.getSharedPreferences("Loadversion",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		try {
			editor.putInt("version", version);
		} catch (Exception e) {
			Log.e("preferences写入错误：", e.toString());
		}
		editor.commit();
	}
	
	
	/**
	 * String[0]:asset.
	 * String[1]:Email field of the response.
	 *
	 * @param studentsID,mobile,token
	 * @return  资产数
	 */
	public String[]  getAssetCountList(String studentsID,String mobile,String token){
		// Both slots stay null unless parsing succeeds; index 0 holds the asset amount and index 1
		// holds the Email field.
		String[] count = new String[2];
		JSONObject jsonObject = null;			
	
		// 创建请求数据的集合	
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();	
		paramsList.add(new BasicNameValuePair("studentsID", studentsID));
		paramsList.add(new BasicNameValuePair("mobile", mobile));
		paramsList.add(new BasicNameValuePair("token", token));
	
		//POST
		String url = getString(R.string.getCRMClass_hour);
		String html = null;
		try {
			html = httpClient.getStringByPost(url, paramsList, "utf-8");
			if (htmlCheck(html)) {
				return null;
			}
			// Strips square brackets so that a one-element JSON array parses as a single object;
			// any brackets inside string values are removed as well.
			html = html.replace("[", "").replace("]", "");
		} catch (IOException e1) {
			Log.e(getClass().getName() + " Error:", e1.toString());
			return null;
		}
		if (html != null) {
			try {
				jsonObject = JsonHelper.getJsonObjectFromString(html);
			} catch (JSONException e) {
				System.out.println(e.toString());
			}
		}
		//turn json to asset count
		try {
			// A result of exactly "0" is kept as the plain text 0 without decimal formatting.
			if(jsonObject.getString("result").equals("0"))
			{
				count[0] = "0";
				count[1] = jsonObject.getString("Email");
			}
			else
			{
				// Any other result is printed with three decimals, for example 12.5 becomes
				// "12.500"; a result that is not numeric throws JSONException.
				count[0] = String.format("%1$.3f", jsonObject.getDouble("result"));
				count[1] = jsonObject.getString("Email");
			}
		} catch (JSONException e) {
			// A JSONException is only logged, so the caller can get an array whose slots are still
			// null instead of a null array.
			Log.e(getClass().getName() + " Error:", e.toString());
		} catch (Exception ex) {
			System.out.println(ex.toString());
			return null;
		}
		return count;
	}
	
	/**
	 * 判断是否连网，连接后发送验证
	 * @param context
	 * @param mobile
	 * @param activityName
	 * @param postUrl
	 */
	public void SendCheckCode(final Context context,final String mobile,final String activityName,String postUrl) {
		// Shows the loading dialog before sending so that the reply handler's cancelLoading calls
		// have something to close; with no network only a notice is shown.
		if (NetLive()) {	
			loading("", "正在发送验证码请稍候...");
			asynSendCheckCode(context,mobile,activityName, postUrl);
		} 
		else {
			alert("提示", this.getString(R.string.NoInternet));
		}
	}
	
	/**
	 * 关闭输入法
	 */
	public void closeSoftKeyboard(){
	    // With no focused view there is no window token to hide the keyboard from, so nothing
	    // happens.
	    if (getCurrentFocus()!= null) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
	}
	/**
	 * Posts the send-code request asynchronously; the callback decides between opening
	 * activityName and showing the server's message.
	 */
	public void asynSendCheckCode(final Context context, final String mobileNum,
			final String activityName,String url) {
		// get data use asynHttp.
		AsynHttpRequest asynHttp = new AsynHttpRequest(
				new MessageHandler.CallBack() {
					@Override
					public void exec(Object arg0) {
						Message msg = (Message) arg0;
						String html = (String) msg.obj;
						String message = "";
						String code = "";
						// An HTML or error-page reply ends the flow here with a generic error
						// notice.
						if (htmlCheck(html)) {
							cancelLoading();
							alert("提示", getString(R.string.HttpGetDataError));
							return;
						}
					
						boolean sendSucceed = false;
						try {
							JSONObject jsonObject = new JSONObject(html);
							// Fields are read in order result, message, code; if result is true
							// but code is missing, sendSucceed stays true and the next screen gets
							// an empty code.
							sendSucceed = jsonObject.getBoolean("result");
							message = jsonObject.getString("message");
							code = jsonObject.getString("code");
						} catch (JSONException e) {
							Log.e(getClass().getName() + " Error:", e.toString());
							cancelLoading();
							// A parse failure with no server message falls back to the generic
							// error text for the dialog below.
							if (message.equals("")) {
								message = getString(R.string.HttpGetDataError);
							}
						}
						// On success the mobile number and the returned code travel as extras to
						// the activity named by activityName, resolved within context's package.
						if (sendSucceed) {
							cancelLoading();
							Intent intent = new Intent();
							intent.setClassName(context, activityName);
							intent.putExtra("mobileNum", mobileNum);
							intent.putExtra("checkcode", code);
							startActivity(intent);
						} else {								
							onCreateDialog("提示",message,"确定");
							cancelLoading();
						}				
					}
				}, httpClient);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The only form field is the platform tag, the word android followed by the OS release
		// string, for example android4.4.
		params.add(new BasicNameValuePair("__pp_platform", "android"
				+ android.os.Build.VERSION.RELEASE));
		asynHttp.getStringByPost(url,params, "utf-8");
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter=new IntentFilter();
		filter.addAction("More");
		filter.addAction("Dispark_HomeActivity");
		filter.addAction("HomeActivity");
		filter.addAction("Not_Logged_InActivity");
		registerReceiver(broadcastReceiver, filter);
				
	}
	/**
	 * Ignores the intent's contents; any matching broadcast finishes this activity.
	 */
	private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BaseActivity.this.finish();
		}
	};
	
	@Override  
    protected void onDestroy() {  
	  // Removes the receiver registered in onResume and stops ShareSDK before the activity is torn
	  // down.
	  unregisterReceiver(broadcastReceiver); 
	  ShareSDK.stopSDK(this);  
      super.onDestroy();  
    }
}
