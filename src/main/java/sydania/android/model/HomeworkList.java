package sydania.android.model;

import java.util.List;

public class HomeworkList {

	private int homeworkCount;
	private List<Homework> homeworkList;

	public int getHomeworkCount() {
		return homeworkCount;
	}
	public void setHomeworkCount(int homeworkCount) {
		this.homeworkCount = homeworkCount;
	}
	public List<Homework> getHomeworkList() {
		return homeworkList;
	}
	public void setHomeworkList(List<Homework> homeworkList) {
		this.homeworkList = homeworkList;
	}
}
