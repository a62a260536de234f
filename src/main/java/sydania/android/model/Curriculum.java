/*
 * Builds one course schedule entry from a server JSON object and holds it as a serializable bean.
 * The static factory setCurriculum creates an empty instance and copies the caller's passport ID
 * in first. It then reads the JSON keys one by one through the setters, turning JSON nulls in most
 * text fields into empty strings and filling three optional keys only when they are present. The
 * rest of the class is plain accessors with no checks, so callers may overwrite any field
 * afterwards.
 */
package sydania.android.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import sydania.android.client.My_ScheduleActivigy;

/**
 * Implements Serializable so a whole entry can be passed on as one object; every field is a
 * String, int or Integer.
 */
public class Curriculum implements Serializable {
    private String _StudentUserID;
    /**
     * setCurriculum never reads this field, so it keeps 0 unless a caller sets it.
     */
    private int _ItemCount;
    private String _AssignID;
    /**
     * Read from the key AsignStatus; the value 3 makes setCurriculum take the course count from
     * TeachHours instead of CourseCount.
     */
    private int _AsignStatus;
    private String _StudentName;
    private String _SubjectName;
    private String _TeacherName;
    private String _TeacherID;
    String _StartTime;
    private String _EndTime;
    /**
     * Kept as text because both possible source keys are read with getString and then passed
     * through subZeroAndDot.
     */
    private String _CourseCount;
    /**
     * Filled from the JSON key IsEmphasis, not from a key named after the field.
     */
    private int _isRed;

    private String _TeachingSchoolName;
    /**
     * These four level fields and _AppreciationRemark are copied without the "null" check used for
     * the other text fields, so a JSON null is stored as the four-character text "null".
     */
    private String _StydyAttentionLevel;
    private String _StydyAttitudeLevel;
    private String _ThinkSkillLevel;
    private String _UnderstandsSkillLevel;
    private String _AppreciationRemark;
    /**
     * A boxed Integer: setCurriculum stores 0 when the JSON value is an empty string, and the
     * field stays null if parsing stops before that step.
     */
    private Integer _ApplyStatus;
    private int _isLoad;
    private String _AllLevel;
    private String _CourseStatus;
    private String _CourseRemarkStatus;
    /**
     * Comes from setCurriculum's passportID argument, not from the JSON, and is set before any key
     * is read, so it is kept even when parsing fails.
     */
    private String _PassportID;
    private String _TeacherPassportID;
    private int _CourseCommCount;
    private String _CourseCommNew;
    /**
     * Starts as an empty string, so an entry built from JSON without the CourseCanvass key reads
     * as empty; _CourseCommNew has no starting value and stays null in the same case.
     */
    private String _CourseCanvass="";
    private int _dataType;
    /**
     * setCurriculum stores -1 when the TargetAssignStatus key is absent; the int default 0 remains
     * only if parsing stops before that step or the JSON holds 0.
     */
    private int _TargetAssignStatus;
    public int getItemCount() {
        return _ItemCount;
    }

    public void setItemCount(int ItemCount) {
        this._ItemCount = ItemCount;
    }

    public String getCourseCount() {
        return _CourseCount;
    }

    public void setCourseCount(String CourseCount) {
        this._CourseCount = CourseCount;
    }

    public String getAssignID() {
        return _AssignID;
    }

    public void setAssignID(String AssignID) {
        this._AssignID = AssignID;
    }

    public int getAsignStatus() {
        return _AsignStatus;
    }

    public void setAsignStatus(int AsignStatus) {
        this._AsignStatus = AsignStatus;
    }

    public String getStudentName() {
        return _StudentName;
    }

    public void setStudentName(String StudentName) {
        this._StudentName = StudentName;
    }

    public String getStudentUserID() {
        return _StudentUserID;
    }

    public void setStudentUserID(String StudentUserID) {
        this._StudentUserID = StudentUserID;
    }

    public String getSubjectName() {
        return _SubjectName;
    }

    public void setSubjectName(String SubjectName) {
        this._SubjectName = SubjectName;
    }

    public String getTeacherName() {
        return _TeacherName;
    }

    public void setTeacherName(String TeacherName) {
        this._TeacherName = TeacherName;
    }

    public String getTeacherID() {
        return _TeacherID;
    }

    public void setTeacherID(String TeacherID) {
        this._TeacherID = TeacherID;
    }

    public String getStartTime() {
        return _StartTime;
    }

    public void setStartTime(String StartTime) {
        this._StartTime = StartTime;
    }

    public String getEndTime() {
        return _EndTime;
    }

    public void setEndTime(String EndTime) {
        this._EndTime = EndTime;
    }

    public int getIsRed() {
        return _isRed;
    }

    public void setIsRed(int _isRed) {
        this._isRed = _isRed;
    }

    public String getTeachingSchoolName() {
        return _TeachingSchoolName;
    }

    public void setTeachingSchoolName(String TeachingSchoolName) {
        this._TeachingSchoolName = TeachingSchoolName;
    }

    public String getStydyAttentionLevel() {
        return _StydyAttentionLevel;
    }

    public void setStydyAttentionLevel(String StydyAttentionLevel) {
        this._StydyAttentionLevel = StydyAttentionLevel;
    }

    public String getStydyAttitudeLevel() {
        return _StydyAttitudeLevel;
    }

    public void setStydyAttitudeLevel(String StydyAttitudeLevel) {
        this._StydyAttitudeLevel = StydyAttitudeLevel;
    }

    public String getThinkSkillLevel() {
        return _ThinkSkillLevel;
    }

    public void setThinkSkillLevel(String ThinkSkillLevel) {
        this._ThinkSkillLevel = ThinkSkillLevel;
    }

    public String getUnderstandsSkillLevel() {
        return _UnderstandsSkillLevel;
    }

    public void setUnderstandsSkillLevel(String UnderstandsSkillLevel) {
        this._UnderstandsSkillLevel = UnderstandsSkillLevel;
    }

    public String getAppreciationRemark() {
        return _AppreciationRemark;
    }

    public void setAppreciationRemark(String AppreciationRemark) {
        this._AppreciationRemark = AppreciationRemark;
    }

    public Integer getApplyStatus() {
        return _ApplyStatus;
    }

    public void setApplyStatus(Integer ApplyStatus) {
        this._ApplyStatus = ApplyStatus;
    }

    public Integer getIsLoad() {
        return _isLoad;
    }

    public void setIsLoad(Integer IsLoad) {
        this._isLoad = IsLoad;
    }

    public String getAllLevel() {
        return _AllLevel;
    }

    public void setAllLevel(String AllLevel) {
        this._AllLevel = AllLevel;
    }

    public String getCourseStatus() {
        return _CourseStatus;
    }

    public void setCourseStatus(String CourseStatus) {
        this._CourseStatus = CourseStatus;
    }

    public String getCourseRemarkStatus() {
        return _CourseRemarkStatus;
    }

    public void setCourseRemarkStatus(String CourseRemarkStatus) {
        this._CourseRemarkStatus = CourseRemarkStatus;
    }

    public String getPassportID() {
        return _PassportID;
    }

    public void setPassportID(String PassportID) {
        this._PassportID = PassportID;
    }

    public String getTeacherPassportID() {
        return _TeacherPassportID;
    }

    public void setTeacherPassportID(String TeacherPassportID) {
        this._TeacherPassportID = TeacherPassportID;
    }


    public int getCourseCommCount() {
        return _CourseCommCount;
    }

    public void setCourseCommCount(int CourseCommCount) {
        this._CourseCommCount = CourseCommCount;
    }
    public String getCourseCommNew() {
        return _CourseCommNew;
    }

    public void setCourseCommNew(String CourseCommNew) {
        this._CourseCommNew = CourseCommNew;
    }
    public String getCourseCanvass() {
        return _CourseCanvass;
    }

    public void setCourseCanvass(String CourseCanvass) {
        this._CourseCanvass = CourseCanvass;
    }

    public int getTargetAssignStatus() {
        return _TargetAssignStatus;
    }

    public void setTargetAssignStatus(int TargetAssignStatus) {
        this._TargetAssignStatus = TargetAssignStatus;
    }
    /**
     * Steps run top to bottom, and getString/getInt throw JSONException when a key is missing or
     * an int key holds non-numeric text. Example: if IsEmphasis is missing, the IDs, names and
     * both times are already set, but _CourseCount and _ApplyStatus stay null and
     * _TargetAssignStatus stays 0.
     */
    public static Curriculum setCurriculum(JSONObject jsonCourse,String passportID) {
        Curriculum coursemodel = new Curriculum();
        try {
            coursemodel.setPassportID(passportID);
            // org.json's getString returns a JSON null as the text "null", and this comparison
            // maps it to ""; a real string "null" becomes "" as well.
            coursemodel.setStudentUserID(!jsonCourse.getString("StudentUserID").equals("null")?jsonCourse.getString("StudentUserID"):"");
            coursemodel.setAssignID(!jsonCourse.getString("AssignID").equals("null")?jsonCourse.getString("AssignID"):"");
            // Required key: a missing or non-numeric AsignStatus ends parsing here, and every
            // later field keeps its default.
            coursemodel.setAsignStatus(jsonCourse.getInt("AsignStatus"));
            coursemodel.setStudentName(!jsonCourse.getString("StudentName").equals("null")?jsonCourse.getString("StudentName"):"");
            coursemodel.setSubjectName(!jsonCourse.getString("SubjectName").equals("null")?jsonCourse.getString("SubjectName"):"");
            coursemodel.setTeacherName(!jsonCourse.getString("TeacherName").equals("null")?jsonCourse.getString("TeacherName"):"");
            coursemodel.setTeacherID(!jsonCourse.getString("TeacherID").equals("null")?jsonCourse.getString("TeacherID"):"");
            coursemodel.setEndTime(!jsonCourse.getString("EndTime").equals("null")?jsonCourse.getString("EndTime"):"");
            coursemodel.setStartTime(!jsonCourse.getString("StartTime").equals("null")?jsonCourse.getString("StartTime"):"");
            coursemodel.setIsRed(jsonCourse.getInt("IsEmphasis"));
            // Only the chosen branch is read, so only that key must exist. Example: AsignStatus 3
            // stores subZeroAndDot of the TeachHours text; any other status uses the CourseCount
            // text.
            coursemodel.setCourseCount(My_ScheduleActivigy.subZeroAndDot(jsonCourse.getInt("AsignStatus") == 3 ? jsonCourse.getString("TeachHours") : jsonCourse.getString("CourseCount")));
            coursemodel.setTeachingSchoolName(!jsonCourse.getString("TeachingSchoolName").equals("null") ? jsonCourse.getString("TeachingSchoolName") : "");
            coursemodel.setStydyAttentionLevel(jsonCourse.getString("StydyAttentionLevel"));
            coursemodel.setStydyAttitudeLevel(jsonCourse.getString("StydyAttitudeLevel"));
            coursemodel.setThinkSkillLevel(jsonCourse.getString("ThinkSkillLevel"));
            coursemodel.setUnderstandsSkillLevel(jsonCourse.getString("UnderstandsSkillLevel"));
            // An empty-string ApplyStatus becomes 0. Any other value must parse as an int, and a
            // JSON null fails getInt and ends parsing at this step.
            coursemodel.setApplyStatus((!jsonCourse.getString("ApplyStatus").equals("")?jsonCourse.getInt("ApplyStatus"):0));
            coursemodel.setAppreciationRemark(jsonCourse.getString("AppreciationRemark"));
            
            coursemodel.setCourseStatus(!jsonCourse.getString("CourseStatus").equals("null")?jsonCourse.getString("CourseStatus"):"");
            coursemodel.setCourseRemarkStatus(!jsonCourse.getString("CourseRemarkStatus").equals("null")?jsonCourse.getString("CourseRemarkStatus"):"");
            // The teacher's passport ID comes from a JSON key whose name differs from the field's.
            coursemodel.setTeacherPassportID(!jsonCourse.getString("XuedaPassportID").equals("null")?jsonCourse.getString("XuedaPassportID"):"");

            // Required key, read before the optional ones, so its absence also leaves
            // _TargetAssignStatus at 0 instead of -1.
            coursemodel.setCourseCommCount(jsonCourse.getInt("CourseCommCount"));
            // The last three keys are guarded by has(), so a missing key leaves the field at its
            // default instead of aborting the parse.
            if (jsonCourse.has("CourseCommNew")){
                coursemodel.setCourseCommNew(!jsonCourse.getString("CourseCommNew").equals("null")?jsonCourse.getString("CourseCommNew"):"");
            }
            if (jsonCourse.has("CourseCanvass")){
                coursemodel.setCourseCanvass(!jsonCourse.getString("CourseCanvass").equals("null")?jsonCourse.getString("CourseCanvass"):"");
            }
            if (jsonCourse.has("TargetAssignStatus")){
                coursemodel.setTargetAssignStatus(jsonCourse.getInt("TargetAssignStatus"));
            }else {
                coursemodel.setTargetAssignStatus(-1);
            }
            
        } catch (JSONException e) {
            // The exception is only printed and the method returns normally, so the caller
            // receives an object filled up to the failing key.
            e.printStackTrace();
        }

        return coursemodel;
    }
}
