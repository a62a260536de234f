/*
 * Pairs a student name with that student's list of CommentsDetail entries. The getter returns the
 * stored list itself, so changes made through it show in this object.
 */
package sydania.android.model;

import java.util.List;

public class CommentsInfo {
	private String StudentName;
	private List<CommentsDetail> CommentsDetailList;

	public String getStudentName() {
		return StudentName;
	}

	public void setStudentName(String studentName) {
		StudentName = studentName;
	}

	public List<CommentsDetail> getCommentsDetailList() {
		return CommentsDetailList;
	}

	public void setCommentsDetailList(List<CommentsDetail> commentsDetailList) {
		CommentsDetailList = commentsDetailList;
	}
}
