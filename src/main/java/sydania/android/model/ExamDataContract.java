/*
 * Holds one exam result record for a customer: descriptive fields, a list of per-course scores and
 * two totals. It also has two lookup methods that turn a numeric exam type or semester into a
 * display label. Nothing here parses or validates input; values arrive through the setters, and
 * the label methods read only their argument, never the stored fields.
 */
package sydania.android.model;

import java.util.ArrayList;
import java.util.List;

public class ExamDataContract {
	private String     _CustomerName;//声明客户名称
	private int        _CustomerID;//声明客户ID
	private int        _ScoreType;//声明考试类别
	private String        _SchoolYear;  //学年
	private String        _ResultsAll;  //获奖信息
	private int        _Semester;    //学期
	private String     _PassportID;    //声明passportID
	private String      _StudentScoreStatus;  //是否可查看信息
	private String      _ExamID;  //声明考试ID
	
	/**
	 * Starts as an empty ArrayList, so getCourseScores returns a list rather than null until
	 * setCourseScores is given null. The setter keeps the exact list reference it receives, so
	 * later changes to that list show through this object.
	 */
	private List<CourseScores> _myCourseScores =new ArrayList<CourseScores>();//声明课程成绩
	private int        _TotalScore;   //总分
	private int     _TotalMyScore;    //总分
	public String getCustomerName() {
		return _CustomerName;
	}
	public void setCustomerName(String CustomerName) {
		this._CustomerName = CustomerName;
	}
	public int getCustomerID() {
		return _CustomerID;
	}
	public void setCustomerID(int CustomerID) {
		this._CustomerID = CustomerID;
	}
	public int getScoreType() {
		return _ScoreType;
	}
	public void setScoreType(int ScoreType) {
		this._ScoreType = ScoreType;
	}
	public String getSchoolYear() {
		return _SchoolYear;
	}
	public void setSchoolYear(String SchoolYear) {
		this._SchoolYear = SchoolYear;
	}
	public String getResultsAll() {
		return _ResultsAll;
	}
	public void setResultsAll(String ResultsAll) {
		this._ResultsAll = ResultsAll;
	}
	public int getSemester() {
		return _Semester;
	}
	public void setSemester(int Semester) {
		this._Semester = Semester;
	}
	public List<CourseScores> getCourseScores() {
		return _myCourseScores;
	}
	public void setCourseScores(List<CourseScores> myObjectList) {
		this._myCourseScores = myObjectList;
	}
	public int getTotalScore() {
		return _TotalScore;
	}
	public void setTotalScore(int TotalScore) {
		this._TotalScore = TotalScore;
	}
	public int getTotalMyScore() {
		return _TotalMyScore;
	}
	public void setTotalMyScore(int TotalMyScore) {
		this._TotalMyScore = TotalMyScore;
	}
   public String getStudentScoreStatus() {
		return _StudentScoreStatus;
	}
	public void setStudentScoreStatus(String StudentScoreStatus) {
		this._StudentScoreStatus = StudentScoreStatus;
	}
	public String getPassportID() {
		return _PassportID;
	}
	public void setPassportID(String PassportID) {
		this._PassportID = PassportID;
	}
	public String getExamID() {
		return _ExamID;
	}
	public void setExamID(String ExamID) {
		this._ExamID = ExamID;
	}
	/**
	 * Uses the ScoreType argument, not _ScoreType, so callers must pass getScoreType() themselves.
	 * Codes 1 to 15 map to fixed labels; any other code, including 0 and negative values, falls to
	 * the default and comes back as its decimal text, e.g. 16 gives "16".
	 */
	public String getScoreTypeName(int ScoreType) {
		String scoreType="";
		switch (ScoreType){
		case 1: scoreType="报名成绩";
			break;
		case 2:	scoreType="第一学期期中考试";
			break;
		case 3: scoreType="第一学期期末考试";
			break;
		case 4: scoreType="第二学期期中考试";
			break;
		case 5: scoreType="第二学期期末考试";
			break;
		case 6:	scoreType="小升初";
			break;
		case 7: scoreType="中考一模拟";
			break;
		case 8:	scoreType="中考二模拟";
			break;
		case 9: scoreType="中考三模拟";
			break;
		case 10: scoreType="中考";
			break;
		case 11: scoreType="高考一模拟";
			break;
		case 12: scoreType="高考二模拟";
			break;
		case 13: scoreType="高考三模拟";
			break;
		case 14: scoreType="高考";
			break;
		case 15: scoreType="月考";
			break;
		default:scoreType=ScoreType+"";
			break;
		}
		return scoreType;
	}
	/**
	 * Follows the same pattern: 1 and 2 get fixed labels, and any other value comes back as its
	 * number in text, e.g. 0 gives "0" and 3 gives "3".
	 */
	public String getSemesterName(int Semester) {
		String semesterString="";
		switch (Semester){
		case 1: semesterString="第一学期";
			break;
		case 2:	semesterString="第二学期";
			break;
		default: semesterString=Semester+"";
			break;
		}
		return semesterString;
	}
	
}
