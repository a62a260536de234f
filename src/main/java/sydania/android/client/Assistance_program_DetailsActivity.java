/*
 * Shows the details of one lesson, which arrives as the "Curriculum" intent extra. It fills in the
 * time, teacher, school, subject and status lines. Depending on the assignment status it offers a
 * class-adjustment button, shows the result of an earlier adjustment request, or shows the
 * teacher's star ratings and remark. It also starts two asynchronous GET requests keyed by
 * AssignID: one for the lesson-plan text and one for the knowledge points. Each callback fills in
 * and reveals a hidden section. The loading dialog opened in onCreate is closed from those
 * callbacks, and curriculumList is shared between the knowledge callback and MyAdapter.
 */
package sydania.android.client;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.control.Star_level;
import sydania.android.helper.AsynHttpRequest;
import sydania.android.helper.JsonHelper;
import sydania.android.helper.MessageHandler;
import sydania.android.model.Curriculum;
import sydania.android.model.Knowledge;

public class Assistance_program_DetailsActivity extends InternalBaseActivity {
	/**
	 * Stays null until the knowledge-point callback builds it; MyAdapter reads it directly, so the
	 * adapter must not be attached before this list exists.
	 */
	List<Knowledge> curriculumList;
	ListView list;
	/**
	 * Every step in onCreate dereferences this, and both of its time strings are expected to hold
	 * a space between the day part and the clock part.
	 */
	private Curriculum curriculum;
	/**
	 * Created once, but attached to the ListView only after a non-empty knowledge list has
	 * arrived.
	 */
	private MyAdapter adapter = new MyAdapter();
	private TextView timeTextView, teacherNameTextView, TeachingFocus_TextView,Teacheractivity_textView,StudentActivity_TextView,
			appreciationRemarkTextView;
private TextView CourseTask_textView,InstructionalObjectives_TextView;
	private TextView teachingSchoolNameTextView, courseCountTextView,
			subjectNameTextView, resultTextView, asignStatusTextView;
	private TextView Star_grade1,Star_grade2,Star_grade3,Star_grade4,Star_grade5;

	private Button Application_adjusts_the_classButton;
	private LinearLayout commentLinearLayout,Access_to_lesson_plans,Teaching_process,teacher_evaluationsLinearLayout,This_section_knowledge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置主界面
		setContentView(R.layout.assistance_program_details);
		setTopMenu(getString(R.string.strAssistance_program));
		// 获取传递过来的Curriculum对象
		curriculum = (Curriculum) getIntent().getSerializableExtra("Curriculum");
		// textView的初始化
		courseCountTextView = (TextView) findViewById(R.id.courseCountTextView);
		timeTextView = (TextView) findViewById(R.id.timeTextView);
		teacherNameTextView = (TextView) findViewById(R.id.teacherNameTextView);
		teachingSchoolNameTextView = (TextView) findViewById(R.id.teachingSchoolNameTextView);
		asignStatusTextView = (TextView) findViewById(R.id.asignStatusTextView);
		subjectNameTextView = (TextView) findViewById(R.id.subjectNameTextView);
		appreciationRemarkTextView = (TextView) findViewById(R.id.appreciationRemarkTextView);
		// 调课按钮初始化
		Application_adjusts_the_classButton = (Button) findViewById(R.id.Application_adjusts_the_classButton);

		commentLinearLayout = (LinearLayout) findViewById(R.id.commentLinearLayout);
		resultTextView = (TextView) findViewById(R.id.resultTextView);
		
		CourseTask_textView = (TextView) findViewById(R.id.CourseTask_textView);
		InstructionalObjectives_TextView = (TextView) findViewById(R.id.InstructionalObjectives_TextView);
		TeachingFocus_TextView = (TextView) findViewById(R.id.TeachingFocus_TextView);
		Access_to_lesson_plans= (LinearLayout) findViewById(R.id.Access_to_lesson_plans);
		Teaching_process= (LinearLayout) findViewById(R.id.Teaching_process);
		teacher_evaluationsLinearLayout= (LinearLayout) findViewById(R.id.teacher_evaluationsLinearLayout);
		This_section_knowledge= (LinearLayout) findViewById(R.id.This_section_knowledge);
		Teacheractivity_textView= (TextView) findViewById(R.id.Teacheractivity_textView);
		StudentActivity_TextView= (TextView) findViewById(R.id.StudentActivity_TextView);
		list= (ListView) findViewById(R.id.Course_reviewsListView);
		Star_grade1=(TextView) findViewById(R.id.Star_grade1);
		Star_grade2=(TextView) findViewById(R.id.Star_grade2);
		Star_grade3=(TextView) findViewById(R.id.Star_grade3);
		Star_grade4=(TextView) findViewById(R.id.Star_grade4);
		Star_grade5=(TextView) findViewById(R.id.Star_grade5);
		courseCountTextView.setText(getString(R.string.strCourseCount)
				+ curriculum.getCourseCount() + "课时");
		// When isLoad is 1, the top menu's back arrow opens My_ScheduleActivigy instead of just
		// returning to the previous screen.
		if (curriculum.getIsLoad() == 1) {
				TopMenu top1=	(TopMenu) findViewById(R.id.TopHead);
				top1.imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(Assistance_program_DetailsActivity.this,My_ScheduleActivigy.class);
				Assistance_program_DetailsActivity.this.startActivity(intent);
				// RESULT_OK is set with the incoming intent before finish(), so a caller that
				// started this screen for a result sees success.
				Assistance_program_DetailsActivity.this.setResult(RESULT_OK, getIntent());
				finish();
				// Called after finish() so that the hold/fade pair is the exit transition.
				overridePendingTransition(R.anim.hold, R.anim.fade);
			}

		});
		}

		// Both requests below run asynchronously, so the rest of onCreate fills the static fields
		// before either reply arrives; the replies may come back in either order.
		loading("", "正在登录请稍候...");
		Access_to_lesson_plans(curriculum.getAssignID());
		This_section_knowledge(curriculum.getAssignID());
		// Given a start of "D 08:00" and an end of "D 09:30", the two splits yield "D
		// 08:00-09:30". A time with no space would make index 1 out of range.
		String[] date = curriculum.getStartTime().split(" ");
		String[] time = curriculum.getEndTime().split(" ");
		timeTextView.setText(getString(R.string.strTime) + date[0] + "   "
				+ date[1] + "-" + time[1]);

		teacherNameTextView.setText(getString(R.string.strTeacherName)
				+ curriculum.getTeacherName());
		teachingSchoolNameTextView.setText(getString(R.string.strTeachingSchoolName)
				+ curriculum.getTeachingSchoolName());
		// 课程状态判断
		switch (curriculum.getAsignStatus()) {
		// Status 1: the lesson is scheduled. The adjustment button is shown, and apply status 0
		// means no request has been made yet.
		case 1:
			asignStatusTextView.setText(getString(R.string.strAsignStatus)
					+ "排定");
			Application_adjusts_the_classButton.setVisibility(View.VISIBLE);


			/*
			 * case 排 定 过 程申请调课按钮的状态逻辑判断
			 */
			if (curriculum.getApplyStatus() == 0) {
				// 为调课申请按钮设置监听事件，并进入到转调课界面
				Application_adjusts_the_classButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// 获 取 intent 对象 指定需要进入的activity 当前 和 目标 activity 的 名字
								Intent intent = new Intent(
										Assistance_program_DetailsActivity.this,
										Transfer_coursesActivity.class);
								// 为intent 对象 bundle数据传递当前的课程对象数据
								Bundle bundle = new Bundle();
								bundle.putSerializable("Curriculum",
										curriculum);
								intent.putExtras(bundle);

								// 开始 activity
								Assistance_program_DetailsActivity.this
										.startActivity(intent);
								// This screen is finished after opening Transfer_coursesActivity,
								// so pressing back there does not return here.
								Assistance_program_DetailsActivity.this.setResult(RESULT_OK, getIntent());
								finish();
							}
						});

				/***
				 * 判断开课时间相差两天时申请调课按钮不可用
				 */

				try {

					// jisuan's pattern requires seconds, so ":00" is appended to the
					// minute-precision start time. The result is the number of hours from now
					// until the start.
					double time2 = jisuan(curriculum.getStartTime() + ":00");

					// A lesson starting in 30 hours gives 30.0, which disables and greys the
					// button. A lesson already in the past gives a negative value and is disabled
					// as well.
					if (time2 <= 48) {
						Application_adjusts_the_classButton.setBackgroundResource(R.drawable.button_s3dl);// 调课按钮不可用（灰色）
						Application_adjusts_the_classButton.setEnabled(false);// Button设置为false，表示不可点击
						Application_adjusts_the_classButton
								.setTextColor(getResources().getColor(
										R.color.lightgrey));
					}

				} catch (Exception e) {
					// If parsing fails, the button simply stays enabled.
					e.printStackTrace();
				}

			} else {
				// For any non-zero apply status, the button is hidden and the request outcome is
				// shown instead.
				Application_adjusts_the_classButton
						.setVisibility(View.GONE);
				resultTextView.setVisibility(View.VISIBLE);
				/*
				 * case 排 定 and 申请过的 状态逻辑判断
				 */
				String strResult = "";
				switch (curriculum.getApplyStatus()) {
				case 1:
					strResult = "调课已申请";
					break;
				case 2:
					strResult = "调课申请成功";
					break;
				case 3:
					strResult = "调课申请失败";
					break;
				}
				// Apply statuses other than 1 to 3 leave the result text empty.
				resultTextView.setText(strResult);
			}

			break;
		// Status 3: the lesson has been taught. Ratings are shown only when the appreciation
		// remark is non-empty.
		case 3:
			asignStatusTextView.setText(getString(R.string.strAsignStatus)
					+ "已上");
			if (!curriculum.getAppreciationRemark().equals("")) {

				commentLinearLayout.setVisibility(View.VISIBLE);

				
				 // The setStar_level_1 to setStar_level_5 helpers come from the base activity. The
				 // fifth gets an empty label and carries the overall level.
				 setStar_level_1("学习态度：", curriculum.getStydyAttitudeLevel());
		        setStar_level_2("上课注意力：", curriculum.getStydyAttentionLevel());
		        setStar_level_3("思维能力：", curriculum.getThinkSkillLevel());
		        setStar_level_4("理解能力：", curriculum.getUnderstandsSkillLevel());
		        setStar_level_5("", curriculum.getAllLevel());
		        Star_grade1.setText( curriculum.getStydyAttitudeLevel()+"分");
		        Star_grade2.setText( curriculum.getStydyAttentionLevel()+"分");
		        Star_grade3.setText( curriculum.getThinkSkillLevel()+"分");
		        Star_grade4.setText( curriculum.getUnderstandsSkillLevel()+"分");
		        Star_grade5.setText( curriculum.getAllLevel()+"分");
		        appreciationRemarkTextView.setText(curriculum.getAppreciationRemark());
				if (!curriculum.getAppreciationRemark().equals("")) {
					teacher_evaluationsLinearLayout.setVisibility(View.VISIBLE);
				}
			}
			break;
		// Status 8 marks an out-of-sync lesson. Other status values set no status text at all.
		case 8:
			asignStatusTextView.setText(getString(R.string.strAsignStatus)
					+ "异常 （请等待系统同步）");
			break;

		}

		// Set after the switch, so the subject appears whatever the status.
		subjectNameTextView.setText(getString(R.string.strSubjectName)
				+ curriculum.getSubjectName());
	
	}
	 /**获取本节课教案
     */
    private void Access_to_lesson_plans(String AssignID) {
    	
    	
    	
        AsynHttpRequest asynHttp = new AsynHttpRequest(
                new MessageHandler.CallBack() {
                    @Override
                    public void exec(Object arg0) {
                        // The callback receives a Message whose obj is the response body as a
                        // String.
                        Message msg = (Message) arg0;


                        String html = (String) msg.obj;

                        // A failed reply shows an error dialog and closes the loading dialog here,
                        // because nothing later will.
                        if (htmlCheck(html)) {
                            onCreateDialog("提示",getString(R.string.HttpGetDataError),"确定");
                            cancelLoading();
                        } else {
                            JSONObject rJSONObject = null;

                            // Every square bracket is stripped, so a one-element array such as
                            // [{...}] parses as a single object. Brackets inside field text are
                            // removed as well.
                            html = html.replace("[", "").replace("]", "");
                            
                            try {
                                rJSONObject = JsonHelper.getJsonObjectFromString(html);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            try {
           	
                                // The server sends the literal text "null" for missing fields;
                                // that is shown as an empty string.
                                CourseTask_textView.setText(rJSONObject.getString("CourseTask").equals("null") ? ""
                                        : rJSONObject.getString("CourseTask"));
                                InstructionalObjectives_TextView.setText(rJSONObject.getString("InstructionalObjectives").equals("null") ? ""
                                        : rJSONObject.getString("InstructionalObjectives"));
                                TeachingFocus_TextView.setText(rJSONObject.getString("TeachingFocus").equals("null") ? ""
                                        : rJSONObject.getString("TeachingFocus"));
                                Teacheractivity_textView.setText(rJSONObject.getString("Teacheractivity").equals("null") ? ""
                                        : rJSONObject.getString("Teacheractivity"));
                                StudentActivity_TextView.setText(rJSONObject.getString("StudentActivity").equals("null") ? ""
                                        : rJSONObject.getString("StudentActivity"));
       	// The lesson-plan section becomes visible only if CourseTask has content.
       	if (!rJSONObject.getString("CourseTask").equals("null")) {
				Access_to_lesson_plans.setVisibility(View.VISIBLE);
			}
       	   // The teaching-process section is shown if either the teacher-activity or the
       	   // student-activity text has content.
       	   if (!rJSONObject.getString("Teacheractivity").equals("null")|| !rJSONObject.getString("StudentActivity").equals("null")) {
				
       		Teaching_process.setVisibility(View.VISIBLE);
			}
                                // The loading dialog is closed after the fields above are read, or
                                // in the handlers below when reading fails.
                                cancelLoading();
                            } catch (JSONException e) {
                                // Both failure branches also close the loading dialog, so it is
                                // never left open after this reply.
                                cancelLoading();
                                Log.e(getClass().getName() + " Error:", e.toString());
                            } catch (Exception e) {
                                cancelLoading();
                                System.out.println(e.toString());
                            }
                        }
                    }
                }, httpClient);
        asynHttp.getStringByGet(getString(R.string.getCRMAccess_to_lesson_plans)+ "?AssignID=" + AssignID, "utf-8");
    }
    /** 
     * 获取本节知识点
     */
    private void This_section_knowledge(String AssignID) {
    	
    	
    	
        AsynHttpRequest asynHttp = new AsynHttpRequest(
                new MessageHandler.CallBack() {
                    @Override
                    public void exec(Object arg0) {
                        Message msg = (Message) arg0;


                        String html = (String) msg.obj;

                        // A failed knowledge reply is ignored, and the loading dialog is not
                        // closed here.
                        if (htmlCheck(html)) {
                            // 数据错误时不做处理
                        } else {
                        	// An empty body or a bare quoted empty string means there are no
                        	// knowledge points, so only the dialog is closed.
                        	if(html.equals("\"\"")|html.equals("")){
                        		cancelLoading();
                        	}else{
                        		JSONArray rJSONArray = null;
                        		try {
                        			// Adjacent objects written back to back as "}{" get a comma
                        			// between them so that they parse as array elements.
                        			rJSONArray = JsonHelper.getJsonArrayFromString(html.replace("}{", "},{"));
                        		} catch (Exception e) {
                        		}
                        		// A fresh list is built on each reply, which replaces whatever the
                        		// adapter saw before.
                        		curriculumList = new ArrayList<Knowledge>();
                        		try {
                        			int i = 0, size = rJSONArray.length();
                        			int j=1;
                        			while (i < size) {
                        				JSONObject rJsonCourse = (JSONObject) rJSONArray.opt(i);

                        				Knowledge coursemodel = new Knowledge();

                        				// j advances for every item, including those with a "null"
                        				// name. Names A, null, B become "1、A", "", "3、B".
                        				coursemodel.setKnowledgePointName(!rJsonCourse
                        						.getString("KnowledgePointName").equals("null") ? j + "、"+rJsonCourse
                                                .getString("KnowledgePointName") : "");
        
                        				// The level stays a string; the adapter appends the 分 unit
                        				// and passes it to the star control.
                        				coursemodel.setKnowledgePointLevel(rJsonCourse
                        						.getString("KnowledgePointLevel"));
                        				j=j+1;
                        				curriculumList.add(coursemodel);

                        				i++;
                        			}
                        		} catch (JSONException e) {
                        			// On a JSON error, the items parsed so far are kept and may
                        			// still be displayed below.
                        			cancelLoading();
                        			System.out.println(e.toString());

                        			Log.e(getClass().getName() + " Error:", e.toString());
                        		} catch (Exception e) {
                        			Log.e(getClass().getName() + " Error:", e.toString());
                        		}
                        		// The section is revealed only when at least one knowledge point
                        		// was parsed.
                        		if (curriculumList != null && curriculumList.size() > 0) {
                        			list.setAdapter(adapter);
                        			// This must run after setAdapter, because the height is
                        			// measured from the adapter's rows.
                        			setListViewHeight(list);
                        			This_section_knowledge.setVisibility(View.VISIBLE);
                        		}	
                        	}
                        }
                    }
                }, httpClient);
        asynHttp.getStringByGet(getString(R.string.getCRMThis_section_knowledge)+ "?AssignID=" + AssignID, "utf-8");
    }

	/**
	 * 时间计算：小时
	 * 
	 * @throws Exception
	 */
	public static double jisuan(java.lang.String date2) throws Exception {

		// Single-letter M and d accept months and days with or without a leading zero.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
		Date start = new Date();
		Date end = sdf.parse(date2);
		// 相差毫秒数
		long cha = end.getTime() - start.getTime();
		// The hour is 3,600,000 ms, so a difference of 7,200,000 ms gives 2.0.
		final double nh = 1 * 60 * 60 * 1000; // 一个小时的毫秒数，必须用double类型
		// 结果：小时
		double result = cha * 1.0 / nh;
		return result;

	}

	// 设置listView的高度
	private void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter there are no rows to measure, so the height is left unchanged.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int count = listAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// A measure spec of 0 means UNSPECIFIED, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows. Three 60 px rows with a 2 px divider give 180 + 2 × 2 =
		// 184 px, so every row fits without the list scrolling by itself.
		params.height = totalHeight + listView.getDividerHeight() * (count - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * Feeds curriculumList to the knowledge ListView, one row per knowledge point, with its name,
	 * its score and a star control.
	 */
	public class MyAdapter extends BaseAdapter {

		int count = 0;

		@Override
		public int getCount() {
			// The size is read on each call, so the count follows whichever list the latest reply
			// built.
			count = curriculumList.size();
			return count;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// The adapter reports that not all items are enabled, while isEnabled returns true for
			// every position.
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

		public void removeItem(int position) {
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewCache viewCache;

			// Rows are inflated only when no recycled view is passed in. The found child views are
			// kept in the tag so they are not looked up again on reuse.
			if (convertView == null) {
				viewCache = new ItemViewCache();
				convertView = LayoutInflater.from(Assistance_program_DetailsActivity.this).inflate(
						R.layout.assistance_program_details_item, null);

				viewCache.KnowledgePointName_TextView = (TextView) convertView
						.findViewById(R.id.KnowledgePointName_TextView);
				viewCache.KnowledgePointLevel_TextView = (TextView) convertView
						.findViewById(R.id.KnowledgePointLevel_TextView);
				viewCache.Star_level1 =  (Star_level)convertView.findViewById(R.id.Star_level1);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ItemViewCache) convertView.getTag();
			}

			Knowledge cp = curriculumList.get(position);

			viewCache.KnowledgePointName_TextView.setText(cp.getKnowledgePointName());
			viewCache.KnowledgePointLevel_TextView.setText(cp.getKnowledgePointLevel()+"分");
			// setStar_level_all is a base-activity helper that draws the knowledge point's level
			// on this row's own star control.
			setStar_level_all("", cp.getKnowledgePointLevel(), viewCache.Star_level1);

			return convertView;
		}

	};

	/**
	 * Holds one row's child views as the tag of that row.
	 */
	class ItemViewCache {

		public Star_level Star_level1;
		public TextView KnowledgePointName_TextView, KnowledgePointLevel_TextView;

	}
	@Override
	public void onResume() {
		Log.w(Conf.TAG, "Activity1.OnResume()");
		super.onResume();

		// StatService.onResume and StatService.onPause must be called in pairs so that the
		// statistics service can time this page.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		Log.w(Conf.TAG, "Activity1.onPause()");
		super.onPause();

		StatService.onPause(this);
	}

	/**
	 * Supplies the log tag used by the lifecycle messages above.
	 */
	public class Conf {
		public final static String TAG = "Baidu Mobstat";
	}


}
