/*
 * Shows curriculum entries as list rows with student, subject, time span, teacher remark,
 * comment-count badge and satisfaction text, reusing rows through a private view-holder tag.
 * Tapping a row's mark icon sends an add or cancel marking request over HTTP; the asynchronous
 * reply updates the entry, the local database, the list and a toast. Tapping the badge opens
 * LearningFeedback for that course, zeroes its count and stores the change. setData must supply a
 * non-empty list before the list view asks for rows.
 */
package sydania.android.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.client.BaseActivity;
import sydania.android.client.LearningFeedback;
import sydania.android.client.R;
import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.CustomToast;
import sydania.android.helper.DBService;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler;
import sydania.android.model.Curriculum;
import sydania.android.model.UserInfo;

public class MyCurriculumAdapter extends BaseAdapter {
	
	/**
	 * UI comes from the activity's current user and supplies the token and passport ID for
	 * requests; the currentpUserInfo argument is only kept in currentUser.
	 */
	public MyCurriculumAdapter(Context context, View parent, BaseActivity tactivity, UserInfo currentpUserInfo) {
		mContext = context;
		mParent = parent;
		mBaseActivity=tactivity;
		currentUser =currentpUserInfo;
		UI  =mBaseActivity.getCurrentUserInfo(); 
		dBService = new DBService(mContext);
	}
	 private ItemViewCache viewCache;
	 private Context mContext;
	 private View mParent;
	 /**
	  * Assigned only by setData, which ignores null or empty input, so it stays unset until a
	  * non-empty list arrives.
	  */
	 private List<Curriculum> curriculumList;
	 private BaseActivity mBaseActivity;
	 /**
	  * Reset to false by each reply in getISEmphasis and set true only when the parsed JSON has
	  * success set to true.
	  */
	 private Boolean isSuccess;
	 UserInfo currentUser;
	 int count=0;
	 UserInfo UI;
	 DBService dBService;

	@Override
	public int getCount() {
		count = curriculumList.size();
		return count;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public Object getItem(int position) {
		return curriculumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only triggers a refresh; position is not read and the list is left unchanged.
	 */
	public void removeItem(int position) {
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row gets its views looked up once and stored as its tag, and a recycled row reads
		// them back; either way viewCache ends up holding the most recently bound row.
		if (convertView == null) {
			viewCache = new ItemViewCache();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.after_school_eviews_item, null);
			viewCache.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
			viewCache.courseTextView = (TextView) convertView.findViewById(R.id.courseTextView);
			viewCache.dateTextView = (TextView) convertView.findViewById(R.id.dateTextView);
			viewCache.timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);
			viewCache.qzImageView = (ImageView) convertView.findViewById(R.id.qzImageView);
			viewCache.commentTextView = (TextView) convertView.findViewById(R.id.commentTextView);
			viewCache.backgroundLLayout = (LinearLayout) convertView.findViewById(R.id.backgroundLLayout);
			viewCache.review_tipsNumText = (TextView) convertView.findViewById(R.id.review_tipsNumText);
			viewCache.myTextView = (TextView) convertView.findViewById(R.id.myTextView);
			convertView.setTag(viewCache);
			} else
			{
				viewCache = (ItemViewCache) convertView.getTag();
			} 
		 final Curriculum cp = (Curriculum) curriculumList.get(position);
		 viewCache.nameTextView.setText(cp.getStudentName());
		 viewCache.courseTextView.setText(cp.getSubjectName());
			
		 // Both times are split on spaces, with the first part as the date and the second as the
		 // clock time: a start of "D 08:00" and an end of "D 10:00" show "D" and "08:00-10:00". A
		 // value with no space leaves index 1 missing and throws.
		 String[] date =cp.getStartTime().split(" ");
		 String[] time =cp.getEndTime().split(" ");
		 viewCache.dateTextView.setText(date[0]);
		 viewCache.timeTextView.setText(date[1]+"-"+time[1]);
		 
		 // Only 1 shows the red mark icon; every other value shows the plain one.
		 if(cp.getIsRed()==1){
			 viewCache.qzImageView.setImageResource(R.drawable.qz_red);
		 }else{
			 viewCache.qzImageView.setImageResource(R.drawable.qz);
		 }
		 // A new listener bound to this position replaces any one left on a recycled row.
		 viewCache.qzImageView.setOnClickListener(new lvButtonListener(position));
		 // An empty remark or the literal text "null" shows the no-comment label.
		 if(cp.getAppreciationRemark().equals("")||cp.getAppreciationRemark().equals("null")){
		 	viewCache.commentTextView.setText("暂无点评" );
		 }else{
			viewCache.commentTextView.setText("教师点评：" + cp.getAppreciationRemark());
		 }
		 //状态为new时使用ase_list_b背景
		 if(cp.getCourseRemarkStatus().equals("new")){
			 viewCache.backgroundLLayout.setBackgroundResource(R.color.ase_list_b);
		 }else{
		 	 viewCache.backgroundLLayout.setBackgroundResource(R.color.white);
		 }
		 // With a positive count the badge shows the number and opens feedback on tap; zero or
		 // less hides it.
		 if(cp.getCourseCommCount()>0){ //  判断 获取点评数
			 viewCache.review_tipsNumText.setOnClickListener(new review_tipsButtonListener(position));
			 viewCache.review_tipsNumText.setVisibility(View.VISIBLE); 
			 viewCache.review_tipsNumText.setText(String.valueOf(cp.getCourseCommCount())); 
		 }else{
			 viewCache.review_tipsNumText.setVisibility(View.GONE);
		 }
		 // Only status 3 shows satisfaction: "0" gives the satisfied text, "1" the dissatisfied
		 // text, and anything else stays blank.
		 if(cp.getAsignStatus()==3){
			 viewCache.myTextView.setText("");
			 if(cp.getCourseCanvass().equals("0")){
				 viewCache.myTextView.setText("满意");
			 }
			 if(cp.getCourseCanvass().equals("1")){
				 viewCache.myTextView.setText("不满意");
			 }
		 }else{
			 viewCache.myTextView.setText("");
		 }
		 return convertView;
	}
	
	/**
	 * Type 1 cancels a mark and type 0 adds one. On a reply that htmlCheck does not reject, a true
	 * success field sets the entry's isRed to 0 after a cancel or 1 after an add, and writes the
	 * same value to the database by assign ID. A failure leaves the entry unchanged. Either way
	 * the list refreshes, loading is cancelled, and a toast with 1000 as its duration reports the
	 * outcome. If htmlCheck rejects the reply, nothing here runs, including cancelLoading.
	 */
	private void getISEmphasis(final String url,final Curriculum cp,final int type) { 
		AsynHttpRequest ahq=new AsynHttpRequest(new MessageHandler.CallBack() {
			@Override
			public void exec(Object obj) {
					Message msg = (Message) obj;
					String html = (String) msg.obj;
					JSONObject jsonObject = null;
					String success="";
					isSuccess =false;
					if (!mBaseActivity.htmlCheck(html)) { 
						if (null != html) {
							try {
								jsonObject = JsonHelper.getJsonObjectFromString(html);
							} catch (JSONException e) { 
					            System.out.println(e.toString());
							}
						}
						try {
							// If html was null or could not be parsed, jsonObject is still null
							// here, and the request is reported as failed.
							isSuccess = jsonObject != null && jsonObject.getBoolean("success");
							boolean isALL =(type==1?true:false);
							if (isSuccess) { 
								 cp.setIsRed(isALL ==true?0:1);
							 	 if(type ==1){
							 		success="取消标红成功";
							 		dBService.updateCurriculumByAssignID(cp.getAssignID(),0);
							 	 }else{
							 		success="标红成功";
							 		dBService.updateCurriculumByAssignID(cp.getAssignID(),1);
							 	 }
							}else{ 
								 success= (type==1?"取消标红失败":"标红失败");
							} 
						    notifyDataSetChanged();
							mBaseActivity.cancelLoading();
							CustomToast customToast = new CustomToast(mContext);
			            	customToast.setText(success);
			   			 	customToast.showToast(1000);
						} catch (JSONException e) {
							mBaseActivity.cancelLoading();
							System.out.println(e.toString());
							Log.e(getClass().getName() + " Error:", e.toString());
						}catch (Exception e) {
							Log.e(getClass().getName() + " Error:", e.toString());
						}
						mBaseActivity.cancelLoading();
					}
			}
		},BaseActivity.httpClient);
		ahq.getStringByGet(url, "utf-8");
	}
	
	// 设置数据
	public void setData(List<Curriculum> content) {
		// A null or empty list is ignored, and the previous list, if any, stays shown.
		if (content != null && content.size() > 0) {
			curriculumList = content;
			notifyDataSetChanged();
		}
	}
	//缓存类
	private class ItemViewCache{
	 	/**
	 	 * This private holder shadows the package-level ItemViewCache inside this adapter and
	 	 * holds the nine views of a curriculum row.
	 	 */
	 	public TextView nameTextView;
	 	public TextView courseTextView;
	 	public TextView dateTextView;
	 	public TextView timeTextView;
	 	public ImageView qzImageView;
	 	public TextView commentTextView;
	 	public LinearLayout backgroundLLayout;
	 	public TextView review_tipsNumText;
	 	public TextView myTextView;
	}

	 //点击标红/取消标红
	 class lvButtonListener implements View.OnClickListener {
		 /**
		  * Fixed at bind time; onClick rereads the entry at this index from the current list.
		  */
		 private int position;
		 public lvButtonListener(int pos) {
			 position = pos;
		 }
		 @Override
		 public void onClick(View view) { 
			 int vid = view.getId();
			 // The check compares against the most recently bound row's icon, which carries the
			 // same layout ID in every row.
			 if (vid == viewCache.qzImageView.getId()) {
				if (BaseActivity.NetLive(mContext)) {
					String url ="";
					Curriculum cp = (Curriculum) getItem(position);
					// A marked entry gets the cancel URL with assign ID and token. An unmarked one
					// gets the add URL, which also carries the student user ID and passport ID.
					if(cp.getIsRed()==1){ 
						 url = mBaseActivity.getString(R.string.getCRMEmphasisCancle) + "?assignID="+cp.getAssignID()+"&token="+UI.getToken();
						 getISEmphasis(url,cp,1);
					}else{ 
						 url = mBaseActivity.getString(R.string.getCRMEmphasisAdd) + "?assignID="+cp.getAssignID()+"&studentID="+cp.getStudentUserID()
								 + "&passportID="+UI.getPassportID()
						 		 + "&token="+UI.getToken();
						 getISEmphasis(url,cp,0);
					}
				}else{
					// Without a network a dialog is shown and no request is sent.
					mBaseActivity.onCreateDialog("提示", mBaseActivity.getString(R.string.NoInternet), "确定");
				}
			 }
		 }
	 }
	 
	//点击点评数启动学习反馈页面
	 class review_tipsButtonListener implements View.OnClickListener{
		 private int position;
		 public review_tipsButtonListener(int pos) {
			 position = pos;
		 }
		 @Override
		 public void onClick(View view) { 
			Curriculum cp = (Curriculum) getItem(position);
			Intent intent = new Intent(mContext,	LearningFeedback.class);
			Bundle bundle = new Bundle();
			bundle.putString("TeacherID", cp.getTeacherID());
			bundle.putString("TeacherName", cp.getTeacherName());
			bundle.putString("SubjectName", cp.getSubjectName());
			// The assign ID travels under the CourseID key.
			bundle.putString("CourseID", cp.getAssignID());
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			// Zeroing the count before the refresh makes getView hide the badge; the entry is then
			// saved through DBService.
			cp.setCourseCommCount(0);
			notifyDataSetChanged();
			dBService.updateCurriculumByStudentUserID(cp);
		 }
	 }
}
