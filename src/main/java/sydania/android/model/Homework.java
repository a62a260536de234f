/*
 * Plain holder for one homework assignment's summary: its owner, subject, teacher, two times kept
 * as text, and several answer counts. It has no logic, and nothing here checks that the right,
 * wrong and unanswered counts add up to TotalNum.
 */
package sydania.android.model;

public class Homework {
	/**
	 * Owner identifier, kept as a String and stored exactly as passed; no other field links it to
	 * a student record.
	 */
	private String PassportID;
	/** 复习主题 */
	private String Subject;
	/** 老师 */
	private String Teacher;
	/** 布置时间 */
	private String CreateTime;
	/** 完成时间 */
	private String CompletionTime;
	/** 作业总数 */
	private int TotalNum;
	/** 未作答数量 */
	private int NoAnswerNum;
	/** 对的数量 */
	private int RightNum;
	/** 错误数量 */
	private int WrongNum;
	/** id */
	private int ID;
	/** 全部作业总数 */
	private int AllHomeWorkTotal;
	
	public String getPassportID() {
		return PassportID;
	}
	public void setPassportID(String passportID) {
		PassportID = passportID;
	}
	public String getSubject() {
		return Subject;
	}
	public void setSubject(String subject) {
		Subject = subject;
	}
	public String getTeacher() {
		return Teacher;
	}
	public void setTeacher(String teacher) {
		Teacher = teacher;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getCompletionTime() {
		return CompletionTime;
	}
	public void setCompletionTime(String completionTime) {
		CompletionTime = completionTime;
	}
	/**
	 * The counts are plain ints that default to 0, so an instance whose setters were never called
	 * reports zero totals, not an unknown value.
	 */
	public int getTotalNum() {
		return TotalNum;
	}
	public void setTotalNum(int totalNum) {
		TotalNum = totalNum;
	}
	public int getNoAnswerNum() {
		return NoAnswerNum;
	}
	public void setNoAnswerNum(int noAnswerNum) {
		NoAnswerNum = noAnswerNum;
	}
	public int getRightNum() {
		return RightNum;
	}
	public void setRightNum(int rightNum) {
		RightNum = rightNum;
	}
	public int getWrongNum() {
		return WrongNum;
	}
	public void setWrongNum(int wrongNum) {
		WrongNum = wrongNum;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getAllHomeWorkTotal() {
		return AllHomeWorkTotal;
	}
	public void setAllHomeWorkTotal(int allHomeWorkTotal) {
		AllHomeWorkTotal = allHomeWorkTotal;
	}
}
