/*
 * Pairs a question count with a list of Questions. The count is set on its own and is not derived
 * from the list's size.
 */
package sydania.android.model;

import java.util.List;

public class QuestionsList {
	
	private int questionsCount;
	private List<Questions> postbarList;
	
	public int getQuestionsCount() {
		return questionsCount;
	}
	public void setQuestionsCount(int postbarCount) {
		this.questionsCount = postbarCount;
	}
	public List<Questions> getQuestionsList() {
		return postbarList;
	}
	public void setQuestionsList(List<Questions> postbarList) {
		this.postbarList = postbarList;
	}
}
