/*
 * Holds one subject's result in an exam: the course name, the score and total as ints, and
 * customer and exam ids as Strings. It has plain accessors and no logic.
 */
package sydania.android.model;

public class CourseScores {
	private String _Course_name;
	private int _Score;
	private int _Total;
	private String _CustomerID;
	private String _ExamID;

	public String getCourse_name() {
		return _Course_name;
	}

	public void setCourse_name(String Course_name) {
		this._Course_name = Course_name;
	}

	/**
	 * Score and total are ints, so a ratio computed as score / total truncates: 45 / 50 gives 0,
	 * while casting to double first gives 0.9. A total of 0 makes int division throw
	 * ArithmeticException.
	 */
	public int getScore() {
		return _Score;
	}

	public void setScore(int Score) {
		this._Score = Score;
	}

	public int getTotal() {
		return _Total;
	}

	public void setTotal(int Total) {
		this._Total = Total;
	}

	public String getCustomerID() {
		return _CustomerID;
	}

	public void setCustomerID(String CustomerID) {
		this._CustomerID = CustomerID;
	}

	public String getExamID() {
		return _ExamID;
	}

	public void setExamID(String ExamID) {
		this._ExamID = ExamID;
	}
}
