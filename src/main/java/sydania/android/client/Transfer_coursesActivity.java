/*
 * Lets the user pick a new time for an existing course lesson and submits that change request to a
 * server. onCreate reads the Curriculum passed in the launching intent, fills the time label from
 * its start and end times, and hooks every date/time wheel so that turning any of them rewrites
 * the label. The confirm button parses that label back into a start and end time, refuses times
 * within 48 of the original start, and otherwise posts the request through getISEmphasis. A
 * successful reply marks the curriculum as applied, opens Course_DetailsActivity with it and
 * finishes this screen with RESULT_OK.
 */
package sydania.android.client;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelMain;
import kankan.wheel.widget.WheelView;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler;
import sydania.android.helper.Tools;
import sydania.android.model.Curriculum;
import sydania.android.model.UserInfo;

public class Transfer_coursesActivity extends InternalBaseActivity {
	
	/**
	 * Holds the chosen lesson time as "date   start-end", and the confirm handler parses the
	 * request times back out of this text.
	 */
	private TextView schooltimeTextView;//选择上课日期
	
	private Button LoginButton;//btn_send
	
	UserInfo UI;
	
	/**
	 * Lesson being rescheduled, taken from the "Curriculum" intent extra; its start time is the
	 * reference for the 48 limit.
	 */
	private Curriculum curriculum;
	
	private WheelMain wheelMain;
    private View timePicker1;
    /**
     * Year shown in the label, kept apart from the wheels and moved by the month listener when the
     * month wraps past December or January.
     */
    private int addYear;
    Calendar calendar = Calendar.getInstance();
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		this.activityList.add(this);
		setContentView(R.layout.transfer_courses);
		this.setTopMenu(this.getString(R.string.strApplication_adjusts_the_class));//设置标题
		
		// Must be set before any wheel listener fires, because each label rewrite starts with this
		// year.
		addYear = calendar.get(Calendar.YEAR);
		UI =getCurrentUserInfo();
		
		schooltimeTextView = (TextView) findViewById(R.id.schooltimeTextView);
		LoginButton = (Button) findViewById(R.id.LoginButton);
		// Read before the wheels are wired, since both the listeners and the initial label below
		// use it.
		curriculum=(Curriculum)getIntent().getSerializableExtra("Curriculum");
		//设置日期控件
		timePicker1 = findViewById(R.id.timePicker1);
		wheelMain = new WheelMain(timePicker1);
		wheelMain.initDateTimePicker();
		WheelView year = (WheelView)findViewById(R.id.year);
	    addChangingListener(year);
	    WheelView month = (WheelView)findViewById(R.id.month);
	    addChangingListener(month);
	    WheelView day = (WheelView)findViewById(R.id.day);
		addChangingListener(day);
	    WheelView hour = (WheelView)findViewById(R.id.hour);
	    addChangingListener(hour);
	    WheelView mins = (WheelView)findViewById(R.id.mins);
	    addChangingListener(mins);
	
	    // Both times are expected as "date time" with a single space; a value without a space
	    // makes index 1 fail here.
	    String [] date = curriculum.getStartTime().split(" ");
	    String [] time = curriculum.getEndTime().split(" ");
	    // Three spaces separate date and range, so splitting on one space later gives the date,
	    // two empty strings, then "start-end" at index 3.
	    schooltimeTextView.setText(date[0] +"   " + date[1] + "-" + time[1]);
 	//确定
 	LoginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				try{
			      
				String [] allTime = schooltimeTextView.getText().toString().split(" ");
				//实际选择的日期
				String applyedStartTime = allTime[0] + " " + allTime[3].split("-")[0];
				String applyedEndTime = allTime[0] + " " + allTime[3].split("-")[1];
					//所选择时间-开始上课时间
					 Double separated_by_time = Tools.jisuan(applyedStartTime + ":00", curriculum.getStartTime() + ":00");
		                // The sign of the difference is dropped, so moving the lesson earlier or
		                // later by the same amount is treated alike. A value of 48 or less only
		                // shows a toast.
		                if(Math.abs(separated_by_time)  > 48){
		                	loading("", "正在提交，请稍候...");
		                	getISEmphasis(applyedStartTime, applyedEndTime);
		                }else{
		                	Toast.makeText(Transfer_coursesActivity.this, "您好，48小时内的时候不可以选择", Toast.LENGTH_SHORT).show();
		                } 
				} catch (Exception e) {
	    			e.printStackTrace();
	    		}	
				
			}
			

		});
	}
	
	
	
	
	
	
    
    //提交调课申请
    private void getISEmphasis(String applyedStartTime,String applyedEndTime ){
    List<NameValuePair> params = new ArrayList<NameValuePair>();
    params.add(new BasicNameValuePair("applyedStartTime",applyedStartTime));
    params.add(new BasicNameValuePair("applyedEndTime",applyedEndTime));
    params.add(new BasicNameValuePair("studentName",curriculum.getStudentName()));
    params.add(new BasicNameValuePair("subjectName", curriculum.getSubjectName()));
    params.add(new BasicNameValuePair("teacherName",curriculum.getTeacherName()));
    params.add(new BasicNameValuePair("StartTime", curriculum.getStartTime()));
    params.add(new BasicNameValuePair("endTime", curriculum.getEndTime()));
    params.add(new BasicNameValuePair("studentID",curriculum.getStudentUserID()));
    params.add(new BasicNameValuePair("courseID",curriculum.getAssignID()));
    params.add(new BasicNameValuePair("schoolName",curriculum.getTeachingSchoolName()));
    params.add(new BasicNameValuePair("passportID",UI.getPassportID()));
    params.add(new BasicNameValuePair("customerName",UI.getRealName()));
    params.add(new BasicNameValuePair("userEmail",UI.getEMail()));

final String url = this.getString(R.string.getCRMChangeInsert);
 
// The callback receives a Message whose obj is the response body as a String.
new AsynHttpRequest(new MessageHandler.CallBack() 
 {
 	@Override
      public void exec(Object imsg){
 		Message msg = (Message)imsg;
 		String html = (String)msg.obj;
 		JSONObject jsonObject = null;
        Boolean success=false;;
 		// Only parses when htmlCheck returns false; a JSON parse failure is printed and leaves
 		// jsonObject null, which ends in the failure toast.
 		if (!htmlCheck(html))
        {	
         try
 			{
 				if (html!=null){
 					jsonObject = JsonHelper.getJsonObjectFromString(html);
 					}
 					}catch(JSONException e){
 						System.out.println(e.toString());	
 						}	 		
          try {
        		    //获取请求返回的json信息中的数据key(success).value
        		    if(jsonObject != null && (success=jsonObject.getBoolean("success"))){
   					      Intent intent = new Intent(Transfer_coursesActivity.this,Course_DetailsActivity.class);
   					      Bundle bundle = new Bundle();
   					    // Marks the lesson as applied before it is handed to the details screen.
   					    curriculum.setApplyStatus(1);
 					      curriculum.setIsLoad(1);
 					      bundle.putSerializable("Curriculum", curriculum);
 					      intent.putExtras(bundle);
 					      startActivity(intent);							    							    
 					      Transfer_coursesActivity.this.setResult(RESULT_OK, Transfer_coursesActivity.this.getIntent()); 
 						  Transfer_coursesActivity.this.finish();
 						  Transfer_coursesActivity.this.overridePendingTransition(R.anim.hold, R.anim.fade);
        		         	
        		    }else{
        		    	String contentAssist = "调课申请失败，请从新申请！";	        	
        		    	Toast.makeText(Transfer_coursesActivity.this,contentAssist, Toast.LENGTH_LONG).show();	
        		    	
        		    }
        	    }catch (JSONException e) {
        		    cancelLoading();
        		    System.out.println(e.toString());
                    Log.e(getClass().getName() + " Error:", e.toString());
                    } catch (Exception e){
                         Log.e(getClass().getName() + " Error:", e.toString());
                    	 }
 		        
        	  // Closes the progress dialog opened before the request, on success, failure and
        	  // caught exceptions alike.
        	  cancelLoading();	
        }
 		}		
 	}, this.httpClient).getStringByPost(url, params, "utf-8");

    }
    
   
    /**             
     * 滑动或停止wheelview控件触发的事件处理程序               
     * @param wheel 触发事件的WheelView              
     */          
    private void addChangingListener(final WheelView wheel) {
    	
    		wheel.addChangingListener(new OnWheelChangedListener() {
	            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    if(wheel.getId()==R.id.month){
                    	// Month values are zero-based, so +1 gives 1 to 12. Going from 12 to 1
                    	// steps the year up, and going from 1 to 12 steps it down.
                    	if(newValue+1 == 1 && oldValue+1 == 12){
    	    			   	addYear++;
    	    		    }
                    	if(newValue+1 == 12 && oldValue+1 == 1){
    	    			   	addYear--;
    	    		    }
                    }
	            	// The course count is parsed as an int on every change, so a non-numeric value
	            	// throws here.
	            	schooltimeTextView.setText( addYear +"-"+ wheelMain.getTime(Integer.parseInt(curriculum.getCourseCount())));	    		    
    		    }
    	});
    }
    
    
    
    
	@Override
	public void onResume() {
		 Log.w(Conf.TAG, "Activity1.OnResume()");
		super.onResume();
		// Pairs with StatService.onPause in onPause so the statistics service can measure each
		// visit to this screen.
		StatService.onResume(this);	//百度统计：记录用户使用程序次数、时间等信息
		
	}
	
	@Override
	public void onPause() {
		Log.w(Conf.TAG, "Activity1.onPause()");
		super.onPause();			
		StatService.onPause(this);
		
		
	}
	
/**
 * Supplies the log tag used by onResume and onPause.
 */
public class Conf {
	
	public static final String TAG = "Baidu Mobstat";
}
}
