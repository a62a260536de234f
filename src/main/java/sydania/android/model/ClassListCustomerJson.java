/*
 * Turns the text of a JSON array into a MyCustomerList of Curriculum records. getCustomerFromJson
 * checks and parses the string, then hands the array to getCustomerFromStr. That method builds one
 * Curriculum per array element, stamps each with the caller's PassportID and copies the element's
 * fields into it. Blank or unparsable text yields null, while a bad element still leaves a partly
 * filled record in the list. The list-level count is rewritten by each element's ItemCount.
 */
package sydania.android.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import sydania.android.client.My_ScheduleActivigy;
import sydania.android.helper.JsonHelper;
import sydania.android.util.CheckStringUtil;

public class ClassListCustomerJson {
	/**
	 * Returns null when CheckStringUtil.isNull rejects the text. If parsing throws, the exception
	 * is dropped and jsonArray stays null, so getCustomerFromStr also returns null. Callers
	 * therefore get null for both blank and malformed input.
	 */
	public static MyCustomerList getCustomerFromJson(String jsonStr,String PassportID){
		JSONArray jsonArray = null;
		try{
			if (!CheckStringUtil.isNull(jsonStr)) {
				jsonArray = JsonHelper.getJsonArrayFromString(jsonStr);
			} else {
				return null;
			}
		}catch (Exception e){

		}
		return getCustomerFromStr(jsonArray,PassportID);
	}
	/**
	 * A null array gives null. An empty array gives a non-null list that holds no records and
	 * whose count is never set. Each element is converted inside its own try, so a missing key or
	 * a wrong type throws partway and leaves the later fields unset. The object is still added to
	 * the list afterwards, so the output always has one entry per array element.
	 */
	public static MyCustomerList getCustomerFromStr(JSONArray arrayValue,String PassportID) {

		MyCustomerList courseList = null;
		if (arrayValue != null) {
			courseList = new MyCustomerList();
			List<Curriculum> courseLists = new ArrayList<Curriculum>();
			for(int i=0;i<arrayValue.length();i++){
				Curriculum coursemodel = new Curriculum();
				try {
					JSONObject jsonCourse = arrayValue.getJSONObject(i);
					coursemodel.setPassportID(PassportID);
					// String fields follow one pattern: text equal to "null" becomes "" and
					// anything else is kept. A missing key throws and ends parsing of this
					// element.
					coursemodel.setStudentUserID(jsonCourse.getString("StudentUserID") != null && !jsonCourse.getString("StudentUserID").equals("null") ? jsonCourse.getString("StudentUserID") : "");
					coursemodel.setAssignID(jsonCourse.getString("AssignID") != null && !jsonCourse.getString("AssignID").equals("null") ? jsonCourse.getString("AssignID") : "");
					coursemodel.setAsignStatus(jsonCourse.getInt("AsignStatus"));
					coursemodel.setStudentName(jsonCourse.getString("StudentName") != null && !jsonCourse.getString("StudentName").equals("null") ? jsonCourse.getString("StudentName") : "");
					coursemodel.setSubjectName(jsonCourse.getString("SubjectName") != null && !jsonCourse.getString("SubjectName").equals("null") ? jsonCourse.getString("SubjectName") : "");
					coursemodel.setTeacherName(jsonCourse.getString("TeacherName") != null && !jsonCourse.getString("TeacherName").equals("null") ? jsonCourse.getString("TeacherName") : "");
					coursemodel.setTeacherID(jsonCourse.getString("TeacherID") != null && !jsonCourse.getString("TeacherID").equals("null") ? jsonCourse.getString("TeacherID") : "");
					coursemodel.setEndTime(jsonCourse.getString("EndTime") != null && !jsonCourse.getString("EndTime").equals("null") ? jsonCourse.getString("EndTime") : "");
					coursemodel.setStartTime(jsonCourse.getString("StartTime") != null && !jsonCourse.getString("StartTime").equals("null") ? jsonCourse.getString("StartTime") : "");
					coursemodel.setIsRed(jsonCourse.getInt("IsEmphasis"));
					// The count comes from TeachHours when AsignStatus is 3 and from CourseCount
					// otherwise. Either text passes through My_ScheduleActivigy.subZeroAndDot
					// before it is stored.
					coursemodel.setCourseCount(My_ScheduleActivigy.subZeroAndDot((jsonCourse.getInt("AsignStatus")==3?jsonCourse.getString("TeachHours"):jsonCourse.getString("CourseCount"))));
					coursemodel.setTeachingSchoolName(jsonCourse.getString("TeachingSchoolName") != null && !jsonCourse.getString("TeachingSchoolName").equals("null") ? jsonCourse.getString("TeachingSchoolName") : "");
					// These four level fields and AppreciationRemark are stored as read, without
					// the "null" to "" mapping used for the fields above.
					coursemodel.setStydyAttentionLevel(jsonCourse.getString("StydyAttentionLevel"));
					coursemodel.setStydyAttitudeLevel(jsonCourse.getString("StydyAttitudeLevel"));
					coursemodel.setThinkSkillLevel(jsonCourse.getString("ThinkSkillLevel"));
					coursemodel.setUnderstandsSkillLevel(jsonCourse.getString("UnderstandsSkillLevel"));
					// An empty ApplyStatus text is taken as 0. Any other text must parse as an
					// int, or parsing of this element stops here.
					coursemodel.setApplyStatus(jsonCourse.getString("ApplyStatus").equals("") ? 0 : jsonCourse.getInt("ApplyStatus"));
					coursemodel.setAppreciationRemark(jsonCourse.getString("AppreciationRemark"));
					coursemodel.setCourseStatus(jsonCourse.getString("CourseStatus") != null && !jsonCourse.getString("CourseStatus").equals("null") ? jsonCourse.getString("CourseStatus") : "");
					coursemodel.setCourseRemarkStatus(jsonCourse.getString("CourseRemarkStatus") != null && !jsonCourse.getString("CourseRemarkStatus").equals("null") ? jsonCourse.getString("CourseRemarkStatus") : "");
					coursemodel.setTeacherPassportID(jsonCourse.getString("XuedaPassportID") != null && !jsonCourse.getString("XuedaPassportID").equals("null") ? jsonCourse.getString("XuedaPassportID") : "");
					coursemodel.setCourseCommCount(jsonCourse.getInt("CourseCommCount"));
					// CourseCanvass is optional: when the key is absent its setter is simply not
					// called. For the other keys, absence throws.
					if (jsonCourse.has("CourseCanvass")) {
						coursemodel.setCourseCanvass(jsonCourse.getString("CourseCanvass")!=null && !jsonCourse.getString("CourseCanvass").equals("null")?jsonCourse.getString("CourseCanvass"):"");
					}
					// 获取总记录数
					coursemodel.setItemCount(jsonCourse.getInt("ItemCount"));
					// Each element overwrites the list-level count, so the list keeps the
					// ItemCount of the last element that reached this line. For example, elements
					// reporting 25, 25 and 30 leave 30.
					courseList.setMyCustomerCount(jsonCourse.getInt("ItemCount"));
				}catch(Exception e){}
				courseLists.add(coursemodel);
			}
			courseList.setCustomerList(courseLists);
		}
		return courseList;
	}
}
